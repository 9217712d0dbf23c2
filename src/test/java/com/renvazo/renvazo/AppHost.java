package com.renvazo.renvazo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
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
        endProcess();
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
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity old = top();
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
            if (intent.getComponent() == null) {
                // Another app's screen (a browser, a store): not this app's to show.
                System.out.println("(opens " + intent.getAction() + " " + intent.getData() + " in another app)");
                opened.add(intent);
                continue;
            }
            start(intent);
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

    /** The dialogs shown over the top screen (or over no screen), newest first. */
    private List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (!(c instanceof Activity) || c == top())) {
                out.add(d);
            }
        }
        return out;
    }

    /** The view to act on: a dialog's first, then the top screen's; by id name, else by its text. */
    public View find(String idOrText) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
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
        if (!v.performClick()) {
            View parent = (View) v.getParent();
            while (parent != null && !parent.isClickable()) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            if (parent != null) {
                parent.performClick();
            }
        }
        return pump(500);
    }

    /** Types into a text field, then pumps. */
    public Activity type(String idOrText, String text) {
        TextView v = (TextView) find(idOrText);
        v.requestFocus();
        v.setText(text);
        return pump(200);
    }

    /** Presses the back key (down and up) on a dialog shown, else on the top screen, then pumps. */
    public Activity back() {
        Dialog dialog = dialogs().isEmpty() ? null : dialogs().get(0);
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

    private android.widget.Toast lastToast;

    /** The visible texts of the top screen and of a dialog shown over it, and a toast shown since the last call. */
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
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            collect(shown.get(i).getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            CharSequence t = ((TextView) v).getText();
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
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View d = shown.get(i).getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
