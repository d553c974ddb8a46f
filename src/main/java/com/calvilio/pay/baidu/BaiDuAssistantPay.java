/*
 * Pays an order through the Baidu platform SDK in two stages. onOrderCreate first queries the
 * Baidu user with app credentials taken from the order, and only when that returns code 0 with a
 * user does it call processOrder, which builds the order info and starts BDPaySDK.pay. Both stages
 * read the app ID from payInfo as an integer and the app key from payURL, and they fail the
 * callback at once when payInfo does not parse. The SDK's pay result is mapped either to success
 * or to one of three failure messages.
 */
package com.calvilio.pay.baidu;

import android.app.Activity;

import com.baidu.platformsdk.pay.BDApp;
import com.baidu.platformsdk.pay.BDPaySDK;
import com.baidu.platformsdk.pay.BDUser;
import com.baidu.platformsdk.pay.ICallback;
import com.baidu.platformsdk.pay.PayOrderInfo;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.IPay;

import org.android.util.common.LOG;

public class BaiDuAssistantPay implements IPay {

    @Override
    public void processOrder(final Activity pActivity, final Order pOrder, final CalviLioCallback<ChargeResult> pCallback) {
        BDApp bdApp = new BDApp();

        try {
            bdApp.setAppID(Integer.parseInt(pOrder.payInfo));
            bdApp.setAppKey(pOrder.payURL);
        } catch (NumberFormatException e) {
            pCallback.onFail(-1, "订单创建失败");
            return;
        }
        PayOrderInfo mPayOrderInfo = new PayOrderInfo();
        // realAmount is divided by 100 as a float, so 1990 becomes 19.9. The product name comes
        // from extInfo_1 and the extension info from callbackInfo.
        mPayOrderInfo.setAmount(pOrder.realAmount / 100.f);
        mPayOrderInfo.setProductName(pOrder.extInfo_1);
        mPayOrderInfo.setExtInfo(pOrder.callbackInfo);
        mPayOrderInfo.setCooperatorOrderSerial(pOrder.orderID);
        BDPaySDK.pay(pActivity, bdApp, mPayOrderInfo, null, new ICallback<PayOrderInfo>() {

            @Override
            public void onCallback(int resultCode, String resultDesc,
                                   PayOrderInfo extraData) {
                if (resultCode == 0 && null != extraData) {
                    ChargeResult result = new ChargeResult();
                    result.userID = pOrder.userID;
                    result.gameID = pOrder.gameID;
                    result.orderID = pOrder.orderID;
                    result.payType = pOrder.payType;
                    result.amount = pOrder.amount;
                    // onSuccess receives the order's JSON here, while the result object carries
                    // the copied fields.
                    pCallback.onSuccess(pOrder.toJson(), result);
                } else {
                    // Codes -3002 and -3001 get their own messages. Any other nonzero code, or
                    // code 0 with no returned order info, falls through to the generic exception
                    // message, and each message includes the SDK's description.
                    if (-3002 == resultCode) {
                        pCallback.onFail(-1, "支付失败 (" + resultDesc + ")");
                    } else if (-3001 == resultCode) {
                        pCallback.onFail(-1, "支付取消 (" + resultDesc + ")");
                    } else {
                        pCallback.onFail(-1, "支付异常 (" + resultDesc + ")");
                    }
                }
            }
        });
    }

    @Override
    public void onOrderCreate(final Activity pActivity, final Order pOrder, final CalviLioCallback<ChargeResult> pCallback) {
        BDApp bdApp = new BDApp();
        try {
            LOG.d("Baidu info : " + pOrder.payInfo);
            bdApp.setAppID(Integer.parseInt(pOrder.payInfo));
            bdApp.setAppKey(pOrder.payURL);
        } catch (NumberFormatException e) {
            pCallback.onFail(-1, "订单创建失败");
            return;
        }

        BDPaySDK.queryUser(pActivity, bdApp, new ICallback<BDUser>() {

            @Override
            public void onCallback(int resultCode, String resultDesc, BDUser extraData) {
                if (resultCode == 0 && null != extraData) {
                    LOG.d("userName=" + extraData.getUserName());
                    LOG.d("oauthUid=" + extraData.getOAuthUid());

                    processOrder(pActivity, pOrder, pCallback);
                } else {
                    pCallback.onFail(-1, "百度助手：" + resultCode + " " + resultDesc);
                }

            }
        });

    }

}
