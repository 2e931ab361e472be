/*
 * Builds the reporting configuration and hands it to the shared ReportProxy reporter. isUseTest
 * picks the test or production endpoint, the current app and user ids come from Param, and the SDK
 * version string is fixed.
 */
package app.kyc.control;

import android.content.Context;

import com.tencent.cloud.huiyansdkocr.net.Param;

import ocr.common.report.ReportConfig;
import ocr.common.util.log.Logger;

public class ReportHelper {

    public static void initWaReport(Context context, boolean isUseTest, boolean isLog, String appVersion) {
        Logger.debug("ReportHelper", "initWa");
        String url;
        if (isUseTest) {
            url = "https://kycwa-test.tencentcloudapi.com/rcrm-codcs/mob-data-collect";
        } else {
            url = "https://kycwa.tencentcloudapi.com/rcrm-codcs/mob-data-collect";
        }
        Logger.debug("ReportHelper", "initWa url:" + url);
        ReportConfig.Builder builder = new ReportConfig.Builder("YOUR_WA_APP_ID", appVersion, url);
        builder.setAppId(Param.getAppId());
        builder.setUserId(Param.getUserId());
        builder.setSdkVersion("v2.11.5");
        // Network logging is always on; only general logging follows isLog.
        builder.setNetLogEnabled(true);
        builder.setLogEnabled(isLog);
        ReportConfig config = builder.build();
        ReportProxy.getInstance().initReporter(context, config);
    }
}
