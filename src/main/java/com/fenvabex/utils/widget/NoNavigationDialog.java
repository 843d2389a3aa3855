/*
 * Holds a dialog builder whose dialogs keep the system navigation bar hidden.
 */
package com.fenvabex.utils.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class NoNavigationDialog {

    /** An AlertDialog.Builder whose dialog hides the navigation bar. */
    public static class MyBuilder extends AlertDialog.Builder {

        public MyBuilder(Context context) {
            super(context);
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = super.create();
            // The flags go on the decor view at create, before show; sticky immersive lets a swipe
            // reveal the bar briefly and then hides it again.
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            return dialog;
        }
    }
}
