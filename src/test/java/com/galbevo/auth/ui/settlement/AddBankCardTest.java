/*
 * Follows adding a bank card. The branch field refuses a tap while the card is unknown. The card
 * photo is then taken through the shared shoot helper and read by the server, and a place is
 * picked with SettlementCardTest.pickFirstPlace. Only then does the branch tap open
 * BranchBankActivity for that place's city code. The branch row tapped there comes back to the
 * form through the activity result and fills the branch field.
 */
package com.galbevo.auth.ui.settlement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.R;
import com.galbevo.auth.ui.BranchBankActivity;
import com.galbevo.auth.ui.SmallMerchantTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.SpUtil;
import network.Backend;

/** Add a bank card — place, then a branch of the recognised card's bank in that place. */
@RunWith(RobolectricTestRunner.class)
public class AddBankCardTest {
    @Test
    public void theBranchIsPickedForTheRecognisedCardInThePickedPlace() throws Exception {
        Backend.start();
        Backend.loginAs("13800000000");
        SpUtil.putBoolean("PRIVACY_PHOTO", true);
        AddBankCardActivity activity = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        TextView branch = activity.findViewById(R.id.tvBranchBank);
        branch.performClick();
        // Before a card is recognised, the branch tap only shows this toast.
        assertEquals("银行卡信息未填写", ShadowToast.getTextOfLatestToast());

        // The card's photo, read by the server as it stores it (a bank card upload).
        View photo = activity.findViewById(R.id.bankCardView);
        photo.findViewById(R.id.ivPhoto).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_take_photo).performClick();
        SmallMerchantTest.shoot(activity, "bank_card.jpg");
        // The loading indicator disappearing marks the server's reply to the card upload.
        Backend.awaitMain(() -> photo.findViewById(R.id.llLoading).getVisibility() == View.GONE);
        SettlementCardTest.pickFirstPlace(activity.findViewById(R.id.tvAddress));
        assertEquals("北京市东城区", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());

        branch.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picked place's city code must travel in the branch request as cityCode.
        assertEquals(110100L, asked.getLongExtra("cityCode", 0));
        BranchBankActivity list = Robolectric.buildActivity(BranchBankActivity.class, asked).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvList);
        // Two branch rows are expected for this card's bank in that city, and the second one is
        // picked.
        Backend.awaitMain(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        // The result goes back with RESULT_OK and the list's result intent, as when the list
        // returns to the form.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("中国工商银行北京朝阳支行", branch.getText().toString());
    }
}
