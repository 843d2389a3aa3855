package com.fenvabex.jni;

/** Where in the game an interstitial is asked for. */
public enum ChartboostLevel {
    LEVEL_CLICK_PLAY_BUTTON,
    LEVEL_RESUME,
    LEVEL_PICTURE,
    LEVEL_LOADING_IN_GAME,
    LEVEL_LOADING_OUT_GAME
}
