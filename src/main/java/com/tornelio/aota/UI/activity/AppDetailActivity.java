/*
 * Shows the detail screen for one app update. It reads an AppUpdateInfo from the launching intent,
 * refreshes it from the Ota app provider by package name, and fills in the icon, name, version,
 * texts and download progress. It then asks a presenter for screenshots, which are shown in a
 * horizontal list. Progress arriving later as AppUpdateInfo EventBus events goes through
 * setProgreeView, which sets the button and panel states and replaces the held info. Clicks do not
 * change a download directly: they post AppDetailClickUpdate requests to pause, resume or cancel,
 * or they open the installed app.
 */
package com.tornelio.aota.UI.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.adapter.ImagesAdapter;
import com.tornelio.aota.model.event.AppDetailClickUpdate;
import com.tornelio.aota.mvp.bean.AppDetail;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presentimpl.AppDetailsImgsPrenterImpl;
import com.tornelio.aota.mvp.view.AppDetailsViewCallBack;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 * 应用详情页面
 * </pre>
 */
public class AppDetailActivity extends BaseActivity implements AppDetailsViewCallBack {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.bt_update)
    TextView btUpdate;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_download_size)
    TextView tvDownloadSize;
    @BindView(R.id.iv_pause_resume)
    ImageView ivPauseResume;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_preview_head)
    TextView tvPreviewHead;
    @BindView(R.id.tv_preview)
    TextView tvPreview;
    @BindView(R.id.tv_newlog_head)
    TextView tvNewlogHead;
    @BindView(R.id.tv_newlog)
    TextView tvNewlog;
    @BindView(R.id.recy_imgs)
    RecyclerView recyImgs;

    /**
     * Current state of the app on screen. getAppInfo replaces it with the provider row, and
     * setProgreeView replaces it with every matching event, so clicks act on the latest status.
     */
    private AppUpdateInfo appUpdateInfo;
    private AppDetailsImgsPrenterImpl appDetailsImgsPrenter;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.rela_pause_resume)
    RelativeLayout relaPauseResume;
    @BindView(R.id.rela_cancl)
    RelativeLayout relaCancl;
    @BindView(R.id.rela_download)
    RelativeLayout relaDownload;
    /**
     * Built once in onCreate from a one-decimal float pattern plus the localized MB label; for
     * example, 5,242,880 bytes gives 5.0 followed by that label.
     */
    private String sizeFormat;

    @Override
    protected boolean needRegisterEvent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content is set, and ButterKnife.bind needs the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_app);
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
        // The presenter is attached here, before initData calls getImgs from onStart, so its
        // results can reach showDetailsImgs or showError.
        appDetailsImgsPrenter = new AppDetailsImgsPrenterImpl();
        appDetailsImgsPrenter.attachView(this);
        sizeFormat = "%.1f " + getString(R.string.mb);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Running initView here rather than in onCreate re-reads the provider and re-requests
        // screenshots each time the activity returns to the foreground.
        initView();
    }

    private void initView() {
        getAppInfo();
        // Without an "app" extra there is nothing to show, so the activity closes and returns
        // before any field of the info is read.
        if (appUpdateInfo == null) {
            finish();
            return;
        }
        FotaLog.d("item.name=" + appUpdateInfo.getName() + ".downloadpath=", appUpdateInfo.getDownloadPath());
        long size = appUpdateInfo.getSize();
        long downloadSize = appUpdateInfo.getDownloadSize();
        // Bytes are divided by 1024f twice to give megabytes as a float: 3,145,728 bytes becomes
        // 3.0.
        String totalSize = String.format(sizeFormat, size / 1024f / 1024);
        String dowloadSize = String.format(sizeFormat, downloadSize / 1024f / 1024);
        // Multiplying before the long division keeps precision: 3 MB of 8 MB gives 37. A size of 0
        // shows 0%.
        int progress = size == 0 ? 0 : (int) (100 * downloadSize / size);
        // The progress panel starts hidden; setProgreeView shows it only for the paused state or
        // for a download that has already received some bytes.
        relaDownload.setVisibility(View.GONE);
        progressBar.setProgress(progress);
        tvPercent.setText(progress + "%");
        getRequestmanager().load(appUpdateInfo.getIcon()).into(ivIcon);
        tvName.setText(appUpdateInfo.getName());
        tvDownloadSize.setText(dowloadSize + "/" + totalSize);
        tvVersion.setText(appUpdateInfo.getVersionName());
        tvNewlog.setText(appUpdateInfo.getDescription());
        tvPreview.setText(appUpdateInfo.getAppContent());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appUpdateInfo.getName());
        }
        setProgreeView(appUpdateInfo);
        initData();
    }


    private void initData() {
        // The app id is made a string by concatenation and sent with the device language; both
        // result callbacks hide the loading spinner.
        appDetailsImgsPrenter.getImgs(appUpdateInfo.getAppId() + "", FotaUtil.getLocalLanguage());

    }

    private void getAppInfo() {
        // The parcel mainly supplies the package name used as the lookup key; if the provider has
        // a row for that name, the row replaces this object.
        appUpdateInfo = getIntent().getParcelableExtra("app");
        if (appUpdateInfo != null) {
            updateAppupdateinfoFromProvider();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which setProgreeView needs because it
     * changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messEvent(AppUpdateInfo appUpdateInfo) {
        // Events for other apps are dropped; for a matching one, setProgreeView makes the event's
        // object the stored info.
        if (appUpdateInfo.getAppId() != this.appUpdateInfo.getAppId()) {
            return;
        }
        setProgreeView(appUpdateInfo);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {

    }

    private void updateAppupdateinfoFromProvider() {
        ContentResolver cr = getContentResolver();
        // Rows are matched by package name. The loop keeps the last row parsed, and with no rows
        // the intent's copy stays in place.
        Cursor cursor = cr.query(Ota.App.CONTENT_URI,
                null, "apkPackName =? ", new String[]{appUpdateInfo.getPackageName()}, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    appUpdateInfo = AppUpdateInfo.parseCursorAppInfo(cursor);
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed, leaving the info as it was before the failing row;
            // the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void showError(int errorType) {
        // On error only the spinner is hidden, and the screenshot list stays empty.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showDetailsImgs(AppDetail appDetail) {
        progress.setVisibility(View.GONE);
        ImagesAdapter imagesAdapter = new ImagesAdapter(getRequestmanager(), appDetail.getScreenshot());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyImgs.setLayoutManager(linearLayoutManager);
        recyImgs.setAdapter(imagesAdapter);
    }


    /**
     * Stores item as the current info, then sets the button and the progress panel by status.
     * Downloading and paused use the panel, the other listed states show the button with a status
     * label and hide the panel, and an unlisted status changes nothing.
     */
    private void setProgreeView(AppUpdateInfo item) {
        appUpdateInfo = item;
        long size = item.getSize();
        String totalSize = String.format(sizeFormat, size / 1024f / 1024);
        long downloadSize = item.getDownloadSize();
        String dowloadSize = String.format(sizeFormat, downloadSize / 1024f / 1024);
        switch (item.getUpdateStatus()) {
            case Ota.App.STATUS_DOWNLOADING:
                ivPauseResume.setImageResource(R.mipmap.ic_pause);
                // With zero bytes received, the button and panel keep whatever visibility they
                // already had.
                if (downloadSize != 0) {
                    btUpdate.setVisibility(View.GONE);
                    relaDownload.setVisibility(View.VISIBLE);
                }
                // Same long division as initView, so a size of 0 shows 0% here too.
                int progress = size == 0 ? 0 : (int) (100 * downloadSize / size);
                tvPercent.setText(MessageFormat.format("{0}%", progress));
                progressBar.setProgress(progress);
                tvDownloadSize.setText(dowloadSize + "/" + totalSize);
                break;
            // The percent and size texts are not updated while paused, so they keep their last
            // downloading values.
            case Ota.App.STATUS_PAUSED:
                btUpdate.setVisibility(View.GONE);
                ivPauseResume.setImageResource(R.mipmap.ic_download);
                relaDownload.setVisibility(View.VISIBLE);
                break;
            case Ota.App.STATUS_INSTALLING:
                btUpdate.setVisibility(View.VISIBLE);
                relaDownload.setVisibility(View.GONE);
                btUpdate.setText(getString(R.string.applist_updatebuttton_installing));
                break;
            case Ota.App.STATUS_QUEUED:
                btUpdate.setVisibility(View.VISIBLE);
                btUpdate.setText(getString(R.string.applist_updatebuttton_queued));
                relaDownload.setVisibility(View.GONE);
                ivPauseResume.setImageResource(R.mipmap.ic_download);
                break;
            case Ota.App.STATUS_INSTALL_SUCCESS:
                btUpdate.setVisibility(View.VISIBLE);
                relaDownload.setVisibility(View.GONE);
                btUpdate.setText(getString(R.string.applist_updatebuttton_installed));
                break;
            case Ota.App.STATUS_IDLE:
            case Ota.App.STATUS_CANCELED:
                btUpdate.setVisibility(View.VISIBLE);
                btUpdate.setText(getString(R.string.app_detail_update));
                relaDownload.setVisibility(View.GONE);
                ivPauseResume.setImageResource(R.mipmap.ic_download);
                break;
            case Ota.App.STATUS_INSTALL_FAIL:
                btUpdate.setVisibility(View.VISIBLE);
                btUpdate.setText(getString(R.string.applist_updatebuttton_retry));
                relaDownload.setVisibility(View.GONE);
                ivPauseResume.setImageResource(R.mipmap.ic_download);
                break;
            default:
                break;
        }
    }


    @OnClick({R.id.bt_update, R.id.rela_pause_resume, R.id.rela_cancl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_update:
                // Any status other than installed posts a resume request, including idle, queued
                // and failed installs; once the app is installed, the button launches it instead.
                if (appUpdateInfo != null && appUpdateInfo.getUpdateStatus() != Ota.App.STATUS_INSTALL_SUCCESS) {
                    EventBus.getDefault().post(new AppDetailClickUpdate(AppDetailClickUpdate.TYPE_RESUME, appUpdateInfo));
                } else {
                    if (appUpdateInfo != null) {
                        PackageManager packageManager = getPackageManager();
                        // An app with no launcher entry returns no intent, so a toast is shown
                        // instead of starting anything.
                        Intent intent = packageManager.getLaunchIntentForPackage(appUpdateInfo.getPackageName());
                        if (intent != null) {
                            intent.setAction(appUpdateInfo.getPackageName());
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, R.string.app_cant_open, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.rela_pause_resume:
                // The icon is switched here before any new status comes back. Downloading posts a
                // pause, the idle, paused, canceled and failed states post a resume, and other
                // states ignore the click.
                switch (appUpdateInfo.getUpdateStatus()) {
                    case Ota.App.STATUS_DOWNLOADING:
                        ivPauseResume.setImageResource(R.mipmap.ic_download);
                        EventBus.getDefault().post(new AppDetailClickUpdate(AppDetailClickUpdate.TYPE_PAUSE, appUpdateInfo));
                        break;
                    case Ota.App.STATUS_IDLE:
                    case Ota.App.STATUS_PAUSED:
                    case Ota.App.STATUS_CANCELED:
                    case Ota.App.STATUS_INSTALL_FAIL:
                        ivPauseResume.setImageResource(R.mipmap.ic_pause);
                        EventBus.getDefault().post(new AppDetailClickUpdate(AppDetailClickUpdate.TYPE_RESUME, appUpdateInfo));
                        break;
                    default:
                        break;
                }
                break;
            // Cancel resets the bar and the icon locally and posts the request; the panel is not
            // hidden here, only when a canceled status later reaches setProgreeView.
            case R.id.rela_cancl:
                ivPauseResume.setImageResource(R.mipmap.ic_pause);
                progressBar.setProgress(0);
                EventBus.getDefault().post(new AppDetailClickUpdate(AppDetailClickUpdate.TYPE_CANCL, appUpdateInfo));
                break;
        }
    }

}
