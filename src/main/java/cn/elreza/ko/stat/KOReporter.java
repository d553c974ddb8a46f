/*
 * Sends each statistics event to two sinks: the DCAgent/DCEvent library when it is enabled, and a
 * batched HTTP post to a configured report URL. Every public entry point passes through the
 * onEventStatReport overloads. These build a KoReportEvent, fill defaults for empty fields,
 * optionally forward it to DCEvent, then append it to a shared static pending list and post that
 * whole list. Each post carries its own ReportCallback, which holds a snapshot of the events sent,
 * and a successful response removes just those events from the pending list. init must run first:
 * until it sets mInited, events are filled in but reach neither sink.
 */
package cn.elreza.ko.stat;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.misc.VSBuildConfig;
import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.KORequestWorker;
import cn.elreza.ko.net.KOResponseCallback;
import cn.elreza.ko.net.Response;
import cn.elreza.ko.util.AppBasicUtils;

import com.dataeye.bdplugin.DCAgent;
import com.dataeye.bdplugin.DCEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 这个类委托统计上报到 DataEye 和 KO
 * (1) 统计到DataEye
 * <p/>
 * (2) 统计到KO
 */
public class KOReporter {
    /**
     * Launch-source flags: 0x01, 0x02 and 0x04 are distinct bits, while 0x05 equals MAIN |
     * LAUNCHER, so a bit test for either of those two also matches CHANNEL.
     */
    public static final int LAUNCH_FROM_MAIN = 0x01;
    public static final int LAUNCH_FROM_EXTERNAL = 0x02;
    public static final int LAUNCH_FROM_LAUNCHER = 0x04;
    public static final int LAUNCH_FROM_CHANNEL = 0x05;
    /**
     * Filled with the host and then the server version; for example, host H and version wc4 give
     * H/wc4/eventStatReportM.do.
     */
    public static final String REPORT_SERVER_URL_FORMAT = "%s/%s/eventStatReportM.do";
    private static final Logger LOG = Logger.getLogger(KOReporter.class);
    /**
     * Set by init from pReportToDC; the DCAgent/DCEvent calls in the error, pause, resume and
     * event paths also require mInited.
     */
    public static boolean useDC = true;
    /**
     * Becomes true only in init; an event reported before that has its defaults filled and is then
     * dropped by both sinks.
     */
    private static boolean mInited = false;
    /**
     * Lets a setReportMode call made before init win over the default mode 1 that init would
     * otherwise apply.
     */
    private static boolean mReportModeSet = false;
    /**
     * Rebuilt from host and version by init and by configReportUrl, and empty until one of them
     * runs.
     */
    private static String mKOReportUrl = "";
    private static String mKOReportServerHost = "http://openstat.calvilio.com";
    private static String mKOReportServerVersion = "wc4";
    /**
     * When false, events skip the pending list and no HTTP post is made; DC reporting is
     * unaffected.
     */
    public static boolean reportToKO = true;
    /**
     * Stored by init. Only the String-based pause and resume read it, and they skip the report
     * while it is null.
     */
    private static Context mContext = null;
    /**
     * Events waiting for server confirmation. Every post sends the whole list, so an unconfirmed
     * event is sent again with each later event until a batch containing it succeeds.
     */
    private static ArrayList<KoReportEvent> mArrEvents = new ArrayList<KoReportEvent>();
    private static int mEventsCapicity = 10;
    /**
     * 标识当前 要向 openstat 上报的事件个数, 在成功上报时, 这一批上报的这几个事件全部删除，表示已经上报到服务器
     */
    private static int mCurReportSize = 0;
    /**
     * <p>the internal callback which get notified when the open stat system report success
     */
    static KOResponseCallback<Response<String>> mCallback = new ReportCallback(new ArrayList<KoReportEvent>());

    /**
     * <p>The callback of one batch: its success drops the events that this batch carried and no
     * others, so events of a batch still under way, or one that fails, are kept.
     */
    private static class ReportCallback implements KOResponseCallback<Response<String>> {
        /**
         * Snapshot taken when the request is built, so events appended while the request is in
         * flight are not in it and survive its success.
         */
        private final List<KoReportEvent> mReported;

