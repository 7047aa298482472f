/*
 * Hosts child views that the user drags sideways to reveal a colored band with an icon. Releasing
 * past a quarter of the width, or flinging outward, slides the content fully off, plays a
 * grow-and-fade of the icon and then reports the action to a listener; otherwise the content
 * slides back. Touches go through a GestureDetector whose onScroll sets mXOffset and whose onFling
 * records a velocity, and onTouchEvent picks applyAction or cancelAction on ACTION_UP, both ending
 * in animateXOffset. onLayout shifts the children by mXOffset and dispatchDraw paints the band,
 * with one mRunningAnimation slot shared by the slide and grow animations.
 */
package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.tornelio.aota.R;

public class HubSwipeLayout extends ViewGroup {
    /**
     * Left callbacks fire for a positive offset (content moved right) and Right callbacks for a
     * negative one; Started comes when the slide-out animation begins, Triggered is posted after
     * the grow animation ends or is cancelled.
     */
    public static interface Listener {
        void onSwipeActionLeftStarted(Object listenerData);
        void onSwipeActionLeftTriggered(Object listenerData);
        void onSwipeActionRightStarted(Object listenerData);
        void onSwipeActionRightTriggered(Object listenerData);
    }

    /**
     * No-op implementation; the mListener field and setListener take this class, so callers
     * subclass it and override only the callbacks they need.
     */
    public static class SimpleListener implements Listener {
        @Override
        public void onSwipeActionLeftStarted(Object listenerData) { }
        @Override
        public void onSwipeActionLeftTriggered(Object listenerData) { }
        @Override
        public void onSwipeActionRightStarted(Object listenerData) { }
        @Override
        public void onSwipeActionRightTriggered(Object listenerData) { }
    }

    // Attributes
    private int mInactiveColor, mLeftColor, mRightColor, mOverlayInactiveColor, mOverlayColor;
    private Bitmap mLeftIcon, mRightIcon;

    // Layout
    private int mXOffset;
    /**
     * mAnimationProgressValue runs from 0.25 to 1 during the icon grow animation and is 0
     * otherwise; the growing copy of the icon is drawn only while it is above 0.
     */
    private float mPixelsPerDP, mAnimationProgressValue;
    /**
     * mPreventFurtherOffsetting is set once an action is applied and makes onScroll and onFling
     * ignore input until a slide ends at 0 or a non-animated reset clears it; mIsScrolling marks a
     * drag that has passed the touch slop.
     */
    private boolean mPreventFurtherOffsetting, mIsScrolling;
    /**
     * mScrollDirection holds the sign of the first drag past the slop and keeps the drag from
     * crossing to the other side; mFlingVelocity stays 0 unless onFling accepted the fling.
     */
    private float mScrollDirection, mFlingVelocity;

    // Events / Motion
    private int mTouchSlop;
    /**
     * Posts the Triggered callbacks once the grow animation is over.
     */
    Handler mHandler;
    private GestureDetector mGestureDetector;
    SimpleListener mListener;
    /**
     * Handed back unchanged to every callback.
     */
    Object mListenerData;

    // Animations
    private int mActivateAnimationTime, mCancelAnimationTime, mResetAnimationTime, mColorAnimationTime, mGrowAnimationTime;
    private int mGrowAnimationDelayTime, mPostGrowAnimationTime;

    // Animation and Draw resources
    private ValueAnimator mRunningAnimation;
    /**
     * Read by dispatchDraw; their colors are driven frame by frame by the matching animators
     * created in init.
     */
    private Paint mLeftColorPaint, mRightColorPaint, mOverlayColorPaint;
    private ValueAnimator mLeftColorAnimation, mRightColorAnimation, mOverlayColorAnimation;

    public HubSwipeLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public HubSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public HubSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public HubSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Swaps listener and data only when either changes, so a repeat call with the same pair leaves
     * a running animation alone; otherwise an in-flight animation is snapped back to rest first.
     * Both data values are cast to long, so listenerData is expected to be a boxed Long.
     */
    public void setListener(SimpleListener listener, Object listenerData) {
        if (listener != mListener || (long) listenerData != (long)mListenerData) {
            if(mRunningAnimation != null) {
                reset(false);
                // Cleared here too, so the slot is empty even when the animation had not been
                // started and therefore was not cancelled.
                mRunningAnimation = null;
            }
            mListener = listener;
            mListenerData = listenerData;
        }
    }

