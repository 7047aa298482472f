/*
 * Gathers static helpers for the help screens: device identification from Build fields and from a
 * system property read by reflection, a lazily built list of external topics, a share chooser
 * dialog, HTML rendering of topic text with inline images, and intent launching with toast
 * feedback. State lives in static fields: the cached topic list, the current share dialog and a
 * Bundle of its arguments, a flag that callers set while topic data is written to the database,
 * and the last toast. initializeLocalData resets the topic cache and the dialog before starting
 * the data service. displayShareDialogIfRequired rebuilds a showing dialog from the saved Bundle,
 * so shareTopic must have run before it.
 */
package com.tornelio.aota.util.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.InputDevice;
import android.view.View;
import android.widget.Toast;

import com.tornelio.aota.Config.help.Constants;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.adapter.help.ShareListItemAdapter;
import com.tornelio.aota.model.help.data.CategoryEnum;
import com.tornelio.aota.model.help.data.Topic;
import com.tornelio.aota.services.LocalDataIntentService;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A utility class to provide various utility methods
 */
public class Util {

    // ======================================================================================
    // member variables

    private static final String LOG_TAG = Util.class.getSimpleName();

    /**
     * Cache built by setExternalTopics; null means not yet built, and initializeLocalData sets it
     * back to null so the next getExternalTopics call rebuilds it.
     */
    private static ArrayList<Topic> sExternalTopics = null;
    /**
     * The dialog created by shareTopic; its dismiss and cancel listeners and clearShareDialog set
     * it back to null.
     */
    private static AlertDialog sDialog = null;
    /**
     * Matches an inline tag such as <img src=ic_x /> and captures the source name; whitespace is
     * required before src and before the closing slash, and the lazy group stops at the first such
     * ending.
     */
    private static Pattern sImagePattern = Pattern.compile("<img\\s+src=(.*?)\\s+/>");
    /**
     * The same MIME type is used for the chooser query and for the intent that is sent, so the
     * listed targets match what is launched.
     */
    private static String sIntentType = "text/plain";
    /**
     * Arguments of the last shareTopic call, kept so displayShareDialogIfRequired can rebuild the
     * dialog with another context.
     */
    private static Bundle sDialogBundle;

    private static boolean sIsTopicDataBeingWrittenToDatabase = false;
    /**
     * The last toast shown; it is cancelled before a new one is made, so messages replace each
     * other instead of queueing.
     */
    private static Toast sToast = null;

    // ======================================================================================
    // static methods

