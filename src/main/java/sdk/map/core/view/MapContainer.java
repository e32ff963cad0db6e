package sdk.map.core.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanlerio.map.gaode.GoogleMapView;

/**
 * The map widget under the name the device map screen uses: a GoogleMapView.
 */
public class MapContainer extends GoogleMapView {

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
