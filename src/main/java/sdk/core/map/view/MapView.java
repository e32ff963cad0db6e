package sdk.core.map.view;

import android.os.Bundle;

import lib.common.map.camera.CameraInfo;
import lib.common.map.circle.CircleInfo;
import lib.common.map.marker.MarkerInfo;
import lib.common.map.option.MapOptions;

/**
 * An older name of the map widget contract, with the part its callers use; the full contract is
 * lib.common.map.view.MapView2, which extends this.
 */
public interface MapView {

    void setOptions(MapOptions options);

    void clear();

    void addMarker(MarkerInfo marker);

    void addCircle(CircleInfo circle);

    void moveCamera(CameraInfo camera);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
