/*
 * Gives the rest of the SDK one access point to a single static Reporter. A static block creates
 * it and configures it with a fixed id and the production endpoint when the class loads, so it
 * exists before any call, including calls made before initReporter. Every instance method only
 * forwards to it, and the instance itself holds no state.
 */
package app.kyc.control;

import android.content.Context;

import ocr.common.report.ReportConfig;
import ocr.common.report.Reporter;

import java.util.Properties;

/**
 * wa 代理
 */

public class ReportProxy {

    public static volatile ReportProxy sInstance;
    public static Reporter reporter;
    static {
        reporter = new Reporter();
        reporter.configure("YOUR_WA_APP_ID", "https://kycwa.tencentcloudapi.com/rcrm-codcs/mob-data-collect");
    }

    /**
     * Double-checked locking: the volatile field together with the second null check inside the
     * lock means only one instance is created.
     */
    public static ReportProxy getInstance() {
        if (sInstance == null) {
            synchronized (ReportProxy.class) {
                if (sInstance == null) {
                    sInstance = new ReportProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * 上报事件。
     * */
    public void reportEvent(Context context, String id, String messages, Properties properties) {
        reporter.reportEvent(context, id, messages,properties);
    }
    public void setAttribute(String name, String value) {
        reporter.setAttribute(name, value);
    }

    /**
     * Applies a full ReportConfig, such as the one ReportHelper builds, and returns whatever
     * Reporter.init reports for it.
     */
    public boolean initReporter(Context context, ReportConfig config) {
        return reporter.init(context, config);
    }

    public void reportEventWithProps(android.content.Context context, java.lang.String id, java.lang.String messages, java.util.Properties properties) {
        reporter.reportEventWithProps(context, id, messages, properties);
    }
}
