/*
 * Shows SettingsFragment in the content area and closes the screen when the action bar's up arrow
 * is tapped.
 */
package com.tornelio.aota.UI.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.tornelio.aota.UI.frgment.SettingsFragment;

/**
 * Hosts the settings screen. SettingsFragment is a platform PreferenceFragment, so it goes in
 * through the platform fragment manager.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is null when the theme has none, so the up arrow is set only when one
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the fragment by itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
