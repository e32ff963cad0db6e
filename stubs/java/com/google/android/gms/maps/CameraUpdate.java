// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): Play services
// cannot run under Robolectric.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera change, made by CameraUpdateFactory and applied by GoogleMap to its current camera and
 * view size.
 */
public final class CameraUpdate {

    interface Transform {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Transform transform;

    CameraUpdate(Transform transform) {
        this.transform = transform;
    }
}
