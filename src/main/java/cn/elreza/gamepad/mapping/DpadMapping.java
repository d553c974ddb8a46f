/*
 * Names the five D-pad key codes, centre and four directions, each holding its KeyEvent key code,
 * which getKeycode returns.
 */
package cn.elreza.gamepad.mapping;

import android.view.KeyEvent;

public enum DpadMapping {
    DPAD_CENTER(KeyEvent.KEYCODE_DPAD_CENTER),
    DPAD_UP(KeyEvent.KEYCODE_DPAD_UP),
    DPAD_DOWN(KeyEvent.KEYCODE_DPAD_DOWN),
    DPAD_LEFT(KeyEvent.KEYCODE_DPAD_LEFT),
    DPAD_RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT);

    private final int mKeyCode;

    DpadMapping(int keyCode) {
        mKeyCode = keyCode;
    }

    public int getKeycode() {
        return mKeyCode;
    }
}
