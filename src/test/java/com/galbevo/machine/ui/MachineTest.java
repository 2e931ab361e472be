/*
 * Covers the terminal screens: binding by SN, the terminal manager list, code plate applications
 * and their records, and rebinding. The backend decides which SNs are unknown, free or bound
 * elsewhere, and the tests assert its refusals through toasts. Helpers type into fields, read text
 * views and wait for a RecyclerView row to be both counted and laid out. One test binds a terminal
 * straight through the API before opening a screen, so the application quota already exists.
 */
package com.galbevo.machine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.machine.R;
import com.galbevo.machine.ui.codeplate.ApplyRecordActivity;
import com.galbevo.machine.ui.codeplate.CodePlateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.machine.network.MachineApiProvider;
import h.n.b.network.RequestBodyFactory;
import merchant.MerchantInfoManager;
import network.Backend;
import server.BackendServer;

/** Bind a POS by SN, the terminal manager, code plates, rebinding. */
@RunWith(RobolectricTestRunner.class)
public class MachineTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.loginAs("13800000000");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int listId, int position) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // Counting adapter items is not enough, because the row must also be attached as a child
        // before getChildAt can return it.
        Backend.awaitMain(() -> list.getAdapter().getItemCount() > position && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void j40BindingWithAPlanSendsThePlanAndShowsTheServersTips() throws Exception {
        BindSnActivity activity = Robolectric.buildActivity(BindSnActivity.class).setup().get();
        type(activity, R.id.tvSn, "SN10000002");
        activity.findViewById(R.id.tvBind).performClick();
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow() != null);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView plans = popup.findViewById(R.id.rvActivityFee);
        // Waits for both plan rows. The second row is the plan the request is expected to carry as
        // P102.
        Backend.awaitMain(() -> plans.getChildCount() == 2);
        plans.getChildAt(1).performClick();
        popup.findViewById(R.id.tvSure).performClick();

        // The tips popup replaces the plan popup as the latest one. Waiting for a view only it
        // contains confirms that the bind reply has arrived.
        Backend.awaitMain(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvKnow) != null);
        assertEquals("P102", server.lastCall("terminal/bind").text("planId"));
        assertEquals("1", server.lastCall("terminal/bind").text("type"));
        assertEquals("绑定成功，请尽快完成激活交易", text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tvInfo));
    }

    @Test
    public void j41ATerminalBoundInTheManagerShowsInItsList() throws Exception {
        MachineManagerActivity activity = Robolectric.buildActivity(MachineManagerActivity.class).setup().get();
        // The empty state is awaited first, so the initial list load has finished before a
        // terminal is bound.
        Backend.awaitMain(() -> activity.findViewById(R.id.llNodevice).getVisibility() == View.VISIBLE);
        type(activity, R.id.tvSn, "SN10000001");
        activity.findViewById(R.id.tvBind).performClick();

        View row = row(activity, R.id.rvMachineList, 0);
        assertEquals("SN10000001", text(row, R.id.tvSn));
        assertEquals("未激活", text(row, R.id.tvDeviceState));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvUnActTip).getVisibility());
    }

    @Test
    public void unknownOrForeignSnsAreRefusedAndTheBindScreenOpensTheManager() throws Exception {
        BindSnActivity activity = Robolectric.buildActivity(BindSnActivity.class).setup().get();
        type(activity, R.id.tvSn, "SN99999999");
        activity.findViewById(R.id.tvBind).performClick();
        // An unknown SN and one already bound to another merchant get different toasts. The
        // activity stays open for the next attempt.
        Backend.awaitMain(() -> "终端不存在，请核对SN号".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.tvSn, "SN20000001");
        activity.findViewById(R.id.tvBind).performClick();
        Backend.awaitMain(() -> "该终端已被其他商户绑定，请使用终端改绑".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.tvSn, "SN10000001");
        activity.findViewById(R.id.tvBind).performClick();
        // A successful bind from this screen finishes it and starts the manager.
        Backend.awaitMain(activity::isFinishing);
        assertEquals("SN10000001", server.lastCall("terminal/bind").text("terminalCode"));
        assertEquals(MachineManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private CodePlateActivity codePlateFilledIn() throws Exception {
        CodePlateActivity activity = Robolectric.buildActivity(CodePlateActivity.class).setup().get();
        // Waits until MerchantInfoManager holds merchant info, then fills the name, phone and
        // address fields. Submitting is left to each caller.
        Backend.awaitMain(() -> MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue() != null);
        type(activity, R.id.etName, "李四");
        type(activity, R.id.etPhone, "13900000002");
        type(activity, R.id.etAddress, "北京市朝阳区一号");
        return activity;
    }

    @Test
    public void aReplyWithCode7032OpensTheBindScreen() throws Exception {
        CodePlateActivity activity = codePlateFilledIn();
        activity.findViewById(R.id.tvSubmit).performClick();

        // In this test no terminal is bound first. Submitting starts BindSnActivity with the int
        // extra type set to 1.
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BindSnActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void j42CodePlatesWithinTheQuotaAreAppliedForAndListed() throws Exception {
        HashMap<String, Object> bind = new HashMap<>();
        bind.put("terminalCode", "SN10000001");
        // blockingFirst waits for the bind reply, so the terminal exists before the code plate
        // screen loads.
        MachineApiProvider.getApi().bindTerminal(RequestBodyFactory.buildRequestBody(bind)).blockingFirst();
        CodePlateActivity activity = codePlateFilledIn();
        activity.findViewById(R.id.vAdd).performClick();
        // Adding beyond the quota of one is refused.
        assertEquals("最多申请1个", ShadowToast.getTextOfLatestToast());
        // Records how many merchantDetail fetches there were before submitting, so the wait below
        // can detect a new one.
        long fetched = server.calls.stream().filter(c -> c.path.equals("merchant/hxm/merchantDetail")).count();
        activity.findViewById(R.id.tvSubmit).performClick();
        // a granted application makes the screen fetch the merchant's quota again
        Backend.awaitMain(() -> server.calls.stream().filter(c -> c.path.equals("merchant/hxm/merchantDetail")).count() > fetched);
        assertEquals("1", server.lastCall("terminal/apply").text("terminalNum"));
        // the quota left is none: the form is covered and refuses another application
        Backend.awaitMain(() -> activity.findViewById(R.id.llResultView).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tvSubmit).performClick();
        // Once llResultView shows, another submit is refused with a toast.
        assertEquals("当前无可申请数量", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // ll_right opens the records list, which is built from that intent and shows the pending
        // application with its count of 1.
        ApplyRecordActivity records = Robolectric.buildActivity(ApplyRecordActivity.class, next).setup().get();
        View row = row(records, R.id.rvList, 0);
        assertEquals("审核中", text(row, R.id.tvStatus));
        assertEquals("1", text(row, R.id.tvNum));
    }

    @Test
    public void j43ATerminalOfAnotherMerchantIsRebound() throws Exception {
        ChangeBindSnActivity activity = Robolectric.buildActivity(ChangeBindSnActivity.class).setup().get();
        type(activity, R.id.tvSn, "SN10000001");
        activity.findViewById(R.id.tvSubmit).performClick();
        // An SN that no merchant has bound cannot be rebound.
        Backend.awaitMain(() -> "该终端未绑定商户，请直接绑定".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.tvSn, "SN20000001");
        activity.findViewById(R.id.tvSubmit).performClick();

        Backend.awaitMain(activity::isFinishing);
        assertEquals("改绑成功", ShadowToast.getTextOfLatestToast());
        MachineManagerActivity manager = Robolectric.buildActivity(MachineManagerActivity.class).setup().get();
        // A fresh manager lists the rebound terminal in its first row.
        assertEquals("SN20000001", text(row(manager, R.id.rvMachineList, 0), R.id.tvSn));
    }
}
