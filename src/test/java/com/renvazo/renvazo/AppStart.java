package com.renvazo.renvazo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start (README): brings up the stand-in server, launches the app from its launcher intent and
 * prints the screen it reached with its visible texts; saves it as target/screen.png.
 * Run with: mvn -q test -Dtest=AppStart -Dstart.seconds=10
 * A user's steps may follow, separated by ';' (each prints the screen after it):
 * -Dstart.steps="type accountNumber demo@example.com; type passWord demo1234; click login; wait 5; back"
 * ("click" and "type" take a view's id name or its shown text, "NAME#N" the N-th shown; "shot NAME" saves
 * target/NAME.png; "answer" finishes the screen of another app, e.g. the gallery or the crop screen;
 * "choose TEXT" picks an entry of a dialog's list; "date YYYY-MM-DD" turns a date picker dialog).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            long millis = Long.getLong("start.seconds", 8) * 1000;
            print(host, host.launch(millis));
            for (String step : System.getProperty("start.steps", "").split(";")) {
                String[] w = step.trim().split(" ", 3);
                if (w[0].isEmpty()) {
                    continue;
                }
                System.out.println("> " + step.trim());
                Activity screen;
                switch (w[0]) {
                    case "click": screen = host.click(step.trim().substring(6)); break;
                    case "type": screen = host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": screen = host.back(); break;
                    case "answer": screen = host.answer(); break;
                    case "choose": screen = host.choose(step.trim().substring(7)); break;
                    case "date": screen = host.date(w[1]); break;
                    case "wait": screen = host.pump(Long.parseLong(w[1]) * 1000); break;
                    case "shot": host.savePng(new File("target/" + w[1] + ".png")); continue;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                print(host, screen);
            }
            host.savePng(new File("target/screen.png"));
            System.out.println("picture: target/screen.png");
        } finally {
            host.stop();
        }
    }

    private static int toasts;

    private static void print(AppHost host, Activity screen) {
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
    }
}