        ReportCallback(List<KoReportEvent> pReported) {
            mReported = pReported;
        }

        @Override
        public void onRequestError(int i, String s) {
            // An error only logs; the batch stays in mArrEvents and is sent again with the next
            // reported event.
            LOG.d("onRequestError()i:" + i + " s:" + s);
        }

        @Override
        public void onRequestCancelled() {

        }

        @Override
        public void onResponseSucceed(Response<String> re) {
            // A null response removes nothing, so those events are sent again later.
            if (re != null) {
                LOG.d("onResponseSucceed() : " + re.data);
                //从状态事件列表中移除这一批已经上报的事件
                //需要留意更新过程中, 可能在服务器还没有确认成功之前, 新增加的事件对象也要保留
                synchronized (KOReporter.class) {
                    // Locks the class monitor, the same one held by the static synchronized
                    // onEventStatReportMulti, so removal cannot interleave with building a batch.
                    // removeAll matches by equals, which KoReportEvent does not override, so only
                    // these exact instances are removed.
                    mArrEvents.removeAll(mReported);
                }
            }
        }

        @Override
        public void onResponseFailure(Response<String> re) {
            // A failure keeps the batch pending, the same as an error.
            if (re != null) {
                LOG.d("onResponseFailure() : " + re.data);
            }
        }

        /** <p>在发出 srv 请求之前调用*/
        @Override
        public void beforeRequestStart() {
        }

        @Override
        public void onLoading(long l, long l1) {

        }

        /**<p>在请求返回之后调用
         * */
        @Override
        public void afterResponseEnd() {
        }
    }

    /**
     * 初始化数据眼 和 ko的 统计
     */
    public static void init(Context pContext, String pDCAppKey, String pChannel, boolean pReportToDC) {
        mContext = pContext;
        useDC = pReportToDC;
        // With DC reporting off, DCAgent is not configured at all, but the report URL is still
        // built and mInited is still set.
        if (useDC) {
            //设置默认 上传模式
            if (!mReportModeSet) {
                // Mode 1 is the default, applied only when setReportMode has not already chosen a
                // mode.
                DCAgent.setReportMode(1);
            }
            // 设置测试模式
            DCAgent.setDebugMode(VSBuildConfig.isInTestMode());
            // 初始化
            DCAgent.initConfig(pContext, pDCAppKey, pChannel);
        }
        // Uses the current host and version, so a configReportUrl call made before init is kept.
        mKOReportUrl = String.format(REPORT_SERVER_URL_FORMAT, mKOReportServerHost, mKOReportServerVersion);
        LOG.dd("Default Report url: %s", mKOReportUrl);
        // Set last; only from here on do reported events reach either sink.
        mInited = true;
    }

    /**
     * 设置上报方式
     */
    public static void setReportMode(int mode) {
        // Only modes 1 and 2 are accepted. Other values are ignored and leave mReportModeSet
        // unchanged. The DCAgent call does not depend on useDC or on init.
        if (mode == 2 || mode == 1) {
            DCAgent.setReportMode(mode);
            mReportModeSet = true;
        }
    }

    /**
     * <p>设置是否在debug模式
     */
    public static void setDebugMode(boolean pDebugMode) {
        // Unlike the event paths, this checks only useDC, not mInited.
        if (useDC) {
            DCAgent.setDebugMode(pDebugMode);                // debug mode
        }
    }

    /**
     * <p>配置ko统计上报服务器域名
     */
    public static void configReportUrl(String pReportHost, String pServerVersion) {
        // Requests already posted keep the old URL; batches built after this call use the new one.
        mKOReportServerHost = pReportHost;
        mKOReportServerVersion = pServerVersion;
        mKOReportUrl = String.format(REPORT_SERVER_URL_FORMAT, mKOReportServerHost, mKOReportServerVersion);
        LOG.dd("configReportUrl: %s", mKOReportUrl);
    }

