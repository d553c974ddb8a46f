/*
 * Receives WeChat SDK responses and forwards payment results to a Handler that callers register
 * statically with setPayResultHandler, together with the order set by setOrder. Only responses of
 * type 5 are forwarded; the activity finishes after every response.
 */
package com.calvilio.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.elreza.ko.log.Logger;

import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.pay.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final Logger LOG = Logger.getLogger(WXPayEntryActivity.class);
	private IWXAPI api;
	private static Handler mPayResultHandler;
	private static Order mOrder;

	public static void setPayResultHandler(Handler pHandler) {
		mPayResultHandler = pHandler;
	}
	
	public static void setOrder(Order pOrder) {
		mOrder = pOrder;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, "");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before it is handed to the API.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		LOG.dd("onResp errCode = %d", resp.errCode);
		if (resp.getType() == 5) {
			if (resp.errCode != 0) {
				LOG.ww("onResp errCode(%d) errStr(%s)",resp.errCode, resp.errStr);
				if (mPayResultHandler != null) {
					// Failure message: what -1, arg1 the error code, obj the error string; nothing
					// is sent if no handler is registered.
					mPayResultHandler.obtainMessage(-1, resp.errCode, 0, resp.errStr).sendToTarget();
				}
			} else {
				LOG.ww("onResp success");
				if (mPayResultHandler != null) {
					// Success message: what 0 with the stored order as obj.
					mPayResultHandler.obtainMessage(0, mOrder).sendToTarget();
				}
			}
		}
		this.finish();
	}
}
