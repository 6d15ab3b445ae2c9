/*
 * Starts an activity with custom enter and exit animations, and can finish the current one.
 */
package com.ralderen.myvideo;

import android.app.Activity;
import android.content.Intent;

public class DirectionUtils {

    public static void changeActivity(Activity activity, int animIn, int animOut, boolean isFinish, Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity to apply to this switch.
        activity.overridePendingTransition(animIn, animOut);
        if (isFinish) {
            activity.finish();
        }
    }
}
