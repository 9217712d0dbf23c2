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
 * ("click" and "type" take a view's id name or its shown text; "shot NAME" saves target/NAME.png;
 * "wait N" lets N seconds pass, on the device's clock too; "type ID {code EMAIL/TYPE}" types the code last mailed to EMAIL for TYPE; "touchend ID" touches a field's right end, its icon; "cloud down" / "cloud up" take the cloud out of
 * reach and back; "crash" hands an uncaught exception on the main thread to the app's crash handler).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            long millis = Long.getLong("start.seconds", 8) * 1000;
            if ("down".equals(System.getProperty("start.cloud"))) {
                host.cloudDown();
            }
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
                    case "type": screen = host.type(w[1], w.length > 2 ? mailed(host, w[2]) : ""); break;
                    case "back": screen = host.back(); break;
                    case "relaunch": screen = host.relaunch(millis); break;
                    case "wait": screen = host.elapse(Long.parseLong(w[1]) * 1000); break;
                    case "shot": host.savePng(new File("target/" + w[1] + ".png")); continue;
                    case "touchend": screen = host.touchEnd(w[1]); break;
                    case "cloud":
                        if ("down".equals(w[1])) {
                            host.cloudDown();
                        } else {
                            host.cloudUp();
                        }
                        continue;
                    case "crash": screen = host.crash(new RuntimeException("a crash on the main thread")); break;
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

    /** "{code EMAIL/TYPE}" stands for the code the stand-in mailed (as its log shows); other text as is. */
    private static String mailed(AppHost host, String text) {
        if (text.startsWith("{code ") && text.endsWith("}")) {
            synchronized (host.server.state) {
                return host.server.state.mailCodes.get(text.substring(6, text.length() - 1));
            }
        }
        return text;
    }

    private static int toasts;

    private static void print(AppHost host, Activity screen) {
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + host.toast());
        }
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
    }
}
