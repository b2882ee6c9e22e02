// Stand-in for the channel SDK's callback (outside code, see README).
package com.deepsea.sdk.callback;

import com.deepsea.login.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(int statu, LoginResult result);
    void onLoginFailed(int res, String msg);
    void onLoginError(String msg);
}
