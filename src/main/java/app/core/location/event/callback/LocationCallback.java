package app.core.location.event.callback;

import lib.common.map.option.listener.LocationListener2;

/**
 * Another name of lib.common.map.option.listener.LocationListener2.
 */
public interface LocationCallback extends LocationListener2 {
}
