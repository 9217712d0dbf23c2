package com.renvazo.renvazo;

import android.app.Activity;

import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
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
}
