/*
 * Bridges the game page and the native Sdk in both directions. WebView calls the
 * @JavascriptInterface methods off the UI thread, so each one posts its Sdk call to the WebView's
 * thread. MainActivity registers this same singleton with Sdk as its SdkCallback, and each result
 * becomes a javascript: URL that calls the page function with the same name. webView must be set
 * before any bridge method or callback runs, because each of them dereferences it.
 */
package com.client.sdk;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.client.Sdk;
import com.client.SdkCallback;

import org.json.JSONObject;

/**
 * 游戏页面调用的接口：页面的调用在UI线程上交给Sdk，Sdk的结果通过javascript:地址交回页面
 */
public class GameClientSDK implements SdkCallback {
    private static GameClientSDK gameClientSDK = null;
    private WebView webView;

    private GameClientSDK() {
    }

    public static GameClientSDK getIntance() {
        // The class lock makes concurrent first calls create a single instance.
        synchronized (GameClientSDK.class) {
            if (gameClientSDK == null) {
                gameClientSDK = new GameClientSDK();
            }
        }
        return gameClientSDK;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void login() {
        // post moves the Sdk call from the JavaScript bridge thread onto the thread that owns the
        // WebView.
        webView.post(() -> Sdk.getInstance().login());
    }

    @JavascriptInterface
    public void logout() {
        webView.post(() -> Sdk.getInstance().logout());
    }

    @JavascriptInterface
    public void uploadInfo(final String roleInfo) {
        // The role info string is handed on exactly as the page sent it.
        webView.post(() -> Sdk.getInstance().uploadInfo(roleInfo));
    }

    @JavascriptInterface
    public void pay(final String payInfo) {
        webView.post(() -> Sdk.getInstance().pay(payInfo));
    }

    @JavascriptInterface
    public void share(final String shareInfo) {
        webView.post(() -> Sdk.getInstance().share(shareInfo));
    }

    @JavascriptInterface
    public void playAD(final String info) {
        webView.post(() -> Sdk.getInstance().playAD(info));
    }

    @JavascriptInterface
    public void exit() {
        webView.post(() -> Sdk.getInstance().exit());
    }

    @JavascriptInterface
    public void showCustomerService() {
        webView.post(() -> Sdk.getInstance().showCustomerService());
    }

    @Override
    public void onSdkLoginCallback(boolean success, String msg) {
        callPage("onSdkLoginCallback", success, msg);
    }

    @Override
    public void onSdkLogoutCallback(boolean success, String msg) {
        callPage("onSdkLogoutCallback", success, msg);
    }

    @Override
    public void onSdkPaymentCallback(boolean success, String msg) {
        callPage("onSdkPaymentCallback", success, msg);
    }

    @Override
    public void onSdkAdCallback(boolean success, String msg) {
        callPage("onSdkAdCallback", success, msg);
    }

    private void callPage(String function, boolean success, String msg) {
        // JSONObject.quote turns msg into an escaped JS string literal, so quotes or newlines in
        // msg cannot break the call; for example, payment false with msg unpaid gives
        // javascript:onSdkPaymentCallback(false,"unpaid").
        final String url = "javascript:" + function + "(" + success + "," + JSONObject.quote(msg) + ")";
        // Posting lets results arrive from any thread, because WebView methods must run on the
        // thread that created the view.
        webView.post(() -> webView.loadUrl(url));
    }
}
