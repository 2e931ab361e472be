package com.galbevo.hxmeng.ui.realMerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** J20: upgrade to a licensed merchant. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void licencePhotoIsReadIntoTheUpgradeFormWhichChecksItsInputs() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
        Backend.awaitMain(() -> MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue() != null);
        ARouter.getInstance().build("/app/upgrade").navigation(); // the native message's content
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BusinessCertificationActivity cert = Robolectric.buildActivity(BusinessCertificationActivity.class, opened).setup().get();

        ImageItem licence = new ImageItem();
        licence.path = RealNameTest.picture("licence.png");
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(licence);
        cert.onResult(0, 1004, new Intent().putExtra("extra_result_items", picked)); // PhotoPickerPopup's result
        Backend.awaitMain(cert::isFinishing);
        assertEquals("M100001", server.lastCall("merchant/ocr/biz/license").text("merchantId"));
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeCollectionActivity.class.getName(), form.getComponent().getClassName());

        UpgradeCollectionActivity up = Robolectric.buildActivity(UpgradeCollectionActivity.class, form).setup().get();
        assertEquals("北京示例便利店", text(up, R.id.tvLicenseName));
        assertEquals("91110101MA01ABCD2X", text(up, R.id.edtLicenseRegNo));
        Backend.awaitMain(() -> server.lastCall("merchant/mcc") != null);
        up.findViewById(R.id.tvUpDataView).performClick();
        assertEquals("请阅读并勾选后提交", ShadowToast.getTextOfLatestToast());
        ((CheckBox) up.findViewById(R.id.cvAgree)).setChecked(true);
        up.findViewById(R.id.tvUpDataView).performClick();
        assertEquals("请选择实际经营内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultPageShowsTheSubmittedState() throws Exception {
        Backend.start();
        Backend.loginAs("13800000000");
        VerifyResultActivity a = Robolectric.buildActivity(VerifyResultActivity.class).setup().get();
        Backend.awaitMain(() -> text(a, R.id.tvResultInfo).length() > 0);
        assertEquals("资料提交成功", text(a, R.id.tvResultInfo));
        a.findViewById(R.id.edtInfoView).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName()
                .endsWith("UpgradeCollectionActivity"));
    }
}
