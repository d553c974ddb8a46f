/*
 * Sets up app-wide services when the process starts. VspSDK gets the base context in
 * attachBaseContext, and onCreate then initializes it, the gamepad manager, push, networking and
 * stat reporting, and finally sends a Launch event and configures request defaults. The game ID
 * read from manifest metadata feeds both the report parameters and the request configuration, so
 * it is read before either of them.
 */
package cn.elreza.game.tv.wwby.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;
import cn.elreza.gamepad.GamePadManager;
import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.NetWorkManager;
import cn.elreza.ko.stat.KOReporter;
import cn.elreza.ko.stat.KoReportEvent;
import cn.elreza.ko.util.AppBasicUtils;

import com.evritor.app.YJApplication;
import com.cyrevo.android.vsp.VspSDK;

public class FishHunterApplication extends YJApplication {

    public static final int KO_TV_GAME_WWBY = 22;

    /**
     * Holds the game ID read in onCreate. It stays 0 if the package lookup fails or the metadata
     * key is absent.
     */
    private int mGameID = 0;


    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // VspSDK receives the base context here, before onCreate calls VspSDK.initialize.
        VspSDK.init(context);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        VspSDK.initialize(this);

        GamePadManager.getInstance(this);

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so a manifest without this entry leaves
            // the ID at 0.
            mGameID = ai.metaData.getInt("CalviLio_GAME_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
// 初始化极光推送之前，打开调试开关
        JPushInterface.setDebugMode(true);
// 初始化 JPush
        JPushInterface.init(this);
        //初始化网络配置
        NetWorkManager.getInstance().init(getApplicationContext());

        //设置公参,供统计上报使用
        KoReportEvent.BuiltinParams params = new KoReportEvent.BuiltinParams();
        params.channel = AppBasicUtils.getKOChannel(this);
        params.devicename = Build.DEVICE;
        params.engine = "0";
        params.os = "android";
        // The numeric ID is sent as text, so an ID of 22 is reported as "22".
        params.productID = String.valueOf(mGameID);
        params.productname = "";
        params.versionCode = String.valueOf(AppBasicUtils.getVersionCode(this));
        // The built-in params are configured before KOReporter is initialized and before the
        // Launch event is sent.
        KoReportEvent.configBuiltParams(params);

        //初始化统计上报
        KOReporter.init(getApplicationContext(), AppBasicUtils.getKOStatKey(this, getApplicationContext().getPackageName()), AppBasicUtils.getKOChannel(this), true);
        //配置统计上报地址
        KOReporter.configReportUrl("http://openstat.calvilio.com", "wc4");
        KoReportEvent event = new KoReportEvent();
//设置事件ID
        event.setEventIDStr("Launch");
        // One Launch event is sent each time the process is created.
        KOReporter.onEventStatReport(getApplicationContext(), event);

        // This runs after mGameID is assigned, so the request config uses the ID read from the
        // metadata.
        configNetRequest();
    }
    private void configNetRequest() {
        KORequest.config(mGameID, AppBasicUtils.getVersionCode(getApplicationContext()), AppBasicUtils.getVersionName(getApplicationContext()), AppBasicUtils.getKOChannel(getApplicationContext()));
    }
}