    /**
     * 上报错误状况
     */
    public static final void onError(Context pContext, String pErrorString) {
        // The string serves as both the DC error title and body. It also becomes the id of a KO
        // event with pReportToDC false, so DCEvent does not count the error a second time.
        if (useDC && mInited) {
            DCAgent.reportError(pErrorString, pErrorString);
        }
        onEventStatReport(pContext, pErrorString, false);

    }

    public static final void onError(Context pContext, Throwable pError) {
        // A null context skips both sinks. A null Throwable still reaches the inner call, which
        // then does nothing.
        if (pContext != null) {
            if (useDC && mInited) {
                if (pError != null) {
                    DCAgent.reportError(pError.getMessage(), pError);
                }
            }
            // The event id becomes Throwable.toString(), with the message stored under "message";
            // false keeps DCEvent from counting it again.
            onEventStatReport(pContext, pError, false);
        }
    }

    /**
     * <p>上报 暂停事件
     */
    public static final void pause(Activity pActivity) {
        if (pActivity != null) {
            if (useDC && mInited) {
                DCAgent.onPause(pActivity);
            }
            // The KO event id is the activity's local class name, with operation "pause"; DC
            // already got onPause, so the event is not also sent through DCEvent.
            onEventStatReport(pActivity.getApplicationContext(), pActivity.getLocalClassName(), "pause", false);
        }
    }

    public static final void pause(String pClassName) {
        if (!TextUtils.isEmpty(pClassName)) {
            if (useDC && mInited) {
                // onEventEnd closes the timed event that resume(String) opened with onEventBegin
                // under the same name.
                DCEvent.onEventEnd(pClassName);
            }
            // No context is passed here, so this relies on the one stored by init.
            if(mContext != null){
            	onEventStatReport(mContext,pClassName, "pause", false);
            }
        }
    }

    /**
     * <p>上报 恢复事件
     */

    public static final void resume(Activity pActivity) {
        if (pActivity != null) {
            if (useDC && mInited) {
                DCAgent.onResume(pActivity);
            }
            // Mirrors pause(Activity) with operation "resume".
            onEventStatReport(pActivity.getApplicationContext(), pActivity.getLocalClassName(), "resume", false);
        }
    }

    public static final void resume(String pClassName) {
        if (!TextUtils.isEmpty(pClassName)) {
            if (useDC && mInited) {
                // Opens a timed event that pause(String) closes under the same name.
                DCEvent.onEventBegin(pClassName);
            }
            if(mContext != null){
            	onEventStatReport(mContext,pClassName, "resume", false);
            }
        }
    }

    private static boolean isZh(Context pContext) {
        // Reads the language code of the current configuration locale; "zh" selects the Chinese
        // labels.
        Locale locale = pContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    public static int getEventsCapicity() {
        return mEventsCapicity;
    }

    public static void setEventsCapicity(int pEventsCapicity) {
        // Values below 0 or above 100 reset to 10; for example, 150 becomes 10, while 0 and 100
        // are kept.
        mEventsCapicity = pEventsCapicity;
        if (mEventsCapicity < 0 || mEventsCapicity > 100) {
            mEventsCapicity = 10;
        }
    }

    /**
     * <p>Returns the name of the network operator which use china mobile, unicom or Telecom, etc ...
     */
    public static String getOperatorName(Context pContext) {
        // Used when an IMSI is present but matches none of the listed prefixes; an absent IMSI
        // gives "0" instead.
        String providersName = "unknow";
        TelephonyManager instance = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);

        // The IMSI read here supplies the leading digits that are compared below.
        String strIMSI = instance.getSubscriberId();
        if (TextUtils.isEmpty(strIMSI)) {
            providersName = "0";
        } else {
            // Both branches test the same prefixes and differ only in label language; for example,
            // an IMSI starting 46001 gets the Chinese label under zh and the English one
            // otherwise.
            boolean isZh = isZh(pContext);
            if (isZh) {
                if (strIMSI.startsWith("46000") || strIMSI.startsWith("46002")) {
                    providersName = "中国移动";
                } else if (strIMSI.startsWith("46001")) {
                    providersName = "中国联通";
                } else if (strIMSI.startsWith("46003")) {
                    providersName = "中国电信";
                }
            } else {
                if (strIMSI.startsWith("46000") || strIMSI.startsWith("46002")) {
                    providersName = "china mobile";
                } else if (strIMSI.startsWith("46001")) {
                    providersName = "china unim";
                } else if (strIMSI.startsWith("46003")) {
                    providersName = "china tele";
                }
            }
        }
        return providersName;
    }

