/*
 * Exercises the security centre screen: the masked phone display, the navigation rows and account
 * cancellation through a confirm popup. Merchant info is fetched before the activity is built with
 * a plain intent. `tap` clicks a row and returns the class name of whatever it started. The cancel
 * test first backs out of the popup, then confirms it, and checks that the account is removed and
 * the session cleared.
 */
package com.galbevo.hxmeng.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SpUtil;
import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** The security centre, and cancelling the account. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {
    private BackendServer server;
    private Application app;
    private SecurityActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.loginAs("13800000000");
        // Fetched before the activity exists, so the screen starts with merchant info already
        // requested.
        MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
        // The mine tab opens it with a plain Intent.
        activity = Robolectric.buildActivity(SecurityActivity.class, new Intent(app, SecurityActivity.class)).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap reports only its own
     * screen. It returns null when the click started nothing.
     */
    private String tap(int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void itShowsTheMaskedPhoneAndOpensEachSecurityScreen() throws Exception {
        TextView phone = activity.findViewById(R.id.tvSecurityPhone);
        // The mask keeps the first three and the last four digits and puts four stars between
        // them.
        Backend.awaitMain(() -> "138****0000".equals(phone.getText().toString()));

        assertEquals(ModifyLoginPwdActivity.class.getName(), tap(R.id.rlModifyLoginPwd));
        assertEquals(VerifyLoginPwdActivity.class.getName(), tap(R.id.rlModifyPhone));
        assertEquals(VerifyPayPwdCodeActivity.class.getName(), tap(R.id.rlPayPwd));
    }

    @Test
    public void confirmingTheCancelPopupCancelsTheAccountAndOpensLogin() throws Exception {
        activity.findViewById(R.id.rlCancelAccount).performClick();
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // "再想想" only closes it.
        popup.getContentView().findViewById(R.id.tvCancel).performClick();
        assertFalse(popup.isShowing());
        assertNull(server.lastCall("merchant/cancelAccount"));

        activity.findViewById(R.id.rlCancelAccount).performClick();
        // The second click shows the same PopupWindow object again, which is why the earlier
        // reference is awaited.
        Backend.awaitMain(() -> popup.isShowing());
        popup.getContentView().findViewById(R.id.tvSure).performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(server.lastCall("merchant/cancelAccount"));
        // Confirming deletes the account on the backend, logs out locally and opens the login
        // screen.
        assertNull(server.rules.accounts.get("13800000000"));
        assertFalse(SpUtil.isLoggedIn());
    }
}
