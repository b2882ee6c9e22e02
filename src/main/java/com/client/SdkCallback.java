/*
 * Receives login, logout, payment and ad outcomes as a success flag and a message; GameClientSDK
 * relays each one to the page.
 */
package com.client;

/**
 * Sdk把渠道SDK的结果交回游戏
 */
public interface SdkCallback {
    void onSdkLoginCallback(boolean success, String msg);

    void onSdkLogoutCallback(boolean success, String msg);

    void onSdkPaymentCallback(boolean success, String msg);

    void onSdkAdCallback(boolean success, String msg);
}
