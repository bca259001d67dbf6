/*
 * Sets the pending activity transition: in_right/out_left when opening, in_left/out_right when
 * closing; call it right after startActivity or finish.
 */
package com.renvonor.anim;

import android.app.Activity;

import com.renvonor.R;

public class Animation {

    Activity activity;

    public Animation(Activity activity) {
        this.activity = activity;
    }

    public void animateOpen() {
        activity.overridePendingTransition(R.anim.in_right, R.anim.out_left);
    }

    public void animateClose() {
        activity.overridePendingTransition(R.anim.in_left, R.anim.out_right);
    }
}
