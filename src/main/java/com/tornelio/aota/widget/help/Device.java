/*
 * Shows one device frame picture out of four inflated image views. The choice comes from the
 * device type reported by Util.getDeviceType() and, for the slider variant only, from the
 * expandDevice attribute. The constructor reads the attributes, collects the frame views into a
 * list and then selects one. The separate screen view only receives the configured background
 * color.
 */
package com.tornelio.aota.widget.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tornelio.aota.R;
import com.tornelio.aota.util.help.Util;

import java.util.ArrayList;

public class Device extends FrameLayout {

	//--------------------------------------------------------
	// Constants
	//--------------------------------------------------------
	public static String LOG_TAG = Device.class.getSimpleName();

	//--------------------------------------------------------
	// Default member variables
	//--------------------------------------------------------
	private ImageView mDeviceFixedKeyboard;
	private ImageView mDeviceGlassSlab;
	private ImageView mDeviceScreen;
	private ImageView mDeviceSliderCollapsed;
	private ImageView mDeviceSliderExpanded;

	private ArrayList<ImageView> mDeviceArray;

	//--------------------------------------------------------
	// External property variables
	//--------------------------------------------------------
	private boolean mExpandDevice;
	private int mDeviceScreenColor;

	//--------------------------------------------------------
	// Constructor
	//--------------------------------------------------------
	public Device(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_device, this);

		TypedArray device = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.device, 0, 0);

		try {
			mExpandDevice = device.getBoolean(R.styleable.device_expandDevice, false);
			// Without the attribute, the screen background defaults to white.
			mDeviceScreenColor = device.getColor(R.styleable.device_deviceScreenColor, Color.WHITE);
		} finally {
			device.recycle();
		}

		initAssets();
		discoverDevice();
	}

	//--------------------------------------------------------
	// Private methods
	//--------------------------------------------------------

	private void initAssets() {
		mDeviceScreen = (ImageView)findViewById(R.id.device_screen);
		mDeviceFixedKeyboard = (ImageView)findViewById(R.id.device_fixed_keyboard);
		mDeviceGlassSlab = (ImageView)findViewById(R.id.device_glass_slab);
		mDeviceSliderCollapsed = (ImageView)findViewById(R.id.device_slider_collapsed);
		mDeviceSliderExpanded = (ImageView)findViewById(R.id.device_slider_expanded);

		// The screen view is left out of this list, so setDeviceImage never hides it.
		mDeviceArray = new ArrayList<>();
		mDeviceArray.add(mDeviceFixedKeyboard);
		mDeviceArray.add(mDeviceGlassSlab);
		mDeviceArray.add(mDeviceSliderCollapsed);
		mDeviceArray.add(mDeviceSliderExpanded);
	}

	private void discoverDevice() {
		// Util.getDeviceType() must not return null, since a switch on a null String throws. An
		// unknown type leaves every frame as the layout inflated it and skips the screen color.
		String deviceType = Util.getDeviceType();
		switch (deviceType) {
			case "variant_fixed_keyboard":
				setDeviceImage(mDeviceFixedKeyboard);
				break;
			case "variant_glass_slab":
				setDeviceImage(mDeviceGlassSlab);
				break;
			case "variant_slider":
				if(mExpandDevice) {
					setDeviceImage(mDeviceSliderExpanded);
				} else {
					setDeviceImage(mDeviceSliderCollapsed);
				}
				break;
			default:
				break;
		}
	}

	private void setDeviceImage(ImageView imageView) {
		// equals on views compares references, so only the view passed in becomes VISIBLE and the
		// other three become GONE. For example, a collapsed slider hides the fixed keyboard, glass
		// slab and expanded slider frames.
		for(int i = 0; i < mDeviceArray.size(); i++) {
			if(mDeviceArray.get(i).equals(imageView)) {
				mDeviceArray.get(i).setVisibility(VISIBLE);
			} else {
				mDeviceArray.get(i).setVisibility(GONE);
			}
		}

		// Applied only after a known device type has been matched.
		mDeviceScreen.setBackgroundColor(mDeviceScreenColor);
	}
}
