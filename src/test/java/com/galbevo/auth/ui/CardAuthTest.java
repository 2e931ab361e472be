/*
 * Covers the two card-authentication screens against the local test backend. One is a
 * magnetic-card screen that needs card and ID photos and a reserved phone number. The other is a
 * merchant card list whose add button opens a card authentication screen for a result. Photos are
 * fed straight to each UploadPhotoView's controller, and the tests wait for the fields filled from
 * them before submitting. Each test starts its own server and login, as there is no setUp.
 */
package com.galbevo.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.galbevo.hxmeng.ui.realname.RealNameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** Credit-card (magnetic card) authentication; listing the trade cards and authenticating one. */
@RunWith(RobolectricTestRunner.class)
public class CardAuthTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper clock by 200 ms per call and returns true. It can therefore sit
     * first in an await condition and move time forward with every poll.
     */
    private static boolean clock() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return true;
    }

    @Test
    public void magneticCardIsRecognisedAndAuthenticated() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        MagneticCardAuthActivity a = Robolectric.buildActivity(MagneticCardAuthActivity.class).setup().get();
        a.findViewById(R.id.tvSubmit).performClick();
        // With no photo uploaded, the submit is refused at once with a toast.
        assertEquals("未上传磁条卡图片", ShadowToast.getTextOfLatestToast());

        ((UploadPhotoView) a.findViewById(R.id.creditCardView)).getController().uploadImage(RealNameTest.picture("bank_card.jpg"), 100);
        // Each wait lets the photo's result reach its field before the next step uses it.
        Backend.awaitMain(() -> text(a, R.id.etCreditCardNo).length() > 0);
        ((UploadPhotoView) a.findViewById(R.id.frontCertIdCardView)).getController().uploadImage(RealNameTest.picture("idcard_front.jpg", RealNameTest.ZHANG_SAN_FRONT), 100);
        Backend.awaitMain(() -> text(a, R.id.tvIdCardNo).length() > 0);
        a.findViewById(R.id.tvSubmit).performClick();
        // Card and ID are now filled, so the missing phone is the next refusal.
        assertEquals("未填写银行预留手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.etPhone)).setText("13800000000");
        a.findViewById(R.id.tvSubmit).performClick();
        Backend.awaitMain(a::isFinishing);
        // The request carries the numbers and the name read from the two photos.
        BackendServer.Call sent = server.lastCall("merchant/cert/credit_card");
        assertEquals("6222021234567890128", sent.text("card_no"));
        assertEquals("110101199001011234", sent.text("idcard_no"));
        assertEquals("张三", sent.text("realname"));
        assertEquals("磁条卡认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void anAuthenticatedCardJoinsTheListAndIsNotTakenTwice() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        // The merchant info is fetched before the list opens, so the auth screen reached from it
        // can show the holder's name.
        MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
        MerchantCardListActivity list = Robolectric.buildActivity(MerchantCardListActivity.class).setup().get();
        Backend.awaitMain(() -> clock() && list.mAdapter.getData().size() == 1); // autoRefresh animates first

        list.findViewById(R.id.rlAuth).performClick();
        // The add button starts the auth screen for a result with request code 100.
        ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);
        MerchantCardAuthActivity a = Robolectric.buildActivity(MerchantCardAuthActivity.class, forResult.intent).setup().get();
        Backend.awaitMain(() -> text(a, R.id.tvName).equals("张三"));
        ((UploadPhotoView) a.findViewById(R.id.creditCardView)).getController().uploadImage(RealNameTest.picture("bank_card.jpg"), 100);
        Backend.awaitMain(() -> text(a, R.id.etCreditCardNo).length() > 0);
        a.findViewById(R.id.tvSubmit).performClick();
        Backend.awaitMain(a::isFinishing);
        assertEquals("6222021234567890128", server.lastCall("merchant/cert/trans_card").text("cardNo"));

        // The auth screen's result code is handed back to the list, which then reloads to two
        // cards with the new one last.
        shadowOf(list).receiveResult(forResult.intent, shadowOf(a).getResultCode(), null);
        Backend.awaitMain(() -> clock() && list.mAdapter.getData().size() == 2);
        assertEquals("中国工商银行", list.mAdapter.getData().get(1).getBankName());

        // The same card again is refused and the screen stays.
        MerchantCardAuthActivity again = Robolectric.buildActivity(MerchantCardAuthActivity.class).setup().get();
        ((UploadPhotoView) again.findViewById(R.id.creditCardView)).getController().uploadImage(RealNameTest.picture("bank_card.jpg"), 100);
        Backend.awaitMain(() -> text(again, R.id.etCreditCardNo).length() > 0);
        again.findViewById(R.id.tvSubmit).performClick();
        Backend.awaitMain(() -> "该卡已认证".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
    }
}
