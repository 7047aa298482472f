/*
 * Shows a list of app updates and lets the user start, pause, cancel or open each app, or download
 * every pending update at once. onCreate and swipe-to-refresh ask the shared presenter to load the
 * list, with this activity as the callback. Results come back through onLoadCompleted or
 * onLoadError, which rebuild the adapter and its header or show an empty or error notice. Download
 * progress arrives as EventBus events that refresh single rows. When checkPermission(101) fails,
 * the chosen apps are parked in a cache until getReadStorgePermission runs and queues them.
 */
package com.tornelio.aota.UI.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.adapter.AppListAdapter;
import com.tornelio.aota.model.event.AppRemoveEvent;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.mvp.view.IAOTALoaderCallback;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;
import com.tornelio.aota.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's load callback and as the click listener for the header's "update all"
 * button, which is the only view that registers it.
 */
public class UpdateActivity extends BaseActivity implements IAOTALoaderCallback, View.OnClickListener {
    private static final String TAG = "MainActivity";
    private IAotaPresenterImpl aotaPresenter;
    @BindView(R.id.list_app)
    RecyclerView listApp;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private AppListAdapter mAppListAdapter;
    private View headView;
    /**
     * True while the header button is in its "pause all" state; onClick reads it to choose between
     * downloading everything and cancelling everything.
     */
    private boolean isDownloadingAll;
    /**
     * Apps the user asked to download while checkPermission(101) returned false;
     * getReadStorgePermission queues them later.
     */
    private ArrayList<AppUpdateInfo> cacheInfoForAfterGetReadPermission;
    /**
     * Set by a swipe refresh and read and cleared by the next startAutoDownloadRefreshApp, so only
     * refresh-driven loads auto-queue newly listed apps.
     */
    private boolean refreshedForAutoDownloadTag = false;


