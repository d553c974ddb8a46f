package com.vsp.framework.remote;

/** Stand-in for the VSP framework's install result (host program). */
public class InstallResult {
    public boolean isSuccess;
    public String packageName;
    public String error;
}
