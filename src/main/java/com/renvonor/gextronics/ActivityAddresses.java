/*
 * Shows the cached customer's billing and shipping addresses as labelled HTML lines and refreshes
 * them in every onResume. That refresh means a customer saved by ActivityAddAddress appears when
 * the user returns here. Tapping the billing or shipping section first sets
 * ActivityAddAddress.adFlag to 0 or 1, then opens that screen. tvAddAddress opens the place
 * picker, and its result is only logged. The Places GoogleApiClient connects in onStart and
 * disconnects in onStop.
 */
package com.renvonor.gextronics;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.model.Customer.Customer;
import com.renvonor.model.Customer.subclass.BillingAddress;
import com.renvonor.model.Customer.subclass.ShippingAddress;

import java.util.Iterator;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONObject;

public class ActivityAddresses extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    LinearLayout layBillingAddress, layShippingAddress;
    TextView tvBillingAddress, tvShippingAddress, tvAddAddress;
    Customer customer;
    private GoogleApiClient mGoogleApiClient;
    private int PLACE_PICKER_REQUEST = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // The addresses are redrawn on every resume, not just in onCreate, so they pick up changes
        // saved by ActivityAddAddress.
        displayAddresses();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);


        tvAddAddress = findViewById(R.id.tvAddAddress);
        tvBillingAddress = findViewById(R.id.tvBillingAddress);
        tvShippingAddress = findViewById(R.id.tvShippingAddress);
        layBillingAddress = findViewById(R.id.layBillingAddress);
        layShippingAddress = findViewById(R.id.layShippingAddress);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.layBillingAddress:
                        // adFlag has to be set before the screen opens, because ActivityAddAddress
                        // reads it in its onCreate to choose which form to show.
                        ActivityAddAddress.adFlag = 0;
                        openActivity.open(ActivityAddAddress.class, false);
                        overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                    case R.id.layShippingAddress:
                        ActivityAddAddress.adFlag = 1;
                        openActivity.open(ActivityAddAddress.class, false);
                        overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                    case R.id.tvAddAddress:
                        launchLocationPicker();
                        break;
                }
            }
        };

        tvAddAddress.setOnClickListener(clickListener);
        layBillingAddress.setOnClickListener(clickListener);
        layShippingAddress.setOnClickListener(clickListener);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();

    }

    private void displayAddresses() {
        // If no customer is cached, both text views keep whatever they showed before.
        customer = sharedPrefsHelper.getCustomer();
        if (customer != null) {
            try {
                BillingAddress billing = customer.billing;
                StringBuilder builder = new StringBuilder();
                // The address object is turned into JSON so its fields can be listed without
                // naming each one. Gson leaves out null fields by default, so those produce no
                // line.
                JSONObject jsonObject = new JSONObject(new Gson().toJson(billing));
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // For the key "first_name" the text becomes "<b> first name", which capitalize
                    // turns into "<b> First Name". The result is "<b> First Name : </b>value<br>",
                    // which Html.fromHtml then renders.
                    builder.append(WordUtils.capitalize("<b> " + key.replace("_", " ")) + " : </b>" + jsonObject.get(key) + "<br>");
                }
                tvBillingAddress.setText(Html.fromHtml(builder.toString()));

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a null billing object, shows "-" instead of a partial
                // list.
                tvBillingAddress.setText("-");
            }

            try {
                ShippingAddress shipping = customer.shipping;
                StringBuilder builder = new StringBuilder();
                JSONObject jsonObject = new JSONObject(new Gson().toJson(shipping));
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    builder.append(WordUtils.capitalize("<b> " + key.replace("_", " ")) + " : </b>" + jsonObject.get(key) + "<br>");
                }
                // Rendered the same way as the billing block; a failure there does not affect this
                // one, because each block has its own try.
                tvShippingAddress.setText(Html.fromHtml(builder.toString()));

            } catch (Exception e) {
                e.printStackTrace();
                tvShippingAddress.setText("-");
            }
        }
    }

    private void launchLocationPicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            // If Play services is missing or needs repair, the exception is only logged and
            // nothing opens.
            startActivityForResult(builder.build(activity), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // The client is disconnected before super.onStop, mirroring the connect in onStart.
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
                // A picked place is only printed to standard output; nothing on this screen or in
                // the cached customer changes.
                Place place = PlacePicker.getPlace(this, data);
                StringBuilder stBuilder = new StringBuilder();
                String placename = String.format("%s", place.getName());
                String latitude = String.valueOf(place.getLatLng().latitude);
                String longitude = String.valueOf(place.getLatLng().longitude);
                String address = String.format("%s", place.getAddress());
                stBuilder.append(placename);
                stBuilder.append(", ");
                stBuilder.append(address);
                System.out.println("Place Result: " + place.toString());

            }
        }
    }

}
