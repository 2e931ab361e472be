/*
 * Follows issuing activation codes as a service provider: the statistics screen, the issue screen,
 * and picking a sub-provider on a selection screen. Each later screen is built from the intent its
 * predecessor started. The picker's result is fed back by hand. The test then checks that the
 * count field clamps to the number available, and that the issue request names the picked provider
 * and the count.
 */
package com.galbevo.merchantlogin.ui.actcodemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.merchantlogin.ProviderSession;
import com.galbevo.merchantlogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** Activation codes — statistics, pick a sub-provider, issue codes to it. */
@RunWith(RobolectricTestRunner.class)
public class ActCodeTest {
    @Test
    public void issuingCodesToAPickedProviderMovesThem() throws Exception {
        BackendServer server = ProviderSession.start();
        ActCodeManageActivity manage = Robolectric.buildActivity(ActCodeManageActivity.class).setup().get();
        TextView actNum = manage.findViewById(R.id.tvActNum);
        // Waits until the statistics reply has filled tvActNum.
        Backend.awaitMain(() -> "70".equals(actNum.getText().toString()));

        manage.findViewById(R.id.tvIssueActCode).performClick();
        Intent issueIntent = shadowOf(manage).getNextStartedActivity();
        // The issue screen receives the number of codes it may issue as the long extra actNum.
        assertEquals(50L, issueIntent.getLongExtra("actNum", 0));
        IssueActCodeActivity issue = Robolectric.buildActivity(IssueActCodeActivity.class, issueIntent).setup().get();

        issue.findViewById(R.id.rlSelectMerchant).performClick();
        Intent pick = shadowOf(issue).getNextStartedActivity();
        SelectMerchantActivity select = Robolectric.buildActivity(SelectMerchantActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.rvMerchantList);
        Backend.awaitMain(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        // The separately built activities are not linked, so the picker's result intent is
        // delivered to the issue screen through receiveResult.
        shadowOf(issue).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("城东服务商", ((TextView) issue.findViewById(R.id.tvMerchantName)).getText().toString());

        EditText count = issue.findViewById(R.id.etActNum);
        count.setText("80");
        // Typing 80, more than the 50 available, rewrites the field to 50.
        assertEquals("50", count.getText().toString()); // clamped to what is left
        count.setText("5");
        issue.findViewById(R.id.tvSure).performClick();
        Backend.awaitMain(issue::isFinishing);
        assertEquals("下发成功", ShadowToast.getTextOfLatestToast());
        // The request carries the id of the first listed provider and optActNum 5.
        assertEquals("A200002", server.lastCall("merchant/manager/issueActCode").text("id"));
        assertEquals("5", server.lastCall("merchant/manager/issueActCode").text("optActNum"));
    }
}
