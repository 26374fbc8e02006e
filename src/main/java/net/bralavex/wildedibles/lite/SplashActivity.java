package net.bralavex.wildedibles.lite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shown once per process on top of the main screen while the plant list loads, then closes.
 */
public class SplashActivity extends Activity {

    private static final int SPLASH_MILLIS = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Utils.splashPlayed = true;
        // The download flag lives in the preferences; Utils.hasHighRes holds it for this process.
        Utils.hasHighRes = getSharedPreferences("net.bralavex.wildedibles.lite", MODE_PRIVATE)
                .getBoolean(Utils.HAS_PICS, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
