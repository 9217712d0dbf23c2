/*
 * Runs the robot's settings and consumables screens end to end. Each test builds a host, keeps
 * handles on the server's state and on RV0001's record, signs in and walks through Options, My
 * robots and the robot's row. Assertions read that record directly, so a change counts once it is
 * on the server side, not just on screen. Several tests hold the lock on the server state while
 * they tap and then leave a screen; the reply therefore comes after the screen is gone, and the
 * test checks that the app still completes or reports the request.
 */
package com.renvazo.renvazo;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.adddevice.activity.MainAddRobotActivity;
import com.renvazo.renvazo.module.deviceinfor.activity.UpdateDeviceNameActivity;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.utils.BoLoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 5, jobs 1 and 2: the robot's settings (OptionsFragment, opened from My robots) and its
 * consumables (MaterialFragment), from the app's start against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotSettingsTest {
    private AppHost host;
    private State state;
    /**
     * The map held in the server state for RV0001; tests seed it before sign-in and read results
     * from it.
     */
    private Map<String, Object> robot;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        state = host.server.state;
        robot = state.devices.get("RV0001");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Starts signed in with the seed account, then Options, My robots, the robot's row. */
    private void openSettings() {
        // The pumps let the main screen and each list load before the next tap; the final check on
        // the model text RVM100-0001 confirms that the settings page is this robot's.
        host.launchSignedIn("demo@example.com", "demo1234");
        assertTrue(host.pumpUntil(MainActivity.class, 15000) instanceof MainActivity);
        host.pump(1500);
        host.click("Options");
        host.click("My robots");
        host.pump(1000);
        host.click("Living room");
        host.pump(1000);
        assertTrue(host.texts().contains("RVM100-0001"));
    }

    private String shown(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void settingsChangesReachTheCloudAndTheRobotAndShow() throws Exception {
        openSettings();
        host.click("rv_device_name");
        assertTrue(host.top() instanceof UpdateDeviceNameActivity);
        host.type("et_device_name", "Kitchen");
        host.click("tv_save");
        host.pump(1000);
        // The new name must reach the server's record and also show on the settings page after the
        // rename screen closes.
        assertEquals("Kitchen", robot.get("deviceName"));
        assertEquals("Kitchen", shown("tv_device_name"));

        host.click("iv_voice_prompt");
        host.pump(1000);
        // One tap sets openVoice to "1" on the server and leaves the switch unselected.
        assertEquals("1", robot.get("openVoice"));
        assertFalse(host.find("iv_voice_prompt").isSelected());

        host.click("iv_carpet_add_switch");
        host.pump(1500);
        // The carpet switch is stored inside the extParam JSON, so the check looks for its key and
        // value in the string form.
        assertTrue(String.valueOf(robot.get("extParam")).contains("\"carpetpressure\":\"1\""));
        assertTrue(host.find("iv_carpet_add_switch").isSelected());

        host.click("tv_device_time");
        // Picker columns 0 to 4 each get one part of the date, and the server's clock reads them
        // run together with zero padding: 2030, 7, 15, 8, 30 gives 203007150830.
        String[] date = {"2030", "7", "15", "8", "30"};
        for (int i = 0; i < date.length; i++) {
            host.pick(String.valueOf(i), date[i]);
        }
        host.click("tv_finish");
        host.pump(1000);
        assertEquals("203007150830", host.server.clock("RV0001"));

        host.click("lt_device_version");
        host.pump(1000);
        assertTrue(host.texts().contains("Update now"));
    }

    @Test
    public void unbindingTheOnlyRobotLeavesTheAccountAndOpensAddRobot() {
        openSettings();
        host.click("tv_device_delete");
        assertTrue(host.texts().contains("Unbind this robot?"));
        host.click("OK");
        // Unbinding the only robot must end on the add-robot screen within 3 s, with the record's
        // userId and the stored current device id both emptied.
        Activity screen = host.pumpUntil(MainAddRobotActivity.class, 3000);
        assertTrue(String.valueOf(screen), screen instanceof MainAddRobotActivity);
        assertEquals("", robot.get("userId"));
        assertEquals("", YouRenPreferences.getCurrentDeviceId());
    }

    @Test
    public void unbindingTheOnlyRobotAnsweredAfterLeavingTheSettingsReloadsTheList() {
        openSettings();
        // Shown dialogs are dismissed first so that the delete tap reaches the settings page.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            d.dismiss(); // the firmware offer the sign-in may show
        }
        host.click("tv_device_delete");
        synchronized (state) { // the cloud answers once the user has left the settings
            host.click("OK");
            host.back(); // closes the loading notice
            // After the lock is released, the held unbind reply lands once the settings are gone,
            // and the list must reload without the robot.
            host.back();
        }
        host.pump(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
        assertEquals("", robot.get("userId"));
        assertEquals("", YouRenPreferences.getCurrentDeviceId());
        assertFalse(host.texts().contains("Living room"));
    }

    @Test
    public void aVoiceSwitchAnsweredAfterLeavingTheSettingsIsReported() {
        openSettings();
        synchronized (state) { // the robot answers once the user has left the settings
            host.click("iv_voice_prompt");
            host.click("iv_red_back");
        }
        host.pump(1000);
        assertEquals("1", robot.get("openVoice"));
        assertEquals("Done", host.toast());
    }

    @Test
    public void unbindingOneOfTwoRobotsGoesBackToTheReloadedList() {
        // A second robot bound to user U1 is added and named before sign-in, so unbinding RV0001
        // must leave RV0002 bound and listed.
        state.addRobot("RV0002", "R2", "AUTH0002").put("userId", "U1");
        state.devices.get("RV0002").put("deviceName", "Hall");
        openSettings();
        host.click("tv_device_delete");
        host.click("OK");
        host.pump(1000);
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.texts().contains("Hall"));
        assertFalse(host.texts().contains("Living room"));
        assertEquals("U1", state.devices.get("RV0002").get("userId"));
    }

    @Test
    public void anOfflineRobotRefusesVoiceAndAnEmptyNameIsNotSent() {
        // Marking the robot offline before sign-in makes the settings show Offline, and the voice
        // tap opens a dialog instead of sending, so openVoice stays "2".
        host.server.offline("RV0001");
        openSettings();
        assertEquals("Offline", shown("tv_device_state"));
        host.click("iv_voice_prompt");
        assertTrue(host.texts().contains("The robot is offline. Please check its connection."));
        host.click("OK");
        assertEquals("2", robot.get("openVoice"));

        host.click("rv_device_name");
        // A name made only of spaces is not saved: the rename screen stays open and the record
        // keeps its old name.
        host.type("et_device_name", "  ");
        host.click("tv_save");
        assertTrue(host.top() instanceof UpdateDeviceNameActivity);
        assertEquals("Living room", robot.get("deviceName"));
    }

    @Test
    public void theSettingsKeepToTheirRobotsAddressStateAndNotes() {
        robot.put("deviceIp", "127.0.0.9");
        // The record gets an address and loses its workState, so the page opens with no known
        // state.
        robot.remove("workState");
        openSettings();
        host.click("iv_voice_prompt"); // no state known: the tap is taken
        assertFalse(host.find("iv_voice_prompt").isSelected());

        Intent note = new Intent(BoLoUtils.KEYU_CAMERA_STATE_NOTICE).putExtra("extparam", "{\"carpetpressure\":\"1\"}");
        // The intent is copied and sent for RV0002 first, and the page must ignore it; the same
        // note addressed to RV0001 must then turn the switch on.
        host.top().sendBroadcast(new Intent(note).putExtra("deviceId", "RV0002"));
        host.pump(300);
        assertFalse(host.find("iv_carpet_add_switch").isSelected());
        host.top().sendBroadcast(note.putExtra("deviceId", "RV0001"));
        host.pump(300);
        assertTrue(host.find("iv_carpet_add_switch").isSelected());

        host.click("lt_device_failure");
        // The fault page must receive the robot's address from the record in its intent.
        assertEquals("127.0.0.9", host.top().getIntent().getStringExtra("deviceIp"));
    }

    @Test
    public void aConsumableResetAnsweredAfterLeavingTheListIsReported() {
        openSettings();
        host.click("lt_device_maiterial");
        host.pump(1000);
        host.click("tv_material_reset");
        synchronized (state) { // the cloud answers once the user has left the list
            host.click("Confirm");
            host.click("iv_red_back");
        }
        host.pump(1000);
        // Entry 2 of RV0001's consumables, whose usedTime was 40, must be reset to 0 even though
        // the list was closed before the reply came.
        assertEquals("0", state.consumables.get("RV0001").get(2).get("usedTime"));
        assertEquals("Done", host.toast());
    }

    @Test
    public void consumablesShowTimeUsedAndLeftAndResetOne() {
        openSettings();
        host.click("lt_device_maiterial");
        host.pump(1000);
        // Left plus used is a part's whole life: 110 h left and 40 h used make 150, so after the
        // reset the list shows 150 h left and 0 h used.
        assertTrue(host.texts().contains("180 h left, 120 h used"));
        assertTrue(host.texts().contains("110 h left, 40 h used"));
        host.click("tv_material_reset");
        assertTrue(host.texts().contains("Reset the used time of Filter?"));
        host.click("Cancel");
        assertEquals("40", state.consumables.get("RV0001").get(2).get("usedTime"));
        host.click("tv_material_reset");
        host.click("Confirm");
        host.pump(1000);
        assertEquals("0", state.consumables.get("RV0001").get(2).get("usedTime"));
        assertTrue(host.texts().contains("150 h left, 0 h used"));
    }
}
