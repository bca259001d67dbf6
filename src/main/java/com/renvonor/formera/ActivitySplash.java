/*
 * Shows a splash screen that initializes ads and the database, animates a progress bar on a
 * background thread, then opens ActivityHomeSugar. The static isSplashLoaded flag makes later
 * creations of this screen in the same process skip the animation and open home at once.
 */
package com.renvonor.formera;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;
import com.renvonor.ActivityHomeSugar;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.util.OpenActivity;

public class ActivitySplash extends BaseActivity {
    ProgressBar mainLoader;
    OpenActivity openActivity;
    int progress = 0;
    /**
     * Static, so it lasts for the whole process and is never reset here.
     */
    public static boolean isSplashLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this,getResources().getString(R.string.admob_app_id));
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        database.createDatabase();
        openActivity = new OpenActivity(this);
        mainLoader =  findViewById(R.id.pb_mainLoader);
        if (isSplashLoaded){
            openActivity.open(ActivityHomeSugar.class,true);
        }
        else {
        //Splash screen
            new Thread() {
        public void run() {
            super.run();
            mainLoader.setProgress(0);
            // 50 steps of 50 ms, each adding 2, take the bar from 0 to 100 in about 2.5 seconds.
            for(int i=0; i<50; i++){

                try {
                    sleep(50);
                    progress = progress + 2;
                    mainLoader.setProgress(progress);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            mainLoader.setProgress(0);
            // A splash the user backed out of, or one replaced on rotation, opens nothing.
            if (isFinishing() || isDestroyed())
                return;
            // Set only after the animation completes, so a splash that finished early replays it
            // next time.
            isSplashLoaded = true;
            openActivity.open(ActivityHomeSugar.class, true);
            overridePendingTransition(R.anim.open_next, R.anim.close_next);
        }
    }.start();
    }
}
}
