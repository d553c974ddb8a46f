/*
 * Shows how to pay a QR order and polls the server until the order is paid. onCreate reads the
 * charge order, order id, QR text and type from the intent, then draws a WeChat QR bitmap, loads
 * the Alipay page in a WebView, or only labels the IPTV type; any other type shows a toast and
 * finishes. A worker thread posts a message every 3 seconds while mNeedRequest is true, and a
 * main-thread handler answers each one with checkOrder; the Done button also calls checkOrder and
 * counts presses. QRCodePayCallback closes the screen on order status 2, and otherwise acts only
 * on Done presses it has not yet answered, with a toast or the result screen.
 */
package com.calvilio.pay.zxing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.stat.KOReporter;

import com.calvilio.currency.sdk.CalviLioCurrency;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.OrderResult;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.misc.Const;
import com.calvilio.pay.util.IntentUtil;
import com.calvilio.qrpay.R;

import java.lang.ref.WeakReference;

/**
 * 二维码展示界面
 */
public class QRCodeShowActivity extends QRBaseActivity {

    private static final Logger LOG = Logger.getLogger(QRCodeShowActivity.class);

    private ImageView mQRCodeImage;

    private QRCodeUtil.EncodeTask mEncodeTask;

    private ChargeOrder mChargeOrder;

    /**
     * Keeps the poll thread looping while true; it is set in onCreate and cleared by the back
     * button, a paid order, or onDestroy.
     */
    private boolean mNeedRequest = false;

    private QRCodePayCallback mPayCallback = new QRCodePayCallback();

    private String mOrderID;

    /**
     * Counts Done presses; the callback compares it with mOnClickFailCount to tell whether a
     * failure still answers an unhandled press.
     */
    private int mRequestCount = 0;

