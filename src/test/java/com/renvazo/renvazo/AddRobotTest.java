/*
 * Robolectric tests that drive the add-robot screens through AppHost against its server state and
 * simulated robot hotspot. setUp seeds user U9 on the server and stores that user's login on the
 * phone. The helpers toReset, toWifiLogin and pairAuto each build on the previous one and return
 * the screen they reach. Tests then change hotspot behaviour or the network and check screens,
 * texts, stored preferences and server rows. tearDown stops the host and resets the RxJava
 * plugins, so a scheduler speed-up set in one test does not carry into the next.
 */
package com.renvazo.renvazo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Pair;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.adddevice.activity.ConnectErrorActivity;
import com.renvazo.renvazo.module.adddevice.activity.ConnectRobotActivity;
import com.renvazo.renvazo.module.adddevice.activity.MainAddRobotActivity;
import com.renvazo.renvazo.module.adddevice.activity.ResetDeviceActivity;
import com.renvazo.renvazo.module.adddevice.activity.SelectDeviceActivity;
import com.renvazo.renvazo.module.adddevice.activity.VideoActivity;
import com.renvazo.renvazo.module.adddevice.activity.WIFIloginActivity;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.RobotNetwork;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.server.ConnectClient;
import com.renvazo.renvazo.server.RobotConnectFactory;
import com.renvazo.renvazo.server.bean.ConnectInfo;
import com.renvazo.renvazo.utils.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: a new user adds a robot over its hotspot (auto and by hand), and what pairing rests on. */
@RunWith(RobolectricTestRunner.class)
public class AddRobotTest {
    /**
     * Created fresh for each test. Server state is read and changed only inside
     * synchronized(host.server.state), as every test here does.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Clears values cached by an earlier test so they cannot leak into this one.
        CacheManager.getInstance().clear();
        synchronized (host.server.state) {
            // defaultDeviceId starts empty; job3 expects it to hold the paired robot's id
            // afterwards.
            host.server.state.accounts.put("U9", State.row("userId", "U9", "email", "new@example.com", "phone", "",
                    "password", "abc12345", "nickName", "new", "faceImg", "", "errorMsg", "1", "defaultDeviceId", ""));
        }
        Account account = new Account();
        account.setAccount("new@example.com");
        account.setPassWord("abc12345");
        account.setAccountType("2");
        // These credentials match the seeded row, so the app starts as U9.
        YouRenPreferences.storeAccount(RuntimeEnvironment.getApplication(), account);
        host.server.hotspot.version = "1.0.62"; // current firmware: a failure shows its reason, not an update offer
    }

    @After
    public void tearDown() {
        host.stop();
        RxJavaPlugins.reset();
    }

    /** From the app's start as the new user, at home on HomeNet: the reset screen of the chosen model. */
    private Activity toReset(String model) {
        // 2437 MHz lies in the 2.4 GHz band; the 5 GHz case uses 5180 instead.
        host.joinWifi("HomeNet", 2437);
        host.launch(100);
        // pumpUntil waits up to the given milliseconds, and assertScreen then checks which screen
        // was returned.
        assertScreen(MainAddRobotActivity.class, host.pumpUntil(MainAddRobotActivity.class, 15000));
        host.click("tv_add_robot");
        assertScreen(SelectDeviceActivity.class, host.pumpUntil(SelectDeviceActivity.class, 5000));
        // Models are chosen by the text of their labels.
        host.click(model);
        return host.pumpUntil(ResetDeviceActivity.class, 5000);
    }

    private Activity toWifiLogin(String password) {
        toReset("RVM100");
        host.click("tv_how_reset");
        assertScreen(WIFIloginActivity.class, host.pumpUntil(WIFIloginActivity.class, 5000));
        host.type("edit_pw", password);
        // No pumping happens here; callers tap tv_next next.
        return host.top();
    }

    /** Auto pairing: the app asks for the robot's network, the phone joins it, the rest runs itself. */
    private Activity pairAuto(String password, Class<? extends Activity> until, long millis) {
        toWifiLogin(password);
        // Order matters: tapping Next makes the app ask for the robot's network, and only then
        // does the hotspot come into range and the phone join it.
        host.click("tv_next");
        host.inRange(host.server.hotspot.ssid(), 2437);
        host.joinWifi(host.server.hotspot.ssid(), 2437);
        return host.pumpUntil(until, millis);
    }

