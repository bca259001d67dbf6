package com.renvonor.util;

import android.app.Activity;

import com.renvonor.formera.ActivityLogin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GloabalMethods {
    Activity activity;

    public GloabalMethods(Activity activity) {
        this.activity = activity;
    }

    /** Appends a request/response log entry to api_log.txt in the app's files folder. */
    public void saveToFile(String text) {
        try (FileWriter writer = new FileWriter(new File(activity.getFilesDir(), "api_log.txt"), true)) {
            writer.write(text + "\n\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A 401 means the form server's token is no longer valid: log out and open the login. */
    public void checkLogin(int httpStatus) {
        if (httpStatus == 401) {
            SharedPrefsHelper.getInstance().save("isLogin", false);
            new OpenActivity(activity).open(ActivityLogin.class, true);
        }
    }
}
