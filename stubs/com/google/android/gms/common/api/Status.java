// A stand-in for Google Play services' common.api.Status: the error status a PlaceSelectionListener
// receives (the stand-in places UI never reports one itself).
package com.google.android.gms.common.api;

public final class Status {

    public Status() {
    }
}
