/*
 * Logs users in through UserManager and runs user-detail and battle-detail queries against the
 * open host. The first login() configures the file system, network, UserManager and KORequest
 * exactly once for this singleton. It then either checks the credentials in
 * CalviLioConfig.argsFromKO or falls back to autoLogin. Both paths report through one listener,
 * which turns UserManager's logged-in state into a CalviLioUser. The two query methods read the
 * login user id and token from UserManager, so they carry real credentials only after a successful
 * login.
 */
package com.calvilio.user.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.NetWorkManager;
import cn.elreza.ko.net.Response;
import cn.elreza.ko.util.AppBasicUtils;
import cn.elreza.ko.util.FileSystemBasicUtils;

import com.google.gson.Gson;
import com.calvilio.http.Api;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.http.CalviLioRequest;
import com.calvilio.http.CalviLioRequestWorker;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.user.sdk.bean.CalviLioBattleDetail;
import com.calvilio.user.sdk.bean.CalviLioUser;
import com.calvilio.user.sdk.core.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.android.util.common.LOG;

/**
 * Singleton entry point for login, the current user, and the user and battle detail queries; all
 * state is read from UserManager and CalviLioConfig.
 */
public final class CalviLioUserCenter {

    /**
     * 版本名称
     */
    public static final String SDK_VERSION_NAME = "v1.2.2";

    /**
     * 游戏内匿名登陆
     */
    public static final int LOGIN_TYPE_GUEST = 0;

    /**
     * 百度应用搜索帐号登陆
     */
    public static final int LOGIN_TYPE_BAIDU_APPSEARCH = 2;

    /**
     * 是否初始化
     */
    private boolean initialized;


