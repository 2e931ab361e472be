/*
 * Starts on the main screen with the merchant info cleared. It waits for the home's three earning
 * rows and the merchant live data, then opens the earning guide and taps its third step for the
 * sign-in popup. Signing posts mer/sign/sign, and the red packet's amount depends on the weekday
 * of the signDay sent. Closing the packet turns the button to 已签到 with a one-day streak. Building
 * another SignSuccessPopup must then end in the already-signed toast.
 */
package com.galbevo.hxmeng.ui.registerInvite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.popup2.SignSuccessPopup;
import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** The earning guide opened from the home with the home's list; its sign-in entry: the week's red packets, signing, and a second sign refused. */
@RunWith(RobolectricTestRunner.class)
public class MakeMoneyMethodActivityTest {
    /**
     * The shared application, whose shadow yields the popups and started activities checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes any view root so it also reads inside popup content views; the id must name a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInOpensTheRedPacketOnceADay() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        // Clears the cached merchant info before MainActivity is built, so the live-data wait
        // below sees the info loaded after setup.
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.rvMakeMoney);
        Backend.awaitMain(() -> home.getChildCount() == 3
                && MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.Companion.getInstance()).getValue() != null);
        main.findViewById(R.id.llMakeMoney).performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(MakeMoneyMethodActivity.class.getName(), guide.getComponent().getClassName());

        MakeMoneyMethodActivity activity = Robolectric.buildActivity(MakeMoneyMethodActivity.class, guide).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        Backend.awaitMain(() -> list.getAdapter().getItemCount() == 3);
        // Scrolling brings row 2 into the laid-out range so its view holder gets bound; the
        // activity was made visible for that.
        list.scrollToPosition(2);
        Backend.awaitMain(() -> list.findViewHolderForAdapterPosition(2) != null);
        View sign = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("第三步", text(sign, R.id.tv_tag));
        sign.performClick();

        // The popup's layout may not be inflated at once, so the wait requires signBtn to exist
        // inside it.
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.signBtn) != null);
        View signIn = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("立即签到", text(signIn, R.id.signBtn));
        assertEquals("已连续签到0天", text(signIn, R.id.signTvDay));
        signIn.findViewById(R.id.signBtn).performClick();
        // After signing, the latest popup is a new one holding textAmount, while signIn still
        // refers to the sign-in view.
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textAmount) != null);
        PopupWindow red = shadowOf(app).getLatestPopupWindow();
        String signDay = server.lastCall("mer/sign/sign").text("signDay");
        // signDay is in yyyyMMdd form. getDayOfWeek gives 1 for Monday through 7 for Sunday, so
        // index weekday-1 picks that day's amount; for example, a Wednesday gives 3, index 2, so
        // "2.00".
        int weekday = java.time.LocalDate.parse(signDay, java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")).getDayOfWeek().getValue();
        assertEquals(new String[]{"1.00", "1.00", "2.00", "2.00", "3.00", "3.00", "5.00"}[weekday - 1], text(red.getContentView(), R.id.textAmount));
        red.getContentView().findViewById(R.id.button).performClick();
        // The sign-in view is updated once the packet is closed, so the wait is on its button
        // text.
        Backend.awaitMain(() -> "已签到".equals(text(signIn, R.id.signBtn)));
        assertEquals("已连续签到1天", text(signIn, R.id.signTvDay));

        // Only constructing the popup on an already-signed day must lead to the refusal toast;
        // nothing is shown or clicked.
        new SignSuccessPopup(activity);
        Backend.awaitMain(() -> "今日已签到，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
    }
}
