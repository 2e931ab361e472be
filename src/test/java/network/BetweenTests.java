package network;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Test glue run by Robolectric before each test sets up its app: a test that ends while its requests
 * (Rx io) or image loads (Glide) are still running gets their answers posted to the main looper after
 * its teardown, where the next test's setup would run them without an app (each test is a new app
 * process). Lets that work end, then drops what it posted.
 */
public final class BetweenTests implements TestEnvironmentLifecyclePlugin {
    private static final AtomicInteger running = new AtomicInteger();
    private static Scheduler io;

    @Override
    public void onSetupApplicationState() {
        // Installed once per JVM; the static field keeps the counting scheduler across tests.
        if (io == null) {
            ExecutorService pool = Executors.newCachedThreadPool();
            // Every io task is counted while it runs, so the wait below knows when the work has
            // ended.
            io = Schedulers.from(task -> {
                running.incrementAndGet();
                pool.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        running.decrementAndGet();
                    }
                });
            });
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        }
        // Waits at most 10 s; work still running after that is left as it is.
        for (long end = System.currentTimeMillis() + 10_000; running.get() > 0 && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        com.bumptech.glide.Glide.tearDown();
        if (Looper.getMainLooper() != null) {
            // Drops what was posted to the loopers, so the next test's setup doesn't run it.
            ShadowPausedLooper.resetLoopers();
        }
    }
}
