// Stand-in for Google Play services location (com.google.android.gms.location.LocationServices):
// Play services cannot run under Robolectric; the fused location here is FusedLocationStandIn.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationStandIn();

    private LocationServices() {
    }
}
