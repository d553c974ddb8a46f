/*
 * Helpers for payment screens: a null check on charge orders, two-decimal formatting, and the two
 * exit paths that close a payment Activity. Each exit path reports a PayResult event, shows a
 * toast, sets the Activity result, and broadcasts the same outcome with the extra
 * ChargeOrderResult to the app's own package before finishing. A success call with a null result
 * is routed into the failure path.
 */
package com.calvilio.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.elreza.ko.stat.KOReporter;
import cn.elreza.ko.stat.KoReportEvent;

import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.pay.misc.Const;

import java.text.NumberFormat;

import org.android.util.common.LOG;

public class PayUtil {

    /**
     * Failure message shown without the failure prefix. exitOnPaySuccess passes it when the result
     * is null.
     */
    public static final String PAY_OTHER_PROBLEM = "如果你已支付，请重启游戏！";
    
    /**
     * Returns an empty string when the order is usable and a user-facing message otherwise. Only
     * null is checked.
     */
    public static String isChargeOrderValid(ChargeOrder chargeOrder) {
        String errorMessage = "";
        if (chargeOrder == null) {
            errorMessage = "充值订单为空";
        }
        return errorMessage;
    }
    
    /**
     * Uses the default locale, so grouping and decimal marks vary, and drops trailing zeros: 12.0f
     * gives "12" and 3.14159f gives "3.14" in an English locale.
     */
    public static String formatFloat(float pNumber) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(pNumber);
    }
    
    public static void exitOnPayFailed(Activity pContext, String pFailMsg) {
        LOG.d("exitOnPayFailed:" + pFailMsg);
        KoReportEvent koReportEvent = new KoReportEvent();
        koReportEvent.setEventIDStr("PayResult");
        koReportEvent.put("stauts", "1");
        koReportEvent.put("message", pFailMsg);
        KOReporter.onEventStatReport(pContext, koReportEvent);
        // Normalizing after the report means the event may carry a null message, while the equals
        // check and the toasts below never see null.
        pFailMsg = pFailMsg == null ? "" : pFailMsg;
        if ((pFailMsg.equals(PAY_OTHER_PROBLEM))) {
            Toast.makeText(pContext, pFailMsg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(pContext, "支付失败："+pFailMsg, Toast.LENGTH_LONG).show();
        }
        // The result must be set before finish() so that it reaches the calling Activity.
        pContext.setResult(Activity.RESULT_CANCELED, pContext.getIntent().putExtra("ChargeOrderResult", pFailMsg));
       Intent intent = new Intent();
        intent.setAction("com.calvilio.currency.pay.result");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("RESULT_CODE", Const.RESULT_CODE_FAIL);
        intent.putExtra("ChargeOrderResult", pFailMsg);
        pContext.sendBroadcast(intent);
        pContext.finish();
    }
    
    public static void exitOnPaySuccess(Activity pContext, ChargeResult pResult) {
        KoReportEvent koReportEvent = new KoReportEvent();
        koReportEvent.setEventIDStr("PayResult");
        koReportEvent.put("stauts", "0");
        koReportEvent.put("message", "success");
        KOReporter.onEventStatReport(pContext, koReportEvent);
        if (pResult != null) {
            Toast.makeText(pContext, "支付成功", Toast.LENGTH_LONG).show();
            pContext.setResult(Activity.RESULT_OK, pContext.getIntent().putExtra("ChargeOrderResult", pResult.toJson()));
            Intent intent = new Intent();
            intent.setAction("com.calvilio.currency.pay.result");
            intent.setPackage(pContext.getPackageName());
            intent.putExtra("RESULT_CODE", Const.RESULT_CODE_SUCCESS);
            intent.putExtra("ChargeOrderResult", pResult.toJson());
            pContext.sendBroadcast(intent);
            pContext.finish();
        } else {
            LOG.d("exitOnPaySuccess:订单失败");
            // A null result therefore reports a success event here and then a failure event, and
            // the Activity ends with RESULT_CANCELED.
            PayUtil.exitOnPayFailed(pContext, PAY_OTHER_PROBLEM);
        }
    }
}
