// Stand-in for the Tencent Cloud "Huiyan" face SDK (vendor AAR, not served by any registry): told
// whether the SDK accepted the verification parameters (initSdk / initAdvSdk).
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

public interface WbCloudFaceVerifyLoginListener {

    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
