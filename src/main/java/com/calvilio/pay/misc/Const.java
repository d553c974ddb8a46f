/*
 * Collects the string and integer constants shared by the payment code, with no methods or state.
 * It holds channel names, a package name, a television feature name, result codes for the QR scan
 * screen, QR payment type codes, keys for values carried with payment broadcasts, broadcast action
 * strings and the names of payment stat events.
 */
package com.calvilio.pay.misc;

/**
 * Every member is a public static final field, so any value used in an intent, a broadcast or a
 * stat event stays the same across every class that reads it from here. FEATURE_NAME_TV is the
 * standard Android television feature string, which can be passed to
 * PackageManager.hasSystemFeature. The RESULT_CODE and QR_TYPE values are plain ints that sender
 * and receiver must compare by constant. QR_TYPE_CHANNEL is the only negative QR type, which keeps
 * it apart from the fixed types 0 to 6.
 */
public class Const {

    /**
     * Domy论坛
     */
    public static final String ARENA_CHANNEL_DOMY = "Domy";

    /**
     * Skyworth论坛
     */
    public static final String ARENA_CHANNEL_SKYWORTH = "Skyworth";

    /**
     * Shafa论坛
     */
    public static final String ARENA_CHANNEL_SHAFA = "shafa";

    /**
     * 移动咪咕视频
     */
    public static final String ARENA_CHANNEL_CMCC_MIGU = "Migu";

    /**
     * 当贝
     */
    public static final String ARENA_CHANNEL_DANGBEI = "dangbei";

    /**
     * Hiveview论坛
     */
    public static final String ARENA_CHANNEL_HIVEVIEW = "hiveview";

    /**
     * 小米
     */
    public static final String ARENA_CHANNEL_XIAOMI = "xiaomi";
    /**
     * HISENSE论坛
     */
    public static final String ARENA_CHANNEL_HISENSE = "hisense";
    /**
     * 竞赛tv版包名
     */
    public static final String PACKNAME_TV_ARENA = "cn.elreza.tv.arena";
    /**
     * tv 判断环境的FEATURE
     */
    public static final String FEATURE_NAME_TV = "android.hardware.type.television";

    /**
     * 扫码界面的结果码
     */
    public static final String RESULT_CODE = "RESULT_CODE";
    /**
     * 扫码界面的结果码 成功
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    /**
     * 扫码界面的结果码 失败
     */
    public static final int RESULT_CODE_FAIL = -1;
    /**
     * 扫码界面的结果码 扫码时支付服务已启动
     */
    public static final int RESULT_CODE_SERVER_START = 1;
    /**
     * 调用二维码支付界面的请求码
     */
    public static final int REQUEST_QR = 998;
    /**
     * 二维码内容
     */
    public static final String QR_TEXT = "QRtext";
    /**
     * 二维码的ID
     */
    public static final String QR_ID = "QRid";
    /**
     * 二维码支付方式类型
     */
    public static final String QR_TYPE =  "QRtype";
    /**
     * 电信爱游
     */
    public static final int QR_TYPE_IPTV = 2;
    /**
     * 多盈
     */
    public static final int QR_TYPE_DOMY = 3;
    /**
     * 腾讯Midas
     */
    public static final int QR_TYPE_MIDAS = 4;
    /**
     * 沙发
     */
    public static final int QR_TYPE_SHAFA = 5;
    /**
     * 创维
     */
    public static final int QR_TYPE_SKYWORTH = 6;
    /**
     * 微信支付
     */
    public static final int QR_TYPE_WX = 0;
    /**
     * 支付宝
     */
    public static final int QR_TYPE_ALI = 1;
    /**
     * 由通道决定二维码支付类型,如iptv和domy的差异
     */
    public static final int QR_TYPE_CHANNEL = -1;

    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_BUILD_MODE = "BuildMode";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_VERSION_CODE = "VersionCode";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_VERSION_NAME = "VersionName";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_CHANNEL = "Channel";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_PID = "PID";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_CHARGE_ORDER = "ChargeOrder";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_ORDER = "Order";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_RESULT_MSG = "ChargeOrderResult";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_RESULT_Code = "ChargeOrderResultCode";

    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_CHARGE_RESULT = "ChargeResult";
    /**
     * 广播，支付传递参数的key
     */
    public static final String DATA_PAY_CHANCEL = "PayChancel";


    /**
     * 支付请求广播
     */
    public static final String ACTION_PAY = "com.calvilio.currency.pay";

    /**
     * 支付请求广播
     */
    public static final String ACTION_TV_PAY = "com.calvilio.pay.action.tvpay";

    /**
     * 电视二维码显示
     */
    public static final String ACTION_TV_QR_SHOW = "com.calvilio.pay.action.tvqr";

    /**
     * 支付请求广播返回
     */
    public static final String ACTION_BROADCAST_PAY_RESULT = "com.calvilio.currency.pay.result";

    /**
     * 不支持的二维码支付方式
     */
    public static final String NOT_SUPPORT_QR_TYPE = "不支持的扫码支付方式";

    /**
     * This event name equals the literal "pay_success" and "pay_fail" strings that ShafaPay and
     * SkyworthPay pass to KOReporter.onEventStatReport. Because those classes use literals,
     * renaming a value here does not change what they report.
     */
    public static final String PAY_CANCEL = "pay_cancel";
    /**
     * Matches the literal event name that both payment classes send with KOReporter when pCallback
     * gets a failure.
     */
    public static final String PAY_FAIL = "pay_fail";
    /**
     * Matches the literal event name both payment classes report after a payment succeeds.
     */
    public static final String PAY_SUCCESS = "pay_success";

}
