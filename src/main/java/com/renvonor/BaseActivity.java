/*
 * Base class for the app's screens. onCreate builds shared helpers (database, toasts, navigation,
 * preferences, progress dialog, ads) into public fields for subclasses, and counts starts to show
 * a full-screen ad. It also picks screen-specific back transitions, routes the action-bar home
 * button through onBackPressed, and supplies an empty ApiCallBack so subclasses override only what
 * they need.
 */
package com.renvonor;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.renvonor.api.ApiCallBack;
import com.renvonor.api.CustomSnakeBar;
import com.renvonor.api.Dialog_CustomProgress;
import com.renvonor.database.Database;
import com.renvonor.formera.ActivityLogin;
import com.renvonor.util.AdsUtil;
import com.renvonor.util.CheckInternetConnection;
import com.renvonor.util.CustomToast;
import com.renvonor.util.CustomToastTop;
import com.renvonor.util.GloabalMethods;
import com.renvonor.util.HideShowKeypad;
import com.renvonor.util.LoadAllLookups;
import com.renvonor.util.OpenActivity;
import com.renvonor.util.SharedPrefsHelper;

public class BaseActivity extends AppCompatActivity implements ApiCallBack {

    public Activity activity;
    public AppCompatActivity appCompatActivity;
    public CheckInternetConnection checkInternetConnection;
    public CustomToast customToast;
    public CustomToastTop customToastTop;
    public OpenActivity openActivity;
    public HideShowKeypad hideShowKeypad;
    public CustomSnakeBar customSnakeBar;
    public SharedPrefsHelper sharedPrefsHelper;
    public ApiCallBack apiCallBack;
    public Database database;
    public Gson gson;
    public Dialog_CustomProgress dialog_customProgress;
    public LoadAllLookups loadAllLookups;
    public GloabalMethods gloabalMethods;
    public AdsUtil adsUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These fields stay null until this method runs, so subclasses must call super.onCreate
        // before using any of them.
        super.onCreate(savedInstanceState);
        activity = this;
        appCompatActivity = this;
        checkInternetConnection = new CheckInternetConnection(activity);
        customToast = new CustomToast(activity);
        customToastTop = new CustomToastTop(activity);
        openActivity = new OpenActivity(activity);
        hideShowKeypad = new HideShowKeypad(activity);
        customSnakeBar = CustomSnakeBar.getCustomSnakeBarInstance(activity);
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        // Set to this, so API results reach fetchDataCallback, which subclasses override.
        apiCallBack = this;
        database = new Database(activity);
        gson = new Gson();
        dialog_customProgress = new Dialog_CustomProgress(activity);
        loadAllLookups = new LoadAllLookups(activity);
        gloabalMethods = new GloabalMethods(activity);
        adsUtil = new AdsUtil(activity);

        // Show a full-screen ad every tenth activity start while online
        int adCount = sharedPrefsHelper.get("fullscr_ad_display", 0);
        adCount = adCount+1;
        System.out.println("--AdCount"+ adCount);
        if(checkInternetConnection.isConnectedToInternet() && adCount >=10){
            adsUtil.loadFullScrAd();
            adCount = 0;
        }
        sharedPrefsHelper.save("fullscr_ad_display",adCount);

    }

    App app(){
        // Casts the Application object, so the app must run with App as its application class.
        return (App) getApplication();
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super so it applies to the finish that super triggers: home
        // and login slide down, and every other screen uses the open_main and close_next pair.
        super.onBackPressed();
        System.out.println("-- onbackpress: activity subclass name: " + activity.getClass().getSimpleName());
        if (activity instanceof ActivityHomeSugar || activity instanceof ActivityLogin) {
            overridePendingTransition(R.anim.slide_down, R.anim.slide_down);
        } else {
            overridePendingTransition(R.anim.open_main, R.anim.close_next);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Routing through onBackPressed lets subclass overrides, such as the home screen's
            // form handling, also handle the action-bar up arrow.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void fetchDataCallback(String status, String apiName, String result) {

    }
}
