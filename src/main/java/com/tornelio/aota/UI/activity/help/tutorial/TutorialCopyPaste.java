/*
 * Runs a tutorial screen where the user copies or cuts text from one edit field and pastes it into
 * a second one, which then shows a completion alert. onCreate restores three flags from the saved
 * bundle: completion, whether the clipboard change came from the copy field, and whether the paste
 * field is shown. It then calls initTutorial to wire up the views. A clipboard listener reveals
 * the paste field after a copy that the copy field flagged, and the paste field's watcher marks
 * the tutorial complete only when that flag and its own pasted flag are both set.
 * onSaveInstanceState writes the flags back, and onDestroy detaches the clipboard listener.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomEditText;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialCopyPaste extends GenericBaseActivity
{
	static final String LOG_TAG = TutorialCopyPaste.class.getSimpleName();

	private TextView mMainTextView;
	private CustomEditText mCopyField;
	private CustomEditText mPasteField;
	private AlertView mAlertView;

	private static final String ALERT_COACHMARK = "alert_coachmark";
	private static final String ALERT_COMPLETE = "alert_complete";

	public static String TUTORIAL_COPY_PASTE = "com.garrobex.help.tutorial.TUTORIAL_COPY_PASTE";

	private android.content.ClipboardManager mClipboard;
	private android.content.ClipboardManager.OnPrimaryClipChangedListener mPrimaryClipChangedListener;
	private Toast mToast;
	/**
	 * Stays true only while the latest clipboard change came from the copy field, so pasting
	 * content copied elsewhere does not complete the tutorial.
	 */
	private Boolean mClipboardChanged = false;
	/**
	 * Once true it is never reset here, so the paste field stays visible across recreation.
	 */
	private Boolean mPasteFieldVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set ahead of super.onCreate so the topic action is already in place when the base setup
		// runs.
		this.setTopicAction(TUTORIAL_COPY_PASTE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_copy_paste);

		// We must put this variable before initTutorial(), so that we have the isComplete state before creating the alert
		if (savedInstanceState != null)
		{
			Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
			setIsComplete(savedInstanceState.getBoolean("isComplete"));
			mClipboardChanged = savedInstanceState.getBoolean("clipboardChanged");
			mPasteFieldVisible = savedInstanceState.getBoolean("pasteFieldVisible");
		}

		// Must follow the restore above, because it reads the completion flag to pick the alert
		// and reads mPasteFieldVisible to decide which field gets the cursor.
		initTutorial();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mClipboard != null && mPrimaryClipChangedListener != null)
		{
			mClipboard.removePrimaryClipChangedListener(mPrimaryClipChangedListener);
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("isComplete",getIsComplete());
		savedInstanceState.putBoolean("clipboardChanged", mClipboardChanged);
		savedInstanceState.putBoolean("pasteFieldVisible", mPasteFieldVisible);
	}

	private void initTutorial()
	{
		CustomTextView title = (CustomTextView) findViewById(R.id.title);
		title.setCustomText(Util.getCustomContentDescription(this,getResources().getString(R.string.tutorial_copy_paste_title)).toString());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this,getResources().getString(R.string.tutorial_copy_paste_title)));

		mMainTextView = (TextView)findViewById(R.id.introText);
		mMainTextView.setText(Html.fromHtml(getText(R.string.tutorial_copy_paste_description).toString()));

		MyAlertListener globalAlertListener = new MyAlertListener("Global", false);
		mAlertView = (AlertView) findViewById(R.id.alert);
		mAlertView.setGlobalAlertListener(globalAlertListener);
		mAlertView.setClosedHeight(0);

		// For example, a rotation after the paste restores isComplete as true, so the completion
		// alert is shown again instead of the coach mark.
		if (getIsComplete())
		{
			mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
		}
		else
		{
			mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));
		}

		// Set up the clipboard management
		mPrimaryClipChangedListener = new android.content.ClipboardManager.OnPrimaryClipChangedListener() 
		{
			public void onPrimaryClipChanged() 
			{
				Log.d(LOG_TAG,"onPrimaryClipChanged: mCopyField.wasTextCutOrCopied = " + mCopyField.wasTextCutOrCopied);
				// Any clipboard change not flagged by the copy field, such as one from another
				// app, clears mClipboardChanged instead.
				if(mCopyField.wasTextCutOrCopied)
				{
					// Cancels the previous toast so repeated copies replace the message rather
					// than queue several.
					if (mToast != null)
					{
						mToast.cancel();
					}
					mToast = Toast.makeText(getApplicationContext(), getResources().getString(mCopyField.wasTextCut? R.string.text_cut: R.string.text_copied), Toast.LENGTH_SHORT);
					mToast.show();

					mClipboardChanged = true;
					mPasteFieldVisible = true;
					mPasteField.setVisibility(View.VISIBLE);
				}
				else
				{
					mClipboardChanged = false;
				}
				// Cleared after every change, so each later clipboard change has to be flagged
				// again by the copy field to count.
				mCopyField.wasTextCutOrCopied = false;
			}
		};
		// get a reference to the clip board, and attach the listener
		mClipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		mClipboard.addPrimaryClipChangedListener(mPrimaryClipChangedListener);

		// initialize the copy field
		mCopyField = (CustomEditText)findViewById(R.id.editTextCopy);
		// The cursor goes to the end of the copy field only when the paste field is hidden;
		// otherwise the paste field takes focus and the cursor below.
		if (!mPasteFieldVisible)
		{
			mCopyField.setSelection(mCopyField.length());
		}
		mCopyField.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Check to see if the entire text was deleted
				if (s.length() == 0)
				{
					// Refills the field with its starting text whenever it is emptied, so there is
					// always something to copy. The refill fires this watcher again, but with
					// non-empty text, so it stops there.
					mCopyField.setText(getResources().getString(R.string.tutorial_copy_paste_field_1));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				// Do nothing
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Do nothing
			}
		});

		// initialize the paste field
		mPasteField = (CustomEditText) findViewById(R.id.editTextPaste);
		if (mPasteFieldVisible)
		{
			mPasteField.setVisibility(View.VISIBLE);
			mPasteField.requestFocus();
			mPasteField.setSelection(mPasteField.length());
		}

		mPasteField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// All three conditions are required. Once completion is set, later pastes do
				// nothing, so the alert is replaced only once.
				if(!getIsComplete() && mClipboardChanged && mPasteField.wasTextPasted)
				{
					setIsComplete(true);
					mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				// Do nothing
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Runs after onTextChanged for the same edit, so the pasted flag covers just that
				// one edit, and later typing is not taken for a paste.
				mPasteField.wasTextPasted = false;
			}
		});
	}

	private Alert createAlert(String alertType)
	{
		// Only the completion alert gets this listener, which finishes the task on interaction.
		// The coach mark is built without a listener.
		MyAlertListener alertListener = new MyAlertListener("Local", true);
		
		PredefinedAlert alert; 

		switch (alertType)
		{
		case ALERT_COMPLETE:
			alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.CONFIRMATION)
					.withMessage(getString(R.string.alert_youDidIt))
					.withSingleButton()
					.withNeutralTextButton(R.string.button_got_it)
					.withListener(alertListener)
					.build();
			break;

		case ALERT_COACHMARK:
			alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.COACH_MARK)
					.withMessage(Html.fromHtml(getText(R.string.tutorial_copy_paste_coachmark).toString()))
					.withSingleButton()
					.withNeutralImageButton(R.drawable.ic_action_about)
					.build();
			break;
		default:
			// Only ALERT_COMPLETE and ALERT_COACHMARK are accepted; any other string fails here.
			throw new IllegalArgumentException("No such AlertType!");			
		}
		return alert;
	}


	/**
	 * Logs alert interactions under its sub tag and, when created with closeOnInteraction, ends
	 * the activity.
	 */
	private class MyAlertListener implements IAlertListener
	{
		private final String mSubTag;
		private final boolean mCloseOnInteraction;


		MyAlertListener(String tag, boolean closeOnInteraction)
		{
			mSubTag = tag;
			mCloseOnInteraction = closeOnInteraction;
		}
		
		@Override
		public void onShow(Alert alert)
		{
		}
		
		@Override
		public void onDismiss(Alert alert, DismissReason reason)
		{
			// Do nothing at this time
		}
		
		@Override
		public void onInteractedWith(Alert alert, Interaction interaction)
		{
			Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);
			if(mCloseOnInteraction)
			{
				// Finishes the activity and also removes its task from the recents list.
				finishAndRemoveTask();
			}
		}
	}
}
