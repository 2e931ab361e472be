/*
 * Clears per-user state: stored preferences, the merchant singleton, WebView cookies and storage,
 * and caches. Only logout clears the app and image caches. resetAccount and resetSession differ
 * only in which stored login data and merchant records they drop.
 */
package app.common;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import app.ui.base.AppContext;
import app.util.SpUtil;
import app.util.UserSession;
import com.bumptech.glide.Glide;
import merchant.MerchantInfoManager;

import java.io.IOException;

public class LogoutHelper {

    public static void logout() {
        SpUtil.resetPushToken();
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        clearCookies();
        // A cache IOException is only printed, so the remaining steps still run.
        try {
            AppContext.getInstance().getCache().clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Glide requires disk-cache clearing off the main thread, so it runs on a new thread and
        // may finish after logout returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(AppContext.getInstance()).clearDiskCache();
            }
        }).start();
    }

    public static void clearCookies() {
        // createInstance must come first, because CookieSyncManager.getInstance in the older
        // branch throws otherwise.
        CookieSyncManager.createInstance(AppContext.getInstance());
        CookieManager cm = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cm.removeSessionCookies(null);
            cm.removeAllCookie();
            cm.flush();
        } else {
            cm.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }

    public static void resetAccount() {
        SpUtil.clearAgentInfo();
        UserSession.current = null;
        MerchantInfoManager.Companion.getInstance().clearAgentDetail();
        clearCookies();
    }

    public static void resetSession() {
        SpUtil.clearLoginInfo();
        UserSession.current = null;
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        clearCookies();
    }

}
