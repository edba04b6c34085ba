package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the places SDK's place (play-services-places is not served here): a name and a
 * position.
 */
public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
