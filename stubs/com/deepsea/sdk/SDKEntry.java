// Stand-in for the channel SDK (outside code, see README): init succeeds, sign-in gives a local
// guest, billing answers unpaid and ads answer not played, exit asks in a dialog, the rest is logged.
package com.deepsea.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.deepsea.bean.AdTypeInfo;
import com.deepsea.bean.GameRoleBean;
import com.deepsea.bean.PayInfo;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.videoadvertise.AdVideoCallback;

import java.util.UUID;

public class SDKEntry {
    private static final String TAG = "SDKEntry";
    private static SDKEntry sdkEntry;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LogoutCallback logoutCallback;
    private String loginError;
    private boolean paid;

    public static synchronized SDKEntry getSdkInstance() {
        if (sdkEntry == null) {
            sdkEntry = new SDKEntry();
        }
        return sdkEntry;
    }

    /** Tests only: the sign-ins fail with this message until it is set back to null. */
    public void setLoginError(String loginError) {
        this.loginError = loginError;
    }

    /** Tests only: the billing service answers paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void initSdk(Activity activity, InitCallback callback, boolean debug) {
        log("initSdk");
        callback.onInitSuccess();
    }

    public void setSDKLogoutListener(Activity activity, LogoutCallback callback) {
        logoutCallback = callback;
    }

    /** Signs in a guest: its uid is made once and kept on the device, the token is new each time. */
    public void login(final Activity activity, final LoginCallback callback) {
        log("login");
        handler.post(() -> {
            if (loginError != null) {
                callback.onLoginFailed(1, loginError);
                return;
            }
            SharedPreferences prefs = activity.getSharedPreferences("deepsea_guest", Context.MODE_PRIVATE);
            String uid = prefs.getString("uid", null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                prefs.edit().putString("uid", uid).apply();
            }
            callback.onLoginSuccess(0, new LoginResult(uid, UUID.randomUUID().toString(), "{\"guest\":true}"));
        });
    }

    public void logOut() {
        log("logOut");
        logoutCallback.onLogoutSuccess();
    }

    public void uploadUserInfo(Activity activity, GameRoleBean roleBean) {
        log("uploadUserInfo " + roleBean);
    }

    public void pay(PayInfo info, PayCallback callback, Activity activity) {
        log("pay paid=" + paid);
        if (paid) {
            callback.onPaySuccess(0, "paid");
        } else {
            callback.onPayFailed(1, "unpaid");
        }
    }

    public void playAd(Activity activity, AdTypeInfo adTypeInfo, AdVideoCallback callback) {
        log("playAd " + adTypeInfo);
        callback.onPlayFail(1, "not played " + adTypeInfo);
    }

    public void exitGame(Activity activity, final ExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExit(true))
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExit(false))
                .show();
    }

    public void showCustomerService(Activity activity) {
        log("showCustomerService");
        Toast.makeText(activity, "Customer service", Toast.LENGTH_LONG).show();
    }

    public void sdkOnCreate(Activity activity) {
        log("sdkOnCreate");
    }

    public void sdkOnStart(Activity activity) {
        log("sdkOnStart");
    }

    public void sdkOnResume(Activity activity) {
        log("sdkOnResume");
    }

    public void sdkOnPause(Activity activity) {
        log("sdkOnPause");
    }

    public void sdkOnStop(Activity activity) {
        log("sdkOnStop");
    }

    public void sdkOnRestart(Activity activity) {
        log("sdkOnRestart");
    }

    public void sdkOnDestroy(Activity activity) {
        log("sdkOnDestroy");
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
        log("sdkOnNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged");
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        log("handleResult");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult");
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }
}
