/*
 * Stores per-account boolean flags in a SharedPreferences file named after the saved login name
 * plus "_hclm_user".
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.base.AppContext;

// 按登录账号区分的用户偏好存储
public class UserPrefs {
    // 获取偏好
    public static SharedPreferences getPrefs() {
        // Read on every call, so switching accounts switches the file.
        String userName = SpUtil.getString("LOGIN_NAME");
        final Context ctx = AppContext.getInstance();
        return ctx.getSharedPreferences(userName+"_hclm_user", Context.MODE_PRIVATE);
    }

    // 获取标记
    public static boolean getFlag(String key, boolean myDefault) {
        final SharedPreferences pref = UserPrefs.getPrefs();
        return pref.getBoolean(key, myDefault);
    }

    // 设定标记
    public static void putFlag(String key, boolean value) {
        SharedPreferences.Editor editor = UserPrefs.getPrefs().edit();
        // commit writes at once, blocking the thread; its result is ignored.
        editor.putBoolean(key, value).commit();
    }
}
