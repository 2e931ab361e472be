/*
 * Reads the app's version code and name from the package manager through the AppContext singleton.
 * It also returns a fixed device id and detects OPPO devices on API 22 or lower.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.ui.base.AppContext;

public class DeviceInfo {
    public static int getVersionCode() {
        int versionCode = 0;
        Context context = AppContext.getInstance().getApplicationContext();
        try {
            PackageInfo pinfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the message goes to Logger, whose methods do
            // nothing, and 0 is returned.
            Logger.logInfo("DeviceInfoUtil",(e.getMessage() == null) ? e.toString() : e.getMessage());
        }

        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        Context context = AppContext.getInstance().getApplicationContext();
        try {
            PackageInfo pinfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS);
            // versionName is null when the manifest sets none; the empty default only covers the
            // not-found case.
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logInfo("DeviceInfoUtil",(e.getMessage() == null) ? e.toString() : e.getMessage());
        }

        return versionName;
    }

    public static String getDeviceId() {

        return "device-id-android";
    }

    public static Boolean isOppoOldDevice() {
        // The manufacturer match ignores case, and API 22 is Android 5.1, so OPPO devices on newer
        // versions return false.
        if ("oppo".equals(Build.MANUFACTURER.toLowerCase()) && Build.VERSION.SDK_INT <= 22) {
            return true;
        }

        return false;
    }
}
