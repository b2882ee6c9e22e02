/*
 * Wraps a third-party game SDK entry point in a process-wide singleton that the game client drives
 * through string-based calls. init must run first: it stores the activity and the game's
 * SdkCallback, fetches the SDKEntry instance and registers a logout listener, and most other
 * methods dereference sdkEntry without a null check. Login, pay, role upload, share and ad
 * requests arrive as JSON strings and are unpacked into the SDK's bean objects. Results go back to
 * the game through SdkCallback as a success flag plus a string, and the remaining methods forward
 * Activity lifecycle events to the SDK entry.
 */
package com.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.client.sdk.Constants;
import com.deepsea.bean.AdTypeInfo;
import com.deepsea.bean.GameRoleBean;
import com.deepsea.bean.PayInfo;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.share.ShareManager;
import com.videoadvertise.AdVideoCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {
    private static String TAG = "SHLog";
    private Activity act;
    /**
     * Lazily created by getInstance and never replaced, so every caller shares the same activity,
     * callback and login state.
     */
    private static Sdk sdk = null;
    /**
     * Set by init and used by the logout, login, payment and ad result paths; those paths throw if
     * init was skipped.
     */
    private SdkCallback callback;
    private AdTypeInfo adTypeInfo;

    private SDKEntry sdkEntry;

    private String uid;

    private Sdk() {
    }

    public static Sdk getInstance() {
        // Locking on the class makes concurrent first calls produce a single instance.
        synchronized (Sdk.class) {
            if (sdk == null) {
                sdk = new Sdk();
            }
        }
        return sdk;
    }

    /**
     * 初始化
     *
     */
    public void init(final Activity activity, final SdkCallback callback,InitCallback initCallback) {
        Log.d(TAG, "sdk init");
        // The callback and activity are stored before the SDK is touched, because the logout
        // listener and later calls read them.
        this.callback = callback;
        this.act = activity;
        sdkEntry = SDKEntry.getSdkInstance();
        sdkEntry.initSdk(act,initCallback,true);
        sdkEntry.sdkOnCreate(activity);
        // 注册登出回调监听
        sdkEntry.setSDKLogoutListener(activity, new LogoutCallback() {

            @Override
            public void onLogoutSuccess() {
                callback.onSdkLogoutCallback(true,"");
            }

            @Override
            public void onLogoutFailed() {
                callback.onSdkLogoutCallback(false,"");
            }
        });
    }

    /**
     * Guards against overlapping login flows; each of the three login callbacks clears it.
     */
    private boolean isLoginning = false;

    /**
     * 登录功能
     *
     */
    public void login(){
        Log.d(TAG, "sdk login");
        // A second call while the SDK login is still pending returns silently, with no callback to
        // the game.
        if (isLoginning) {
            //不能重复登录
            return;
        }
        isLoginning = true;

        sdkEntry.login(act, new LoginCallback() {
            @Override
            public void onLoginSuccess(int statu, LoginResult result) {
                final String tokenid;
                String login_msg;
                isLoginning = false;
                // Only status 0 reports to the game, for example as
                // {"uid":"u1","token":"t1","ext":{...}}.
                if(statu == 0){
                    tokenid = result.getToken();
                    login_msg = result.getExt();
                    uid = result.getUid();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("uid", uid);
                        json.put("token", tokenid);
                        if (login_msg != null) {
                            // ext is parsed so the game receives a nested object rather than a
                            // quoted string; if ext is not valid JSON the exception is caught and
                            // the game still gets uid and token.
                            JSONObject ext = new JSONObject(login_msg);
                            json.put("ext", ext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The global logged-in flag is set before the game callback runs, so the
                    // callback can already rely on it.
                    Constants.isLoginedGame = true;
                    callback.onSdkLoginCallback(true,json.toString());
                }
            }
            @Override
            public void onLoginFailed(int res, String msg) {
                Toast.makeText(act, "LoginFailed:msg=" + msg, Toast.LENGTH_LONG)
                        .show();
                isLoginning = false;
            }
            @Override
            public void onLoginError(String msg) {
                isLoginning = false;
            }
        });
    }
    /**
     * 登出功能
     *
     */
    public void logout() {
        Log.d(TAG, "sdk logout");
        sdkEntry.logOut();
    }
    /**
     * 角色信息
     *
     */
    public void uploadInfo(String roleInfo){
        GameRoleBean roleBean = new GameRoleBean();
        String serverId = null;
        String serverName = null;
        String roleName = null;
        String roleId = null;
        String str_role_level = null;
        String create_time = null;

        String vipLevel = null;//VIP等级
        String hasGold = null;//拥有的元宝数量
        String sword = null;//角色战力
        String ext = "";

        try {
            // optString returns an empty string, never null, for a missing key, so absent fields
            // reach the bean as "".
            JSONObject json = new JSONObject(roleInfo);
            serverId = json.optString("serverId");
            serverName = json.optString("serverName");
            roleName = json.optString("roleName");
            roleId = json.optString("roleId");
            str_role_level = json.optString("roleLevel");
            create_time = json.optString("createTime");
            hasGold = json.optString("hasGold");
            vipLevel = json.optString("vipLevel");
            // rolePower falls back to "100" when the key is missing.
            sword = json.optString("rolePower","100");
            // A missing or empty roleLevel is reported as level "1".
            if (str_role_level==null||str_role_level.equals("")){
                str_role_level = "1";
            }
            if (ext.equals("")){
                ext = "1";
            }

            roleBean.setRolename(roleName);
            roleBean.setLevel(str_role_level);
            roleBean.setServer_id(serverId);
            roleBean.setServer_name(serverName);
            roleBean.setHasGold(hasGold);
            roleBean.setVip(vipLevel);
            roleBean.setRoleCreateTime(create_time);
            roleBean.setSword(sword);
            roleBean.setExt(ext);
            roleBean.setRoleid(roleId);
            // Maps the event name to the SDK's type code: SetRoleInfo is 3, CreateRoleInfo is 1
            // and RoleUpdateLevel is 2. getString throws when "type" is absent, which skips to the
            // catch with the other fields already set.
            if (json.getString("type").equals("SetRoleInfo")){
                roleBean.setType("3");
            } else if (json.getString("type").equals("CreateRoleInfo")) {
                roleBean.setType("1");
            } else if (json.getString("type").equals("RoleUpdateLevel")) {
                roleBean.setType("2");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The upload runs even after a parse failure; if roleInfo is not JSON at all, an empty
        // bean is sent.
        sdkEntry.uploadUserInfo(act,roleBean);
    }

    /**
     * 充值功能
     *
     */
    public void pay(String payInfo) {
        Log.d(TAG, "sdk pay" + payInfo);
        String uid = null;
        String role_id = null;
        String role_name = null;
        String role_level = null;
        String server_id = null;
        String server_name = null;
        String game_no = null;
        String pay_money = null;
        String order_desc = null;
        String order_name = null;
        String product_name = null;
        String ext = null;

        try {
            // If payInfo is not valid JSON, every field stays null and a PayInfo with null fields
            // is still sent. Valid JSON with a missing key yields "".
            JSONObject json = new JSONObject(payInfo);
            uid = json.optString("uid");
            role_id = json.optString("role_id");
            role_name = json.optString("role_name");
            role_level = json.optString("role_level");
            server_id = json.optString("server_id");
            server_name = json.optString("server_name");
            game_no = json.optString("game_no");
            order_desc = json.optString("order_desc");
            order_name = json.optString("order_name");
            product_name = json.optString("product_name");
            pay_money = json.optString("pay_money");
            ext = json.optString("ext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayInfo info = new PayInfo();
        info.setUid(uid);
        info.setRole_id(role_id);
        info.setRole_name(role_name);
        info.setRole_level(role_level);
        info.setServer_id(server_id);
        info.setServer_name(server_name);
        info.setGame_no(game_no);
        info.setPay_money(pay_money);
        info.setOrder_desc(order_desc);
        info.setOrder_name(order_name);
        info.setProduct_name(product_name);
        info.setExt(ext);


        // All three outcomes map to onSdkPaymentCallback with the SDK's message; both failure and
        // error report false.
        sdkEntry.pay(info, new PayCallback() {

            @Override
            public void onPaySuccess(int statu, String msg) {
                Log.d(TAG, "onPaySuccess :code:" + statu + "msg:"+ msg);
                callback.onSdkPaymentCallback(true,msg);

            }

            @Override
            public void onPayFailed(int statu, String msg) {
                Log.d(TAG, "onPayFailed :" + msg);
                callback.onSdkPaymentCallback(false,msg);
            }

            @Override
            public void onPayError(String msg) {
                Log.d(TAG, "onPayError :" + msg);
                callback.onSdkPaymentCallback(false,msg);
            }
        },act );
    }

    /**
     * 退出功能
     * out game
     *
     */
    public void exit() {
        Log.d(TAG, "sdk exit");
        sdkEntry.exitGame(act, new ExitCallback() {
            @Override
            public void onExit(boolean b) {
                // Only a true answer from the SDK's exit flow ends the process; false leaves the
                // game running.
                if(b){
                    System.exit(0);
                }
            }
        });
    }
    /**
     * 分享功能
     *
     */
    public void share(String shareInfo) {
        Log.d(TAG, "sdk share" + shareInfo);
        String title = null;
        String desc = null;
        String link = null;
        String imgUrl = null;
        try {
            JSONObject json = new JSONObject(shareInfo);
            title = json.optString("title");
            desc = json.optString("desc");
            link = json.optString("link");
            imgUrl = json.optString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ShareManager receives the original shareInfo string together with the activity stored by
        // init.
        ShareManager.getInstance().showShareView(shareInfo,act);
    }
    public void playAD(String info){
        try {
            String type = null;
            String pos = null;
            JSONObject json = new JSONObject(info);
            type = json.optString("type");
            pos = json.optString("pos");

            // adTypeInfo is kept across calls, so positions set earlier remain: a banner call with
            // pos "b1" followed by a video call with pos "v1" leaves both set.
            if(adTypeInfo == null){
                adTypeInfo = new AdTypeInfo();
            }
            // A missing type becomes "" through optString, so none of the branches match and the
            // ad request goes out with the previous positions.
            if(type.equals("video")){adTypeInfo.setVideo(pos);}
            else if(type.equals("banner")){adTypeInfo.setBanner(pos);}
            else if(type.equals("screen")){adTypeInfo.setInsert(pos);};

            sdkEntry.playAd(act, adTypeInfo, new AdVideoCallback() {
                @Override
                public void onPlaySuccess(int i, String s) {
                    Log.i(TAG, "ad+onPlaySuccess");
                    callback.onSdkAdCallback(true,s);
                }

                @Override
                public void onPlayFail(int i, String s) {
                    Log.i(TAG, "ad+onPlayFail");
                    callback.onSdkAdCallback(false,s);
                }
            });
        } catch (JSONException e) {
            // Invalid JSON skips playAd entirely, so the game gets no ad callback.
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle forwarder passes the activity it is given, not the one stored by init.
     */
    public void onResume(final Activity ac) {
        sdkEntry.sdkOnResume(ac);
    }

    public void onStop(Activity ac) {
        sdkEntry.sdkOnStop(ac);
    }

    public void onStart(Activity ac) {
        sdkEntry.sdkOnStart(ac);
    }

    public void onPause(final Activity ac) {
        sdkEntry.sdkOnPause(ac);
    }

    public void onRestart(Activity ac) {
        sdkEntry.sdkOnRestart(ac);
    }

    public void onDesotry(Activity ac) {
        sdkEntry.sdkOnDestroy(ac);

    }

    public void onNewIntent(Activity ac, Intent intent) {
        sdkEntry.sdkOnNewIntent(ac, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdkEntry.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkEntry.handleResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(final Activity ac,
                                           int requestCode, String[] permissions, int[] grantResults) {
        // This is the only forwarder that tolerates init not having run yet.
        if (sdkEntry != null) {
            sdkEntry.onRequestPermissionsResult(ac, requestCode, permissions, grantResults);
        }
    }
    /**
     * 显示客服
     */
    public void showCustomerService(){
        // Uses the activity captured in init.
        sdkEntry.showCustomerService(act);
    }

}
