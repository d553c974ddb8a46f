/*
 * Feeds Motion2DpadEvent synthetic move events that hold a stick X value and a hat Y value, and
 * logs each D-pad key it emits as "player:action:code". The tests cover the dead-zone edge,
 * direction reversal, keeping state per player, and releasing a hat press after the stick takes
 * over.
 */
package cn.elreza.gamepad.mapping;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Motion2DpadEventTest {
    final List<String> keys = new ArrayList<>();
    final Motion2DpadEvent dpad = new Motion2DpadEvent(new Joystick2DpadEvent.OnDpadKeyListener() {
        public void onDpadKey(int player, KeyEvent event) {
            keys.add(player + ":" + event.getAction() + ":" + event.getKeyCode());
        }
    });

    /**
     * Builds a one-pointer move event with only AXIS_X and AXIS_HAT_Y set; the player number is
     * passed separately from the event.
     */
    void move(int player, float x, float hatY) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.setAxisValue(MotionEvent.AXIS_X, x);
        c.setAxisValue(MotionEvent.AXIS_HAT_Y, hatY);
        dpad.handleMotionEvent(player, MotionEvent.obtain(1, 1, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void deadZoneAndDirectionChanges() {
        move(0, 0.8f, 0);      // on the 0.8 threshold: inside the dead zone
        // 0.9 is past the threshold, so RIGHT (22) goes down.
        move(0, 0.9f, 0);
        move(0, -0.9f, 0);     // crossing over releases RIGHT first
        move(1, 0, -1);        // another player, hat up
        // Back to centre releases player 0's LEFT (21); player 1's hat stays held.
        move(0, 0, 0);
        // Trace: RIGHT down at 0.9; the reversal gives RIGHT up and then LEFT down; player 1
        // presses UP (19); the centred stick releases LEFT.
        assertEquals(Arrays.asList("0:0:22", "0:1:22", "0:0:21", "1:0:19", "0:1:21"), keys);
    }

    @Test
    public void aHatHeldWhileTheStickMovesIsStillReleased() {
        move(2, 0, 1);         // hat down
        move(2, 0.9f, 0);      // the stick moves as the hat lets go: only the stick is read
        move(2, 0.9f, 0);
        // Trace: the hat presses DOWN (20), the stick presses RIGHT (22), and the hat's release
        // arrives on the next event, while the repeated stick value adds no second RIGHT press.
        assertEquals(Arrays.asList("2:0:20", "2:0:22", "2:1:20"), keys);
    }
}
