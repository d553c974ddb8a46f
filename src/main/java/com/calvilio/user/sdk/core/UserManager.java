/*
 * Keeps login state in a process-wide singleton. init must run first, since it stores the context,
 * host, account type, channel and product id that every request uses. autoLogin posts the device
 * id, pid and channel to the login endpoint, and on success it passes the returned userID and
 * token to requestUserInfo. That call's success stores the account and details and reports code 0.
 * A failure or error at either step goes to the same listener through ResultCallback and leaves
 * the stored account unchanged.
 */
package com.calvilio.user.sdk.core;

import android.content.Context;

import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.Response;
import cn.elreza.ko.util.DeviceBasicUtils;

import com.calvilio.http.Api;
import com.calvilio.http.CalviLioRequestWorker;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.user.sdk.bean.CalviLioUser;
import com.calvilio.user.sdk.bean.UserInfoEntry;

/**
 * Signs the device in on the user server (login.do), reads the user's details (getuserinfo.do)
 * and keeps the logged-in account. Each result goes to the OnAccountOperateResultListener:
 * 0 when logged in, else the server's code or the request's error code.
 */
public class UserManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final UserManager sInstance = new UserManager();

    private Context mContext;
    private String mHost;
    private int mAccountType;
    private String mChannel;
    private int mPid;
    private Account mAccount;
    private UserInfoEntry mUserInfo;
    private OnAccountOperateResultListener mListener;

    public static UserManager getInstance() {
        return sInstance;
    }

    /**
     * @param pExtra passed by the user center as -1; not used here
     */
    public void init(Context pContext, String pHost, int pAccountType, String pChannel, int pPid, int pExtra) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        mContext = pContext.getApplicationContext();
        mHost = pHost;
        mAccountType = pAccountType;
        mChannel = pChannel;
        mPid = pPid;
    }

    public void setOnAccountOperateResultListener(OnAccountOperateResultListener pListener) {
        mListener = pListener;
    }

    /** Signs in with this device's account, then reads its details. */
    public void autoLogin(OnAccountOperateResultListener pListener) {
        // Replaces any earlier listener, so only the latest caller hears results, including those
        // of requests already in flight.
        setOnAccountOperateResultListener(pListener);
        KORequest request = new KORequest(mHost, Api.getVersion(Api.VERSION_3), Api.Login);
        request.put(Api.Args.deviceid, DeviceBasicUtils.getDeviceId(mContext));
        request.put(Api.Args.pid, mPid);
        request.put(Api.Args.channel, mChannel);
        new CalviLioRequestWorker<CalviLioUser>().doPostRequest(mContext, request, CalviLioUser.class,
                new ResultCallback<CalviLioUser>() {
                    @Override
                    public void onResponseSucceed(Response<CalviLioUser> result) {
                        // A login success is not reported yet; the chain goes on with the account
                        // type given to init.
                        requestUserInfo(new Account(result.data.userID, result.data.token, mAccountType));
                    }
                });
    }

    /** Reads the account's details; on success the account becomes the logged-in one. */
    public void requestUserInfo(final Account pAccount) {
        KORequest request = new KORequest(mHost, Api.getVersion(Api.VERSION_3), Api.GetUserInfo);
        request.put(Api.Args.userid, pAccount.userID);
        request.put(Api.Args.token, pAccount.token);
        new CalviLioRequestWorker<CalviLioUser>().doPostRequest(mContext, request, CalviLioUser.class,
                new ResultCallback<CalviLioUser>() {
                    @Override
                    public void onResponseSucceed(Response<CalviLioUser> result) {
                        // The entry is keyed on the account's userID, not on the one in this
                        // reply.
                        UserInfoEntry info = new UserInfoEntry(pAccount.userID);
                        info.token = pAccount.token;
                        info.nickName = result.data.userName;
                        info.headImgUrl = result.data.avatar;
                        info.lastLoginTime = result.data.lastLoginTime;
                        // Both fields are set together and only here, so isLogin and the getters
                        // change only after the whole chain has succeeded.
                        mUserInfo = info;
                        mAccount = pAccount;
                        // Reports 0 with the server's msg, which may be null.
                        notifyResult(0, result.message);
                    }
                });
    }

    public boolean isLogin() {
        // True once requestUserInfo has succeeded; this class has no call that resets it.
        return mAccount != null;
    }

    public Account getLoginAccount() {
        return mAccount;
    }

    public UserInfoEntry getLoginUserInfo() {
        return mUserInfo;
    }

    public int getLoginUserId() {
        // Before login these getters return 0 or null.
        return mUserInfo == null ? 0 : mUserInfo.userID.getValue();
    }

    public String getLoginUserToken() {
        return mUserInfo == null ? null : mUserInfo.token;
    }

    public String getLoginUserNickName() {
        return mUserInfo == null ? null : mUserInfo.nickName;
    }

    public String getLoginUserHeardUrl() {
        return mUserInfo == null ? null : mUserInfo.headImgUrl;
    }

    public long getLoginUserLastLoginTime() {
        return mUserInfo == null ? 0 : mUserInfo.lastLoginTime;
    }

    /**
     * Runs on the main thread, where the worker delivers results; without a listener the result is
     * dropped.
     */
    private void notifyResult(int pCode, String pMessage) {
        if (mListener != null) {
            mListener.onAccountOperateResult(pCode, pMessage);
        }
    }

    /** Passes a failure or an error of the request on to the listener. */
    private class ResultCallback<T> extends SimpleRequestCallback<T> {
        @Override
        public void onResponseFailure(Response<T> result) {
            // A non-zero server status reports the server's code; transport and parse errors
            // arrive as -1 or -2.
            notifyResult(result.code, result.message);
        }

        @Override
        public void onRequestError(int errorCode, String errorMsg) {
            notifyResult(errorCode, errorMsg);
        }
    }

    public static class Account {
        public int userID;
        public String token;
        public int accountType;

        public Account(int pUserID, String pToken, int pAccountType) {
            userID = pUserID;
            token = pToken;
            accountType = pAccountType;
        }
    }

    public interface OnAccountOperateResultListener {
        void onAccountOperateResult(int pResultCode, String pMessage);

        void onAccountOperateResult(int pResultCode, String pMessage, String pMessage2);
    }
}
