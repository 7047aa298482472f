/*
 * Keeps the app-update request endpoints, all built on one base address, and a process-wide
 * user-agent string. The user agent is filled once, the first time an instance is constructed
 * while UA is still empty.
 */
package com.tornelio.aota.manager;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class DataRequestManager {
  public final static String TAG = "DataRequestManager";
    public static String UA = "";
    private Context mContext;

    public DataRequestManager(Context context) {
        super();
        mContext = context;
        // UA is static, so only the first construction that finds it empty builds a WebView; later
        // instances reuse the cached string.
        if (TextUtils.isEmpty(UA)) {
            UA = getUserAgent(mContext);
        }
    }
    private static String getUserAgent(Context context) {
        WebView webview = new WebView(context);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        String userAgent = settings.getUserAgentString();
        // The fallback keeps UA non-empty, so a later constructor never builds another WebView
        // just because the settings returned nothing.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent ="vendor";
        }
        return userAgent;
    }
  public final static String COMMENT_IP_DEBUG ="http://203.0.113.11:3000/pms/";
  public final static String DebugIp ="http://203.0.113.10/aota-web/app";
  public final static String IP ="http://updates.example/api/app";

  /**
   * All four endpoints append a path to IP, so changing IP moves every one of them together.
   */
  public final static String URL_APP_SETTING=  IP+"/strategy";

  public final static String URL_APP_CHECK_LIST=  IP+"/checkList";

  public final static String URL_APP_DETAIL=  IP+"/appDetail";

  public final static String URL_SEND_APPLOG =  IP+"/applog";


}
