/*
 * Exercises the main activity's Unity-facing helpers and its nickname change, with a stub server
 * started once for the class. Each test builds its own activity through Robolectric. Helper
 * results are read back from the events recorded by DCEvent and the messages recorded by
 * UnityPlayer. The nickname test chains three asynchronous steps, each awaited before the next:
 * log in through the user center, wait for the "Modify nickname Succeed" log line, then query the
 * user's details and read the name back.
 */
package cn.elreza.game.tv.wwby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import cn.elreza.ko.util.SharedPreferenceUtils;

import com.calvilio.http.CalviLioCallback;
import com.calvilio.user.sdk.CalviLioUserCenter;
import com.calvilio.user.sdk.bean.CalviLioUser;
import com.dataeye.bdplugin.DCEvent;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubserver.Await;
import stubserver.StubServer;

/** The Unity helpers and the nickname change on the main activity. */
@RunWith(RobolectricTestRunner.class)
public class FishHunterActivityUserTest {
    /**
     * Runs once before any test in this class, so the stub server is already up when the first
     * activity is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * setup() drives the activity through create, start and resume, so each test gets a fresh,
     * resumed instance with no state from other tests.
     */
    private FishHunterActivity activity() {
        return Robolectric.buildActivity(FishHunterActivity.class).setup().get();
    }

    @Test
    public void unityHelpersCountStoreAndReport() {
        FishHunterActivity activity = activity();
        activity.btnClickDCCount("start");
        // The count helper records the name with a trailing underscore, so "start" shows up as
        // "start_".
        assertTrue(DCEvent.events.contains("start_"));
        // Before any flag is stored, the argument makes no difference and the result is "0"; after
        // setFirstFlag("1"), the same call returns "1".
        assertEquals("0", activity.getFirstFlag("any"));
        activity.setFirstFlag("1");
        assertEquals("1", activity.getFirstFlag("any"));
        // Consecutive calls on one activity return "1" and then "2", so the pay flag keeps a count
        // across calls.
        assertEquals("1", activity.getPayFlag());
        assertEquals("2", activity.getPayFlag());
        activity.showChannelExitDialog("any");
        // The exit request reaches Unity through the main looper, so the looper is idled before
        // the sent messages are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.sentMessages.contains("GlobalUI.DoExitGame(00)"));
    }

    @Test
    public void firstFlagOpensOnTheFlaggedCallOfTheDayOnlyWhenPlayIsShielded() {
        FishHunterActivity activity = activity();
        // With the shield setting unset, asking for flag 2 gives "0".
        assertEquals("0", activity.getFirstFlag(2));
        // Stores 1 under the preference key that the flag logic reads, which turns on the day
        // counting checked below.
        SharedPreferenceUtils.setInt(activity, "ShiledPlayForPhone", 1);
        // the first counted call of a day starts the count; the day's second call is flag 2
        assertEquals("0", activity.getFirstFlag(2));
        assertEquals("1", activity.getFirstFlag(2));
        // The third call of the day is "0" again, so only the call whose number matches the
        // argument gives "1".
        assertEquals("0", activity.getFirstFlag(2));
    }

    @Test
    public void nicknameChangeReachesTheUserServer() throws Exception {
        FishHunterActivity activity = activity();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "nick-test");
        // One-element array so the anonymous callback can hand its result to the test thread,
        // which polls it.
        final CalviLioUser[] me = new CalviLioUser[1];
        CalviLioUserCenter.getInstance().login(activity, 22, new CalviLioCallback<CalviLioUser>() {
            @Override
            public void onSuccess(String rawJson, CalviLioUser user) {
                me[0] = user;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        // Only onSuccess fills me[0]; onFail leaves it null, so a failed login keeps this wait
        // from ending.
        Await.until(() -> me[0] != null);

        activity.modifUserNickName("Nemo", "");
        // The nickname change reports completion only through the "CalviLio" log tag, so the test
        // polls the captured logs for the success message.
        Await.until(() -> ShadowLog.getLogsForTag("CalviLio").stream()
                .anyMatch(l -> l.msg.contains("Modify nickname Succeed")));
        final List<?>[] users = new List<?>[1];
        // Queries by the id returned from login, with the same 22 that was passed to login.
        CalviLioUserCenter.getInstance().queryUserDetails(activity, 22, new Integer[]{me[0].userID},
                new CalviLioCallback<List<CalviLioUser>>() {
                    @Override
                    public void onSuccess(String rawJson, List<CalviLioUser> result) {
                        users[0] = result;
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
        Await.until(() -> users[0] != null);
        // The record fetched back from the server carries the new name, not just the local state.
        assertEquals("Nemo", ((CalviLioUser) users[0].get(0)).userName);
    }
}
