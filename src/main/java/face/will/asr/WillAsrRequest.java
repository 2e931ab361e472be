/*
 * Sends one audio clip for speech recognition through GetWillAsr and turns the reply into
 * AsrCallback calls. Each attempt generates a fresh key and wraps it according to CryptoConfig.
 * The response callback then decrypts enMsg with that same key into a FaceWillAsrResult. Failures
 * of type NETWORK re-invoke requestAsr with the same arguments until maxRetryCount retries are
 * used, with onCancel called before each retry; other failures go to onFailure. Setting cancelled
 * makes both network callbacks drop their result without notifying the caller.
 */
package face.will.asr;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetWillAsr;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillAsrResult;

import face.will.sdk.core.common.error.ErrorInfo;
import face.will.sdk.core.common.util.CryptoConfig;
import face.will.sdk.core.common.util.CryptoUtils;
import face.will.sdk.core.common.util.EventReporter;
import face.will.sdk.core.common.util.ServerConfig;
import face.will.sdk.core.log.base.Logger;
import face.will.sdk.core.net.HttpClient;
import face.will.sdk.core.net.NetCallback;

import java.io.IOException;
import java.util.Properties;

public class WillAsrRequest {
    public static final String TAG = "b";

    public HttpClient httpClient;

    /**
     * Counts retries already made. It is passed to requestExec and picks the reported event name.
     * Nothing in this class resets it, so it keeps counting across calls on the same instance.
     */
    public int retryCount;

    /**
     * When true, both network callbacks return before logging anything or calling asrCallback.
     */
    public boolean cancelled;
    /**
     * Number of retries allowed after the first attempt: with 2, attempts fail at retryCount 0, 1
     * and 2 before onFailure is called, three requests in total.
     */
    public int maxRetryCount;

