package com.garrobex.widget.alertview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * This View is the container for all the AlertView definitions. It is responsible for animating and laying out the {@link com.garrobex.widget.alertview.IAlertView}s passed.
 * <h3>Using the view</h3>
 * <p>
 *     The view can be used in code or declared in Xml as below:
 *     <p><code><pre>
 *         &lt;com.garrobex.widget.alertview.SnackBarView
 *               android:id="@+id/snack_bar"
 *               android:layout_width="match_parent"
 *               android:layout_height="match_parent"
 *               android:theme="&#64;style/SnackBar.Default"/></pre></code>
 *     </p>
 *     If no values are set then the default style (SnackBar.Default) will be used.
 *     The background color is taken from the appearance style assigned to the snackbar alert type.
 * </p>
 */
public final class SnackBarView extends AbstractAlertView {
    /**
     * Holds one style resource per AlertType except the last constant, indexed by ordinal;
     * loadBackgroundColor reads the SNACKBAR entry, so SNACKBAR must not be the last constant.
     */
    private final static String TAG = SnackBarView.class.getSimpleName();
    private final boolean m_enableExtraChecks;
    private final int m_backgroundColor;
    private int m_height = 0;
    private ValueAnimator mHeightAnimator;

    /**
     * ViewGroups skip onDraw by default; clearing that flag lets this view draw its background and
     * content.
     */
    public SnackBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);

        //If in debugging mode, wrong usages will result in RuntimeExceptions
        m_enableExtraChecks = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0;

        // R.style.SnackBar_Default supplies the values when neither the XML nor the theme sets
        // them.
        TypedArray viewAttributes = context.getTheme().obtainStyledAttributes(attrs,R.styleable.SnackBarView,0, R.style.SnackBar_Default);
        // The styles must be set before loadBackgroundColor reads them back through geStyles().
        setStyles(loadVisualStyles(viewAttributes));

        //cache the background color
        m_backgroundColor = loadBackgroundColor(geStyles());

        //set background color
        setBackgroundColor(m_backgroundColor);

        //done with the view attributes
        viewAttributes.recycle();
    }

    public SnackBarView(Context context) { this(context, null); }
    public SnackBarView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    private int[] loadVisualStyles(TypedArray viewAttributes) {
        AlertType[] alerts = AlertType.values();
        int[] styles = new int[alerts.length - 1];

        for( int i = 0; i < styles.length; i++) {
            try{
                // An attribute missing from the styleable makes this throw, so the AlertType's own
                // default style is used instead.
                styles[i] = viewAttributes.getResourceId(alerts[i].getStyleable(), alerts[i].getStyle()); //if an attribute is missing an ArrayIndexOutOfBoundsException is thrown
            } catch (ArrayIndexOutOfBoundsException e) {
                styles[i] = alerts[i].getStyle(); //if an attribute is missing load its default style
            }
        }

        return styles;
    }

    private int loadBackgroundColor(int[] styles) {
        //Grab the appearance for the Snackbar view
        int styleResourceId = styles[AlertType.SNACKBAR.ordinal()];
        TypedArray typedArrayStyle = this.getContext().getTheme().obtainStyledAttributes(styleResourceId, R.styleable.AlertAppearance);
        // Only debuggable builds fail fast on a style that lacks the AlertAppearance values;
        // release builds fall back to defaults.
        if(m_enableExtraChecks) {
            if(typedArrayStyle.getIndexCount() == 0) {
                throw new IllegalArgumentException("Assigned style " + styleResourceId + " cannot be loaded");
            }
            if(!typedArrayStyle.hasValue(R.styleable.AlertAppearance_backgroundColor)) {
                throw new IllegalArgumentException("Assigned style " + styleResourceId + " does not have a background color. Please make sure the style matches R.styleable.AlertAppearance");
            }
            if(!typedArrayStyle.hasValue(R.styleable.AlertAppearance_fontColors)) {
                throw new IllegalArgumentException("Assigned style " + styleResourceId + " does not have a style for the font colors. Please make sure the style matches R.styleable.AlertAppearance");
            }
        }

        //Get the background color for this snackbar appearance
        int backgroundColor = typedArrayStyle.getColor(R.styleable.AlertAppearance_backgroundColor, Color.WHITE);
        try {
            Log.d(TAG, "Background color: #" + Integer.toHexString(backgroundColor) + " loaded from style " + this.getResources().getResourceName(styleResourceId));
        } catch (UnsupportedOperationException e) {
            //The resource name is only needed for logging
        }

        typedArrayStyle.recycle();

        return backgroundColor;
    }

    /**
     * internal use
     */
    @Override
    void switchToView(View newView, IAlertAnimationsListener animListener, AlertActionRouter alertActionRouter, IAlertListener.DismissReason reason) {
        super.switchToView(newView, animListener, alertActionRouter, reason);
        // With no current view the bar collapses to zero height.
        if(getCurrentView() == null) {
            // Animate collapsing the view.
            animateToHeight(0);
        }
        else {
            // Measure our new child before showing the animation. The animation will then expand the view to the correct height
            int measureSpecHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
            // The child is measured at our exact width and with nearly unbounded height, giving
            // its natural height as the animation target.
            int measureSpecWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            getCurrentView().measure(measureSpecWidth, measureSpecHeight);
            animateToHeight(getCurrentView().getMeasuredHeight());
        }
    }


    private void animateToHeight(int newHeight) {
        // Cancel any running animation so two animators never fight over m_height; the new one
        // starts from wherever the old one stopped.
        if (mHeightAnimator != null){
            mHeightAnimator.cancel();
        }

        // Nothing changes when the height is already the target.
        if (m_height != newHeight){
            if (doAnimations()) {
                mHeightAnimator = ValueAnimator.ofInt(m_height, newHeight).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                // The overshoot passes the target and settles back; collapsing toward 0 can
                // overshoot below zero, hence the clamp to 0 below.
                mHeightAnimator.setInterpolator(new OvershootInterpolator(0.4f));
                mHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        m_height = (int) animation.getAnimatedValue();
                        if (m_height < 0) {
                            m_height = 0;
                        }
                        requestLayout();
                    }
                });
                mHeightAnimator.start();
            }
            else {
                m_height = newHeight;
                if (m_height < 0) {
                    m_height = 0;
                }
                requestLayout();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Ignore any height changes from the parent, as we want our height to change on our own terms
        int widthMeasureSpecExactly = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        // super still measures the children; only the height reported for this view is replaced
        // below.
        super.onMeasure(widthMeasureSpecExactly, heightMeasureSpec);

        // This will end up actually measuring our children, keeping note of their desired height. Then the children will be laid out
        // which will use the height we set at the last moment with setMeasuredDimension
        setMeasuredDimension(getMeasuredWidth(), m_height);
    }
}
