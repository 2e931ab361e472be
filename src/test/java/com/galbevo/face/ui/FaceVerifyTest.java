/*
 * Builds the stand-alone face verification screen twice against the backend and reads the outcome
 * from the latest toast. The first run uses the server's default answers. The second overrides
 * merchant/face with a hand-made order and makes huiyan/face/verify refuse the face.
 */
package com.galbevo.face.ui;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** Stand-alone face verification (/face/verify). */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {
    @Test
    public void theMerchantsOwnFacePassesARefusedFaceIsShownAsFailed() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        // The page sends no name or ID number: the order is for the session merchant's own, whose face it is.
        Robolectric.buildActivity(FaceVerifyActivity.class).setup();
        // Waits for both the order request and a toast, so the check below reads the toast
        // produced by this run.
        Backend.awaitMain(() -> server.lastCall("merchant/face") != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("刷脸成功", ShadowToast.getTextOfLatestToast());

        // An order the server hands out, refused by the face check.
        server.on("merchant/face", call -> {
            JsonObject order = new JsonObject();
            for (String key : new String[]{"agreementNo", "faceId", "openApiAppId", "openApiAppVersion", "openApiNonce", "openApiSign", "openApiUserId", "license"}) {
                // Every order field gets its own name plus "-1", e.g. faceId becomes "faceId-1".
                order.addProperty(key, key + "-1");
            }
            return BackendServer.reply(0, "成功", order);
        });
        server.on("huiyan/face/verify", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("success", false);
            data.addProperty("desc", "非活体");
            return BackendServer.reply(0, "成功", data);
        });
        Robolectric.buildActivity(FaceVerifyActivity.class).setup();
        Backend.awaitMain(() -> ShadowToast.getTextOfLatestToast().startsWith("刷脸失败"));
        // The toast carries the face service's desc after the fixed prefix.
        assertEquals("刷脸失败：+非活体", ShadowToast.getTextOfLatestToast());
    }
}
