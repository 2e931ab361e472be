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

/** J23: stand-alone face verification (/face/verify). */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {
    @Test
    public void theFaceServicesAnswerIsShown() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        Robolectric.buildActivity(FaceVerifyActivity.class).setup();
        Backend.awaitMain(() -> "刷脸成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(server.dataReply("merchant/face").getAsJsonObject("data").get("faceId").getAsString(),
                server.lastCall("huiyan/face/verify").text("faceId"));

        server.on("huiyan/face/verify", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("success", false);
            data.addProperty("desc", "非活体");
            return BackendServer.reply(0, "成功", data);
        });
        Robolectric.buildActivity(FaceVerifyActivity.class).setup();
        Backend.awaitMain(() -> ShadowToast.getTextOfLatestToast().startsWith("刷脸失败"));
        assertEquals("刷脸失败：+非活体", ShadowToast.getTextOfLatestToast());
    }
}
