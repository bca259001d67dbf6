/*
 * Collects account, billing and shipping details from a sign-up form, checks them, and posts them
 * as one nested JSON customer record to the "wp-json/wc/v3/customers" endpoint through ApiManager.
 * The submit handler reads and trims every field, runs emptyValidate, compares password with its
 * confirmation, checks both email addresses with isValidEmail, and only then builds and sends the
 * request. The reply comes back through fetchDataCallback, which picks it out by the same endpoint
 * string. A reply holding an "id" opens a success dialog, and an email-exists error code shows the
 * server's own message.
 */
package com.renvonor.gextronics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.api.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class ActivitySignup extends BaseActivity {

    EditText etFName, etLName, etUserName, etEmail, etPassword, etConfirmPassword;
    EditText etFNameBilling, etLNameBilling, etCompanyBilling, etAddress1Billing, etAddress2Billing, etCityBilling,
            etStateBilling, etPostcodeBilling, etCountryBilling, etEmailBilling, etPhoneBilling;
    EditText etFNameShipping, etLNameShipping, etCompanyShipping, etAddress1Shipping, etAddress2Shipping, etCityShipping,
            etStateShipping, etPostcodeShipping, etCountryShipping;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or every lookup would return
        // null and the first use would crash.
        setContentView(R.layout.activity_signup);

        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        etUserName = findViewById(R.id.etUserName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        etFNameBilling = findViewById(R.id.etFNameBilling);
        etLNameBilling = findViewById(R.id.etLNameBilling);
        etCompanyBilling = findViewById(R.id.etCompanyBilling);
        etAddress1Billing = findViewById(R.id.etAddress1Billing);
        etAddress2Billing = findViewById(R.id.etAddress2Billing);
        etCityBilling = findViewById(R.id.etCityBilling);
        etStateBilling = findViewById(R.id.etStateBilling);
        etPostcodeBilling = findViewById(R.id.etPostcodeBilling);
        etCountryBilling = findViewById(R.id.etCountryBilling);
        etEmailBilling = findViewById(R.id.etEmailBilling);
        etPhoneBilling = findViewById(R.id.etPhoneBilling);

        etFNameShipping = findViewById(R.id.etFNameShipping);
        etLNameShipping = findViewById(R.id.etLNameShipping);
        etCompanyShipping = findViewById(R.id.etCompanyShipping);
        etAddress1Shipping = findViewById(R.id.etAddress1Shipping);
        etAddress2Shipping = findViewById(R.id.etAddress2Shipping);
        etCityShipping = findViewById(R.id.etCityShipping);
        etStateShipping = findViewById(R.id.etStateShipping);
        etPostcodeShipping = findViewById(R.id.etPostcodeShipping);
        etCountryShipping = findViewById(R.id.etCountryShipping);

        btnSubmit = findViewById(R.id.btnSubmit);

        // All validation and sending happen on each tap, so repeated taps send repeated requests
        // once the input is valid.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed, so a password typed with leading or trailing spaces is
                // sent without them; the confirmation at the comparison below is trimmed the same
                // way.
                String email = etEmail.getText().toString().trim(), firstName = etFName.getText().toString().trim(), lastName = etLName.getText().toString().trim(),
                        userName = etUserName.getText().toString().trim(), password = etPassword.getText().toString().trim();

                String bFName = etFNameBilling.getText().toString().trim(), bLName = etLNameBilling.getText().toString().trim(),
                        bCompany = etCompanyBilling.getText().toString().trim(), bAddress1 = etAddress1Billing.getText().toString().trim(),
                        bAddress2 = etAddress2Billing.getText().toString().trim(), bCity = etCityBilling.getText().toString().trim(),
                        bState = etStateBilling.getText().toString().trim(), bPostcode = etPostcodeBilling.getText().toString().trim(),
                        bCountry = etCountryBilling.getText().toString().trim(), bEmail = etEmailBilling.getText().toString().trim(),
                        bPhone = etPhoneBilling.getText().toString().trim();

                String sFName = etFNameShipping.getText().toString().trim(), sLName = etLNameShipping.getText().toString().trim(),
                        sCompany = etCompanyShipping.getText().toString().trim(), sAddress1 = etAddress1Shipping.getText().toString().trim(),
                        sAddress2 = etAddress2Shipping.getText().toString().trim(), sCity = etCityShipping.getText().toString().trim(),
                        sState = etStateShipping.getText().toString().trim(), sPostcode = etPostcodeShipping.getText().toString().trim(),
                        sCountry = etCountryShipping.getText().toString().trim();

                // emptyValidate always walks the whole form, setting or clearing the field errors
                // even when a later check then fails.
                if (emptyValidate()) {
                    // The confirm password must match the password. Then both the account email and
                    // the billing email must pass; either failing shows the same message.
                    if (!password.equals(etConfirmPassword.getText().toString().trim())) {
                        customToast.showToast("Password and confirm password do not match", 0, 0);
                    } else if (isValidEmail(email) && isValidEmail(bEmail)) {
                        try {
                            // Top-level keys hold the account data; "billing" and "shipping" are
                            // nested objects, and only billing carries email and phone.
                            JSONObject registerJson = new JSONObject();
                            registerJson.put("email", email);
                            registerJson.put("first_name", firstName);
                            registerJson.put("last_name", lastName);
                            registerJson.put("username", userName);
                            registerJson.put("password", password);

                            JSONObject billingJson = new JSONObject();
                            billingJson.put("first_name", bFName);
                            billingJson.put("last_name", bLName);
                            billingJson.put("company", bCompany);
                            billingJson.put("address_1", bAddress1);
                            billingJson.put("address_2", bAddress2);
                            billingJson.put("city", bCity);
                            billingJson.put("state", bState);
                            billingJson.put("postcode", bPostcode);
                            billingJson.put("country", bCountry);
                            billingJson.put("email", bEmail);
                            billingJson.put("phone", bPhone);
                            registerJson.put("billing", billingJson);

                            JSONObject shippingJson = new JSONObject();
                            shippingJson.put("first_name", sFName);
                            shippingJson.put("last_name", sLName);
                            shippingJson.put("company", sCompany);
                            shippingJson.put("address_1", sAddress1);
                            shippingJson.put("address_2", sAddress2);
                            shippingJson.put("city", sCity);
                            shippingJson.put("state", sState);
                            shippingJson.put("postcode", sPostcode);
                            shippingJson.put("country", sCountry);
                            registerJson.put("shipping", shippingJson);

                            // This endpoint string must stay identical to the one tested in
                            // fetchDataCallback, or the reply will be ignored there.
                            new ApiManager("wp-json/wc/v3/customers", "post", registerJson, apiCallBack, activity).loadURL();

                        } catch (Exception e) {
                            // A failure while building the JSON is only printed; no request is
                            // sent and the user sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        customToast.showToast("Please enter a valid email address", 0, 0);
                    }
                } else {
                    // Shown when emptyValidate found at least one blank or whitespace-only field.
                    customToast.showToast("In complete information", 0, 0);
                }
            }
        });


    }

    @Override
    public void fetchDataCallback(String status, String apiName, String response) {
        // The base handling runs first for every API reply; only the customers endpoint gets the
        // handling below.
        super.fetchDataCallback(status, apiName, response);
        if (apiName.equalsIgnoreCase("wp-json/wc/v3/customers")) {
            try {
                // A reply that is not a JSON object throws here and ends in the snackbar in the
                // catch block.
                JSONObject jsonObject = new JSONObject(response);
                // The presence of "id" is taken as proof the customer was created; no other field
                // is checked.
                if (jsonObject.has("id")) {

                    // "Login" only finishes this activity, so the user returns to whatever screen
                    // opened sign-up.
                    new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme).setTitle(getResources().getString(R.string.app_name)).setMessage("Your account has been created. Please login using your email and password.")
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaves the app entirely instead of returning to the login screen
                            moveTaskToBack(true);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }
                    }).show();

                } else if (jsonObject.optString("code").equalsIgnoreCase("registration-error-email-exists")) {
                    // getString throws if "message" is absent, which lands in the catch block; a
                    // reply with neither "id" nor this code gets no dialog here.
                    new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme).setTitle(getResources().getString(R.string.app_name)).setMessage(jsonObject.getString("message"))
                            .setPositiveButton("Done", null).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also reached when the email-exists reply lacks its "message" key.
                customSnakeBar.showToast("Internal server error. JSON Exception");
            }
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    // Marks every empty field with an error and returns false if any was empty
    public boolean emptyValidate() {
        // Every field listed here is required; a field added to the form is only checked if it is
        // added to this array too.
        EditText[] editTexts = {etFName, etLName, etUserName, etEmail, etPassword, etConfirmPassword,
                etFNameBilling, etLNameBilling, etCompanyBilling, etAddress1Billing, etAddress2Billing, etCityBilling,
                etStateBilling, etPostcodeBilling, etCountryBilling, etEmailBilling, etPhoneBilling,
                etFNameShipping, etLNameShipping, etCompanyShipping, etAddress1Shipping, etAddress2Shipping, etCityShipping,
                etStateShipping, etPostcodeShipping, etCountryShipping};
        boolean bFlag = true;
        // The loop has no early exit, so all blank fields are flagged in one pass rather than just
        // the first.
        for (int i = 0; i < editTexts.length; i++) {
            // Trimming first means a field holding only spaces counts as empty.
            if (editTexts[i].getText().toString().trim().isEmpty()) {
                editTexts[i].setError("Required field");
                bFlag = false;
            } else {
                // Clears an error left from an earlier failed attempt once the field is filled.
                editTexts[i].setError(null);
            }
        }
        return bFlag;
    }
}
