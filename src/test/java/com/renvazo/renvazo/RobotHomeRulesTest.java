/*
 * Unit tests of the home screens' rules without the app's full start. decode() runs MapFragment's
 * private decoder through reflection on maps built by map(). open() mounts a remote control alone
 * in a bare FragmentActivity with the arguments the home screens pass, including the robot's
 * workState. Pads are pressed with synthetic touch events, and the outcome is read from the latest
 * dialog or toast, whose shadows are reset between cases. Only the last test starts the whole app
 * with AppHost and checks the map home against the server.
 */
package com.renvazo.renvazo;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvazo.renvazo.module.deviceinfor.bean.FloatPoint;
import com.renvazo.renvazo.module.deviceinfor.fragment.ControlFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.EmptyControlFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.MapFragment;
import com.renvazo.renvazo.module.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the rules under the home screens: the map decoder and the refusals by the robot's state. */
@RunWith(RobolectricTestRunner.class)
public class RobotHomeRulesTest {

    /**
     * Resolves a string resource, so expected texts match the app's language.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** MapFragment's own decoder: run-length expansion to 2500 bytes, then 2-bit cells as types 1, 10, 11. */
    private static List<FloatPoint> decode(String map) throws Exception {
        // The fragment only receives the private calls; it is never attached.
        MapFragment f = new MapFragment();
        byte[] all = Base64.getDecoder().decode(map);
        // The first 9 bytes are a header that the decoder is not given; map() writes them before
        // the body.
        byte[] body = new byte[all.length - 9];
        System.arraycopy(all, 9, body, 0, body.length);
        Method up = MapFragment.class.getDeclaredMethod("upcompress", byte[].class, int.class);
        Method cells = MapFragment.class.getDeclaredMethod("getFloatPointList", byte[].class, List.class);
        up.setAccessible(true);
        cells.setAccessible(true);
        // The expansion must yield exactly 2500 bytes, whether the runs fall short of the grid or
        // run past its end.
        byte[] grid = (byte[]) up.invoke(f, body, body.length);
        assertEquals(2500, grid.length);
        List<FloatPoint> list = new ArrayList<>();
        // One point per 2-bit cell: 2500 bytes × 4 = 10000 points, which getFloatPointList fills.
        for (int i = 0; i < 10000; i++) {
            list.add(new FloatPoint(0, 0));
        }
        cells.invoke(f, grid, list);
        return list;
    }

    private static String map(int... bytes) {
        // 9 header bytes, then the given body values narrowed to byte.
        byte[] b = new byte[9 + bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[9 + i] = (byte) bytes[i];
        }
        return Base64.getEncoder().encodeToString(b);
    }

    @Test
    public void theMapDecoderExpandsRunsAndReadsTwoBitCells() throws Exception {
        // For this map every one of the 10000 points keeps type 0.
        for (FloatPoint p : decode("AAAAAAAAAAAA58QA")) {
            assertEquals(0, p.getType());
        }
        // Row 0: 01 01 10 11, then 24 blank bytes (count 0xD8); then 66 bytes of 01 01 01 01 (0xC1 0xC2)
        // from row 1 to row 3's 16th byte.
        List<FloatPoint> cells = decode(map(0x5B, 0xD8, 0x00, 0xC1, 0xC2, 0x55, 0xFF));
        assertEquals(1, cells.get(0).getType());
        assertEquals(1, cells.get(1).getType());
        assertEquals(10, cells.get(2).getType());
        assertEquals(11, cells.get(3).getType());
        assertEquals(0, cells.get(4).getType());
        // Rows are 100 cells (25 bytes) long, so cell 100 starts row 1 and cell 363 is row 3,
        // column 63.
        assertEquals(1, cells.get(100).getType());
        // The 66-byte run covers bytes 25 to 90; byte 90 holds cells 360 to 363, so 363 is the
        // last set cell and 364 is blank.
        assertEquals(1, cells.get(363).getType());
        assertEquals(3f, cells.get(363).y, 0f);
        assertEquals(63f, cells.get(363).x, 0f);
        assertEquals(0, cells.get(364).getType());
        // A run past the grid's end is cut at 2500 bytes: the last cell is set, nothing throws.
        List<FloatPoint> full = decode(map(0xE8, 0xE8, 0x80));
        // Cell 9996 is in byte 2499, the last of the grid, in row 99.
        assertEquals(10, full.get(9996).getType());
        assertEquals(99f, full.get(9996).y, 0f);
    }

