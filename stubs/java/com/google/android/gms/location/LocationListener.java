/*
 * Stand-in for Google Play services (stubs/, not the real library): receives the fixes of
 * LocationServices.FusedLocationApi.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
