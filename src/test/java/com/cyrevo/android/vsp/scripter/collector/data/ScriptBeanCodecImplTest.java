/*
 * Checks ScriptBeanCodecImpl both ways: a bean encoded and parsed back keeps pkg, time, active
 * periods and scripts but takes its dev from the second argument of parseBean, and an empty object
 * gives the ScriptBean defaults.
 */
package com.cyrevo.android.vsp.scripter.collector.data;

import static org.junit.Assert.*;

import com.cyrevo.android.vsp.scripter.collector.data.bean.Script;
import com.cyrevo.android.vsp.scripter.collector.data.bean.ScriptBean;

import org.json.JSONObject;
import org.junit.Test;

public class ScriptBeanCodecImplTest {
    private final ScriptBeanCodec codec = new ScriptBeanCodecImpl();

    @Test
    public void roundTripKeepsFieldsAndTakesDevApart() throws Exception {
        ScriptBean bean = new ScriptBean();
        bean.setPkg("com.example.game");
        bean.setTime(5000);
        bean.setDev("box");
        bean.getActivePeriod().add(new String[]{"08:00", "12:00"});
        Script swipe = new Script();
        swipe.setType(2);
        swipe.setX(300);
        bean.getScripts().add(swipe);

        ScriptBean read = codec.parseBean(new JSONObject(codec.encodeBean(bean)), "tv");
        assertEquals("tv", read.getDev());
        assertEquals("com.example.game", read.getPkg());
        assertEquals(5000, read.getTime());
        assertArrayEquals(new String[]{"08:00", "12:00"}, read.getActivePeriod().get(0));
        // A swipe with only x set still writes y as 0, with the keys in the order type, x, y.
        assertEquals("[{\"type\":2,\"x\":300,\"y\":0}]", read.getScriptsStr());
    }

    @Test
    public void missingFieldsGiveScriptBeanDefaults() throws Exception {
        ScriptBean read = codec.parseBean(new JSONObject("{}"), null);
        assertEquals(30000, read.getTime());
        // The concatenation is "" only if each getter returns an empty string, so a null dev
        // argument reads back as "" rather than null.
        assertEquals("", read.getPkg() + read.getApp() + read.getDev() + read.getScriptsStr());
        assertEquals(0, read.getScripts().size() + read.getActivePeriod().size());
        // setTime keeps a negative value as given.
        read.setTime(-1);
        assertEquals(-1, read.getTime());
    }
}