    /**
     * 简单类型的上报， 可以传入 eventid  和 事件属性值 ， 操作类型为当前运营商名称
     *
     * @param pContext context 引用
     * @param eventId  事件 id
     */
    public static final void onEventStatReport(Context pContext, String eventId) {
        // The public overloads pass null for missing fields and also report to DC. The private
        // overloads with a trailing boolean let internal callers skip DCEvent.
        onEventStatReport(pContext, eventId, null, null, null, null, null);
    }

    private static final void onEventStatReport(Context pContext, String eventId, boolean pRportToDC) {
        onEventStatReport(pContext, eventId, null, null, null, null, null, pRportToDC);
    }

    public static final void onEventStatReport(Context pContext, String eventId, HashMap<String, String> info) {
        onEventStatReport(pContext, eventId, null, null, null, null, info);
    }

    private static final void onEventStatReport(Context pContext, String eventId, HashMap<String, String> info, boolean pRportToDC) {
        onEventStatReport(pContext, eventId, null, null, null, null, info, pRportToDC);
    }

    public static final void onEventStatReport(Context pContext, String eventId, String eventData) {
        onEventStatReport(pContext, eventId, eventData, null, null, null, null);
    }

    private static final void onEventStatReport(Context pContext, String eventId, String eventData, boolean pRportToDC) {
        onEventStatReport(pContext, eventId, eventData, null, null, null, null, pRportToDC);
    }

    public static final void onEventStatReport(Context pContext, String eventId, String eventData, HashMap<String, String> info) {
        onEventStatReport(pContext, eventId, eventData, null, null, null, info);
    }

    private static final void onEventStatReport(Context pContext, String eventId, String eventData, HashMap<String, String> info, boolean pRportToDC) {
        onEventStatReport(pContext, eventId, eventData, null, null, null, info, pRportToDC);
    }

    public static final void onEventStatReport(Context pContext, Throwable pThrowable) {
        if (pThrowable != null) {
            HashMap<String, String> proMap = new HashMap<String, String>();
            // A null message is stored as a null value under "message".
            proMap.put("message", pThrowable.getMessage());
            // toString gives the class name plus ": message" when a message exists, so the same
            // exception type with different messages yields different event ids.
            onEventStatReport(pContext, pThrowable.toString(), null, null, null, null, proMap);
        }
    }

    private static final void onEventStatReport(Context pContext, Throwable pThrowable, boolean pReportToDC) {
        if (pThrowable != null) {
            HashMap<String, String> proMap = new HashMap<String, String>();
            proMap.put("message", pThrowable.getMessage());
            onEventStatReport(pContext, pThrowable.toString(), null, null, null, null, proMap, pReportToDC);
        }
    }

    /**
     * 复杂类型的上报方法,可以和 上报时传入 eventId, 事件属性,游戏id, 游戏版本, 操作,  事件属性map
     *
     * @param pContext     上下文
     * @param eventId      事件 id
     * @param eventData    事件属性数值
     * @param gameId       gameId
     * @param gameVersion  gameVersion
     * @param operation    operation
     * @param info         info
     */
    public static final void onEventStatReport(
            Context pContext,
            String eventId,
            String eventData,
            String gameId,
            String gameVersion,
            String operation,
            HashMap<String, String> info) {

        // A null context drops the event silently, before any defaults are filled.
        if (pContext != null) {
            KoReportEvent evt = new KoReportEvent();
            evt.setGameId(gameId);
            evt.setOperator(operation);
            evt.setEventData(eventData);
            evt.setGameVersion(gameVersion);
            evt.setEventIDStr(eventId);
            // Caller properties are copied after the setters, so a key such as gameID in info
            // overwrites the value the setter stored in the map; eventID is restored later from
            // the field.
            if (info != null) {
                evt.getProperties().putAll(info);
            }
            onEventStatReport(pContext, evt);
        }
    }

