package com.garrobex.widget.uihints;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * A tooltip pointing at an anchor view, shown with {@link HintLayout#showCallout(Callout)}. Its
 * view is created once, on first use, and the same view is returned afterwards.
 */
public class Callout {

    private final View mAnchorView;
    private final CharSequence mText;
    private final ArrayList<OnCalloutDismissListener> mListeners = new ArrayList<>();
    private HintTextView mCalloutView = null;

    public Callout(View anchorView, CharSequence text) {
        mAnchorView = anchorView;
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    HintTextView getCalloutView(Context context) {
        if (mCalloutView == null) {
            mCalloutView = new HintTextView(context, mAnchorView, mText, mListeners);
        }
        return mCalloutView;
    }

    void setDecorOffset(int offset) {
        if (mCalloutView != null) {
            mCalloutView.setDecorOffset(offset);
        }
    }

    public void dismiss() {
        if (mCalloutView != null) {
            mCalloutView.dismiss();
        }
    }
}
