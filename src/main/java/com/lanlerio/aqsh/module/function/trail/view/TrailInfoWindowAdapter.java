package com.lanlerio.aqsh.module.function.trail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lanlerio.sekyo.R;

import java.util.Map;

/**
 * Info window of a trail point. The marker title holds the record id; the listener gives the
 * record's info (keys "nickname", "datatype", "positiondate", "STILL_TIME", "RECORD"). Markers
 * without a record get the map's default window.
 */
public class TrailInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public interface TrailInfoListener {
        Map<String, Object> getRecordInfo(Long id);
    }

    private final Context context;
    private final TrailInfoListener listener;

    public TrailInfoWindowAdapter(Context context, TrailInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Map<String, Object> info = findInfo(marker);
        if (info == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_trail_info_window, null);
        ((TextView) view.findViewById(R.id.trail_info_tv_name)).setText(text(info.get("nickname")));
        ((TextView) view.findViewById(R.id.trail_info_tv_type)).setText(typeLabel(info.get("datatype")));
        ((TextView) view.findViewById(R.id.trail_info_tv_time)).setText(text(info.get("positiondate")));

        // The stay time shows only when the record has one.
        TextView still = (TextView) view.findViewById(R.id.trail_info_tv_still);
        String stillTime = text(info.get("STILL_TIME"));
        if (stillTime.isEmpty() || "0".equals(stillTime)) {
            still.setVisibility(View.GONE);
        } else {
            still.setVisibility(View.VISIBLE);
            still.setText(context.getString(R.string.trail_still_time, stillTime));
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private Map<String, Object> findInfo(Marker marker) {
        if (listener == null || marker.getTitle() == null) {
            return null;
        }
        try {
            return listener.getRecordInfo(Long.parseLong(marker.getTitle()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 1 GPS, 2 base station, anything else WiFi, as on the map cards. */
    private String typeLabel(Object datatype) {
        int type = datatype instanceof Number ? ((Number) datatype).intValue() : 0;
        switch (type) {
            case 1:
                return context.getString(R.string.data_type_gps);
            case 2:
                return context.getString(R.string.data_type_base_station);
            default:
                return context.getString(R.string.data_type_wifi);
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
