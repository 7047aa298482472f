/*
 * Hosts a single NewMainFragment in the activity's container and relays outside signals to it.
 * Those signals are a system locale broadcast, two local broadcasts for scrolling and topic data,
 * EventBus events delivered on the main thread, banner clicks, back presses and the read-storage
 * permission callback. onCreate registers the receivers and then creates or reattaches the
 * fragment; onDestroy unregisters them. Update infos queued through addCache are handed to the
 * fragment once getReadStorgePermission runs.
 */
package com.tornelio.aota.UI.activity;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.frgment.NewMainFragment;
import com.tornelio.aota.model.event.AppDetailClickUpdate;
import com.tornelio.aota.model.event.AppRemoveEvent;
import com.tornelio.aota.model.event.AutoDownLoadEvent;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.help.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMainActivity extends BaseActivity {
    public static String LOG_TAG = NewMainActivity.class.getSimpleName();
    private NewMainFragment mNewMainFragment;

    @Override
    protected boolean needRegisterEvent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_preview);
        registerReceivers();
        checkPermission(100);
        // After recreation the fragment manager restores the fragment into the container, so it is
        // reused here rather than adding a second one on top, and setData is called to refill it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mNewMainFragment = NewMainFragment.newInstance();
            transaction.replace(R.id.fragment_container, mNewMainFragment);
            transaction.commit();
        } else {
            mNewMainFragment = (NewMainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            mNewMainFragment.setData();
        }
        // With the window background cleared, the layout alone supplies what is drawn behind the
        // content.
        getWindow().setBackgroundDrawable(null);
    }
    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem mSearchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public void onBackPressed() {
        Log.d(LOG_TAG, "onBackPressed");
        // The fragment gets the press first: a true result consumes it, and only false falls
        // through to the default back handling.
        if(!mNewMainFragment.onBackPressScrolledToTop()){
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.d(LOG_TAG, "onOptionsItemSelected: "+ id);
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
            return true;
        }
        // Any item other than settings is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    // ~ RECEIVERS ---------------------------------------------------------
    private BroadcastReceiver onScrollToPosition = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing key_position also yields 0, which resets the scroll. Any other value
            // scrolls to the category named by key_category_label, so the number only chooses
            // between the two paths.
            int CategoryId = intent.getIntExtra("key_position", 0);
            String catetitltle = intent.getStringExtra("key_category_label");
            FotaLog.d(LOG_TAG, "onReceive: onScrollToPosition: " + CategoryId);
            if (CategoryId == 0) {
                mNewMainFragment.resetScrollPosition(false);
            } else {
                mNewMainFragment.scrollToPosition(catetitltle);
            }
        }
    };

    // ~ Locale RECEIVER ---------------------------------------------------------
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "onReceive: localeReceiver");
            // Util.initializeLocalData runs before setData, so the fragment is refreshed only
            // after that call has completed.
            Util.initializeLocalData(getApplicationContext());
            mNewMainFragment.setData();
        }
    };


    // ~ Topic Ready ---------------------------------------------------------
    private BroadcastReceiver onTopicDataReady = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FotaLog.d(LOG_TAG,"onReceive: onTopicDataReady");
            mNewMainFragment.setData();
        }
    };

    public void onBannerItemClick(View view){
        // A view without a tag makes getTag().toString() throw; the catch leaves this fallback in
        // place, so the fragment still receives "value_unknown".
        String value = "value_unknown";
        try{
            value = view.getTag().toString();
            FotaLog.d(LOG_TAG,value);
        } catch (NullPointerException e){
            FotaLog.d(LOG_TAG,"Tag error: " + e.toString());
        }
        mNewMainFragment.onBannerItemClick(value);
    }

    // ~ register/unregister Receivers------------------------------------------------
    private void registerReceivers() {
        // ~ Locale RECEIVER
        Log.d(LOG_TAG, "registerReceivers");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Locale changes are system broadcasts, so this receiver goes through the context. The two
        // receivers below only hear intents sent through LocalBroadcastManager with exactly these
        // action strings.
        registerReceiver(localeReceiver, intentFilter);

        // ~ onScroll to position RECEIVER
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("event_scroll_to_position");
        LocalBroadcastManager.getInstance(this).registerReceiver(onScrollToPosition, intentFilter1);

        // ~ Topic Ready RECEIVER
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("event_topic_data_ready");
        LocalBroadcastManager.getInstance(this).registerReceiver(onTopicDataReady, intentFilter2);
    }

    private void unregisterReceivers() {
        Log.d(LOG_TAG, "unregisterReceivers");
        // ~ RECEIVERS
        try {
            unregisterReceiver(localeReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onScrollToPosition);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onTopicDataReady);
        } catch (IllegalArgumentException ignored) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppRemove(AppRemoveEvent mess) {
        // Each subscriber drops its event while no fragment has been assigned, instead of
        // dereferencing null.
        if (mNewMainFragment != null) {
            mNewMainFragment.refreshDate();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messEvent(AppUpdateInfo mess) {
        if (mNewMainFragment != null) {
            mNewMainFragment.updateApp(mess);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppDetailClickInstall(AppDetailClickUpdate mess) {
        if (mNewMainFragment != null) {
            mNewMainFragment.AppDetailClickInstall(mess);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startAutoDownLoad(AutoDownLoadEvent mess) {
        if (mNewMainFragment != null) {
            mNewMainFragment.startAutoDownLoad(false);
        }
    }

    /**
     * Update infos waiting for read-storage permission, in the order they were added; the list is
     * created lazily, so both null and empty mean nothing is pending.
     */
    private ArrayList<AppUpdateInfo> cacheInfoForAfterGetReadPermission;

    public void addCache(AppUpdateInfo appUpdateInfo){
        if (cacheInfoForAfterGetReadPermission == null){
            cacheInfoForAfterGetReadPermission = new ArrayList<>();
        }
        cacheInfoForAfterGetReadPermission.add(appUpdateInfo);
    }

    @Override
    protected void getReadStorgePermission() {
        super.getReadStorgePermission();
        // The superclass handler runs first, then each cached info is passed to the fragment in
        // insertion order.
        if (cacheInfoForAfterGetReadPermission != null && ! cacheInfoForAfterGetReadPermission.isEmpty()){
            for (AppUpdateInfo appUpdateInfo : cacheInfoForAfterGetReadPermission) {
                 mNewMainFragment.getReadStorgePermission(appUpdateInfo);
            }
        }
    }
}
