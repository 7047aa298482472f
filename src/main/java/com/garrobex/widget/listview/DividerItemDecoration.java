/*
 * Draws a horizontal line along the bottom edge of each child of a RecyclerView, over the items.
 * Children whose holder is not recyclable are skipped, so lines run between consecutive recyclable
 * children. Between two non-header items a thin line is drawn, inset by the margin on its start
 * side. Under a header a double-width line in the thick colour is drawn. Above a header and under
 * the last item, a full-width thin line is drawn. One Paint is shared by all lines and is switched
 * back to the thin settings after each thick line.
 */
package com.garrobex.widget.listview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerItemDecoration";
    private static final boolean DEBUG = false;

    private float mStrokeWidth;
    private int mMarginInPixels;
    private Paint mPaint = new Paint();
    private int mThinDividerColour;
    private int mThickDividerColour;

    /**
     * The stroke width and both colours come from resources, so a missing resource throws here
     * rather than during drawing.
     */
    public DividerItemDecoration(Resources res, int marginInPixels) throws Resources.NotFoundException{
        mStrokeWidth = res.getDimensionPixelSize(R.dimen.divider_stroke_width);
        mPaint.setStrokeWidth(mStrokeWidth);
        mThinDividerColour = res.getColor(R.color.divider_color);
        mThickDividerColour = res.getColor(R.color.thick_divider_color);
        mPaint.setColor(mThinDividerColour);

        mMarginInPixels = marginInPixels;
    }

    public int getMarginInPixels(){
        return mMarginInPixels;
    }

    /**
     * A mutable cursor that findNextChild fills in, so the drawing pass can walk the children with
     * only two of these objects.
     */
    private class ItemRef {
        BBListView.ViewHolder mHolder;
        int mIndex;

        public ItemRef(BBListView.ViewHolder holder, int index) {
            mHolder = holder;
            mIndex = index;
        }
    }

    /**
     * Scans the children from startingFrom and reports the first whose holder is recyclable. Every
     * holder is cast to BBListView.ViewHolder, so this decoration only fits lists that use that
     * holder type.
     */
    private boolean findNextChild(RecyclerView recyclerView, int startingFrom, ItemRef item) {
        for (int i = startingFrom; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            BBListView.ViewHolder holder = (BBListView.ViewHolder) recyclerView.getChildViewHolder(child);
            if (!holder.isRecyclable()) {
                continue;
            }
            else {
                item.mHolder = holder;
                item.mIndex = i;
                return true;
            }
        }
        // No further child: clear the holder so callers see there is no next item
        item.mHolder = null;
        return false;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
        ItemRef item = new ItemRef(null, 0);
        ItemRef nextItem = new ItemRef(null, 0);

        // With no recyclable children there is nothing to draw under.
        if (!findNextChild(recyclerView, 0, item)) {
            return;
        }

        boolean continueColecting;
        do {
            // Looks one step ahead first, because the style of this item's line depends on the
            // next item.
            continueColecting = findNextChild(recyclerView, item.mIndex+1, nextItem);

            View view = item.mHolder.itemView;
            int fromX = (int)view.getX();
            int y = (int)view.getY() + view.getHeight();
            int toX = (int)view.getX() + view.getWidth();

            boolean restoreStroke = false;
            // The inset thin divider is drawn only between two non-header items. For example, an
            // item followed by a header, or the last item, where the next holder is null, gets a
            // full-width thin line, and a header gets the thick line.
            boolean drawDivider = !isHeader(recyclerView, item.mHolder) && (nextItem.mHolder != null && !isHeader(recyclerView, nextItem.mHolder));
            if (drawDivider) {
                // In right-to-left layouts the start side is on the right, so the margin is taken
                // off the right end instead of the left.
                if (recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
                    toX -= mMarginInPixels;
                }
                else {
                    fromX += mMarginInPixels;
                }
            }
            else {
                if(isHeader(recyclerView, item.mHolder)) {
                    mPaint.setStrokeWidth(mStrokeWidth * 2);
                    mPaint.setColor(mThickDividerColour);
                    restoreStroke = true;
                }
            }

            c.drawLine(
                    fromX,
                    y,
                    toX,
                    y,
                    mPaint);

            // The shared Paint is reset so the next line starts from the thin defaults.
            if (restoreStroke) {
                mPaint.setStrokeWidth(mStrokeWidth);
                mPaint.setColor(mThinDividerColour);
            }

            // Moves the cursor to the item just found. When no next item was found the loop stops,
            // after the last item's line has been drawn.
            item.mHolder = nextItem.mHolder;
            item.mIndex = nextItem.mIndex;
        }
        while(continueColecting);
    }

    /**
     * The list's adapter must be a BBListView.Adapter, which decides from the holder's view type
     * whether it is a header.
     */
    private boolean isHeader(RecyclerView recyclerView, BBListView.ViewHolder viewHolder) {
        BBListView.Adapter adapter = (BBListView.Adapter)recyclerView.getAdapter();
        return adapter.isHeaderViewType(viewHolder.getItemViewType());

    }
}
