/*
 * Lets the user edit either the billing or the shipping address of the cached customer and send it
 * to the server. The static adFlag, set before this screen opens, chooses which of the two form
 * containers is shown. onCreate fills both forms from the customer in sharedPrefsHelper. Submit
 * validates the form, wraps the values in a JSON body under "billing" or "shipping" and posts it
 * to customers/<id>. fetchDataCallback then saves the returned customer and shows a dialog that
 * leaves the screen. The location icons record a target field in etLocationAddress and open the
 * place picker, whose result fills that field.
 */
package com.renvonor.gextronics;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.api.ApiManager;
import com.renvonor.model.Customer.Customer;
import com.renvonor.model.Customer.subclass.BillingAddress;
import com.renvonor.model.Customer.subclass.ShippingAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddAddress extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * The billing form has eleven fields, including email and phone. The shipping form below has
     * only nine, with no email or phone.
     */
    EditText etFNameBilling, etLNameBilling, etCompanyBilling, etAddress1Billing,
            etAddress2Billing, etCityBilling, etStateBilling, etPostcodeBilling, etCountryBilling,
            etEmailBilling, etPhoneBilling;
    EditText etFNameShipping, etLNameShipping, etCompanyShipping, etAddress1Shipping,
            etAddress2Shipping, etCityShipping, etStateShipping, etPostcodeShipping, etCountryShipping;
    /**
     * 0 shows the billing form and 1 the shipping form; any other value changes neither
     * container's visibility. Because it is static, the value stays in place across instances
     * until a caller assigns it again, so it must be set before this activity starts.
     */
    public static int adFlag;
    Button btnSubmitBillingAddress, btnCancelBillingAddress, btnSubmitShippingAddress, btnCancelShippingAddress;
    /**
     * Loaded in onCreate. Its id forms the request path for both submit buttons.
     */
    Customer customer;
    LinearLayout contBillingAddress, contShippingAddress;
    /**
     * Request code that onActivityResult checks to recognise a place-picker result.
     */
    private int PLACE_PICKER_REQUEST = 1;
    private GoogleApiClient mGoogleApiClient;
    ImageView ivLocationBillingA1, ivLocationBillingA2, ivLocationShippingA1, ivLocationShippingA2;
    /**
     * Field that receives the next picked address. It is set just before the picker opens because
     * the result only comes back later in onActivityResult. While it is null, a result is dropped.
     */
    EditText etLocationAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Address");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // enableAutoManage ties the client to this activity's lifecycle and sends connection
        // failures to onConnectionFailed on this object.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();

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

        btnSubmitBillingAddress = findViewById(R.id.btnSubmitBillingAddress);
        btnCancelBillingAddress = findViewById(R.id.btnCancelBillingAddress);
        btnSubmitShippingAddress = findViewById(R.id.btnSubmitShippingAddress);
        btnCancelShippingAddress = findViewById(R.id.btnCancelShippingAddress);

        contBillingAddress = findViewById(R.id.contBillingAddress);
        contShippingAddress = findViewById(R.id.contShippingAddress);


        ivLocationBillingA1 = findViewById(R.id.ivLocationBillingA1);
        ivLocationBillingA2 = findViewById(R.id.ivLocationBillingA2);
        ivLocationShippingA1 = findViewById(R.id.ivLocationShippingA1);
        ivLocationShippingA2 = findViewById(R.id.ivLocationShippingA2);

        btnSubmitBillingAddress.setOnClickListener(this);
        btnCancelBillingAddress.setOnClickListener(this);
        btnSubmitShippingAddress.setOnClickListener(this);
        btnCancelShippingAddress.setOnClickListener(this);

        ivLocationBillingA1.setOnClickListener(this);
        ivLocationBillingA2.setOnClickListener(this);
        ivLocationShippingA1.setOnClickListener(this);
        ivLocationShippingA2.setOnClickListener(this);

        // Only one form is visible at a time, so only one submit button can be reached.
        if (adFlag == 0) {
            contBillingAddress.setVisibility(View.VISIBLE);
            contShippingAddress.setVisibility(View.GONE);
        } else if (adFlag == 1) {
            contBillingAddress.setVisibility(View.GONE);
            contShippingAddress.setVisibility(View.VISIBLE);

        }


        // Prefills both forms, whichever one is visible, so switching adFlag later still shows
        // current values.
        customer = sharedPrefsHelper.getCustomer();
        if (customer != null) {

            // Billing and shipping each have their own try block. A missing billing object (a
            // NullPointerException here) leaves those fields blank but still lets the shipping
            // prefill run.
            try {
                BillingAddress billing = customer.billing;
                etFNameBilling.setText(billing.getFirst_name());
                etLNameBilling.setText(billing.getLast_name());
                etCompanyBilling.setText(billing.getCompany());
                etAddress1Billing.setText(billing.getAddress_1());
                etAddress2Billing.setText(billing.getAddress_2());
                etCityBilling.setText(billing.getCity());
                etStateBilling.setText(billing.getState());
                etPostcodeBilling.setText(billing.getPostcode());
                etCountryBilling.setText(billing.getCountry());
                etEmailBilling.setText(billing.getEmail());
                etPhoneBilling.setText(billing.getPhone());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ShippingAddress shipping = customer.shipping;
                etFNameShipping.setText(shipping.getFirst_name());
                etLNameShipping.setText(shipping.getLast_name());
                etCompanyShipping.setText(shipping.getCompany());
                etAddress1Shipping.setText(shipping.getAddress_1());
                etAddress2Shipping.setText(shipping.getAddress_2());
                etCityShipping.setText(shipping.getCity());
                etStateShipping.setText(shipping.getState());
                etPostcodeShipping.setText(shipping.getPostcode());
                etCountryShipping.setText(shipping.getCountry());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // A single listener serves all eight clickable views and routes them by view id.
        switch (v.getId()) {
            case R.id.btnSubmitBillingAddress:
                // Values are trimmed so that whitespace-only input is treated as empty, matching
                // the check in emptyValidateBilling.
                String fNameBilling = etFNameBilling.getText().toString().trim();
                String lNameBilling = etLNameBilling.getText().toString().trim();
                String companyBilling = etCompanyBilling.getText().toString().trim();
                String a1Billing = etAddress1Billing.getText().toString().trim();
                String a2Billing = etAddress2Billing.getText().toString().trim();
                String cityBilling = etCityBilling.getText().toString().trim();
                String stateBilling = etStateBilling.getText().toString().trim();
                String postcodeBilling = etPostcodeBilling.getText().toString().trim();
                String countryBilling = etCountryBilling.getText().toString().trim();
                String emailBilling = etEmailBilling.getText().toString().trim();
                String phoneBilling = etPhoneBilling.getText().toString().trim();

                // Emptiness is checked first and marks every blank field; the email format is
                // checked only after that. For example, if every field is filled but the email is
                // "abc", the empty check passes, isValidEmail fails and the email toast appears.
                if (!emptyValidateBilling()) {
                    customToast.showToast("In complete information", 0, 0);
                } else {
                    if (!isValidEmail(emailBilling)) {
                        customToast.showToast("Please enter a valid email address", 0, 0);
                    } else {
                        try {
                            // The body has the form {"billing": {...}}, so this request carries
                            // only the billing object and sends no shipping data.
                            JSONObject billingBody = new JSONObject();

                            JSONObject billingJson = new JSONObject();

                            billingJson.put("first_name", fNameBilling);
                            billingJson.put("last_name", lNameBilling);
                            billingJson.put("company", companyBilling);
                            billingJson.put("address_1", a1Billing);
                            billingJson.put("address_2", a2Billing);
                            billingJson.put("city", cityBilling);
                            billingJson.put("state", stateBilling);
                            billingJson.put("postcode", postcodeBilling);
                            billingJson.put("country", countryBilling);
                            billingJson.put("email", emailBilling);
                            billingJson.put("phone", phoneBilling);
                            billingBody.put("billing", billingJson);
                            // The reply comes back through apiCallBack into fetchDataCallback,
                            // which matches it by this customers path.
                            new ApiManager("wp-json/wc/v3/customers/" + customer.getId(), "post", billingBody, apiCallBack, activity).loadURL();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.btnCancelBillingAddress:
                onBackPressed();
                break;
            case R.id.ivLocationBillingA1:
                // The target field is remembered before launching, since the picker result arrives
                // asynchronously and must know where to write.
                etLocationAddress = etAddress1Billing;
                launchLocationPicker();
                break;
            case R.id.ivLocationBillingA2:
                etLocationAddress = etAddress2Billing;
                launchLocationPicker();
                break;
            case R.id.btnSubmitShippingAddress:
                String fNameShipping = etFNameShipping.getText().toString().trim();
                String lNameShipping = etLNameShipping.getText().toString().trim();
                String companyShipping = etCompanyShipping.getText().toString().trim();
                String a1Shipping = etAddress1Shipping.getText().toString().trim();
                String a2Shipping = etAddress2Shipping.getText().toString().trim();
                String cityShipping = etCityShipping.getText().toString().trim();
                String stateShipping = etStateShipping.getText().toString().trim();
                String postcodeShipping = etPostcodeShipping.getText().toString().trim();
                String countryShipping = etCountryShipping.getText().toString().trim();

                // Shipping has no email or phone, so it gets no format check after the emptiness
                // check.
                if (!emptyValidateShipping()) {
                    customToast.showToast("In complete information", 0, 0);
                } else {

                    try {
                        // The body has the form {"shipping": {...}}, which is sent on its own in
                        // the same way as the billing case.
                        JSONObject shippingBody = new JSONObject();

                        JSONObject shippingJson = new JSONObject();

                        shippingJson.put("first_name", fNameShipping);
                        shippingJson.put("last_name", lNameShipping);
                        shippingJson.put("company", companyShipping);
                        shippingJson.put("address_1", a1Shipping);
                        shippingJson.put("address_2", a2Shipping);
                        shippingJson.put("city", cityShipping);
                        shippingJson.put("state", stateShipping);
                        shippingJson.put("postcode", postcodeShipping);
                        shippingJson.put("country", countryShipping);
                        shippingBody.put("shipping", shippingJson);
                        // Same endpoint and callback route as the billing submit;
                        // fetchDataCallback cannot tell the two apart.
                        new ApiManager("wp-json/wc/v3/customers/" + customer.getId(), "post", shippingBody, apiCallBack, activity).loadURL();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ivLocationShippingA1:
                etLocationAddress = etAddress1Shipping;
                launchLocationPicker();
                break;
            case R.id.ivLocationShippingA2:
                etLocationAddress = etAddress2Shipping;
                launchLocationPicker();
                break;
            case R.id.btnCancelShippingAddress:
                onBackPressed();
                break;
        }

    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    public boolean emptyValidateBilling() {
        boolean val = true;

        EditText editTextList[] = new EditText[]{
                etFNameBilling,
                etLNameBilling,
                etCompanyBilling,
                etAddress1Billing,
                etAddress2Billing,
                etCityBilling,
                etStateBilling,
                etPostcodeBilling,
                etCountryBilling,
                etEmailBilling,
                etPhoneBilling,
        };

        for (int i = 0; i < editTextList.length; i++) {
            if (editTextList[i].getText().toString().trim().isEmpty()) {
                editTextList[i].setError("Required field");
                val = false;
            } else editTextList[i].setError(null);
        }

        return val;
    }

    /**
     * Same rule as emptyValidateBilling over the nine shipping fields; all nine must be non-blank.
     */
    public boolean emptyValidateShipping() {
        boolean val = true;

        EditText editTextList[] = new EditText[]{
                etFNameShipping,
                etLNameShipping,
                etCompanyShipping,
                etAddress1Shipping,
                etAddress2Shipping,
                etCityShipping,
                etStateShipping,
                etPostcodeShipping,
                etCountryShipping
        };

        for (int i = 0; i < editTextList.length; i++) {
            if (editTextList[i].getText().toString().trim().isEmpty()) {
                editTextList[i].setError("Required field");
                val = false;
            } else editTextList[i].setError(null);
        }

        return val;
    }

    /**
     * The base class handles the callback first. Only replies whose apiName contains the
     * customers path are handled here. A reply without an "id" key is ignored without any message.
     */
    @Override
    public void fetchDataCallback(String status, String apiName, String response) {
        super.fetchDataCallback(status, apiName, response);
        // Both billing and shipping submits post to this path, so both kinds of reply are handled
        // here.
        if (apiName.contains("wp-json/wc/v3/customers")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // An "id" key counts as success. The whole returned customer replaces the cached
                // one, so ActivityAddresses shows the new values when it resumes.
                if (jsonObject.has("id")) {
                    Customer customer = gson.fromJson(response, Customer.class);
                    sharedPrefsHelper.saveCustomer(customer);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme);

                    builder.setTitle(getResources().getString(R.string.app_name))
                            .setMessage("Your address has been updated successfully")
                            .setPositiveButton("Ok, Done", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Tapping Ok goes back to the previous screen, which is
                                    // ActivityAddresses when opened from there.
                                    onBackPressed();
                                }
                            })
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON shows an error and leaves the cached customer
                // unchanged.
                customSnakeBar.showToast("Internal server error. JSON Exception");
            }

        }
    }

    /**
     * Builds the picker intent. If Play services is missing or needs repair, the exception is only
     * logged and no picker opens.
     */
    private void launchLocationPicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(activity), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects here and disconnects in onStop, so the client is connected only while the
        // activity is visible.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // The client is disconnected before super.onStop runs.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK is handled; a cancelled picker leaves the target field unchanged.
                Place place = PlacePicker.getPlace(this, data);
                StringBuilder stBuilder = new StringBuilder();
                String placename = String.format("%s", place.getName());
                String latitude = String.valueOf(place.getLatLng().latitude);
                String longitude = String.valueOf(place.getLatLng().longitude);
                String address = String.format("%s", place.getAddress());
                stBuilder.append(placename);
                stBuilder.append(", ");
                stBuilder.append(address);

                if (etLocationAddress != null) {
                    // Only the place's address string is written into the field; the place name is
                    // not.
                    etLocationAddress.setText(address);
                }

                // Writes the full place description to standard output.
                System.out.println("Place Result: " + place.toString());

            }
        }
    }

}
