/*
 * Base fragment that listens for a local broadcast announcing that the header was minimized or
 * expanded, for its whole life from onCreate to onDestroy. The receiver unpacks the minimized
 * flag, the active view id and the action bar height and passes them to scrollInactiveFragment.
 * That method does nothing here, so subclasses can override it to move their own content.
 */
package com.tornelio.aota.UI.frgment.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

public class BaseFragment extends Fragment {
    public static final String LOG_TAG = BaseFragment.class.getSimpleName();


    public void scrollInactiveFragment(boolean isHeaderMinimized, int activeViewId, float actionBarHeight) {

    }


    private BroadcastReceiver onIsHeaderMinimizedChanged =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Missing extras fall back to false, 0 and 0.0.
                    Boolean isHeaderMinimized = intent.getBooleanExtra("isHeaderMinimized", false);
                    int activeViewId = intent.getIntExtra("activeViewId", 0);
                    float actionBarHeight = intent.getFloatExtra("actionBarHeight", 0);

                    scrollInactiveFragment(isHeaderMinimized, activeViewId, actionBarHeight);
                }
            };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceivers();
    }
    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy; an IllegalArgumentException from the call is
        // swallowed so teardown continues.
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Unregister broadcast receivers.
     */
    private void unregisterReceivers() {
        try {
            LocalBroadcastManager
                    .getInstance(getActivity())
                    .unregisterReceiver(onIsHeaderMinimizedChanged);
        } catch (IllegalArgumentException ignored) {
        }

    }

    /**
     * Register broadcast receivers.
     */
    private void registerReceivers() {
        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(onIsHeaderMinimizedChanged, new IntentFilter("event_is_header_minimized_changed"));
    }
}
