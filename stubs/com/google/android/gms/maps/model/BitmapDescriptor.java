// A stand-in for Google Play services maps' BitmapDescriptor: the resource id of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
