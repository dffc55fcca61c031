/*
 * The console of the start (stand-in for the device, the Cocos2d-x host and the native game):
 * inside Robolectric it lets the Application start, launches the launcher activity, starts the
 * stand-in servers and then reads commands from standard input (see README "Run the app").
 * Activities, services and alarms that the app starts are driven here as the system would, and so
 * are the other apps that come in front, the home screen, the permission dialog and the process's end.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandinServers;

@RunWith(RobolectricTestRunner.class)
public class AppSession {

    /** The same session with native graphics, so that `png` can draw (x86 only). */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Native extends AppSession {
    }

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    /** Other apps in front of this one, the last on top; the home screen in front of all. */
    private final List<Other> others = new ArrayList<>();
    private boolean atHome;
    /** Activities of the app started for a result: whom it goes to when they finish. */
    private final Map<ActivityController<? extends Activity>, Other> resultTo = new HashMap<>();

    /** Runtime permissions of the manifest, which install time does not grant. */
    private static final List<String> DANGEROUS = Arrays.asList(android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA, android.Manifest.permission.POST_NOTIFICATIONS);

    /** An activity of another app: what started it, for which activity of ours and request code (-1: no result). */
    private static final class Other {
        final Intent intent;
        final int requestCode;
        final ActivityController<? extends Activity> caller;

        Other(Intent intent, int requestCode, ActivityController<? extends Activity> caller) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    @Test
    public void run() throws Exception {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("ready: type commands (call, game, screen, click, type, back, result, allow, deny, home, icon, tap, dismiss, js, pref, intent, net, idle, png, quit)");
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Throwable t) {
                Throwable c = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("error: " + c);
            }
            System.out.flush();
        }
        System.out.println("bye");
    }

    /** The phone as the player has it, then the app from its icon. */
    void boot() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeChatApp.setInstalled(app, true); // the player's phone has WeChat
        WeChatApp.inFront = true; // and it comes in front when the app asks it
        // install time grants the normal permissions; the dangerous ones wait for the player's answer
        for (String p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (!DANGEROUS.contains(p)) {
                shadowOf(app).grantPermissions(p);
            }
        }
        ShadowChoreographer.setPaused(true); // frames come as time passes, not by moving time on
        System.out.println("app: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        icon();
    }

    void command(String line) throws Exception {
        List<String> words = split(line);
        String cmd = words.remove(0);
        switch (cmd) {
            case "call":
                call(words);
                break;
            case "game":
                if (words.size() < 2) {
                    throw new IllegalArgumentException("usage: game <name> <value>");
                }
                ShadowNativeUtil.answer(words.get(0), parse(String.join(" ", words.subList(1, words.size()))));
                System.out.println("game answers " + words.get(0) + " = " + String.join(" ", words.subList(1, words.size())));
                break;
            case "screen":
                screen();
                break;
            case "click":
                View c = find(words.get(0));
                if (!c.isEnabled()) {
                    System.out.println(words.get(0) + " is disabled: the click does nothing");
                    break;
                }
                asFront(() -> c.performClick());
                settle(0);
                break;
            case "dismiss":
            case "tap":
                notification(Integer.parseInt(words.get(0)), cmd.equals("tap"));
                break;
            case "js":
                js(words);
                break;
            case "pref":
                if (words.size() < 2) {
                    throw new IllegalArgumentException("usage: pref <key> <value>");
                }
                org.cocos2dx.lib.Cocos2dxHelper.setStringForKey(words.get(0), String.join(" ", words.subList(1, words.size())));
                System.out.println("pref " + words.get(0) + " = " + String.join(" ", words.subList(1, words.size())));
                break;
            case "type":
                View v = find(words.get(0));
                if (!(v instanceof EditText)) {
                    throw new IllegalArgumentException(words.get(0) + " is not an EditText");
                }
                asFront(() -> ((EditText) v).setText(String.join(" ", words.subList(1, words.size()))));
                settle(0);
                break;
            case "back":
                asFront(this::back);
                settle(0);
                break;
            case "intent":
                intent(words);
                break;
            case "net":
                net(words.isEmpty() ? "" : words.get(0));
                settle(0);
                break;
            case "idle":
                settle(words.isEmpty() ? 0 : Long.parseLong(words.get(0)));
                break;
            case "png":
                png(words.isEmpty() ? "target/screen.png" : words.get(0));
                break;
            case "result":
                result(words);
                settle(0);
                break;
            case "home":
                home();
                settle(0);
                break;
            case "icon":
                icon();
                break;
            case "allow":
            case "deny":
                answerPermissions(cmd.equals("allow"));
                settle(0);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + cmd);
        }
    }

    // ---- call: the game calls a NativeInterface method ----

    private void call(List<String> words) throws Exception {
        if (words.isEmpty()) {
            throw new IllegalArgumentException("usage: call <method> [args...]");
        }
        Object target = nativeInterface();
        String result = invoke(target, Arrays.asList(Class.forName("com.ixvotec.util.NativeInterface").getMethods()),
                words.get(0), words.subList(1, words.size()));
        settle(0);
        System.out.println("= " + result);
    }

    /** Calls, of the methods named name, the first whose parameters take the words; gives the result as `call` prints it. */
    private static String invoke(Object target, List<Method> methods, String name, List<String> args) throws Exception {
        Method found = null;
        Object[] values = null;
        RuntimeException wrongArgs = null;
        for (Method m : methods) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                try { // of overloads, the first whose parameters take the words
                    Class<?>[] types = m.getParameterTypes();
                    values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = convert(args.get(i), types[i]);
                    }
                    found = m;
                    break;
                } catch (IllegalArgumentException e) {
                    wrongArgs = e;
                }
            }
        }
        if (found == null) {
            throw wrongArgs != null ? wrongArgs
                    : new IllegalArgumentException("no method " + name + " with " + args.size() + " argument(s)");
        }
        Object result = found.invoke(target, values);
        return found.getReturnType() == void.class ? "(void)" : show(result);
    }

    /** A value as text; an array shows its contents. */
    private static String show(Object o) {
        String s = Arrays.deepToString(new Object[] {o});
        return s.substring(1, s.length() - 1);
    }

    /** The one NativeInterfaceImpl the app created, through NativeUtil's static accessor. */
    private static Object nativeInterface() throws Exception {
        Class<?> iface = Class.forName("com.ixvotec.util.NativeInterface");
        for (Method m : Class.forName("com.ixvotec.util.NativeUtil").getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0
                    && iface.isAssignableFrom(m.getReturnType())) {
                m.setAccessible(true);
                Object o = m.invoke(null);
                if (o != null) {
                    return o;
                }
            }
        }
        throw new IllegalStateException("the app has not created its NativeInterface yet");
    }

    private static Object convert(String s, Class<?> t) {
        if (t == String.class) {
            return s.equals("null") ? null : s;
        } else if (t == int.class || t == Integer.class) {
            return Integer.parseInt(s);
        } else if (t == long.class || t == Long.class) {
            return Long.parseLong(s);
        } else if (t == boolean.class || t == Boolean.class) {
            if (!s.equals("true") && !s.equals("false")) {
                throw new IllegalArgumentException("not a boolean: " + s);
            }
            return Boolean.parseBoolean(s);
        } else if (t == float.class || t == Float.class) {
            return Float.parseFloat(s);
        } else if (t == double.class || t == Double.class) {
            return Double.parseDouble(s);
        }
        throw new IllegalArgumentException("can't pass " + t.getSimpleName());
    }

    private static Object parse(String s) {
        if (s.equals("true") || s.equals("false")) {
            return Boolean.parseBoolean(s);
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // not an int
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // not a long
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    // ---- the system's part: activities, services, broadcasts, alarms, time ----

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = activityClass(intent);
        ActivityController<? extends Activity> c = inProcess(cls, () -> Robolectric.buildActivity(cls, intent));
        coverTop(true);
        others.clear(); // the app comes in front of the other apps and the home screen
        atHome = false;
        activities.add(c);
        inProcess(cls, () -> c.setup());
        System.out.println("started activity " + c.get().getClass().getName());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null) {
                throw new IllegalArgumentException("no activity for " + intent);
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            return (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no class " + cn.getClassName());
        }
    }

    /** Lets time pass and does what the system would: runs due work, starts what the app asked for. */
    private void settle(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        int frames = 0;
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // GL work that the main looper queued, and main work that the GL queue posted, run before the next command
            boolean moved = org.cocos2dx.lib.Cocos2dxHelper.drainGLQueue() || !shadowOf(Looper.getMainLooper()).isIdle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ShadowActivity.IntentForResult forResult;
                do { // the same start in the list with request codes, which may hold starts nobody took
                    forResult = ReflectionHelpers.callInstanceMethod(
                            shadowOf(ShadowInstrumentation.getInstrumentation()), "getNextStartedActivityForResult");
                } while (forResult != null && forResult.intent != next);
                int requestCode = forResult == null ? -1 : forResult.requestCode;
                if (isOwnActivity(next)) {
                    ActivityController<? extends Activity> caller = requestCode < 0 || activities.isEmpty() ? null
                            : activities.get(activities.size() - 1);
                    launch(next);
                    if (caller != null) {
                        resultTo.put(activities.get(activities.size() - 1), new Other(next, requestCode, caller));
                    }
                } else {
                    otherApp(next, requestCode);
                }
                moved = true;
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                moved = true;
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                stopService(next.getComponent() == null ? null : next.getComponent().getClassName());
                moved = true;
            }
            for (Map.Entry<Class<?>, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
                if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                    stopService(e.getKey().getName());
                    moved = true;
                }
            }
            moved |= processEnded();
            moved |= fireDueAlarms();
            moved |= reapFinished();
            tasks();
            frames = moved ? 0 : frames;
            if (!moved) {
                long now = SystemClock.uptimeMillis();
                long vsync = ShadowChoreographer.getNextVsyncTimeNanos();
                if (now >= end && vsync != 0 && frames++ < 2) {
                    // a frame the screen waits for (layout; a sync barrier holds the main looper's queue until it runs)
                    ShadowLooper.idleMainLooper(Math.max(1, (vsync + 999_999) / 1_000_000 - now), TimeUnit.MILLISECONDS);
                    continue;
                }
                if (now >= end) {
                    break;
                }
                long step = Math.min(end - now, 100);
                Thread.sleep(step); // the wall clock that the app reads moves on too; background threads run
                ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
                round = 0; // the limit holds for work at one time; a long idle takes as many steps as it needs
            }
        }
    }

    private boolean isOwnActivity(Intent intent) {
        ResolveInfo ri = intent.getComponent() != null ? null
                : app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName()
                : ri == null ? null : ri.activityInfo.packageName;
        return app.getPackageName().equals(pkg);
    }

    private static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(i.getComponent() == null ? "" : i.getComponent().flattenToShortString());
        sb.append(i.getAction() == null ? "" : (sb.length() > 0 ? " " : "") + i.getAction());
        if (i.getData() != null) {
            sb.append(" data=").append(i.getData());
        }
        if (i.getType() != null) {
            sb.append(" type=").append(i.getType());
        }
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                sb.append(' ').append(k).append('=').append(show(i.getExtras().get(k)));
            }
        }
        return sb.toString();
    }

    private void startService(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (!processOf(cls).equals(ShadowRuntimeCheck.current())) {
            inProcess(cls, () -> {
                startService(intent);
                return null;
            });
            return;
        }
        ServiceController<? extends Service> c = services.get(cls);
        if (c == null) {
            @SuppressWarnings("unchecked")
            ServiceController<? extends Service> created = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
            c = created;
            services.put(cls, c);
            IBinder binder = c.get().onBind(intent);
            if (binder != null) {
                // what the system hands to bindService callers of this service
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
            }
            System.out.println("started service " + cls.getName());
        }
        if (!ShadowServiceBinds.takeBind(intent)) {
            c.withIntent(intent).startCommand(0, 1);
        }
    }

    private void stopService(String className) throws Exception {
        for (Class<?> cls : new ArrayList<>(services.keySet())) {
            if (cls.getName().equals(className)) {
                inProcess(cls, () -> services.remove(cls).destroy());
                System.out.println("stopped service " + className);
            }
        }
    }

    private boolean fireDueAlarms() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager sam = shadowOf(am);
        boolean fired = false;
        long now = System.currentTimeMillis();
        long up = SystemClock.elapsedRealtime();
        for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(sam.getScheduledAlarms())) {
            boolean wall = a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP;
            if (a.getTriggerAtMs() <= (wall ? now : up) && a.operation != null) {
                am.cancel(a.operation);
                if (a.getIntervalMs() > 0) {
                    am.setRepeating(a.getType(), a.getTriggerAtMs() + a.getIntervalMs(), a.getIntervalMs(), a.operation);
                }
                a.operation.send();
                fired = true;
            }
        }
        return fired;
    }

    private boolean reapFinished() throws Exception {
        boolean any = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing()) {
                boolean top = i == activities.size() - 1;
                System.out.println("finished activity " + c.get().getClass().getName());
                inProcess(c.get().getClass(), () -> c.pause().stop().destroy());
                activities.remove(i);
                Other asked = resultTo.remove(c);
                if (top && inFront() && !activities.isEmpty()) {
                    uncoverTop(asked, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                any = true;
            }
        }
        return any;
    }

    // ---- the rest of the phone: other apps, the home screen, the permission dialog, the process's end ----

    private boolean inFront() {
        return others.isEmpty() && !atHome;
    }

    /** The system's permission dialog, which (unlike another app) leaves the app's activity paused, not stopped. */
    private static boolean asks(Intent intent) {
        return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
    }

    /** The app's front activity leaves the screen as something comes in front: paused, and stopped unless it still shows. */
    private void coverTop(boolean stop) {
        if (!activities.isEmpty() && inFront()) {
            ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
            as(top, () -> {
                top.pause();
                if (stop) {
                    top.stop();
                }
            });
        }
    }

    /** The front activity back on the screen; a result for it arrives before its resume, as on a phone. */
    private void uncoverTop(Other from, int resultCode, Intent data) {
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        as(top, () -> {
            if (from == null || !asks(from.intent)) {
                top.restart(); // restart() starts it too
            }
            if (from != null && from.caller != null && activities.contains(from.caller)) {
                shadowOf(from.caller.get()).receiveResult(from.intent, resultCode, data);
            }
            top.resume();
        });
    }

    private void otherApp(Intent intent, int requestCode) {
        coverTop(!asks(intent));
        others.add(new Other(intent, requestCode, requestCode >= 0 && !activities.isEmpty() ? activities.get(activities.size() - 1) : null));
        System.out.println(front());
    }

    /** What is in front of the app: the permission dialog or another app, and how the player leaves it. */
    private String front() {
        Intent i = others.get(others.size() - 1).intent;
        if (asks(i)) {
            return "permission request: " + String.join(", ", i.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                    + " (allow or deny)";
        }
        return "another app in front: " + describe(i)
                + (others.get(others.size() - 1).requestCode >= 0 ? " (for a result: back cancels, result ok answers)" : " (back returns)");
    }

    /** The player leaves the front app (back, or its answer): the one below comes in front, with the result if one was asked. */
    private void leave(int resultCode, Intent data) {
        Other o = others.get(others.size() - 1);
        if (WeChatApp.leave(app, o.intent)) {
            System.out.println("WeChat answers the app"); // its entry activity comes in front of WeChat
            return;
        }
        others.remove(others.size() - 1);
        if (!asks(o.intent)) {
            System.out.println("back from the other app" + (o.caller == null ? "" : ", request " + o.requestCode
                    + (resultCode == Activity.RESULT_OK ? " RESULT_OK" : " RESULT_CANCELED")));
        }
        if (inFront() && !activities.isEmpty()) {
            uncoverTop(o, resultCode, data);
        }
    }

    /** result ok|canceled [data=<uri>] [key=value…]: the front app answers and closes. */
    private void result(List<String> words) {
        if (others.isEmpty() || atHome || words.isEmpty() || !words.get(0).matches("ok|canceled")) {
            throw new IllegalArgumentException(others.isEmpty() || atHome ? "no other app in front"
                    : "usage: result ok|canceled [data=<uri>] [key=value...]");
        }
        Intent data = new Intent();
        fill(data, words.subList(1, words.size()));
        leave(words.get(0).equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private void home() {
        coverTop(true);
        atHome = true;
        System.out.println("the home screen: the app is in the background (icon brings it back)");
    }

    /** Tapping the app's icon: its task comes back in front, or the app starts when it has none. */
    private void icon() throws Exception {
        if (activities.isEmpty()) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch != null) {
                launch(launch);
            }
        } else if (atHome) {
            atHome = false;
            if (others.isEmpty()) {
                uncoverTop(null, 0, null);
            }
            System.out.println("in front again: " + (others.isEmpty() ? activities.get(activities.size() - 1).get().getClass().getName()
                    : "the other app"));
        }
        settle(0);
    }

    /** What ActivityManager tells of running tasks: the app's task, only while it is in front. */
    private void tasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (inFront() && !activities.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = activities.get(0).get().getComponentName();
            task.topActivity = activities.get(activities.size() - 1).get().getComponentName();
            task.numActivities = activities.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** The player's answer in the permission dialog, which the activity hears in onRequestPermissionsResult. */
    private void answerPermissions(boolean allow) {
        if (others.isEmpty() || atHome || !asks(others.get(others.size() - 1).intent)) {
            throw new IllegalStateException("no permission request");
        }
        String[] names = others.get(others.size() - 1).intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
        }
        System.out.println("permissions " + (allow ? "granted" : "denied"));
        leave(Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Process.killProcess of the app's own pid: every activity and service goes; alarms and notifications stay. */
    private boolean processEnded() {
        if (!ShadowProcess.wasKilled(android.os.Process.myPid())) {
            return false;
        }
        ShadowProcess.clearKilledProcesses();
        coverTop(true);
        int n = activities.size();
        for (int i = n - 1; i >= 0; i--) {
            ActivityController<? extends Activity> a = activities.get(i);
            as(a, () -> a.destroy());
        }
        activities.clear();
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> e : services.entrySet()) {
            ShadowRuntimeCheck.as(processOf(e.getKey()), () -> {
                e.getValue().destroy();
            });
        }
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
            // what the ending app asked for in its last callbacks dies with it
        }
        System.out.println("the app's process ended: " + n + " activities and " + services.size()
                + " services destroyed (alarms and notifications stay)");
        services.clear();
        others.clear();
        resultTo.clear();
        atHome = true;
        return true;
    }

    /** The process the manifest gives an activity or service (android:process, see ShadowRuntimeCheck). */
    private String processOf(Class<?> cls) {
        ComponentName cn = new ComponentName(app, cls);
        try {
            return ShadowRuntimeCheck.of(Activity.class.isAssignableFrom(cls) ? app.getPackageManager().getActivityInfo(cn, 0)
                    : app.getPackageManager().getServiceInfo(cn, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return ShadowRuntimeCheck.UI;
        }
    }

    /** The system's calls into an activity or service run as the component's process. */
    private <T> T inProcess(Class<?> cls, Callable<T> work) throws Exception {
        return ShadowRuntimeCheck.as(processOf(cls), work);
    }

    private void as(ActivityController<? extends Activity> c, Runnable work) {
        ShadowRuntimeCheck.as(processOf(c.get().getClass()), work);
    }

    /** The player's touch runs in the process of the front activity. */
    private void asFront(Runnable work) {
        if (activities.isEmpty()) {
            work.run();
        } else {
            as(activities.get(activities.size() - 1), work);
        }
    }

    private void intent(List<String> words) throws Exception {
        if (words.isEmpty()) {
            throw new IllegalArgumentException("usage: intent <component> [action=...] [data=...] [key=value...]");
        }
        Intent intent = new Intent();
        String comp = words.get(0);
        if (comp.startsWith(".")) {
            comp = "com.ixvotec" + comp;
        }
        intent.setClassName(app, comp);
        fill(intent, words.subList(1, words.size()));
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (Activity.class.isAssignableFrom(cls)) {
            ActivityController<? extends Activity> running = null;
            for (ActivityController<? extends Activity> c : activities) {
                if (c.get().getClass() == cls) {
                    running = c;
                }
            }
            if (running != null) {
                ActivityController<? extends Activity> to = running;
                inProcess(cls, () -> to.newIntent(intent));
                System.out.println("new intent to " + cls.getName());
            } else {
                launch(intent);
            }
        } else if (Service.class.isAssignableFrom(cls)) {
            startService(intent);
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            app.sendBroadcast(intent);
        } else {
            throw new IllegalArgumentException(cls.getName() + " is no activity, service or receiver");
        }
        settle(0);
    }

    /** action=…, data=… and key=value extras (numbers and booleans as such) into the intent. */
    private static void fill(Intent intent, List<String> words) {
        for (String w : words) {
            int eq = w.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("not key=value: " + w);
            }
            String k = w.substring(0, eq);
            String v = w.substring(eq + 1);
            if (k.equals("action")) {
                intent.setAction(v);
            } else if (k.equals("data")) {
                intent.setData(Uri.parse(v));
            } else {
                Object o = parse(v);
                if (o instanceof Integer) {
                    intent.putExtra(k, (Integer) o);
                } else if (o instanceof Long) {
                    intent.putExtra(k, (Long) o);
                } else if (o instanceof Boolean) {
                    intent.putExtra(k, (Boolean) o);
                } else {
                    intent.putExtra(k, v);
                }
            }
        }
    }

    /** The phone's network: wifi, mobile or none; the app hears the change as it would. */
    private void net(String type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        if (type.equals("wifi") || type.equals("mobile")) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type.equals("wifi")
                    ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                    TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED); // 3G to both of the app's tables
        } else if (type.equals("none")) {
            info = null;
        } else {
            throw new IllegalArgumentException("usage: net wifi|mobile|none");
        }
        shadowOf(cm).setActiveNetworkInfo(info);
        StandinServers.setOnline(info != null); // offline, the servers refuse connections
        Intent wifi = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifi.putExtra(WifiManager.EXTRA_WIFI_STATE, type.equals("wifi")
                ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED);
        app.sendBroadcast(wifi);
        Intent wifiNet = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION); // sticky, as the system's
        wifiNet.putExtra(WifiManager.EXTRA_NETWORK_INFO, type.equals("wifi") ? info : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendStickyBroadcast(wifiNet);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        System.out.println("network: " + type);
    }

    // ---- what the player sees and does ----

    /** The showing windows, front first: the showing dialogs (topmost first), the top activity, then windows added through WindowManager. */
    private Map<View, String> windows() {
        Map<View, String> out = new LinkedHashMap<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (onTop(shown.get(i))) {
                out.put(shown.get(i).getWindow().getDecorView(), "dialog " + shown.get(i).getClass().getName());
            }
        }
        if (!activities.isEmpty()) {
            Activity a = activities.get(activities.size() - 1).get();
            out.put(a.getWindow().getDecorView(), "activity " + a.getClass().getName());
        }
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) { // activities' and dialogs' own windows aside
            if (!v.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                out.put(v, "window " + v.getClass().getName());
            }
        }
        return out;
    }

    /** The front-most window: the topmost showing dialog, else the top activity. */
    private View frontView() {
        Map<View, String> w = windows();
        if (w.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return w.keySet().iterator().next();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (onTop(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A showing dialog that the player sees: not one of an activity that another activity covers. */
    private boolean onTop(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return d.isShowing() && (!(c instanceof Activity) || activities.isEmpty()
                || c == activities.get(activities.size() - 1).get());
    }

    private void screen() {
        if (!inFront() || activities.isEmpty()) {
            System.out.println(inFront() || atHome ? "the home screen" : front());
        } else {
            Map<View, String> names = names();
            for (Map.Entry<View, String> w : windows().entrySet()) {
                System.out.println(w.getValue());
                dump(w.getKey(), "  ", names);
            }
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) {
            System.out.println("toast");
            Map<View, String> own = new HashMap<>();
            name(t.getView(), new HashMap<>(), own);
            dump(t.getView(), "  ", own);
        } else if (t != null) {
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int k = 0;
        for (StatusBarNotification s : shadowOf(nm).getActiveNotifications()) {
            Notification n = s.getNotification();
            Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE, n.tickerText);
            System.out.println("notification #" + ++k + " " + (title == null ? "(own layout)" : "\"" + title + "\"")
                    + (tap == null ? "" : " tap: " + describe(tap)));
        }
    }

    /** The views of the screen's windows that are not gone, each under the name `screen` shows and `click` takes. */
    private Map<View, String> names() {
        Map<String, Integer> seen = new HashMap<>();
        Map<View, String> names = new LinkedHashMap<>();
        for (View w : windows().keySet()) {
            name(w, seen, names);
        }
        return names;
    }

    /** A view's name: its id name, or Class#n for a view without id (the n-th such of its class on the screen, front first). */
    private static void name(View v, Map<String, Integer> seen, Map<View, String> names) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String cls = v.getClass().getSimpleName();
        String name;
        if (v.getId() == View.NO_ID) {
            name = cls + "#" + seen.merge(cls, 1, Integer::sum);
        } else {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = "0x" + Integer.toHexString(v.getId());
            }
        }
        names.put(v, name);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                name(g.getChildAt(i), seen, names);
            }
        }
    }

    private static void dump(View v, String indent, Map<View, String> names) {
        if (!names.containsKey(v)) {
            return;
        }
        StringBuilder sb = new StringBuilder(indent).append(names.get(v));
        if (v.getId() != View.NO_ID) {
            sb.append(' ').append(v.getClass().getSimpleName());
        }
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" (invisible)");
        }
        if (!v.isEnabled()) {
            sb.append(" (disabled)");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof WebView) {
            sb.append(" url=").append(((ShadowPageWebView) Shadow.extract(v)).getPageUrl());
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", names);
            }
        }
    }

    /** The front-most view of that name, as `screen` lists it: an id name, or Class#n for a view without id. */
    private View find(String name) {
        for (Map.Entry<View, String> e : names().entrySet()) {
            if (e.getValue().equals(name)) {
                return e.getKey();
            }
        }
        throw new IllegalArgumentException("no view " + name + " on the screen");
    }

    /**
     * The player taps the n-th notification (as `screen` numbers them), which sends its content intent and takes an
     * auto-cancel one away, or swipes it away, which sends its delete intent.
     */
    private void notification(int n, boolean tap) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] all = shadowOf(nm).getActiveNotifications();
        if (n < 1 || n > all.length) {
            throw new IllegalArgumentException("no notification #" + n);
        }
        Notification shown = all[n - 1].getNotification();
        if (!tap || (shown.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(all[n - 1].getTag(), all[n - 1].getId());
        }
        android.app.PendingIntent sent = tap ? shown.contentIntent : shown.deleteIntent;
        if (sent != null) {
            sent.send();
        }
        System.out.println((tap ? "tapped" : "dismissed") + " notification #" + n);
        settle(0);
    }

    /** The page calls its bridge "dttwt2" on the window's web view (only its @JavascriptInterface methods); words convert as for `call`. */
    public static String js(View window, String name, List<String> args) throws Exception {
        WebView page = webView(window);
        Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface("dttwt2");
        if (bridge == null) {
            throw new IllegalStateException("no page with the bridge dttwt2 on the screen");
        }
        List<Method> methods = new ArrayList<>();
        for (Method m : bridge.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                methods.add(m);
            }
        }
        return invoke(bridge, methods, name, args);
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private void js(List<String> words) throws Exception {
        if (words.isEmpty()) {
            throw new IllegalArgumentException("usage: js <method> [args...]");
        }
        for (View w : windows().keySet()) {
            if (webView(w) != null) {
                String result = js(w, words.get(0), words.subList(1, words.size()));
                settle(0);
                System.out.println("= " + result);
                return;
            }
        }
        throw new IllegalStateException("no web page on the screen");
    }

    /** The back key, pressed and released, as the window hands it on (onKeyDown, onKeyUp, onBackPressed). */
    private void back() {
        if (atHome) {
            System.out.println("(the home screen)");
            return;
        } else if (!others.isEmpty()) {
            leave(Activity.RESULT_CANCELED, null);
            return;
        }
        Dialog d = topDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (d != null && d.isShowing()) {
                d.dispatchKeyEvent(key);
            } else if (!activities.isEmpty()) {
                activities.get(activities.size() - 1).get().dispatchKeyEvent(key);
            }
        }
    }

    private void png(String file) throws Exception {
        if (!(this instanceof Native)) {
            throw new IllegalStateException("png needs native graphics, which only x86 has here");
        }
        View root = frontView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File(file).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("saved " + f + " (" + b.getWidth() + "x" + b.getHeight() + ")");
    }

    /** Splits on blanks; "double quotes" or 'single quotes' keep all inside in one word (JSON in single quotes). */
    private static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        boolean any = false;
        for (char ch : line.toCharArray()) {
            if ((ch == '"' || ch == '\'') && (quote == 0 || quote == ch)) {
                quote = quote == 0 ? ch : 0;
                any = true;
            } else if (Character.isWhitespace(ch) && quote == 0) {
                if (any) {
                    out.add(cur.toString());
                    cur.setLength(0);
                    any = false;
                }
            } else {
                cur.append(ch);
                any = true;
            }
        }
        if (any) {
            out.add(cur.toString());
        }
        return out;
    }
}
