package com.calvilio.user.sdk;

import android.content.Intent;
import android.os.Bundle;

/**
 * The arguments the KO launcher passes in the launch intent (product, channel, account), kept for
 * the user center and the pay screen.
 */
public class CalviLioConfig {
    public static final ArgsFromKO argsFromKO = new ArgsFromKO();

    public static class ArgsFromKO {
        public int pid;
        public String koChannel = "";
        public int accountType;
        public int userID;
        public String userToken;
        public String pluginPkgName;
    }

    /** Reads the KO launch extras of the intent; absent ones keep their values. */
    public static void handleIntent(Intent pIntent) {
        Bundle extras = pIntent == null ? null : pIntent.getExtras();
        if (extras == null) {
            return;
        }
        argsFromKO.pid = extras.getInt("pid", argsFromKO.pid);
        argsFromKO.koChannel = extras.getString("koChannel", argsFromKO.koChannel);
        argsFromKO.accountType = extras.getInt("accountType", argsFromKO.accountType);
        argsFromKO.userID = extras.getInt("userID", argsFromKO.userID);
        argsFromKO.userToken = extras.getString("userToken", argsFromKO.userToken);
    }

    /** The contract the KO launcher set up with the game: the launch arguments. */
    public static ArgsFromKO getKoCpContract() {
        return argsFromKO;
    }
}
