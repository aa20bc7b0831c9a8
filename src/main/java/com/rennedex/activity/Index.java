/*
 * Runs the main weather screen. Creation sizes the screen, prepares a hidden web panel, requests
 * location, storage and phone-state permissions, and starts a location-based city lookup and
 * three-day forecast whose results go to GeoListener and WeatherDailyListener. WeatherFetcher and
 * requestRefresh talk to the IndexHandler in handler through numbered messages. Static fields hold
 * version, notice and update state that onCreate reads. The web panel is opened by detail and
 * closed by back or the back key. onResume/onPause and onCreate/onDestroy pair up App.counter, the
 * video player, the heartbeat thread and the web view.
 */
package com.rennedex.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedListAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.rennedex.App;
import com.rennedex.R;
import com.rennedex.paging.PagingViewModel;
import com.umeng.analytics.MobclickAgent;

import cn.jzvd.Jzvd;

import app.callbacks.ui.EmptyDialogListener;
import app.callbacks.ui.ExitDialogListener;
import app.callbacks.ui.GeoListener;
import app.callbacks.ui.IndexDismissListener;
import app.callbacks.ui.IndexEndScrollListener;
import app.callbacks.ui.IndexHandler;
import app.callbacks.ui.IndexNoopListener;
import app.callbacks.ui.IndexRefreshListener;
import app.callbacks.ui.IndexSaveImageListener;
import app.callbacks.ui.IndexScrollListener;
import app.callbacks.ui.IndexUrlClient;
import app.callbacks.ui.IndexVideoDownloadListener;
import app.callbacks.ui.WeatherDailyListener;
import app.callbacks.ui.WeatherScrollListener;
import app.callbacks.ui.WebDownloadListener;
import app.net.config.ServerHosts;
import app.paging.PagedListProvider;
import app.paging.WeatherAdapter;
import app.util.SignatureUtil;
import app.guide.NewbieGuide;
import app.guide.internal.GuideBuilder;
import app.guide.internal.GuideController;
import app.guide.model.GuidePage;
import app.view.loading.dialog.LoadingDialog;

import interfaces.heweather.com.interfacesmodule.bean.base.Lang;
import interfaces.heweather.com.interfacesmodule.bean.base.Unit;
import interfaces.heweather.com.interfacesmodule.bean.geo.GeoBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherDailyBean;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ResourceType")
public class Index extends BaseActivity {

	/**
	 * Compared with the installed version code in onCreate's package check, then overwritten with
	 * it, so the next onCreate in this process compares against the installed value.
	 */
	public static int storedVersionCode = 1;
	/**
	 * Paired with storedVersionCode: it must equal the installed versionName or the warning dialog
	 * opens, and it is then replaced by that name.
	 */
	public static String storedVersionName = "1.0.0";
	public static int localVersionCode = 21;
	/**
	 * onCreate shows updateMessage in the update dialog only when this is false and the message is
	 * non-empty.
	 */
	public static boolean updateNotNeeded = true;
	public static boolean isup = true;
	/**
	 * onCreate shows noticeMessage only when this is true and the message is non-empty.
	 */
	public static boolean noticeEnabled;
	public static String noticeMessage = "";
	public static String updateMessage = "";
	public static int permissionFlag = 1;
	/**
	 * Set to the newest Index in onCreate and returned by getInstance.
	 */
	public static Index instance;
	public static int sdkLevel = 0;

	public PagingViewModel mViewModel;
	public WebView webView;
	public FrameLayout topLayout;
	public LinearLayout webViewLayout;
	public GuideController controller;

	public int screenWidth;
	public int screenHeight;
	public RecyclerView recyclerView;
	/**
	 * Public so the listener and handler classes, which receive this activity, can read and fill
	 * it.
	 */
	public List<GeoBean.LocationBean> locations;
	public List<WeatherDailyBean.DailyBean> dailyForecasts;
	public Context appContext = App.getInstance();

