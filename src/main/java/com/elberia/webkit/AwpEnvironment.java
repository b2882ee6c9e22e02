/*
 * Reports device and app details to a URL read from resources. start gives a snapshot job to a new
 * thread; the job gathers model, Android ID, SDK level, package name, app label, app id, version
 * and the given state into JSON and POSTs it. The report URL is a static that is loaded only when
 * a job runs with state 0, so the first start needs state 0; until then a post fails on the
 * missing URL. Every failure on that thread, network errors included, is swallowed.
 */
package com.elberia.webkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sdk.main.R;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 环境上报：在后台线程收集设备和应用信息(EnvironmentReport)，以JSON POST到上报地址
 */
public class AwpEnvironment {
	/**
	 * Shared by all instances and written only by loadReportUrl.
	 */
	private static String reportUrl;
	final Context context;
	final String appId;

	public AwpEnvironment(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/**
	 * Returns at once; the caller never sees the outcome or any error.
	 */
	public void start(int state) {
		new Thread(new EnvironmentReport(this, state)).start();
	}

	private static void loadReportUrl(Context context) {
		reportUrl = context.getString(R.string.awp_report_url);
	}

	private static void postReport(String json) throws Exception {
		// A null or malformed reportUrl throws here, and run's catch drops the report.
		HttpURLConnection http = (HttpURLConnection) new URL(reportUrl).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Waits for the server's answer before disconnecting; the status code itself is ignored.
		http.getResponseCode();
		http.disconnect();
	}

	private static class EnvironmentReport implements Runnable {
		private AwpEnvironment environment;
		private int state;

		EnvironmentReport(AwpEnvironment environment, int state) {
			this.environment = environment;
			this.state = state;
		}

		@Override
		public void run() {
			try {
				// Only state 0 loads the URL; any other state posts to whatever the static already
				// holds.
				if (state == 0)
					AwpEnvironment.loadReportUrl(environment.context);
				JSONObject json = new JSONObject();
				json.put("awp-androidmodel", Build.MODEL);
				json.put("awp-androidid", Settings.Secure.getString(environment.context.getContentResolver(), Settings.Secure.ANDROID_ID));
				json.put("awp-androidversion", Build.VERSION.SDK_INT);
				json.put("awp-packagename", environment.context.getPackageName());
				PackageManager packageManager = environment.context.getPackageManager();
				// Flag 0 requests no extra package details; only the label is needed.
				ApplicationInfo appInfo = packageManager.getApplicationInfo(environment.context.getPackageName(), 0);
				String appName = packageManager.getApplicationLabel(appInfo).toString();
				json.put("awp-appname", appName);
				// A null or empty app id is sent as an empty string, so the awp-appid key is
				// always present.
				json.put("awp-appid", (TextUtils.isEmpty(environment.appId)) ? "" : environment.appId);
				json.put("awp-version", AwpVersion.getAwpVersion());
				json.put("awp-state", state);
				AwpEnvironment.postReport(json.toString());
			} catch (Throwable ex) { }
		}
	}
}
