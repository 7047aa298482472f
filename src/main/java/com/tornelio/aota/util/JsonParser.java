/*
 * Turns JSON text from the update server into AppUpdateInfo, App and AppDetail beans and a generic
 * key-value map. Outcomes come back as Constant.JsonParseException codes, except that
 * parseAppUpdateList throws on empty input. parseAppUpdateList and parseAppDetail read values
 * through a JSONTokener and hand each app object to parseApp, which copies known keys into the
 * bean. parseApp, parseUninstallapp, toMap and parseAppDetail map JSONException,
 * ClassCastException and other exceptions to distinct codes, so callers can tell a malformed
 * document from an unexpected value type.
 */
package com.tornelio.aota.util;

import android.text.TextUtils;
import android.util.Log;

import com.tornelio.aota.Config.aota.Constant;
import com.tornelio.aota.mvp.bean.App;
import com.tornelio.aota.mvp.bean.AppDetail;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

	private static final String TAG = "JsonParser";

	public static List<AppUpdateInfo> listUnin;

	/**
	 * Parse AppUpdateInfo Object From Json Object
	 */
	private int parseUninstallapp(JSONObject appObj, AppUpdateInfo app) {
		/** return value */
		int resultCode = Constant.JsonParseException.SUCCESS;

		// Copies only package name, version code and version name; absent or JSON-null keys leave
		// the bean's current values. getString also accepts numbers, so a versionCode of 12 is
		// stored as "12".
		try {
			if (!appObj.isNull("apkPackName")) {
				app.setPackageName(appObj.getString("apkPackName"));
			}
			if (!appObj.isNull("versionCode")) {
				app.setVersionCode(appObj.getString("versionCode"));
			}
			if (!appObj.isNull("versionName")) {
				app.setVersionName(appObj.getString("versionName"));
			}
		} catch (JSONException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_EXCEPTION;
		} catch (ClassCastException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_CLASSCASTEXCEPTION;
		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_EXCEPTION;
		}
		return resultCode;
	}

	/**
	 * Parse App Object From Json Object
	 */
	private int parseApp(JSONObject appObj, App app) {
		/** return value */
		int resultCode = Constant.JsonParseException.SUCCESS;

		// Null inputs fail fast with the default failure code before any field is touched.
		if (appObj == null || app == null) {
			Log.e(TAG, "JsonParser,parseApp,json string or app is null");
			return Constant.JsonParseException.FAILURE_DEFAULT_CODE;
		}

		// Each key is copied only when present and not JSON null, so missing keys keep the bean's
		// earlier values; if a getter throws partway, fields set before it stay set and the result
		// is an error code.
		try {
			if (!appObj.isNull("id")) {
				// getLong accepts a number or a numeric string, so both "42" and 42 give 42.
				app.setAppId(appObj.getLong("id"));
			}
			if (!appObj.isNull("appName")) {
				app.setName(appObj.getString("appName"));
			}
			if (!appObj.isNull("apkPackName")) {
				app.setPackageName(appObj.getString("apkPackName"));
			}
			if (!appObj.isNull("versionCode")) {
				app.setVersionCode(appObj.getString("versionCode"));
			}
			if (!appObj.isNull("versionName")) {
				app.setVersionName(appObj.getString("versionName"));
			}
			if (!appObj.isNull("appSize")) {
				app.setSize(appObj.getLong("appSize"));
			}

			if (!appObj.isNull("appUrl")) {
				app.setApk(appObj.getString("appUrl"));
			}
			if (!appObj.isNull("appIcon")) {
				app.setIcon(appObj.getString("appIcon"));
			}
			if (!appObj.isNull("installFlag")) {
				// installFlag is read again for the log line and for the setter; only the value 1
				// is logged.
				if (appObj.getInt("installFlag") == 1){
					Log.d(TAG, " "+app.getPackageName() + " flag = "+appObj.getInt("installFlag"));
				}

				app.setInstallFlag(appObj.getInt("installFlag"));
			}
			if (!appObj.isNull("appDetail")) {
				app.setDescription(appObj.getString("appDetail"));
			}
			if (!appObj.isNull("appContent")) {
				app.setAppContent(appObj.getString("appContent"));
			}
			if (!appObj.isNull("md5")) {
				app.setMd5(appObj.getString("md5"));
			}
			if (!appObj.isNull("isStart")) {
				app.setIsStart(appObj.getInt("isStart"));
			}
			if (!appObj.isNull("service")) {
				app.setService(appObj.getString("service"));
			}

			// 如果是AppDetail,就取相关字段
			if (app instanceof AppDetail) {
				if (!appObj.isNull("appDetail")) {
					app.setDescription(appObj.getString("appDetail"));
				}
				if (!appObj.isNull("appImgs")) {
					String screenshot = appObj.getString("appImgs");
					if (!TextUtils.isEmpty(screenshot)) {
						// Splits the list on commas as it stands, so "a.png,b.png" gives two
						// entries and any spaces are kept; an empty string leaves the screenshots
						// unset.
						String[] screenshots = screenshot.split(",");
						AppDetail detailApp = (AppDetail) app;
						detailApp.setScreenshot(screenshots);
					}
				}
				if (!appObj.isNull("appPermission")) {
					AppDetail detailApp = (AppDetail) app;
					detailApp.setPermission(appObj.getString("appPermission"));
				}
			}
		} catch (JSONException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_EXCEPTION;
		} catch (ClassCastException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_CLASSCASTEXCEPTION;
		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_EXCEPTION;
		}
		return resultCode;
	}

	/**
	 * 解析应用更新信息.
	 *
	 * @param json
	 *            待解析的json字符串.
	 * @param list
	 *            解析后填充的对象.
	 * @return 解析结果code值.
	 */
	public int parseAppUpdateList(String json, List<AppUpdateInfo> list) {
		/** return value */
		int resultCode = Constant.JsonParseException.FAILURE_JSON_CLASSCASTEXCEPTION;

		// Unlike the other parsers, bad input here throws instead of returning a code.
		if (TextUtils.isEmpty(json) || list == null) {
			throw new IllegalArgumentException("json is null/empty or list is null");
		}

		JSONTokener tokener = new JSONTokener(json);
		JSONObject jsonObj = null;
		JSONArray jsonArr = null;
		try {
			// The text may hold several top-level objects one after another, and each one's
			// app_list entries are appended to list in order. A top-level value that is not an
			// object leaves resultCode at 204. A missing app_list gives 202, and list keeps whatever was
			// added before the failure.
			while (tokener.more()) {
				jsonObj = (JSONObject) tokener.nextValue();
				if (jsonObj != null) {
					jsonArr = jsonObj.getJSONArray("app_list");
					if (jsonArr != null) {
						JSONObject appObj = null;
						for (int i = 0; i < jsonArr.length(); i++) {
							appObj = jsonArr.getJSONObject(i);
							if (appObj != null) {
								AppUpdateInfo app = new AppUpdateInfo();
								// The code returned by parseApp is discarded, so an entry with a
								// field that fails to parse is still added, holding the fields
								// read before the failure.
								parseApp(appObj, app);
								list.add(app);
							}
						}// end for
					}// end if
				}// end if
			}// end while
			// SUCCESS is set only after every top-level value has been read.
			resultCode = Constant.JsonParseException.SUCCESS;
		} catch (JSONException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_EXCEPTION;
		} catch (ClassCastException e) {
			// resultCode keeps its initial class-cast failure code here, as it also does in the
			// generic catch below.
			Log.w(TAG, e.toString(), e);
		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);
		}
		return resultCode;
	}

	/**
	 * 补充json数据解析成Map类型
	 *
	 * @param json
	 *            json字符串
	 * @param map
	 *            解析后的键值对
	 * @return 状态码
	 */
	public static int toMap(String json, Map<String, Object> map) {

		/** return value */
		int resultCode = Constant.JsonParseException.SUCCESS;

		// Only the first top-level value is read; any text after it is ignored, and empty text
		// gives the data-error code.
		JSONTokener tokener = new JSONTokener(json);
		JSONObject jsonObj;
		try {
			if (tokener.more()) {
				// A first value that is not an object, e.g. a top-level array, fails the cast and
				// returns the class-cast code.
				jsonObj = (JSONObject) tokener.nextValue();
				// Values are stored as org.json returns them, so nested objects stay JSONObject or
				// JSONArray and nulls arrive as JSONObject.NULL; keys already in the map are
				// overwritten.
				Iterator<?> ite = jsonObj.keys();
				while (ite.hasNext()) {
					String key = String.valueOf(ite.next());
					map.put(key, jsonObj.get(key));
				}
			} else {
				resultCode = Constant.JsonParseException.FAILURE_JSON_DATA_ERROR;
			}
		} catch (JSONException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_EXCEPTION;
		} catch (ClassCastException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_CLASSCASTEXCEPTION;
		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_EXCEPTION;
		}
		return resultCode;
	}

	/**
	 * 解析应用详情.
	 *
	 * @param json
	 *            待解析的json字符串.
	 * @param detail
	 *            解析后填充的对象.
	 */
	public int parseAppDetail(String json, AppDetail detail) {

		// Empty text or a null detail returns the default failure code without parsing.
		if (TextUtils.isEmpty(json) || detail == null) {
			Log.e(TAG, "JsonParser,parseAppDetail,json string or appDetail is null");
			return Constant.JsonParseException.FAILURE_DEFAULT_CODE;
		}

		/** return value */
		int resultCode = Constant.JsonParseException.FAILURE_JSON_DATA_ERROR;
		JSONTokener tokener = new JSONTokener(json);
		JSONObject jsonObj = null;
		try {
			// resultCode starts at 203, so text with no value reports 203. Otherwise the code comes from
			// parseApp.
			if (tokener.more()) {
				jsonObj = (JSONObject) tokener.nextValue();
				if (jsonObj != null) {
					// Passing an AppDetail makes parseApp also read the screenshots and the
					// permission.
					resultCode = parseApp(jsonObj, detail);
				}
			}
		} catch (JSONException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_EXCEPTION;
		} catch (ClassCastException e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_JSON_CLASSCASTEXCEPTION;
		} catch (Exception e) {
			Log.w(TAG, e.toString(), e);
			resultCode = Constant.JsonParseException.FAILURE_EXCEPTION;
		}
		return resultCode;
	}

}
