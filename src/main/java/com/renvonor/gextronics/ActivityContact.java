/*
 * Shows the contact layout with an up arrow and a fixed title. The action bar calls are skipped
 * when the theme gives no action bar.
 */
package com.renvonor.gextronics;

import android.os.Bundle;

import com.renvonor.BaseActivity;
import com.renvonor.R;

/**
 * The shop's contact details, static text.
 */
public class ActivityContact extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Contact Us");
        }
    }
}
