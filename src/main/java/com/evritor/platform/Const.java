/*
 * Shared constants for the platform bridge: result keys and codes for the JSON sent to Unity,
 * config flags, and enum names used as JSON keys. JSONFactory writes KEY_* fields with RES_CODE_*
 * values, GetConfig pairs OutputKey entries with CONFIG_* values, and JSONInput looks up InputKey
 * names as strings.
 */
package com.evritor.platform;

public interface Const
{

    // 返回结果标志
    public static final String KEY_RESULT = "result";
    public static final String KEY_MESSAGE = "msg";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_SUGG_NICK = "sugg_nick";
    public static final String KEY_RECEIPT = "receipt";

    // 操作返回代码
    public static final int RES_CODE_NO_ERROR = 1;
    public static final int RES_CODE_INIT_ERROR = 2;
    public static final int RES_CODE_LOGIN_ERROR = 3;
    public static final int RES_CODE_PAY_ERROR = 4;
    /**
     * Shares the value 4 with RES_CODE_PAY_ERROR, so the number alone does not tell the two apart.
     */
    public static final int RES_CODE_LOGIN_CANEL = 4;
    public static final int RES_CODE_PAY_CANEL = 5;

    // 事件标志
    public static final int Event_Login_Sucess = 1;
    public static final int Event_Login_Error = 2;

    /**
     * Flag values paired with OutputKey entries in GetConfig.
     */
    public static final int CONFIG_FALSE = 0;
    public static final int CONFIG_TRUE = 1;

    // 账号操作标志
    public static final int CONFIG_ACCOUNT_NONE = 0;
    /**
     * CalviLio.GetConfig reports this direct account mode.
     */
    public static final int CONFIG_ACCOUNT_DIRECT = 1;
    public static final int CONFIG_ACCOUNT_SINGLE = 2;
    public static final int CONFIG_ACCOUNT_FULL = 3;
    public static final int CONFIG_ACCOUNT_MSDK = 4;
    public static final int CONFIG_ACCOUNT_YJ = 5;
    public static final int CONFIG_ACCOUNT_YJ_Single = 6;

    /**
     * Looked up through toString, so input JSON keys must match these names exactly, case
     * included, e.g. "Product_Price".
     */
    public enum InputKey
    {
        Gameobject,
        App_ID,
        App_Key,
        App_Name,
        App_Ex,

        Login_Type,
        Login_Notify,

        Order_ID,
        Order_EX,

        Pay_Type,
        Pay_Notify,
        Product_ID,
        Product_Price,
        Product_Name,
        Product_Description,

        Server_ID,
        User_ID,
        User_Name,
        User_EX,
        User_Agent_ID,

        Event_ID,
        Event_Type,
        Event_EX,

        DebugMode,
    }

    /**
     * Keys for the JSON returned to Unity by GetConfig and PayPrepare.
     */
    public enum OutputKey
    {
        // 功能配置
        AcountType,                 // 账号操作类型
        NickName,                   // 开启更换昵称
        MoreGame,                   // 开始更多游戏
        BackToExit,                 // 开启返回退出界面
        BackToLogout,               // 开启返回退出登陆
        Exit,                       // 开启 Exit
        ExitEnable,                 // Exit 可用
        MusicEnable,                // 音乐开关
        Pay_Lock,                   // 支付锁定
        Pay_Derive,                 // KO 外部支付
        Pay_Str,
        Pay_EX,

        //扩展功能
        Event_ID,
        Event_Type,
        Event_EX,
    }

}