    private static void press(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; (1, 1) lies inside the pad, and no meta keys are
        // held.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** Opens a remote control as the home screens do (same arguments) and presses its top pad in workState ws. */
    private static FragmentActivity pressTop(Fragment control, String ws) {
        FragmentActivity a = open(control, ws);
        View top = control.getView().findViewById(R.id.view_top);
        press(top, MotionEvent.ACTION_DOWN);
        press(top, MotionEvent.ACTION_UP);
        // Runs what the press posted on the main looper, so its dialog or toast exists before the
        // caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    /** Opens a remote control as the home screens do (same arguments) in workState ws. */
    private static FragmentActivity open(Fragment control, String ws) {
        Bundle b = new Bundle();
        b.putString("robotDeviceId", "RV0001");
        b.putString("robotAuthCode", "AUTH0001");
        b.putString("robotWorkState", ws);
        control.setArguments(b);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the control at once, so its view can be searched straight after.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, control).commitNow();
        return a;
    }

    private static String dialogText() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selection);
        // null when the latest dialog has no dialog_selection view.
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void theRemoteControlsRefuseWhenOfflineChargingOrUpdating() {
        // Both controls must refuse the same way; workState 0 gets the offline dialog.
        for (Fragment f : new Fragment[]{new ControlFragment(), new EmptyControlFragment()}) {
            ShadowToast.reset();
            pressTop(f, "0");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(string(R.string.当前机器人已离线请确认机器人连接是否正常), dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        for (Fragment f : new Fragment[]{new ControlFragment(), new EmptyControlFragment()}) {
            // workState 30 gets the updating text in the dialog.
            pressTop(f, "30");
            assertEquals(string(R.string.更新中), dialogText());
            ShadowDialog.getLatestDialog().dismiss();
            ShadowToast.reset();
        }
        for (Fragment f : new Fragment[]{new ControlFragment(), new EmptyControlFragment()}) {
            // workState 5 gets a toast instead of a dialog.
            ShadowToast.reset();
            pressTop(f, "5");
            assertEquals(string(R.string.请先启动设备), ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // In workState 2 the top pad raises no refusal toast.
        pressTop(new ControlFragment(), "2");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledTouchReleasesThePadsOfTheRemoteWithoutAMap() {
        Fragment control = new EmptyControlFragment();
        open(control, "5");
        for (int id : new int[]{R.id.view_top, R.id.view_bottom, R.id.view_left, R.id.view_right}) {
            View pad = control.getView().findViewById(id);
            press(pad, MotionEvent.ACTION_DOWN);
            // Reset after the press, so the toast checked comes from the cancel alone.
            ShadowToast.reset();
            press(pad, MotionEvent.ACTION_CANCEL);
            // The release ran (its "5" command meets the charging robot's refusal) and the highlight went.
            assertEquals(string(R.string.请先启动设备), ShadowToast.getTextOfLatestToast());
            // Alpha 0 on the background means the pad's highlight is off.
            assertEquals(0, pad.getBackground().getAlpha());
        }
        View centre = control.getView().findViewById(R.id.image_center);
        press(centre, MotionEvent.ACTION_DOWN);
        press(centre, MotionEvent.ACTION_CANCEL);
        // The centre button drops its highlight on cancel too.
        assertEquals(0, centre.getBackground().getAlpha());
    }

    @Test
    public void aPadHeldWhileTheRemoteControlLosesItsViewStopsRepeating() {
        Fragment control = new ControlFragment();
        FragmentActivity a = open(control, "0");
        press(control.getView().findViewById(R.id.view_top), MotionEvent.ACTION_DOWN);
        // workState 0 makes the first press show the offline dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The view goes with the finger still down (its release never comes); each repeat would
        // show the offline dialog again.
        a.getSupportFragmentManager().beginTransaction().detach(control).commitNow();
        // Advances the main looper 5 s; a repeat still running would reopen the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMapHomeRefusesCommandsWhileUpdatingOrOffline() throws Exception {
        AppHost host = new AppHost();
        // The host is made here, so try/finally stops it even when an assertion fails.
        try {
            synchronized (host.server.state) {
                // Set under the state's lock before launch, so the app starts with the robot in
                // workState 30.
                host.server.state.devices.get("RV0001").put("workState", "30");
            }
            host.launchSignedIn("demo@example.com", "demo1234");
            assertTrue(host.pumpUntil(MainActivity.class, 15000) instanceof MainActivity);
            host.pump(1500);
            // While the robot updates, the Clean button is disabled and a location tap meets the
            // updating dialog.
            assertFalse(host.find("text_play").isEnabled());
            host.click("image_location");
            assertTrue(host.texts().contains(string(R.string.更新中)));
            host.click(string(R.string.确认));
            // Taking the robot offline must turn the status label to R.string.离线.
            host.server.offline("RV0001");
            host.pump(1000);
            assertEquals(string(R.string.离线), ((TextView) host.find("tv_device_sate")).getText().toString());
            host.click("text_play");
            host.click("image_location");
            assertTrue(host.texts().contains(string(R.string.当前机器人已离线请确认机器人连接是否正常)));
            // Neither tap changed what the server holds: index 2 of the robot's place stays 0 and
            // workState stays "0".
            assertEquals(0, host.server.robotPlace("RV0001")[2]);
            assertEquals("0", host.server.status("RV0001").get("workState"));
        } finally {
            host.stop();
        }
    }
}
