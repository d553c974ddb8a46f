/*
 * Holds static helpers that write a user JSON string to a file on external storage and send GET
 * requests, either through a shared Volley queue or through KORequestWorker. The Volley path
 * replies to a static callback that doCheckIsShieldPayForPhone stores just before it calls
 * doGetInVolly, so these steps must come in that order. The queue is made on first use and reused
 * for every later request.
 */
package com.evritor.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.KORequestWorker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calvilio.http.SimpleRequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserUtils {
	private static final String TAG = UserUtils.class.getSimpleName();

	private static final String GETADT_URL = "https://user.calvilio.com/wc3/createAcrossDeviceToken.do";
	private static final String TEST_GETADT_URL = "https://testuser.calvilio.com/wc3/createAcrossDeviceToken.do";
	public static final int PHONE_PID = 13;
	public static final int TV_PID = 14;
	private static final int SUCCESS_FLAG = 0;

	public static final String CHECK_STRING_URL = "http://sns.game-arena.example//arena/mp/cp/getSweepCodeStatus.do?";

	public static final String TEST_CHECK_STRING_URL = "http://testsns.game-arena.example//arena/mp/cp/getSweepCodeStatus.do";

	private final static String FILE_NAME = "user.txt";

	/**
	 * 存在SD中，返回是否之成功
	 * 
	 * @param pContext
	 * @param userjson
	 * @return
	 */
	public static boolean saveIDAndToken(Context pContext, String userjson) {
		// Stays false unless storage is mounted and both the write and the close succeed.
		boolean result = false;
		FileOutputStream fos = null;
		if (isSdCardExist()) {
			try {
				File file = new File(
						Environment.getExternalStorageDirectory()
								+ "/Android/data/cn.elreza.game.tv.wwby2/files/",
						FILE_NAME);
				// Creates any missing directories, and FileOutputStream then truncates any earlier
				// content of the file.
				file.getParentFile().mkdirs();
				fos = new FileOutputStream(file);
				// getBytes() encodes with the platform default charset.
				fos.write(userjson.getBytes());
				result = true;
			} catch (Exception e) {
				Log.e(TAG, "token写入文件失败!");
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						// A failed close counts as a failed save, even after the write went
						// through.
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * SD卡是否存在
	 * 
	 * @return 当SD卡已挂载时，返回true
	 */
	public static boolean isSdCardExist() {
		// Only the fully mounted state counts, so read-only media returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * get 访问网络 返回json
	 * 
	 * @param pContext
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 */
	public static void doGetInVolly(Context pContext, String url, Map<String, String> params) {
		StringBuffer req_stringBuffer = new StringBuffer(url);// 映射service
		// Example: url "a" with {x=1, y=2} builds "a?x=1&y=2&", and the last "&" is then removed.
		// An empty map leaves "a?", and removing the last character gives "a". Map iteration order
		// sets the parameter order, and keys and values are appended exactly as given.
		if (!TextUtils.isEmpty(url) && params != null) {
			req_stringBuffer.append("?");
			for (Map.Entry<String, String> element : params.entrySet()) {
				req_stringBuffer.append(element.getKey() + "=");
				req_stringBuffer.append(element.getValue() + "&");
			}
			req_stringBuffer.deleteCharAt(req_stringBuffer.length() - 1);
		}
		Log.e(TAG, req_stringBuffer.toString());
		// Each request answers the callback that was set when it was made.
		final GetInVollyCallBack callBack = UserUtils.callBack;
		// Made lazily and then shared, and the application context keeps the queue from holding on
		// to an activity.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(pContext.getApplicationContext());
		}
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				req_stringBuffer.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {// 回调成功
					@Override
					public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse:json:"+response.toString());
                        // Volley delivers this on the main thread by default, so the callback may
                        // touch UI.
                        callBack.onSuccess(response);
					}
				}, new Response.ErrorListener() {// 回调失败
					@Override
					public void onErrorResponse(VolleyError error) {
                        // Only the message string is passed on, and it may be null.
                        callBack.onFail(error.getMessage());
					}
				});
		mRequestQueue.add(mJsonObjectRequest);
	}
	private static  GetInVollyCallBack callBack;
	private static RequestQueue mRequestQueue;

	/**
	 * The callback must be stored first, because doGetInVolly reads the static field while it
	 * builds the request.
	 */
	public static void doCheckIsShieldPayForPhone(Context pContext, String url,Map<String, String> params,final GetInVollyCallBack  getInVollyCallBack ){
        callBack =getInVollyCallBack;
        doGetInVolly(pContext,url,params);
	}

    /**
     * params must hold gameID, pid and channel, and a missing key passes null to req.put. The
     * request goes to CHECK_STRING_URL with both encryption flags turned off, and the reply is
     * parsed into SweepCodeEntry for pCallback.
     */
    public static void doCheckIsShieldPayForPhone(Context pContext, String url,HashMap<String, String> params, SimpleRequestCallback<SweepCodeEntry> pCallback) {
        KORequest req = new KORequest("");
        req.host = CHECK_STRING_URL;
        req.put("gameID",params.get("gameID"));
        req.put("pid",params.get("pid"));
        req.put("channel",params.get("channel"));
        req.isParamRequireEncrypt =false;
        Log.d(TAG,req.toString());
        KORequestWorker<SweepCodeEntry> worker = new KORequestWorker<>();
        worker.isResponseEncrypted = false;
        worker.doGetRequest(pContext,req, SweepCodeEntry.class,pCallback);
    }


    /**
     * onSuccess receives the parsed JSON body, and onFail receives the error message.
     */
    public interface GetInVollyCallBack{
        void onSuccess(JSONObject object);
        void onFail(String error);
    }

}