    private Handler mRequestHandler;

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qr);
        setTitle("生成二维码");
        mChargeOrder = IntentUtil.getChargeOrderFromIntent(getIntent());
        mOrderID = this.getIntent().getStringExtra("QRid");
        // Set before the poll thread starts at the end of onCreate, so the thread's first loop
        // check passes.
        mNeedRequest = true;
        mQRCodeImage = (ImageView) findViewById(R.id.qrcode_image);
        String QRtext = this.getIntent().getStringExtra("QRtext");
        int type = this.getIntent().getIntExtra("QRtype", 0);
        TextView textView = (TextView) findViewById(R.id.calvilio_pay_tv_paytype);
        switch (type) {
            case Const.QR_TYPE_WX: {
                textView.setText(getString(R.string.calvilio_pay_qr_weixin));
                Drawable top = getResources().getDrawable(R.drawable.ko_pay_button_icon_weixin_small);
                textView.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                mEncodeTask = new QRCodeUtil.EncodeTask(mQRCodeImage);
                // Empty QR text falls back to a fixed URL, so the encoder always gets a non-empty
                // string.
                mEncodeTask.execute(TextUtils.isEmpty(QRtext) ? "https://baidu.com/" : QRtext);
            }
            break;
            case Const.QR_TYPE_ALI: {
                textView.setText(getString(R.string.calvilio_pay_ali_pay));
                Drawable top = getResources().getDrawable(R.drawable.ko_pay_button_icon_alipay_small);
                textView.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                // The Alipay case hides the QR area and image and shows the WebView loaded with
                // QRtext instead.
                findViewById(R.id.calvilio_pay_lyt_qrcode).setVisibility(View.GONE);
                findViewById(R.id.qrcode_image).setVisibility(View.GONE);
                WebView mWebView = (WebView) findViewById(R.id.webView1);
                LOG.d("QRtext:" + QRtext);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setSupportZoom(true);     //支持缩放
                mWebView.getSettings().setBuiltInZoomControls(false);//隐藏缩放控件
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//内容自适应屏幕大小
                mWebView.getSettings().setLoadWithOverviewMode(true);
                // A fixed tablet-browser user agent replaces the WebView default.
                mWebView.getSettings().setUserAgentString("Mozilla/5.0 (PlayBook; U; RIM Tablet OS 2.1.0; en-US) AppleWebKit" +
                        "/536.2+ (KHTML like Gecko) " +
                        "Version/7." +
                        "2.1.0 Safari/536.2+");
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        return super.onConsoleMessage(consoleMessage);
                    }
                });
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                });
                mWebView.loadUrl(QRtext);
            }
            break;
            case Const.QR_TYPE_IPTV: {
                textView.setText(getString(R.string.calvilio_pay_iptv_qr));
                Drawable top = getResources().getDrawable(R.drawable.ko_pay_button_icon_iptv_small);
                textView.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
            }
            break;
            default: {
                this.show("不支持的扫码支付方式");
                // finish() does not end onCreate: the code below still runs, reads mChargeOrder
                // and starts the poll thread, which keeps looping until onDestroy clears the flag.
                finish();
            }
            break;
        }
        TextView moneyTv = (TextView) findViewById(R.id.calvilio_pay_tv_money);
        StringBuilder textSB = new StringBuilder(this.getResources().getString(R.string.calvilio_pay_price_to_pay2));
        textSB.append("<font color='#feb000'>");
        // The amount is in fen and is divided as a float: 1999 passes 19.99 to the price format
        // string.
        textSB.append(this.getResources().getString(R.string.calvilio_pay_price_num, (float) mChargeOrder.amount / 100));
        textSB.append("</font>");
        moneyTv.setText(Html.fromHtml(textSB.toString()));
        Button buttonDone = (Button) findViewById(R.id.calvilio_pay_btn_done);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press also counts: the 1st press makes mRequestCount 1, and the 3rd makes
                // it 3, which the fail handler uses to choose between a toast and the result
                // screen.
                doRequestPayResult();
                mRequestCount++;
                KOReporter.onEventStatReport(QRCodeShowActivity.this, "onClick_Tv_Pay_Done");
            }
        });
        Button buttonCancel = (Button) findViewById(R.id.calvilio_pay_btn_back);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KOReporter.onEventStatReport(QRCodeShowActivity.this, "onClick_Tv_Pay_Other");
                // Clearing the flag lets the poll thread leave its loop once its current sleep
                // ends.
                mNeedRequest = false;
                finish();
            }
        });
        // Built on the main thread, so every poll message and its checkOrder call run on the main
        // thread.
        mRequestHandler = new QRPayRequestHandler(QRCodeShowActivity.this);
        // One poll thread is started per activity instance and ends only when mNeedRequest turns
        // false.
        new Thread(new QRPayRequestThread()).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling goes on while another screen (the result screen) covers this one, and stops
        // here, since the thread is only started in onCreate.
        mNeedRequest = false;
        mEncodeTask = null;
    }

    private void doRequestPayResult() {
        CalviLioCurrency.getInstance().checkOrder(this, mChargeOrder.userID, mChargeOrder.token,
                mChargeOrder.gameID, mOrderID, mPayCallback);
    }

    private class QRCodePayCallback extends CalviLioCallback<OrderResult> {

        private int mOnClickFailCount = 0;

        @Override
        public void onSuccess(String orgResult, OrderResult result) {
            LOG.d("orgResult:" + orgResult);
            // Status 2 counts as paid: polling stops and the screen closes. Any other result,
            // including null, goes to the fail path.
            if (result != null && result.status == 2) {
                mNeedRequest = false;
                QRCodeShowActivity.this.finish();
            } else {
                handleCheckOrderFaild();
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            LOG.d("充值未到账");
            handleCheckOrderFaild();
        }

        /**
         * Example: after the 1st press, count 1 differs from 0 and 1 % 3 is not 0, so a toast
         * shows and the handled count becomes 1. Later poll failures then find the counts equal
         * and do nothing. The 3rd press opens the result screen.
         */
        private void handleCheckOrderFaild() {
            LOG.d("mRequestCount:" + mRequestCount + " mOnClickFailCount:" + mOnClickFailCount);
            if (mRequestCount != mOnClickFailCount) {
                // Every third press (3, 6, 9 and so on) opens the result screen, and the other
                // presses show a toast.
                if (mRequestCount % 3 == 0) {
                    Intent tipsIntent = new Intent(QRCodeShowActivity.this, QRPayResultActivity.class);
                    tipsIntent.putExtra("QRid", mOrderID);
                    QRCodeShowActivity.this.startActivity(tipsIntent);
                } else {
                    Toast.makeText(QRCodeShowActivity.this.getApplicationContext(), R.string.calvilio_pay_is_fail2, Toast.LENGTH_LONG).show();
                }
                // Marks this press as answered, so further failures do nothing until the next
                // press.
                mOnClickFailCount = mRequestCount;
            }
        }
    }

    private static class QRPayRequestHandler extends Handler {

        /**
         * The weak reference lets a finished activity be collected while messages are still
         * queued; a cleared reference makes handleMessage skip the call.
         */
        private WeakReference<QRCodeShowActivity> mRef;

        public QRPayRequestHandler(QRCodeShowActivity activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && mRef.get() != null) {
                mRef.get().doRequestPayResult();
            }
        }
    }

    private class QRPayRequestThread implements Runnable {

        @Override
        public void run() {
            // The worker prepares a Looper but never runs it; the while loop below does the
            // polling.
            Looper.prepare();
            while (mNeedRequest) {
                try {
                    // Sleeping first puts the first poll 3 seconds after onCreate. The flag is
                    // checked only before each sleep, so one more message can go out after it is
                    // cleared.
                    Thread.sleep(3000);
                    Message msg = new Message();
                    msg.what = 1;
                    if (mRequestHandler != null) {
                        mRequestHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
