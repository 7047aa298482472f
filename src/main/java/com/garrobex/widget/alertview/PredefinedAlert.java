package com.garrobex.widget.alertview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Predefined alert made of an icon, a message and one or two buttons.
 * <p>
 * The buttons are configured with <code>configureAsSingleButton()</code> or
 * <code>configureAsDualButton()</code>, or through the {@link Builder}.
 */
public final class PredefinedAlert extends InternalAlert {
  public static final Parcelable.Creator<PredefinedAlert> CREATOR =
      new Parcelable.ClassLoaderCreator<PredefinedAlert>() {

        @Override
        public PredefinedAlert createFromParcel(Parcel source) {
          return new PredefinedAlert(source);
        }

        @Override
        public PredefinedAlert createFromParcel(Parcel source, ClassLoader loader) {
          // The loader is ignored; nested bitmaps are read with this class's own loader.
          return createFromParcel(source);
        }

        @Override
        public PredefinedAlert[] newArray(int size) {
          return new PredefinedAlert[size];
        }
  };

  private PredefinedAlertLayout m_predefinedAlertLayout;
  private final VisualSpec m_visualSpec = new VisualSpec();
  private final IconSpec m_iconSpec = new IconSpec();
  private final ButtonLayoutSpec m_buttonLayoutSpec = new ButtonLayoutSpec();

  public PredefinedAlert() {}

  /**
   * Reads fields in exactly the order writeToParcel writes them, with no tags or lengths, so any
   * change to one method must be mirrored in the other. Enums arrive as ordinals, so writer and
   * reader must share the same constant order.
   */
  private PredefinedAlert(Parcel source) {
    this();

    m_visualSpec.type = AlertType.values()[source.readInt()];
    m_visualSpec.resId = source.readInt();
    m_visualSpec.fontColors = FontColors.values()[source.readInt()];
    m_visualSpec.backgroundColor = source.readInt();
    // Each optional value is preceded by an int flag, where 1 means the value follows. A flag of 0
    // leaves the field at its default, so the icon drawable stays null.
    if (source.readInt() == 1) {
      Bitmap bitmap = source.readParcelable(getClass().getClassLoader());
      m_iconSpec.drawable = new BitmapDrawable(bitmap);
    }

    m_iconSpec.resId = source.readInt();
    // An empty description is written with flag 0, so it reads back as the field's default ""
    // rather than an explicit value.
    final boolean iconHasAccessibilityString = (source.readInt() == 1);
    if (iconHasAccessibilityString) {
      m_iconSpec.m_accessibilityDescription = source.readString();
    }

    // The message travels as a plain String, so any spans on the original CharSequence do not
    // survive. An empty message is written with flag 0 and reads back as unset.
    final boolean hasMessageString = (source.readInt() == 1);
    if (hasMessageString) {
      m_messageSpec.charSequence = source.readString();
    }
    m_messageSpec.resourceId = source.readInt();
    // inline is written as a byte, not an int, so it must be read with readByte.
    m_messageSpec.inline = (source.readByte() != 0);

    // Buttons
    m_buttonLayoutSpec.type = ButtonLayoutSpec.Type.values()[source.readInt()];
    // Button records follow only for SINGLE (one record) or DUAL (two records); NONE carries no
    // button data.
    if (m_buttonLayoutSpec.type == ButtonLayoutSpec.Type.SINGLE) {
      m_buttonLayoutSpec.singleButtonLayout = new SingleButtonLayout();
      readFromParcelButtonLayout(source, m_buttonLayoutSpec.singleButtonLayout.m_neutralButtonSpec);
    } else if (m_buttonLayoutSpec.type == ButtonLayoutSpec.Type.DUAL) {
      m_buttonLayoutSpec.dualButtonLayout = new DualButtonLayout();
      // Negative before positive, matching the write order in writeToParcel.
      readFromParcelButtonLayout(source, m_buttonLayoutSpec.dualButtonLayout.m_negativeButtonSpec);
      readFromParcelButtonLayout(source, m_buttonLayoutSpec.dualButtonLayout.m_positiveButtonSpec);
    }
  }

