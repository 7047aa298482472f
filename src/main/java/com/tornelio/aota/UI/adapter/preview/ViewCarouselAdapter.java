package com.tornelio.aota.UI.adapter.preview;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of a ViewCarousel, one per slide view. addSlides takes every child of a group, in order.
 */
public class ViewCarouselAdapter extends PagerAdapter {
    private final ArrayList<View> mViews = new ArrayList<>();

    public ViewCarouselAdapter() {
    }

    /** Each child of group becomes a page; the children are taken out of group. */
    public void addSlides(ViewGroup group) {
        while (group.getChildCount() > 0) {
            View child = group.getChildAt(0);
            group.removeViewAt(0);
            mViews.add(child);
        }
        notifyDataSetChanged();
    }

    public void clearViews() {
        mViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt after every change, so a cleared or refilled adapter shows its new views. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
