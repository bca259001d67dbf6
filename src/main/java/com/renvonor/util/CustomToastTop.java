/*
 * Same layout, text, image and duration rules as CustomToast, but anchors the toast at the top of
 * the screen.
 */
package com.renvonor.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.R;

public class CustomToastTop {

    Activity activity;
    TextView text;
    View layout;
    ImageView img;
    LayoutInflater inflater;

    public CustomToastTop(Activity activity) {
        this.activity = activity;
    }

    public void showToast(String msg, int imgResource, int status) {
        inflater = activity.getLayoutInflater();
        // No parent view: the toast itself hosts the inflated layout.
        layout = inflater.inflate(R.layout.custom_toast, null);
        text = (TextView) layout.findViewById(R.id.tvCustomToast);
        text.setText(msg);

        img = (ImageView) layout.findViewById(R.id.imgCustomToast);
        img.setImageResource(imgResource);


        Toast toast = new Toast(activity);
        // Lowered 150 pixels from the top edge.
        toast.setGravity(Gravity.TOP, 0, 150);
        // Status 1 means long; every other value, including 0, means short.
        if (status == 1)
            toast.setDuration(Toast.LENGTH_LONG);
        else
            toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

}
