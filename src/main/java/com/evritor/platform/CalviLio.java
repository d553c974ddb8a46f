/*
 * Bridges a Unity game to the CalviLio user and currency SDKs. InitAppEx must run first, through
 * PlatformBase.InitApp: it reads the developer id, game id and notify URL from manifest meta-data
 * and creates the JSONFactory and Unity callback that Login and Pay use. Login opens the SDK login
 * on the UI thread and reports the token to Unity. It then pushes user details to further Unity
 * objects and queries a sweep-code status, which GetSweepCodeCallback forwards to Unity and saves
 * in SharedPreferences. Pay builds a ChargeOrder from the JSON payload and the logged-in user and
 * reports the outcome through OnPayOver.
 */
package com.evritor.platform;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.elreza.ko.net.Response;
import cn.elreza.ko.util.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.calvilio.currency.sdk.CalviLioCurrency;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.engine.sdk.CalviLioEngine;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.user.sdk.CalviLioUserCenter;
import com.calvilio.user.sdk.bean.CalviLioUser;
import com.evritor.tool.Tool;
import com.evritor.utils.SweepCodeEntry;
import com.evritor.utils.UserUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * CalviLio platform adapter. It reads ids from the manifest meta-data and passes login and pay
 * results to Unity as JSON strings through IUnityInterface.
 */
public class CalviLio extends PlatformBase
{
    private final static String TAG = CalviLio.class.getSimpleName();

    /**
     * Set in InitAppEx from CalviLio_DEV_ID and copied into each ChargeOrder; stays 0 if the key
     * is absent or the package lookup fails.
     */
    private int developer_ID;
    /**
     * From CalviLio_GAME_ID; passed to the login call, each ChargeOrder and the sweep-code query
     * parameters.
     */
    private int game_ID;
    private String url_notify;
    /**
     * Builds every result JSON sent to Unity; it is created in InitAppEx, so Login and Pay need
     * that call first.
     */
    private JSONFactory jf;
    /**
     * Unity bridge bound to the game object named in the init data; all login and pay results go
     * through it.
     */
    private IUnityInterface callback;
    private boolean login_guest;

    @Override
    public void InitAppEx(String initData)
    {
        // Init JSON; only its Gameobject key is read here.
        JSONInput ji = new JSONInput(initData);
        Log.d(TAG, "initAppEx:" + initData);

        jf = new JSONFactory();

        Bundle meta;
        try {
            Application application = GetActivity().getApplication();
            meta = application.getPackageManager()
                              .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;

            Tool.Log("meta=" + meta);
            // Bundle.getInt yields 0 for a missing key and getString yields null, so absent
            // entries leave these fields at 0 or null instead of failing.
            developer_ID = meta.getInt("CalviLio_DEV_ID");
            game_ID = meta.getInt("CalviLio_GAME_ID");
            url_notify = meta.getString("CalviLio_NOTIFY_URL");
            Tool.Log("CalviLio:" + developer_ID + "  " + game_ID + "   " + url_notify);
            // Guest mode is on only when CalviLio_GUEST is exactly 1.
            login_guest = meta.getInt("CalviLio_GUEST") == 1;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only printed, and init still reports success below with
            // the ids left at their defaults.
            e.printStackTrace();
        }

        // InputKey.Gameobject is looked up as the string "Gameobject"; it names the Unity object
        // that receives every later callback.
        String obj = ji.GetData(Const.InputKey.Gameobject);
        callback = new UnityInterface();
        callback.SetGameObject(obj);
        // Reports result 1 (RES_CODE_NO_ERROR) whenever execution reaches here, including after a
        // caught lookup failure.
        callback.OnInitOver(jf.InitSucess().toString());
    }