    public static void initializeLocalData(Context context) {
        Log.d(LOG_TAG, "initializeLocalData");
        // Dropping the cache makes the next getExternalTopics call rebuild the topics from current
        // resources.
        if (sExternalTopics != null) {
            sExternalTopics.clear();
            sExternalTopics = null;
        }

        // Cancels any open share dialog and drops its saved arguments before the data reload.
        clearShareDialog();

        // Explicit intent with no action or data, addressed only by the service class.
        Intent intent = new Intent(null, null, context, LocalDataIntentService.class);
        // From API 26 the service is started as a foreground service; older versions use a plain
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(LOG_TAG, "O startForegroundService");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            }
        } else {
            context.startService(intent);
        }
    }

    public static boolean isRtlLocale(Context context) {
        return (context.getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL);
    }

    public static String getDeviceType() {
        String value = getDeviceProductName();
        String result = "variant_glass_slab";
        if (value.contains("venice")) {
            result = "variant_slider";
        }
        return result;
    }

    // Invokes a declared method by reflection; a String object is taken as a class name for a static call
    private static Object invokeMethod(Object object, String method, Class[] type, Object[] values) {
        // Returns null when the object or method name is null, and also after logging any failure
        // such as a missing class or method or an error thrown by the call.
        Object result = null;
        Class<?> clazz;
        Method methodObject = null;
        boolean accessibilityOverridden = false;
        if ((object != null) && (method != null)) {
            try {
                if (object instanceof String) {
                    clazz = Class.forName((String) object);
                    // Clearing the target makes invoke run the method as a static call.
                    object = null;
                    // getDeclaredMethod finds only methods declared on that exact class, not
                    // inherited ones.
                    methodObject = clazz.getDeclaredMethod(method, type);
                } else {
                    methodObject = object.getClass().getDeclaredMethod(method, (Class<?>[]) type);
                }
                if (methodObject != null) {
                    // Access is forced for non-public methods and reset afterwards only if it was
                    // changed here.
                    if (!methodObject.isAccessible()) {
                        accessibilityOverridden = true;
                        methodObject.setAccessible(true);
                    }
                    result = methodObject.invoke(object, values);
                    if (accessibilityOverridden)
                        methodObject.setAccessible(false);
                }
            } catch (Exception e) {
                Log.e("invokeMethod", "An exception occured : " + e.getMessage());
                result = null;
            }
        }
        return result;
    }

    /**
     * Calls the hidden SystemProperties.get(String) through invokeMethod; the result is null if
     * the reflection fails.
     */
    public static String getSystemPropertiesString(String valueString) {
        Object arguments[] = new Object[]
        {
                new String(valueString)
        };
        String stringValue = null;
        Class type[] = new Class[]{String.class};
        stringValue = (String) invokeMethod("android.os.SystemProperties", "get", type, arguments);
        return stringValue;
    }

    /**
     * True only when the device name equals this one product name exactly.
     */
    public static boolean isKryptonDevice() {
        String deviceName = getDeviceProductName();
        Boolean value = false;
        if ((deviceName != null) && (deviceName.equals("bbd100"))) {
            value = true;
        }
        return value;
    }

    public static boolean isCN() {
        // The property is read twice, once only for the log.
        Log.d("devlog","property ="+ getSystemPropertiesString("ro.product.google.services") );
        // Putting the literal first means a null from failed reflection simply gives false; only
        // the exact lowercase "disabled" gives true.
        return ("disabled".equals(getSystemPropertiesString("ro.product.google.services")));
    }

    /**
     * Lowercased Build.DEVICE, or the fixed default name when the field is null or the Constants
     * override flag is set; the result is never null, so callers can compare or switch on it
     * directly.
     */
    public static String getDeviceProductName() {
        String value = "hamburg";
        if ((Build.DEVICE != null) && (Constants.FORCE_OVERRIDE_DEVICE_PRODUCT == false)) {
            value = Build.DEVICE.toLowerCase();
        }
        return value;
    }

    /**
     * Same rule for Build.PRODUCT; the help URLs below substitute this value for their $product
     * placeholder.
     */
    public static String getDeviceProductVariant() {
        String value = "hamburgglobal";
        if ((Build.PRODUCT != null) && (Constants.FORCE_OVERRIDE_DEVICE_PRODUCT == false)) {
            value = Build.PRODUCT.toLowerCase();
        }
        return value;
    }

    public static Boolean hasCkb() {
        Boolean value = false;
        // A string switch throws on null, which cannot happen here because getDeviceProductName
        // never returns null.
        switch (getDeviceProductName()) {
            case "venice":
                value = true;
                break;
        }
        return value;
    }

    public static Boolean hasPhysicalKeyboard() {
        // Only the input device with id 0 is checked; the result is false when no device has that
        // id or its keyboard is not alphabetic.
        InputDevice dev = InputDevice.getDevice(0);
        Boolean hasBuiltInAlphabeticKeyboard = dev != null && dev.getKeyboardType() ==
                InputDevice.KEYBOARD_TYPE_ALPHABETIC;
        return hasBuiltInAlphabeticKeyboard;
    }

    public static Boolean hasFingerprintSensor() {

        Boolean value = false;
        // Three product names are listed; any other device gives false.
        switch (getDeviceProductName()) {
            case "bbb100":
            case "bbd100":
            case "argon":
                value = true;
                break;
        }
        return value;
    }

    public static ArrayList<Topic> getExternalTopics(Context context) {
        // Builds the list on first use; the list may be empty.
        if (sExternalTopics == null) {
            setExternalTopics(context);
        }
        return sExternalTopics;
    }

    public static void setExternalTopics(Context context) {
        // Does nothing once the list exists, so getDataProviderString can call it freely.
        if(sExternalTopics == null){
            sExternalTopics = new ArrayList<Topic>();
            // Only the slider device type gets the single retail demo topic, with sort value -100
            // and a link to the device help website.
            if (getDeviceType().equals("variant_slider")) {
                String title = context.getResources().getString(R.string.retail_demo_card_title);
                String description = context.getResources().getString(R.string.retail_demo_card_description);
                String keywords = context.getResources().getString(R.string.retail_demo_card_keywords);
                // The topic body joins every string resource whose name contains
                // "retail_demo_card", so the title, description and keywords strings above are
                // included in it too.
                sExternalTopics.add(new Topic(title, description,
                        Util.getStringBlockByKey(context, "retail_demo_card"),
                        "com.garrobex.demos.LAUNCHER_FOR_HELP",
                        CategoryEnum.CATEGORY_BASICS.value, -100, getDeviceHelpWebsiteUrl(), keywords,
                        R.drawable.banner_image_retail_demo, "com.garrobex.retaildemo"));
            }
        }
    }

    public static String getDataProviderString(Context context) {
        String dataProviderString = "";
        // Makes sure the list exists before its size is read.
        setExternalTopics(context);
        int size = sExternalTopics.size();
        for (int i = 0; i < size; i++) {
            Topic provider = sExternalTopics.get(i);
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(provider.getPackageName(), 0);
                // Each installed provider adds "package|versionName|", for example
                // "com.garrobex.retaildemo|1.2|". Providers that are not installed are skipped.
                // The result is an empty string when no provider is installed.
                dataProviderString = dataProviderString + provider.getPackageName() + "|" + packageInfo.versionName + "|";
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(LOG_TAG, "PackageManager.NameNotFoundException: " + e);
            }
        }
        return dataProviderString;
    }

    public static String getSimCountryCode(Context context) {
        // Returns the SIM's ISO country code in lowercase.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE));
        return (telephonyManager.getSimCountryIso().toLowerCase());
    }


    public static boolean getIsCclEnabled(Context context) {
        // A secure setting read with default -1, so an absent setting counts as off; only the
        // value 1 means enabled.
        int cclEnabled = Settings.Secure.getInt(context.getContentResolver(), "bbry_telemetry_consent", -1);
        return (cclEnabled == 1);
    }

    public static boolean getIsTopicDataBeingWrittenToDatabase() {
        return (sIsTopicDataBeingWrittenToDatabase);
    }

    public static void setIsTopicDataBeingWrittenToDatabase(boolean value) {
        sIsTopicDataBeingWrittenToDatabase = value;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {

        // MATCH_DEFAULT_ONLY limits the query to activities accepting the default category, the
        // ones startActivity would resolve; attemptStartActivity relies on this check.
        List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Log.d(LOG_TAG, "isIntentAvailable: " + info.toString() + " | size = " + info.size());
        return (info.size() > 0);
    }

    /**
     * Saves every argument, lists the plain-text share targets minus some excluded packages, and
     * shows them in a dialog; picking one sends the text straight to that activity. The context is
     * cast to Activity for the adapter, so it must be an Activity. action and menuId are only
     * stored in the bundle.
     */
    public static void shareTopic(final Context context,
                                  final String title, final String description, String action, String data, String menuId) {

        Util.sDialogBundle = new Bundle();
        // Title and description are stored after image tags become text and the HTML is flattened.
        Util.sDialogBundle.putString("share_dialog_title", Util.getCustomContentDescription(context, title).toString());
        Util.sDialogBundle.putString("share_dialog_description", Util.getCustomContentDescription(context, description).toString());
        Util.sDialogBundle.putString("share_dialog_action", action);
        Util.sDialogBundle.putString("share_dialog_data", data);
        Util.sDialogBundle.putString("share_dialog_menu_id", menuId);

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(sIntentType);
        List<ResolveInfo> intentList;
        intentList = context.getPackageManager().queryIntentActivities(intent, 0);

        ArrayList<Object> filteredList;
        filteredList = new ArrayList<>();
        ResolveInfo info;
        String actionName;
        int size = intentList.size();
        for (int i = 0; i < size; i++) {
            info = intentList.get(i);
            // Filtering tests lowercase substrings of ResolveInfo.toString(), which contains the
            // package and class names.
            actionName = info.toString().toLowerCase();
            if (!(actionName.contains("android.bluetooth") ||
                    actionName.contains("android.apps.docs") || actionName.contains("android.nfc"))) {
                filteredList.add(info);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getText(R.string.share_with));

        final ShareListItemAdapter adapter = new ShareListItemAdapter((Activity) context, filteredList.toArray());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                ResolveInfo info = (ResolveInfo) adapter.getItem(item);
                // A new explicit intent targets the chosen activity directly, so no second chooser
                // appears.
                Intent intent = new Intent(Intent.ACTION_SEND);
                ActivityInfo activityInfo = info.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                intent.setType(sIntentType);
                Log.d(LOG_TAG, "onClick: " + info.activityInfo.name);
                String messageBody = description;
                String signatureUrlString;
                // Without a topic link the signature points to the general help site; otherwise
                // the topic link fills both arguments of the string resource.
                if (data == null) {
                    signatureUrlString = context.getResources().getString(
                            R.string.learn_more_at_url, "https://help.garrobex.com",
                            "https://help.garrobex.com");
                } else {
                    signatureUrlString = context.getResources().getString(
                            R.string.learn_more_at_url, data, data);
                }
                // mail and keep get the title as subject and the link in the text
                if (info.activityInfo.name.contains("mail") || info.activityInfo.name.contains("com.google.android.keep")) {
                    // For example, description "Tap Save" becomes "Tap Save<br/><br/>" plus the
                    // signature, and the whole text is then flattened to plain text.
                    messageBody = messageBody + "<br/><br/>" + signatureUrlString;
                    intent.putExtra(Intent.EXTRA_SUBJECT, getCustomContentDescription(context, title).toString());
                    intent.putExtra(Intent.EXTRA_TEXT, getCustomContentDescription(context, messageBody).toString());
                } else {
                    // the link is left out when it already names this device
                    if (signatureUrlString.contains(Util.getDeviceProductName())) {
                        messageBody = title + "<br/><br/>" + messageBody + "<br/><br/>";
                        intent.putExtra(Intent.EXTRA_TEXT, getCustomContentDescription(context, messageBody).toString());
                    } else {
                        // title, body and link
                        messageBody = title + "<br/><br/>" +  messageBody + "<br/><br/>"
                                + signatureUrlString;
                        intent.putExtra(Intent.EXTRA_TEXT, getCustomContentDescription(context, messageBody).toString());
                    }
                }
                // The context here is the Activity cast above, so no new-task flag is added.
                context.startActivity(intent);
            }
        });

        // Both listeners close the stored dialog and null it, so displayShareDialogIfRequired no
        // longer treats it as showing.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Util.sDialog != null) {
                    Util.sDialog.dismiss();
                }
                Util.sDialog = null;
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (Util.sDialog != null) {
                    Util.sDialog.cancel();
                }
                Util.sDialog = null;
            }
        });

        // Stored before show so the listeners and clearShareDialog can reach it.
        sDialog = builder.create();
        sDialog.show();
    }

    public static Spanned setCustomText(final Context context, String text) {

        // Each img source is looked up as a lowercase drawable name in this package; for an
        // unknown name getIdentifier gives 0, getDrawable(0) throws NotFoundException, and the
        // getter returns null.
        Spanned result = Html.fromHtml(text, new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                int identifier = context.getResources().getIdentifier(source.toLowerCase(),
                        "drawable", context.getPackageName());
                try {
                    drawable = context.getResources().getDrawable(identifier, null);
                    // Bounds are set to the drawable's own size, since Html will not size it.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } catch (Resources.NotFoundException e) {
                    Log.e(LOG_TAG, "setCustomText: Resources.NotFoundException: " + identifier);
                }
                return (drawable);
            }
        }, null);
        return (result);
    }

    public static String getStringBlockByKey(Context context, String key) {
        String result = "";
        // Walks the R.string fields from last to first, so the joined strings come in reverse
        // field order.
        Field[] fields = R.string.class.getFields();
        int size = fields.length;
        for (int i = size - 1; i >= 0; i--) {
            String name = fields[i].getName();
            // Substring match: key "retail_demo_card" matches retail_demo_card_title,
            // retail_demo_card_description and any other name containing it.
            if (name.contains(key)) {
                try {
                    // R.string fields are static, so the argument to getInt is ignored.
                    int id = fields[i].getInt(R.string.class);
                    // Each match adds a trailing space; with no matches the result is an empty
                    // string.
                    result = result + context.getResources().getString(id) + " ";
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return (Util.getCustomContentDescription(context, result).toString());
    }

    public static Spanned getCustomContentDescription(Context context, String text) {
        Spanned spanned;
        // The matcher scans the original text, while replacements are made on the local copy.
        Matcher matcher = sImagePattern.matcher(text);
        while (matcher.find()) {
            String imageId = matcher.group(1).toLowerCase();
            // Fallback text used when no string resource is named like the image.
            String alternateText = context.getString(R.string.ic_unknown);
            try {
                // An unknown name gives identifier 0, and getString(0) throws NotFoundException,
                // which leaves the fallback text in place.
                alternateText = context.getString(
                        context.getResources().getIdentifier(imageId, "string", context.getPackageName()));
            } catch (Resources.NotFoundException e) {
                Log.e(LOG_TAG, "getCustomContentDescription: Resources.NotFoundException: " + imageId);
            }
            // replaceAll treats the matched tag as a regular expression and replaces every
            // identical tag at once.
            text = text.replaceAll(matcher.group(), alternateText);
        }
        // Flattening with Html.fromHtml drops the remaining markup, so callers that call toString
        // get plain text.
        spanned = Html.fromHtml(text);
        return spanned;
    }

    /**
     * Cancelling a dialog whose window is gone can throw IllegalArgumentException, which is
     * ignored; the references are cleared either way.
     */
    public static void clearShareDialog() {
        if (Util.sDialog != null) {
            try {
                Util.sDialog.cancel();
            } catch (IllegalArgumentException e) {
                // the dialog may no longer be attached to a window
            }
        }
        Util.sDialog = null;
        Util.sDialogBundle = null;
    }

    public static void displayShareDialogIfRequired(Context context) {

        // Only a dialog that is still showing is rebuilt, using the new context and the saved
        // arguments; shareTopic then stores the new dialog in sDialog.
        if ((Util.sDialog != null) && (Util.sDialog.isShowing())) {
            Log.d(LOG_TAG, "displayShareDialogIfRequired: " + context);
            Util.shareTopic(context, Util.sDialogBundle.getString("share_dialog_title"),
                    Util.sDialogBundle.getString("share_dialog_description"),
                    Util.sDialogBundle.getString("share_dialog_action"),
                    Util.sDialogBundle.getString("share_dialog_data"),
                    Util.sDialogBundle.getString("share_dialog_menu_id"));
        }
    }

    public static void executeOnlineHelpSearch(Context context, String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getOnlineHelpSearchUrl(query)));
        // NEW_TASK lets a context that is not an Activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.w(LOG_TAG, "executeOnlineHelpSearch: Unable to start activity: " + anfe.toString());
            // When no app can open the URL, a short toast replaces any earlier one.
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(context,
                    context.getResources().getString(R.string.unable_to_start_activity),
                    Toast.LENGTH_SHORT);
            sToast.show();
        }
    }

    /**
     * The query is URL-encoded as UTF-8 and the $product placeholder is replaced with the product
     * variant; for the query "wifi calling" the q parameter becomes wifi+calling.
     */
    public static String getOnlineHelpSearchUrl(String query) {
        String url = "";
        try {
            url = "https://help.garrobex.com/detectLang/search?products=$product&q="
                    + URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }
        // If encoding failed, url is still empty and replace leaves it empty.
        return (url.replace("$product", getDeviceProductVariant()));
    }

    /**
     * Same placeholder rule as the search URL, without a query.
     */
    public static String getDeviceHelpWebsiteUrl() {
        String url = "https://help.garrobex.com/detectLang/$product";
        return (url.replace("$product", getDeviceProductVariant()));
    }

    public static void executeIntentUri(Context context, String uri) {
        Log.d(LOG_TAG, "executeIntentUri: " + uri);
        // Both intent helpers here go through attemptStartActivity, so failures end in a toast,
        // not an exception.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Util.attemptStartActivity(context, intent);
    }

    public static void executeIntentAction(Context context, String action) {
        Log.d(LOG_TAG, "executeIntentAction: " + action);
        Util.attemptStartActivity(context, new Intent(action));
    }

    /**
     * Checks for a default-category handler first; a missing handler and any exception from
     * startActivity both show the same toast.
     */
    public static void attemptStartActivity(final Context context, Intent intent) {

        Log.d(LOG_TAG, "attemptStartActivity: " + intent.toString());
        if (isIntentAvailable(context, intent)) {
            try {
                context.startActivity(intent);
            } catch (Exception exception) {
                showError(context,
                        context.getResources().getString(R.string.unable_to_start_activity),
                        "Unable to start activity");
            }
        } else {
            showError(context,
                    context.getResources().getString(R.string.unable_to_start_activity),
                    "No intent handler found");
        }
    }

    /**
     * The debug message goes only to the log; the user message goes to a short toast that replaces
     * any earlier one.
     */
    public static void showError(Context context, String userErrorMessage, String debugErrorMessage) {
        Log.w(LOG_TAG, "showError: " + debugErrorMessage);
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context, userErrorMessage, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
