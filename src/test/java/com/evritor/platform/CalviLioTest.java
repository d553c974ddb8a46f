package com.evritor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import cn.elreza.ko.util.SharedPreferenceUtils;

import com.calvilio.user.sdk.CalviLioConfig;
import com.calvilio.user.sdk.CalviLioUserCenter;
import com.calvilio.user.sdk.bean.CalviLioUser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Await;
import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalviLioTest {
    private final List<String> sent = UnityPlayer.sentMessages;
    private Activity activity;
    private CalviLio platform;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UserRoutes.restricted.add("22/KO");
    }

    @Before
    public void initApp() {
        sent.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "bridge-test");
        platform = new CalviLio();
        platform.InitApp(activity, "{\"Gameobject\":\"Platform\"}");
    }

    @After
    public void forgetLaunchArgs() {
        CalviLioConfig.argsFromKO.userID = 0;
        CalviLioConfig.argsFromKO.userToken = null;
    }

    @Test
    public void initReportsToUnityAndConfigCallsAnswerAsWritten() {
        assertEquals("Platform.OnInitOver({\"result\":1})", sent.get(0));
        assertEquals("{\"NickName\":1,\"BackToExit\":1,\"AcountType\":1,\"BackToLogout\":0,\"MoreGame\":0,"
                + "\"Exit\":0,\"ExitEnable\":1,\"Pay_Derive\":0}", platform.GetConfig());
        assertEquals("{\"Pay_Str\":\"ko\",\"Pay_EX\":\"\"}", platform.PayPrepare("{}"));
        assertEquals("KO", platform.getAllMate("KO_CHANNEL"));
        platform.OnExit();
        platform.Quit("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginSendsUserIdsAndSweepCodeStatusToUnity() throws Exception {
        platform.Login("");
        Await.until(() -> sent.size() >= 6);
        CalviLioUser me = CalviLioUserCenter.getInstance().getLoginUser();
        JSONObject login = new JSONObject().put("result", 1).put("token", me.token + "\n" + me.userID)
                .put("sugg_nick", me.userName);
        assertEquals("Platform.OnLogin(" + login + ")", sent.get(1));
        assertTrue(sent.get(2), sent.get(2).startsWith("Account.setUser({\"userID\":" + me.userID + ","));
        assertEquals("IsShieldPlayForPhone.setMatchUserID(" + me.userID + ")", sent.get(3));
        assertEquals("IsShieldPlayForPhone.setMatchUserToken(" + me.token + ")", sent.get(4));
        assertEquals("IsShieldPlayForPhone.setShiledPlayForPhone(1)", sent.get(5));
        assertEquals(1, SharedPreferenceUtils.getInt(activity, "ShiledPlayForPhone", 0));
    }

    @Test
    public void loginWithStaleLaunchTokenSendsTheLoginError() throws Exception {
        CalviLioConfig.argsFromKO.userID = 42;
        CalviLioConfig.argsFromKO.userToken = "stale";
        platform.Login("");
        Await.until(() -> sent.size() >= 2);
        assertTrue(sent.get(1), sent.get(1).startsWith("Platform.OnLogin({\"result\":3,\"msg\":"));
        assertEquals(2, sent.size());
    }

    @Test
    public void payFromTheGameOpensThePayScreenAndReportsItsResultOrTheNotLoggedInError() throws Exception {
        org.joor.Reflect.on(com.calvilio.user.sdk.core.UserManager.getInstance()).set("mAccount", null);
        String pay = "{\"Order_ID\":\"o1\",\"Order_EX\":\"x\",\"Product_Name\":\"金币\","
                + "\"Product_Description\":\"100金币\",\"Product_Price\":600}";
        platform.Pay(pay);
        Await.until(() -> sent.size() >= 2);
        assertTrue(sent.get(1), sent.get(1).startsWith("Platform.OnPayOver({\"result\":"));
        assertTrue(sent.get(1), sent.get(1).contains("\"msg\":\"\""));

        platform.Login("");
        Await.until(() -> CalviLioUserCenter.getInstance().isLogin());
        platform.Pay(pay);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.content.Intent screen = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calvilio.currency.pay", screen.getAction());
        assertEquals(600, ((com.calvilio.currency.sdk.bean.ChargeOrder) screen.getSerializableExtra("ChargeOrder")).amount);
        sent.clear();
        activity.sendBroadcast(new android.content.Intent("com.calvilio.currency.pay.result")
                .putExtra("RESULT_CODE", -1).putExtra("ChargeOrderResult", "用户取消充值"));
        Await.until(() -> !sent.isEmpty());
        assertTrue(sent.get(0), sent.get(0).startsWith("Platform.OnPayOver({\"result\":") && sent.get(0).contains("用户取消充值"));
    }
}
