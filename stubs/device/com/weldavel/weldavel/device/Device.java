// Stands in for the phone around the app under Robolectric: the launcher and activity stack, the services
// the app starts or binds, Play billing, contacts, location, permission answers, headset, push, sound,
// and a person who taps and types, one command a line, seeing the screen after each.
package com.weldavel.weldavel.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Device {
    static Device current;

    private static final String ASK_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String PUSH_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    private static final Pattern SMS_CODE = Pattern.compile("^SMS \\S+ .*code is (\\d+)");
    private static final long STEP_MS = 50;
    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

    /** One activity on the stack, with how it was started. */
    private static class Entry {
        ActivityController<? extends Activity> c;
        Intent intent;
        int requestCode;
        Activity caller;
        int state;
    }

    /** A permission dialog on screen. */
    private static class Ask {
        Activity activity;
        int requestCode;
        String[] names;
    }

    /** A command the person gave that the screen can't carry out. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final PrintStream out = System.out;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> bound = new HashMap<>();
    private final Map<ServiceConnection, String> clients = new HashMap<>();
    private final List<Intent.FilterComparison> bindStarts = new ArrayList<>();
    private final Map<String, ExecutorService> workers = new HashMap<>();
    private final AtomicInteger jobs = new AtomicInteger();
    private final List<MediaPlayer> players = new ArrayList<>();
    private final ContactsStandIn contacts;
    private final LocationManager locationManager;
    private Ask ask;
    private Object seenBuy;
    private int toasts;
    private int startId;

    public Device() {
        current = this;
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingStandIn.BIND_ACTION).setPackage(BillingStandIn.PLAY_PACKAGE),
                new ComponentName(BillingStandIn.PLAY_PACKAGE, "com.android.vending.billing.InAppBillingService"),
                new BillingStandIn(app));
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager location = shadowOf(locationManager);
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // the phone's dialer, which takes ACTION_CALL
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter call = new IntentFilter(Intent.ACTION_CALL);
        call.addCategory(Intent.CATEGORY_DEFAULT);
        call.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, call);
        contacts = Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY).get();
        // Every media source reports 3000 ms and is ready with no delay, whatever file the app
        // plays, while a phone reads the real length from the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        toasts = ShadowToast.shownToastCount();
        // the battery state every phone keeps as a sticky broadcast
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0).putExtra(BatteryManager.EXTRA_PRESENT, true));
    }

    /** Starts the launcher activity, then carries out each command line; returns how many were refused. */
    public int run(BufferedReader script) throws IOException {
        int refused = 0;
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
            out.println("> launch " + launch.getComponent().getShortClassName());
            launch(launch, -1, null);
            settle();
            show();
            String line;
            while ((line = script.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                out.println("> " + line);
                try {
                    command(line);
                } catch (Refused e) {
                    refused++;
                    out.println("! " + e.getMessage());
                }
                settle();
                show();
            }
        } catch (RuntimeException e) {
            out.println("! the app stopped:");
            e.printStackTrace(out);
            return refused + 1;
        }
        return refused;
    }

    // ---- commands ----

    private void command(String line) {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap":
                tap(find(rest), false);
                break;
            case "longtap":
                tap(find(rest), true);
                break;
            case "doubletap": {
                View v = find(rest);
                if (!v.isEnabled()) refuse(describe(v) + " is disabled");
                touch(v, 2);
                break;
            }
            case "type": {
                String[] a = rest.split(" ", 2);
                type(find(a[0]), a.length > 1 ? a[1] : "");
                break;
            }
            case "code":
                code(rest);
                break;
            case "back":
                back();
                break;
            case "home":
                shadowOf(top().c.get()).clickMenuItem(android.R.id.home);
                break;
            case "menu": {
                int id = idOf(rest);
                if (id == 0) refuse("no menu item id " + rest);
                shadowOf(top().c.get()).clickMenuItem(id);
                break;
            }
            case "swipe":
                swipe(rest);
                break;
            case "grant":
            case "deny":
                answer(w[0].equals("grant"));
                break;
            case "contact": {
                int space = rest.lastIndexOf(' ');
                if (space < 0) refuse("contact <name> <phone>");
                contacts.add(rest.substring(0, space).trim(), rest.substring(space + 1));
                break;
            }
            case "location":
                location(rest.split("\\s+"));
                break;
            case "headset":
                headset(rest.equals("in"));
                break;
            case "push":
                push(rest.split("\\s+", 3));
                break;
            case "wait":
                waitFor(Double.parseDouble(rest));
                break;
            case "show":
                break;
            case "shot":
                shot(rest.isEmpty() ? "shot.png" : rest);
                break;
            default:
                refuse("unknown command " + w[0]);
        }
    }

    private static <T> T refuse(String message) {
        throw new Refused(message);
    }

    private void tap(View v, boolean longTap) {
        if (!longTap && v.isClickable()) {
            if (!v.isEnabled()) refuse(describe(v) + " is disabled");
            touch(v, 1);
            return;
        }
        for (View t = v; t != null; ) {
            ViewParent parent = t.getParent();
            if (longTap ? t.isLongClickable() : t.isClickable()) {
                if (!t.isEnabled()) refuse(describe(v) + " is disabled");
                // The click runs through performClick or performLongClick directly, with no touch
                // events, so a listener that watches touches never sees this tap, unlike on a
                // phone, where a finger always goes through dispatchTouchEvent.
                if (longTap) t.performLongClick();
                else t.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(t);
                long id = list.getItemIdAtPosition(position);
                if (!longTap) {
                    list.performItemClick(t, position, id);
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, t, position, id);
                }
                return;
            }
            t = parent instanceof View ? (View) parent : null;
        }
        refuse(describe(v) + " does not react to a " + (longTap ? "long tap" : "tap"));
    }

    /** A finger on the middle of the view: down, up, and again for a double tap, with the clock moving. */
    private void touch(View v, int times) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (int i = 0; i < times; i++) {
            if (i > 0) ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            long down = SystemClock.uptimeMillis();
            // One finger, pressed for a fixed 50 ms at the exact centre, with 100 ms between the
            // taps of a double tap and no ACTION_MOVE in between.
            v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private void type(View v, String text) {
        TextView field = v instanceof EditText ? (EditText) v : firstEditText(v);
        if (field == null) refuse(describe(v) + " takes no text");
        if (!field.isEnabled()) refuse(describe(field) + " is disabled");
        field.requestFocus();
        // The whole text is set at once with no key events, so an OnKeyListener never fires and a
        // TextWatcher sees one change of the full text rather than one per character typed on a
        // keyboard.
        field.setText(text);
        if (field instanceof EditText) ((EditText) field).setSelection(field.getText().length());
    }

    /** Types the confirmation code the in-process server last sent by SMS. */
    private void code(String target) {
        Object outbox = System.getProperties().get("device.outbox");
        if (!(outbox instanceof Supplier)) {
            refuse("the server runs outside this process: type the code it printed with `type <id> <code>`");
        }
        String code = null;
        for (Object sms : (List<?>) ((Supplier<?>) outbox).get()) {
            Matcher m = SMS_CODE.matcher(String.valueOf(sms));
            if (m.find()) code = m.group(1);
        }
        if (code == null) refuse("the server has sent no confirmation code yet");
        out.println("  (SMS: code " + code + ")");
        View field = target.isEmpty() ? null : find(target);
        if (field == null) {
            Activity a = top().c.get();
            field = a.getCurrentFocus() instanceof EditText ? a.getCurrentFocus() : firstEditText(window());
        }
        if (field == null) refuse("no text field on screen");
        type(field, code);
    }

    private void back() {
        List<Dialog> dialogs = dialogs();
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else {
            top().c.get().onBackPressed();
        }
    }

    private void swipe(String rest) {
        String[] a = rest.split("\\s+");
        View pager = null;
        for (View v : views(window())) {
            if (isPager(v) && (a.length == 1 || v.getId() == idOf(a[0]))) {
                pager = v;
                break;
            }
        }
        if (pager == null) refuse("no page view on screen");
        try {
            pager.getClass().getMethod("setCurrentItem", int.class).invoke(pager, Integer.parseInt(a[a.length - 1]));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The person answers the open permission dialog; fine location brings coarse with it, as on a phone. */
    private void answer(boolean grant) {
        if (ask == null) refuse("no permission request is open");
        Ask a = ask;
        ask = null;
        List<String> names = new ArrayList<>(Arrays.asList(a.names));
        if (names.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            names.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (grant) shadowOf(app).grantPermissions(names.toArray(new String[0]));
        else shadowOf(app).denyPermissions(names.toArray(new String[0]));
        deliverPermissions(a);
        Entry e = entryOf(a.activity);
        if (e != null && e == top() && e.state == PAUSED && !a.activity.isFinishing()) {
            e.c.resume();
            e.state = RESUMED;
        }
    }

    private Entry entryOf(Activity a) {
        for (Entry e : stack) {
            if (e.c.get() == a) return e;
        }
        return null;
    }

    private void deliverPermissions(Ask a) {
        int[] results = new int[a.names.length];
        for (int i = 0; i < results.length; i++) results[i] = app.checkSelfPermission(a.names[i]);
        Intent data = new Intent().putExtra(PERMISSION_NAMES, a.names).putExtra(PERMISSION_RESULTS, results);
        shadowOf(a.activity).internalCallDispatchActivityResult("@android:requestPermissions:", a.requestCode,
                Activity.RESULT_OK, data);
    }

    private void location(String[] latLon) {
        if (latLon.length != 2) refuse("location <lat> <lon>");
        ShadowLocationManager shadow = shadowOf(locationManager);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(latLon[0]));
            fix.setLongitude(Double.parseDouble(latLon[1]));
            fix.setAccuracy(LocationManager.GPS_PROVIDER.equals(provider) ? 5 : 30);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadow.setLastKnownLocation(provider, fix);
            // Both providers report the same point at the current time, GPS with 5 m accuracy and
            // network with 30 m, once per command, with no further updates until the next location
            // command.
            shadow.simulateLocation(fix);
            // each provider's fix lands before the next one comes, so a listener removed on the first gets one
            ShadowLooper.shadowMainLooper().idle();
        }
    }

    private void headset(boolean in) {
        // Only the sticky broadcast is sent, with the fixed name Headset and a microphone;
        // AudioManager is not told, unlike a phone, where the plug also changes its wired-headset
        // state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", in ? 1 : 0).putExtra("name", "Headset").putExtra("microphone", 1));
    }

    /** Delivers a push message as Google's push service does (data as string extras) to the app's receiver. */
    private void push(String[] p) {
        if (p.length < 2) refuse("push <code> <token> <message>");
        Intent intent = new Intent(PUSH_ACTION).setPackage(pkg)
                .putExtra("code", p[0]).putExtra("token", p[1]).putExtra("message", p.length > 2 ? p[2] : "");
        if (!shadowOf(app).hasReceiverForIntent(intent)) refuse("the app has no push receiver");
        app.sendBroadcast(intent);
    }

    private void waitFor(double seconds) {
        for (long left = (long) (seconds * 1000); left > 0; left -= 250) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(250, left)));
            deviceWork();
            pause(2);
        }
    }

    private void shot(String file) {
        View decor = top().c.get().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) refuse("the screen is not laid out");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View v = d.getWindow().getDecorView();
            // Each dialog is drawn centred over a dim layer, not where its window really sits, so
            // a dialog placed at the top or bottom of the screen shows in the middle of the
            // picture.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((w - v.getWidth()) / 2f, (h - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        File f = new File(file);
        try (FileOutputStream os = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            refuse("cannot write " + f + ": " + e.getMessage());
        }
        out.println("  (shot " + f.getAbsolutePath() + " " + w + "x" + h + ")");
    }

    // ---- what the phone does between steps ----

    /** Runs the main looper with the clock moving until the app and its network calls and services are quiet. */
    private void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 5; ) {
            boolean busy = !ShadowLooper.shadowMainLooper().isIdle();
            busy |= deviceWork();
            busy |= jobs.get() > 0 || httpInFlight();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(STEP_MS));
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > deadline) {
                out.println("  (still busy after 20 s)");
                return;
            }
            pause(20);
        }
    }

    private boolean deviceWork() {
        boolean did = followActivities();
        did |= runServices();
        did |= answerPurchase();
        return did;
    }

    private static boolean httpInFlight() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // OkHttp names a dispatcher thread after the call it is running
            if (t.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Entry top() {
        if (stack.isEmpty()) refuse("no activity is open (the app is closed)");
        return stack.get(stack.size() - 1);
    }

    private boolean followActivities() {
        boolean did = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        if (!started.isEmpty()) shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult s : started) {
            launch(s.intent, s.requestCode, stack.isEmpty() ? null : top().c.get());
            did = true;
        }
        for (Entry e : new ArrayList<>(stack)) {
            if (e.c.get().isFinishing()) {
                finish(e);
                did = true;
            }
        }
        return did;
    }

    private void launch(Intent intent, int requestCode, Activity caller) {
        if (ASK_PERMISSIONS.equals(intent.getAction())) {
            Ask a = new Ask();
            a.activity = caller;
            a.requestCode = requestCode;
            a.names = intent.getStringArrayExtra(PERMISSION_NAMES);
            boolean allGranted = true;
            for (String name : a.names) allGranted &= app.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
            if (allGranted) {
                deliverPermissions(a);
            } else {
                // the permission dialog is an activity of its own: the one asking pauses behind it
                ask = a;
                Entry e = entryOf(caller);
                if (e != null && e.state == RESUMED) {
                    e.c.pause();
                    e.state = PAUSED;
                }
            }
            return;
        }
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r != null && pkg.equals(r.activityInfo.packageName)) cn = new ComponentName(pkg, r.activityInfo.name);
        }
        if (cn == null || !pkg.equals(cn.getPackageName())) {
            out.println("  (the phone opens another app for " + intent + ")");
            // No activity of another app is opened here: a caller that asked for a result gets
            // RESULT_CANCELED at once with no data, while on a phone the other app runs and may
            // answer.
            if (requestCode >= 0 && caller != null) shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + cn.getClassName(), e);
        }
        Entry below = stack.isEmpty() ? null : top();
        if (below != null && below.state == RESUMED) {
            below.c.pause();
            below.state = PAUSED;
        }
        // Launch flags such as FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP are not read:
        // every start pushes a new entry, unlike Android, which may reuse or clear activities
        // already on the stack.
        Entry e = new Entry();
        e.intent = intent;
        e.requestCode = requestCode;
        e.caller = caller;
        stack.add(e);
        e.c = Robolectric.buildActivity(cls, intent).setup();
        e.state = RESUMED;
        // The activity below is stopped whenever it is still paused, even if the new one is
        // translucent or dialog-themed, where Android would leave it paused and visible behind it.
        if (below != null && below.state == PAUSED && !below.c.get().isFinishing()) {
            below.c.stop();
            below.state = STOPPED;
        }
    }

    private void finish(Entry e) {
        boolean wasTop = stack.get(stack.size() - 1) == e;
        stack.remove(e);
        if (e.state == RESUMED) {
            e.c.pause();
            e.state = PAUSED;
        }
        Entry below = wasTop && !stack.isEmpty() ? top() : null;
        if (below != null && below.state == STOPPED) below.c.restart();
        if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
            ShadowActivity finished = shadowOf(e.c.get());
            shadowOf(e.caller).receiveResult(e.intent, finished.getResultCode(), finished.getResultIntent());
        }
        if (below != null && below.state != RESUMED) {
            below.c.resume();
            below.state = RESUMED;
        }
        if (e.state != STOPPED) e.c.stop();
        e.c.destroy();
        if (ask != null && ask.activity == e.c.get()) ask = null;
    }

    /** startService: IntentServices run on a worker thread, one at a time per service; others get onStartCommand. */
    private boolean runServices() {
        boolean did = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (bindStarts.remove(new Intent.FilterComparison(intent))) continue;
            ComponentName cn = intent.getComponent();
            if (cn == null || !pkg.equals(cn.getPackageName())) continue;
            did = true;
            try {
                Class<?> cls = Class.forName(cn.getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    handleIntent(cls.asSubclass(IntentService.class), intent);
                } else {
                    ServiceController<? extends Service> c = running.get(cn.getClassName());
                    if (c == null) c = bound.get(cn.getClassName());
                    if (c == null) c = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
                    running.put(cn.getClassName(), c);
                    // Start ids count up across all services together, whereas Android counts them
                    // per service, so a service's first start may get an id above 1.
                    c.withIntent(intent).startCommand(0, ++startId);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service class " + cn.getClassName(), e);
            }
        }
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent() != null) stopped.add(intent.getComponent().getClassName());
        }
        for (Map.Entry<String, ServiceController<? extends Service>> r : new ArrayList<>(running.entrySet())) {
            boolean stop = stopped.contains(r.getKey()) || shadowOf(r.getValue().get()).isStoppedBySelf();
            if (stop && !bound.containsKey(r.getKey())) {
                r.getValue().destroy();
                running.remove(r.getKey());
                did = true;
            }
        }
        return did;
    }

    private void handleIntent(Class<? extends IntentService> cls, Intent intent) {
        // A new IntentService instance is created and destroyed for each intent, and
        // onHandleIntent is called directly, skipping onStartCommand, unlike Android, which keeps
        // one instance while intents are queued and hands them over through onStart.
        IntentServiceController<? extends IntentService> c = Robolectric.buildIntentService(cls, intent).create();
        jobs.incrementAndGet();
        workers.computeIfAbsent(cls.getName(),
                n -> Executors.newSingleThreadExecutor(r -> new Thread(r, "IntentService[" + cls.getSimpleName() + "]")))
                .execute(() -> {
                    try {
                        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                        handle.setAccessible(true);
                        handle.invoke(c.get(), intent);
                    } catch (InvocationTargetException e) {
                        out.println("! " + cls.getSimpleName() + " failed:");
                        e.getCause().printStackTrace(out);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace(out);
                    } finally {
                        mainHandler.post(c::destroy);
                        jobs.decrementAndGet();
                    }
                });
    }

    /** bindService to one of the app's services: create it on the first bind and hand over its binder. */
    void binding(Intent intent, ServiceConnection connection) {
        ComponentName cn = intent.getComponent();
        if (cn == null || !pkg.equals(cn.getPackageName())) return;
        String name = cn.getClassName();
        if (!bound.containsKey(name)) {
            ServiceController<? extends Service> c = running.get(name);
            try {
                if (c == null) c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service class " + name, e);
            }
            // onBind runs only once per service class here, with the first binding's intent,
            // whereas Android calls it once for each distinct intent bound.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, c.get().onBind(intent));
            bound.put(name, c);
        }
        clients.put(connection, name);
        bindStarts.add(new Intent.FilterComparison(intent));
    }

    /** The last client gone: onUnbind, and the service ends unless it was also started. */
    void unbound(ServiceConnection connection) {
        String name = clients.remove(connection);
        if (name == null || clients.containsValue(name)) return;
        ServiceController<? extends Service> c = bound.remove(name);
        // The value onUnbind returns is ignored, so onRebind is never called, whereas Android
        // calls onRebind on a later bind when onUnbind returned true.
        c.get().onUnbind(c.getIntent());
        if (!running.containsKey(name)) c.destroy();
    }

    /** The Play purchase screen Checkout opens: answered at once with what BillingStandIn says. */
    private boolean answerPurchase() {
        if (stack.isEmpty()) return false;
        Activity a = top().c.get();
        // Any IntentSender request of the top activity is taken for the Play purchase screen and
        // answered without opening anything, unlike Android, which would start whatever the sender
        // points to.
        ShadowActivity.IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
        if (r == null || r == seenBuy) return false;
        seenBuy = r;
        Intent data = BillingStandIn.takeBuyResult();
        int resultCode = BillingStandIn.resultCode(data);
        out.println("  (Play purchase screen: " + (resultCode == Activity.RESULT_OK ? "bought" : "cancelled") + ")");
        shadowOf(a).callOnActivityResult(r.requestCode, resultCode, data);
        return true;
    }

    // ---- the screen ----

    /** The top-most window: the last open dialog of the top activity, else the activity itself. */
    private View window() {
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? top().c.get().getWindow().getDecorView()
                : dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
    }

    private List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<>();
        if (stack.isEmpty()) return open;
        Activity a = top().c.get();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && (c == a || !(c instanceof Activity))) open.add(d);
        }
        return open;
    }

    private View find(String spec) {
        if (spec.isEmpty()) refuse("which view?");
        int nth = 1;
        Matcher m = Pattern.compile("(.+)#(\\d+)").matcher(spec);
        if (m.matches() && idOf(m.group(1)) != 0) {
            spec = m.group(1);
            nth = Integer.parseInt(m.group(2));
        }
        List<View> views = views(window());
        int id = idOf(spec);
        for (View v : views) {
            if (id != 0 && v.getId() == id && --nth == 0) return v;
        }
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(spec)) return v;
        }
        return refuse("no view \"" + spec + "\" on screen");
    }

    private int idOf(String name) {
        int id = app.getResources().getIdentifier(name, "id", pkg);
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /** The views a person can see, in drawing order. */
    private static List<View> views(View root) {
        List<View> seen = new ArrayList<>();
        collect(root, root, seen);
        return seen;
    }

    private static void collect(View root, View v, List<View> seen) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (root.getWidth() == 0 || v.getGlobalVisibleRect(new Rect())) seen.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(root, g.getChildAt(i), seen);
        }
    }

    private static EditText firstEditText(View root) {
        for (View v : views(root)) {
            if (v instanceof EditText) return (EditText) v;
        }
        return null;
    }

    private static boolean isPager(View v) {
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals("ViewPager")) return true;
        }
        return false;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String describe(View v) {
        String id = idName(v);
        return id != null ? id : v instanceof TextView ? "\"" + ((TextView) v).getText() + "\"" : v.getClass().getSimpleName();
    }

    /** Prints the resumed activity, its visible texts and tappable views, dialogs, toast, permission dialog, sound. */
    private void show() {
        if (stack.isEmpty()) {
            out.println("[home screen: no activity of the app is open]");
            return;
        }
        Activity a = top().c.get();
        out.println("[" + a.getClass().getSimpleName() + (a.getTitle() != null ? " \"" + a.getTitle() + "\"" : "") + "]");
        print(a.getWindow().getDecorView(), "  ");
        for (Dialog d : dialogs()) {
            out.println("  dialog:");
            print(d.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("  toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        if (ask != null) {
            out.println("  permission dialog: allow " + String.join(", ", ask.names).replace("android.permission.", "")
                    + "?  (grant | deny)");
        }
        for (MediaPlayer p : players) {
            try {
                if (p.isPlaying()) out.println("  sound: playing");
            } catch (IllegalStateException e) {
                // released player
            }
        }
    }

    private void print(View root, String indent) {
        for (View v : views(root)) {
            String id = idName(v);
            String line = null;
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String text = t.getText().toString().replace("\n", "\\n");
                if (text.length() > 160) text = text.substring(0, 157) + "...";
                String kind = v instanceof EditText ? "field "
                        : v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ")
                        : v instanceof Button ? "button " : "";
                if (!text.isEmpty() || v instanceof EditText) {
                    line = kind + "\"" + text + "\"";
                    if (text.isEmpty() && t.getHint() != null) line += " (hint \"" + t.getHint() + "\")";
                    if (t.getError() != null) line += " (error \"" + t.getError() + "\")";
                }
            } else if (v instanceof ProgressBar) {
                line = "(progress)";
            } else if (isPager(v)) {
                try {
                    line = "pages, showing " + v.getClass().getMethod("getCurrentItem").invoke(v);
                } catch (ReflectiveOperationException e) {
                    line = "pages";
                }
            } else if (id != null && v.isClickable()) {
                line = v.getClass().getSimpleName();
            }
            if (line == null) continue;
            if (!v.isEnabled()) line += " (disabled)";
            out.println(indent + (id != null ? id + ": " : "") + line);
        }
    }
}
