/*
 * Full-screen FrameLayout that hosts at most one callout and one overlay at a time. showCallout
 * adds the callout's HintTextView, takes focus, and registers the layout as key listener and
 * global-layout listener. A touch, a key press, detaching, or the callout view leaving VISIBLE all
 * lead to dismiss(). DismissListener then removes the view and the layout listener and clears
 * mVisibleCallout. Overlays are added, brought to front, and removed directly by
 * removeVisibleOverlay. onLayout passes the layout's vertical screen position to the visible
 * callout.
 */
package com.garrobex.widget.uihints;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class HintLayout extends FrameLayout implements View.OnKeyListener {

    private Callout mVisibleCallout = null;
    private Overlay mVisibleOverlay = null;
    private HintLayout.Layouter mLayouter = null;
    private HintLayout.DismissListener mDismissListener = new HintLayout.DismissListener();
    /**
     * Size reported by onMeasure regardless of the parent's specs. It is taken from the default
     * display in init, and Builder can override it.
     */
    private int mWidth;
    private int mHeight;

    public HintLayout(Context ctx) {
        super(ctx);
        init(ctx);
    }


    public HintLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }


    public HintLayout(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        init(ctx);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HintLayout(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        init(ctx);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the incoming specs, but the layout itself always reports
        // mWidth by mHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }


    private void init(Context ctx) {
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // The display size is read once at construction, so later rotation does not change mWidth
        // or mHeight.
        display.getSize(size);
        mWidth = size.x;
        mHeight = size.y;
        mLayouter = new Layouter();
        // Clears FrameLayout's skip-drawing flag so this view's own draw pass runs.
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] containerLocation = new int[2];
        getLocationOnScreen(containerLocation);
        if (mVisibleCallout != null) {
            // Only the y screen coordinate is passed, as the callout's offset from the top of the
            // screen.
            mVisibleCallout.setDecorOffset(containerLocation[1]);
        }
    }

    public void removeVisibleCallout() {
        if (mVisibleCallout != null) {
            // mVisibleCallout is not cleared here; DismissListener does that when the callout
            // reports dismissal.
            mVisibleCallout.dismiss();
        }
    }

    public void removeVisibleOverlay() {
        if (mVisibleOverlay != null) {
            OverlayView overlayView = mVisibleOverlay.getOverlayView();
            if (overlayView != null) {
                overlayView.dismiss();
                removeView(overlayView);
            }
            mVisibleOverlay = null;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Any touch dismisses the visible callout.
        removeVisibleCallout();
        // The touch is not consumed here; super decides whether to handle it.
        return super.onTouchEvent(event);
    }

    // The HintLayout catches key events when a callout is showing so that it can be dismissed.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        removeVisibleCallout();
        // Give up the focus taken while the callout was showing.
        clearFocus();
        // We still want other views to see the key event.
        return false;
    }


    public void showCallout(Callout callout) {
        // Any current callout is dismissed first, so at most one is ever shown.
        removeVisibleCallout();
        if (callout == null) {
            // If the callout is null, just make sure they're all removed.
            removeVisibleCallout();
        } else {
            // Callouts without text are not allowed since at least the Text is needed to display in the callout.
            if (callout.getText() == null || callout.getText().length() == 0) {
                // Thrown before any state changes, so the previous callout stays dismissed and
                // nothing is added.
                throw new IllegalStateException("Callout text cannot be null or empty string.");
            }
            mVisibleCallout = callout;
            HintTextView hintTextView = callout.getCalloutView(getContext());
            hintTextView.addOnCalloutDismissListener(mDismissListener);
            addView(hintTextView);

            hintTextView.show();
            // Watches later layout passes so a callout view that stops being VISIBLE gets
            // dismissed.
            getViewTreeObserver().addOnGlobalLayoutListener(mLayouter);
            if (!hasFocus()) {
                setFocusable(true);
                requestFocus();
            }
            // Together with the focus request, routes key presses here so the first key dismisses
            // the callout.
            setOnKeyListener(this);
        }

    }


    public void showOverlay(Overlay overlay) {
        removeVisibleOverlay();
        if (overlay == null) {
            mVisibleOverlay = null;
        } else {
            // Overlays without text or titles are not allowed.
            if (overlay.getText() == null || overlay.getText().length() == 0) {
                throw new IllegalStateException("Overlay text cannot be null or empty string.");
            }

            if (overlay.getTitle() == null || overlay.getTitle().length() == 0) {
                throw new IllegalStateException("Overlay title cannot be null or empty string.");
            }
            mVisibleOverlay = overlay;
            OverlayView overlayView = overlay.getOverlayView();
            addView(overlayView);
            // Draws the overlay above the other children, including a visible callout.
            overlayView.bringToFront();
            overlayView.show();
        }
    }

    public Callout getVisibleCallout() {
        return mVisibleCallout;
    }


    public Overlay getVisibleOverlay() {
        return mVisibleOverlay;
    }


    public boolean hasVisibleCallout() {
        return mVisibleCallout != null;
    }


    public boolean hasVisibleOverlay() {
        return mVisibleOverlay != null;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVisibleCallout != null) {
            // Registers the layout listener again on attach while a callout is still set.
            getViewTreeObserver().addOnGlobalLayoutListener(mLayouter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching dismisses both hints, so none survives being removed from the window.
        removeVisibleCallout();
        removeVisibleOverlay();
        super.onDetachedFromWindow();
    }


    /**
     * Creates the layout immediately. withWidth and withHeight replace the display size read in
     * init.
     */
    public static class Builder {

        private final HintLayout mLayout;

        public Builder(Context ctx) {
            mLayout = new HintLayout(ctx);

        }

        public HintLayout.Builder withWidth(int width) {
            mLayout.mWidth = width;
            return this;
        }

        public HintLayout.Builder withHeight(int height) {
            mLayout.mHeight = height;
            return this;
        }

        public HintLayout build() {
            return mLayout;
        }
    }


    private class DismissListener implements OnCalloutDismissListener {

        @Override
        public void onCalloutDismiss() {
            // Looks up the callout view through mVisibleCallout, so it must run before that field
            // is cleared. It then unregisters the layout listener, removes the view, and detaches
            // itself.
            HintTextView hintTextView = mVisibleCallout.getCalloutView(getContext());
            getViewTreeObserver().removeOnGlobalLayoutListener(mLayouter);
            mVisibleCallout = null;
            removeView(hintTextView);
            hintTextView.removeOnCalloutDismissListener(mDismissListener);
        }

    }


    private class Layouter implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (mVisibleCallout != null) {
                HintTextView hintTextView = mVisibleCallout.getCalloutView(getContext());
                // After any layout pass, a callout view that is no longer VISIBLE is treated as
                // closed: the listener unregisters itself and the callout is dismissed.
                if (hintTextView.getVisibility() != VISIBLE) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    removeVisibleCallout();
                }
            }
        }

    }
}
