package com.evritor.platform;

import com.evritor.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONInput
{
    private JSONObject json;

    public JSONInput(String json)
    {
         Tool.Log("json_input:" +json);

        try {
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONInput(JSONObject json)
    {
        this.json = json;
    }

    public <T> T GetData(Const.InputKey key)
    {
        return GetData(key.toString());
    }

    /**
     * Returns null when the key is absent or the text given was not JSON. The cast is unchecked, so
     * a type mismatch throws at the caller's assignment.
     */
    public <T> T GetData(String key)
    {
        try {

            if (this.json != null && this.json.has(key)) {
                return (T) this.json.get(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
