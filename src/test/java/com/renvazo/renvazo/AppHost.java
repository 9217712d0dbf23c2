package com.renvazo.renvazo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android plays it: starts the stand-in server on this machine, points the app's
 * settings at it, launches the app from its manifest's launcher intent, pumps the main looper, and
 * creates each activity and service that the app starts. It creates none of the app's classes itself.
 */
public class AppHost {
    public final StandInServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the app handed to other apps (a web page to view, ...), in order. */
    public final List<Intent> handedOut = new ArrayList<>();

    public AppHost() throws java.io.IOException {
        server = StandInServer.start(0);
        for (String area : new String[]{"CN", "AS", "EU", "NA"}) {
            System.setProperty("renvazo.server." + area, "http://127.0.0.1:" + server.port() + "/" + area + "/");
        }
        System.setProperty("renvazo.im.host", "127.0.0.1");
        System.setProperty("renvazo.robot.host", "127.0.0.1");
        System.setProperty("renvazo.phone.host", "127.0.0.1");
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        server.stop();
        // The process ends with the run: the next app's start installs its own crash handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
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
    private static volatile boolean appActing;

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
                    if (appActing) {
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
    private void processEnded(ProcessExit e) {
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
        appActing = true;
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
        } catch (ProcessExit exit) {
            processEnded(exit);
        } finally {
            appActing = false;
        }
        return pump(500);
    }

    /** The text of the last toast shown, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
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

    /** Runs the main looper for a while, following what the app starts; returns the screen on top. */
    public Activity pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return top();
    }

    /** Lets time pass on the device as well: its clock moves on with the real one while pumping. */
    public Activity elapse(long millis) {
        long last = System.currentTimeMillis();
        long end = last + millis;
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            follow();
            try {
                Thread.sleep(100);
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
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity old = top();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            stack.add(controller);
            if (old != null && !old.isFinishing()) {
                for (ActivityController<? extends Activity> ac : stack) {
                    if (ac.get() == old) {
                        ac.pause().stop();
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("[host] handed to another app: " + next.getAction() + " " + next.getData());
                handedOut.add(next);
                continue;
            }
            start(next);
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                Robolectric.buildService(c, next).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ac = stack.get(i);
            if (ac.get().isFinishing() && !ac.get().isDestroyed()) {
                ac.pause().stop().destroy();
                stack.remove(i);
                Activity top = top();
                for (ActivityController<? extends Activity> other : stack) {
                    if (other.get() == top) {
                        other.start().resume();
                    }
                }
            }
        }
    }

    /** The view to act on: a dialog's first, then the top screen's; by id name, else by its text. */
    public View find(String idOrText) {
        List<View> roots = popups();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (View root : roots) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v == null) {
                v = byText(root, idOrText);
            }
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view shown with id or text: " + idOrText);
    }

    /** The content of each popup window shown, the newest first. */
    private static List<View> popups() {
        List<View> out = new ArrayList<>();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            for (Object v : new ArrayList<>((List<?>) f.get(global))) {
                if (v.getClass().getName().startsWith("android.widget.PopupWindow") && ((View) v).isShown()) {
                    out.add(0, (View) v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a user would, then pumps. */
    public Activity click(String idOrText) {
        View v = find(idOrText);
        guardExit();
        appActing = true;
        try {
            tap(v);
        } catch (ProcessExit exit) {
            processEnded(exit);
        } finally {
            appActing = false;
        }
        return pump(500);
    }

    private static void tap(View v) {
        if (!v.isClickable() || !v.isEnabled() || !v.performClick()) {
            View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
            while (parent != null && !parent.isClickable()) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            if (parent != null) {
                parent.performClick();
            }
        }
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

    /** Types into a text field, then pumps. */
    public Activity type(String idOrText, String text) {
        TextView v = (TextView) find(idOrText);
        v.requestFocus();
        v.setText(text);
        return pump(200);
    }

    /** Presses the back key on the top screen, then pumps. */
    public Activity back() {
        top().onBackPressed();
        return pump(500);
    }

    /** The visible texts of the top screen and of a dialog shown over it. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            collect(top.getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        for (View popup : popups()) {
            collect(popup, out);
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
            System.out.println("[host] no screen to draw");
            return;
        }
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
