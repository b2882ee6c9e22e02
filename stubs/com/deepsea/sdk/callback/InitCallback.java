// Stand-in for the channel SDK's callback (outside code, see README).
package com.deepsea.sdk.callback;

public interface InitCallback {
    void onInitSuccess();
}
