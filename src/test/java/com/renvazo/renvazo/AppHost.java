package com.renvazo.renvazo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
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

    /**
     * The view to act on: a dialog's first, then the top screen's; by id name, else by its text.
     * Of several shown, the one drawn last (on top, as a page opened over another).
     */
    public View find(String idOrText) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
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

    /** Taps a view as a user would, then pumps. */
    public Activity click(String idOrText) {
        View v = find(idOrText);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof android.widget.AdapterView && !v.isClickable()) {
            // a row of a list (as in a popup's choices): the list takes the tap
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else if (!v.performClick()) {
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
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
