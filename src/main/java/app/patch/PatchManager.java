/*
 * Configures and starts the Sophix hot-patch SDK and triggers patch queries. initSophix reads a
 * JSON account string from preferences and extracts appId, appSecret and rsa with getJsonValue. It
 * pairs them with the installed version code and registers a PatchLoadListener before initialize.
 * queryAndLoadPatch asks the SDK for a new patch.
 */
package app.patch;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.util.SpUtil;

import com.taobao.sophix.SophixManager;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PatchManager {
    public static final PatchManager INSTANCE = new PatchManager();

    public final void initSophix(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String appIdSecret =
                SpUtil.getPrefs(context).getString("SOPHIX_ACCOUNT", "");
        // Stays "0" if the package lookup throws, so initialization still proceeds with some
        // version.
        String appVersion = "0";
        try {
            // From API 28 the long version code is read, which includes versionCodeMajor; older
            // releases read the int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                Intrinsics.checkNotNullExpressionValue(packageInfo, "context.packageManager\n \u2026o(context.packageName, 0)");
                appVersion = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                appVersion = String.valueOf(packageInfo.versionCode);
            }
        } catch (Exception e) {
            // 获取失败时使用默认版本号 "0"
        }

        // The cast requires context to be the Application object itself; passing an Activity would
        // throw ClassCastException.
        SophixManager.getInstance().setContext((Application) context)
                .setAppVersion(appVersion)
                .setAesKey("YOUR_SOPHIX_AES_KEY")
                .setSecretMetaData(getJsonValue(appIdSecret, "appId"),
                        getJsonValue(appIdSecret, "appSecret"),
                        getJsonValue(appIdSecret, "rsa"))
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadListener(context))
                .initialize();
    }

    /**
     * Returns the string under key, or an empty string when parsing fails or the key is absent,
     * since JSONObject and getString throw in both cases.
     */
    public final String getJsonValue(String jsonObj, String key) {
        String value = "";
        try {
            JSONObject obj = new JSONObject(jsonObj);
            value = obj.getString(key);
            Intrinsics.checkNotNullExpressionValue(value, "jsonObj.getString(key)");
        } catch (Exception e) {
            value = "";
        }

        return value;
    }

    public final void queryAndLoadPatch() {
        SophixManager.getInstance().queryAndLoadNewPatch();
    }
}
