/*
 * Pins a copy of the current section header over the top of a vertical RecyclerView whose adapter
 * is a BBListView.Adapter. RecyclerView calls onDraw before drawing its rows and onDrawOver after
 * them. onDraw hides the real header row while it is partly scrolled above the top, so only the
 * pinned copy shows. onDrawOver finds the header for the top rows, gets a bound and measured
 * ViewHolder from updateStickyHeaderForItem, and draws it, shifting it upward when the next
 * section's header reaches it. mStickyHeader and mHiddenHeader carry this state from one frame to
 * the next, and an optional divider line is drawn under the pinned header.
 */
package com.garrobex.widget.listview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import junit.framework.Assert;

class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "StickyHeaderItemDecor";

    private static final boolean DEBUG = false;

    /** Y position for sticky headers. */
    private static final float STICKY_POSITION_Y = 0;

    /**
     * Holder bound to the pinned header. It is reused across frames while its item id matches, and
     * returned to the recycled pool when a different header replaces it. It is not cleared when a
     * frame draws no header.
     */
    private BBListView.ViewHolder mStickyHeader = null;

    /**
     * Real header row that hideHeader made invisible and non-recyclable; restoreHiddenHeader
     * undoes both and sets this back to null.
     */
    private BBListView.ViewHolder mHiddenHeader = null;

    /**
     * hideHeader only stores a visibility of VISIBLE, so restoring sets the row back to VISIBLE.
     */
    private int mHiddenHeaderOriginalVisibility;

    /**
     * Lower bound, in pixels, for the height passed to the header layout.
     */
    private float mMaxStickyHeight;

    private boolean mDividersEnabled;

    private Paint mPaint = new Paint();

    public StickyHeaderItemDecoration(Resources res, boolean dividersEnabled) throws Resources.NotFoundException {
        mMaxStickyHeight = res.getDimensionPixelSize(R.dimen.sticky_header_max_height);
        // Stroke width is twice the divider dimension.
        mPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.divider_stroke_width) * 2);
        mPaint.setColor(res.getColor(R.color.thick_divider_color));
        mDividersEnabled = dividersEnabled;
    }

    /**
     * Asks the adapter for the header position of item, then compares that header's item id with
     * mStickyHeader. On a match it reuses the holder, laying it out again only if heightAtMost
     * differs from its current height. Otherwise it gets a holder of the header's view type from
     * the pool, or creates one, then binds it at the header position and lays it out. Matching
     * relies on the adapter returning real item ids.
     */
    private BBListView.ViewHolder updateStickyHeaderForItem(RecyclerView recyclerView, BBListView.ViewHolder item,
            int heightAtMost) {
        BBListView.ViewHolder header = null;
        BBListView.Adapter adapter = (BBListView.Adapter) recyclerView.getAdapter();
        int headerPos = adapter.getStickyHeaderPosition(item.getPosition());
        Assert.assertTrue(headerPos >= 0);
        if (headerPos < 0) {
            Log.e(TAG, "No header position for item " + item);
            return null;
        }

        long headerId = recyclerView.getAdapter().getItemId(headerPos);
        Assert.assertTrue(headerId != RecyclerView.NO_ID);
        if (headerId == RecyclerView.NO_ID) {
            Log.e(TAG, "No header ID for item " + item);
            return null;
        }

        if (mStickyHeader != null && mStickyHeader.getItemId() == headerId) {
            // Update the height if it has changed.
            if (heightAtMost != mStickyHeader.itemView.getHeight()) {
                layoutStickyHeaderView(recyclerView, mStickyHeader.itemView, heightAtMost);
            }
            header = mStickyHeader;
        } else {
            // Create the new header view and layout it.
            if (mStickyHeader != null) {
                // The old holder goes back to the pool so another row or a later header can reuse
                // it.
                recyclerView.getRecycledViewPool().putRecycledView(mStickyHeader);
                mStickyHeader = null;
            }

            header =
                    (BBListView.ViewHolder) recyclerView.getRecycledViewPool()
                            .getRecycledView(adapter.getItemViewType(headerPos));
            if (header == null) {
                header =
                        (BBListView.ViewHolder) recyclerView.getAdapter().createViewHolder(recyclerView,
                                adapter.getItemViewType(headerPos));
            }
            recyclerView.getAdapter().bindViewHolder(header, headerPos);

            layoutStickyHeaderView(recyclerView, header.itemView, heightAtMost);
            mStickyHeader = header;
        }

        return header;
    }

    /**
     * Layout the sticky header view at the start of the recycler view.
     */
    private void layoutStickyHeaderView(RecyclerView recyclerView, View headerView, int heightAtMost) {
        // Measures the header to the RecyclerView's width minus its horizontal padding. When
        // heightAtMost is zero or more, the header's height is limited; when it is negative, the
        // height is unspecified. The header is placed at y = 0, with its left edge at the left
        // padding.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        Assert.assertTrue(layoutManager.getOrientation() == LinearLayoutManager.VERTICAL);

        // Padding is added here because getChildMeasureSpec subtracts it again. For example, with
        // heightAtMost 120 and 8 px top and bottom padding, the spec is AT_MOST 136, and a
        // wrap_content child gets AT_MOST 120.
        int heightPadding = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
        int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec;
        if (heightAtMost >= 0) {
            heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(heightAtMost + heightPadding, View.MeasureSpec.AT_MOST);
        } else {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);
        }

        // Update measure specs based on item layout params.
        int childWidthMeasureSpec =
                ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                        recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(),
                        headerView.getLayoutParams().width);
        int childHeightMeasureSpec =
                ViewGroup.getChildMeasureSpec(heightMeasureSpec, heightPadding,
                        headerView.getLayoutParams().height);
        // A fixed layout height larger than the limit is capped. For example, a height of 200
        // gives EXACTLY 200, which is over 136, so the child is measured with AT_MOST 136 instead.
        if (heightAtMost >= 0
                && View.MeasureSpec.getSize(childHeightMeasureSpec) > View.MeasureSpec.getSize(heightMeasureSpec)) {
            childHeightMeasureSpec = heightMeasureSpec;
        }

        headerView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        headerView.layout(recyclerView.getPaddingLeft(), 0,
                recyclerView.getPaddingLeft() + headerView.getMeasuredWidth(),
                headerView.getMeasuredHeight());
    }

    /**
     * Scans the attached child views for the first visible adapter position and the position after
     * it, stopping once the second is found. Either holder in the result may be null.
     */
    private FirstAndNext getFirstAndNextViewHolder(RecyclerView recyclerView) {
        BBListView.ViewHolder firstViewHolder = null;
        BBListView.ViewHolder nextViewHolder = null;

        LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = mgr.findFirstVisibleItemPosition();

        View firstView = null;
        View nextView = null;
        for (int i=0; i< recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (recyclerView.getChildPosition(view) == firstPosition) {
                firstView = view;
            } else if (recyclerView.getChildPosition(view) == firstPosition + 1) {
                nextView = view;
                break;
            }
        }

        if (firstView != null) {
            firstViewHolder = (BBListView.ViewHolder) recyclerView.getChildViewHolder(firstView);
        }
        if (nextView != null) {
            nextViewHolder = (BBListView.ViewHolder) recyclerView.getChildViewHolder(nextView);
        }
        return new FirstAndNext(firstViewHolder, nextViewHolder);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
        FirstAndNext firstAndNext = getFirstAndNextViewHolder(recyclerView);
        BBListView.ViewHolder firstViewHolder = firstAndNext.mFirst;
        BBListView.ViewHolder nextViewHolder = firstAndNext.mNext;

        //////////////////////////////////////////////////////////
        // Hiding the sticky header item while it is scrolled out.
        //// 1. Find the two top items. The top item and its next neighbor.
        //// 2. Hide the top item if it is a header partly scrolled off, otherwise restore any hidden header.
        if (firstViewHolder != null) {
            // Starts out planning to restore any hidden header; this is cancelled only when the
            // current top row is the one that must stay hidden.
            boolean shouldRestoreHiddenHeader = mHiddenHeader != null;
            // Applies when the top row is a header, the row below it is a normal item, and the
            // header's top is above the pinned line, meaning it is partly scrolled off.
            if (isStickyHeader(recyclerView, firstViewHolder) && nextViewHolder != null &&
                    !isStickyHeader(recyclerView, nextViewHolder) && firstViewHolder.itemView.getY() < STICKY_POSITION_Y) {
                shouldRestoreHiddenHeader = false;

                // Skipped when this holder is already hidden, so the same holder is not restored
                // and hidden again on every frame.
                if (mHiddenHeader != firstViewHolder) {
                    restoreHiddenHeader();
                    hideHeader(firstViewHolder);
                }
            }

            // Runs when the top row no longer qualifies, for example after scrolling back until
            // the header's y is 0 or more.
            if (shouldRestoreHiddenHeader) {
                restoreHiddenHeader();
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
        FirstAndNext firstAndNext = getFirstAndNextViewHolder(recyclerView);
        BBListView.ViewHolder firstViewHolder = firstAndNext.mFirst;
        BBListView.ViewHolder nextViewHolder = firstAndNext.mNext;

        //////////////////////////////////////////////////////////
        // Getting the sticky header item into view.
        //// 1. Find the two top items. The top item and its next neighbor.
        //// 2. Calculate the header height for the top item.
        //// 3. Measure and layout the sticky header with for the height for the next header item.
        //// 4. Translate header view so that it will be displayed in the correct location.
        if (firstViewHolder != null) {
            BBListView.ViewHolder header = null;
            float headerTranslation = STICKY_POSITION_Y;
            if (isStickyHeader(recyclerView, firstViewHolder)) {
                if (nextViewHolder != null && !isStickyHeader(recyclerView, nextViewHolder) &&
                        firstViewHolder.itemView.getY() < STICKY_POSITION_Y) {
                    // The limit is the larger of mMaxStickyHeight and the visible part of the
                    // header. For example, a 100 px header at y = -30 shows 70 px; with a 56 px
                    // minimum the limit is 70, and at y = -60 it would be 56.
                    int heightAtMost =
                            (int) Math.max(mMaxStickyHeight, firstViewHolder.itemView.getHeight() -
                                    (STICKY_POSITION_Y - firstViewHolder.itemView.getY()));

                    // The item below belongs to this header's section, so its header lookup gives
                    // the header being scrolled off.
                    header = updateStickyHeaderForItem(recyclerView, nextViewHolder, heightAtMost);
                }
            } else if (firstViewHolder.getPosition() != RecyclerView.NO_POSITION) {
                BBListView.Adapter adapter = (BBListView.Adapter) recyclerView.getAdapter();
                int stickyPosition = adapter.getStickyHeaderPosition(firstViewHolder.getPosition());

                // A negative position means the top item has no section header, so nothing is
                // drawn.
                if (stickyPosition >= 0) {
                    int heightAtMost = (int) mMaxStickyHeight;
                    // The next row is the following section's header, so the pinned header must be
                    // pushed up as that row rises.
                    if (nextViewHolder != null && isStickyHeader(recyclerView, nextViewHolder)) {
                        header = updateStickyHeaderForItem(recyclerView, firstViewHolder, heightAtMost);

                        if (header != null) {
                            // Translate the sticky header view so that it appears to be pushed off screen
                            // by the next header view.
                            headerTranslation =
                                    Math.min(nextViewHolder.itemView.getY() - header.itemView.getHeight(),
                                            STICKY_POSITION_Y);
                        }
                    } else {
                        header = updateStickyHeaderForItem(recyclerView, firstViewHolder, heightAtMost);
                    }
                }
            }

            // Draw the sticky header if one is active.
            if (header != null) {
                // The canvas state is saved and restored only when the header is shifted, so other
                // drawing sees an untranslated canvas.
                if (headerTranslation != STICKY_POSITION_Y) {
                    c.save();
                    c.translate(0, headerTranslation);
                    header.itemView.draw(c);
                    drawSeparatorLine(c, header.itemView);
                    c.restore();
                } else {
                    header.itemView.draw(c);
                    drawSeparatorLine(c, header.itemView);
                }
            }
        }
    }

    /**
     * Draws a line along the bottom edge of the view, from its x to x plus its width. Under a
     * translated canvas, the line moves with the header.
     */
    private void drawSeparatorLine(Canvas canvas, View view) {
        if (mDividersEnabled) {
            int startXOffset = (int) view.getX();
            int stopXOffset = (int) view.getX() + view.getWidth();
            int yOffset = (int) view.getY() + view.getHeight();
            canvas.drawLine(startXOffset, yOffset, stopXOffset, yOffset, mPaint);
        }
    }

    /**
     * Only a VISIBLE row is hidden. Marking the holder non-recyclable stops RecyclerView from
     * reusing the invisible view for another row until restoreHiddenHeader runs.
     */
    private void hideHeader(BBListView.ViewHolder header) {
        int firstHeaderVisibility = header.itemView.getVisibility();
        if (firstHeaderVisibility == View.VISIBLE) {
            mHiddenHeader = header;
            mHiddenHeaderOriginalVisibility = firstHeaderVisibility;

            mHiddenHeader.setIsRecyclable(false);
            header.itemView.setVisibility(View.INVISIBLE);
        }
    }

    private void restoreHiddenHeader() {
        if (mHiddenHeader != null) {
            // set original visibility and reset reference to the hidden item
            if (mHiddenHeader.itemView.getVisibility() == View.INVISIBLE) {
                mHiddenHeader.itemView.setVisibility(mHiddenHeaderOriginalVisibility);
            }

            mHiddenHeader.setIsRecyclable(true);
            mHiddenHeader = null;
        }
    }

    private boolean isStickyHeader(RecyclerView recyclerView, BBListView.ViewHolder viewHolder) {
        // A row counts as a header purely by its view type, as reported by the adapter.
        return ((BBListView.Adapter) recyclerView.getAdapter()).isStickyHeaderViewType(viewHolder.getItemViewType());
    }

    /**
     *  Gets the sticky header view or null if not active.
     * @return The sticky header view.
     */
    public View getStickyHeaderView() {
        // May return the last bound header even when the latest frame drew none.
        return mStickyHeader != null ? mStickyHeader.itemView : null;
    }

    /**
     * When set to true, the sticky headers will have a closing line drawn
     * @param dividersEnabled Dividers enabled
     */
    public void setDividersEnabled(boolean dividersEnabled ) {
        // Read on each draw, so the change shows from the next frame on.
        mDividersEnabled = dividersEnabled;
    }

    /**
     * When true, the sticky headers will have a closing line drawn
     *
     * @return true when dividers are needed for the stick headers, false otherwise.
     */
    public boolean getDividersEnabled()
    {
        return mDividersEnabled;
    }

    /**
     * Holds the top visible row and the row after it; either field may be null.
     */
    private class FirstAndNext {
        public BBListView.ViewHolder mFirst;
        public BBListView.ViewHolder mNext;

        FirstAndNext(BBListView.ViewHolder first, BBListView.ViewHolder next) {
            mFirst = first;
            mNext = next;
        }
    }
}
