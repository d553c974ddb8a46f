/*
 * Connects the game to the pay flow. pay registers a one-shot broadcast receiver on the
 * application context, then starts the pay activity with the order and app details as extras. The
 * receiver ignores the start notice and unregisters on the first final result, turning it into
 * onSuccess or onFail. checkOrder posts userID, token, gameID and orderID to the pay host and maps
 * the reply envelope onto the same kind of callback.
 */
package com.calvilio.currency.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.Response;
import cn.elreza.ko.util.AppBasicUtils;

import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.OrderResult;
import com.calvilio.http.Api;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.http.CalviLioRequest;
import com.calvilio.http.CalviLioRequestWorker;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.pay.misc.Const;

import org.android.util.common.Config;

/**
 * The currency SDK: pay opens the pay screen (action {@link Const#ACTION_PAY}) and reports its
 * result broadcast ({@link Const#ACTION_BROADCAST_PAY_RESULT}); checkOrder asks the pay server for
 * an order's state.
 */
public class CalviLioCurrency {
    private static final Logger LOG = Logger.getLogger(CalviLioCurrency.class);
    private static CalviLioCurrency sInstance;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized CalviLioCurrency getInstance() {
        if (sInstance == null) {
            sInstance = new CalviLioCurrency();
        }
        return sInstance;
    }

    public void pay(Activity pActivity, ChargeOrder pChargeOrder, final CalviLioCallback<ChargeResult> pCallback) {
        // The receiver is registered and later unregistered on this same application context, so
        // it does not depend on the activity staying alive.
        final Context app = pActivity.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without a result code counts as a failure.
                int code = intent.getIntExtra(Const.RESULT_CODE, Const.RESULT_CODE_FAIL);
                // The start notice is not a result, so the receiver stays registered for the final
                // broadcast.
                if (code == Const.RESULT_CODE_SERVER_START) {
                    LOG.d("pay screen started");
                    return;
                }
                // Unregistered before the callback runs, so later result broadcasts no longer
                // reach this pay call's callback.
                app.unregisterReceiver(this);
                String text = intent.getStringExtra(Const.DATA_RESULT_MSG);
                if (code == Const.RESULT_CODE_SUCCESS) {
                    // The text is passed raw and also parsed into a ChargeResult; null or empty
                    // text gives a null result.
                    pCallback.onSuccess(text, ChargeResult.fromJson(text));
                } else {
                    pCallback.onFail(code, text);
                }
            }
        };
        // Registered before startActivity, so a result sent right after the pay screen opens
        // already has a receiver.
        IntentFilter filter = new IntentFilter(Const.ACTION_BROADCAST_PAY_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the pay screen may run in another app (the arena), so its broadcast comes from outside
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }

        Intent intent = new Intent(Const.ACTION_PAY);
        intent.putExtra(Const.DATA_CHARGE_ORDER, pChargeOrder);
        intent.putExtra(Const.DATA_BUILD_MODE, Config.getBuildMode());
        // The pid extra is taken from the order's gameID.
        intent.putExtra(Const.DATA_PID, pChargeOrder.gameID);
        intent.putExtra(Const.DATA_VERSION_CODE, AppBasicUtils.getVersionCode(pActivity));
        intent.putExtra(Const.DATA_VERSION_NAME, AppBasicUtils.getVersionName(pActivity));
        intent.putExtra(Const.DATA_CHANNEL, AppBasicUtils.getKOChannel(pActivity));
        pActivity.startActivity(intent);
    }

    public void checkOrder(Context pContext, int pUserID, String pToken, int pGameID, String pOrderID,
            final CalviLioCallback<OrderResult> pCallback) {
        CalviLioRequest req = new CalviLioRequest(Api.HOSTID_PAY, Api.VERSION_3, Api.ClientCheckOrder);
        req.put("userID", pUserID);
        req.put("token", pToken);
        req.put("gameID", pGameID);
        req.put("orderID", pOrderID);
        // Only status 0 reaches onSuccess with the parsed data; a non-zero status passes the
        // server's code and msg to onFail, and transport or parse errors pass -1 or -2 with their
        // message.
        new CalviLioRequestWorker<OrderResult>().doPostRequest(pContext, req, OrderResult.class,
                new SimpleRequestCallback<OrderResult>() {
                    @Override
                    public void onResponseSucceed(Response<OrderResult> pResult) {
                        pCallback.onSuccess(pResult.rawJson, pResult.data);
                    }

                    @Override
                    public void onResponseFailure(Response<OrderResult> pResult) {
                        pCallback.onFail(pResult.code, pResult.message);
                    }

                    @Override
                    public void onRequestError(int pErrorCode, String pErrMsg) {
                        pCallback.onFail(pErrorCode, pErrMsg);
                    }
                });
    }
}
