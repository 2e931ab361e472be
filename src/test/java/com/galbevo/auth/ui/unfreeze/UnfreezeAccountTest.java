/*
 * Robolectric tests drive the account-unfreeze flow against a fake backend. Each test starts the
 * server, logs in one phone number, then reaches UnfreezeAccountActivity through the main screen's
 * anomaly popup. It then clicks a button and waits on the main thread for the popup or screen that
 * results. Replies can be scripted per endpoint with server.on, and lastCall shows what the app
 * sent. Backend.start and loginAs must run before openFromAnomalyTip, since the main screen
 * fetches merchant info as it is set up.
 */
package com.galbevo.auth.ui.unfreeze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.hxmeng.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** Unfreeze a frozen account by face. */
@RunWith(RobolectricTestRunner.class)
public class UnfreezeAccountTest {
    /** The frozen account's main screen shows the anomaly tip; its "去解冻" opens the unfreeze screen. */
    private static UnfreezeAccountActivity openFromAnomalyTip() throws Exception {
        MerchantInfoManager manager = MerchantInfoManager.Companion.getInstance();
        // The manager is a shared singleton, so its info and loading flag are reset before
        // MainActivity is built; otherwise state from an earlier test could decide whether the
        // anomaly popup appears.
        manager.clearMerchantInfo();
        MerchantInfoManager.setLoading(manager, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array lets the lambda below hand the found view out, because a lambda can
        // only capture effectively final locals.
        View[] go = new View[1];
        // Polls until a popup window exists and its content holds tvGoFreeze. The assignment
        // inside the condition stores that view once found.
        Backend.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && (go[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.galbevo.hxmeng.R.id.tvGoFreeze)) != null);
        go[0].performClick();
        Intent next = com.galbevo.hxmeng.ui.realname.RealNameTest.nextStarted();
        // The intent started by the click is checked to target the unfreeze screen. It is then
        // reused to build that screen, so any extras it carries reach the activity.
        assertEquals(UnfreezeAccountActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UnfreezeAccountActivity.class, next).setup().get();
    }

    @Test
    public void passedFaceCheckShowsSuccessForTheServersOrder() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000010");
        UnfreezeAccountActivity a = openFromAnomalyTip();
        a.findViewById(R.id.tvVerify).performClick();
        Backend.awaitMain(() -> a.freezeSuccessPopup.isShowing());
        // Checks the faceType value the activity sends when it asks the server for a face order.
        assertEquals("200", server.lastCall("freeze/commonFace").text("faceType"));
        // The order the server handed out is the one the SDK verified and the result asked about.
        assertEquals("FZ100001", server.lastCall("huiyan/face/verify").text("orderNo"));
        assertEquals("FZ100001", server.lastCall("merchant/faceResult").text("orderNo"));
        assertFalse(a.freezeFailPopup.isShowing());
        // Unfrozen: the merchant info fetched afterwards no longer shows the anomaly.
        Backend.awaitMain(() -> !MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue().getAccountException());
    }

    @Test
    public void failedFaceCheckIsShownAsFailed() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000010");
        UnfreezeAccountActivity a = openFromAnomalyTip();
        // The backend refuses the comparison: the fail dialog shows its reason.
        server.on("merchant/faceResult", call -> BackendServer.reply(1502, "人脸与身份证照片不一致", null));
        a.findViewById(R.id.tvVerify).performClick();
        Backend.awaitMain(() -> a.freezeFailPopup.isShowing());
        assertEquals("人脸与身份证照片不一致", a.freezeFailPopup.failReasonView.getText().toString());
        assertFalse(a.freezeSuccessPopup.isShowing());

        // The face service refuses the face: the SDK reports failure, and the fail dialog its reason.
        server.on("huiyan/face/verify", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("success", false);
            data.addProperty("code", "66660004");
            data.addProperty("desc", "非活体");
            return BackendServer.reply(0, "成功", data);
        });
        // The second click runs with both overrides in place. The verify reply reports failure, so
        // the toast appears and the reason shown is its desc field.
        a.findViewById(R.id.tvVerify).performClick();
        // Waits for the toast because the failure is reported asynchronously after the fake SDK
        // round trip.
        Backend.awaitMain(() -> "刷脸失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("非活体", a.freezeFailPopup.failReasonView.getText().toString());
        assertFalse(a.freezeSuccessPopup.isShowing());
    }

    @Test
    public void otherWaysShowTheServersAnswer() throws Exception {
        Backend.start();
        Backend.loginAs("13800000010");
        UnfreezeAccountActivity a = openFromAnomalyTip();
        a.findViewById(R.id.tvWatchRelation).performClick();
        // The click starts OtherUnfreezeAccountActivity; its intent is used to build that screen
        // here.
        Intent next = shadowOf(a).getNextStartedActivity();
        OtherUnfreezeAccountActivity other = Robolectric.buildActivity(OtherUnfreezeAccountActivity.class, next).setup().get();
        // The title is filled from the server's answer after setup, so the test waits for it
        // rather than reading it at once.
        Backend.awaitMain(() -> ((TextView) other.findViewById(R.id.tvTitle)).getText().toString().startsWith("无法完成"));
        assertTrue(((TextView) other.findViewById(R.id.tvContent)).getText().toString().contains("联系客服"));
    }
}
