/*
 * Drives SmallWindowManager's floating window under Robolectric. Collected script data flows from
 * DataProvider's collector into the window's fields. Submit writes the shown bean to the launch
 * script file as a one-element JSON array, and clear empties the fields so the next submit fails.
 * A second test refuses the first addView and checks that a later create still shows the window.
 * Both tests share SmallWindowManager's static window and window manager, which closeWindow
 * resets.
 */
package com.cyrevo.android.vsp.scripter.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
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
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectorManagerTest {
    @Test
    public void collectedScriptsShowInWindowAndSubmitToLaunchFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmallWindowManager.createSmallWindow(app);
        // The floating window is taken as the first view the shadow window manager holds; the
        // findViewById calls below reach its buttons and labels through it.
        View window = ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(WindowManager.class))).getViews().get(0);

        ScriptBean bean = new ScriptBean();
        bean.setPkg("com.example.game");
        Script tap = new Script();
        // Type 1 maps to the event label checked below, and x 10 appears as the text "10".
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
        // Decodes the saved entry with "tv" as the device; pkg and y 20 must come back as they
        // were set.
        ScriptBean read = DataProvider.getScriptBeanCodec().parseBean(saved.getJSONObject(0), "tv");
        assertEquals(1, saved.length());
        assertEquals("com.example.game", read.getPkg());
        assertEquals(20, read.getScripts().get(0).getY());

        // After clear the x field is empty and a second submit shows the failure text.
        window.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(window, R.id.btn_x_value));
        window.findViewById(R.id.btn_submit).performClick();
        assertEquals("数据提交失败", text(window, R.id.btn_submit_result));
    }

    @Test
    public void aWindowThatCouldNotBeAddedIsCreatedAgainLater() throws Exception {
        // Clears any window state an earlier test left in SmallWindowManager's static fields, so
        // this test starts with none.
        closeWindow();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            // A one-element array lets the handler flip the flag, so only the first addView is
            // refused.
            final boolean[] denied = {true};
            Context context = new ContextWrapper(app) {
                @Override
                public Object getSystemService(String name) {
                    final Object real = super.getSystemService(name);
                    if (!Context.WINDOW_SERVICE.equals(name)) {
                        return real;
                    }
                    // Only the window service is proxied; every other service comes straight from
                    // the application.
                    return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                            (proxy, method, args) -> {
                                if (method.getName().equals("addView") && denied[0]) {
                                    denied[0] = false;
                                    throw new WindowManager.BadTokenException("permission denied for this window type");
                                }
                                // Any other call, and every addView after the first, goes to the
                                // real window manager.
                                return method.invoke(real, args);
                            });
                }
            };
            SmallWindowManager.createSmallWindow(context);
            assertFalse(SmallWindowManager.isShowing());
            SmallWindowManager.updateValues(1, 2, 1);
            // The second create is let through and must end with the window showing.
            SmallWindowManager.createSmallWindow(context);
            assertTrue(SmallWindowManager.isShowing());
        } finally {
            closeWindow();
        }
    }

    /** Forgets the window and the window manager that earlier calls kept. */
    private static void closeWindow() throws Exception {
        // The names must match SmallWindowManager's private static fields; a rename makes
        // getDeclaredField throw NoSuchFieldException, and set with a null target works only
        // because the fields are static.
        for (String name : new String[]{"smallWindow", "windowManager"}) {
            Field field = SmallWindowManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Casts the found view to TextView, so an id naming another kind of view throws
     * ClassCastException.
     */
    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }
}
