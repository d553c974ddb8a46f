/*
 * Checks how MiguPay maps SDK pay result codes to callbacks. A MiguSDKCallback is fed codes 0, 1,
 * 2 and 9, and the calls are compared in order. Code 0 succeeds with the order's id and amount, 2
 * is a user cancel with code -1, and 1 and the unlisted 9 both fail with 222. A bare Order sent to
 * onOrderCreate fails the same way.
 */
package com.calvilio.pay.migu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.calvilio.currency.sdk.CalviLioCurrencyTest.Recorder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.cmgame.homesdk.PayResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiguPayTest {

    @Test
    public void payResultsMapToSuccessFailureAndCancel() {
        Activity game = Robolectric.setupActivity(Activity.class);
        Order order = new Order();
        order.orderID = "42";
        order.amount = 600;
        Recorder<ChargeResult> callback = new Recorder<ChargeResult>();
        MiguPay.MiguSDKCallback sdkCallback = new MiguPay.MiguSDKCallback(game, order, callback);
        // One callback object takes all four results, so it does not stop after the first success.
        for (int code : new int[]{0, 1, 2, 9}) {
            sdkCallback.onPayResult(new PayResultInfo(code));
        }
        assertEquals("[ok:42, fail:222:支付失败, fail:-1:用户取消充值, fail:222:支付失败]", callback.calls.toString());
        // The success result keeps the order's amount of 600.
        assertEquals(600, callback.result.amount);

        // an order without billing index fails in the SDK
        Recorder<ChargeResult> failed = new Recorder<ChargeResult>();
        // A new Order has no billing index set.
        new MiguPay().onOrderCreate(game, new Order(), failed);
        assertEquals("[fail:222:支付失败]", failed.calls.toString());
    }
}
