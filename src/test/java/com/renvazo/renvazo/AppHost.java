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
import android.os.PatternMatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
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
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            answerPermissions();
            return;
        }
        if (intent.getComponent() == null) {
            // An implicit intent (system settings and the like): a screen outside the app.
            systemScreen = intent.getAction() == null ? String.valueOf(intent.getData()) : intent.getAction();
            System.out.println("system screen: " + systemScreen);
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

    /** The view to act on: a shown dialog's first, then the top screen's; by id name, else by its text. */
    public View find(String idOrText) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : shownDialogs()) {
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

    /** Presses the back key: on a system screen it returns to the app, else on a dialog or the top screen; then pumps. */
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
        // The key goes to the dialog on top, else to the screen (onKeyDown, then onBackPressed).
        List<Dialog> dialogs = shownDialogs();
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (dialogs.isEmpty()) {
                top().dispatchKeyEvent(key);
            } else {
                dialogs.get(0).dispatchKeyEvent(key);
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
        Network network = ShadowNetwork.newInstance(100 + Math.abs(ssid.hashCode() % 1000));
        for (ConnectivityManager.NetworkCallback cb : requestsFor(ssid)) {
            cb.onAvailable(network);
        }
        return pump(500);
    }

    /** The phone's network callbacks whose request a Wi-Fi network of this SSID satisfies. */
    private static List<ConnectivityManager.NetworkCallback> requestsFor(String ssid) {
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

    /** The visible texts of the top screen and of the dialogs shown over it. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            collect(top.getWindow().getDecorView(), out);
        }
        for (Dialog dialog : shownDialogs()) {
            collect(dialog.getWindow().getDecorView(), out);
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