    /**
     * loginData is not read; the SDK shows its own login UI and the outcome arrives in the
     * callback below.
     */
    @Override
    public void Login(String loginData)
    {
        // The CalviLio login UI is started on the UI thread.
        RunUI(new Runnable()
        {
            @Override
            public void run()
            {
                Tool.Log("CalviLio Login");
                // 登录
                CalviLioUserCenter.getInstance()
                                 .login(GetActivity(), game_ID, new CalviLioCallback<CalviLioUser>()
                                 {
                                     @Override
                                     public void onSuccess(String rawJson, CalviLioUser user)
                                     {
                                         JSONObject map;

                                         // Token and user id are joined with a newline into one
                                         // token field, e.g. token "abc" and userID 42 give
                                         // "abc\n42"; the user name becomes the suggested
                                         // nickname, which LoginToken omits when it is empty.
                                         map = jf.LoginToken(user.token + "\n" + user.userID,
                                                             user.userName);
                                         // The login result goes out before the extra Unity
                                         // messages and the sweep-code query below.
                                         callback.OnLogin(map.toString());

                                         Gson gson = new Gson();
                                         // The whole user object is serialized with Gson and sent
                                         // to the Unity object Account, method setUser.
                                         String user2unity = gson.toJson(user);
                                         Log.d(TAG, "user:" + user.userID);
                                         UnityPlayer.UnitySendMessage("Account",
                                                                      "setUser",
                                                                      user2unity);


                                         // Query parameters for the sweep-code status: channel
                                         // from the KO_CHANNEL manifest string (null if absent),
                                         // pid from UserUtils.TV_PID, and the game id.
                                         HashMap<String, String> params = new HashMap<>();
                                         params.put("channel", getAllMate("KO_CHANNEL"));
                                         params.put("pid", UserUtils.TV_PID + "");
                                         params.put("gameID", game_ID + "");
                                         // User id and token also go, each as a string, to the
                                         // Unity object IsShieldPlayForPhone before the status
                                         // query.
                                         UnityPlayer.UnitySendMessage("IsShieldPlayForPhone",
                                                                      "setMatchUserID",
                                                                      user.userID + "");
                                         UnityPlayer.UnitySendMessage("IsShieldPlayForPhone",
                                                                      "setMatchUserToken",
                                                                      user.token + "");


                                         // Asynchronous status query; GetSweepCodeCallback handles
                                         // the result and reports it to the same Unity object.
                                         UserUtils.doCheckIsShieldPayForPhone(GetActivity(),
                                                                              "https://sns.kobox.tv//arena/mp/cp/getSweepCodeStatus.do?",
                                                                              params, new CalviLio.GetSweepCodeCallback());
                                     }

                                     @Override
                                     public void onFail(int code, String msg)
                                     {
                                         JSONObject map;
                                         // The SDK message is placed into a fixed template string;
                                         // the SDK failure code is only logged, and Unity gets
                                         // code 3 (RES_CODE_LOGIN_ERROR) in this branch.
                                         String errMsg = String.format("\ufffd\ufffd\u00bc\u02a7\ufffd\u0723\ufffd%s", msg);
                                         Tool.Log("CalviLio Login Fail:" + code + "   " + msg);

                                         map = jf.LoginError(Const.RES_CODE_LOGIN_ERROR, errMsg);
                                         callback.OnLogin(map.toString());
                                     }
                                 });
            }
        });
    }


