/*
 * Tests the screen that shows a payment QR code and polls the server until the order is paid.
 * Orders are made through CalviLio_API on the server StubServer starts, and PaidBilling marks them
 * paid. Each screen is built through show, which keeps its controller so it can be torn down after
 * the test and stop polling. The QR type picks the view: 0 draws a code, 1 loads a web page, 2
 * only sets a label, and any other value closes the screen. submit and text are also used by
 * QRCodeSelectActivityTest.
 */
package com.calvilio.pay.zxing;

import static org.junit.Assert.*;
import static com.calvilio.currency.sdk.CalviLioCurrencyTest.chargeOrder;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilio.currency.sdk.CalviLioCurrencyTest.Recorder;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.pay.util.CalviLio_API;
import com.calvilio.qrpay.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.PaidBilling;
import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeShowActivityTest {

    /**
     * Holds every controller show built so stopPolling can pause, stop and destroy each one;
     * without this a screen left polling could affect the next test.
     */
    private final List<ActivityController<QRCodeShowActivity>> mShown = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void stopPolling() {
        for (ActivityController<QRCodeShowActivity> c : mShown) {
            c.pause().stop().destroy();
        }
    }

    /** An order made on the billing stand-in (unpaid). */
    static Order submit(ChargeOrder co) throws Exception {
        Recorder<Order> made = new Recorder<Order>();
        CalviLio_API.submitOrder(RuntimeEnvironment.getApplication(), co, made);
        Await.until(() -> made.result != null);
        return made.result;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The controller is added before setup so it is torn down even when setup finishes the screen,
     * as with the unsupported type.
     */
    private QRCodeShowActivity show(ChargeOrder co, String orderID, int type, String text) {
        Intent intent = new Intent("com.calvilio.pay.action.tvqr").putExtra("ChargeOrder", co)
                .putExtra("QRid", orderID).putExtra("QRtype", type).putExtra("QRtext", text);
        ActivityController<QRCodeShowActivity> c = Robolectric.buildActivity(QRCodeShowActivity.class, intent);
        mShown.add(c);
        return c.setup().get();
    }

    @Test
    public void theQrCodeIsShownAndPollingClosesTheScreenOncePaid() throws Exception {
        // Amount 1999 is shown as 19.99 yuan.
        ChargeOrder co = chargeOrder(201, 9, 1999);
        Order order = submit(co);
        QRCodeShowActivity act = show(co, order.orderID, 0, order.payURL);
        assertEquals("微信扫码支付", text(act, R.id.calvilio_pay_tv_paytype));
        assertEquals("需支付：19.99元", text(act, R.id.calvilio_pay_tv_money));

        ImageView image = act.findViewById(R.id.qrcode_image);
        // The QR bitmap is set asynchronously, so the test waits for a drawable.
        Await.until(() -> image.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reads the bitmap's pixels and decodes them with ZXing's QRCodeReader; the text read back
        // must equal the order's payURL.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(order.payURL, read);

        // Once the order is paid, the screen's own polling closes it without any press.
        PaidBilling.setPaid(order.orderID);
        Await.until(act::isFinishing);
    }

    @Test
    public void everyThirdUnpaidDonePressOpensTheResultTips() throws Exception {
        ChargeOrder co = chargeOrder(202, 9, 100);
        Order order = submit(co);
        QRCodeShowActivity act = show(co, order.orderID, 0, order.payURL);
        View done = act.findViewById(R.id.calvilio_pay_btn_done);
        // Each of the first two presses on an unpaid order shows a toast saying no result was
        // found yet.
        for (int press = 1; press <= 2; press++) {
            done.performClick();
            int toasts = press;
            Await.until(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("暂未查到支付结果，请支付后再按完成", ShadowToast.getTextOfLatestToast());
        }
        // The third press opens the result tips screen instead of a toast, so the toast count
        // stays 2.
        done.performClick();
        Await.until(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent tips = shadowOf(act).getNextStartedActivity();
        assertEquals(2, ShadowToast.shownToastCount());

        QRPayResultActivity result = Robolectric.buildActivity(QRPayResultActivity.class, tips).setup().get();
        assertEquals("订单号：" + order.orderID, text(result, R.id.calvilio_pay_result_tv_order_id));
        // The result screen shows the order id and finishes when OK is pressed.
        result.findViewById(R.id.calvilio_pay_result_btn_ok).performClick();
        assertTrue(result.isFinishing());

        // After the order is paid, the next done press closes the screen.
        PaidBilling.setPaid(order.orderID);
        done.performClick();
        Await.until(act::isFinishing);
    }

    @Test
    public void aliPayLoadsThePageIptvOnlyLabelsOtherTypesClose() throws Exception {
        ChargeOrder co = chargeOrder(203, 3, 100);
        // Type 1 hides the QR layout and loads QRtext in the WebView.
        QRCodeShowActivity ali = show(co, "1", 1, "http://pay.sdk.example/qr/1");
        WebView web = ali.findViewById(R.id.webView1);
        assertEquals(View.GONE, ali.findViewById(R.id.calvilio_pay_lyt_qrcode).getVisibility());
        assertEquals("http://pay.sdk.example/qr/1", shadowOf(web).getLastLoadedUrl());
        assertEquals("支付宝扫码支付", text(ali, R.id.calvilio_pay_tv_paytype));
        ali.findViewById(R.id.calvilio_pay_btn_back).performClick();
        assertTrue(ali.isFinishing());

        // Type 2 only sets the pay type label.
        QRCodeShowActivity iptv = show(co, "1", 2, null);
        assertEquals("IPTV扫码支付", text(iptv, R.id.calvilio_pay_tv_paytype));

        // Type 7 is not supported; the screen finishes during setup and shows a toast.
        QRCodeShowActivity other = show(co, "1", 7, null);
        assertTrue(other.isFinishing());
        assertEquals("不支持的扫码支付方式", ShadowToast.getTextOfLatestToast());
    }
}
