// Stand-in for the Tencent Cloud "Huiyan" face SDK (vendor AAR, not served by any registry): the
// verification mode named in WbCloudFaceVerifySdk.InputData. Only the mode the app uses.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE
    }
}
