/*
 * Drives the CalviLio bridge from a plain Robolectric activity against StubServer and reads what
 * it sends to Unity from UnityPlayer.sentMessages, each as GameObject.Method(argument).
 * Initialisation sends OnInitOver first, and login then adds OnLogin, the user record and the
 * sweep-code values. Pay answers OnPayOver, either at once when no account is logged in or after
 * the pay selection screen is cancelled or paid. The launch arguments in CalviLioConfig are static
 * and are reset after each test.
 */
package com.evritor.platform;

import static com.calvilio.pay.zxing.QRCodeSelectActivityTest.resolve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import cn.elreza.ko.util.SharedPreferenceUtils;

import com.calvilio.pay.ui.CalviLioPayActivity;
import com.calvilio.pay.zxing.QRCodeSelectActivity;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubserver.Await;
import stubserver.PaidBilling;
import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalviLioTest {
    /**
     * A static list on UnityPlayer; clearing it before each test keeps counts from earlier tests
     * out.
     */
    private final List<String> sent = UnityPlayer.sentMessages;
    private Activity activity;
    private CalviLio platform;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // Marks game 22 on channel KO restricted, so the sweep-code check after login reports 1.
        UserRoutes.restricted.add("22/KO");
    }

    @Before
    public void initApp() {
        sent.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "bridge-test");
        platform = new CalviLio();
        // The Gameobject name given here prefixes every message, as in Platform.OnInitOver.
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
        // Index 0 is the init report, so six messages means the five login messages have arrived.
        Await.until(() -> sent.size() >= 6);
        CalviLioUser me = CalviLioUserCenter.getInstance().getLoginUser();
        // The token field joins the login token and the user ID with a newline, and sugg_nick
        // carries the user name.
        JSONObject login = new JSONObject().put("result", 1).put("token", me.token + "\n" + me.userID)
                .put("sugg_nick", me.userName);
        assertEquals("Platform.OnLogin(" + login + ")", sent.get(1));
        assertTrue(sent.get(2), sent.get(2).startsWith("Account.setUser({\"userID\":" + me.userID + ","));
        assertEquals("IsShieldPlayForPhone.setMatchUserID(" + me.userID + ")", sent.get(3));
        assertEquals("IsShieldPlayForPhone.setMatchUserToken(" + me.token + ")", sent.get(4));
        assertEquals("IsShieldPlayForPhone.setShiledPlayForPhone(1)", sent.get(5));
        // The sweep-code status is also stored in shared preferences, under the same spelling as
        // the Unity method.
        assertEquals(1, SharedPreferenceUtils.getInt(activity, "ShiledPlayForPhone", 0));
    }

    @Test
    public void loginWithStaleLaunchTokenSendsTheLoginError() throws Exception {
        CalviLioConfig.argsFromKO.userID = 42;
        CalviLioConfig.argsFromKO.userToken = "stale";
        platform.Login("");
        Await.until(() -> sent.size() >= 2);
        assertTrue(sent.get(1), sent.get(1).startsWith("Platform.OnLogin({\"result\":3,\"msg\":"));
        // A rejected launch token stops after the error, and no user or sweep-code messages
        // follow.
        assertEquals(2, sent.size());
    }

    /** The pay screen hands the TV app's order on to the TV pay selection, whose result reaches Unity. */
    @Test
    public void payFromTheGameGoesToTheTvPaySelectionAndReportsItsResultOrTheNotLoggedInError() throws Exception {
        // Drops the account by reflection, so pay runs as not logged in and answers result 4 with
        // an empty msg.
        org.joor.Reflect.on(com.calvilio.user.sdk.core.UserManager.getInstance()).set("mAccount", null);
        String pay = "{\"Order_ID\":\"o1\",\"Order_EX\":\"x\",\"Product_Name\":\"金币\","
                + "\"Product_Description\":\"100金币\",\"Product_Price\":600}";
        platform.Pay(pay);
        Await.until(() -> sent.size() >= 2);
        assertEquals("Platform.OnPayOver({\"result\":4,\"msg\":\"\"})", sent.get(1));

        sent.clear();
        platform.Login("");
        // sent was cleared, so five messages here are the full login without the init report.
        Await.until(() -> sent.size() >= 5);
        sent.clear();
        tvPaySelection(pay).onBackPressed();
        Await.until(() -> !sent.isEmpty());
        assertEquals("Platform.OnPayOver({\"result\":4,\"msg\":\"用户取消充值\"})", sent.get(0));

        // Gives the logged-in user 600 cents, the Product_Price of the order, so the button click
        // below completes the pay with result 1.
        PaidBilling.setDiamondCent(CalviLioUserCenter.getInstance().getLoginUser().userID, 600);
        sent.clear();
        tvPaySelection(pay).findViewById(com.calvilio.qrpay.R.id.calvilio_pay_btn_qr_pay_wx).performClick();
        Await.until(() -> !sent.isEmpty());
        assertEquals("Platform.OnPayOver({\"result\":1,\"receipt\":\"\"})", sent.get(0));
    }

    /** The game's pay as the app joins it: the pay screen, then the screen it hands the order on to. */
    private QRCodeSelectActivity tvPaySelection(String pay) {
        // Each call sends Pay again and idles the main looper, so the pay screen's start intent is
        // queued.
        platform.Pay(pay);
        ShadowLooper.idleMainLooper();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        // Only create runs on the pay screen, which is enough for it to start the next screen,
        // whose intent must resolve to QRCodeSelectActivity.
        CalviLioPayActivity payScreen = Robolectric.buildActivity(CalviLioPayActivity.class, screen).create().get();
        Intent tvPay = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(QRCodeSelectActivity.class.getName(), resolve(tvPay));
        return Robolectric.buildActivity(QRCodeSelectActivity.class, tvPay).setup().get();
    }
}
