/*
 * Lists gamepad button key codes, face buttons, select, start, shoulders and triggers, each
 * wrapping its KeyEvent code, which getKeycode returns; the enum is marked deprecated.
 */
package cn.elreza.gamepad.mapping;

import android.view.KeyEvent;

@Deprecated
public enum SimpleButtonMapping {
    /**
     * A
     */
    BUTTON_A(KeyEvent.KEYCODE_BUTTON_A),

    /**
     * B
     */
    BUTTON_B(KeyEvent.KEYCODE_BUTTON_B),

    /**
     * X
     */
    BUTTON_X(KeyEvent.KEYCODE_BUTTON_X),

    /**
     * Y
     */
    BUTTON_Y(KeyEvent.KEYCODE_BUTTON_Y),

    /**
     * select
     */
    BUTTON_SELECT(KeyEvent.KEYCODE_BUTTON_SELECT),

    /**
     * start
     */
    BUTTON_START(KeyEvent.KEYCODE_BUTTON_START),

    /**
     * lb
     */
    BUTTON_L1(KeyEvent.KEYCODE_BUTTON_L1),

    /**
     * rb
     */
    BUTTON_R1(KeyEvent.KEYCODE_BUTTON_R1),

    /**
     * Trigger buttons as key codes; the analog trigger axes are in AxesMapping.
     */
    BUTTON_L2(KeyEvent.KEYCODE_BUTTON_L2),

    BUTTON_R2(KeyEvent.KEYCODE_BUTTON_R2);


    private final int mKeyCode;

    SimpleButtonMapping(int keyCode) {
        mKeyCode = keyCode;
    }

    public int getKeycode() {
        return mKeyCode;
    }
}
