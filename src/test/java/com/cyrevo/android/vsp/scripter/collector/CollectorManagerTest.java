package com.cyrevo.android.vsp.scripter.collector;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrevo.android.vsp.config.VSPSetting;
import com.cyrevo.android.vsp.scripter.collector.data.DataProvider;
import com.cyrevo.android.vsp.scripter.collector.data.bean.Script;
import com.cyrevo.android.vsp.scripter.collector.data.bean.ScriptBean;
import com.cyrevo.android.vsp.scripter.collector.floatwindow.SmallWindowManager;
import com.vsp.framework.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectorManagerTest {
    @Test
    public void collectedScriptsShowInWindowAndSubmitToLaunchFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmallWindowManager.createSmallWindow(app);
        View window = ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(WindowManager.class))).getViews().get(0);

        ScriptBean bean = new ScriptBean();
        bean.setPkg("com.example.game");
        Script tap = new Script();
        tap.setType(1);
        tap.setX(10);
        tap.setY(20);
        bean.getScripts().add(tap);
        DataProvider.getCollector().onDataCollected(bean);
        assertEquals("10", text(window, R.id.btn_x_value));
        assertEquals("点击事件", text(window, R.id.btn_event_type));

        window.findViewById(R.id.btn_submit).performClick();
        assertEquals("数据提交成功", text(window, R.id.btn_submit_result));
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(
                new File(VSPSetting.LOCAL_LAUNCH_SCRIPTER_FILE_PATH).toPath()), "UTF-8"));
        ScriptBean read = DataProvider.getScriptBeanCodec().parseBean(saved.getJSONObject(0), "tv");
        assertEquals(1, saved.length());
        assertEquals("com.example.game", read.getPkg());
        assertEquals(20, read.getScripts().get(0).getY());

        window.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(window, R.id.btn_x_value));
        window.findViewById(R.id.btn_submit).performClick();
        assertEquals("数据提交失败", text(window, R.id.btn_submit_result));
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }
}
