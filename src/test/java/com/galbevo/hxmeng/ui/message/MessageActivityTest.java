/*
 * Tests the message centre, whose tabs are located by fragment class and whose unread dots are the
 * vPersonalMsgNum, vActMsgNum and vSysMsgNum views. MessageListFragment2 holds the personal
 * messages, MessageListFragment the activity messages and SysMsgFragment the system messages. list
 * waits for a tab's adapter to reach an expected count and then lets its refresh header close; row
 * takes the view at an adapter position. One test checks that reading messages sends
 * message/upd/read with their id and type and that the cleared dot stays cleared on a new screen.
 * The other checks that read-all sends an empty id for the shown tab's type only.
 */
package com.galbevo.hxmeng.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.hxmeng.R;
import com.galbevo.machine.ui.codeplate.CodePlateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.entry.mode.MessageListFragment2;
import app.entry.mode.SysMsgFragment;
import network.Backend;
import server.BackendServer;

/** The message centre's three tabs, opening a message and its read state. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.loginAs("13800000000");
        // the merchant as the main screen has loaded it (the route interceptors read it)
        Backend.loadMerchant();
    }

    private static MessageActivity open() {
        // visible() attaches the activity's window, so the tab lists lay out rows that can be
        // clicked.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the lists' refresh animation
        return activity;
    }

    /**
     * Returns the first fragment of the given class; throws AssertionError naming the class when
     * none exists.
     */
    private static RecyclerView list(MessageActivity activity, Class<? extends Fragment> tab, int count) throws Exception {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.requireView().findViewById(R.id.rvList);
                // Needs laid-out children as well as the item count, since row can only click rows
                // that have been laid out.
                Backend.awaitMain(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
                // the refresh header closes (until then the tab refuses another refresh)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return list;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for such a row throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void readingAMessageSticksAndANativeActivityOpensItsRoute() throws Exception {
        MessageActivity activity = open();
        RecyclerView personal = list(activity, MessageListFragment2.class, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vPersonalMsgNum).getVisibility());
        row(personal, 0).performClick();
        // Reading the first personal message must hide its tab's dot, made INVISIBLE rather than
        // GONE.
        Backend.awaitMain(() -> activity.findViewById(R.id.vPersonalMsgNum).getVisibility() == View.INVISIBLE);
        assertEquals("P1", server.lastCall("message/upd/read").text("messageId"));

        RecyclerView activities = list(activity, MessageListFragment.class, 4);
        row(activities, 0).performClick();
        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CodePlateActivity.class.getName(), next.getComponent().getClassName());
        // The read request for the activity message may come after the route starts, so the test
        // waits for its id before checking its type.
        Backend.awaitMain(() -> "A1".equals(server.lastCall("message/upd/read").text("messageId")));
        assertEquals("200", server.lastCall("message/upd/read").text("messageType"));

        // A fresh MessageActivity must still show the personal dot hidden, so the read state
        // outlives the first screen.
        MessageActivity again = open();
        list(again, MessageListFragment2.class, 3);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.vPersonalMsgNum).getVisibility());
    }

    @Test
    public void readAllMarksOnlyTheShownTab() throws Exception {
        MessageActivity activity = open();
        list(activity, SysMsgFragment.class, 2);
        ((com.flyco.tablayout.SegmentTabLayout) activity.findViewById(R.id.tab)).setCurrentTab(1);
        activity.findViewById(R.id.tvToolbarAction).performClick();
        Backend.awaitMain(() -> server.lastCall("message/upd/read") != null);
        assertEquals("100", server.lastCall("message/upd/read").text("messageType"));
        // An empty message id together with type 100 is the read-all request for the system tab.
        assertEquals("", server.lastCall("message/upd/read").text("messageId"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.awaitMain(() -> activity.findViewById(R.id.vSysMsgNum).getVisibility() == View.INVISIBLE);
        // The activity tab's dot stays visible, showing that read-all did not touch other tabs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vActMsgNum).getVisibility());
    }
}
