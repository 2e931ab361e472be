/*
 * Makes each Robolectric test start like a fresh app process against the shared in-process
 * backend. start re-points ARouter at this test's Application, drops the merchant cache and the
 * default EventBus, points AppConfig.baseUrl at the backend and resets it. loginAs then writes the
 * token and merchant fields that the app reads from SpUtil. awaitMain pumps the main looper while
 * requests finish on other threads, and loadMerchant builds on it.
 */
package network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.util.SpUtil;
import server.BackendServer;

/** Test glue: the backend stand-in of this process, with the app pointed at it. */
public final class Backend {
    private Backend() {
    }

    public static BackendServer start() {
        // ARouter initialises once per class loader and keeps the first test's Application as the
        // context it starts activities from; point it at this test's Application.
        try {
            // _ARouter.mContext is a private static field, hence the reflection. If that lookup
            // fails, the test stops at setup with an IllegalStateException instead of opening
            // routes with a stale context.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Process-wide state that a new app process would start without: the merchant cache (its
        // LiveData keeps earlier tests' screens as observers) and EventBus subscribers.
        merchant.MerchantInfoManager manager = merchant.MerchantInfoManager.Companion.getInstance();
        // New LiveData instances carry no observers, so screens from earlier tests stop receiving
        // merchant updates; the loading flag left by an earlier test is also cleared.
        manager.appSelfData = new androidx.lifecycle.MutableLiveData<>();
        manager.agentDetail = new androidx.lifecycle.MutableLiveData<>();
        manager.loading = false;
        try {
            java.lang.reflect.Field info = merchant.MerchantInfoManager.class.getDeclaredField("merchantInfo");
            info.setAccessible(true);
            info.set(manager, new androidx.lifecycle.MutableLiveData<>());
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Clearing defaultInstance makes the next EventBus.getDefault() build a new bus with
            // no subscribers.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // BackendServer.get() returns one shared server. The base URL is set before reset, and
        // both run on every start.
        BackendServer server = BackendServer.get();
        AppConfig.baseUrl = server.baseUrl();
        server.reset();
        return server;
    }

    /** Logs the account in the way the login screen leaves it (LoginActivityTest covers the screen). */
    public static void loginAs(String phone) {
        BackendServer server = BackendServer.get();
        // The phone must be one of the backend's seeded accounts, because a missing account gives
        // null here and the get calls below then throw.
        com.google.gson.JsonObject account = server.rules.accounts.get(phone);
        // For the test's phone the token is "test-13800000000". The backend maps it back to the
        // phone through sessions.
        String token = "test-" + phone;
        server.rules.sessions.put(token, phone);
        SpUtil.saveKeyToken(token);
        SpUtil.putString("MERCHANT_ID", account.get("merchantId").getAsString());
        SpUtil.putString("MERCHANT_CODE", account.get("merchantCode").getAsString());
        SpUtil.putBoolean("IS_EXIST_REFERENCE", account.get("isExistReferrer").getAsBoolean());
        SpUtil.putString("CASHIER_ID", account.get("shopId").getAsString());
        SpUtil.putString("LOGIN_NAME", phone);
        SpUtil.putInt("MERCHANT_STATUS", account.get("status").getAsInt());
    }

    /** Runs the main looper until the condition holds (requests run on Rx's io threads). */
    /** The merchant info as the main screen loads it after the login (the route interceptors read it). */
    public static void loadMerchant() throws InterruptedException {
        // Call this only after start and loginAs, because the fetch needs the saved token. The
        // wait ends once the LiveData holds a value.
        merchant.MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
        awaitMain(() -> merchant.MerchantInfoManager.Companion.getInstance().getMerchantInfo().getValue() != null);
    }

    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before anything else, so an already true condition returns at
        // once. Otherwise the loop fails once 10 seconds have passed, idles the main looper and
        // sleeps 20 ms so that io-thread replies can post back.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
