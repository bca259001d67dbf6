/*
 * Reads and writes strings, ints, booleans and Gson-serialized beans in one private preferences
 * file through a single instance. init must run first, because until then getInstance returns
 * null. Each save uses apply, so the value can be read at once while the disk write finishes in
 * the background. With nothing stored, the bean getters give different results: getBPUser and
 * getLogin return a bean of empty strings, getUser returns one with null fields, and getCustomer
 * returns null.
 */
package com.renvonor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renvonor.model.UserBean;
import com.renvonor.model.fe.LoginBean;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Typed access to the app's one preferences file; App.onCreate binds it to the application context.
 */
public class SharedPrefsHelper {

    /**
     * Stays null until init runs, and each later init call replaces it.
     */
    private static SharedPrefsHelper instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private SharedPrefsHelper(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Binds to the application context rather than to the caller's, so the instance does not
        // hold on to an activity.
        instance = new SharedPrefsHelper(context.getApplicationContext());
    }

    public static SharedPrefsHelper getInstance() {
        return instance;
    }

    public static SimpleDateFormat getDT_Fmt() {
        // Builds a new formatter on each call, because SimpleDateFormat keeps parse state and is
        // not thread-safe.
        return new SimpleDateFormat(Constants.DATE_TIME_FORMATE_DB, Locale.ENGLISH);
    }

    public void save(String key, String value) {
        // apply updates the in-memory value at once and writes the file in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void save(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void save(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int get(String key, Integer defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /** The stored bean; with nothing stored, one whose fields are all null. */
    private <T> T getBean(String key, Class<T> type) {
        return gson.fromJson(prefs.getString(key, "{}"), type);
    }

    public UserBean getBPUser() {
        UserBean user = getBean("bp_user", UserBean.class);
        // A null fullName marks the "{}" default, or a stored bean without that field; callers
        // then get nine empty strings instead of nulls.
        if (user.fullName == null) {
            user = new UserBean("", "", "", "", "", "", "", "", "");
        }
        return user;
    }

    public void saveBPUser(UserBean user) {
        save("bp_user", gson.toJson(user));
    }

    /**
     * Unlike getBPUser and getLogin, nothing replaces the empty result here, so with no saved user
     * every field comes back null.
     */
    public com.renvonor.model.fe.UserBean getUser() {
        return getBean("form_user", com.renvonor.model.fe.UserBean.class);
    }

    public void saveUser(com.renvonor.model.fe.UserBean user) {
        save("form_user", gson.toJson(user));
    }

    public LoginBean getLogin() {
        LoginBean login = getBean("form_login", LoginBean.class);
        // Same rule as for the BP user, keyed on email: a missing login becomes three empty
        // strings.
        if (login.email == null) {
            login = new LoginBean("", "", "");
        }
        return login;
    }

    public void saveLogin(LoginBean login) {
        save("form_login", gson.toJson(login));
    }

    /** The shop's logged-in customer, or null when none was saved. */
    public com.renvonor.model.Customer.Customer getCustomer() {
        return gson.fromJson(prefs.getString("shop_customer", null), com.renvonor.model.Customer.Customer.class);
    }

    public void saveCustomer(com.renvonor.model.Customer.Customer customer) {
        save("shop_customer", gson.toJson(customer));
    }
}
