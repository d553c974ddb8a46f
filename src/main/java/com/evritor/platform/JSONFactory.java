/*
 * Builds the JSON result objects that CalviLio passes to Unity, each with a result code under
 * KEY_RESULT plus, depending on the method, a message, token, nickname or receipt. A JSONException
 * from put is printed and the object built so far is returned, so callers get an object in every
 * case.
 */
package com.evritor.platform;

import static com.evritor.platform.Const.*;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONFactory
{
    public JSONObject InitSucess()
    {
        JSONObject map = new JSONObject();

        try {
            map.put(KEY_RESULT, RES_CODE_NO_ERROR);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    public JSONObject InitFail(String msg)
    {
        JSONObject map = new JSONObject();

        try {
            map.put(KEY_RESULT, RES_CODE_INIT_ERROR);
            // InitFail leaves out the msg field when the message is null or empty, unlike
            // LoginError and PayError, which always write msg and use "" in that case.
            if (!TextUtils.isEmpty(msg)) {
                map.put(KEY_MESSAGE, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    public JSONObject LoginToken(String token, String sugg_nick)
    {
        JSONObject map = new JSONObject();

        try {
            map.put(KEY_RESULT, RES_CODE_NO_ERROR);
            map.put(KEY_TOKEN, token);
            // The nickname key appears only when a non-empty name is given; the token is written
            // as passed.
            if (!TextUtils.isEmpty(sugg_nick))
                map.put(KEY_SUGG_NICK, sugg_nick);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    public JSONObject LoginError(int error, String msg)
    {
        JSONObject map = new JSONObject();

        try {
            map.put(KEY_RESULT, error);
            if (!TextUtils.isEmpty(msg)) {
                map.put(KEY_MESSAGE, msg);
            } else {
                map.put(KEY_MESSAGE, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * The receipt field is always present; null or empty becomes "", which is what CalviLio's pay
     * success sends.
     */
    public JSONObject PaySucess(String receipt)
    {
        JSONObject map = new JSONObject();

        try {
            map.put(KEY_RESULT, RES_CODE_NO_ERROR);
            if (!TextUtils.isEmpty(receipt)) {
                map.put(KEY_RECEIPT, receipt);
            } else {
                map.put(KEY_RECEIPT, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * error is written as given; CalviLio passes RES_CODE_PAY_ERROR (4) on every pay failure path.
     */
    public JSONObject PayError(int error, String msg)
    {
        JSONObject map = new JSONObject();

        try {
            map.put(KEY_RESULT, error);
            if (!TextUtils.isEmpty(msg)) {
                map.put(KEY_MESSAGE, msg);
            } else {
                map.put(KEY_MESSAGE, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }
}
