package com.calvilio.user.sdk.bean;

/**
 * A user as the user server and the SDK's callers see it.
 */
public class CalviLioUser {
    public int userID;
    public String userName;
    public String avatar;
    public String token;
    public long lastLoginTime;
    public int loginType;
}
