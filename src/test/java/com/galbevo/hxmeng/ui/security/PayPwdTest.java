/*
 * Covers setting a payment password: an SMS code on VerifyPayPwdCodeActivity unlocks
 * PayPwdActivity, where digits are entered twice on a popup key pad. The backend is started, a
 * phone is logged in and the merchant is loaded before any screen is built. The computation
 * scheduler is frozen during each test and restored after it. Two unequal entries must restart the
 * entry without any request. Two equal entries must store the password and close the screen.
 */
package com.galbevo.hxmeng.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.hxmeng.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import network.Backend;
import server.BackendServer;

/** Set the payment password after the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PayPwdTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The resend countdown stays still (it would tick into the next test's set-up).
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        Backend.loginAs("13800000000");
        Backend.loadMerchant();
    }

    /** Types the digits on the popup's key pad (keys 1-9, blank, 0, delete). */
    private void keys(String digits) {
        // The latest popup is looked up on every call, so the digits always go to the pad that is
        // showing at that moment.
        ViewGroup pad = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.keyBoard);
        for (char c : digits.toCharArray()) {
            int n = c - '0';
            // Children 0 to 8 are keys 1 to 9, child 9 is blank and child 10 is 0. For example,
            // '5' clicks child 4 and '0' clicks child 10.
            pad.getChildAt(n == 0 ? 10 : n - 1).performClick();
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theSmsCodeOpensThePadAndTwoEqualEntriesSetThePassword() throws Exception {
        VerifyPayPwdCodeActivity verify = Robolectric.buildActivity(VerifyPayPwdCodeActivity.class).setup().get();
        verify.findViewById(R.id.tvCode).performClick();
        Backend.awaitMain(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())); // the reply, not only the server's code
        ((EditText) verify.findViewById(R.id.etCode)).setText(server.rules.smsCodes.get("13800000000"));
        verify.findViewById(R.id.tvSure).performClick();
        Backend.awaitMain(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(PayPwdActivity.class.getName(), next.getComponent().getClassName());

        PayPwdActivity activity = Robolectric.buildActivity(PayPwdActivity.class, next).setup().get();
        // The pad popup is not assumed to exist right after setup, so the test waits for it.
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow() != null);
        keys("123456");
        // The two six-digit runs form one entry and its confirmation. Because they differ,
        // tvPassAgain shows the mismatch text.
        keys("111111");
        // Two different entries: the code starts over and sends nothing.
        assertEquals("两次支付密码输入不一致，请重新设置", ((TextView) activity.findViewById(R.id.tvPassAgain)).getText().toString());
        assertNull(server.lastCall("merchant/resetPayPwd"));

        // After a mismatch the entry starts over from the first run, so two more equal runs are
        // needed.
        keys("123456");
        keys("123456");
        // The screen finishes after a successful reply. The toast and the stored payPassword are
        // checked only after that.
        Backend.awaitMain(activity::isFinishing);
        assertEquals("设置支付密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", server.rules.accounts.get("13800000000").get("payPassword").getAsString());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        VerifyPayPwdCodeActivity verify = Robolectric.buildActivity(VerifyPayPwdCodeActivity.class).setup().get();
        verify.findViewById(R.id.tvCode).performClick();
        Backend.awaitMain(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())); // the reply, not only the server's code
        String sent = server.rules.smsCodes.get("13800000000");
        ((EditText) verify.findViewById(R.id.etCode)).setText("000000".equals(sent) ? "111111" : "000000");
        verify.findViewById(R.id.tvSure).performClick();
        Backend.awaitMain(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
        // A refused code never sets payPassword on the stored account.
        assertFalse(server.rules.accounts.get("13800000000").has("payPassword"));
    }
}
