/*
 * Tests the splash screen's routing. A privacy popup asks for consent until it is granted, and
 * after consent the version endpoint is checked before routing to login or main by stored flags.
 * Preferences are cleared per test, so every test starts without consent or login unless it writes
 * the flags itself. `answerVersion` overrides the version reply. `shownPopup` returns only a popup
 * that is currently visible.
 */
package com.galbevo.hxmeng.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.ui.login.LoginActivity;
import com.galbevo.hxmeng.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** Consent, version check, routing by login state. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Starts with PRIVACY_AGREE and the login flags unset, so a plain launch shows the consent
        // popup.
        SpUtil.getPrefs(app).edit().clear().commit();
    }

    /**
     * setup() drives the activity through create, start and resume. The first two tests use the
     * consent popup right after this without waiting.
     */
    private SplashActivity launch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private Intent awaitStarted(SplashActivity activity) throws Exception {
        Backend.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Takes the backend's default version payload, overrides isUpdate and version, and returns it
     * with code 0 and a success message.
     */
    private void answerVersion(int isUpdate, int version) {
        server.on("appConfig/version", call -> {
            JsonObject info = server.dataReply("appConfig/version").getAsJsonObject("data");
            info.addProperty("isUpdate", isUpdate);
            info.addProperty("version", version);
            return BackendServer.reply(0, "成功", info);
        });
    }

    private PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // getLatestPopupWindow can return an already dismissed popup, so only a showing one
        // counts.
        return popup != null && popup.isShowing() ? popup : null;
    }

    @Test
    public void agreeingStoresConsentChecksTheVersionAndOpensLogin() throws Exception {
        SplashActivity activity = launch();
        shownPopup().getContentView().findViewById(R.id.tvAgree).performClick();

        Intent next = awaitStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SpUtil.getBoolean("PRIVACY_AGREE", false));
        assertNotNull(server.lastCall("appConfig/version"));
    }

    @Test
    public void refusingClosesTheAppAndAsksAgainNextTime() {
        SplashActivity activity = launch();
        shownPopup().getContentView().findViewById(R.id.rlClose).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(SpUtil.getBoolean("PRIVACY_AGREE", false));
        // Refusing finishes the activity without storing consent or asking for the version.
        assertNull(server.lastCall("appConfig/version"));
    }

    @Test
    public void aForcedUpdateIsShownOnEveryLaunch() throws Exception {
        SpUtil.putBoolean("PRIVACY_AGREE", true);
        // With isUpdate 2 the prompt appears and no screen is started, on both launches of the
        // loop.
        answerVersion(2, 7);
        for (int i = 0; i < 2; i++) {
            SplashActivity activity = launch();
            Backend.awaitMain(() -> shownPopup() != null);
            assertNotNull(shownPopup().getContentView().findViewById(R.id.tvUpdate));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Dismissing clears the way, so the next launch's check sees only its own popup.
            shownPopup().dismiss();
        }
    }

    @Test
    public void anOptionalUpdateIsNotShownAgainWithinTheHour() throws Exception {
        SpUtil.putBoolean("PRIVACY_AGREE", true);
        // With isUpdate 1 the first launch shows the prompt and stores UPDATE_VERSION as 7. The
        // second launch then skips the prompt and routes to login.
        answerVersion(1, 7);
        launch();
        // this launch's prompt (a late reply of an earlier test's launch may show one first)
        Backend.awaitMain(() -> shownPopup() != null && SpUtil.getInt("UPDATE_VERSION", 0) == 7);
        shownPopup().dismiss();

        SplashActivity second = launch();
        Intent next = awaitStarted(second);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLoggedInMerchantGoesStraightToTheMainScreen() throws Exception {
        SpUtil.putBoolean("PRIVACY_AGREE", true);
        // The key is spelled LOGIN_STAUTS here and must match exactly as written.
        SpUtil.putBoolean("LOGIN_STAUTS", true);
        SplashActivity activity = launch();

        Intent next = awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
