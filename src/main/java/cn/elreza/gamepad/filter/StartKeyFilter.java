/*
 * Drops every START button key event by returning null; all other key events pass through
 * unchanged.
 */
package cn.elreza.gamepad.filter;

import android.view.InputEvent;
import android.view.KeyEvent;

public class StartKeyFilter implements IKeyEventFilter {

    @Override
    public InputEvent filter(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
            event = null;
        }
        return event;
    }
}