    /**
     * 静态内部类，实现单例效果
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded only when getInstance first reads it, so the instance is
         * created lazily on first use.
         */
        static final CalviLioUserCenter instance = new CalviLioUserCenter();
    }

    /**
     * 直接返回SingletonHolder的单例对象
     *
     * @return CalviLioUserCenter
     */
    public static synchronized CalviLioUserCenter getInstance() {
        // Every caller receives the same instance, so the initialized flag and the UserManager
        // setup are shared process-wide.
        return SingletonHolder.instance;
    }

    /**
     * 私有空参构造
     */
    private CalviLioUserCenter() {

    }


    /**
     * 用户登陆
     *
     * @param pContext  上下文
     * @param pGameID   游戏id
     * @param pCallback 回调
     */
    public void login(final Context pContext, final int pGameID, final CalviLioCallback<CalviLioUser> pCallback) {
        // The login type comes from the accountType of CalviLioConfig.getKoCpContract(), so callers
        // never pass one.
        login(pContext, pGameID, CalviLioConfig.getKoCpContract().accountType, pCallback);
    }

    /**
     * 用户登陆
     *
     * @param pContext   上下文
     * @param pGameID    游戏id
     * @param pLoginType 登陆类型
     * @param pCallback  回调
     * @deprecated 请使用{@link #login(Context, int, CalviLioCallback)}
     */
    @Deprecated
    public void login(final Context pContext, final int pGameID, final int pLoginType, final CalviLioCallback<CalviLioUser> pCallback) {
        // Context and callback are checked before anything else, and a null throws instead of
        // being reported through onFail, since without a callback there is nowhere to report to.
        if (pContext == null) {
            throw new NullPointerException("pContext is null");
        }
        if (pCallback == null) {
            throw new NullPointerException("pCallback is null");
        }
        // verifySign only logs a warning and never throws, so the onFail(-1, ...) branch is not
        // reached and login always continues.
        try {
            verifySign(pContext);
        } catch (IllegalAccessException e) {
            pCallback.onFail(-1, e.getMessage());
            return;
        }
        // Setup runs only on the first call, so the pGameID and context of that call are kept by
        // KORequest.config; later logins with a different game id do not reconfigure it.
        if (!initialized) {
            FileSystemBasicUtils.config(CalviLioConfig.argsFromKO.pid, CalviLioConfig.argsFromKO.koChannel);
            // The network manager is initialized before UserManager and KORequest are configured,
            // keeping the same order on every first login.
            NetWorkManager.getInstance().init(pContext);
            // UserManager talks to the user host (Api.HOSTID_USER) and is given -1 as its last
            // argument.
            UserManager.getInstance().init(pContext, Api.getHost(Api.HOSTID_USER),
                    CalviLioConfig.argsFromKO.accountType, CalviLioConfig.argsFromKO.koChannel,
                    CalviLioConfig.argsFromKO.pid, -1);
            // Version code and name are taken from the host app's package through AppBasicUtils,
            // not from SDK_VERSION_NAME.
            KORequest.config(pGameID, AppBasicUtils.getVersionCode(pContext), AppBasicUtils.getVersionName(pContext), CalviLioConfig.argsFromKO.koChannel);
            // The flag is set only after all four setup calls return, so an exception in any of
            // them leaves it false and the next login repeats the setup.
            initialized = true;
        }
        // One listener serves both login paths below, so success and failure are handled the same
        // way whichever path runs.
        UserManager.OnAccountOperateResultListener listener = new UserManager.OnAccountOperateResultListener() {
            @Override
            public void onAccountOperateResult(int pResultCode, String pMessage) {
                // Any non-zero result code is a failure and is passed through unchanged; only 0
                // builds a user.
                if (pResultCode != 0) {
                    pCallback.onFail(pResultCode, pMessage);
                } else {
                    CalviLioUser user = new CalviLioUser();
                    user.userID = UserManager.getInstance().getLoginUserId();
                    user.userName = UserManager.getInstance().getLoginUserNickName();
                    user.avatar = UserManager.getInstance().getLoginUserHeardUrl();
                    user.token = UserManager.getInstance().getLoginUserToken();
                    user.lastLoginTime = UserManager.getInstance().getLoginUserLastLoginTime();
                    // Unlike getLoginUser, this path also fills loginType, taken from the current
                    // login account.
                    user.loginType = UserManager.getInstance().getLoginAccount().accountType;
                    // The callback receives the Gson JSON of the same CalviLioUser object as well
                    // as the object itself.
                    String json = new Gson().toJson(user);
                    pCallback.onSuccess(json, user);
                }
            }

            @Override
            public void onAccountOperateResult(int pResultCode, String pMessage, String pMessage2) {
                // The three-argument result overload only logs its code and first message and
                // never calls the caller's callback.
                LOG.d("onAccountOperateResult: resultCode = " + pResultCode + ", " + pMessage);
            }
        };
        // Stored credentials are used only when both the id and the token are present; for
        // example, userID 0 or an empty token goes to autoLogin instead.
        if (CalviLioConfig.argsFromKO != null && CalviLioConfig.argsFromKO.userID > 0
                && !TextUtils.isEmpty(CalviLioConfig.argsFromKO.userToken)) {
            // The listener is registered on UserManager before requestUserInfo so that the result
            // of that request reaches it.
            UserManager.getInstance().setOnAccountOperateResultListener(listener);
            UserManager.getInstance().requestUserInfo(new UserManager.Account(CalviLioConfig.argsFromKO.userID,
                    CalviLioConfig.argsFromKO.userToken, CalviLioConfig.argsFromKO.accountType));
        } else {
            // autoLogin receives the listener directly instead of through
            // setOnAccountOperateResultListener.
            UserManager.getInstance().autoLogin(listener);
        }
    }

    /**
     * 验证签名，当前不作验证，只输出警告
     *
     * @param context 上下文
     * @throws IllegalAccessException 签名验证失败
     */
    private void verifySign(Context context) throws IllegalAccessException {
        LOG.w("Not verify the Sign");
    }

    /**
     * 判断用户是否已登录
     *
     * @return 若已登陆返回true
     */
    public boolean isLogin() {
        // The answer comes entirely from UserManager, so it reflects any login made through
        // UserManager, not only one made through this class.
        return UserManager.getInstance().isLogin();
    }

    /**
     * 获取当前登录用户
     *
     * @return 若未登录时返回null
     */
    public CalviLioUser getLoginUser() {
        // The fields are read again from UserManager on each call, so each call returns a new
        // object; loginType is left at its default.
        CalviLioUser user = null;
        if (isLogin()) {
            user = new CalviLioUser();
            user.userID = UserManager.getInstance().getLoginUserId();
            user.userName = UserManager.getInstance().getLoginUserNickName();
            user.avatar = UserManager.getInstance().getLoginUserHeardUrl();
            user.token = UserManager.getInstance().getLoginUserToken();
            user.lastLoginTime = UserManager.getInstance().getLoginUserLastLoginTime();
        }
        return user;
    }

    /**
     * 查询玩家详情
     *
     * @param pContext  上下文
     * @param pGameID   游戏Id
     * @param pUserIDs  用户id
     * @param pCallback 回调
     * @return 请求执行器
     */
    public CalviLioRequestWorker<?> queryUserDetails(final Context pContext, final int pGameID, Integer[] pUserIDs, final CalviLioCallback<List<CalviLioUser>> pCallback) {
        // The callback is the only required argument here; pUserIDs goes straight to
        // TextUtils.join.
        if (pCallback == null) {
            throw new NullPointerException("pCallback is null");
        }
        CalviLioRequest request = new CalviLioRequest(Api.HOSTID_OPEN, Api.VERSION_3, Api.GetMutiUserDetail);
        request.put("userid", String.valueOf(UserManager.getInstance().getLoginUserId()));
        request.put("token", UserManager.getInstance().getLoginUserToken());
        // Ids are joined with commas, for example {3, 7} becomes "3,7".
        request.put("userids", TextUtils.join(",", pUserIDs));
        request.put("gameid", String.valueOf(pGameID));

        // The worker is typed to parse the response body as a CalviLioUser array and is returned
        // to the caller as the request handle.
        CalviLioRequestWorker<CalviLioUser[]> worker = new CalviLioRequestWorker<>();
        worker.doPostRequest(pContext, request, CalviLioUser[].class, new SimpleRequestCallback() {
            @Override
            public void onResponseSucceed(Object result) {
                handleUserDetails((Response<CalviLioUser[]>) result);
            }

            public void handleUserDetails(Response<CalviLioUser[]> response) {
                ArrayList<CalviLioUser> arrayList = new ArrayList<>();
                // Status 0 means success even when data is null, in which case the caller gets an
                // empty list rather than a failure.
                if (response.status == 0) {
                    if (response.data != null) {
                        arrayList.addAll(Arrays.asList(response.data));
                    }
                    pCallback.onSuccess(response.rawJson, arrayList);
                } else {
                    // A non-zero status is reported with the response's code and message, not with
                    // its status value.
                    pCallback.onFail(response.code, response.message);
                }
            }

            @Override
            public void onRequestError(int pErrorCode, String pErrMsg) {
                pCallback.onFail(pErrorCode, pErrMsg);
            }

            @Override
            public void onResponseFailure(Response pResult) {
                pCallback.onFail(pResult.code, pResult.message);
            }
        });
        return worker;
    }

    /**
     * 查询玩家战斗详情
     *
     * @param pContext  上下文
     * @param pGameId   游戏id
     * @param pUserIDs  用户id
     * @param pCallback 回调
     * @return 请求执行器
     */
    public CalviLioRequestWorker<?> queryUserBattleDetails(final Context pContext, final int pGameId, Integer[] pUserIDs, final CalviLioCallback<List<CalviLioBattleDetail>> pCallback) {
        if (pCallback == null) {
            throw new NullPointerException("pCallback is null");
        }
        CalviLioRequest request = new CalviLioRequest(Api.HOSTID_OPEN, Api.VERSION_3, Api.GetBattleDetail);
        // The credentials use putAsGET, while gameid and userids below use put, and the request
        // goes out through doGetRequest.
        request.putAsGET("userid", String.valueOf(UserManager.getInstance().getLoginUserId()));
        request.putAsGET("token", UserManager.getInstance().getLoginUserToken());
        request.put("gameid", String.valueOf(pGameId));
        request.put("userids", TextUtils.join(",", pUserIDs));

        CalviLioRequestWorker<CalviLioBattleDetail[]> worker = new CalviLioRequestWorker<>();
        worker.doGetRequest(pContext, request, CalviLioBattleDetail[].class, new SimpleRequestCallback() {
            @Override
            public void onResponseSucceed(Object result) {
                handleBattleDetails((Response<CalviLioBattleDetail[]>) result);
            }

            public void handleBattleDetails(Response<CalviLioBattleDetail[]> response) {
                ArrayList<CalviLioBattleDetail> arrayList = new ArrayList<>();
                // This follows the same rule as the user-details handler: status 0 with null data
                // gives an empty list.
                if (response.status == 0) {
                    if (response.data != null) {
                        arrayList.addAll(Arrays.asList(response.data));
                    }
                    pCallback.onSuccess(response.rawJson, arrayList);
                } else {
                    pCallback.onFail(response.code, response.message);
                }
            }

            @Override
            public void onRequestError(int pErrorCode, String pErrMsg) {
                pCallback.onFail(pErrorCode, pErrMsg);
            }

            @Override
            public void onResponseFailure(Response pResult) {
                pCallback.onFail(pResult.code, pResult.message);
            }
        });
        return worker;
    }
}
