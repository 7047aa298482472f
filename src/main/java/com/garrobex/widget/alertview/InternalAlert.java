/*
 * Stores an alert's message as either text or a string resource id, plus an inline flag, and
 * checks each input before storing it; validate rejects a spec with neither source set.
 */
package com.garrobex.widget.alertview;

abstract class InternalAlert extends Alert {

	/**
	 * Zero means no id; assertValidResourceId rejects zero and negatives, so a stored id is either
	 * this or positive.
	 */
	static final int INVALID_RESOURCE_ID = 0;

	static void assertValidResourceId(final int resId) {
		if (resId <= 0) {
			throw new IllegalArgumentException("Resource ids must be greater than 0");
		}
	}

	static void assertValidCharSequence(final CharSequence charSequence) {
		if (charSequence == null) {
			throw new IllegalArgumentException("Cannot set null string");
		}
		else if (charSequence.length() == 0) {
			throw new IllegalArgumentException("Cannot set an empty string");
		}
	}

	static class MessageSpec {
		CharSequence charSequence;
		int resourceId = INVALID_RESOURCE_ID;
		boolean inline;

		@Override
		public boolean equals(final Object o) {
			boolean result = false;
			if (o != null) {
				if (o == this) {
					result = true;
				}
				else if (o instanceof MessageSpec) {

					final MessageSpec ms = (MessageSpec) o;

					boolean retVal = true;
					// When this side's text is null the text check is skipped, so only id and
					// inline flag must match even if the other spec has text.
					if (charSequence != null) {
						retVal = charSequence.equals(ms.charSequence);
					}

					result = retVal && (resourceId == ms.resourceId && inline == ms.inline);
				}
			}

			return result;
		}

		void validate() {
			if (charSequence == null && resourceId == INVALID_RESOURCE_ID) {
				throw new IllegalStateException("Alert has no message set");
			}
		}
	}

	final MessageSpec m_messageSpec = new MessageSpec();


	public void setMessage(final CharSequence text) {
		checkNotInUse();
		assertValidCharSequence(text);

		m_messageSpec.charSequence = text;
		// Clearing the other source keeps just one set, so the last setter called decides the
		// message.
		m_messageSpec.resourceId = INVALID_RESOURCE_ID;
	}

	public void setMessage(final int resId) {
		checkNotInUse();
		assertValidResourceId(resId);

		m_messageSpec.charSequence = null;
		m_messageSpec.resourceId = resId;
	}

	public void setInline(final boolean inline) {
		m_messageSpec.inline = inline;
	}

	MessageSpec getMessageSpec() {
		return m_messageSpec;
	}
}
