/*
 * Covers the referrer step after a first login. setUp starts a backend and clears preferences. The
 * test then seeds a server session and the same token locally, plus a merchant id, so
 * InviteCodeActivity runs as a logged-in merchant. Entering a referrer phone and confirming must
 * send it as recommenderPhone to merchant/init/info, set IS_EXIST_REFERENCE and open MainActivity.
 */
package com.galbevo.hxmeng.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.main.MainActivity;
import com.galbevo.hxmeng.ui.registerInvite.InviteCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** Enter the referrer after the first login. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        SpUtil.getPrefs(app).edit().clear().commit();
    }

    /**
     * Waits until either the activity's shadow or the application's shadow records a start and
     * returns that intent. The activity's is taken first, so the caller need not know which
     * context started the next screen.
     */
    private Intent awaitStarted(Activity activity) throws Exception {
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null
                || shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aKnownReferrerIsSentAndTheMainScreenOpens() throws Exception {
        // The same token goes into the server's sessions map and into preferences, so the screen
        // runs with a session the server knows for this phone.
        server.rules.sessions.put("token-1", "13800000000");
        SpUtil.saveKeyToken("token-1");
        SpUtil.putString("MERCHANT_ID", "M100001");
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800000000");
        activity.findViewById(R.id.tvAtOnceOpen).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("13800000000", server.lastCall("merchant/init/info").text("recommenderPhone"));
        assertTrue(SpUtil.getBoolean("IS_EXIST_REFERENCE", false));
    }
}
