/*
 * A floating callout: a colored box holding an optional bold title and body text, plus a small
 * triangle child that points at an anchor view or at a fixed point. Once attached, it listens for
 * global layout on the root view tree. Each layout pass positions the box above or below the
 * target, flips and places the arrow, refreshes the shadow outline, and runs the entrance
 * animation once after show. show makes it visible and announces it to accessibility services.
 * dismiss hides it, stops the layout callbacks, fades the box and notifies the dismiss listeners.
 */
package com.garrobex.widget.uihints;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
class HintTextView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Default gap between callout and target in scale-independent pixels; resetOffset converts it
     * to pixels.
     */
    private static final int DEFAULT_OFFSET = 6;

    /**
     * Elevation in dp that the callout rises to after the box animation; the down-pointing arrow
     * outline is also shrunk by a share of it.
     */
    private static float ELEVATION_DP = 4.0f;

    private View mAnchorView;
    /**
     * Target point used when there is no anchor; layoutCallout may overwrite it with the parent's
     * center when the callout would not fit.
     */
    private int mX = 0;
    private int mY = 0;
    private Arrow mArrow = null;
    private TextView mTextView = null;
    private LinearLayout mBackgroundBox = null;
    private Paint mBackgroundPaint = null;
    /**
     * Pixel gap kept between the callout and its target; it is 0 after setPoint and the scaled
     * default otherwise.
     */
    private int mOffsetToTarget = 0;
    /**
     * Subtracted from the anchor's on-screen y so that value can be compared with this view's own
     * y.
     */
    private int mDecorOffset = 0;
    /**
     * Held by reference, so listeners added here change the caller's list; when null, add and
     * remove do nothing.
     */
    private ArrayList<OnCalloutDismissListener> mListeners = null;
    private TextView mTitleTextView = null;
    private boolean mTapToDismiss = true;
    private LinearLayout mTextContainer = null;
    private boolean mArrowVisible;
    /**
     * Set by show and consumed by the next onGlobalLayout, so the animation starts only after
     * positions are known.
     */
    private boolean mNeedToRunAnimation = false;
    private int mAnimationDelay = 0;

    /**
     * Builds the child tree: the arrow first, then the background box wrapping a vertical
     * container with title and body. A later child draws over an earlier one, so the box covers
     * the arrow where they overlap. The view starts GONE, and the title is hidden when empty so it
     * takes no space.
     */
    @SuppressWarnings("deprecation")
    private HintTextView(Context context, CharSequence title, CharSequence text, ArrayList<OnCalloutDismissListener> list) {
        super(context);
        setClipChildren(false);
        mListeners = list;
        mArrowVisible = true;

        mArrow = new Arrow(context);
        addView(mArrow);

        int backgroundColor = context.getResources().getColor(R.color.sulphur_yellow);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(backgroundColor);

        mBackgroundBox = new LinearLayout(context);
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mBackgroundBox.setLayoutParams(lp);
        mBackgroundBox.setOrientation(LinearLayout.VERTICAL);

        int topPadding = (int)getResources().getDimension(R.dimen.callout_top_padding);
        int bottomPadding = (int)getResources().getDimension(R.dimen.callout_bottom_padding);
        int rightPadding = (int)getResources().getDimension(R.dimen.callout_right_padding);
        int leftPadding = (int)getResources().getDimension(R.dimen.callout_left_padding);

        mTextContainer = new LinearLayout(getContext());
        mTextContainer.setOrientation(LinearLayout.VERTICAL);

        mBackgroundBox.setBackgroundColor(backgroundColor);
        mBackgroundBox.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        addView(mBackgroundBox);

        mBackgroundBox.addView(mTextContainer);

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(22);
        mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleTextView.setTextColor(context.getResources().getColor(R.color.font_dark_primary));
        mTextContainer.addView(mTitleTextView);

        if (title.length() > 0) {
            mTitleTextView.setText(title);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }

        resetOffset();
        setVisibility(View.GONE);

        mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setTextColor(context.getResources().getColor(R.color.font_bright_primary));
        mTextView.setLineSpacing(0, 1.2f);
        mTextContainer.addView(mTextView);

        // Raises this view above its siblings in the parent's drawing order.
        bringToFront();

        // Any touch event, not only a completed tap, dismisses the callout; returning true
        // consumes it. With tap-to-dismiss off, touches pass through.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mTapToDismiss) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // Installs the outlines that shape the elevation shadow of the box and of the arrow.
        addOutlineProvider();
    }

    public HintTextView(Context context, View anchorView, CharSequence title, CharSequence text, ArrayList<OnCalloutDismissListener> list) {
        this(context, title, text, list);
        mAnchorView = anchorView;
    }

    public HintTextView(Context context, int x, int y, CharSequence title, CharSequence text, ArrayList<OnCalloutDismissListener> list) {
        this(context, title, text, list);
        mX = x;
        mY = y;
    }

    public HintTextView(Context context, View anchorView, CharSequence text, ArrayList<OnCalloutDismissListener> list) {
        this(context, "", text, list);
        mAnchorView = anchorView;
    }

    public HintTextView(Context context, int x, int y, CharSequence text, ArrayList<OnCalloutDismissListener> list) {
        this(context, "", text, list);
        mX = x;
        mY = y;
    }

    /**
     * Creates an empty callout at the origin; content is expected through setTitle and setText
     * before show.
     */
    HintTextView(Context context, ArrayList<OnCalloutDismissListener> list) {
        this(context, "", "", list);
        mX = 0;
        mY = 0;
    }

    public void setTapToDismiss(boolean tapToDismiss) {
        mTapToDismiss = tapToDismiss;
    }

    /**
     * Switching to a point clears the anchor and drops the gap to 0, while setAnchorView restores
     * the default gap.
     */
    public void setPoint(int x, int y) {
        mAnchorView = null;
        mOffsetToTarget = 0;
        mX = x;
        mY = y;
    }

    public void setAnchorView(View v) {
        resetOffset();
        mAnchorView = v;
    }

    public void setOffset(int pxOffset) {
        mOffsetToTarget = pxOffset;
    }

    /**
     * Rounds DEFAULT_OFFSET times scaledDensity to the nearest pixel: at 2.0 it is 12 + 0.5 =
     * 12.5, which truncates to 12; at 1.5 it is 9.5, giving 9.
     */
    public void resetOffset() {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        mOffsetToTarget = (int)((DEFAULT_OFFSET * scale) + 0.5f);
    }

    /**
     * Runs on every layout pass of the whole window. layoutCallout first fixes this view's y. The
     * box is then shifted down by one arrow height, which leaves a strip above it for an
     * up-pointing arrow.
     */
    public void onGlobalLayout() {
        layoutCallout();
        mBackgroundBox.setY(mArrow.getMeasuredHeight());
        if (mArrowVisible) {
            mArrow.setVisibility(VISIBLE);
        } else {
            mArrow.setVisibility(GONE);
        }

        View parent = (View)getParent();

        int x;
        int y;
        int w;
        // Snap to anchor view if possible
        if (mAnchorView != null && !isOutsideScreen(parent, (int)getY())) {
            int[] hookViewLocation = new int[2];
            mAnchorView.getLocationOnScreen(hookViewLocation);

            x = hookViewLocation[0];
            y = hookViewLocation[1] - mDecorOffset;
            w = mAnchorView.getMeasuredWidth();
        }
        else {
            x = mX;
            y = mY;
            w = 0;
        }

        // A target at or above the callout's top means the callout sits below it. The arrow then
        // goes in the strip above the box and points up; otherwise it sits just under the box
        // pointing down. Arrow.setY subtracts its height, so with a 30 px arrow, box y + box
        // height + 30 puts its top exactly at the box bottom.
        if (y <= getY()) {
            mArrow.setY(mBackgroundBox.getY());
            if (mArrow.isPointingDown()) {
                mArrow.flip();
            }
        } else {
            mArrow.setY(mBackgroundBox.getY() + mBackgroundBox.getMeasuredHeight() + mArrow.getHeight());
            if (!mArrow.isPointingDown()) {
                mArrow.flip();
            }
        }
        // Centers the arrow on the anchor's horizontal middle, or on the point itself, since w is
        // 0 then; Arrow.setX subtracts half its width.
        mArrow.setX(x + (w / 2));

        // The arrow outline depends on the arrow's position and direction, so it must be rebuilt
        // after they change.
        invalidateOutline();

        // The flag is cleared before animating, so each show animates once and later layout passes
        // do not restart it.
        if (mNeedToRunAnimation) {
            mNeedToRunAnimation = false;
            showAnimation();
        }
    }

    /**
     * Height is the box plus two arrow heights, leaving a strip above and below for either arrow
     * direction. For example, a 200 px box and a 30 px arrow give 260. It uses the box height from
     * super.onMeasure's pass, then remeasures the children and takes the full width of the spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specHeight = mBackgroundBox.getMeasuredHeight() + (mArrow.getMeasuredHeight() * 2);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), specHeight);
    }

    void updateListenerList(ArrayList<OnCalloutDismissListener> list) {
        mListeners = list;
    }

    /**
     * Places the callout above the target when it fits, else below. Example: anchor top 500,
     * height 260, gap 12 gives yAbove 240, and 240 - 12 >= 0, so y = 500 - 272 = 228. With anchor
     * top 100, yAbove is -160, so the callout goes below at 100 + 12 + the anchor's height. If
     * isOutsideScreen rejects that spot, the callout is centered in the parent and mX and mY keep
     * those values.
     */
    public void layoutCallout() {
        int y = 0;
        int offset = 0;

        if (mAnchorView != null) {
            int[] hookViewLocation = new int[2];
            mAnchorView.getLocationOnScreen(hookViewLocation);
            y = hookViewLocation[1] - mDecorOffset;
            offset = mOffsetToTarget;
        } else {
            y = mY;
            offset = mOffsetToTarget;
        }

        int yAbove = (y - getHeight());
        View parent = (View)getParent();

        if (yAbove - offset < 0) {
            // For a bare point the spot below is used without the screen check.
            int tempY = y + offset;
            if (mAnchorView != null) {
                tempY = y + offset + mAnchorView.getMeasuredHeight();
                if (isOutsideScreen(parent, tempY)) {
                    mY = parent.getMeasuredHeight()/2 - getHeight();
                    mX = parent.getMeasuredWidth()/2;
                    tempY = mY;
                }
            }
            setY(tempY);
        }
        else {
            y-=(getHeight() + offset);
            if (isOutsideScreen(parent, y)) {
                mY = parent.getMeasuredHeight()/2 - getHeight();
                mX = parent.getMeasuredWidth()/2;
                y = mY;
            }
            setY(y);
        }
    }

    /**
     * Returns true when a negative position is given or when gap plus callout height exceeds the
     * parent's height. It does not test the callout's bottom against yPos: with a parent of 800,
     * height 260 and gap 12, only yPos < 0 can trigger.
     */
    boolean isOutsideScreen(View parent, int yPos) {
        int maxHeight = parent.getMeasuredHeight();
        int bottomOfCallout = mOffsetToTarget + getHeight();
        if (bottomOfCallout > maxHeight  || yPos < 0) {
            return true;
        }
        return false;
    }

    void setDecorOffset(int offset) {
        mDecorOffset = offset;
    }

    /**
     * Becoming visible causes a layout pass, and onGlobalLayout then sees the flag and starts the
     * animation with the stored delay.
     */
    void show(int animDelay) {
        setVisibility(VISIBLE);
        mNeedToRunAnimation = true;
        mAnimationDelay = animDelay;
        sendAccessibilityAnnouncement();
    }

    /**
     * Timeline with delay d and medium duration D: the box grows vertically around its center from
     * d with an overshoot, and the text fades in from d + round(0.8·D). The arrow starts at
     * round(0.7·(d + 0.8·D)); with d = 0 and D = 400 that is text at 320 ms and arrow at 224 ms.
     * Elevation rises from 0 once the box animation has ended at d + D.
     */
    private void showAnimation() {
        clearAnimation();
        mBackgroundBox.clearAnimation();
        mArrow.clearAnimation();

        int animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        ScaleAnimation backgroundAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        backgroundAnimation.setDuration(animDuration);
        backgroundAnimation.setStartOffset(mAnimationDelay);
        backgroundAnimation.setInterpolator(new OvershootInterpolator());

        AlphaAnimation textAnimation = new AlphaAnimation(0.0f, 1.0f);
        textAnimation.setDuration(animDuration);
        textAnimation.setStartOffset(mAnimationDelay + Math.round(animDuration * 0.8f));

        if (mArrowVisible) {
            TranslateAnimation arrowTranslationAnim = null;
            if (mArrow.isPointingDown()) {
                // The arrow starts one arrow height off its resting place, with opposite sign for
                // each direction, and slides back over the short duration.
                arrowTranslationAnim = new TranslateAnimation(0.0f, 0.0f, -mArrow.getDefaultHeight(), 0.0f);
            } else {
                arrowTranslationAnim = new TranslateAnimation(0.0f, 0.0f, mArrow.getDefaultHeight(), 0.0f);
            }

            arrowTranslationAnim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            arrowTranslationAnim.setStartOffset(Math.round(textAnimation.getStartOffset() * 0.7f));

            // A 1 ms fade that switches the arrow from transparent to opaque at the moment its
            // slide begins.
            AlphaAnimation arrowAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
            arrowAlphaAnim.setDuration(1);
            arrowAlphaAnim.setStartOffset(arrowTranslationAnim.getStartOffset());

            AnimationSet arrowAnim = new AnimationSet(true);
            arrowAnim.addAnimation(arrowAlphaAnim);
            arrowAnim.addAnimation(arrowTranslationAnim);

            mArrow.startAnimation(arrowAnim);
        }

        // Animates elevation of this view, the box and the arrow together, so their shadows appear
        // together after the box has finished growing.
        ValueAnimator va = ValueAnimator.ofFloat(0.0f, convertDPtoPX(ELEVATION_DP));
        va.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        va.setStartDelay(backgroundAnimation.getStartOffset() + backgroundAnimation.getDuration());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setElevation((float) animation.getAnimatedValue());
                mBackgroundBox.setElevation((float) animation.getAnimatedValue());
                mArrow.setElevation((float) animation.getAnimatedValue());
            }
        });

        mBackgroundBox.startAnimation(backgroundAnimation);
        mTextContainer.startAnimation(textAnimation);
        va.start();
    }

    void show() {
        show(0);
    }

    /**
     * Hides at once and unregisters the layout listener so later layout passes stop repositioning.
     * The listener list is copied before iterating, so a listener may remove itself inside
     * onCalloutDismiss without breaking the loop.
     */
    public void dismiss() {
        setVisibility(GONE);

        setOnClickListener(null);
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        clearAnimation();
        AlphaAnimation aa = new AlphaAnimation(getAlpha(), 0.0f);
        aa.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        mBackgroundBox.startAnimation(aa);

        ArrayList<OnCalloutDismissListener> list = new ArrayList<OnCalloutDismissListener>(mListeners);
        for (OnCalloutDismissListener dL : list) {
            dL.onCalloutDismiss();
        }
    }

    /**
     * Allowed only while not visible. A null or empty title hides the title view; anything else
     * shows it.
     */
    public void setTitle (CharSequence title) {
        if (getVisibility() == View.VISIBLE) {
            throw new IllegalStateException("Cannot set title on an already visible HintLayout.");
        }

        if (title != null && title.length() > 0) {
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }

        mTitleTextView.setText(title);
    }

    public void setText (CharSequence text) {
        if (getVisibility() == View.VISIBLE) {
            throw new IllegalStateException("Cannot set text on an already visible HintLayout.");
        }

        mTextView.setText(text);
    }

    void setArrowVisible(boolean visible) {
        mArrowVisible = visible;
    }

    /**
     * Sends one announcement whose text is the platform alert title, the title and the body joined
     * with no separator, and only when accessibility is enabled.
     */
    private void sendAccessibilityAnnouncement() {
        AccessibilityManager am = (AccessibilityManager) getContext().
                getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Accessibility events should only be generated if accessibility is enabled
        if(am != null && am.isEnabled()) {
            AccessibilityEvent notificationEvent= AccessibilityEvent
                    .obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            notificationEvent.getText()
                    .add(getContext().getString(android.R.string.dialog_alert_title) + mTitleTextView.getText() + mTextView.getText());
            notificationEvent.setSource(this);
            notificationEvent.setClassName(this.getClass().getName());
            notificationEvent.setPackageName(getContext().getPackageName());

            am.sendAccessibilityEvent(notificationEvent);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Accessibility nodes describe this view with the generic platform alert title rather than
        // its own text.
        info.setText(getContext().getText(android.R.string.dialog_alert_title));
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        final CharSequence text = mTextView.getText();
        // Adds the body text to populated events only when it is non-empty.
        if (!TextUtils.isEmpty(text)) {
            event.getText().add(text);
        }
    }

    public void addOnCalloutDismissListener(OnCalloutDismissListener dismissListener) {
        if (mListeners != null) {
            mListeners.add(dismissListener);
        }
    }

    public void removeOnCalloutDismissListener(OnCalloutDismissListener dismissListener) {
        if (mListeners != null) {
            mListeners.remove(dismissListener);
        }
    }

    /**
     * Uses the default display's density: at density 2.75, 4 dp gives 11 px.
     */
    private float convertDPtoPX(float dp) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager)
                        getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.density*dp;
    }

    /**
     * One provider serves both views and tells them apart by identity. The box gets a rectangle
     * for its shadow, and this view gets the arrow triangle, so the arrow casts its own shadow. A
     * non-convex path leaves the outline unset.
     */
    private void addOutlineProvider() {
        final class OutlineProvider extends ViewOutlineProvider {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view == mBackgroundBox) {
                    outline.setRect(new Rect(0, mBackgroundBox.getTop(),
                                             mBackgroundBox.getMeasuredWidth(), mBackgroundBox.getBottom()));
                }
                else if (view == HintTextView.this) {
                    Path path = createArrowOutlinePath();
                    if (path.isConvex()) {
                        outline.setConvexPath(path);
                    }
                }
            }

            /**
             * Pointing up, the triangle starts at the arrow's bottom-left, rises to the tip and
             * returns. Pointing down, it is shrunk: with half width 20, height 30 and 8 px
             * elevation, the offset is 4.8, the height 25.2 and the half width 16.8. A negative
             * height makes the path run from (x + 3.2, y + 4.8) down to (x + 20, y + 30).
             */
            private Path createArrowOutlinePath()
            {
                Path arrowPath = new Path();
                if (mArrowVisible){
                    float arrowHeight = mArrow.getDefaultHeight();
                    float arrowHalfWidth = (float)mArrow.getDefaultWidth() / 2;

                    PointF arrowBottomLeftPoint;
                    if (mArrow.isPointingDown()) {
                        // Shrink the arrow outline along its sides so it stays inside the drawn arrow
                        final float slope = arrowHalfWidth / arrowHeight;
                        float arrowHeightOffset = 0.6f*convertDPtoPX(ELEVATION_DP);
                        float newHalfWidth = slope * (arrowHeight - arrowHeightOffset);
                        float arrowWidthOffset = arrowHalfWidth - newHalfWidth;
                        arrowHalfWidth = newHalfWidth;
                        arrowHeight = -(arrowHeight - arrowHeightOffset);
                        arrowBottomLeftPoint = new PointF(mArrow.getX() + arrowWidthOffset, mArrow.getY() + arrowHeightOffset);
                    } else {
                        arrowBottomLeftPoint = new PointF(mArrow.getX(), mArrow.getY() + arrowHeight);
                    }

                    arrowPath.moveTo(arrowBottomLeftPoint.x, arrowBottomLeftPoint.y);
                    arrowPath.rLineTo(arrowHalfWidth, -arrowHeight);
                    arrowPath.rLineTo(arrowHalfWidth, arrowHeight);
                    arrowPath.close();
                }

                return arrowPath;
            }
        };

        OutlineProvider outlineProvider = new OutlineProvider();
        mBackgroundBox.setOutlineProvider(outlineProvider);
        setOutlineProvider(outlineProvider);
    }

    /**
     * Registers on the root view's tree so that any layout change in the window triggers
     * repositioning.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * A fixed 40 by 30 px triangle filled with the callout's paint. setX takes the desired center
     * and setY the desired bottom edge.
     */
    private class Arrow extends FrameLayout {

        private final int mWidth = 40;
        private final int mHeight = 30;
        private boolean mPointingDown = true;

        private Arrow(Context context) {
            super(context);
            // FrameLayout skips onDraw by default, so without this line the triangle would never
            // be painted.
            setWillNotDraw(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            measureChildren(widthMeasureSpec, heightMeasureSpec);
            // Always reports the fixed size, whatever the parent offers.
            setMeasuredDimension(mWidth, mHeight);
        }

        /**
         * Drawn pointing down: the top edge spans the width and the tip sits at the bottom center.
         */
        private Path getArrow() {
            Path arrow = new Path();
            arrow.lineTo(mWidth, 0.0f);
            arrow.lineTo(mWidth / 2.0f, mHeight);
            arrow.lineTo(0.0f, 0.0f);
            arrow.close();
            return arrow;
        }

        public int getDefaultHeight() {
            return mHeight;
        }

        public int getDefaultWidth() {
            return mWidth;
        }

        @Override
        public final void setY(float Y)
        {
            super.setY(Y - mHeight);
        }

        @Override
        public final void setX(float x)
        {
            super.setX(x - mWidth / 2.0f);
        }

        public boolean isPointingDown()
        {
            return mPointingDown;
        }

        public void flip()
        {
            // Toggles the direction flag; the path is drawn pointing down, so up is a 180 turn.
            mPointingDown = !mPointingDown;
            // Rotation uses the default pivot at the view's center, so the flipped arrow stays
            // within the same 40 by 30 bounds.
            setRotation(mPointingDown ? 0 : 180);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            super.onDraw(canvas);

            final Path arrow = getArrow();
            canvas.drawPath(arrow, mBackgroundPaint);
        }
    }
}
