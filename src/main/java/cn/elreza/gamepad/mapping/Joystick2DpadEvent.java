package cn.elreza.gamepad.mapping;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns hat and left-stick values into D-pad key down/up events for each player. The hat wins over
 * the stick on each axis; a value within DEADZONE of 0 is centred.
 */
public class Joystick2DpadEvent {

    public interface OnDpadKeyListener {
        void onDpadKey(int player, KeyEvent event);
    }

    public static final float DEADZONE = 0.5f;

    protected OnDpadKeyListener mDpadKeyEventListener;

    /**
     * For each player, the last {x, y} direction, each -1, 0 or 1.
     */
    private SparseArray<int[]> lastDirections = new SparseArray<int[]>();

    public void setOnDpadKeyListener(OnDpadKeyListener listener) {
        mDpadKeyEventListener = listener;
    }

    public void handleMotionEvent(int player, SparseArray<Float> axisValues) {
        int[] last = lastDirections.get(player);
        if (last == null) {
            last = new int[2];
            lastDirections.put(player, last);
        }
        int x = direction(axisValues, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_X);
        int y = direction(axisValues, MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_Y);
        dispatchAxis(player, last[0], x, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
        dispatchAxis(player, last[1], y, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        last[0] = x;
        last[1] = y;
    }

    private static int direction(SparseArray<Float> axisValues, int hatAxis, int stickAxis) {
        int hat = direction(axisValues.get(hatAxis));
        return hat != 0 ? hat : direction(axisValues.get(stickAxis));
    }

    private static int direction(Float value) {
        if (value == null || Math.abs(value) <= DEADZONE) {
            return 0;
        }
        return value < 0 ? -1 : 1;
    }

    /**
     * Releases the old direction's key, then presses the new one's.
     */
    private void dispatchAxis(int player, int old, int now, int negativeKey, int positiveKey) {
        if (old == now || mDpadKeyEventListener == null) {
            return;
        }
        if (old != 0) {
            mDpadKeyEventListener.onDpadKey(player, new KeyEvent(KeyEvent.ACTION_UP, old < 0 ? negativeKey : positiveKey));
        }
        if (now != 0) {
            mDpadKeyEventListener.onDpadKey(player, new KeyEvent(KeyEvent.ACTION_DOWN, now < 0 ? negativeKey : positiveKey));
        }
    }
}
