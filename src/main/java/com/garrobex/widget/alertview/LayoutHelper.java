package com.garrobex.widget.alertview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;

final class LayoutHelper {

    private static final String TAG = LayoutHelper.class.getSimpleName();

    private final Context mContext;


    LayoutHelper(final Context context) {
        // A null context is rejected here, before any resource lookup can use it.
        if (context == null) {
            throw new IllegalArgumentException("LayoutHelper cannot be instantiated with null Context");
        }

        mContext = context;
    }

    /**
     *
     * @param view the view to configure.
     */
    void configureImageButton(final ImageButton view) {
        configureImageView(view);
        // Made transparent after the image view setup, which removes the default button
        // background.
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     *
     * @param view the view to configure.
     */
    void configureImageView(final ImageView view) {
        // The 100 px cap applies only because adjustViewBounds is enabled on the next line.
        view.setMaxHeight(100);
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Resolves a {@link CharSequence} to set.
     * If the <code>charSequence</code> parameter is not null then this object is returned, otherwise
     * a string is retrieved based on <code>resId</code>.
     *
     * @param charSequence a character sequence, or null.
     * @param resId a valid string resource identifier.
     * @return the <code>charSequence</code> parameter or the retrieved string based on <code>resId</code>
     * @throws Resources.NotFoundException If <code>charSequence</code> was null, and <code>resId</code>
     * did not reference a string resource.
     */
    CharSequence resolveCharSequence(final CharSequence charSequence, final int resId) {
        CharSequence retSeq;

        // Text wins over a resource id. Null text with a non-positive id returns null and does not
        // throw.
        if (charSequence != null) {
            retSeq = charSequence;
        }
        else if (resId > 0) {
            retSeq = mContext.getString(resId);

            if (retSeq == null) {
                Log.e(TAG, "Failed to load CharSequence with resource id " + resId);
                throw new IllegalArgumentException("Could not resolve string with id " + resId);
            }
        }
        else {
            retSeq = null;
        }

        return retSeq;
    }

    /**
     * Resolves a {@link android.graphics.drawable.Drawable} to set.
     * If the <code>drawable</code> parameter is not null then this object is returned, otherwise
     * a drawable is retrieved based on <code>resId</code>.
     *
     * @param drawable a drawable object, or null
     * @param resId a valid drawable resource identifier.
     * @return the <code>drawable</code> parameter or the retrieved drawable based on <code>resId</code>
     * @throws android.content.res.Resources.NotFoundException If <code>drawable</code> was null, and <code>resId</code>
     * did not reference a drawable resource.
     */
    Drawable resolveDrawable(final Drawable drawable, final int resId) {
        Drawable retDrawable;
        if (drawable != null) {
            retDrawable = drawable;
        }
        else if (resId > 0) {
            // A non-positive id returns null. Otherwise the drawable is loaded from the context,
            // using its current theme.
            retDrawable = mContext.getDrawable(resId);
        }
        else {
            retDrawable = null;
        }

        return retDrawable;
    }
}
