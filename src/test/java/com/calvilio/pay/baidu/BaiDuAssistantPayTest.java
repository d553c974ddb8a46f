/*
 * Checks that BaiDuAssistantPay reports exactly one failure for each bad order. The app id travels
 * in payInfo, the app key in payURL, and the amount in realAmount. A zero amount fails as
 * order-information error, an empty key fails with the vendor's -2001 code behind a prefix, and
 * the app id "app" instead of "1001" fails as order creation failed.
 */
package com.calvilio.pay.baidu;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiDuAssistantPayTest {

    /**
     * Builds the order from the arguments and returns the single callback string.
     */
    private static String pay(String appID, String appKey, int realAmount) {
        Order order = new Order();
        order.orderID = "42";
        order.payInfo = appID;
        order.payURL = appKey;
        order.realAmount = realAmount;
        Recorder<ChargeResult> callback = new Recorder<ChargeResult>();
        new BaiDuAssistantPay().onOrderCreate(Robolectric.setupActivity(Activity.class), order, callback);
        // The callback fires synchronously and exactly once, so no wait is needed.
        assertEquals(1, callback.calls.size());
        return callback.calls.get(0);
    }

    @Test
    public void vendorCodesAndRefusalsBecomeFailures() {
        assertEquals("fail:-1:支付失败 (订单信息错误)", pay("1001", "key", 0));
        assertEquals("fail:-1:百度助手：-2001 应用未授权", pay("1001", "", 600));
        assertEquals("fail:-1:订单创建失败", pay("app", "key", 600));
    }
}
