/*
 * Classifies key codes: true only for the four D-pad direction keys, not DPAD_CENTER.
 */
package cn.elreza.gamepad.utils;

import android.view.KeyEvent;

/**
 * key事件工具类
 */
public class KeyEventUtil {

    public static boolean isDpadDirectionKeys(int pKeyCode) {
        return pKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || pKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || pKeyCode == KeyEvent.KEYCODE_DPAD_UP
                || pKeyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }
}
