package stubdevice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device stand-in: not a phone and not Android, but the host's part of one, played under
 * Robolectric. It starts the app's launcher activity as a launcher does, brings up each activity the
 * app starts (handing results back to the one that asked), runs the services it starts, fetches the
 * pages its WebViews load and hands their redirects to the screen's WebViewClient, answers the
 * Facebook sign-in screen and any other outside app as cancelled (a gallery's image pick gets a
 * plain picture it writes), answers permission requests (granting the manifest's install-time ones
 * at start), holds its owner's e-mail account, and delivers push messages and locations. A person or a script drives it with
 * {@link #run(String)}:
 * tap, type, rate, back, menu, location, push, notification, permissions, home, open, wait, shot, dump.
 * Tests use the same calls. It talks to the stub server in this JVM (started once per Robolectric
 * sandbox by {@link #server()}, its data reset for each new Device) or, when the system property
 * carpool.server is set beforehand, to the server that names.
 */
public class Device {

    public static final String LAUNCHER = "com.draveto.launch.SplashActivity";
    static final String PUSH_SERVICE = "com.draveto.pushnotification.MyGcmListenerService";
    public static final String OWNER_ACCOUNT = "phone.owner@example.com";

    private static StubServer server;
    private static volatile Throwable crash;
    private static String serverUrl;

    final PrintStream out;
    /** The intents answered for an outside app (dialer, share targets...), in order. */
    public final List<Intent> outside = new ArrayList<>();
    final List<Screen> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    final Map<String, Integer> lastStartIds = new LinkedHashMap<>();
    final Map<WebView, String> loaded = new WeakHashMap<>();
    final Map<WebView, String[]> pages = new WeakHashMap<>();
    final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    boolean grant = true;
    NetworkInfo connected;
    boolean away;
    int startId;
    int toastsSeen;
    int notificationsSeen;

    /** One activity on the back stack. */
    static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Screen caller;
        int requestCode = -1;
        boolean stopped;
    }

    /** A fresh device (and fresh server data) that prints what it shows to out. */
    public Device(PrintStream out) throws IOException {
        this.out = out;
        server();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // As on a phone, frames come at the display's pace as the clock runs, not all at once: a view
        // that redraws on every frame (a fading scroll bar, a running animation) can't hold the app.
        ShadowChoreographer.setPaused(true);
        crash = null;
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        foreground(true);
        grantInstallPermissions();
        // The phone's owner has signed in to it with an e-mail account.
        shadowOf(android.accounts.AccountManager.get(context())).addAccount(new android.accounts.Account(OWNER_ACCOUNT, "com.google"));
        // As on a phone, a spinner reports a selection once it is laid out, not from within setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The phone has a gallery app that picks a picture (answered by open(), see picksImage).
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "com.android.gallery3d.app.Gallery";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        // And an app store, whose page of this app is an outside screen (answered by open()).
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.DetailsActivity";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context().getPackageName())), store);
        // No Google Play services app here: binding to its advertising-id service fails.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * Starts the stub server in this JVM and points the app at it (system property carpool.server),
     * or joins the one that property names; returns the in-process server, or null when joined. The
     * app reads the property once, when its Constants class loads, which the application's onCreate
     * already does: so call this from a test's @BeforeClass (Robolectric runs it in the sandbox
     * before it makes the application), as DeviceRunner does.
     */
    public static StubServer server() throws IOException {
        if (serverUrl == null) {
            String given = System.getProperty("carpool.server");
            // A server that another Robolectric sandbox of this JVM started is not joined: each
            // sandbox has its own app classes, so it gets its own server.
            if (given == null || given.isEmpty() || given.equals(System.getProperty("stubdevice.started"))) {
                server = StubServer.start(0);
                System.setProperty("carpool.server", server.base);
                System.setProperty("stubdevice.started", server.base);
            }
            serverUrl = System.getProperty("carpool.server");
        } else if (server != null) {
            server.store.reset();
            server.down = false;
        }
        return server;
    }

    /** Runtime (dangerous) permissions: asked for while the app runs; the manifest's others come with the install. */
    static final Set<String> RUNTIME_PERMISSIONS = new java.util.HashSet<>(java.util.Arrays.asList("READ_CALENDAR",
            "WRITE_CALENDAR", "CAMERA", "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS", "ACCESS_FINE_LOCATION",
            "ACCESS_COARSE_LOCATION", "RECORD_AUDIO", "READ_PHONE_STATE", "CALL_PHONE", "READ_CALL_LOG", "WRITE_CALL_LOG",
            "ADD_VOICEMAIL", "USE_SIP", "PROCESS_OUTGOING_CALLS", "BODY_SENSORS", "SEND_SMS", "RECEIVE_SMS", "READ_SMS",
            "RECEIVE_WAP_PUSH", "RECEIVE_MMS", "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE"));

    /** Grants what a phone grants at install: the manifest's permissions that are not runtime ones. */
    private static void grantInstallPermissions() {
        try {
            String[] requested = context().getPackageManager().getPackageInfo(context().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested == null ? new String[0] : requested) {
                if (!RUNTIME_PERMISSIONS.contains(permission.replace("android.permission.", ""))) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- launching and following the app ----

    /** Starts the app as the launcher does and lets it settle; returns the screen it shows. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context().getPackageName(), LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /** Starts an activity of the app (a test's first screen) and lets it settle. */
    public Activity start(Intent intent) {
        open(intent, null, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    Screen topScreen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Does what the host does after the app ran: one pass per change, until nothing is left. */
    public boolean follow() {
        boolean acted = false;
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            frame();
            boolean any = startActivities();
            any |= closeFinished();
            any |= runServices();
            any |= answerPermissions();
            any |= playWebViews();
            if (!any) {
                break;
            }
            acted = true;
        }
        return acted;
    }

    /**
     * Lets the app run until nothing has changed on screen and no request is being answered for
     * quietMs of the device's time (at most maxMs of real time). The device's clock keeps pace with
     * real time while a request is out (network replies arrive on loopj's threads and are posted
     * to the main looper), and otherwise runs four times faster, so the app's own short delays
     * pass without a long wait.
     */
    public void waitQuiet(long quietMs, long maxMs) {
        if (crash != null) {
            Throwable reported = crash;
            crash = null;
            throw new AssertionError("the app crashed on another thread", reported);
        }
        long start = now();
        long last = start;
        long quiet = 0;
        String seen = null;
        while (now() - start < maxMs) {
            long real = now() - last;
            last += real;
            boolean requests = server != null && server.busy();
            long step = requests ? real : Math.max(real, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            boolean acted = follow();
            String shown = screen();
            quiet = acted || requests || !shown.equals(seen) ? 0 : quiet + step;
            seen = shown;
            if (quiet >= quietMs) {
                return;
            }
            sleep(25);
        }
    }

    /** A short wait after each command. */
    public void settle() {
        waitQuiet(400, 5000);
    }

    /** The wait command: until the app has been quiet for 3 s of its time. */
    public void waitQuiet() {
        waitQuiet(3000, 60000);
    }

    /** Advances the device's clock by that many seconds (timers run), then waits until quiet. */
    public void waitSeconds(double seconds) {
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        waitQuiet();
    }

    /**
     * A crash on one of the app's own threads: on a phone the app's handler schedules a restart and
     * ends the process. Here the process is the one that drives the device, so the crash is
     * reported to it (the next wait throws it) instead.
     */
    private static void keepProcess() {
        if (Thread.getDefaultUncaughtExceptionHandler() != null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                System.out.println("[device] the app crashed on " + thread.getName());
                error.printStackTrace(System.out);
                crash = error;
            });
        }
    }

    /** The display draws its next frame (the app's last changes reach the screen), as before each touch. */
    private void nextFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        follow();
    }

    /** A frame's part that the host draws: views running a scroll (a pager's, say) take its next step. */
    private void frame() {
        for (View root : windows()) {
            for (View view : all(root, new ArrayList<>())) {
                view.computeScroll();
            }
        }
    }

    static long now() {
        return Instant.now().toEpochMilli();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean startActivities() {
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        shadowOf(app).clearNextStartedActivities();
        Screen caller = topScreen();
        for (ShadowActivity.IntentForResult s : started) {
            open(s.intent, caller, s.requestCode);
        }
        return !started.isEmpty();
    }

    /** Brings up the activity an intent names, as the system would, or answers for an outside app. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void open(Intent intent, Screen caller, int requestCode) {
        if (away) {
            foreground(true);
            away = false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return;
        }
        Class<? extends Activity> type = null;
        if (component != null && component.getPackageName().equals(context().getPackageName())
                && !component.getClassName().startsWith("com.facebook.")) {
            try {
                type = (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                type = null;
            }
        }
        if (type == null && requestCode >= 0 && caller != null && picksImage(intent)) {
            Uri picture = galleryPicture();
            out.println("[device] gallery: picked " + picture);
            shadowOf(caller.activity).internalCallDispatchActivityResult(null, requestCode, Activity.RESULT_OK,
                    new Intent().setData(picture));
            return;
        }
        if (type == null) {
            outside.add(intent);
            boolean facebook = component != null && component.getClassName().startsWith("com.facebook.");
            out.println(facebook ? "[device] Facebook sign-in: cancelled (sign-in stand-in)"
                    : "[device] outside the app, not opened: " + intent);
            if (requestCode >= 0 && caller != null) {
                shadowOf(caller.activity).internalCallDispatchActivityResult(null, requestCode, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        int flags = intent.getFlags();
        if (singleTop(component)) {
            flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP; // the manifest's launchMode="singleTop" acts as the flag
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        }
        Screen existing = null;
        for (Screen s : stack) {
            if (s.activity.getClass() == type && !s.activity.isFinishing()) {
                existing = s;
            }
        }
        if (existing != null && (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                while (topScreen() != existing) {
                    destroy(stack.remove(stack.size() - 1));
                }
            }
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                Screen old = topScreen();
                stack.remove(existing);
                if (old != existing) {
                    old.controller.pause();
                }
                stack.add(existing);
                existing.controller.newIntent(intent);
                bringBack(existing);
                if (old != existing) {
                    old.controller.stop();
                    old.stopped = true;
                }
                return;
            }
            destroy(stack.remove(stack.size() - 1));
        } else if (existing != null && existing == topScreen() && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            existing.controller.newIntent(intent);
            return;
        }
        Screen below = topScreen();
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        Screen screen = new Screen();
        screen.controller = Robolectric.buildActivity((Class) type, intent);
        screen.activity = screen.controller.get();
        screen.caller = requestCode >= 0 ? caller : null;
        screen.requestCode = requestCode;
        stack.add(screen);
        try {
            screen.controller.create();
            keepProcess();
            if (!screen.activity.isFinishing()) {
                // The screen on top has the window focus (a field's suggestion list shows only then).
                screen.controller.start().postCreate(null).resume().visible();
                focus(screen);
            }
        } catch (RuntimeException crash) {
            stack.remove(screen);
            throw crash;
        }
        if (below != null && !below.stopped) {
            below.controller.saveInstanceState(new Bundle()).stop();
            below.stopped = true;
        }
    }

    static boolean singleTop(ComponentName component) {
        try {
            return context().getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A gallery's pick of a picture (ACTION_PICK or GET_CONTENT for images). */
    static boolean picksImage(Intent intent) {
        String type = intent.getType() != null ? intent.getType()
                : intent.getData() != null && intent.getData().toString().startsWith("content://media/") ? "image/*" : "";
        return (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))
                && type.startsWith("image/");
    }

    /** The gallery's one picture: a plain 800 x 600 photo-sized JPEG (two colour blocks) it writes. */
    static Uri galleryPicture() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gallery.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 180));
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.rgb(250, 200, 60));
        canvas.drawRect(250, 150, 550, 450, paint);
        try (FileOutputStream jpeg = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    private void bringBack(Screen screen) {
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        screen.controller.resume();
        // A screen that finished in its onCreate was never shown: it has no window to focus.
        if (screen.activity.getWindow().getDecorView().isAttachedToWindow()) {
            screen.controller.windowFocusChanged(true);
            shown(screen.activity);
        }
    }

    /** The window manager shows the screen's window (with legacy graphics the host leaves it hidden). */
    /** A screen just made visible: its window is attached at the first frame, then takes the focus. */
    private static void focus(Screen screen) {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        screen.controller.windowFocusChanged(true);
        shown(screen.activity);
    }

    static void shown(Activity activity) {
        Object root = activity.getWindow().getDecorView().getViewRootImpl();
        if (root != null && !Boolean.TRUE.equals(ReflectionHelpers.getField(root, "mAppVisible"))) {
            ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
    }

    private void destroy(Screen screen) {
        if (!screen.stopped) {
            screen.controller.pause().stop();
        }
        screen.controller.destroy();
    }

    /** Takes finished activities off the stack, handing each one's result to its caller. */
    private boolean closeFinished() {
        boolean acted = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity.isFinishing() && !screen.activity.isDestroyed()) {
                continue;
            }
            acted = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (screen.activity.isDestroyed()) {
                continue;
            }
            if (!screen.stopped) {
                screen.controller.pause();
            }
            if (screen.caller != null && stack.contains(screen.caller)) {
                ShadowActivity finished = shadowOf(screen.activity);
                shadowOf(screen.caller.activity).internalCallDispatchActivityResult(null, screen.requestCode,
                        finished.getResultCode(), finished.getResultIntent());
            }
            if (wasTop && topScreen() != null) {
                bringBack(topScreen());
            }
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
        }
        return acted;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean runServices() {
        Application app = RuntimeEnvironment.getApplication();
        boolean acted = false;
        List<Intent> started = new ArrayList<>(shadowOf(app).getAllStartedServices());
        shadowOf(app).clearStartedServices();
        for (Intent intent : started) {
            acted = true;
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = context().getPackageManager().resolveService(intent, 0);
                component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            Class<? extends Service> type;
            try {
                type = component == null ? null : (Class<? extends Service>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                type = null;
            }
            if (type == null) {
                out.println("[device] no such service, not started: " + intent);
                continue;
            }
            ServiceController<? extends Service> controller = services.get(type.getName());
            if (controller == null) {
                controller = Robolectric.buildService((Class) type, intent).create();
                services.put(type.getName(), controller);
            } else {
                controller.withIntent(intent);
            }
            controller.startCommand(0, ++startId);
            lastStartIds.put(type.getName(), startId);
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            if (stopped.getComponent() != null) {
                stopService(stopped.getComponent().getClassName());
                acted = true;
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            // stopSelf(startId) stops the service only when startId is its latest start (as
            // an IntentService does after each request); stopSelf() always.
            org.robolectric.shadows.ShadowService shadow = shadowOf(services.get(name).get());
            int stopId = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId());
            if (shadow.isStoppedBySelf() && (stopId == 0 || stopId == lastStartIds.get(name))) {
                stopService(name);
                acted = true;
            }
        }
        return acted;
    }

    private void stopService(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Answers the top activity's permission request as the person set it (granted by default). */
    private boolean answerPermissions() {
        Screen screen = topScreen();
        if (screen == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) {
            return false;
        }
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        out.println("[device] permission " + String.join(", ", request.requestedPermissions) + (grant ? ": allowed" : ": denied"));
        // As the system's answer does, this ends the request, so the screen may ask again.
        ReflectionHelpers.setField(screen.activity, "mHasCurrentPermissionsRequest", false);
        screen.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Fetches each page a WebView of the screen was told to load, following the redirects. */
    private boolean playWebViews() {
        boolean acted = false;
        for (View root : windows()) {
            for (View view : all(root, new ArrayList<>())) {
                if (!(view instanceof WebView)) {
                    continue;
                }
                WebView web = (WebView) view;
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null && !url.equals(loaded.get(web)) && url.startsWith("http")) {
                    loaded.put(web, url);
                    load(web, url);
                    acted = true;
                }
            }
        }
        return acted;
    }

    private void load(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null) {
            client = new WebViewClient();
        }
        client.onPageStarted(web, url, null);
        try {
            for (int hop = 0; hop < 10; hop++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (status >= 300 && status < 400 && location != null) {
                    url = new URL(new URL(url), location).toString();
                    out.println("[web] redirected to " + url);
                    if (client.shouldOverrideUrlLoading(web, url)) {
                        return;
                    }
                    continue;
                }
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                pages.put(web, new String[] {url, in == null ? "" : read(in)});
                client.onPageFinished(web, url);
                return;
            }
        } catch (IOException e) {
            out.println("[web] could not load " + url + ": " + e);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- what a person does ----

    /** Taps the view with that id name, text or description (dialogs and popups first; scrolled to if need be). */
    public void tap(String what) {
        nextFrame();
        Matcher nth = Pattern.compile("(.+)#(\\d+)").matcher(what);
        View view = nth.matches() ? nth(nth.group(1), Integer.parseInt(nth.group(2))) : find(what, false);
        if (view == null) {
            if (!tapLink(what)) {
                throw new IllegalArgumentException("nothing to tap named \"" + what + "\"");
            }
            return;
        }
        // A link in a text (a ClickableSpan under LinkMovementMethod): the touch lands on the
        // link named, or on the only link there is.
        if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned
                && ((TextView) view).getMovementMethod() instanceof android.text.method.LinkMovementMethod) {
            android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
            android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
            for (android.text.style.ClickableSpan link : links) {
                String linkText = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim();
                if (links.length == 1 || linkText.equalsIgnoreCase(what)) {
                    link.onClick(view);
                    return;
                }
            }
        }
        // As a touch does: the innermost clickable view takes the tap (a list row too); a row that
        // takes none of it is the list's item click.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The nth view on screen (1 the first, top to bottom) with that id name or text: "EDIT#2". */
    View nth(String what, int n) {
        for (View root : windows()) {
            for (View v : all(root, new ArrayList<>())) {
                if (visible(v) && (what.equals(idName(v)) || v instanceof TextView
                        && what.equalsIgnoreCase(((TextView) v).getText().toString().trim())) && --n == 0) {
                    return v;
                }
            }
        }
        return null;
    }

    private boolean tapLink(String text) {
        for (Map.Entry<WebView, String[]> page : pages.entrySet()) {
            if (!page.getKey().isShown()) {
                continue;
            }
            Matcher link = Pattern.compile("(?is)<a[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").matcher(page.getValue()[1]);
            while (link.find()) {
                if (plain(link.group(2)).equalsIgnoreCase(text)) {
                    try {
                        String url = new URL(new URL(page.getValue()[0]), link.group(1)).toString();
                        WebViewClient client = shadowOf(page.getKey()).getWebViewClient();
                        if (client == null || !client.shouldOverrideUrlLoading(page.getKey(), url)) {
                            page.getKey().loadUrl(url);
                        }
                        return true;
                    } catch (IOException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return false;
    }

    /** Types text into the field with that id name (or hint), replacing what it held. */
    public void type(String field, String text) {
        nextFrame();
        View view = find(field, true);
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("no text field \"" + field + "\"");
        }
        view.requestFocus();
        ((TextView) view).setText(text);
        if (view instanceof EditText) {
            ((EditText) view).setSelection(((EditText) view).length());
        }
    }

    /** A finger on the rating bar with that id name, at its nth star (down and up there). */
    public void rate(String bar, int stars) {
        View view = find(bar, false);
        if (!(view instanceof RatingBar)) {
            throw new IllegalArgumentException("no rating bar \"" + bar + "\"");
        }
        RatingBar rating = (RatingBar) view;
        float x = rating.getPaddingLeft() + (stars - 0.25f) / rating.getNumStars()
                * (rating.getWidth() - rating.getPaddingLeft() - rating.getPaddingRight());
        long at = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(at, at, action, x, rating.getHeight() / 2f, 0);
            rating.dispatchTouchEvent(touch);
            touch.recycle();
        }
    }

    /** The phone turned: the top screen is recreated from its saved state, as on a configuration change. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void rotate() {
        Screen top = topScreen();
        Bundle state = new Bundle();
        top.controller.pause().saveInstanceState(state).stop();
        top.controller.destroy();
        top.controller = Robolectric.buildActivity((Class) top.activity.getClass(), top.activity.getIntent());
        top.activity = top.controller.get();
        top.controller.create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        focus(top);
    }

    /** Data on or off, as the app's connectivity check sees it. */
    public void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected == null) {
            connected = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? connected : null);
    }

    /** The back key: closes the dialog on top, else goes to the activity. */
    public void back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                return;
            }
        }
        if (top() != null) {
            top().onBackPressed();
        }
    }

    /** Chooses the options-menu item with that id name (android ids too, e.g. "home"). */
    public void menu(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no menu id \"" + idName + "\"");
        }
        shadowOf(activity).clickMenuItem(id);
    }

    /** The device gets a location fix there (GPS and network), and location listeners hear of it. */
    public void location(double latitude, double longitude) {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** A push message arrives: the app's listener service gets it, on a worker thread as from GCM. */
    public void push(Bundle message) throws Exception {
        Class<?> type = Class.forName(PUSH_SERVICE);
        @SuppressWarnings({"unchecked", "rawtypes"})
        Service service = (Service) Robolectric.buildService((Class) type).create().get();
        Throwable[] failure = new Throwable[1];
        Thread delivery = new Thread(() -> {
            try {
                type.getMethod("onMessageReceived", String.class, Bundle.class).invoke(service, "stub-server", message);
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "push");
        delivery.start();
        delivery.join(30000);
        if (failure[0] != null) {
            throw new IllegalStateException("push delivery failed", failure[0]);
        }
    }

    /** The notifications the app has posted, oldest first. */
    public List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps a notification (1 = the oldest; 0 or none = the latest). */
    public void openNotification(int number) throws Exception {
        openNotification(number, null);
    }

    /** Taps a notification, or its action button with that title when one is given. */
    public void openNotification(int number, String button) throws Exception {
        List<Notification> all = notifications();
        if (all.isEmpty()) {
            throw new IllegalArgumentException("no notification");
        }
        Notification notification = all.get(number <= 0 ? all.size() - 1 : number - 1);
        if (button == null) {
            notification.contentIntent.send();
            return;
        }
        for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
            if (button.equalsIgnoreCase(String.valueOf(action.title))) {
                action.actionIntent.send();
                return;
            }
        }
        throw new IllegalArgumentException("no button \"" + button + "\" on the notification");
    }

    /** The home key (true: the app goes to the background) or opening the app again (false). */
    public void home(boolean leave) {
        Screen screen = topScreen();
        foreground(!leave);
        away = leave;
        if (screen == null) {
            return;
        }
        if (leave && !screen.stopped) {
            screen.controller.pause().stop();
            screen.stopped = true;
            sleep(1200);
        } else if (!leave) {
            bringBack(screen);
        }
    }

    private void foreground(boolean front) {
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                context().getPackageName(), android.os.Process.myPid(), new String[] {context().getPackageName()});
        process.importance = front ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Writes a PNG of the screen: the top activity's window with its dialogs and popups over it. */
    public void shot(File file) throws IOException {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            throw new IllegalStateException("nothing on screen");
        }
        for (int i = stack.size() - 1; i > 0 && translucent(stack.get(i).activity); i--) {
            roots.add(0, stack.get(i - 1).activity.getWindow().getDecorView());
        }
        int width = context().getResources().getDisplayMetrics().widthPixels;
        int height = context().getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            int save = canvas.save();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * ((WindowManager.LayoutParams) root.getLayoutParams()).dimAmount), 0, 0, 0));
            }
            if (at[0] == 0 && at[1] == 0 && (root.getWidth() < width || root.getHeight() < height)) {
                canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            } else {
                canvas.translate(at[0], at[1]);
            }
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    static boolean translucent(Activity activity) {
        android.content.res.TypedArray theme = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return theme.getBoolean(0, false) || theme.getBoolean(1, false);
        } finally {
            theme.recycle();
        }
    }

    // ---- what the screen shows ----

    /** The top activity's window, then the dialogs and popups shown over it (bottom to top). */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity activity = top();
        if (activity == null) {
            return roots;
        }
        View decor = activity.getWindow().getDecorView();
        roots.add(decor);
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        int index = all.indexOf(decor);
        if (index >= 0) {
            for (View root : all.subList(index + 1, all.size())) {
                if (root.getVisibility() == View.VISIBLE) {
                    roots.add(root);
                }
            }
        }
        return roots;
    }

    /** The shown view with that id name, else that text or description (exact, then contained). */
    View find(String what, boolean editable) {
        View view = find(what, editable, true);
        if (view == null && (view = find(what, editable, false)) != null) {
            // Shown but off screen, further down a scrolling view: a person scrolls to it first
            // (what no scrolling brings on screen, as a closed drawer's items, stays out of reach).
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            return visible(view) ? view : null;
        }
        return view;
    }

    private View find(String what, boolean editable, boolean onScreen) {
        List<View> roots = windows();
        Collections.reverse(roots);
        for (int pass = 0; pass < 4; pass++) {
            for (View root : roots) {
                for (View v : all(root, new ArrayList<>())) {
                    if (!(onScreen ? visible(v) : v.isShown()) || (editable && !(v instanceof EditText))) {
                        continue;
                    }
                    String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
                    String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : "";
                    CharSequence description = v.getContentDescription();
                    boolean hit = pass == 0 ? what.equals(idName(v))
                            : pass == 1 ? what.equalsIgnoreCase(text) || (editable && what.equalsIgnoreCase(hint))
                                    || (v instanceof EditText && what.equalsIgnoreCase(label(v)))
                            : pass == 2 ? description != null && what.equalsIgnoreCase(description.toString().trim())
                            : !text.isEmpty() && text.toLowerCase().contains(what.toLowerCase());
                    if (hit) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** The floating label of a field in a TextInputLayout (the field itself then has no hint). */
    static String label(View v) {
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p.getClass().getName().endsWith("TextInputLayout")) {
                CharSequence hint = ReflectionHelpers.callInstanceMethod(p, "getHint");
                return hint == null ? "" : hint.toString();
            }
        }
        return "";
    }

    static List<View> all(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all(group.getChildAt(i), into);
            }
        }
        return into;
    }

    /** Shown, and at least partly on screen (views the host gives no size, as WebView, count). */
    static boolean visible(View v) {
        return v.isShown() && (v.getWidth() == 0 || v.getHeight() == 0 || v.getGlobalVisibleRect(new Rect()));
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String plain(String html) {
        return html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    /** The screen: its activity and title, then the texts shown (detailed: with ids and kinds). */
    public String screen(boolean detailed) {
        StringBuilder s = new StringBuilder();
        Activity activity = top();
        if (activity == null || away) {
            return activity == null ? "== (the app is closed)\n" : "== (home screen: the app is in the background)\n";
        }
        s.append("== ").append(activity.getClass().getSimpleName());
        CharSequence title = title(activity);
        if (title != null && title.length() > 0) {
            s.append(" \"").append(title).append('"');
        }
        s.append('\n');
        List<View> roots = windows();
        for (View root : roots) {
            if (root != roots.get(0)) {
                s.append("-- over it:\n");
            }
            for (View v : all(root, new ArrayList<>())) {
                if (!visible(v)) {
                    continue;
                }
                String line = describe(v, detailed);
                if (line != null) {
                    s.append("  ").append(line).append('\n');
                }
                if (v instanceof WebView && pages.containsKey(v)) {
                    s.append("  [page ").append(pages.get(v)[0]).append("] ").append(plain(pages.get(v)[1])).append('\n');
                }
            }
        }
        return s.toString();
    }

    String screen() {
        return screen(false);
    }

    static CharSequence title(Activity activity) {
        try {
            Object bar = activity.getClass().getMethod("getSupportActionBar").invoke(activity);
            if (bar != null) {
                return (CharSequence) bar.getClass().getMethod("getTitle").invoke(bar);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // not an AppCompat screen
        }
        return activity.getActionBar() != null ? activity.getActionBar().getTitle() : null;
    }

    static String describe(View v, boolean detailed) {
        String id = idName(v);
        String text = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            text = t.getText().toString().trim();
            if (v instanceof EditText) {
                text = "[" + (id == null ? "field" : id) + ": " + (text.isEmpty() && t.getHint() != null ? "(" + t.getHint() + ")" : text) + "]";
            } else if (v instanceof CompoundButton) {
                text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
            }
        }
        if (text != null) {
            StringBuilder glyphs = new StringBuilder();
            for (char c : text.toCharArray()) {
                glyphs.append(c >= '\ue000' && c <= '\uf8ff' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            text = glyphs.toString();
        }
        if (!detailed) {
            return text == null || text.isEmpty() ? null : text;
        }
        if ((text == null || text.isEmpty()) && id == null && v.getContentDescription() == null) {
            return null;
        }
        return v.getClass().getSimpleName() + (id == null ? "" : " #" + id) + (v.isClickable() ? " (tap)" : "")
                + (text == null || text.isEmpty() ? "" : " " + text)
                + (v.getContentDescription() == null ? "" : " '" + v.getContentDescription() + "'");
    }

    /** What happened since the last report: toasts shown and notifications posted. */
    String news() {
        StringBuilder s = new StringBuilder();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            View view = toasts.get(toastsSeen).getView();
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
            if (text == null) {
                List<View> texts = view == null ? new ArrayList<>() : all(view, new ArrayList<>());
                for (View v : texts) {
                    if (v instanceof TextView) {
                        text = ((TextView) v).getText().toString();
                    }
                }
            }
            if (text == null) {
                text = toastsSeen == toasts.size() - 1 ? ShadowToast.getTextOfLatestToast() : "";
            }
            s.append("  toast: ").append(text).append('\n');
        }
        List<Notification> all = notifications();
        for (; notificationsSeen < all.size(); notificationsSeen++) {
            Bundle extras = all.get(notificationsSeen).extras;
            s.append("  notification ").append(notificationsSeen + 1).append(": ")
                    .append(extras.getCharSequence(Notification.EXTRA_TITLE)).append(" - ")
                    .append(extras.getCharSequence(Notification.EXTRA_TEXT));
            for (Notification.Action action : all.get(notificationsSeen).actions == null ? new Notification.Action[0] : all.get(notificationsSeen).actions) {
                s.append(" [").append(action.title).append(']');
            }
            s.append('\n');
        }
        return s.toString();
    }

    // ---- commands ----

    /** Reads commands, one a line ('#' starts a comment), and prints the screen after each. */
    public void play(Reader commands) throws IOException {
        out.print(screen() + news());
        BufferedReader in = new BufferedReader(commands);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            out.println("> " + line);
            try {
                out.print(run(line));
            } catch (Throwable e) {
                out.println("! " + e);
                Throwable root = e;
                for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                    out.println("!   caused by " + cause);
                    root = cause;
                }
                StackTraceElement[] trace = root.getStackTrace();
                for (int i = 0; i < Math.min(6, trace.length); i++) {
                    out.println("!     at " + trace[i]);
                }
            }
            out.flush();
        }
    }

    /** Runs one command and returns what the screen shows after it. */
    public String run(String line) throws Exception {
        List<String> words = words(line);
        String command = words.get(0);
        String rest = line.substring(line.indexOf(command) + command.length()).trim();
        switch (command) {
            case "tap":
                tap(unquote(rest));
                break;
            case "type":
                type(words.get(1), String.join(" ", words.subList(2, words.size())));
                break;
            case "back":
                back();
                break;
            case "rotate":
                rotate();
                break;
            case "network":
                network(!"off".equals(rest));
                break;
            case "rate":
                rate(words.get(1), Integer.parseInt(words.get(2)));
                break;
            case "menu":
                menu(rest);
                break;
            case "location":
                location(Double.parseDouble(words.get(1)), Double.parseDouble(words.get(2)));
                break;
            case "push":
                Bundle message = new Bundle();
                for (String pair : words.subList(1, words.size())) {
                    int eq = pair.indexOf('=');
                    message.putString(pair.substring(0, eq), pair.substring(eq + 1));
                }
                push(message);
                break;
            case "notification":
                openNotification(words.size() > 1 ? Integer.parseInt(words.get(1)) : 0,
                        words.size() > 2 ? String.join(" ", words.subList(2, words.size())) : null);
                break;
            case "permissions":
                grant = !"deny".equals(rest);
                break;
            case "home":
                home(true);
                break;
            case "open":
                home(false);
                break;
            case "wait":
                if (words.size() > 1) {
                    waitSeconds(Double.parseDouble(words.get(1)));
                } else {
                    waitQuiet();
                }
                return screen() + news();
            case "shot":
                settle();
                shot(new File(rest));
                return "  [wrote " + rest + "]\n";
            case "dump":
                settle();
                return screen(true) + news();
            default:
                throw new IllegalArgumentException("unknown command: " + command
                        + " (tap, type, rate, back, rotate, network, menu, location, push, notification, permissions, home, open, wait, shot, dump, quit)");
        }
        settle();
        return screen() + news();
    }

    /** Splits on spaces; "double quotes" keep spaces (also inside key="a value"). */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+").matcher(line);
        while (m.find()) {
            words.add(m.group().replace("\"", ""));
        }
        return words;
    }

    static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
