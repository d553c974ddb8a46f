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
import java.util.HashMap;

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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/cn.elreza.game.tv.wwby2/files");
        assertTrue(folder.mkdirs());
        assertTrue(UserUtils.saveIDAndToken(RuntimeEnvironment.getApplication(), "{\"userID\":5}"));
        assertEquals("{\"userID\":5}", new String(Files.readAllBytes(new File(folder, "user.txt").toPath()), "UTF-8"));
    }

    @Test
    public void sweepCodeStatusComesThroughKORequestAndVolley() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameID", "7");
        params.put("pid", "14");
        params.put("channel", "TV");
        final Response<?>[] answer = new Response<?>[1];
        UserUtils.doCheckIsShieldPayForPhone(RuntimeEnvironment.getApplication(), "", params,
                new SimpleRequestCallback<SweepCodeEntry>() {
                    @Override
                    public void onResponseSucceed(Response<SweepCodeEntry> result) {
                        answer[0] = result;
                    }
                });
        Await.until(() -> answer[0] != null);
        assertEquals(1, ((SweepCodeEntry) answer[0].data).codestatus);

        final JSONObject[] json = new JSONObject[1];
        UserUtils.doCheckIsShieldPayForPhone(RuntimeEnvironment.getApplication(), UserUtils.TEST_CHECK_STRING_URL,
                params, new UserUtils.GetInVollyCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        json[0] = object;
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
        Await.until(() -> json[0] != null);
        assertEquals(1, json[0].getJSONObject("data").getInt("codestatus"));
    }
}
