// Stand-in for the Alibaba Sophix hot-fix SDK (served only by the vendor's own repository). There is no patch
// server here: it keeps the settings and reports that no patch exists.
package com.taobao.sophix;

public final class PatchStatus {
    public static final int CODE_LOAD_SUCCESS = 1;
    public static final int CODE_REQ_NOUPDATE = 6;
    public static final int CODE_LOAD_RELAUNCH = 12;

    private PatchStatus() {
    }
}
