/*
 * Converts ScriptBean to and from org.json. parseBean reads only with opt getters, so missing or
 * mistyped fields become 0 or "" or are skipped instead of failing, and it also keeps the raw
 * scripts array as text. encodeBean writes the same keys back but leaves out dev and scriptsStr.
 */
package com.cyrevo.android.vsp.scripter.collector.data;

import com.cyrevo.android.vsp.scripter.collector.data.bean.Script;
import com.cyrevo.android.vsp.scripter.collector.data.bean.ScriptBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：
 * JSON 编解码，scripts 为 [{"type","x","y"}]，activePeriod 为 [["开始","结束"]]，dev 另行给出
 */
public class ScriptBeanCodecImpl implements ScriptBeanCodec {
    @Override
    public ScriptBean parseBean(JSONObject json, String dev) {
        ScriptBean bean = new ScriptBean();
        bean.setDev(dev);
        bean.setActiveId(json.optInt("activeId"));
        bean.setPkg(json.optString("pkg"));
        bean.setApp(json.optString("app"));
        bean.setVer(json.optInt("ver"));
        bean.setId(json.optInt("id"));
        bean.setRate(json.optInt("rate"));
        bean.setWidth(json.optInt("width"));
        bean.setHeight(json.optInt("height"));
        bean.setTime(json.optLong("time"));
        JSONArray periods = json.optJSONArray("activePeriod");
        // A missing activePeriod skips the loop. An inner entry that isn't an array becomes an
        // empty String[] instead of being dropped, so the period count always equals the input's
        // length.
        for (int i = 0; periods != null && i < periods.length(); i++) {
            JSONArray period = periods.optJSONArray(i);
            String[] values = new String[period == null ? 0 : period.length()];
            for (int j = 0; j < values.length; j++) {
                values[j] = period.optString(j);
            }
            bean.getActivePeriod().add(values);
        }
        JSONArray scripts = json.optJSONArray("scripts");
        if (scripts != null) {
            // The raw text is taken before filtering, so it can still hold entries the loop below
            // drops.
            bean.setScriptsStr(scripts.toString());
            for (int i = 0; i < scripts.length(); i++) {
                JSONObject step = scripts.optJSONObject(i);
                // Non-object entries are skipped, so [{"type":1,"x":5,"y":9},3] yields one Script.
                if (step != null) {
                    Script script = new Script();
                    script.setType(step.optInt("type"));
                    script.setX(step.optInt("x"));
                    script.setY(step.optInt("y"));
                    bean.getScripts().add(script);
                }
            }
        }
        return bean;
    }

    @Override
    public String encodeBean(ScriptBean bean) {
        // The checked JSONException from put is rethrown as IllegalArgumentException, so callers
        // such as CollectorManager.submit need no try block.
        try {
            JSONArray periods = new JSONArray();
            for (String[] period : bean.getActivePeriod()) {
                JSONArray values = new JSONArray();
                for (String value : period) {
                    values.put(value);
                }
                periods.put(values);
            }
            JSONArray scripts = new JSONArray();
            for (Script script : bean.getScripts()) {
                // Each step is written as {"type","x","y"}, the same shape parseBean reads back.
                scripts.put(new JSONObject().put("type", script.getType())
                        .put("x", script.getX()).put("y", script.getY()));
            }
            return new JSONObject().put("activeId", bean.getActiveId()).put("pkg", bean.getPkg())
                    .put("app", bean.getApp()).put("ver", bean.getVer()).put("id", bean.getId())
                    .put("rate", bean.getRate()).put("width", bean.getWidth())
                    .put("height", bean.getHeight()).put("time", bean.getTime())
                    .put("activePeriod", periods).put("scripts", scripts).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
