/*
 * Tests how MiPay turns game center result codes into ChargeResult callbacks. An order under one
 * yuan fails as soon as it is created, before any code is fed in. Each finishPayProcess code then
 * adds a success or a coded failure, and the callbacks reach the recorder only after the main
 * looper is idled.
 */
package com.calvilio.pay.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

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
public class MiPayTest {

    @Test
    public void gameCenterCodesMapToResults() {
        Order order = new Order();
        order.orderID = "42";
        order.amount = 50; // under one yuan: the SDK refuses it
        Recorder<ChargeResult> callback = new Recorder<ChargeResult>();
        MiPay pay = new MiPay();
        // With amount 50 this call already records the first failure, -18003, so it leads the
        // recorded list before any finishPayProcess call.
        pay.onOrderCreate(Robolectric.setupActivity(Activity.class), order, callback);
        // Code 0 gives success, and -18006, -18005, -12 and -102 each give their own message; code
        // 7 adds nothing, so six codes fed in plus the creation failure yield six entries.
        for (int code : new int[]{0, -18006, -18005, -12, -102, 7}) {
            pay.finishPayProcess(code);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail:-18003:购买失败, ok:null, fail:-18006:正在执行，不要重复操作, fail:-18005:已经购买了, "
                + "fail:-12:取消支付, fail:-102:您还没有登陆，请先登陆]", callback.calls.toString());
        // The ChargeResult from the one success carries payType 33.
        assertEquals(33, callback.result.payType);
    }
}
