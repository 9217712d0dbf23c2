package com.renvazo.renvazo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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

    /** Whether the user allows what the system's permission screen asks (true unless a test says otherwise). */
    public boolean allowPermissions = true;
    /** Screens of other apps the app has started and that wait for the user (see answer()). */
    public final List<Intent> outside = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionScreen(intent);
            } else {
                System.out.println("outside app: " + intent.getAction() + " " + intent.getData());
                outside.add(intent);
            }
            return;
        }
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

    /** The system's permission screen: the user allows (or denies) all that it asks, and the app gets the answer. */
    private void permissionScreen(Intent request) {
        String[] names = request.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        if (allowPermissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        System.out.println("permission screen: " + java.util.Arrays.toString(names) + (allowPermissions ? " allowed" : " denied"));
        Intent answer = new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /**
     * The user finishes the last outside app's screen as that app would: the gallery hands back a
     * small photo, the crop screen writes the square crop to EXTRA_OUTPUT. Then pumps.
     */
    public Activity answer() throws java.io.IOException {
        Intent request = outside.remove(outside.size() - 1);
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

    /**
     * The view to act on: a dialog's first, then the top screen's; by id name, else by its text.
     * "NAME#N" is the N-th such view shown (a list's rows).
     */
    public View find(String idOrText) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (View root : roots) {
            View v = id == 0 ? null : shownById(root, id);
            if (v == null) {
                v = byText(root, idOrText);
            }
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view shown with id or text: " + idOrText);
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

    /** The first view shown with the id (pages and sub-pages may reuse an id). */
    private static View shownById(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shownById(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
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

    /** Types into a text field, then pumps; "{mail:ADDRESS}" is the code last mailed to that address. */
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

    /** Presses the back key on the top screen (down, then up, as the system sends it), then pumps. */
    public Activity back() {
        Activity top = top();
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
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
        if (top() == null) {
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
