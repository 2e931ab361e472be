/*
 * Drives the login-password change screen against a local backend, then checks the backend's
 * stored account and the app's session. Each test starts the backend, clears stored preferences
 * and logs in as one fixed phone. `submit` fills the three password fields of a fresh activity and
 * taps submit. `login` fills the login screen, ticks the agreement box and taps login. The success
 * test first tries the old password and then the new one, so both the refusal and the entry to the
 * main screen are covered.
 */
package com.galbevo.hxmeng.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.login.LoginActivity;
import com.galbevo.hxmeng.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** Change the login password. */
@RunWith(RobolectricTestRunner.class)
public class ModifyLoginPwdActivityTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Preferences are cleared before logging in, so the login state asserted later comes only
        // from this test's own steps.
        SpUtil.getPrefs(app).edit().clear().commit();
        Backend.loginAs("13800000000");
    }

    /**
     * Returns as soon as the click is made. The second test asserts validation toasts right after
     * this call, while server replies must still be awaited with Backend.awaitMain.
     */
    private ModifyLoginPwdActivity submit(String oldPwd, String newPwd, String again) {
        ModifyLoginPwdActivity activity = Robolectric.buildActivity(ModifyLoginPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etOldPwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.etNewPwd)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.etNewPwdTwo)).setText(again);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    private LoginActivity login(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cvAgree)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        return login;
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        submit("abc12345", "newpass88", "newpass88");
        // Peeking leaves the intent queued, so getNextStartedActivity below still finds it. The
        // login screen is started from the application rather than from the activity.
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newpass88", server.lastCall("home/resetPassword").text("newPwd"));
        assertFalse(SpUtil.isLoggedIn());

        login("abc12345");
        // The refusal of the old password is awaited before logging in again, so the second login
        // starts only after the first request has finished.
        Backend.awaitMain(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity login = login("newpass88");
        Backend.awaitMain(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mismatchedOrShortEntriesAndAWrongOldPasswordAreRefused() throws Exception {
        submit("abc12345", "newpass88", "newpass89");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // A five-character password breaks the 6-to-20 length rule in the toast. Neither this case
        // nor the mismatch reaches the server, which is why lastCall is still null.
        submit("abc12345", "12345", "12345");
        assertEquals("密码长度应为6~20位", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("home/resetPassword"));

        submit("wrong123", "newpass88", "newpass88");
        Backend.awaitMain(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the stored password unchanged and opens no other screen.
        assertEquals("abc12345", server.rules.accounts.get("13800000000").get("password").getAsString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
