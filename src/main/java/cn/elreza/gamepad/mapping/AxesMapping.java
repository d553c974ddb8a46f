/*
 * Lists the gamepad axes read from motion events, each wrapping its MotionEvent axis constant,
 * which getMotionEvent returns.
 */
package cn.elreza.gamepad.mapping;

import android.view.MotionEvent;

public enum AxesMapping {
    /**
     * 左摇杆值
     */
    AXIS_X(MotionEvent.AXIS_X),
    /**
     * 左摇杆值
     */
    AXIS_Y(MotionEvent.AXIS_Y),
    /**
     * 右摇杆X值,某些型号可能对应
     */
    AXIS_Z(MotionEvent.AXIS_Z),

    /**
     * 方向盘游戏，有些型号Rx值可能对应这个值说
     */
    AXIS_RX(MotionEvent.AXIS_RX),
    /**
     * 右摇杆Y值，某些型号可能对应这个值。
     */
    AXIS_RZ(MotionEvent.AXIS_RZ),

    /**
     * D pad X-Axis value   方向键上下左右
     */
    AXIS_HAT_X(MotionEvent.AXIS_HAT_X),

    /**
     * D pad Y-Axis value
     */
    AXIS_HAT_Y(MotionEvent.AXIS_HAT_Y),

    /**
     * Left and right analog trigger axes.
     */
    AXIS_LTRIGGER(MotionEvent.AXIS_LTRIGGER),
    AXIS_RTRIGGER(MotionEvent.AXIS_RTRIGGER),

    /**
     * Brake and gas pedal axes.
     */
    AXIS_BRAKE(MotionEvent.AXIS_BRAKE),
    AXIS_GAS(MotionEvent.AXIS_GAS);

    /**
     * Axis id from MotionEvent, fixed per constant.
     */
    private final int mMotionEvent;

    AxesMapping(int motionEvent) {
        mMotionEvent = motionEvent;
    }


    public int getMotionEvent() {
        return mMotionEvent;
    }
}
