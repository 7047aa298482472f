package com.garrobex.widget.alertview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * RelativeLayout used as the content view for a predefined alert
 */
@SuppressLint("ViewConstructor")
final class PredefinedAlertLayout extends RelativeLayout implements IAlertAnimationsListener {

    private static final String TAG = PredefinedAlertLayout.class.getSimpleName();
    private static final int COLOR_BACKGROUND = 0;
    private static final int COLOR_FONT_PRIMARY = 1;
    private static final int COLOR_FONT_SECONDARY = 2;
    private final View m_leftIconView;
    private final TextView m_textView;
    private final View m_buttonsLayout;
    private final boolean m_enableExtraChecks;
    private final AlertActionRouter m_router;
    private int m_currentBackground;
    private boolean m_inline;
    private boolean m_hasMeasured;

    TimeoutImageButton mCancelableTimeoutButton = null;

    PredefinedAlertLayout(Context context, PredefinedAlert alert, AlertActionRouter router, int[] styles) {
        super(context);

        // Set up padding
        setPadding(16, 16, 16, 16);

        // Whether extra assertions should be performed - only do in debugging
        final ApplicationInfo appInfo = context.getApplicationInfo();
        final int appFlags = appInfo.flags;
        // Debuggable builds turn on the extra style checks in loadAppearance. Release builds fall
        // back to the -1 defaults.
        m_enableExtraChecks = (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Let the router know which view it belongs to
        m_router = router;
        // The router is given this container before any child view is created and registered with
        // it.
        m_router.setContainer(this);

        // Load appearance info
        final int[] visualAttrs = { 0, 0, 0 };
        // visualAttrs is filled by index: COLOR_BACKGROUND, COLOR_FONT_PRIMARY and
        // COLOR_FONT_SECONDARY.
        loadAppearance(alert.getVisualSpec(), styles, visualAttrs);

        // Store the background colour and configure the background
        m_currentBackground = visualAttrs[COLOR_BACKGROUND];
        setBackgroundColor(visualAttrs[COLOR_BACKGROUND]);

        // Create a layout helper for resolving resources and configuring views
        final LayoutHelper helper = new LayoutHelper(context);

        // Set up icon view
        m_leftIconView = addIconView(helper, alert.getIconSpec(), router);

        // Constructs the message payload
        m_textView = addMessagePayload(helper, alert.getMessageSpec(), visualAttrs, m_leftIconView);

        // Setup button layout
        m_buttonsLayout = addButtons(helper, alert.getButtonLayoutSpec(), visualAttrs, router);

        // Now we have both the text view and buttons layout, keep the text to the left of the buttons
        if ((m_textView != null) && (m_buttonsLayout != null)) {
            // This cast holds because addMessagePayload always attaches
            // RelativeLayout.LayoutParams.
            final RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) m_textView.getLayoutParams();
            textParams.addRule(LEFT_OF, m_buttonsLayout.getId());
        }

        // Whether this is an inline alert
        m_inline = alert.getMessageSpec().inline;


        // The announcement is sent once, when the layout is built, and only while accessibility is
        // enabled.
        final AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (accessibilityManager != null && accessibilityManager.isEnabled()) {

            final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);

            // We first explicitly add the title of the dialog to the event and then the alert text
            event.getText().add(context.getString(android.R.string.dialog_alert_title) + (m_textView != null ? m_textView.getText() : null));
            event.setSource(this);
            event.setClassName(this.getClass().getName());
            event.setPackageName(getContext().getPackageName());

            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // The node text is the generic alert title. The message itself is added to events in
        // onPopulateAccessibilityEvent.
        final String surrogate = getContext().getString(android.R.string.dialog_alert_title);

        info.setText(surrogate);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        // m_textView is never null, because addMessagePayload throws when there is no text.
        final CharSequence alertMessage = m_textView.getText();

        if (!TextUtils.isEmpty(alertMessage)) {
            event.getText().add(alertMessage);
        }
    }

