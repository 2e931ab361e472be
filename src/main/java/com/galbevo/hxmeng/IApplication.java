/*
 * Application entry that, once the base class has injected dependencies, sets up logging,
 * third-party SDKs and a runtime flag. onCreate calls initialize, which installs a logger adapter,
 * then runs the SDK setup, then the reflection step. The SDK setup reads a stored privacy-consent
 * flag. The push library's first stage starts whatever that flag says, while the browser kernel
 * settings, crash reporting and full push startup wait until consent is stored. At crash time, the
 * crash callback reads the shared merchant info holder to tag the report.
 */
package com.galbevo.hxmeng;

import app.push.PushInitializer;

import app.util.SpUtil;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.UMConfigure;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import merchant.MerchantInfoManager;

public final class IApplication extends Hilt_IApplication {

    /**
     * Each reflective step sits in its own try block, so a failure in the first still lets the
     * second run; errors are only printed, never rethrown.
     */
    public final void disableHiddenApiWarning() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method declaredMethod = clazz.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            // Acts on the instance returned by currentActivityThread and sets its
            // mHiddenApiWarningShown flag to true.
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initialize() {
        // The adapter reports nothing as loggable, so Logger output is dropped from here on.
        Logger.addLogAdapter(new NoPatchListener());
        initSdks();
        disableHiddenApiWarning();

    }

    public final void initTbs() {
        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // Allows the kernel download on networks other than Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initTbsSettings(map);
    }

    public final void initCrashReport() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                MerchantInfo rsp = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
                String merchantId;
                // Falls back to a fixed placeholder when merchant info has not loaded yet or has
                // no id, so the merchantId entry is never null.
                if (rsp == null || (merchantId = rsp.getMerchantId()) == null) {
                    merchantId = "空";
                }
                linkedHashMap.put("merchantId", merchantId);

                // The X5 web kernel's extra crash message is read at crash time and added under
                // its own key.
                String x5CrashInfo = WebView.getCrashExtraMessage(IApplication.this);
                linkedHashMap.put("x5crashInfo", x5CrashInfo);
                return linkedHashMap;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // Any failure while encoding returns an empty array instead of throwing inside
                    // the crash handler.
                    String charsetName = "UTF-8";
                    Charset forName = Charset.forName(charsetName);
                    return "Extra data.".getBytes(forName);
                } catch (Exception e) {
                    return new byte[0];
                }
            }

        });
        // Registers the strategy above, so both callbacks run on every crash report.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, userStrategy);
    }

    public final void initSdks() {
        UMConfigure.setLogEnabled(false);
        // Read before initPrivacy runs; initPrivacy reads the same flag again itself.
        boolean hasPrivacyAgreed = SpUtil.getBoolean("PRIVACY_AGREE", false);
        initPrivacy();
        if (hasPrivacyAgreed) {
            // Only after consent is stored do the browser kernel settings and the crash reporter
            // start.
            initTbs();
            initCrashReport();
        }
    }

    public final void initPrivacy() {
        // This first push stage runs whatever the consent state.
        PushInitializer.initU(this);
        // Full push startup needs both stored consent and the main process, so other processes
        // skip it.
        if (SpUtil.getBoolean("PRIVACY_AGREE", false) && PushInitializer.isMainProgress(this)) {
            PushInitializer.init(this);
        }
    }

    @Override
    public void onCreate() {
        // Super runs first so the injection in the base class finishes before any SDK setup.
        super.onCreate();
        initialize();
    }

}
