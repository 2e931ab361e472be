// Stand-in for the Tencent Cloud "Huiyan" face SDK (vendor AAR, not served by any registry): told
// the outcome of one face verification (startWbFaceVerifySdk).
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {

    void onFinish(WbFaceVerifyResult result);
}