    /**
     * Runs on the UI thread; payData is final so the Runnable can read it.
     */
    @Override
    public void Pay(final String payData)
    {
        RunUI(new Runnable()
        {
            @Override
            public void run()
            {
                // Payload keys used: Order_ID, Order_EX, Product_Name, Product_Description and
                // Product_Price.
                JSONInput ji = new JSONInput(payData);

                String order_id = ji.GetData(Const.InputKey.Order_ID);
                String ex = ji.GetData(Const.InputKey.Order_EX);

                String subject = ji.GetData(Const.InputKey.Product_Name);
                String desc = ji.GetData(Const.InputKey.Product_Description);
                // Product_Price must arrive as a JSON integer that fits an int, e.g.
                // {"Product_Price":600} gives amount 600; because GetData casts unchecked, a
                // fractional or larger number throws ClassCastException here, and a missing key
                // throws NullPointerException.
                int price = (int) ji.GetData(Const.InputKey.Product_Price);

                // 获取登录成功后的用户信息，可以通过token（令牌）或者userID区分
                if (CalviLioUserCenter.getInstance().isLogin()) {
                    // An order is built only for a logged-in user, whose SDK id and token identify
                    // the buyer.
                    CalviLioUser loginUser = CalviLioUserCenter.getInstance().getLoginUser();
                    ChargeOrder order = new ChargeOrder();
                    order.developerID = developer_ID; // 游戏开发者ID
                    order.userID = loginUser.userID; // 用户ID
                    order.token = loginUser.token; // 用户身份的认证令牌
                    order.gameID = game_ID; // 游戏ID
                    order.chargePoint = ""; // 计费点
                    order.openOrderID = order_id; // 开发者生成的订单ID
                    order.openExtend = ex; // 开发者自定义扩展信息
                    order.openNotifyURL = url_notify; // 支付回调的URL
                    order.payType = 1; // 支付类型
                    order.amount = price; // 支付金额
                    order.subject = subject; // 商品标题
                    order.desciption = desc; // 商品描述
                    order.needSpend = true; // 是否需要立即计费
                    Tool.Log("ChargeOrder:"
                             + "    developerID=" + order.developerID
                             + "    userID =" + order.userID
                             + "  gameID= " + order.gameID
                             + "   chargePoint=" + order.chargePoint
                             + "   openExtend=" + order.openExtend
                             + "   openNotifyURL=" + order.openNotifyURL
                             + "  payType= " + order.payType
                             + "    amount=" + order.amount
                             + "   subject= " + order.subject
                             + "   desciption=" + order.desciption);

                    Tool.Log("CalviLioCurrency getInstance()=" + CalviLioCurrency.getInstance());
                    // The SDK runs its payment flow, and whichever callback it invokes reports to
                    // Unity through OnPayOver.
                    CalviLioCurrency.getInstance()
                                   .pay(GetActivity(), order, new CalviLioCallback<ChargeResult>()
                                   {
                                       @Override
                                       public void onSuccess(String rawJson, ChargeResult result)
                                       {
                                           Tool.Log("onSuccess:" + rawJson);
                                           Log.d(TAG, "onSuccess:" + rawJson);
                                           JSONObject map;
                                           // Success carries no receipt: PaySucess("") sends
                                           // result 1 with an empty receipt field.
                                           map = jf.PaySucess("");
                                           callback.OnPayOver(map.toString());
                                       }

                                       @Override
                                       public void onFail(int code, String msg)
                                       {
                                           Tool.Log("On Pay Error:" + code + "   " + msg);
                                           Log.d(TAG, "On Pay Error:" + code + "   " + msg);

                                           JSONObject map;

                                           // Failure sends code 4 (RES_CODE_PAY_ERROR) with the
                                           // SDK message; the SDK code is only logged.
                                           map = jf.PayError(Const.RES_CODE_PAY_ERROR, msg);
                                           callback.OnPayOver(map.toString());
                                       }
                                   });


                } else {

                    JSONObject map;

                    // Without a logged-in user no order is placed, and Unity gets code 4 with an
                    // empty message, the same code as an SDK payment failure.
                    map = jf.PayError(Const.RES_CODE_PAY_ERROR, "");
                    callback.OnPayOver(map.toString());
                }
            }
        });

    }

    /**
     * Not an override of PlatformBase; it shuts down the CalviLio engine, the same step
     * MatchActivityPlugin takes in onDestroy.
     */
    public void OnExit()
    {
        // 注销
        CalviLioEngine.getInstance().uninit();
    }

    /**
     * Returns fixed values whatever prepareData holds: Pay_Str "ko" and an empty Pay_EX.
     */
    @Override
    public String PayPrepare(String prepareData)
    {
        JSONOutput jo = new JSONOutput();

        jo.AddData(Const.OutputKey.Pay_Str, "ko");
        jo.AddData(Const.OutputKey.Pay_EX, "");

        return jo.GetText();
    }

    @Override
    public void Logout(String logoutData)
    {
        // Do nothing
    }

