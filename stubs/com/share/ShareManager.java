// Stand-in for the channel's share library (outside code, see README): opens the system share
// sheet with the title, desc and link of the page's share info.
package com.share;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    private static ShareManager shareManager;

    public static synchronized ShareManager getInstance() {
        if (shareManager == null) {
            shareManager = new ShareManager();
        }
        return shareManager;
    }

    public void showShareView(String shareInfo, Activity activity) {
        try {
            JSONObject json = new JSONObject(shareInfo);
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, json.optString("title"))
                    .putExtra(Intent.EXTRA_TEXT, json.optString("desc") + " " + json.optString("link"));
            activity.startActivity(Intent.createChooser(send, json.optString("title")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
