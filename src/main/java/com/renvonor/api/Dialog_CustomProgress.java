/*
 * Wraps one non-cancelable "Please wait..." dialog for an activity: it is built on first show,
 * skipped while the activity is finishing, and dismissed only when it is showing.
 */
package com.renvonor.api;

import android.app.Activity;
import android.app.ProgressDialog;

public class Dialog_CustomProgress {
    Activity activity;
    ProgressDialog progressDialog;

    public Dialog_CustomProgress(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog() {
        // Built once, so repeated shows reuse the same dialog and one dismiss hides it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (!activity.isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