    /**
     * Loads the visual attributes from the provided {@link PredefinedAlert.VisualSpec}
     *
     * @param visualSpec   The spec used to construct the message payload
     * @param styles       The styles that might be used
     * @param visualAttrs  The visual attributes
     */
    private void loadAppearance(PredefinedAlert.VisualSpec visualSpec, int[] styles, int[] visualAttrs) {
        // Zero means no style to load. Custom alerts without a resId skip straight to the
        // font-colors block.
        int alertAppearance = 0;
        int fontColorsAppearance = 0;
        if (visualSpec.type == AlertType.CUSTOM) {
            // Custom alert type
            if (visualSpec.resId == InternalAlert.INVALID_RESOURCE_ID) {
                visualAttrs[COLOR_BACKGROUND] = visualSpec.backgroundColor;
                if (visualSpec.fontColors == PredefinedAlert.FontColors.DARK) {
                    fontColorsAppearance = R.style.FontColors_Dark;
                } else if (visualSpec.fontColors == PredefinedAlert.FontColors.BRIGHT) {
                    fontColorsAppearance = R.style.FontColors_Bright;
                } else {
                    // A custom colour without a resource must say whether it uses dark or bright
                    // fonts; anything else is rejected.
                    throw new UnsupportedOperationException("Only dark or bright font colors allowed");
                }
            } else {
                alertAppearance = visualSpec.resId;
            }
        } else {
            // The styles array is indexed by AlertType ordinal, so its order must follow the enum
            // declaration order.
            alertAppearance = styles[visualSpec.type.ordinal()];
        }

        // Get background color and font colors resource ID
        if (alertAppearance != 0) {
            // Obtain attributes from the background appearance style
            final int[] attrs = R.styleable.AlertAppearance;
            // Indices into the TypedArray follow the order of R.styleable.AlertAppearance, not the
            // attribute IDs.
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(alertAppearance, attrs);

            // If extra checks are enabled, check each attribute has all the values
            if (m_enableExtraChecks) {
                // An empty array means the style cannot be loaded
                if (a.getIndexCount() == 0) {
                    // An empty index count is taken to mean the style ID did not resolve.
                    throw new IllegalArgumentException("Assigned style " + alertAppearance + " cannot be loaded");
                }
                if (!a.hasValue(R.styleable.AlertAppearance_backgroundColor)) {
                    throw new IllegalArgumentException("Assigned style " + alertAppearance + " does not have a background color. Please make sure the style matches R.styleable.AlertAppearance");
                }
                if (!a.hasValue(R.styleable.AlertAppearance_fontColors)) {
                    throw new IllegalArgumentException("Assigned style " + alertAppearance + " does not have a style for the font colors. Please make sure the style matches R.styleable.AlertAppearance");
                }
            }

            // Store the background and font attrs
            visualAttrs[COLOR_BACKGROUND] = a.getColor(R.styleable.AlertAppearance_backgroundColor, -1);
            fontColorsAppearance = a.getResourceId(R.styleable.AlertAppearance_fontColors, -1);

            // Recycle the resources; we no longer need them
            a.recycle();
        }
        // This runs both for a custom alert's explicit font style and for the style referenced by
        // the alert appearance.
        if (fontColorsAppearance != 0) {
            final int[] attrs = R.styleable.FontColors;
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(fontColorsAppearance, attrs);

            if (m_enableExtraChecks) {
                if (!a.hasValue(R.styleable.FontColors_primaryFontColor)) {
                    throw new IllegalArgumentException("Cannot find the primary font color in style " + fontColorsAppearance);
                }
                if (!a.hasValue(R.styleable.FontColors_secondaryFontColor)) {
                    throw new IllegalArgumentException("Cannot find the secondary font color in style " + fontColorsAppearance);
                }
            }

            visualAttrs[COLOR_FONT_PRIMARY] = a.getColor(R.styleable.FontColors_primaryFontColor, -1);
            visualAttrs[COLOR_FONT_SECONDARY] = a.getColor(R.styleable.FontColors_secondaryFontColor, -1);

            a.recycle();
        }

        // This should not occur at this point since the extra checks
        // above should have thrown exceptions if something is missing
        // In case it does occur ...
        if (m_enableExtraChecks && visualAttrs[COLOR_FONT_SECONDARY] == -1) {
            throw new IllegalArgumentException("Could not resolve the background color for the alert");
        }
        if (m_enableExtraChecks && visualAttrs[COLOR_FONT_PRIMARY] == -1) {
            throw new IllegalArgumentException("Could not resolve the primary font color for the alert");
        }
        if (m_enableExtraChecks && visualAttrs[COLOR_FONT_SECONDARY] == -1) {
            throw new IllegalArgumentException("Could not resolve the secondary font color for the alert");
        }
    }

