/*
 * Binds each AppUpdateInfo to one row of the preview icon layout: the icon is fetched through the
 * caller's Glide RequestManager with the shared app-list options and shown in the row's image
 * view, and the name goes into the text view.
 */
package com.tornelio.aota.UI.adapter.preview;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.tornelio.aota.Config.aota.GlideOptions;
import com.tornelio.aota.R;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PreviewIconAdapter extends BaseQuickAdapter<AppUpdateInfo,BaseViewHolder> {
    /**
     * Supplied by the constructor; every icon load in convert goes through it.
     */
    private RequestManager requestManager;
    @Override
    protected void convert(BaseViewHolder helper, AppUpdateInfo item) {
        requestManager
                .load(item.getIcon())
                .apply(GlideOptions.getAppListOption())
                .into((ImageView) helper.getView(R.id.iv_preview_apps_icon));
        helper.setText(R.id.tv_name,item.getName());
    }

    public PreviewIconAdapter(@Nullable List<AppUpdateInfo> data, RequestManager requestManager) {
        super(R.layout.iv_preview_apps_icon, data);
        this.requestManager=requestManager;
    }
}
