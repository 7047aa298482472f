/*
 * Each constructor hands its arguments unchanged to the matching library constructor; the subclass
 * adds no state or behaviour of its own.
 */
package com.tornelio.aota.widget.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.garrobex.widget.viewCarousel.ViewCarousel;

/**
 * The main screen's banner carousel.
 */
public class CustomViewCarousel extends ViewCarousel {

    public CustomViewCarousel(Context context) {
        super(context);
    }

    public CustomViewCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
