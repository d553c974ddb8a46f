/*
 * Drops a key event whose event time, scan code and device id all equal those of the previous
 * event, returning null for it.
 */
package cn.elreza.gamepad.filter;

import android.view.InputEvent;
import android.view.KeyEvent;

public class DuplicateKeyFilter implements IKeyEventFilter {

    KeyEvent lastEvent;

    @Override
    public InputEvent filter(KeyEvent event) {
        if (lastEvent != null
                && lastEvent.getEventTime() == event.getEventTime()
                && lastEvent.getScanCode() == event.getScanCode()
                && lastEvent.getDeviceId() == event.getDeviceId()) {

            // Stored even when dropped, so a third copy is compared with the second.
            lastEvent = event;
            event = null;

        } else {

            lastEvent = event;

        }
        return event;
    }

}
