package com.fenvabex.fm.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.BuildConfigUtils;

import wj.utils.base.R;

/** A splash screen for an ad: the subclass's onCreate() shows it, next() opens the game. */
public abstract class BaseSplashAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
    }

    protected abstract void onCreate();

    /** The splash's ad parameters while none have been fetched. */
    protected abstract AdParamInfo buildDefaultParam();

    protected void configScreenOrientation() {
        setRequestedOrientation(BuildConfigUtils.getScreenOrientation());
    }

    /** A layout whose lin_root holds the ad. */
    protected void setContentView() {
        setContentView(R.layout.activity_splash);
    }

    /** Opens "<package>.game_activity", else com.fenvabex.AppActivity, once, and finishes. */
    protected void next() {
        if (isFinishing()) {
            return;
        }
        Intent gameIntent = new Intent(getPackageName() + ".game_activity");
        try {
            if (!AppInfoUtils.specifiedActivityExist(gameIntent)) {
                gameIntent = new Intent(this, Class.forName("com.fenvabex.AppActivity"));
            }
            startActivity(gameIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }
}
