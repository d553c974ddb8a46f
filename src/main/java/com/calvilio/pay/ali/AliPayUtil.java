/*
 * Wraps one Alipay payment. pay starts a thread that blocks in PayTask.pay and sends its result
 * string to a main-looper Handler, which reads resultStatus and calls the PayCallBack. destory
 * removes pending messages and clears the callback, so a result arriving afterwards is dropped.
 */
package com.calvilio.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays one order's pay info through the Alipay SDK. The SDK call blocks, so it runs on its own
 * thread; its result ("resultStatus={..};memo={..};result={..}") comes back to the main thread:
 * 9000 is paid, 8000 still being confirmed, 6001 cancelled, anything else failed.
 */
public class AliPayUtil {

    public interface PayCallBack {
        void onSuccess();

        void onFail(String msg);
    }

    private final String mPayInfo;
    private PayCallBack mCallBack;

    /**
     * Created on the main looper, so handleMessage and the PayCallBack run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // null after destory, so a late result is ignored.
            if (mCallBack == null) {
                return;
            }
            String result = String.valueOf(msg.obj);
            String status = getValue(result, "resultStatus");
            if ("9000".equals(status)) {
                mCallBack.onSuccess();
            } else if ("8000".equals(status)) {
                mCallBack.onFail("支付结果确认中");
            } else if ("6001".equals(status)) {
                mCallBack.onFail("支付取消");
            } else {
                // Example: "resultStatus={4000};memo={busy}" yields status "4000" with memo "busy"
                // appended; a key that is missing reads as "".
                mCallBack.onFail("支付失败(" + status + ") " + getValue(result, "memo"));
            }
        }
    };

    /**
     * The activity argument is not kept; pay receives the activity the PayTask uses.
     */
    public AliPayUtil(Activity activity, PayCallBack callBack, String payInfo) {
        mCallBack = callBack;
        mPayInfo = payInfo;
    }

    public void pay(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(mPayInfo, true);
                mHandler.obtainMessage(0, result).sendToTarget();
            }
        }).start();
    }

    public void destory() {
        mHandler.removeCallbacksAndMessages(null);
        mCallBack = null;
    }

    /**
     * Example: key "resultStatus" on "resultStatus={9000};memo={}" matches the first part and cuts
     * from index key.length() + 2, just past "={", to one before the closing brace, giving "9000".
     */
    private static String getValue(String result, String key) {
        for (String part : result.split(";")) {
            if (part.startsWith(key + "={") && part.endsWith("}")) {
                return part.substring(key.length() + 2, part.length() - 1);
            }
        }
        return "";
    }
}
