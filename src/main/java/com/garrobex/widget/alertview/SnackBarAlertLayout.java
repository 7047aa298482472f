/*
 * Builds the on-screen snackbar for a SnackBarAlert: the constructor reads background, message and
 * button colors from the themed style, then lays out either one button beside the message or two
 * buttons below it, registering each button with the AlertActionRouter. Measuring adjusts the
 * minimum height to the message's line count and, when two buttons do not fit side by side, splits
 * the width between them. Attaching to a window announces the message to accessibility services
 * and starts a timer that calls the router's dismiss. Detaching cancels that timer, and animation
 * callbacks fade the background and children.
 */
package com.garrobex.widget.alertview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A layout encapsulating a SnackBar appearance.
 *
 */
@SuppressLint("ViewConstructor")
final class SnackBarAlertLayout extends RelativeLayout implements IAlertAnimationsListener
{

	SnackBarAlertLayout(
		final Context context, final SnackBarAlert alert,
		final AlertActionRouter router, final int[] alertStyles)
	{
		super(context);
		// Must be set before loadAppearance runs, because that method reads it to decide whether
		// to throw on incomplete styles; the stricter checks apply only to debuggable apps.
		m_enableExtraChecks = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		mRouter = router;
		// Filled by loadAppearance and indexed with the COLOR_* constants below.
		int[] colors = new int[3]; // COLOR_BACKGROUND,COLOR_FONT_TEXT, COLOR_FONT_BUTTON
		loadAppearance(alertStyles, colors);
		// Kept in a field so onAlertAnimation can later rewrite only its alpha channel.
		m_currentBackground = colors[COLOR_BACKGROUND];
		setBackgroundColor(m_currentBackground);

		router.setContainer(this);

		mTextView = new TextView(context);
		// RelativeLayout rules such as START_OF and BELOW refer to sibling views by ID, so views
		// that are targets of those rules need a generated one.
		mTextView.setId(View.generateViewId()); // Required for aligning text/button
		mTextPositionLayout = new RelativeLayout(context);
		mTextPositionLayout.setId(View.generateViewId()); // Required for aligning text for two button case
		// hasSecondaryButton is true only once a secondary text or description has been set, so
		// the two-button path can rely on getSecondaryButtonSpec being non-null.
		if(alert.hasSecondaryButton())
		{
			setupTwoButtonSnackBar(context, alert, router, colors);
		}
		else
		{
			setupOneButtonSnackBar(context, alert, router, colors);
		}

		// A value of zero leaves the snackbar without a dismissal timer; see startTimeout.
		mDurationMs = alert.getDurationMs();
	}

	/**
	 * Places the message at the start edge and, for a TEXT primary button, the button at the end
	 * edge on the same row, with the message limited to the space before the button.
	 */
	private void setupOneButtonSnackBar(final Context context, final SnackBarAlert alert
	                                  , final AlertActionRouter router	 	   , final int[] colors)
	{
		LayoutHelper helper = new LayoutHelper(context);
		final InternalAlert.MessageSpec messageSpec = alert.getMessageSpec();
		int hPadding = getResources().getDimensionPixelSize(R.dimen.alertview_snackbar_horizontal_padding);

		// Setup the message text
		mTextView.setTextColor(colors[COLOR_FONT_TEXT]);
		mTextView.setText(helper.resolveCharSequence(
				messageSpec.charSequence, messageSpec.resourceId));
		mTextView.setPadding(hPadding, 0, hPadding, 0); // No top/bottom padding
		mTextPositionLayout.addView(mTextView);
		// The rules on these params are completed inside the switch, so the text layout is added
		// only after it.
		RelativeLayout.LayoutParams paramsTextPosition = (LayoutParams) generateDefaultLayoutParams();
		paramsTextPosition.addRule(ALIGN_PARENT_START);
		paramsTextPosition.addRule(CENTER_VERTICAL); // Align text vertically centered with respect to its parent

		SnackBarAlert.ButtonSpec buttonSpec = alert.getButtonSpec();
		switch(buttonSpec.m_type)
		{
			case TEXT:
				final CharSequence buttonText = helper.resolveCharSequence(
						buttonSpec.m_charSeq, buttonSpec.m_resId);

				final Button buttonView = new Button(getContext());
				buttonView.setId(View.generateViewId());
				buttonView.setText(buttonText);
				buttonView.setTextColor(colors[COLOR_FONT_BUTTON]);
				buttonView.setBackgroundColor(Color.TRANSPARENT); // Transparent background
				buttonView.setPadding(0, 0, hPadding, 0); // No top/bottom padding
				// The lone button is registered with the router as the neutral button, unlike the
				// two-button layout which uses positive and negative.
				router.setNeutralButton(buttonView, false);

				if (!TextUtils.isEmpty(buttonSpec.m_accessibilityDescription))
				{
					buttonView.setContentDescription(buttonSpec.m_accessibilityDescription);
				}

				RelativeLayout.LayoutParams paramsButton = (LayoutParams) generateDefaultLayoutParams();
				paramsButton.addRule(CENTER_VERTICAL); // Align button vertically centered with respect to its parent
				paramsButton.addRule(ALIGN_PARENT_END);
				this.addView(buttonView, paramsButton);
				// Stops the message from running under the button; with a NONE button the message
				// keeps only its start and centering rules and can span the full width.
				paramsTextPosition.addRule(RelativeLayout.START_OF, buttonView.getId());
				break;
			case NONE:
				break;
			default:
				assert false;
		}

		addView(mTextPositionLayout, paramsTextPosition);
	}

