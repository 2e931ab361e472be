/*
 * Walks through changing the bound phone: a password check on VerifyLoginPwdActivity, then an SMS
 * code for the new phone on ModifyPhoneActivity. The intent produced by the first screen is used
 * to build the second, so its extras carry over exactly as the app would pass them. SMS codes are
 * read back from the backend's record rather than hard-coded. RxJava's computation scheduler is
 * frozen for each test and reset afterwards.
 */
package com.galbevo.hxmeng.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.SpUtil;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import network.Backend;
import server.BackendServer;

/** Change the bound phone (login password first, then the new phone's SMS code). */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        // The resend countdown stays still (it would tick into the next test's set-up).
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.loginAs("13800000000");
    }

    private VerifyLoginPwdActivity verify(String password) {
        VerifyLoginPwdActivity activity = Robolectric.buildActivity(VerifyLoginPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.tvSure).performClick();
        return activity;
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the frozen one does not reach other test classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void aWrongPasswordStopsAtTheFirstScreen() throws Exception {
        VerifyLoginPwdActivity activity = verify("wrong123");
        Backend.awaitMain(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must neither start the next screen nor close this one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theNewPhoneWithItsSmsCodeBecomesTheLogin() throws Exception {
        VerifyLoginPwdActivity first = verify("abc12345");
        Backend.awaitMain(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ModifyPhoneActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent hands ModifyPhoneActivity whatever extras the verify
        // screen attached.
        ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13900000000");
        activity.findViewById(R.id.tvCode).performClick();
        Backend.awaitMain(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())); // the reply, not only the server's code
        EditText code = activity.findViewById(R.id.etCode);
        // Picks a code that cannot match the one sent. If the backend recorded 000000, the field
        // gets 111111; otherwise it gets 000000.
        code.setText("000000".equals(server.rules.smsCodes.get("13900000000")) ? "111111" : "000000");
        activity.findViewById(R.id.submit).performClick();
        Backend.awaitMain(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused code the account is still stored under the old phone.
        assertNotNull(server.rules.accounts.get("13800000000"));

        code.setText(server.rules.smsCodes.get("13900000000"));
        activity.findViewById(R.id.submit).performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000000", server.lastCall("merchant/change_phone").text("newPhone"));
        // On success the account is moved, not copied: the old key is gone and the new phone keeps
        // the same password. The session is also cleared, and the login screen is opened.
        assertNull(server.rules.accounts.get("13800000000"));
        assertEquals("abc12345", server.rules.accounts.get("13900000000").get("password").getAsString());
        assertFalse(SpUtil.isLoggedIn());
    }
}
