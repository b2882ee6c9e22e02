// Stand-in for the channel SDK's callback (outside code, see README).
package com.deepsea.sdk.callback;

public interface PayCallback {
    void onPaySuccess(int statu, String msg);
    void onPayFailed(int statu, String msg);
    void onPayError(String msg);
}
