/*
 * Sends one order to the CcApi purchase service and maps its reply back to pCallback. processOrder
 * fills an OrderData from order fields, then builds a PurchaseCallBack whose pBack reports
 * success, failure or an error according to resultstatus, and then calls purchase. The channel
 * field is overwritten on each processOrder call before the callback reads it, and onOrderCreate
 * only forwards to processOrder.
 */
package com.calvilio.pay.skyworth;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.stat.KOReporter;
import cn.elreza.ko.util.AppBasicUtils;

import com.coocaa.ccapi.CcApi;
import com.coocaa.ccapi.OrderData;
import com.dataeye.bdplugin.DCVirtualCurrency;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;

/**
 * 创维支付
 *
 */
public class SkyworthPay implements IPay {

    private static final Logger LOG = Logger.getLogger(SkyworthPay.class);
    /**
     * Tag for the android.util.Log call that records every argument pBack receives.
     */
    private static final String TAG = SkyworthPay.class.getSimpleName();


    /**
     * Written at the start of each processOrder call and read only in the success branch of pBack.
     */
    private String channel;

    @Override
    public void processOrder(final Activity pActivity, final Order pOrder, final CalviLioCallback<ChargeResult> pCallback) {
        channel = AppBasicUtils.getKOChannel(pActivity);

        CcApi ccApi = new CcApi(pActivity);

        OrderData mOrderData = new OrderData();
        // extInfo_3 becomes the app code and extInfo_2 the product name, while callbackInfo is
        // stored as the special type.
        mOrderData.setappcode(pOrder.extInfo_3);
        mOrderData.setProductName(pOrder.extInfo_2);
        mOrderData.setProductType("虚拟");
        mOrderData.setSpecialType(pOrder.callbackInfo);
        // 购买流水号
        mOrderData.setTradeId(pOrder.orderID);
        //购买金额： 单位元
        float amount = pOrder.amount / 100f;
        // The amount goes from cents to yuan as a float, so 600 becomes 6.0.
        mOrderData.setamount(amount);

        //购买流程回调
        CcApi.PurchaseCallBack purchaseCallBack = new CcApi.PurchaseCallBack() {
            @Override
            public void pBack(int resultstatus, String tradeid, String uslever, String resultmsg,
                              double balance, String purchWay, String order_Adress) {
                // Logged at error level for every reply, including successful ones.
                Log.e(TAG, "resultstatus:" + resultstatus + "tradeid:" + tradeid + "uslever:" + uslever +
                        "resultmsg:" + resultmsg + "balance:" + balance + "purchWay:" + purchWay + "order_Adress:" + order_Adress);
                // Only 0 counts as success and 1 as a failure; any other status takes the error
                // branch. Both non-success branches pass code 0 to onFail.
                if (resultstatus == 0) {
                    LOG.d("支付成功 订单号" + tradeid);
                    ChargeResult result = new ChargeResult();
                    result.userID = pOrder.userID;
                    result.gameID = pOrder.gameID;
                    result.orderID = pOrder.orderID;
                    result.payType = pOrder.payType;
                    result.amount = pOrder.amount;

                    // pCallback runs before the stat calls here, so an exception thrown by the
                    // callback would stop them from running.
                    pCallback.onSuccess(result.toJson(), result);
                    KOReporter.onEventStatReport(pActivity, "pay_success");
                    // The tradeid returned by the SDK is the first argument, and the local order
                    // ID is the second.
                    DCVirtualCurrency.paymentSuccess(tradeid, result.orderID, result.amount / 100.0, "CNY", channel + "");
                } else if (resultstatus == 1) {
                    String msg = "失败";
                    pCallback.onFail(0, msg);
                    KOReporter.onEventStatReport(pActivity, "pay_fail", msg);
                } else {
                    String msg = "异常";
                    pCallback.onFail(0, msg);
                    KOReporter.onEventStatReport(pActivity, "pay_fail", msg);
                }

            }
        };

        // If purchase throws, a toast and a stat event follow and pCallback gets the failure.
        try {
            // The outcome comes back through purchaseCallBack, not as a return value.
            ccApi.purchase(mOrderData, purchaseCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(pActivity, "抱歉,当前是酷开版捕鱼,没有找到酷开支付中心!", Toast.LENGTH_LONG).show();
            KOReporter.onEventStatReport(pActivity, "pay_fail", "没有找到酷开支付中心,可能是酷开电视盒子或非酷开系统");
            pCallback.onFail(0, "没有找到酷开支付中心");
        }

    }

    @Override
    public void onOrderCreate(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        // Forwards to processOrder, so creating and processing an order follow one path.
        processOrder(pActivity, pOrder, pCallback);
    }

}