    /**
     * Returns the content to offset 0: animated slides back over mCancelAnimationTime, otherwise
     * it snaps there and restores the inactive colors at once.
     */
    public void reset(boolean animated) {
        resetInternal(animated, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture away from the children once the detector reports a handled scroll or
        // fling, that is after a horizontal drag passes the touch slop.
        return mGestureDetector.onTouchEvent(event);
    }

    private void resetInternal(boolean animated, float initialVelocity) {
        // Cancelling runs the cancel listener, which empties mRunningAnimation, as animateXOffset
        // needs before starting a new slide.
        if(mRunningAnimation != null && mRunningAnimation.isStarted()) {
            mRunningAnimation.cancel();
        }

        // The animated branch leaves the colors to updateColor, which fades them back as the
        // offset crosses the activation distance, and the slide's end listener re-enables gestures
        // on reaching 0.
        if(animated) {
            animateXOffset(mXOffset, 0, initialVelocity, mCancelAnimationTime);
        } else {
            // The instant branch restores everything together: gestures allowed again, offset 0
            // and all three paints at their inactive colors.
            mPreventFurtherOffsetting = false;
            mXOffset = 0;

            resetColor(mLeftColorAnimation, mLeftColorPaint, mInactiveColor, animated);
            resetColor(mRightColorAnimation, mRightColorPaint, mInactiveColor, animated);
            resetColor(mOverlayColorAnimation, mOverlayColorPaint, mOverlayInactiveColor, animated);
        }

        requestLayout();
    }

    /**
     * Slides back to 0, passing any fling velocity on to the duration calculation in
     * animateXOffset.
     */
    private void cancelAction(float initialVelocity) {
        mFlingVelocity = 0;
        mIsScrolling = false;
        resetInternal(/* animated */ true, initialVelocity);
    }

    /**
     * Commits the swipe: input is blocked and the content slides fully off toward the side the
     * drag started on, e.g. a drag begun leftward on a 1000 px wide row animates to -1000.
     */
    private void applyAction(float initialVelocity) {
        mPreventFurtherOffsetting = true;
        mIsScrolling = false;
        mFlingVelocity = 0;

        // Cleared directly so animateXOffset finds the slot empty.
        if(mRunningAnimation != null) {
            mRunningAnimation.cancel();
            mRunningAnimation = null;
        }

        if(mScrollDirection < 0) {
            animateXOffset(mXOffset, -getMeasuredWidth(), initialVelocity, mActivateAnimationTime);
        } else {
            animateXOffset(mXOffset, +getMeasuredWidth(), initialVelocity, mActivateAnimationTime);
        }

        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the detector so scrolls and flings are tracked; the decision is made
        // only on ACTION_UP of an accepted drag.
        mGestureDetector.onTouchEvent(event);

        if(event.getActionMasked() == MotionEvent.ACTION_UP && mIsScrolling) {
            // A fling back toward the center cancels and an outward one applies: with
            // mFlingVelocity -5000 and mXOffset +100 the content slides back, with +5000 and +100
            // it slides off.
            if(mFlingVelocity != 0) {
                if((mFlingVelocity < 0 && mXOffset >= 0) || (mFlingVelocity > 0 && mXOffset <= 0)) {
                    cancelAction(mFlingVelocity);
                } else {
                    applyAction(mFlingVelocity);
                }
            } else {
                // Without a fling the release distance decides: on a 1000 px wide row the
                // threshold is 250, so releasing at -260 applies and at -240 cancels.
                if(Math.abs(mXOffset) < getMinimumActivationDistance()) {
                    cancelAction(0);
                } else {
                    applyAction(0);
                }
            }

        }

        // Always claims the event so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Announces Started for a non-zero target, slides from fromOffset to toOffset, and on
     * completion chains the grow animation, whose end posts Triggered through DelayedCallback.
     */
    private void animateXOffset(int fromOffset, final int toOffset, float initialVelocity, int animationTime) {
        if(toOffset != 0 && mListener != null) {
            if(toOffset > 0) {
                mListener.onSwipeActionLeftStarted(mListenerData);
            } else {
                mListener.onSwipeActionRightStarted(mListenerData);
            }
        }

        updateColor(fromOffset, toOffset);

        // Callers must empty the slot first; resetInternal and applyAction do so by cancelling the
        // previous animation.
        if(mRunningAnimation != null) {
            throw new IllegalStateException("hell no!!");
        }
        mRunningAnimation = ValueAnimator.ofInt(fromOffset, toOffset);

        // With a velocity the duration is twice the remaining distance over speed, as for a steady
        // deceleration to rest: width 1000, mXOffset 400 and 6000 px/s give 600*2/6000 = 0.2 s, so
        // 200 ms; without one the fixed animationTime applies.
        if(Math.abs(initialVelocity) > 0) {
            float distanceLeft = getMeasuredWidth() - Math.abs(mXOffset);
            float speed = Math.abs(initialVelocity);

            float totalTime = (2*distanceLeft) / speed;
            mRunningAnimation.setDuration((int)(DateUtils.SECOND_IN_MILLIS*totalTime));
            mRunningAnimation.setInterpolator(new DecelerateInterpolator());
        } else {
            mRunningAnimation.setDuration(animationTime);
        }

        mRunningAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves mXOffset and relayouts so onLayout shifts the children.
                mXOffset = (int)animation.getAnimatedValue();
                requestLayout();
            }
        });

        mRunningAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The identity check skips the end callback that follows a cancel, since the
                // cancel listener has already emptied the slot.
                if(mRunningAnimation == animation) {
                    // Ending at 0 means a slide-back finished, so gestures are allowed again; any
                    // other end is a completed slide-out that continues with the grow animation.
                    if (mXOffset == 0) {
                        mPreventFurtherOffsetting = false;
                        mRunningAnimation = null;
                    } else {
                        // Grows the icon copy from progress 0.25 to 1 after
                        // mGrowAnimationDelayTime; frames only invalidate because the layout does
                        // not change.
                        mRunningAnimation = ValueAnimator.ofFloat(0.25f, 1.0f);
                        mRunningAnimation.setStartDelay(mGrowAnimationDelayTime);
                        mRunningAnimation.setDuration(mGrowAnimationTime);
                        mRunningAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mAnimationProgressValue = (float) animation.getAnimatedValue();
                                invalidate();
                            }
                        });

                        mRunningAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                            if (mRunningAnimation == animation) {

                                // DelayedCallback captures listener, data and offset at this
                                // moment, so a later setListener does not change who is told;
                                // zeroing the progress hides the grown copy.
                                mHandler.postDelayed(new DelayedCallback(mListener, mListenerData, mXOffset), mPostGrowAnimationTime);
                                mAnimationProgressValue = 0;
                                mRunningAnimation = null;
                            }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // A cancelled grow still reports the action, posted without the
                                // extra delay.
                                mHandler.post(new DelayedCallback(mListener, mListenerData, mXOffset));
                                mAnimationProgressValue = 0;
                                mRunningAnimation = null;
                            }
                        });

                        mRunningAnimation.start();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide toward an edge still posts Triggered, using the offset reached
                // so far to choose the side.
                if(toOffset != 0) {
                    mHandler.post(new DelayedCallback(mListener, mListenerData, mXOffset));
                }
                mRunningAnimation = null;
            }
        });

        mRunningAnimation.start();
    }

    /**
     * Sizes the layout to the largest visible child in each dimension, raised to the suggested
     * minimum and then fitted to the parent's measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = 0, desiredWidth = 0;
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // get the maximum width height of every child
        for(int index=0;index<getChildCount();index++) {
            View childView = getChildAt(index);
            if(childView.getVisibility() != GONE) {
                desiredWidth = Math.max(desiredWidth, childView.getMeasuredWidth());
                desiredHeight = Math.max(desiredHeight, childView.getMeasuredHeight());
            }
        }

        // check against the minimum height and width
        desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
        desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());

        int measuredWidth = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
        int measuredHeight = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for(int index=0;index<getChildCount();index++) {
            View childView = getChildAt(index);
            if(childView.getVisibility() != GONE) {
                // Each visible child sits at the top, shifted by mXOffset at its measured size, so
                // dragging works by relayout rather than by translation.
                childView.layout(mXOffset, 0, mXOffset + childView.getMeasuredWidth(), childView.getMeasuredHeight());
            }
        }
    }

    /**
     * Draws over the children: first the overlay across the content part while its color is away
     * from inactive, then the band in the uncovered strip, e.g. mXOffset -300 on a 1000 px row
     * fills x 700 to 1000 with the right color and icon.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if(mOverlayColorPaint.getColor() != mOverlayInactiveColor) {
            if (mXOffset < 0) {
                canvas.drawRect(0, 0, getMeasuredWidth() + mXOffset, getMeasuredHeight(), mOverlayColorPaint);
            } else {
                canvas.drawRect(mXOffset, 0, getMeasuredWidth(), getMeasuredHeight(), mOverlayColorPaint);
            }
        }

        if (mXOffset < 0) {
            canvas.drawRect(getMeasuredWidth() + mXOffset, 0, getMeasuredWidth(), getMeasuredHeight(), mRightColorPaint);
            if(mRightIcon != null) {
                drawIconCenteredOrClipped(canvas, mRightIcon, getMeasuredWidth() + mXOffset, 0, getMeasuredWidth(), getMeasuredHeight(), false);
            }
        } else if (mXOffset > 0) {
            canvas.drawRect(0, 0, mXOffset, getMeasuredHeight(), mLeftColorPaint);
            if(mLeftIcon != null) {
                drawIconCenteredOrClipped(canvas, mLeftIcon, 0, 0, mXOffset, getMeasuredHeight(), true);
            }
        }
    }

    // Init and helper functions
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Density, touch slop, animation durations and default colors come from resources; styled
        // attributes then override the three band colors and supply the icons.
        mPixelsPerDP = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mActivateAnimationTime = getResources().getInteger(R.integer.app_default_activate_animation_time);
        mCancelAnimationTime = getResources().getInteger(R.integer.app_default_cancel_animation_time);
        mResetAnimationTime = getResources().getInteger(R.integer.app_default_reset_animation_time);
        mColorAnimationTime = getResources().getInteger(R.integer.app_default_color_animation_time);
        mGrowAnimationTime = getResources().getInteger(R.integer.app_default_grow_animation_time);
        mGrowAnimationDelayTime = getResources().getInteger(R.integer.app_default_grow_animation_delay_time);
        mPostGrowAnimationTime = getResources().getInteger(R.integer.app_default_post_grow_animation_delay_time);

        mInactiveColor = ContextCompat.getColor(context, R.color.app_default_inactive_color);
        mLeftColor = ContextCompat.getColor(context, R.color.app_default_left_color);
        mRightColor = ContextCompat.getColor(context, R.color.app_default_right_color);
        mOverlayInactiveColor = ContextCompat.getColor(context, R.color.app_default_overlay_inactive_color);
        mOverlayColor = ContextCompat.getColor(context, R.color.app_default_overlay_color);
        // Icons are loaded only from attributes, so a layout built without attrs has no icons and
        // onScroll clamps every drag back to 0.
        if(attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExampleApp, defStyleAttr, defStyleRes);
            if(ta != null) {
                mInactiveColor = ta.getColor(R.styleable.ExampleApp_hubInactiveColor, mInactiveColor);
                mLeftColor = ta.getColor(R.styleable.ExampleApp_hubLeftColor, mLeftColor);
                mRightColor = ta.getColor(R.styleable.ExampleApp_hubRightColor, mRightColor);

                // A missing icon attribute gives resource id 0.
                int leftResId = ta.getResourceId(R.styleable.ExampleApp_hubSwipeLeftIcon, 0);
                int rightResId = ta.getResourceId(R.styleable.ExampleApp_hubSwipeRightIcon, 0);
                mLeftIcon = BitmapFactory.decodeResource(getResources(), leftResId);
                mRightIcon = BitmapFactory.decodeResource(getResources(), rightResId);
            }
        }

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a horizontal-dominant fling of at least 4000 px/s during an accepted drag
                // counts; otherwise mFlingVelocity stays 0 and the release distance decides.
                if(mPreventFurtherOffsetting ||
                   !mIsScrolling || Math.abs(velocityY) > Math.abs(velocityX) ||
                   Math.abs(velocityX) < 4000) {
                    return false;
                }

                mFlingVelocity = velocityX;

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag starts only once the raw X distance from the down event reaches the touch
                // slop; e1 is the down event, so the offset below is the total distance, not a
                // step.
                if(mPreventFurtherOffsetting || (!mIsScrolling && Math.abs(e2.getRawX() - e1.getRawX()) < mTouchSlop)) {
                    return false;
                }

                if (!mIsScrolling) {
                    // Stops the parent from intercepting for the rest of the gesture and fixes the
                    // direction from this first movement.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mScrollDirection = e2.getRawX() - e1.getRawX();
                }

                mIsScrolling = true;

                int oldOffset = mXOffset;
                mXOffset = (int) (e2.getRawX() - e1.getRawX());

                // Clamps to 0 when that side has no icon or lies opposite the starting direction:
                // a drag begun leftward and then pulled 50 px right of the start stays at 0.
                if (mLeftIcon == null && mXOffset > 0 || mScrollDirection < 0 && mXOffset > 0) {
                    mXOffset = 0;
                }

                if (mRightIcon == null && mXOffset < 0  || mScrollDirection > 0 &&  mXOffset < 0) {
                    mXOffset = 0;
                }

                // Colors change only when this move crosses the activation distance.
                updateColor(oldOffset, mXOffset);
                requestLayout();

                return true;
            }
        });

        mLeftColorPaint = new Paint();
        mLeftColorPaint.setColor(mInactiveColor);
        // The 0,0 endpoints are replaced by animateColor before each start; every frame copies the
        // animated color into the paint and redraws.
        mLeftColorAnimation = ValueAnimator.ofArgb(0, 0);
        mLeftColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLeftColorPaint.setColor((int)animation.getAnimatedValue());
                invalidate();
            }
        });

        mRightColorPaint = new Paint();
        mRightColorPaint.setColor(mInactiveColor);
        mRightColorAnimation = ValueAnimator.ofArgb(0, 0);
        mRightColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRightColorPaint.setColor((int)animation.getAnimatedValue());
                invalidate();
            }
        });

        mOverlayColorPaint = new Paint();
        mOverlayColorPaint.setColor(mOverlayInactiveColor);
        mOverlayColorAnimation = ValueAnimator.ofArgb(0, 0);
        mOverlayColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOverlayColorPaint.setColor((int)animation.getAnimatedValue());
                invalidate();
            }
        });

        // Created on the constructing thread's looper, so posted callbacks run on that thread.
        mHandler = new Handler();
    }

    /**
     * Cancels a running fade first so the new one starts from the paint's current color, e.g.
     * mid-fade, without a jump.
     */
    private void animateColor(ValueAnimator colorAnimation, int fromColor, int toColor, int animateTime) {
        if(colorAnimation.isStarted()) {
            colorAnimation.cancel();
        }

        colorAnimation.setIntValues(fromColor, toColor);
        colorAnimation.setDuration(animateTime);
        colorAnimation.start();
    }

    /**
     * Returns one paint to its inactive color, faded over mResetAnimationTime when animated,
     * otherwise set at once.
     */
    private void resetColor(ValueAnimator colorAnimation, Paint colorPaint, int inactiveColor, boolean animated) {
        if(colorAnimation.isStarted()) {
            colorAnimation.cancel();
        }

        if(animated) {
            animateColor(colorAnimation, colorPaint.getColor(), inactiveColor, mResetAnimationTime);
        } else {
            colorPaint.setColor(inactiveColor);
        }
    }

    /**
     * Only a crossing of the activation distance changes colors: on a 1000 px row (distance 250)
     * moving from -200 to -300 fades the right band and overlay in, and from -300 back to -200
     * fades them out; moves that stay on one side change nothing.
     */
    private void updateColor(int oldOffset, int newOffset) {
        int activationDistance = getMinimumActivationDistance();
        if(oldOffset >= -activationDistance && newOffset < -activationDistance) {
            animateColor(mRightColorAnimation, mRightColorPaint.getColor(), mRightColor, mColorAnimationTime);
            animateColor(mOverlayColorAnimation, mOverlayColorPaint.getColor(), mOverlayColor, mColorAnimationTime);
        } else if(oldOffset <= -activationDistance && newOffset > -activationDistance) {
            animateColor(mRightColorAnimation, mRightColorPaint.getColor(), mInactiveColor, mColorAnimationTime);
            animateColor(mOverlayColorAnimation, mOverlayColorPaint.getColor(), mOverlayInactiveColor, mColorAnimationTime);
        } else if(oldOffset <= activationDistance && newOffset > activationDistance) {
            animateColor(mLeftColorAnimation, mLeftColorPaint.getColor(), mLeftColor, mColorAnimationTime);
            animateColor(mOverlayColorAnimation, mOverlayColorPaint.getColor(), mOverlayColor, mColorAnimationTime);
        } else if(oldOffset >= activationDistance && newOffset < activationDistance) {
            animateColor(mLeftColorAnimation, mLeftColorPaint.getColor(), mInactiveColor, mColorAnimationTime);
            animateColor(mOverlayColorAnimation, mOverlayColorPaint.getColor(), mOverlayInactiveColor, mColorAnimationTime);
        }
    }

    /**
     * Alpha falls as the copy grows: progress 0.25 gives 191, 1.0 gives 0.
     */
    private Paint getFadingPaint(float animationProgressValue) {
        Paint fadingPaint = new Paint();
        fadingPaint.setAlpha((int) ((1 - animationProgressValue) * 255));
        return fadingPaint;
    }

    /**
     * Clips to the band and centers the icon vertically; when the band is narrower than the icon
     * plus a 16 dp margin each side the icon is pinned at that margin from the outer edge, e.g. at
     * density 2 a 48 px icon is pinned in any band under 112 px.
     */
    private void drawIconCenteredOrClipped(Canvas canvas, Bitmap icon, int left, int top, int right, int bottom, boolean leftIcon) {
        float margin = 16.0f * mPixelsPerDP;

        canvas.clipRect(left, top, right, bottom);
        int cellWidth = (right - left);
        int cellHeight = (bottom - top);
        int offsetTop = ((cellHeight -icon.getHeight())/2);
        if(cellWidth < (icon.getWidth() + margin*2)) {
            float iconLeft;
            if(leftIcon) {
                iconLeft = left + margin;
            } else {
                iconLeft = right - margin -icon.getWidth();
            }
            canvas.drawBitmap(icon, iconLeft, top + offsetTop, null);
        } else {
            float offsetLeft = ((cellWidth -icon.getWidth())/2);
            canvas.drawBitmap(icon, left + offsetLeft, top + offsetTop, null);

            // draw the growing, fading copy of the icon while the grow animation runs
            if(mAnimationProgressValue > 0) {
                float maxAnimationScale = 4;
                int width = (int) (icon.getWidth() * maxAnimationScale * mAnimationProgressValue);
                int height = (int) (icon.getHeight() * maxAnimationScale * mAnimationProgressValue);
                int centerWidth = cellWidth / 2;
                int centerHeight = cellHeight / 2;
                int animLeft = centerWidth - width/2;
                int animTop = centerHeight - height/2;
                int animRight = centerWidth + width/2;
                int animBottom = centerHeight + height/2;
                canvas.drawBitmap(icon, null, new Rect(animLeft, animTop, animRight, animBottom), getFadingPaint(mAnimationProgressValue));
            }
        }
    }

    /**
     * A quarter of the measured width, e.g. 270 px on a 1080 px row, and 0 before the first
     * measure.
     */
    private int getMinimumActivationDistance() {
        return getMeasuredWidth() / 4;
    }

    /**
     * Carries its own copies of listener, data and offset; a positive offset reports Left,
     * anything else, including 0, reports Right, and a null listener reports nothing.
     */
    private class DelayedCallback implements Runnable {
        private SimpleListener mListener;
        private Object mListenerData;
        private int mXOffset;

        public DelayedCallback(SimpleListener listener, Object listenerData, int xOffset) {
            mListener = listener;
            mListenerData = listenerData;
            mXOffset = xOffset;
        }

        @Override
        public void run() {
            if(mListener == null) {
                return;
            }
            if(mXOffset > 0) {
                mListener.onSwipeActionLeftTriggered(mListenerData);
            } else {
                mListener.onSwipeActionRightTriggered(mListenerData);
            }
        }
    }
}