    /**
     * 复杂类型的上报方法,可以和 上报时传入 eventId, 事件属性,游戏id, 游戏版本, 操作,  事件属性map
     *
     * @param pContext     上下文
     * @param eventId      事件 id
     * @param eventData    事件属性数值
     * @param gameId       gameId
     * @param gameVersion  gameVersion
     * @param operation    operation
     * @param info         info
     * @param pReportToDC  需不需要上报到 数据眼
     */
    private static final void onEventStatReport(
            Context pContext,
            String eventId,
            String eventData,
            String gameId,
            String gameVersion,
            String operation,
            HashMap<String, String> info,
            boolean pReportToDC) {
        // Same as the public seven-argument form, but passes pReportToDC through.
        if (pContext != null) {
            KoReportEvent evt = new KoReportEvent();
            evt.setGameId(gameId);
            evt.setOperator(operation);
            evt.setEventData(eventData);
            evt.setGameVersion(gameVersion);
            evt.setEventIDStr(eventId);
            if (info != null) {
                evt.getProperties().putAll(info);
            }
            onEventStatReport(pContext, evt, pReportToDC);
        }
    }

    /**
     * 上报实例化的上报事件对象
     *
     * @param pContext 上下文
     * @param event    要上报的事件对象
     */
    public static final void onEventStatReport(Context pContext, KoReportEvent event) {
        onEventStatReport(pContext, event, String.class, mCallback, true);
    }

    /**
     * 上报实例化的上报事件对象
     *
     * @param pContext    上下文
     * @param event       要上报的事件对象
     * @param pReportToDC 是否需要上报到 DataEye
     */
    private static final void onEventStatReport(Context pContext, KoReportEvent event, boolean pReportToDC) {
        onEventStatReport(pContext, event, String.class, mCallback, pReportToDC);
    }

    /**
     * 上报实例化的上报事件对象
     *
     * @param pContext       上下文
     * @param event          要上报的事件对象
     * @param pResponseClazz 服务器返回数据类型
     * @param pCallback      请求回调
     */
    public static final <RESULT> void onEventStatReport(Context pContext, KoReportEvent event, Class<RESULT> pResponseClazz, KOResponseCallback<Response<RESULT>> pCallback) {
        onEventStatReport(pContext, event, pResponseClazz, pCallback, true);
    }

