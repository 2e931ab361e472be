// Stand-in for the Tencent Cloud "Huiyan" face SDK's entry point (vendor AAR, not served by any
// registry). Only the members the app calls. There is no camera, liveness check or vendor server:
// initSdk / initAdvSdk accept the parameters the app's server handed out (InputData) when they are
// complete; startWbFaceVerifySdk sends them to the app's backend ("huiyan/face/verify", see
// StandInServer) and reports what it answers: data {success, code, desc}. Callbacks come on
// the main thread.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.cloud.huiyansdkface.normal.net.StandInServer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WbCloudFaceVerifySdk {

    /** The verification parameters; the app puts one in the init Bundle under "inputData". */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    static final String PATH_VERIFY = "huiyan/face/verify";

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData inputData;
    private String compareType;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        login(data, listener);
    }

    public void initAdvSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        login(data, listener);
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        startWbFaceVerifySdk(context, null, listener);
    }

    /** As above; the entries of extra are sent along with the parameters. */
    public void startWbFaceVerifySdk(Context context, Map<String, String> extra, final WbCloudFaceVerifyResultListener listener) {
        // context is unused in this stub, while the Huiyan SDK starts its own verification screen
        // from it.
        final InputData input = inputData;
        if (input == null) {
            final WbFaceError error = new WbFaceError("11000", "SDK未初始化");
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(new WbFaceVerifyResult(false, error));
                }
            });
            return;
        }
        HashMap<String, Object> params = StandInServer.order(input.agreementNo, input.openApiAppId, input.openApiAppVersion,
                input.openApiNonce, input.openApiUserId, input.openApiSign);
        params.put("faceId", input.faceId);
        params.put("compareType", compareType);
        if (extra != null) {
            params.putAll(extra);
        }
        StandInServer.post(PATH_VERIFY, params, new StandInServer.Answer() {
            @Override
            public void onData(JsonObject data) {
                JsonElement success = data.get("success");
                if (success != null && !success.isJsonNull() && success.getAsBoolean()) {
                    listener.onFinish(new WbFaceVerifyResult(true, null));
                } else {
                    listener.onFinish(new WbFaceVerifyResult(false, new WbFaceError(StandInServer.text(data, "code"),
                            StandInServer.text(data, "desc"))));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                listener.onFinish(new WbFaceVerifyResult(false, new WbFaceError(code, msg)));
            }
        });
    }

    /** Forgets the parameters of the last verification. */
    public void release() {
        inputData = null;
        compareType = null;
    }

    private void login(Bundle data, final WbCloudFaceVerifyLoginListener listener) {
        Object value = data == null ? null : data.getSerializable("inputData");
        final InputData input = value instanceof InputData ? (InputData) value : null;
        final boolean complete = input != null && !TextUtils.isEmpty(input.faceId) && !TextUtils.isEmpty(input.agreementNo)
                && !TextUtils.isEmpty(input.openApiAppId) && !TextUtils.isEmpty(input.openApiNonce)
                && !TextUtils.isEmpty(input.openApiUserId) && !TextUtils.isEmpty(input.openApiSign)
                && !TextUtils.isEmpty(input.keyLicence);
        inputData = complete ? input : null;
        compareType = complete ? data.getString("compareType") : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(new WbFaceError("11000", "传入参数有误"));
                }
            }
        });
    }
}
