/*
 * Walks the KYC screens of AuthMainActivity against the local test backend, whose store holds the
 * saved application of the account PHONE. Each test seeds the store with savedUpTo. open then
 * fetches the merchant info, builds the activity for an individual merchant and waits until the
 * pager shows the page of the saved step. The tests drive the photo popups, the picture picker,
 * OCR and the face check, and read the store through saved to see what was persisted. The
 * controller is kept in a field so tearDown can destroy whatever screen a test left open.
 */
package com.galbevo.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.util.SpUtil;
import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;
import server.KycRules;

/** The KYC steps, the photo upload with OCR and the face check in AuthMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AuthMainActivityTest {
    /**
     * The stored application's key is KycRules.APPLICATION followed by this number, both in
     * savedUpTo and in saved.
     */
    static final String PHONE = "13900000200";
    private BackendServer server;
    private Application app;
    private ActivityController<AuthMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        SpUtil.getPrefs(app).edit().clear().commit();
        // Preset so the flag stored under PRIVACY_PHOTO is already true when the photo popups
        // open.
        SpUtil.putBoolean("PRIVACY_PHOTO", true);
        Backend.loginAs(PHONE);
    }

    @After
    public void tearDown() {
        // Tests that never call open leave the controller null. A test that opens twice destroys
        // the first screen itself.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** An application saved up to the given step (1..4) for LiSi with the given ID number. */
    static void savedUpTo(BackendServer server, int steps, String idNo) {
        // step is written as steps + 1 before the loop changes steps, and the activity resumes on
        // page steps. For example, savedUpTo(1) saves step 2 and open(1) waits for page 1.
        JsonObject app = JsonParser.parseString("{principalType:200,submitted:false,step:" + (steps + 1)
                + ",stepOne:{realName:'李四',idCardNo:'" + idNo + "'},stepTwo:{licenseName:'北京李四便利店',licenseRegNo:'92110101MA0000001X'},"
                + "stepThree:{bankCardNo:'6222021234567890128'},stepFour:{merName:'李四便利店'}}").getAsJsonObject();
        // Each pass counts steps up by one and removes the step only while the count is below 4,
        // so later steps go first. From 1 all three are removed, from 2 only stepTwo stays, and
        // from 4 none are removed.
        for (String step : new String[]{"stepFour", "stepThree", "stepTwo"}) {
            if (steps < 4) app.remove(step);
            steps++;
        }
        // The application is put under the account's key, so requests made as PHONE see it as
        // their own application.
        server.store.put(KycRules.APPLICATION + PHONE, app);
    }

    /** The steps of an individual merchant, once they show the page of the saved step. */
    private AuthMainActivity open(int page) throws Exception {
        // The merchant info is cleared and fetched again, and the activity is built only once it
        // is present, so the screen never starts without it.
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        MerchantInfoManager.Companion.getInstance().requestMerchantInfo(false, info -> kotlin.Unit.INSTANCE);
        Backend.awaitMain(() -> MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue() != null);
        // principalType 200 selects the steps for an individual merchant.
        controller = Robolectric.buildActivity(AuthMainActivity.class, new Intent().putExtra("principalType", 200)).setup();
        // Both the detail request and the page must be seen. The page alone would already match 0
        // before the saved step is applied.
        Backend.awaitMain(() -> server.lastCall("merchant/new/upDetail") != null && page(controller.get()) == page);
        // Idling the main looper runs the work posted during the page change before the test taps
        // anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void tapPopup(int id) {
        // Taps inside the most recent popup, so this must be called right after the tap that opens
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not at its superclasses. Any
            // reflection failure becomes an IllegalStateException.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int page(AuthMainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem();
    }

    private JsonObject saved() {
        return server.store.get(KycRules.APPLICATION + PHONE).getAsJsonObject();
    }

    @Test
    public void completeInfoRouteOpensTheChoiceFirstThenTheStepsOfTheSavedType() throws Exception {
        // No type chosen yet: the opening screen (OpenMerchantActivity) asks for it.
        ARouter.getInstance().build("/auth/authMainNew").navigation();
        // A one-slot array lets the wait lambdas store the intent they find, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        Backend.awaitMain(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The route's target is not launched by Robolectric, so it is built from the intent to see
        // where it forwards.
        Robolectric.buildActivity(AuthMainNewActivity.class, next[0]).setup();
        Backend.awaitMain(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(com.galbevo.hxmeng.ui.registerInvite.OpenMerchantActivity.class.getName(), next[0].getComponent().getClassName());

        // An enterprise whose first step is saved: its merchant detail names the type, the steps resume.
        server.store.put(KycRules.APPLICATION + PHONE, JsonParser.parseString("{principalType:300,step:2,submitted:false}"));
        // Clearing the cached merchant makes the new screen fetch the detail that now carries type
        // 300.
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        Robolectric.buildActivity(AuthMainNewActivity.class).setup();
        Backend.awaitMain(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AuthMainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(300, next[0].getIntExtra("principalType", 0));
    }

    @Test
    public void stepOneReadsTheIdCardAndSavesIt() throws Exception {
        // Nothing is saved for this account, so the steps open on page 0.
        AuthMainActivity activity = open(0);
        activity.findViewById(R.id.tvNext).performClick();
        // The time of this first tap starts the one-second window that the later wait respects.
        long tapped = System.currentTimeMillis();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        // The missing photo is caught before any save request is sent.
        assertNull(server.lastCall("merchant/new/merUp"));

        activity.findViewById(R.id.frontCertIdCardView).findViewById(R.id.ivPhoto).performClick();
        tapPopup(R.id.rl_take_photo);
        TextView name = activity.findViewById(R.id.tvName);
        // The name is read from the front photo, and its upload must have been sent before the
        // back photo is taken.
        Backend.awaitMain(() -> "李四".contentEquals(name.getText()) && server.lastCall("home/upload") != null);
        activity.findViewById(R.id.backCertIdCardView).findViewById(R.id.ivPhoto).performClick();
        tapPopup(R.id.rl_take_photo);
        TextView validity = activity.findViewById(R.id.tvValidity);
        // The crops of both sides are stored on the server (the paths step one keeps for them).
        Object stepOne = activity.getMFragments().get(0);
        // frontImg and backImg are private fields of the step-one fragment, so they are read by
        // reflection.
        Backend.awaitMain(() -> validity.getText().length() > 0 && String.valueOf(field(stepOne, "frontImg")).startsWith("upload/")
                && String.valueOf(field(stepOne, "backImg")).startsWith("upload/"));

        // The next button takes one tap a second (DebouncedClickListener): a quicker second tap is dropped.
        Backend.awaitMain(() -> System.currentTimeMillis() - tapped >= 1000);
        activity.findViewById(R.id.tvNext).performClick();
        Backend.awaitMain(() -> page(activity) == 1);
        // Saving step one stores the ID number read from the photo and advances the saved step to
        // 2.
        assertEquals("110101199003071234", saved().getAsJsonObject("stepOne").get("idCardNo").getAsString());
        assertEquals(2, saved().get("step").getAsInt());
    }

    @Test
    public void licencePhotoTakenByTheCameraIsUploadedAndRead() throws Exception {
        savedUpTo(server, 1, "110101199003071234");
        AuthMainActivity activity = open(1);

        activity.findViewById(R.id.licenseCardView).findViewById(R.id.ivPhoto).performClick();
        tapPopup(R.id.rl_take_photo);
        // The take-photo choice starts the picker for a result. The picker is built from that
        // intent, and its result is handed back by hand below.
        Intent take = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageGridActivity camera = Robolectric.buildActivity(ImageGridActivity.class, take).setup().get();
        ListView shots = findList(camera.getWindow().getDecorView());
        for (int i = 0; i < shots.getCount(); i++) {
            // Rows are matched by file name, and the click passes no view, with the position also
            // used as the id.
            if (((ImageItem) shots.getItemAtPosition(i)).name.equals("license_individual.jpg")) shots.performItemClick(null, i, i);
        }
        // Choosing a single picture finishes the picker at once.
        assertTrue(camera.isFinishing());
        shadowOf(activity).receiveResult(take, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        TextView licenceName = activity.findViewById(R.id.tvLicenseName);
        Backend.awaitMain(() -> "北京李四便利店".contentEquals(licenceName.getText()));
        assertEquals("92110101MA0000001X", ((TextView) activity.findViewById(R.id.tvLicenseNo)).getText().toString());
        // The OCR request names the uploaded copy of the picture.
        assertTrue(server.lastCall("merchant/ocr/license").text("filepath").startsWith("upload/"));
    }

    /**
     * Searches depth-first and returns the first ListView, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void faceOfTheIdCardHolderPassesAndTheApplicationIsSubmitted() throws Exception {
        // The ID number saved in step one is not the one of the face in front of the camera.
        savedUpTo(server, 4, "110101198001010000");
        // savedUpTo(4) saves step 5, so open waits for page 4, the face page.
        AuthMainActivity activity = open(4);
        activity.findViewById(R.id.tvStartFace).performClick();
        // A face that does not match the saved ID number fails. Nothing is submitted and the
        // stored flag stays false.
        Backend.awaitMain(() -> "刷脸失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastCall("merchant/new/submitUp"));
        assertFalse(saved().get("submitted").getAsBoolean());
        // The first screen is destroyed here so that open can replace the controller, and tearDown
        // then ends the second one.
        controller.pause().stop().destroy();

        savedUpTo(server, 4, "110101199003071234");
        AuthMainActivity second = open(4);
        second.findViewById(R.id.tvStartFace).performClick();
        Backend.awaitMain(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent result = shadowOf(second).getNextStartedActivity();
        assertEquals(AuditResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSuccess", false));
        // The face request carries the ID number saved in step one.
        assertEquals("110101199003071234", server.lastCall("merchant/face").text("idNo"));
        assertTrue(saved().get("submitted").getAsBoolean());
    }

    @Test
    public void aSubmissionTheServerRejectsCanBeSentAgainAfterTheFacePassed() throws Exception {
        savedUpTo(server, 4, "110101199003071234");
        AuthMainActivity activity = open(4);
        saved().addProperty("step", 4); // the server holds the application as incomplete: it refuses it (1105)
        activity.findViewById(R.id.tvStartFace).performClick();
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The refused submission still opens the result screen, with isSuccess false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isSuccess", true));

        // With the step restored to 5, the next tap on the same screen sends the application
        // again, and this time it is accepted.
        saved().addProperty("step", 5);
        activity.findViewById(R.id.tvStartFace).performClick();
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isSuccess", false));
        assertTrue(saved().get("submitted").getAsBoolean());
    }
}
