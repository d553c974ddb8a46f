package cn.elreza.game.tv.wwby;

import cn.elreza.gamepad.mapping.Joystick2DpadEvent;

/**
 * The app's one joystick-to-D-pad converter: FishHunterActivity hands it the stick and hat axes
 * of gamepad 0 and receives the D-pad keys while it is resumed.
 */
public class JoystickDevice extends Joystick2DpadEvent {

    public interface OnDpadKeyEventLinster extends Joystick2DpadEvent.OnDpadKeyListener {
    }

    private static final JoystickDevice instance = new JoystickDevice();

    public static JoystickDevice getInstance() {
        return instance;
    }

    public static void setOnDpadKeyListener(OnDpadKeyEventLinster listener) {
        instance.setOnDpadKeyListener((Joystick2DpadEvent.OnDpadKeyListener) listener);
    }
}
