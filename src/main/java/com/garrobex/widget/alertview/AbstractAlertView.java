package com.garrobex.widget.alertview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * The super class for AlertView. Handles animations for the alerts' views
 */
public abstract class AbstractAlertView extends FrameLayout implements AlertActionRouter.IDismissListener {

    /**
     * The current {@link Alert}
     */
    private Alert m_currentAlert;
    /**
     * Flag if the alert should use the animations
     */
    private boolean m_doAnimations = true;
    /**
     * The current view
     */
    private View m_currentView;

    /**
     * The router for the current alert
     */
    private AlertActionRouter m_router;

    /**
     * The global listener
     */
    private IAlertListener m_globalListener;

    /**
     * The different AlertView styles
     */
    private int[] m_styles;

    /**
     * The In-Animator
     */
    private AlertAnimator mInAnimator;
    /**
     * The Out-Animator
     */
    private AlertAnimator mOutAnimator;


    /**
     * Standard Constructor
     * @param context
     *  Context of the AlertView
     * @param attrs
     *  Attributes of the AlertView
     * @param defStyleAttr
     *  Default style attribute
     */
    AbstractAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor
     * @param context
     *  Context of the AlertView
     */
    AbstractAlertView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     * @param context
     *  Context of the AlertView
     * @param attrs
     *  Attributes of the AlertView
     */
    AbstractAlertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Gets the view for the current {@link Alert}
     * @return
     *  The view of the current alert
     */
    View getCurrentView() {
        return m_currentView;
    }

    /**
     * Returns <code>true</code> if the alert should use animation for disappearing
     * @return
     *  Flag if the alert should use animations
     */
    boolean doAnimations() {
        return m_doAnimations;
    }

    /**
     * Gets the {@link AlertActionRouter} of the current alert
     * @return
     *  The router for the current alert
     */
    AlertActionRouter getRouter() {
        return m_router;
    }

    /**
     * Gets the {@link IAlertListener} for this AlertView
     * @return
     *  The global listener
     */
    IAlertListener getGlobalListener() {
        return m_globalListener;
    }

    /**
     * Gets the styles for the AlertView
     * @return
     *  The styles of the AlertView
     */
    int[] geStyles() {
        return m_styles;
    }

    /**
     * Sets the styles for the AlertView
     * @param styles
     *  The array of styles for the alert view
     */
    void setStyles(int[] styles) {
        m_styles = styles;
    }

    /**
     * Load the styles for the AlertView by using the different style attributes
     * @param viewAttributes
     *  The style attributes of the View
     */
    void loadStyle(TypedArray viewAttributes) {
        // Styles are indexed by AlertType ordinal, and the last constant is left out. This relies
        // on CUSTOM, which has no styleable, staying last; with eight constants the array holds
        // seven entries.
        AlertType[] alerts = AlertType.values();
        m_styles = new int[alerts.length - 1];
        for (int i = 0; i < m_styles.length; i++) {
            // If the theme leaves the attribute unset, the type's built-in style is used instead.
            m_styles[i] = viewAttributes.getResourceId(alerts[i].getStyleable(), alerts[i].getStyle());
        }
    }

    @Override
    public void onDismissTriggered(Alert alert) {
        // Only the alert currently shown is dismissed, so a dismiss from the router of an alert
        // that was already replaced is ignored. This path reports DISMISSED, while
        // clearCurrentAlert reports REPLACED.
        if (alert.equals(m_currentAlert)) {
            m_currentAlert = null;
            switchToView(null, null, null, IAlertListener.DismissReason.DISMISSED);
        }
    }

    void runDismissAnimation() {
    }

    /**
     * Removes the view from the view hierarchy and clears any references to the view
     * @param view
     *  The given view
     */
    void cleanupView(View view) {
        view.setVisibility(View.GONE);
        removeView(view);
        // Visibility and alpha are restored after removal, undoing any fade left by the animator,
        // so the detached view is back in its default state.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);
        // Animators aimed at the removed view are dropped so that getMaxHeight no longer clamps to
        // its height.
        if (mOutAnimator != null && mOutAnimator.mGenericTarget == view) {
            mOutAnimator = null;
        }
        if (mInAnimator != null && mInAnimator.mGenericTarget == view) {
            mInAnimator = null;
        }
    }