  /**
   * Per-button record, in order: type ordinal, accessibility flag and string, drawable flag and
   * bitmap, text flag and string, resId int, timeout long, cancelable int.
   * dumpToParcelButtonLayout writes the same sequence.
   */
  private void readFromParcelButtonLayout(Parcel source, ButtonSpec buttonSpec) {
    buttonSpec.m_type = ButtonSpec.Type.values()[source.readInt()];
    if (source.readInt() == 1) {
      buttonSpec.m_accessibilityDescription = source.readString();
    }
    if (source.readInt() == 1) {
      Bitmap bitmap = source.readParcelable(getClass().getClassLoader());
      buttonSpec.m_draw = new BitmapDrawable(bitmap);
    }
    if (source.readInt() == 1) {
      buttonSpec.m_charSeq = source.readString();
    }
    buttonSpec.m_resId = source.readInt();
    buttonSpec.m_timeoutMs = source.readLong();
    buttonSpec.m_cancelable = (source.readInt() == 1);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so there are no special contents to flag.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(m_visualSpec.type.ordinal());
    dest.writeInt(m_visualSpec.resId);
    dest.writeInt(m_visualSpec.fontColors.ordinal());
    dest.writeInt(m_visualSpec.backgroundColor);
    // A drawable is carried only as its bitmap, so a parcelled alert requires the icon drawable to
    // be a BitmapDrawable, or the cast throws ClassCastException.
    if (m_iconSpec.drawable != null) {
      dest.writeInt(1);
      Bitmap bitmap = ((BitmapDrawable)m_iconSpec.drawable).getBitmap();
      dest.writeParcelable(bitmap, flags);
    } else {
      dest.writeInt(0);
    }
    dest.writeInt(m_iconSpec.resId);
    if (!m_iconSpec.m_accessibilityDescription.isEmpty()) {
      dest.writeInt(1);
      dest.writeString(m_iconSpec.m_accessibilityDescription);
    } else {
      dest.writeInt(0);
    }

    if ((m_messageSpec.charSequence != null) && !m_messageSpec.charSequence.toString().isEmpty()) {
      dest.writeInt(1);
      dest.writeString(m_messageSpec.charSequence.toString());
    } else {
      dest.writeInt(0);
    }
    dest.writeInt(m_messageSpec.resourceId);
    dest.writeByte((byte) (m_messageSpec.inline ? 1 : 0));

    // Buttons
    dest.writeInt(m_buttonLayoutSpec.type.ordinal());
    if (m_buttonLayoutSpec.type == ButtonLayoutSpec.Type.SINGLE) {
      dumpToParcelButtonLayout(dest, flags, m_buttonLayoutSpec.singleButtonLayout.m_neutralButtonSpec);
    } else if (m_buttonLayoutSpec.type == ButtonLayoutSpec.Type.DUAL) {
      dumpToParcelButtonLayout(dest, flags, m_buttonLayoutSpec.dualButtonLayout.m_negativeButtonSpec);
      dumpToParcelButtonLayout(dest, flags, m_buttonLayoutSpec.dualButtonLayout.m_positiveButtonSpec);
    }
  }

