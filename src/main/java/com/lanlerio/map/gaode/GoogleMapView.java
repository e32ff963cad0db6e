/*
 * Wraps the Google Maps MapView behind the MapView2 interface and adds fused location updates. The
 * GoogleMap arrives asynchronously from getMapAsync, and until then most calls return without
 * effect, while setOptions only stores its argument so onMapReady can apply it. Markers, circles
 * and polylines are kept in maps keyed by caller ids, which lets callbacks turn a Marker back into
 * its id and lets add calls reuse an existing object. Camera movement is tracked by the moving
 * flag, and an updateCamera that arrives mid-move is saved and replayed when the camera stops.
 * Location starts with startLocation, which connects a GoogleApiClient whose onConnected re-enters
 * startLocation to request updates.
 */
package com.lanlerio.map.gaode;

import lib.common.map.camera.CameraInfo;
import lib.common.map.circle.CircleInfo;
import lib.common.map.marker.MarkerInfo;
import lib.common.map.option.MapOptions;
import lib.common.map.option.listener.InfoWindowProvider;
import lib.common.map.option.listener.LocationListener2;
import lib.common.map.option.listener.MapPointListener;
import lib.common.map.view.MapView2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.lanlerio.map.utils.BaseMapUtils;
import com.lanlerio.util.log.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The view registers itself as connection callbacks, failure listener and location listener, so
 * one GoogleApiClient drives all three paths back into this class.
 */
