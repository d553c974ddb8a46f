/*
 * Holds integer request codes for payment screens started as activities; DANGBEI_CODE has the same
 * value, 25, as PayType.PAY_TYPE_DANGBEI.
 */
package com.calvilio.pay.misc;

import cn.elreza.ko.log.Logger;

/**
 * 支付请求码
 * 
 */
public class ActivityPayRequestCode {

    private static final Logger LOG = Logger.getLogger(ActivityPayRequestCode.class);


    /**
     * 多盈支付请求码
     */
    public static final int DOMY_CODE = 6;

    //海信支付请求码
    public static final int HISENSE_CODE = 30;

    //当贝支付请求码
    public static final int DANGBEI_CODE = 25;
}
