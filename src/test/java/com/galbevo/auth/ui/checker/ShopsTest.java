/*
 * Robolectric tests of shop management against the local backend: the shop list with its per-row
 * routing and channel popup, the shop type chooser, the add and correct shop form, and
 * re-reporting a shop. setUp starts the server, logs in PHONE and loads its merchant. The tests
 * themselves store ADD_CASHIER_CHANNEL in the preferences before opening screens that send it.
 * Results are checked on the calls the server recorded and through shop(index), which opens a
 * fresh shop list and so shows what the server now holds. nextStarted polls for started intents
 * because ARouter starts screens off the main thread.
 */
package com.galbevo.auth.ui.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.R;
import com.galbevo.auth.ui.AuditResultActivity;
import com.galbevo.auth.entity.CashiersListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** Pick a shop type, fill in / correct a shop, my shops and their actions, re-report a shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    private static final String PHONE = "13800000000";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.loginAs(PHONE);
        app = RuntimeEnvironment.getApplication();
        Backend.loadMerchant();
    }

    /** The shop at index as the shop list screen shows it afterwards. */
    private CashiersListBean shop(int index) throws Exception {
        // Each call builds a new list screen and loads from the server again, so two calls make
        // two fetches.
        return shopList().adapter.getData().get(index);
    }

    private SwitchCashiersActivity shopList() throws Exception {
        SwitchCashiersActivity list = Robolectric.buildActivity(SwitchCashiersActivity.class).setup().get();
        // The list counts as loaded once it holds at least three shops.
        Backend.awaitMain(() -> list.adapter.getData().size() >= 3);
        return list;
    }

    /** The next activity the app started (ARouter starts them after its interceptors, off the main thread). */
    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // The intent is assigned inside the condition because getNextStartedActivity removes it
        // from the queue. A one-element array holds it, since the lambda cannot assign a local
        // variable.
        Backend.awaitMain(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    static void tapRow(SwitchCashiersActivity list, int position, int childId) {
        RecyclerView rv = list.findViewById(R.id.rvView);
        rv.measure(0, 0);
        // The 6000-pixel height lets the list bind a holder for each row the tests tap.
        rv.layout(0, 0, 1080, 6000);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    @Test
    public void shopListRoutesEachRowByItsAuditStateAndOffersOnlyUnusedChannels() throws Exception {
        SwitchCashiersActivity list = shopList();
        // Row 1 is the refused shop, S100002. Its tap opens the result page with audit status 500
        // and stores its channel, 1200, in the preferences.
        tapRow(list, 1, 0);
        Intent refused = nextStarted();
        assertEquals(AuditResultActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals("S100002", refused.getStringExtra("cashierId"));
        assertEquals(500, refused.getIntExtra("auditStatus", 0));
        assertEquals("1200", SpUtil.getString("ADD_CASHIER_CHANNEL"));

        // Tapping row 0's llAuthRealName opens the re-report form for S100001.
        tapRow(list, 0, R.id.llAuthRealName);
        Intent report = nextStarted();
        assertEquals(ReportingActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("S100001", report.getStringExtra("shopId"));

        list.findViewById(R.id.tv_right).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView channels = popup.getContentView().findViewById(R.id.rvChannelList);
        // The wait ends when the channel list holds exactly one entry; choosing it stores 1400 as
        // the channel for the new shop.
        Backend.awaitMain(() -> channels.getAdapter().getItemCount() == 1);
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 2000);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        popup.getContentView().findViewById(R.id.tvSure).performClick();
        assertEquals("1400", SpUtil.getString("ADD_CASHIER_CHANNEL"));
        assertEquals(AddCashierActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pickingATypeOffersToReuseTheMerchantsDataAndAnAddedShopShowsInTheList() throws Exception {
        // The form later sends this channel as payChannel.
        SpUtil.putString("ADD_CASHIER_CHANNEL", "1400");
        AddCashierActivity chooser = Robolectric.buildActivity(AddCashierActivity.class).setup().get();
        chooser.findViewById(R.id.addPerson).performClick();
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        // Accepting the tip opens the form with principalType 200 and isQuery true, and closes the
        // chooser.
        tip.getContentView().findViewById(R.id.ll_sure).performClick();
        Intent form = nextStarted();
        assertEquals(200, form.getIntExtra("principalType", 0));
        assertTrue(form.getBooleanExtra("isQuery", false));
        assertTrue(chooser.isFinishing());

        AddBusinessActivity business = Robolectric.buildActivity(AddBusinessActivity.class, form).setup().get();
        EditText name = business.findViewById(R.id.shopName);
        // With isQuery true the form fills itself with the merchant's data, so its shop name
        // arrives from the server.
        Backend.awaitMain(() -> name.getText().toString().equals("示例便利店"));
        name.setText("示例新店");
        business.findViewById(R.id.tvFixOn).performClick();
        Backend.awaitMain(business::isFinishing);

        assertEquals("1400", server.lastCall("merchant/addShop").text("payChannel"));
        // The added shop is fourth in the list, at index 3, and waits in audit status 200.
        assertEquals("示例新店", shop(3).getShopName());
        assertEquals(200, shop(3).getAuditStatus().getId());
    }

    @Test
    public void anEmptyFormIsRefusedByTheScreenAndARefusedShopIsCorrected() throws Exception {
        SpUtil.putString("ADD_CASHIER_CHANNEL", "1400");
        // With isQuery false nothing is prefilled, so the first missing item stops the form.
        Intent blank = new Intent(app, AddBusinessActivity.class).putExtra("principalType", 200).putExtra("isQuery", false);
        AddBusinessActivity empty = Robolectric.buildActivity(AddBusinessActivity.class, blank).setup().get();
        empty.findViewById(R.id.tvFixOn).performClick();
        assertEquals("请上传营业执照信息", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("merchant/addShop"));
        // Offline, a shop photo's upload fails, and the loading dialog goes away.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device offline for the upload below; the previous
        // network info is restored after the check.
        shadowOf(network).setActiveNetworkInfo(null);
        empty.uploadShopPhoto(java.io.File.createTempFile("shop", ".jpg").getPath());
        assertFalse(empty.getLoadingDialog().isShowing());
        shadowOf(network).setActiveNetworkInfo(online);

        // The refused shop's row → result page → "去修改" → the form with that shop loaded
        SpUtil.putString("ADD_CASHIER_CHANNEL", "1200");
        Intent result = new Intent(app, AuditResultActivity.class).putExtra("title", "修改店铺信息").putExtra("isSuccess", false)
                .putExtra("cashierId", "S100002").putExtra("errorMsg", "门头照与店铺名称不符").putExtra("auditStatus", 500)
                .putExtra("principalType", "门头照与店铺名称不符");
        Activity page = Robolectric.buildActivity(AuditResultActivity.class, result).setup().get();
        page.findViewById(R.id.tvAction).performClick();
        Intent form = nextStarted();
        AddBusinessActivity business = Robolectric.buildActivity(AddBusinessActivity.class, form).setup().get();
        EditText name = business.findViewById(R.id.shopName);
        // The form opened from 去修改 loads S100002's data from the server.
        Backend.awaitMain(() -> name.getText().toString().equals("示例水果店"));
        name.setText("示例鲜果店");
        business.findViewById(R.id.tvFixOn).performClick();
        Backend.awaitMain(business::isFinishing);

        // The correction goes to updateShop with the refused shop's id, not to addShop.
        assertEquals("S100002", server.lastCall("merchant/updateShop").text("updShopId"));
        assertEquals("示例鲜果店", shop(1).getShopName());
        // After correction the shop is back in audit status 200.
        assertEquals(200, shop(1).getAuditStatus().getId());
    }

    @Test
    public void reReportingSendsTheCorrectedShopAndClearsTheRequest() throws Exception {
        Intent intent = new Intent(app, ReportingActivity.class).putExtra("shopId", "S100001")
                .putStringArrayListExtra("errorMsg", new java.util.ArrayList<>(java.util.List.of("店铺名称与门头照不符", "收银台照片不清晰")));
        ReportingActivity report = Robolectric.buildActivity(ReportingActivity.class, intent).setup().get();
        // The reasons are numbered from 1 and joined with newlines.
        assertEquals("1、店铺名称与门头照不符\n2、收银台照片不清晰", ((TextView) report.findViewById(R.id.tvErrorMsg)).getText().toString());
        EditText name = report.findViewById(R.id.shopName);
        Backend.awaitMain(() -> name.getText().toString().equals("示例便利店"));
        name.setText("老张便利店");
        report.findViewById(R.id.tvFixOn).performClick();
        Backend.awaitMain(report::isFinishing);

        Intent next = nextStarted();
        assertEquals(AuditResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSuccess", false));
        assertEquals("老张便利店", shop(0).getShopName());
        // Re-reporting clears the shop's re-report request on the server.
        assertFalse(shop(0).isReReporting());
    }
}
