package lib.common.map.option.listener;

import android.location.Location;

/**
 * Receives location fixes from MapView2.startLocation and BaseMapUtils.requestLocation. A null
 * location means the fix failed (no permission, no connection).
 */
public interface LocationListener2 {

    void onLocationChanged(Location location);
}
