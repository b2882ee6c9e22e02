package com.elberia.webkit;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

class AwpEnvironment$1 implements Runnable {
	private AwpEnvironment environment;
	private int state;

	AwpEnvironment$1(AwpEnvironment environment1, int state) {
		environment = environment1;
		this.state = state;
	}

	@Override
	public void run() {
		try {
			if (state == 0)
				AwpEnvironment.access$2800(environment.context);
			JSONObject json = new JSONObject();
			json.put("awp-androidmodel", Build.MODEL);
			json.put("awp-androidid", Settings.Secure.getString(environment.context.getContentResolver(), "android_id"));
			json.put("awp-androidversion", Build.VERSION.SDK_INT);
			json.put("awp-packagename", environment.context.getPackageName());
			PackageManager packageManager = environment.context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(environment.context.getPackageName(), 0);
			String appName = packageManager.getApplicationLabel(appInfo).toString();
			json.put("awp-appname", appName);
			json.put("awp-appid", (TextUtils.isEmpty(environment.appId)) ? "" : environment.appId);
			json.put("awp-version", AwpVersion.getAwpVersion());
			json.put("awp-state", state);
			AwpEnvironment.access$3000(json.toString());
		} catch (Throwable ex) { }
	}
}
