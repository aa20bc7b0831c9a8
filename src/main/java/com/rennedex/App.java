/*
 * Application singleton that holds app-wide state, starts the analytics, preference and weather
 * SDKs, and offers helpers used across the activities. onCreate stores the instance first, so
 * every static getInstance() call made later in startup, and by activities afterwards, sees it.
 * Activities register through addActivity and removeActivity, and exitApp finishes whatever is
 * still registered before killing the process. The other helpers cover toasts and dialogs, HTTP
 * download, store rating, socket handshake and file deletion; each stands on its own and shares
 * only the instance fields.
 */
package com.rennedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.rennedex.activity.Entry;
import com.rennedex.activity.Index;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.callbacks.AppNoopClickListener;
import app.callbacks.ToastCancelTask;
import app.callbacks.AppCancelClickListener;
import app.callbacks.AppCloseClickListener;
import app.callbacks.ToastShowTask;
import app.crash.CrashHandler;
import app.util.PreferenceHelper;
import app.view.loading.dialog.LoadingDialog;
import app.view.loading.dialog.LoadingStyle;

import interfaces.heweather.com.interfacesmodule.view.HeConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.regex.Pattern;

/**
 * Lint check for resource types is switched off for the whole class.
 */
@SuppressLint("ResourceType")
public class App extends Application {
	/**
	 * Matches an optional http or https scheme, one to five dot-terminated labels, a top-level
	 * domain from the fixed list, an optional path whose segments may end in an extension, and an
	 * optional query of key=value pairs joined by ampersands.
	 */
	public static Pattern URL_PATTERN = Pattern.compile(
			"((http|https):\\/\\/)?([a-zA-Z0-9-]+\\.){1,5}(com|cn|net|org|hk|tw)((\\/(\\w|-)+(\\.([a-zA-Z]+))?)+)?(\\/)?(\\??([\\.%:a-zA-Z0-9_-]+=[#\\.%:a-zA-Z0-9_-]+(&)?)+)?");
	public static App instance;
	public PreferenceHelper prefs;
	public String brand = Build.BRAND;
	public String model = Build.MODEL;
	/**
	 * Default size until updateScreenSize measures a real activity window.
	 */
	public int screenWidth = 1080;
	public int screenHeight = 1917;
	public int lastWidth = 0;
	public int lastHeight = 0;
	public int[][] grid = new int[500][10];
	public List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Holds 56 RGB triples, one per row of tileColors.
	 */
	public int[][] colorPalette = new int[][] { { 255, 192, 203 }, { 244, 164, 96 }, { 200, 0, 0 }, { 0, 200, 0 },
			{ 0, 0, 200 }, { 200, 200, 0 }, { 200, 0, 200 }, { 0, 200, 200 }, { 170, 137, 190 }, { 61, 145, 64 },
			{ 57, 197, 187 }, { 222, 176, 225 }, { 145, 190, 240 }, { 138, 43, 226 }, { 230, 230, 250 },
			{ 188, 143, 143 }, { 210, 105, 30 }, { 94, 38, 18 }, { 227, 207, 87 }, { 255, 215, 0 },
			{ 237, 145, 33 }, { 252, 230, 201 }, { 250, 240, 230 }, { 240, 255, 240 }, { 112, 128, 105 },
			{ 41, 36, 33 }, { 218, 165, 105 }, { 221, 160, 221 }, { 200, 137, 137 }, { 200, 137, 137 },
			{ 200, 137, 137 }, { 200, 137, 137 }, { 200, 137, 137 }, { 240, 128, 114 }, { 128, 128, 128 },
			{ 10, 153, 200 }, { 174, 200, 212 }, { 189, 240, 201 }, { 102, 204, 255 }, { 249, 143, 155 },
			{ 255, 199, 80 }, { 255, 127, 80 }, { 135, 38, 87 }, { 178, 34, 34 }, { 255, 99, 71 }, { 106, 90, 205 },
			{ 65, 105, 225 }, { 8, 46, 84 }, { 51, 161, 201 }, { 0, 201, 87 }, { 85, 107, 47 }, { 34, 139, 34 },
			{ 189, 252, 201 }, { 0, 255, 127 }, { 176, 224, 230 }, { 218, 112, 214 } };
	/**
	 * Three schemes, each of nine RGB triples, matching the nine columns of tileColors.
	 */
	public int[][][] colorSchemes = new int[][][] {
			new int[][] { { 83, 38, 19 }, { 138, 72, 38 }, { 248, 174, 135 }, { 252, 202, 169 }, { 255, 218, 199 },
					{ 253, 220, 185 }, { 255, 230, 215 }, { 255, 238, 222 }, { 253, 246, 240 } },
			new int[][] { { 13, 13, 15 }, { 38, 28, 63 }, { 91, 156, 210 }, { 130, 103, 76 }, { 248, 130, 144 },
					{ 155, 34, 17 }, { 220, 109, 30 }, { 239, 217, 106 }, { 240, 239, 247 } },
			new int[][] { { 64, 83, 116 }, { 105, 71, 44 }, { 175, 104, 208 }, { 109, 145, 197 }, { 237, 235, 132 },
					{ 210, 90, 91 }, { 221, 164, 87 }, { 98, 162, 146 }, { 152, 215, 172 } } };
	public int[][] tileColors = new int[56][9];
	public String extraText = "";
	public boolean entryLaunched = false;
	public boolean active = false;
	public boolean enabled = false;
	public boolean pending = false;
	public boolean visible = false;
	public boolean isSmallScreen = false;
	public boolean isFirstLaunch = false;
	public Toast toast = null;
	public Toast lastToast = null;
	public static int counter;
	public float scale = 0.2f;
	public float zoom = 1;
	public int zoomMode = 1;
	public Matrix matrix = new Matrix();
	public static boolean initialized;

