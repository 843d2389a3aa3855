/*
 * Gives the frame holding an activity's layout, android.R.id.content, which GDT ads are shown
 * over.
 */
package com.fenvabex.fm.utils;

import android.app.Activity;
import android.view.ViewGroup;

public class AdUtils {

    /** The activity's content frame. */
    public static ViewGroup getActivityViewFrame(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
