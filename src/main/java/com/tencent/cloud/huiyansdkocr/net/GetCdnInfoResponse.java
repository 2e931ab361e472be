/*
 * Holds phone control settings, a list of specific phones and one entry for all others, and nests
 * the request for a bank card recognition. requestExec builds a RequestParam, whose orderNo and
 * ocrId are read once when it is constructed, then adds device info and the card image file. It
 * hands the request to the HTTP client, whose callback receives a GetBankCardResultResponse.
 */
package com.tencent.cloud.huiyansdkocr.net;

import com.tencent.cloud.huiyansdkface.normal.net.BaseResponse;

import http.web.base.api.client.HttpClient;
import http.web.base.api.client.HttpCall;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCdnInfoResponse implements Serializable {

    public SpecialPhoneControlInfo[] special_phones;
    public CommonPhoneControlInfo other_phones;

    public static class GetBankCardResult {

        public static void requestExec(
                HttpClient wbHttpClient,
                String url,
                File picFile,
                HttpCall.Callback<GetBankCardResultResponse> listener) {
            // deviceInfo and the image are set after construction because those fields are not
            // final; orderNo, ocrId and force are already fixed by now.
            RequestParam requestParam = new RequestParam();
            requestParam.deviceInfo = Param.getDeviceInfo();

            requestParam.bankcardImage = picFile;
            wbHttpClient.newRequest(url).body(requestParam).execute(listener);
        }

        public static class RequestParam extends Param {
            public String deviceInfo;
            public final String orderNo;
            public final String force = "0";
            public File bankcardImage; // 银行卡图片
            public final String ocrId;

            @Override
            public String toJson() {
               Map<String, Object> map = new HashMap<>();
                map.put("orderNo", orderNo);
                map.put("deviceInfo", deviceInfo);
                map.put("ocrId", ocrId);
                map.put("force", force);
               return  new JSONObject(map).toString();
            }
            /**
             * orderNo and ocrId are final, so they are captured here, and later changes to what
             * getOrderNo and getOcrId return don't reach this object.
             */
            public RequestParam() {
                orderNo = getOrderNo();
                ocrId = getOcrId();
            }
        }

        /**
         * Empty subclass that fixes BaseResponse's type to ResultOfBank for the callback.
         */
        public static class GetBankCardResultResponse extends BaseResponse<ResultOfBank> {
        }
    }


}
