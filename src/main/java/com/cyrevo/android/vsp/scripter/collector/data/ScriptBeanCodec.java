/*
 * Contract for turning a JSONObject plus a device string into a ScriptBean, and a ScriptBean back
 * into a string.
 */
package com.cyrevo.android.vsp.scripter.collector.data;

import com.cyrevo.android.vsp.scripter.collector.data.bean.ScriptBean;

import org.json.JSONObject;

/**
 * 类描述：
 * 编解码接口定义
 */
public interface ScriptBeanCodec {
    ScriptBean parseBean(JSONObject json, String dev);

    String encodeBean(ScriptBean bean);
}
