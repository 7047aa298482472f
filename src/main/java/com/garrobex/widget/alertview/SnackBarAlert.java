package com.garrobex.widget.alertview;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@code SnackBarAlert} represents the information used to create the
 * {@code SnackBarAlertLayout}.
 */
public final class SnackBarAlert extends InternalAlert
{
	/**
	 * Builder for creating an instance of an {@code SnackBarAlert}.
	 */
	public static class Builder
	{
		/**
		 * Constructs a new builder for creating {@code SnackBarAlert} instances.
		 */
		public Builder()
		{
			mAlert = new SnackBarAlert();
		}

		/**
		 * Set the {@link IAlertListener} tied to the underlying alert.
		 * @param listener the event listener
		 * @return this builder
		 */
		public Builder withListener(IAlertListener listener)
		{
			mAlert.addIAlertListener(listener);
			return this;
		}

		/**
		 * Set the message text for the alert from a string value.
		 * @param messageText the message text
		 * @return this builder
		 */
		public Builder withMessage(final CharSequence messageText)
		{
			mAlert.setMessage(messageText);
			return this;
		}

		/**
		 * Set the message text for the alert from a resource.
		 * @param messageTextResId the message text resource
		 * @return this builder
		 */
		public Builder withMessage(final int messageTextResId)
		{
			mAlert.setMessage(messageTextResId);
			return this;
		}

		/**
		 * Set the positive button text for the alert.
		 * @param buttonText the button text
		 * @return this builder
		 */
		public Builder withButtonText(final CharSequence buttonText)
		{
			mAlert.setButtonText(buttonText);
			return this;
		}

		/**
		 * Set the positive button text for the alert from a
		 * resource.
		 * @param buttonTextResId the button text resource
		 * @return this builder
		 */
		public Builder withButtonText(final int buttonTextResId)
		{
			mAlert.setButtonText(buttonTextResId);
			return this;
		}

		/**
		 * @deprecated Use {@link #withButtonAccessibilityDescription(CharSequence)}
		 * Set the neutral accessibility description for the positive button.
		 * @param accessibilityDescription the accessibility description
		 * @return this builder
		 */
		@Deprecated
		public Builder withNeutralAccessibilityDescription(final CharSequence accessibilityDescription)
		{
			return withButtonAccessibilityDescription(accessibilityDescription);
		}

		/**
		 * Set the accessibility description for the positive button.
		 * @param accessibilityDescription the accessibility description
		 * @return this builder
		 */
		public Builder withButtonAccessibilityDescription(final CharSequence accessibilityDescription)
		{
			mAlert.setButtonAccessibilityDescription(accessibilityDescription);
			return this;
		}

		/**
		 * Set the secondary button text for the alert.
		 * @param buttonText the negative button text
		 * @return this builder
		 */
		public Builder withSecondaryButtonText(final CharSequence buttonText)
		{
			mAlert.setSecondaryButtonText(buttonText);
			return this;
		}

		/**
		 * Set the secondary button text for the alert from a
		 * resource.
		 * @param buttonTextResId the negative button text resource
		 * @return this builder
		 */
		public Builder withSecondaryButtonText(final int buttonTextResId)
		{
			mAlert.setSecondaryButtonText(buttonTextResId);
			return this;
		}

		/**
		 * Set the negative accessibility description for the secondary button.
		 * @param accessibilityDescription the accessibility description
		 * @return this builder
		 */
		public Builder withSecondaryButtonAccessibilityDescription(final CharSequence accessibilityDescription)
		{
			mAlert.setSecondaryButtonAccessibilityDescription(accessibilityDescription);
			return this;
		}

		/**
		 * Set the duration before the message is dismissed.
		 * @param durationMilliSecs duration of the alert, in milli-seconds
		 * @return this builder
		 */
		public Builder withDurationMilliSecs(final long durationMilliSecs)
		{
			mAlert.setDurationMs(durationMilliSecs);
			return this;
		}

		/**
		 * Set the duration before the message is dismissed.
		 * @param duration duration of the alert
		 * @return this builder
		 */
		public Builder withDuration(final Duration duration)
		{
			mAlert.setDuration(duration);
			return this;
		}

