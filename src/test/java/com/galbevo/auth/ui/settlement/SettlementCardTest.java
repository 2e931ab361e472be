/*
 * Robolectric test of viewing and changing the settlement card against the local backend, after
 * logging in and loading the merchant. Activities started for a result do not run by themselves
 * under Robolectric. pickFirstRow therefore builds the picker from the recorded intent, taps its
 * first row and hands the picker's result intent back to the caller. start asserts that each
 * intent targets the expected class before building it. The test goes from the card screen through
 * the tip to the modify form. It fills in a public account, tries a private card that is refused,
 * then switches back, submits and waits for the card screen to show the new number.
 */
package com.galbevo.auth.ui.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.R;
import com.galbevo.auth.ui.BankListActivity;
import com.galbevo.auth.ui.BranchBankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** View the settlement card and change it (a card the server does not know is refused). */
@RunWith(RobolectricTestRunner.class)
public class SettlementCardTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.loginAs("13800000000");
        Backend.loadMerchant();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A wrong target class fails here instead of later inside the built activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the picker the tap starts, taps its first row and hands the answer back. */
    private void pickFirstRow(Activity caller, int tapId, Class<? extends Activity> picker) throws Exception {
        caller.findViewById(tapId).performClick();
        // This takes and removes the caller's latest request for a result, which the tap just
        // made.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity list = start(picker, asked);
        RecyclerView rows = list.findViewById(R.id.rvList);
        // Rows must be bound before child 0, the first row shown, can be tapped.
        Backend.awaitMain(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // RESULT_OK is passed whatever code the picker set; only its result intent is taken from
        // it.
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /** Opens the place picker the tap starts and confirms its first rows once all three are loaded. */
    static void pickFirstPlace(View tap) throws Exception {
        tap.performClick();
        // The dialog, its third wheel and that wheel's items may not exist yet, so a missing one
        // just means another poll.
        Backend.awaitMain(() -> {
            android.app.Dialog picker = ShadowDialog.getLatestDialog();
            com.contrarywind.view.WheelView third = picker == null ? null : picker.findViewById(R.id.wheelview3);
            return third != null && picker.isShowing() && third.getAdapter() != null && third.getAdapter().getItemsCount() > 0;
        });
        // 完成 confirms whatever the wheels show, which is each wheel's first entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
    }

    @Test
    public void aChangedCardShowsOnTheSettlementCardScreenAndAnUnknownOneIsRefused() throws Exception {
        SettlementCardActivity card = Robolectric.buildActivity(SettlementCardActivity.class).setup().get();
        // The card screen has its current number from the server before the change starts.
        Backend.awaitMain(() -> text(card, R.id.tvBankCardNo).equals("6222021234567890123"));
        card.findViewById(R.id.llModifyCard).performClick();
        // ARouter runs its interceptors off the main thread first.
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        ModifyTipActivity tip = start(ModifyTipActivity.class, shadowOf(app).getNextStartedActivity());
        tip.findViewById(R.id.tvModify).performClick();
        // The tip starts the modify form itself, so its intent is read from the tip's shadow
        // rather than the application's.
        ModifyCardActivity modify = start(ModifyCardActivity.class, shadowOf(tip).getNextStartedActivity());

        // A public account: the bank is picked from the list, then the place and the branch.
        ((RadioButton) modify.findViewById(R.id.rbSettle22)).setChecked(true);
        pickFirstRow(modify, R.id.tvBankName, BankListActivity.class);
        assertEquals("中国工商银行", text(modify, R.id.tvBankName));
        pickFirstPlace(modify.findViewById(R.id.llZone));
        // The zone field shows 北京市, the first entry of the place picker.
        assertEquals("北京市", text(modify, R.id.tvZone));
        pickFirstRow(modify, R.id.llBranchBank, BranchBankActivity.class);
        assertEquals("中国工商银行北京东城支行", text(modify, R.id.tvBranchBank));
        ((EditText) modify.findViewById(R.id.editPhone)).setText("13800000000");

        // A private account's card number is checked by its BIN: an unknown card is refused.
        ((RadioButton) modify.findViewById(R.id.rbSettle11)).setChecked(true);
        ((EditText) modify.findViewById(R.id.etBankCardNo)).setText("6288880000000001");
        ((EditText) modify.findViewById(R.id.editPhone)).setText("13800000000");
        modify.findViewById(R.id.tvSubmit).performClick();
        Backend.awaitMain(() -> "银行卡号有误，暂不支持该卡".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the success view stays hidden, so nothing was changed.
        assertEquals(View.GONE, modify.findViewById(R.id.llSuccessView).getVisibility());

        // A public account number is no card: it has no BIN. Its branch, picked before the switch, is back.
        ((RadioButton) modify.findViewById(R.id.rbSettle22)).setChecked(true);
        // Switching back to the public account restores the branch picked earlier.
        assertEquals("中国工商银行北京东城支行", text(modify, R.id.tvBranchBank));
        ((EditText) modify.findViewById(R.id.etBankCardNo)).setText("0200001234567890123");
        ((EditText) modify.findViewById(R.id.editPhone)).setText("13800000000");
        modify.findViewById(R.id.tvSubmit).performClick();
        Backend.awaitMain(() -> modify.findViewById(R.id.llSuccessView).getVisibility() == View.VISIBLE);
        // zbankCode is the code of the branch picked from the list's first row.
        assertEquals("102100000001", server.lastCall("merchant/shop/settleCard/modify").text("zbankCode"));
        modify.findViewById(R.id.tvBack).performClick();
        // tvBack closes the modify form.
        assertTrue(modify.isFinishing());
        // The card screen, still open, shows the new account number once it has reloaded.
        Backend.awaitMain(() -> text(card, R.id.tvBankCardNo).equals("0200001234567890123"));
    }
}
