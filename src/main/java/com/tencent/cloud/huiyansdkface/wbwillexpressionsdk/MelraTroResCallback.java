/*
 * Handles the network reply to the will-resource request started by WbMelraTroImpl.requestWillRes.
 * A network failure, a null reply or an empty payload each produce an event report and end in the
 * caller's onFailed. Otherwise the payload goes to CryptoUtils with this request's key and a
 * DecryptedResCallback, which forwards the decrypted object to WbMelraTroImpl.handleWillRes. The
 * plugin instance is read for its context and its current UI tips, so the error text follows
 * whatever tips are installed on it when the reply arrives.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetMelraTroRes;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillResResult;

import kyc.face.lib.base.common.log.Logger;
import kyc.face.lib.base.core.api.ErrorInfo;
import kyc.face.lib.base.core.api.ResultCallback;
import kyc.face.lib.base.core.support.CryptoUtils;
import kyc.face.lib.base.core.support.EventReporter;
import kyc.face.lib.base.http.HttpClient;
import kyc.face.lib.base.http.NetCallback;

import java.io.IOException;
import java.util.Properties;

public final class MelraTroResCallback extends NetCallback {
    public final WbMelraTroImpl owner;
    public final ResultCallback callback;
    /**
     * Must match the flag used when the request was built. It chooses both which reply field
     * carries the payload and how CryptoUtils decrypts it.
     */
    public final boolean useEncrypt;
    /**
     * The per-request key generated by requestWillRes and used to decrypt the reply. encKey is its
     * encrypted form and is only attached to the decryption-failure report.
     */
    public final String key;
    public final String encKey;

    public MelraTroResCallback(WbMelraTroImpl owner, ResultCallback callback, boolean useEncrypt, String key, String encKey) {
        this.owner = owner;
        this.callback = callback;
        this.useEncrypt = useEncrypt;
        this.key = key;
        this.encKey = encKey;
    }

    @Override
    public final void onFailed(HttpClient httpClient, HttpClient.ErrorType error, int httpCode, String msg, IOException e) {
        String errorMsg = "GetWillRes Failed:" + error + "," +
                httpCode + "," + msg;
        Logger.error("WbMelraTroImpl", errorMsg);
        EventReporter.getInstance().reportNetworkError(WbMelraTroImpl.getAppContext(owner), "willservice_get_will_res_network_error", errorMsg, null);
        callback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoNetwork",
                "31100", WbMelraTroImpl.getUiTips(owner).kyc_internet_check, errorMsg));
    }

    @Override
    public final void onSuccess(HttpClient httpClient, Object result) {
        String errorMsg;
        ResultCallback target;
        String kycGetError;
        ErrorInfo errorInfo;
        GetMelraTroRes.GetMelraTroResResponse baseResponse = (GetMelraTroRes.GetMelraTroResResponse) result;

        Logger.debug("WbMelraTroImpl", "GetWillRes onSuccess");
        // A null reply maps to code 31200 in the server domain, with the generic get-error tip.
        if (baseResponse == null) {
            errorMsg = "GetWillRes baseResponse is null!";
            Logger.warn("WbMelraTroImpl", "GetWillRes baseResponse is null!");
            EventReporter.getInstance().report(WbMelraTroImpl.getAppContext(owner), "willservice_get_will_res_server_error", errorMsg, null);
            target = callback;
            kycGetError = WbMelraTroImpl.getUiTips(owner).kyc_get_error;
            errorInfo = ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200",
                    kycGetError, errorMsg);
            target.onFailed(errorInfo);
        } else {
            String mrtd;
            // With encryption on, only encryptBody is read and enMsg is ignored even if it is set;
            // with encryption off, the reverse applies.
            if (useEncrypt) {
                mrtd = baseResponse.encryptBody;
            } else {
                mrtd = baseResponse.enMsg;
            }

            if (!TextUtils.isEmpty(mrtd)) {
                Logger.debug("WbMelraTroImpl", "start decry response");
                try {
                    // The decrypted result is delivered through DecryptedResCallback rather than
                    // returned here. Any exception thrown by this call is reported as code 11002,
                    // with the encrypted key attached to the report.
                    CryptoUtils.decryptWithListener(useEncrypt, mrtd, FaceWillResResult.class, key, new DecryptedResCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = "decry FaceWillResResult failed!" + e.toString();
                    Logger.warn("WbMelraTroImpl", "decry LoginResult failed!" + e.toString());
                    Properties prop = new Properties();
                    prop.setProperty("enKey", encKey);
                    EventReporter.getInstance().report(WbMelraTroImpl.getAppContext(owner), "willservice_data_serialize_decry_fail", errorMsg, prop);
                    target = callback;
                    errorInfo = ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "11002",
                            WbMelraTroImpl.getUiTips(owner).kyc_get_error, errorMsg);
                    target.onFailed(errorInfo);
                }
            } else {
                // An empty or null payload maps to code 31200, and the detail appends the server's
                // code and msg. For example, code "1" and msg "busy" give "GetWillRes enMsg is
                // null!1,busy".
                errorMsg = "GetWillRes enMsg is null!" + baseResponse.code + "," + baseResponse.msg;
                Logger.warn("WbMelraTroImpl", "GetWillRes enMsg is null!" + baseResponse.code + "," + baseResponse.msg);
                EventReporter.getInstance().report(WbMelraTroImpl.getAppContext(owner), "willservice_get_will_res_server_error", errorMsg, null);
                callback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200",
                        WbMelraTroImpl.getUiTips(owner).kyc_get_error, errorMsg));
            }
        }
    }
}
