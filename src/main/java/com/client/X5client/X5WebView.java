package com.client.X5client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.client.sdk.GameClientSDK;
import com.client.util.GameClientUtil;
import com.sdk.main.R;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class X5WebView extends WebView {
	private Activity activity;
	private String urlStr;
	private HttpMsgHandler mHandler;
	private Context mContext;
	private String httpMsg = "";

	/**
	 * Retry budget for failed probes; only the dialog button resets it to 3.
	 */
	private int reloadErrorTime = 3;
	/**
	 * Each probe result waits this long before the handler acts, so four failing probes take at
	 * least 6 seconds plus connection time.
	 */
	private long reloadDelayMillis = 1500;
	/**
	 * Used as both the connect and the read timeout of the probe.
	 */
	private int timeoutDelayMillis = 4000;
	/**
	 * Starts true so the first network load is always probed; once a probe succeeds, later loads
	 * go straight through.
	 */
	private boolean networkError = true;
	/**
	 * Base64-encoded name under which gameClientSDK is exposed to page scripts; it is decoded in
	 * webConfigurationInit.
	 */
	private String gameClient = "ZHluYW1pY1NESw==";

	private X5WebChromeClient webChromeClient = null;
	private X5WebViewClient client = null;
	private GameClientSDK gameClientSDK;
	public X5WebView(Activity activity, AttributeSet attributeSet) {
		super(activity, attributeSet);
		this.activity = activity;
		this.webConfigurationInit(activity);
	}

	/**
	 * Leaves activity null, so X5WebViewClient is built with null; mContext is still recorded for
	 * the restart dialog.
	 */
	public X5WebView(Context context) {
		super(context);
		this.webConfigurationInit(context);
	}

	private void webConfigurationInit(Context mContext) {
		this.mContext = mContext;
		gameClientSDK = GameClientSDK.getIntance();
		// Registers this view with the GameClientSDK singleton, which is then attached as the
		// JavaScript interface at the end of setup.
		gameClientSDK.setWebView(this);
		// 设置webChromeClient对象
		webChromeClient = new X5WebChromeClient();

		client = new X5WebViewClient(activity);
		this.setWebViewClient(client);
		this.setWebChromeClient(webChromeClient);
		WebSettings webSetting = this.getSettings();
		webSetting.setJavaScriptEnabled(true);// 启用JavaScript
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许JavaScript打开窗口，默认false
		webSetting.setAllowFileAccess(true);// 设置允许访问文件数据
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(false);// 设置是否支持缩放，默认为true
		webSetting.setBuiltInZoomControls(true);// 启用内置缩放控制
		webSetting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。将图片调整到适合webview的大小，默认为false
		webSetting.setSupportMultipleWindows(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setDomStorageEnabled(true);// 启用DOM存储
		webSetting.setDatabaseEnabled(true);// 设置是否支持数据库
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);// 按需启用插件
		webSetting.setBlockNetworkImage(false);// 不阻止加载网络图片
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		String ua = webSetting.getUserAgentString();
		webSetting.setUserAgentString(ua + "/921android");
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT );
		// getDir creates each private app directory if it is absent and returns its path for the
		// cache, database and geolocation stores.
		String appCacheDir = this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath();
		String databaseDir = this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
		String geolocationDir = this.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
		webSetting.setAppCachePath(appCacheDir);
		webSetting.setDatabasePath(databaseDir);
		webSetting.setGeolocationDatabasePath(geolocationDir);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSetting.setMediaPlaybackRequiresUserGesture(false);
		}
		this.addJavascriptInterface(gameClientSDK, decodeBase64(gameClient));
	}

	public void setMessageHandler(Handler mHandler) {
		// Forwards the handler to the view client; it is unrelated to the mHandler used for
		// probes.
		client.setMessageHandler(mHandler);
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
	}
	/**
	 * javascript和本地文件地址直接加载，其他地址在网络出错状态下先检查连接再加载
	 */
	@Override
	public void loadUrl(String urlStr) {
		// A null URL throws here.
		if (urlStr.startsWith("javascript")) {
			super.loadUrl(urlStr);
			return;
		}

		if (urlStr.startsWith("file:///")) {
			super.loadUrl(urlStr);
			return;
		}

		if(networkError){
			getStatusMsg(urlStr);
		}else{
			super.loadUrl(urlStr);
		}
	}

	/**
	 * Lets the probe handler load a URL without passing back through the gate in loadUrl.
	 */
	void superLoadUrl(String urlStr) {
		super.loadUrl(urlStr);
	}

	public void getStatusMsg(String strUrl) {
		// urlStr is a single field read when the thread and handler run, so the last URL passed is
		// the one probed and loaded.
		urlStr = strUrl;
		new checkUrlThread().start();
	}

	private class checkUrlThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			// The code stays 0 after any exception, such as a timeout, unreachable host or
			// malformed URL, and the handler treats 0 as a network error.
			int code = 0;

			try {
				URL url = new URL(urlStr);
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.setConnectTimeout(timeoutDelayMillis);//连接超时设置
				http.setReadTimeout(timeoutDelayMillis);//响应超时
				code = http.getResponseCode();
				http.disconnect();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Bound to the main looper so handleMessage runs on the UI thread, where the WebView
			// and dialogs may be touched.
			mHandler = new HttpMsgHandler(Looper.getMainLooper());
			mHandler.removeMessages(0);
			Message msge = new Message();
			msge.arg1 = code;
			mHandler.sendMessageDelayed(msge, reloadDelayMillis);
		}
	}

	private class HttpMsgHandler extends Handler {

		public HttpMsgHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Requires the view to have been created with an Activity context; otherwise the cast
			// throws.
			Activity ac = (Activity) getContext();

			String Title_MyDialog_OK = ac.getString(R.string.dialog_ok);
			String Title_Warm = ac.getString(R.string.dialog_title);
			httpMsg = "";

			// 0 and 404 are the only failing codes; any other code, for example 500 or 302, leaves
			// httpMsg empty and the page loads.
			if(msg.arg1 == 0){
				httpMsg += ac.getText(R.string.network_error);
			}

			if(msg.arg1 == HttpURLConnection.HTTP_NOT_FOUND){
				httpMsg += ac.getText(R.string.page_not_found) + "-code:"+msg.arg1;
			}

			if(httpMsg.equals("")){
				networkError = false;
				superLoadUrl(urlStr);
			}else{
				// Starting from 3, the first three failures each trigger another probe and
				// decrement the budget; the fourth shows the dialog.
				if(reloadErrorTime > 0) {
					networkError = true;
					getStatusMsg(urlStr);
					Log.e("SHLog", "getStatusMsg:-code:" + msg.arg1 + "-reloadErrorTime-" + reloadErrorTime);
					reloadErrorTime--;
				}else{
					GameClientUtil.ShowAlertDialog(ac, Title_Warm, httpMsg, Title_MyDialog_OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Restores the retry budget, then relaunches the host activity with
							// its own intent after finishing it.
							reloadErrorTime = 3;
							if(mContext != null) {
								Activity activity = (Activity) mContext;
								activity.finish();
								activity.startActivity(activity.getIntent());
							}
						}
					});
				}
			}
		}

	}

	/**
	 * Base64解码
	 */
	public String decodeBase64(String encodeWord){
		// Decodes without line wrapping and reads the bytes as UTF-8; malformed Base64 makes
		// Base64.decode throw IllegalArgumentException, which this method does not catch.
		String deworld = "";
		try {
			deworld = new String(Base64.decode(encodeWord, Base64.NO_WRAP),"utf-8");
			Log.i("Tag", "decode wrods = "+deworld);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return deworld;
	}
}