		/**
		 * Construct an instance of the {@code SnackBarAlert}.
		 * @return a new {@code SnackBarAlert}
		 */
		public SnackBarAlert build()
		{
			// The builder holds a single alert, so every call returns that same instance, and
			// with* calls made after build still change it.
			return mAlert;
		}

		private final SnackBarAlert mAlert;
	}

	ButtonSpec getButtonSpec()
	{
		return mPrimaryButtonSpec;
	}

	ButtonSpec getSecondaryButtonSpec()
	{
		return mSecondaryButtonSpec;
	}

	/**
	 * Only the secondary setters create this spec. Any of them, even one that sets just the
	 * accessibility description, makes this true and selects the two-button layout, where a spec
	 * still of type NONE adds no negative button.
	 */
	boolean hasSecondaryButton()
	{
		return mSecondaryButtonSpec != null;
	}

	@Override
	public boolean equals(final Object object)
	{
		boolean isEqual = false;
		if (object != null)
		{
			if (object instanceof SnackBarAlert)
			{
				SnackBarAlert alert = (SnackBarAlert)object;
				boolean areSecondaryButtonsEqual = true;
				if (mSecondaryButtonSpec == null)
				{
					if (alert.mSecondaryButtonSpec == null)
					{
						areSecondaryButtonsEqual = true;
					}
					else
					{
						areSecondaryButtonsEqual = false;
					}
				}
				else
				{
					areSecondaryButtonsEqual = mSecondaryButtonSpec.equals(alert.mSecondaryButtonSpec);
				}

				// Equality rests on both button specs and the duration; message text and listeners
				// take no part. The primary spec is never null, so it is compared directly.
				isEqual =
					(mPrimaryButtonSpec.equals(alert.mPrimaryButtonSpec)) &&
					(areSecondaryButtonsEqual) &&
					(mDurationMs == alert.mDurationMs);
			}
		}

		return isEqual;
	}

	/**
	 * Set the primary button text for the alert.
	 * @param buttonText the button text
	 */
	public void setButtonText(final CharSequence buttonText)
	{
		checkNotInUse();
		mPrimaryButtonSpec.setAsTextButton(buttonText);
	}

	/**
	 * Set the primary button text for the alert from a
	 * resource.
	 * @param buttonTextResId the button text resource
	 */
	public void setButtonText(final int buttonTextResId)
	{
		checkNotInUse();
		mPrimaryButtonSpec.setAsTextButton(buttonTextResId);
	}

	/**
	 * Set the accessibility description for the primary button.
	 * @param accessibilityDescription the accessibility description
	 */
	public void setButtonAccessibilityDescription(final CharSequence accessibilityDescription)
	{
		checkNotInUse();
		mPrimaryButtonSpec.setAccessibilityDescription(accessibilityDescription);
	}

	/**
	 * Set the secondary button text for the alert.
	 * @param buttonText the negative button text
	 */
	public void setSecondaryButtonText(final CharSequence buttonText)
	{
		checkNotInUse();
		// Created lazily so that hasSecondaryButton stays false until a secondary property is set.
		if (mSecondaryButtonSpec == null)
		{
			mSecondaryButtonSpec = new ButtonSpec();
		}
		mSecondaryButtonSpec.setAsTextButton(buttonText);
	}

	/**
	 * Set the secondary button text for the alert from a
	 * resource.
	 * @param buttonTextResId the negative button text resource
	 */
	public void setSecondaryButtonText(final int buttonTextResId)
	{
		checkNotInUse();
		if (mSecondaryButtonSpec == null)
		{
			mSecondaryButtonSpec = new ButtonSpec();
		}
		mSecondaryButtonSpec.setAsTextButton(buttonTextResId);
	}

	/**
	 * Set the accessibility description for the secondary button.
	 * @param accessibilityDescription the accessibility description
	 */
	public void setSecondaryButtonAccessibilityDescription(final CharSequence accessibilityDescription)
	{
		checkNotInUse();
		if (mSecondaryButtonSpec == null)
		{
			mSecondaryButtonSpec = new ButtonSpec();
		}
		mSecondaryButtonSpec.setAccessibilityDescription(accessibilityDescription);
	}

