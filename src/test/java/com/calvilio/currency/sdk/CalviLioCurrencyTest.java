/*
 * Tests CalviLioCurrency's pay and checkOrder against a StubServer started once for the class. It
 * also provides two helpers that other test classes import: chargeOrder builds a filled order, and
 * Recorder logs each callback as a string. pay must open the pay screen by its action with the
 * order and host extras, then turn the result broadcasts into exactly one callback. checkOrder
 * reads an order's status from the billing stub, and PaidBilling can flip that status to paid.
 */
package com.calvilio.currency.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.currency.sdk.bean.OrderResult;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.util.CalviLio_API;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.PaidBilling;
import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalviLioCurrencyTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }


    /** A game's charge order, as the pay and QR screen tests send it. */
    public static ChargeOrder chargeOrder(int userID, int payType, int amount) {
        // openOrderID is built from the user id, e.g. 100 gives "cp-100", so tests that use
        // different user ids get different orders.
        ChargeOrder o = new ChargeOrder();
        o.userID = userID;
        o.token = "t";
        o.gameID = 22;
        o.payType = payType;
        o.amount = amount;
        o.subject = "100金币";
        o.openOrderID = "cp-" + userID;
        o.needSpend = true;
        return o;
    }

    /** Records each callback as "ok:<orderID>" or "fail:<code>:<msg>". */
    public static class Recorder<T> extends CalviLioCallback<T> {
        /**
         * Entries keep callback order, so tests compare calls.toString() with text such as
         * "[ok:77]".
         */
        public final List<String> calls = new ArrayList<String>();
        /**
         * Holds the last successful result and stays null if only failures arrive.
         */
        public T result;

        @Override
        public void onSuccess(String rawJson, T r) {
            result = r;
            // A ChargeResult is logged by its orderID; other result types are logged by their raw
            // JSON.
            calls.add("ok:" + (r instanceof ChargeResult ? ((ChargeResult) r).orderID : rawJson));
        }

        @Override
        public void onFail(int code, String msg) {
            calls.add("fail:" + code + ":" + msg);
        }
    }

    /**
     * Sends the result broadcast as the pay screen does, then idles the main looper so the
     * receiver has run before the next assertion.
     */
    private static void result(Application app, int code, String text) {
        app.sendBroadcast(new Intent("com.calvilio.currency.pay.result").putExtra("RESULT_CODE", code)
                .putExtra("ChargeOrderResult", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payOpensThePayScreenAndReportsItsResultOnce() {
        Activity game = Robolectric.setupActivity(Activity.class);
        Application app = game.getApplication();
        ChargeOrder order = new ChargeOrder();
        order.gameID = 22;
        order.amount = 100;

        Recorder<ChargeResult> failed = new Recorder<ChargeResult>();
        CalviLioCurrency.getInstance().pay(game, order, failed);
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals("com.calvilio.currency.pay", screen.getAction());
        assertEquals(100, ((ChargeOrder) screen.getSerializableExtra("ChargeOrder")).amount);
        assertEquals("0-0", screen.getStringExtra("BuildMode"));
        assertEquals(22, screen.getIntExtra("PID", 0));
        assertEquals("KO", screen.getStringExtra("Channel"));
        // Code 1 with no text gives no callback, neither success nor failure.
        result(app, 1, null);
        assertTrue(failed.calls.isEmpty());
        // Code -1 is a failure whose message is the broadcast text.
        result(app, -1, "用户取消充值");
        assertEquals("[fail:-1:用户取消充值]", failed.calls.toString());

        Recorder<ChargeResult> paid = new Recorder<ChargeResult>();
        CalviLioCurrency.getInstance().pay(game, order, paid);
        // Code 0 parses the text as a ChargeResult: orderID "77" and amount 100.
        result(app, 0, "{\"orderID\":\"77\",\"amount\":100}");
        // A failure after the success is ignored, so one pay call yields exactly one callback.
        result(app, -1, "late");
        assertEquals("[ok:77]", paid.calls.toString());
        assertEquals(100, paid.result.amount);
        // The earlier recorder received nothing from the second pay's broadcasts; results go only
        // to the current pay call's callback.
        assertEquals(1, failed.calls.size());
    }

    @Test
    public void checkOrderReadsUnpaidUntilPaid() throws Exception {
        Activity game = Robolectric.setupActivity(Activity.class);
        ChargeOrder charge = new ChargeOrder();
        charge.userID = 5;
        charge.gameID = 22;
        charge.payType = 3;
        charge.amount = 600;
        charge.needSpend = true;
        Recorder<Order> submitted = new Recorder<Order>();
        // Creates the order on the billing stub; its payURL ends with the new order id.
        CalviLio_API.submitOrder(game, charge, submitted);
        Await.until(() -> !submitted.calls.isEmpty());
        Order order = submitted.result;
        assertEquals(0, order.result);
        assertEquals(600, order.amount);
        assertTrue(order.payURL.endsWith(order.orderID));

        Recorder<OrderResult> unpaid = new Recorder<OrderResult>();
        CalviLioCurrency.getInstance().checkOrder(game, 5, "t", 22, order.orderID, unpaid);
        Await.until(() -> !unpaid.calls.isEmpty());
        // Status 0 is read before the order is marked paid.
        assertEquals(0, unpaid.result.status);

        PaidBilling.setPaid(order.orderID);
        Recorder<OrderResult> paid = new Recorder<OrderResult>();
        CalviLioCurrency.getInstance().checkOrder(game, 5, "t", 22, order.orderID, paid);
        Await.until(() -> !paid.calls.isEmpty());
        // After PaidBilling.setPaid the same query reads status 2.
        assertEquals(2, paid.result.status);

        Recorder<OrderResult> unknown = new Recorder<OrderResult>();
        CalviLioCurrency.getInstance().checkOrder(game, 5, "t", 22, "nope", unknown);
        Await.until(() -> !unknown.calls.isEmpty());
        // An unknown order id fails with code 1003 and the stub's message.
        assertEquals("[fail:1003:订单不存在]", unknown.calls.toString());
    }
}
