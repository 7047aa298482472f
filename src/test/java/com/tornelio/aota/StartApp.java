package com.tornelio.aota;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (a 411x891 dp phone) the way a device does: the application the manifest names, then
 * the activity of its launcher intent. Services the app starts are run as the system would. When
 * the screen has stopped changing, it prints the text shown and saves a screenshot.
 * Not a test: left out of the default test run, run it by name (see README).
 * -Daota.server=http://127.0.0.1:PORT/  the update server (settings key_app_ip, key_mail_record_ip,
 *                                       key_ei_ip); default http://127.0.0.1:8080/
 * -Daota.screenshot=FILE                where the screenshot goes (default target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own settings for its servers, so it calls this machine and no fixed address.
        String server = System.getProperty("aota.server", "http://127.0.0.1:8080/");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("key_app_ip", server)
                .putString("key_mail_record_ip", server + "pms/mail_record/")
                .putString("key_ei_ip", server).commit();
        System.out.println("application: " + app.getClass().getName());
        // As at install and process start on a device: the app holds the permissions it declares
        // itself, and the manifest's content providers are created.
        ServerRig.grantDeclaredPermissions(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).release();
            }
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher activity: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        String shown = "";
        long stableSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + Long.getLong("aota.wait", 30000L);
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 3000) {
            runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            String now = texts(root, new StringBuilder()).toString();
            if (!now.equals(shown)) {
                shown = now;
                stableSince = System.currentTimeMillis();
            }
        }
        System.out.println("----- " + activity.getClass().getSimpleName() + " shows -----");
        System.out.print(shown);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("aota.screenshot", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("----- screenshot: " + file.getAbsolutePath() + " -----");
        activity.finish();
    }

    /** Runs each service the app started, as the system would. */
    private static void runStartedServices(Application app) throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** The visible text on screen, one view a line, indented by depth. */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
