// Stand-in for the Tencent Cloud "Huiyan" OCR SDK's entry point (vendor AAR, not served by any
// registry). Only the members the app calls. There is no camera, card detection or vendor server:
// init accepts the order the app's server handed out (InputData) when it is complete (else
// "-20000", as the SDK reports wrong parameters); startActivityForOcr sends it with the scan mode to
// the app's backend ("huiyan/ocr/result", see StandInServer), which answers data {errorCode,
// errorMsg, idCard {EXIDCardResult fields}, bankCard {bankcardNo, bankcardFullPhoto as Base64
// JPEG}}; the card photo is written to a file as the SDK does, then the listener gets errorCode and
// errorMsg. Callbacks come on the main thread.
package com.tencent.cloud.huiyansdkocr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.normal.net.StandInServer;
import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

public class WbCloudOcrSDK {

    /** What to scan. */
    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeFrontSide,
        WBOCRSDKTypeBackSide,
        WBOCRSDKTypeBankSide,
        WBOCRSDKTypeVehicleLicenseNormal
    }

    /** The OCR order; the app puts one in the init Bundle under "inputData". */
    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        /** errorCode "0": a result is ready (getResultReturn / getBankCardResult). */
        void onFinish(String errorCode, String errorMsg);
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WBOCRTYPEMODE modeType;
    private InputData inputData;
    private EXIDCardResult resultReturn = new EXIDCardResult();
    private EXBankCardResult bankCardResult = new EXBankCardResult();

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, WBOCRTYPEMODE mode, Bundle data, final OcrLoginListener listener) {
        Object value = data == null ? null : data.getSerializable("inputData");
        final InputData input = value instanceof InputData ? (InputData) value : null;
        final boolean complete = mode != null && input != null && !TextUtils.isEmpty(input.orderNo)
                && !TextUtils.isEmpty(input.openApiAppId) && !TextUtils.isEmpty(input.openApiNonce)
                && !TextUtils.isEmpty(input.openApiUserId) && !TextUtils.isEmpty(input.openApiSign);
        modeType = mode;
        inputData = complete ? input : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed("-20000", "inputData incomplete");
                }
            }
        });
    }

    /**
     * context only picks the cache folder for the card photo in this stub, while the Huiyan OCR
     * SDK starts its scanning screen from it.
     */
    public void startActivityForOcr(final Context context, final IDCardScanResultListener listener) {
        final InputData input = inputData;
        if (input == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish("-20000", "SDK未初始化");
                }
            });
            return;
        }
        resultReturn = new EXIDCardResult();
        bankCardResult = new EXBankCardResult();
        HashMap<String, Object> params = StandInServer.order(input.orderNo, input.openApiAppId, input.openApiAppVersion,
                input.openApiNonce, input.openApiUserId, input.openApiSign);
        params.put("mode", modeType.name());
        StandInServer.post("huiyan/ocr/result", params, new StandInServer.Answer() {
            @Override
            public void onData(JsonObject data) {
                // The result beans' Bitmap fields (crops the SDK would cut) are not in the answer.
                Gson gson = new com.google.gson.GsonBuilder().setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(com.google.gson.FieldAttributes field) {
                        return field.getDeclaredClass() == android.graphics.Bitmap.class;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> type) {
                        return false;
                    }
                }).create();
                if (data.has("idCard") && data.get("idCard").isJsonObject()) {
                    resultReturn = gson.fromJson(data.get("idCard"), EXIDCardResult.class);
                }
                if (data.has("bankCard") && data.get("bankCard").isJsonObject()) {
                    bankCardResult = gson.fromJson(data.get("bankCard"), EXBankCardResult.class);
                    bankCardResult.bankcardFullPhoto = writePhoto(context, bankCardResult.bankcardFullPhoto);
                }
                listener.onFinish(StandInServer.text(data, "errorCode"), StandInServer.text(data, "errorMsg"));
            }

            @Override
            public void onFailure(String code, String msg) {
                listener.onFinish(code, msg);
            }
        });
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }

    /** The last ID-card result (either side). */
    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardResult;
    }

    /** Writes a Base64 JPEG to the app's cache folder; the file's path, or null without a photo. */
    private static String writePhoto(Context context, String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        File file = new File(context.getCacheDir(), "wbocr_bankcard_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
