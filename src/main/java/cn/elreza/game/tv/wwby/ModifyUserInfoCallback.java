/*
 * Logs the outcome of a request that returns no body: a successful response, a failed response
 * with its status, code and message, or a request error with its code and message.
 */
package cn.elreza.game.tv.wwby;

import cn.elreza.ko.net.Response;

import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.user.sdk.bean.UserInfoEntry;

import org.android.util.common.LOG;

public class ModifyUserInfoCallback extends SimpleRequestCallback<Void> {

    private UserInfoEntry userInfoEntry;

    public ModifyUserInfoCallback(UserInfoEntry userInfoEntry) {
        this.userInfoEntry = userInfoEntry;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
        LOG.d("0808Modify nickname Succeed result:" + result.toString() + " result.data:" + result.data);
    }

    @Override
    public void onResponseFailure(Response<Void> pResult) {
        // The superclass handler runs first, so any shared failure handling happens before this
        // log line.
        super.onResponseFailure(pResult);
        LOG.e("Modify nick name Failure status:" + pResult.status + " code:" + pResult.code + " msg:" + pResult.message);
    }

    @Override
    public void onRequestError(int pErrorCode, String pErrMsg) {
        super.onRequestError(pErrorCode, pErrMsg);
        LOG.e("Modify nick name Error code:" + pErrorCode + " msg:" + pErrMsg);
    }
}
