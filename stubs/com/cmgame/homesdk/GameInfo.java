package com.cmgame.homesdk;

/** Stand-in for the Migu home SDK's game description (billing SDK, not rebuilt). */
public class GameInfo {
    int gameCtrlId;

    public void setGameCtrlId(int gameCtrlId) {
        this.gameCtrlId = gameCtrlId;
    }
}
