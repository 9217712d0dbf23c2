package com.renvazo.renvazo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): brings up the stand-in server, launches the app from its launcher intent and
 * prints the screen it reached with its visible texts; saves it as target/screen.png.
 * Run with: mvn -q test -Dtest=AppStart -Dstart.seconds=10
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            long millis = Long.getLong("start.seconds", 8) * 1000;
            Activity screen = host.launch(millis);
            System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
            for (String text : host.texts()) {
                System.out.println("  " + text);
            }
            host.savePng(new File("target/screen.png"));
            System.out.println("picture: target/screen.png");
        } finally {
            host.stop();
        }
    }
}
