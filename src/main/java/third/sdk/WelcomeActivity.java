/*
 * Splash screen with a white background that, when the splash stops, starts the activity handling
 * the "quick" action and then closes itself.
 */
package third.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.xddvivo.GameSplashActivity;

/**
 * 游戏的欢迎界面
 */
public class WelcomeActivity extends GameSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		Intent intent = new Intent();
		// Resolved by action alone, so some installed activity must declare "quick" or
		// startActivity throws.
		intent.setAction("quick");
		startActivity(intent);  
		// Finishing keeps Back from returning to the splash.
		WelcomeActivity.this.finish();
	}

}
