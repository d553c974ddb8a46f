/*
 * Runs UserUtils against StubServer under Robolectric. saveIDAndToken writes the given text to
 * user.txt in an app's external files folder. The sweep-code check answers through both the typed
 * SimpleRequestCallback path and the Volley JSON callback path, with 7/TV marked restricted so it
 * reports codestatus 1, while gameID 8 reports 0.
 */
package com.evritor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import cn.elreza.ko.net.Response;

import com.calvilio.http.SimpleRequestCallback;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.Await;
import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserUtilsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UserRoutes.restricted.add("7/TV");
    }

    @Test
    public void savesIdAndTokenInTheAppsExternalFolder() throws Exception {
        // Mounts external storage in the shadow environment before the save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/cn.elreza.game.tv.wwby2/files");
        assertTrue(UserUtils.saveIDAndToken(RuntimeEnvironment.getApplication(), "{\"userID\":5}"));
        // The file must hold exactly the JSON text passed in.
        assertEquals("{\"userID\":5}", new String(Files.readAllBytes(new File(folder, "user.txt").toPath()), "UTF-8"));
    }

    @Test
    public void sweepCodeStatusComesThroughKORequestAndVolley() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameID", "7");
        params.put("pid", "14");
        params.put("channel", "TV");
        // A one-element array lets the anonymous callback hand its reply back; Await runs the main
        // looper until it is set.
        final Response<?>[] answer = new Response<?>[1];
        // With an empty URL argument a reply still comes back; gameID 7 on channel TV is the
        // restricted pair, hence codestatus 1.
        UserUtils.doCheckIsShieldPayForPhone(RuntimeEnvironment.getApplication(), "", params,
                new SimpleRequestCallback<SweepCodeEntry>() {
                    @Override
                    public void onResponseSucceed(Response<SweepCodeEntry> result) {
                        answer[0] = result;
                    }
                });
        Await.until(() -> answer[0] != null);
        assertEquals(1, ((SweepCodeEntry) answer[0].data).codestatus);

        // Two checks under way at once: each answers its own callback, once.
        final List<JSONObject> first = new ArrayList<>();
        final List<JSONObject> second = new ArrayList<>();
        UserUtils.doCheckIsShieldPayForPhone(RuntimeEnvironment.getApplication(), UserUtils.TEST_CHECK_STRING_URL,
                params, answers(first));
        // Changing the map after the first call still leaves the first reply at codestatus 1, so
        // the first request has already taken gameID 7 from it, while the second sends gameID 8.
        params.put("gameID", "8");
        UserUtils.doCheckIsShieldPayForPhone(RuntimeEnvironment.getApplication(), UserUtils.TEST_CHECK_STRING_URL,
                params, answers(second));
        Await.until(() -> first.size() + second.size() == 2);
        assertEquals(1, first.get(0).getJSONObject("data").getInt("codestatus"));
        assertEquals(0, second.get(0).getJSONObject("data").getInt("codestatus"));
    }

    /**
     * onFail records nothing, so a failed request leaves its list empty and Await gives up after
     * 10 s with "timed out".
     */
    private static UserUtils.GetInVollyCallBack answers(final List<JSONObject> into) {
        return new UserUtils.GetInVollyCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                into.add(object);
            }

            @Override
            public void onFail(String error) {
            }
        };
    }
}
