/*
 * Forwards touches that land on a Google Maps marker's shown info window to a separate view that
 * stands in for that window, so the widgets inside it can react. init supplies the map and a
 * vertical gap, and setMarkerWithInfoWindow names the current marker and view. Each touch is first
 * shifted into that view's coordinates and sent to it; only touches the view does not consume
 * reach this layout's children as usual.
 */
package com.lanlerio.map.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lanlerio.util.log.LogHelper;

public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    /**
     * Extra pixels between the marker's screen point and the info window's bottom edge, used in
     * the vertical shift below.
     */
    private int infoWindowOffsetY;
    private View infoWindow;
    private Marker marker;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(GoogleMap map, int infoWindowOffsetY) {
        this.map = map;
        this.infoWindowOffsetY = infoWindowOffsetY;
    }

    /**
     * The marker whose info window is showing, and that window's view, which touches are sent to.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        //工作：把事件分发到infoWindow
        if (marker != null && marker.isInfoWindowShown() && (map != null) && (infoWindow != null)) {
            LogHelper.printLog("--------111111----------" + System.currentTimeMillis());
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            //偏移Motion事件
            MotionEvent copiedEvent = MotionEvent.obtain(motionEvent);
            // Turns screen coordinates into the view's own, as if the view sits centred above the
            // marker with its bottom offsetY above it. With the marker at (300,500), a 200x100
            // view and offsetY 20, a touch at (250,420) becomes (50,40).
            copiedEvent.offsetLocation(-point.x + infoWindow.getWidth() / 2, -point.y + infoWindow.getHeight() + infoWindowOffsetY);
            LogHelper.printLog("--------222222----------" + System.currentTimeMillis() + ", " + motionEvent.getAction());
            boolean isDispatched = infoWindow.dispatchTouchEvent(copiedEvent);
            LogHelper.printLog("--------333333----------" + System.currentTimeMillis() + isDispatched);
            if (isDispatched) {// If the infoWindow consumed the touch event, then just return true.
                return true;
            }
        }
        //如果infoWindow没有处理该事件，我们接着让map去处理；如果map没有处理，我们就让系统去自行处理
        if (super.dispatchTouchEvent(motionEvent)) {
            return true;
        } else {
            return false;
        }
    }
}
