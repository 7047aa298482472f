/*
 * Shows a list of app updates, with apps not yet installed first and installed apps after them.
 * The constructor and installSuccess build the shown data through sortList, which also records how
 * many not-installed rows lead the list. convert binds one row and hands its views to
 * BindAppStatus, which sets the button, ring progress, size text and cancel and pause controls for
 * each update status. notifiAppItemChanged takes a changed AppUpdateInfo and rebinds the row's
 * on-screen views directly, or only marks the row changed when its button is not found. When it
 * sees install success, it moves the app into the installed group.
 */
package com.tornelio.aota.UI.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelio.aota.Config.aota.GlideOptions;
import com.tornelio.aota.R;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;
import com.tornelio.aota.widget.CircleProgressView.IdentityImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows use R.layout.aota_list_item. Click handling stays with the caller through the child-click
 * listeners that convert registers.
 */
public class AppListAdapter extends BaseQuickAdapter<AppUpdateInfo,AppListAdapter.itemHolder>{

    private ArrayList<AppUpdateInfo> mUnInstalledAppsList=new ArrayList<>();
    private ArrayList<AppUpdateInfo> mInstalledAppsList=new ArrayList<>();
    private RequestManager requestManager;
    private String sizeFormat=null;
    /**
     * Stays -1 until sortList sees a non-null not-installed list. convert compares it with a row's
     * index to find the first installed row.
     */
    private int mLastupdateCount=-1;


    public AppListAdapter(Context context, ArrayList<AppUpdateInfo> unInstalledAppsList, ArrayList<AppUpdateInfo> mInstalledAppsList) {
        super(R.layout.aota_list_item);

        // Both lists are kept by reference, so appremoved also shortens the list the caller passed
        // in.
        mUnInstalledAppsList=unInstalledAppsList;
        this.mInstalledAppsList=mInstalledAppsList;
        this.setNewData(sortList());

        requestManager= Glide.with(context);
        // The format gives one decimal and the unit: 20971520 bytes becomes "20.0 " followed by
        // the mb string.
        sizeFormat="%.1f "+context.getString(R.string.mb);
    }

    /**
     * Built afresh from the shown data on each call, not from the field of the same name. It
     * returns every row whose status is anything but install success, in display order.
     */
    public ArrayList<AppUpdateInfo> getmUnInstalledAppsList() {
        ArrayList<AppUpdateInfo> mUnInstalledAppsList=new ArrayList<>();
        for (AppUpdateInfo app:getData()){
            int appUpdateStatus=app.getUpdateStatus();
            if (appUpdateStatus!=Ota.App.STATUS_INSTALL_SUCCESS){
                mUnInstalledAppsList.add(app);
            }
        }
        return mUnInstalledAppsList;
    }

    class itemHolder extends BaseViewHolder{
        public itemHolder(View view) {
            super(view);
        }
    }

