/*
 * Draws a device's recorded trail on a GoogleMap, either all at once through drawTrail or one
 * point per second through replayTrail, with a green polyline and one marker per record.
 * onMapReady keeps the map and registers the load callback, and onMapLoaded then asks the action
 * to load trails for the current device. The drawing methods touch the map without a null check,
 * so onMapReady must have run first. Every drawn record also gets an info entry in recordInfos,
 * keyed by record id; the marker title carries that id, and the info window adapter reads the
 * entry back through getRecordInfo.
 */
package com.lanlerio.aqsh.ui.fun.trail.fragment;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanlerio.aqsh.config.map.TrailConfig;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.bean.Record;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.module.function.trail.action.TrailAction2;
import com.lanlerio.aqsh.module.function.trail.view.TrailInfoWindowAdapter;
import com.lanlerio.aqsh.ui.common.core.BaseMapFragment;
import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.aqsh.ui.common.util.MarkerUtils;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Acts as the view for TrailAction2 and as the info source for TrailInfoWindowAdapter, which asks
 * getRecordInfo for the data behind a marker.
 */
public class TrailMapView extends BaseMapFragment<TrailAction2> implements CoreView, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, TrailInfoWindowAdapter.TrailInfoListener {

    /**
     * Null until onMapReady; moveCameraTo, showDevicePosition, clearMap and setMapType check it,
     * while drawTrail and replayTrail do not.
     */
    private GoogleMap map;

    /**
     * 0 is standard, 1 satellite and 2 normal with traffic, as applied in setMapType.
     */
    private int mapType;

    /**
     * Maps record id to the display data for that record's marker. Entries pile up across
     * drawTrail and replay runs until clearMap empties the map, and a repeated id replaces the
     * earlier entry.
     */
    private final Map<Long, Map<String, Object>> recordInfos = new HashMap<>();


