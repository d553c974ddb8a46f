/*
 * Holds one statistics event as a flat string map, which KOReporter sends to DCEvent and to the
 * HTTP batch. Construction copies class-wide built-in values into the map, so configBuiltParams
 * and configUserIdToken must run before an event is created for those values to appear in it. The
 * typed setters store each field and mirror it under a fixed key. getKOBaseStatInfo and
 * getOtherInfo then split the map into the standard keys plus "info", and everything else.
 */
package cn.elreza.ko.stat;

import android.os.Build;
import android.text.TextUtils;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.NetWorkManager;

import java.util.HashMap;
import java.util.Map;

public class KoReportEvent {
    private static final Logger LOG = Logger.getLogger(KoReportEvent.class);
    /**
     * Class-wide, so a configUserIdToken call applies to every event built after it.
     */
    private static String mUserId = "0";
    private static String mUserToken = "0";
    /**
     * Set only by a configUserIdToken call with both values non-empty; KOReporter reads it through
     * isUserIdTokenPut.
     */
    private static boolean mUserIdTokenPut = false;
    /**
     * Null until configBuiltParams runs; an event built while it is null gets no built-in keys at
     * all.
     */
    private static BuiltinParams mBuiltinParams;
    private boolean mNeedEncrypted = false;
    /**
     * Every setter and put writes here; KOReporter sends this whole map to DCEvent and splits it
     * for the HTTP batch.
     */
    private Map<String, String> mProperties = new HashMap<String, String>();
    private String mEventIDStr;
    private String mEventData;
    private String mGameId;
    private String mGameVersion;
    private String mOperator;
    public KoReportEvent() {
        initBuiltinParams();
    }

    public KoReportEvent(String pAddr) {
        initBuiltinParams();
    }

    public KoReportEvent(String pAddr, boolean pRelative) {
        initBuiltinParams();
    }

    public KoReportEvent(String pHost, String pPrefix, String pRelativeURL) {
        initBuiltinParams();
    }

    public KoReportEvent(KORequest pRequest) {
        initBuiltinParams();
    }

    /**
     * Sets only the id; KOReporter fills the other fields with defaults or the operator label when
     * the event is reported.
     */
    public static KoReportEvent buildReportEvent(String pEventID) {
        KoReportEvent event = new KoReportEvent();
        event.setEventIDStr(pEventID);
        return event;
    }

    public static void configBuiltParams(BuiltinParams pBuiltinParams) {
        mBuiltinParams = pBuiltinParams;
    }

    public static void configUserIdToken(String pUserId, String pToken) {
        // Both values must be non-empty; otherwise the previous values and the flag stay as they
        // were.
        if (TextUtils.isEmpty(pUserId) || TextUtils.isEmpty(pToken)) {
            LOG.d("putUserIdToken() pUserId or pToken is empty");
            return;
        } else {
            mUserId = pUserId;
            mUserToken = pToken;
            mUserIdTokenPut = true;
        }

    }

    public boolean isUserIdTokenPut() {
        return mUserIdTokenPut;
    }

    private void initBuiltinParams() {
        if (mBuiltinParams == null) {
            LOG.e("initBuiltinParams() mBuiltinParams == null, 忘记了调用 KoReportEvent.configBuiltParams() 来初始化" +
                    "内建参数了?");
        } else {
            // Values are copied at construction, so a later configUserIdToken or configBuiltParams
            // call does not update events already built.
            put("userID", mUserId);
            put("token", mUserToken);
            // String.valueOf turns a null field into the text "null", while fields left at their
            // defaults give "0".
            put("versionPlat", String.valueOf(mBuiltinParams.versionCode));
            put("channel", String.valueOf(mBuiltinParams.channel));
            put("innerID", String.valueOf(mBuiltinParams.productID));
            // For example, SDK 28 with release 9 gives "28__9".
            put("versionSDK", Build.VERSION.SDK_INT + "__" + Build.VERSION.RELEASE);
            put("netStat", NetWorkManager.getInstance().getNetworkName());
            put("os", String.valueOf(mBuiltinParams.os));
            put("engine", String.valueOf(mBuiltinParams.engine));
            put("productname", String.valueOf(mBuiltinParams.productname));
            put("devicename", String.valueOf(mBuiltinParams.devicename));
        }
    }

    public void setEventIDStr(String eventIDStr) {
        mEventIDStr = eventIDStr;
        // Mirrored under "eventID"; KOReporter re-puts it before sending in case caller properties
        // replaced it.
        put("eventID", eventIDStr);
    }

    public String getEventIDStr() {
        return mEventIDStr;
    }

