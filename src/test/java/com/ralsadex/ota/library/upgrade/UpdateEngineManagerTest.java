/*
 * Checks UpdateEngineManager against a fake update_engine registered with the shadow service
 * manager. The fake is a dynamic proxy of IUpdateEngine that reports status 3 at 0.5 to the
 * callback given to bind and records the URL given to applyPayload. The first upgrade runs without
 * ro.build.ab_update and must leave the list empty. Once the property is "true", the status and
 * then the URL appear in that order.
 */
package com.ralsadex.ota.library.upgrade;

import static org.junit.Assert.assertEquals;

import android.os.IUpdateEngine;
import android.os.IUpdateEngineCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateEngineManagerTest {

    /**
     * An A/B device hands the payload to update_engine, whose results reach the callback; any
     * other device leaves update_engine alone.
     */
    @Test
    public void anABDeviceAppliesThePayloadThroughUpdateEngine() {
        final List<String> calls = new ArrayList<>();
        // The bind call answers true after calling onStatusUpdate(3, 0.5f) on its callback
        // argument. applyPayload adds its first argument to the list. Every method, including
        // these two after their work, returns null except bind.
        IUpdateEngine engine = (IUpdateEngine) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IUpdateEngine.class}, (proxy, method, args) -> {
                    if (method.getName().equals("bind")) {
                        ((IUpdateEngineCallback) args[0]).onStatusUpdate(3, 0.5f);
                        return true;
                    }
                    if (method.getName().equals("applyPayload")) {
                        calls.add((String) args[0]);
                    }
                    return null;
                });
        ShadowServiceManager.addBinderService("android.os.UpdateEngineService", IUpdateEngine.class, engine);
        UpdateEngineManager.Callback callback = new UpdateEngineManager.Callback() {
            public void onStatusUpdate(int status, float percent) {
                calls.add(status + "@" + percent);
            }
            public void onPayloadApplicationComplete(int errorCode) {
            }
        };

        UpdateEngineManager.get().upgrade("file:///data/ota/update.zip", callback);
        assertEquals("[]", calls.toString());
        ShadowSystemProperties.override("ro.build.ab_update", "true");
        UpdateEngineManager.get().upgrade("file:///data/ota/update.zip", callback);

        // The order shows that the status reached the callback before applyPayload was invoked.
        assertEquals("[3@0.5, file:///data/ota/update.zip]", calls.toString());
    }
}
