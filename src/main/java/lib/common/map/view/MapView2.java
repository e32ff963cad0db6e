package lib.common.map.view;

import android.os.Bundle;

import lib.common.map.camera.CameraInfo;
import lib.common.map.circle.CircleInfo;
import lib.common.map.marker.MarkerInfo;
import lib.common.map.option.MapOptions;
import lib.common.map.option.listener.LocationListener2;

/**
 * The app's map widget, implemented by com.lanlerio.map.gaode.GoogleMapView. Markers and circles
 * are named by string ids. The owner forwards its lifecycle (onCreate ... onDestroy) to it.
 * sdk.core.map.view.MapView is an older name for part of this contract.
 */
public interface MapView2 extends sdk.core.map.view.MapView {

    void setOptions(MapOptions options);

    void setAllGesturesEnabled(boolean enable);

    /**
     * 0 normal, 1 satellite, 2 normal with traffic.
     */
    void setMapType(int type);

    void setMarkerToTop(String markerId);

    /**
     * Removes every marker and circle.
     */
    void clear();

    void addMarker(MarkerInfo marker);

    void removeMarker(String markerId);

    void addCircle(CircleInfo circle);

    void updateCamera(CameraInfo camera);

    default void moveCamera(CameraInfo camera) {
        updateCamera(camera);
    }

    /**
     * {latitude, longitude} of the point under the centre of the widget.
     */
    double[] getMapCenterPoint();

    void startLocation(LocationListener2 listener);

    void stopLocation();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
