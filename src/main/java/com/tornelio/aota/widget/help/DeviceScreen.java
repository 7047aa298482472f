/*
 * Shows the screen picture and, if enabled, the virtual keyboard picture for the current device
 * type, each picked from its own list of four inflated image views. The constructor reads
 * expandDeviceScreen and showVkb and gathers both lists. discoverDeviceScreen then maps the type
 * from Util.getDeviceType() to one matching screen and keyboard pair, using the expand flag only
 * for the slider variant.
 */
package com.tornelio.aota.widget.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tornelio.aota.R;
import com.tornelio.aota.util.help.Util;

import java.util.ArrayList;

public class DeviceScreen extends FrameLayout {

	//--------------------------------------------------------
	// Constants
	//--------------------------------------------------------
	public static String LOG_TAG = DeviceScreen.class.getSimpleName();

	//--------------------------------------------------------
	// Default member variables
	//--------------------------------------------------------
	private ImageView mDeviceFixedKeyboardScreen;
	private ImageView mDeviceGlassSlabScreen;
	private ImageView mDeviceSliderCollapsedScreen;
	private ImageView mDeviceSliderExpandedScreen;

	private ImageView mDeviceFixedKeyboardVkb;
	private ImageView mDeviceGlassSlabVkb;
	private ImageView mDeviceSliderCollapsedVkb;
	private ImageView mDeviceSliderExpandedVkb;

	private ArrayList<ImageView> mDeviceScreenArray;
	private ArrayList<ImageView> mDeviceVkbArray;

	//--------------------------------------------------------
	// External property variables
	//--------------------------------------------------------
	private boolean mExpandDevice;
	/**
	 * Controls setDeviceVkbImage; it is read only once, in the constructor.
	 */
	private boolean mShowVkb;

	//--------------------------------------------------------
	// Constructor
	//--------------------------------------------------------
	public DeviceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_device_screen, this);

		TypedArray deviceScreen = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.device_screen, 0, 0);

		try {
			mExpandDevice = deviceScreen.getBoolean(R.styleable.device_screen_expandDeviceScreen, false);
			// Both default to false, which means a collapsed slider and keyboard images left as
			// inflated.
			mShowVkb = deviceScreen.getBoolean(R.styleable.device_screen_showVkb, false);
		} finally {
			deviceScreen.recycle();
		}

		initAssets();
		discoverDeviceScreen();
	}

	//--------------------------------------------------------
	// Private methods
	//--------------------------------------------------------
	private void initAssets() {
		mDeviceFixedKeyboardScreen = (ImageView)findViewById(R.id.device_fixed_keyboard_screen);
		mDeviceGlassSlabScreen = (ImageView)findViewById(R.id.device_glass_slab_screen);
		mDeviceSliderCollapsedScreen = (ImageView)findViewById(R.id.device_slider_collapsed_screen);
		mDeviceSliderExpandedScreen = (ImageView)findViewById(R.id.device_slider_expanded_screen);

		mDeviceFixedKeyboardVkb = (ImageView)findViewById(R.id.device_fixed_keyboard_vkb);
		mDeviceGlassSlabVkb = (ImageView)findViewById(R.id.device_glass_slab_vkb);
		mDeviceSliderCollapsedVkb = (ImageView)findViewById(R.id.device_slider_collapsed_vkb);
		mDeviceSliderExpandedVkb = (ImageView)findViewById(R.id.device_slider_expanded_vkb);

		// Both lists hold views in the same order (fixed keyboard, glass slab, collapsed slider,
		// expanded slider), but views are matched by reference, not by index.
		mDeviceScreenArray = new ArrayList<>();
		mDeviceScreenArray.add(mDeviceFixedKeyboardScreen);
		mDeviceScreenArray.add(mDeviceGlassSlabScreen);
		mDeviceScreenArray.add(mDeviceSliderCollapsedScreen);
		mDeviceScreenArray.add(mDeviceSliderExpandedScreen);

		mDeviceVkbArray = new ArrayList<>();
		mDeviceVkbArray.add(mDeviceFixedKeyboardVkb);
		mDeviceVkbArray.add(mDeviceGlassSlabVkb);
		mDeviceVkbArray.add(mDeviceSliderCollapsedVkb);
		mDeviceVkbArray.add(mDeviceSliderExpandedVkb);
	}

	private void discoverDeviceScreen() {
		String deviceType = Util.getDeviceType();
		// Each case sets the screen and keyboard of the same variant, so the two always agree. For
		// example, a slider with expandDeviceScreen true shows the expanded screen and the
		// expanded keyboard. An unknown type changes nothing, and a null type throws on the String
		// switch.
		switch (deviceType) {
			case "variant_fixed_keyboard":
				setDeviceScreenImage(mDeviceFixedKeyboardScreen);
				setDeviceVkbImage(mDeviceFixedKeyboardVkb);
				break;
			case "variant_glass_slab":
				setDeviceScreenImage(mDeviceGlassSlabScreen);
				setDeviceVkbImage(mDeviceGlassSlabVkb);
				break;
			case "variant_slider":
				if(mExpandDevice) {
					setDeviceScreenImage(mDeviceSliderExpandedScreen);
					setDeviceVkbImage(mDeviceSliderExpandedVkb);
				} else {
					setDeviceScreenImage(mDeviceSliderCollapsedScreen);
					setDeviceVkbImage(mDeviceSliderCollapsedVkb);
				}
				break;
			default:
				break;
		}
	}

	private void setDeviceScreenImage(ImageView imageView) {
		// Shows only the view passed in and hides the other three screens.
		for(int i = 0; i < mDeviceScreenArray.size(); i++) {
			if(mDeviceScreenArray.get(i).equals(imageView)) {
				mDeviceScreenArray.get(i).setVisibility(VISIBLE);
			} else {
				mDeviceScreenArray.get(i).setVisibility(GONE);
			}
		}
	}

	private void setDeviceVkbImage(ImageView imageView) {
		// With showVkb false the keyboard views are not touched at all, so they keep the
		// visibility the inflated layout gives them rather than being hidden.
		if(mShowVkb) {
			for (int i = 0; i < mDeviceVkbArray.size(); i++) {
				if (mDeviceVkbArray.get(i).equals(imageView)) {
					mDeviceVkbArray.get(i).setVisibility(VISIBLE);
				} else {
					mDeviceVkbArray.get(i).setVisibility(GONE);
				}
			}
		}
	}

}
