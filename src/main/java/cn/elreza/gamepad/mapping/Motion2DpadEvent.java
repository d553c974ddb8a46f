/*
 * Turns left-stick and hat axis values from motion events into D-pad key down and up events for
 * each player, sent to a listener field inherited from the parent class. handleMotionEvent reduces
 * each axis to a whole number with the dead zone and rounding, -1, 0 or 1 for values between -1
 * and 1. dispatchDpadKeyEvent compares these with the values kept for that player and sends only
 * the changes. The dead zone lives in static fields shared by all instances.
 */
package cn.elreza.gamepad.mapping;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class Motion2DpadEvent extends Joystick2DpadEvent {
    /**
     * Per player id, the last stick x, stick y, hat x and hat y, in that order.
     */
    private SparseArray<int[]> lastPositions = new SparseArray<int[]>();

    /**
     * The listener may be null; then no key events are sent and nothing counts as consumed.
     */
    public Motion2DpadEvent(OnDpadKeyListener pResponse) {
        mDpadKeyEventListener = pResponse;
    }

    public Motion2DpadEvent() {
        this(null);
    }

    /**
     * 设置死区
     * 当用户设置的死区值大于0时，设置的死区值作为"+"部分的值， 0和"-"作为剩下部分
     *
     * @param pDeadZone 死区的绝对值
     */
    public static void setDeadZone(float pDeadZone) {
        // Both branches store the same magnitude, so -0.5 and 0.5 both give the bounds -0.5 and
        // 0.5; zero makes every non-zero value count as outside.
        if (pDeadZone < -1 || pDeadZone > 1) {
            throw new IllegalArgumentException("pDeadZone is outbound of (-0.1 <--> 1.0)");
        }
        //大于0的情况
        if (pDeadZone > 0) {
            DEADZONE_UNSIGN = pDeadZone;
            DEADZONE_SIGN = -1 * pDeadZone;
        }
        //小于0的情况   此时在负数之间
        else {
            DEADZONE_SIGN = pDeadZone;
            DEADZONE_UNSIGN = -1 * pDeadZone;
        }
    }


    public void handleMotionEvent(int player, MotionEvent ev) {
        int hatXInt = 0;
        int hatYInt = 0;

        // A new player starts at all zeros, so the first tilt is compared with the centre.
        if (lastPositions.get(player) == null) {
            lastPositions.put(player, new int[4]);
        }

        Float dpadX = ev.getAxisValue(MotionEvent.AXIS_X);
        Float dpadY = ev.getAxisValue(MotionEvent.AXIS_Y);//左摇杆

        // Example with the default 0.8: 0.9 is outside the zone and rounds to 1, while 0.6 is
        // inside and becomes 0. With a zone below 0.5, a value such as 0.4 is outside but still
        // rounds to 0.
        int dpadXInt = dpadX == null ? 0 : (isOutOfDeadZone(dpadX) ? Math.round(dpadX) : 0);
        int dpadYInt = dpadY == null ? 0 : (isOutOfDeadZone(dpadY) ? Math.round(dpadY) : 0);


        boolean consumed = (dispatchDpadKeyEvent(player, dpadXInt, dpadYInt, lastPositions.get(player)[0], lastPositions.get(player)[1]));


        // The hat is read only when the stick caused no key event. Otherwise the hat keeps its last
        // values, so a held hat key is released by a later event.
        if (!consumed) {


            Float hatX = ev.getAxisValue(MotionEvent.AXIS_HAT_X);//方向键
            Float hatY = ev.getAxisValue(MotionEvent.AXIS_HAT_Y);


            hatXInt = hatX == null ? 0 : (isOutOfDeadZone(hatX) ? Math.round(hatX) : 0);
            hatYInt = hatY == null ? 0 : (isOutOfDeadZone(hatY) ? Math.round(hatY) : 0);

            dispatchDpadKeyEvent(player, hatXInt, hatYInt,
                    lastPositions.get(player)[2],
                    lastPositions.get(player)[3]);
        } else {
            hatXInt = lastPositions.get(player)[2];
            hatYInt = lastPositions.get(player)[3];
        }


        // Saved only after dispatch, since dispatchDpadKeyEvent needs the old values as well as
        // the new.
        lastPositions.get(player)[0] = dpadXInt;
        lastPositions.get(player)[1] = dpadYInt;
        lastPositions.get(player)[2] = hatXInt;
        lastPositions.get(player)[3] = hatYInt;


    }

    /**
     * Returns true whenever x or y changed and a listener is set; the x axis sends its keys before
     * the y axis.
     */
    private boolean dispatchDpadKeyEvent(int player, int x, int y, int oldx, int oldy) {
        if (mDpadKeyEventListener == null) {
            return false;
        }
        //位置相等，则不做操作和分发
        if (oldx == x && oldy == y) {
            return false;
        }


        //位置不同，进行分发
        if (oldx != x) {
            int xKC;
            int action;
            // Back at the centre: release the key of the side that was held, chosen from oldx.
            if (x == 0) {
                action = KeyEvent.ACTION_UP;
                xKC = oldx < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            } else {
                action = KeyEvent.ACTION_DOWN;
                xKC = x < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            }
            //左右键交错,需要先弹起之前的按键
            if ((oldx < 0 && x > 0)) {
                mDpadKeyEventListener.onDpadKey(player, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
            } else if ((oldx > 0 && x < 0)) {
                mDpadKeyEventListener.onDpadKey(player, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            }

            mDpadKeyEventListener.onDpadKey(player, new KeyEvent(action, xKC));
        }
        if (oldy != y) {
            int action;
            int yKC;
            if (y == 0) {
                action = KeyEvent.ACTION_UP;
                yKC = oldy < 0 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN;
            } else {
                action = KeyEvent.ACTION_DOWN;
                yKC = y < 0 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN;
            }
            if ((oldy < 0 && y > 0)) {
                mDpadKeyEventListener.onDpadKey(player, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
            } else if ((oldy > 0 && y < 0)) {
                mDpadKeyEventListener.onDpadKey(player, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            }
            mDpadKeyEventListener.onDpadKey(player, new KeyEvent(action, yKC));
        }
        return true;
    }

    /**
     * Strict comparisons, so a value equal to a bound stays inside the zone.
     */
    public boolean isOutOfDeadZone(float value) {
        return (value > DEADZONE_UNSIGN || value < DEADZONE_SIGN);
    }

    /**
     * (-1 < 死区 < 死区 < 1)
     * 死区值不可超过1
     */
    public static float DEADZONE_SIGN = -0.8f, DEADZONE_UNSIGN = 0.8f;
}
