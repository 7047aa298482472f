package com.garrobex.widget.viewCarousel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A horizontal carousel of slides: a ViewPager filling this layout. Neighbouring slides can peek in
 * from the sides (setMargin) and overlap the current one (setOverlap). Page changes are reported to
 * every ViewCarouselListener added.
 */
public class ViewCarousel extends FrameLayout {

    /**
     * Page events of the carousel. The first three are the ViewPager's page-change callbacks;
     * state is one of ViewPager.SCROLL_STATE_*. close reports a slide closed by an overlay.
     */
    public interface ViewCarouselListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void close(int position);
    }

    private final ViewPager mViewPager;
    private final ArrayList<ViewCarouselListener> mListeners = new ArrayList<>();
    private int mOverlayOptions;

    public ViewCarousel(Context context) {
        this(context, null);
    }

    public ViewCarousel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setClipToPadding(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewCarouselListener listener : new ArrayList<>(mListeners)) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (ViewCarouselListener listener : new ArrayList<>(mListeners)) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewCarouselListener listener : new ArrayList<>(mListeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public void addViewCarouselListener(ViewCarouselListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Scrolls smoothly to the page, so the listeners see the scroll, the selection and idle. */
    public void setPage(int page) {
        mViewPager.setCurrentItem(page, true);
    }

    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    public int getPageCount() {
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Pixels by which neighbouring slides overlap the current one. */
    public void setOverlap(int px) {
        mViewPager.setPageMargin(-px);
    }

    /** Pixels left free on each side of the current slide, where its neighbours show. */
    public void setMargin(int px) {
        mViewPager.setPadding(px, mViewPager.getPaddingTop(), px, mViewPager.getPaddingBottom());
    }

    /** Overlays drawn over the slides; 0 draws none. */
    public void setOverlayOptions(int options) {
        mOverlayOptions = options;
    }
}
