/*
 * Shows a long Snackbar with the given text on the content view of the activity passed to the
 * factory; each call to getCustomSnakeBarInstance makes a new wrapper.
 */
package com.renvonor.api;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class CustomSnakeBar {
    Activity activity;

    private CustomSnakeBar(Activity activity) {
        this.activity = activity;
    }

    public static CustomSnakeBar getCustomSnakeBarInstance(Activity activity) {
        return new CustomSnakeBar(activity);
    }

    public void showToast(String msg) {
        Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }
}
