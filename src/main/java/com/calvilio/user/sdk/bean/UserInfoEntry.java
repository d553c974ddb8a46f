/*
 * Holds the logged-in user's details. userID is fixed at construction inside an immutable
 * IntValue, while token, nickname, avatar URL and last login time are plain fields filled in after
 * the user-info request.
 */
package com.calvilio.user.sdk.bean;

/**
 * The logged-in user's details that UserManager keeps.
 */
public class UserInfoEntry {
    public final IntValue userID;
    public String token;
    public String nickName;
    public String headImgUrl;
    public long lastLoginTime;

    public UserInfoEntry(int pUserID) {
        userID = new IntValue(pUserID);
    }

    public static class IntValue {
        private final int value;

        public IntValue(int pValue) {
            value = pValue;
        }

        public int getValue() {
            return value;
        }
    }
}
