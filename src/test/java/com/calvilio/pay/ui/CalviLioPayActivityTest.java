/*
 * Tests CalviLioPayActivity, the pay screen opened by the "com.calvilio.currency.pay" action,
 * against StubServer and PaidBilling. Each test reads the outcome from the last broadcast the
 * application sent: RESULT_CODE 0 with ChargeResult JSON on success, -1 with a message otherwise,
 * addressed to the app's own package. open waits until the amount text is filled, which happens
 * once the diamond balance has loaded. Each test uses its own user id, so balances set with
 * PaidBilling.setDiamondCent do not clash.
 */
package com.calvilio.pay.ui;

import static org.junit.Assert.*;
import static com.calvilio.currency.sdk.CalviLioCurrencyTest.chargeOrder;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.pay.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;


import stubserver.PaidBilling;
import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalviLioPayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The phone screen shows for a host that does not declare the TV feature. */
    @Before
    public void phoneHost() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing reqFeatures makes the host declare no features at all, which is what selects
        // the phone layout.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).reqFeatures = null;
    }

    private static Intent intent(ChargeOrder order, String buildMode) {
        // "0-0" is the BuildMode these tests pass for a working screen; other values fail at once.
        return new Intent("com.calvilio.currency.pay").putExtra("ChargeOrder", order).putExtra("BuildMode", buildMode);
    }

    /** The pay screen once the diamond balance has come back. */
    private static CalviLioPayActivity open(Intent intent) throws Exception {
        CalviLioPayActivity pay = Robolectric.buildActivity(CalviLioPayActivity.class, intent).setup().get();
        // The amount text stays empty until the balance request answers.
        Await.until(() -> text(pay, R.id.calvilio_pay_tv_amount).length() > 0);
        return pay;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent lastResult(Application app) {
        // Takes the newest broadcast; if nothing was sent, the index is -1 and the call throws.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void backAsksThenReportsTheUsersCancel() throws Exception {
        CalviLioPayActivity pay = open(intent(chargeOrder(100, 1, 100), "0-0"));
        // Back opens a confirm dialog; the positive button confirms the cancel, and idling
        // delivers the broadcast.
        pay.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, lastResult(pay.getApplication()).getIntExtra("RESULT_CODE", 0));
        assertEquals("用户取消充值", lastResult(pay.getApplication()).getStringExtra("ChargeOrderResult"));
        assertEquals(pay.getPackageName(), lastResult(pay.getApplication()).getPackage());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aChannelThatEndsWithoutAResultIsAFailure() throws Exception {
        CalviLioPayActivity pay = open(intent(chargeOrder(106, 1, 100), "0-0"));
        // Request code 6 with RESULT_CANCELED and no data counts as a failed payment and closes
        // the screen.
        pay.onActivityResult(6, Activity.RESULT_CANCELED, null);
        assertEquals(-1, lastResult(pay.getApplication()).getIntExtra("RESULT_CODE", 0));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void thePayTypeChooserOpens() throws Exception {
        CalviLioPayActivity pay = open(intent(chargeOrder(108, 1, 100), "0-0"));
        // Tapping the pay-type row makes the chooser panel visible.
        pay.findViewById(R.id.calvilio_pay_lyt_pay_type).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.calvilio_pay_lyt_choose_pay_type).getVisibility());
    }

    @Test
    public void aWrongBuildModeOrNoOrderFailsAtOnce() {
        Application app = Robolectric.setupActivity(Activity.class).getApplication();
        CalviLioPayActivity wrongMode = Robolectric.buildActivity(CalviLioPayActivity.class,
                intent(chargeOrder(100, 1, 100), "1-2")).setup().get();
        assertTrue(wrongMode.isFinishing());
        assertEquals(-1, lastResult(app).getIntExtra("RESULT_CODE", 0));
        assertEquals("竞技台环境(正式)与应用环境(测试2)不一致", lastResult(app).getStringExtra("ChargeOrderResult"));

        CalviLioPayActivity noOrder = Robolectric.buildActivity(CalviLioPayActivity.class,
                new Intent().putExtra("BuildMode", "0-0")).setup().get();
        assertTrue(noOrder.isFinishing());
        assertEquals("充值订单为空", lastResult(app).getStringExtra("ChargeOrderResult"));
    }

    @Test
    public void confirmTextsFollowTheDiamondBalanceAndChannelRules() throws Exception {
        // User 101 has no diamonds, so 1100 is shown as "11 K钻" and charged as 11 yuan; excluding
        // "8" hides WeChat, and Alipay is chosen.
        ChargeOrder noDiamonds = chargeOrder(101, 1, 1100);
        noDiamonds.excludePayTypes = "8";
        CalviLioPayActivity pay = open(intent(noDiamonds, "0-0"));
        assertEquals("11 K钻", text(pay, R.id.calvilio_pay_tv_price));
        assertEquals("11元", text(pay, R.id.calvilio_pay_tv_amount));
        assertEquals("需支付", text(pay, R.id.calvilio_pay_tv_amount_hint));
        assertEquals("支付宝", text(pay, R.id.calvilio_pay_tv_pay_type));
        assertEquals(View.GONE, pay.findViewById(R.id.calvilio_pay_type_weixin).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.calvilio_pay_type_tianyi).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.calvilio_pay_type_alipay).getVisibility());

        // 300 credits 3 diamonds against 1000, leaving 7 yuan to pay.
        PaidBilling.setDiamondCent(102, 300);
        pay = open(intent(chargeOrder(102, 1, 1000), "0-0"));
        assertEquals("已用3 K钻抵扣", text(pay, R.id.calvilio_pay_tv_use_diamond_hint));
        assertEquals("7元", text(pay, R.id.calvilio_pay_tv_amount));
        assertEquals("K钻不足，还需支付", text(pay, R.id.calvilio_pay_tv_amount_hint));

        // 2000 covers the 1000 order, so it is paid in diamonds and the balance shows as 20.
        PaidBilling.setDiamondCent(103, 2000);
        pay = open(intent(chargeOrder(103, 1, 1000), "0-0"));
        assertEquals("10 K钻", text(pay, R.id.calvilio_pay_tv_amount));
        assertEquals("使用K钻支付", text(pay, R.id.calvilio_pay_tv_amount_hint));
        assertEquals("我的K钻", text(pay, R.id.calvilio_pay_tv_pay_type));
        assertEquals("20 K钻", text(pay, R.id.calvilio_pay_tv_pay_type_action));
    }

    @Test
    public void anOrderCoveredByDiamondsIsPaidAfterTheDialog() throws Exception {
        PaidBilling.setDiamondCent(104, 2000);
        CalviLioPayActivity pay = open(intent(chargeOrder(104, 1, 1000), "0-0"));
        // Submitting pays from the balance; the wait ends when a dialog whose message starts with
        // "已扣除" appears.
        pay.findViewById(R.id.calvilio_pay_btn_submit_order).performClick();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("已扣除"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog reports 10 diamonds deducted, which is the order's 1000 divided by 100.
        assertEquals("已扣除10个K钻，本次消费充值成功！", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = lastResult(pay.getApplication());
        assertEquals(0, result.getIntExtra("RESULT_CODE", -1));
        // The success broadcast carries ChargeResult JSON with the order's amount, the user id and
        // a new order id.
        ChargeResult paid = ChargeResult.fromJson(result.getStringExtra("ChargeOrderResult"));
        assertEquals(1000, paid.amount);
        assertEquals(104, paid.userID);
        assertNotNull(paid.orderID);
        assertEquals(pay.getPackageName(), result.getPackage());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void qrPayTypesGoToTheTvScreen() {
        CalviLioPayActivity pay = Robolectric.buildActivity(CalviLioPayActivity.class,
                intent(chargeOrder(105, 9, 100), "0-0")).create().get();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.calvilio.pay.action.tvpay", next.getAction());
        assertEquals(9, ((ChargeOrder) next.getSerializableExtra("ChargeOrder")).payType);
        assertTrue(pay.isFinishing());
    }
}