	public static App getInstance() {
		return instance;
	}

	/**
	 * Does nothing once entryLaunched is true; otherwise the call ends the process via
	 * openEntryActivity.
	 */
	public static void launchEntryIfNeeded() {
		if (!getInstance().entryLaunched) {
			getInstance().openEntryActivity();
		}
	}

	/**
	 * The 5000 ms limit applies only to connecting. The connection is disconnected even when
	 * reading fails, and the stream is closed by readStream.
	 */
	public static byte[] downloadBytes(String str) throws Exception {
		URL url = new URL(str);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		InputStream inStream = conn.getInputStream();
		byte[] data;
		try {
			data = readStream(inStream);
		} finally {
			conn.disconnect();
		}
		return data;
	}

	/**
	 * Copies in 1024-byte chunks until end of stream, then closes both streams, so the caller's
	 * stream can't be reused.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * The dialog passed in is ignored; a new one is always built, shown and returned, so callers
	 * must keep the returned reference to dismiss it.
	 */
	public LoadingDialog createLoadingDialog(Context mContext, LoadingDialog dialog, String msg) {
		LoadingDialog d = new LoadingDialog(mContext);
		d.setStyle(LoadingStyle.STAR_LOADING);
		d.setLoadingColor(getResources().getColor(R.color.colorWhite));
		d.setHintText(msg);
		d.setHintTextSize(16.0f);
		d.setHintTextColor(Color.WHITE);
		d.setDuration(0.6);
		// In the background below, alpha 0xCC is 204/255, about 80%.
		d.setBackgroundColor(Color.parseColor("#CC111111"));
		d.show();
		return d;
	}