    private static void assertScreen(Class<?> expected, Activity screen) {
        // The message is the screen's toString, so a failure names the screen actually on top, or
        // prints null.
        assertTrue(String.valueOf(screen), expected.isInstance(screen));
    }

    private String shown() {
        // Joins all visible texts with " | ", for use in failure messages.
        return String.join(" | ", host.texts());
    }

    @Test
    public void job1_theNewUserChoosesAModelAndSeesItsResetInstructionsAndVideo() {
        Activity screen = toReset("RVB20");
        assertScreen(ResetDeviceActivity.class, screen);
        assertTrue(shown(), host.texts().contains("Press the home and start buttons together for 3 seconds."));
        // click returns the screen it opens; help_video must open VideoActivity.
        assertScreen(VideoActivity.class, host.click("help_video"));
    }

    @Test
    public void job2_theHomeWifiIsTakenFromThePhoneAndItsPasswordKeptPerNetwork() {
        toWifiLogin("secret123");
        assertTrue(shown(), host.texts().contains("HomeNet"));
        host.click("tv_next");
        // The password is stored under the SSID it belongs to. Going back and reopening the page
        // must show it already filled in.
        assertEquals("secret123", YouRenPreferences.getWifiInfo(RuntimeEnvironment.getApplication(), "HomeNet"));
        host.back();
        host.click("tv_how_reset");
        assertScreen(WIFIloginActivity.class, host.pumpUntil(WIFIloginActivity.class, 5000));
        assertEquals("secret123", ((android.widget.TextView) host.find("edit_pw")).getText().toString());
    }

    @Test
    public void job3_autoPairingHandsTheRobotTheHomeWifiAndBindsItToTheUser() {
        assertScreen(MainActivity.class, pairAuto("secret123", MainActivity.class, 25000));
        String id = host.server.hotspot.deviceId;
        // The hotspot must receive exactly what the user typed for the home network.
        assertEquals("HomeNet", host.server.hotspot.received.get("wifiSsid"));
        assertEquals("secret123", host.server.hotspot.received.get("wifiPassword"));
        synchronized (host.server.state) {
            assertEquals("U9", host.server.state.devices.get(id).get("userId"));
            assertEquals(id, host.server.state.accounts.get("U9").get("defaultDeviceId"));
        }
        // The app also remembers the new robot as the current device.
        assertEquals(id, YouRenPreferences.getCurrentDeviceId());
    }

    @Test
    public void job3and4_afterASilentRobotFailsTheOtherWayPairsByHand() {
        // The hotspot stays silent, so auto pairing ends on the error screen with 102. It is made
        // to answer again before the manual path starts.
        host.server.hotspot.answers = false;
        Activity screen = pairAuto("secret123", ConnectErrorActivity.class, 30000);
        assertScreen(ConnectErrorActivity.class, screen);
        assertTrue(shown(), host.texts().contains("Could not send the Wi-Fi settings to the robot(102)"));
        host.server.hotspot.answers = true;
        host.click("text_try_anther");
        host.pumpUntil(SelectDeviceActivity.class, 5000);
        host.click("RVM100");
        host.pumpUntil(ResetDeviceActivity.class, 5000);
        host.click("tv_how_reset");
        host.pumpUntil(WIFIloginActivity.class, 5000);
        // After the auto attempt fails, Next leads to the manual connect screen instead of pairing
        // automatically.
        assertScreen(ConnectRobotActivity.class, host.click("tv_next"));
        host.pumpUntil(ConnectRobotActivity.class, 3000);
        host.click("tv_connect_wifi");
        assertEquals("android.settings.WIFI_SETTINGS", host.systemScreen());
        // The test joins the hotspot itself and comes back from settings, as a user would.
        host.joinWifi(host.server.hotspot.ssid(), 2437);
        host.back();
        assertScreen(MainActivity.class, host.pumpUntil(MainActivity.class, 20000));
        synchronized (host.server.state) {
            assertEquals("U9", host.server.state.devices.get(host.server.hotspot.deviceId).get("userId"));
        }
    }

