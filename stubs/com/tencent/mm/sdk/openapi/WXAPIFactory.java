package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK and app (billing, not rebuilt). sendReq refuses a request from an
 * unregistered app or a pay request without prepay id; otherwise the "app" takes no money and
 * answers the caller's &lt;package&gt;.wxapi.WXPayEntryActivity with a pay reply cancelled by the
 * user (-2). handleIntent turns such a reply back into a PayResp for the handler.
 */
public class WXAPIFactory {
    private static final String TYPE = "_wxapi_command_type";
    private static final String CODE = "_wxapi_baseresp_errcode";
    private static final String MSG = "_wxapi_baseresp_errstr";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return !TextUtils.isEmpty(id);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (TextUtils.isEmpty(registered) || !(req instanceof PayReq) || TextUtils.isEmpty(((PayReq) req).prepayId)) {
                    return false;
                }
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, req.getType()).putExtra(CODE, -2).putExtra(MSG, "用户取消"));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(TYPE, 0) != 5) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(CODE, -1);
                resp.errStr = intent.getStringExtra(MSG);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