    @Override
    protected void convert(itemHolder helper, AppUpdateInfo item) {

        FotaLog.d("item.name="+item.getName()+".downloadpath="+item.getDownloadPath());

        IdentityImageView iv_bigicon=helper.getView(R.id.icon);
        iv_bigicon.stopAutoProgress();//避免复用后圆环不停转的现象

        long total=item.getSize();
        String size=String.format(sizeFormat,total/1024f/1024f);
        String dsize=String.format(sizeFormat, item.getDownloadSize()/1024f/1024f);

        // tv_update_last shows only on an installed row whose index, minus header rows, equals
        // mLastupdateCount. With 3 not-installed apps, that is index 3, the first installed row.
        // The three controls are made visible here, and BindAppStatus then hides the ones the
        // status does not use.
        BaseViewHolder ho=helper
                .setText(R.id.name, item.getName())
                //app 状态
                .setGone(R.id.tv_update_last, item.getUpdateStatus()==Ota.App.STATUS_INSTALL_SUCCESS&&(helper.getAdapterPosition()-getHeaderLayoutCount()==getmLastupdateCount()))
                .setGone(R.id.rela_pause_resume,true)
                .setGone(R.id.rela_cancl,true)
                .setGone(R.id.update_button,true);

        // For a started or partial download, the size reads "downloaded/total". Dropping the last
        // three characters of the downloaded figure removes its unit when the unit string is two
        // characters long: 5 MB of 20 MB gives "5.0/20.0 MB".
        if (item.getUpdateStatus()==Ota.App.STATUS_DOWNLOADING||item.getDownloadSize()!=0){
            size=dsize.substring(0,dsize.length()-3)+"/"+size;
        }

        ho.setText(R.id.download_size,size)
                .setText(R.id.app_content,mContext.getString(R.string.application_description)+"\n"+item.getDescription());

        // The icon is loaded into the inner circle image, so the ring drawn by IdentityImageView
        // stays around it.
        requestManager.load(item.getIcon())
                .apply(GlideOptions.getAppListOption())
                .into(((IdentityImageView)helper.getView(R.id.icon)).getBigCircleImageView())
        ;

        // Called with moveWhenInstalled false, so a row that binds as installed is never moved again.
        BindAppStatus((IdentityImageView) helper.getView(R.id.icon)
                , helper.getView(R.id.update_button)
                , item,false
                ,helper.getView(R.id.rela_cancl)
                ,helper.getView(R.id.rela_pause_resume)
                ,helper.getView(R.id.download_size));

        // Taps on these children reach the adapter's item-child click listener, not the whole-row
        // listener.
        helper.addOnClickListener(R.id.update_button)
                .addOnClickListener(R.id.rela_cancl)
                .addOnClickListener(R.id.rela_pause_resume);
    }


    /**
     * When not-installed apps remain, the app joins the front of the installed list only if
     * appremoved found and removed it; otherwise nothing is added. When none remain, it is added
     * unless an installed entry already has its appId. setNewData(sortList()) then rebuilds the
     * rows and resets mLastupdateCount.
     */
    private void installSuccess(AppUpdateInfo appUpdateInfo){
        if (mUnInstalledAppsList.size()!=0){
           if (appremoved(appUpdateInfo)){
               mInstalledAppsList.add(0,appUpdateInfo);
           }
        }else if (!isInInstalledList(appUpdateInfo)) mInstalledAppsList.add(0,appUpdateInfo);
        this.setNewData(sortList());
    }

    /**
     * Matches by appId, whereas notifiAppItemChanged matches rows by getId.
     */
    private boolean isInInstalledList(AppUpdateInfo app) {
        for (AppUpdateInfo installed : mInstalledAppsList) {
            if (app.getAppId() == installed.getAppId()) {
                return true;
            }
        }
        return false;
    }

    public int getmLastupdateCount() {
        return mLastupdateCount;
    }

    private void setmLastupdateCount(int mLastupdateCount) {
        this.mLastupdateCount = mLastupdateCount;
    }

    /**
     * Not-installed apps come first, then installed ones. mLastupdateCount is the number of
     * not-installed apps, 0 once the last one is installed; -1 only without a list.
     */
    private List<AppUpdateInfo> sortList(){
        List<AppUpdateInfo> mData=new ArrayList<>();
        if(mUnInstalledAppsList!=null) {
            // The count is the size before merging, which is the index where installed rows begin
            // in the merged list.
            setmLastupdateCount(mUnInstalledAppsList.size());
        }
        if(mUnInstalledAppsList!=null&&mUnInstalledAppsList.size()!=0) {
            mData.addAll(mUnInstalledAppsList);
        }
        if(mInstalledAppsList!=null&&mInstalledAppsList.size()!=0) {
            mData.addAll(mInstalledAppsList);
        }

        return mData;
    }

