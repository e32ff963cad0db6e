// Stand-in for Google Play services location: the fused location provider behind
// LocationServices.FusedLocationApi. Play services cannot run under Robolectric, so the fixes come
// from what a test or run gives: setLocation(...) here, or else android.location.LocationManager
// (its last known locations and its updates, e.g. from a test provider). Without either it reports
// nothing.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixes reach the app's listeners from the main looper. A request gets the last known fix first,
 * then each new one, until it is removed.
 */
public final class FusedLocationStandIn implements FusedLocationProviderApi {

    private static Location given;
    private static final Map<LocationListener, Registration> registrations = new LinkedHashMap<>();

    FusedLocationStandIn() {
    }

    /**
     * Gives the fix the fused location reports from now on (null forgets it); active requests get
     * it at once.
     */
    public static void setLocation(Location location) {
        List<Registration> targets;
        synchronized (FusedLocationStandIn.class) {
            given = location == null ? null : new Location(location);
            targets = new ArrayList<>(registrations.values());
        }
        if (location != null) {
            for (Registration r : targets) {
                r.post(location);
            }
        }
    }

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        requireConnected(client);
        synchronized (FusedLocationStandIn.class) {
            if (given != null) {
                return new Location(given);
            }
        }
        return lastKnown(client.getContext());
    }

    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        requireConnected(client);
        Registration registration = new Registration(client.getContext(), listener, request);
        Registration old;
        synchronized (FusedLocationStandIn.class) {
            old = registrations.put(listener, registration);
        }
        if (old != null) {
            old.stop();
        }
        registration.start();
        Location last = getLastLocation(client);
        if (last != null) {
            registration.post(last);
        }
    }

    @Override
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration registration;
        synchronized (FusedLocationStandIn.class) {
            registration = registrations.remove(listener);
        }
        if (registration != null) {
            registration.stop();
        }
    }

    private static void requireConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    /** The newest last known location of the platform's providers, or null. */
    private static Location lastKnown(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider
            }
        }
        return best;
    }

    private static final class Registration implements android.location.LocationListener {
        private final Context context;
        private final LocationListener listener;
        private final LocationRequest request;

        Registration(Context context, LocationListener listener, LocationRequest request) {
            this.context = context;
            this.listener = listener;
            this.request = request;
        }

        /** Listens to every enabled platform provider but the passive one (it repeats the others). */
        void start() {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return;
            }
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                try {
                    manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, this, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission for this provider
                }
            }
        }

        void stop() {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }

        void post(final Location location) {
            final Location copy = new Location(location);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(copy);
                }
            });
        }

        /** From the platform provider (main looper) or from post. */
        @Override
        public void onLocationChanged(Location location) {
            synchronized (FusedLocationStandIn.class) {
                if (registrations.get(listener) != this) {
                    return; // removed meanwhile
                }
            }
            listener.onLocationChanged(location);
        }
    }
}
