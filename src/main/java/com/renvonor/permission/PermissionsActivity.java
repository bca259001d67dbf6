/*
 * A screen with no layout that asks for every permission in PermissionsChecker.PERMISSIONS when it
 * is created. It closes as soon as the system returns the answer, whether the permissions were
 * granted or denied.
 */
package com.renvonor.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Asks for PermissionsChecker.PERMISSIONS and closes once the user has answered.
 */
public class PermissionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request code 1 is never checked in the result, so any result closes this screen.
        ActivityCompat.requestPermissions(this, PermissionsChecker.PERMISSIONS, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
