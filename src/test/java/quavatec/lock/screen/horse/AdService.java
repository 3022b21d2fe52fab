/*
 * Ensures a local server answers on port 8790 by launching a python3 script only if nothing is
 * listening there yet, and pumps the Robolectric main looper until a test's condition holds.
 */
package quavatec.lock.screen.horse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the ad-service stand-in (stubs/adservice/server.py) once and waits on the main looper. */
public final class AdService {
    static final int PORT = 8790;

    private AdService() {
    }

    public static synchronized void start() throws Exception {
        // If the port already accepts connections, no second process is started.
        if (reachable()) {
            return;
        }
        Process process = new ProcessBuilder("python3", "stubs/adservice/server.py", String.valueOf(PORT))
                .inheritIO().start();
        // Destroys the child process when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 100 times at 100 ms, about 10 seconds; if the port never opens, start still
        // returns without error.
        for (int i = 0; i < 100 && !reachable(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean reachable() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, as Volley delivers its answers there. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Advances the paused main looper by 20 ms so that tasks posted to it run, then sleeps
            // so other threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
