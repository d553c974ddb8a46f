package com.evritor.platform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object returned to the game as text, keyed by the OutputKey names.
 */
public class JSONOutput
{
    private JSONObject json = new JSONObject();

    public void AddData(Const.OutputKey key, Object value)
    {
        try {
            json.put(key.toString(), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String GetText()
    {
        return json.toString();
    }
}
