/*
 * Robolectric tests of the cleaning records and schedule tabs. Each test seeds host.server.state
 * (records, devices or schedules), signs in through openTab and works the screens. It then
 * compares the list's row count with the server's rows for RV0001. rows() counts adapter items, so
 * it sees every loaded row and not only the ones drawn. shows() walks nested fragment managers to
 * find a visible detail screen. noMapRobot changes the seed device, so tests call it before
 * openTab.
 */
package com.renvazo.renvazo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.deviceinfor.fragment.MapDetailFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.NewEmptyMapDetailFragment;
import com.renvazo.renvazo.module.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 5, jobs 3 and 4: the cleaning records tab with a record's detail, and the schedule tab
 * with its editor, from the app's start against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotHistoryTest {
    private AppHost host;
    /**
     * Shorthand for the host's server state; tests add to its lists and read from them directly.
     */
    private State state;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        state = host.server.state;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Starts signed in with the seed account and opens a tab of the main screen. */
    private void openTab(String tab) {
        host.launchSignedIn("demo@example.com", "demo1234");
        assertTrue(host.pumpUntil(MainActivity.class, 15000) instanceof MainActivity);
        // Gives the main screen 1.5 s to load before the tab is tapped, and a second after that
        // for the tab's data.
        host.pump(1500);
        host.click(tab);
        host.pump(1000);
    }

    /** The seed robot becomes a model without a map, with schedules of time and days only. */
    private void noMapRobot() {
        // Edits the seed device's entry in place; the funDefine value is used as given.
        Map<String, Object> d = state.devices.get("RV0001");
        d.put("robotId", "R2");
        d.put("funDefine", "10001000000000000");
    }

    private int rows() {
        // Counts what the adapter holds, loaded pages included, not the views drawn.
        return ((RecyclerView) host.find("rv_list")).getAdapter().getItemCount();
    }

    private int records() {
        int n = 0;
        for (Map<String, Object> r : state.records) {
            // Only RV0001's records are counted.
            n += "RV0001".equals(r.get("deviceId")) ? 1 : 0;
        }
        return n;
    }

    private boolean shows(FragmentManager fm, Class<?> screen) {
        for (Fragment f : fm.getFragments()) {
            // A fragment counts if it is of the type and visible, or if any fragment nested under
            // it does; null entries are skipped.
            if (f != null && (screen.isInstance(f) && f.isVisible() || shows(f.getChildFragmentManager(), screen))) {
                return true;
            }
        }
        return false;
    }

    private boolean shows(Class<?> screen) {
        // Starts the search from the top activity's fragment manager.
        return shows(((FragmentActivity) host.top()).getSupportFragmentManager(), screen);
    }

    @Test
    public void recordsComeInPagesAndAreDeletedOneOrAll() {
        // 22 records a minute apart join the 3 already held, 25 in all: the first page shows 20,
        // and one more page brings the other 5.
        for (int i = 0; i < 22; i++) {
            state.records.add(State.row("clearId", "X" + i, "deviceId", "RV0001", "clearModule", "1",
                    "clearArea", "10", "clearTime", "600", "startTime", String.valueOf(1717200000000L + i * 60000L)));
        }
        openTab("Activity");
        assertEquals(20, rows());
        // Scrolls up to ten times until the second page has arrived.
        for (int i = 0; i < 10 && rows() == 20; i++) {
            host.scroll("rv_list");
        }
        assertEquals(25, rows());
        // Further scrolls stop at the first toast, which must say everything is shown, and the
        // count stays 25.
        for (int i = 0; i < 5 && ShadowToast.shownToastCount() == 0; i++) {
            host.scroll("rv_list");
        }
        assertEquals("Everything is shown.", ShadowToast.getTextOfLatestToast());
        assertEquals(25, rows());

        host.click("iv_record_delete");
        host.click("OK");
        host.pump(1000);
        // One record goes from the server, 25 to 24, and the list reloads to its first page of 20.
        assertEquals(24, records());
        assertEquals(20, rows());

        host.click("tv_clear");
        host.click("OK");
        host.pump(1000);
        // Clear all empties both the server and the list, which then shows its reload hint.
        assertEquals(0, records());
        assertEquals(0, rows());
        assertTrue(host.texts().contains("No cleaning records yet. Tap to reload."));
    }

    @Test
    public void clearingAllWithoutTheCloudSaysSoAndTheRecordsComeBack() throws Exception {
        openTab("Activity");
        // With the server unreachable the clear fails with the timeout toast; once the server is
        // back, a reload must show all 3 records still there.
        host.cloudDown();
        host.click("tv_clear");
        host.click("OK");
        host.pump(1000);
        assertEquals("Network timeout. Please check your network.", ShadowToast.getTextOfLatestToast());
        host.cloudUp();
        host.click("refreshL");
        host.pump(1000);
        assertEquals(3, records());
        assertEquals(3, rows());
    }

    @Test
    public void aRecordShowsItsRunAndMapAndIsDeletedFromThere() {
        openTab("Activity");
        host.click("24 m²");
        host.pump(1000);
        // The record shown as 24 m² opens MapDetailFragment with its figures and mode names.
        assertTrue(shows(MapDetailFragment.class));
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("24", "28", "Auto", "Eco", "High")));
        host.click("tv_delete");
        host.click("OK");
        host.pump(1000);
        // Deleting from the detail closes it and leaves 2 of the 3 records on the server and in
        // the list.
        assertFalse(shows(MapDetailFragment.class));
        assertEquals(2, records());
        assertEquals(2, rows());
    }

    @Test
    public void aRecordDeletedWhileTheUserLeavesItsDetailIsGoneFromTheList() {
        openTab("Activity");
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            d.dismiss(); // the firmware offer the sign-in may show
        }
        host.click("24 m²");
        host.pump(1000);
        synchronized (state) { // the cloud answers once the user has left the detail
            host.click("tv_delete");
            host.click("OK");
            host.back();
            host.back();
            // The detail must be gone before the lock is released and the delete's answer can
            // arrive.
            assertFalse(shows(MapDetailFragment.class));
        }
        host.pump(1500);
        // The late answer still shows Done, and the list drops the record.
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(2, records());
        assertEquals(2, rows());
    }

    @Test
    public void aRobotWithoutAMapOpensTheMapLessDetail() {
        noMapRobot();
        openTab("Activity");
        host.click("9 m²");
        host.pump(1000);
        // With the map-less model, the 9 m² record opens NewEmptyMapDetailFragment instead.
        assertTrue(shows(NewEmptyMapDetailFragment.class));
        assertTrue(host.texts().contains("Edge"));
    }

    @Test
    public void aScheduleIsEditedSwitchedOffAndShownAgain() throws Exception {
        openTab("Schedule");
        // The seed schedule is listed by its time and days.
        assertTrue(host.texts().contains("09:30   Mon Wed Fri"));
        host.click("rv_one");
        host.pick("wheel_start_hour", "07");
        host.pick("wheel_start_minute", "45");
        host.click("tv_repeat");
        // From Mon Wed Fri, turning Monday off and Sunday on leaves Wed Fri Sun.
        host.click("monday_rl");
        host.click("sunday_rl");
        host.click("back");
        assertEquals("Wed Fri Sun", host.texts().get(host.texts().indexOf("Repeat") + 1));
        host.click("tv_mode");
        host.click("Edge");
        host.click("tv_fan");
        host.click("Turbo");
        host.click("tv_water");
        host.click("Low");
        host.click("tv_save");
        host.pump(1000);
        Map<String, Object> saved = state.schedules.get("RV0001").get(0);
        // Wed, Fri and Sun are saved as 3,5,0, and Edge, Turbo and Low as mode 4, fan 3 and water
        // 60; isOpen 1 marks the schedule as on.
        assertEquals("07:45 3,5,0 4 3 60 1", saved.get("setTime") + " " + saved.get("week") + " " + saved.get("mode")
                + " " + saved.get("fan") + " " + saved.get("waterTank") + " " + saved.get("isOpen"));

        // The switch turns it off on the server; leaving and reopening the tab must show Off just
        // before its line.
        host.click("tv_switch_one");
        host.pump(1000);
        assertEquals("0", state.schedules.get("RV0001").get(0).get("isOpen"));
        host.click("Activity");
        host.click("Schedule");
        host.pump(1000);
        List<String> texts = host.texts();
        assertEquals("Off", texts.get(texts.indexOf("07:45   Wed Fri Sun") - 1));
    }

    @Test
    public void dayTogglesAddAndRemoveAndAScheduleWithNoDayRunsOnce() throws Exception {
        noMapRobot();
        openTab("Schedule");
        host.click("rv_two");
        // The map-less model's editor has no Suction setting.
        assertFalse(host.texts().contains("Suction"));
        host.pick("wheel_start_hour", "22");
        host.click("tv_repeat");
        // Saturday on, Tuesday on, then Saturday off leaves Tuesday only, saved in preferences as
        // "2".
        host.click("saturday_rl");
        host.click("tuesday_rl");
        host.click("saturday_rl");
        host.click("back");
        assertEquals("2", YouRenPreferences.getWeek());
        host.click("tv_repeat");
        // Turning Tuesday off as well leaves no day, so the week is empty and the schedule reads
        // Once.
        host.click("tuesday_rl");
        // the phone's back key closes the day list as its back arrow does
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump(500);
        assertEquals("", YouRenPreferences.getWeek());
        assertTrue(host.texts().contains("Once"));
        host.click("tv_save");
        host.pump(1000);
        // The new schedule is second on the server, after the seed one, and it carries no mode.
        Map<String, Object> saved = state.schedules.get("RV0001").get(1);
        assertEquals("22:00", saved.get("setTime"));
        assertEquals("", saved.get("week"));
        assertEquals(null, saved.get("mode"));
        assertTrue(host.texts().contains("22:00"));
    }
}
