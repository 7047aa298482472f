/*
 * Gives the app a device identifier called "ei" and a per-device uuid, and keeps both in a content
 * provider that other apps handling the same intent action can read. getEi and registerEi first
 * look for a stored value: the app's own provider first, then each package that resolves the
 * action intent. If nothing is stored, they start a LoadEiTask. That task builds a signed query
 * string from the uuid and hashed device identifiers, runs an HTTP GET off the main thread, and
 * saves any returned "ei" back into the local provider. setContext must be called before any other
 * method, because every lookup goes through the shared context.
 */
package com.ralsadex.mibc.common.library.ei;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.mibc.common.library.utils.DeviceInfo;
import com.ralsadex.mibc.common.library.utils.EILog;
import com.ralsadex.mibc.common.library.utils.Prefs;
import com.ralsadex.mibc.common.library.utils.SignUtils;
import com.ralsadex.mibc.common.library.utils.StringHash;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EIAccountManager {

	/**
	 * Set only through setContext. EIProvider.onCreate sets it when the provider starts; until
	 * then every lookup fails with a null context.
	 */
	private Context context;
	/**
	 * Static cache of the uuid, shared by every LoadEiTask in the process. It stays empty until
	 * getUuid first resolves it.
	 */
	private static String uuid = "";

	private static class SingletonHolder {
		private static final EIAccountManager INSTANCE = new EIAccountManager();
	}

	public static EIAccountManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Reads the first row whose key column matches from packageName + ".EIProvider/account" and
	 * returns its "value" column. It returns null when the provider is missing, the cursor is
	 * empty, or any exception is thrown; failures are only printed.
	 */
	private String queryAccount(String packageName, String key) {
		Cursor cursor = null;
		String accountId = null;
		try {
			Uri uri = Uri.parse("content://" + packageName
					+ ".EIProvider/account");
			cursor = context.getContentResolver().query(uri, null, "key = ?",
					new String[] { key }, null);
			if (cursor != null && cursor.getCount() != 0) {
				// Only the first matching row is read. saveAccount always inserts a new row, so
				// earlier rows with the same key take precedence.
				if (cursor.moveToNext()) {
					accountId = cursor.getString(cursor.getColumnIndex("value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return accountId;
	}

	private void loadEi(String url) {
		EILog.v("EIAccountManager", "loadEI : %s", url);
		new LoadEiTask(url).execute();
	}

	/**
	 * Lookup order: own provider, then each other package that resolves the shared action, in the
	 * order PackageManager lists them; the first non-empty value wins. A value found elsewhere is
	 * copied into the own provider, so the next call is answered locally.
	 */
	private String getAccountId(String key) {
		String accountId = queryAccount(context.getPackageName(), key);
		if (TextUtils.isEmpty(accountId)) {
			// An empty string from the own provider is turned into null, so the cross-app search
			// treats it the same as "not found".
			accountId = null;
			Intent intent = new Intent("com.ralsadex.mibc.common.library.Action");
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> shareApps = packageManager.queryIntentActivities(
					intent, 0);
			EILog.i("EIAccountManager", "shareApps :%d ", shareApps.size());
			for (ResolveInfo resolveInfo : shareApps) {
				String packageName = resolveInfo.activityInfo.packageName;
				EILog.i("EIAccountManager", "packageName :%s ", packageName);
				accountId = queryAccount(packageName, key);
				if (!TextUtils.isEmpty(accountId)) {
					break;
				}
			}
			// Only the "uuid" key is created locally when no app has one; a random UUID is
			// generated and stored. For "ei", null is returned, and getEi then falls back to the
			// network.
			if (TextUtils.isEmpty(accountId)) {
				if (key.equals("uuid")) {
					accountId = UUID.randomUUID().toString();
					EILog.i("EIAccountManager", "randomUUID :%s ", accountId);
					saveAccount(key, accountId);
				}
			} else {
				saveAccount(key, accountId);
			}
			EILog.i("EIAccountManager", "key : %s ,  accountId :%s ", key,
					accountId);
			return accountId;
		} else {
			EILog.i("EIAccountManager", "key : %s ,  accountId :%s ", key,
					accountId);
			return accountId;
		}
	}

	private void saveAccount(String key, String value) {
		try {
			Uri uri = Uri.parse("content://" + context.getPackageName()
					+ ".EIProvider/account");
			ContentValues contentValues = new ContentValues();
			contentValues.put("key", key);
			contentValues.put("value", value);
			context.getContentResolver().insert(uri, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the first call, the uuid is served from the static field. getAccountId never returns
	 * empty for "uuid", because it generates one, so the provider is queried at most once per
	 * process.
	 */
	private String getUuid() {
		EILog.i("EIAccountManager", "getUUID");
		if (TextUtils.isEmpty(uuid)) {
			uuid = getAccountId("uuid");
			return uuid;
		} else {
			EILog.i("EIAccountManager", "_uuid :%s ", uuid);
			return uuid;
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Returns the stored ei, or "" while a background fetch is started. The first call on a new
	 * device gets "", and a later call returns the value that onPostExecute saved.
	 */
	public String getEi() {
		String ei = getAccountId("ei");
		if (!TextUtils.isEmpty(ei)) {
			EILog.i("EIAccountManager", "ei :%s ", ei);
		} else {
			loadEi(deviceIdUrl);
			ei = "";
		}
		return ei;
	}

	/**
	 * Runs the confirm request until one succeeds. The "register_ei_key" flag is set only in
	 * onPostExecute after a non-empty result for confirmDeviceIdUrl, so a failed request is
	 * retried on the next call.
	 */
	public void registerEi() {
		if (Prefs.getBoolean(context, "register_ei_key", false)) {
			EILog.i("EIAccountManager", "registerEI true");
		} else {
			loadEi(confirmDeviceIdUrl);
		}
	}

	static final String deviceIdUrl;
	static final String baseUrl;
	static final String confirmDeviceIdUrl;
	static {
		baseUrl = " https://equipment.example/";
		deviceIdUrl = "api/v1/deviceId/get";
		confirmDeviceIdUrl = "api/v1/deviceId/getConfirm";
	}

	/**
	 * Performs one fetch for the endpoint path in url. The result is compared against
	 * confirmDeviceIdUrl in onPostExecute to decide whether registration is done.
	 */
	private class LoadEiTask extends AsyncTask<Void, Void, String> {

		private String url;

		public LoadEiTask(String url) {
			this.url = url;
		}

		/**
		 * Each identifier is appended as a query parameter only when it is non-empty. The same
		 * value is added to args in the same order, so the sign covers exactly the parameters
		 * sent. With no IMEI, for example, the order is uuid, android id hash, and so on. The
		 * model is signed raw but sent URI-encoded.
		 */
		private String buildUrl() {
			StringBuilder sb = new StringBuilder();
			List<String> args = new ArrayList<String>();
			String uuid = getUuid();
			// The server's base address is the setting "key_ei_ip", by default baseUrl.
			sb.append(PreferenceManager.getDefaultSharedPreferences(context).getString("key_ei_ip", baseUrl))
					.append(url).append("?si=").append(uuid);
			args.add(uuid);
			String imei = DeviceInfo.getImei(context);
			if (!TextUtils.isEmpty(imei)) {
				imei = StringHash.hash(imei);
				args.add(imei);
				sb.append("&me=").append(imei);
			}
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId)) {
				androidId = StringHash.hash(androidId);
				args.add(androidId);
				sb.append("&ad=").append(androidId);
			}
			String serialNumber = DeviceInfo.getSerialNumber(context);
			if (!TextUtils.isEmpty(serialNumber)){
				serialNumber = StringHash.hash(serialNumber);
				args.add(serialNumber);
				sb.append("&se=").append(serialNumber);
			}
			String macAddress = DeviceInfo.getMacAddress2(context);
			if (!TextUtils.isEmpty(macAddress)) {
				macAddress = StringHash.hash(macAddress);
				args.add(macAddress);
				sb.append("&mc=").append(macAddress);
			}
			String deviceType = Build.MODEL;
			if (!TextUtils.isEmpty(deviceType)) {
				args.add(deviceType);
				sb.append("&dto=").append(Uri.encode(deviceType));
			}
			String packageName = context.getPackageName();
			if (!TextUtils.isEmpty(packageName)) {
				args.add(packageName);
				sb.append("&pkg=").append(packageName);
			}
			// Copies args to an array in insertion order. Reordering the blocks above changes the
			// input to SignUtils.sign.
			String[] signValues = new String[args.size()];
			for (int i = 0; i < args.size(); i++) {
				signValues[i] = args.get(i);
			}
			String sign = SignUtils.sign(signValues);
			EILog.i("EIAccountManager", "load sign %s ", sign);
			// The sign parameter is left out entirely when SignUtils.sign returns an empty value.
			if (!TextUtils.isEmpty(sign)) {
				sb.append("&sign=").append(sign);
			}
			EILog.i("EIAccountManager", "load ei url is %s", sb.toString());
			return sb.toString();
		}

		/**
		 * Buffers the whole body in 1024-byte chunks before parsing.
		 * ByteArrayOutputStream.toString decodes with the platform default charset.
		 */
		private JSONObject readJson(InputStream in) throws IOException,
				JSONException {
			ByteArrayOutputStream ous = new ByteArrayOutputStream();
			int length = -1;
			byte[] bs = new byte[1024];
			while ((length = in.read(bs)) != -1) {
				ous.write(bs, 0, length);
			}
			String data = ous.toString();
			ous.close();
			return new JSONObject(data);
		}

		private void closeAll(Closeable... closeables) {
			try {
				for (Closeable closeable : closeables) {
					if (closeable != null) {
						closeable.close();
					}
				}
			} catch (IOException e) {
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			InputStream is = null;
			HttpURLConnection conn = null;
			String ei = "";
			try {
				URL _url = new URL(buildUrl());
				conn = (HttpURLConnection) _url.openConnection();
				conn.setRequestProperty("Cache-Control", "no-cache");
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				int result_code = conn.getResponseCode();
				EILog.i("EIAccountManager", "load ei status code is %d",result_code);
				switch (result_code) {
				case HttpURLConnection.HTTP_OK:
					is = conn.getInputStream();
					JSONObject json = readJson(is);
					EILog.i("EIAccountManager", "loadEI  result: %s ", json.toString());
					JSONObject data = json.getJSONObject("data");
					if (data != null && data.has("ei")) {
						ei = data.getString("ei");
					}
					break;
				}
			} catch (Exception e) {
				EILog.printStackTrace(e);
			} finally {
				closeAll(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
			return ei;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			EILog.i("EIAccountManager", "onPostExecute ei: %s ", result);
			if ((!TextUtils.isEmpty(result)) && context != null) {
				saveAccount("ei", result);
				if (url.equals(confirmDeviceIdUrl)) {
					Prefs.putBoolean(context, "register_ei_key", true);
				}
			}
		}

	}
}
