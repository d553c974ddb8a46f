package cn.elreza.ko.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Knows the device's network for the requests and the stats ("netStat").
 */
public class NetWorkManager {
    private static final NetWorkManager sInstance = new NetWorkManager();
    private Context mContext;

    public static NetWorkManager getInstance() {
        return sInstance;
    }

    public void init(Context pContext) {
        mContext = pContext.getApplicationContext();
    }

    /** The active network's type name ("WIFI", "ETHERNET", ...), or "none". */
    public String getNetworkName() {
        if (mContext == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }
}
