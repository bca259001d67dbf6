/*
 * A tap validates the input and sends the login request through ApiManager2 with this screen's
 * apiCallBack. Every reply comes back to fetchDataCallback tagged with its apiName. That name
 * routes the two-step chain: the login reply's user id builds the customer path, and the reply for
 * that path is saved before a fresh shop home opens. The customer endpoint string must match in
 * two places, where the request is built and where its reply is matched, or the saved-customer
 * step never runs.
 */
package com.renvonor.gextronics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.api.ApiManager2;
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.model.Customer.Customer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop customer's login: email and password go to the login endpoint, whose reply names the
 * customer; that customer's record is then fetched and saved with the shop's login flag.
 */
public class ActivityLogin extends BaseActivity {

    EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Login");
        }
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed first, so input made only of spaces counts as empty, and
                // spaces around the password are dropped.
                String email = etEmail.getText().toString().trim(), password = etPassword.getText().toString().trim();
                // Emptiness is checked first; the email format check uses the signup screen's
                // isValidEmail.
                if (email.isEmpty() || password.isEmpty()) {
                    customToast.showToast("In complete information", 0, 0);
                } else if (!ActivitySignup.isValidEmail(email)) {
                    customToast.showToast("Please enter a valid email address", 0, 0);
                } else {
                    RequestParams params = new RequestParams();
                    params.put("email", email);
                    params.put("password", password);
                    // The request runs asynchronously, and its reply arrives in fetchDataCallback
                    // with API_LOGIN as apiName.
                    new ApiManager2(ApiManager2.API_LOGIN, "get", params, apiCallBack, activity).loadURL();
                }
            }
        });

        findViewById(R.id.tvSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity.open(ActivitySignup.class, false);
                // Applied right after the start, so the signup screen uses the open_next and
                // close_next transitions.
                overridePendingTransition(R.anim.open_next, R.anim.close_next);
            }
        });
    }

    @Override
    public void fetchDataCallback(String status, String apiName, String response) {
        // The base handler runs first. After it, any status other than success ends here with no
        // further message.
        super.fetchDataCallback(status, apiName, response);
        if (!status.equals(ApiManager2.API_STATUS_SUCCESS)) return;
        try {
            // Replies are told apart by apiName: API_LOGIN for the first call, then the customer
            // path built from the id, for example wp-json/wc/v3/customers/42, which is matched
            // below by prefix because the id varies.
            if (apiName.equalsIgnoreCase(ApiManager2.API_LOGIN)) {
                JSONObject jsonObject = new JSONObject(response);
                // optString gives an empty string when "status" is missing, so such a reply counts
                // as failed. The error text falls back to "Invalid email or password".
                if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                    // getJSONObject and getInt throw when user or id is missing, and the catch
                    // below reports that as a server error.
                    int id = jsonObject.getJSONObject("user").getInt("id");
                    new ApiManager2("wp-json/wc/v3/customers/" + id, "get", new RequestParams(), apiCallBack, activity).loadURL();
                } else {
                    customToast.showToast(jsonObject.optString("error", "Invalid email or password"), 0, 1);
                }
            } else if (apiName.startsWith("wp-json/wc/v3/customers/")) {
                // A reply without an id saves nothing and shows nothing.
                if (new JSONObject(response).has("id")) {
                    // The customer is stored before the login flag is set, so the flag is saved
                    // only once a customer record has been written.
                    sharedPrefsHelper.saveCustomer(gson.fromJson(response, Customer.class));
                    sharedPrefsHelper.save("isCustomerLogin", true);
                    // a fresh shop home, so its tabs show the logged-in customer
                    startActivity(new Intent(activity, ActivityHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    // Finishing removes the login screen, so back from the new home does not
                    // return to it.
                    finish();
                }
            }
        } catch (JSONException e) {
            // Both steps share this catch, so bad JSON from either reply gives the same message.
            e.printStackTrace();
            customSnakeBar.showToast("Internal server error. JSON Exception");
        }
    }
}
