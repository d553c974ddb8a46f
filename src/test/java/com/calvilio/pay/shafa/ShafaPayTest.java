/*
 * Checks that ShafaPay fails when the vendor order cannot be created. An order with an app id in
 * extInfo_3 but no secret leads to one failure with code 222 and a toast with the request-error
 * text.
 */
package com.calvilio.pay.shafa;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.calvilio.currency.sdk.CalviLioCurrencyTest.Recorder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShafaPayTest {

    @Test
    public void orderNotCreatedFailsWithAToast() {
        Order order = new Order();
        order.orderID = "42";
        order.amount = 600;
        order.extInfo_3 = "app"; // no secret
        Recorder<ChargeResult> callback = new Recorder<ChargeResult>();
        new ShafaPay().onOrderCreate(Robolectric.setupActivity(Activity.class), order, callback);
        assertEquals("[fail:222:支付失败]", callback.calls.toString());
        // ShadowToast reads the text of the most recent toast, so the toast must be shown before
        // this assertion runs.
        assertEquals("订单信息请求出错", ShadowToast.getTextOfLatestToast());
    }
}
