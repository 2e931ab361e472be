/*
 * Static configuration for the server base URL and the RSA public key used with it. Field
 * initialisers run in source order when the class loads, so environmentUrls is filled before
 * baseUrl and activePublicKey are computed. Both values are taken once, while debugMode is still
 * false, so they start as the production URL and the default key; later changes to debugMode take
 * effect only when the getters are called again.
 */
package app.config;

import android.text.TextUtils;

import com.galbevo.openapi.OpenApi;

import app.util.SpUtil;

import java.util.LinkedHashMap;

public class AppConfig {

    // Loaded before any of the fields below is initialised.
    static {
        System.loadLibrary("config");
    }

    /**
     * Written as a side effect of getPublicKey: true only when the debug-only key is returned.
     */
    public static boolean customKeyInUse = false;
    public static boolean debugMode = false;

    public static final String defaultPublicKey = OpenApi.getPublicKeyByMOJIE();

    /**
     * Insertion order is kept, so iteration lists the environments in the order they are put here.
     */
    public static final LinkedHashMap<String, String> environmentUrls = new LinkedHashMap<String, String>() {
        {
            put("开发94", "http://192.168.20.94:7308/");
            put("开发23", "http://192.168.20.23:7308/");
            put("测试", "http://test-server.example:9000/");
            put("预发布", "https://staging.example/");
            put("生产", "https://production.example/");
        }
    };

    public static String baseUrl = getBaseUrl();

    public static String activePublicKey = getPublicKey();

    // In debug mode the stored base URL wins, falling back to the test server.
    public static String getBaseUrl() {
        if (debugMode) {
            String url = SpUtil.getString("BASE_URL");
            // Both a missing and an empty stored value fall back to the test entry.
            if (TextUtils.isEmpty(url)) {
                return environmentUrls.get("测试");
            }
            return url;
        } else {
            return environmentUrls.get("生产");
        }
    }

    // Production and pre-release use the key from the native library, every other server the built-in one.
    public static String getPublicKey() {
        if (debugMode) {
            // A null stored URL matches neither entry, so it selects the debug-only key below.
            String url = SpUtil.getString("BASE_URL");
            if (AppConfig.environmentUrls.get("生产").equals(url)) {
                customKeyInUse = false;
                return defaultPublicKey;
            } else if (AppConfig.environmentUrls.get("预发布").equals(url)) {
                customKeyInUse = false;
                return defaultPublicKey;
            }
            customKeyInUse = true;
            return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEF64RKjCjwkX9gBwJxEphID8IoaCdViAr154jWCgqSFXN7/j9ItoyP6lLYR7Q0+r/rExleh2T20Jm2xplX32QQ1GmLJSiin3BPluuJK5kGsh5BmGIN6a+xXwDYFLg50++00uG6/V4gxM7QZVL5yuAm3pL6jrhBk3w4D3MTeQmOwIDAQAB";
        } else {
            customKeyInUse = false;
            return defaultPublicKey;
        }
    }

}
