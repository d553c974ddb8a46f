package cn.elreza.gamepad.filter;

import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Converts raw input events of one device. As a key filter it hands on the converted key event.
 */
public interface InputEventConverter extends IKeyEventFilter {

    MotionEvent convertMotionEvent(MotionEvent rawEvent);

    KeyEvent convertKeyEvent(KeyEvent rawEvent);

    InputEvent convertInputEvent(InputEvent rawEvent);

    @Override
    default InputEvent filter(KeyEvent event) {
        return convertKeyEvent(event);
    }
}
