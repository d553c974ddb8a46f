package stubserver;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds (replies arrive from worker threads), 10 s at most. */
public class Await {
    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void until(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
