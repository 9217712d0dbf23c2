/*
 * Robolectric tests of app start-up, each driven through a fresh AppHost that is stopped after the
 * test. Without an account the start must end on LoginActivity. With a stored account it must
 * reach MainActivity and store RV0001 as the current device. A register screen left with back must
 * become collectable.
 */
package com.renvazo.renvazo;

import android.app.Activity;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.login.activity.ResigerActivity;
import com.renvazo.renvazo.module.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: from the launcher through the splash chain against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withNoAccountTheSplashEndsOnTheLoginScreen() {
        Activity screen = host.launch(3000);
        assertTrue(String.valueOf(screen), screen instanceof LoginActivity);
    }

    @Test
    public void withAStoredAccountTheSplashLogsInAndOpensTheRobot() {
        host.launchSignedIn("demo@example.com", "demo1234");
        Activity screen = host.pumpUntil(MainActivity.class, 15000);
        assertTrue(String.valueOf(screen), screen instanceof MainActivity);
        assertEquals("RV0001", YouRenPreferences.getCurrentDeviceId());
    }

    @Test
    public void aClosedScreenIsNotHeldByTheApp() {
        host.launch(3000);
        host.click("register");
        // Only a weak reference is kept, so the test itself does not keep the register screen
        // reachable, and the final assertNull shows whether the app still holds it.
        WeakReference<Activity> closed = new WeakReference<>(host.pumpUntil(ResigerActivity.class, 5000));
        assertTrue(String.valueOf(closed.get()), closed.get() instanceof ResigerActivity);
        assertTrue(host.back() instanceof LoginActivity);
        // One System.gc() is only a hint, so up to ten rounds of collecting and pumping give the
        // release time, and the loop stops as soon as the reference clears.
        for (int i = 0; i < 10 && closed.get() != null; i++) {
            System.gc();
            host.pump(100);
        }
        assertNull(closed.get());
    }
}
