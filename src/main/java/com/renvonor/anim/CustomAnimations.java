package com.renvonor.anim;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class CustomAnimations {

    /** Shakes target sideways for durationMs and puts the focus on the invalid field. */
    public void shakeAnimate(View target, int durationMs, EditText field) {
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(durationMs);
        shake.setInterpolator(new CycleInterpolator(5));
        target.startAnimation(shake);
        field.requestFocus();
    }
}
