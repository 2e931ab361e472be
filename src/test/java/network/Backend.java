package network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import server.BackendServer;

/** Test glue: the backend stand-in of this process, with the app pointed at it. */
public final class Backend {
    private Backend() {
    }

    public static BackendServer start() {
        // ARouter initialises once per class loader and keeps the first test's Application as the
        // context it starts activities from; point it at this test's Application.
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BackendServer server = BackendServer.get();
        AppConfig.baseUrl = server.baseUrl();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (requests run on Rx's io threads). */
    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
