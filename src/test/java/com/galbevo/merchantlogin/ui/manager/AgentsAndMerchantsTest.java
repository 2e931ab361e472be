/*
 * Exercises the provider's agent and merchant screens: submitting a new-provider application,
 * refusing a non-numeric rate, a merchant's info page with its trade chart, and searching the
 * merchant list. Screens are built directly with the extras their list screens would pass, because
 * those lists load through an auto-refresh that never fires here. The submit helper is shared by
 * two tests and leaves waiting for the outcome, the screen closing or a toast, to the caller. Each
 * test then reads the captured request from the server.
 */
package com.galbevo.merchantlogin.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.merchantlogin.ProviderSession;
import com.galbevo.merchantlogin.R;
import com.galbevo.merchantlogin.ui.add.AddServiceActivity;
import com.galbevo.merchantlogin.ui.merchantinfo.MerchantInfoActivity;
import com.galbevo.merchantlogin.ui.merchantinfo.MerchantInfoManageActivity;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import network.Backend;
import server.BackendServer;

/** An application reviewed into a new provider; a merchant's info with its bar chart. */
@RunWith(RobolectricTestRunner.class)
public class AgentsAndMerchantsTest {
    /** The add screen as the review list opens it, its eleven fields filled, the submit confirmed. */
    private static AddServiceActivity submit(BackendServer server, String... values) throws Exception {
        // The review list (ServiceAudiActivity) opens it with the application's extras; the list itself
        // loads through SmartRefreshLayout.autoRefresh(), which does not refresh here (no refresh header).
        Intent next = new Intent(RuntimeEnvironment.getApplication(), AddServiceActivity.class)
                .putExtra("merId", "M100002").putExtra("recordId", "R300001")
                .putExtra("merName", "王五便利店").putExtra("phone", "13600000000");
        AddServiceActivity add = Robolectric.buildActivity(AddServiceActivity.class, next).setup().get();
        // Waits for the screen's own agent-detail request before typing, so the typed values go in
        // after the screen's opening load.
        Backend.awaitMain(() -> server.lastCall("merchant/manager/getAgentDetail") != null);
        int[] fields = {R.id.edtAdd1, R.id.edtAdd2, R.id.edtAdd3, R.id.edtAdd4, R.id.edtAdd5, R.id.edtAdd6,
                R.id.edtCost1, R.id.edtCost2, R.id.edtCost3, R.id.edtCost4, R.id.edtCost5};
        // Values are matched by position: the first six go to the edtAdd fields and the last five
        // to the edtCost fields. Fewer than eleven values throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) ((EditText) add.findViewById(fields[i])).setText(values[i]);
        // Saving asks for confirmation in a popup window rather than sending at once. The popup is
        // found through the application's shadow, and its ll_sure view confirms.
        add.findViewById(R.id.tvSaveData).performClick();
        Backend.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sure).performClick();
        return add;
    }

    @Test
    public void anApplicationIsReviewedIntoANewProvider() throws Exception {
        BackendServer server = ProviderSession.start();
        // The values are the name, five rates, then five cost figures; the request carries them as
        // numbers, with sConfig.sQuick arriving as 300.
        AddServiceActivity add = submit(server, "王五服务商", "0.60", "0.60", "0.40", "0.40", "0.40", "3", "3", "3", "0", "0");
        // The screen finishes itself once the submission succeeds, so waiting on isFinishing means
        // the addService request has been answered.
        Backend.awaitMain(add::isFinishing);
        BackendServer.Call sent = server.lastCall("merchant/manager/addService");
        assertEquals("王五服务商", sent.text("agentName"));
        assertEquals("R300001", sent.text("recordId"));
        assertEquals(300, sent.body.getAsJsonObject("costRateConfig").getAsJsonObject("sConfig").get("sQuick").getAsInt());
    }

    @Test
    public void aRateThatIsNoNumberIsRefusedWithAToast() throws Exception {
        BackendServer server = ProviderSession.start();
        // "." in the second field is no number, so validation refuses it with a toast.
        submit(server, "王五服务商", ".", "0.60", "0.40", "0.40", "0.40", "3", "3", "3", "0", "0");
        Backend.awaitMain(() -> "请输入正确的数字".equals(ShadowToast.getTextOfLatestToast()));
        // No addService call reached the server, which shows the check runs on the device before
        // any request.
        assertNull(server.lastCall("merchant/manager/addService"));
    }

    @Test
    public void aMerchantsInfoShowsItsMonthlyTradeAsBars() throws Exception {
        ProviderSession.start();
        // The merchant list (MerchantInfoManageActivity, autoRefresh as above) opens it with the merchant's id.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), MerchantInfoActivity.class).putExtra("id", "M100002");
        MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class, next).setup().get();
        TextView name = info.findViewById(R.id.tvMerchantName);
        // Waits until the merchant's name from the server is shown; the register time and chart
        // are read only after this.
        Backend.awaitMain(() -> "王五便利店".equals(name.getText().toString()));
        assertEquals("2026-12-08", ((TextView) info.findViewById(R.id.tvRegisterTime)).getText().toString());
        BarChart chart = info.findViewById(R.id.chart);
        // One month of trade, padded with the five months before it to six bars.
        assertEquals(6, chart.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void theKeyboardsSendActionSearchesTheMerchantList() throws Exception {
        BackendServer server = ProviderSession.start();
        MerchantInfoManageActivity list = Robolectric.buildActivity(MerchantInfoManageActivity.class).setup().get();
        EditText name = list.findViewById(R.id.etName);
        name.setText("王五");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND); // the keyboard's action comes with no key event
        TextView total = list.findViewById(R.id.tvTotalAmount);
        // "1个" is the count of merchants matching the keyword, so this text changing shows the
        // search ran.
        Backend.awaitMain(() -> "1个".equals(total.getText().toString()));
        // The typed text travels as keyWord in the list request.
        assertEquals("王五", server.lastCall("merchant/manager/getMerchantList").text("keyWord"));
    }
}
