package com.renvazo.renvazo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Looper;
import android.os.SystemClock;
import android.os.PatternMatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.login.bean.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android plays it: starts the stand-in server on this machine, points the app's
 * settings at it, launches the app from its manifest's launcher intent, pumps the main looper, and
 * creates each activity and service that the app starts (a service until the app stops it). It creates
 * none of the app's classes itself.
 */
public class AppHost {
    public final StandInServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ScanResult> scan = new ArrayList<>();
    private String systemScreen;
    /** The app's services that run, by class name: started once, then given each further start. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** When the main looper's clock was last moved on (real time). */
    private long clock = System.currentTimeMillis();
    /** The phone's Wi-Fi {ssid, MHz}, the request it joined the current one for, and the one before. */
    private String[] wifi;
    private ConnectivityManager.NetworkCallback heldBy;
    private ConnectivityManager.NetworkCallback requested;
    private String[] returnTo;
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    private boolean backgrounded;
    /** Intents for other apps (a browser, a store) that the app started. */
    public final List<Intent> opened = new ArrayList<>();

    public AppHost() throws java.io.IOException {
        server = StandInServer.start(0);
        for (String area : new String[]{"CN", "AS", "EU", "NA"}) {
            System.setProperty("renvazo.server." + area, "http://127.0.0.1:" + server.port() + "/" + area + "/");
        }
        System.setProperty("renvazo.im.host", "127.0.0.1");
        System.setProperty("renvazo.im.port", String.valueOf(server.imPort()));
        System.setProperty("renvazo.robot.port", String.valueOf(server.robotPort()));
        try (java.net.DatagramSocket free = new java.net.DatagramSocket(0)) {
            System.setProperty("renvazo.udp.port", String.valueOf(free.getLocalPort()));
        }
        System.setProperty("renvazo.robot.host", "127.0.0.1");
        System.setProperty("renvazo.phone.host", "127.0.0.1");
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            System.setProperty("renvazo.phone.port", String.valueOf(free.getLocalPort()));
        }
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        for (ServiceController<? extends Service> sc : services.values()) {
            sc.destroy();
        }
        services.clear();
        server.stop();
        endProcess();
        // The process ends with the run: the next app's start installs its own crash handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** What ends with the app's process: its IM link and its push listeners. */
    public static void endProcess() {
        // The process ends here, and with it the app's IM link and push listeners (Robolectric keeps
        // static state from one test to the next, so an earlier test's application would hear pushes).
        com.renvazo.renvazo.module.imsocket.IMSocket.getInstance().logout();
        try {
            java.lang.reflect.Field f = com.renvazo.renvazo.module.imsocket.YRPushManager.class.getDeclaredField("listeners");
            f.setAccessible(true);
            ((List<?>) f.get(com.renvazo.renvazo.module.imsocket.YRPushManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the cloud out of reach: every region's setting points at a closed port. */
    public void cloudDown() throws java.io.IOException {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        for (String area : new String[]{"CN", "AS", "EU", "NA"}) {
            System.setProperty("renvazo.server." + area, "http://127.0.0.1:" + closed + "/" + area + "/");
        }
    }

    /** Points the settings at the stand-in cloud again. */
    public void cloudUp() {
        for (String area : new String[]{"CN", "AS", "EU", "NA"}) {
            System.setProperty("renvazo.server." + area, "http://127.0.0.1:" + server.port() + "/" + area + "/");
        }
    }

    /** The app's process ending (System.exit), as the host sees it. */
    static final class ProcessExit extends SecurityException {
        ProcessExit(int status) {
            super("the app's process ended with status " + status);
        }
    }

    /** Set while the host acts for the app (a tap, a crash): its System.exit then ends only the app. */
    private static void acting(boolean on) {
        System.setProperty("renvazo.host.acting", String.valueOf(on));
    }

    /** The JVM stays up when the app ends its process: System.exit throws ProcessExit instead. */
    @SuppressWarnings("removal")
    private static synchronized void guardExit() {
        if (System.getSecurityManager() == null) {
            // Java 17 (README) allows this; later JDKs refuse it.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    // A system property, not a field: each Robolectric sandbox loads its own AppHost.
                    if (Boolean.getBoolean("renvazo.host.acting")) {
                        throw new ProcessExit(status);
                    }
                }
            });
        }
    }

    /** The user closes the app (its process ends) and starts it again from the launcher. */
    public Activity relaunch(long millis) {
        closeAll();
        return launch(millis);
    }

    private void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        stack.clear();
    }