	/**
	 * Falls back to a random 16-character string when the id is null, has six or fewer characters,
	 * or the lookup throws. The fallback is not stored, so every such call returns a different
	 * value.
	 */
	public String getDeviceId2(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = telephonyManager.getDeviceId();
			if (id == null || id.length() <= 6) {
				id = getInstance().randomString(16);
			}
			return id;
		} catch (Throwable t0) {
			return getInstance().randomString(16);
		}
	}

	/**
	 * A missing key yields the text "null" through String.valueOf, not a null reference. Null is
	 * returned only when the lookup throws, for example when the package has no meta-data bundle.
	 */
	public String getMetaDataValue(Context context, String name) {
		Object value = null;
		ApplicationInfo applicationInfo;
		try {
			PackageManager packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			value = applicationInfo.metaData.get(name);
			return String.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so code below and later activities can reach the singleton.
		instance = this;
		// Installed early so later uncaught exceptions on any thread reach the crash handler.
		installCrashHandler();
		MobclickAgent.setScenarioType(App.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		UMConfigure.init(App.this, UMConfigure.DEVICE_TYPE_PHONE, "UMENG_PUSH_SECRET_PLACEHOLDER");
		try {
			// Defaults are written only when a key is absent, so values saved in earlier runs
			// survive. If this block throws, prefs may stay null.
			getInstance().prefs = new PreferenceHelper(App.this, "preference");
			if (!getInstance().prefs.contains(App.this, "version"))
				getInstance().prefs.put(App.this, "version", Index.storedVersionCode);
			if (!getInstance().prefs.contains(App.this, "rate"))
				getInstance().prefs.put(App.this, "rate", false);
		} catch (Throwable t1) {
		}
		// Any failure in weather SDK setup is swallowed so startup still completes.
		try {
			HeConfig.init("HEWEATHER_PUBLIC_ID_PLACEHOLDER", "HEWEATHER_KEY_PLACEHOLDER");
			HeConfig.switchToBizService();
		} catch (Throwable t2) {
		}
	}

	public void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void attachBaseContext(Context mContext) {
		super.attachBaseContext(mContext);
		// Runs here rather than in onCreate because secondary dex classes must be loadable before
		// any of them are touched.
		MultiDex.install(App.this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public int getStatusBarHeight(Context contex) {
		Resources resources = contex.getResources();
		// Reads the platform's own status_bar_height dimension by name.
		return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
	}

	/**
	 * Draws each character uniformly from 62 letters and digits, using a new Random per call.
	 */
	public String randomString(int length) {
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Only activities registered through addActivity and not yet removed are finished, and then
	 * the whole process is killed.
	 */
	public void exitApp() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void updateScreenSize(final Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.e("backwidth", lastWidth + " " + lastHeight + " " + dm.widthPixels + " " + dm.heightPixels);
		// keep the previously measured size when the width matches and the height is close enough
		if (lastWidth == dm.widthPixels && lastHeight > 0.8 * dm.heightPixels) {
			getInstance().screenWidth = lastWidth;
			getInstance().screenHeight = lastHeight;
		} else {
			getInstance().screenWidth = dm.widthPixels;
			getInstance().screenHeight = dm.heightPixels;
			getInstance().screenHeight -= getInstance().getStatusBarHeight(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Cancelling the current toast first stops messages from queueing behind each other. Any
	 * failure clears the field so the next call starts afresh.
	 */
	public void showToast(Context context, String str) {
		if (context != null) {
			try {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				if (null == toast) {
					toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
					toast.show();
				}
			} catch (Throwable t) {
				toast = null;
			}
		}
	}

	/**
	 * Same behaviour as showToast, but only when checkToast is true.
	 */
	public void showToastOnce(Context context, boolean checkToast, String str) {
		if (checkToast && context != null) {
			try {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				if (null == toast) {
					toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
					toast.show();
				}
			} catch (Throwable t) {
				toast = null;
			}
		}
	}

	public void showDelayedToast(Context context, String str, int delay) {
		if (context != null) {
			try {
				// A local toast, not the field, so showToast and showToastOnce never cancel it.
				Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				Timer timer = new Timer();
				// Re-shows the toast straight away and then every 3000 ms.
				timer.schedule(new ToastShowTask(App.this, toast), 0, 3000);
				// Fires once after delay milliseconds and receives both the toast and the
				// repeating timer.
				new Timer().schedule(new ToastCancelTask(App.this, toast, timer), delay);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Shows a fixed title and button text; the button uses the close listener. All failures are
	 * ignored.
	 */
	public void showNoticeDialog(Context context, String message) {
		if (context != null) {
			try {
				new AlertDialog.Builder(context).setTitle("提示").setIcon(R.drawable.logosmall)
						.setMessage(message).setPositiveButton("知道了", new AppCloseClickListener(App.this)).show();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Shown only when checkToast is true; the button uses the cancel listener.
	 */
	public void showConditionalDialog(Context context, boolean checkToast, String title, String message) {
		if (checkToast && context != null) {
			try {
				new AlertDialog.Builder(context).setTitle(title).setIcon(R.drawable.logosmall)
						.setMessage(message).setPositiveButton("ok", new AppCancelClickListener(App.this)).show();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Same dialog shape, but with the no-op listener on its button.
	 */
	public void showMessageDialog(Context context, String title, String message) {
		if (context != null) {
			try {
				new AlertDialog.Builder(context).setTitle(title).setIcon(R.drawable.logosmall)
						.setMessage(message).setPositiveButton("ok", new AppNoopClickListener(App.this)).show();
			} catch (Throwable t) {
			}
		}
	}

	public void installCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(App.this));
	}

	public void openEntryActivity() {
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		Intent entry = new Intent(App.this, Entry.class);
		entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(entry);
		// Killing the process right after starting Entry leaves Entry to start fresh.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The whole body is downloaded into memory before the file is opened, so a failed download
	 * creates no file. Every failure is rethrown unchecked.
	 */
	public void downloadToFile(String urlStr, String path) {
		try {
			File file = new File(path);
			byte[] data = downloadBytes(urlStr);
			FileOutputStream outStream = new FileOutputStream(file);
			try {
				outStream.write(data);
			} finally {
				outStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public void rateApp() {
		Uri uri = Uri.parse("market://details?id=com.rennedex");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			// Index.sdkLevel picks which store app handles the market link. Values with no case,
			// 20 among them, fall to the default package. Case 8 targets an explicit activity and
			// action instead of a package.
			switch (Index.sdkLevel) {
			case 0:
				intent.setPackage("com.meizu.mstore");
				break;
			case 1:
				intent.setPackage("com.bbk.appstore");
				break;
			case 2:
				intent.setPackage("com.xiaomi.market");
				break;
			case 3:
				intent.setPackage("com.huawei.appmarket");
				break;
			case 4:
				intent.setPackage("com.yingyonghui.market");
				break;
			case 5:
				intent.setPackage("com.tencent.android.qqdownloader");
				break;
			case 6:
				intent.setPackage("cn.goapk.market");
				break;
			case 7:
				intent.setPackage("com.lenovo.leos.appstore");
				break;
			case 8:
				intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
				intent.setAction("com.letv.app.appstore.appdetailactivity");
				intent.putExtra("packageName", "com.smartsmileapp");
				break;
			case 9:
				intent.setPackage("com.mappn.gfan");
				break;
			case 10:
				intent.setPackage("com.baidu.appsearch");
				break;
			case 11:
				intent.setPackage("com.wandoujia.phoenix2");
				break;
			case 12:
				intent.setPackage("com.qihoo.appstore");
				break;
			case 13:
				intent.setPackage("com.coolapk.market");
				break;
			case 14:
				intent.setPackage("com.sec.android.app.samsungapps");
				break;
			case 15:
				intent.setPackage("com.nduoa.nmarket");
				break;
			case 16:
				intent.setPackage("com.mumayi.market.ui");
				break;
			case 17:
				intent.setPackage("com.gionee.aora.market");
				break;
			case 18:
				intent.setPackage("com.sogou.androidtool");
				break;
			case 19:
				intent.setPackage("com.infinit.wostore.ui");
				break;
			case 21:
				intent.setPackage("com.oppo.market");
				break;
			default:
				intent.setPackage("com.tencent.android.qqdownloader");
				break;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
			HashMap<String, String> mapStr = new HashMap<String, String>();
			mapStr.put("plat", "" + Index.sdkLevel);
			// Records the chosen channel only after the store activity started without error.
			MobclickAgent.onEvent(App.this, "ratemarket", mapStr);
		} catch (android.content.ActivityNotFoundException anfe) {
			try {
				// Retries the same market link without a package restriction, so any installed
				// handler can open it. If none exists, the second failure is ignored.
				Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent1);
			} catch (android.content.ActivityNotFoundException anfe2) {
			}
			anfe.printStackTrace();
		}
	}

	/**
	 * Reads one byte at a time until end of stream and leaves the input stream open for the
	 * caller.
	 */
	public byte[] readAllBytes(InputStream in) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int byteReaded = -1;
		while ((byteReaded = in.read()) != -1) {
			output.write(byteReaded);
		}
		byte[] data = output.toByteArray();
		output.close();
		return data;
	}

	public void sendHandshake(Socket socket, DataInputStream sin, DataOutputStream sout, int seedId) {
		try {
			// Later reads on this socket time out after 15 seconds.
			socket.setSoTimeout(15000);
			// Writes the clamped value back into the shared Index.sdkLevel, so the channel always
			// fits below 0x100.
			if (Index.sdkLevel >= 0x100)
				Index.sdkLevel = 0xff;
			int sdkLevel = Index.sdkLevel;
			int verCode = Index.storedVersionCode;
			// pack the channel and the version code into a single int
			if (verCode < 0x40) {
				// Example: channel 3, version 10 gives 3*64+10 = 202. Version 130 with channel 3
				// gives 2*16384 + 2 + 192 = 32962.
				verCode = (sdkLevel * 0x40) + verCode;
			} else {
				verCode = (sdkLevel * 0x40) + (((verCode / 0x40) * 0x4000) + (verCode % 0x40));
			}
			// The field order here is the wire format the peer reads: brand, model, packed
			// version, three zero ints, extra text, seed id. Failures are swallowed, so the caller
			// cannot tell whether the handshake was sent.
			sout.writeUTF(brand);
			sout.writeUTF(model);
			sout.writeInt(verCode);
			sout.writeInt(0);
			sout.writeInt(0);
			sout.writeInt(0);
			sout.writeUTF(extraText);
			sout.writeInt(seedId);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth first and stops at the first child that can't be removed. A path that doesn't
	 * exist counts as success, and an unreadable directory listing is treated as empty before the
	 * final delete.
	 */
	public boolean deleteRecursively(File file) {
		if (!file.exists())
			return true;
		if (file.isDirectory()) {
			String[] entries = file.list();
			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					File entry = new File(file, entries[i]);
					if (!deleteRecursively(entry))
						return false;
				}
			}
		}
		return file.delete();
	}
}
