/*
 * Settings screen built from a preference XML that reacts both to clicks and to stored-preference
 * changes. onCreate wires the update-mode list, the insider switch and the new-notification
 * switch, and re-sends a stored insider account when a flag kept under that account is false.
 * Clicks open the privacy policy, clear recent search suggestions or drive the insider email
 * dialog. Preference changes are heard only between onResume and onPause, and they set the check
 * frequency, post an auto-download event or save the notification choice.
 */
package com.tornelio.aota.UI.frgment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.SearchRecentSuggestions;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tornelio.aota.MyApp;
import com.tornelio.aota.R;
import com.tornelio.aota.model.event.AutoDownLoadEvent;
import com.tornelio.aota.model.help.data.PreviewSuggestionProvider;
import com.tornelio.aota.reciver.AutoResumeWorkReceiver;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaPref;
import com.tornelio.aota.util.FotaUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	SharedPreferences mPrefs;
	ListPreference autoUpdateApps;
	int checkFrequence;
	 SwitchPreference mBlackBerryInsiderSwitch,mNewNotificationCheckApps;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fota_setting);
		mPrefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// The list's summary shows the label of its selected entry, and it is refreshed again when
		// the value changes.
		autoUpdateApps = (ListPreference) getPreferenceScreen().findPreference("auto_update_apps");
		autoUpdateApps.setSummary(autoUpdateApps.getEntry());
		mBlackBerryInsiderSwitch=(SwitchPreference) getPreferenceScreen().findPreference("blackberry_insider");
		// A stored account string means the user joined; its absence (null default) leaves the
		// switch off.
		final String insider_account=mPrefs.getString("insider_account", null);
		FotaLog.d("insider_account",String.valueOf(insider_account==null));
		if (null!=insider_account){
			// The boolean stored under the account string itself gates a repeat push: false means
			// the account is sent again.
			if (!mPrefs.getBoolean(insider_account ,false)){
				AutoResumeWorkReceiver.pushInsiderAccountToserver(mPrefs,insider_account );
			}
		}
		mBlackBerryInsiderSwitch.setChecked(!(insider_account==null));
		mNewNotificationCheckApps=(SwitchPreference) getPreferenceScreen().findPreference("new_notification");

	}

	/**
	 * Created on the first insider click and dismissed on pause and on destroy, so it is not left
	 * showing over a window that has gone.
	 */
	private Dialog dialog;
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Listening only while resumed means changes made while paused are not handled here.
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		FotaLog.d(preference.getKey());
		// Handled keys return true to consume the click; any other key goes to the default
		// handling.
		switch (preference.getKey()) {
			case "privacy_policy":
					FotaUtil.StartPrivacyPolicy(getActivity());
				break;
			case "clear_local_search":
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getActivity(),
						PreviewSuggestionProvider.AUTHORITY, PreviewSuggestionProvider.MODE);
				suggestions.clearHistory();

				CharSequence clearSearchHistoryText = getResources().getString(R.string.settings_clear_local_search_history_success);
				Toast.makeText(getActivity(), clearSearchHistoryText, Toast.LENGTH_SHORT).show();
				break;
			case "blackberry_insider":
				FotaLog.d("onSharedPreferenceChanged","blackberry_insider");
				// The switch has already toggled when this runs, so checked means the user just
				// turned it on.
				if (mBlackBerryInsiderSwitch.isChecked()){
					if (getActivity() != null && !getActivity().isDestroyed()) {
						final View view = getActivity().getLayoutInflater().inflate(R.layout.et_blackberry_insider, null);
						final EditText emailEditText = (EditText) view.findViewById(R.id.et_black_insider);
						// Built only on the first click; later clicks show the same dialog.
						if (dialog == null) {
							// Not cancelable, so the user must choose Done or Cancel, and each of
							// those settles the switch state.
							dialog = new AlertDialog.Builder(getActivity()).setTitle("Insider Program").setView
									(view).setCancelable(false).setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only a non-empty text that FotaUtil.isEmail accepts is sent;
									// anything else turns the switch back off and shows an error
									// toast.
									if (null != emailEditText && !TextUtils.isEmpty(emailEditText.getText().toString()) && (FotaUtil.isEmail(emailEditText.getText().toString()))) {
										AutoResumeWorkReceiver.pushInsiderAccountToserver(mPrefs,
												emailEditText.getText().toString());
									} else {
										mBlackBerryInsiderSwitch.setChecked(false);
										Toast.makeText(getActivity(), R.string.email_address_error, Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel clears the stored account and unchecks the switch,
									// matching the not-joined state that onCreate reads.
									mPrefs.edit().putString("insider_account", null).apply();
									mBlackBerryInsiderSwitch.setChecked(false);
								}
							}).create();
						}
						dialog.show();
					}else {
						return super.onPreferenceTreeClick(preferenceScreen, preference);
					}
				}else {
					// Turning the switch off forgets the stored account.
					mPrefs.edit().putString("insider_account", null).apply();
				}

				break;
			default:
				return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Changes can arrive while the activity is gone; they are ignored then.
		if(getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		switch (key) {
			case "auto_check_update":
				// Defaults to true when the key is missing; on sets a check frequency of 86400 and
				// off sets 0.
				boolean isAutocheck = sharedPreferences.getBoolean("auto_check_update", true);
				if (isAutocheck) {
					FotaUtil.setCheckFrequency(MyApp.getApp(), 86400);
					checkFrequence = 1;
				} else {
					FotaUtil.setCheckFrequency(MyApp.getApp(), 0);
				}
				break;
			case "auto_update_apps":
				autoUpdateApps.setSummary(autoUpdateApps.getEntry());
				// Subscribers on the default EventBus are told that the auto-update mode changed.
				EventBus.getDefault().post(new AutoDownLoadEvent());
				break;
			case "new_notification":
				if (mNewNotificationCheckApps!=null){
					FotaLog.d("new_notification",String.valueOf(mNewNotificationCheckApps.isChecked()));
					// Reads the switch rather than the changed preference value, and saves that
					// state through FotaPref.
					FotaPref.getInstance(getActivity()).saveNewAppsAvaliable(mNewNotificationCheckApps.isChecked());
				}
			break;
			default:
				break;

		}
	}
}
