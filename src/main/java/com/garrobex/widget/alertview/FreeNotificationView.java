package com.garrobex.widget.alertview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.BounceInterpolator;

/**
 * An implementation for a 'free floating' notification view.
 * This view is a 'mini' Alert that appears with a bouncing scale animation and casts an
 * elevation shadow around its current view.
 *
 * <p>
 *     This class can be styled in a similar fashion to {@link AlertView}.
 * </p>
 */
public final class FreeNotificationView extends AbstractAlertView {

    // The progress between 0 => overlay fully hidden, and 1 = overlay fully visible
    private float mAnimationProgress;

    // True if the animation object should be commenced
    private boolean mNeedToRunAnimation;

    private final ValueAnimator mScaleFactorAnimation;

    private int mHeight;

    public FreeNotificationView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The animation is pending from the start. Progress starts at 1, so the view is drawn at
        // full scale until the first layout starts the animator.
        mNeedToRunAnimation = true;
        mAnimationProgress = 1;
        mHeight = 0;

        final TypedArray viewAttributes =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.AlertView, 0, R.style.AlertView);

        loadStyle(viewAttributes);
        viewAttributes.recycle();

        // Use the snackbar horizontal padding on all sides
        final int padding = Math.round(getResources().getDimension(R.dimen.alertview_snackbar_horizontal_padding));
        setPadding(padding, padding, padding, padding);

        final OutlineProvider outlineProvider = new OutlineProvider();
        setOutlineProvider(outlineProvider);
        setElevation(getResources().getDimension(R.dimen.freenotificationview_default_elevation));

        // Animates the vertical scale from 0 to 1 over the long animation time, with a bounce at
        // the end.
        mScaleFactorAnimation = ValueAnimator.ofFloat(0, 1);
        mScaleFactorAnimation.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        mScaleFactorAnimation.setInterpolator(new BounceInterpolator());
        mScaleFactorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        mAnimationProgress = (float) animation.getAnimatedValue();
                        // The pivot sits at half the height saved in onMeasure, so the view grows
                        // from its vertical centre. For a height of 80 the pivot is 40.
                        setPivotY(mHeight / 2f);
                        setScaleY(mAnimationProgress);
                        invalidate();
                    }
                });
    }

    public FreeNotificationView(final Context context) {
        this(context, null);
    }

    public FreeNotificationView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is saved after measuring, because the scale animation uses it for its pivot.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();

        // The width of an overlay shall always be the parent's width
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        /*
         * Commence the animation after onLayout so that the view height has a valid value in it
         */
        if (mNeedToRunAnimation) {
            // Any view Animation is cleared before the animator starts. The flag is then reset so
            // that later layouts do not replay the bounce.
            clearAnimation();
            mScaleFactorAnimation.start();
            mNeedToRunAnimation = false;
        }
    }

    @Override
    protected void runDismissAnimation() {

        super.runDismissAnimation();
        clearAnimation();
        // Re-arms the animation so that the first layout after a dismissal plays the bounce again.
        mNeedToRunAnimation = true;
    }


    private class OutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(final View view, final Outline outline) {
            // With no current view the outline stays empty. Otherwise it is the current view's hit
            // rect, so the elevation shadow follows the child and not the padded bounds.
            if (getCurrentView() != null) {
                final Rect r = new Rect();
                getCurrentView().getHitRect(r);
                outline.setRect(r);
            }
        }
    }

}
