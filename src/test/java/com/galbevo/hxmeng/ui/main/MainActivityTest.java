/*
 * Tests MainActivity's home dashboard against the backend, logged in as 13800000000, with
 * preferences and the shared MerchantInfoManager reset before each test. The merchant helper
 * rewrites the merchantDetail reply so a test can change the status, shop count or audit fields.
 * popupWith searches the view trees of shown sub-windows for a visible text; that is how prompts
 * and their buttons are found and clicked. The tests cover the dashboard figures, prompts driven
 * by merchant info, route interceptors that hold back icon clicks, and an intent extra that opens
 * the profit tab.
 */
package com.galbevo.hxmeng.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galbevo.auth.ui.AuthMainNewActivity;
import com.galbevo.auth.ui.checker.SwitchCashiersActivity;
import com.galbevo.hxmeng.R;
import com.galbevo.trade.ui.gathering.QrcodeGatheringActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

import app.home.mvp.HomeFragment;
import app.profit.withdraw.ProfitFragment;
import app.util.SpUtil;
import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** The home dashboard, prompts from the merchant info, route interceptors and the push's tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;
    /**
     * JUnit builds a new instance for every test, so this initializer picks up the application
     * Robolectric set up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Backend.start();
        SpUtil.getPrefs(app).edit().clear().commit();
        Backend.loginAs("13800000000");
        // A fresh start: no merchant cached and no fetch left running by an earlier test.
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        MerchantInfoManager.setLoading(MerchantInfoManager.Companion.getInstance(), false);
    }

    /** The merchant detail the server holds, changed as the test says. */
    private void merchant(Consumer<JsonObject> change) {
        // The handler takes the reply server.dataReply gives for this path and lets the test edit
        // its data object in place. Only the fields the test touches differ from that reply.
        server.on("merchant/hxm/merchantDetail", call -> {
            JsonObject reply = server.dataReply("merchant/hxm/merchantDetail");
            change.accept(reply.getAsJsonObject("data"));
            return reply;
        });
    }

    /** The view with this text in a shown popup window, or null. */
    static View popupWith(String text) {
        // Walks every root view the window manager holds, not just this activity's, so popups
        // raised by any screen are found.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Only shown roots whose window type lies in the sub-window range are searched.
            // PopupWindow's default panel type is in that range; ordinary activity and dialog
            // windows are not.
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams lp && root.isShown()
                    && lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                View found = find(root, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first shown TextView whose whole text equals the string; a
     * partial match does not count, and null means none was found. contentEquals compares against
     * the CharSequence directly, so styled text still matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(MainActivity activity, int id) {
        // Casts to TextView, so an id that names another kind of view throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheDashboardAndAnIconOpensTheRouteTheConfigNames() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView icons = activity.findViewById(R.id.rvHomeIcon);
        ViewPager2 hotEvents = activity.findViewById(R.id.vpHotEvents);
        // Waits until every asynchronous load has landed: nine icon rows, a hot-events adapter,
        // the latest-message text and merchant info in the LiveData. The assertions below read
        // these without waiting.
        Backend.awaitMain(() -> icons.getChildCount() == 9 && hotEvents.getAdapter() != null
                && "欢迎使用".equals(text(activity, R.id.tvLatestMsg))
                && MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.Companion.getInstance()).getValue() != null);

        assertEquals("266.00", text(activity, R.id.tvTodayAmount)); // today's successful trades at its shops
        assertEquals("3", text(activity, R.id.tvTodayCount));
        assertEquals("1", text(activity, R.id.tvUnreadCount));
        assertEquals(2, hotEvents.getAdapter().getItemCount());
        assertEquals("收款码", ((TextView) icons.getChildAt(0).findViewById(R.id.tvButtonName)).getText().toString());
        // The default merchant triggers no prompt, so no popup with this title may be shown.
        assertNull(popupWith("温馨提示"));

        // Clicks the first icon, checked above to be the payment-code button; its route starts
        // QrcodeGatheringActivity through the application context.
        icons.getChildAt(0).performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(QrcodeGatheringActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountWithoutShopsHasNoTradesToday() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the first account's nonzero amount, so the later 0.00 comes from the reload
        // and is not the initial value.
        Backend.awaitMain(() -> !"0.00".equals(text(activity, R.id.tvTodayAmount)));
        // Switches the session to the account without shops, then reloads only today's payment
        // through the home fragment's presenter instead of rebuilding the screen.
        Backend.loginAs("13900000100");
        ((HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName())).presenter.loadTodayPayment();
        Backend.awaitMain(() -> "0.00".equals(text(activity, R.id.tvTodayAmount)));
        assertEquals("0", text(activity, R.id.tvTodayCount));
    }

    @Test
    public void anUnverifiedMerchantIsAskedToCompleteInfoAndRoutesAreHeldBack() throws Exception {
        // Only the status id changes, to 100; the screen must copy it to MERCHANT_STATUS and raise
        // the complete-info prompt.
        merchant(data -> data.getAsJsonObject("status").addProperty("id", 100));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.awaitMain(() -> popupWith("为了您能正常使用合小盟，请先完善资料信息。") != null);
        assertEquals(100, SpUtil.getInt("MERCHANT_STATUS", 0));

        popupWith("完善信息").performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AuthMainNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Waits for the prompt to close after its button is pressed, so the later search for the
        // same text finds a newly shown prompt.
        Backend.awaitMain(() -> popupWith("完善信息") == null);
        RecyclerView icons = activity.findViewById(R.id.rvHomeIcon);
        Backend.awaitMain(() -> icons.getChildCount() > 0);
        icons.getChildAt(0).performClick();
        // The auth interceptor refuses the route and asks again.
        Backend.awaitMain(() -> popupWith("为了您能正常使用合小盟，请先完善资料信息。") != null);
        // The AuthMainNewActivity start was already consumed above, so null here means the icon
        // click started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMerchantWithoutShopIsAskedToAddOneAndTheWxAliReminderShows() throws Exception {
        merchant(data -> {
            // The three fields change together so that the add-shop prompt and the reminder
            // carrying auditNotifyMsg both appear.
            data.addProperty("shopNum", 0);
            data.addProperty("isWxAliUnAuth", true);
            data.addProperty("auditNotifyMsg", "请完成微信支付宝认证");
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.awaitMain(() -> popupWith("您当前还未新增店铺，请先新增店铺") != null && popupWith("请完成微信支付宝认证") != null);
        // The status is left as in the default reply, so the complete-info prompt must not appear
        // alongside these two.
        assertNull(popupWith("为了您能正常使用合小盟，请先完善资料信息。"));

        popupWith("去新增").performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SwitchCashiersActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMerchantWhoseOnlyShopWasRefusedIsShownTheAuditNoticeInsteadOfARoute() throws Exception {
        Backend.loginAs("13800000030"); // its only shop was refused in audit
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String notice = "您的店铺示例便利店审核未通过：门头照不清晰，请查看";
        Backend.awaitMain(() -> popupWith(notice) != null);
        // Dismissing the notice and waiting for it to close first means its return after the icon
        // click can only come from the interceptor.
        popupWith("取消").performClick();
        Backend.awaitMain(() -> popupWith(notice) == null);
        RecyclerView icons = activity.findViewById(R.id.rvHomeIcon);
        Backend.awaitMain(() -> icons.getChildCount() > 0);
        icons.getChildAt(0).performClick();
        // The shop interceptor refuses the route and shows the notice again.
        Backend.awaitMain(() -> popupWith(notice) != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushedNoticeOpensTabTwo() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent hands the intent to the already running activity instead of creating a new
        // one; the looper is idled next so the queued tab switch runs.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("notice", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The profit fragment's view being shown while the home icons are not shows that tab two
        // replaced the home tab.
        View profit = controller.get().getSupportFragmentManager().findFragmentByTag(ProfitFragment.class.getName()).getView();
        assertTrue(profit.isShown());
        assertFalse(controller.get().findViewById(R.id.rvHomeIcon).isShown());
    }
}
