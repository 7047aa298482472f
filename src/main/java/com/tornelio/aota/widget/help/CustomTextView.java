package com.tornelio.aota.widget.help;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tornelio.aota.util.help.Util;

/**
 * Help text view: shows help text with its HTML and inline images, and reads the images as words
 * to accessibility services.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomText(String text) {
        setText(Util.setCustomText(getContext(), text));
        setContentDescription(Util.getCustomContentDescription(getContext(), text));
    }

    /**
     * Makes the links in the text clickable.
     */
    public void setHasLink(boolean hasLink) {
        setMovementMethod(hasLink ? LinkMovementMethod.getInstance() : null);
    }
}
