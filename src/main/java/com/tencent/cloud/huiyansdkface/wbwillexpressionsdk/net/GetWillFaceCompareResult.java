/*
 * Sends the recorded video and the will-check parameters in one multipart POST and passes the
 * comparison reply to the callback. The non-file parameters are copied into a FaceWillResultParam,
 * serialized to JSON and encrypted with privateKey. The ciphertext and encryptKey go into
 * EnRequestParam, which is sent as the JSON part after up to two byte parts for the videos. Before
 * sending, the combined size of the attached videos plus the wrapper's string form is reported as
 * a willservice_compare_size event. The query string names the order number Tag_orderNo rather
 * than order_no.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.request.FaceWillResultParam;

import vendor.face.support.base.core.util.CryptoUtils;
import vendor.face.support.base.core.util.EventReporter;
import vendor.face.support.base.core.util.ServerConfig;
import vendor.face.support.base.json.JsonSerializer;
import vendor.face.support.base.logging.api.Logger;
import vendor.face.support.base.net.HttpClient;
import vendor.face.support.base.net.HttpRequest;
import vendor.face.support.base.net.HttpService;
import vendor.face.support.base.net.PostRequest;

import java.io.Serializable;

/**
 * 以 multipart 形式提交视频和意愿参数，获取比对结果
 */
public class GetWillFaceCompareResult {

    private static final String TAG = "GetWillFaceCompareResult";

    /**
     * ytVideoData and wbVideoData may each be null or empty, and then their part is left out.
     * flashReqDTO and the string parameters are copied into the encrypted body without any checks.
     */
    public static void requestExec(final HttpService httpService, String privateKey,
                                   String encryptKey, boolean isTestEnv, int timeOut,
                                   byte[] ytVideoData, byte[] wbVideoData, String videoMd5,
                                   String activeType, String luxJudge,
                                   FlashReq flashReqDTO, String willType, String noNeedAsr, String asrRetryNum,
                                   String answerAudio, String scrnShotImage,
                                   HttpClient.Callback<GetWillFaceResultResponse> callback) {
        StringBuilder url = new StringBuilder();
        url.append(ServerConfig.getHost()).append(ServerConfig.getWillComparePath(isTestEnv))
                .append("?Tag_orderNo=").append(Param.getOrderNo())
                .append("&app_id=").append(Param.getAppId())
                .append("&version=").append(Param.getVersion(isTestEnv));
        //request
        HttpRequest httpRequest = httpService.post(url.toString());
        httpRequest.setTimeout(timeOut);
        PostRequest localRequest = (PostRequest) httpRequest;
        // Multipart mode is switched on before any part is added. Parts are added in this order:
        // ytVideo, then wbVideo, then the JSON part last, and adding the JSON part also starts the
        // call.
        localRequest.multipart();
        FaceWillResultParam enRequestResultParam = new FaceWillResultParam();
        enRequestResultParam.activeType = activeType;
        enRequestResultParam.luxJudge = luxJudge;
        enRequestResultParam.flashReqDTO = flashReqDTO;
        enRequestResultParam.videoMd5 = videoMd5;
        enRequestResultParam.willType = willType;
        enRequestResultParam.noNeedAsr = noNeedAsr;
        enRequestResultParam.asrRetryNum = asrRetryNum;
        enRequestResultParam.answerAudio = answerAudio;
        enRequestResultParam.scrnShotImage = scrnShotImage;

        // dataLength adds the raw byte counts of the attached videos and, later, the character
        // length of the wrapper's toString. For example, 1,000,000 plus 400,000 video bytes and a
        // 300-character wrapper string report 1400300.
        int dataLength = 0;
        if (ytVideoData != null && ytVideoData.length != 0) {
            Logger.debug(TAG, "has ytVideo");
            dataLength += ytVideoData.length;
            // The part name and file name are both videoFile, and no content type is passed.
            localRequest.addBytesPart("videoFile", "videoFile", ytVideoData, null);
        } else {
            Logger.debug(TAG, "null ytVideo");
        }
        String videoLog;
        if (wbVideoData != null && wbVideoData.length != 0) {
            // The rotation from Param is recorded only when wbVideo is attached, so a request
            // without wbVideo carries whatever default rotate holds.
            enRequestResultParam.rotate = Param.getRolateInfo();
            dataLength += wbVideoData.length;
            localRequest.addBytesPart("wbVideo", "wbVideo", wbVideoData, null);
            videoLog = "has wbVideo:" + enRequestResultParam.rotate;
        } else {
            videoLog = "null wbVideo";
        }
        Logger.debug(TAG, videoLog);
        // The logged param leaves out answerAudio and scrnShotImage, because they are
        // logged before encryption.
        Logger.debug(TAG, "param: activeType=" + activeType + ", willType=" + willType
                + ", noNeedAsr=" + noNeedAsr + ", asrRetryNum=" + asrRetryNum + ", videoMd5=" + videoMd5);
        JsonSerializer jsonSerializer = new JsonSerializer();
        //encry data
        String enBodyParam = null;
        try {
            // The whole parameter object is serialized and encrypted in one step. On failure the
            // error is reported with an "encry GetFaceResult failed!" message, and enBodyParam
            // keeps its null value.
            enBodyParam = CryptoUtils.encrypt(isTestEnv, jsonSerializer.serialize(enRequestResultParam), privateKey);
        } catch (Exception ec) {
            ec.printStackTrace();
            Logger.warn(TAG, "encry request failed:" + ec.toString());
            EventReporter.getInstance().reportEvent(null, "faceservice_data_serialize_encry_fail", "encry GetFaceResult failed!" + ec.toString(), null);
        }
        EnRequestParam enRequestParam = new EnRequestParam();
        // As in the other will requests, test mode fills encryptKey and encryptBody, and
        // production fills encryptedAESKey and requestBody.
        if (isTestEnv) {
            enRequestParam.encryptKey = encryptKey;
            enRequestParam.encryptBody = enBodyParam;
        } else {
            enRequestParam.encryptedAESKey = encryptKey;
            enRequestParam.requestBody = enBodyParam;
        }
        // Only the fields printed by toString count toward the reported size: csrfToken, version,
        // orderNo, encryptedAESKey and requestBody.
        dataLength += enRequestParam.toString().length();
        EventReporter.getInstance().reportEvent(null, "willservice_compare_size", String.valueOf(dataLength), null);
        localRequest.jsonPart(enRequestParam).execute(callback);
    }

    public static class EnRequestParam {
        /**
         * These values are copied from Param when the object is built. version is always read with
         * false.
         */
        public String csrfToken = Param.getCsrfToken();
        public String version = Param.getVersion(false);
        public String orderNo = Param.getOrderNo();
        public String encryptKey;
        public String encryptBody;
        public String encryptedAESKey;
        public String requestBody;

        @Override
        public String toString() {
            return "EnRequestParam{" +
                    "csrfToken='" + csrfToken + '\'' +
                    ", version='" + version + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", encryptedAESKey='" + encryptedAESKey + '\'' +
                    ", requestBody='" + requestBody + '\'' +
                    '}';
        }
    }

    /**
     * Has the same fields as the other will-request replies, plus debugMsg.
     */
    public static class GetWillFaceResultResponse implements Serializable {
        public String code;
        public String msg;
        public String enMsg;
        public String encryptBody;
        public String debugMsg;
    }

}
