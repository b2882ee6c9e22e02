/*
 * Hosts the game in one X5WebView that fills the activity. onCreate starts the environment report
 * with state 0, then initialises Sdk with GameClientSDK as its result callback. The game URL is
 * loaded only from onInitSuccess. Each other override calls super first and then passes the event
 * on to Sdk.
 */
package com.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.client.Sdk;
import com.client.X5client.X5WebView;
import com.client.sdk.GameClientSDK;
import com.deepsea.sdk.callback.InitCallback;
import com.elberia.webkit.AwpEnvironment;

/**
 * 游戏界面：WebView显示游戏页面，SDK初始化成功后加载
 */
public class MainActivity extends Activity {
    /**
     * Assigned in onCreate before Sdk.init, so the init callback can load into it.
     */
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new X5WebView(this, null);
        // The WebView is the whole content view; tests find it as the first child of
        // android.R.id.content.
        setContentView(webView);
        // The report runs on its own thread, so onCreate does not wait for it; state 0 makes that
        // thread load the report URL first.
        new AwpEnvironment(this, getString(R.string.awp_app_id)).start(0);
        // Passing the bridge singleton here is what routes Sdk results back to the page.
        Sdk.getInstance().init(this, GameClientSDK.getIntance(), new InitCallback() {
            @Override
            public void onInitSuccess() {
                // The page loads only after init succeeds, so calls from the page reach an
                // initialised Sdk.
                webView.loadUrl(getString(R.string.game_url));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sdk sees each lifecycle event after the platform has processed it, because super runs
        // first.
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDesotry(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Sdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Sdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
