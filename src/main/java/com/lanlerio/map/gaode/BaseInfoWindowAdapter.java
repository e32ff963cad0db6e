/*
 * Serves as the base for info-window providers that need the Google Marker itself. GoogleMapView
 * calls createInfoWindow on subclasses and hands the resulting view to the mapWrapper, which it
 * first initialises with getLayoutOffset.
 */
package com.lanlerio.map.gaode;

import lib.common.map.option.listener.InfoWindowProvider;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.lanlerio.map.widget.MapWrapperLayout;

public abstract class BaseInfoWindowAdapter implements InfoWindowProvider {

    protected MapWrapperLayout mapWrapper;
    private int layoutOffset;

    @Override
    public View getInfoWindow(String id, String title, String description, double latitude, double longitude) {
        // GoogleMapView never calls this for subclasses; it uses createInfoWindow instead.
        return null;
    }

    public abstract View createInfoWindow(Marker marker, String id, String title, String description, double latitude, double longitude);


    public int getLayoutOffset() {
        return layoutOffset;
    }

    public MapWrapperLayout getMapWrapper() {
        return mapWrapper;
    }
}
