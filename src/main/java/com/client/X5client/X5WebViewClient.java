/*
 * Posts each finished page load to an optional Handler as a message with what 0 and the URL as
 * obj.
 */
package com.client.X5client;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成时通知设置的Handler
 */
public class X5WebViewClient extends WebViewClient {
	private Activity activity;
	private Handler mHandler;

	public X5WebViewClient(Activity activity) {
		this.activity = activity;
	}

	public void setMessageHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Until setMessageHandler supplies a handler, finished loads only reach the superclass.
		if (mHandler != null) {
			mHandler.obtainMessage(0, url).sendToTarget();
		}
	}
}
