/*
 * Robolectric tests for three channel pay screens, each driven through its real lifecycle. The
 * WeChat entry screen forwards pay replies to a static handler and then finishes. The Tianyi
 * screen starts a store screen and turns the resultCode it gets back into its own result intent.
 * The Baidu single-game screen, given no order, finishes at once with a cancel result. The WeChat
 * test sets the screen's static handler and order before creating it and clears both at the end,
 * because that state would otherwise carry into later tests.
 */
package com.calvilio.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelPayActivitiesTest {

    /**
     * Builds a new Order on every call, so each Tianyi screen gets its own copy; the orderID "42"
     * is what tianyiResultCodesBecomeTheResultIntent expects back in the ChargeResult.
     */
    private static Order order() {
        Order order = new Order();
        order.orderID = "42";
        order.userID = 7;
        order.amount = 600;
        return order;
    }

    /**
     * Subclasses PayResp only to override getType, so the test can send replies of any type; type
     * is final so the anonymous class can capture it.
     */
    private static BaseResp reply(final int type, int code, String text) {
        BaseResp resp = new PayResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = code;
        resp.errStr = text;
        return resp;
    }

    @Test
    public void weChatRepliesReachThePayHandler() {
        final List<Message> got = new ArrayList<Message>();
        // The handler runs on the main looper, so nothing arrives until the looper is idled; each
        // message is copied with Message.obtain because the looper recycles the original after
        // handleMessage returns.
        WXPayEntryActivity.setPayResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
        Order order = order();
        // The order must be set before setupActivity, because the success message carries this
        // same object as its obj.
        WXPayEntryActivity.setOrder(order);
        WXPayEntryActivity entry = Robolectric.setupActivity(WXPayEntryActivity.class);
        // Two type-5 replies (success, then errCode -1) and one type-1 reply; only the two type-5
        // replies produce messages, which is why two are expected.
        entry.onResp(reply(5, 0, null));
        entry.onResp(reply(5, -1, "签名错误"));
        entry.onResp(reply(1, -2, "not a pay reply"));
        // Runs the messages the screen posted to the main looper so the handler can record them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertEquals(0, got.get(0).what);
        assertEquals(order, got.get(0).obj);
        // A failed reply arrives with what -1, arg1 holding errCode and obj holding errStr; here
        // these are -1, -1 and the error text.
        assertEquals("-1 -1 签名错误", got.get(1).what + " " + got.get(1).arg1 + " " + got.get(1).obj);
        assertTrue(entry.isFinishing());
        // Clears the static handler and order so later tests start without them.
        WXPayEntryActivity.setPayResultHandler(null);
        WXPayEntryActivity.setOrder(null);
    }

    /** A Tianyi screen that has started the e-store and got back its resultCode. */
    private static Intent tianyi(int resultCode) {
        // The screen reads its order from the "Order" extra as JSON.
        Intent start = new Intent().putExtra("Order", order().toJson());
        TianyiPayAcitivity screen = Robolectric.buildActivity(TianyiPayAcitivity.class, start).setup().get();
        // On setup the screen starts the store screen for a result; the test takes that intent so
        // it can answer it.
        Intent store = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("resultCode", resultCode));
        // The screen returns RESULT_OK for both paid and failed outcomes; the outcome is only in
        // the extras of the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void tianyiResultCodesBecomeTheResultIntent() {
        // resultCode 0 gives RESULT_CODE 0 and a ChargeResult JSON holding the order; resultCode 9
        // gives RESULT_CODE -1 and a failure text that ends with the code in parentheses, "(9)".
        Intent paid = tianyi(0);
        assertEquals(0, paid.getIntExtra("RESULT_CODE", -1));
        assertEquals("42", ChargeResult.fromJson(paid.getStringExtra("ChargeResult")).orderID);
        Intent failed = tianyi(9);
        assertEquals(-1, failed.getIntExtra("RESULT_CODE", 0));
        assertEquals("初始化失败(9)", failed.getStringExtra("ChargeOrderResult"));
    }

    @Test
    public void baiduSingleGameScreenEndsWithoutAnOrder() {
        // Started with no extras, so the screen has no ChargeOrder; it finishes during setup and
        // sets RESULT_CANCELED with a text saying so.
        BaiduSignleGamePayActivity screen = Robolectric.setupActivity(BaiduSignleGamePayActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("ChargeOrder is null", shadowOf(screen).getResultIntent().getStringExtra("ChargeOrderResult"));
    }
}
