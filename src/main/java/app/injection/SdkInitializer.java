/*
 * Initializes two SDKs through a single static Companion instance: X5 WebView settings, and Bugly
 * crash reporting with CrashCallback attached.
 */
package app.injection;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public final class SdkInitializer {

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void initQbSdk() {
            /**
             * 设置非wifi环境下可以下载内核
             */
            QbSdk.setDownloadWithoutWifi(true);
            // The speedy classloader and dex loader service flags go to QbSdk together in one map
            // through initTbsSettings.
            HashMap map = new HashMap<String, Object>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
        }

        public final void initBugly(Context context) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setCrashHandleCallback(new CrashCallback(context));
            // The callback is set on the strategy before the strategy is passed in; false turns
            // off Bugly's debug mode.
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false ,strategy);
        }
    }
}
