/*
 * Calls a public reportUserBase(Context, String, String[]) method found on Context by reflection,
 * with a null receiver, so it only works if static; any failure is printed and ignored.
 */
package com.tornelio.aota.util;

import android.content.Context;

import java.lang.reflect.Method;

public class UserBaseUtil {

    /**
     * 上报数据到用户数据库中。
     * @param otherInfos 其他信息
     */
    public static void reportUserBase(Context context, String event_id, String... otherInfos) {
        try {
            Method cMethod = Context.class.getMethod("reportUserBase",
                    Context.class, String.class, String[].class);
            cMethod.invoke(null, context, event_id, otherInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
