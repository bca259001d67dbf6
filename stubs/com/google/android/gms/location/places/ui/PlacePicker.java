/* Stand-in for Google Play services Places' PlacePicker (play-services-places, not served here):
   the intent that opens the picker stand-in (PlacePickerActivity) and the place read back from
   its result. */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    static final String EXTRA_NAME = "place_name", EXTRA_ADDRESS = "place_address",
            EXTRA_LATITUDE = "place_latitude", EXTRA_LONGITUDE = "place_longitude";

    public static class IntentBuilder {

        /** The picker needs no Google service here, so neither exception is ever thrown. */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    /** The place picked, from the picker's result intent. */
    public static Place getPlace(Context context, Intent intent) {
        final String name = intent.getStringExtra(EXTRA_NAME), address = intent.getStringExtra(EXTRA_ADDRESS);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public String toString() {
                return "Place{name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
            }
        };
    }
}