	/**
	 * Loop flag for HeartbeatThread; onCreate sets it true before starting the thread and
	 * onDestroy sets it false, which ends the loop within about one 25 ms sleep.
	 */
	public boolean running = true;
	public LoadingDialog loadingDialog = null;
	public int scrollY = -5;
	/**
	 * Together with lastBackPressTime this drives the press-back-twice-to-exit rule in onKeyDown.
	 */
	public boolean flagBackpress = false;
	public long lastBackPressTime = 0L;
	/**
	 * Set to 1 by onActivityResult when the settings screen (request code 5) returns RESULT_OK;
	 * onResume consumes it and resets it to 0.
	 */
	public int ratingStage = 0;
	/**
	 * Stays null until a lookup runs; a value with latitude or longitude of exactly 0 is treated
	 * as no fix and looked up again.
	 */
	public Coordinate location = null;
	/**
	 * Three slots filled by WeatherFetcher.fetchWeather from the server fields number1 to number3
	 * before message 825 is sent.
	 */
	public int[] wallpaperIds = new int[3];
	/**
	 * Receives messages 824, 825 and 826 from this class; built at field initialisation so it is
	 * ready before onCreate.
	 */
	public Handler handler = new IndexHandler(this);
	public RecyclerView.OnScrollListener scrollListener = new IndexScrollListener(this);
	/**
	 * Time of the last accepted click in set, used to drop repeat clicks within one second.
	 */
	public long lastTime = 0L;

	// 运行期间每隔25毫秒循环一次
	class HeartbeatThread extends Thread {
		/**
		 * Started once per onCreate and runs until running turns false; each pass bumps a counter
		 * that wraps from 100000 back to 1 and sleeps 25 ms through App.sleepMillis.
		 */
		public HeartbeatThread() {

		}

		@Override
		public void run() {
			int iCount = 0;

			while (Index.this.running) {
				iCount++;
				if (iCount >= 100000) {
					iCount = 1;
				}

				System.currentTimeMillis();

				App.getInstance().sleepMillis(25);
			}
		}
	}

	public static WebView getWebView(Index index) {
		return index.webView;
	}

	public static FrameLayout getTopLayout(Index index) {
		return index.topLayout;
	}

	public static LinearLayout getWebViewLayout(Index index) {
		return index.webViewLayout;
	}

	public static Index getInstance() {
		return instance;
	}

