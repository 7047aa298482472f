package com.garrobex.widget.alertview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * <p>
 * Displays a {@link Alert} to a user. Setting a null Alert clears the currently displayed Alert.
 * </p>
 *
 * <p>
 *     This class also exposes {@link #getShadowView()}, a view that follows the measured height of this view.
 * </p>
 *
 * <p>
 *     Supports a 'closed'/minimised state as a 'simple' colour bar, with scroll animations.
 * </p>
 */
public final class AlertView extends AbstractAlertView {

    private static final String TAG = AlertView.class.getSimpleName();

    private final boolean m_alertViewDebuggable;
    private final boolean m_applicationDebuggable;

    private final ColorSpace m_closedSpace;
    private ShadowView m_shadowView;
    private boolean m_activateScrollAnimations;

    public AlertView(final Context context) {
        this(context, null);
    }

    public AlertView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // A FrameLayout skips onDraw by default. This turns drawing back on for the view.
        setWillNotDraw(false);

        m_applicationDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        m_alertViewDebuggable = false;

        // The colour bar must exist before loadStyle runs, because setClosedHeight and
        // setClosedColor write to it.
        m_closedSpace = new ColorSpace(getContext());


        final TypedArray viewAttributes =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.AlertView, 0, R.style.AlertView);

        loadStyle(viewAttributes);
        // The TypedArray is recycled only after loadStyle has read every attribute from it.
        viewAttributes.recycle();

        // The bar spans the full width. Its height comes from its own onMeasure, which reports its
        // minimum height.
        addView(m_closedSpace, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    void loadStyle(final TypedArray viewAttributes) {
        int closedHeightPx = 0;
        // The list divider's height is used when the style gives no closedHeight or in edit mode.
        // If the theme has no divider, the height stays 0.
        if (isInEditMode() || viewAttributes.getType(R.styleable.AlertView_closedHeight) == TypedValue.TYPE_NULL) {
            // -- closedHeight is not specified in the AlertView style, or we're in edit mode (and we can't read from the theme)

            // -- fall back to the theme's list divider height
            final int[] attrs = { android.R.attr.listDivider };
            final TypedArray ta = getContext().obtainStyledAttributes(attrs);
            final Drawable divider = ta.getDrawable(0);

            if (divider != null) {
                // getIntrinsicHeight returns -1 for drawables without an intrinsic size, which
                // sends this path into the fallback below.
                closedHeightPx = divider.getIntrinsicHeight();
            }
            ta.recycle();
        }
        else {
            // -1 is returned when the attribute cannot be resolved, which triggers the fallback
            // below.
            closedHeightPx =
                    viewAttributes.getDimensionPixelSize(R.styleable.AlertView_closedHeight, -1);
        }

        if (closedHeightPx == -1) {
            Log.e(TAG, "WARNING - Could not read closedHeight attribute from style, defaulting to 2dp height");

            closedHeightPx = TypedValue
                    .complexToDimensionPixelSize(2, getContext().getResources().getDisplayMetrics());

        }

        setClosedHeight(closedHeightPx);
        final int closedColor = viewAttributes.getColor(R.styleable.AlertView_closedColor, Color.MAGENTA);
        setClosedColor(closedColor);

        if (m_alertViewDebuggable) {
            Log.d(TAG, "closedHeight: " + closedHeightPx);
            Log.d(TAG, "closedColor: " + Integer.toHexString(closedColor));
        }

        super.loadStyle(viewAttributes);
    }

    /**
     * Set the styling of the {@link AlertView} and its children. Note that this will override any custom
     * styles currently in use. This function is <b>NOT</b> thread safe and must be called on the main thread.
     *
     * @param resId the resource id of the style for the {@link AlertView}.
     */
    public void setStyle(final int resId) {
        if (resId <= 0) {
            throw new IllegalArgumentException("Resource ID is not valid");
        }

        final TypedArray viewAttributes = getContext().getTheme().obtainStyledAttributes(resId, R.styleable.AlertView);

        loadStyle(viewAttributes);
        viewAttributes.recycle();
    }

    /**
     * Specify the height of the closed OOB.
     *
     * @param height The height of the view when closed
     */
    public void setClosedHeight(final int height) {
        // Zero is accepted and gives a bar with no height. Only negative values are rejected.
        if (height < 0) {
            throw new IllegalArgumentException("The height must be a positive number");
        }

        // The bar's minimum height is the single source for the closed height.
        // ColorSpace.onMeasure and the scroll clamps both read it.
        m_closedSpace.setMinimumHeight(height);
    }


    /**
     * This call is not thread safe.
     *
     * @param color the color of the closed OOB
     */
    public void setClosedColor(final int color) {
        m_closedSpace.setColor(color);
    }

        @Override
        protected void onMeasure(final int widthMeasureSpec,
                                 final int heightMeasureSpec) {
            // The width is forced to EXACTLY at the offered size, so children are laid out at the
            // full width even under WRAP_CONTENT.
            final int newWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.EXACTLY);
            super.onMeasure(newWidthSpec, heightMeasureSpec);

            // The shadow view follows every new measurement, but only once getShadowView has
            // created it.
            if (m_shadowView != null) {
                m_shadowView.updateHeight(getMeasuredHeight());
            }
        }

        @Override
        public void setCurrentAlert(final Alert alert) {
            super.setCurrentAlert(alert);

            // A null alert also resets the scroll flag, through clearCurrentAlert.
            if (alert == null) {
                clearCurrentAlert();
            }
            else {
                // Scroll animations are enabled only for alerts that ask for hide animations.
                m_activateScrollAnimations = alert.useHideAnimations();
            }
        }

        @Override
        public void clearCurrentAlert() {
            super.clearCurrentAlert();

            m_activateScrollAnimations = false;
        }


        boolean shouldPlayScrollAnimations() {
            return getCurrentView() != null && m_activateScrollAnimations;
        }

        /**
         * The translation is clamped to [closedHeight - viewHeight, 0]. With a 6 px bar and a 120
         * px view the range is [-114, 0], so the view moves up by at most 114 px.
         */
        void addScroll(final float delta) {
            if (shouldPlayScrollAnimations()) {
                float nextTranslate = getTranslationY() + delta;
                nextTranslate =
                        Math.min(Math.max(m_closedSpace.getMinimumHeight() - getCurrentView().getHeight(), nextTranslate), 0);

                setTranslationY(nextTranslate);
            }
        }

        void scrollSnapToNearest() {
            if (shouldPlayScrollAnimations()) {

                final float t = getTranslationY();
                // The midpoint of the clamp range sets the snap target. With the numbers above it
                // is -57: t <= -57 snaps to -114 (hidden), and anything else snaps back to 0.
                final float middle = (m_closedSpace.getMinimumHeight() - getCurrentView().getHeight()) * 0.5f;

                if (t <= middle) {
                    // -- The view will be hidden after this animation completes
                    animate()
                            .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                            .translationY(m_closedSpace.getMinimumHeight() - getCurrentView().getHeight());

                }
                else {
                    animate()
                            .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                            .translationY(0);
                }
            }
        }


        /**
     * Get a shadow view whose height follows the measured height of this view.
     * The view starts out invisible.
     */
    public View getShadowView() {
        // The shadow view is created lazily. Its first height is the last measured height, which
        // is 0 if this view has not been measured yet.
        if (m_shadowView == null) {
            m_shadowView = new ShadowView(getContext());
            m_shadowView.updateHeight(getMeasuredHeight());
        }
        return m_shadowView;
    }


    private static class ShadowView extends View {
        private int m_height;

        ShadowView(final Context context) {
            super(context);
            // INVISIBLE still takes space in layout, so the shadow reserves height without
            // drawing.
            if (getVisibility() == View.VISIBLE) {
                setVisibility(INVISIBLE);
            }
        }

        void updateHeight(final int newHeight) {
            m_height = newHeight;
            // No requestLayout is made while a layout pass is running, for example when called
            // from AlertView.onMeasure. The stored height is used the next time the shadow is
            // measured.
            if (!isInLayout()) {
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The width follows the spec, but the height is always the stored value, whatever the
            // height spec says.
            setMeasuredDimension(getMeasuredWidth(), m_height);
        }
    }

    private static class ColorSpace extends View {
        private final Paint m_colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ColorSpace(final Context context) {
            super(context);
        }

        void setColor(final int color) {

            // Setting any colour turns drawing back on and makes the bar visible again.
            setWillNotDraw(false);

                    m_colorPaint.setColor(color);
                    setVisibility(View.VISIBLE);
                    invalidate();

        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(final Canvas canvas) {

            // Fills the whole clip area, so the bar has no border or inset.
            canvas.drawRect(canvas.getClipBounds(), m_colorPaint);
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            final int w = MeasureSpec.getSize(widthMeasureSpec);
            // The height always equals the minimum height set through setClosedHeight, whatever
            // the height spec says.
            setMeasuredDimension(w, getMinimumHeight());
        }
    }
}
