package com.norlatra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.R;

/**
 * Where a user with no account lands: the app's mark for a moment, then the intro, which leads
 * on to adding an account (or, for a login asked for before composing, adding an account at once).
 */
public class SplashScreenActivity extends BasicsActivity {

    public static final long SPLASH_DELAY_MS = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLaunchIntro = this::launchIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ImageView envelope = findViewById(R.id.ImageViewEnvelopeSplashScreen);
        envelope.setImageResource(isDarkMode ? R.drawable.splash_screen_envelope_dark : R.drawable.splash_screen_envelope);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mLaunchIntro, SPLASH_DELAY_MS);
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mLaunchIntro);
        super.onPause();
    }

    private void launchIntro() {
        // A login asked for before composing goes straight to adding an account, and its result
        // goes back to the composer that asked.
        if ("ACTION_LOGIN_BEFORE_COMPOSE".equals(getIntent().getAction())) {
            startActivity(new Intent(this, AddAccountSettingsActivity.class)
                    .setAction(getIntent().getAction()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
            return;
        }
        startActivity(new Intent(this, SplashIntroActivity.class));
        finish();
    }
}
