package com.garrobex.widget.uihints;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The actual view that is shown over the view of an activity.
 *
 * It has the ability to draw a transparent color over the existing view as
 * well as some highlight items over specific anchor views. The highlighted
 * areas can be tapped to dismiss the View.
 *
 */
class OverlayView extends RelativeLayout
        implements View.OnClickListener, View.OnKeyListener, View.OnHoverListener {

    private static final String LOG_TAG = "uihints.Overlay";
    /**
     * Opaque black. The visible dimming comes from the alpha that setOpacity applies to this
     * paint.
     */
    private static final int BACKGROUND_COLOR = Color.BLACK;
    /**
     * This gap, in dp, is added to half the focused highlight's height to space the callout from
     * its anchor.
     */
    private static final int DEFAULT_CALLOUT_OFFSET_DP = 7;
    /**
     * The starting margin, in dp, for view highlights. It is stored in mViewHighlightMargin and
     * can be changed later.
     */
    private static final int DEFAULT_ITEM_MARGIN_DP = 10;

    /**
     * Every highlight, both view-based and rect-based, gets this shape.
     */
    private static final Overlay.HighlightShape DEFAULT_HIGHLIGHT_SHAPE = Overlay.HighlightShape.CIRCLE;

    /**
     * The view that shows callout
     */
    HintTextView mCalloutView = null;

    /**
     * Title of the callout
     */
    CharSequence mTitle;

    /**
     * Actual message on the overlay
     */
    CharSequence mText;

    /**
     * Index of highlight that callout points to
     */
    int mFocusedHighlightIndex = -1;

    /**
     * Point which the callout should point to, relative to this view,
     * even if the screen shifts due to callout appearance.
     */
    Point mCurrentAnchorPoint = null;

    /**
     * List of highlights that should appear on screen
     */
    ArrayList<HighlightItem> mHLItems = null;

    /**
     * OK button at layout bottom that dismisses the layout
     */
    private Button mOkButton = null;

    /**
     * An interface for the listeners to be notified about the Overlay's dismissal
     */
    interface IDismissCallback {
        void dismissCallback(OnOverlayDismissListener.Reason reason);
    }

    /**
     * The {@link IDismissCallback} the underlying view will use to notify the {@link Overlay}
     * when it has been dismissed.
     */
    private IDismissCallback mCallback = null;

    /**
     * Flag to indicate if layout already happened
     */
    private boolean mLaidOut = false;

    /**
     * Utility bitmap and Paint to draw the overlay
     */
    Bitmap maskBitmap = null;
    /**
     * It uses CLEAR mode and wipes the mask bitmap at the start of each draw.
     */
    Paint maskPaint = null;
    /**
     * The dimming fill. Its alpha is set only through setOpacity.
     */
    Paint mBackgroundPaint;

    /**
     * Tracking view coordinates on screen
     * Not to be confused with local view coordinates
     */
    private int[] mScreenLocation;

    // ViewHightlight margin in dp
    int mViewHighlightMargin = DEFAULT_ITEM_MARGIN_DP;

    public OverlayView(Context context) {
        super(context);

        // Set up callout
        ArrayList<OnCalloutDismissListener> listeners = new ArrayList<>();
        mCalloutView = new HintTextView(context, listeners);
        // The callout must not dismiss itself on tap. Only the overlay's own paths tear it down,
        // so listeners are always notified.
        mCalloutView.setTapToDismiss(false);


        // Instantiate everything else
        mHLItems = new ArrayList<>();
        // Holds x and y. It is filled by getLocationOnScreen in onLayout and read when converting
        // screen coordinates.
        mScreenLocation = new int[2];

        // Set up dismissal button
        mOkButton = new Button(context);
        mOkButton.setText(getResources().getText(android.R.string.ok));
        mOkButton.setAlpha(1f);

        // Set up layout parameters of the button
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);     // bottom of the parent
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);     // end of parent
        // The right and bottom margins of the button come from dimension resources.
        int rightMargin = (int) getResources().getDimension(R.dimen.overlay_button_right_margin);
        int bottomMargin = (int) getResources().getDimension(R.dimen.overlay_button_bottom_margin);
        lp.setMargins(0, 0, rightMargin, bottomMargin);
        mOkButton.setLayoutParams(lp);
        // The click and key listeners are both this view, so either one dismisses with
        // Reason.DISMISS_BUTTON.
        mOkButton.setOnClickListener(this);
        mOkButton.setOnKeyListener(this);

        // Color/Opacity for overlay
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // In CLEAR mode the colour has no effect. drawPaint simply sets every pixel of the mask to
        // transparent.
        maskPaint.setColor(0xC0FFFFFF);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(BACKGROUND_COLOR);

        // A RelativeLayout skips its own drawing by default. Without this call the draw() override
        // would never paint the mask.
        setWillNotDraw(false);
        // This lets onHover swallow hover events that fall outside the OK button.
        setOnHoverListener(this);
    }

    void printWarning(String message) {
        Log.w(LOG_TAG, message);
    }

    void setDismissCallback(IDismissCallback callback) {
        mCallback = callback;
    }

    /**
     * Layout the items on the view. The overlay view covers the entire
     * layout of the screen, standing over other views/controls.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Work runs only when the bounds actually change, so a plain relayout does not restart the
        // reveal or reposition the callout.
        if (changed) {
            // Update all highlight items
            for (HighlightItem hl : mHLItems) {
                // Highlights are updated before the screen location and callout position are
                // recomputed from them.
                hl.update();
            }

            // Get our current position
            getLocationOnScreen(mScreenLocation);
            if (mCalloutView != null) {
                // The vertical screen offset is handed to the callout, for example the height
                // above this view.
                mCalloutView.setDecorOffset(mScreenLocation[1]);
            }
            updateCalloutPosition();
            // The reveal runs only on the first layout that changes size, when cx, cy and the view
            // size are known.
            if (!mLaidOut) {
                runRevealAnimation();
                mLaidOut = true;
            }
        }
    }

    /**
     * Re-position the callout view so it is always next to a
     * view highlight, even if the screen has been scrolled/swiped
     * due to callout appearance.
     */
    protected void updateCalloutPosition() {
        // This does nothing before show() creates the anchor point, after tearDown() clears it, or
        // when no valid highlight is focused.
        if (mCurrentAnchorPoint != null && mFocusedHighlightIndex > -1 &&
                mFocusedHighlightIndex < mHLItems.size()) {
            HighlightItem item = mHLItems.get(mFocusedHighlightIndex);
            Point p = item.getPosition();
            Rect r = item.getLayoutRect();
            // This converts to local coordinates. For example, a position of (300, 500), a screen
            // origin of (0, 80) and a rect centre of (40, 40) give an anchor of (340, 460).
            mCurrentAnchorPoint.set(p.x - mScreenLocation[0] + r.centerX(),
                    p.y - mScreenLocation[1] + r.centerY());

            mCalloutView.setPoint(mCurrentAnchorPoint.x, mCurrentAnchorPoint.y);

            // Offset the callout by half the highlight height plus a fixed gap
            float scale = getResources().getDisplayMetrics().scaledDensity;
            // This converts dp to px with rounding. At a scale of 2.0, 7 dp becomes 14.5, which
            // truncates to 14 px. A 100 px tall highlight then gives an offset of 50 + 14 = 64.
            int pxCalloutOffset = (int) (DEFAULT_CALLOUT_OFFSET_DP * scale + 0.5f);
            int highlightHeight = item.getLayoutRect().height();
            mCalloutView.setOffset(highlightHeight / 2 + pxCalloutOffset);
        }
    }

    /**
     * Handler to catch parent's size changes. It recreates the
     * overlay bitmap if that is the case.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The old bitmap is recycled before a new one replaces it, so only one mask per size is
        // held.
        if (w != oldW || h != oldH) {
            // Recreate the mask and the canvas
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            // The mask starts fully transparent, and draw() fills it again on every frame.
            maskBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets the opacity of the overlay over the screen.
     * @param opacity - value between 0f and 1f, capped to the range 0.4f to 0.8f
     */
    public void setOpacity(float opacity) {
        // Ensure opacity is within bounds
        final float oMax = 0.8f, oMin = 0.4f;
        // The value is clamped to the range 0.4 to 0.8. For example, 0.68 gives an alpha of
        // (int)(255 * 0.68) = 173, and any input of 0.8 or more gives 204.
        float newOpacity = Math.max(Math.min(opacity, oMax), oMin);
        int newAlpha = (int) (255f * newOpacity);
        mBackgroundPaint.setAlpha(newAlpha);
    }

    /**
     * Sets the text for the dismissal button
     * @param text - the CharSquence to use as the button's text
     */
    public void setButtonText(CharSequence text) {
        if (mOkButton != null) {
            CharSequence seq = text;

            // A null text restores the platform "OK" string instead of leaving the button blank.
            if (seq == null) {
                seq = getResources().getText(android.R.string.ok);
            }

            mOkButton.setText(seq);
        }
    }

    CharSequence getButtonText() {
        return mOkButton.getText();
    }

    /**
     * Sets the margin of the view highlight items.
     * @param marginDp - the view highlight margin, in dps
     */
    public void setViewHighlightMargin(int marginDp) {
        // The stored value applies to view highlights created later. The loop below updates the
        // ones that already exist.
        this.mViewHighlightMargin = marginDp;

        for (HighlightItem item: mHLItems) {
            // Rect-based highlights have no margin and are left unchanged.
            if (item instanceof ViewHighlightItem) {
                ((ViewHighlightItem) item).setItemMargin(marginDp);
            }
        }
    }

    /**
     * Adds a highlight item around a specific view.
     *
     * @param highlightView  - the view to be higlighted
     * @param isFocused - true to focus the callout to this highlight item,
     *                    false otherwise. If more than one view is marked
     *                    as focused, the last one replaces the previous one.
     */
    public void addViewHighlight(View highlightView, boolean isFocused) {
        if (highlightView != null) {
            // Reject a view that is already highlighted
            for (HighlightItem item: mHLItems) {
                if (item instanceof ViewHighlightItem) {
                    ViewHighlightItem viewItem = (ViewHighlightItem) item;
                    // Views are compared by reference. Two distinct views with equal content are
                    // both accepted.
                    if (highlightView == viewItem.getView()) {
                        throw new IllegalArgumentException("Multiple calls to " +
                                "Overlay::addViewHighlight() with the same View");
                    }
                }
            }
            // Now create the highlight
            HighlightItem hl = new ViewHighlightItem(getContext(), highlightView,
                    DEFAULT_HIGHLIGHT_SHAPE,
                    getResources().getDisplayMetrics(),
                    mViewHighlightMargin);
            mHLItems.add(hl);
            // Highlights become children so they take part in layout. They are painted only into
            // the mask, because draw() draws just the callout and the button directly.
            addView(hl);

            if (isFocused) {
                // If a highlight is already focused, it is replaced and a warning is logged. The
                // last focused call wins.
                if (mFocusedHighlightIndex != -1) {
                    printWarning("New anchor highlight created through " +
                            "Overlay::addViewHighlight(), replacing old anchor");
                }
                // This is the index of the item just appended, so it stays valid as long as items
                // are only appended.
                mFocusedHighlightIndex = mHLItems.size() - 1;
            }
        } else {
            throw new IllegalArgumentException("Invalid View (null) passed to " +
                    "Overlay::addViewHighlight()");
        }
    }

    /**
     * Creates a highlight not relative to any particular view.
     * @param highlightRect - rect that don't follow a view
     * @param isFocused - the callout will relate to this rect
     */
    public void addCustomHighlight(Rect highlightRect, boolean isFocused) {
        // Rect highlights are not checked for duplicates and take no margin.
        if (highlightRect != null) {
            HighlightItem hl = new HighlightItem(getContext(), highlightRect,
                    DEFAULT_HIGHLIGHT_SHAPE, getResources().getDisplayMetrics());
            mHLItems.add(hl);
            addView(hl);

            if (isFocused) {
                if (mFocusedHighlightIndex != -1) {
                    printWarning("New anchor highlight created through " +
                            "Overlay::addCustomHighlight(), replacing old anchor");
                }
                mFocusedHighlightIndex = mHLItems.size() - 1;
            }
        } else {

            throw new IllegalArgumentException("Invalid View (null) passed to " +
                    "Overlay::addCustomHighlight()");
        }
    }

    /**
     * Set the title for the callout
     * @param title - title CharSequence
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        // The callout is updated immediately, even before it is attached in show().
        mCalloutView.setTitle(mTitle);
    }

    /**
     * Get the title for the callout
     * @return - title of the callout
     */
    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * Set the body text for the callout
     * @param text - message for callout
     */
    public void setText(CharSequence text) {
        mText = text;
        mCalloutView.setText(mText);
    }

    /**
     * Get the text for the callout
     * @return - message for callout
     */
    public CharSequence getText() {
        return mText;
    }

    /**
     * Shows the overlay on the screen
     */
    public void show() {
        setVisibility(VISIBLE);
        // A non-null anchor point is what allows updateCalloutPosition to run.
        mCurrentAnchorPoint = new Point();

        // Get our parent and attach callouts to parent
        ViewParent p = getParent();
        // The callout and the OK button are attached only when the parent is a HintLayout. Any
        // other parent leaves them detached.
        if (p != null && p instanceof HintLayout) {
            // Create the callout view
            if (mCalloutView.getParent() == null) {
                addView(mCalloutView);
                mCalloutView.setAlpha(1f);
            }

            // Create the 'Ok' button
            if (mOkButton.getParent() == null) {
                addView(mOkButton);
                mOkButton.setAlpha(1f);
                // The button is raised above the highlight children that were added earlier.
                mOkButton.bringToFront();
            }

            // And make sure that we have focus to process key events
            if (!mOkButton.hasFocus()) {
                // The button needs focus so that onKey receives Enter and Escape.
                mOkButton.requestFocus();
                mOkButton.requestFocusFromTouch();
            }
        }
    }

    private void runRevealAnimation() {
        //Determine initial mask position and final radius
        int cx;
        int cy;
        // A focused index of -1 or one out of range falls back to a reveal centred on the view.
        if (mHLItems.size() > 0 && mFocusedHighlightIndex > -1 &&
                mFocusedHighlightIndex < mHLItems.size()) {
            HighlightItem revealHighlight = mHLItems.get(mFocusedHighlightIndex);
            // This uses the same screen-to-local conversion as updateCalloutPosition, so the
            // reveal starts at the callout's anchor.
            cx = revealHighlight.getPosition().x + revealHighlight.getLayoutRect().centerX() -
                    mScreenLocation[0];
            cy = revealHighlight.getPosition().y + revealHighlight.getLayoutRect().centerY() -
                    mScreenLocation[1];
        } else {
            // If no focused highlight, center the circle and hide the callout arrow
            cx = getMeasuredWidth() / 2;
            cy = getMeasuredHeight() / 2;
            // With no focused highlight there is nothing to point at, so the arrow is hidden.
            mCalloutView.setArrowVisible(false);
        }

        // The radius reaches the farthest corner from the start point, so the reveal finishes
        // covering the whole screen.
        int radius = calculateRadius(cx, cy);

        // Create and run the circular reveal
        Animator revealAnim = ViewAnimationUtils.createCircularReveal(this, cx, cy, 0, radius);
        revealAnim.setDuration(this.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        revealAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The callout appears only after the reveal has finished, and its position is then
                // refreshed against the final layout.
                mCalloutView.show(getResources().getInteger(android.R.integer.config_shortAnimTime));
                updateCalloutPosition();
                mCalloutView.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });

        // Start animations
        for (HighlightItem highlightItem: mHLItems) {
            // Highlight animations, each 300 ms, start together with the reveal. Their progress
            // drives the scale applied in draw().
            highlightItem.startAnimation(300);
        }

        revealAnim.start();
    }

    /**
     * Gets the distance to the farthest corner from the animation's start position
     * @return int radius of the reveal animation
     */
    private int calculateRadius(int cx, int cy) {

        // These are display dimensions, not this view's size.
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int screenH = getResources().getDisplayMetrics().heightPixels;

        // Get distance from the start position to each corner
        double distTopLeft = Math.pow(cx, 2d) + Math.pow(cy, 2d);
        // For example, a start point of (100, 200) on a 1080 x 1920 display puts the farthest
        // corner at the bottom right: 980 squared plus 1720 squared is 3918800.
        double distTopRight = Math.pow(screenW - cx, 2d) + Math.pow(cy, 2d);
        double distBottomLeft = Math.pow(cx, 2d) + Math.pow(screenH - cy, 2d);
        double distBottomRight = Math.pow(screenW - cx, 2d) + Math.pow(screenH - cy, 2d);

        // Grab the greatest distance value and sqrt it for the maximum radius
        double maxRadius2 = Math.max(Math.max(distTopLeft, distTopRight),
                Math.max(distBottomLeft, distBottomRight));
        // Continuing the example, the square root of 3918800 is about 1979.6, which rounds to a
        // radius of 1980.
        return (int) Math.round(Math.sqrt(maxRadius2));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // After tearDown recycles the mask, only the callout and the button are drawn.
        if (maskBitmap != null) {
            // A fresh Canvas wraps the same bitmap on every frame, so the drawing below always
            // starts from an identity transform.
            Canvas maskCanvas = new Canvas(maskBitmap);

            // The order matters. The mask is cleared first and then filled with the dim colour.
            // Skipping the clear would stack the alpha frame after frame.
            maskCanvas.drawPaint(maskPaint);
            maskCanvas.drawPaint(mBackgroundPaint);

            // Translate canvas if needed
            maskCanvas.translate(-mScreenLocation[0], -mScreenLocation[1]);

            // Clear regions that are highlighted by a HighlightItem
            if (mHLItems.size() > 0) {
                for (HighlightItem hlItem : mHLItems) {
                    // Each highlight's translate and scale is undone before the next one, so the
                    // transforms do not accumulate.
                    int state = maskCanvas.save();

                    //Set pivot for scaling animation
                    maskCanvas.translate(hlItem.getX(), hlItem.getY());
                    // The highlight is scaled around its own centre by the animation progress, so
                    // it grows outward from the middle.
                    maskCanvas.scale(hlItem.getAnimationProgress(), hlItem.getAnimationProgress(), hlItem.getLayoutRect().centerX(), hlItem.getLayoutRect().centerY());

                    hlItem.draw(maskCanvas);

                    maskCanvas.restoreToCount(state);
                }
            }

            // Draw the current bitmap
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }

        // Draw children
        drawChild(canvas, mCalloutView, 0L);
        // Only the callout and the OK button are drawn as children. The highlight children appear
        // only through the mask bitmap.
        drawChild(canvas, mOkButton, 0L);
    }

    /**
     * Tests if the screen coordinates fall within one of the
     * active highlight shapes
     * @param x - screen coordinate X
     * @param y - screen coordinate Y
     * @return the index of the hit test rectangle or -1 if
     * no match.
     */
    protected int hitTestHighlightShape(int x, int y) {
        int hitItemIndex = -1;
        int i = 0;

        for (HighlightItem item: mHLItems) {
            // Items are checked in the order they were added, and the first hit wins when
            // highlights overlap.
            if (item.isScreenCoordsWithinBounds(x, y)) {
                hitItemIndex = i;
                break;
            }
            ++i;
        }
        return hitItemIndex;
    }

    private void tearDown() {
        // Hide self & callout
        setVisibility(GONE);
        // The view is hidden but stays attached to its parent.
        mCalloutView.dismiss();
        mCurrentAnchorPoint = null;

        // Remove mask bitmap
        if (maskBitmap != null) {
            // Recycling the mask makes draw() skip it. onSizeChanged creates a new one only when
            // the size changes.
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    public void dismiss() {
        tearDown();

        if (mCallback != null) {
            // This reports Reason.PROGRAMMATIC. The Overlay callback then clears its view
            // reference.
            mCallback.dismissCallback(OnOverlayDismissListener.Reason.PROGRAMMATIC);
        }
    }

    /**
     * Handler for touch events
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean consumed = true;

        // Raw screen coordinates are used, matching the screen-based hit test.
        if (hitTestHighlightShape((int) event.getRawX(),
                (int) event.getRawY()) != -1) {
            // If we hit a highlight, 'dismiss' the view
            tearDown();
            // A touch on a highlight is not consumed. Every other touch is, which blocks input to
            // the views underneath.
            consumed = false;

            // Also notify callback, if one is registered
            if (mCallback != null) {
                // This reports Reason.HIGHLIGHT_INTERACTION.
                mCallback.dismissCallback(OnOverlayDismissListener.Reason.HIGHLIGHT_INTERACTION);
            }
        }
        return consumed;
    }

    /**
     * KeyListener interface handler to catch dismissal key codes
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = true;

        switch (keyCode) {
            // Enter and Escape on the focused OK button dismiss the overlay with
            // Reason.DISMISS_BUTTON.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_ESCAPE:
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    break;
                }
                tearDown();
                // The dismissing keys are consumed like every other key and go no further.

                // Also notify callback, if one is registered
                if (mCallback != null) {
                    mCallback.dismissCallback(OnOverlayDismissListener.Reason.DISMISS_BUTTON);
                }
                break;
            default:
        }
        return consumed;
    }

    /**
     * OnClickListener interface implementation catch
     * OK button clicks
     */
    @Override
    public void onClick(View v) {
        tearDown();

        // Also notify callback, if one is registered
        if (mCallback != null) {
            // A click reports the same reason as the Enter and Escape keys.
            mCallback.dismissCallback(OnOverlayDismissListener.Reason.DISMISS_BUTTON);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        Rect buttonBounds = new Rect(mOkButton.getLeft(),
                mOkButton.getTop(),
                mOkButton.getRight(),
                mOkButton.getBottom());
        // Hover events are consumed everywhere except over the OK button, where they are passed
        // on.
        return !buttonBounds.contains((int) event.getX(), (int) event.getY());
    }
}
