/*
 * Exercises the two SMS-code flows: registering on RegisterActivity and resetting a password on
 * ForgetActivity. requestCode types the phone, taps the code button and waits for the success
 * toast. It then reads the code the server stored for that phone in its smsCodes map. Each test
 * types that code, or a deliberately different one, and checks the password in the server's
 * accounts map afterwards. open keeps the screen's controller in a field so tearDown can end it
 * after every test.
 */
package com.galbevo.hxmeng.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galbevo.hxmeng.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** Register, and reset a forgotten password, both with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SmsAccountTest {
    /**
     * Used only for registration; the reset tests use 13800000000, whose account starts with
     * password abc12345.
     */
    private static final String PHONE = "13900000001";
    private BackendServer server;
    /**
     * Set by open; tearDown uses it without a null check, so every test must open a screen.
     */
    private ActivityController<?> screen;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /** Ends the screen as the system would, so its code countdown (an Rx interval) stops and posts nothing into the next test. */
    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        screen = controller;
        return controller.get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String requestCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.etPhone, phone);
        activity.findViewById(R.id.tvCode).performClick();
        Backend.awaitMain(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())); // the reply, not only the server's code
        // The code comes from the server's smsCodes map, not from the screen, and is null if the
        // server holds none for the phone.
        return server.rules.smsCodes.get(phone);
    }

    @Test
    public void registeringWithTheSentCodeCreatesTheAccount() throws Exception {
        RegisterActivity activity = open(RegisterActivity.class);
        String code = requestCode(activity, PHONE);
        type(activity, R.id.etCode, code);
        type(activity, R.id.etPwd, "pass1234");
        ((CheckBox) activity.findViewById(R.id.cvAgree)).setChecked(true);
        activity.findViewById(R.id.tvRegister).performClick();

        // Registration counts as complete once the screen finishes; the password is then read from
        // the server's account record.
        Backend.awaitMain(activity::isFinishing);
        assertEquals("pass1234", server.rules.accounts.get(PHONE).get("password").getAsString());
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingChanges() throws Exception {
        ForgetActivity activity = open(ForgetActivity.class);
        String code = requestCode(activity, "13800000000");
        // Always types a code that differs from the one sent: if the real code is 000000 it types
        // 111111, otherwise it types 000000.
        type(activity, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.etNewPwd, "newpass12");
        type(activity, R.id.etNewPwdTwo, "newpass12");
        activity.findViewById(R.id.tvSure).performClick();

        Backend.awaitMain(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The stored password keeps its starting value, showing the refused request changed
        // nothing on the server.
        assertEquals("abc12345", server.rules.accounts.get("13800000000").get("password").getAsString());
    }

    @Test
    public void resettingWithTheSentCodeChangesThePassword() throws Exception {
        ForgetActivity activity = open(ForgetActivity.class);
        String code = requestCode(activity, "13800000000");
        type(activity, R.id.etCode, code);
        type(activity, R.id.etNewPwd, "newpass12");
        type(activity, R.id.etNewPwdTwo, "newpass12");
        activity.findViewById(R.id.tvSure).performClick();

        Backend.awaitMain(activity::isFinishing);
        // After the screen finishes, the account's password must be the new one typed in both
        // fields.
        assertTrue(server.rules.accounts.get("13800000000").get("password").getAsString().equals("newpass12"));
    }
}
