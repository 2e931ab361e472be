/*
 * Submits a service-provider application starting from ApplyServicePopup. The popup is hosted on a
 * bare FragmentActivity, and its apply button routes to ApplyServiceActivity. That screen is built
 * from the routed intent, submits, shows the waiting panel and toast, and finishes from its
 * success button. The merchant must be loaded first because the route interceptors read it.
 */
package com.galbevo.hxmeng.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galbevo.hxmeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.popup2.ApplyServicePopup;
import network.Backend;

/** Applying to become a service provider, from the popup, then again on the screen. */
@RunWith(RobolectricTestRunner.class)
public class ApplyServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theApplicationIsSubmittedOnceAndThenShownAsWaiting() throws Exception {
        Backend.start();
        Backend.loginAs("13800000000");
        // the merchant as the main screen has loaded it (the route interceptors read it)
        Backend.loadMerchant();
        // A plain FragmentActivity is enough to host the popup; no app screen is needed.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApplyServicePopup popup = new ApplyServicePopup(host);
        popup.showPopupWindow();
        popup.applyButton.performClick();

        // The apply button routes asynchronously, so the recorded start is awaited on the
        // application's shadow.
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplyServiceActivity.class.getName(), next.getComponent().getClassName());
        // The popup closes itself once it has routed.
        Backend.awaitMain(() -> !popup.isShowing());

        ApplyServiceActivity activity = Robolectric.buildActivity(ApplyServiceActivity.class, next).setup().get();
        activity.findViewById(R.id.tvApply).performClick();
        // The success panel appears only after the server accepts the application.
        Backend.awaitMain(() -> activity.findViewById(R.id.llApplySuccess).getVisibility() == View.VISIBLE);
        assertEquals("您已提交申请，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("提交成功", ((TextView) activity.findViewById(R.id.tvApplyTitle)).getText().toString());
        activity.findViewById(R.id.tvApplySuccess).performClick();
        // The success panel's button closes the screen.
        assertEquals(true, activity.isFinishing());
    }
}
