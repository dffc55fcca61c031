/*
 * The console of the start (stand-in for the device, the Cocos2d-x host and the native game):
 * inside Robolectric it lets the Application start, launches the launcher activity, starts the
 * stand-in servers and then reads commands from standard input (see README "Run the app").
 * Activities, services and alarms that the app starts are driven here as the system would.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSession {

    /** The same session with native graphics, so that `png` can draw (x86 only). */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Native extends AppSession {
    }

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeChatApp.setInstalled(app, true); // the player's phone has WeChat
        // the player grants what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        System.out.println("app: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            launch(launch);
        }
        settle(0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("ready: type commands (call, game, screen, click, type, back, intent, net, idle, png, quit)");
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

    private void command(String line) throws Exception {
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
                asFront(() -> find(words.get(0)).performClick());
                settle(0);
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
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        Method found = null;
        Object[] values = null;
        RuntimeException wrongArgs = null;
        for (Method m : Class.forName("com.ixvotec.util.NativeInterface").getMethods()) {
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
                    : new IllegalArgumentException("no NativeInterface method " + name + " with " + args.size() + " argument(s)");
        }
        Object result = found.invoke(target, values);
        settle(0);
        System.out.println("= " + (found.getReturnType() == void.class ? "(void)" : String.valueOf(result)));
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
        if (!activities.isEmpty()) {
            ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
            inProcess(top.get().getClass(), () -> top.pause().stop());
        }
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
        for (int round = 0; round < 200; round++) {
            boolean moved = false;
            org.cocos2dx.lib.Cocos2dxHelper.drainGLQueue();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (isOwnActivity(next)) {
                    launch(next);
                } else {
                    System.out.println("intent to another app: " + describe(next));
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
            moved |= fireDueAlarms();
            moved |= reapFinished();
            if (!moved) {
                long now = SystemClock.uptimeMillis();
                if (now >= end) {
                    break;
                }
                long step = Math.min(end - now, 100);
                Thread.sleep(step); // the wall clock that the app reads moves on too; background threads run
                ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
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
        StringBuilder sb = new StringBuilder(i.getAction() == null ? "" : i.getAction());
        if (i.getData() != null) {
            sb.append(" data=").append(i.getData());
        }
        if (i.getType() != null) {
            sb.append(" type=").append(i.getType());
        }
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                sb.append(' ').append(k).append('=').append(i.getExtras().get(k));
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
                if (top && !activities.isEmpty()) {
                    ActivityController<? extends Activity> next = activities.get(activities.size() - 1);
                    inProcess(next.get().getClass(), () -> next.restart().start().resume());
                }
                any = true;
            }
        }
        return any;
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

    /** The player's touch runs in the process of the front activity. */
    private void asFront(Runnable work) throws Exception {
        inProcess(activities.isEmpty() ? Activity.class : activities.get(activities.size() - 1).get().getClass(), () -> {
            work.run();
            return null;
        });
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
        for (String w : words.subList(1, words.size())) {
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

    /** The phone's network: wifi, mobile or none; the app hears the change as it would. */
    private void net(String type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        if (type.equals("wifi") || type.equals("mobile")) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type.equals("wifi")
                    ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        } else if (type.equals("none")) {
            info = null;
        } else {
            throw new IllegalArgumentException("usage: net wifi|mobile|none");
        }
        shadowOf(cm).setActiveNetworkInfo(info);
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

    /** The front-most window: a showing dialog, else the top activity; then the latest toast. */
    private View frontView() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            return d.getWindow().getDecorView();
        }
        if (activities.isEmpty()) {
            throw new IllegalStateException("no activity");
        }
        return activities.get(activities.size() - 1).get().getWindow().getDecorView();
    }

    private void screen() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("dialog " + d.getClass().getName());
        } else if (!activities.isEmpty()) {
            System.out.println("activity " + activities.get(activities.size() - 1).get().getClass().getName());
        }
        dump(frontView(), "  ");
        Toast t = ShadowToast.getLatestToast();
        if (t != null) {
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE, n.tickerText);
            System.out.println("notification " + (title == null ? "(own layout)" : "\"" + title + "\"") + (tap == null ? "" : " tap: "
                    + (tap.getComponent() == null ? "" : tap.getComponent().getClassName() + " ") + describe(tap)));
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder sb = new StringBuilder(indent);
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(v.getResources().getResourceEntryName(v.getId())).append(' ');
            } catch (RuntimeException e) {
                sb.append("0x").append(Integer.toHexString(v.getId())).append(' ');
            }
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" (invisible)");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View v = id == 0 ? null : frontView().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return v;
    }

    /** The back key, pressed and released, as the window hands it on (onKeyDown, onKeyUp, onBackPressed). */
    private void back() {
        Dialog d = ShadowDialog.getLatestDialog();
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
