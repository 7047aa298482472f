/*
 * Shows a compound arrow graphic by switching the visibility of five image views inflated from a
 * layout: four arrow heads chosen by bit flags in the direction value, plus an optional center
 * point. The constructor reads both values from XML attributes, finds the views, and draws only
 * when a direction was given. setArrowDirection redraws at run time, while setDrawFromCenterPoint
 * only stores its value, which takes effect on the next redraw.
 */
package com.tornelio.aota.widget.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelio.aota.R;

public class Arrow extends RelativeLayout {
//--------------------------------------------------------
// Constants
//--------------------------------------------------------
	public static String LOG_TAG = Arrow.class.getSimpleName();

	//--------------------------------------------------------
	// Default member variables
	//--------------------------------------------------------
	private ImageView mArrowCenterPoint;
	private ImageView mArrowDown;
	private ImageView mArrowLeft;
	private ImageView mArrowRight;
	private ImageView mArrowUp;

	//--------------------------------------------------------
	// External property variables
	//--------------------------------------------------------
	private Integer mArrowDirection;
	private Boolean mDrawFromCenterPoint;

	/**
	 * Each direction is a single bit so directions can be ORed: DIRECTION_UP | DIRECTION_LEFT is
	 * 0x0005, which drawAssets shows as the up and left heads, with down and right hidden.
	 */
	public static final int DIRECTION_UP                   = 0x0001;
	public static final int DIRECTION_DOWN                 = 0x0002;
	public static final int DIRECTION_LEFT                 = 0x0004;
	public static final int DIRECTION_RIGHT                = 0x0008;

	//--------------------------------------------------------
	// Constructor
	//--------------------------------------------------------
	public Arrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_arrow, this);
		TypedArray arrow = context.getTheme().obtainStyledAttributes(
				attrs,
        R.styleable.arrow, 0, 0);

    try {
			// -1 marks a missing attribute; with no direction the constructor skips drawAssets, so
			// the inflated layout's own visibilities stay in place.
			mArrowDirection    = arrow.getInteger(R.styleable.arrow_arrowDirection, -1);
			mDrawFromCenterPoint = arrow.getBoolean(R.styleable.arrow_drawFromCenterPoint, false);
    } finally {
			arrow.recycle();
    }

		// initAssets must run before drawAssets, which dereferences the views it looks up.
		initAssets();
		if(mArrowDirection != -1) {
			drawAssets();
		}
	}

	//--------------------------------------------------------
	// Public methods
	//--------------------------------------------------------
	public void setDrawFromCenterPoint(Boolean value)       { mDrawFromCenterPoint = value; }
	/**
	 * Redraws immediately. The value must be non-null because drawAssets unboxes it. Passing -1
	 * shows all four heads, since every bit of -1 is set.
	 */
	public void setArrowDirection(Integer value) {
		mArrowDirection = value;
		invalidate();
		drawAssets();
	}
	public Boolean getDrawFromCenterPoint()       { return mDrawFromCenterPoint; }
	public Integer getArrowDirection()            { return mArrowDirection; }

	//--------------------------------------------------------
	// Private methods
	//--------------------------------------------------------
	private void initAssets() {
		mArrowUp = (ImageView)findViewById(R.id.arrow_up);
		mArrowDown = (ImageView)findViewById(R.id.arrow_down);
		mArrowLeft = (ImageView)findViewById(R.id.arrow_left);
		mArrowRight = (ImageView)findViewById(R.id.arrow_right);
		mArrowCenterPoint = (ImageView)findViewById(R.id.arrow_center_point);
	}

	/**
	 * Each head is VISIBLE when its bit is set and GONE otherwise, so every call fully resets all
	 * four heads; bits above 0x0008 have no effect.
	 */
	private void drawAssets() {
		// Determine which arrow to draw.
		if((mArrowDirection & DIRECTION_UP) == DIRECTION_UP) {
			mArrowUp.setVisibility(VISIBLE);
		} else {
			mArrowUp.setVisibility(GONE);
		}

		if((mArrowDirection & DIRECTION_DOWN) == DIRECTION_DOWN) {
			mArrowDown.setVisibility(VISIBLE);
		} else {
			mArrowDown.setVisibility(GONE);
		}

		if((mArrowDirection & DIRECTION_LEFT) == DIRECTION_LEFT) {
			mArrowLeft.setVisibility(VISIBLE);
		} else {
			mArrowLeft.setVisibility(GONE);
		}

		if((mArrowDirection & DIRECTION_RIGHT) == DIRECTION_RIGHT) {
			mArrowRight.setVisibility(VISIBLE);
		} else {
			mArrowRight.setVisibility(GONE);
		}

		// Determine if we need to draw the center point.
		if(mDrawFromCenterPoint) {
			mArrowCenterPoint.setVisibility(VISIBLE);
		} else {
			mArrowCenterPoint.setVisibility(GONE);
		}
	}
}