    /**
     * Sets up the icon view and adds it to the layout
     * @param helper        The {@link LayoutHelper} used to create the icon view
     * @param iconSpec      The icon spec defining what to show
     * @param router        The router that is told about the icon view
     * @return              The instance of {@link android.widget.ImageView}, or {@code null} if there is no icon
     */
    private View addIconView(LayoutHelper helper, PredefinedAlert.IconSpec iconSpec, AlertActionRouter router) {
        ImageView leftIconView = null;
        // With no drawable, no icon view is added and the message aligns to the parent's left.
        final Drawable leftIconDrawable = helper.resolveDrawable(iconSpec.drawable, iconSpec.resId);
        if (leftIconDrawable == null) {
            // No icon drawable; do not inflate
        } else {
            // Icon configured according to preset parameters
            leftIconView = new ImageView(getContext());
            // The generated ID lets the message's RIGHT_OF rule refer to this view.
            leftIconView.setId(generateViewId());
            leftIconView.setImageDrawable(leftIconDrawable);
            helper.configureImageView(leftIconView);
            // The description comes straight from the icon spec and is not checked for null or
            // empty.
            leftIconView.setContentDescription(iconSpec.m_accessibilityDescription);

            // Layout the icon to the left and vertically centred
            final RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsImg.addRule(ALIGN_PARENT_LEFT);
            paramsImg.addRule(CENTER_VERTICAL);
            addView(leftIconView, paramsImg);

            // Set up the router with the icon
            router.setIconView(leftIconView);
        }
        return leftIconView;
    }

    /**
     * Adds the message payload according to the {@link com.garrobex.widget.alertview.InternalAlert.MessageSpec}
     * @param msgSpec       The message spec used to construct the payload
     * @param colors        The color array used for the different font colors
     * @param leftIconView  The icon that was shown
     * @return              The instance of {@link android.widget.TextView}, always non-null
     */
    private TextView addMessagePayload(LayoutHelper helper, InternalAlert.MessageSpec msgSpec, int[] colors, View leftIconView) {
        // Extract the charsequence out of the MessageSpec
        final CharSequence text = helper.resolveCharSequence(msgSpec.charSequence, msgSpec.resourceId);
        // A null text is rejected. An empty sequence is still accepted.
        if (text == null) {
            throw new IllegalArgumentException("No text in the alert");
        }

        // Construct the text field and show it in the relevant layout
        final TextView textView = new TextView(getContext());
        textView.setId(generateViewId());
        textView.setText(text);
        textView.setTextColor(colors[COLOR_FONT_PRIMARY]);

        final RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding here are raw pixels, not scaled to density.
        paramsText.leftMargin = 16;
        if (leftIconView != null) {
            // If an icon view is shown, make it right to the icon
            paramsText.addRule(RIGHT_OF, leftIconView.getId());
        } else {
            // If no icon view is shown, align it to the left
            paramsText.addRule(ALIGN_PARENT_LEFT);
        }
        paramsText.addRule(CENTER_VERTICAL);
        addView(textView, paramsText);
        return textView;
    }

