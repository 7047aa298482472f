package com.garrobex.widget.alertview;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll-animates a {@link AlertView}. Uses a {@code AbsListView.OnScrollListener} under the hood.
 */
public class AlertListScrollAnimator implements android.widget.AbsListView.OnScrollListener {
    public enum ScrollCalculationType {
        /** Computes the current scroll Y position: top row: 0, 2nd row: height of the first row, ... */
        SIMPLE,
        /** Get the height in pixels of each view (row) in view hierarchy, and return the sum of the views above. */
        HEAVY;
    };

    private static final String TAG = AlertListScrollAnimator.class.getSimpleName();

    private final AlertView m_alertView;

    private final ScrollCalculationType m_calculationType;
    private int m_lastScrollValue;
    private int m_currentScrollState;

    /**
     * Constructs a {@code AlertListScrollAnimator} linking the given {@code alert}
     * to this class. You must attach to a list manually by calling
     * {@link android.widget.ListView#setOnScrollListener(AbsListView.OnScrollListener)}.
     * @param alert
     *  The {@code AlertView} to scroll animate.
     * @param calculationType
     *  The method used for calculating the position that the {@code alert} should be
     *  scrolled by. Either SIMPLE or HEAVY.
     */
    public AlertListScrollAnimator(AlertView alert, ScrollCalculationType calculationType) {
        if (alert == null) {
            throw new IllegalArgumentException("AlertView cannot be null");
        }
        if (calculationType == null) {
            throw new IllegalArgumentException("ScrollCalculationType cannot be null");
        }
        m_alertView = alert;
        m_calculationType = calculationType;
        m_currentScrollState = SCROLL_STATE_IDLE;
    }

    /**
     * Constructs a {@code AlertListScrollAnimator} and attaches it to the given list view.
     * @param alert
     *  The {@code AlertView} to scroll animate.
     * @param calculationType
     *  The method used for calculating the position that the {@code alert} should be
     *  scrolled by. Either SIMPLE or HEAVY.
     * @param listView
     *  {@code ListView} to attach the scroll animator to.
     */
    public AlertListScrollAnimator(AlertView alert, ScrollCalculationType calculationType, AbsListView listView) {
        this(alert, calculationType);
        if (listView == null) {
            throw new IllegalArgumentException("ListView cannot be null");
        }
        // Replaces any scroll listener already set on the list.
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (m_alertView.shouldPlayScrollAnimations()) {
            // Snaps only when a touch drag goes straight to idle. A fling passes through
            // SCROLL_STATE_FLING, so no snap follows it. The state is tracked only while scroll
            // animations are enabled.
            if (scrollState == SCROLL_STATE_IDLE && m_currentScrollState == SCROLL_STATE_TOUCH_SCROLL) {
                m_alertView.scrollSnapToNearest();
            }

            m_currentScrollState = scrollState;
        }
    }

    /**
     * Simple calculation of scroll Y position.
     * @param view
     *  The view being scrolled.
     * @return
     *  The "simple" Y scroll value.
     */
    private int getScrollYSimple(AbsListView view, View firstChild) {
        int scrollY = 0;

        // Assumes every row is as tall as the second child. Example: rows 100 px high, first
        // visible position 3 and the second child's top at 40 give -40 + 300 = 260. With fewer
        // than two children the result is 0.
        View secondChild = view.getChildAt(1);

        if (secondChild != null) {
            int childHeight = secondChild.getHeight();
            int firstVisPos = view.getFirstVisiblePosition();
            int top = secondChild.getTop();
            int firstVisPosHeight = firstVisPos * childHeight;
            scrollY = -top + firstVisPosHeight;
        }

        return scrollY;
    }

    /**
     * A more strict calculation of scroll Y position.  Look through each visible view, and add
     * the heights of each view.
     * WARNING: this code can be potentially heavy, as we're going through each view, asking for it's
     * height.  This is non-trivial.
     * @param view
     *  The view being scrolled.
     * @param offset
     *  The offset state during the scroll.
     * @return
     *  A strict, but more accurate calculation of the scrolled Y offset.
     * @see AlertListScrollAnimator#getScrollYSimple(AbsListView, View)
     */
    private int getScrollYHeavy(AbsListView view, int offset) {
        int scrollY = 0;

        // Sum each view above this one's height
        for (int viewOffset = 0; viewOffset < offset && viewOffset < view.getChildCount(); viewOffset++) {
            // Sums the heights of the first offset children currently attached to the list.
            View child = view.getChildAt(viewOffset);
            int childHeight = child.getHeight();
            scrollY += childHeight;
        }

        return scrollY;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (m_alertView.shouldPlayScrollAnimations()) {
            int scrollY = 0;
            View firstChild = view.getChildAt(0);
            // With no children nothing is applied, and the last value is kept for the next call.
            if (firstChild != null) {
                if (m_calculationType == ScrollCalculationType.SIMPLE) {
                    scrollY = getScrollYSimple(view, firstChild);
                } else if (m_calculationType == ScrollCalculationType.HEAVY) {
                    scrollY = getScrollYHeavy(view, firstVisibleItem);
                } else {
                    // Reached only if a calculation type is added without a branch here.
                    throw new UnsupportedOperationException("ScrollCalculation." + m_calculationType.name() + " is not supported");
                }

                // Example with a 150 px alert: moving from 100 to 130 gives a delta of 30, which
                // is ignored. Moving on to 200 gives a delta of 70 and addScroll(-70), and any
                // move back up is always applied. The last value is saved either way, so an
                // ignored delta is never applied later.
                int delta = scrollY - m_lastScrollValue;
                // Only animate past the alert's height or when scrolling back towards the top
                if (delta < 0 || scrollY > m_alertView.getHeight()) {
                    m_alertView.addScroll(-delta);
                }
                // Save it for next time
                m_lastScrollValue = scrollY;
            }
        }
    }
}