  private void dumpToParcelButtonLayout(Parcel dest, int flags, ButtonSpec buttonSpec) {
    dest.writeInt(buttonSpec.m_type.ordinal());
    if (!buttonSpec.m_accessibilityDescription.isEmpty()) {
      dest.writeInt(1);
      dest.writeString(buttonSpec.m_accessibilityDescription);
    } else {
      dest.writeInt(0);
    }
    // As with the icon, a button drawable must be a BitmapDrawable to be parcelled.
    if (buttonSpec.m_draw != null) {
      dest.writeInt(1);
      Bitmap bitmap = ((BitmapDrawable)buttonSpec.m_draw).getBitmap();
      dest.writeParcelable(bitmap, flags);
    } else {
      dest.writeInt(0);
    }
    if ((buttonSpec.m_charSeq != null) && !buttonSpec.m_charSeq.toString().isEmpty()) {
      dest.writeInt(1);
      dest.writeString(buttonSpec.m_charSeq.toString());
    } else {
      dest.writeInt(0);
    }
    dest.writeInt(buttonSpec.m_resId);
    dest.writeLong(buttonSpec.m_timeoutMs);
    if (buttonSpec.m_cancelable) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
    }
  }

  @Override
  public boolean equals(Object o) {
    boolean result = false;

    if (o != null) {
      if (o == this) {
        result = true;
      } else if (o instanceof PredefinedAlert) {
        PredefinedAlert pa = (PredefinedAlert)o;
        result = m_buttonLayoutSpec.equals(pa.m_buttonLayoutSpec) && m_messageSpec.equals(pa.m_messageSpec) && m_iconSpec.equals(pa.m_iconSpec) && m_visualSpec.equals(pa.m_visualSpec);
      }
    }
    return result;
  }

  /**
   * Sets the colors systems, overriding the ones from styles
   * <p>
   * <b>NOTE:</b> This method can't be called if the alert is being used
   *
   * @param backgroundColor  The new background color of the alert
   * @param fontColors       The new color of the font of this alert
   */
  public void setColors(int backgroundColor, FontColors fontColors) {
    checkNotInUse();
    // NONE is only the unset default, so callers must pick DARK or BRIGHT.
    if (fontColors == FontColors.NONE) {
      throw new IllegalArgumentException("Only DARK or BRIGHT are allowed as valid font colors");
    }

    // Explicit colors always make the alert CUSTOM. The style resId is not touched here.
    m_visualSpec.type = AlertType.CUSTOM;
    m_visualSpec.fontColors = fontColors;
    m_visualSpec.backgroundColor = backgroundColor;
  }

  /**
   * Sets the colors from the default predefined styles
   * <p>
   * <b>NOTE:</b> This method can't be called if the alert is being used
   *
   * @param type  Type of the new alert style
   */
  public void setColorsFromType(AlertType type) {
    checkNotInUse();
    // CUSTOM has no predefined style and is reachable only through setColors or
    // setColorsFromStyle.
    if (type == AlertType.CUSTOM) {
      throw new IllegalArgumentException("For custom colors, use the setColors method");
    }
    m_visualSpec.type = type;
    // fontColors and backgroundColor are left as they were.
    m_visualSpec.resId = type.getStyleable();
  }

  /**
   * Sets the colors from a provided style resource
   * <p>
   * <b>NOTE:</b> This method can't be called if the alert is being used
   *
   * @param resId    The new style ID
   */
  public void setColorsFromStyle(int resId) {
    checkNotInUse();
    assertValidResourceId(resId);
    // backgroundColor is reset to 0, so a color from an earlier setColors call does not carry
    // over; fontColors is left as is.
    m_visualSpec.type = AlertType.CUSTOM;
    m_visualSpec.resId = resId;
    m_visualSpec.backgroundColor = 0;
  }

  VisualSpec getVisualSpec() {
    return m_visualSpec;
  }

  /**
   * Adds a description for the icon, for accessibility purposes
   *
   * @param description  A string describing the icon available in this alert
   */
  public void setIconAccessibilityDescription(String description) {
    // Unlike the other setters, this one does not call checkNotInUse.
    m_iconSpec.m_accessibilityDescription = description;
  }

  /**
   * Sets the alert icon using a drawable
   * <p>
   * <b>NOTE:</b> This method can't be called if the alert is being used
   *
   * @param drawable  Drawable to use for the alert's icon
   */
  public void setIcon(Drawable drawable) {
    checkNotInUse();
    m_iconSpec.drawable = drawable;
    // The drawable and resId are mutually exclusive: each setIcon overload clears the other
    // source.
    m_iconSpec.resId = INVALID_RESOURCE_ID;
  }

  /**
   * Sets the alert icon using a drawable resourece
   * <p>
   * <b>NOTE:</b> This method can't be called if the alert is being used
   *
   * @param resId  Resource ID of the drawable resource to use for the alert's icon
   */
  public void setIcon(int resId) {
    checkNotInUse();
    assertValidResourceId(resId);
    m_iconSpec.drawable = null;
    m_iconSpec.resId = resId;
  }

  IconSpec getIconSpec() {
    return m_iconSpec;
  }

  /**
   * Returns a SingleButtonLayout object to specify the alert's button.
   * <p>
   * <b>NOTE:</b> The drawn button is available in the getNeutralButton() method of SingleButtonLayout.
   * This method can't be called if the alert is being used
   *
   * @return  SingleButtonLayout object used to specify the alert's button
   */
  public SingleButtonLayout configureAsSingleButton() {
    checkNotInUse();
    // Calling this again while already SINGLE returns the same layout, so earlier button settings
    // are kept. Switching from DUAL discards the dual layout and all its settings.
    if (m_buttonLayoutSpec.type != ButtonLayoutSpec.Type.SINGLE) {
      m_buttonLayoutSpec.singleButtonLayout = new SingleButtonLayout();
      m_buttonLayoutSpec.dualButtonLayout = null;
      m_buttonLayoutSpec.type = ButtonLayoutSpec.Type.SINGLE;
    }
    return m_buttonLayoutSpec.singleButtonLayout;
  }

  /**
   * Returns a DualButtonLayout object to specify the alert's button.
   * <p>
   * <b>NOTE:</b> The drawn buttons are available in the getNegativeButton() and getPositiveButton() methods of DualButtonLayout.
   * This method can't be called if the alert is being used
   *
   * @return  DualButtonLayout object used to specify the alert's buttons
   */
  public DualButtonLayout configureAsDualButton() {
    checkNotInUse();
    // Calling this again while already DUAL keeps the existing layout; switching from SINGLE drops
    // the single layout. Only the layout that matches type is ever non-null.
    if (m_buttonLayoutSpec.type != ButtonLayoutSpec.Type.DUAL) {
      m_buttonLayoutSpec.singleButtonLayout = null;
      m_buttonLayoutSpec.dualButtonLayout = new DualButtonLayout();
      m_buttonLayoutSpec.type = ButtonLayoutSpec.Type.DUAL;
    }
    return m_buttonLayoutSpec.dualButtonLayout;
  }

  ButtonLayoutSpec getButtonLayoutSpec() {
    return m_buttonLayoutSpec;
  }

  /**
   * Message is checked first, then buttons. A NONE button layout passes unchecked.
   */
  private void validateData() {
    m_messageSpec.validate();
    m_buttonLayoutSpec.validate();
  }

  @Override
  protected View createView(Context context, ViewGroup parent) {
    // Only the overload that takes a router and styles is supported for this alert type.
    throw new UnsupportedOperationException("This method should never have been called");
  }

  @Override
  protected View createView(Context context, ViewGroup parent, AlertActionRouter router, int[] styles) {
    // Validation runs before setRealized, so an invalid button or message setup throws before the
    // alert is marked realized.
    validateData();
    setRealized();

    final boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    if (isDebuggable) {
      validateData();
    }

    m_predefinedAlertLayout = new PredefinedAlertLayout(context, this, router, styles);
    return m_predefinedAlertLayout;
  }

  @Override
  protected IAlertAnimationsListener getIAlertAnimationsListener() {
    // Null until createView has built the layout.
    return m_predefinedAlertLayout;
  }

  /**
   * Builder class to construct PredefinedAlert more easily (fluent API)
   */
  public static class Builder {
    final PredefinedAlert m_alert;
    public Builder() {
      m_alert = new PredefinedAlert();
    }

    /**
     * Used by the subclasses so that every builder in a chain edits the same alert.
     */
    Builder(PredefinedAlert alert) {
      m_alert = alert;
    }

    public Builder withListener(IAlertListener listener) {
      m_alert.addIAlertListener(listener);
      return this;
    }

    public Builder withColorsFromType(AlertType type) {
      m_alert.setColorsFromType(type);
      return this;
    }

    public Builder withColorsFromStyle(int resId) {
      m_alert.setColorsFromStyle(resId);
      return this;
    }

    public Builder withColors(int backgroundColor, FontColors fontColors) {
      m_alert.setColors(backgroundColor, fontColors);
      return this;
    }

    public Builder withIcon(Drawable icon) {
      m_alert.setIcon(icon);
      return this;
    }

    public Builder withIcon(int resId) {
      m_alert.setIcon(resId);
      return this;
    }

    public Builder withIconAccessibilityDescription(String description) {
      // Writes the field directly, with the same effect as setIconAccessibilityDescription and
      // likewise no in-use check.
      m_alert.m_iconSpec.m_accessibilityDescription = description;
      return this;
    }

    public Builder withMessage(CharSequence seq) {
      m_alert.setMessage(seq);
      return this;
    }

    public Builder withMessage(int resId) {
      m_alert.setMessage(resId);
      return this;
    }

    public Builder withInlineMessage(CharSequence seq) {
      // The message is set first, then the inline flag is turned on.
      m_alert.setMessage(seq);
      m_alert.setInline(true);
      return this;
    }

    public Builder withInlineMessage(int resId) {
      m_alert.setMessage(resId);
      m_alert.setInline(true);
      return this;
    }

    public Builder withHideAnimationsActive(boolean active) {
      m_alert.setHideAnimationsActive(active);
      return this;
    }

    /**
     * Gives an access to the SingleButtonBuilder.
     *
     * @return  Instance of SingleButtonBuilder to configure a single buttons alert
     */
    public SingleButtonBuilder withSingleButton() {
      // Each call creates a new SingleButtonBuilder, which calls configureAsSingleButton.
      // Dual-button settings made earlier are dropped; single-button settings are kept.
      return new SingleButtonBuilder(m_alert);
    }

    /**
     * Chain-able method to set a cancelable dismiss button with no timeout.
     * This is a shortcut of withSingleButton().withDismissButton().
     *
     * @return   Builder object for chain-able methods
     */
    public SingleButtonBuilder withDismissButton() {
      return withSingleButton().withDismissButton();
    }

    /**
     * Chain-able method to set a forcedTimeout button
     * This is a shortcut of withSingleButton().withForcedTimeoutButton(long).
     *
     * @param timeoutMs   - Time in milliseconds after which to dismiss the alert
     * @return            Builder object for chain-able methods
     */
    public SingleButtonBuilder withForcedTimeoutButton(long timeoutMs) {
      return withSingleButton().withForcedTimeoutButton(timeoutMs);
    }

    /**
     * Chain-able method to set a dismiss button with a timeout.
     * This is a shortcut of withSingleButton().withDismissButton(long).
     *
     * @param timeoutMs   Time in milliseconds after which to dismiss the alert if the button is not hit
     * @return            Builder object for chain-able methods
     */
    public SingleButtonBuilder withDismissButton(long timeoutMs) {
      return withSingleButton().withDismissButton(timeoutMs);
    }

    /**
     * Gives an access to the DualButtonBuilder.
     *
     * @return  Instance of DualButtonBuilder to configure a dual buttons alert
     */
    public DualButtonBuilder withDualButtons() {
      // Each call creates a new DualButtonBuilder, which calls configureAsDualButton.
      // Single-button settings made earlier are dropped; dual-button settings are kept.
      return new DualButtonBuilder(m_alert);
    }

    public PredefinedAlert build() {
      return m_alert;
    }
  }

  /**
   * Builder class to construct PredefinedAlert with a single button more easily (fluent API)
   */
  public static class SingleButtonBuilder extends Builder {
    private final ButtonSpec m_neutralButton;

    SingleButtonBuilder(PredefinedAlert alert) {
      super(alert);
      SingleButtonLayout singleButtonLayout = alert.configureAsSingleButton();
      m_neutralButton = singleButtonLayout.getNeutralButton();
    }

    /**
     * Chain-able method to set a text button
     *
     * @param seq  Text to set in the button
     * @return     SingleButtonBuilder object for chain-able methods
     */
    public SingleButtonBuilder withNeutralTextButton(CharSequence seq) {
      m_neutralButton.setAsTextButton(seq);
      return this;
    }

    /**
     * Chain-able method to set a text button
     *
     * @param resId  Resource id of the text to set in the button
     * @return       SingleButtonBuilder object for chain-able methods
     */
    public SingleButtonBuilder withNeutralTextButton(int resId) {
      m_neutralButton.setAsTextButton(resId);
      return this;
    }

    /**
     * Chain-able method to set a drawable button
     *
     * @param draw  Drawable to set in the button
     * @return      SingleButtonBuilder object for chain-able methods
     */
    public SingleButtonBuilder withNeutralImageButton(Drawable draw) {
      m_neutralButton.setAsIconButton(draw);
      return this;
    }

    /**
     * Chain-able method to set a drawable button
     *
     * @param resId  Resource id of the drawable to set in the button
     * @return       SingleButtonBuilder object for chain-able methods
     */
    public SingleButtonBuilder withNeutralImageButton(int resId) {
      m_neutralButton.setAsIconButton(resId);
      return this;
    }

    /**
     * Chain-able method to set a cancelable dismiss button with no timeout
     *
     * @return   SingleButtonBuilder object for chain-able methods
     */
    @Override
    public SingleButtonBuilder withDismissButton() {
      // A timeout of 0 is what makes this the no-timeout dismiss button; the button is cancelable.
      m_neutralButton.setAsCancelableTimeoutButton(0L);
      return this;
    }

    /**
     * Chain-able method to set a forcedTimeout button
     *
     * @param timeoutMs   Time in milliseconds after which to dismiss the alert
     * @return            Builder object for chain-able methods
     */
    @Override
    public SingleButtonBuilder withForcedTimeoutButton(long timeoutMs) {
      m_neutralButton.setAsForcedTimeoutButton(timeoutMs);
      return this;
    }

    /**
     * Chain-able method to set a dismiss button with a timeout.
     *
     * @param timeoutMs   Time in milliseconds after which to dismiss the alert if the button is not hit
     * @return            Builder object for chain-able methods
     */
    @Override
    public SingleButtonBuilder withDismissButton(long timeoutMs) {
      m_neutralButton.setAsCancelableTimeoutButton(timeoutMs);
      return this;
    }

    /**
     * Chain-able method to set the accessibility description of the neutral (center) button.
     *
     * @param description  Text description of the button's action
     * @return             SingleButtonBuilder object for chain-able methods
     */
    public SingleButtonBuilder withNeutralAccessiblityDescription(String description) {
      // Alias that forwards to withNeutralAccessibilityDescription.
      return withNeutralAccessibilityDescription(description);
    }

    /**
     * Chain-able method to set the accessibility description of the neutral (center) button.
     *
     * @param description  Text description of the button's action.
     * @return             SingleButtonBuilder object for chain-able methods
     */
    public SingleButtonBuilder withNeutralAccessibilityDescription(String description) {
      m_neutralButton.setAccessibilityDescription(description);
      return this;
    }

    /**
     * Alias API for {@link #withDismissAccessibilityDescription(String)}
     *
     * @param description  Text description of the button's action
     * @return             SingleButtonBuilder object for chain-able methods
     */
    public SingleButtonBuilder withDismissAccessiblityDescription(String description) {
      return withDismissAccessibilityDescription(description);
    }

    /**
     * Chain-able method to set the accessibility description of the dismiss button.
     *
     * @param description  Text description of the button's action.
     * @return             SingleButtonBuilder object for chain-able methods
     */
    public SingleButtonBuilder withDismissAccessibilityDescription(String description) {
      // Sets the same neutral button as withNeutralAccessibilityDescription, so whichever is
      // called last wins.
      m_neutralButton.setAccessibilityDescription(description);
      return this;
    }
  }

  /**
   * Builder class to construct PredefinedAlert with 2 buttons more easily (fluent API)
   */
  public static class DualButtonBuilder extends Builder {
    private final ButtonSpec m_positiveButton;
    private final ButtonSpec m_negativeButton;

    DualButtonBuilder(PredefinedAlert alert) {
      super(alert);
      DualButtonLayout dualButtonLayout = alert.configureAsDualButton();
      m_positiveButton = dualButtonLayout.getPositiveButton();
      m_negativeButton = dualButtonLayout.getNegativeButton();
    }

    /**
     * Chain-able method to set the positive text button
     *
     * @param seq  Text to set in the button
     * @return     DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withPositiveTextButton(CharSequence seq) {
      m_positiveButton.setAsTextButton(seq);
      return this;
    }

    /**
     * Chain-able method to set the positive text button
     *
     * @param resId  Resource id of the text to set in the button
     * @return       DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withPositiveTextButton(int resId) {
      m_positiveButton.setAsTextButton(resId);
      return this;
    }

    /**
     * Chain-able method to set the accessibility description of the positive button.
     * <p/>
     * This method is a shortcut of withPositiveAccessibilityDescription(String).
     *
     * @param description  Text description of the button's action
     * @return             DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withPositiveAccessiblityDescription(String description) {
      // Alias that forwards to withPositiveAccessibilityDescription.
      return withPositiveAccessibilityDescription(description);
    }

    /**
     * Chain-able method to set the accessibility description of the positive button.
     *
     * @param description  Text description of the button's action.
     * @return             DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withPositiveAccessibilityDescription(String description) {
      m_positiveButton.setAccessibilityDescription(description);
      return this;
    }

    /**
     * Chain-able method to set the accessibility description of the negative button
     * <p/>
     * This method is a shortcut of withNegativeAccessibilityDescription(String)
     *
     * @param description  Text to describe the action taken by this button
     * @return             DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withNegativeAccessiblityDescription(String description) {
      // Alias that forwards to withNegativeAccessibilityDescription.
      return withNegativeAccessibilityDescription(description);
    }

    /**
     * Chain-able method to set the accessibility description of the negative button.
     *
     * @param description  Text to describe the action taken by this button.
     * @return             DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withNegativeAccessibilityDescription(String description) {
      m_negativeButton.setAccessibilityDescription(description);
      return this;
    }

    /**
     * Chain-able method to set the positive drawable button.
     *
     * @param draw  Drawable to set in the button
     * @return      DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withPositiveImageButton(Drawable draw) {
      m_positiveButton.setAsIconButton(draw);
      return this;
    }

    /**
     * Chain-able method to set the positive drawable button
     *
     * @param resId  Resource id of the drawable to set in the button
     * @return       DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withPositiveImageButton(int resId) {
      m_positiveButton.setAsIconButton(resId);
      return this;
    }

    /**
     * Chain-able method to set the negative text button
     *
     * @param seq  Text to set in the button
     * @return     DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withNegativeTextButton(CharSequence seq) {
      m_negativeButton.setAsTextButton(seq);
      return this;
    }

    /**
     * Chain-able method to set the negative text button
     *
     * @param resId  Resource id of the text to set in the button
     * @return       DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withNegativeTextButton(int resId) {
      m_negativeButton.setAsTextButton(resId);
      return this;
    }

    /**
     * Chain-able method to set a negative drawable button
     *
     * @param draw  Drawable to set in the button
     * @return      DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withNegativeImageButton(Drawable draw) {
      m_negativeButton.setAsIconButton(draw);
      return this;
    }

    /**
     * Chain-able method to set a negative drawable button
     *
     * @param resId  Resource id of the drawable to set in the button
     * @return       DualButtonBuilder object for chain-able methods
     */
    public DualButtonBuilder withNegativeImageButton(int resId) {
      m_negativeButton.setAsIconButton(resId);
      return this;
    }
  }

  /**
   * Class to disclose parameters of a single button layout alert
   */
  public static final class SingleButtonLayout extends ButtonLayout {
    final ButtonSpec m_neutralButtonSpec = new ButtonSpec();

    @Override
    public boolean equals(Object o) {
      boolean result = false;
      if (o != null) {
        if (o == this) {
          result = true;
        } else if (o instanceof SingleButtonLayout) {
          SingleButtonLayout sbl = (SingleButtonLayout)o;
          result = m_neutralButtonSpec.equals(sbl.m_neutralButtonSpec);
        }
      }
      return result;
    }

    /**
     * Gives access to the neutral button spec
     *
     * @return  ButtonSpec object
     */
    public ButtonSpec getNeutralButton() {
      return m_neutralButtonSpec;
    }

    /**
     * Sets a cancelable dismiss button with no timeout.
     * This is a shortcut for <code>setAsCancelableTimeoutButton(0);</code>.
     *
     */
    public void setAsDismissButton() {
      m_neutralButtonSpec.setAsCancelableTimeoutButton(0L);
    }

    /**
     * Sets a forced dismiss button with a timeout.
     *
     * @param timeoutMs   Time in milliseconds after which to dismiss the alert
     */
    public void setAsForcedDismissTimeoutButton(long timeoutMs) {
      m_neutralButtonSpec.setAsForcedTimeoutButton(timeoutMs);
    }

    /**
     * Sets a dismiss button with a timeout
     *
     * @param timeoutMs   Time in milliseconds after which to dismiss the alert if the button is not hit
     */
    public void setAsDismissButton(long timeoutMs) {
      m_neutralButtonSpec.setAsCancelableTimeoutButton(timeoutMs);
    }

    void validate() {
      // Every ButtonSpec starts as NONE, so a single-button alert must have its button configured
      // before the view is created.
      if (m_neutralButtonSpec.m_type == ButtonSpec.Type.NONE) {
        throw new UnsupportedOperationException("Button spec type NONE is not supported in the single button case");
      }
    }
  }

  /**
   * Class to disclose parameters of a dual buttons layout alert
   */
  public static final class DualButtonLayout extends ButtonLayout {
    final ButtonSpec m_positiveButtonSpec = new ButtonSpec();
    final ButtonSpec m_negativeButtonSpec = new ButtonSpec();

    @Override
    public boolean equals(Object o) {
      boolean result = false;
      if (o != null) {
        if (o == this) {
          result = true;
        } else if (o instanceof DualButtonLayout) {
          DualButtonLayout dbl = (DualButtonLayout)o;
          result = m_negativeButtonSpec.equals(dbl.m_negativeButtonSpec) && m_positiveButtonSpec.equals(dbl.m_positiveButtonSpec);
        }
      }
      return result;
    }

    /**
     * Gives access to the positive button spec
     *
     * @return  ButtonSpec object
     */
    public ButtonSpec getPositiveButton() {
      return m_positiveButtonSpec;
    }

    /**
     * Gives access to the negative button spec
     *
     * @return  ButtonSpec object
     */
    public ButtonSpec getNegativeButton() {
      return m_negativeButtonSpec;
    }

    void validate() {
      // Both buttons must share one kind, for example TEXT and TEXT, and that kind may not be
      // NONE. Checking equality first means one NONE check covers both.
      if (m_negativeButtonSpec.m_type != m_positiveButtonSpec.m_type) {
        throw new UnsupportedOperationException("Buttons must have the same type");
      }
      if (m_negativeButtonSpec.m_type == ButtonSpec.Type.NONE) {
        throw new UnsupportedOperationException("Buttons can't have type NONE");
      }
    }
  }

  /**
   * Base class to specify the buttons' parameters of an alert
   */
  public static abstract class ButtonLayout {
    ButtonLayout() {}
  }

  /**
   * Class to disclose parameters of a button layout alert
   */
  public static final class ButtonSpec {
    /**
     * DISMISS covers both the forced and the cancelable timeout buttons; m_cancelable tells them
     * apart.
     */
    enum Type {
      NONE, TEXT, DRAWABLE, DISMISS;
    }

    String m_accessibilityDescription = "";
    Type m_type = Type.NONE;
    Drawable m_draw;
    CharSequence m_charSeq;
    /**
     * Shared by text and drawable buttons, so the last setAs... call decides what the resId refers
     * to.
     */
    int m_resId;
    long m_timeoutMs;
    boolean m_cancelable;

    ButtonSpec() {
    }

    @Override
    public boolean equals(Object o) {
      boolean result = false;
      if (o != null) {
        if (o == this) {
          result = true;
        } else if (o instanceof ButtonSpec) {
          ButtonSpec bs = (ButtonSpec)o;
          boolean retVal = true;
          if (m_charSeq != null) {
            retVal = m_charSeq.equals(bs.m_charSeq);
          }
          if (m_accessibilityDescription != null) {
            retVal = retVal && m_accessibilityDescription.equals(bs.m_accessibilityDescription);
          }
          if (m_draw != null) {
            retVal = retVal && m_draw.equals(bs.m_draw);
          }
          result = retVal && m_type == bs.m_type && m_resId == bs.m_resId && m_timeoutMs == bs.m_timeoutMs && m_cancelable == bs.m_cancelable;
        }
      }
      return result;
    }

    /**
     * Sets a text button
     *
     * @param text  Text to set
     */
    public void setAsTextButton(CharSequence text) {
      m_type = Type.TEXT;
      m_charSeq = text;
      // Clears the resource id so that the text takes precedence. m_draw is left as it was.
      m_resId = InternalAlert.INVALID_RESOURCE_ID;
    }

    /**
     * Sets a text button
     *
     * @param resId   Resource ID of the text to set
     */
    public void setAsTextButton(int resId) {
      InternalAlert.assertValidResourceId(resId);
      m_type = Type.TEXT;
      m_charSeq = null;
      m_resId = resId;
    }

    /**
     * Sets a drawable button
     *
     * @param draw  Drawable to set on the button
     */
    public void setAsIconButton(Drawable draw) {
      m_type = Type.DRAWABLE;
      m_draw = draw;
      // Clears the resource id so that the drawable takes precedence. m_charSeq is left as it was.
      m_resId = InternalAlert.INVALID_RESOURCE_ID;
    }

    /**
     * Sets a drawable button
     *
     * @param resId   Resource ID of the drawable to set
     */
    public void setAsIconButton(int resId) {
      InternalAlert.assertValidResourceId(resId);
      m_type = Type.DRAWABLE;
      m_draw = null;
      m_resId = resId;
    }

    /**
     * Sets a forced (non-cancelable) dismiss button with a timeout
     *
     * @param timeoutMs   Time in milliseconds after which to dismiss the alert
     */
    void setAsForcedTimeoutButton(long timeoutMs) {
      // Zero is accepted; only negative timeouts are rejected.
      if (timeoutMs < 0L) {
        throw new IllegalArgumentException("Timeout cannot be negative");
      }
      m_type = Type.DISMISS;
      m_timeoutMs = timeoutMs;
    }

    /**
     * Sets a dismiss button with a timeout
     *
     * @param timeoutMs   Time in milliseconds after which to dismiss the alert if the button is not hit
     */
    void setAsCancelableTimeoutButton(long timeoutMs) {
      // Zero is accepted and, per the dismiss shortcuts, means no timeout. Negative values throw.
      if (timeoutMs < 0L) {
        throw new IllegalArgumentException("Timeout cannot be negative");
      }
      m_type = Type.DISMISS;
      m_timeoutMs = timeoutMs;
      m_cancelable = true;
    }

    /**
     * Provides a description of the action taken by the button, for accessibility purposes.
     *
     * @param description  Text to describe the button's action.
     */
    public void setAccessibilityDescription(String description) {
      m_accessibilityDescription = description;
    }
  }

  /**
   * Colors of the alert: either a predefined AlertType with its style, or CUSTOM with a style
   * resource or explicit colors.
   */
  static class VisualSpec {
    AlertType type = AlertType.DEFAULT;
    int resId = InternalAlert.INVALID_RESOURCE_ID; // Style resource ID
    /**
     * NONE marks colors not set explicitly; setColors never stores it.
     */
    FontColors fontColors = FontColors.NONE;
    int backgroundColor;

    @Override
    public boolean equals(Object o) {
      boolean result = false;
      if (o != null) {
        if (o == this) {
          result = true;
        } else if (o instanceof VisualSpec) {
          VisualSpec vs = (VisualSpec)o;
          result = type == vs.type && resId == vs.resId && fontColors == vs.fontColors && backgroundColor == vs.backgroundColor;
        }
      }
      return result;
    }
  }

  /**
   * Which button layout the alert uses. With NONE both layouts are null and validate() does
   * nothing.
   */
  static class ButtonLayoutSpec {
    enum Type {
      NONE, SINGLE, DUAL;
    }

    Type type = Type.NONE;
    SingleButtonLayout singleButtonLayout;
    DualButtonLayout dualButtonLayout;

    void validate() {
      if (type == Type.SINGLE) {
        singleButtonLayout.validate();
      } else if (type == Type.DUAL) {
        dualButtonLayout.validate();
      }
    }

    @Override
    public boolean equals(Object o) {
      boolean result = false;
      if (o != null) {
        if (o == this) {
          result = true;
        } else if (o instanceof ButtonLayoutSpec) {
          ButtonLayoutSpec bls = (ButtonLayoutSpec)o;
          boolean retVal = true;
          if (singleButtonLayout != null) {
            retVal = singleButtonLayout.equals(bls.singleButtonLayout);
          }
          if (dualButtonLayout != null) {
            retVal = retVal && dualButtonLayout.equals(bls.dualButtonLayout);
          }
          // The layouts are compared first, then the type.
          result = retVal && type == bls.type;
        }
      }
      return result;
    }
  }

  /**
   * Icon source is either drawable or resId; the setIcon overloads keep only one of them set.
   */
  static class IconSpec {
    Drawable drawable;
    int resId = InternalAlert.INVALID_RESOURCE_ID;
    String m_accessibilityDescription = "";

    @Override
    public boolean equals(Object o) {
      boolean result = false;

      if (o != null) {
        if (o == this) {
          result = true;
        } else if (o instanceof IconSpec) {
          IconSpec is = (IconSpec)o;
          boolean retVal = true;
          if (drawable != null) {
            retVal = drawable.equals(is.drawable);
          }
          if (m_accessibilityDescription != null) {
            retVal = retVal && m_accessibilityDescription.equals(is.m_accessibilityDescription);
          }
          result = retVal && resId == is.resId;
        }
      }
      return result;
    }
  }

  /**
   * Parcelled by ordinal, so the constant order must stay the same on both sides.
   */
  public enum FontColors {
    NONE, DARK, BRIGHT;
  }
}