    public void setEventData(String pEventData) {
        mEventData = pEventData;
        put("eventData", mEventData);
    }

    public String getEventData() {
        return mEventData;
    }

    public KORequest getRequest() {
        return null;
    }

    public Map<String, String> getProperties() {
        return mProperties;
    }


    public String getGameId() {
        return mGameId;
    }

    public void setGameId(String pGameId) {
        mGameId = pGameId;
        put("gameID", pGameId);
    }

    public void setGameId(int pGameId) {
        // An int id such as 12 is stored as "12".
        setGameId(String.valueOf(pGameId));
    }

    public String getGameVersion() {
        return mGameVersion;
    }

    public void setGameVersion(String pGameVersion) {
        mGameVersion = pGameVersion;
        put("versionGame", pGameVersion);
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String pOperator) {
        mOperator = pOperator;
        put("operation", pOperator);
    }

    /**
     * <p>获取用户自定义部分, 不包含 KO标准字段, 内部使用
     */
    public HashMap<String, String> getOtherInfo() {
        Map<String, String> map = getProperties();
        if (map == null) {
            return null;
        }
        HashMap<String, String> otherInfo = null;
        // An empty map gives null, and so does one whose keys are all standard; KOReporter turns
        // either case into info "0".
        if (!map.isEmpty()) {
            otherInfo = new HashMap<String, String>();
            // Keys are compared case-insensitively, so "EventId" also counts as standard. Keys
            // outside this list, such as productname and devicename, pass through as custom info.
            for (String key : map.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if ("userID".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("eventID".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("versionGame".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("eventData".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("token".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("gameID".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("operation".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("versionPlat".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("channel".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("innerID".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("userID".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("versionSDK".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("netStat".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("eventTime".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("os".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("engine".equalsIgnoreCase(key)) {
                    continue;
                }
                otherInfo.put(key, map.get(key));
            }
            if (otherInfo.isEmpty()) {
                otherInfo = null;
            }
        }
        return otherInfo;
    }

    public HashMap<String, String> getKOBaseStatInfo() {
        Map<String, String> map = getProperties();
        if (map == null) {
            return null;
        }
        HashMap<String, String> baseStatInfo = null;
        if (!map.isEmpty()) {
            baseStatInfo = new HashMap<String, String>();
            // Keeps only the standard keys, matched case-insensitively; productname, devicename
            // and custom keys are left out.
            for (String key : map.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if ("userID".equalsIgnoreCase(key) || "eventID".equalsIgnoreCase(key) || "versionGame".equalsIgnoreCase(key) ||
                        "eventData".equalsIgnoreCase(key) || "token".equalsIgnoreCase(key) || "gameID".equalsIgnoreCase(key) ||
                        "operation".equalsIgnoreCase(key) || "versionPlat".equalsIgnoreCase(key) || "channel".equalsIgnoreCase(key) ||
                        "innerID".equalsIgnoreCase(key) || "userID".equalsIgnoreCase(key) ||
                        "versionSDK".equalsIgnoreCase(key) || "netStat".equalsIgnoreCase(key) ||
                        "eventTime".equalsIgnoreCase(key) || "os".equalsIgnoreCase(key) || "engine".equalsIgnoreCase(key)) {
                    baseStatInfo.put(key, map.get(key));
                }
            }
            // "info" is stored in the map by KOReporter before batching, and this copies it into
            // each sent object.
            baseStatInfo.put("info", mProperties.get("info"));
            if (baseStatInfo.isEmpty()) {
                baseStatInfo = null;
            }
        }
        return baseStatInfo;
    }

    public KoReportEvent put(String pKey, String pValue) {
        return put(pKey, pValue, true);
    }

    /**
     * With pSendToDC false nothing is stored, so the pair reaches neither DCEvent nor the batch.
     */
    public KoReportEvent put(String pKey, String pValue, boolean pSendToDC) {
        if (pSendToDC) {
            mProperties.put(pKey, pValue);
        }
        return this;
    }

    public boolean isNeedEncrypted() {
        return mNeedEncrypted;
    }

    public void setNeedEncrypted(boolean pNeedEncrypted) {
        this.mNeedEncrypted = pNeedEncrypted;
    }


    /**
     * <p>内建参数类
     */
    public static class BuiltinParams {
        /**
         * Every field defaults to "0", so an unfilled BuiltinParams yields "0" values rather than
         * "null".
         */
        public String versionCode = "0";
        public String channel = "0";
        public String productID = "0";
        public String os = "0";
        public String engine = "0";
        public String productname = "0";
        public String devicename = "0";
    }
}
