/*
 * Runs Combo's main, then times launch() on a combo built from the default JSON sequence. A first
 * launch blocks for at least 140 ms. A launch after cancle() returns within 15 ms. After reset() a
 * launch blocks for the full time again.
 */
package cn.elreza.gamepad.bean;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComboTest {

    /** The default combo runs its 150 ms; a cancelled one stops until reset. */
    @Test
    public void launchCancelReset() throws Exception {
        Combo.main(null);
        Combo combo = new Combo(Combo.DEFAULT_JOSN_COMMBO_SEQUENCE);
        long start = System.nanoTime();
        combo.launch();
        // 140 ms leaves 10 ms of slack below the 150 ms sequence for timer granularity.
        assertTrue(System.nanoTime() - start >= 140_000_000L);
        combo.cancle();
        // Clears the current thread's interrupt status before the next timed launch.
        Thread.interrupted();
        start = System.nanoTime();
        combo.launch();
        // The 15 ms bound tells an immediate return apart from a full run.
        assertTrue(System.nanoTime() - start < 15_000_000L);
        combo.reset();
        start = System.nanoTime();
        combo.launch();
        assertTrue(System.nanoTime() - start >= 140_000_000L);
    }
}
