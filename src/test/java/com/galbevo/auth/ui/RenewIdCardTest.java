/*
 * Exercises the ID card renewal screen. uploadBothSides opens it and checks that submitting with
 * no photos is refused. It then feeds the front and back pictures straight to each
 * UploadPhotoView's controller and waits until the OCR answers have filled the name and validity
 * fields. One test sends a card matching the logged-in holder and expects merchant/updateIdCard
 * with the read number, range and merchant id, a success view, and MainActivity on page 0 from the
 * back-home button. The other sends a different person's front and expects a mismatch toast, no
 * success view and no activity started.
 */
package com.galbevo.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.galbevo.hxmeng.ui.main.MainActivity;
import com.galbevo.hxmeng.ui.realname.RealNameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** Renew an expiring ID card. */
@RunWith(RobolectricTestRunner.class)
public class RenewIdCardTest {
    /**
     * Reads a view's text by id; it throws ClassCastException if the view with that id is not a
     * TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RenewIdCardActivity uploadBothSides(String front) throws Exception {
        RenewIdCardActivity a = Robolectric.buildActivity(RenewIdCardActivity.class).setup().get();
        a.findViewById(R.id.tvSubmit).performClick();
        // This submit happens before any upload, so the front-photo prompt must be the latest
        // toast.
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        // What the picker result hands the upload view's presenter.
        ((UploadPhotoView) a.findViewById(R.id.frontCertIdCardView)).getController().uploadImage(RealNameTest.picture("idcard_front.jpg", front), 100);
        // The back is uploaded only after the front's answer has filled the name, which keeps the
        // two OCR calls in order; the last recorded OCR call is therefore the back one, with
        // isFront "false".
        Backend.awaitMain(() -> text(a, R.id.tvName).length() > 0);
        ((UploadPhotoView) a.findViewById(R.id.backCertIdCardView)).getController().uploadImage(RealNameTest.picture("idcard_back.jpg"), 100);
        Backend.awaitMain(() -> text(a, R.id.tvIdCardDate).length() > 0);
        return a;
    }

    @Test
    public void recognisedCardIsSubmittedAndBackHomeOpensMain() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        RenewIdCardActivity a = uploadBothSides(RealNameTest.ZHANG_SAN_FRONT);
        assertEquals("张三", text(a, R.id.tvName));
        assertEquals("false", server.lastCall("home/ocr/idCard").text("isFront"));

        a.findViewById(R.id.tvSubmit).performClick();
        Backend.awaitMain(() -> a.findViewById(R.id.llSuccessView).getVisibility() == View.VISIBLE);
        BackendServer.Call sent = server.lastCall("merchant/updateIdCard");
        assertEquals("110101199001011234", sent.text("idCardNo"));
        assertEquals("2020.01.01-2040.01.01", sent.text("idCardValidRange"));
        assertEquals("M100001", sent.text("merchantId"));

        Backend.loadMerchant();
        a.findViewById(R.id.tvBackHome).performClick();
        Intent main = RealNameTest.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of -1 makes a missing toPage extra fail the assert instead of passing as 0.
        assertEquals(0, main.getIntExtra("toPage", -1));
    }

    @Test
    public void anotherPersonsCardIsRefused() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        // The camera's ID card is Li Si's, not the account holder's.
        RenewIdCardActivity a = uploadBothSides("{\"doc\":\"idCardFront\",\"name\":\"李四\",\"idcard\":\"110101199003071234\"}");
        a.findViewById(R.id.tvSubmit).performClick();
        // The wait needs both the updateIdCard call and a toast containing the mismatch text,
        // because an earlier toast from the first submit may still be the latest one.
        Backend.awaitMain(() -> server.lastCall("merchant/updateIdCard") != null && ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("不一致"));
        assertEquals(View.GONE, a.findViewById(R.id.llSuccessView).getVisibility());
        // Checked on the application shadow, so an activity started from anywhere would be caught,
        // not only one started from this screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