    @Test
    public void job4_aRobotOfAnotherMakerIsRefusedAndRetryStartsOver() {
        // A key that does not match makes the app refuse the robot with 103.
        host.server.hotspot.appKey = "OTHER_MAKER_KEY";
        Activity screen = pairAuto("secret123", ConnectErrorActivity.class, 20000);
        assertScreen(ConnectErrorActivity.class, screen);
        assertTrue(shown(), host.texts().contains("This robot is not supported by the app(103,0)"));
        synchronized (host.server.state) {
            Map<String, Object> device = host.server.state.devices.get(host.server.hotspot.deviceId);
            // Being refused means the robot is either unknown to the server or has no user.
            assertTrue(device == null || "".equals(State.str(device, "userId")));
        }
        host.click("tv_connect_wifi");
        assertScreen(SelectDeviceActivity.class, host.pumpUntil(SelectDeviceActivity.class, 5000));
    }

    @Test
    public void aWrongHomeWifiPasswordLeavesTheRobotOfflineAndSaysSo() {
        // For example, a 3-second delay on the computation scheduler becomes 300 ms.
        RxJavaPlugins.setComputationSchedulerHandler(s -> faster(s, 10)); // the online polls, 10 times faster
        // The hotspot knows HomeNet's real password, so the robot fails to join with "wrong999".
        // The SSID is still sent, as the last assert checks.
        host.server.hotspot.homeWifi.put("HomeNet", "secret123");
        Activity screen = pairAuto("wrong999", ConnectErrorActivity.class, 30000);
        assertScreen(ConnectErrorActivity.class, screen);
        assertTrue(shown(), host.texts().contains(
                "The robot could not join your home Wi-Fi. Check the password and the signal.(105,0)"));
        assertEquals("HomeNet", host.server.hotspot.received.get("wifiSsid"));
    }

