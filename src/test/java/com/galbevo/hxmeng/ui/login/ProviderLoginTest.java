/*
 * Follows a service-provider login end to end. With USER_TYPE preset to 200, logging in must open
 * MerchantMainActivity and store an agent token that the server maps to the phone used, while the
 * ordinary login stays unset. SplashActivity is then launched with the privacy flag already set.
 * The stored agent session must send it straight back to the provider home, with the role still
 * 200.
 */
package com.galbevo.hxmeng.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.start.SplashActivity;
import com.galbevo.merchantlogin.ui.main.MerchantMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** Service-provider login: role 200 → provider token and flag → /merchant/main, also after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest {
    @Test
    public void aProviderLandsOnTheProviderHomeAndStaysLoggedInAfterARestart() throws Exception {
        BackendServer server = Backend.start();
        // Cleared first so the only token present afterwards is the one this login stores.
        SpUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        SpUtil.putInt("USER_TYPE", 200); // as the role screen leaves it (LoginRoleActivityTest)
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13700000000");
        ((EditText) login.findViewById(R.id.etPassword)).setText("abc12345");
        ((CheckBox) login.findViewById(R.id.cvAgree)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        Backend.awaitMain(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MerchantMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SpUtil.isAgentLoggedIn());
        // The stored agent token must be a key of the server's sessions map whose value is this
        // phone, tying the token to this account.
        assertEquals("13700000000", server.rules.sessions.get(SpUtil.getAgentToken()));
        // The provider login must leave the ordinary merchant login state false, so the two states
        // stay separate.
        assertFalse(SpUtil.isLoggedIn());

        SpUtil.putBoolean("PRIVACY_AGREE", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.awaitMain(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MerchantMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Reading the role after the splash run shows it was not reset to the default of 100.
        assertEquals(200, SpUtil.getInt("USER_TYPE", 100));
    }
}
