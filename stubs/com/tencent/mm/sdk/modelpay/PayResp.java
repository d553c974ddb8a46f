package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK's pay reply (type 5), built by the stand-in's handleIntent. */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