	/**
	 * Every parameter is ignored; the method only applies the zoom-in and zoom-out transition to
	 * the next activity change.
	 */
	public void zoomTransition(final int number, final String title, final int picnum, final int people, final int ratio, final boolean active, final long time, final int size, final int cd, final String notice, final int width, final int height, final int dots) {
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Full-screen handler for web video: showing a custom view hides the web view, top bar and
	 * panel layout and rotates the screen, and hiding it restores those three views and rotates
	 * back.
	 */
	private class FullscreenChromeClient extends WebChromeClient {
		/**
		 * The callback last handed to onShowCustomView, stored so the full-screen view can be
		 * ended later.
		 */
		public CustomViewCallback customViewCallback;

		@Override
		public void onHideCustomView() {
			// Called on both show and hide, so the orientation flips each time; entering from
			// portrait goes to landscape and leaving returns to portrait.
			rotateScreen(Index.this);
			getWebView(Index.this).setVisibility(View.VISIBLE);
			getTopLayout(Index.this).setVisibility(View.VISIBLE);
			getWebViewLayout(Index.this).setVisibility(View.VISIBLE);
			super.onHideCustomView();
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			rotateScreen(Index.this);
			getWebView(Index.this).setVisibility(View.GONE);
			getTopLayout(Index.this).setVisibility(View.GONE);
			getWebViewLayout(Index.this).setVisibility(View.GONE);
			this.customViewCallback = callback;
			super.onShowCustomView(view, callback);
		}
	}

	public static void rotateScreen(Index ac) {
		ac.toggleOrientation();
	}

	/**
	 * Reads the current orientation rather than the requested one: portrait requests landscape,
	 * and any other value, including undefined, requests portrait.
	 */
	public final void toggleOrientation() {
		Configuration newConfig = getResources().getConfiguration();
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Holds request parameters for one server call; fetchWeather blocks on the network, so it has
	 * to run off the main thread.
	 */
	public class WeatherFetcher {
		public int category = 0;
		public int requestType = 0;
		public int kind1 = 0;
		public int kind2 = 0;
		public int kind3 = 0;
		public int extra = 0;

		public String city = "";
		public String district = "";
		public String country = "";
		public int code = 0;

		/**
		 * Short form that sets only category and requestType; the kind values stay 0 and are sent
		 * as 0 in the query.
		 */
		public WeatherFetcher(int t1, int t2) {
			category = t1;
			requestType = t2;
		}

		public WeatherFetcher(int k1, int k2, int k3, int k4, int k5) {
			category = k1;
			requestType = k2;
			kind1 = k3;
			kind2 = k4;
			kind3 = k5;
		}

		/**
		 * Returns true once the whole exchange finishes without an exception and false on any
		 * exception, disconnecting first. Only requestType 2020 has a request and reply built
		 * here. The reply is read fully, decoded as UTF-8 JSON, and its status field picks the
		 * message: "ok" sends 825, anything else sends 826. Example:
		 * {"status":"ok","number1":"4","number2":"7","number3":"9"} fills wallpaperIds with 4, 7,
		 * 9.
		 */
		public boolean fetchWeather() {
			HttpURLConnection conn = null;
			try {
				// City, district and country are replaced with their URL-encoded forms inside this
				// object.
				city = URLEncoder.encode(city, "utf-8");
				district = URLEncoder.encode(district, "utf-8");
				country = URLEncoder.encode(country, "utf-8");
				URL url = null;
				if (requestType == 2020) {
					url = new URL("http://" + ServerHosts.websiteHost + ":51706/weather/get?kind1=" + kind1 + "&kind2=" + kind2 + "&kind3=" + kind3);
				}
				conn = (HttpURLConnection) url.openConnection();
				// Connect and read each allow 15 seconds before throwing, which lands in the catch
				// and returns false.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setRequestMethod("GET");
				DataInputStream in = new DataInputStream(conn.getInputStream());
				if (requestType == 2020) {
					byte[] existingData = App.getInstance().readAllBytes(in);
					String response = new String(existingData, "UTF-8");
					JSONObject jObject = new JSONObject(response);
					String statusMsg = jObject.getString("status");
					// A reply without a status key makes getString throw, so the method returns
					// false instead of sending 826.
					if (statusMsg != null && statusMsg.equals("ok")) {
						// wallpaperIds is written before message 825 is sent so the handler reads the
						// new values. If a later parse throws, the earlier slots stay overwritten
						// and no message goes out.
						wallpaperIds[0] = Integer.parseInt(jObject.getString("number1"));
						wallpaperIds[1] = Integer.parseInt(jObject.getString("number2"));
						wallpaperIds[2] = Integer.parseInt(jObject.getString("number3"));
						Message msg = new Message();
						msg.what = 825;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 826;
						handler.sendMessage(msg);
					}
				}
				conn.disconnect();
			} catch (Throwable t) {
				if (conn != null) conn.disconnect();
				return false;
			}
			return true;
		}
	}

	/**
	 * Closes the web panel: pausing the web view stops its page activity while hidden, and the
	 * three views are the same ones detail shows.
	 */
	public void back(View view) {
		webView.onPause();
		webViewLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
	}


	/**
	 * Opens the web panel by resuming the web view and showing it, the top bar and the panel
	 * layout; initWebView must have run so these fields are set.
	 */
	public void detail(View view) {
		webView.onResume();
		webView.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		webViewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes location only when it is missing or zero. The query string is longitude first,
	 * then latitude, e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9". The three-day
	 * result, in simplified Chinese and metric units, goes to WeatherDailyListener.
	 */
	public void loadWeatherForecast() {
		if (location == null || location.latitude == 0 || location.longitude == 0) {
			location = getLocation();
		}
		String locationStr = location.longitude + "," + location.latitude;
		HeWeather.getWeather3D(Index.this, locationStr, Lang.ZH_HANS, Unit.METRIC, new WeatherDailyListener(this));
	}

	/**
	 * Uses the same location refresh and "longitude,latitude" string as loadWeatherForecast, and
	 * hands the city lookup result to GeoListener.
	 */
	public void lookupCityByLocation() {
		if (location == null || location.latitude == 0 || location.longitude == 0) {
			location = getLocation();
		}
		String locationStr = location.longitude + "," + location.latitude;
		HeWeather.getGeoCityLookup(Index.this, locationStr, new GeoListener(this));
	}

	/**
	 * Checks every enabled provider's last known fix and keeps the one with the smallest accuracy
	 * radius, e.g. 12 m beats 40 m. Returns null when no provider has a fix; callers in this class
	 * catch any exception it throws.
	 */
	public final Location findBestLocation() {
		LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		Location tmpLocation = null;
		Location location = null;
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			tmpLocation = locationManager.getLastKnownLocation(provider);
			if (tmpLocation == null) {
				continue;
			}
			if (location == null || tmpLocation.getAccuracy() < location.getAccuracy()) {
				location = tmpLocation;
			}
		}
		return location;
	}

	/**
	 * The 0.0 defaults double as the "no fix" marker checked by the weather and city lookups.
	 */
	public class Coordinate {
		public double latitude = 0.0;     //latitude
		public double longitude = 0.0;     //longitude
	}

	/**
	 * Always returns a Coordinate; with no fix it shows a failure toast and returns 0.0, 0.0, so
	 * the next lookup tries the providers again.
	 */
	public final Coordinate getLocation() {
		Location location = findBestLocation();
		Coordinate coordinate = new Coordinate();
		if (location != null) {
			coordinate.latitude = location.getLatitude();
			coordinate.longitude = location.getLongitude();
		} else {
			Toast.makeText(this, "位置信息获取失败", Toast.LENGTH_SHORT).show();
		}
		return coordinate;
	}

	/**
	 * Builds a two-page guide, each page fading in and out over 500 ms with the final state kept;
	 * the controller is stored in the field and returned, and initWebView starts it.
	 */
	public final GuideController setupGuide() {
		Animation enterAnimation = new AlphaAnimation(0, 1);
		enterAnimation.setDuration(500);
		enterAnimation.setFillAfter(true);

		Animation exitAnimation = new AlphaAnimation(1, 0);
		exitAnimation.setDuration(500);
		exitAnimation.setFillAfter(true);

		GuideBuilder builder = NewbieGuide.with(this);
		builder.setLabel("weather");
		builder.setMode(1);

		GuidePage page = GuidePage.newInstance();
		page.setLayoutRes(R.layout.view_guide_huadong, new int[0]);
		page.setEnterAnimation(enterAnimation);
		page.setExitAnimation(exitAnimation);
		builder.addPage(page);

		GuidePage page4 = GuidePage.newInstance();
		page4.setLayoutRes(R.layout.view_guide_bizhi, new int[0]);
		page4.setEnterAnimation(enterAnimation);
		page4.setExitAnimation(exitAnimation);
		builder.addPage(page4);

		controller = builder.build();
		return controller;
	}

	/**
	 * Must run before anything touches webView, webViewLayout or topLayout, since it looks them
	 * up; onCreate calls it early. It also starts the guide, configures the web view and leaves
	 * the whole panel hidden until detail is called.
	 */
	public void initWebView() {
		ImageButton bt = findViewById(R.id.detail);
		bt.setAlpha(0.7f);
		controller = setupGuide();
		controller.start();
		webView = findViewById(R.id.webView);
		webView.setWebViewClient(new IndexUrlClient(this));
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Looked up by reflection on API 16 and above and set to false; a failure only
				// prints the stack trace and setup continues.
				Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (m != null) {
					m.invoke(webView.getSettings(), false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new FullscreenChromeClient());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and above, compatibility mode lets some insecure content load inside
			// secure pages instead of blocking it all.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setVisibility(View.GONE);
		webViewLayout = findViewById(R.id.webviewlayout);
		webViewLayout.setVisibility(View.GONE);
		topLayout = findViewById(R.id.top);
		topLayout.setVisibility(View.GONE);
	}

	// 已有列表时刷新数据，否则创建列表
	public void loadRecyclerView() {
		// The first call creates the adapter and ViewModel and wires the ViewModel's paged list
		// into the adapter; later calls submit a new list from PagedListProvider and invalidate
		// the ViewModel data. Listeners are added, not replaced, so each call keeps the ones added
		// before.
		RecyclerView.OnScrollListener listener;
		if (mViewModel != null && recyclerView != null) {
			((PagedListAdapter) recyclerView.getAdapter()).submitList(PagedListProvider.getPagedList());
			ViewModelProviders.of(this).get(PagingViewModel.class).invalidateData();
			recyclerView.setVisibility(View.VISIBLE);
			listener = new WeatherScrollListener(this);
		} else {
			WeatherAdapter adapter = new WeatherAdapter();
			mViewModel = ViewModelProviders.of(this).get(PagingViewModel.class);
			mViewModel.pagedList.observe(this, adapter::submitList);
			recyclerView = findViewById(R.id.recyclerView);
			recyclerView.setLayoutManager(new LinearLayoutManager(Index.this, LinearLayoutManager.VERTICAL, false));
			recyclerView.setAdapter(adapter);
			recyclerView.setVisibility(View.VISIBLE);
			listener = new IndexEndScrollListener(this);
		}
		recyclerView.addOnScrollListener(listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 matches the one used in set.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			ratingStage = 1;
		}
	}

	@Override
	public void onBackPressed() {
		// Jzvd gets the first chance at a back press and returns true when it consumed it.
		if (Jzvd.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	public void set(View view) {
		// 防止重复点击
		if (Math.abs(System.currentTimeMillis() - lastTime) < 1000) {
			return;
		}
		// Math.abs also rejects clicks when the clock has moved backwards by less than a second;
		// e.g. last click at 10000 ms and now 10600 ms is ignored.
		lastTime = System.currentTimeMillis();
		Intent intent = new Intent(Index.this,
				Set.class);
		// Request code 5; onActivityResult turns a rating started in Set into ratingStage 1.
		startActivityForResult(intent, 5);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Builds MediaStore values for a video file: title and display name both take the file name,
	 * the three date columns all take fakeStoreTime, and path and size come from storeFile. The
	 * Images.Media names used here are the same column names as the Video ones.
	 */
	public static ContentValues createVideoValues(Context context, File storeFile, long fakeStoreTime) {
		ContentValues values = new ContentValues();
		String title = storeFile.getName();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, title);
		values.put("mime_type", "video/3gp");
		values.put(MediaStore.Images.Media.DATE_TAKEN, fakeStoreTime);
		values.put("date_modified", fakeStoreTime);
		values.put(MediaStore.Images.Media.DATE_ADDED, fakeStoreTime);
		values.put(MediaStore.Images.Media.DATA, storeFile.getAbsolutePath());
		values.put(MediaStore.Images.Media.SIZE, storeFile.length());
		return values;
	}

	/**
	 * Message 824 is handled by IndexHandler on the thread its Looper belongs to.
	 */
	public void requestRefresh() {
		Message msg = new Message();
		msg.what = 824;
		handler.sendMessage(msg);
	}

	/**
	 * The positive button uses EmptyDialogListener and the negative one ExitDialogListener; the
	 * dialog is shown immediately.
	 */
	public void showUpdateDialog(final String msg) {
		new AlertDialog.Builder(this).setTitle("发现新版本")
				.setIcon(R.drawable.logosmall)
				.setMessage(msg)
				.setPositiveButton("等一等", new EmptyDialogListener(this))
				.setNegativeButton("知道啦", new ExitDialogListener(this)).show();
	}

	public void showPrivacyPolicy() {
		String msg = "【示例工作室】漫芽糖天气app隐私政策声明:本应用非常重视用户隐私政策并严格遵守相关的法律规定。请您仔细阅读《隐私政策》后再继续使用。如果您继续使用我们的服务，表示您已经充分阅读和理解我们协议的全部内容。"
				+ "\n" +
				"本app尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更优质的服务，本应用会按照本隐私权政策的规定使用和披露您的个人信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私权政策。您在同意本应用服务使用协议之时，即视为您已经同意本隐私权政策全部内容。"
				+ "\n" +
				"1.适用范围"
				+ "\n" +
				"(a)在您注册本应用app帐号时，您根据app要求提供的个人注册信息；"
				+ "\n" +
				"(b)在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；"
				+ "\n" +
				"(c)本应用通过合法途径从商业伙伴处取得的用户个人数据。"
				+ "\n" +
				"(d)本应用严禁用户发布不良信息，如裸露、色情和亵渎内容，发布的内容我们会进行审核，一经发现不良信息，会禁用该用户的所有权限，予以封号处理。"
				+ "\n" +
				"2.信息使用"
				+ "\n" +
				"(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人登录信息。如果我们存储发生维修或升级，我们会事先发出推送消息来通知您，请您提前允许本应用消息通知。"
				+ "\n" +
				"(b)本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。"
				+ "\n" +
				"(c)为服务用户的目的，本应用可能通过使用您的个人信息，向您提供您感兴趣的信息，包括但不限于向您发出产品和服务信息，或者与本应用合作伙伴共享信息以便他们向您发送有关其产品和服务的信息（后者需要您的事先同意）。"
				+ "\n" +
				"3.信息披露"
				+ "\n" +
				"在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息："
				+ "\n" +
				"(a)未经您事先同意，我们不会向第三方披露；"
				+ "\n" +
				"(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；"
				+ "\n" +
				"(c)根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；"
				+ "\n" +
				"(d)如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；"
				+ "\n" +
				"(e)如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；"
				+ "\n" +
				"4.信息存储和交换"
				+ "\n" +
				"本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本应用收集信息和资料所在地的境外并在境外被访问、存储和展示。"
				+ "\n" +
				"感谢您花时间了解我们的隐私政策！我们将尽全力保护您的个人信息和合法权益，再次感谢您的信任！"
				+ "\n";
		// The policy text is one string with sections joined by line breaks.
		App.getInstance().showMessageDialog(this, "隐私政策", msg);
	}

	@Override
	public void onResume() {
		// Called before super.onResume, as in onCreate.
		App.launchEntryIfNeeded();
		super.onResume();
		MobclickAgent.onResume(this);
		// A loading dialog still open from an earlier lookup is closed whenever the screen comes
		// back.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		Jzvd.goOnPlayOnResume();

		// Shows the same thanks dialog either way; only the first time, while App.initialized is
		// false, it also sets that flag and saves "rate" as true in prefs.
		if (ratingStage == 1) {
			ratingStage = 0;
			if (!App.initialized) {
				App.getInstance().showMessageDialog(Index.this,
						"评分成功",
						"非常感谢您的五星好评！");
				App.initialized = true;
				App.getInstance().prefs.put(this, "rate", true);
			} else {
				App.getInstance().showMessageDialog(Index.this,
						"评分成功",
						"非常感谢您的五星好评！");
			}
		}
		// Counts resumed screens; onPause decrements it but never below 0.
		App.counter++;
	}

	@Override
	public void onDestroy() {
		// Stops the heartbeat loop first, then deletes the temporary xinshangdata folder under the
		// css directory and releases the video player and the web view before super.
		running = false;
		App.getInstance().deleteRecursively(new File(getCssDirectory() + "/xinshangdata"));
		App.getInstance().removeActivity(this);
		Jzvd.releaseAllVideos();
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Handles only the key-down of BACK and always consumes it. With the web panel open it
		// steps back in history when the current entry is not the first, otherwise it closes the
		// panel. With it closed, the first press shows a toast; a second press within 3000 ms
		// finishes, e.g. presses at 0 and 2500 ms exit, while 0 and 3500 ms only show the toast
		// again and restart the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.getVisibility() == View.VISIBLE) {
				if (webView.canGoBack()) {
					WebBackForwardList webBackForwardList = webView.copyBackForwardList();
					// canGoBack can be true while the current index is 0, in which case the panel
					// is closed instead of navigating.
					if (webBackForwardList.getCurrentIndex() > 0) {
						webView.goBack();
						return true;
					}
					webView.onPause();
					webViewLayout.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
				} else {
					webView.onPause();
					webViewLayout.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
				}
				topLayout.setVisibility(View.GONE);
				return true;
			}
			if (!flagBackpress) {
				App.getInstance().showToast(Index.this, "再按一次退出喵~");
				lastBackPressTime = System.currentTimeMillis();
				flagBackpress = true;
			} else {
				if (System.currentTimeMillis() - lastBackPressTime > 3000) {
					App.getInstance().showToast(Index.this, "再按一次退出喵~");
					lastBackPressTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Guarded so an unmatched pause cannot push App.counter below zero.
		if (App.counter > 0) {
			App.counter--;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		Jzvd.goOnPlayOnPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 is the request sent from onCreate.
		if (requestCode == 1) {
			boolean isAllGranted = true;

			// 判断是否所有的权限都已经授予了
			for (int grant : grantResults) {
				// An empty grantResults array never enters this loop, so isAllGranted stays true.
				if (grant != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
					break;
				}
			}

			if (isAllGranted) {
				try {
					// The device id is cached in prefs under "imei": read first, and fetched and
					// saved only when the stored value is empty; any failure is ignored so the
					// lookup below still runs.
					App.getInstance().extraText = (String) App.getInstance().prefs.get(Index.this, "imei", "");
					if (App.getInstance().extraText.length() == 0) {
						App.getInstance().extraText = App.getInstance().getDeviceId2(this);
						App.getInstance().prefs.put(Index.this, "imei", App.getInstance().extraText);
					}
				} catch (Throwable ignored) {

				}
				try {
					// Repeats the lookup sequence from onCreate now that permissions are granted,
					// closing any loading dialog first so only one stays open.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					loadingDialog = App.getInstance().createLoadingDialog(this, loadingDialog, "正在获取~~<（￣▽￣）>");
					location = getLocation();
					lookupCityByLocation();
					loadWeatherForecast();
				} catch (Throwable ignored) {

				}
			} else {
				App.getInstance().showNoticeDialog(Index.this, "权限获取失败，无法正常定位和获取天气");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				topLayout.setVisibility(View.GONE);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				topLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		try {
			// Copies the launcher screen's content size into App when Entry has a layout; any
			// failure, such as Entry having no instance, is ignored.
			if (Entry.getInstance().contentLayout != null) {
				App.getInstance().lastHeight = Entry.getInstance().contentLayout.getHeight();
				App.getInstance().lastWidth = Entry.getInstance().contentLayout.getWidth();
			}
		} catch (Throwable t) {

		}

		// When App's stored height is 1917 the size is measured again before being copied.
		if (App.getInstance().screenHeight == 1917) {
			App.getInstance().updateScreenSize(Index.this);
		}
		// 获取手机 宽高
		screenWidth = App.getInstance().screenWidth;
		screenHeight = App.getInstance().screenHeight;

		// Width is in pixels: 719 marks a small screen, 720 does not.
		if (screenWidth < 720) {
			App.getInstance().isSmallScreen = true;
		} else {
			App.getInstance().isSmallScreen = false;
		}

		// Registered here and removed with removeActivity in onDestroy.
		App.getInstance().addActivity(this);

		App.launchEntryIfNeeded();

		instance = this;
		permissionFlag = 101;

		ButterKnife.bind(Index.this);

		initWebView();
		running = true;
		(new HeartbeatThread()).start();

		// Presence of the flag/new folder marks later launches; the first launch creates it, so
		// isFirstLaunch is true only until the folder exists.
		File firstInstall = new File(getCssDirectory() + "/flag/new");
		if (!firstInstall.exists()) {
			App.getInstance().isFirstLaunch = true;
			firstInstall.mkdirs();
		} else {
			App.getInstance().isFirstLaunch = false;
		}

		try {
			// Both branches request the same five permissions with code 1, so the rationale checks
			// do not change what is asked.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(Index.this, Manifest.permission.READ_PHONE_STATE)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(Index.this, Manifest.permission.READ_EXTERNAL_STORAGE)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(Index.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(Index.this, Manifest.permission.ACCESS_FINE_LOCATION)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(Index.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				ActivityCompat.requestPermissions(Index.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
						, Manifest.permission.WRITE_EXTERNAL_STORAGE
						, Manifest.permission.ACCESS_FINE_LOCATION
						, Manifest.permission.ACCESS_COARSE_LOCATION
						, Manifest.permission.READ_PHONE_STATE}, 1);
			} else {
				ActivityCompat.requestPermissions(Index.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
						, Manifest.permission.WRITE_EXTERNAL_STORAGE
						, Manifest.permission.ACCESS_FINE_LOCATION
						, Manifest.permission.ACCESS_COARSE_LOCATION
						, Manifest.permission.READ_PHONE_STATE}, 1);
			}

			// The explanation dialog appears on first launch only; its negative button uses
			// IndexRefreshListener.
			if (App.getInstance().isFirstLaunch) {
				String priviliegeMessage = "您好，获取相关权限是为了让数据获取等基本功能正常运行，还请您开启哦~";

				new AlertDialog.Builder(this)
						.setTitle("权限请求")
						.setIcon(R.drawable.logosmall)
						.setMessage(priviliegeMessage)
						.setPositiveButton("ok", new IndexNoopListener(this))
						.setNegativeButton("用户协议与隐私政策", new IndexRefreshListener(this)).show();
			}
		} catch (Throwable ignored) {
		}

		if (noticeEnabled && noticeMessage.length() > 0) {
			App.getInstance().showMessageDialog(Index.this, "最新公告", noticeMessage);
		}
		if (!updateNotNeeded && updateMessage.length() > 0) {
			showUpdateDialog(updateMessage);
		}

		// 校验包名和版本，防止盗版
		try {
			// The package name must be "com.rennedex" and the installed versionCode and
			// versionName must equal the stored statics, or a warning dialog opens and a "daoban"
			// analytics event is sent. Example: stored code 1 against installed code 3 shows the
			// dialog, then stored becomes 3.
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String localVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			String packageName = getPackageName();
			SignatureUtil.getSignatureHash(getApplicationContext(), getPackageName(), "SHA1");
			int id = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
			getResources().getString(id);
			if (!packageName.equals("com.rennedex") || (storedVersionCode != versionCode) || !storedVersionName.equals(localVersionName)) {
				new AlertDialog.Builder(this).setTitle("盗版提醒")
						.setIcon(R.drawable.logosmall)
						.setMessage("您所使用的版本疑似是被非法修改过的盗版，请前往应用市场下载正版app")
						.setPositiveButton("马上下载", new IndexDismissListener(this)).show();
				MobclickAgent.onEvent(Index.this, "daoban");
			}
			storedVersionCode = versionCode;
			storedVersionName = localVersionName;
		} catch (Throwable ignored) {
		}


		try {
			// Runs right away, possibly before permissions are granted; any failure is swallowed,
			// and onRequestPermissionsResult runs the same steps once everything is granted.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loadingDialog = App.getInstance().createLoadingDialog(this, loadingDialog, "正在获取~~<（￣▽￣）>");
			location = getLocation();
			lookupCityByLocation();
			loadWeatherForecast();
		} catch (Throwable ignored) {

		}

		// Resumes the web view that initWebView created and loads the weather widget page into the
		// still-hidden panel.
		webView.onResume();
		webView.loadUrl("https://widget-page.heweather.net/h5/index.html?bg=1&md=0123456&lc=accu&key=YOUR_HEWEATHER_KEY");

	}

	/**
	 * The video choice passes wallpaperId to IndexVideoDownloadListener, the image choice passes
	 * the bitmap to IndexSaveImageListener.
	 */
	public void showSaveWallpaperDialog(final int wallpaperId, final Bitmap bitmap) {
		new AlertDialog.Builder(Index.this).setTitle("保存壁纸")
				.setIcon(R.drawable.logosmall)
				.setMessage("请选择保存类型：\r\n1）视频：动态壁纸视频\r\n2）图片：静态壁纸图片")
				.setPositiveButton("视频", new IndexVideoDownloadListener(this, wallpaperId))
				.setNegativeButton("图片", new IndexSaveImageListener(this, bitmap)).show();
	}

	/**
	 * Prefers the shared external storage root when media is mounted, then the app's internal
	 * files folder with a trailing slash, and finally "/" when neither is available.
	 */
	public static String getStorageRoot() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			if (sdCardDir != null) {
				return sdCardDir.toString();
			}
		}

		// 获取保存文件名
		File fileExt = App.getInstance().getFilesDir();
		if (fileExt != null) {
			return fileExt.toString() + "/";
		}
		return "/";


	}

	/**
	 * Same fallback order as getStorageRoot but with the app's external "css" folder and no
	 * trailing slash; callers append paths such as "/flag/new" and "/xinshangdata".
	 */
	public static String getCssDirectory() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = App.getInstance().getExternalFilesDir("css");
			if (sdCardDir != null) {
				return sdCardDir.toString();
			}
		}

		// 获取保存文件名
		File fileExt = App.getInstance().getFilesDir();
		if (fileExt != null) {
			return fileExt.toString();
		}
		return "/";
	}

	/**
	 * True when the list cannot scroll further down, which also holds when its content is shorter
	 * than the view.
	 */
	public static boolean isAtBottom(RecyclerView recycle) {
		return !recycle.canScrollVertically(1);
	}


}
