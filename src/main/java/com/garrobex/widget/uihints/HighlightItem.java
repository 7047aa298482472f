package com.garrobex.widget.uihints;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * One hole in the overlay's dim mask. Its position is kept in screen coordinates and its size in
 * a local rect (0, 0, w, h). It draws its shape with a CLEAR paint, so drawing it into the mask
 * punches the hole; its scale grows from 0 to 1 while the entry animation runs.
 */
@SuppressLint("ViewConstructor")
class HighlightItem extends View {

    protected final Point mPosition = new Point();
    protected final Rect mLayoutRect = new Rect();
    protected final DisplayMetrics mDisplayMetrics;
    private final Overlay.HighlightShape mShape;
    private final Paint mPaint;
    private float mAnimationProgress = 0f;

    HighlightItem(Context context, Rect boundingBoxOnScreen, Overlay.HighlightShape shape, DisplayMetrics dm) {
        super(context);
        mShape = shape;
        mDisplayMetrics = dm;
        if (boundingBoxOnScreen != null) {
            mPosition.set(boundingBoxOnScreen.left, boundingBoxOnScreen.top);
            mLayoutRect.set(0, 0, boundingBoxOnScreen.width(), boundingBoxOnScreen.height());
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Places the item at its screen position, which OverlayView reads back through getX and getY.
     */
    void update() {
        setX(mPosition.x);
        setY(mPosition.y);
    }

    Point getPosition() {
        return mPosition;
    }

    Rect getLayoutRect() {
        return mLayoutRect;
    }

    void startAnimation(int durationMs) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimationProgress = (float) animation.getAnimatedValue();
                // The item is painted by the overlay into its mask, so the overlay redraws.
                if (getParent() instanceof View) {
                    ((View) getParent()).invalidate();
                }
            }
        });
        animator.start();
    }

    float getAnimationProgress() {
        return mAnimationProgress;
    }

    private float getRadius() {
        return Math.max(mLayoutRect.width(), mLayoutRect.height()) / 2f;
    }

    boolean isScreenCoordsWithinBounds(int rawX, int rawY) {
        int x = rawX - mPosition.x;
        int y = rawY - mPosition.y;
        if (mShape == Overlay.HighlightShape.CIRCLE) {
            float dx = x - mLayoutRect.exactCenterX();
            float dy = y - mLayoutRect.exactCenterY();
            float r = getRadius();
            return dx * dx + dy * dy <= r * r;
        }
        return mLayoutRect.contains(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mLayoutRect.width(), mLayoutRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShape == Overlay.HighlightShape.CIRCLE) {
            canvas.drawCircle(mLayoutRect.exactCenterX(), mLayoutRect.exactCenterY(), getRadius(), mPaint);
        } else {
            canvas.drawRect(mLayoutRect, mPaint);
        }
    }
}
