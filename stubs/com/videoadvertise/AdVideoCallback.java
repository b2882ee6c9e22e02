// Stand-in for the channel's ad library callback (outside code, see README).
package com.videoadvertise;

public interface AdVideoCallback {
    void onPlaySuccess(int code, String msg);

    void onPlayFail(int code, String msg);
}
