/*
 * Holds process-wide login state as a mutable static flag that starts false.
 */
package com.client.sdk;

public class Constants {
    /** 是否已登录游戏 */
    public static boolean isLoginedGame = false;
}
