package com.baidu.platformsdk.pay;

/** Stand-in for the Baidu platform SDK's signed-in user (sign-in service, not rebuilt). */
public class BDUser {
    private final String userName;
    private final String oauthUid;

    BDUser(String userName, String oauthUid) {
        this.userName = userName;
        this.oauthUid = oauthUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getOAuthUid() {
        return oauthUid;
    }
}