    @Override
    protected boolean needRegisterEvent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        swipelayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the same arguments as the first load; flagging the refresh makes
                // the next completion queue apps not yet on screen.
                getPresenter().loadAppListV2AndAddCallBack(true, UpdateActivity.this, UpdateActivity.this);
                refreshedForAutoDownloadTag = true;
            }
        });
        // Request code 100 is used only here; every click-driven check uses 101.
        checkPermission(100);
        getPresenter().loadAppListV2AndAddCallBack(true, this, this);
        // Also runs from onNewIntent, so a notification tap opens the detail screen whether or not
        // the activity already existed.
        HandlePushClickIntent();
    }


    /**
     * Builds a new adapter and header on each successful load. Utils fills four lists, and the
     * visible order is followed apps, then new apps, then force-installed apps, while installed
     * apps go to the adapter separately. For example, followed [A], new [B], forced [C] and
     * installed [D] give rows A, B, C, with D as the second adapter argument.
     */
    private void splitFollowAndNewApps(Context context, ArrayList<AppUpdateInfo> appUpdateInfoArrayList) {
        ArrayList<AppUpdateInfo> followAppsList = new ArrayList();
        ArrayList<AppUpdateInfo> newAppsList = new ArrayList();
        ArrayList<AppUpdateInfo> installedAppsList = new ArrayList<AppUpdateInfo>();
        ArrayList<AppUpdateInfo> forceInstalledAppsList = new ArrayList<AppUpdateInfo>();
        Utils.splitFollowAndNewApps(context, appUpdateInfoArrayList, followAppsList, newAppsList, installedAppsList, forceInstalledAppsList);
        followAppsList.addAll(newAppsList);
        // force-installed apps go at the end of the list
        followAppsList.addAll(forceInstalledAppsList);
        mAppListAdapter = new AppListAdapter(this, followAppsList, installedAppsList);
        listApp.setLayoutManager(new LinearLayoutManager(this));
        headView = LayoutInflater.from(this).inflate(R.layout.head_app_list, listApp, false);
        mAppListAdapter.addHeaderView(headView);
        mAppListAdapter.isFirstOnly(true);
        // Must run after addHeaderView, because initHeadView reads the update count from the
        // adapter just built.
        initHeadView(headView);
        mAppListAdapter.bindToRecyclerView(listApp);
        initClick();

    }

    /**
     * Lazily fetches the presenter singleton, so every method works even before onCreate's first
     * call.
     */
    private IAotaPresenterImpl getPresenter() {
        if (aotaPresenter == null) {
            aotaPresenter = IAotaPresenterImpl.getInstance();
        }
        return aotaPresenter;
    }

    /**
     * An empty result with isReport set triggers one more load with false as the first argument.
     * An empty result without it ends the spinner and shows the "up to date" notice.
     */
    @Override
    public void onLoadCompleted(Context context, ArrayList<AppUpdateInfo> appUpdateInfoArrayList, boolean isReport) {
        tvEmpty.setVisibility(View.GONE);

        if (!appUpdateInfoArrayList.isEmpty()) {
            // Must run before splitFollowAndNewApps, because it compares the new list with the
            // adapter's old data. Once the adapter is rebuilt, every entry would match and nothing
            // would be queued.
            startAutoDownloadRefreshApp(appUpdateInfoArrayList);
            splitFollowAndNewApps(context, appUpdateInfoArrayList);
            progressBar.setVisibility(View.GONE);

            swipelayout.setRefreshing(false);

        } else if (isReport) {
            //集合为空，如果没有走过网络，就走网络请求
            getPresenter().loadAppListV2AndAddCallBack(false, this, this);

        } else {
            //集合为空，走了网络，还是得不到数据，就显示空的提示
            swipelayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            showEmpty();
        }

    }

    @Override
    public void onLoadError(int error) {
        showError();
        swipelayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Only replaces an empty screen, so a list already shown stays visible after a later empty
     * load.
     */
    private void showEmpty() {
        if (mAppListAdapter == null || mAppListAdapter.getData().isEmpty()) {
            FotaLog.d("applistadapter", "getdate=null,showempty");
            tvEmpty.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.vector_drawable_ic_link_empty), null, null);
            tvEmpty.setText(getString(R.string.app_up_to_date));
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showError() {
        // Same guard as showEmpty, so a failed refresh keeps the old list rather than hiding it
        // behind the error text.
        if (mAppListAdapter == null || mAppListAdapter.getData().isEmpty()) {
            FotaLog.d("applistadapter", "showError");
            tvEmpty.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_link_64), null, null);
            tvEmpty.setText(getString(R.string.new_app_list_load_error));
            tvEmpty.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Only stops the spinner; the list is refreshed by the AppRemoveEvent handler instead.
     */
    @Override
    public void onStartUninstallApp(Context context, ArrayList<AppUpdateInfo> appUpdateInfoArrayList) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Applies one status event to its row. On install success it stamps the current time and then
     * either hides the header, when this was the only row, or recounts the pending updates.
     */
    private void updateApp(AppUpdateInfo appUpdateInfo) {
        if (mAppListAdapter != null) {
            // 200: installed
            if (appUpdateInfo.getUpdateStatus() == Ota.App.STATUS_INSTALL_SUCCESS) {
                appUpdateInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
            }

            FotaLog.d(TAG, "updateApp:name=" + appUpdateInfo.getName() + "&&status=" + appUpdateInfo.getUpdateStatus() + "&&downloadsize=" + appUpdateInfo.getDownloadSize());
            mAppListAdapter.notifiAppItemChanged(appUpdateInfo);
            if (appUpdateInfo.getUpdateStatus() == Ota.App.STATUS_INSTALL_SUCCESS) {
                if (mAppListAdapter.getData().size() == 1) {
                    headView.setVisibility(View.GONE);
                } else {
                    initHeadView(headView);
                }
            }
        }
    }


    /**
     * The header hides when the adapter reports -1 or 0 pending updates. MessageFormat puts the
     * count into the string's placeholder, so 3 yields the string with 3 in place of the
     * placeholder.
     */
    private void initHeadView(View v) {
        // hide the header when there is no pending update
        boolean hideHeader = mAppListAdapter.getmLastupdateCount() == -1 || mAppListAdapter.getmLastupdateCount() == 0;
        v.setVisibility(hideHeader ? View.GONE : View.VISIBLE);
        TextView tv = (TextView) v.findViewById(R.id.tv_app_update_num);
        TextView btUpDate = (TextView) v.findViewById(R.id.bt_update_all);
        // Re-registered on every call, which is harmless because setOnClickListener replaces the
        // previous listener.
        btUpDate.setOnClickListener(this);
        tv.setText(MessageFormat.format(getString(R.string.find_update_apps), mAppListAdapter.getmLastupdateCount()));

    }

    private void initClick() {
        if (mAppListAdapter != null) {
            mAppListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A row tap opens the detail screen with the row's AppUpdateInfo passed as the
                    // "app" extra.
                    if (position >= 0) {
                        AppUpdateInfo appUpdateInfo = mAppListAdapter.getItem(position);
                        FotaLog.d(TAG, "startdetailandappcancl" + appUpdateInfo.getUpdateStatus() + appUpdateInfo.getDownloadSize());
                        startActivity(new Intent(UpdateActivity.this, AppDetailActivity.class).putExtra("app", appUpdateInfo));

                    }
                }
            });
            mAppListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.update_button:
                            // Only warns when offline; the click is still handled, so the task
                            // reaches the presenter regardless.
                            checkHasNet();

                            if (position >= 0) {
                                AppUpdateInfo appUpdateInfo = mAppListAdapter.getData().get(position);
                                doWorkForClickWithAppupdateinfo(appUpdateInfo);

                            }
                            break;
                        // The pause/resume area uses the same start-or-pause rules as the main
                        // button but never launches an installed app.
                        case R.id.rela_pause_resume:
                            checkHasNet();

                            if (position >= 0) {
                                AppUpdateInfo appUpdateInfo = mAppListAdapter.getData().get(position);
                                doWorkForClickPauseWithAppupdateinfo(appUpdateInfo);
                            }

                            break;
                        // Cancel needs no network check or permission and goes straight to the
                        // presenter.
                        case R.id.rela_cancl:
                            if (position >= 0) {
                                AppUpdateInfo appUpdateInfo = mAppListAdapter.getData().get(position);
                                getPresenter().cancelDownloadTask(appUpdateInfo);
                            }
                            break;
                    }

                }
            });
        }
    }

    private void checkHasNet() {
        // States -1 and 0 both show the network notice; any other value passes silently.
        int netWorkState = FotaUtil.getNetWorkState(UpdateActivity.this);
        switch (netWorkState) {
            // no usable network
            case -1:
            case 0:

                Toast.makeText(UpdateActivity.this, R.string.network_notice_message, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;


        }

    }

    /**
     * Creates the cache on first use; duplicates are not filtered, so tapping twice caches the app
     * twice.
     */
    private void addCache(AppUpdateInfo appUpdateInfo) {
        if (cacheInfoForAfterGetReadPermission == null) {
            cacheInfoForAfterGetReadPermission = new ArrayList<>();
        }
        cacheInfoForAfterGetReadPermission.add(appUpdateInfo);
    }

    private void addAllCache(ArrayList<AppUpdateInfo> appUpdateInfoArrayList) {
        if (cacheInfoForAfterGetReadPermission == null) {
            cacheInfoForAfterGetReadPermission = new ArrayList<>();
        }
        cacheInfoForAfterGetReadPermission.addAll(appUpdateInfoArrayList);
    }

    /**
     * Calls super first, then hands each cached app to addDownloadTask.
     */
    @Override
    protected void getReadStorgePermission() {
        super.getReadStorgePermission();
        if (cacheInfoForAfterGetReadPermission != null && !cacheInfoForAfterGetReadPermission.isEmpty()) {
            for (AppUpdateInfo app : cacheInfoForAfterGetReadPermission) {
                getPresenter().addDownloadTask(this, app);
            }
        }
    }

    /**
     * Idle, paused, cancelled and failed-install apps are started, or cached when permission is
     * missing. Downloading apps are paused, and any other status is ignored.
     */
    private void doWorkForClickPauseWithAppupdateinfo(AppUpdateInfo appUpdateInfo) {

        if (appUpdateInfo != null) {
            switch (appUpdateInfo.getUpdateStatus()) {
                case Ota.App.STATUS_IDLE:
                case Ota.App.STATUS_PAUSED:
                case Ota.App.STATUS_CANCELED:
                case Ota.App.STATUS_INSTALL_FAIL:
                  // The break inside the if ends the switch case, so a cached app is not also
                  // queued right away.
                  if (! checkPermission(101)) {
                    addCache(appUpdateInfo);
                    break;
                  }
                  getPresenter().addDownloadTask(UpdateActivity.this, appUpdateInfo);
                  break;
                // downloading
                case Ota.App.STATUS_DOWNLOADING:
                    getPresenter().pasuseDownloadTask(appUpdateInfo);
                    break;
            }
        }
    }

    /**
     * Same start and pause rules as the pause area, plus opening an installed app through its
     * launch intent, or a toast when the package has none.
     */
    private void doWorkForClickWithAppupdateinfo(AppUpdateInfo appUpdateInfo) {

        if (appUpdateInfo != null) {
            switch (appUpdateInfo.getUpdateStatus()) {
                case Ota.App.STATUS_IDLE:
                case Ota.App.STATUS_PAUSED:
                case Ota.App.STATUS_CANCELED:
                case Ota.App.STATUS_INSTALL_FAIL:
                  if (! checkPermission(101)) {
                    addCache(appUpdateInfo);
                    break;
                  }
                  getPresenter().addDownloadTask(UpdateActivity.this, appUpdateInfo);
                  break;
                // downloading
                case Ota.App.STATUS_DOWNLOADING:
                    getPresenter().pasuseDownloadTask(appUpdateInfo);
                    break;
                // installed: open the app
                case Ota.App.STATUS_INSTALL_SUCCESS:
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(appUpdateInfo.getPackageName());
                    if (intent != null) {
                        // The launch intent's action is replaced by the package name before it
                        // starts.
                        intent.setAction(appUpdateInfo.getPackageName());
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, R.string.app_cant_open, Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The settings item opens SettingActivity, and the result of super is still returned
            // for every item.
            case R.id.menu_setting:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes this activity to removemCallbackRef, pairing with the registration each
        // loadAppListV2AndAddCallBack call makes.
        getPresenter().removemCallbackRef(this);
    }

    /**
     * Delivered on the main thread, which updateApp needs because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messEvent(AppUpdateInfo appUpdateInfo) {
        updateApp(appUpdateInfo);
    }

    /**
     * Any app removal reloads the whole list instead of removing a single row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppRemove(AppRemoveEvent appRemoveEvent) {
        getPresenter().loadAppListV2AndAddCallBack(true, this, this);
    }

    /**
     * Each tap flips the mode: downloadAllFollowing sets the flag and cancelAllFollowDownload
     * clears it.
     */
    @Override
    public void onClick(View v) {
        // toggle between downloading and cancelling all apps
        if (!isDownloadingAll) {
            downloadAllFollowing();
        } else {
            cancelAllFollowDownload();
        }
    }

    /**
     * Resets the flag and label before cancelling every uninstalled app in the adapter. The
     * adapter exists here, because the header that triggers this is created with it.
     */
    public void cancelAllFollowDownload() {
        isDownloadingAll = false;
        if (headView != null) {
            ((TextView) headView.findViewById(R.id.bt_update_all)).setText(getString(R.string.new_app_list_head_updateall));
        }
        getPresenter().cancelAllDownloadTask(mAppListAdapter.getmUnInstalledAppsList());
    }

    /**
     * The label switches to "pause all" even when permission is missing and the apps are only
     * cached.
     */
    public void downloadAllFollowing() {
        isDownloadingAll = true;
        if (headView != null) {
            ((TextView) headView.findViewById(R.id.bt_update_all)).setText(getString(R.string.new_app_list_head_pasuseall));
        }
        // Without permission, the whole uninstalled list is cached as one batch for
        // getReadStorgePermission.
        if (! checkPermission(101)) {
          addAllCache(mAppListAdapter.getmUnInstalledAppsList());
        } else {
          getPresenter().addAllDownloadTask(UpdateActivity.this, mAppListAdapter.getmUnInstalledAppsList());
        }
    }


    /**
     * After a swipe refresh, queues every newly loaded app that has no match in the current rows.
     * A match needs the same appId and package name. Rows (1,"a"),(2,"b") and new data
     * (1,"a"),(3,"c") leave only (3,"c") to download.
     */
    private void startAutoDownloadRefreshApp(ArrayList<AppUpdateInfo> appUpdateInfoArrayList) {
        // Without a list on screen there is nothing to compare with.
        if (refreshedForAutoDownloadTag && mAppListAdapter != null) {//只有点了swipelayout才走这里
            if (appUpdateInfoArrayList != null && appUpdateInfoArrayList.size() != 0) {
                List<AppUpdateInfo> adapterDate = mAppListAdapter.getData();
                List<AppUpdateInfo> needUpdate = new ArrayList<>();
                // Works on a copy, so removing matches does not change the list that
                // splitFollowAndNewApps receives afterwards.
                needUpdate.addAll(appUpdateInfoArrayList);
                for (Iterator<AppUpdateInfo> iterator = needUpdate.iterator(); iterator.hasNext(); ) {
                    AppUpdateInfo oneNewInfo = iterator.next();
                    for (AppUpdateInfo adapterinfo : adapterDate) {
                        if (oneNewInfo.getAppId() == adapterinfo.getAppId()
                                && oneNewInfo.getPackageName().equals(adapterinfo.getPackageName())) {
                            iterator.remove();
                        }
                    }
                }

                if (needUpdate.size() != 0) {
                    getPresenter().addAllDownloadTask(this, needUpdate);
                }

            }
        }
        // Cleared on every path, including when nothing was compared, so a plain load never
        // inherits a stale refresh flag.
        refreshedForAutoDownloadTag = false;

    }

    /**
     * Opens the detail screen only when the launch intent carries an "appinfoFromDb" parcelable,
     * and passes it on under the "app" key.
     */
    private void HandlePushClickIntent() {
        Intent launchIntent = getIntent();
        if (launchIntent != null && launchIntent.getParcelableExtra("appinfoFromDb") != null) {

            AppUpdateInfo appUpdateInfo = launchIntent.getParcelableExtra("appinfoFromDb");
            FotaLog.i(TAG, "APP FROM notification" + appUpdateInfo.getName());
            startActivity(new Intent(UpdateActivity.this, AppDetailActivity.class)
                    .putExtra("app", appUpdateInfo));

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in HandlePushClickIntent return this new intent, not the one
        // that first created the activity.
        setIntent(intent);
        HandlePushClickIntent();
    }


    /**
     * Adds nothing to the base handling; whatever follows a grant, including
     * getReadStorgePermission, is driven from BaseActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


}
