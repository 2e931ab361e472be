package com.galbevo.hxmeng.ui.registerInvite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.hxmeng.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.popup2.SignSuccessPopup;
import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;
import state.PayloadHolder;

/** J52: the earning guide's sign-in entry: the week's red packets, signing, and a second sign refused. */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyMethodActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInOpensTheRedPacketOnceADay() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
        Backend.awaitMain(() -> MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue() != null);
        List<StaticCommonBean> guide = new ArrayList<>();
        guide.add(new StaticCommonBean("", "", "", "make_money_to_sign", "每日签到领红包", 3, "1", 1, "", 0));
        PayloadHolder event = new PayloadHolder(9);
        event.payload = guide;
        EventBus.getDefault().postSticky(event);
        MakeMoneyMethodActivity activity = Robolectric.buildActivity(MakeMoneyMethodActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        Backend.awaitMain(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow() != null);
        View signIn = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("立即签到", text(signIn, R.id.signBtn));
        assertEquals("已连续签到0天", text(signIn, R.id.signTvDay));
        signIn.findViewById(R.id.signBtn).performClick();
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textAmount) != null);
        PopupWindow red = shadowOf(app).getLatestPopupWindow();
        String signDay = server.lastCall("mer/sign/sign").text("signDay");
        int weekday = java.time.LocalDate.parse(signDay, java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")).getDayOfWeek().getValue();
        assertEquals(new String[]{"1.00", "1.00", "2.00", "2.00", "3.00", "3.00", "5.00"}[weekday - 1], text(red.getContentView(), R.id.textAmount));
        red.getContentView().findViewById(R.id.button).performClick();
        Backend.awaitMain(() -> "已签到".equals(text(signIn, R.id.signBtn)));
        assertEquals("已连续签到1天", text(signIn, R.id.signTvDay));

        new SignSuccessPopup(activity);
        Backend.awaitMain(() -> "今日已签到，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
    }
}
