/*
 * Tests CalviLioUserCenter against the server StubServer starts. The test logs in to game 22, then
 * uses that user's id to query user details and battle details. Each call answers through a Result
 * callback, and the test waits until it records a value or a failure code.
 */
package com.calvilio.user.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.calvilio.http.CalviLioCallback;
import com.calvilio.user.sdk.bean.CalviLioBattleDetail;
import com.calvilio.user.sdk.bean.CalviLioUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalviLioUserCenterTest {
    /** What a callback got: the result, or the failure code. */
    static class Result<T> extends CalviLioCallback<T> {
        T value;
        Integer failCode;

        @Override
        public void onSuccess(String rawJson, T result) {
            value = result;
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
        }

        void await() throws Exception {
            Await.until(() -> value != null || failCode != null);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void queriesUsersAndBattlesOfTheLoggedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives ANDROID_ID a known value in the shadowed secure settings before the login.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "center-test");
        CalviLioUserCenter center = CalviLioUserCenter.getInstance();
        Result<CalviLioUser> login = new Result<>();
        center.login(app, 22, login);
        login.await();
        assertNull(login.failCode);
        // After a successful login the center keeps the user; it must hold the same token as the
        // callback's user.
        CalviLioUser me = center.getLoginUser();
        assertEquals(login.value.token, me.token);
        assertEquals("player" + me.userID, me.userName);

        Result<List<CalviLioUser>> users = new Result<>();
        // Asks for two ids but gets one entry back; returned users carry no token.
        center.queryUserDetails(app, 22, new Integer[]{me.userID, 1}, users);
        users.await();
        assertEquals(1, users.value.size());
        assertEquals(me.userName, users.value.get(0).userName);
        assertNull(users.value.get(0).token);

        Result<List<CalviLioBattleDetail>> battles = new Result<>();
        // Battle details for the user carry the user id and the game id 22 passed in.
        center.queryUserBattleDetails(app, 22, new Integer[]{me.userID}, battles);
        battles.await();
        assertEquals(me.userID, battles.value.get(0).userID);
        assertEquals(22, battles.value.get(0).gameID);
    }
}
