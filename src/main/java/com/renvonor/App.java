/*
 * Runs once per process before any activity starts: it hands the application context to
 * SharedPrefsHelper and gives the shared image loader its default configuration.
 */
package com.renvonor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvonor.util.SharedPrefsHelper;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefsHelper.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
