/*
 * Uploads the will-expression video file for the current order as one multipart POST. The video's
 * MD5 is put into a FaceWillVideoUploadParam, serialized and encrypted with privateKey. It is sent
 * with encryptedAESKey in EnRequestParam as the JSON part, after the file itself is attached as
 * the videoFile part. Unlike the other will requests, this one fills the encryptedAESKey and
 * requestBody pair in both test and production; isTestEnv only picks the version string and the
 * encryption mode. The reply, which carries a bizSeqNo, reaches the NetCallback.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.request.FaceWillVideoUploadParam;

import vendor.face.support.base.core.util.CryptoUtils;
import vendor.face.support.base.core.util.EventReporter;
import vendor.face.support.base.core.util.ServerConfig;
import vendor.face.support.base.json.JsonSerializer;
import vendor.face.support.base.logging.api.Logger;
import vendor.face.support.base.net.HttpRequest;
import vendor.face.support.base.net.HttpService;
import vendor.face.support.base.net.NetCallback;
import vendor.face.support.base.net.PostRequest;

import java.io.File;
import java.io.Serializable;

/**
 * 以 multipart 形式上传意愿视频文件
 */
public class UploadMelraTroVideo {
    public static void requestExec(final HttpService httpService, String privateKey,
                                   String encryptedAESKey, boolean isTestEnv, int timeOut,
                                   String videoMd5, String videoPath,
                                   NetCallback<UploadWillVideoResponse> callback) {
        StringBuilder url = new StringBuilder();
        url.append(ServerConfig.getHost()).append(ServerConfig.getWillVideoUploadPath())
                .append("?app_id=").append(Param.getAppId())
                .append("&version=").append(Param.getVersion(isTestEnv))
                .append("&order_no=").append(Param.getOrderNo());
        //request
        HttpRequest httpRequest = httpService.post(url.toString());
        httpRequest.setTimeout(timeOut);
        PostRequest localRequest = (PostRequest) httpRequest;
        // Multipart mode must be on before the file part and the JSON part are added.
        localRequest.multipart();
        FaceWillVideoUploadParam enRequestResultParam = new FaceWillVideoUploadParam();
        enRequestResultParam.videoMd5 = videoMd5;

        JsonSerializer jsonSerializer = new JsonSerializer();
        String serialize = jsonSerializer.serialize(enRequestResultParam);
        //encry data
        String enBodyParam = null;
        try {
            // On failure the error is logged and reported as a
            // faceservice_data_serialize_encry_fail event, and enBodyParam keeps its null value.
            enBodyParam = CryptoUtils.encrypt(isTestEnv, serialize, privateKey);
        } catch (Exception ec) {
            ec.printStackTrace();
            Logger.warn("UploadMelraTroVideo", "encry request failed:" + ec.toString());
            EventReporter.getInstance().reportEvent(null, "faceservice_data_serialize_encry_fail", "encry UploadMelraTroVideo failed!" + ec.toString(), null);
        }
        EnRequestParam enRequestParam = new EnRequestParam();
        enRequestParam.encryptedAESKey = encryptedAESKey;
        enRequestParam.requestBody = enBodyParam;
        try {
            // new File does not check whether the path exists. Exceptions from attaching the file
            // are only printed, and the code still goes on to add the JSON part and execute.
            localRequest.addFilePart("videoFile", "videoFile", new File(videoPath), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        localRequest.jsonPart(enRequestParam).execute(callback);
    }

    /**
     * csrfToken and version are copied from Param when the object is built. There is no order
     * number field, since the order number travels only in the URL.
     */
    public static class EnRequestParam {
        public String csrfToken = Param.getCsrfToken();
        public String version = Param.getVersion(false);
        public String encryptedAESKey;
        public String requestBody;
    }

    public static class UploadWillVideoResponse implements Serializable {
        public String code;
        public String msg;
        public String enMsg;
        public String bizSeqNo;
    }

}
