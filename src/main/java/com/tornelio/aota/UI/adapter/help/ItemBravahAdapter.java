/*
 * Binds a mixed list of help-screen cards to RecyclerView rows, picking a layout per card type and
 * filling each row in convert. Any CardBase gets its title and body text first, and then a branch
 * for its type adds click targets, images, a category grid, an app update row or a nested
 * horizontal icon list. App rows show their download and install state through BindAppStatus,
 * which convert calls on every bind. All images load through the RequestManager passed in.
 * showApplicationStar must be set before the main header is first built for the star to appear,
 * and categoryPosition lets callers find a category header's index by title.
 */
package com.tornelio.aota.UI.adapter.help;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tornelio.aota.Config.aota.GlideOptions;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.AppDetailActivity;
import com.tornelio.aota.UI.activity.UpdateActivity;
import com.tornelio.aota.UI.adapter.preview.PreviewIconAdapter;
import com.tornelio.aota.model.help.card.CardApp;
import com.tornelio.aota.model.help.card.CardApps;
import com.tornelio.aota.model.help.card.CardBannerImage;
import com.tornelio.aota.model.help.card.CardBase;
import com.tornelio.aota.model.help.card.CardCategoryHeader;
import com.tornelio.aota.model.help.card.CardMainHeader;
import com.tornelio.aota.model.help.card.CardType;
import com.tornelio.aota.model.help.card.HeaderCategory;
import com.tornelio.aota.model.help.data.CategoryEnum;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.widget.CircleProgressView.IdentityImageView;
import com.tornelio.aota.widget.help.CustomTextView;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ItemBravahAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Shared image loader for banner images, category icons, app icons and the nested icon lists.
     */
    private RequestManager requestManager;
    /**
     * Inflates the category cells of the main header. It is created from the constructor's
     * context.
     */
    private LayoutInflater mInflater=null;
    /**
     * When true, the first category cell of the main header shows its star. It is read only while
     * that header is being built.
     */
    private boolean showApplicationStar;
    /**
     * Registers one layout for each card type, so an item whose getItemType has no registered
     * layout cannot be bound. The context is used only to create the inflater, and other lookups
     * use the adapter's own mContext.
     */
    public ItemBravahAdapter(List<MultiItemEntity> data, Context context,RequestManager requestManager) {
        super(data);
        this.requestManager = requestManager;
        addItemType(CardType.CARD_TYPE_GENERIC, R.layout.card_generic_help);
        addItemType(CardType.CARD_TYPE_BANNER_IMAGE, R.layout.card_banner_image_help);
        addItemType(CardType.CARD_TYPE_CATEGORY_HEADER, R.layout.card_category_header_help);
        addItemType(CardType.CARD_TYPE_MAIN_HEADER, R.layout.card_main_header_help);
        addItemType(CardType.CARD_TYPE_SPACER, R.layout.card_spacer);
        addItemType(CardType.CARD_TYPE_AOTA_APP, R.layout.aota_preview_list_item);
        addItemType(CardType.CARD_TYPE_AOTA_APPS, R.layout.recy_preview_apps);

        mInflater = LayoutInflater.from(context);
    }

    public boolean isShowApplicationStar() {
        return showApplicationStar;
    }

    public void setShowApplicationStar(boolean showApplicationStar) {
        this.showApplicationStar = showApplicationStar;
    }

    /**
     * Looks the view up as a CustomTextView, so the id must belong to a CustomTextView in the
     * current row's layout. It returns the holder so calls can be chained.
     */
    public BaseViewHolder setCustomText(BaseViewHolder viewHolder, int viewId, String text){
        CustomTextView c= viewHolder.getView(viewId);
        c.setCustomText(text);
        return viewHolder;
    }
    @Override
    protected void convert(BaseViewHolder viewHolder, MultiItemEntity item) {
        // Title and body are filled for every CardBase before the type branch, so each branch sets
        // only what differs.
        if (item instanceof CardBase){
            setCustomText(viewHolder,R.id.title,((CardBase) item).getTitle());
            setCustomText(viewHolder,R.id.body,((CardBase) item).getDescription());
        }
        switch (item.getItemType()) {
            case CardType.CARD_TYPE_GENERIC:
                // Taps on the card and its menu are not handled here. They are reported as child
                // clicks to the adapter's listener.
                viewHolder.addOnClickListener(R.id.card_generic)
                        .addOnClickListener(R.id.card_menu);

                break;
            case CardType.CARD_TYPE_BANNER_IMAGE:
                CardBannerImage cardBannerImage = (CardBannerImage) item;
                // The image area and the body text are the banner's two tap targets, both reported
                // as child clicks.
                viewHolder.addOnClickListener(R.id.image_space);
                viewHolder.addOnClickListener(R.id.body);
                requestManager.load(cardBannerImage.getImageId()).into((ImageView) viewHolder.getView(R.id.image));
                break;
            case CardType.CARD_TYPE_CATEGORY_HEADER:
                CardCategoryHeader cardCategoryHeader = (CardCategoryHeader) item;
                setCustomText(viewHolder,R.id.title,cardCategoryHeader.getTitle());
                // The category rows store the entry names of drawables.
                viewHolder.setImageResource(R.id.category_icon,mContext.getResources().getIdentifier(cardCategoryHeader.getDrawableName(),"drawable",mContext.getPackageName()));
                break;
            case CardType.CARD_TYPE_MAIN_HEADER:
            {
               // the header table is only built once
               if(((TableLayout) viewHolder.getView(R.id. card_main_header)).getChildCount()>0){
                   break;
               }
                // Lays the categories out in table rows. A new TableRow starts whenever the index
                // is a multiple of the per-row count, which is 4 in portrait and 5 otherwise. For
                // 9 categories in portrait, rows start at 0, 4 and 8, giving rows of 4, 4 and 1.
                // In landscape they start at 0 and 5, giving rows of 5 and 4.
                CardMainHeader cardMainHeader = (CardMainHeader) item;
                ((TableLayout) viewHolder.getView(R.id. card_main_header)).removeAllViews();
                 final ArrayList<HeaderCategory> categories = cardMainHeader.getCategories();
                int sizes = categories.size();
                int itemCount =4;
                TableLayout.LayoutParams lp = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                // One params object is shared by every cell of the grid.
                TableRow.LayoutParams itemParams = new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                TableLayout tab_content=new TableLayout(mContext);
                tab_content.setLayoutParams(lp);
                TableRow tableRow=null;
                for (int i = 0; i < sizes; i++) {
                    // Orientation is read on each pass, so the per-row count follows the
                    // configuration at bind time.
                    int orientation=mContext.getResources().getConfiguration().orientation;
                    if(orientation== Configuration.ORIENTATION_PORTRAIT){
                        itemCount=4;
                    }else{
                        itemCount=5;
                    }
                    if (i % itemCount == 0) {
                        tableRow =new TableRow(mContext);
                        ((TableLayout) viewHolder.getView(R.id. card_main_header)).addView(tableRow);
                    }
                    final HeaderCategory headerCategory = categories.get(i);
                    // Each cell is inflated without a parent and then given the shared cell params
                    // before it is added to its row.
                    RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_preview_category,null);
                    ImageView imageView = (ImageView)relativeLayout.findViewById(R.id.iv_icon);
                    ImageView imageViewStar = (ImageView)relativeLayout.findViewById(R.id.iv_star);
                    // Only the first cell can show the star, and only while showApplicationStar is
                    // true.
                    imageViewStar.setVisibility(i==0&&isShowApplicationStar()?View.VISIBLE:View.GONE);
                    // The category is stored as the cell's tag, and the click handler reads it
                    // back from the tapped view.
                    relativeLayout.setTag(headerCategory);
                    ((TextView)relativeLayout.findViewById(R.id.tv_name)).setText(headerCategory.getLabel());
                    relativeLayout.setLayoutParams(itemParams);
                    // The category icon is resolved from its drawable entry name, and the
                    // resulting id is loaded through the shared loader.
                    int resId=mContext.getResources().getIdentifier(headerCategory.getDrawableName(),"drawable",mContext.getPackageName());
                    requestManager.load(resId).into( imageView);
                    if (tableRow != null) {
                        tableRow.addView(relativeLayout);
                    }
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HeaderCategory item = (HeaderCategory) v.getTag();
                            // The applications category opens UpdateActivity. Every other category
                            // sends a local broadcast carrying its id and label, and whoever
                            // receives event_scroll_to_position does the scrolling.
                            if (item.getCategoryId() == CategoryEnum.CATEGORY_APPLICATIONS.value){
                                    mContext.startActivity(new Intent(mContext, UpdateActivity.class));
                            }else {
                                Intent intent=new Intent("event_scroll_to_position");
                                intent.putExtra("key_position", item.getCategoryId());
                                intent.putExtra("key_category_label", item.getLabel());
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }
                    });
                }
            }
                break;
            case CardType.CARD_TYPE_AOTA_APP:
                if(item instanceof CardApp){
                    AppUpdateInfo info = ((CardApp) item).getAppUpdateInfo();
                    ((IdentityImageView)viewHolder.getView(R.id.icon)).stopAutoProgress();
                    // The update text set here is a default that BindAppStatus overwrites for
                    // several states. The divider line is hidden under the last app.
                    viewHolder.setText(R.id.name, info.getName())
                            .setText(R.id.update_button,R.string.applist_updatebuttton_update)
                            .setGone(R.id.view_line,((CardApp)item).isLast())
                            .addOnClickListener(R.id.update_button);
                    // The app icon goes into the icon's inner circle image, using the app list's
                    // Glide options.
                    requestManager.load(info.getIcon())
                            .apply(GlideOptions.getAppListOption())
                            .into( ((IdentityImageView)viewHolder.getView(R.id.icon)).getBigCircleImageView());

                    // Hands the row's icon, button and size text to BindAppStatus, which keeps all
                    // status drawing in one public method.
                    BindAppStatus((IdentityImageView)viewHolder.getView(R.id.icon), (Button) viewHolder.getView(R.id.update_button),info, (TextView) viewHolder.getView(R.id.download_size));
                    viewHolder .addOnClickListener(R.id.update_button)
                            .addOnClickListener(R.id.app_item);
                }

                break;
            case CardType.CARD_TYPE_AOTA_APPS:

                if(item instanceof CardApps){
                    RecyclerView recyclerView1 = viewHolder.getView(R.id.recy_apps);
                    recyclerView1.setHasFixedSize(true);
                    // The horizontal layout manager is created only once per RecyclerView, so a
                    // recycled row keeps the one it already has.
                    if (recyclerView1.getLayoutManager() == null) {
                        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext);
                        layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView1.setLayoutManager(layoutmanager);
                    }


                    // Each type 7 row keeps its own PreviewIconAdapter, and every bind gives it
                    // the list of the CardApps being bound.
                    PreviewIconAdapter previewIconAdapter = (PreviewIconAdapter) recyclerView1.getAdapter();
                    if (previewIconAdapter == null) {
                        previewIconAdapter = new PreviewIconAdapter(((CardApps) item).getList(), requestManager);
                    } else {
                        previewIconAdapter.setNewData(((CardApps) item).getList());
                    }
                    // The listener is set again on each bind. It opens AppDetailActivity with the
                    // tapped entry, which must be a Parcelable.
                    previewIconAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            mContext.startActivity(new Intent(mContext, AppDetailActivity.class).putExtra("app", (Parcelable) adapter.getData().get(position)));
                           }
                    });
                    // The icon adapter is attached only when the RecyclerView has none yet, and
                    // later binds reuse it.
                    if (recyclerView1.getAdapter() == null) {
                        recyclerView1.setAdapter(previewIconAdapter);
                    }
                }

                break;

        }
    }

    /**
     * Draws an app's update state on its progress ring, its button and its size text. It returns
     * without changes if any of the three views is null, and item must not be null.
     */
    public void BindAppStatus(final IdentityImageView identityImageView, final Button textView, final AppUpdateInfo item, final TextView tvsize) {
        if(textView==null||tvsize==null||identityImageView==null){
            return;
        }

        final long downsize= item.getDownloadSize();
        long totalsize= item.getSize();
        // Sizes are shown in megabytes with one decimal, so 1572864 bytes gives 1.5 followed by
        // the mb string. The product 360*downsize is computed in long. For example, 5242880
        // downloaded of 20971520 bytes gives a progress of 90, and a total of 0 gives 0 rather
        // than dividing.
        String f="%.1f "+mContext.getString(R.string.mb);
        String szupsize=String.format(f,(totalsize/1024f)/1024);
        String szDownsize=String.format(f,(downsize/1024f)/1024);
        // progress is expressed in degrees of the circle
        int  progress=totalsize>0?(int)(360*downsize/totalsize):0;

        String strsize;
        // Only the total is shown while nothing has been downloaded and no download is running.
        // Otherwise the text is downloaded/total, for example 5.0/20.0 followed by the mb string.
        if(item.getUpdateStatus()!=Ota.App.STATUS_DOWNLOADING&&item.getDownloadSize()==0){
            strsize=szupsize;
        }else{
            strsize=szDownsize+"/"+szupsize;
        }
        tvsize.setText(strsize);

        // Button colours are reset on every call because the installing state changes them and
        // rows are reused. The button is re-enabled unless the app is installing.
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        textView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.shape_bt));

        if(item.getUpdateStatus()!=Ota.App.STATUS_INSTALLING){
            textView.setEnabled(true);
        }

        // States with no case here keep the text and progress set earlier.
        switch(item.getUpdateStatus()){
            case Ota.App.STATUS_IDLE:
                identityImageView.setProgress(0);
                textView.setText(R.string.applist_updatebuttton_update);
                break;
            case Ota.App.STATUS_QUEUED:
                textView.setText(R.string.applist_updatebuttton_queued);
                break;
            case Ota.App.STATUS_DOWNLOADING:
                textView.setText(R.string.applist_updatebuttton_pause);

                identityImageView.setProgress(progress);
                break;
            case Ota.App.STATUS_INSTALLING:
                textView.setText(R.string.applist_updatebuttton_installing);
                // Installing starts the ring's automatic animation and disables the button,
                // showing it with a white background and coloured text.
                identityImageView.autoProgree();
                textView.setEnabled(false);
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrim));
                break;
            case Ota.App.STATUS_INSTALL_SUCCESS:
                textView.setText(R.string.applist_updatebuttton_installed);
                identityImageView.stopAutoProgress();
                break;
            case Ota.App.STATUS_INSTALL_FAIL:
                identityImageView.stopAutoProgress();
                textView.setText(R.string.applist_updatebuttton_retry);
                break;
            case Ota.App.STATUS_PAUSED:

                // For a paused app, the cancel status picks the button text. Network and user
                // pauses offer resume, and the listed error codes offer retry.
                switch (item.getCancelStatus()){
                    case Ota.App.PAUSE_REASON_BY_NETWORK_WIFI:
                    case Ota.App.PAUSE_REASON_BY_NETWORK_MOBILE:
                    case Ota.App.PAUSE_REASON_BY_USER:
                        // The ring is moved only when some bytes have been downloaded, so the
                        // progress already shown stays otherwise.
                        if(downsize!=0&&progress!=0){
                            identityImageView.setProgress(progress);
                        }
                        textView.setText(R.string.applist_updatebuttton_resume);
                        break;
                    case Ota.App.STATUS_NETWORK_ERROR:
                    case Ota.App.STATUS_UNKNOWN_ERROR:
                    case Ota.App.STATUS_FILE_ERROR:
                    case Ota.App.STATUS_UNHANDLED_HTTP_CODE:
                    case Ota.App.STATUS_HTTP_TIMEOUT_EXCEPTION:
                    case Ota.App.STATUS_INSUFFICIENT_SPACE_ERROR:
                    case Ota.App.STATUS_SDCARD_REMOVED_ERROR:
                    case Ota.App.STATUS_FILR_CAN_NOT_FOUND:
                        textView.setText(R.string.applist_updatebuttton_retry);
                        break;


                }
                break;
            // A finished download starts the ring animation and leaves the button text as it was
            // set before.
            case Ota.App.DOWNLOAD_SUCCESS:
                identityImageView.autoProgree();
                break;


            // Cancelling resets the size text to the total only and the ring to zero.
            case Ota.App.STATUS_CANCELED:
                tvsize.setText(szupsize);
                identityImageView.setProgress(0);
                textView.setText(R.string.applist_updatebuttton_update);
                break;

        }
    }

    /**
     * Scans the data in order and returns the index of the first category header whose title
     * equals the given one. It returns 0 when none matches.
     */
    public int categoryPosition(String title){
        for (int i = 0; i < getData().size(); i++) {
            if(getData().get(i).getItemType()==CardType.CARD_TYPE_CATEGORY_HEADER
                    &&(getData().get(i) instanceof CardCategoryHeader)&&((CardCategoryHeader) getData().get(i)).getTitle().equals(title)) {return i; }
        }
        return 0;
    }
}
