/*
 * Extends RecyclerView to pass its touch, focus and child-added events to a single listener, and
 * answers whether the list is scrolled to its top or bottom. Interception asks the base class
 * first and the listener only if the base declines. For touch events the listener goes first
 * unless the source is a touchpad. After any child is added through the overloads here, whether by
 * addView or addViewInLayout, the listener is told once the base class has added it. The listener
 * comes from the three-argument constructor or the setter. Only the focus callback checks it for
 * null, so one must be set before touches or child additions happen.
 */
package com.garrobex.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Simple class layered on top of the base RecyclerView class that forwards touch, focus and child events to a listener
 */
@SuppressLint("Instantiatable")
class BBRecyclerView extends RecyclerView {
    private static final String TAG = "BBRecyclerView";
    private static final boolean DEBUG_EVENTS = false;

    private BBRecyclerViewListener mListener;

    public interface BBRecyclerViewListener {
        public boolean onInterceptTouchEvent(MotionEvent ev);
        public boolean onTouchEvent(MotionEvent ev);
        void onRequestChildFocus(View child, View focused);
        public void onChildAdded();
    }

    public BBRecyclerView(Context context) {
        super(context);
    }

    public BBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBRecyclerView(Context context, BBRecyclerViewListener listener) {
        super(context);
        mListener = listener;
    }

    public void setBBRecyclerViewListener(BBRecyclerViewListener listener) {
        mListener = listener;
    }

    /**
     * Because of the short-circuit, the listener is not asked when the base class already
     * intercepts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) || mListener.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only events whose source is exactly SOURCE_TOUCHPAD skip the listener. For every other
        // source, the base scrolling handling runs only if the listener did not consume the event.
        if (ev.getSource() != InputDevice.SOURCE_TOUCHPAD) {
            //Let the listener consume the event first
            return (mListener.onTouchEvent(ev)) ? true : super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The base focus handling runs first, so the listener sees the child after the list has
     * reacted to the new focus.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if(null != mListener) {
            mListener.onRequestChildFocus(child, focused);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        mListener.onChildAdded();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        mListener.onChildAdded();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        mListener.onChildAdded();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        mListener.onChildAdded();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        mListener.onChildAdded();
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        boolean ret = super.addViewInLayout(child, index, params, preventRequestLayout);
        mListener.onChildAdded();
        return ret;
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        boolean ret = super.addViewInLayout(child, index, params);
        mListener.onChildAdded();
        return ret;
    }

    /**
     * @return true if this view is scrolled all the way to the top
     */
    boolean isScrolledToTop() {
        // An offset of 0 means no content is scrolled above the visible area.
        return computeVerticalScrollOffset() == 0;
    }

    /**
     * @return true if this view is scrolled all the way to the bottom
     */
    boolean isScrolledToBottom() {
        // True when the visible window reaches the end of the content. For example, an offset of
        // 300 plus an extent of 500 is at least a range of 800.
        return computeVerticalScrollOffset() + computeVerticalScrollExtent() >= computeVerticalScrollRange();
    }
}
