/*
 * Walks a merchant's upgrade to a licensed account. Navigating /app/upgrade opens
 * BusinessCertificationActivity. A licence photo whose JPEG comment carries the licence document
 * is handed in, sent to merchant/ocr/biz/license, and its name and number fill
 * UpgradeCollectionActivity. That form refuses submission without the agreement box and without a
 * category. It then takes a category from the picker dialog, the area from a simulated GPS fix and
 * three photos, and commits before VerifyResultActivity opens. Two more checks cover the result
 * page: its submitted state with its edit link, and a 401 with no merchant cached, which must only
 * toast.
 */
package com.galbevo.hxmeng.ui.realMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.realname.RealNameTest;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import network.Backend;
import server.BackendServer;

/** Upgrade to a licensed merchant. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Reads a view's text as a String; the id must belong to a TextView, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void licencePhotoIsReadIntoTheUpgradeFormWhichChecksItsInputs() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        Backend.loadMerchant();
        // ARouter starts the page off the main thread, so its intent is collected through
        // RealNameTest.nextStarted.
        ARouter.getInstance().build("/app/upgrade").navigation(); // the native message's content
        Intent opened = RealNameTest.nextStarted();
        BusinessCertificationActivity cert = Robolectric.buildActivity(BusinessCertificationActivity.class, opened).setup().get();

        ImageItem licence = new ImageItem();
        // Rewrites the sample licence with this JSON in its comment segment; the name and
        // registration number asserted on the form come from it.
        licence.path = RealNameTest.picture("license_individual.jpg", "{\"doc\":\"license\",\"personName\":\"张三\","
                + "\"licenseName\":\"北京张三便利店\",\"licenseRegNo\":\"92110101MA00000Z3A\"}");
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(licence);
        // Calls onResult directly with request code 0, result code 1004 and the items under
        // extra_result_items, bypassing the picker.
        cert.onResult(0, 1004, new Intent().putExtra("extra_result_items", picked)); // PhotoPickerPopup's result
        Backend.awaitMain(cert::isFinishing);
        // The OCR request carries the id of the merchant loaded above.
        assertEquals("M100001", server.lastCall("merchant/ocr/biz/license").text("merchantId"));
        Intent form = RealNameTest.nextStarted();
        assertEquals(UpgradeCollectionActivity.class.getName(), form.getComponent().getClassName());

        UpgradeCollectionActivity up = Robolectric.buildActivity(UpgradeCollectionActivity.class, form).setup().get();
        assertEquals("北京张三便利店", text(up, R.id.tvLicenseName));
        assertEquals("92110101MA00000Z3A", text(up, R.id.edtLicenseRegNo));
        // Waits for the category list's first load, so the picker has data when it is opened.
        Backend.awaitMain(() -> server.lastCall("merchant/mcc") != null);
        up.findViewById(R.id.tvUpDataView).performClick();
        // Submit checks run in order: the agreement box first, then the business category.
        assertEquals("请阅读并勾选后提交", ShadowToast.getTextOfLatestToast());
        ((CheckBox) up.findViewById(R.id.cvAgree)).setChecked(true);
        up.findViewById(R.id.tvUpDataView).performClick();
        assertEquals("请选择实际经营内容", ShadowToast.getTextOfLatestToast());

        // Business category: the picker's first category and, once its answer is in, its first child.
        up.findViewById(R.id.tvMcc).performClick();
        // Opening the picker requests the children of parent 5300. The sleep and idle let that
        // answer reach the dialog before its finish button is pressed.
        Backend.awaitMain(() -> "5300".equals(server.lastCall("merchant/mcc").text("parent")));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        // The dialog's default selection is 便利店, which is committed below as mccId 5499.
        assertEquals("便利店", text(up, R.id.tvMcc));
        // Area from the device's position.
        LocationManager manager = (LocationManager) up.getSystemService(Context.LOCATION_SERVICE);
        // Location must be enabled with the GPS provider on and both location permissions granted
        // before tvAutoAds asks for a position.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        up.findViewById(R.id.tvAutoAds).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        // The fix at 22.54, 113.93 is expected to give 广东省深圳市, and provCode 440000 and cityCode
        // 440300 in the commit.
        shadowOf(manager).simulateLocation(fix);
        Backend.awaitMain(() -> text(up, R.id.tvSelectAds).length() > 0);
        assertEquals("广东省深圳市", text(up, R.id.tvSelectAds));
        ((EditText) up.findViewById(R.id.edtLegalIdCard)).setText("110101199001011234");
        // Each slot is tapped before its onResult, so the picked picture lands in that slot. The
        // wait on that slot's url must pass before the next slot is tapped.
        up.findViewById(R.id.realRes1).performClick();
        up.onResult(0, 1004, new Intent().putExtra("extra_result_items", picked));
        Backend.awaitMain(() -> !up.getOpenPermitUrl().isEmpty());
        up.findViewById(R.id.realRes2).performClick();
        up.onResult(0, 1004, new Intent().putExtra("extra_result_items", picked));
        Backend.awaitMain(() -> !up.getShopDoorUrl().isEmpty());
        up.findViewById(R.id.realRes3).performClick();
        up.onResult(0, 1004, new Intent().putExtra("extra_result_items", picked));
        Backend.awaitMain(() -> !up.getCheckoutCounterUrl().isEmpty());
        up.findViewById(R.id.tvUpDataView).performClick();
        // Submitting shows a confirm popup; its rlComplete item sends merchant/upgrade/commit.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rlComplete).performClick();
        Backend.awaitMain(up::isFinishing);
        // The committed fields sit under merchantUpInfo in the request body.
        JsonObject sent = server.lastCall("merchant/upgrade/commit").body.getAsJsonObject("merchantUpInfo");
        assertEquals("92110101MA00000Z3A", sent.get("licenseRegNo").getAsString());
        assertEquals("5499", sent.get("mccId").getAsString());
        assertEquals(440300, sent.get("cityCode").getAsInt());
        assertEquals(440000, sent.get("provCode").getAsInt());
        assertEquals(VerifyResultActivity.class.getName(), RealNameTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void resultPageShowsTheSubmittedState() throws Exception {
        Backend.start();
        Backend.loginAs("13800000000");
        VerifyResultActivity a = Robolectric.buildActivity(VerifyResultActivity.class).setup().get();
        // The state text is filled from a server answer after setup, so the check waits for it
        // before comparing.
        Backend.awaitMain(() -> text(a, R.id.tvResultInfo).length() > 0);
        assertEquals("资料提交成功", text(a, R.id.tvResultInfo));
        // The merchant is loaded only after the state check and before the edit tap, which must
        // lead to UpgradeCollectionActivity.
        Backend.loadMerchant();
        a.findViewById(R.id.edtInfoView).performClick();
        assertTrue(RealNameTest.nextStarted().getComponent().getClassName()
                .endsWith("UpgradeCollectionActivity"));
    }

    @Test
    public void resultPageOutlivesAFailedStatusReplyWithNoMerchantCached() throws Exception {
        BackendServer server = Backend.start(); // no merchant cached
        Backend.loginAs("13800000000");
        // Clearing the server's sessions makes its merchant-detail answer a 401.
        server.rules.sessions.clear(); // the session has ended: the merchant detail answers 401
        ArrayList<Throwable> crashes = new ArrayList<>();
        // Collects whatever reaches RxJava's global error handler, so a crash in a reply handler
        // shows up as a failed assertion listing it.
        RxJavaPlugins.setErrorHandler(crashes::add); // what an answer's handler throws on the main thread
        try {
            Robolectric.buildActivity(VerifyResultActivity.class).setup();
            Backend.awaitMain(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // Restoring the default in finally keeps the collecting handler from affecting later
            // tests.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
