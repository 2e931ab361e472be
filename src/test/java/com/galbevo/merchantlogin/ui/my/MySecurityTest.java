/*
 * Opens the login-password change from the security screen and submits it twice through the same
 * intent. The first submission uses a wrong old password and is refused with a toast; the second
 * uses the account's current one. Success is checked three ways: the login screen is started, the
 * server's stored password is the new one, and the provider's session is gone from the server.
 */
package com.galbevo.merchantlogin.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galbevo.hxmeng.ui.login.LoginActivity;
import com.galbevo.merchantlogin.ProviderSession;
import com.galbevo.merchantlogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** The provider's security screen and login-password change. */
@RunWith(RobolectricTestRunner.class)
public class MySecurityTest {
    /**
     * Builds a fresh change screen from the given intent each time. It types the old password,
     * puts the new one into both new-password fields, then submits, leaving the caller to await
     * the result.
     */
    private ModifyLoginPwdActivity submit(Intent intent, String oldPwd, String newPwd) {
        ModifyLoginPwdActivity activity = Robolectric.buildActivity(ModifyLoginPwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etOldPwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.etNewPwd)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.etNewPwdTwo)).setText(newPwd);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void theNewPasswordReplacesTheOldOneAndLoginFollows() throws Exception {
        BackendServer server = ProviderSession.start();
        Application app = RuntimeEnvironment.getApplication();
        MySecurityActivity security = Robolectric.buildActivity(MySecurityActivity.class).setup().get();
        security.findViewById(R.id.rlModifyLoginPwd).performClick();
        // The security row only starts the change screen; the test builds that screen itself from
        // this intent.
        Intent next = shadowOf(security).getNextStartedActivity();
        assertEquals(ModifyLoginPwdActivity.class.getName(), next.getComponent().getClassName());

        submit(next, "wrong123", "newpass88");
        Backend.awaitMain(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        submit(next, "abc12345", "newpass88");
        // The login screen is started through the application rather than the change screen, so it
        // is looked for on the application's shadow.
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newpass88", server.rules.accounts.get("13700000000").get("password").getAsString());
        assertFalse(server.rules.sessions.containsKey("test-provider"));
    }
}
