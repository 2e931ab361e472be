/*
 * Binds a quick-pay card on AddSettleCardActivity against the local backend. setUp opens the
 * screen, waits until the holder's name has loaded, and types the expiry, check code and phone
 * that both tests share. The first test scans the card number and gets a refusal for a wrong ID
 * number. It then enters codes on the popup's number pad: a wrong code keeps the screen open, and
 * the code the server recorded for the phone finishes it with RESULT_OK. The second test shows
 * that a card number whose bank has its own signing page opens that page instead.
 */
package com.galbevo.auth.ui.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.auth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** Bind a quick-pay card with the bank's SMS code (bindStatus 3), its own page (1) or a refusal (4). */
@RunWith(RobolectricTestRunner.class)
public class AddSettleCardTest {
    private BackendServer server;
    /**
     * Opened in setUp; every helper below reads from it.
     */
    private AddSettleCardActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.loginAs("13800000000");
        Backend.loadMerchant();
        activity = Robolectric.buildActivity(AddSettleCardActivity.class).setup().get();
        // Waiting for the preloaded name keeps the typing below from racing the screen's own
        // filling of the form.
        Backend.awaitMain(() -> text(R.id.etName).equals("张三"));
        type(R.id.etCardDate, "12/30");
        type(R.id.etCheckCode, "123");
        type(R.id.etPhone, "13800000000");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The content of the popup shown last (an empty view while none is). */
    private View popup() {
        android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // When no popup is showing, a new empty View is returned; its findViewById gives null
        // rather than throwing, which the waits below rely on.
        return shown != null && shown.isShowing() ? shown.getContentView() : new View(activity);
    }

    /** The key of the popup's number pad that shows text. */
    private static View key(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Depth-first search that returns only a clickable TextView whose text equals the label,
        // never a container; it returns null when no key matches, and the caller's performClick
        // then throws.
        return view instanceof TextView && view.hasOnClickListeners() && ((TextView) view).getText().toString().equals(text) ? view : null;
    }

    /** Types the code on the popup's number pad after deleting what was typed. */
    private void enterCode(String code) {
        // Six presses of the delete key clear any earlier entry, which covers codes of up to six
        // digits.
        for (int i = 0; i < 6; i++) key(popup(), "删除").performClick();
        for (char c : code.toCharArray()) key(popup(), String.valueOf(c)).performClick();
        popup().findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void theScannedCardIsBoundWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        // Camera and storage permissions are granted so that tapping the photo button reaches the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.rlTakePhotoCard).performClick();
        Backend.awaitMain(() -> popup().findViewById(R.id.rl_take_photo) != null);
        popup().findViewById(R.id.rl_take_photo).performClick();
        // The scanned number appears in etSettleNo only after merchant/ocrResult, so both are
        // awaited.
        Backend.awaitMain(() -> server.lastCall("merchant/ocrResult") != null && !text(R.id.etSettleNo).isEmpty());
        String cardNo = text(R.id.etSettleNo);
        assertTrue(cardNo.startsWith("622202"));

        // Another holder's ID number: the bank refuses.
        type(R.id.etIdentityNo, "110101199909099999");
        activity.findViewById(R.id.tvSubmit).performClick();
        Backend.awaitMain(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.etIdentityNo, "110101199001011234");
        activity.findViewById(R.id.tvSubmit).performClick();
        // The server keeps the SMS code it sent for each phone in rules.smsCodes, and the code
        // popup must be showing before typing.
        Backend.awaitMain(() -> server.rules.smsCodes.containsKey("13800000000") && popup().findViewById(R.id.tvSure) != null);
        String code = server.rules.smsCodes.get("13800000000");

        // Picks a code that always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        enterCode(code.equals("000000") ? "111111" : "000000");
        Backend.awaitMain(() -> server.lastCall("merchant/cert/transCardConfirm") != null && "认证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        enterCode(code);
        Backend.awaitMain(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The confirm call must carry the scanned card number and the correct code.
        assertEquals(cardNo, server.lastCall("merchant/cert/transCardConfirm").text("cardNo"));
        assertEquals(code, server.lastCall("merchant/cert/transCardConfirm").text("smsCode"));
    }

    @Test
    public void aBankWithItsOwnSigningPageOpensIt() throws Exception {
        // This card number must lead to a started signing page rather than the SMS code step; the
        // page's detail has to contain the number.
        type(R.id.etSettleNo, "6217001234567890");
        activity.findViewById(R.id.tvSubmit).performClick();
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("交易卡绑定", page.getStringExtra("MSG_TITLE"));
        assertTrue(page.getStringExtra("MSG_DETAIL").contains("6217001234567890"));
    }
}
