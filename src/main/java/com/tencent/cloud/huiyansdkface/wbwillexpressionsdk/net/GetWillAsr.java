/*
 * Uploads the user's spoken answer for speech recognition and returns the request it started.
 * answerAudio and asrRetryNum go into a FaceWillAsrParam, which is serialized and encrypted with
 * appKey. currentRetryTime is sent in the URL as the retry query parameter. The ciphertext and
 * encryptKey are wrapped in EnRequestParam, which also carries the csrf token, version and order
 * number, and are posted with the given timeout; the reply reaches the NetCallback.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.request.FaceWillAsrParam;

import vendor.face.support.base.core.util.CryptoUtils;
import vendor.face.support.base.core.util.EventReporter;
import vendor.face.support.base.core.util.ServerConfig;
import vendor.face.support.base.json.JsonSerializer;
import vendor.face.support.base.logging.api.Logger;
import vendor.face.support.base.net.HttpClient;
import vendor.face.support.base.net.HttpRequest;
import vendor.face.support.base.net.HttpService;
import vendor.face.support.base.net.NetCallback;
import vendor.face.support.base.net.PostRequest;

import java.io.Serializable;

/**
 * 上传回答音频进行语音识别，返回请求句柄
 */
public class GetWillAsr {

    /**
     * timeOut is applied before the body is attached and the call is started. The returned object
     * is the same request that was executed, so the caller keeps a handle on the call in flight.
     */
    public static HttpClient requestExec(final HttpService httpService, final String appKey,
                                         final String encryptKey, final boolean isTestEnv,
                                         int timeOut, String answerAudio, String asrRetryNum,
                                         int currentRetryTime,
                                         NetCallback<GetMelraTroAsrResponse> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(ServerConfig.getHost())
                .append(ServerConfig.getWillAsrPath())
                .append("?app_id=").append(Param.getAppId())
                .append("&version=").append(Param.getVersion(isTestEnv))
                .append("&order_no=").append(Param.getOrderNo())
                .append("&retry=").append(currentRetryTime);
        String url = sb.toString();
        //request
        FaceWillAsrParam paramDTO = new FaceWillAsrParam();
        paramDTO.answerAudio = answerAudio;
        paramDTO.asrRetryNum = asrRetryNum;
        String plainText = new JsonSerializer().serialize(paramDTO);
        String enBodyParam = null;
        try {
            // An encryption failure is logged under the GetMelraTroAsr tag and reported as an
            // event, and enBodyParam keeps its null value.
            enBodyParam = CryptoUtils.encrypt(isTestEnv, plainText, appKey);
        } catch (Exception ec) {
            ec.printStackTrace();
            Logger.warn("GetMelraTroAsr", "encry request failed:" + ec.toString());
            EventReporter.getInstance().reportEvent(null, "faceservice_data_serialize_encry_fail", "encry GetMelraTroAsr failed!" + ec.toString(), null);
        }

        GetWillAsr.EnRequestParam enRequestParam = new GetWillAsr.EnRequestParam();
        if (isTestEnv) {
            enRequestParam.encryptKey = encryptKey;
            enRequestParam.encryptBody = enBodyParam;
        } else {
            enRequestParam.encryptedAESKey = encryptKey;
            enRequestParam.requestBody = enBodyParam;
        }
        HttpRequest httpRequest = httpService.post(url);
        httpRequest.setTimeout(timeOut);
        // The variable is typed as HttpRequest, so a cast to PostRequest is needed to reach
        // jsonBody. The cast throws ClassCastException if post returns a different request type.
        HttpRequest request = ((PostRequest) httpRequest).jsonBody(enRequestParam);
        request.execute(callback);
        return request;
    }

    public static class GetMelraTroAsrResponse implements Serializable {
        public String code;
        public String msg;
        public String enMsg;
        public String encryptBody;
    }

    public static class EnRequestParam {
        public String encryptKey;
        public String encryptBody;
        public String encryptedAESKey;
        public String requestBody;
        /**
         * These initializers run when EnRequestParam is constructed, so they copy the csrf token,
         * version and order number that Param holds at that moment. The version is read with
         * false, whatever isTestEnv was.
         */
        public String csrfToken = Param.getCsrfToken();
        public String version = Param.getVersion(false);
        public String orderNo = Param.getOrderNo();
    }
}
