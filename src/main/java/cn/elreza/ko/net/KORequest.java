package cn.elreza.ko.net;

import android.text.TextUtils;

import cn.elreza.gamepad.sign.CryptoUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to a KO server: a URL and its parameters. The parameters set by {@link #config} are
 * added to every request. By default they are sent as one JSON text in the parameter "data",
 * DES-encrypted; callers switch either off.
 */
public class KORequest {
    private static final Map<String, String> sCommonParams = new LinkedHashMap<String, String>();

    public String host;
    private final String mPrefix;
    private final String mRelative;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public boolean isParamRequireEncrypt = true;
    public boolean buildRequestParams2Json = true;

    /** A path relative to {@link #host}, which the caller sets later. */
    public KORequest(String pRelative) {
        this("", "", pRelative);
    }

    /** A full URL when pRelative is false, else a path relative to a host set later. */
    public KORequest(String pAddr, boolean pRelative) {
        this(pRelative ? "" : pAddr, "", pRelative ? pAddr : "");
    }

    public KORequest(String pHost, String pPrefix, String pRelative) {
        host = pHost;
        mPrefix = pPrefix;
        mRelative = pRelative;
    }

    public static void config(int pGameID, int pVersionCode, String pVersionName, String pChannel) {
        sCommonParams.put("gameID", String.valueOf(pGameID));
        sCommonParams.put("versionCode", String.valueOf(pVersionCode));
        sCommonParams.put("versionName", pVersionName);
        sCommonParams.put("channel", pChannel);
    }

    public void put(String pKey, String pValue) {
        mParams.put(pKey, pValue);
    }

    public void put(String pKey, int pValue) {
        mParams.put(pKey, String.valueOf(pValue));
    }

    public void put(String pKey, long pValue) {
        mParams.put(pKey, String.valueOf(pValue));
    }

    /** host, prefix and relative path joined with single slashes; empty parts are left out. */
    public String getUrl() {
        String url = host == null ? "" : host;
        for (String part : new String[]{mPrefix, mRelative}) {
            if (!TextUtils.isEmpty(part)) {
                url = url.replaceAll("/+$", "") + "/" + part.replaceAll("^/+", "");
            }
        }
        return url;
    }

    /** The common parameters and this request's own (which win), encoded as the flags ask. */
    public String buildParams() throws Exception {
        Map<String, String> all = new LinkedHashMap<String, String>(sCommonParams);
        all.putAll(mParams);
        if (!buildRequestParams2Json) {
            return encode(all);
        }
        String json = new JSONObject(all).toString();
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("data", isParamRequireEncrypt ? CryptoUtils.encryptString(json) : json);
        return encode(data);
    }

    protected static String encode(Map<String, String> pParams) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : pParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "KORequest{" + getUrl() + " " + mParams + "}";
    }
}
