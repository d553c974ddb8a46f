package com.calvilio.user.sdk.bean;

/**
 * A user's battle record in one game.
 */
public class CalviLioBattleDetail {
    public int userID;
    public int gameID;
    public int battles;
    public int wins;
    public int score;
}
