/*
 * Pays an order through the Xiaomi game-center SDK and turns its result code into a call on the
 * saved callback. processOrder stores the activity and callback in fields, builds a MiBuyInfo from
 * the order id, extInfo_3 and the amount in yuan, and starts miUniPay with this object as the
 * listener. finishPayProcess passes the code to a Handler, so the callback runs on the thread
 * whose Looper that handler took when this object was built. Because the callback lives in a
 * field, a second processOrder before the first finishes replaces the callback that gets the
 * result.
 */
package com.calvilio.pay.xiaomi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.elreza.ko.log.Logger;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;
import com.calvilio.pay.misc.PayType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiPay implements IPay, OnPayProcessListener {

    private static final Logger LOG = Logger.getLogger(MiPay.class);

    private Activity mActivity;

    private ChargeResult mChargeResult;

    private CalviLioCallback<ChargeResult> mCallback;

    @Override
    public void processOrder(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        mActivity = pActivity;
        mCallback = pCallback;
        //设置充值参数，调用充值
        int money = pOrder.amount / 100;  //以元为单位。
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(pOrder.orderID);   //订单号
        miBuyInfo.setCpUserInfo(pOrder.extInfo_3);  //透传信息
        miBuyInfo.setAmount(money);   //充值金额

        // The balance, level, role and server values are fixed literals sent with every payment,
        // not taken from the order.
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", "1000");
        mBundle.putString("vip", "vip0");
        mBundle.putString("lv", "20");
        mBundle.putString("partyName", "猎人");
        mBundle.putString("roleName", "meteor");
        mBundle.putString("roleId", "123456");
        mBundle.putString("serverName", "峡谷");
        //设置游戏信息
        miBuyInfo.setExtraInfo(mBundle);
        MiCommplatform.getInstance().miUniPay(pActivity, miBuyInfo, this);
    }

    @Override
    public void onOrderCreate(Activity pActivity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        processOrder(pActivity, pOrder, pCallback);
    }

    @Override
    public void finishPayProcess(int pResultCode) {
        // The SDK result code becomes msg.what and is handled on the handler's thread.
        handler.sendEmptyMessage(pResultCode);
    }

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so this
     * object must be created on a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only codes 0, -18006, -18005, -18004, -12, -18003 and -102 reach the callback; any
            // other code ends with no callback call.
            switch (msg.what) {
                case 0: {
                    ChargeResult result = new ChargeResult();
                    result.payType = PayType.PAY_TYPE_XIAOMI;
                    mCallback.onSuccess("购买成功", result);
                }
                break;
                case -18006: {// 正在执行，不要重复操作
                    mCallback.onFail(msg.what, "正在执行，不要重复操作");
                }
                break;
                case -18005: {// 已经购买了
                    mCallback.onFail(msg.what, "已经购买了");
                }
                break;
                // -18004 and -12 both report a cancelled payment.
                case -18004:
                case -12: {// 取消支付
                    mCallback.onFail(msg.what, "取消支付");
                }
                break;
                case -18003: { // 购买失败
                    mCallback.onFail(msg.what, "购买失败");
                }
                break;
                case -102: {
                    mCallback.onFail(msg.what, "您还没有登陆，请先登陆");
                }
                break;
            }
        }
    };

}
