/*
 * Opens the cashier-switching list with a loaded merchant and taps the first shop's row, which
 * must start MerchantInfoActivity. The captured intent is then used to build that screen, since
 * Robolectric records started activities without running them. The details screen must show the
 * shop's name, account type and address, with the avatar row hidden.
 */
package com.galbevo.hxmeng.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.ui.checker.SwitchCashiersActivity;
import com.galbevo.hxmeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import network.Backend;

/** An approved shop's row in my shops opens its details. */
@RunWith(RobolectricTestRunner.class)
public class MerchantInfoActivityTest {

    @Test
    public void anApprovedShopsRowShowsThatShopsDetails() throws Exception {
        Backend.start();
        Backend.loginAs("13800000000");
        Backend.loadMerchant();
        SwitchCashiersActivity list = Robolectric.buildActivity(SwitchCashiersActivity.class).setup().get();
        Backend.awaitMain(() -> list.adapter.getData().size() > 0);
        RecyclerView rv = list.findViewById(R.id.rvView);
        // Robolectric does not lay views out by itself. Measuring and laying out at 1080x3000
        // makes the RecyclerView bind row 0, so findViewHolderForAdapterPosition returns a holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 3000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A one-element array lets the lambda below hand the intent out, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        Backend.awaitMain(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MerchantInfoActivity.class.getName(), next[0].getComponent().getClassName());

        MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class, next[0]).setup().get();
        assertEquals("示例便利店", ((TextView) info.findViewById(R.id.tvMerchantName)).getText().toString());
        assertEquals("个体工商户", ((TextView) info.findViewById(R.id.tvMerAccountType)).getText().toString());
        assertEquals("北京市东城区王府井大街1号", ((TextView) info.findViewById(R.id.tvMerAccountTendAddress)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.rlSelectAvatar).getVisibility());
    }
}
