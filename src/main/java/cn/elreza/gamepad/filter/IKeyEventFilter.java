package cn.elreza.gamepad.filter;

import android.view.InputEvent;
import android.view.KeyEvent;

/**
 * A step of the key path. Returns the event to pass on, or null to drop it.
 */
public interface IKeyEventFilter {

    /**
     * The standard key order: a saved mapping array pairs its i-th raw code with the i-th code here.
     */
    int[] STAND_MAPPING_KEY_DEFINE = {
            KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B,
            KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y,
            KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_START,
            KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1,
            KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_R2,
            KeyEvent.KEYCODE_BUTTON_THUMBR, KeyEvent.KEYCODE_BUTTON_THUMBL
    };

    InputEvent filter(KeyEvent event);
}
