/*
 * Stores settings in one private SharedPreferences file named hxmeng, reached through the context
 * AppContext.getContext returns or, in getPrefs, through a passed one. Getters fall back to a
 * default when a key is absent. Writers use commit, which stores the change synchronously on the
 * calling thread. The login helpers keep token and status keys in step, and resetPushToken empties
 * the file except for PUSH_TOKEN.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.ui.base.AppContext;

/**
 * Shared Preference 工具
 */
public class SpUtil {

    /**
     * Only this helper takes a caller's context; every other method uses AppContext.
     */
    public static SharedPreferences getPrefs(Context mContext) {

        return mContext.getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Returns an empty string when the key is absent.
        return AppContext.getContext().getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String key, String value){
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE);
        Editor e=sp.edit();
        e.putString(key,value);
        e.commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return AppContext.getContext().getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE);
        Editor e=sp.edit();
        e.putBoolean(key,value);
        e.commit();
    }

    public static int getInt(String key, int defValue) {
        return AppContext.getContext().getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE);
        Editor e=sp.edit();
        e.putInt(key,value);
        e.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE);
        Editor e=sp.edit();
        e.putLong(key,value);
        e.commit();
    }

    public static long getLong(String key, long defValue) {
        return AppContext.getContext().getSharedPreferences("hxmeng",
                Activity.MODE_PRIVATE).getLong(key, defValue);
    }



    // 保存登录状态
    public static void saveKeyToken(String keyToken) {
        // Token and flag go in one commit, so both are stored together.
        Editor editor = getPrefs(AppContext.getContext()).edit();
        editor.putString("KEY_TOKEN", keyToken);
        editor.putBoolean("LOGIN_STAUTS", true);
        editor.commit();
    }


    // 清除账号信息
    public static void clearLoginInfo() {
        // Keys are overwritten with "", false and 0 rather than removed, so a later
        // getInt("MERCHANT_STATUS", 5) returns 0, not 5.
        Editor editor = getPrefs(AppContext.getContext()).edit();
        editor.putString("KEY_TOKEN", "");
        editor.putBoolean("LOGIN_STAUTS", false);
        editor.putString("MERCHANT_ID", "");
        editor.putInt("MERCHANT_STATUS",0);
        editor.putInt("HOME_NOTIFY_DAY_COUNT",0);
        editor.commit();
    }

    // 清除邀请信息
    public static void clearAgentInfo() {
        // Same reset for the agent keys, again writing values rather than removing them.
        Editor editor = getPrefs(AppContext.getContext()).edit();
        editor.putString("AGENT_TOKEN", "");
        editor.putBoolean("AGENT_LOGIN_STAUTS", false);
        editor.putString("AGENT_ID", "");
        editor.putInt("AGENT_STATUS", 0);
        editor.commit();
    }


    // 获取登录状态
    public static boolean isLoggedIn() {
        // The key spelling LOGIN_STAUTS must match the writers exactly, or the lookup falls back
        // to false.
        return getPrefs(AppContext.getContext()).getBoolean("LOGIN_STAUTS",
                false);
    }

    /**
     * 获取邀约员登录状态
     * */
    public static boolean isAgentLoggedIn(){
        return getPrefs(AppContext.getContext()).getBoolean("AGENT_LOGIN_STAUTS",
                false);

    }



    /**
     * Returns "" both when no token was saved and after clearLoginInfo.
     */
    public static String getKeyToken() {
        return getPrefs(AppContext.getContext())
                .getString("KEY_TOKEN", "");
    }

    public static String getAgentToken(){
        return getPrefs(AppContext.getContext())
                .getString("AGENT_TOKEN", "");
    }


    // 清空全部数据,只保留推送token
    public static void resetPushToken(){
        // Read before clearing; an Editor applies clear first at commit regardless of call order,
        // so the put below survives. An absent token comes back as "" and is stored as such.
        String pushToken = getString("PUSH_TOKEN");
        Editor editor = getPrefs(AppContext.getContext()).edit();
        editor.clear();
        editor.putString("PUSH_TOKEN",pushToken);
        editor.commit();
    }



}
