package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import network.Backend;

/** Every route path the code or the server names ("/group/name" outside @Route) finds its screen, and that screen is in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
    @Test
    public void everyRouteTheCodeNamesOpensARegisteredScreen() throws Exception {
        Backend.start();
        TreeSet<String> paths = new TreeSet<>();
        // Needs two or more segments with a letters-only first one: "/app/main" is taken whole,
        // while "/main" or "/v2/x" is not matched.
        Pattern route = Pattern.compile("\"(/[A-Za-z]+/[A-Za-z0-9_/]+)\"");
        // the code's paths, and those the backend stand-in hands out (home icons, banners, messages)
        try (Stream<Path> files = Stream.concat(Files.walk(Paths.get("src/main/java")), Files.walk(Paths.get("stubs/host/server")))) {
            // Iterating through a cast Iterable instead of forEach lets the IOException of
            // readAllLines leave the test unwrapped.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                for (String line : Files.readAllLines(file)) {
                    // A @Route line names the path it declares, which would trivially resolve to
                    // itself.
                    if (line.contains("@Route")) continue;
                    for (Matcher m = route.matcher(line); m.find(); ) paths.add(m.group(1));
                }
            }
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> failed = new ArrayList<>();
        for (String path : paths) {
            Postcard card = ARouter.getInstance().build(path);
            try {
                LogisticsCenter.completion(card);
                if (android.app.Activity.class.isAssignableFrom(card.getDestination())) {
                    pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), card.getDestination()), 0);
                }
            } catch (RuntimeException | PackageManager.NameNotFoundException e) {
                failed.add(path + ": " + e);
            }
        }
        // Guards against a scan that finds nothing, for example when run from another working
        // directory, which would leave the failure list empty and pass.
        assertTrue(paths.contains("/app/main"));
        assertEquals("[]", failed.toString());
    }
}
