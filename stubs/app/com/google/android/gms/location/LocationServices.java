/*
 * Stand-in for Google Play services' LocationServices. The real client needs the Play services
 * app on the device, which no machine here has; this one answers from Android's LocationManager
 * (see FusedLocationProviderClient).
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