    /** The process is gone: every screen of it goes too. What it started last comes up after. */
    private void processEnded(SecurityException e) {
        // The guard may be another Robolectric sandbox's AppHost, with its own ProcessExit class.
        if (!e.getClass().getSimpleName().equals("ProcessExit")) {
            throw e;
        }
        System.out.println("[host] " + e.getMessage());
        closeAll();
        pump(500);
    }

    /**
     * An uncaught exception on the app's main thread, handed to the default handler as Android's
     * runtime does (the app's crash handler), then pumps.
     */
    public Activity crash(RuntimeException e) {
        guardExit();
        acting(true);
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
        } catch (SecurityException exit) {
            processEnded(exit);
        } finally {
            acting(false);
        }
        return pump(500);
    }

    /** The text of the last toast shown, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Touches the right end of a view (a field's icon there), then pumps. */
    public Activity touchEnd(String idOrText) {
        View v = find(idOrText);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() - 2;
        float y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return pump(300);
    }


    /** Starts the activity that the manifest names MAIN/LAUNCHER, then pumps for the given time. */
    public Activity launch(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        start(intent);
        return pump(millis);
    }

    /** Starts the app with an account stored, as after an earlier sign-in: the splash logs it in. */
    public Activity launchSignedIn(String email, String password) {
        Account account = new Account();
        account.setAccount(email);
        account.setPassWord(password);
        account.setAccountType("2");
        YouRenPreferences.storeAccount(RuntimeEnvironment.getApplication(), account);
        return launch(100);
    }

    /** Runs the main looper for a while, following what the app starts; returns the screen on top. */
    public Activity pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // The app's clock runs with the real one, so its delayed posts come due as on a phone.
            long now = System.currentTimeMillis();
            guardExit();
            boolean acting = Boolean.getBoolean("renvazo.host.acting");
            acting(true);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            } catch (SecurityException exit) {
                processEnded(exit);
            } finally {
                acting(acting);
            }
            clock = now;
            releaseHeldNetwork();
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return top();
    }

    /** Pumps until the top screen is of the given class, or the time runs out. */
    public Activity pumpUntil(Class<? extends Activity> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Activity top = pump(100);
            if (top != null && screen.isInstance(top)) {
                return top;
            }
        }
        return top();
    }

    /** The open (not finishing) screen of a class, or null. */
    public <T extends Activity> T screen(Class<T> c) {
        for (ActivityController<? extends Activity> ac : stack) {
            if (c.isInstance(ac.get()) && !ac.get().isFinishing() && !ac.get().isDestroyed()) {
                return c.cast(ac.get());
            }
        }
        return null;
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            answerPermissions();
            return;
        }
        if (intent.getComponent() == null) {
            // An implicit intent (system settings and the like): a screen outside the app.
            systemScreen = intent.getAction() == null ? String.valueOf(intent.getData()) : intent.getAction();
            System.out.println("system screen: " + systemScreen + " " + intent.getData());
            opened.add(intent);
            for (ActivityController<? extends Activity> ac : stack) {
                if (ac.get() == top()) {
                    ac.pause().stop();
                }
            }
            return;
        }
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity old = top();
            System.out.println("[host] opens " + c.getSimpleName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                for (ActivityController<? extends Activity> ac : stack) {
                    if (ac.get().getClass() == c && !ac.get().isFinishing()) {
                        // An open screen of that class comes to the front instead of a new one.
                        stack.remove(ac);
                        stack.add(ac);
                        if (old != null && old != ac.get()) {
                            pauseStop(old);
                        }
                        backgrounded = false;
                        ac.newIntent(intent);
                        bringBack(ac);
                        return;
                    }
                }
            }
            backgrounded = false;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            stack.add(controller);
            if (old != null && !old.isFinishing()) {
                pauseStop(old);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pauses and stops a screen once (a second stop would count it twice as gone to the background). */
    private void pauseStop(Activity a) {
        for (ActivityController<? extends Activity> ac : stack) {
            if (ac.get() == a && stopped.add(a)) {
                ac.pause().stop();
            }
        }
    }

    /** Starts and resumes a stopped screen again. */
    private void bringBack(ActivityController<? extends Activity> ac) {
        if (stopped.remove(ac.get())) {
            ac.restart().resume();
        }
    }

    /** The home key: the top screen is paused and stopped, so the app runs in the background. */
    public Activity home() {
        Activity top = top();
        if (top != null) {
            pauseStop(top);
        }
        backgrounded = true;
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    /** The newest status-bar notification the app posted, or null. */
    public android.app.Notification notification() {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Taps the newest notification (fires its content intent), then pumps. */
    public Activity tapNotification() throws android.app.PendingIntent.CanceledException {
        android.app.Notification n = notification();
        if (n == null) {
            throw new IllegalStateException("no notification posted");
        }
        n.contentIntent.send();
        return pump(1000);
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Robolectric hands out the most recent start first; Android stacks them in the order started.
        List<Intent> started = new ArrayList<>();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            start(intent);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            try {
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create());
                }
                services.get(name).withIntent(next).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> sc = services.remove(next.getComponent().getClassName());
            if (sc != null) {
                sc.destroy();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ac = stack.get(i);
            if (ac.get().isFinishing() && !ac.get().isDestroyed()) {
                if (stopped.remove(ac.get())) {
                    ac.destroy();
                } else {
                    ac.pause().stop().destroy();
                }
                stack.remove(i);
                Activity top = top();
                for (ActivityController<? extends Activity> other : new ArrayList<>(stack)) {
                    if (other.get() == top && !backgrounded) {
                        bringBack(other);
                    }
                }
            }
        }
    }

    /**
     * The view to act on: a dialog's first, then the top screen's; by id name, else by its text.
     * Of several shown, the one drawn last (on top, as a page opened over another).
     */
    public View find(String idOrText) {
        // A slow machine may still be loading the screen: wait up to 5 s for the view to show.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                return findNow(idOrText);
            } catch (IllegalArgumentException absent) {
                if (System.currentTimeMillis() > end) {
                    throw absent;
                }
                pump(100);
            }
        }
    }

    private View findNow(String idOrText) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(idOrText);
        if (nth.matches()) {
            List<View> all = new ArrayList<>();
            Application app = RuntimeEnvironment.getApplication();
            int id = app.getResources().getIdentifier(nth.group(1), "id", app.getPackageName());
            collectViews(top().getWindow().getDecorView(), id, nth.group(1), all);
            int n = Integer.parseInt(nth.group(2));
            if (all.size() < n) {
                throw new IllegalArgumentException("fewer than " + n + " views shown with id or text: " + nth.group(1));
            }
            return all.get(n - 1);
        }
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : shownDialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.addAll(popups());
        roots.add(top().getWindow().getDecorView());
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (boolean onScreen : new boolean[]{true, false}) {
            for (View root : roots) {
                View v = id == 0 ? null : last(root, id, null, onScreen);
                if (v == null) {
                    v = last(root, 0, idOrText, onScreen);
                }
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view shown with id or text: " + idOrText);
    }

    /**
     * The last shown view in drawing order with the id (or, for id 0, the text); onScreen: only one
     * inside the screen (not on another tab's page, nor scrolled out of sight).
     */
    private static View last(View v, int id, String text, boolean onScreen) {
        View found = null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0 && found == null; i--) {
                found = last(g.getChildAt(i), id, text, onScreen);
            }
        }
        boolean match = id != 0 ? v.getId() == id
                : v instanceof TextView && text.contentEquals(((TextView) v).getText());
        boolean seen = v.isShown() && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()));
        return found != null ? found : match && seen ? v : null;
    }

    private static void collectViews(View v, int id, String text, List<View> out) {
        if (v.isShown() && (v.getId() == id && id != 0
                || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectViews(g.getChildAt(i), id, text, out);
            }
        }
    }

    /**
     * The user finishes the last outside app's screen as that app would: the gallery hands back a
     * small photo, the crop screen writes the square crop to EXTRA_OUTPUT. Then pumps.
     */
    public Activity answer() throws java.io.IOException {
        Intent request = opened.remove(opened.size() - 1);
        systemScreen = null;
        for (ActivityController<? extends Activity> ac : stack) {
            if (ac.get() == top()) {
                ac.restart().resume();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent result = new Intent();
        if ("com.android.camera.action.CROP".equals(request.getAction())) {
            Bitmap source;
            try (java.io.InputStream in = app.getContentResolver().openInputStream(request.getData())) {
                source = android.graphics.BitmapFactory.decodeStream(in);
            }
            int size = request.getIntExtra("outputX", 300);
            android.net.Uri out = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            File file = new File(out.getPath());
            file.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(file)) {
                Bitmap.createScaledBitmap(source, size, size, true).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        } else {
            // the shared Pictures folder (Robolectric's public-directory call points outside external storage)
            File dir = new File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File photo = new File(dir, "photo" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            try (FileOutputStream o = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            result.setData(android.net.Uri.fromFile(photo));
        }
        System.out.println("outside app answers: " + request.getAction());
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, result);
        return pump(500);
    }

    /** Chooses an entry of the list in the dialog shown (e.g. a long country list), by its text. */
    public Activity choose(String text) {
        android.widget.ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return pump(500);
            }
        }
        throw new IllegalArgumentException("no entry in the list: " + text);
    }

    private static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the date picker of the dialog shown to a date "YYYY-MM-DD" (then the user taps OK). */
    public Activity date(String ymd) {
        String[] d = ymd.split("-");
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(
                Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        return pump(200);
    }

    /** Taps a view as a user would, then pumps. */
    public Activity click(String idOrText) {
        View v = find(idOrText);
        guardExit();
        acting(true);
        try {
            tap(v);
        } catch (SecurityException exit) {
            processEnded(exit);
        } finally {
            acting(false);
        }
        return pump(500);
    }

    private static void tap(View v) {
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof android.widget.AdapterView && !v.isClickable()) {
            // a row of a list (as in a popup's choices): the list takes the tap
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else if (!v.isClickable() || !v.performClick()) {
            // a view made unclickable takes no tap: it goes to the nearest clickable parent
            View parent = (View) v.getParent();
            while (parent != null && !parent.isClickable()) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            if (parent != null) {
                parent.performClick();
            }
        }
    }

    /** Holds a finger on a view for the given time (down, pump, up), as a touch-hold on a pad. */
    public Activity hold(String idOrText, long millis) {
        View v = find(idOrText);
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        pump(millis);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        return pump(500);
    }

    /** The shown popup windows' root views (PopupWindow panels), newest first. */
    public static List<View> popups() {
        List<View> out = new ArrayList<>();
        try {
            Class<?> c = Class.forName("android.view.WindowManagerGlobal");
            Object global = c.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = c.getDeclaredField("mViews");
            f.setAccessible(true);
            for (Object o : new ArrayList<>((List<?>) f.get(global))) {
                View v = (View) o;
                if (v.getLayoutParams() instanceof WindowManager.LayoutParams && v.isShown()
                        && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                    out.add(0, v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Types into a text field, then pumps. */
    public Activity type(String idOrText, String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{mail:([^}]+)}").matcher(text);
        while (m.find()) {
            String code = "";
            for (java.util.Map.Entry<String, String> e : server.state.mailCodes.entrySet()) {
                if (e.getKey().startsWith(m.group(1) + "/")) {
                    code = e.getValue();
                }
            }
            text = text.replace(m.group(), code);
        }
        TextView v = (TextView) find(idOrText);
        v.requestFocus();
        v.setText(text);
        return pump(200);
    }

    /**
     * Turns a wheel to the item shown as text, as a user's drag ends on it: a WheelPicker by id
     * (dragged with touch events), or the Nth number column (from 0) of the dialog shown.
     */
    public Activity pick(String idOrColumn, String text) throws Exception {
        if (idOrColumn.matches("\\d+")) {
            List<NumberPicker> columns = new ArrayList<>();
            numberPickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), columns);
            NumberPicker p = columns.get(Integer.parseInt(idOrColumn));
            java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(p, Integer.parseInt(text.trim()), true);
            return pump(200);
        }
        View wheel = find(idOrColumn);
        java.lang.reflect.Method data = wheel.getClass().getMethod("getData");
        java.lang.reflect.Method position = wheel.getClass().getMethod("getCurrentItemPosition");
        int target = ((List<?>) data.invoke(wheel)).indexOf(text);
        if (target < 0) {
            throw new IllegalArgumentException("no item " + text);
        }
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float dy = target > (Integer) position.invoke(wheel) ? -4 : 4;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 10000 && (Integer) position.invoke(wheel) != target; i++) {
            y += dy;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        return pump(200);
    }

    private static void numberPickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                numberPickers(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Scrolls a list or page by its id one screen down (a swipe up), then pumps. */
    public Activity scroll(String id) {
        View v = find(id);
        v.scrollBy(0, Math.max(1, v.getHeight()));
        return pump(500);
    }

    /** Presses the back key: on a system screen it returns to the app, else (down and up) on a dialog shown or the top screen; then pumps. */
    public Activity back() {
        if (systemScreen != null) {
            systemScreen = null;
            for (ActivityController<? extends Activity> ac : stack) {
                if (ac.get() == top()) {
                    ac.restart().resume();
                }
            }
            return pump(500);
        }
        Dialog dialog = shownDialogs().isEmpty() ? null : shownDialogs().get(0);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(key);
            } else if (top() != null) {
                top().dispatchKeyEvent(key);
            }
        }
        return pump(500);
    }

    /** The user's answer to the system's permission dialog (Allow unless told otherwise). */
    public boolean allowPermissions = true;

    /** The system's permission dialog over the top screen: the user answers, the screen gets the result. */
    private void answerPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        String[] names = request.requestedPermissions;
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (allowPermissions) {
                shadowOf(top.getApplication()).grantPermissions(names[i]);
            } else {
                shadowOf(top.getApplication()).denyPermissions(names[i]);
            }
            results[i] = top.checkSelfPermission(names[i]);
        }
        System.out.println("permission dialog: " + String.join(", ", names) + (allowPermissions ? " allowed" : " denied"));
        top.onRequestPermissionsResult(request.requestCode, names, results);
    }

    /** The system screen the app opened last (a settings action) while the user is on it, else null. */
    public String systemScreen() {
        return systemScreen;
    }

    // ---- The phone's Wi-Fi and location, as Android reports them (Robolectric's state) ----

    /** The phone's address on any Wi-Fi here: its gateway (".1") is this machine. */
    public static final String PHONE_IP = "127.0.0.2";

    /** Location on and the app's location permissions granted, or location off. */
    public void location(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        if (on) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        }
    }

    /** A Wi-Fi network in range of the phone (its scan results), e.g. the robot's hotspot. */
    public void inRange(String ssid, int mhz) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid(ssid);
        r.frequency = mhz;
        r.capabilities = "[ESS]";
        r.level = -50;
        scan.add(r);
        shadowOf(wm).setScanResults(new ArrayList<>(scan));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * The phone joins a Wi-Fi network (the user picks it in the system's settings or network dialog):
     * Wi-Fi on, connected to ssid at mhz, location on; the change is broadcast and the app's network
     * requests that this network satisfies (a Wi-Fi specifier by SSID, or any Wi-Fi) become available.
     */
    public Activity joinWifi(String ssid, int mhz) {
        String[] before = wifi;
        connect(ssid, mhz);
        Network network = ShadowNetwork.newInstance(100 + Math.abs(ssid.hashCode() % 1000));
        for (ConnectivityManager.NetworkCallback cb : requestsFor(ssid)) {
            if (cb == requested) {
                // Joined for the app's request: when the app releases it, the phone goes back.
                heldBy = cb;
                returnTo = before;
            }
            cb.onAvailable(network);
        }
        return pump(500);
    }

    /** After the app releases the request that the phone joined a network for, it rejoins the one before. */
    private void releaseHeldNetwork() {
        if (heldBy == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!shadowOf(cm).getNetworkCallbacks().contains(heldBy)) {
            heldBy = null;
            if (returnTo != null) {
                System.out.println("the phone leaves " + wifi[0] + " and rejoins " + returnTo[0]);
                connect(returnTo[0], Integer.parseInt(returnTo[1]));
            }
        }
    }

    private void connect(String ssid, int mhz) {
        wifi = new String[]{ssid, String.valueOf(mhz)};
        Application app = RuntimeEnvironment.getApplication();
        location(true);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid(ssid));
        shadowOf(info).setFrequency(mhz);
        shadowOf(info).setNetworkId(Math.abs(ssid.hashCode() % 1000) + 1);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(PHONE_IP));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wm).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ni);
        app.sendBroadcast(changed);
    }

    /** The phone's network callbacks whose request a Wi-Fi network of this SSID satisfies; the one that
     *  asked for this very network (a Wi-Fi specifier by SSID) is kept as requested. */
    private List<ConnectivityManager.NetworkCallback> requestsFor(String ssid) {
        requested = null;
        List<ConnectivityManager.NetworkCallback> out = new ArrayList<>();
        try {
            Field f = ShadowConnectivityManager.class.getDeclaredField("networkCallbacks");
            f.setAccessible(true);
            for (Map.Entry<?, ?> e : new ArrayList<>(((Map<?, ?>) f.get(null)).entrySet())) {
                Field rf = e.getValue().getClass().getDeclaredField("request");
                rf.setAccessible(true);
                NetworkRequest request = (NetworkRequest) rf.get(e.getValue());
                if (request == null || !request.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    continue;
                }
                Object spec = request.getNetworkSpecifier();
                if (spec instanceof WifiNetworkSpecifier) {
                    Field pf = WifiNetworkSpecifier.class.getDeclaredField("ssidPatternMatcher");
                    pf.setAccessible(true);
                    if (!((PatternMatcher) pf.get(spec)).match(ssid)) {
                        continue;
                    }
                    requested = (ConnectivityManager.NetworkCallback) e.getKey();
                }
                out.add((ConnectivityManager.NetworkCallback) e.getKey());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static String bssid(String ssid) {
        int h = ssid.hashCode();
        return String.format("02:00:%02x:%02x:%02x:%02x", (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
    }

    private android.widget.Toast lastToast;

    /** The visible texts of the top screen and of the dialogs shown over it, and a toast shown since the last call. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.add("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        Activity top = top();
        if (top != null) {
            collect(top.getWindow().getDecorView(), out);
        }
        for (Dialog dialog : shownDialogs()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        for (View popup : popups()) {
            collect(popup, out);
        }
        return out;
    }

    /** The dialogs shown over the top screen, the latest first. */
    private List<Dialog> shownDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context c = dialog.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (dialog.isShowing() && !out.contains(dialog) && (!(c instanceof Activity) || c == top())) {
                out.add(0, dialog);
            }
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getTransformationMethod() == null ? tv.getText()
                    : tv.getTransformationMethod().getTransformation(tv.getText(), tv);
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the top screen into a PNG. */
    public void savePng(File file) throws Exception {
        if (top() == null) {
            return;
        }
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<Dialog> shown = shownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View d = shown.get(i).getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        for (View popup : popups()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popup.getLayoutParams();
            boolean bottom = (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.save();
            canvas.translate(lp.x, bottom ? root.getHeight() - lp.y - popup.getHeight() : lp.y);
            popup.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
