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
 * A user's steps may follow, separated by ';' (each prints the screen after it):
 * -Dstart.steps="type accountNumber demo@example.com; type passWord demo1234; click login; wait 5; back"
 * ("click" and "type" take a view's id name or its shown text; "shot NAME" saves target/NAME.png;
 * the phone: "wifi SSID [MHZ]" joins a Wi-Fi, "robot near" puts the stand-in robot's hotspot in range,
 * "robot join" joins it, "robot version X.Y.Z" sets its firmware, "robot home SSID PASSWORD" gives the robot's home Wi-Fi its password,
 * "robot mute" / "robot answers" makes the robot answer nothing / again on its hotspot, "location on|off";
 * "back" on a system settings screen returns to the app;
 * "hold NAME SECONDS" keeps a finger on a view, then lifts it;
 * "pick WHEEL ITEM" turns a wheel, by id, or the dialog's Nth number column, to an item;
 * "scroll ID" scrolls a list one screen down;
 * "home" sends the app to the background; "notification" taps the newest notification;
 * "server LINE" gives the stand-in server a console line, e.g. "server fault RV0001 3";
 * "type ID {code EMAIL/TYPE}" types the code last mailed to EMAIL for TYPE; "touchend ID" touches a field's right end, its icon;
 * "cloud down" / "cloud up" take the cloud out of reach and back; "relaunch" closes and starts the app again;
 * "crash" hands an uncaught exception on the main thread to the app's crash handler;
 * "answer" finishes another app's screen the app opened (the gallery hands back a photo, the crop screen crops it);
 * "choose TEXT" picks an entry of a dialog's list; "date YYYY-MM-DD" turns a date picker; "NAME#N" is the N-th view shown).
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
                    case "hold": screen = host.hold(w[1], (long) (Double.parseDouble(w[2]) * 1000)); break;
                    case "scroll": screen = host.scroll(w[1]); break;
                    case "pick": screen = host.pick(w[1], w.length > 2 ? w[2] : ""); break;
                    case "wait": screen = host.pump(Long.parseLong(w[1]) * 1000); break;
                    case "wifi": screen = host.joinWifi(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 2437); break;
                    case "robot":
                        if (w[1].startsWith("home")) {
                            String[] hw = w[2].split(" ", 2);
                            host.server.hotspot.homeWifi.put(hw[0], hw.length > 1 ? hw[1] : "");
                            screen = host.top();
                        } else if ("version".equals(w[1])) {
                            host.server.hotspot.version = w[2];
                            screen = host.top();
                        } else if ("mute".equals(w[1]) || "answers".equals(w[1])) {
                            host.server.hotspot.answers = "answers".equals(w[1]);
                            screen = host.top();
                        } else if ("join".equals(w[1])) {
                            screen = host.joinWifi(host.server.hotspot.ssid(), 2437);
                        } else {
                            host.inRange(host.server.hotspot.ssid(), 2437);
                            screen = host.pump(200);
                        }
                        break;
                    case "location": host.location("on".equals(w[1])); screen = host.pump(200); break;
                    case "home": screen = host.home(); break;
                    case "notification": screen = host.tapNotification(); break;
                    case "server": System.out.println(host.server.command(step.trim().substring(7))); screen = host.pump(1000); break;
                    case "relaunch": screen = host.relaunch(millis); break;
                    case "answer": screen = host.answer(); break;
                    case "choose": screen = host.choose(step.trim().substring(7)); break;
                    case "date": screen = host.date(w[1]); break;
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

    private static void print(AppHost host, Activity screen) {
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
    }
}
