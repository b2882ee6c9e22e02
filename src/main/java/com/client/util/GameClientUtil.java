/*
 * Wraps AlertDialog.Builder to show a titled message with one positive button that runs the given
 * listener.
 */
package com.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameClientUtil {
    /**
     * 提示框
     */
    public static void ShowAlertDialog(Activity activity, String title, String message, String ok,
                                       DialogInterface.OnClickListener listener) {
        // The dialog is left cancelable by default, so Back dismisses it without calling listener.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, listener)
                .show();
    }
}
