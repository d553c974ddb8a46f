/*
 * Unity host activity that adds a full-screen overlay while the logo shows, routes gamepad input
 * into the Unity player, and runs a self-update check at start. onCreate adds the overlay window,
 * reads the game id from manifest meta-data, then starts checkUpdate on a background thread. The
 * update flow runs through mhandler: a server reply, a DownloadManager job and a completion
 * broadcast each become messages, and the last step installs the APK only when its signatures
 * match this app's. Static fields (activity, floatViewHandler, currentMode) let static methods
 * reach the live instance. The public methods with a String argument are the ones Unity calls.
 */
package cn.elreza.game.tv.wwby;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.elreza.game.tv.wwby.utils.KoFileUtils;
import cn.elreza.game.tv.wwby.utils.NetUtils;
import cn.elreza.game.tv.wwby.utils.PMUtils;
import cn.elreza.game.tv.wwby.utils.ShowDownloadHelper;
import cn.elreza.gamepad.GamePadManager;
import cn.elreza.gamepad.utils.InputDeviceUtils;
import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.KORequestWorker;
import cn.elreza.ko.net.Response;
import cn.elreza.ko.stat.KOReporter;
import cn.elreza.ko.util.AppBasicUtils;
import cn.elreza.ko.util.SharedPreferenceUtils;

import com.dataeye.bdplugin.DCAgent;
import com.dataeye.bdplugin.DCEvent;
import com.google.gson.Gson;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.user.sdk.CalviLioConfig;
import com.calvilio.user.sdk.bean.UserInfoEntry;
import com.calvilio.user.sdk.core.UserManager;
import com.evritor.app.YJActivity;
import com.evritor.tool.Tool;
import com.unity3d.player.UnityPlayer;

