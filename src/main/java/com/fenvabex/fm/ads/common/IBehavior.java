package com.fenvabex.fm.ads.common;

/** An ad: BaseExecutor hands its owner's lifecycle on to it. */
public interface IBehavior {

    void onCreate();

    default void onStart() {
    }

    default void onStop() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    void onDestroy();
}
