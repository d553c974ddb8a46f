/*
 * Extends the SDK PayType with integer codes for each payment method, one static final int per
 * method, plus an upper bound.
 */
package com.calvilio.pay.misc;

/**
 * A field declared here hides any parent field of the same name when it is read through this
 * class.
 */
public class PayType extends com.calvilio.currency.sdk.misc.PayType {

    /**
     * Zero is the lowest code here, and the codes go up from it.
     */
    public static final int PAY_TYPE_CALVILIO = 0;
    /**
     * 支付宝移动支付
     */
    public static final int PAY_TYPE_ALI = 1;

    /**
     * 支付宝网页支付
     */
    public static final int PAY_TYPE_ALI_WEB = 2;
    /**
     * 支付宝二维码支付
     */
    public static final int PAY_TYPE_ALI_SCAN = 3;

    /**
     * 百度(91)移动adk支付
     */
    public static final int PAY_TYPE_BAIDU_ASSIST = 4;

    /**
     * 百度网络游戏
     */
    public static final int PAY_TYPE_BAIDU_NET_GAME = 5;

    /**
     * 百度单机游戏
     */
    public static final int PAY_TYPE_BAIDU_SINGAL_GAME = 6;

    /**
     * 电信爱游
     */
    public static final int PAY_TYPE_TIANYI = 7;

    /**
     * 微信支付 （APP）
     */
    public static final int PAY_TYPE_WEIXIN = 8;

    /**
     * 微信二维码支付
     */
    public static final int PAY_TYPE_WEIXIN_SCAN = 9;

    /**
     * DOMY支付
     */
    public static final int PAY_TYPE_DOMY = 10;

    /**
     * 腾讯Midas支付
     */
    public static final int PAY_TYPE_TENCENT_MIDAS = 11;


    /**
     * 天翼账号支付
     */
    public static final int PAY_TYPE_TIANYI_ZONE = 12;

    /**
     * The codes skip some integers, so 13 to 15 and 17 have no constant in this class.
     */
    public static final int PAY_TYPE_SHAFA = 16;

    /**
     * 创维支付
     */
    public static final int PAY_TYPE_SKYWORTH = 18;

    /**
     * 阿里TV支付
     */
    public static final int PAY_TYPE_ALITV = 19;

    /**
     * 联通TV
     */
    public static final int PAY_TYPE_CUCC_TV = 20;

    /**
     * 中国移动咪咕视频
     */
    public static final int PAY_TYPE_CMCC_MIGU = 21;

    /**
     * 冲啊游戏,sdk支付，扫码支付宝
     */
    public static final int PAY_TYPE_SURFO_ALI = 22;
    /**
     * 冲啊游戏,sdk支付，扫码微信
     */
    public static final int PAY_TYPE_SURFO_WEIXIN = 23;

    /**
     * sky在线支付
     */
    public static final int PAY_TYPE_CYBERCLOUD = 24;

    /**
     * 当贝
     */
    public static final int PAY_TYPE_DANGBEI = 25;

    /**
     * This code is 31, while ActivityPayRequestCode.HISENSE_CODE is 30, so the two constants
     * cannot stand in for each other.
     */
    public static final int PAY_TYPE_HISENSE = 31;
    /**
     * 小米
     */
    public static final int PAY_TYPE_XIAOMI = 33;

    /**
     * Equals Integer.MAX_VALUE, so it is greater than or equal to every code declared here.
     */
    public static final int PAY_TYPE_MAX = Integer.MAX_VALUE;


}
