// Stand-in for the Alibaba Sophix hot-fix SDK (served only by the vendor's own repository). There is no patch
// server here: it keeps the settings and reports that no patch exists.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
