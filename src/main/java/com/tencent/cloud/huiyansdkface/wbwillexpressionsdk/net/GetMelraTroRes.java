/*
 * Builds and sends one POST that asks the server for the will-expression result of the current
 * order. The URL carries the app id, version and order number from Param. A fresh FaceWillResParam
 * is serialized to JSON, encrypted with appKey, and wrapped in EnRequestParam together with
 * encryptKey. The reply arrives asynchronously through the NetCallback as a
 * GetMelraTroResResponse.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.request.FaceWillResParam;

import vendor.face.support.base.core.util.CryptoUtils;
import vendor.face.support.base.core.util.EventReporter;
import vendor.face.support.base.core.util.ServerConfig;
import vendor.face.support.base.json.JsonSerializer;
import vendor.face.support.base.logging.api.Logger;
import vendor.face.support.base.net.HttpService;
import vendor.face.support.base.net.NetCallback;

import java.io.Serializable;

/**
 * 请求意愿表达结果，请求体加密后提交
 */
public class GetMelraTroRes {
    public static void requestExec(final HttpService httpService, final String appKey,
                                   final String encryptKey, final boolean isTestEnv,
                                   NetCallback<GetMelraTroResResponse> callback) {
        StringBuilder sb = new StringBuilder();
        // Query values are appended without any encoding. isTestEnv chooses both the result path
        // and the version string.
        sb.append(ServerConfig.getHost())
                .append(ServerConfig.getWillResPath(isTestEnv))
                .append("?app_id=").append(Param.getAppId())
                .append("&version=").append(Param.getVersion(isTestEnv))
                .append("&order_no=").append(Param.getOrderNo());
        String url = sb.toString();
        //request
        FaceWillResParam melraTroResParam = new FaceWillResParam();
        // No fields of the parameter object are set, so the plaintext is whatever the serializer
        // produces for a freshly built FaceWillResParam.
        String plainText = new JsonSerializer().serialize(melraTroResParam);
        String enBodyParam = null;
        try {
            // If encryption throws, the exception is logged and reported as a
            // faceservice_data_serialize_encry_fail event, and enBodyParam keeps its null value.
            enBodyParam = CryptoUtils.encrypt(isTestEnv, plainText, appKey);
        } catch (Exception ec) {
            ec.printStackTrace();
            Logger.warn("GetMelraTroRes", "encry request failed:" + ec.toString());
            EventReporter.getInstance().reportEvent(null, "faceservice_data_serialize_encry_fail", "encry GetMelraTroRes failed!" + ec.toString(), null);
        }
        GetMelraTroRes.EnRequestParam enRequestParam = new GetMelraTroRes.EnRequestParam();
        // Test and production use different field names for the same key and ciphertext. Only one
        // pair is filled, and the other two fields stay null.
        if (isTestEnv) {
            enRequestParam.encryptKey = encryptKey;
            enRequestParam.encryptBody = enBodyParam;
        } else {
            enRequestParam.encryptedAESKey = encryptKey;
            enRequestParam.requestBody = enBodyParam;
        }
        httpService.post(url).jsonBody(enRequestParam).execute(callback);
    }

    /**
     * Mirrors the JSON reply: code, msg and enMsg come back as plain text, and the payload comes
     * back in encryptBody.
     */
    public static class GetMelraTroResResponse implements Serializable {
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
    }

}