    /**
     * Construct the buttons for the control according to {@link com.garrobex.widget.alertview.PredefinedAlert.ButtonLayoutSpec}
     * @param layoutSpec    The {@link com.garrobex.widget.alertview.PredefinedAlert.ButtonLayoutSpec} to be translated
     * @param colors        The color array used as font colors
     * @param router        The router responding to the button
     * @return              The View for this layout
     */
    private View addButtons(LayoutHelper helper, PredefinedAlert.ButtonLayoutSpec layoutSpec, int[] colors, AlertActionRouter router) {
        View buttonLayout = null;
        if (layoutSpec.type == PredefinedAlert.ButtonLayoutSpec.Type.NONE) {
            // Nothing to construct
        } else {
            // Show the buttons in a horizontal layout
            buttonLayout = new LinearLayout(getContext());
            buttonLayout.setId(generateViewId());
            ((LinearLayout)buttonLayout).setOrientation(LinearLayout.HORIZONTAL);

            if (layoutSpec.type == PredefinedAlert.ButtonLayoutSpec.Type.SINGLE) {
                final PredefinedAlert.ButtonSpec neutralSpec = layoutSpec.singleButtonLayout.getNeutralButton();
                final View neuButton = createButtonView(helper, neutralSpec, colors[COLOR_FONT_PRIMARY]);
                // The router is told whether the single button is a dismiss button.
                router.setNeutralButton(neuButton, neutralSpec.m_type ==  PredefinedAlert.ButtonSpec.Type.DISMISS);
                final LinearLayout neuLayout =  ((LinearLayout)buttonLayout);
                neuLayout.addView(neuButton);
            } else if (layoutSpec.type == PredefinedAlert.ButtonLayoutSpec.Type.DUAL) {
                final View negButton = createButtonView(helper, layoutSpec.dualButtonLayout.getNegativeButton(), colors[COLOR_FONT_PRIMARY]);
                // A NONE spec yields null, so a dual layout may end up with only one of the two
                // buttons.
                if (negButton != null) {
                    // The negative button is drawn at 80% opacity, which sets it apart from the
                    // positive one.
                    negButton.setAlpha(0.8f);
                    router.setNegativeButton(negButton);
                    ((LinearLayout)buttonLayout).addView(negButton);
                }

                final View posButton = createButtonView(helper, layoutSpec.dualButtonLayout.getPositiveButton(), colors[COLOR_FONT_PRIMARY]);
                if (posButton != null) {
                    router.setPositiveButton(posButton);
                    ((LinearLayout)buttonLayout).addView(posButton);
                }
            } else {
                // Only NONE, SINGLE and DUAL layouts are built; any other type stops construction.
                throw new UnsupportedOperationException("Unsupported ButtonLayout: " + layoutSpec.type.name());
            }

            // Show the buttons at the right
            final RelativeLayout.LayoutParams paramsButtons = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button row is pinned to the right, and the message's LEFT_OF rule keeps the text
            // clear of it.
            paramsButtons.addRule(ALIGN_PARENT_RIGHT);
            paramsButtons.addRule(CENTER_VERTICAL);
            addView(buttonLayout, paramsButtons);
        }
        return buttonLayout;
    }