    /**
     * Animates the translation for the AlertView and sets up the IAlertListener for the {@link AlertActionRouter}
     * @param view
     *  The currentView
     * @param listener
     *  The {@link IAlertAnimationsListener} for the view
     * @param router
     *  The router for the current view
     * @param reason
     *  The reason for the dismiss of the current Alert
     */
    void switchToView(View view, IAlertAnimationsListener listener, AlertActionRouter router, IAlertListener.DismissReason reason) {
        if (m_currentView != null) {
            if (m_doAnimations) {
                float fromValue = this.getTranslationY();
                // With no translation the out animation runs from 1 to 0, so the outgoing view is
                // faded and clipped from full height down to nothing.
                if (fromValue == 0.0f) {
                    fromValue = 1.0f;
                }
                ValueAnimator va = ValueAnimator.ofFloat(fromValue, 0.0f)
                        .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime) * 2);
                mOutAnimator = new AlertAnimator(m_currentView, null);
                // An in animation still running on the outgoing view is forgotten, so only the out
                // animator feeds getMaxHeight for it.
                if (mInAnimator != null && mInAnimator.mGenericTarget == m_currentView) {
                    mInAnimator = null;
                }

                va.addUpdateListener(mOutAnimator);
                va.addListener(mOutAnimator);
                va.setInterpolator(new DecelerateInterpolator(4.0f));
                // This listener is added after mOutAnimator, so the outline is restored before
                // cleanupView removes the view at the end.
                va.addListener(new AlertOutAnimListener(m_currentView));
                va.start();
            } else {
                cleanupView(m_currentView);
            }

