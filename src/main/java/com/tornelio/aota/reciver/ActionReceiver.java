/*
 * Stores an account name delivered by the insider-info broadcast in the default preferences under
 * "insider_account", and also writes a false flag keyed by that account name; the connectivity
 * receiver later reads both and pushes the account to a server while the flag stays false.
 */
package com.tornelio.aota.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tornelio.aota.util.FotaLog;

public class ActionReceiver extends BroadcastReceiver {
    public static final String ACTION_AUTO_CHECK = "com.ralsadex.ota.action.AUTO_CHECK";
    public static final String ACTION_AUTO_REGISTER = "com.ralsadex.ota.action.AUTO_REGISTER";
    public static final String ACTION_AUTO_UPDATE_APP = "com.ralsadex.ota.action.AUTO_UPDATE";
    public static final String ACTION_INSIDER="com.tornelio.aota.INSIDERINFO";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Other actions, including the auto-check constants declared above, fall through with no
        // effect.
        if(ACTION_INSIDER.equals(action)){
            String account=intent.getStringExtra("insider_account");
            FotaLog.d("INSIDER",account);
            if(account!=null){
                settings.edit().putString("insider_account",account).apply();
                settings.edit().putBoolean(account,false).apply();
            }
        }
    }

}
