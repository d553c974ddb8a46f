package cn.elreza.gamepad;

import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.elreza.gamepad.bean.Player;

/**
 * Player callbacks from GamePadManager: a gamepad entering or leaving, and its key and motion
 * events while the manager is in game mode. Returning true consumes the event.
 */
public interface OnPlayerListener {

    void OnPlayerEnter(Player player);

    void OnPlayerExit(Player player);

    boolean onPlayerKeyEvent(Player player, KeyEvent ev);

    boolean onPlayerMotionEvent(Player player, MotionEvent ev);
}
