/*
 * Tests the TV pay screen that offers QR, Domy and channel payment. It is reached from the SDK's
 * pay call through CalviLioPayActivity, and it talks to the HTTP server StubServer starts. A test
 * can mark an order paid through PaidBilling, set the channel through the KO_CHANNEL meta-data and
 * recreate the screen with a saved order. Each result path is checked through the last broadcast
 * and through order-check lines the screen logs; pollUntilClosed steps the main looper clock by
 * hand so each delayed check goes out when the test chooses.
 */
package com.calvilio.pay.zxing;

import static com.calvilio.currency.sdk.CalviLioCurrencyTest.chargeOrder;
import static com.calvilio.pay.zxing.QRCodeShowActivityTest.submit;
import static com.calvilio.pay.zxing.QRCodeShowActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calvilio.currency.sdk.CalviLioCurrency;
import com.calvilio.currency.sdk.CalviLioCurrencyTest.Recorder;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.pay.ui.CalviLioPayActivity;
import com.calvilio.pay.util.IntentUtil;
import com.calvilio.qrpay.R;
import com.dataeye.bdplugin.DCVirtualCurrency;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import stubserver.PaidBilling;
import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeSelectActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class; every test here talks to it over HTTP.
        StubServer.start();
    }

    /**
     * Writes KO_CHANNEL into the application meta-data; the value stays for every later select
     * call in the same test, so the loops rely on overwriting it.
     */
    private static void channel(String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("KO_CHANNEL", name);
    }

    /** The TV pay screen, recreated with the order it submitted when there is one. */
    private static QRCodeSelectActivity select(ChargeOrder co, Order submitted) {
        // Passing the submitted order as saved state under "key_order" makes the recreated screen
        // act as if the order was already submitted; null means no order yet.
        Bundle state = new Bundle();
        state.putSerializable("key_order", submitted);
        Intent intent = new Intent("com.calvilio.pay.action.tvpay").putExtra("ChargeOrder", co);
        return Robolectric.buildActivity(QRCodeSelectActivity.class, intent).setup(state).get();
    }

    /**
     * Resolves the intent through the package manager and returns the target activity class name,
     * so the intent's action and manifest entry are checked rather than only its extras.
     */
    public static String resolve(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** V, I or G for the WeChat, Ali and Domy buttons, the QR button row, the tip and the confirm button. */
    private static String buttons(Activity a) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.calvilio_pay_btn_qr_pay_wx, R.id.calvilio_pay_btn_qr_pay_ali, R.id.calvilio_pay_btn_qr_pay_domy,
                R.id.calvilio_pay_btn_qr_lly_container, R.id.calvilio_tip_lly_container, R.id.calvilio_pay_btn_confirm}) {
            // VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 gives index 0, 1 or 2
            // into "VIG"; for example GONE, 8 / 4 = 2, gives 'G'.
            shown.append("VIG".charAt(visibility(a, id) / 4));
        }
        return shown.toString();
    }

    /** The last pay result broadcast: "RESULT_CODE:ChargeOrderResult". */
    private static String lastResult() {
        // Reads the application's broadcasts; only the newest matters because earlier select calls
        // in the same test also broadcast.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        // A default of 9 marks a broadcast with no RESULT_CODE, since real results use 0 or -1.
        return last.getIntExtra("RESULT_CODE", 9) + ":" + last.getStringExtra("ChargeOrderResult");
    }

    /** The order-check answers the screen has logged. */
    private static long answers() {
        // Counts log lines under the screen's tag that start with "checkOrder:"; each is one
        // answered order check.
        return ShadowLog.getLogsForTag("QRCodeSelectActivity").stream().filter(l -> l.msg.startsWith("checkOrder:")).count();
    }

    /** Lets each delayed order check go out and waits for its answer; the checks made until the screen closes. */
    private static int pollUntilClosed(QRCodeSelectActivity s) throws Exception {
        // Each round moves the clock 3 seconds to release the next delayed check, then waits until
        // the log shows one more answer than before; it stops when the screen finishes or after 10
        // checks. A screen that closes after its fourth answer returns 4, whether it finishes
        // right after that answer or on the next clock step.
        long before = answers();
        int checks = 0;
        while (checks < 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (s.isFinishing()) {
                break;
            }
            // The pre-increment counts this check first; the total lives in a new local so the
            // lambda can capture it.
            long answered = before + ++checks;
            Await.until(() -> answers() == answered);
            if (s.isFinishing()) {
                break;
            }
        }
        return checks;
    }

    @Test
    public void weChatQrPayFromTheGameEndsWithTheCheckedOrder() throws Exception {
        Activity game = Robolectric.setupActivity(Activity.class);
        Recorder<ChargeResult> callback = new Recorder<ChargeResult>();
        // An amount of 1000 later shows as 10.0 yuan.
        CalviLioCurrency.getInstance().pay(game, chargeOrder(301, 9, 1000), callback);
        // Only create is run; the pay screen forwards straight to the TV pay screen, whose intent
        // is taken from it.
        CalviLioPayActivity pay = Robolectric.buildActivity(CalviLioPayActivity.class,
                shadowOf(game).getNextStartedActivity()).create().get();
        Intent tvPay = shadowOf(pay).getNextStartedActivity();
        assertEquals(QRCodeSelectActivity.class.getName(), resolve(tvPay));

        QRCodeSelectActivity select = Robolectric.buildActivity(QRCodeSelectActivity.class, tvPay).setup().get();
        assertEquals("价格：10.0元", text(select, R.id.calvilio_pay_tv_price));
        // The amount still to pay is shown only after an asynchronous answer, so the test waits
        // for it to become visible.
        Await.until(() -> visibility(select, R.id.calvilio_pay_tv_real_amount) == View.VISIBLE);
        assertEquals("还需支付：10.0元", text(select, R.id.calvilio_pay_tv_real_amount));

        select.findViewById(R.id.calvilio_pay_btn_qr_pay_wx).performClick();
        // The click starts the QR screen only after asynchronous work, hence the wait.
        Await.until(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent qr = shadowOf(select).getNextStartedActivity();
        assertEquals(QRCodeShowActivity.class.getName(), resolve(qr));
        // QRtype 0 is the WeChat QR type; QRid carries the new order id.
        assertEquals(0, qr.getIntExtra("QRtype", -1));
        String orderID = qr.getStringExtra("QRid");

        // The order is marked paid before the QR screen returns; even with RESULT_CANCELED the
        // select screen checks the order and reports success to the game's callback.
        PaidBilling.setPaid(orderID);
        shadowOf(select).receiveResult(qr, Activity.RESULT_CANCELED, null);
        Await.until(() -> !callback.calls.isEmpty());
        assertEquals("[ok:" + orderID + "]", callback.calls.toString());
        assertTrue(select.isFinishing());
    }

    @Test
    public void channelRulesPickTheButtonsAndThePayType() {
        // With no channel set, WeChat and Ali are shown and Domy is gone; excludePayTypes "9" then
        // hides WeChat, leaving only Ali of the three.
        assertEquals("VVGVVG", buttons(select(chargeOrder(302, 9, 100), null)));
        ChargeOrder aliOnly = chargeOrder(302, 3, 100);
        aliOnly.excludePayTypes = "9";
        assertEquals("GVGVVG", buttons(select(aliOnly, null)));
        for (String domy : new String[]{"Domy", "hiveview"}) {
            channel(domy);
            // Domy and hiveview both show only the Domy button among the three.
            assertEquals(domy, "GGVVVG", buttons(select(chargeOrder(302, 9, 100), null)));
        }
        String[] channels = {"shafa", "Skyworth", "dangbei", "hisense", "xiaomi", "Migu"};
        int[] payTypes = {16, 18, 25, 31, 33, 21};
        // Each of these channels hides the QR row, makes the tip invisible and shows the confirm
        // button, and rewrites the order's payType on the intent to its own value, for example
        // xiaomi to 33.
        for (int i = 0; i < channels.length; i++) {
            channel(channels[i]);
            QRCodeSelectActivity s = select(chargeOrder(302, 9, 100), null);
            assertEquals(channels[i], "VVGGIV", buttons(s));
            assertEquals(payTypes[i], IntentUtil.getChargeOrderFromIntent(s.getIntent()).payType);
        }
    }

    @Test
    public void channelResultsByRequestCode() throws Exception {
        // Request codes 6, 25 and 30 each carry their result in a different extra shape, and each
        // is handled here.
        channel("Domy");
        ChargeOrder domy = chargeOrder(303, 10, 100);
        Order paidOrder = submit(domy);
        PaidBilling.setPaid(paidOrder.orderID);
        QRCodeSelectActivity s = select(domy, paidOrder);
        // Code N000000 does not finish the screen at once; it starts polling, and one check finds
        // the order paid and closes it.
        s.onActivityResult(6, Activity.RESULT_OK,
                new Intent().putExtra("payCashResult", "{\"code\":\"N000000\",\"message\":\"ok\"}"));
        assertEquals(1, pollUntilClosed(s));
        // substring(2) strips "0:", a one-digit RESULT_CODE and its colon, leaving the
        // ChargeResult JSON.
        assertEquals(paidOrder.orderID, ChargeResult.fromJson(lastResult().substring(2)).orderID);
        // The recorded payment holds the order id, 1.0 CNY from amount 100, and the channel name.
        assertTrue(DCVirtualCurrency.payments.contains(paidOrder.orderID + ":1.0:CNY:Domy"));

        Order unpaid = submit(domy);
        s = select(domy, unpaid);
        s.onActivityResult(6, Activity.RESULT_OK,
                new Intent().putExtra("payCashResult", "{\"code\":\"E01\",\"message\":\"余额不足\"}"));
        // Any other code fails at once with the message from payCashResult.
        assertTrue(s.isFinishing());
        assertEquals("-1:余额不足", lastResult());

        s = select(domy, unpaid);
        // Under request code 25, back value 2 fails at once with a fixed message.
        s.onActivityResult(25, Activity.RESULT_OK, new Intent().putExtra("back", 2));
        assertTrue(s.isFinishing());
        assertEquals("-1:支付失败", lastResult());

        s = select(domy, unpaid);
        // Under request code 30, platformId 1 with TRADE_CLOSED keeps the screen open, while
        // platformId 2 with NOTPAY fails it.
        s.onActivityResult(30, Activity.RESULT_OK,
                new Intent().putExtra("platformId", "1").putExtra("payResult", "TRADE_CLOSED"));
        assertFalse(s.isFinishing());
        s.onActivityResult(30, Activity.RESULT_OK,
                new Intent().putExtra("platformId", "2").putExtra("payResult", "NOTPAY"));
        assertTrue(s.isFinishing());
        assertEquals("-1:支付失败", lastResult());
    }

    @Test
    public void backAfterTheLoadingDialogWasHiddenDoesNotBringItBack() throws Exception {
        ChargeOrder dangbei = chargeOrder(305, 25, 100);
        QRCodeSelectActivity s = select(dangbei, submit(dangbei));
        // Each step is run with executePendingTransactions so the show and hide both finish; the
        // back-stack pop then simulates back, and the loading fragment must not reappear.
        s.showLoadingOnResume();
        s.getFragmentManager().executePendingTransactions();
        s.hideLoading();
        s.getFragmentManager().executePendingTransactions();
        s.getFragmentManager().popBackStackImmediate();
        assertNull(s.getFragmentManager().findFragmentByTag("Loading"));
    }

    @Test
    public void pollingGivesUpAfterFourChecksAndBackCancelsOnlyBeforePay() throws Exception {
        ChargeOrder dangbei = chargeOrder(304, 25, 100);
        Order unpaid = submit(dangbei);
        QRCodeSelectActivity s = select(dangbei, unpaid);
        // Under request code 25, back value 1 starts polling; a back press during polling must not
        // close the screen.
        s.onActivityResult(25, Activity.RESULT_OK, new Intent().putExtra("back", 1));
        s.onBackPressed();
        assertFalse(s.isFinishing());
        // With the order never paid, polling gives up after four checks and fails with a network
        // message.
        assertEquals(4, pollUntilClosed(s));
        assertEquals("-1:由于网络原因订单查询失败,请关注账户信息", lastResult());

        s = select(dangbei, unpaid);
        // Without a pay result, back cancels the order and closes the screen.
        s.onBackPressed();
        assertTrue(s.isFinishing());
        assertEquals("-1:用户取消充值", lastResult());
    }
}