    /**
     * Constructs a view belonging to a button according to a {@link com.garrobex.widget.alertview.PredefinedAlert.ButtonSpec}
     * @param spec           The button spec
     * @param textColor      The text color
     * @return               The button view, potentially {@code null}
     */
    private View createButtonView(LayoutHelper helper, PredefinedAlert.ButtonSpec spec, int textColor) {
        View retView;
        switch (spec.m_type) {
            case NONE:
                retView = null;
                break;

            case TEXT:
                final CharSequence chars = helper.resolveCharSequence(spec.m_charSeq, spec.m_resId);
                final Button button = new Button(getContext());
                button.setText(chars);
                button.setTextColor(textColor);
                button.setBackgroundColor(Color.TRANSPARENT);

                // An explicit description wins. Otherwise a non-empty label is reused; with
                // neither, no description is set.
                if (spec.m_accessibilityDescription != null && !spec.m_accessibilityDescription.isEmpty()) {
                    button.setContentDescription(spec.m_accessibilityDescription);
                } else if (chars != null && chars.length() > 0) {
                    button.setContentDescription(chars);
                }
                retView = button;
                break;
            case DRAWABLE:
                final Drawable drawable = helper.resolveDrawable(spec.m_draw, spec.m_resId);
                final ImageButton imgButton = new ImageButton(getContext());
                imgButton.setImageDrawable(drawable);
                helper.configureImageButton(imgButton);

                if (spec.m_accessibilityDescription != null && !spec.m_accessibilityDescription.isEmpty()) {
                    imgButton.setContentDescription(spec.m_accessibilityDescription);
                }

                retView = imgButton;
                break;

            case DISMISS:
                final Drawable dismissIcon = getContext().getResources().getDrawable(R.drawable.ic_close_grey600_24dp);
                final ImageButton imageButton;
                // A positive timeout swaps in a TimeoutImageButton. Only a cancelable one is kept,
                // so that handleBodyTap can stop it; if several are created, the last one wins.
                if (spec.m_timeoutMs > 0) {
                    final TimeoutImageButton timeoutImageButton = new TimeoutImageButton(getContext(), textColor,
                            spec.m_timeoutMs,
                            spec.m_cancelable);
                    if (spec.m_cancelable) {
                        mCancelableTimeoutButton = timeoutImageButton;
                    }
                    imageButton = timeoutImageButton;
                } else {
                    imageButton = new ImageButton(getContext());
                }
                imageButton.setImageDrawable(dismissIcon);
                helper.configureImageButton(imageButton);

                // The dismiss icon is tinted with the primary font colour so it matches the text.
                imageButton.setColorFilter(textColor);
                imageButton.setPadding(12, 12, 12, 12);

                if (spec.m_accessibilityDescription != null && !spec.m_accessibilityDescription.isEmpty()) {
                        imageButton.setContentDescription(spec.m_accessibilityDescription);
                } else {
                    // When no description is given, the platform's "OK" string is used so the
                    // button still has a spoken label.
                    imageButton.setContentDescription(getContext().getString(android.R.string.ok));
                }
                retView = imageButton;
                break;
            default:
                // Any ButtonSpec type not handled above fails fast rather than producing an empty
                // slot.
                throw new UnsupportedOperationException("Unsupported button type: " + spec.m_type.name());
        }
        return retView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If the text fits in 1 line, or it's inline, no change
        if (!m_hasMeasured) {
            // The line count is only known after the first measure pass, so the rules are changed
            // here and the layout is measured again. This runs once: m_hasMeasured keeps later
            // passes from undoing or repeating the change.
            if (m_textView.getLineCount() > 1 && !m_inline) {

                // Layout left icon at top if it exists
                if (m_leftIconView != null) {
                    final RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) m_leftIconView.getLayoutParams();
                    // This runs only for multi-line, non-inline alerts that have an icon.
                    iconParams.removeRule(CENTER_HORIZONTAL);
                    iconParams.addRule(ALIGN_PARENT_TOP);
                }

                // Layout text at the top
                final RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) m_textView.getLayoutParams();
                // A multi-line message drops the LEFT_OF rule so it can use the full width, and
                // the buttons move below it instead of sitting beside it.
                textParams.removeRule(LEFT_OF);
                textParams.removeRule(CENTER_VERTICAL);
                // The text is anchored to the top so the BELOW rule on the buttons has a fixed
                // reference.
                textParams.addRule(ALIGN_PARENT_TOP);

                // Layout buttons below text
                if (m_buttonsLayout != null) {
                    final RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) m_buttonsLayout.getLayoutParams();
                    // The buttons keep ALIGN_PARENT_RIGHT, so they end up below the text on the
                    // right.
                    buttonParams.addRule(BELOW, m_textView.getId());
                }

                // Now that the layouts have been updated, we can perform an additional measure operation to position
                // those new layouts and remeasure
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            // Set even for single-line or inline text, so a later measure never rearranges the
            // layout.
            m_hasMeasured = true;
        }
    }

    @Override
    public void onAlertAnimation(AlertAnimationsHelper helper) {
        // Only the alpha channel is replaced; the RGB values in m_currentBackground stay the same,
        // so repeated animation frames do not build on each other. For example, a root opacity of
        // 0.5 gives (int)127.5, which is 127.
        m_currentBackground = Color.argb(
                (int)(255 * helper.getRootOpacity()),
                Color.red(m_currentBackground),
                Color.green(m_currentBackground),
                Color.blue(m_currentBackground));
        setBackgroundColor(m_currentBackground);

        final int num_child = getChildCount();
        // Only direct children are faded: the icon, the text and the button row. The 0.8 alpha on
        // the negative button sits inside the row and is kept.
        for (int i = 0; i < num_child; i++) {
            final View child = getChildAt(i);
            child.setAlpha(helper.getChildOpacity());
        }
    }

    /**
     * Handles a tap on the alert body by cancelling a cancelable timeout.
     */
    public void handleBodyTap() {
        // Without a cancelable timeout button, a tap on the body does nothing.
        if (mCancelableTimeoutButton != null) {
            mCancelableTimeoutButton.cancelTimeout();
        }
    }
}
