package com.calvilio.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvilio.currency.sdk.CalviLioCurrencyTest.Recorder;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.pay.ui.TianyiPayAcitivity;
import com.calvilio.pay.ui.WXPayEntryActivity;
import com.calvilio.pay.util.CalviLio_API;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.estore.ui.CTEStoreSDKActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayProxyTest {
    /**
     * Set at the start of the test; submit and pay use it as their context, so it must be assigned
     * before either is called.
     */
    private Activity game;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The billing stand-in's order for a channel, as the pay screen submits it. */
    private Order submit(int payType) throws Exception {
        ChargeOrder charge = new ChargeOrder();
        charge.userID = 7;
        charge.token = "t";
        charge.gameID = 22;
        charge.payType = payType;
        // 600 in the order becomes "6.00" for Dangbei and "6.0" for Tianyi, so the vendors get the
        // amount divided by 100.
        charge.amount = 600;
        charge.subject = "100金币";
        Recorder<Order> submitted = new Recorder<Order>();
        CalviLio_API.submitOrder(game, charge, submitted);
        Await.until(() -> !submitted.calls.isEmpty());
        return submitted.result;
    }

    private String pay(int payType) throws Exception {
        Recorder<ChargeResult> callback = new Recorder<ChargeResult>();
        new PayProxy(payType).onOrderCreate(game, submit(payType), callback);
        Await.until(() -> !callback.calls.isEmpty());
        // Each channel must call back exactly once.
        assertEquals(1, callback.calls.size());
        return callback.calls.get(0);
    }

    /** Runs a started vendor screen and returns what it answers. */
    private static Intent run(Class<? extends Activity> screen, Intent started) {
        // Starts the vendor screen with the intent the pay path built, requires RESULT_OK and
        // returns its result intent.
        ShadowActivity shadow = shadowOf(Robolectric.buildActivity(screen, started).setup().get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void channelsPayThroughTheirVendorsAndReportUnpaid() throws Exception {
        game = Robolectric.setupActivity(Activity.class);
        // Each line pins a channel's failure code and message. Types 5 and 99 both give "暂不支持", so
        // 99 takes the same unsupported path.
        assertEquals("fail:0:支付取消", pay(1));
        assertEquals("fail:-1:支付取消 (用户取消)", pay(4));
        assertEquals("fail:-1:暂不支持", pay(5));
        assertEquals("fail:0:计费失败:用户取消", pay(12));
        assertEquals("fail:222:支付失败", pay(16));
        assertEquals("fail:0:失败", pay(18));
        assertEquals("fail:-1:用户取消充值", pay(21));
        assertEquals("fail:-18004:取消支付", pay(33));
        assertEquals("fail:-1:暂不支持", pay(99));

        // QR channels hand the order to the TV QR screen by its action
        for (int type : new int[]{3, 9}) {
            Order order = submit(type);
            new PayProxy(type).onOrderCreate(game, order, new Recorder<ChargeResult>());
            ShadowActivity.IntentForResult qr = shadowOf(game).getNextStartedActivityForResult();
            // Both QR types use request code 998; QRtype is 1 for type 3 and 0 for type 9, and
            // QRtext is the order's payURL.
            assertEquals(998, qr.requestCode);
            assertEquals("com.calvilio.pay.action.tvqr", qr.intent.getAction());
            assertEquals(order.payURL, qr.intent.getStringExtra("QRtext"));
            assertEquals(type == 3 ? 1 : 0, qr.intent.getIntExtra("QRtype", -1));
        }

        // Dangbei: its pay screen gets the price in yuan and answers not paid
        new PayProxy(25).onOrderCreate(game, submit(25), new Recorder<ChargeResult>());
        ShadowActivity.IntentForResult dangbei = shadowOf(game).getNextStartedActivityForResult();
        // Dangbei uses its pay type, 25, as the request code.
        assertEquals(25, dangbei.requestCode);
        assertEquals("6.00", dangbei.intent.getStringExtra("Pprice"));
        assertEquals(DangBeiPayActivity.class.getName(), dangbei.intent.getComponent().getClassName());
        assertEquals(2, run(DangBeiPayActivity.class, dangbei.intent).getIntExtra("back", 0));

        // Tianyi: TianyiPayAcitivity runs the e-store screen and returns its result intent
        new PayProxy(7).onOrderCreate(game, submit(7), new Recorder<ChargeResult>());
        ShadowActivity.IntentForResult tianyi = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(7, tianyi.requestCode);
        // The Tianyi screen starts the e-store screen for a result as soon as it is set up.
        TianyiPayAcitivity screen = Robolectric.buildActivity(TianyiPayAcitivity.class, tianyi.intent).setup().get();
        Intent store = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("6.0", store.getStringExtra("price"));
        // Feeds the e-store answer back into the Tianyi screen, which converts it into the
        // RESULT_CODE and ChargeOrderResult extras checked below.
        shadowOf(screen).receiveResult(store, Activity.RESULT_OK, run(CTEStoreSDKActivity.class, store));
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(-1, result.getIntExtra("RESULT_CODE", 0));
        assertEquals("用户主动取消(3)", result.getStringExtra("ChargeOrderResult"));

        // WeChat: the app's reply reaches the handler the pay screen sets
        final List<String> replies = new ArrayList<String>();
        // The handler runs on the main looper and records each message as "what:arg1:obj".
        WXPayEntryActivity.setPayResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what + ":" + msg.arg1 + ":" + msg.obj);
            }
        });
        Recorder<ChargeResult> wx = new Recorder<ChargeResult>();
        new PayProxy(8).onOrderCreate(game, submit(8), wx);
        // The WeChat reply is started from the application, not from the game activity, so it is
        // read from the application's shadow.
        Intent reply = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("cn.elreza.game.tv.wwby2.wxapi.WXPayEntryActivity", reply.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, reply).setup();
        // Lets the message that the entry activity posted reach the handler.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[-1:-2:用户取消]", replies.toString());
        // The WeChat result goes to the handler only; the pay callback gets nothing.
        assertEquals(0, wx.calls.size());
        // The handler is held statically, so it is cleared to keep it from catching later replies.
        WXPayEntryActivity.setPayResultHandler(null);
    }
}
