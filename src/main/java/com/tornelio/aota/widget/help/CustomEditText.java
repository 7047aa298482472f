/*
 * Extends the AppCompat edit text so callers can observe private IME commands, pre-IME keys,
 * selection changes and window focus through optional listeners, each called from the matching
 * framework override. Key state and the last clipboard menu action are also recorded in public
 * static fields. Every instance writes these fields and any code can read them, so they describe
 * the most recent event across all such views rather than one view.
 */
package com.tornelio.aota.widget.help;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class CustomEditText extends AppCompatEditText {
	//--------------------------------------------------------
	// Constants
	//--------------------------------------------------------
	static final String LOG_TAG = CustomEditText.class.getSimpleName();

	// Key state recorded in onKeyPreIme
	public static Boolean wasKeyEvent           = false;
	public static Boolean isShiftPressed        = false;
	public static int     lastKeyCodeDown       = -1;
	public static int     metaStateDown         = 0;

	// Last clipboard action recorded in onTextContextMenuItem
	public static Boolean wasTextCut = false;
	public static Boolean wasTextCopied = false;
	public static Boolean wasTextCutOrCopied = false;
	public static Boolean wasTextPasted = false;

	//--------------------------------------------------------
	// Constructor
	//--------------------------------------------------------
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// m_keyListener is already set here because field initializers run before the constructor
		// body, even though the field is declared further down.
		setOnKeyListener(m_keyListener);

		mKeyPreImeListener = null;
	}

	//--------------------------------------------------------
	// Private variables
	//--------------------------------------------------------
	// Forwards key events to onKeyPreIme without consuming them
		View.OnKeyListener m_keyListener = new OnKeyListener(){
		 @Override
		 public boolean onKey(View v, int keyCode, KeyEvent event) {
		     // Hardware keys that reach the view after the IME also update the static key state.
		     // onKeyPreIme's result is discarded and false is returned, so normal key handling
		     // continues.
		     onKeyPreIme(keyCode, event);
		     return false;
		    }
	};

	//--------------------------------------------------------
	// Private onPrivateIMECommand usage
	//--------------------------------------------------------
	public void setOnPrivateIMECommandListener(OnPrivateIMECommandListener listener) {
		mPrivateIMECommand = listener;
	}
	private OnPrivateIMECommandListener mPrivateIMECommand;
	public interface OnPrivateIMECommandListener {
		Boolean onPrivateIMECommand(String action, Bundle data);
	}
	@Override
	public boolean onPrivateIMECommand(String action, Bundle data) {
		Log.d(LOG_TAG, "onPrivateIMECommand: " + action);
		// A set listener replaces the default handling entirely. It must not return null, because
		// its Boolean result is unboxed.
		return mPrivateIMECommand != null
			? mPrivateIMECommand.onPrivateIMECommand(action, data)
			: super.onPrivateIMECommand(action, data);
	}

	//--------------------------------------------------------
	// Pre-IME key event usage
	//--------------------------------------------------------
	private OnKeyPreImeListener mKeyPreImeListener;
	public interface OnKeyPreImeListener {
		boolean onKeyPreIme(View v, int keyCode, KeyEvent event);
	}

	@Override
  	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		// On key down, the code and meta state are saved for every key, but wasKeyEvent is raised
		// only for non-modifier keys. Example: Shift then A first sets isShiftPressed, then sets
		// lastKeyCodeDown to A, puts the shift bits in metaStateDown and sets wasKeyEvent to true.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			lastKeyCodeDown = keyCode;
			metaStateDown = event.getMetaState();
			if(!KeyEvent.isModifierKey(keyCode)) {
				wasKeyEvent = true;
			}
			if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
				isShiftPressed = true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// Any key release clears wasKeyEvent, even for a key other than lastKeyCodeDown;
			// actions other than up and down clear it too. isShiftPressed follows only the shift
			// keys this view receives.
			wasKeyEvent = false;
			if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
				isShiftPressed = false;
			}
		} else {
			wasKeyEvent = false;
		}

		// Without a listener, returning false lets the event continue to the IME.
		return mKeyPreImeListener != null
				? mKeyPreImeListener.onKeyPreIme(this, keyCode, event)
				: false;
  	}

	public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
			mKeyPreImeListener = listener;
	}

	//--------------------------------------------------------
	// Selection changed usage
	//--------------------------------------------------------
	private OnSelectionChangedListener mSelectionChangedListener;
	public interface OnSelectionChangedListener {
		void onSelectionChanged(int selStart, int selEnd);
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		mSelectionChangedListener = listener;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// The null check also covers calls made while the superclass constructor runs, before any
		// listener can be set. The listener is notified before the superclass handles the change.
		if (mSelectionChangedListener != null) {
			mSelectionChangedListener.onSelectionChanged(selStart, selEnd);
		}
		super.onSelectionChanged(selStart, selEnd);
	}

	//--------------------------------------------------------
	// Window focus changed usage
	//--------------------------------------------------------
	private OnWindowFocusChangeListener mWindowFocusChangeListener;
	public interface OnWindowFocusChangeListener {
		void onWindowFocusChanged(boolean hasFocus);
	}

	public void setOnWindowFocusChangeListener(OnWindowFocusChangeListener listener) {
		mWindowFocusChangeListener = listener;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Unlike selection changes, the superclass runs first and the listener second.
		super.onWindowFocusChanged(hasFocus);
		if (mWindowFocusChangeListener != null) {
			mWindowFocusChangeListener.onWindowFocusChanged(hasFocus);
		}
	}

	//--------------------------------------------------------
	// Cut, Copy and Paste overrides
	//--------------------------------------------------------
	@Override
	public boolean onTextContextMenuItem(int id) {
		// Flags are set before super performs the action. Afterwards exactly one of cut, copy or
		// paste is true, with wasTextCutOrCopied true for cut or copy. Any other menu item clears
		// all four. This method leaves them unchanged until the next menu item.
		switch (id) {
			case android.R.id.cut:
				Log.d(LOG_TAG, "onTextContextMenuItem: CUT to clipboard!");
				wasTextCutOrCopied = true;
				wasTextCopied = false;
				wasTextCut = true;
				wasTextPasted = false;
				break;
			case android.R.id.copy:
				Log.d(LOG_TAG, "onTextContextMenuItem: COPY to clipboard!");
				wasTextCutOrCopied = true;
				wasTextCopied = true;
				wasTextCut = false;
				wasTextPasted = false;
				break;
			case android.R.id.paste:
				Log.d(LOG_TAG, "onTextContextMenuItem: PASTE from clipboard!");
				wasTextCutOrCopied = false;
				wasTextCopied = false;
				wasTextCut = false;
				wasTextPasted = true;
				break;
			default:
				wasTextCutOrCopied = false;
				wasTextCopied = false;
				wasTextCut = false;
				wasTextPasted = false;
				break;
		}
		return super.onTextContextMenuItem(id);
	}
}
