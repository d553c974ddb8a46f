/*
 * Holds string status constants in two groups, WEIXIN_ and ALIPAY_, each naming a payment state as
 * plain text. The class has no behavior and is only a place to share these values.
 */
package com.calvilio.pay.hisense;

public class HisensePayResultCodes {
	// 微信支付状态码
	// SUCCESS—支付成功
	public static final String WEIXIN_TYPE_SUCCESS = "SUCCESS";

	// REFUND—转入退款
	public static final String WEIXIN_TYPE_REFUND = "REFUND";

	// NOTPAY—未支付
	public static final String WEIXIN_TYPE_NOTPAY = "NOTPAY";

	// CLOSED—已关闭
	public static final String WEIXIN_TYPE_CLOSED = "CLOSED";

	// REVOKED—已撤销（刷卡支付）
	public static final String WEIXIN_TYPE_REVOKED = "REVOKED";

	// USERPAYING--用户支付中
	public static final String WEIXIN_TYPE_USERPAYING = "USERPAYING";

	// PAYERROR--支付失败(其他原因，如银行返回失败)
	public static final String WEIXIN_TYPE_PAYERROR = "PAYERROR";

	public static final String WEIXIN_TYPE_ORDERNOTEXIST = "ORDERNOTEXIST";

	public static final String WEIXIN_TYPE_SYSTEMERROR = "SYSTEMERROR";

	/**
	 * WEIXIN_TYPE_ERROR and ALIPAY_TYPE_ERROR are both "ERROR", so a bare "ERROR" string matches
	 * both groups. The caller must know which group a status came from before comparing.
	 */
	public static final String WEIXIN_TYPE_ERROR = "ERROR";

	// 阿里支付状态码

	public static final String ALIPAY_TYPE_SUCCESS = "TRADE_SUCCESS";

	// 交易创建，等待买家付款。
	public static final String ALIPAY_TYPE_WAIT_FOR_PAY = "WAIT_BUYER_PAY";

	// 未付款交易超时关闭，或支付完成后全额退款
	public static final String ALIPAY_TYPE_RADE_CLOSED = "TRADE_CLOSED";

	// 交易不存在
	public static final String ALIPAY_TYPE_TRADE_NOT_EXIST = "TRADE_NOT_EXIST";

	// 交易成功且结束，即不可再做任何操作。
	public static final String ALIPAY_TYPE_FINISH = "TRADE_FINISHED";

	/**
	 * Same value as WEIXIN_TYPE_ERROR; see that constant.
	 */
	public static final String ALIPAY_TYPE_ERROR = "ERROR";

	public static final String ALIPAY_TYPE_INVALID_PARAMETER = "INVALID_PARAMETER";

	public static final String ALIPAY_TYPE_TRADE_PENDING = "TRADE_PENDING";
}
