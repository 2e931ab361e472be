/*
 * Supplies Bugly with extra crash data: a map holding the current merchant id and the X5 WebView
 * crash message, plus a fixed extra byte payload. SdkInitializer registers it with the Context
 * used for the WebView lookup.
 */
package app.injection;

import android.content.Context;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import merchant.MerchantInfoManager;

public final class CrashCallback extends CrashReport.CrashHandleCallback{

    private final Context context;

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        // LinkedHashMap keeps the keys in insertion order in the report.
        Map<String, String> map = new LinkedHashMap<>();
        MerchantInfo info = MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue();
        String merchantId;
        // A null merchant info value or a null id both fall back to a fixed string, so the
        // merchantId key is always present.
        if (info == null || (merchantId = info.getMerchantId()) == null) {
            merchantId = "空";
        }
        map.put("merchantId",merchantId);
        String x5CrashInfo = WebView.getCrashExtraMessage(context);
        map.put("x5crashInfo",x5CrashInfo);
        return map;
    }

    /**
     * 收集其他数据
     */
    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
        try {
            Charset charset = Charset.forName("UTF-8");
            // Fixed payload encoded as UTF-8; any exception yields an empty array, so the crash
            // handler always gets a non-null result.
            return "Extra data.".getBytes(charset);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public CrashCallback(Context context) {
        super();
        this.context = context;
    }
}
