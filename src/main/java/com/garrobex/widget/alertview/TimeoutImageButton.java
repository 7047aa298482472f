/*
 * Shows a button whose overlay draws a circular countdown ring and clicks the button itself when
 * the countdown finishes. One ValueAnimator sweeps an angle from 0 to 360 degrees at a linear rate
 * over the given duration. Each update passes the angle to the private ring drawable, which
 * redraws its arc. The countdown starts when the button is attached to a window. It stops when the
 * button is detached or a cancelable timeout is cancelled. In those cases the listeners are
 * removed first, so stopping it never counts as a timeout.
 */
package com.garrobex.widget.alertview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

/**
 * Image button drawing a circular progress bar that clicks the button when the timeout elapses.
 */
@SuppressLint("ViewConstructor") //This View is never defined in XML.
class TimeoutImageButton extends ImageButton {
    /**
     * Stroke width of the ring in pixels. The ring is also inset from the bounds by this amount,
     * so the stroke, which is centred on the arc, stays inside the button.
     */
    static final int BAR_WIDTH = 8;

    private final TimeoutDrawable m_timeoutDrawable;
    private final ValueAnimator m_progressAnimator;
    private boolean mTimedOut;
    private boolean mIsCancelable;
    private boolean mIsCanceled;

    TimeoutImageButton(Context context, int barColor, long duration, boolean isCancelable) {
        super(context);

        m_timeoutDrawable = new TimeoutDrawable(barColor);

        getOverlay().add(m_timeoutDrawable);

        // The animated value is the sweep angle in degrees, so 360 means a full circle and the
        // moment the timeout fires.
        m_progressAnimator = ValueAnimator.ofFloat(0, 360);
        m_progressAnimator.setDuration(duration);
        m_progressAnimator.setInterpolator(new LinearInterpolator());
        m_progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newProgress = (float)m_progressAnimator.getAnimatedValue();
                m_timeoutDrawable.updateProgress(newProgress);
            }
        });
        // This end callback is the only place that marks the timeout and clicks. It only fires on
        // a natural finish because cancelTimer removes it before cancelling.
        m_progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTimedOut = true;
                performClick();
            }
        });

        mIsCancelable = isCancelable;
    }

    /**
     * Becomes true only after the full duration has elapsed without a cancel, and is set just
     * before performClick runs, so click handlers can tell a timeout from a user tap.
     */
    public boolean hasTimedOut() {
        return mTimedOut;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Overlay drawables use the view's local coordinates, so the bounds start at 0,0 and span
        // the laid-out width and height.
        if (changed) {
            m_timeoutDrawable.setBounds(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        m_progressAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cancelTimer();
    }

    public boolean isCancelable() {
        return mIsCancelable;
    }

    /**
     * Does nothing when the button was built as not cancelable. Otherwise the ring stops drawing
     * and the timer is stopped without clicking.
     */
    public void cancelTimeout() {
        if (mIsCancelable) {
            mIsCanceled = true;
            m_timeoutDrawable.cancelAnimation();
            cancelTimer();
        }
    }

    public boolean wasTimeoutCancelled() {
        return mIsCanceled;
    }


    /**
     * ValueAnimator.cancel() also delivers onAnimationEnd, so the listeners are removed before
     * cancelling. This keeps a cancel or detach from setting mTimedOut and clicking the button.
     */
    private void cancelTimer() {
        // Remove the event listeners
        m_progressAnimator.removeAllListeners();
        m_progressAnimator.removeAllUpdateListeners();
        m_progressAnimator.cancel();
    }

    private static class TimeoutDrawable extends Drawable {
        private final int m_barWidth;
        private final Paint m_barPaint;
        private final RectF m_circleBounds;
        private float m_progress = 0;
        private boolean mIsCanceled = false;


        TimeoutDrawable(int barColor) {
            m_barWidth = BAR_WIDTH;

            m_barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            m_barPaint.setColor(barColor);
            m_barPaint.setStyle(Paint.Style.STROKE);
            m_barPaint.setStrokeWidth(m_barWidth);

            m_circleBounds = new RectF();
        }

        void updateProgress(float progress) {
            m_progress = progress;
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            // The ring is centred in the largest square that fits. For bounds of 100x60, minValue
            // is 60, the left and right padding are 20 each, and the circle is (28, 8, 72, 52), a
            // 44x44 square.
            final int minValue = Math.min(bounds.width(), bounds.height());

            final int xOffset = bounds.width() - minValue;
            final int yOffset = bounds.height() - minValue;

            final int paddingTop = yOffset / 2;
            final int paddingBottom = yOffset / 2;
            final int paddingLeft = xOffset / 2;
            final int paddingRight = xOffset / 2;

            final int width = bounds.width();
            final int height = bounds.height();

            m_circleBounds.set(
                    paddingLeft + m_barWidth,
                    paddingTop + m_barWidth,
                    width - paddingRight - m_barWidth,
                    height - paddingBottom - m_barWidth);
        }

        @Override
        public void draw(Canvas canvas) {
            // Once cancelled, nothing is drawn at all, so the ring disappears rather than
            // freezing.
            if (!mIsCanceled) {
                int realAlpha = m_barPaint.getAlpha();
                // First draws the faint full-circle track at a tenth of the current alpha (255
                // becomes 25). The alpha is then restored for the progress arc, which starts at 12
                // o'clock (-90 degrees) and sweeps clockwise by m_progress.
                m_barPaint.setAlpha(realAlpha / 10);
                canvas.drawArc(m_circleBounds, -90, 360, false, m_barPaint);
                m_barPaint.setAlpha(realAlpha);
                canvas.drawArc(m_circleBounds, -90, m_progress, false, m_barPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            m_barPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            m_barPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }

        /*
         * This will cancel the animation on this object
         */
        public void cancelAnimation() {
            mIsCanceled = true;
            invalidateSelf();
        }
    }
}