    public WillAsrRequest(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public final void requestAsr(final Context context, final int index, final String audioData, final String extraData, final AsrCallback asrCallback) {
        // A new key for every call; the response handler captures it so this attempt's reply is
        // decrypted with the same key.
        String generateKey = CryptoUtils.generateKey();
        final boolean isEncryptionEnabled = CryptoConfig.isEncryptionEnabled();
        final String enKey = CryptoUtils.wrapKey(isEncryptionEnabled, generateKey, "MelraTroAsr");
        // Each retry overwrites httpClient, so it holds only the latest attempt's client.
        this.httpClient = GetWillAsr.requestExec(ServerConfig.getBaseUrl(), generateKey, enKey, isEncryptionEnabled, index, audioData, extraData, this.retryCount, new NetCallback() {
            @Override
            public final void onFailure(HttpClient client, HttpClient.ErrorType errorType, int code, String message, IOException exception) {
                if (WillAsrRequest.this.cancelled) {
                    return;
                }
                String failMsg = "will asr failed:" + errorType + "," + code + "," + message;
                Logger.i(WillAsrRequest.TAG, failMsg);
                // A failure on the first attempt and failures on later retries are reported under
                // different event names.
                if (WillAsrRequest.this.retryCount == 0) {
                    EventReporter.getInstance().report(context, "willservice_asr_network_error", failMsg, null);
                } else {
                    EventReporter.getInstance().report(context, "willservice_asr_retry_error", "retry=" + WillAsrRequest.this.retryCount + ";" + failMsg, null);
                }
                // Only NETWORK errors are retried; any other type, or reaching maxRetryCount, is
                // forwarded once to onFailure.
                if (errorType != HttpClient.ErrorType.NETWORK || WillAsrRequest.this.retryCount >= WillAsrRequest.this.maxRetryCount) {
                    asrCallback.onFailure(errorType, code, message);
                    return;
                }
                // network errors are retried until maxRetryCount is reached
                WillAsrRequest.this.retryCount++;
                // onCancel tells the caller the current attempt is abandoned before the recursive
                // call starts a new one with a new key.
                asrCallback.onCancel();
                WillAsrRequest.this.requestAsr(context, index, audioData, extraData, asrCallback);
            }

            @Override
            public final void onResponse(HttpClient client, Object data) {
                GetWillAsr.GetMelraTroAsrResponse getMelraTroAsrResponse = (GetWillAsr.GetMelraTroAsrResponse) data;
                // The cast runs before the cancel check, so even a dropped response must be a
                // GetMelraTroAsrResponse or null.
                if (WillAsrRequest.this.cancelled) {
                    return;
                }
                Logger.i(WillAsrRequest.TAG, "will asr onSuccess!");
                // A null response, an empty enMsg or a failed decryption all report onError with
                // false, unlike the recognition failure at the end.
                if (getMelraTroAsrResponse == null) {
                    Logger.w(WillAsrRequest.TAG, "will asr response is null!");
                    EventReporter.getInstance().report(context, "willservice_asr_server_error", "will asr response is null!", null);
                    ErrorInfo errorInfo = ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "\u62a5\u6587\u89e3\u6790\u5f02\u5e38", "will asr response is null!");
                    asrCallback.onError(false, errorInfo);
                    return;
                }
                String enMsg = getMelraTroAsrResponse.enMsg;
                if (TextUtils.isEmpty(enMsg)) {
                    String detail = getMelraTroAsrResponse.code + "," + getMelraTroAsrResponse.msg;
                    String errorMsg = "will asr enMsg is null!" + detail;
                    Logger.e(WillAsrRequest.TAG, errorMsg);
                    EventReporter.getInstance().report(context, "willservice_asr_server_error", errorMsg, null);
                    ErrorInfo errorInfo = ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "\u62a5\u6587\u89e3\u6790\u5f02\u5e38", errorMsg);
                    asrCallback.onError(false, errorInfo);
                    return;
                }
                Logger.i(WillAsrRequest.TAG, "start decry response");
                FaceWillAsrResult melraTroAsrResult;
                try {
                    // Decryption uses the key generated for this attempt; thrown exceptions and a
                    // null result share one reporting path.
                    melraTroAsrResult = CryptoUtils.decrypt(isEncryptionEnabled, enMsg, FaceWillAsrResult.class, generateKey);
                    // A null decrypt result is handled as a decryption failure below.
                    if (melraTroAsrResult == null) {
                        throw new IllegalStateException("decrypt result is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String errorMsg = "decry WillAsr result failed!" + e.toString();
                    Logger.e(WillAsrRequest.TAG, errorMsg);
                    Properties properties = new Properties();
                    // The wrapped key is attached to the failure report.
                    properties.setProperty("enKey", enKey);
                    EventReporter.getInstance().report(context, "faceservice_data_serialize_decry_fail", errorMsg, properties);
                    ErrorInfo errorInfo = ErrorInfo.create("WBFaceErrorDomainSeverFailed", "11002", "\u62a5\u6587\u89e3\u6790\u5f02\u5e38", errorMsg);
                    asrCallback.onError(false, errorInfo);
                    return;
                }
                Logger.i(WillAsrRequest.TAG, melraTroAsrResult.toString());
                String asrResult = melraTroAsrResult.result;
                // An empty result field is treated as a server error, and the ErrorInfo carries
                // the server's own code and msg.
                if (TextUtils.isEmpty(asrResult)) {
                    String errorMsg = "WILL ASR failed:asrResult is null!" + melraTroAsrResult.code + ";" + melraTroAsrResult.msg + ";" + melraTroAsrResult.asrRetryNum + ";" + melraTroAsrResult.requestId;
                    Logger.e(WillAsrRequest.TAG, errorMsg + ";" + melraTroAsrResult.answer);
                    EventReporter.getInstance().report(context, "willservice_asr_server_error", errorMsg, null);
                    ErrorInfo errorInfo = ErrorInfo.create("WBFaceErrorDomainSeverFailed", melraTroAsrResult.code, melraTroAsrResult.msg, errorMsg);
                    asrCallback.onError(false, errorInfo);
                    return;
                }
                // Only the exact string "1" counts as success.
                if ("1".equals(asrResult)) {
                    EventReporter.getInstance().report(context, "willservice_asr_success", null, null);
                    asrCallback.onSuccess();
                    return;
                }
                String errorMsg = "WILL ASR failed:" + melraTroAsrResult.code + ";" + melraTroAsrResult.msg + ";" + melraTroAsrResult.asrRetryNum + ";" + asrResult + ";" + melraTroAsrResult.requestId;
                Logger.e(WillAsrRequest.TAG, errorMsg + ";" + melraTroAsrResult.answer);
                EventReporter.getInstance().report(context, "willservice_asr_server_error", errorMsg, null);
                ErrorInfo errorInfo = ErrorInfo.create("WBFaceErrorDomainSeverFailed", melraTroAsrResult.code, melraTroAsrResult.msg, errorMsg);
                // Any other non-empty result is a recognition failure, the only case reported with
                // onError(true, ...).
                asrCallback.onError(true, errorInfo);
            }
        });
    }
}
