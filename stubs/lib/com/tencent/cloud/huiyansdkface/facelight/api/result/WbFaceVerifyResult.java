// Stand-in for the Tencent Cloud "Huiyan" face SDK (vendor AAR, not served by any registry): the
// outcome of one face verification, as the server decided it.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean success;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, WbFaceError error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Why the verification did not pass (or why it ended without a result); null when it passed. */
    public WbFaceError getError() {
        return error;
    }
}
