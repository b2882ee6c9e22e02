package com.elberia.webkit;

import android.content.Context;

import com.sdk.main.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 环境上报：在后台线程收集设备和应用信息(AwpEnvironment$1)，以JSON POST到上报地址
 */
public class AwpEnvironment {
	private static String reportUrl;
	final Context context;
	final String appId;

	public AwpEnvironment(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public void start(int state) {
		new Thread(new AwpEnvironment$1(this, state)).start();
	}

	static void access$2800(Context context) {
		reportUrl = context.getString(R.string.awp_report_url);
	}

	static void access$3000(String json) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(reportUrl).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		http.getResponseCode();
		http.disconnect();
	}
}