    /**
     * Picks the marker icon by position in the list: index 0 gets the labeled start icon, the last
     * index gets the labeled end icon, and every other point gets a rotated arrow. With a single
     * record, index 0 is also the last index, and the start branch wins. The middle branch reads
     * records[index + 1], which always exists there because index is below size - 1.
     */
    @NonNull
    private MarkerOptions createMarkerOptions(List<Record> records, Record record, LatLng latLng, int index) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);

        BitmapDescriptor descriptor = null;
        if (index == 0) {
            // Start point icon.
            descriptor = MarkerUtils.getLabeledIcon(getContext().getApplicationContext(), TrailConfig.typeIcons.get(record.datatype), getString(R.string.trail_origin), getResources().getColor(TrailConfig.typeColors.get(record.datatype)));
        } else if (index == records.size() - 1) {
            // End point icon.
            descriptor = MarkerUtils.getLabeledIcon(getContext().getApplicationContext(), TrailConfig.typeIcons.get(record.datatype), getString(R.string.trail_destination), getResources().getColor(TrailConfig.typeColors.get(record.datatype)));
        } else {
            // Clamps datatype into 1..maxDatatype, because arrowIcons holds two icons per
            // datatype, alternated by index parity. For example, datatype 3 at index 5 gives 2 * 2
            // + 1 = 5.
            int datatype = Math.max(1, record.datatype);
            datatype = Math.min(TrailConfig.maxDatatype, datatype);
            int descratorStart = datatype - 1;
            int resId = TrailConfig.arrowIcons.get(descratorStart * 2 + index % 2);

            descriptor = MarkerUtils.getIcon(getContext().getApplicationContext(), resId);
            markerOptions.infoWindowAnchor(0.5f, 0.5f);
            markerOptions.anchor(0.5f, 0.5f);
            Record nextRecord = records.get(index + 1);
            // Uses the same coordinate choice as the drawing loops: datatype 1 uses lat and lng,
            // and any other value uses the _co fields.
            LatLng nextLatLng = nextRecord.datatype == 1 ? new LatLng(nextRecord.lat, nextRecord.lng) : new LatLng(nextRecord.lat_co, nextRecord.lng_co);
            // Turns the arrow toward the next point. The angle comes from screen pixels, so it
            // reflects the camera as it stands when the marker is made.
            float bearing = computeBearing(latLng, nextLatLng);
            markerOptions.rotation(bearing);
            LogHelper.printLog(bearing);
        }

        markerOptions.icon(descriptor);
        // Use record Id to refer to the marker.
        markerOptions.title(String.valueOf(record.id));
        // The snippet holds the current device's did, read at the moment the marker is created.
        markerOptions.snippet(getApp().getCurrentDevice().getDid());
        return markerOptions;
    }

    /**
     * Bearing is computed in screen pixels, so it depends on the current camera, and map must be
     * ready. Screen y grows downward, and the bearing turns clockwise from straight down. From
     * (0,10) to (0,0) gives 180, from (0,0) to (0,10) gives 0, from (10,0) to (0,0) gives 90, and
     * from (10,10) to (0,0) gives 135.
     */
    private float computeBearing(LatLng curPoint, LatLng nexPoint) {
        //1,坐标转换为像素坐标系
        Projection projection = map.getProjection();
        // Both points go through the same current projection, so only their pixel difference
        // matters for the angle.
        Point pFrom = projection.toScreenLocation(curPoint);
        Point pTo = projection.toScreenLocation(nexPoint);

        // Stays 0 when x is equal and the target is level with or lower on screen than the start,
        // which includes two identical points.
        double degree = 0;
        double piInDegree = 0;
        int x = pFrom.x;
        int y = pFrom.y;
        int w = pTo.x;
        int h = pTo.y;
        if (x != w) {
            // When y equals h, the division yields plus or minus Infinity, atan gives plus or
            // minus 90 (left or right), and the else branch returns that unchanged.
            piInDegree = Math.atan((double) (x - w) / (y - h)) / Math.PI * 180.0;

            if ((pFrom.y - pTo.y) > 0) {
                // Moving up. For example, dx = 10 and dy = 10 gives atan = 45, so the result is
                // 135, and dx = -10 gives 225.
                degree = 180 - piInDegree;
            } else if ((pFrom.y - pTo.y) < 0) {
                // Moving down. For example, dx = 10 and dy = -10 gives atan = -45, so the result
                // is 45, and dx = -10 gives 315.
                degree = (360 - piInDegree) % 360;
            } else {
                degree = piInDegree;
            }
        } else {
            // Same x coordinate: only the vertical direction decides the bearing.
            if (y > h) {
                degree = 180;
            }
        }
        return (float) degree;
    }

    /**
     * 移动照相机
     *
     * @param latLng
     */
    public void moveCameraTo(LatLng latLng) {
        // Does nothing before the map is ready. Zoom level 17 is also used by showDevicePosition.
        if (map != null)
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }

    /**
     * 在地图中显示设备位置
     *
     * @param position
     */
    public void showDevicePosition(DevicePosition position) {
        // A null position is ignored. This method never removes the markers it adds, so repeated
        // calls leave several on the map until clearMap.
        if (position != null) {
            LatLng latLng = null;
            // Datatype 1 takes lat and lng, and any other datatype takes the _co fields, matching
            // the trail records.
            if (position.getDatatype() == 1)
                latLng = new LatLng(position.getLat(), position.getLng());
            else
                latLng = new LatLng(position.getLat_co(), position.getLng_co());
            if (map != null) {
                // The icon is looked up by the position's raw datatype, without the clamping used
                // for arrows.
                MarkerOptions options = new MarkerOptions().position(latLng).icon(MarkerUtils.getIcon(getContext(), TrailConfig.typeIcons.get(position.getDatatype())));
                map.addMarker(options);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            }
        }
    }

    /**
     * Removes all markers and lines when the map exists, and always empties recordInfos so stale
     * ids can't be looked up.
     */
    public void clearMap() {
        if (map != null)
            map.clear();

        recordInfos.clear();
    }

    public void drawTrail(final List<Record> records) {
        // Returns early because LatLngBounds.Builder.build throws when no point was included.
        if (records == null || records.isEmpty())
            return;

        // 1 线条
        PolylineOptions polyline = new PolylineOptions();
        //设置线条颜色和宽度
        polyline.color(0xFF00FF00);
        // Converts 2 dp to pixels so the line keeps its width across screen densities.
        polyline.width(DensityUtils.dip2px(getContext(), 2));

        // 计算出 Bounds
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng latLng = null;
        // One pass adds each point to the bounds, the polyline and a marker, and stores its info
        // under record.id.
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);

            if (record.datatype != 1)
                latLng = new LatLng(record.lat_co, record.lng_co);
            else
                latLng = new LatLng(record.lat, record.lng);

            builder.include(latLng);

            // 添加 polyline 点
            polyline.add(latLng);
            // 添加图标
            MarkerOptions markerOptions = createMarkerOptions(records, record, latLng, i);
            map.addMarker(markerOptions);

            // Prepare record info.
            Map<String, Object> recordInfo = new HashMap<>();
            recordInfo.put("nickname", getApp().getCurrentDevice().getNickname());
            recordInfo.put("datatype", record.datatype);
            recordInfo.put("positiondate", record.positiondate);
            recordInfo.put("RECORD", record);
            recordInfo.put("STILL_TIME", record.stillTime);

            recordInfos.put(record.id, recordInfo);
        }

        ((TrailAction2) action).setRecordInfos(recordInfos);

        // Added once, after the loop, so the line joins the points in list order.
        map.addPolyline(polyline);
        // Fits every point with 100 px padding, which moves the camera away from the view used for
        // the arrow bearings above.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    @Override
    public TrailAction2 getAction() {
        // Each call makes a new TrailAction2 bound to this fragment.
        return new TrailAction2(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onMapLoaded() {
        // Trail loading for the current device waits until the map tiles have loaded.
        action.loadTrails(getApp().getCurrentDevice());
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        super.onMapReady(map);
        // Stored before the callbacks are set, since later drawing reads this field.
        this.map = map;
        map.setOnMapLoadedCallback(this);
        map.setInfoWindowAdapter(new TrailInfoWindowAdapter(getContext(), this));
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Tapping an info window only closes it.
                marker.hideInfoWindow();
            }
        });
    }


    /**
     * Counts records as replayTrail's flatMap sees them, giving each one its delay step; it is
     * reset at the start of each replay.
     */
    private int replayIndex = 0;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        // The choice is saved under MAP_KEY_TYPE even when the map isn't ready yet, and is applied
        // to the map only when map is set. Values outside 0..2 are saved but change nothing on the
        // map.
        PreferenceHelper.forName(getContext(), "AQSH").putInt2("MAP_KEY_TYPE", this.mapType);

        if (this.map != null) {
            switch (this.mapType) {
                case 0:// 标准
                    this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    this.map.setTrafficEnabled(false);
                    break;
                case 1:// 卫星
                    this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    this.map.setTrafficEnabled(false);
                    break;
                case 2:// 路况
                    this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    this.map.setTrafficEnabled(true);
                    break;
            }
        }
    }

    /**
     * 开始回放
     *
     * @param records
     */
    public void replayTrail(final List<Record> records) {
        // As in drawTrail, the bounds builder can't be built with no points.
        if (records == null || records.isEmpty())
            return;
        // Reset replay index.
        replayIndex = 0;
        // Final and shared by every onNext call, so the bounds and the line grow as points arrive.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        final PolylineOptions polyline = new PolylineOptions();
        polyline.color(0xFF00FF00);
        polyline.width(DensityUtils.dip2px(getContext(), 2));

        // Registered under the key "replay" so stopReplay can cancel it. Observable.from emits all
        // records at once, and flatMap delays the i-th by i * 1000 ms, so three records arrive at
        // 0, 1000 and 2000 ms. delay runs on another scheduler, which is why observeOn moves back
        // to the main thread before the map is touched.
        action.registerSubscription("replay", Observable.from(records)
                .flatMap(new Func1<Record, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(Record record) {
                        return Observable.just(record)
                                .delay(replayIndex++ * 1000, TimeUnit.MILLISECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Record>() {

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // After the last point, fits the camera to every replayed point.
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                    }

                    @Override
                    public void onNext(final Record record) {
                        super.onNext(record);
                        LatLng latLng = null;

                        if (record.datatype != 1)
                            latLng = new LatLng(record.lat_co, record.lng_co);
                        else
                            latLng = new LatLng(record.lat, record.lng);

                        builder.include(latLng);

                        // 添加 polyline 点
                        polyline.add(latLng);

                        // Pans only when the new point is off screen, so the current zoom is kept.
                        if (!MarkerUtils.isInScreen(getContext(), map, latLng))
                            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                        // 添加图标
                        final MarkerOptions markerOptions = createMarkerOptions(records, record, latLng, records.indexOf(record));
                        map.addMarker(markerOptions);

                        // Prepare record info.
                        Map<String, Object> recordInfo = new HashMap<>();
                        recordInfo.put("nickname", getApp().getCurrentDevice().getNickname());
                        recordInfo.put("datatype", record.datatype);
                        recordInfo.put("positiondate", record.positiondate);
                        recordInfo.put("RECORD", record);
                        recordInfo.put("STILL_TIME", record.stillTime);

                        recordInfos.put(record.id, recordInfo);
                        // Each point adds another polyline holding every point so far, so the
                        // drawn line grows by one segment per second.
                        map.addPolyline(polyline);
                    }
                }));
    }

    public void stopReplay() {
        // Cancels pending delayed points; markers and lines already drawn stay on the map.
        action.unRegisterSubscription("replay");
    }


    @Override
    public Map<String, Object> getRecordInfo(Long id) {
        // Returns null for an id not drawn since the last clearMap.
        return recordInfos.get(id);
    }

}