public class GoogleMapView extends MapView implements MapView2,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Holds the last options passed to setOptions, so options given before the map existed can
     * still be bound in onMapReady.
     */
    private MapOptions options;
    /**
     * Stays null until onMapReady runs; isMapReady tests exactly this.
     */
    private GoogleMap map;
    // 已添加的对象
    private final Map<String, Circle> circles = new HashMap<String, Circle>();
    private final Map<String, Marker> markers = new HashMap<String, Marker>();
    private final Map<String, Polyline> polylines = new HashMap<String, Polyline>();
    /**
     * True between a move-start or move callback and the next cancel or idle callback;
     * cameraCallback also clears it directly.
     */
    private boolean moving;
    /**
     * Only the latest camera request made during a move is kept: each updateCamera while moving
     * overwrites all three pending fields, so a request for A followed by one for B replays only
     * B.
     */
    private CameraUpdate pendingCameraUpdate;
    private boolean pendingAnimate;
    private int pendingDuration;
    /**
     * Copied from options in bindOptions; a later options object with no move listener leaves this
     * one in place.
     */
    private MapPointListener mapMoveListener;
    private GoogleApiClient apiClient;
    private LocationListener2 locationListener;
    /**
     * Set once requestLocationUpdates has been issued; while it is true, startLocation returns at
     * once.
     */
    private boolean locationRequesting = false;
    /**
     * Built on the first connected startLocation and reused after that.
     */
    private LocationRequest locationRequest;

    // google location
    private boolean connected = false;

    private boolean isMapReady() {
        if (map != null) {
            return true;
        }
        return false;
    }

    private void log(String msg) {
    }

    public GoogleMapView(Context context) {
        super(context);
        initMap(context);
    }

    public GoogleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMap(context);
    }

    public GoogleMapView(
            Context context, AttributeSet attrs, int defStyle
    ) {
        super(context, attrs, defStyle);
        initMap(context);
    }

    /**
     * The GoogleMap is requested asynchronously, and the map field, camera listeners and stored
     * options are wired only inside onMapReady.
     */
    void initMap(Context context) {
        GoogleMapOptions options = new GoogleMapOptions();
        options.compassEnabled(false);
        options.rotateGesturesEnabled(false);
        options.zoomControlsEnabled(false);
        CameraPosition default_cameraPosition =
                CameraPosition.fromLatLngZoom(new LatLng(22.567834575995036, 113.86763557645227), 17);
        options.camera(default_cameraPosition);
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Assigning map first makes isMapReady true for any MapView2 call made from the
                // ready listener below.
                map = googleMap;

                // The ready listener runs before the stored options are bound, and bindOptions
                // reads the field afresh, so options replaced from inside that listener are the
                // ones applied.
                if (GoogleMapView.this.options != null) {
                    if (GoogleMapView.this.options.mapReadyListener != null) {
                        GoogleMapView.this.options.mapReadyListener.onReady();
                    }
                    bindOptions(GoogleMapView.this.options);
                }

                // Move-started and per-frame move callbacks both set moving, so setMoving(true),
                // and with it onMapMove, fires repeatedly through a gesture or animation, each
                // time with a fresh center.
                map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int i) {
                        log("------------正在移动Camera-------------");
                        setMoving(true);
                    }
                });
                // Cancel and idle both end a move; each goes through setMoving(false), which
                // notifies the finish listener and replays any pending camera update.
                map.setOnCameraMoveCanceledListener(new GoogleMap.OnCameraMoveCanceledListener() {
                    @Override
                    public void onCameraMoveCanceled() {
                        log("------------完成移动Camera-------------");
                        setMoving(false);
                    }
                });
                map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        log("------------正在移动Camera-------------");
                        setMoving(true);
                    }
                });
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        log("------------完成移动Camera-------------");
                        setMoving(false);
                    }
                });

            }
        });
    }

    /**
     * This callback is passed to animateCamera and only clears moving. It neither notifies the
     * move listener nor replays a pending update; that is left to the idle callback.
     */
    private GoogleMap.CancelableCallback cameraCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onCancel() {
            log("------------取消移动Camera-------------");
            moving = false;
        }

        @Override
        public void onFinish() {
            log("------------完成移动Camera-------------");
            moving = false;
        }
    };

    /**
     * Switches the movement state. Going true reports the current center to onMapMove. Going false
     * reports onMapMoveFinish with 0, 0 rather than a position, then replays the saved update
     * using the same animate and duration rules as updateCamera. All three pending fields are then
     * cleared so the update runs only once.
     */
    private void setMoving(boolean _moving) {
        moving = _moving;
        if (moving) {
            // The projection is available here because setMoving is only reached from callbacks
            // registered after map was set.
            double[] centerPoint = getMapCenterPoint();
            if (mapMoveListener != null)
                mapMoveListener.onMapMove(centerPoint[0], centerPoint[1]);
        } else {
            if (mapMoveListener != null)
                mapMoveListener.onMapMoveFinish(0, 0);
            if (pendingCameraUpdate != null) {
                log("-------------移动最后保存Camera任务-------------");
                if (pendingAnimate) {
                    if (pendingDuration > 0) {
                        map.animateCamera(pendingCameraUpdate, pendingDuration, cameraCallback);
                    } else {
                        map.animateCamera(pendingCameraUpdate, cameraCallback);
                    }
                } else {
                    map.moveCamera(pendingCameraUpdate);
                }

                pendingCameraUpdate = null;
                pendingAnimate = false;
                pendingDuration = 0;
            }
        }
    }

    @Override
    public void setOptions(MapOptions options) {
        this.options = options;
        if (!isMapReady())
            return;
        if (options != null) {
            bindOptions(options);
        }
    }

    /**
     * Each listener is installed only when its option is non-null, so a later options object with
     * a null listener keeps the map's previous listener instead of removing it. The listeners
     * capture this options object, not the field.
     */
    private void bindOptions(final MapOptions options) {
        // 气泡相关
        if (options.infoWindowAdapter != null) {
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Finds the caller id by scanning markers for this Marker; a marker that is
                    // not in the registry yields a null id, and the cost grows with the number of
                    // markers.
                    String markerId = null;
                    Set<Map.Entry<String, Marker>> entries = markers.entrySet();
                    Iterator<Map.Entry<String, Marker>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Marker> next = iterator.next();
                        if (marker.equals(next.getValue())) {
                            markerId = next.getKey();
                            break;
                        }
                    }

                    InfoWindowProvider infoWindowProvider = options.infoWindowAdapter;
                    // Subclasses of BaseInfoWindowAdapter get the Marker itself, and their wrapper
                    // is re-initialised with the map and offset, and given the marker and its
                    // window, on every call. Other providers get only the id and fields.
                    if (infoWindowProvider instanceof BaseInfoWindowAdapter) {
                        BaseInfoWindowAdapter gaodeInfoWindowAdapter = (BaseInfoWindowAdapter) infoWindowProvider;
                        gaodeInfoWindowAdapter.getMapWrapper().init(map, gaodeInfoWindowAdapter.getLayoutOffset());
                        View infoWindow = gaodeInfoWindowAdapter.createInfoWindow(marker, markerId, marker.getTitle(), marker.getSnippet(), marker.getPosition().latitude, marker.getPosition().longitude);
                        gaodeInfoWindowAdapter.getMapWrapper().setMarkerWithInfoWindow(marker, infoWindow);
                        return infoWindow;
                    }
                    // Other providers receive only the id and plain values, not the Marker.
                    return infoWindowProvider.getInfoWindow(markerId, marker.getTitle(), marker.getSnippet(), marker.getPosition().latitude, marker.getPosition().longitude);
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
        if (options.markerClickListener != null) {
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    String markerId = null;
                    Set<Map.Entry<String, Marker>> entries = markers.entrySet();
                    Iterator<Map.Entry<String, Marker>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Marker> next = iterator.next();
                        if (marker.equals(next.getValue())) {
                            markerId = next.getKey();
                            break;
                        }
                    }
                    // The listener's result goes back to the map: true consumes the click, so the
                    // map neither centers on the marker nor opens its info window.
                    return options.markerClickListener.onMarkerClick(markerId, marker.getTitle(), marker.getSnippet(), marker.getPosition().latitude, marker.getPosition().longitude);
                }
            });
        }
        if (options.mapLoadedListener != null) {
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    options.mapLoadedListener.onMapLoaded();
                }
            });
        }
        if (options.mapClickListener != null) {
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    options.mapClickListener.onMapClick(latLng.latitude, latLng.longitude);
                }
            });
        }
        if (options.infoWindowClickListener != null) {
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    String markerId = null;
                    Set<Map.Entry<String, Marker>> entries = markers.entrySet();
                    Iterator<Map.Entry<String, Marker>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Marker> next = iterator.next();
                        if (marker.equals(next.getValue())) {
                            markerId = next.getKey();
                            break;
                        }
                    }
                    // Uses the same id lookup as the info window and marker click, so an
                    // unregistered marker is reported with a null id.
                    options.infoWindowClickListener.onInfoWindowClick(markerId, marker.getTitle(), marker.getSnippet(), marker.getPosition().latitude, marker.getPosition().longitude);
                }
            });
        }
        if (options.mapMoveListener != null) {
            this.mapMoveListener = options.mapMoveListener;
        }
    }

    @Override
    public void setAllGesturesEnabled(boolean enable) {
        // Before the map is ready the call is dropped and not remembered, so it must be made again
        // after onMapReady.
        if (!isMapReady())
            return;
        map.getUiSettings().setAllGesturesEnabled(enable);
    }

    @Override
    public void setMapType(int type) {
        // Codes 0, 1 and 2 select normal, satellite, and normal with traffic. Any other value
        // leaves both type and traffic unchanged, as does a call before the map is ready.
        if (!isMapReady())
            return;
        if (map != null) {
            switch (type) {
                case 0:
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.setTrafficEnabled(false);
                    break;
                case 1:
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    map.setTrafficEnabled(false);
                    break;
                case 2:
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.setTrafficEnabled(true);
                    break;
            }
        }
    }

    @Override
    public void setMarkerToTop(String mark) {
        Marker marker = markers.get(mark);
    }

    @Override
    public void clear() {
        // The registries are emptied even before the map is ready, so ids from earlier adds are
        // forgotten either way; map.clear then removes every overlay, including ones not tracked
        // here.
        circles.clear();
        markers.clear();
        polylines.clear();
        if (!isMapReady())
            return;
        map.clear();
    }

    @Override
    public void addMarker(MarkerInfo marker) {
        if (!isMapReady())
            return;
        Marker marker1;

        if (marker.reuse && markers.containsKey(marker.id) && markers.get(marker.id) != null) {
            marker1 = markers.get(marker.id);
        } else {
            marker1 = map.addMarker(new MarkerOptions().snippet(marker.snippet).position(new LatLng(marker.latitude, marker.longitude)).title(marker.title));
            markers.put(marker.id, marker1);
        }
        // An icon view takes precedence and is turned into a bitmap by BaseMapUtils; otherwise
        // iconRes is loaded as a resource.
        if (marker.iconView != null) {
            marker1.setIcon(BaseMapUtils.viewToBitmapDescriptor(marker.iconView));
        } else {
            marker1.setIcon(BitmapDescriptorFactory.fromResource(marker.iconRes));
        }

        // A value of -2000 in either coordinate leaves the info-window anchor untouched; for
        // example, anchorX 0.5 with anchorY -2000 sets nothing.
        if (marker.anchorX != -2000 && marker.anchorY != -2000) {
            marker1.setInfoWindowAnchor(marker.anchorX, marker.anchorY);
        }
        marker1.setTitle(marker.title);
        marker1.setSnippet(marker.snippet);
        marker1.setPosition(new LatLng(marker.latitude, marker.longitude));
    }

    @Override
    public void removeMarker(String marker) {
        Marker marker1 = markers.remove(marker);
        if (marker1 != null) {
            marker1.remove();
        }
    }

    @Override
    public void addCircle(CircleInfo circle) {
        if (!isMapReady())
            return;
        Circle circle1;
        if (circle.reuse && circles.get(circle.id) != null) {
            circle1 = circles.get(circle.id);
        } else {
            circle1 = map.addCircle(new CircleOptions().center(new LatLng(circle.latitude, circle.longitude)));
            circles.put(circle.id, circle1);
        }

        circle1.setRadius(circle.radius);
        circle1.setStrokeWidth(circle.strokeWidth);
        circle1.setFillColor(circle.fillColor);
        circle1.setStrokeWidth(circle.lineWidth);
        circle1.setCenter(new LatLng(circle.latitude, circle.longitude));
    }

    @Override
    public void updateCamera(CameraInfo cameraController) {
        if (!isMapReady())
            return;
        // A call with no points, or before the map is ready, does nothing.
        if (cameraController.points == null || cameraController.points.isEmpty())
            return;
        CameraUpdate update;
        // A single point becomes the new center, at the current zoom when keepZoom is set and at
        // the requested zoom otherwise.
        if (cameraController.points.size() == 1) {
            if (cameraController.keepZoom) {
                update = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(cameraController.points.get(0)[0], cameraController.points.get(0)[1]),
                        map.getCameraPosition().zoom
                );
            } else {
                update = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(cameraController.points.get(0)[0], cameraController.points.get(0)[1]),
                        cameraController.zoom
                );
            }
        } else {
            // Two or more points are fitted into one bounding box with padding pixels at the
            // edges; for example, (10, 20) and (11, 21) give bounds from latitude 10 to 11 and
            // longitude 20 to 21.
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (double[] val : cameraController.points) {
                builder.include(new LatLng(val[0], val[1]));
            }
            update = CameraUpdateFactory.newLatLngBounds(builder.build(), cameraController.padding);
        }
        // During a move the update is deferred to setMoving(false) instead of being issued over
        // the current camera motion.
        if (moving) {
            log("-----------当前正在移动中--------------");
            pendingAnimate = cameraController.animate;
            pendingDuration = cameraController.duration;
            pendingCameraUpdate = update;
        } else {
            log("-----------当前未在移动中--------------");
            // A positive duration gives a timed animation, while zero or less uses the map's
            // default timing; both report to cameraCallback.
            if (cameraController.animate) {
                if (cameraController.duration > 0) {
                    map.animateCamera(update, cameraController.duration, cameraCallback);
                } else {
                    map.animateCamera(update, cameraCallback);
                }
            } else {
                map.moveCamera(update);
            }
        }
    }


    @Override
    public double[] getMapCenterPoint() {
        double[] val = new double[2];
        // Center of the view in its own coordinates (the projection's), with integer halves. For
        // example, left 0, right 1080, top 0, bottom 1920 gives 540, 960. Needs a ready map.
        int width = getLeft();
        int height = getTop();
        int widthOffset = getRight();
        int heightOffset = getBottom();
        int centerX = (widthOffset - width) / 2;
        int centerY = (heightOffset - height) / 2;
        LatLng latLng = map.getProjection().fromScreenLocation(new Point(
                centerX,
                centerY
        ));

        val[0] = latLng.latitude;
        val[1] = latLng.longitude;

        return val;
    }

    @Override
    public void stopLocation() {
        // A pending connection is cancelled. Location updates are removed before disconnecting.
        if (apiClient != null && !connected && apiClient.isConnecting()) {
            apiClient.disconnect();
            locationRequesting = false;
        }
        // The client object itself is kept, so a later startLocation reuses it and reconnects.
        if (apiClient != null && connected) {
            if (apiClient.isConnectionCallbacksRegistered(this)) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }

            if (apiClient.isConnected() || apiClient.isConnecting()) {
                apiClient.disconnect();
            }
            // Clearing both flags sends the next startLocation through the connect path again.
            connected = false;
            locationRequesting = false;
            LogHelper.printLog("GoogleApiClient 断开连接 mConnected");
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogHelper.printLog("GoogleApiClient connected");
        connected = true;
        startLocation(locationListener);
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogHelper.printLog("GoogleApiClient connection suspended");
        // Both flags are reset so a later startLocation is not short-circuited and will reconnect.
        connected = false;
        locationRequesting = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogHelper.printLog("GoogleApiClient failed");
        // Performs the same reset as a suspension; no retry is started here.
        connected = false;
        locationRequesting = false;
    }

    @Override
    public void startLocation(LocationListener2 l) {
        if (locationRequesting)
            return;

        // 1. 判断是否需要连接
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (connected) {
                // The last known location is only logged; the listener first hears from
                // onLocationChanged.
                Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (location != null && location.hasAccuracy()) {
                    LogHelper.printLog("上一位置数据： " + location.getLatitude() + ", " + location.getLongitude());
                }

                if (locationRequest == null) {
                    createLocationRequest();
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                locationRequesting = true;
            } else {
                apiClient.connect();
            }
            // The listener is stored on both branches, so onConnected and onLocationChanged use
            // the one from the latest call.
            this.locationListener = l;
        } else {
            LogHelper.info("没有定位权限");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationListener != null) {
            locationListener.onLocationChanged(location);
        }
    }

    /**
     * Asks for updates roughly every 10 seconds, no faster than every 5 seconds, with at most 10
     * seconds of batching delay, at high accuracy.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setMaxWaitTime(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
}