    /**
     * Sets a row's views from info's update status. Nothing changes when button is null, which is
     * the case for an off-screen row from notifiAppItemChanged. The other views, except the icon,
     * are null-checked. With moveWhenInstalled true, install success also moves the app into the
     * installed group and rebuilds the list.
     */
    public void BindAppStatus(IdentityImageView iv_bigicon, Button button, AppUpdateInfo info, boolean moveWhenInstalled
            , View relaCancel, View relaPauseResume, TextView tv_downloadsize) {
        //200  installed
        // 190  update
        // 194  Queued for Download
        // 192  Downloading
        //199  installing
        if (button!=null){
            // Undoes the white background and colorPrim text that the installing case sets, since
            // a reused row view would otherwise keep them.
            button.setBackgroundResource(R.drawable.shape_bt);
            button.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            long downloadSize=info.getDownloadSize();
            long appsize=info.getSize();
            // Ring progress is in degrees, 0 to 360: 5 MB of 20 MB gives 90. This runs before the
            // switch for every status; a zero size shows 0.
            int ringProgress=appsize>0?(int)(360*downloadSize/appsize):0;
            String size=String.format(sizeFormat,appsize/1024f/1024f);
            String dsize=String.format(sizeFormat,info.getDownloadSize()/1024f/1024f);
            if (info.getUpdateStatus()!=Ota.App.STATUS_INSTALLING){
                button.setEnabled(true);
            }
            FotaLog.w("BindAppStatus:","appname="+info.getName()+"&&app升级状态="+info.getUpdateStatus()+"&&downloadsize"+info.getDownloadSize());
            switch (info.getUpdateStatus()) {
                // Idle and canceled show the same state: empty ring, an "update" button, the full
                // size, and no cancel or pause controls.
                case Ota.App.STATUS_IDLE:
                    //update
                    iv_bigicon.setProgress(0);
                    button.setText(R.string.applist_updatebuttton_update);
                    if (tv_downloadsize!=null){
                        tv_downloadsize.setText(size);
                    }
                    button.setVisibility(View.VISIBLE);
                    if (relaCancel!=null&&relaPauseResume!=null){
                        relaCancel.setVisibility(View.GONE);
                        relaPauseResume.setVisibility(View.GONE);
                    }

                        break;
                case Ota.App.STATUS_DOWNLOADING:
                    iv_bigicon.setProgress(ringProgress);
                    button.setText(R.string.applist_updatebuttton_pause);
                    if (tv_downloadsize!=null){
                        // Adds a whole percent: 5 MB of 20 MB gives "5.0/20.0 MB  25%". A zero
                        // size shows 0%.
                        tv_downloadsize.setText(dsize.substring(0,dsize.length()-3)+"/"+size+"  "+(appsize>0?(int)(downloadSize*100/appsize):0)+"%");

                    }
                    // While downloading, the button is hidden and the cancel and pause controls
                    // take its place, with the pause icon.
                    button.setVisibility(View.GONE);
                    if (relaCancel!=null&&relaPauseResume!=null){
                        ImageView imageView=relaPauseResume.findViewById(R.id.iv_pause_resume);
                        imageView.setImageResource(R.mipmap.ic_pause);
                        relaCancel.setVisibility(View.VISIBLE);
                        relaPauseResume.setVisibility(View.VISIBLE);

                    }

                        break;
                // Queued leaves the ring as it was.
                case Ota.App.STATUS_QUEUED:
                    button.setText(R.string.applist_updatebuttton_queued);

                    button.setVisibility(View.VISIBLE);
                    if (tv_downloadsize!=null){
                        tv_downloadsize.setText(size);
                    }
                    if (relaCancel!=null&&relaPauseResume!=null){
                        relaCancel.setVisibility(View.GONE);
                        relaPauseResume.setVisibility(View.GONE);
                    }

                        break;
                case Ota.App.STATUS_CANCELED:
                    iv_bigicon.setProgress(0);
                    button.setText(R.string.applist_updatebuttton_update);
                    if (tv_downloadsize!=null){
                        tv_downloadsize.setText(size);
                    }
                    button.setVisibility(View.VISIBLE);
                    if (relaCancel!=null&&relaPauseResume!=null){
                        relaCancel.setVisibility(View.GONE);
                        relaPauseResume.setVisibility(View.GONE);
                    }

                        break;
                case Ota.App.DOWNLOAD_SUCCESS:
                    // After download, the ring spins without a value until install success or
                    // failure calls stopAutoProgress.
                    iv_bigicon.autoProgree();
                    if (tv_downloadsize!=null){
                        tv_downloadsize.setText(size);
                    }
                    if (relaCancel!=null&&relaPauseResume!=null){
                        relaCancel.setVisibility(View.GONE);
                        relaPauseResume.setVisibility(View.GONE);
                    }

                    button.setVisibility(View.GONE);

                        break;
                case Ota.App.STATUS_INSTALLING:
                    iv_bigicon.autoProgree();
                    button.setEnabled(false);
                    button.setVisibility(View.VISIBLE);
                    if (relaCancel!=null&&relaPauseResume!=null){
                        relaCancel.setVisibility(View.GONE);
                        relaPauseResume.setVisibility(View.GONE);
                    }

                    button.setBackgroundColor(Color.WHITE);
                    button.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrim));
                    button.setText(R.string.applist_updatebuttton_installing);
                        break;
                case Ota.App.STATUS_PAUSED:
                    // Paused rows are split by getCancelStatus: error codes show a "retry" button,
                    // and pause reasons show the resume controls. Any other cancel status leaves
                    // the views as the common code before the switch set them.
                    switch (info.getCancelStatus()) {
                        case Ota.App.STATUS_UNKNOWN_ERROR://pakgage over
                        case Ota.App.STATUS_UNHANDLED_HTTP_CODE: //recovery  over
                        case Ota.App.STATUS_NETWORK_ERROR://checksun fail
                        case Ota.App.STATUS_FILE_ERROR://download connect time out
                        case Ota.App.STATUS_HTTP_TIMEOUT_EXCEPTION://connected failed
                        case Ota.App.STATUS_SDCARD_REMOVED_ERROR://INSTALL_FAILED_INSUFFICIENT_STORAG
                        case Ota.App.STATUS_FILR_CAN_NOT_FOUND://download more 10 times
                        case Ota.App.STATUS_INSUFFICIENT_SPACE_ERROR:
                            button.setText(R.string.applist_updatebuttton_retry);
                            if (tv_downloadsize!=null){
                                tv_downloadsize.setText(size);
                            }
                            button.setVisibility(View.VISIBLE);
                            if (relaCancel!=null&&relaPauseResume!=null){
                                relaCancel.setVisibility(View.GONE);
                                relaPauseResume.setVisibility(View.GONE);
                            }

                        break;
                        case Ota.App.PAUSE_REASON_BY_NETWORK_WIFI://downloading to cancel
                        case Ota.App.PAUSE_REASON_BY_NETWORK_MOBILE://installing to cancel
                        case Ota.App.PAUSE_REASON_BY_USER://prepare to cancel
                            // A zero ringProgress leaves the ring as it was rather than emptying it.
                            if (downloadSize!=0&&ringProgress!=0) {
                                iv_bigicon.setProgress(ringProgress);
                            }
                            button.setText(R.string.applist_updatebuttton_resume);
                            // The resume action is offered through the pause/resume control with a
                            // download icon, not through the button. The size text is set only
                            // when both controls exist.
                            button.setVisibility(View.GONE);
                            if (relaCancel!=null&&relaPauseResume!=null){

                                if (tv_downloadsize!=null){
                                    tv_downloadsize.setText(dsize.substring(0,dsize.length()-3)+"/"+size+"  "+mContext.getString(R.string.applist_updatebuttton_pause));
                                }
                                ImageView imageView=relaPauseResume.findViewById(R.id.iv_pause_resume);
                                imageView.setImageResource(R.mipmap.ic_download);
                                relaCancel.setVisibility(View.VISIBLE);
                                relaPauseResume.setVisibility(View.VISIBLE);

                            }
                            break;
                    }
                        break;
                case Ota.App.STATUS_INSTALL_SUCCESS:
                    button.setVisibility(View.VISIBLE);
                    button.setText(R.string.applist_updatebuttton_installed);
                    // An installed row shows its formatted update time in place of the size, if a
                    // time is present.
                    if (!TextUtils.isEmpty(info.getUpdateTime())){
                        FotaLog.d("getUpdateTime","name="+info.getName()+"&&time="+info.getUpdateTime());
                        tv_downloadsize.setText(FotaUtil.getFormatedDateTime(mContext,info.getUpdateTime()));
                    }
                    iv_bigicon.stopAutoProgress();
                    if (relaCancel!=null&&relaPauseResume!=null){
                        relaCancel.setVisibility(View.GONE);
                        relaPauseResume.setVisibility(View.GONE);
                    }

                    // Only notifiAppItemChanged passes true here, so the list is reordered only
                    // from a live status change.
                    if (moveWhenInstalled) {
                        installSuccess(info);
                    }
                        break;
                // Install failure stops the spinning ring and offers "retry" with the full size.
                case Ota.App.STATUS_INSTALL_FAIL://checking failed
                    iv_bigicon.stopAutoProgress();
                    button.setText(R.string.applist_updatebuttton_retry);
                    if (tv_downloadsize!=null){
                        tv_downloadsize.setText(size);
                    }
                    button.setVisibility(View.VISIBLE);
                    if (relaCancel!=null&&relaPauseResume!=null){
                        relaCancel.setVisibility(View.GONE);
                        relaPauseResume.setVisibility(View.GONE);
                    }

                        break;
            }
        }
    }

    /**
     * Removes only the first entry whose appId matches, and returns true. It returns false for an
     * empty or null list or when no entry matches.
     */
    private boolean appremoved(AppUpdateInfo app) {
        if (mUnInstalledAppsList!=null&&mUnInstalledAppsList.size()!=0){
            for (int i = 0, size = mUnInstalledAppsList.size(); i < size; i++) {
                AppUpdateInfo removeapp = mUnInstalledAppsList.get(i);
                if (app.getAppId() == removeapp.getAppId()) {
                    mUnInstalledAppsList.remove(i);
                    return true;
                }
            }
            return false;
        }else return false;

    }

    /**
     * Finds rows by getId and replaces their data. View lookups add the header count, since
     * adapter positions include headers.
     */
    public void notifiAppItemChanged(AppUpdateInfo info) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getId()==info.getId()){
                getData().set(i,info);
                // getViewByPosition finds only views of rows currently laid out, so these can be
                // null.
                IdentityImageView iv_bigicon =(IdentityImageView)getViewByPosition(getHeaderLayoutCount()+i,R.id.icon);
                Button button=(Button)getViewByPosition(getHeaderLayoutCount()+i,R.id.update_button);
                RelativeLayout relaCancel=(RelativeLayout) getViewByPosition(getHeaderLayoutCount()+i,R.id.rela_cancl);
                TextView tv_downloadsize=(TextView) getViewByPosition(getHeaderLayoutCount()+i,R.id.download_size);
                RelativeLayout relaPauseResume=(RelativeLayout) getViewByPosition(getHeaderLayoutCount()+i,R.id.rela_pause_resume);
                // Without a bound button, setData records the item and notifies the row, and
                // convert binds it when it is next shown. BindAppStatus below then does nothing.
                if (button==null){
                    setData(i,info);
                }
                // Passes true so that an install success reported here moves the app into the
                // installed group.
                BindAppStatus(iv_bigicon,button,info,true,relaCancel,relaPauseResume,tv_downloadsize);
            }
        }

    }
}