    /**
     * Not an override; it finishes the bound activity on the UI thread and ignores quitData.
     */
    public void Quit(String quitData)
    {
        RunUI(new Runnable()
        {
            @Override
            public void run()
            {
                Tool.Log("Match VS Quit");
                GetActivity().finish();
            }
        });
    }

    @Override
    public void SetUserData(String userData)
    {
        // Do nothing
    }

    @Override
    public String GetUserData(String userData)
    {
        // Returns null, so callers get no user data from this platform.
        return null;
    }

    @Override
    public void Exit(String exitData)
    {
        // Do nothing
    }

    @Override
    public void MoreGame(String moreGameData)
    {
        // Do nothing
    }

    @Override
    public void Event(String eventData)
    {
        // Do nothing
    }

    /**
     * Turns on nickname change, back-to-exit and Exit availability, and reports direct account
     * mode; turns off back-to-logout, more games, the Exit entry and external pay; MusicEnable and
     * Pay_Lock are not set.
     */
    @Override
    public String GetConfig()
    {
        JSONOutput jc = new JSONOutput();
        jc.AddData(Const.OutputKey.NickName, Const.CONFIG_TRUE);
        jc.AddData(Const.OutputKey.BackToExit, Const.CONFIG_TRUE);
        jc.AddData(Const.OutputKey.AcountType, Const.CONFIG_ACCOUNT_DIRECT);
        jc.AddData(Const.OutputKey.BackToLogout, Const.CONFIG_FALSE);
        jc.AddData(Const.OutputKey.MoreGame, Const.CONFIG_FALSE);
        jc.AddData(Const.OutputKey.Exit, Const.CONFIG_FALSE);
        jc.AddData(Const.OutputKey.ExitEnable, Const.CONFIG_TRUE);
        jc.AddData(Const.OutputKey.Pay_Derive, Const.CONFIG_FALSE);
        return jc.GetText();
    }

    /**
     * Reads a manifest meta-data string through the bound activity, so it needs InitApp to have
     * run.
     */
    public String getAllMate(String metaName)
    {
        return getAllMate(GetActivity(), metaName);
    }

    // 在AndroidManifest.xml中读取
    public String getAllMate(Context context, String metaName)
    {
        String value = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                                        .getApplicationInfo(context.getPackageName(),
                                                            PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key or a non-string value, so meta-data
            // stored as a number reads as null here.
            value = ai.metaData.getString(metaName);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is printed and null is returned.
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 查询当前账号是否被禁玩
     */
    class GetSweepCodeCallback extends SimpleRequestCallback<SweepCodeEntry>
    {
        /**
         * Forwards the account's code status to Unity and stores it under ShiledPlayForPhone in
         * SharedPreferences; a null response or null data does nothing.
         */
        @Override
        public void onResponseSucceed(Response<SweepCodeEntry> result)
        {
            Log.d(TAG, String.valueOf(result));
            if (null != result && null != result.data) {
                SweepCodeEntry entry = result.data;

                Log.d(TAG, "1025:GetSweepCodeCallback:" + entry.codestatus);

                // Unity receives the status as a string through
                // IsShieldPlayForPhone.setShiledPlayForPhone, while the stored int keeps it for
                // later reads of that preference key.
                UnityPlayer.UnitySendMessage("IsShieldPlayForPhone",
                                             "setShiledPlayForPhone",
                                             entry.codestatus + "");
                SharedPreferenceUtils.setInt(GetActivity(),
                                             "ShiledPlayForPhone",
                                             entry.codestatus);
            }
        }

        /**
         * 请求失败(错误)
         * @param pErrorCode 错误代码
         * @param pErrMsg 错误消息
         */
        @Override
        public void onRequestError(int pErrorCode, String pErrMsg)
        {
            // Errors are only logged; Unity is not told and nothing is stored, so any earlier
            // saved status stays.
            Log.d(TAG, "onRequestError:" + pErrorCode + pErrMsg);
        }

        @Override
        public void onRequestCancelled()
        {
            // Only defers to the base class.
            super.onRequestCancelled();
        }
    }
}
