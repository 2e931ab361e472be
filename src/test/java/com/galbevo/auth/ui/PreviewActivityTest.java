/*
 * Drives the application preview screen against the local backend that Backend.start brings up.
 * After clearing preferences and logging in, AuthMainActivityTest.savedUpTo fills the stored
 * application up to step 4 with an ID number, so the preview has an identity to load. The first
 * screen submits and must open AuditResultActivity with isSuccess true, and the server's stored
 * application must flip to submitted. A second preview then submits the same application again.
 * Because the store already says submitted, that screen must neither finish nor start anything.
 */
package com.galbevo.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galbevo.auth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;
import server.KycRules;

/** Preview the application and submit it for audit. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    @Test
    public void previewShowsTheSavedIdentityAndSubmitsItOnce() throws Exception {
        BackendServer server = Backend.start();
        // Clearing preferences first keeps a login or draft left by another test from leaking into
        // this one.
        SpUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Backend.loginAs(AuthMainActivityTest.PHONE);
        AuthMainActivityTest.savedUpTo(server, 4, "110101199003071234");

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        TextView name = preview.findViewById(R.id.tvName);
        // The name arrives asynchronously from the server, so the test waits on the main looper
        // rather than reading it at once.
        Backend.awaitMain(() -> "李四".contentEquals(name.getText()));
        assertEquals("110101199003071234", ((TextView) preview.findViewById(R.id.tvIdCardNo)).getText().toString());
        preview.findViewById(R.id.tvAudit).performClick();
        Backend.awaitMain(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent result = shadowOf(preview).getNextStartedActivity();
        assertEquals(AuditResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertTrue(server.store.get(KycRules.APPLICATION + AuthMainActivityTest.PHONE).getAsJsonObject().get("submitted").getAsBoolean());

        // Submitted already: the server answers 7000 (status changed) and the screen stays.
        PreviewActivity again = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // Two upDetail calls, one per preview, mean the second screen's own detail load has come
        // back; clicking before that would submit before its data arrived.
        Backend.awaitMain(() -> server.calls.stream().filter(c -> c.path.equals("merchant/new/upDetail")).count() == 2);
        again.findViewById(R.id.tvAudit).performClick();
        Backend.awaitMain(() -> server.calls.stream().filter(c -> c.path.equals("merchant/new/submitUp")).count() == 2);
        // The merchantDetail request is taken as the sign that the refusal path has run its
        // course, so the asserts below see its final state.
        Backend.awaitMain(() -> server.lastCall("merchant/hxm/merchantDetail") != null);
        assertFalse(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
