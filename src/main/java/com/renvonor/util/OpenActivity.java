/*
 * Starts another screen from the activity given at construction, posting the start, and optionally
 * the calling screen's finish, onto that activity's UI thread.
 */
package com.renvonor.util;

import android.app.Activity;
import android.content.Intent;

public class OpenActivity {
    Activity activity;

    public OpenActivity(Activity activity) {
        this.activity = activity;
    }

    /** Starts target; finishCurrent also closes the calling screen. Safe from any thread. */
    public void open(final Class<?> target, final boolean finishCurrent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, target));
                if (finishCurrent) {
                    // Runs after startActivity, so the new screen is already requested when the
                    // calling one closes.
                    activity.finish();
                }
            }
        });
    }
}
