/*
 * Robolectric tests of micro merchant registration: the one-page SmallMerchantActivity form, then
 * the FaceDetectActivity face check that submits the application. setUp starts the backend, clears
 * the preferences, sets the photo privacy flag, logs in PHONE and loads its merchant. The form
 * test drives the real screens one step at a time and awaits each asynchronous step before the
 * next. Popups are tapped through tapPopup and lists through tapRow. The camera is a real
 * ImageGridActivity, whose result shoot hands back to the form. The face tests skip the form:
 * openFaceCheck writes a finished application into the server store, and the tests then assert on
 * the calls the server recorded and on the store's submitted flag.
 */
package com.galbevo.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.SpUtil;
import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;
import server.KycRules;

/** Register a micro merchant on one page, then the holder's face check submits it. */
@RunWith(RobolectricTestRunner.class)
public class SmallMerchantTest {
    /** A merchant not yet verified, open to micro registration, whose face is the one of the ID card the camera reads (data/kyc.json). */
    private static final String PHONE = "13900000100";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        SpUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // PRIVACY_PHOTO is set after the clear so that it holds in every test of the class.
        SpUtil.putBoolean("PRIVACY_PHOTO", true);
        Backend.loginAs(PHONE);
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        // The cache is emptied first, then loaded from the server for PHONE, so the screens read
        // this merchant and not one left by an earlier test.
        Backend.loadMerchant();
    }

    private static void tapPopup(int id) {
        // Only the latest popup is searched, so tapPopup must come right after the tap that opens
        // the popup it targets.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    private static void tapRow(RecyclerView list, int position) throws Exception {
        // The adapter must hold more than position items; position 1, for example, needs at least
        // 2.
        Backend.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Nothing is laid out by itself under Robolectric. Measuring and laying the list out at
        // 1080 by 2000 makes it bind view holders, without which findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The camera the form opened takes the named picture of stubs/host/camera; the form gets the photo. */
    public static void shoot(Activity form, String picture) {
        // This takes and removes the latest intent the form started for a result, so shoot must
        // follow the tap that opened the camera.
        ShadowActivity.IntentForResult take = shadowOf(form).getNextStartedActivityForResult();
        ImageGridActivity camera = Robolectric.buildActivity(ImageGridActivity.class, take.intent).setup().get();
        // find walks the decor view depth-first and returns the first ListView, which holds the
        // camera's pictures.
        ListView shots = find(camera.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < shots.getCount(); i++) {
            // Each item whose name equals picture is clicked, with its position passed as both
            // position and id.
            if (((ImageItem) shots.getItemAtPosition(i)).name.equals(picture)) shots.performItemClick(null, i, i);
        }
        // The camera's result code and intent reach the form's result handling under the original
        // request intent.
        shadowOf(form).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search: the view itself first, then each child subtree in order. It returns
        // null when no view of that type exists.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private long uploads() {
        // Every recorded upload is counted, not just the latest, so the photo loop can see a new
        // upload by comparing with the count taken before its tap.
        return server.calls.stream().filter(c -> c.path.equals("home/upload")).count();
    }

    @Test
    public void theFormStopsAtItsFirstEmptyFieldAndSendsNothing() throws Exception {
        SmallMerchantActivity form = Robolectric.buildActivity(SmallMerchantActivity.class).setup().get();
        // The form's initial detail load has finished before Next is tapped, so the toasts come
        // from validation alone.
        Backend.awaitMain(() -> server.lastCall("merchant/new/upDetail") != null);
        form.findViewById(R.id.smallNext).performClick();
        // Validation reports one field at a time: the shop name first, and the shop type only once
        // a name is filled in.
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.smallShopName)).setText("李四小吃");
        form.findViewById(R.id.smallNext).performClick();
        assertEquals("请选择店铺主体类型", ShadowToast.getTextOfLatestToast());
        // No microUp call was recorded, so validation stopped the form before anything was sent.
        assertNull(server.lastCall("merchant/microUp"));
    }

    @Test
    public void theFilledFormIsRegisteredAndOpensTheFaceCheck() throws Exception {
        SmallMerchantActivity form = Robolectric.buildActivity(SmallMerchantActivity.class).setup().get();
        // Identity: both sides of the ID card read by the vendor OCR
        form.findViewById(R.id.frontCertIdCardView).findViewById(R.id.ivPhoto).performClick();
        tapPopup(R.id.rl_take_photo);
        // Once the front of the ID card is read, the form fills in the holder's name; waiting for
        // it keeps the back photo from overlapping that answer.
        Backend.awaitMain(() -> "李四".contentEquals(((TextView) form.findViewById(R.id.tvName)).getText()));
        form.findViewById(R.id.backCertIdCardView).findViewById(R.id.ivPhoto).performClick();
        tapPopup(R.id.rl_take_photo);
        Backend.awaitMain(() -> ((TextView) form.findViewById(R.id.tvValidity)).length() > 0);
        // Shop: name, category, three photos
        ((EditText) form.findViewById(R.id.smallShopName)).setText("李四小吃");
        form.findViewById(R.id.smallShopMcc).performClick();
        // Row 1 of the category list, confirmed with mccFixOn, is the one later shown as 餐饮.
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mccList), 1);
        tapPopup(R.id.mccFixOn);
        int[] slots = {R.id.smallShopImg1, R.id.smallShopImg2, R.id.smallShopImg3};
        String[] pictures = {"shop_front.jpg", "shop_inside.jpg", "shop_cashier.jpg"};
        for (int i = 0; i < 3; i++) {
            // The count is taken per slot, so each wait needs one more upload than before that
            // slot's tap.
            long before = uploads();
            form.findViewById(slots[i]).performClick();
            tapPopup(R.id.rl_take_photo);
            shoot(form, pictures[i]);
            // the slot the answer fills is read when it arrives: wait for it before the next slot
            Backend.awaitMain(() -> uploads() > before && !form.getLoadingDialog().isShowing());
        }
        assertEquals("餐饮", ((TextView) form.findViewById(R.id.smallShopMcc)).getText().toString());
        // Settlement card: its photo read by the server, the bank's region and branch, the phone
        form.findViewById(R.id.bankCardView).findViewById(R.id.ivPhoto).performClick();
        tapPopup(R.id.rl_take_photo);
        shoot(form, "bank_card.jpg");
        Backend.awaitMain(() -> ((TextView) form.findViewById(R.id.smallBankNo)).length() > 0);
        form.findViewById(R.id.smallShopCity1).performClick();
        Dialog zones = ShadowDialog.getLatestDialog();
        // 完成 confirms once the three wheels have their zones (北京市 北京市 东城区 first)
        Backend.awaitMain(() -> zones.findViewById(R.id.tv_finish).performClick() && ((TextView) form.findViewById(R.id.smallShopCity1)).length() > 0);
        form.findViewById(R.id.enterpriseZBank).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        BranchBankActivity branches = Robolectric.buildActivity(BranchBankActivity.class, pick.intent).setup().get();
        tapRow(branches.findViewById(R.id.rvList), 0);
        // The branch list's first row goes back to the form as its result, giving the branch code
        // sent later as zBankCode.
        shadowOf(form).receiveResult(pick.intent, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
        ((EditText) form.findViewById(R.id.smallBankPhone)).setText("13900000100");
        // Signature, drawn on the pad
        form.findViewById(R.id.signImg).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Exact 1080 by 1200 measure specs give the popup sheet a real size, so the pad has bounds
        // for the touches below.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1200);
        View pad = sheet.findViewById(R.id.snvName);
        // One stroke, down at (10,10), then a move and up at (60,40) within 100 ms, all sharing
        // down time t.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
        tapPopup(R.id.tvSubmit);
        // signPhotoUrl is private, so it is read through reflection.
        java.lang.reflect.Field signed = SmallMerchantActivity.class.getDeclaredField("signPhotoUrl");
        signed.setAccessible(true);
        // the signature's picture is uploaded as well: the form keeps its server path
        Backend.awaitMain(() -> {
            try {
                // String.valueOf turns a still-null field into "null", so polling goes on until
                // the upload answer sets a path starting with upload/.
                return String.valueOf(signed.get(form)).startsWith("upload/");
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        form.findViewById(R.id.smallNext).performClick();
        // Finishing marks the end of the submit, so microUp has been recorded before it is read.
        Backend.awaitMain(form::isFinishing);
        BackendServer.Call sent = server.lastCall("merchant/microUp");
        // The card number is the one the server read from bank_card.jpg, and the branch code is
        // the one of the branch list's first row.
        assertEquals("6222021234567890128", sent.text("bankCardNo"));
        assertEquals("102100000001", sent.text("zBankCode"));
        Intent face = shadowOf(form).getNextStartedActivity();
        assertEquals(FaceDetectActivity.class.getName(), face.getComponent().getClassName());
        // The face check is started with the ID number read from the front of the card.
        assertEquals("110101199003071234", face.getStringExtra("idCardNo"));
    }

    /**
     * The face check page for 李四 with idCardNo, whose application is complete as what the form sends
     * on "提交" (merchant/microUp) leaves it.
     */
    private FaceDetectActivity openFaceCheck(String idCardNo) {
        // The application is stored under KycRules.APPLICATION plus PHONE, at step 5 and not yet
        // submitted. Gson's JsonParser.parseString is lenient, so unquoted keys and single-quoted
        // strings parse.
        server.store.put(KycRules.APPLICATION + PHONE, com.google.gson.JsonParser.parseString(
                "{principalType:100,step:5,submitted:false,stepOne:{realName:'李四',idCardNo:'" + idCardNo + "'}}"));
        Intent face = new Intent(RuntimeEnvironment.getApplication(), FaceDetectActivity.class)
                .putExtra("realName", "李四").putExtra("idCardNo", idCardNo);
        return Robolectric.buildActivity(FaceDetectActivity.class, face).setup().get();
    }

    @Test
    public void aRegisteredMicroMerchantsFaceCheckSubmitsItForAudit() throws Exception {
        FaceDetectActivity detect = openFaceCheck("110101199003071234");
        // The prompt takes its name from the realName extra.
        assertEquals("请 李四 本人进行人脸识别", ((TextView) detect.findViewById(R.id.tvFaceName)).getText().toString());
        detect.findViewById(R.id.tvStartFace).performClick();
        Backend.awaitMain(detect::isFinishing);
        Intent result = shadowOf(detect).getNextStartedActivity();
        assertEquals(AuditResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("110101199003071234", server.lastCall("merchant/face").text("idNo"));
        // principalType 100 comes from the stored application, carried into the submitUp call
        // after the face matches.
        assertEquals("100", server.lastCall("merchant/new/submitUp").text("principalType"));
        // The server marks the stored application as submitted.
        assertTrue(server.store.get(KycRules.APPLICATION + PHONE).getAsJsonObject().get("submitted").getAsBoolean());
    }

    @Test
    public void aFaceThatIsNotTheCardHoldersShowsTheReasonAndNothingIsSubmitted() throws Exception {
        // The application names an ID card whose face is not this merchant's (data/kyc.json)
        FaceDetectActivity detect = openFaceCheck("110101199001011111");
        detect.findViewById(R.id.tvStartFace).performClick();
        Backend.awaitMain(() -> "人脸与身份证照片不一致".equals(ShadowToast.getTextOfLatestToast()));
        // A failed match stops before submitUp, so no such call is recorded.
        assertNull(server.lastCall("merchant/new/submitUp"));
    }
}
