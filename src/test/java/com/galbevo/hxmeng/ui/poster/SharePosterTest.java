/*
 * Follows a poster from the main screen's 推广 tab to sharing and saving. Both lists show two
 * posters; tapping the second old one must start SharePosterActivity with all four posters and
 * position 3. That screen is built from the intent. A fake WeChat activity with a send filter is
 * registered so the share popup's WeChat item resolves to an ACTION_SEND aimed at its package.
 * Saving, with the storage permission granted, ends in a toast giving the saved path.
 */
package com.galbevo.hxmeng.ui.poster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.PosterBean;
import com.galbevo.hxmeng.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import network.Backend;
import server.BackendServer;

/** The posters of the "推广" tab, one opened, shared to WeChat and saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SharePosterTest {
    /**
     * The shared application, whose shadow records started activities, popup windows and granted
     * permissions for all steps below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedPosterOpensThePagerAndIsSharedToWeChatAndSaved() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rlVIP).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list's refresh animation
        RecyclerView newPosters = main.findViewById(R.id.rvNewPoster);
        RecyclerView oldPosters = main.findViewById(R.id.rvOldPoster);
        Backend.awaitMain(() -> newPosters.getChildCount() == 2 && oldPosters.getChildCount() == 2);
        // The list requested its page with pageSize 10.
        assertEquals("10", server.lastCall("mer/rec/shareResource").text("pageSize"));
        // Drops intents queued during MainActivity's setup, so the next one read is the one from
        // the poster tap.
        shadowOf(app).clearNextStartedActivities();
        oldPosters.findViewHolderForAdapterPosition(1).itemView.performClick();

        Backend.awaitMain(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        ArrayList<PosterBean> posters = next.getParcelableArrayListExtra("posterBean");
        // All four posters travel together. Position 3 is the second old poster placed after the
        // two new ones, which the pager shows one-based as 4/4.
        assertEquals(4, posters.size());
        assertEquals(3, next.getIntExtra("mPosition", 0));
        SharePosterActivity activity = Robolectric.buildActivity(SharePosterActivity.class, next).setup().visible().get();
        assertEquals("4/4", ((TextView) activity.findViewById(R.id.tvPosterIndex)).getText().toString());

        // WeChat installed, taking shared text and pictures
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, filter);
        activity.findViewById(R.id.tvShare).performClick();
        // The share button shows a popup window; its WeChat item is reached through the latest
        // popup's content view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_weixin).performClick();
        // The share intent is read from the activity's own shadow, because the activity started
        // it.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getPackage());

        // ... and saved to the gallery
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second tap reopens the share popup, now with the write permission held.
        activity.findViewById(R.id.tvShare).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_save_photo).performClick();
        // String.valueOf turns a null, meaning no toast yet, into text the check can handle.
        // Saving completes later, so the check waits for the path prefix.
        Backend.awaitMain(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功路径为/hxmeng/"));
    }
}
