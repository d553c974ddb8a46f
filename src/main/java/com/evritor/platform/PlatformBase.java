/*
 * Base for payment platform adapters. The constructor stores the newest instance in a static
 * field, which GetInstance returns cast to the caller's type. InitApp binds the activity and then
 * calls the subclass's InitAppEx, so GetActivity returns null and RunUI throws until it has run.
 */
package com.evritor.platform;

import android.app.Activity;

/**
 * 支付平台服务基类，每个具体平台支付接口由其派生。
 * 派生类必须实现抽象函数。
 */
public abstract class PlatformBase
{
    private Activity activity;

    /**
     * Holds whichever subclass was constructed last, so a second construction replaces the first;
     * asking for the wrong type throws ClassCastException at the caller's assignment.
     */
    private static PlatformBase instance;

    @SuppressWarnings("unchecked")
    public static <T extends PlatformBase> T GetInstance()
    {
        return (T) instance;
    }

    public PlatformBase()
    {
        instance = this;
    }

    /*** 插件初始化
     *
     * @param activity
     * @param initData
     */
    public final void InitApp(Activity activity, String initData)
    {
        this.activity = activity;

        // The activity is stored before InitAppEx so the subclass can call GetActivity during
        // init, as CalviLio does to read meta-data.
        this.InitAppEx(initData);
    }

    /**
     * Activity.runOnUiThread posts r to the UI thread, or runs it at once when already on that
     * thread.
     */
    public void RunUI(Runnable r)
    {
        this.activity.runOnUiThread(r);
    }

    public Activity GetActivity()
    {
        return this.activity;
    }

    /**
     * @description 具体的初始化
     * @param initData
     */
    public abstract void InitAppEx(String initData);

    /**
     * 弹出登录界面
     *
     * @param loginData
     */
    public abstract void Login(String loginData);

    public abstract void Logout(String logoutData);

    public abstract void SetUserData(String userData);

    public abstract String GetUserData(String userData);

    public abstract void Exit(String exitData);

    public abstract void MoreGame(String moreGameData);

    public abstract void Event(String eventData);

    /**
     * 获取该平台支持的功能配置
     *
     * @return
     */
    public abstract String GetConfig();

    /**
     * 生成交易凭据
     *
     * @param payData
     * @return 返回渠道支付信息
     */
    public abstract String PayPrepare(String payData);

    /**
     * 购买服务
     *
     * @param payData
     */
    public abstract void Pay(String payData);
}
