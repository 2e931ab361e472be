/*
 * Drives the login screen through Robolectric against a fresh backend from Backend.start, filling
 * in phone and password, ticking the agreement box and tapping login. Shared preferences are
 * cleared before each test, so any merchant data or token found afterwards can only come from that
 * login. A correct password must lead to MainActivity with the merchant id, merchant status and
 * session token stored. A wrong one must show the server's message and leave the app logged out.
 */
package com.galbevo.hxmeng.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galbevo.hxmeng.R;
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

/** Log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Backend started for the current test; its recorded calls and its sessions map are read by
     * the assertions.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Clears preferences so a token left by an earlier test cannot make isLoggedIn true or
        // supply the stored values asserted below.
        SpUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    private LoginActivity fillIn(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cvAgree)).setChecked(true);
        activity.findViewById(R.id.tvLogin).performClick();
        return activity;
    }

    @Test
    public void theRightPasswordStoresTheSessionAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = fillIn("13800000000", "abc12345");
        // The login reply arrives asynchronously, so the test waits until a started activity is
        // recorded before taking it.
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", server.lastCall("home/login").text("phone"));
        assertEquals("M100001", SpUtil.getString("MERCHANT_ID"));
        assertEquals(300, SpUtil.getInt("MERCHANT_STATUS", 0));
        // Compares against the first key of the server's sessions map, so this holds only while
        // this login is the sole session the server has.
        assertEquals(server.rules.sessions.keySet().iterator().next(), SpUtil.getKeyToken());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        LoginActivity activity = fillIn("13800000000", "wrong");
        // Waits for both the request and a toast, since a toast alone would not show that the
        // server was reached.
        Backend.awaitMain(() -> server.lastCall("home/login") != null && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SpUtil.isLoggedIn());
    }
}
