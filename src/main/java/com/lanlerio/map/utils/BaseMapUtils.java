/*
 * Static map helpers: render a detached view into a bitmap or marker icon, reverse-geocode
 * coordinates into text, and make one-shot location requests through the fused location API.
 * requestLocation queues callers in a shared list and builds a single GoogleApiClient when none
 * exists. Once the client connects, it registers for updates. The first fix goes to every queued
 * caller, the list is cleared, and stopLocationUpdates disconnects and drops the client, so the
 * next request starts a new session.
 */
package com.lanlerio.map.utils;

import lib.common.map.option.listener.LocationListener2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 地图工具类
 *
 */
public class BaseMapUtils {

    private static final String TAG = "BaseMapUtils";

    /**
     * Measures the view at its natural size with no constraints, lays it out at that size, and
     * copies the drawing cache into its own ARGB_8888 bitmap so the copy outlives the destroyed
     * cache. Any failure is printed and returns null.
     */
    public static Bitmap captureView(View view) {
        Bitmap cache = null;
        try {
            // Runs before measuring so every TextView in the tree wraps its text rather than
            // laying it out as one horizontally scrolling line.
            disableTextScrolling(view);
            view.destroyDrawingCache();
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            cache = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            view.destroyDrawingCache();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return cache;
    }

    private static void disableTextScrolling(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                disableTextScrolling(child);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setHorizontallyScrolling(false);
        }
    }

    /**
     * Callers waiting for the next fix. Access is guarded by synchronizing on this list, and it is
     * emptied after each delivery.
     */
    private static final List<LocationListener2> listeners = new ArrayList<>(4);
    private static LocationListener locationListener;
    /**
     * Checked by requestLocation before connecting. stopLocationUpdates and the connection-failure
     * handler reset it to false.
     */
    private static boolean connected;
    /**
     * Null means there is no session, so the next requestLocation builds a fresh client.
     */
    private static GoogleApiClient googleApiClient;
    private static GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private static LocationRequest locationRequest;


    /**
     * Values are in milliseconds: updates come about every 10 s and never faster than every 5 s,
     * with at most 10 s of batching, at high accuracy.
     */
    protected static void initLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10 * 1000);// 位置更新间隔
        locationRequest.setFastestInterval(5 * 1000);
        locationRequest.setMaxWaitTime(10 * 1000); // 位置信息更新最长时间
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Removes the update listener if it was registered and disconnects a connected or connecting
     * client. It then nulls the client and listener so later requests start over. It does nothing
     * when no client or callbacks exist.
     */
    private static void stopLocationUpdates() {
        if (googleApiClient != null && connectionCallbacks != null) {
            if (googleApiClient.isConnectionCallbacksRegistered(connectionCallbacks)
                    && locationListener != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        googleApiClient, locationListener);
            }

            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                googleApiClient.disconnect();
            }
            connected = false;
            googleApiClient = null;
            locationListener = null;
            LogHelper.logWithTag(TAG, "GoogleApiClient 断开连接 mConnected");
        }
    }

    /**
     * Temporarily parents the view in a FrameLayout with drawing cache enabled, captures it, and
     * detaches it again. Returns null when the view has no context or when anything throws, for
     * example when addView rejects a view that already has a parent.
     */
    public static BitmapDescriptor viewToBitmapDescriptor(View view) {
        BitmapDescriptor descriptor = null;
        Context context;
        try {
            if ((context = view.getContext()) != null) {
                FrameLayout container = new FrameLayout(context);
                container.addView(view);
                container.setDrawingCacheEnabled(true);
                Bitmap bitmap = captureView(container);
                container.removeView(view);
                // The descriptor keeps this bitmap for the marker to draw, so it is not recycled.
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            }
        } catch (Throwable throwable) {
            descriptor = null;
        }
        return descriptor;
    }

    /**
     * 根据经纬度信息，获取地址信息
     */
    public static String getAddress(Context context, double latitude, double longitude) {
        // Asks for at most one match in the default locale. Returns the formatted lines, or an
        // empty string if that match is null, or null if the lookup throws.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // An empty result list makes get(0) throw, and the catch turns that into a null
            // return.
            Address address = addresses.get(0);
            if (address != null) {
                return formatAddress(address);
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求定位
     */
    public static void requestLocation(final Context context, final LocationListener2 listener) {
        // Queuing happens first, so calls made while a connection is pending all receive the same
        // first fix.
        synchronized (listeners) {
            listeners.add(listener);
        }
        // The callbacks are built only with a new client, and they capture this call's context and
        // listener. The permission and failure paths below therefore report to that first caller.
        if (googleApiClient == null) {
            connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    // Without fine location permission, no updates are requested. This listener is
                    // removed from the queue and told null, and then the session is torn down.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        LogHelper.printLog("-----开始定位-----");
                        Location last = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        if (last != null && last.hasAccuracy()) {
                            LogHelper.printLog("上一位置数据： " + last.getLatitude() + ", "
                                    + last.getLongitude());
                        }
                        // The request is built once and reused across sessions. The listener is
                        // recreated after each teardown because stopLocationUpdates nulls it.
                        if (locationRequest == null) {
                            initLocationRequest();
                        }

                        if (locationListener == null) {
                            locationListener = new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    // Each session delivers exactly one fix, then empties the
                                    // queue and ends the session.
                                    synchronized (listeners) {
                                        Iterator<LocationListener2> iterator = listeners.iterator();
                                        while (iterator.hasNext()) {
                                            LocationListener2 l = iterator.next();
                                            l.onLocationChanged(location);
                                        }
                                        listeners.clear();
                                    }
                                    stopLocationUpdates();
                                }
                            };
                        }
                        // A registration failure is only printed, so queued listeners then get no
                        // callback.
                        try {
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                                    locationListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogHelper.info("没有定位权限");
                        synchronized (listeners) {
                            listeners.remove(listener);
                        }
                        listener.onLocationChanged(null);
                        stopLocationUpdates();
                    }
                }


                // A suspension is only logged, and queued listeners keep waiting.
                @Override
                public void onConnectionSuspended(int i) {
                    LogHelper.printLog("-------------------");
                }
            };
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        // Only the listener captured at build time receives null. The client and
                        // any other queued listeners are kept.
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            connected = false;
                            LogHelper.info("连接google失败");
                            listener.onLocationChanged(null);
                        }
                    })
                    .addApi(LocationServices.API).build();
        }
        // Reuses an existing client, and connect runs whenever connected is false.
        if (!connected) {
            googleApiClient.connect();
        }
    }

    /**
     * 格式化地址
     */
    private static String formatAddress(Address address) {
        // Joins the first three address lines with no separator. Null or empty lines add nothing,
        // and a null address gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (address != null) {
            stringBuilder.append(nullToEmpty(address.getAddressLine(0)));
            stringBuilder.append(nullToEmpty(address.getAddressLine(1)));
            stringBuilder.append(nullToEmpty(address.getAddressLine(2)));
        }
        return stringBuilder.toString();
    }

    private static String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Returns a new array with latitude at index 0 and longitude at index 1, unchanged.
     */
    public static double[] toLatLngArray(Context context, double latitude, double longitude) {
        double[] results = new double[2];
        results[0] = latitude;
        results[1] = longitude;
        return results;
    }
}
