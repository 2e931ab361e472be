/*
 * Two checks of the screen for choosing how to open a merchant account, each starting with cleared
 * preferences and its own login. One waits for five limit rows and checks the WeChat row's third
 * column. It then picks the third radio option, agrees and must start AuthMainActivity with
 * principalType 300. The other account must find rb1 already checked, and opening then starts
 * SmallMerchantActivity.
 */
package com.galbevo.hxmeng.ui.registerInvite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbevo.auth.ui.AuthMainActivity;
import com.galbevo.hxmeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SpUtil;
import network.Backend;

/** Choose how to open the merchant account, after the limits preview. */
@RunWith(RobolectricTestRunner.class)
public class OpenMerchantActivityTest {
    @Test
    public void limitsAreShownAndTheEnterpriseChoiceOpensItsVerification() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the clear is complete before the login stores its
        // state.
        SpUtil.getPrefs(app).edit().clear().commit();
        Backend.loginAs("13900000300");
        // The location permission is granted before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        OpenMerchantActivity activity = Robolectric.buildActivity(OpenMerchantActivity.class).setup().get();
        LinearLayout limits = activity.findViewById(R.id.llLimitContainer);
        // Waits for all five limit rows to be added from the answer.
        Backend.awaitMain(() -> limits.getChildCount() == 5);
        // WeChat's card: individual 5000 yuan, enterprise 50000 yuan a payment.
        assertEquals("50000/笔", ((TextView) limits.getChildAt(0).findViewById(R.id.tvColumn3)).getText().toString());

        RadioGroup group = activity.findViewById(R.id.rgButton);
        // Child 2 is the option that leads to principalType 300.
        group.check(group.getChildAt(2).getId());
        // The agreement box is ticked before tvAtOnceOpen is pressed.
        activity.findViewById(R.id.cvAgree).performClick();
        activity.findViewById(R.id.tvAtOnceOpen).performClick();
        Intent[] started = new Intent[1];
        Backend.awaitMain(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(AuthMainActivity.class.getName(), next.getComponent().getClassName());
        // The chosen type travels as an int extra; 0 would mean it is missing.
        assertEquals(300, next.getIntExtra("principalType", 0));
    }

    @Test
    public void anAccountOpenToMicroRegistrationIsOfferedItFirst() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.getPrefs(app).edit().clear().commit();
        // This account's answer is expected to check rb1 by itself, which the wait below checks.
        Backend.loginAs("13900000100");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        OpenMerchantActivity activity = Robolectric.buildActivity(OpenMerchantActivity.class).setup().get();
        RadioButton micro = activity.findViewById(R.id.rb1);
        Backend.awaitMain(micro::isChecked);
        activity.findViewById(R.id.cvAgree).performClick();
        activity.findViewById(R.id.tvAtOnceOpen).performClick();
        Intent[] started = new Intent[1];
        Backend.awaitMain(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Agreeing and opening with the micro option leads to SmallMerchantActivity instead of
        // AuthMainActivity.
        assertEquals(com.galbevo.auth.ui.SmallMerchantActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
