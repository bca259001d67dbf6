/*
 * Shows the info screen with an up button, choosing the action-bar title from the static infoFlag.
 */
package com.renvonor.bpcala;

import android.os.Bundle;

import com.renvonor.BaseActivity;
import com.renvonor.R;

public class ActivityInfo extends BaseActivity {
    /**
     * Set before starting: 1 gives About App, 2 Terms & Conditions, 3 Privacy Policy. Any other
     * value, including the default 0, sets no title here.
     */
    public static int infoFlag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (infoFlag == 1)
                getSupportActionBar().setTitle("About App");
            else if(infoFlag==2)
                getSupportActionBar().setTitle("Terms & Conditions");
            else if(infoFlag==3)
                getSupportActionBar().setTitle("Privacy Policy");
        }
    }
}
