// Stand-in for the Tencent Cloud "Huiyan" face SDK (vendor AAR, not served by any registry): why a
// login or a verification did not succeed. Only the members the app reads.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceError {
    private final String code;
    private final String desc;

    public WbFaceError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
