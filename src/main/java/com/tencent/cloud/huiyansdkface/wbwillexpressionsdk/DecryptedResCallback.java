/*
 * Receives the decrypted will-resource reply, casts it to FaceWillResResult and passes it to
 * WbMelraTroImpl.handleWillRes, together with the plugin and the result callback held by the
 * owning MelraTroResCallback.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillResResult;

import kyc.face.lib.base.common.log.Logger;
import kyc.face.lib.base.core.support.CryptoUtils;

public final class DecryptedResCallback implements CryptoUtils.DecryptListener {
    /**
     * Supplies both the plugin instance and the caller's callback that the hand-off needs.
     */
    public final MelraTroResCallback owner;

    public DecryptedResCallback(MelraTroResCallback faceCallback) {
        owner = faceCallback;
    }

    @Override
    public final void onDecrypted(Object o) {
        FaceWillResResult result = (FaceWillResResult) o;
        Logger.debug("WbMelraTroImpl", "processResData");
        // A null result reaches handleWillRes, which reports it through onFailed.
        WbMelraTroImpl.handleWillRes(owner.owner, result, owner.callback);
    }
}
