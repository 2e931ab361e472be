/*
 * Robolectric tests of the main screen's mine tab and of logging out, run against a local backend
 * started for each test. setUp starts the server, wipes the preferences, logs in a fixed phone and
 * resets the shared merchant cache and its loading flag. It then builds MainActivity and waits for
 * the home icons, so each test begins from a loaded home page. openMineTab switches to the
 * settings fragment and returns it only once the backend's answers are on screen. The tests tap
 * its entries and read, in order, the intents the application records as started.
 */
package app.injection.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.ui.checker.SwitchCashiersActivity;
import com.galbevo.commonbusiness.ui.message.MessageDetailActivity;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.login.LoginActivity;
import com.galbevo.hxmeng.ui.main.MainActivity;
import com.galbevo.hxmeng.ui.message.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.common.StaticConfig;
import app.util.SpUtil;
import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** The mine tab, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Clearing the preferences before loginAs means the only session in them is the one
        // loginAs stores.
        SpUtil.getPrefs(app).edit().clear().commit();
        Backend.loginAs("13800000000");
        // A fresh start: no merchant cached and no fetch left running by an earlier test.
        MerchantInfoManager.Companion.getInstance().clearMerchantInfo();
        MerchantInfoManager.setLoading(MerchantInfoManager.Companion.getInstance(), false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView icons = main.get().findViewById(R.id.rvHomeIcon);
        // At least one icon row means the first backend round trip has been applied before a test
        // switches tabs.
        Backend.awaitMain(() -> icons.getChildCount() > 0);
    }

    private View openMineTab() throws Exception {
        main.get().findViewById(R.id.rlMy).performClick();
        // The fragment is looked up with its class name as tag, and it only exists after the tab
        // click's transaction has run on the main looper, hence the wait.
        Backend.awaitMain(() -> main.get().getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()) != null);
        View tab = main.get().getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()).getView();
        // The masked name and the unread dot both come from backend answers. The tab is returned
        // only when both have been applied, so callers can read its texts right away.
        Backend.awaitMain(() -> "*三".equals(text(tab, R.id.tvName)) && tab.findViewById(R.id.ivUnReadMsg).getVisibility() == View.VISIBLE);
        return tab;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String nextStarted() throws Exception {
        // peek leaves the intent queued so the condition can be polled; getNextStartedActivity
        // then removes it, so the next call waits for a later start.
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheMerchantAndItsShortcutsOpenTheirScreens() throws Exception {
        View tab = openMineTab();
        assertEquals("13800000000", text(tab, R.id.tvMerNo));
        assertEquals("客服热线：400-800-1234", text(tab, R.id.tvPhone));
        assertEquals("工作日 9:00-18:00", text(tab, R.id.homeServiceTime));
        assertTrue(text(tab, R.id.tvIsNewVersion).startsWith("当前版本（V"));

        tab.findViewById(R.id.rlMsg).performClick();
        // Each shortcut tap is followed by nextStarted, which consumes that tap's intent, so the
        // next assertion sees only the next tap's target.
        assertEquals(MessageActivity.class.getName(), nextStarted());
        tab.findViewById(R.id.tvMySwitch).performClick();
        assertEquals(SwitchCashiersActivity.class.getName(), nextStarted());
        tab.findViewById(R.id.rlMyAptitude).performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent aptitude = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), aptitude.getComponent().getClassName());
        assertEquals("我的资质", aptitude.getStringExtra("MSG_TITLE"));

        // With the app's resources not in memory, 在线客服 opens once they are loaded.
        StaticConfig.Companion.requireInstance().resources = null;
        tab.findViewById(R.id.llKefu).performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("在线客服", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        View tab = openMineTab();
        tab.findViewById(R.id.rlLogout).performClick();
        // Checking isShowing as well as non-null makes sure the confirmation is on screen before
        // its button is tapped.
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The button is found by a raw numeric id rather than an R constant; it is the popup
        // button whose tap sends the logout.
        popup.getContentView().findViewById(2131362377).performClick();

        // the app clears its token as it sends the logout, so the call may go out without it: wait for the call alone
        Backend.awaitMain(() -> server.lastCall("home/logout") != null && shadowOf(app).peekNextStartedActivity() != null);
        // After logout the stored token reads as the empty string.
        assertEquals("", SpUtil.getKeyToken());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // MainActivity is relaunched with type 1, and the next step feeds this intent back in to
        // reach the login screen.
        assertEquals(1, back.getIntExtra("type", 0));

        // newIntent delivers the relaunch intent to the running activity through onNewIntent,
        // which starts LoginActivity and finishes MainActivity.
        main.newIntent(back);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.get().isFinishing());
        // the merchant fetch of onNewIntent has no session: 401, and no merchant is kept
        Backend.awaitMain(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A null LiveData value shows that the 401 answer left the merchant cache empty.
        assertNull(MerchantInfoManager.getMerchantInfoLiveData(MerchantInfoManager.Companion.getInstance()).getValue());
    }
}
