/*
 * Robolectric tests that drive the app through an AppHost and check three firmware flows: pairing
 * a robot with old firmware, the prompts on the main screen, and the update over the cloud. Each
 * test gets a fresh host from setUp and stops it in tearDown. Most tests edit host.server.state
 * under its lock before launching, so the app sees a changed firmware listing. Results are read
 * from the top screen, its shown texts, the latest toast, and the server's hotspot version or
 * device firmwareVer. waitFor, pumpUntil and pump advance the app between steps.
 */
package com.renvazo.renvazo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.FirmwareDialogActivity;
import com.renvazo.renvazo.module.adddevice.activity.ConnectErrorActivity;
import com.renvazo.renvazo.module.adddevice.activity.DownloadFirmwareActivity;
import com.renvazo.renvazo.module.adddevice.activity.ResetDeviceActivity;
import com.renvazo.renvazo.module.deviceinfor.activity.UpdateActivity;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.server.ConnectUtil;
import com.renvazo.renvazo.server.bean.ConnectInfo;
import com.renvazo.renvazo.server.bean.RobotMsg;
import com.renvazo.renvazo.utils.LOGClientManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Firmware: the download and push while pairing, the prompts on the main screen, the update over the cloud. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    /**
     * A new host per test, so server state edited in one test never reaches the next.
     */
    private AppHost host;
    /**
     * Used to grant permissions and to start screens where no Activity is at hand.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    // ---- Job 1: pairing a robot whose firmware is too old ----

    @Test
    public void pairingAnOldRobotDownloadsItsFirmwareAndThePhoneHandsItToTheRobot() {
        // The robot on the hotspot reports 1.0.40, older than the 1.0.54 the download screen
        // offers below, so the update prompt is expected.
        host.server.hotspot.robotId = "R2";
        host.server.hotspot.version = "1.0.40";
        Activity login = host.launch(3000);
        // blockingFirst waits for the first value the UDP exchange yields and saves it as the
        // robot version, so the version comes from the hotspot rather than a literal.
        pairingFailed(login, ConnectUtil.sendUdp(LOGClientManger.getInstance(), "test").blockingFirst());
        assertTrue(host.texts().toString(), waitFor("The robot needs a firmware update", 5000));
        // Granted before the download screen opens, so the firmware can be written under firpath.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click("tv_update");
        assertTrue(host.top() instanceof DownloadFirmwareActivity);
        assertTrue(host.texts().contains("v 1.0.54"));
        // The second tv_update starts the download on DownloadFirmwareActivity, which ends on
        // ResetDeviceActivity within 8 s.
        host.click("tv_update");
        assertTrue(String.valueOf(host.top()), host.pumpUntil(ResetDeviceActivity.class, 8000) instanceof ResetDeviceActivity);
        assertEquals("RVB20_wifi_1.0.54", YouRenPreferences.getFirmwareName());
        // The saved part file carries the part number as a suffix, here _2.
        assertTrue(new File(BaoLeApplication.firpath(), "RVB20_wifi_1.0.54_2.bin").isFile());

        // On the robot's hotspot (ConnectRobotActivity in load mode) the push starts.
        DownloadFirmwareActivity.launch(app, (String) null, "RVB20", "2");
        host.pump(300);
        assertTrue(host.top() instanceof DownloadFirmwareActivity);
        // waitFor(null) counts the screen closing as the end of the push.
        assertTrue(waitFor(null, 8000));
        assertEquals("Update successful", ShadowToast.getTextOfLatestToast());
        // The hotspot's version becoming 1.0.54 shows that the image reached the robot.
        assertEquals("1.0.54", host.server.hotspot.version);
    }

    @Test
    public void aRobotThatCannotFetchTheFirmwareAnswersFailAndRetryHandsItAgain() throws Exception {
        // The firmware name is saved without any download, and part 1 is deleted, so the push has
        // nothing to hand over and the hotspot keeps 1.0.60.
        YouRenPreferences.saveFirmwareName("RVB20_wifi_1.0.54");
        File dir = new File(BaoLeApplication.firpath());
        dir.mkdirs();
        new File(dir, "RVB20_wifi_1.0.54_1.bin").delete();
        DownloadFirmwareActivity.launch(app, (String) null, "RVB20", "2");
        assertTrue(host.texts().toString(), waitFor("Update failed", 8000));
        assertTrue(host.find("tv_retry").isShown());
        assertEquals("1.0.60", host.server.hotspot.version);

        // Any bytes are enough here: once the part exists, Retry hands it over and the version
        // moves to 1.0.54.
        Files.write(new File(dir, "RVB20_wifi_1.0.54_1.bin").toPath(), "image".getBytes("UTF-8"));
        host.click("tv_retry");
        assertTrue(waitFor(null, 8000));
        assertEquals("1.0.54", host.server.hotspot.version);
    }

    @Test
    public void aPartTheServerFailsIsAFailedDownloadAndTheScreenStillTakesKeys() {
        // Under the state lock, the URL of the second part (index 1) of the R2 wifi firmware is
        // renamed to .gone, so the server fails that part only.
        synchronized (host.server.state) {
            for (Map<String, Object> f : host.server.state.firmware) {
                if ("R2".equals(f.get("robotId")) && "wifi".equals(f.get("softName"))) {
                    Map<String, Object> part = State.rows(f.get("updateUrls")).get(1);
                    part.put("url", String.valueOf(part.get("url")).replace(".bin", ".gone"));
                }
            }
        }
        Activity login = host.launch(3000);
        pairingFailed(login, "1.0.40");
        assertTrue(host.texts().toString(), waitFor("The robot needs a firmware update", 5000));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click("tv_update");
        host.click("tv_update");
        // Both clicks happen back to back. The first opens the download screen and the second
        // starts the download that fails.
        assertTrue(host.texts().toString(), waitFor("Download failed", 12000));
        assertTrue(String.valueOf(host.top()), host.top() instanceof DownloadFirmwareActivity);
        // The failed part leaves no file behind.
        assertFalse(new File(BaoLeApplication.firpath(), "RVB20_wifi_1.0.54_2.gone").exists());
        // The key goes unconsumed, and the download screen stays on top afterwards.
        assertFalse(host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(host.top() instanceof DownloadFirmwareActivity);
    }

    @Test
    public void theUpdateIsOfferedWhenTheRobotIsOlderThanTheCloudOrItsVersionUnreadable() {
        Activity login = host.launch(3000);
        // Each pair is the robot version and whether the prompt is expected. 1.0.9 must prompt
        // against 1.0.54, so parts are compared as numbers (9 < 54), not as strings. V2 cannot be
        // parsed and prompts as well.
        String[][] cases = {{"1.0.54", "no"}, {"1.0.60", "no"}, {"1.0.9", "yes"}, {"V2", "yes"}};
        for (String[] c : cases) {
            pairingFailed(login, c[0]);
            host.pump(1500);
            assertEquals(c[0], "yes".equals(c[1]), host.texts().contains("The robot needs a firmware update"));
            // The screen shown for this case is closed, so the next case starts again from the
            // login screen.
            host.top().finish();
            host.pump(300);
        }
    }

    // ---- Job 2: the prompts on the main screen ----

    @Test
    public void theOptionalPromptIsOfferedOnceAndUpdateOpensTheFirmwarePage() {
        signIn();
        assertTrue(host.texts().toString(), waitFor("Firmware update", 5000));
        host.click("Update");
        assertTrue(host.texts().toString(), waitFor("wifi  1.0.62", 5000));
        // After Update, 1.0.60 is stored for RV0001. The relaunch below checks that the prompt
        // does not return.
        assertEquals("1.0.60", YouRenPreferences.getFirmwareUpdate(app, "RV0001"));

        host.top().finish();
        host.pump(500);
        // A short launch, then up to 15 s for MainActivity, since signing in again takes longer.
        host.launch(100);
        assertTrue(host.pumpUntil(MainActivity.class, 15000) instanceof MainActivity);
        host.pump(2000);
        assertFalse(host.texts().contains("Firmware update"));
    }

    @Test
    public void theForcedPromptOnTheDockOpensTheUpdateScreenThatFollowsTheRobotToSuccess() {
        // Forcing must come before signIn, so the first main screen already shows the forced
        // prompt.
        forceWifi();
        signIn();
        assertTrue(host.texts().toString(), waitFor("Keep the robot on its charging base until the update is complete.", 5000));
        host.click("Update");
        assertTrue(String.valueOf(host.top()), host.pumpUntil(UpdateActivity.class, 5000) instanceof UpdateActivity);
        assertTrue(host.texts().toString(), waitFor("Update complete.", 10000));
        // The server's device record, not the app, shows the update finished.
        assertEquals("1.0.62", device().get("firmwareVer"));
    }

    @Test
    public void theForcedPromptAwayFromTheDockAsksToDockTheRobot() {
        forceWifi();
        synchronized (host.server.state) {
            // With this workState, Update gives the docking toast and leaves MainActivity on top.
            device().put("workState", "2");
        }
        signIn();
        assertTrue(waitFor("Keep the robot on its charging base until the update is complete.", 5000));
        host.click("Update");
        assertEquals("Please put the robot on its charging base.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void theForcedPromptOfAModelWithoutACameraEntryOpensTheUpdateScreen() {
        forceWifi();
        // Drops the camera entry from R1's product modules. The forced prompt must still lead to
        // UpdateActivity.
        synchronized (host.server.state) {
            ((Map<?, ?>) host.server.state.products.get("R1").get("modules")).remove("camera");
        }
        signIn();
        assertTrue(waitFor("Keep the robot on its charging base until the update is complete.", 5000));
        host.click("Update");
        assertTrue(String.valueOf(host.top()), host.pumpUntil(UpdateActivity.class, 5000) instanceof UpdateActivity);
    }

    // ---- Job 3: the update over the cloud ----

    @Test
    public void theFirmwarePageSendsTheUpdateAndFollowsTheRobotToSuccess() {
        signIn();
        assertTrue(waitFor("Firmware update", 5000));
        host.click("Update");
        assertTrue(waitFor("wifi  1.0.62", 5000));
        host.click("Update now");
        assertTrue(host.texts().toString(), waitFor("Downloading", 3000));
        assertTrue(host.texts().toString(), waitFor("Update complete.", 10000));
        assertEquals("1.0.62", device().get("firmwareVer"));
    }

    @Test
    public void withThePageClosedAFailedModuleOffersRetryAndASuccessIsReported() {
        // These rows are the live server rows, so edits here and at the Retry below change what
        // the server serves.
        List<Map<String, Object>> urls = wifiUrls();
        String good = String.valueOf(urls.get(0).get("url"));
        urls.get(0).put("url", good.replace(".bin", ".gone"));
        signIn();
        assertTrue(waitFor("Firmware update", 5000));
        host.click("Update");
        assertTrue(waitFor("wifi  1.0.62", 5000));
        // performClick sends the update, and iv_back closes the page at once, so the result
        // arrives with the page gone.
        host.find("Update now").performClick();
        host.click("iv_back");
        assertFalse(host.texts().contains("Update now"));
        assertTrue(host.texts().toString(), waitFor("Robot Living room: the wifi module update failed. Try again?", 8000));
        assertTrue(host.top() instanceof FirmwareDialogActivity);

        // The good URL is back before Retry, so the second attempt succeeds.
        urls.get(0).put("url", good);
        host.pump(2000);
        host.click("Retry");
        assertEquals("Update request sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().toString(), waitFor("Robot Living room: the wifi module was updated.", 10000));
        host.click("OK");
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("1.0.62", device().get("firmwareVer"));
    }

    @Test
    public void aRetryWhenTheCloudNoLongerListsTheModuleEndsItsLoading() {
        List<Map<String, Object>> urls = wifiUrls();
        urls.get(0).put("url", String.valueOf(urls.get(0).get("url")).replace(".bin", ".gone"));
        signIn();
        assertTrue(waitFor("Firmware update", 5000));
        host.click("Update");
        assertTrue(waitFor("wifi  1.0.62", 5000));
        host.find("Update now").performClick();
        host.click("iv_back");
        assertTrue(host.texts().toString(), waitFor("Robot Living room: the wifi module update failed. Try again?", 8000));

        synchronized (host.server.state) {
            // With no R1 wifi entry left, Retry has no module to send.
            host.server.state.firmware.removeIf(f -> "R1".equals(f.get("robotId")) && "wifi".equals(f.get("softName")));
        }
        host.click("Retry");
        host.pump(2000);
        // The loading text must be gone and tv_ok usable again, rather than the screen waiting
        // forever.
        assertFalse(host.texts().toString(), host.texts().contains(app.getString(R.string.正在加载数据)));
        assertTrue(host.find("tv_ok").isClickable());
    }

    // ---- helpers ----

    private void signIn() {
        // Fails the test unless MainActivity is on top within 15 s.
        host.launchSignedIn("demo@example.com", "demo1234");
        assertTrue(host.pumpUntil(MainActivity.class, 15000) instanceof MainActivity);
    }

    /** Pairing ended in failure with the robot's UDP version saved, as the pairing screens end it. */
    private void pairingFailed(Activity from, String robotVersion) {
        // The error screen is started from the login screen each time, so callers must pass it.
        assertTrue(from instanceof LoginActivity);
        // Saved first, as the error flow reads the robot version from preferences.
        YouRenPreferences.saveRobotVersion(app, robotVersion);
        RobotMsg robot = new RobotMsg();
        robot.setDeviceId(host.server.hotspot.deviceId);
        robot.setDeviceType("1");
        // The network details use model RVB20 and robot R2, matching the R2 firmware rows the
        // server lists.
        ConnectInfo info = new ConnectInfo("Home", "02:00:00:00:00:01", "secret", "RVB20");
        info.setRobotId("R2");
        ConnectErrorActivity.start(from, "Home Wi-Fi unstable", "Home", robot, info);
        // Gives the error screen time to open before the caller checks texts.
        host.pump(300);
    }

    /** The R1 Wi-Fi firmware 1.0.62 becomes required. */
    private void forceWifi() {
        synchronized (host.server.state) {
            for (Map<String, Object> f : host.server.state.firmware) {
                if ("R1".equals(f.get("robotId")) && "wifi".equals(f.get("softName"))) {
                    // Every R1 wifi entry becomes required, not just the first.
                    f.put("isForce", "1");
                }
            }
        }
    }

    private List<Map<String, Object>> wifiUrls() {
        synchronized (host.server.state) {
            for (Map<String, Object> f : host.server.state.firmware) {
                if ("R1".equals(f.get("robotId")) && "wifi".equals(f.get("softName"))) {
                    return State.rows(f.get("updateUrls"));
                }
            }
        }
        // Reached only if the server state lists no R1 wifi firmware.
        throw new IllegalStateException("no R1 wifi firmware");
    }

    private Map<String, Object> device() {
        // Read without the lock, after the steps that change it have been pumped.
        return host.server.state.devices.get("RV0001");
    }

    /** Pumps until a shown text contains the given one (null: until the top screen has closed). */
    private boolean waitFor(String text, long millis) {
        // The top screen at entry. For a null text, success means this exact instance is no longer
        // on top.
        Activity first = host.top();
        long end = System.currentTimeMillis() + millis;
        // The deadline is wall-clock time, not the time pump advances. Each round pumps 200 ms
        // before checking, so at least one pump runs.
        while (System.currentTimeMillis() < end) {
            host.pump(200);
            if (text == null ? host.top() != first : host.texts().toString().contains(text)) {
                return true;
            }
        }
        // Returning false lets callers fail with the shown texts as the message.
        return false;
    }
}