	/**
	 * Puts the message on top and the two buttons on a row below it, primary at the end edge and
	 * secondary at the start edge, and records both in mTwoButtonSnackBar for width balancing in
	 * onMeasure.
	 */
	private void setupTwoButtonSnackBar(final Context context, final SnackBarAlert alert
	                                  , final AlertActionRouter router 	 	   , final int[] colors)
	{
		mTwoButtonSnackBar = new TwoButtons();
		LayoutHelper helper = new LayoutHelper(context);
		final InternalAlert.MessageSpec messageSpec = alert.getMessageSpec();
		int hPadding = getResources().getDimensionPixelSize(R.dimen.alertview_snackbar_horizontal_padding);
		int vPadding = getResources().getDimensionPixelSize(R.dimen.alertview_snackbar_vertical_padding);

		// Message text on top, buttons below it
		mTextView.setTextColor(colors[COLOR_FONT_TEXT]);
		mTextView.setText(helper.resolveCharSequence(
				messageSpec.charSequence, messageSpec.resourceId));
		mTextView.setPadding(hPadding, vPadding, hPadding, 0); // No bottom padding
		mTextPositionLayout.addView(mTextView);
		RelativeLayout.LayoutParams paramsTextPosition = (LayoutParams) generateDefaultLayoutParams();
		paramsTextPosition.addRule(ALIGN_PARENT_TOP);
		paramsTextPosition.addRule(CENTER_VERTICAL); // Align text vertically centered with respect to its parent
		addView(mTextPositionLayout, paramsTextPosition);

		SnackBarAlert.ButtonSpec buttonSpec = alert.getButtonSpec();
		switch(buttonSpec.m_type)
		{
			case TEXT:
				final CharSequence buttonText = helper.resolveCharSequence(
						buttonSpec.m_charSeq, buttonSpec.m_resId);

				final Button buttonView = new Button(getContext());
				buttonView.setId(View.generateViewId());
				buttonView.setText(buttonText);
				buttonView.setTextColor(colors[COLOR_FONT_BUTTON]);
				buttonView.setBackgroundColor(Color.TRANSPARENT); // Transparent background
				buttonView.setPadding(hPadding, 0, hPadding, 0); // No top/bottom padding
				// A single ellipsized line lets onMeasure shrink the button's width without the
				// label wrapping onto a second line.
				buttonView.setLines(1);
				buttonView.setEllipsize(TextUtils.TruncateAt.END);
				buttonView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				router.setPositiveButton(buttonView);

				if (!TextUtils.isEmpty(buttonSpec.m_accessibilityDescription))
				{
					buttonView.setContentDescription(buttonSpec.m_accessibilityDescription);
				}

				RelativeLayout.LayoutParams paramsButton = (LayoutParams) generateDefaultLayoutParams();
				paramsButton.addRule(ALIGN_PARENT_END);
				// BELOW references the text layout's generated ID, so this row sits under the
				// message.
				paramsButton.addRule(BELOW, mTextPositionLayout.getId());
				this.addView(buttonView, paramsButton);
				mTwoButtonSnackBar.positiveButton = buttonView;
				break;
			case NONE:
				break;
			default:
				assert false;
		}

		// Non-null here, because this method runs only when hasSecondaryButton returned true.
		buttonSpec = alert.getSecondaryButtonSpec();
		switch(buttonSpec.m_type)
		{
			case TEXT:
				final CharSequence buttonText = helper.resolveCharSequence(
						buttonSpec.m_charSeq, buttonSpec.m_resId);

				final Button buttonView = new Button(getContext());
				buttonView.setId(View.generateViewId());
				buttonView.setText(buttonText);
				buttonView.setTextColor(colors[COLOR_FONT_BUTTON]);
				buttonView.setBackgroundColor(Color.TRANSPARENT); // Transparent background
				buttonView.setPadding(hPadding, 0, hPadding, 0); // No top/bottom padding
				buttonView.setLines(1);
				buttonView.setEllipsize(TextUtils.TruncateAt.END);
				// START gravity mirrors the primary button's END gravity, pushing each label
				// toward its outer edge.
				buttonView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				router.setNegativeButton(buttonView);

				if (!TextUtils.isEmpty(buttonSpec.m_accessibilityDescription))
				{
					buttonView.setContentDescription(buttonSpec.m_accessibilityDescription);
				}

				RelativeLayout.LayoutParams paramsButton = (LayoutParams) generateDefaultLayoutParams();
				paramsButton.addRule(ALIGN_PARENT_START);
				paramsButton.addRule(BELOW, mTextPositionLayout.getId());
				this.addView(buttonView, paramsButton);
				mTwoButtonSnackBar.negativeButton = buttonView;
				break;
			case NONE:
				break;
			default:
				assert false;
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// The first pass yields the message's real line count, which the minimum height depends
		// on.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Set the minimum height to the appropriate size based on single-line or multi-line view
		final int currentLineCount = mTextView.getLineCount();
		// mLineCount starts at 0, so the first pass with any laid-out text takes this branch;
		// later passes re-measure only when the line count changes.
		if (currentLineCount != mLineCount)
		{
			final int dimensionId;
			if (mTextView.getLineCount() > 1)
			{
				dimensionId = R.dimen.alertview_snackbar_minheight_multiline;
			}
			else
			{
				dimensionId = R.dimen.alertview_snackbar_minheight_singleline;
			}

			final int minHeight = getResources().getDimensionPixelSize(dimensionId);
			setMinimumHeight(minHeight);
			// Measured again because changing the minimum height after the first pass would
			// otherwise not be reflected in this layout.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			mLineCount = currentLineCount;
		}

		// Both references are set only when both button specs are TEXT, so a two-button alert with
		// a missing button skips the width balancing.
		if(mTwoButtonSnackBar != null
				&& mTwoButtonSnackBar.positiveButton != null
				&& mTwoButtonSnackBar.negativeButton != null)
		{
			int postButtonWidth = mTwoButtonSnackBar.positiveButton.getMeasuredWidth();
			int negButtonWidth = mTwoButtonSnackBar.negativeButton.getMeasuredWidth();
			// Resize buttons only if together they don't fit in the available width
			if(getMeasuredWidth() > 0 && (postButtonWidth + negButtonWidth) > getMeasuredWidth())
			{
				// Example, width 1000, primary 900, secondary 300: the sum 1200 exceeds 1000, the
				// ratios are 0.9 and 0.3, so the proportional branch gives 900 / 1200 = 0.75 and
				// the buttons become 750 and 250.
				float actualRatioPos = (postButtonWidth * 1.0f) / (getMeasuredWidth()); // will be in [0, 1] range
				float actualRatioNeg = (negButtonWidth * 1.0f) / (getMeasuredWidth()); // will be in [0, 1] range
				float requiredRatioPos;
				if(actualRatioPos > 0.5f && actualRatioNeg > 0.5f)
				{	// Both buttons need more than half the width: split it evenly
					// Example, width 1000, primary 700, secondary 600: both ratios exceed 0.5, so
					// each button gets 500.
					requiredRatioPos = .5f;
				}
				else
				{	// Otherwise keep the widths proportional to their measured width
					requiredRatioPos = (float) postButtonWidth / (postButtonWidth + negButtonWidth);
				}

				// Clamp the ratio to the allowed range
				if(requiredRatioPos < 0.2f)
				{
					requiredRatioPos = 0.2f;
				}
				else if(requiredRatioPos > 0.8f)
				{
					requiredRatioPos = 0.8f;
				}

				ViewGroup.LayoutParams buttonParams = mTwoButtonSnackBar.positiveButton.getLayoutParams();
				buttonParams.width = (int)(getMeasuredWidth() * requiredRatioPos);
				mTwoButtonSnackBar.positiveButton.setLayoutParams(buttonParams);
				int positiveButtonWidth = buttonParams.width;
				buttonParams = mTwoButtonSnackBar.negativeButton.getLayoutParams();
				// The secondary button takes the remainder rather than its own rounded share, so
				// the two widths always add up to the measured width.
				buttonParams.width = getMeasuredWidth() - positiveButtonWidth;
				mTwoButtonSnackBar.negativeButton.setLayoutParams(buttonParams);
			}
		}
	}

	private void loadAppearance(final int[] alertStyles, final int[] colors)
	{
		// alertStyles holds one style resource per AlertType, indexed by ordinal.
		final int appearanceStyleResourceId = alertStyles[AlertType.SNACKBAR.ordinal()];
		TypedArray appearanceStyle = getContext().getTheme().obtainStyledAttributes(appearanceStyleResourceId,
				R.styleable.AlertAppearance);
		if (m_enableExtraChecks)
		{
			if (appearanceStyle.getIndexCount() == 0)
			{
				throw(new IllegalArgumentException(
						"Assigned style "
								+ appearanceStyleResourceId + " cannot be loaded"));
			}
			if (!appearanceStyle.hasValue(R.styleable.AlertAppearance_backgroundColor))
			{
				throw(new IllegalArgumentException(
						"Assigned style "
								+ appearanceStyleResourceId
								+ " does not have a background color. Please make sure the style matches R.styleable.AlertAppearance"));
			}
			if (!appearanceStyle.hasValue(R.styleable.AlertAppearance_fontColors))
			{
				throw(new IllegalArgumentException(
						"Assigned style "
								+ appearanceStyleResourceId
								+ " does not have a style for the font colors. Please make sure the style matches R.styleable.AlertAppearance"));
			}
		}
		int color = appearanceStyle.getColor(R.styleable.AlertAppearance_backgroundColor, Color.WHITE); // Default to white if something bad happened
		colors[COLOR_BACKGROUND] = color;
		// The font-colors reference must be read before recycle, since the array cannot be used
		// afterwards; -1 is the fallback when the attribute is absent.
		int fontColorsResourceId = appearanceStyle.getResourceId(R.styleable.AlertAppearance_fontColors, -1);
		appearanceStyle.recycle();
		// The font colors live in a separate nested style, so a second styled-attributes lookup is
		// needed.
		appearanceStyle = getContext().getTheme().obtainStyledAttributes(fontColorsResourceId, R.styleable.FontColors);
		if (m_enableExtraChecks)
		{
			if (!appearanceStyle.hasValue(R.styleable.FontColors_primaryFontColor))
			{
				throw (new IllegalArgumentException("Cannot find the primary font color in style " + fontColorsResourceId));
			}
			if (!appearanceStyle.hasValue(R.styleable.FontColors_secondaryFontColor))
			{
				throw (new IllegalArgumentException("Cannot find the secondary font color in style " + fontColorsResourceId));
			}
		}
		color = appearanceStyle.getColor(R.styleable.FontColors_primaryFontColor, Color.WHITE); // Default to white if something bad happened
		colors[COLOR_FONT_TEXT] = color;
		// Buttons use the themed font color, while the message uses the primary font color.
		color = appearanceStyle.getColor(R.styleable.FontColors_themedFontColor, Color.WHITE); // Default to white if something bad happened
		colors[COLOR_FONT_BUTTON] = color;
		appearanceStyle.recycle();
	}

	private final static int COLOR_BACKGROUND = 0;
	private final static int COLOR_FONT_TEXT  = 1;
	private final static int COLOR_FONT_BUTTON = 2;

	/**
	 * Held so the timeout runnable can dismiss the alert after construction.
	 */
	private final AlertActionRouter mRouter;
	private final boolean m_enableExtraChecks;

	/**
	 * The {@code TextView} for the underlying text message. It is kept to determine
	 * if the string fits on a single line or on multiple lines, as the
	 * SnackBar message text requires a slightly different formatting.
	 */
	private final TextView mTextView;

	/**
	 * The layout used to position the message text.
	 */
	private final RelativeLayout mTextPositionLayout;

	/**
	 * The current number of lines of text. This is used to determine
	 * when to change the minimum height and reevaluate the layout.
	 */
	private int mLineCount = 0;

	/**
	 * The amount of time before the SnackBar is dismissed.
	 */
	private final long mDurationMs;

	/**
	 * The {@link Runnable} used to dismiss the SnackBar once the duration expires.
	 */
	private Runnable mTimeoutRunner;

	/**
	 * The buttons of the two button layout, or null for the one button layout.
	 */
	private TwoButtons mTwoButtonSnackBar;

	/**
	 * Objects that contain the two buttons
	 */
	private static class TwoButtons
	{
		Button positiveButton;
		Button negativeButton;
	}

	/**
	 * The last background color applied, reused by each animation step so its RGB is preserved
	 * while only the alpha changes.
	 */
	private int m_currentBackground;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAlertAnimation(final AlertAnimationsHelper animationHelper)
	{
		// Alpha comes from the root opacity scaled to 0..255 and truncated; e.g. opacity 0.5 gives
		// (int)127.5 = 127, keeping the original red, green and blue.
		m_currentBackground = Color.argb(
				(int)(animationHelper.getRootOpacity() * 255),
				Color.red(m_currentBackground),
				Color.green(m_currentBackground),
				Color.blue(m_currentBackground));
		setBackgroundColor(m_currentBackground);

		// Apply to each child
		for (int index = 0, count = getChildCount(); index < count; ++index)
		{
			final View child = getChildAt(index);
			// Children fade with their own opacity value, separately from the background.
			child.setAlpha(animationHelper.getChildOpacity());
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info)
	{
		super.onInitializeAccessibilityNodeInfo(info);
		// The node text is the platform's generic alert title string rather than the message,
		// which is added to events in onPopulateAccessibilityEvent.
		info.setText(getContext().getString(android.R.string.dialog_alert_title));
	}

	@Override
	public void onPopulateAccessibilityEvent(final AccessibilityEvent event)
	{
		super.onPopulateAccessibilityEvent(event);
		final CharSequence text = mTextView.getText();
		// Empty messages are left out so no blank text is added to the event.
		if (!TextUtils.isEmpty(text))
		{
			event.getText().add(text);
		}
	}

	private void accessibilityAnnounce()
	{
		final AccessibilityManager accessibilityManager
				= (AccessibilityManager)getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Skipped when no accessibility service is enabled, so nothing is sent when it would not
		// be heard.
		if (accessibilityManager != null && accessibilityManager.isEnabled())
		{
			final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			// The title string and the message are joined directly, with no separator between
			// them.
			event.getText().add(getContext().getString(android.R.string.dialog_alert_title)
								+ mTextView.getText());
			event.setSource(this);
			event.setClassName(getClass().getName());
			event.setPackageName(getContext().getPackageName());
			accessibilityManager.sendAccessibilityEvent(event);
		}
	}

	private void startTimeout()
	{
		// Zero means no automatic dismissal; negative values cannot reach here because
		// setDurationMs rejects them.
		if (mDurationMs > 0)
		{
			mTimeoutRunner = new Runnable()
			{
				@Override
				public void run()
				{
					mRouter.dismiss();
				}
			};
			// The runnable is kept in a field so stopTimeout can remove this exact callback.
			getHandler().postDelayed(mTimeoutRunner, mDurationMs);
		}
	}

	private void stopTimeout()
	{
		if (mTimeoutRunner != null)
		{
			// Removing the pending runnable on detach keeps dismiss from being called for a view
			// that is no longer shown.
			getHandler().removeCallbacks(mTimeoutRunner);
			mTimeoutRunner = null;
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Announcing and timing start on attach, when the view is in a window and getHandler can
		// post to its thread.
		accessibilityAnnounce();
		startTimeout();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		stopTimeout();
	}
}