	/**
	 * Set the duration before the message is dismissed.
	 * @param durationMs the amount of time before the SnackBar is dismissed.
	 */
	public void setDurationMs(final long durationMs)
	{
		checkNotInUse();
		// Zero is accepted and is also the default; the layout starts no timeout for it, so the
		// alert stays until dismissed another way.
		if (durationMs < 0)
		{
			throw new IllegalArgumentException("Duration cannot be negative");
		}
		mDurationMs = durationMs;
	}

	/**
	 * Set the duration before the message is dismissed.
	 * @param duration the amount of time before the SnackBar is dismissed.
	 */
	public void setDuration(final Duration duration)
	{
		checkNotInUse();
		// The null check comes first because getTimeMs is called on the argument; setDurationMs
		// then applies the negative check.
		if (duration == null)
		{
			throw new IllegalArgumentException("Duration cannot be null");
		}
		setDurationMs(duration.getTimeMs());
	}

	long getDurationMs()
	{
		return mDurationMs;
	}

	private void validateData()
	{
		m_messageSpec.validate();
	}

	// Part of InternalAlert contract
	@Override
	protected View createView(final Context context, final ViewGroup container)
	{
		// This overload builds no view; the layout is created by the overload that takes a router
		// and styles.
		return null;
	}

	// Part of InternalAlert contract
	@Override
	View createView(final Context context, final ViewGroup container, final AlertActionRouter router, final int[] alertStyles)
	{
		// Validation runs before setRealized, so the alert is marked realized only after its
		// message spec has passed validate.
		validateData();
		setRealized();
		return new SnackBarAlertLayout(context, this, router, alertStyles);
	}

	@Override
	public int describeContents()
	{
		// Nothing special
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// Nothing special here
	}

	static final class ButtonSpec
	{
		ButtonSpec()
		{
			// A new spec has no label, and the layout adds a button only for TEXT.
			m_type = ButtonSpec.Type.NONE;
		}

		enum Type
		{
			NONE, TEXT;
		}

		@Override
		public boolean equals(final Object object)
		{
			boolean isEqual = false;
			if (object != null)
			{
				if (object == this)
				{	// Check identity
					isEqual = true;
				}
				else
				if (object instanceof ButtonSpec)
				{
					ButtonSpec buttonSpec = (ButtonSpec)object;
					boolean isConditionMet = true;
					// Text and description are compared only when this spec has them set, while
					// type and resource id are always compared.
					if (m_charSeq != null)
					{
						isConditionMet = m_charSeq.equals(buttonSpec.m_charSeq);
					}
					if (m_accessibilityDescription != null)
					{
						isConditionMet = isConditionMet && m_accessibilityDescription.equals(buttonSpec.m_accessibilityDescription);
					}
					isEqual = (
						isConditionMet &&
						m_type == buttonSpec.m_type &&
						m_resId == buttonSpec.m_resId
					);
				}
			}
			return isEqual;
		}

		public void setAsTextButton(final CharSequence buttonText)
		{
			assertValidCharSequence(buttonText);
			// Null or empty text is rejected, so a TEXT button always has a label.
			if (buttonText == null || buttonText.length() == 0)
			{
				throw new IllegalArgumentException("Cannot set an empty text for the button");
			}

			m_type = Type.TEXT;
			m_charSeq = buttonText;
			// Text and resource id are exclusive: setting one clears the other to null or 0, and
			// the layout resolves the label from whichever is set.
			m_resId = INVALID_RESOURCE_ID;
		}

		public void setAsTextButton(final int buttonTextResId)
		{
			assertValidResourceId(buttonTextResId);
			m_type = Type.TEXT;
			m_charSeq = null;
			m_resId = buttonTextResId;
		}

		public void setAccessibilityDescription(final CharSequence accessibilityDescription)
		{
			assertValidCharSequence(accessibilityDescription);
			m_accessibilityDescription = accessibilityDescription;
		}

		Type m_type;
		CharSequence m_charSeq;
		CharSequence m_accessibilityDescription;
		int m_resId;
	}

	/**
	 * Always present and starting as NONE, so an alert with no button text shows the message
	 * alone.
	 */
	private final ButtonSpec mPrimaryButtonSpec = new ButtonSpec();
	private ButtonSpec mSecondaryButtonSpec;
	private long mDurationMs;
}