    @Test
    public void theHomeWifiMustBe2_4GHzAndItsPasswordShort() {
        toWifiLogin("secret123");
        // 5180 MHz is in the 5 GHz band and must trigger the 2.4 GHz warning; Cancel closes that
        // dialog.
        host.joinWifi("Cafe5G", 5180);
        host.click("tv_next");
        assertTrue(shown(), host.texts().contains(
                "The robot only works with 2.4 GHz Wi-Fi. Please connect the phone to a 2.4 GHz network."));
        host.click("Cancel");
        host.joinWifi("HomeNet", 2437);
        // A 34-character password must be refused with a toast before any pairing starts.
        host.type("edit_pw", "0123456789012345678901234567890123");
        host.click("tv_next");
        assertEquals("The Wi-Fi password is too long for the robot", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWifiTheResetScreenSendsTheUserToTheWifiSettings() {
        toReset("RVM100");
        host.location(true);
        // Location is on but Wi-Fi is off, so the Wi-Fi check is what stops the user here.
        RuntimeEnvironment.getApplication().getSystemService(android.net.wifi.WifiManager.class).setWifiEnabled(false);
        host.click("tv_how_reset");
        assertTrue(shown(), host.texts().contains("Wi-Fi is off or not connected. Please connect the phone to your home Wi-Fi."));
        host.click("Settings");
        assertEquals("android.settings.WIFI_SETTINGS", host.systemScreen());
    }

    @Test
    public void withOneModelTheAddButtonGoesStraightToItsResetAfterTheLocationNotice() {
        synchronized (host.server.state) {
            // Removing product R2 leaves one model, so the add button skips model choice;
            // tv_confirm dismisses the location notice.
            host.server.state.products.remove("R2");
        }
        host.joinWifi("HomeNet", 2437);
        host.launch(100);
        host.pumpUntil(MainAddRobotActivity.class, 15000);
        host.click("tv_add_robot");
        host.click("tv_confirm");
        assertScreen(ResetDeviceActivity.class, host.pumpUntil(ResetDeviceActivity.class, 5000));
        assertTrue(shown(), host.texts().contains("Hold the power button for 5 seconds until the light blinks blue."));
    }

    @Test
    public void theRobotsNetworkSettingsComeFromTheCloudByModel() {
        toReset("RVM100");
        final RobotNetwork[] got = new RobotNetwork[1];
        // Calls the API directly instead of going through the screens.
        DeviceConnectApi.getInstans().getRobotNetwork("RVM100").subscribe(r -> got[0] = r.getData(), Throwable::printStackTrace);
        // Pumps in 200 ms steps up to 25 times, which is 5 seconds. If nothing arrives, got[0]
        // stays null and the assert after this loop fails.
        for (int i = 0; i < 25 && got[0] == null; i++) {
            host.pump(200);
        }
        assertEquals("CLEANBOTVAC_", got[0].getSoftApWiFiSSID());
        assertEquals("1", got[0].getSoftAp());
    }

    @Test
    public void tappingNextAgainReplacesTheRequestForTheRobotsNetwork() {
        toWifiLogin("secret123");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        host.click("tv_next");
        // The number of network callbacks after the first tap; a second tap must replace the
        // request, not add to it.
        int requests = shadowOf(cm).getNetworkCallbacks().size();
        host.click("tv_next");
        assertEquals(requests, shadowOf(cm).getNetworkCallbacks().size());
    }

    /** Pairing by the app's own scan and join of the hotspot (phones before Android 10): the phone goes back home. */
    @Test
    public void whenTheAppJoinsTheHotspotItselfItSendsThePhoneBackToTheHomeWifi() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> faster(s, 10));
        toReset("RVM100");
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        int home = wm.getConnectionInfo().getNetworkId();
        RobotNetwork network = new RobotNetwork();
        network.setSoftAp("1");
        network.setSoftApWiFiSSID("CLEANBOTVAC_");
        ConnectInfo info = new ConnectInfo("HomeNet", "02:00:00:00:00:01", "secret123", "RVM100");
        info.setRobotId("R1");
        List<Integer> codes = new ArrayList<>();
        // Builds the client with a soft-AP network and the SSID prefix set by hand, so no cloud
        // lookup is needed.
        ConnectClient client = RobotConnectFactory.buildConnectClient(host.top(), network, "1");
        client.connectRobot(info, (code, result) -> codes.add(code));
        host.inRange(host.server.hotspot.ssid(), 2437);
        // Pumps up to 200 times 200 ms, which is 40 seconds, until the callback reports code 100.
        for (int i = 0; i < 200 && !codes.contains(100); i++) {
            host.pump(200);
            Pair<Integer, Boolean> asked = shadowOf(wm).getLastEnabledNetwork();
            boolean onHome = wm.getConnectionInfo().getSSID().contains("HomeNet");
            // The phone does not switch on its own. If the last enabled network is home but the
            // phone is on the hotspot, it joins HomeNet; if another network is enabled while the
            // phone is on HomeNet, it joins the hotspot.
            if (asked != null && (asked.first == home) != onHome) { // the phone joins the network the app enables
                host.joinWifi(onHome ? host.server.hotspot.ssid() : "HomeNet", 2437);
            }
        }
        // Stops the client before the asserts, so it cannot switch networks again.
        client.interrupt();
        assertTrue(codes.toString(), codes.contains(100));
        // The network enabled last must be home, and the phone must end up connected to it.
        assertEquals(home, (int) shadowOf(wm).getLastEnabledNetwork().first);
        assertTrue(wm.getConnectionInfo().getSSID().contains("HomeNet"));
    }

    /** A scheduler whose delays run the given times faster than the real one's. */
    private static Scheduler faster(Scheduler real, long times) {
        // Only the workers change. Delays passed to schedule are divided by times, while dispose
        // and isDisposed delegate to the real worker so cancelling still works.
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                final Worker w = real.createWorker();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        // Converts to nanoseconds before dividing so fractions survive. For
                        // example, 65 s with times 10 becomes 65,000,000,000 / 10 = 6,500,000,000
                        // ns, which is 6.5 s; a zero delay stays zero.
                        return w.schedule(run, unit.toNanos(delay) / times, TimeUnit.NANOSECONDS);
                    }

                    @Override
                    public void dispose() {
                        w.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return w.isDisposed();
                    }
                };
            }
        };
    }
}
