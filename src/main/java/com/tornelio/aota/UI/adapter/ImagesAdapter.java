/*
 * Lists screenshot URLs as rows of item_detail_img and, on each bind, loads the row's URL with the
 * given Glide request manager and the detail options into its image view.
 */
package com.tornelio.aota.UI.adapter;

import android.widget.ImageView;

import com.tornelio.aota.Config.aota.GlideOptions;
import com.tornelio.aota.R;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The screenshots of an app's detail screen, one image per URL. No URLs (null) shows nothing.
 */
public class ImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private RequestManager requestManager;

    public ImagesAdapter(RequestManager requestManager, String[] screenshots) {
        // The array is copied into an ArrayList, so the adapter's list can grow or shrink without
        // touching the caller's array; null becomes an empty list.
        super(R.layout.item_detail_img, screenshots == null ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(screenshots)));
        this.requestManager = requestManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        requestManager
                .load(url)
                .apply(GlideOptions.getDetailsOption())
                .into((ImageView) helper.getView(R.id.iv_detail_img));
    }
}
