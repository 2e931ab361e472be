/*
 * Covers a shop's WeChat and Alipay real-name authorisation and holds helpers that other tests
 * reuse. The helpers read a TextView, take the next started intent, and build picked photos whose
 * JPEG comment segment carries a document. One check opens the settings entry and verifies the two
 * states read from merchant/shop/wxAliAuthQuery, plus the copy button. The other fills the upload
 * form and checks the missing-name and missing-door-photo toasts. It then uploads two photos,
 * submits merchant/wxAliAuth with the saved place's codes and waits for the in-review result.
 */
package com.galbevo.hxmeng.ui.realname;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.hxmeng.R;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** WeChat / Alipay real-name authorisation of a shop. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Package-private twin of UpgradeTest's helper: the id must name a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts (ARouter starts it after its interceptors, off the main thread). */
    public static Intent nextStarted() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns from the queue, so repeated calls
        // yield successive starts. The array carries the value out of the lambda.
        Intent[] next = new Intent[1];
        Backend.awaitMain(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A picture of the device's camera (stubs/host/camera), as the picker hands back. */
    public static String picture(String name) {
        // The path is relative to the working directory; only the absolute form is handed to the
        // picker.
        return new File("stubs/host/camera/" + name).getAbsolutePath();
    }

    /** The camera's picture "base" carrying another document (its JPEG comment), as a picked file. */
    public static String picture(String base, String document) throws Exception {
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(picture(base)).toPath());
        // Walks JPEG segments from index 2, just past the start-of-image marker. jpeg[i+1] is the
        // marker code, and the two bytes after it are a big-endian length that counts itself but
        // not the marker. For example, a segment at 2 with length 0x0010 moves i to 2+2+16=20. The
        // loop stops only at a comment marker (0xFE), so the base picture must contain one.
        int i = 2;
        while ((jpeg[i + 1] & 0xFF) != 0xFE) i += 2 + ((jpeg[i + 2] & 0xFF) << 8 | (jpeg[i + 3] & 0xFF));
        // end is the first index past the old comment segment, so that segment is dropped whole.
        int end = i + 2 + ((jpeg[i + 2] & 0xFF) << 8 | (jpeg[i + 3] & 0xFF));
        byte[] text = document.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Naming by both hashes gives distinct files for different documents on the same base, and
        // reuses one file for an identical pair.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), base.hashCode() + "-" + document.hashCode() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg, 0, i);
            // The new header is marker FF FE plus a high-byte-first length of the text bytes plus
            // 2. For example, 100 UTF-8 bytes give 00 66. The text must stay under 65534 bytes to
            // fit.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
            out.write(text);
            // Everything after the old comment is copied unchanged.
            out.write(jpeg, end, jpeg.length - end);
        }
        return file.getPath();
    }

    /** Zhang San's ID card (the default account's holder). */
    public static final String ZHANG_SAN_FRONT = "{\"doc\":\"idCardFront\",\"name\":\"张三\",\"sex\":\"男\",\"idcard\":\"110101199001011234\",\"address\":\"北京市东城区示例路1号\"}";

    @Test
    public void settingsEntryShowsTheShopsAuthStateAndCopiesTheId() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        Backend.loadMerchant();
        ARouter.getInstance().build("/app/realName").navigation(); // SettingsFragment rlScanRealAuth
        Intent next = nextStarted();
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class, next).setup().get();
        // The state texts come from the auth query's answer, so the wait requires the Alipay view
        // to exist and hold text.
        Backend.awaitMain(() -> a.findViewById(R.id.tvAliState) != null && text(a, R.id.tvAliState).length() > 0);

        // The query must carry a non-empty shopId.
        assertEquals(false, server.lastCall("merchant/shop/wxAliAuthQuery").text("shopId").isEmpty());
        assertEquals("【已认证】", text(a, R.id.tvWeChatState));
        assertEquals("【待确认】", text(a, R.id.tvAliState));
        assertEquals("请法人用支付宝扫码确认", text(a, R.id.tvAliError));
        a.findViewById(R.id.tvCopy2).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button places the id on the clipboard as the first item of the primary clip.
        assertEquals("2088000011112222", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Taps a photo slot and waits until its popup is showing, then chooses the take-photo entry.
     * It answers the captured picker request with result code 1004 and one item holding the given
     * path.
     */
    private static void pickPhoto(UploadRealNameActivity a, int slot, String path) throws Exception {
        a.findViewById(slot).performClick();
        Backend.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_take_photo).performClick();
        // The for-result record keeps the intent that receiveResult matches, so the answer returns
        // to the same request.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(a).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
    }

    @Test
    public void uploadFormIsCheckedThenSubmittedWithPhotosAndPlace() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        Backend.loadMerchant();
        // The place LocationService2 saved from home/toPlace.
        SpUtil.putString("place", "{\"adCode\":\"110101\",\"address\":\"东华门街道1号\",\"formattedAddress\":\"\","
                + "\"prov\":{\"parent\":0,\"code\":110000,\"name\":\"北京市\"},\"city\":{\"parent\":110000,\"code\":110100,\"name\":\"北京市\"},"
                + "\"district\":{\"parent\":110100,\"code\":110101,\"name\":\"东城区\"}}");
        // Camera and storage permissions are granted before the screen is built, so pickPhoto can
        // go straight from the popup to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UploadRealNameActivity a = Robolectric.buildActivity(UploadRealNameActivity.class).setup().get();
        Backend.awaitMain(() -> text(a, R.id.tvZone).length() > 0);
        // tvZone joins the saved place's province, city and district names: 北京市 + 北京市 + 东城区.
        assertEquals("北京市北京市东城区", text(a, R.id.tvZone));
        // Nothing submitted yet: the form, with no result of an application over it.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.llResultView).getVisibility());

        // Submit checks run in order: the shop name first, then the door photo.
        a.findViewById(R.id.tvCommit).performClick();
        assertEquals("请输入商铺名称", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etName)).setText("示例便利店");
        a.findViewById(R.id.tvCommit).performClick();
        assertEquals("请上传门头照片", ShadowToast.getTextOfLatestToast());

        pickPhoto(a, R.id.llShopTeamImg, picture("shop_front.jpg"));
        Backend.awaitMain(() -> server.lastCall("home/upload") != null);
        pickPhoto(a, R.id.llInStoreImg, picture("shop_inside.jpg"));
        // Counts both upload calls; lastCall alone was already set by the first upload.
        Backend.awaitMain(() -> server.calls.stream().filter(c -> c.path.equals("home/upload")).count() == 2);
        // Tapped until both uploads' answers are in and the form goes out.
        Backend.awaitMain(() -> {
            // The click sits inside the polled condition, so submit is pressed again on each poll
            // until merchant/wxAliAuth has been recorded.
            a.findViewById(R.id.tvCommit).performClick();
            return server.lastCall("merchant/wxAliAuth") != null;
        });

        BackendServer.Call sent = server.lastCall("merchant/wxAliAuth");
        assertEquals("示例便利店", sent.text("shopName"));
        assertEquals("东华门街道1号", sent.text("address"));
        // The codes come from the saved place: province 110000 and district 110101.
        assertEquals("110000", sent.text("provCode"));
        assertEquals("110101", sent.text("districtCode"));
        assertEquals(false, sent.text("shopDoorImg").isEmpty() || sent.text("shopEnvImg").isEmpty());
        // The merchant info then has the form in review: the screen asks for its state, then refreshes the info.
        Backend.awaitMain(() -> text(a, R.id.tvResultTips).startsWith("资料已提交")
                && !merchant.MerchantInfoManager.Companion.getInstance().loading);
        assertEquals("身份认证审核中", text(a, R.id.tvResultTitle));
    }
}
