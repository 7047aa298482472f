package com.garrobex.widget.uihints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * A highlight that follows a view: its area is the view's on-screen bounds grown by a margin in dp
 * on every side.
 */
@SuppressLint("ViewConstructor")
class ViewHighlightItem extends HighlightItem {

    private final View mView;
    private int mMarginDp;

    ViewHighlightItem(Context context, View view, Overlay.HighlightShape shape, DisplayMetrics dm, int marginDp) {
        super(context, null, shape, dm);
        mView = view;
        mMarginDp = marginDp;
        update();
    }

    View getView() {
        return mView;
    }

    void setItemMargin(int marginDp) {
        mMarginDp = marginDp;
        update();
    }

    @Override
    void update() {
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        int margin = (int) (mMarginDp * mDisplayMetrics.density + 0.5f);
        mPosition.set(location[0] - margin, location[1] - margin);
        mLayoutRect.set(0, 0, mView.getWidth() + 2 * margin, mView.getHeight() + 2 * margin);
        super.update();
    }
}
