/*
 * Shows a toast built from the custom_toast layout, carrying the given message and image, near the
 * bottom of the screen.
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

public class CustomToast {

    Activity activity;
    TextView text;
    View layout;
    ImageView img;
    LayoutInflater inflater;

    public CustomToast(Activity activity) {
        this.activity = activity;
    }

    public void showToast(String msg, int imgResource, int status) {
        inflater = activity.getLayoutInflater();
         // Inflated without a parent because the toast, not the activity's view tree, hosts the
         // view.
         layout = inflater.inflate(R.layout.custom_toast, null);
        text = (TextView) layout.findViewById(R.id.tvCustomToast);
        text.setText(msg);

        img = (ImageView) layout.findViewById(R.id.imgCustomToast);
        img.setImageResource(imgResource);


        Toast toast = new Toast(activity);
        // Raised 100 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        // Only status 1 gives a long toast; any other value gives a short one.
        if (status == 1)
            toast.setDuration(Toast.LENGTH_LONG);
        else
            toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

}
