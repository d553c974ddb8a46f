/*
 * Checks that SkyworthPay turns a pay-center status it does not know into one failure with code 0
 * and the message "异常".
 */
package com.calvilio.pay.skyworth;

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
public class SkyworthPayTest {

    @Test
    public void anUnknownStatusIsAnException() {
        Order order = new Order();
        order.orderID = "42"; // no amount: the pay center answers an error status
        Recorder<ChargeResult> callback = new Recorder<ChargeResult>();
        new SkyworthPay().onOrderCreate(Robolectric.setupActivity(Activity.class), order, callback);
        // The failure comes back synchronously, with no wait.
        assertEquals("[fail:0:异常]", callback.calls.toString());
    }
}