    /**
     * 上报实例化的上报事件对象
     *
     * @param pContext       上下文
     * @param event          要上报的事件对象
     * @param pResponseClazz 服务器返回数据类型
     * @param pCallback      请求回调
     * @param pReportToDC    是否需要上报到 DataEye
     */
    private static final <RESULT> void onEventStatReport(Context pContext, KoReportEvent event,
                                                         Class<RESULT> pResponseClazz, KOResponseCallback<Response<RESULT>> pCallback, boolean pReportToDC) {

        if (event != null) {
            // An empty or "0" id is normalized to "0", and the event goes to neither DC nor the
            // pending list.
            if ("0".equals(event.getEventIDStr()) || TextUtils.isEmpty(event.getEventIDStr())) {
                event.setEventIDStr("0");
                LOG.d("你搞了个EventId 为 空或0的统计,我就不给你上传到后台了. 对统计来说没用啊.");
            } else {

                // Puts eventID again in case a caller's info map replaced it in the properties.
                event.put("eventID", event.getEventIDStr());
                // Each empty field becomes "0", and its setter writes that into the properties
                // too, so these base keys have values before sending.
                if (TextUtils.isEmpty(event.getEventData())) {//没传这个参数赋默认值
                    event.setEventData("0");
                }
                if (TextUtils.isEmpty(event.getGameId())) {
                    event.setGameId("0");
                }
                if (TextUtils.isEmpty(event.getGameVersion())) {
                    event.setGameVersion("0");
                }
                // Only when no operation was given does the operator label become the operation;
                // this can be "0" with no IMSI, or "unknow" with an unlisted prefix.
                if (TextUtils.isEmpty(event.getOperator())) {
                    //需要获取当前运营商
                    event.setOperator(getOperatorName(pContext));
                }
                // getOtherInfo returns null when no custom keys remain, so this list holds at most
                // one map. "info" therefore becomes either "0" or a one-element JSON array such as
                // [{"level":"3"}].
                ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();

                if (event.getOtherInfo() != null) {
                    al.add(event.getOtherInfo());
                }
                if (al.size() == 0) {
                    event.put("info", "0");
                } else {
                    Gson gson = new Gson();
                    String json = gson.toJson(al);
                    event.put("info", json);
                }
                // The flag is class-wide, so once configUserIdToken succeeds this branch is not
                // taken. Events built before that keep the values they copied at construction.
                if (!event.isUserIdTokenPut()) {
                    LOG.w("KoReportEvent:" + event.getEventIDStr() + " 没有设置userId 或 token,现在设为 0, " +
                            "请调用KoReportEvent.configUserIdToken()设置");
                    event.put("userID", "0");
                    event.put("token", "0");
                }
                // When init has not run, nothing is queued, and the event is lost rather than kept
                // for later.
                if (!mInited) {
                    LOG.e("KoReporter 没有上报,因为没有调用KoReporter.init()配置上报AppKey和channel等信息. ");
                } else {
                    if (useDC && pReportToDC) {
                        if (mInited) {
                            // DCEvent receives the full properties map, including built-in keys
                            // and the serialized info string.
                            DCEvent.onEvent(event.getEventIDStr(), event.getProperties());
                        }
                    }
                    if (reportToKO) {
                        // Appended before the post so the new event travels in this batch,
                        // together with every other pending event.
                        mArrEvents.add(event);
                        try {
                            // Exceptions from building or posting are logged and swallowed; the
                            // event stays pending.
                            onEventStatReportMulti(pContext);
                        } catch (Exception e) {
                            LOG.e(e.toString());
                        }
                    }


                }
            }
        }

    }

    /**
     * 批量上报后台
     * @param pContext
     */
    private synchronized static void onEventStatReportMulti(Context pContext) {
        if(mArrEvents == null || mArrEvents.size() == 0) return;
        // Recounted on each call, so after the loop it equals the number of events iterated, and
        // the snapshot below covers all of them.
        mCurReportSize = 0; //重新从头开始统计
        Gson gson = new Gson();
        ArrayList<Map<String, String>> arrEnventsPropertiesMap = new ArrayList<Map<String, String>>();
        for (KoReportEvent event : mArrEvents) {
        //collect from 0 till mCurReportSize when success from the server callback
            HashMap<String, String> baseStatMap = event.getKOBaseStatInfo();
            arrEnventsPropertiesMap.add(baseStatMap);
            mCurReportSize++;
        }
        // The message parameter is a JSON array with one object per pending event; for example,
        // two events give [{...},{...}].
        String multiEventJson = gson.toJson(arrEnventsPropertiesMap);

        KORequest request = new KORequest(mKOReportUrl, false);
        request.isParamRequireEncrypt = false;
        request.buildRequestParams2Json = false;
        request.put("message", multiEventJson);
        // Prefixes the channel from getKOChannel with "TVGame_"; for example, channel abc is sent
        // as TVGame_abc.
        request.put("channel", "TVGame_".concat(AppBasicUtils.getKOChannel(pContext)));

        KORequestWorker<String> client = new KORequestWorker<>();
        client.isResponseEncrypted = false;

        // The snapshot is a new list copied from subList, so later changes to mArrEvents do not
        // change what a success removes.
        client.doPostRequest(pContext.getApplicationContext(), request, String.class,
                new ReportCallback(new ArrayList<KoReportEvent>(mArrEvents.subList(0, mCurReportSize))));
        LOG.d(client.toString());
    }

}
