package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static standin.State.str;

/**
 * Stand-in for the robots, written from the app's callers: one Robot for each device of the State
 * (made when first needed, so paired robots join), a clock that ticks them all, and the way their
 * notes reach the owner's app connections on the IM server.
 */
final class Robots {
    /** Wall-clock time of one tick. */
    static final long TICK_MS = 1000;

    private final State s;
    private final Map<String, Robot> robots = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "robots-stand-in");
        t.setDaemon(true);
        return t;
    });
    private volatile ImServer im;

    Robots(State s) {
        this.s = s;
        timer.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    void setIm(ImServer im) {
        this.im = im;
    }

    /** The robot of a device, null when the State has no such device. Callers hold the State lock. */
    Robot robot(String deviceId) {
        if (deviceId == null || !s.devices.containsKey(deviceId)) {
            return null;
        }
        return robots.computeIfAbsent(deviceId, id -> new Robot(s, this, id));
    }

    /** Sends a note of a robot to its owner's logged-in app connections (none when it is not bound). */
    void push(String deviceId, Map<String, Object> value) {
        String owner = str(s.devices.get(deviceId), "userId");
        ImServer server = im;
        if (server != null && !owner.isEmpty()) {
            server.push(owner, deviceId, value);
        }
    }

    private void tick() {
        synchronized (s) {
            for (String id : new ArrayList<>(s.devices.keySet())) {
                try {
                    robot(id).tick();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void stop() {
        timer.shutdownNow();
    }
}
