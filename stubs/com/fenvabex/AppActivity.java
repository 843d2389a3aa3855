package com.fenvabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.fenvabex.libhuawei.WJUtilsHW;

import wj.utils.WJUtilsInterface;

/**
 * Stand-in for the game's activity (the engine is not part of this project): it starts WJUtilsHW,
 * forwards the lifecycle and activity results, and logs what call_cpp_back hands to the engine.
 * The intent extras "unity" (default false) and "v2" (default true) say what kind of game it is.
 */
public class AppActivity extends Activity implements WJUtilsInterface {
    public static final String TAG = "AppActivity";
    private final WJUtilsHW wjUtils = new WJUtilsHW();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        wjUtils.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wjUtils.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wjUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wjUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wjUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wjUtils.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wjUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isUnity() {
        return getIntent().getBooleanExtra("unity", false);
    }

    @Override
    public boolean isV2() {
        return getIntent().getBooleanExtra("v2", true);
    }

    @Override
    public void callEngine(int code, String adType, int event) {
        Log.i(TAG, "call_cpp_back " + code + " " + adType + " " + event);
    }
}
