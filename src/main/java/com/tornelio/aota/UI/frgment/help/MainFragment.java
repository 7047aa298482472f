/*
 * Shows help content as a vertical RecyclerView of cards read from HelpDatabase. The list mData
 * backs the adapter. Each loader (all topics, one category, interactive topics, tutorials) clears
 * it, fills it from a cursor, notifies the adapter and scrolls back to the top. Scroll events go
 * to the host activity, which must implement CustomScrollListener, and a back press away from the
 * top asks for a scroll to item 0 by local broadcast. The instance is retained across
 * configuration changes, and the header height set through a static field becomes the list's top
 * padding.
 */
package com.tornelio.aota.UI.frgment.help;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.adapter.help.ItemBravahAdapter;
import com.tornelio.aota.model.help.card.CardBannerImage;
import com.tornelio.aota.model.help.card.CardCategoryHeader;
import com.tornelio.aota.model.help.card.CardGeneric;
import com.tornelio.aota.model.help.card.CardMainHeader;
import com.tornelio.aota.model.help.card.CardWebEv;
import com.tornelio.aota.model.help.card.HeaderCategory;
import com.tornelio.aota.model.help.data.CategoryEnum;
import com.tornelio.aota.model.help.data.HelpDatabase;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class MainFragment extends BaseFragment {
    private static final String LOG_TAG = MainFragment.class.getSimpleName();

    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private HelpDatabase mHelpDatabase;
    private ArrayList<MultiItemEntity> mData;
    private CustomScrollListener mCustomScrollListener;
    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Static, so a height set once applies to every instance and to views created later; it is
     * read only in onCreateView, as top padding.
     */
    private static int mActivityHeaderHeight;

    public MainFragment() {
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Takes effect on the next onCreateView; an existing list keeps its current padding.
     */
    public void setActivityHeaderHeight(int headerHeight) {
        mActivityHeaderHeight = headerHeight;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(LOG_TAG, "onAttach");
        super.onAttach(context);
        // Stored here because onCreate runs after onAttach and uses it to open the database.
        mContext = context;

        final Resources resources = context.getResources();
        // Kept for dpToPx, which therefore needs onAttach to have run first.
        mDisplayMetrics = resources.getDisplayMetrics();

        try {
            // Hosts that don't implement the interface fail at once, with a message naming the
            // host.
            mCustomScrollListener = (CustomScrollListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + CustomScrollListener.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(LOG_TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Needs the view to exist, since it scrolls through the layout manager before emptying the
     * list.
     */
    public void clearData() {
        Log.d(LOG_TAG, "clearData");
        scrollToPosition(0);
        mData.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Keeps this instance, with mData and the database, across configuration changes, so
        // onCreate runs once while onCreateView runs again for each new view.
        setRetainInstance(true);
        mHelpDatabase = new HelpDatabase(mContext);
        mData = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_help_main, container, false);

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.main_recycler_view);
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter reads from mData; the loaders change mData and then call
        // notifyDataSetChanged.
        mAdapter = new ItemBravahAdapter(mData,mContext,Glide.with(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // The top padding leaves room for the activity header so the first card starts below it;
        // the bottom gets 8dp.
        mRecyclerView.setPadding(0, mActivityHeaderHeight, 0, (int) dpToPx(8));

        return rootView;
    }

    /**
     * Places the item at the given position with a top offset. Position 0 gets no offset; any
     * other position gets the category_header_scroll_offset dimension, so a jump to a category
     * header at, say, position 4 leaves that gap above it.
     */
    public void scrollToPosition(int position) {
        int offset = 0;

        if (position != 0) {
            offset = (int) getResources().getDimension(R.dimen.category_header_scroll_offset);
        }

        mLayoutManager.scrollToPositionWithOffset(position, offset);
    }


    /**
     * Returns true when the first fully visible item is not item 0, after stopping any fling and
     * broadcasting a request to scroll to position 0. Returns false when item 0 is already fully
     * shown.
     */
    public boolean onBackPressScrolledToTop() {
        boolean result=false;
        Log.d(LOG_TAG, "onBackPressScrolledToTop: " + mLayoutManager.findFirstCompletelyVisibleItemPosition());
       if (mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
           result=true;
            mRecyclerView.stopScroll();
            Intent intent = new Intent("event_scroll_to_position");
            intent.putExtra("position", 0);
            LocalBroadcastManager
                    .getInstance(getActivity())
                    .sendBroadcast(intent);

        }
        return result;
    }

    /**
     * Relays every scroll callback unchanged to the host captured in onAttach.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            mCustomScrollListener.onScrolled(recyclerView, dx, dy);
        }
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            mCustomScrollListener.onScrollStateChanged(recyclerView, newState);
        }
    };


    @Override
    public void onDestroyView() {
        Log.d(LOG_TAG, "onDestroyView");
        super.onDestroyView();
    }

    public int getAdapterItemCount() {
        return mAdapter.getItemCount();
    }

    /**
     * Replaces the list with one category's topics; a null cursor leaves the list untouched.
     */
    public void getTopicsByCategory(long categoryId) {
        Log.d(LOG_TAG, "getTopicsByCategory: " + categoryId);
        Cursor activeCursor = mHelpDatabase.getTopicsByCategory(categoryId);
        if (activeCursor != null) {
            mData.clear();
            while (activeCursor.moveToNext()) {
                long category_id = activeCursor.getInt(activeCursor.getColumnIndex("category_id"));
                String title = activeCursor.getString(activeCursor.getColumnIndex("title"));
                String desc = activeCursor.getString(activeCursor.getColumnIndex("description"));
                String action = activeCursor.getString(activeCursor.getColumnIndex("action"));
                String uri = activeCursor.getString(activeCursor.getColumnIndex("data"));
                Integer imageId = activeCursor.getInt(activeCursor.getColumnIndex("image_id"));
                String pkgName = activeCursor.getString(activeCursor.getColumnIndex("package_name"));

                // Rows with a package name become banner cards; the rest become generic cards with
                // title, description, action and data URI.
                if (imageId != null && pkgName != null) {
                    mData.add(new CardBannerImage(title,  desc, action, uri, imageId, pkgName));
                } else {
                    mData.add(new CardGeneric( title, desc, action, uri));
                }
            }
            activeCursor.close();

            // Only the resources category gets an extra web card, appended after its topics.
            if (categoryId == CategoryEnum.CATEGORY_RESOURCES.value) {
                mData.add(new CardWebEv());
            }

            // Adapter refresh view
            mAdapter.notifyDataSetChanged();
            scrollToPosition(0);
        }
    }

    /**
     * Builds one long list: a main header at index 0, then, for each category, a header card
     * followed by that category's topics.
     */
    public void getAllTopics() {
        Log.d(LOG_TAG, "getAllTopics");
        Cursor allCursor = mHelpDatabase.getAllCategories();
        if (allCursor != null) {
            mData.clear();
            ArrayList<HeaderCategory> headerCategories = new ArrayList<>();
            while (allCursor.moveToNext()) {
                int categoryId = allCursor.getInt(allCursor.getColumnIndex("_id"));
                String categoryLabel = allCursor.getString(allCursor.getColumnIndex("title"));
                String category_drawable_name = allCursor.getString(allCursor.getColumnIndex("drawable_name"));

                CardCategoryHeader categoryHeader = new CardCategoryHeader(categoryLabel,category_drawable_name);
                mData.add(categoryHeader);
                // The stored position is the header's index plus one because the main header is
                // inserted at 0 later, which shifts every item down by one. The first category
                // header, added at index 0, ends up at 1, which is the value recorded.
                HeaderCategory headerCategory = new HeaderCategory(categoryLabel, categoryId, mData.indexOf(categoryHeader) + 1, category_drawable_name);
               
                headerCategories.add(headerCategory);

                // Each category runs its own topic query, so the list order follows the order of
                // the category cursor.
                Cursor titlesCursor = mHelpDatabase.getTopicsByCategory(categoryId);
                if (titlesCursor != null) {
                    while (titlesCursor.moveToNext()) {
                        long category_id = titlesCursor.getInt(titlesCursor.getColumnIndex("category_id"));
                        String title = titlesCursor.getString(titlesCursor.getColumnIndex("title"));
                        String desc = titlesCursor.getString(titlesCursor.getColumnIndex("description"));
                        String action = titlesCursor.getString(titlesCursor.getColumnIndex("action"));
                        String uri = titlesCursor.getString(titlesCursor.getColumnIndex("data"));
                        Integer imageId = titlesCursor.getInt(titlesCursor.getColumnIndex("image_id"));
                        String pkgName = titlesCursor.getString(titlesCursor.getColumnIndex("package_name"));
                        if (imageId != null && pkgName != null) {
                            mData.add(new CardBannerImage(title, desc, action, uri,  imageId, pkgName));
                        } else {
                            mData.add(new CardGeneric( title, desc, action, uri));
                        }
                    }
                    titlesCursor.close();
                }
            }
            allCursor.close();

            CardMainHeader mainHeader = new CardMainHeader(headerCategories);
            // Inserted last so that the category positions recorded above are measured against the
            // list without it.
            mData.add(0, mainHeader);

            // Adapter refresh view
            mAdapter.notifyDataSetChanged();
            scrollToPosition(0);
        }
    }

    /**
     * Same pattern as the category loader, fed by the interactive-topics query and without the
     * extra web card.
     */
    public void getInteractiveTopics() {
        Log.d(LOG_TAG, "getInteractiveTopics");
        Cursor cursor = mHelpDatabase.getInteractiveTopics();
        if (cursor != null) {
            mData.clear();
            while (cursor.moveToNext()) {

                long id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String desc = cursor.getString(cursor.getColumnIndex("description"));
                String action = cursor.getString(cursor.getColumnIndex("action"));
                String uri = cursor.getString(cursor.getColumnIndex("data"));
                Integer imageId = cursor.getInt(cursor.getColumnIndex("image_id"));
                String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));
                if (imageId != null && pkgName != null) {
                    mData.add(new CardBannerImage(title,  desc, action, uri,  imageId, pkgName));
                } else {
                    mData.add(new CardGeneric( title,  desc, action, uri));
                }
            }
            cursor.close();


            // Adapter refresh view
            mAdapter.notifyDataSetChanged();
            scrollToPosition(0);
        }
    }

    /**
     * Same pattern again, fed by the tutorials query.
     */
    public void getTutorialsDemos() {
        Log.d(LOG_TAG, "getTutorialsDemos");
        Cursor cursor = mHelpDatabase.getTutorialsDemos();
        if (cursor != null) {
            mData.clear();
            while (cursor.moveToNext()) {


                long id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String desc = cursor.getString(cursor.getColumnIndex("description"));
                String action = cursor.getString(cursor.getColumnIndex("action"));
                String uri = cursor.getString(cursor.getColumnIndex("data"));
                Integer imageId = cursor.getInt(cursor.getColumnIndex("image_id"));
                String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));

                if (imageId != null && pkgName != null) {
                    mData.add(new CardBannerImage(title, desc, action, uri,  imageId, pkgName));
                } else {
                    mData.add(new CardGeneric( title, desc, action, uri));
                }
            }
            cursor.close();


            // Adapter refresh view
            mAdapter.notifyDataSetChanged();
            scrollToPosition(0);
        }
    }
    /**
     * Converts dp to pixels with the display metrics from onAttach; at a density of 2.0, 8dp gives
     * 16.0px.
     */
    public float dpToPx(int dp){
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mDisplayMetrics);
        return px;
    }
}
