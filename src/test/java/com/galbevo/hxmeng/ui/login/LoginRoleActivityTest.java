/*
 * Checks that tapping the service-provider option and then the confirm button stores USER_TYPE
 * 200, against the default of 100 read here. It also checks that LoginActivity is then started, a
 * start recorded on the application's shadow rather than the activity's.
 */
package com.galbevo.hxmeng.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galbevo.hxmeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SpUtil;
import network.Backend;

/** Choose the login role. */
@RunWith(RobolectricTestRunner.class)
public class LoginRoleActivityTest {
    @Test
    public void choosingServiceProviderStoresTheRoleAndOpensLogin() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        LoginRoleActivity activity = Robolectric.buildActivity(LoginRoleActivity.class).setup().get();
        activity.findViewById(R.id.llService).performClick();
        activity.findViewById(R.id.tvLoginRole).performClick();

        assertEquals(200, SpUtil.getInt("USER_TYPE", 100));
        // Robolectric records starts made through the application context on the application's
        // shadow, so the wait and the check look there.
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
