/*
 * Wraps another OnPlayerListener and turns gamepad input into calls a subclass implements with an
 * int player id. Enter and exit go straight to the wrapped listener, and key events go to the
 * abstract onPlayerKeyEvent. Motion events are split: hat axes feed a Joystick2DpadEvent whose
 * callback delivers key events to that same abstract key method, while analog sticks go to the
 * abstract stick method. Because dispatchAxisMotion always returns true, the wrapped listener
 * never receives motion or key events.
 */
package cn.elreza.gamepad;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.elreza.gamepad.bean.Player;
import cn.elreza.gamepad.mapping.Joystick2DpadEvent;
import cn.elreza.gamepad.utils.InputDeviceUtils;

public abstract class OnPlayerListenerWrapper implements OnPlayerListener {
    private OnPlayerListener playerListener;
    Joystick2DpadEvent dpadEvent;
    /**
     * Reused for every motion event and cleared first, so only the two hat values from the current
     * event reach dpadEvent.
     */
    protected SparseArray<Float> axisValues;

    public OnPlayerListenerWrapper(OnPlayerListener mOnPlayerListener) {
        this.playerListener = mOnPlayerListener;
        this.dpadEvent = new Joystick2DpadEvent();
        this.axisValues = new SparseArray<Float>();
        this.dpadEvent.setOnDpadKeyListener(new Joystick2DpadEvent.OnDpadKeyListener() {
            @Override
            public void onDpadKey(int playerId, KeyEvent event) {
                onPlayerKeyEvent(playerId, event);
            }
        });
    }

    @Override
    public void OnPlayerEnter(Player player) {
        this.playerListener.OnPlayerEnter(player);
    }

    @Override
    public void OnPlayerExit(Player player) {
        this.playerListener.OnPlayerExit(player);
    }

    @Override
    public boolean onPlayerMotionEvent(Player player, MotionEvent ev) {
        return dispatchAxisMotion(player, ev) ? true : this.playerListener.onPlayerMotionEvent(player, ev);
    }


    private boolean dispatchAxisMotion(Player player, MotionEvent event) {
        axisValues.clear();
        float axisHatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float axisHatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        axisValues.put(MotionEvent.AXIS_HAT_X, axisHatX);
        axisValues.put(MotionEvent.AXIS_HAT_Y, axisHatY);
        this.dpadEvent.handleMotionEvent(player.getId(), axisValues);
        // Stick values are read only for analog-capable events; the left stick goes through
        // getFlatFilteredAxis, while the right stick is taken as InputDeviceUtils returns it.
        if (InputDeviceUtils.hasAnalogInput(event)) {
            float axisX = InputDeviceUtils.getFlatFilteredAxis(event, event.getDevice(), MotionEvent.AXIS_X);
            float axisY = InputDeviceUtils.getFlatFilteredAxis(event, event.getDevice(), MotionEvent.AXIS_Y);
            float rAxisX = InputDeviceUtils.getRightStickX(event);
            float rAxisY = InputDeviceUtils.getRightStickY(event);
            onPlayerMotionEvent(player.getId(), axisX, axisY, rAxisX, rAxisY);
        }
        return true;

    }

    @Override
    public boolean onPlayerKeyEvent(Player player, KeyEvent ev) {
        return onPlayerKeyEvent(player.getId(), ev);
    }

    protected abstract boolean onPlayerKeyEvent(int player, KeyEvent ev);
    protected abstract boolean onPlayerMotionEvent(int player, float mLeftStickX, float mLeftStickY, float mRightStickX, float mRightStickY);
}
