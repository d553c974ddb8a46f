package cn.elreza.game.tv.wwby;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.SparseArray;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoystickDeviceTest {
    final List<String> keys = new ArrayList<>();

    void move(float x, float y, float hatX, float hatY) {
        SparseArray<Float> map = new SparseArray<Float>();
        map.put(0, x);
        map.put(1, y);
        map.put(15, hatX);
        map.put(16, hatY);
        JoystickDevice.getInstance().handleMotionEvent(0, map);
    }

    /** J4: gamepad 0's stick and hat as FishHunterActivity forwards them become D-pad down/up keys. */
    @Test
    public void stickAndHatBecomeDpadKeys() {
        JoystickDevice.setOnDpadKeyListener(new JoystickDevice.OnDpadKeyEventLinster() {
            public void onDpadKey(int gamepad, KeyEvent event) {
                keys.add(gamepad + ":" + event.getAction() + ":" + event.getKeyCode());
            }
        });
        move(0.9f, 0.3f, 0, 0);    // stick right, y inside the dead zone
        move(0.9f, 0, -1, 1);      // the hat wins: left and down
        move(0, 0, 0, 0);
        JoystickDevice.setOnDpadKeyListener(null);
        move(0, -1, 0, 0);         // no listener, nothing sent
        assertEquals(Arrays.asList("0:0:22", "0:1:22", "0:0:21", "0:0:20", "0:1:21", "0:1:20"), keys);
    }
}