import org.joor.Reflect;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class FishHunterActivity extends YJActivity implements JoystickDevice.OnDpadKeyEventLinster {
	private static final String TAG = FishHunterActivity.class.getSimpleName();

	private static final int MODE_SYSTEM = 0;
	private static final int MODE_GAME = 1;
	/**
	 * Static, so the mode is shared by every instance. Any value other than MODE_SYSTEM or
	 * MODE_GAME makes onDpadKey drop every event.
	 */
	private static int currentMode = MODE_SYSTEM;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Written by the download thread in downloadNewVersion and read on the main thread when
	 * DOWNLOAD_FINISH is handled.
	 */
	private File file;
	/**
	 * Used as the pid of the update request. It stays 0 when the package lookup in onCreate throws
	 * NameNotFoundException.
	 */
	private int game_ID;
	public static String USER_SERVER = "https://user.calvilio.com";
	public static String UPDATE_SERVER_TEST = "http://testsns.app.example";
	// 正式服更新服务器地址
	public static String UPDATE_SERVER = "http://sns.app.example";
	/**
	 * Message codes for mhandler only. REMOVE_FLOAT_VIEW also uses 0 without clashing, because it
	 * goes to floatViewHandler.
	 */
	private static final int NO_UPDATE = 0;
	private static final int NEED_UPDATE = 1;
	private static final int UNABLE_UPDATE = 2;
	private static final int DOWNLOAD_ERROR = 3;
	private static final int NO_STORAGE = 4;
	private static final int START_DOWNLOAD = 5;
	private static final int DOWNLOAD_FINISH = 6;
	private DownloadManager downManager;
	private static final String DOWNLOAD_FOLDER = Environment.DIRECTORY_DOWNLOADS;

	/**
	 * The most recently created instance. floatViewHandler calls removeFloatView on it.
	 */
	private static FishHunterActivity activity;
	// 用于展示logo的悬浮View
	private ImageView imageFloatView;
	private static WindowManager wm;
	private static WindowManager.LayoutParams params;
	/**
	 * Guards removeView. dispatchKeyEvent calls removeFloatView on every key, and only the first
	 * call after createFloatView does anything.
	 */
	private boolean isAdded = false;

	private static final String ISNOT_CHANNEL = "00";
	private static final String CHANNEL_CANCEL = "10";
	private static final String CHANNEL_EXIT = "11";
	private static final String TEST_VERSION = "3.4";
	private static final int REMOVE_FLOAT_VIEW = 0;

	/**
	 * Static so the static onLogoDismiss can reach it. It is built in onCreate, so its messages
	 * run on the main thread.
	 */
	private static Handler floatViewHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DCAgent.setDebugMode(false);
		DCAgent.setReportMode(2);
		String packageName = getApplicationContext().getPackageName();
		CalviLioConfig.argsFromKO.pluginPkgName = packageName;
		CalviLioConfig.argsFromKO.koChannel = AppBasicUtils.getKOChannel(getApplicationContext());

		activity = this;
		// A no-argument Handler binds to the creating thread's looper. onLogoDismiss can therefore
		// be called from any thread, and the window is still removed on the main thread.
		floatViewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REMOVE_FLOAT_VIEW) {
					activity.removeFloatView();
				}
			}
		};
		// The overlay goes up before the update check starts, so it covers the screen from the
		// first frame.
		createFloatView();
		try {
			Application app = getApplication();
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			Tool.Log("meta=" + meta);
			// Reads the int meta-data entry; checkUpdate later sends this value as pid.
			game_ID = meta.getInt("CalviLio_GAME_ID");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		checkUpdate();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 只有开始过下载才注册了接收器
		if (broadcastReceiver != null) {
			// Only registered once a download was enqueued; unregistering it stops completion
			// broadcasts from posting to mhandler after destruction.
			unregisterReceiver(broadcastReceiver);
		}
		if (floatViewHandler != null) {
			floatViewHandler.removeCallbacks(null);
			// Once this is null, onLogoDismiss has no handler to post through.
			floatViewHandler = null;
		}

	}

	/**
	 * 显示悬浮VIew，用于播放logo时屏蔽输入设备
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(11)
	private void createFloatView() {
		imageFloatView = new ImageView(getApplicationContext());
		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 系统提示，模态加载层
		params.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input flowing to this activity. That is how
		// dispatchKeyEvent gets the key that removes the overlay.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Both dimensions are MATCH_PARENT, so the transparent ImageView covers the whole screen.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		wm.addView(imageFloatView, params);
		isAdded = true;
	}

	/**
	 * 隐藏悬浮VIew
	 */
	public void removeFloatView() {
		if (isAdded) {
			wm.removeView(imageFloatView);
			isAdded = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set here and cleared in onPause, so onDpadKey is only called while the
		// activity is resumed.
		GamePadManager.getInstance(this).setMode(GamePadManager.MODE_GAME);

		DCAgent.onResume(this);
		JoystickDevice.setOnDpadKeyListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JoystickDevice.setOnDpadKeyListener(null);
		DCAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	@TargetApi(12)
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		// GamePadManager translates the raw event first; only a result that InputDeviceUtils
		// accepts is forwarded.
		MotionEvent event = GamePadManager.getInstance(this).dispatchGenericMotionEvent(ev);

		// The stick and hat axes are forwarded as gamepad 0.
		if (InputDeviceUtils.isValidMotionEvent(event)) {
			SparseArray<Float> map = new SparseArray<Float>();
			map.put(MotionEvent.AXIS_X, event.getAxisValue(MotionEvent.AXIS_X));
			map.put(MotionEvent.AXIS_Y, event.getAxisValue(MotionEvent.AXIS_Y));
			map.put(MotionEvent.AXIS_HAT_X, event.getAxisValue(MotionEvent.AXIS_HAT_X));
			map.put(MotionEvent.AXIS_HAT_Y, event.getAxisValue(MotionEvent.AXIS_HAT_Y));
			// The axes are sent as gamepad 0 whatever device produced them. For example, a stick
			// at X=0.5 arrives as axis X 0.5 on pad 0.
			JoystickDevice.getInstance().handleMotionEvent(0, map);
		}
		// Every motion event is consumed here, valid or not, so none reaches the default dispatch.
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any key, even one that is later rejected, dismisses the overlay.
		removeFloatView();
		KeyEvent dpKeyEvent = GamePadManager.getInstance(this).dispatchKeyEvent(event);

		if (InputDeviceUtils.isValidKeyEvent(dpKeyEvent)) {
			if (dpKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				// Sets the private key-code field of this event instance through reflection. The
				// super dispatch below then sees BUTTON_A instead of DPAD_CENTER or ENTER.
				Reflect.on(dpKeyEvent).set("mKeyCode", KeyEvent.KEYCODE_BUTTON_A);
			}
			if (dpKeyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				Reflect.on(dpKeyEvent).set("mKeyCode", KeyEvent.KEYCODE_BUTTON_A);
			}

			return super.dispatchKeyEvent(dpKeyEvent);
		}
		// Events that GamePadManager translates into something invalid are swallowed instead of
		// reaching the Unity view.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDpadKey(int gamepad, KeyEvent event) {
		// In system mode every key goes to Unity. In game mode DPAD_UP and DPAD_DOWN are dropped,
		// while DPAD_LEFT, DPAD_RIGHT and all other keys still get through.
		if (currentMode == MODE_SYSTEM) {
			Log.d("FishHunterActivity", "MODE_SYSTEM");
			mUnityPlayer.injectEvent(event);
		} else if (currentMode == MODE_GAME) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				return;
			}
			mUnityPlayer.injectEvent(event);

		}

	}

	/**
	 * Stores the value unchecked; see currentMode for what values outside 0 and 1 do.
	 */
	public static void changeToGameMode(int pMode) {
		currentMode = pMode;
	}

	public static void onLogoDismiss() {
		Log.d("unity", "onLogoDismiss");
		// Goes through the handler so the window removal happens on the main thread.
		floatViewHandler.sendEmptyMessage(REMOVE_FLOAT_VIEW);
	}

	/**
	 * 上报按钮点击统计
	 * 
	 * @param btn_clicked
	 *            Unity方法调用的参数
	 */
	public void btnClickDCCount(String btn_clicked) {
		// DCEvent receives the name with a trailing underscore, while KOReporter receives the
		// plain name. For example, "shop" becomes "shop_" and "shop".
		DCEvent.onEvent(btn_clicked + "_");
		KOReporter.onEventStatReport(this, "" + btn_clicked);
	}

	/**
	 * 记录游戏启动标志
	 * 
	 * @param isFirstOpen
	 *            Unity方法调用的参数
	 */
	public void setFirstFlag(String isFirstOpen) {
		Log.d("FishHunterActivity", "isFirstOpen:" + isFirstOpen);
		SharedPreferenceUtils.setString(this, "isFirstOpen", isFirstOpen);
	}

	public String getFirstFlag(String whatever) {
		Log.d("FishHunterActivity", "isFirstOpen:");
		// Returns "0" until setFirstFlag has stored a value; the argument is ignored.
		return SharedPreferenceUtils.getString(this, "isFirstOpen", "0");
	}

	public void showChannelExitDialog(String whatever) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The argument is ignored. No dialog is built here: Unity's GlobalUI object
				// receives DoExitGame with ISNOT_CHANNEL as its argument.
				UnityPlayer.UnitySendMessage("GlobalUI", "DoExitGame", ISNOT_CHANNEL);
			}
		});
	}

	public String getFirstFlag(int flag) {
		String dialog_show = "0";
		Log.d("TAG", "1025:" + getShiledPlayForPhoneConfig());
		// With ShiledPlayForPhone unset or 0 the answer is always "0". Otherwise
		// ShowDownloadHelper decides, based on flag.
		if (getShiledPlayForPhoneConfig() != 0) {
			dialog_show = ShowDownloadHelper.getIsFlagOpenInOneDay(this, flag);
			Log.d("TAG", "1025isFlagOpenInOneDay:" + dialog_show + "flag:" + flag);
		}
		return dialog_show;
	}

	public String getPayFlag() {
		return ShowDownloadHelper.getPayTimesInOnDay(this);
	}

	private int getShiledPlayForPhoneConfig() {
		return SharedPreferenceUtils.getInt(this, "ShiledPlayForPhone", 0);
	}

	public void modifUserNickName(String nick_name, final String avater) {
		UserInfoEntry pUserInfo = UserManager.getInstance().getLoginUserInfo();
		int userID = pUserInfo.userID.getValue();
		String token = pUserInfo.token;

		// A GET request with plain parameters, because neither encryption nor JSON building is
		// enabled.
		KORequest request = new KORequest(USER_SERVER, "wc3", "changeuserinfo.do?");
		request.put("userid", "" + userID);
		request.put("token", token);
		request.put("pid", "14");
		request.put("nickname", nick_name);
		request.put("headimg", avater);
		request.isParamRequireEncrypt = false;
		request.buildRequestParams2Json = false;
		KORequestWorker<Void> reqWorker = new KORequestWorker<Void>();
		reqWorker.isResponseEncrypted = false;
		reqWorker.isResponseNeedDecoded = false;

		// The cached user info gets the new nickname before the request is sent, so it changes
		// locally even if the server call later fails. The same object goes to
		// ModifyUserInfoCallback.
		pUserInfo.nickName = nick_name;
		reqWorker.doGetRequest(this, request, Void.class, new ModifyUserInfoCallback(pUserInfo));
	}

	private void checkUpdate() {
		// With no connection the check only logs and sends no message, so mhandler sees nothing.
		if (NetUtils.getConnectionType(this) == NetUtils.NO_CONNECTED) {
			Log.i(TAG, "网络状态未知,获取更新失败.");
		} else {
			Log.i(TAG, "网络连接正常.");
			new Thread(new Runnable() {
				private String old_version;
				private String new_version;

				@Override
				public void run() {
					try {
						KORequest request = new KORequest(UPDATE_SERVER, "mix/app", "/upgrade.do");
						request.put("userID", 0);
						request.put("token", "");
						request.put("pid", game_ID);
						request.put("version", PMUtils.getVersion(FishHunterActivity.this));
						request.put("versionName", PMUtils.getVersionName(FishHunterActivity.this));
						request.isParamRequireEncrypt = false;
						KORequestWorker<Void> reqWorker = new KORequestWorker<Void>();
						reqWorker.isResponseEncrypted = false;
						reqWorker.isResponseNeedDecoded = false;
						reqWorker.doPostRequest(FishHunterActivity.this, request, Void.class,
								new SimpleRequestCallback<Void>() {
									@Override
									public void onResponseSucceed(Response<Void> result) {
										Gson gson = new Gson();

										// The body is parsed from rawJson, because the worker is
										// told the response is neither encrypted nor encoded.
										Updateinfo update = gson.fromJson(result.rawJson, Updateinfo.class);
										Log.i(TAG, "0911:update:" + gson.toJson(update));
										// An update is offered when size and versionCode are both
										// above 0; the installed version code is not compared
										// here. For example, size 0 gives NO_UPDATE even if
										// versionCode is 5.
										if (update != null && update.getData() != null && update.getData().getSize() > 0
												&& update.getData().getVersionCode() > 0) {
											Message msg = Message.obtain();
											msg.what = NEED_UPDATE;
											msg.obj = update;
											mhandler.sendMessage(msg);

										} else {
											Message msg = Message.obtain();
											msg.what = NO_UPDATE;
											mhandler.sendMessage(msg);
										}

									}

									@Override
									public void onResponseFailure(Response<Void> pResult) {
										super.onResponseFailure(pResult);
										Message msg = Message.obtain();
										msg.what = NO_UPDATE;
										mhandler.sendMessage(msg);

									}

									@Override
									public void onRequestError(int pErrorCode, String pErrMsg) {
										super.onRequestError(pErrorCode, pErrMsg);
										Message msg = Message.obtain();
										msg.what = NO_UPDATE;
										mhandler.sendMessage(msg);
									}
								});

					} catch (Exception e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = UNABLE_UPDATE;
						mhandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Created with the activity on the main thread, so every case below runs on the main thread,
	 * even when a background thread posted the message.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NO_UPDATE:
				Log.i(TAG, "已经是最新版本！不用更新");
				break;
			case NEED_UPDATE:
				showAlertDialog((Updateinfo) msg.obj);
				break;
			case UNABLE_UPDATE:
				break;
			case DOWNLOAD_ERROR:
				Log.i(TAG, "最新版本apk下载失败！");
				Toast.makeText(FishHunterActivity.this, "最新版apk下载失败", Toast.LENGTH_SHORT).show();
				break;
			case NO_STORAGE:
				Log.i(TAG, "未挂载sd卡");
				Toast.makeText(FishHunterActivity.this, "未挂载SD卡!", Toast.LENGTH_SHORT).show();
				break;
			case START_DOWNLOAD:
				Log.i(TAG, "开始下载！");
				Toast.makeText(FishHunterActivity.this, "开始下载...", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_FINISH:
				Log.i(TAG, "0907:下载完成:" + file.getAbsolutePath());
				if (file != null) {
					// Installation starts only when the downloaded archive is signed like the
					// installed app.
					if (isSignedLikeThisApp(file)) {
						Intent install_intent = new Intent();
						install_intent.setAction(Intent.ACTION_VIEW);
						install_intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install_intent);
					} else {
						Log.i(TAG, "apk签名不一致，取消安装");
						// Deleting the rejected file matters because downloadNewVersion skips the
						// download whenever the file already exists. A kept file would be rejected
						// again on every later attempt.
						file.delete();
						Toast.makeText(FishHunterActivity.this, "最新版apk下载失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}

	};

	/**
	 * Fails closed. The result is false for an unreadable archive, an archive with no signatures,
	 * a different package name, or a missing installed package. Signatures are compared as sets,
	 * so the order they are listed in does not matter.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void showAlertDialog(final Updateinfo updateinfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Called from mhandler on the main thread, so runOnUiThread runs this at once.
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FishHunterActivity.this);
				builder.setTitle(updateinfo.getData().getTitle());
				builder.setMessage(updateinfo.getData().getDescription());
				// Not cancelable, so the user must press one of the two buttons.
				builder.setCancelable(false);// 设置点击返回键，使Dialog不消失
				builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

					// The "later" button has no extra action: pressing it only dismisses the
					// dialog, and no download starts.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadNewVersion(updateinfo.getData().getUrl());
					}
				});
				android.app.AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

	}

	/**
	 * Runs on its own thread. The target file is named from the URL through KoFileUtils, and the
	 * same name is given to DownloadManager, so the finished download lands exactly where the file
	 * field points.
	 */
	private void downloadNewVersion(final String url) {
		downManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		new Thread() {
			public void run() {
				// Without mounted external storage nothing is downloaded and the user only sees a
				// toast.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Message msg = Message.obtain();
					msg.what = NO_STORAGE;
					mhandler.sendMessage(msg);
				} else {
					try {
						File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER);
						if (!folder.exists() || !folder.isDirectory()) {
							folder.mkdirs();
						}
						file = new File(Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER),
								KoFileUtils.getFileName(url));
						Log.i(TAG, "file_path:" + file.getAbsolutePath());
						// An existing file of that name is treated as already downloaded and goes
						// straight to the install check.
						if (!file.exists()) {
							Message msg = Message.obtain();
							msg.what = START_DOWNLOAD;
							mhandler.sendMessage(msg);
							DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							request.allowScanningByMediaScanner();
							request.setTitle("电玩街机捕鱼2");
							request.setDescription("新版电玩捕鱼正在下载中...");

							request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER, KoFileUtils.getFileName(url));

							long Id = downManager.enqueue(request);
							// The enqueue id is passed on so the receiver can ignore completions
							// of unrelated downloads.
							registerDownloadReceiver(Id);
						} else {
							// 发送安装消息
							Message msg = Message.obtain();
							msg.what = DOWNLOAD_FINISH;
							mhandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG, "出现异常，下载失败");
						Message msg = Message.obtain();
						msg.what = DOWNLOAD_ERROR;
						mhandler.sendMessage(msg);
					}
				}

			};
		}.start();

	}

	private void registerDownloadReceiver(final long id) {
		// 注册广播监听系统的下载完成事件。
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// When the extra is missing, -1 is returned and compared against this download's
				// id.
				long ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (ID == id) {
					Message msg = Message.obtain();
					msg.what = DOWNLOAD_FINISH;
					// DOWNLOAD_FINISH is sent 2000 ms after the matching broadcast, not at once.
					mhandler.sendMessageDelayed(msg, 2000);
				}
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}
}
