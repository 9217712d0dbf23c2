/*
 * Drives the robot's home screens end to end under Robolectric with native graphics. Each test
 * gets a new AppHost, writes the robot's work state into the host's server, signs in from the
 * launcher and pumps until MainActivity is on top. Taps, holds and pumps go through the host.
 * Assertions read both the screen's TextViews and the server's robot status, so checks on either
 * side wait with until before they compare. Direct edits of the server's state maps are made
 * inside synchronized blocks on that state object, and the host is stopped after every test.
 */
package com.renvazo.renvazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.deviceinfor.fragment.ControlFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.EmptyControlFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.EmptyMapFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.MapFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.UpdateVersionFragment;
import com.renvazo.renvazo.module.imsocket.YRPushManager;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 4: the robot's home screens (with and without a map) and the remote control, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotHomeTest {
    /**
     * Rebuilt in setUp for each test and stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Logs in with a stored account from the launcher, the robot being in workState ws, up to its home screen. */
    private void start(String email, String password, String deviceId, String ws) {
        // The work state is written before launch, so the home screen's first status read finds
        // the robot in state ws; the write is locked like the other direct edits of the state.
        synchronized (host.server.state) {
            host.server.state.devices.get(deviceId).put("workState", ws);
        }
        host.launchSignedIn(email, password);
        // pumpUntil allows up to 15 s for MainActivity to come up; the extra 1.5 s pump gives the
        // home page time to load before tests read its views.
        assertTrue(host.pumpUntil(MainActivity.class, 15000) instanceof MainActivity);
        host.pump(1500);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Reads the server's own record rather than the screen, so a test can tell that a command
     * reached the robot; String.valueOf turns a missing key into "null" instead of throwing.
     */
    private String robot(String deviceId, String key) {
        return String.valueOf(host.server.status(deviceId).get(key));
    }

    private void until(String what, BooleanSupplier done) {
        // Polls with 100 ms pumps for up to 8 s of wall time, then asserts once more, so a
        // condition met on the last pump still passes and a failure names what was awaited.
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.pump(100);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Returns the first fragment of that type in the top activity's support manager, or null if
     * there is none; the cast throws if the top screen is not a FragmentActivity.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Unlike page, it skips fragments that are no longer added, so a child page closed with
     * iv_back reads as null.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private Bitmap draw(View v) {
        // Renders into a new ARGB bitmap of the view's current size, so pixel checks see what the
        // view paints now; the view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The pixel has the colour resource's colour (give or take the drawing's rounding). */
    private static boolean near(int colorId, int pixel) {
        // Compares all four 8-bit channels (shift 0, 8, 16, 24) and allows a difference of up to 4
        // in each. For example, 0xFF3366CC against 0xFF3468C8 passes, since its widest channel gap
        // is CC against C8, which is 4.
        int c = RuntimeEnvironment.getApplication().getResources().getColor(colorId);
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((c >> shift) & 0xFF) - ((pixel >> shift) & 0xFF)) > 4) {
                return false;
            }
        }
        return true;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both the current uptime, and the event goes straight to the
        // view's dispatchTouchEvent, so callers must send DOWN, MOVE and UP in that order, as a
        // real drag would.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A note of the robot deviceId (its value JSON) as the IM link hands it to the app's listeners. */
    private static void note(String deviceId, String value) {
        // Only the target id and the JSON value are set before the push manager singleton hands
        // the message to its listeners.
        ImMessage<String> m = new ImMessage<>();
        m.setControl(new ImMessage.ControlBean());
        m.getControl().setTargetId(deviceId);
        m.setValue(value);
        YRPushManager.getInstance().notice(m);
    }

    /**
     * A progress note with a blank clear time still brings its state; then, with a mode just chosen
     * and the state asked for, the page loses its view while the screen stays (as a pager lets a
     * page go), the replies come, and the page gets its view back.
     */
    private void blankProgressAndRepliesAfterTheView(String deviceId, Fragment home, Runnable ask) {
        // The clearTime is an empty string while workState is 1; the assertion below checks that
        // the state still reaches the screen.
        note(deviceId, "{\"noteCmd\":\"101\",\"clearArea\":\"0\",\"clearTime\":\"\",\"workState\":\"1\"}");
        host.pump(300);
        assertEquals(string(R.string.工作中), text("tv_device_sate"));
        // Opens the mode popup, taps the parent view of the Edge label, then asks for the state
        // straight away.
        host.click("tv_model");
        ((View) host.find("Edge").getParent()).performClick();
        ask.run();
        // Detaching destroys the page's view but keeps the fragment in its manager, so replies to
        // the requests just sent arrive while no view exists; attach then rebuilds the view.
        home.getFragmentManager().beginTransaction().detach(home).commitNow();
        host.pump(1500);
        home.getFragmentManager().beginTransaction().attach(home).commitNow();
        // The robot must keep Edge (workMode 4), and the rebuilt view must show the state that the
        // late replies bring.
        until("mode kept", () -> "4".equals(robot(deviceId, "workMode")));
        until("state shown", () -> string(R.string.待机).equals(text("tv_device_sate")));
    }

    @Test
    public void theMapHomeTakesABlankProgressNoteAndRepliesAfterItsView() {
        start("demo@example.com", "demo1234", "RV0001", "2");
        MapFragment home = page(MapFragment.class);
        // RV0001 starts in workState 2; the lambda asks for the state through both getRobotState
        // and getIMRobotState.
        blankProgressAndRepliesAfterTheView("RV0001", home, () -> {
            home.getRobotState();
            home.getIMRobotState();
        });
    }

    @Test
    public void theHomeWithoutAMapTakesABlankProgressNoteAndRepliesAfterItsView() {
        start("basic@example.com", "basic1234", "RV0002", "2");
        EmptyMapFragment home = page(EmptyMapFragment.class);
        blankProgressAndRepliesAfterTheView("RV0002", home, () -> {
            home.getRobotState();
            home.getIMRobotState();
        });
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theHomeWithoutAMapShowsARobotInRandomModeWhoseModelListsNoModes() {
        Map<String, Object> modules;
        synchronized (host.server.state) {
            // modules is held outside the lock so that the same list can be emptied after the
            // reset.
            modules = (Map<String, Object>) host.server.state.products.get("R2").get("modules");
            modules.put("clearModel", Collections.singletonList(State.row("clearSign", "clearModel_3", "clearName", "Random")));
        }
        // The robot starts over in its model's first mode, random; then the model lists none.
        host.server.reset("RV0002");
        synchronized (host.server.state) {
            modules.put("clearModel", new ArrayList<>());
        }
        start("basic@example.com", "basic1234", "RV0002", "2");
        // workMode 3 matches clearModel_3, the list entry set before the reset, and the screen
        // still shows a state even though the model lists no modes.
        assertEquals("3", robot("RV0002", "workMode"));
        assertEquals(string(R.string.待机), text("tv_device_sate"));
    }

    @Test
    public void theMapHomeShowsTheRobotsStateAndDrawsItsMap() {
        start("demo@example.com", "demo1234", "RV0001", "2");
        assertNotNull(page(MapFragment.class));
        assertEquals(string(R.string.待机), text("tv_device_sate"));
        assertEquals(string(R.string.Clean), text("text_play"));
        // The room (60 x 40 cells from (20, 30)) in the map's colours: floor at (30, 40), wall at (20, 40).
        View map = host.find("view_map");
        // Cell size is taken as the view's width over 100. With a 500-pixel view, cell is 5 and
        // the floor point (30, 40) is pixel (150, 200).
        float cell = map.getWidth() / 100f;
        // Only this first pixel check polls; once the floor shows, the wall check one pixel left
        // of x = 20 cells reads at once.
        until("map drawn", () -> near(R.color.es_map, draw(map).getPixel((int) (30 * cell), (int) (40 * cell))));
        assertTrue(near(R.color.es_map_no, draw(map).getPixel((int) (20 * cell) - 1, (int) (40 * cell))));
        // A drag moves the map by the finger's way.
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_MOVE, 150, 100);
        touch(map, MotionEvent.ACTION_UP, 150, 100);
        // After a 50-pixel drag to the right, the wall edge that sat at 20 cells minus 1 now
        // covers 20 cells plus 49, which is the old offset of -1 shifted by 50.
        assertTrue(near(R.color.es_map_no, draw(map).getPixel((int) (20 * cell) + 49, (int) (40 * cell))));
        // Centring, two zoom steps and a rotation: the drawn map must still paint after zooming,
        // the zoom button must stay selected, and rotating sets the view's own rotation to 90
        // degrees.
        host.click("iv_location");
        host.click("tv_bigger");
        host.click("tv_bigger");
        draw(map);
        assertTrue(host.find("tv_bigger").isSelected());
        host.click("iv_rotation");
        assertEquals(90f, map.getRotation(), 0f);
        // No network: the banner says so; its close button hides it.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and sending the connectivity broadcast by hand is what makes
        // the home's receiver see no network.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        host.top().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        host.pump(200);
        assertEquals(string(R.string.当前无网络请查看网络设置), text("text_network"));
        host.click("image_delet");
        assertFalse(page(MapFragment.class).getView().findViewById(R.id.rl_network_error).isShown());
    }

    @Test
    public void startPauseDockAndFindChangeTheRobotAndTheScreenFollows() {
        start("demo@example.com", "demo1234", "RV0001", "2");
        // Index 1 of robotPlace is the robot's y, read at the dock before starting.
        int dockY = host.server.robotPlace("RV0001")[1];
        host.click("text_play");
        until("working", () -> string(R.string.工作中).equals(text("tv_device_sate")));
        assertEquals("1", robot("RV0001", "workState"));
        assertEquals(string(R.string.Stop), text("text_play"));
        // The robot must get at least 8 below the dock's y, which shows the start command moved
        // the robot itself and not only the screen.
        until("away from the dock", () -> host.server.robotPlace("RV0001")[1] <= dockY - 8);
        host.click("text_play");
        until("paused", () -> string(R.string.待机).equals(text("tv_device_sate")));
        assertEquals("2", robot("RV0001", "workState"));
        host.click("tv_charge");
        until("returning", () -> string(R.string.回充中).equals(text("tv_device_sate")));
        host.click("image_location");
        // The find tap is counted once index 2 of robotPlace turns 1.
        until("beeped", () -> host.server.robotPlace("RV0001")[2] == 1);
    }

    @Test
    public void modeSuctionAndWaterAreSentKeptAndShownSelected() {
        start("demo@example.com", "demo1234", "RV0001", "2");
        host.click("tv_model");
        host.click("Edge");
        // Each choice is awaited on the server before the next popup opens, so the three commands
        // reach the robot one after another.
        until("mode kept", () -> "4".equals(robot("RV0001", "workMode")));
        host.click("tv_fan");
        host.click("Turbo");
        until("fan kept", () -> "3".equals(robot("RV0001", "fan")));
        host.click("tv_water");
        host.click("High");
        until("water kept", () -> "20".equals(robot("RV0001", "waterTank")));
        // Reopening each popup must show the kept choice as selected; the same entry is then
        // tapped again, so the values stay as set.
        host.click("tv_fan");
        assertTrue(host.find("tv_fan_turbo").isSelected());
        host.click("Turbo");
        host.click("tv_water");
        assertTrue(host.find("tv_water_high").isSelected());
        host.click("High");
        host.click("tv_model");
        assertTrue(host.find("Edge").isSelected());
    }

    @Test
    public void theRemoteControlDrivesWhileHeldAndTheRobotsStateRefusesIt() {
        start("demo@example.com", "demo1234", "RV0001", "2");
        int[] dock = host.server.robotPlace("RV0001");
        host.click("tv_model");
        host.click("tv_fragment");
        // The remote control opens as a child fragment of the map home, which is why child is used
        // rather than page.
        assertNotNull(child(page(MapFragment.class), ControlFragment.class));
        host.hold("view_top", 500);
        // A 500 ms hold on the up pad lowers y by exactly 3, for example from 50 at the dock to
        // 47.
        assertEquals(dock[1] - 3, host.server.robotPlace("RV0001")[1]);
        // Home and charging: the pad asks to start the robot first.
        host.server.finish("RV0001");
        until("charging", () -> "5".equals(robot("RV0001", "workState")));
        host.pump(500);
        host.hold("view_top", 500);
        assertEquals(string(R.string.请先启动设备), ShadowToast.getTextOfLatestToast());
        // The refused hold leaves y at the dock's value, where finish brought the robot back.
        assertEquals(dock[1], host.server.robotPlace("RV0001")[1]);
        // Offline: the code's dialog.
        host.server.offline("RV0001");
        host.pump(500);
        host.hold("view_top", 500);
        assertTrue(host.texts().contains(string(R.string.当前机器人已离线请确认机器人连接是否正常)));
        // Confirm closes the offline dialog; iv_back then removes the control page, and child
        // reads it as null once it is no longer added.
        host.click(string(R.string.确认));
        host.click("iv_back");
        assertNull(child(page(MapFragment.class), ControlFragment.class));
    }

    @Test
    public void theHomeWithoutAMapDrivesTheBasicRobot() {
        // RV0002 starts in workState 6, shown as R.string.充电完成, and in that state the pad refuses
        // to drive.
        start("basic@example.com", "basic1234", "RV0002", "6");
        assertNotNull(page(EmptyMapFragment.class));
        assertEquals(string(R.string.充电完成), text("tv_device_sate"));
        host.hold("view_top", 300);
        assertEquals(string(R.string.请先启动设备), ShadowToast.getTextOfLatestToast());
        host.click("text_play");
        until("working", () -> string(R.string.工作中).equals(text("tv_device_sate")));
        host.click("text_play");
        until("paused", () -> "2".equals(robot("RV0002", "workState")));
        int[] at = host.server.robotPlace("RV0002");
        host.hold("view_left", 2500);
        // A 2500 ms hold to the left lowers x by exactly 6 from its paused value.
        assertEquals(at[0] - 6, host.server.robotPlace("RV0002")[0]);
        host.click("tv_model");
        host.click("Edge");
        host.click("tv_fan");
        host.click("Eco");
        host.click("tv_water");
        host.click("Low");
        until("kept", () -> "4".equals(robot("RV0002", "workMode")) && "4".equals(robot("RV0002", "fan"))
                && "60".equals(robot("RV0002", "waterTank")));
        // Its remote control opens from the mode popup.
        host.click("tv_model");
        host.click("tv_fragment");
        assertNotNull(child(page(EmptyMapFragment.class), EmptyControlFragment.class));
        host.hold("view_right", 300);
        // The 300 ms hold to the right leaves x at at[0] - 3, which is 3 to the right of the -6
        // reached before.
        assertEquals(at[0] - 3, host.server.robotPlace("RV0002")[0]);
        host.click("iv_back");
        host.click("image_location");
        host.click("tv_charge");
        until("returning", () -> string(R.string.回充中).equals(text("tv_device_sate")));
        assertEquals(1, host.server.robotPlace("RV0002")[2]);
        // The firmware offer comes from the show_updata event on the bus, not from the server, and
        // adds an UpdateVersionFragment child to the home.
        RxBus.get().post("show_updata", "1.0.54");
        host.pump(300);
        assertNotNull(child(page(EmptyMapFragment.class), UpdateVersionFragment.class));
    }

    @Test
    public void theMapHomeReloadsOnRequestAndOpensTheFirmwareUpdate() {
        start("demo@example.com", "demo1234", "RV0001", "2");
        RobotInfo info = YouRenPreferences.getRobotInfo(RuntimeEnvironment.getApplication());
        // The stored robot info is edited directly to workState 7 before the type 4 broadcast, so
        // seeing R.string.故障 shows that the reload reads the stored info.
        info.setWorkState("7");
        YouRenPreferences.storeRobotInfo(RuntimeEnvironment.getApplication(), info);
        Activity main = host.top();
        main.sendBroadcast(new Intent(BoLoUtils.UPDATA_APPOINTMENT_TIME).putExtra("type", "4"));
        host.pump(300);
        assertEquals(string(R.string.故障), text("tv_device_sate"));
        RxBus.get().post("show_updata", "1.0.62");
        host.pump(300);
        assertNotNull(child(page(MapFragment.class), UpdateVersionFragment.class));
    }
}
