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

import stubserver.MainLooperWait;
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
        MainLooperWait.until(() -> sent.size() >= 6);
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
        MainLooperWait.until(() -> sent.size() >= 2);
        assertTrue(sent.get(1), sent.get(1).startsWith("Platform.OnLogin({\"result\":3,\"msg\":"));
        assertEquals(2, sent.size());
    }
}
