// Stand-in for the phone's screen and touch (not part of the app): starts the backend stand-in and
// the app's MAIN/LAUNCHER activity under Robolectric, prints what is on the screen (views, dialogs,
// popups, toasts) and reads commands from standard input or a script file:
//   tap X | type ID TEXT | scroll ID | back | show | start CLASS | wait [SECONDS] | wheel N VALUE | notify JSON | quit
//   (# starts a comment)
// Run: mvn -q test-compile exec:exec@run-app [-Dscript=FILE] [-Dlocation=LAT,LNG (the phone's GPS position)]
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import server.BackendServer;

public final class Device {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1); // Robolectric's main thread is not a daemon
    }

    /** The session, inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private static final long SETTLE_MS = 10_000, QUIET_MS = 500, STEP_MS = 20;

        /** An activity on the back stack. */
        private static final class Screen {
            final ActivityController<? extends Activity> controller;
            final Intent intent;
            final int requestCode;
            final Screen caller;
            boolean resumed;

            Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Screen caller) {
                this.controller = controller;
                this.intent = intent;
                this.requestCode = requestCode;
                this.caller = caller;
            }

            Activity activity() {
                return controller.get();
            }
        }

        /** A window on screen: a popup (owner null), a Dialog or the top Activity. */
        private record Win(String title, View root, Object owner) {
        }

        private final Application app = RuntimeEnvironment.getApplication();
        private final List<Screen> stack = new ArrayList<>();
        private int toastsSeen;

        @Test
        public void run() throws Exception {
            BackendServer server = BackendServer.get();
            AppConfig.baseUrl = server.baseUrl();
            say("backend stand-in at " + server.baseUrl());
            locate(System.getProperty("device.location", ""));
            dalvik.system.CloseGuard.setEnabled(false); // no leak reports from Glide's file loads on the console
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                say("the manifest has no MAIN/LAUNCHER activity");
                return;
            }
            open(launch, -1, null);
            settle();
            print();
            String script = System.getProperty("device.script", "");
            if (!script.isEmpty() && !Files.isReadable(Paths.get(script))) {
                say("cannot read the script " + Paths.get(script).toAbsolutePath());
                return;
            }
            try (BufferedReader in = script.isEmpty()
                    ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                    : Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8)) {
                for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    say("> " + line);
                    if (line.equals("quit")) return;
                    boolean done;
                    try {
                        done = command(line);
                    } catch (Throwable e) {
                        report(e);
                        done = true;
                    }
                    if (!done) continue;
                    settle();
                    print();
                }
            }
        }

        /** The phone's GPS fix (-Dlocation), reported again each second while the app runs. */
        private android.location.Location fix;
        private long fixReported;

        /** With "LAT,LNG" location is on and the GPS has that fix (else location is off). */
        private void locate(String at) {
            android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
            if (at.isEmpty()) {
                shadowOf(manager).setLocationEnabled(false);
                return;
            }
            String[] ll = at.split(",");
            fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(ll[0].trim()));
            fix.setLongitude(Double.parseDouble(ll[1].trim()));
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setLocationEnabled(true);
            shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
            shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
            say("(location " + fix.getLatitude() + "," + fix.getLongitude() + ")");
        }

        /** Runs one command; false when nothing was done (error already printed). */
        private boolean command(String line) {
            String[] w = line.split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            switch (w[0]) {
                case "tap":
                    return tap(arg);
                case "type": {
                    String[] a = arg.split("\\s+", 2);
                    return type(a[0], a.length > 1 ? a[1] : "");
                }
                case "scroll": // a list or scroll view #ID to its end
                    for (Win win : windows()) {
                        View v = findId(win.root(), arg);
                        if (v instanceof androidx.recyclerview.widget.RecyclerView r && r.getAdapter() != null) {
                            r.scrollToPosition(r.getAdapter().getItemCount() - 1);
                        } else if (v instanceof androidx.core.widget.NestedScrollView n) {
                            n.fullScroll(View.FOCUS_DOWN);
                        } else if (v instanceof android.widget.ScrollView n) {
                            n.fullScroll(View.FOCUS_DOWN);
                        } else if (v instanceof android.widget.AbsListView l) {
                            l.setSelection(l.getCount() - 1);
                        } else continue;
                        return true;
                    }
                    say("no list or scroll view #" + arg + " on the screen");
                    return false;
                case "back":
                    back();
                    return true;
                case "show":
                    return true;
                case "start": {
                    // like `am start -n`: a manifest activity by class name, with no extras
                    Intent intent = new Intent().setClassName(app, arg);
                    if (app.getPackageManager().resolveActivity(intent, 0) == null) {
                        say("no activity " + arg + " in the manifest");
                        return false;
                    }
                    open(intent, -1, null);
                    return true;
                }
                case "wait": {
                    ShadowLooper looper = shadowOf(Looper.getMainLooper());
                    if (arg.isEmpty()) {
                        looper.runToEndOfTasks(); // every delayed task posted so far
                    } else if (arg.matches("\\d+(\\.\\d+)?")) {
                        // Unlike waiting on a phone, this moves the looper's clock forward at once
                        // and runs the tasks due in that span; background threads get no real time
                        // from it. "wait 1.5" becomes 1500 ms.
                        looper.idleFor(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
                    } else {
                        say("wait takes seconds, e.g. wait 3");
                        return false;
                    }
                    return true;
                }
                case "wheel": { // turns the N-th wheel on the screen (a NumberPicker, from the left) to VALUE
                    String[] a = arg.split("\\s+");
                    List<android.widget.NumberPicker> wheels = new ArrayList<>();
                    for (Win win : windows()) if (wheels.isEmpty()) wheels(win.root(), wheels);
                    int n = a.length == 2 && a[0].matches("\\d+") ? Integer.parseInt(a[0]) : 0;
                    if (n < 1 || n > wheels.size() || !a[1].matches("-?\\d+")) {
                        say("wheel N VALUE: the N-th of the " + wheels.size() + " wheels on the screen to the number VALUE");
                        return false;
                    }
                    android.widget.NumberPicker wheel = wheels.get(n - 1);
                    int old = wheel.getValue(), value = Integer.parseInt(a[1]);
                    if (value < wheel.getMinValue() || value > wheel.getMaxValue()) {
                        say("wheel " + n + " goes from " + wheel.getMinValue() + " to " + wheel.getMaxValue());
                        return false;
                    }
                    wheel.setValue(value); // as a turn by the person: the wheel's listener is told
                    // On Android, setValue alone does not call the value-change listener, hence
                    // the call by hand with the old and new value.
                    android.widget.NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
                    if (listener != null) listener.onValueChange(wheel, old, value);
                    return true;
                }
                case "notify": { // the person taps a push notification whose custom payload is the JSON arg
                    com.umeng.message.UmengNotificationClickHandler handler = com.umeng.message.PushAgent.getInstance(app).notificationClickHandler;
                    if (handler == null) {
                        say("the app gave the push SDK no notification click handler");
                        return false;
                    }
                    // the system's list of running tasks: the app's, with the top activity
                    android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
                    task.topActivity = stack.get(stack.size() - 1).activity().getComponentName();
                    task.baseActivity = stack.get(0).activity().getComponentName();
                    // The activity manager reports exactly this one task, whatever else a phone
                    // would have running.
                    shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
                    // No notification is ever shown; the push SDK's click handler is called
                    // directly with a message whose only field set here is custom.
                    com.umeng.message.entity.UMessage message = new com.umeng.message.entity.UMessage();
                    message.custom = arg;
                    handler.dealWithCustomAction(app, message);
                    return true;
                }
                default:
                    say("unknown command: " + w[0] + " (tap X, type ID TEXT, scroll ID, back, show, start CLASS, wait [SECONDS], wheel N VALUE, notify JSON, quit)");
                    return false;
            }
        }

        // ---- touch ----

        private boolean tap(String x) {
            // "outer/inner": the view inner inside the view with id outer (where inner is not unique).
            int slash = x.indexOf('/');
            for (Win w : windows()) {
                View outer = slash > 0 ? findId(w.root(), x.substring(0, slash)) : null;
                if (outer != null) {
                    BooleanSupplier action = findTap(outer, x.substring(slash + 1));
                    if (action != null) return action.getAsBoolean();
                }
            }
            for (Win w : windows()) {
                BooleanSupplier action = findTap(w.root(), x);
                if (action != null) return action.getAsBoolean();
            }
            say("no view \"" + x + "\" on the screen");
            return false;
        }

        /** The tap on the first view with id name, text, description or link text x; null when none. */
        private BooleanSupplier findTap(View v, String x) {
            if (v.getVisibility() != View.VISIBLE || offscreenPage(v)) return null;
            if (x.equals(idName(v)) || (v instanceof TextView t && x.equals(t.getText().toString()))
                    || (v.getContentDescription() != null && x.equals(v.getContentDescription().toString()))) {
                return () -> click(v, x);
            }
            if (v instanceof TextView t && t.getText() instanceof Spanned s) {
                for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    if (x.equals(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString())) return () -> {
                        span.onClick(t);
                        return true;
                    };
                }
            }
            if (v instanceof ViewGroup g) {
                for (int i = 0; i < g.getChildCount(); i++) {
                    BooleanSupplier r = findTap(g.getChildAt(i), x);
                    if (r != null) return r;
                }
            }
            return null;
        }

        /** Clicks the view, or the nearest clickable view around it (a list row, a card). */
        private boolean click(View v, String x) {
            // A view that takes touches itself (a signature pad) gets the tap as a touch.
            if (!(v instanceof TextView) && !v.isClickable() && !v.hasOnClickListeners() && touch(v)) return true;
            for (View c = v; c != null; c = c.getParent() instanceof View p ? p : null) {
                if (c.isClickable() || c.hasOnClickListeners()) {
                    if (!c.isEnabled()) {
                        say("\"" + x + "\" is disabled");
                        return false;
                    }
                    c.performClick();
                    return true;
                }
                if (c.getParent() instanceof AdapterView<?> list) {
                    int position = list.getPositionForView(c);
                    list.performItemClick(c, position, list.getItemIdAtPosition(position));
                    return true;
                }
            }
            v.performClick();
            return true;
        }

        private boolean touch(View v) {
            long now = android.os.SystemClock.uptimeMillis();
            float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
            // Only a down and an up at the view's centre are sent, with no moves between them, so
            // a drawing view receives a single point rather than a stroke.
            android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, cx, cy, 0);
            if (!v.onTouchEvent(down)) return false;
            v.onTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, cx, cy, 0));
            return true;
        }

        private boolean type(String id, String text) {
            for (Win w : windows()) {
                View v = findId(w.root(), id);
                if (v instanceof EditText e) {
                    e.requestFocus();
                    e.setText(text);
                    e.setSelection(e.getText().length());
                    return true;
                }
            }
            say("no EditText #" + id + " on the screen");
            return false;
        }

        /** The wheels (NumberPickers) shown inside v, in screen order. */
        private void wheels(View v, List<android.widget.NumberPicker> out) {
            if (v.getVisibility() != View.VISIBLE || offscreenPage(v)) return;
            if (v instanceof android.widget.NumberPicker p) out.add(p);
            else if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) wheels(g.getChildAt(i), out);
        }

        private View findId(View v, String id) {
            if (v.getVisibility() != View.VISIBLE || offscreenPage(v)) return null;
            if (id.equals(idName(v))) return v;
            if (v instanceof ViewGroup g) {
                for (int i = 0; i < g.getChildCount(); i++) {
                    View found = findId(g.getChildAt(i), id);
                    if (found != null) return found;
                }
            }
            return null;
        }

        /** Back closes the top popup or dialog, else goes to the activity. */
        private void back() {
            Win top = windows().get(0);
            if (top.owner() == null) {
                top.root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (top.owner() instanceof Dialog d) {
                d.onBackPressed(); // cancels when the dialog is cancelable
            } else {
                Activity activity = (Activity) top.owner(); // as the phone's back key: onKeyDown, then onKeyUp
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        }

        // ---- activities ----

        /** Starts an activity of the app on top of the stack, as the system would. */
        private void open(Intent intent, int requestCode, Screen caller) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info != null) component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && caller != null) {
                // The system's permission dialog: the person allows.
                String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                shadowOf(app).grantPermissions(names);
                say("(permissions allowed: " + String.join(", ", names) + ")");
                // new int[names.length] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED,
                // so the caller reads every permission as granted; Android would ask, and the
                // person could deny.
                shadowOf(caller.activity()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
                return;
            }
            // Activities of other packages are not opened here, unlike Android, which would start
            // them.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                say("(intent for outside the app, not followed: " + intent + ")");
                return;
            }
            int flags = intent.getFlags();
            int mode = launchMode(component);
            // Every launch mode lives on this single stack. On Android a singleInstance activity
            // runs alone in its own task, and a singleTask one may go to another task depending on
            // its affinity.
            boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (Screen s : stack) s.activity().finish();
            } else {
                int found = -1;
                for (int i = stack.size() - 1; i >= 0 && found < 0; i--) {
                    Activity a = stack.get(i).activity();
                    if (a.getClass().getName().equals(component.getClassName()) && !a.isFinishing()) found = i;
                }
                boolean clearTop = found >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                        || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                if (clearTop || (found == stack.size() - 1 && found >= 0 && singleTop)) {
                    for (int i = found + 1; i < stack.size(); i++) stack.get(i).activity().finish();
                    if (singleTop) {
                        stack.get(found).controller.newIntent(intent);
                        return;
                    }
                    stack.get(found).activity().finish();
                }
            }
            Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            boolean pauseBelow = below != null && below.resumed;
            if (pauseBelow) below.controller.pause();
            Screen screen;
            try {
                Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                screen = new Screen(Robolectric.buildActivity(cls, intent), intent, requestCode, caller);
                screen.controller.setup();
            } catch (Throwable e) {
                say("could not start " + component.getClassName());
                report(e);
                if (pauseBelow) below.controller.resume();
                return;
            }
            stack.add(screen);
            screen.resumed = true;
            if (pauseBelow) {
                below.controller.stop();
                below.resumed = false;
            }
        }

        private int launchMode(ComponentName component) {
            try {
                return app.getPackageManager().getActivityInfo(component, 0).launchMode;
            } catch (Exception e) {
                return ActivityInfo.LAUNCH_MULTIPLE;
            }
        }

        /** Follows started activities, then takes finished ones off the stack (results to their callers). */
        private void follow() {
            ShadowApplication shadowApp = shadowOf(app);
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult r; (r = shadowApp.getNextStartedActivityForResult()) != null; ) started.add(0, r);
            shadowApp.clearNextStartedActivities();
            for (IntentForResult r : started) open(r.intent, r.requestCode, stack.isEmpty() ? null : stack.get(stack.size() - 1));

            List<Screen> finished = new ArrayList<>();
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (!s.activity().isFinishing()) continue;
                stack.remove(i);
                finished.add(s);
                if (s.resumed) s.controller.pause().stop();
                if (s.requestCode >= 0 && stack.contains(s.caller)) {
                    shadowOf(s.caller.activity()).receiveResult(s.intent,
                            shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
                }
            }
            resumeTop();
            for (Screen s : finished) {
                s.controller.destroy();
                // as the system does: the windows of a destroyed activity (its dialogs) go with it
                WindowManagerGlobal.getInstance().closeAll(s.activity().getWindow().getAttributes().token, null, null);
            }
        }

        private void resumeTop() {
            if (stack.isEmpty()) return;
            Screen top = stack.get(stack.size() - 1);
            if (!top.resumed) {
                top.controller.restart().resume();
                top.resumed = true;
            }
        }

        /** Lets the main looper (its clock moving with real time) and the background threads run until all is still. */
        private void settle() {
            String last = null;
            long now = System.currentTimeMillis(), before = now, quietSince = now, end = now + SETTLE_MS;
            // An empty stack still waits for quiet: a screen may be on its way from a worker (ARouter
            // starts activities from its interceptor threads).
            while (now < end && now - quietSince < QUIET_MS) {
                try {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - before));
                    before = now;
                    if (fix != null && now - fixReported >= 1000) {
                        fixReported = now;
                        fix.setTime(now);
                        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
                    }
                    follow();
                } catch (Throwable e) {
                    report(e);
                }
                String screen = stack.isEmpty() ? "" : render();
                now = System.currentTimeMillis();
                if (!screen.equals(last) || backgroundBusy()) quietSince = now;
                last = screen;
                try {
                    Thread.sleep(STEP_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        /** True while an RxJava, OkHttp or ARouter worker runs a task (an idle pool thread waits in ThreadPoolExecutor.getTask). */
        private static boolean backgroundBusy() {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                String name = t.getKey().getName();
                if (!(name.startsWith("Rx") || name.startsWith("OkHttp") || name.startsWith("ARouter")) || name.contains("ConnectionPool")) continue;
                if (Arrays.stream(t.getValue()).noneMatch(f -> f.getMethodName().equals("getTask"))) return true;
            }
            return false;
        }

        // ---- the screen ----

        /** The windows on screen, top-most first: popups, dialogs, the top activity. */
        private List<Win> windows() {
            List<Win> out = new ArrayList<>();
            List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View root = roots.get(i);
                if (root.getLayoutParams() instanceof WindowManager.LayoutParams lp && root.getVisibility() == View.VISIBLE
                        && lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                        && !underTop(root)) {
                    out.add(new Win("popup", root, null));
                }
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                Dialog d = dialogs.get(i);
                if (d.isShowing() && roots.contains(d.getWindow().getDecorView()) && !underTop(d.getWindow().getDecorView())) out.add(new Win("dialog " + name(d), d.getWindow().getDecorView(), d));
            }
            Activity top = stack.get(stack.size() - 1).activity();
            out.add(new Win(top.getClass().getName(), top.getWindow().getDecorView(), top));
            return out;
        }

        /** A window that belongs to an activity under the top one (hidden on a phone). */
        private boolean underTop(View root) {
            IBinder token = root.getLayoutParams() instanceof WindowManager.LayoutParams lp ? lp.token : null;
            for (int i = 0; token != null && i < stack.size() - 1; i++) {
                Window w = stack.get(i).activity().getWindow();
                if (token == w.getAttributes().token || token == w.getDecorView().getWindowToken()) return true;
            }
            return false;
        }

        private void print() {
            if (stack.isEmpty()) {
                say("app closed");
                return;
            }
            System.out.print(render());
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                String text = ShadowToast.getTextOfLatestToast();
                Toast toast = ShadowToast.getLatestToast();
                if (text == null && toast.getView() != null) text = texts(toast.getView(), new StringBuilder()).toString().trim();
                say("Toast: \"" + text + "\"");
            }
            System.out.flush();
        }

        /** Bottom window first, so the top-most is printed last. */
        private String render() {
            StringBuilder b = new StringBuilder();
            List<Win> ws = windows();
            for (int i = ws.size() - 1; i >= 0; i--) {
                b.append("== ").append(ws.get(i).title()).append(" ==\n");
                tree(ws.get(i).root(), "", b);
            }
            return b.toString();
        }

        /** A page of a ViewPager that is not the one shown (kept alive beside it). */
        private boolean offscreenPage(View v) {
            // (The current item, not the scroll position: a page change scrolls only as frames are drawn.)
            return v.getParent() instanceof androidx.viewpager.widget.ViewPager p
                    && v.getLeft() != p.getPaddingLeft() + p.getCurrentItem() * (p.getWidth() + p.getPageMargin());
        }

        private void tree(View v, String indent, StringBuilder b) {
            if (v.getVisibility() != View.VISIBLE || offscreenPage(v)) return;
            b.append(indent).append(name(v));
            String id = idName(v);
            if (id != null) b.append(" #").append(id);
            if (v instanceof TextView t) {
                if (t.length() > 0) b.append(" \"").append(oneLine(t.getText())).append('"');
                else if (t.getHint() != null && t.getHint().length() > 0) b.append(" hint \"").append(oneLine(t.getHint())).append('"');
                if (t.getText() instanceof Spanned s) {
                    for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                        b.append(" link \"").append(oneLine(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)))).append('"');
                    }
                }
            }
            if (v instanceof Checkable c && c.isChecked()) b.append(" [checked]");
            if (!v.isEnabled()) b.append(" [disabled]");
            b.append('\n');
            if (v instanceof ViewGroup g) {
                for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), indent + "  ", b);
            }
        }

        private static StringBuilder texts(View v, StringBuilder b) {
            if (v instanceof TextView t) b.append(oneLine(t.getText())).append(' ');
            if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), b);
            return b;
        }

        private static String idName(View v) {
            if (v.getId() == View.NO_ID) return null;
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (Exception generatedId) {
                return null;
            }
        }

        private static String name(Object o) {
            String n = o.getClass().getName();
            return n.substring(Math.max(n.lastIndexOf('.'), n.lastIndexOf('$')) + 1);
        }

        private static String oneLine(CharSequence s) {
            return s.toString().replace("\n", "\\n");
        }

        private static void say(String line) {
            System.out.println(line);
            System.out.flush();
        }

        private static void report(Throwable e) {
            say("error: " + e);
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < Math.min(5, trace.length); i++) say("    at " + trace[i]);
            Throwable c = e.getCause();
            for (int depth = 0; c != null && depth < 5; c = c.getCause(), depth++) {
                say("  caused by: " + c + (c.getStackTrace().length > 0 ? " at " + c.getStackTrace()[0] : ""));
            }
        }
    }
}
