// Stand-in for the Alibaba Sophix hot-fix SDK (served only by the vendor's own repository). There is no patch
// server here: it keeps the settings and reports that no patch exists.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();
    public Application context;
    public String appVersion;
    public String aesKey;
    public String appId;
    public String appSecret;
    public String rsaSecret;
    public boolean debug;
    public boolean fullLog;
    public boolean initialized;
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        this.aesKey = aesKey;
        return this;
    }

    public SophixManager setSecretMetaData(String appId, String appSecret, String rsaSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.rsaSecret = rsaSecret;
        return this;
    }

    public SophixManager setEnableDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        this.fullLog = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        initialized = true;
    }

    /** Asks for a new patch; there is none, and the listener is told so. */
    public void queryAndLoadNewPatch() {
        if (listener != null) listener.onLoad(0, PatchStatus.CODE_REQ_NOUPDATE, "no patch", 0);
    }
}
