/* Stand-in for Google Play services Places' Place (play-services-places, not served here): a place
   picked in the place picker stand-in, with its name, address and position. */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
