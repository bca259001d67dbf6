/*
 * Hides the soft keyboard for the view that has focus in the activity. With no focused view
 * nothing happens, because hiding needs that view's window token.
 */
package com.renvonor.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideShowKeypad {
    Activity activity;

    public HideShowKeypad(Activity activity) {
        this.activity = activity;
    }

    public void hideSoftKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
