/*
 * A FrameLayout that holds one image view, inset by twice the ring width, and paints a stroke ring
 * over it after its children are drawn. Two modes share the ring: while the spin animator exists,
 * a fixed 90-degree arc rotates once per second; otherwise the arc length is the stored progress
 * in degrees from the top. Stopping the spin or detaching the view drops the animator and redraws,
 * which brings the progress arc back.
 */
package com.tornelio.aota.widget.CircleProgressView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tornelio.aota.R;

/**
 * An app icon inside a progress ring. setProgress draws the ring clockwise from the top, in degrees
 * (0 to 360); autoProgree spins a fixed arc while the length of the work is unknown.
 */
public class IdentityImageView extends FrameLayout {
    /**
     * Width in dp, turned into pixels by the screen density in the constructor.
     */
    private static final float RING_WIDTH_DP = 3;
    private static final float SPIN_SWEEP = 90;

    private final ImageView mBigCircleImageView;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingBounds = new RectF();
    private float mRingWidth;
    private int mProgress;
    private float mSpinStart;
    private ValueAnimator mSpinAnimator;

    public IdentityImageView(Context context) {
        this(context, null);
    }

    public IdentityImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentityImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // e.g. on a density-2.0 screen the ring is 6 px wide.
        mRingWidth = RING_WIDTH_DP * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mBigCircleImageView = new ImageView(context);
        mBigCircleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Two ring widths (12 px at density 2) keep the icon clear of the stroke on every side.
        int inset = (int) (mRingWidth * 2);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        addView(mBigCircleImageView, params);
    }

    public ImageView getBigCircleImageView() {
        return mBigCircleImageView;
    }

    /** Ring progress in degrees, 0 to 360. */
    public void setProgress(int degrees) {
        // Clamped, so -10 becomes 0 and 400 becomes 360.
        mProgress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    /** Spins an arc round the icon until stopAutoProgress. */
    public void autoProgree() {
        // A second call while spinning keeps the running animator instead of starting another.
        if (mSpinAnimator != null && mSpinAnimator.isRunning()) {
            return;
        }
        mSpinAnimator = ValueAnimator.ofFloat(0, 360);
        mSpinAnimator.setDuration(1000);
        mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSpinAnimator.setInterpolator(new LinearInterpolator());
        mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value, 0 to 360, becomes the arc's start angle used in
                // dispatchDraw.
                mSpinStart = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSpinAnimator.start();
    }

    public void stopAutoProgress() {
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
            // Clearing the field is what switches dispatchDraw back to the progress arc, since
            // drawing tests the field and not the animator's state.
            mSpinAnimator = null;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator so it stops invalidating once the view has left the
        // window.
        stopAutoProgress();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the ring is painted on top of the icon.
        super.dispatchDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The ring sits in the largest centered square, pulled in by half the stroke because a
        // stroke is centered on its path; e.g. a 100x120 view with a 6 px ring gives bounds 3,13
        // to 97,107.
        float left = (getWidth() - size) / 2 + mRingWidth / 2;
        float top = (getHeight() - size) / 2 + mRingWidth / 2;
        mRingBounds.set(left, top, left + size - mRingWidth, top + size - mRingWidth);
        if (mSpinAnimator != null) {
            // Canvas angle 0 is at three o'clock, so subtracting 90 puts the start at the top
            // before the rotation is added.
            canvas.drawArc(mRingBounds, mSpinStart - 90, SPIN_SWEEP, false, mRingPaint);
        } else if (mProgress > 0) {
            // Zero progress draws nothing; 360 draws the full circle.
            canvas.drawArc(mRingBounds, -90, mProgress, false, mRingPaint);
        }
    }
}