            // The dismiss is broadcast right away, not when the out animation ends. It always
            // comes before the new router's alertShown.
            if (m_router != null) {
                m_router.alertDismissed(reason);
            }
        }

        // Clears any offset applied while the previous alert was shown.
        this.setTranslationY(0);
        m_currentView = view;
        m_router = router;

        if (m_currentView != null) {
            // The view matches the parent's width and wraps its content's height.
            this.addView(m_currentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // The in animation only runs once this view has been laid out. Before the first layout
            // the alert appears at once, at full height.
            if (m_doAnimations && this.isLaidOut()) {
                ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f)
                        .setDuration(getResources().getInteger(android.R.integer.config_longAnimTime) * 2);
                mInAnimator = new AlertAnimator(m_currentView, listener);
                va.addUpdateListener(mInAnimator);
                va.addListener(mInAnimator);
                va.setInterpolator(new DecelerateInterpolator(4.0f));
                va.start();
            }
            if (m_router != null) {
                m_router.alertShown();
            }
        }
    }

    /**
     * Sets the {@link IAlertListener} for the current alert router
     * @param listener
     *  The IAlertListener to set
     */
    public void setGlobalAlertListener(IAlertListener listener) {
        m_globalListener = listener;

        // A router already in place picks up the new listener now; later routers get it in
        // setCurrentAlert.
        if (m_router != null) {
            m_router.setGlobalListener(listener);
        }
    }

    /**
     * Gets the current Alert
     * @return
     *  The current Alert
     */
    public Alert getCurrentAlert() {
        return m_currentAlert;
    }

    /**
     * Returns <code>true</code> if the currentAlert isn't <code>null</code>
     * @return
     *  Flag if there is a current alert
     */
    public boolean hasCurrentAlert() {
        return m_currentAlert != null;
    }

    /**
     * Sets the current {@link Alert}
     * @param alert
     *  The alert for the AlertView
     */
    public void setCurrentAlert(Alert alert) {
        if (alert == null) {
            clearCurrentAlert();
        } else {
            // If the same alert is set again then do not use animations when replacing
            if (alert.equals(m_currentAlert)) {
                // Dropping both animators also makes getMaxHeight return -1, so the replacement is
                // measured at full height at once.
                m_doAnimations = false;
                mInAnimator = null;
                mOutAnimator = null;
            } else {
                m_doAnimations = true;
            }

            m_currentAlert = alert;

            // Each shown alert gets a fresh router. The old router stays in m_router until
            // switchToView has broadcast its dismiss.
            AlertActionRouter newRouter = new AlertActionRouter(alert, this);
            newRouter.setGlobalListener(m_globalListener);

            // This marks the alert realized, so checkNotInUse rejects any further change to it.
            View view = alert.createView(this.getContext(), this, newRouter, m_styles);
            if (view == null) {
                throw new IllegalArgumentException("Alert did not create a view");
            }
            // switchToView reads m_doAnimations only while it runs, so the flag can be restored
            // right after it returns.
            switchToView(view, alert.getIAlertAnimationsListener(), newRouter, IAlertListener.DismissReason.REPLACED);
            // Reset doAnimations to default
            m_doAnimations = true;
        }
    }

    /**
     * Sets the current {@link Alert} to <code>null</code>
     */
    public void clearCurrentAlert() {
        m_currentAlert = null;
        switchToView(null, null, null, IAlertListener.DismissReason.REPLACED);
    }

    /**
     * Gets the maximum height for the alert
     * @return
     *  The maximum for the height of the AlertView
     */
    private int getMaxHeight() {
        // -1 means that the animation should not fudge with our height
        int maxHeight = -1;
        // The larger of the two animated heights wins, so while one alert shrinks and another
        // grows there is room for the taller. Example: in at 40 px and out at 90 px gives 90.
        if (mInAnimator != null) {
            maxHeight = mInAnimator.mAnimatedHeight;
        }
        if (mOutAnimator != null) {
            maxHeight = Math.max(maxHeight, mOutAnimator.mAnimatedHeight);
        }
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Respect any max height from our animation
        int maxHeight = getMaxHeight();
        // Clamping applies only to an AT_MOST spec larger than the animated height; EXACTLY and
        // UNSPECIFIED specs are left alone. Example: AT_MOST 800 with an animated height of 120
        // measures 120 high.
        if (maxHeight >= 0 && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int currentHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (currentHeight > maxHeight) {
                this.setMeasuredDimension(this.getMeasuredWidth(), maxHeight);
            }
        }
    }

    /**
     * Gets the current AlertView for debugging
     * @return
     *  The current alert view in the view hierarchy
     */
    ViewGroup debugGetCurrentAlertView() {
        // Returns null when no alert is shown.
        return (ViewGroup) m_currentView;
    }

    /**
     * Handles the animations for showing and hiding the {@link AlertView}
     */
    private class AlertAnimator extends ViewOutlineProvider implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        /**
         * While this provider is installed, the target is clipped to an outline mAnimatedHeight
         * pixels high.
         */
        private final View mGenericTarget;
        private IAlertAnimationsListener mAlertAnimListener;
        private IAlertAnimationsListener.AlertAnimationsHelper mAnimHelper;
        private int mHeight;
        private int mAnimatedHeight;

        /**
         * Constructor - Sets up the animator
         * @param v
         *  The view for which the animation should run
         * @param listener
         *  The {@link IAlertAnimationsListener} to use
         */
        AlertAnimator(View v, IAlertAnimationsListener listener) {
            mGenericTarget = v;
            // mAnimHelper is created only together with a listener, so it is non-null exactly when
            // mAlertAnimListener is.
            if (listener != null) {
                mAlertAnimListener = listener;
                mAnimHelper = new IAlertAnimationsListener.AlertAnimationsHelper();
            }
            mHeight = 0;
            mAnimatedHeight = 0;

            // mAnimatedHeight starts at 0, so the view is fully clipped until the first update
            // sets a height.
            mGenericTarget.setOutlineProvider(this);
            mGenericTarget.setClipToOutline(true);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // An mHeight of 0 means the full height is unknown. It is read again from the measured
            // height once no layout is pending.
            if (mGenericTarget.isLayoutRequested()) {
                // Abort: we're going to get laid out shortly anyway
                mHeight = 0;
            } else if (mHeight == 0) {
                mHeight = mGenericTarget.getMeasuredHeight();
            }
            float animatedValue = (Float) animation.getAnimatedValue();

            if (mAlertAnimListener != null) {
                mAnimHelper.updateAnimationsValue(animatedValue);
                mAlertAnimListener.onAlertAnimation(mAnimHelper);
            } else {
                // Use a default fade transition
                mGenericTarget.setAlpha(animatedValue);
            }
            if (mHeight != 0) {
                // Example: a full height of 200 at value 0.25 gives 50.
                int nextHeight = (int) (mHeight * animatedValue);
                // Outline, redraw and layout are requested only when the whole-pixel height
                // changes. The layout pass re-runs onMeasure with the new clamp.
                if (nextHeight != mAnimatedHeight) {
                    mAnimatedHeight = nextHeight;
                    mGenericTarget.invalidateOutline();
                    mGenericTarget.invalidate();
                    mGenericTarget.requestLayout();
                }
            }
        }

        public void getOutline(View view, Outline outline) {
            outline.setRect(0, 0, view.getWidth(), mAnimatedHeight);
        }

        public void onAnimationStart(Animator animator) {
        }

        public void onAnimationEnd(Animator animator) {
            // Each field is cleared only if it still holds this animator, since a newer one may
            // have taken its place.
            if (mInAnimator == this) {
                mInAnimator = null;
            }
            if (mOutAnimator == this) {
                mOutAnimator = null;
            }
            // Restores the default outline, so clipping follows the background instead of the
            // animated height.
            mGenericTarget.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }

        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationRepeat(Animator animator) {
        }
    }

    private class AlertOutAnimListener extends AnimatorListenerAdapter {
        final View mAlertView;

        /**
         * Constructor - Sets up the AlertviewAnimation
         * @param v
         *  The view for which the animation should run
         */
        public AlertOutAnimListener(View v) {
            mAlertView = v;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removes the outgoing view once its out animation has finished.
            cleanupView(mAlertView);
        }
    }
}
