package com.lanlerio.aqsh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.library.ui.widget.CircleImageView;
import com.lanlerio.map.utils.BaseMapUtils;
import com.lanlerio.sekyo.R;

import java.io.File;

/**
 * @Description: 经纬度相关工具类
 */
public class CoordinateUtils {

    public static double PI = 3.141592653589793D;
    public static double SEMI_MAJOR_AXIS = 6378245.0D;
    public static double ECCENTRICITY_SQUARED = 0.006693421622965943D;

    /**
     * @param lat1 纬度1
     * @param lng1 经度1
     * @param lat2 纬度2
     * @param lng2 经度2
     * @return 距离
     */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        double y = (lat2 - lat1) * 1.113195E+005;
        double x = (lng2 - lng1) * 1.113195E+005 * Math.cos((lat2 + lat1) / 1.146000E+002);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * @param context 上下文
     * @param info    提示文字
     * @param res     提示图标
     * @param textC   文字颜色
     * @return 图标+文字气泡
     */
    public static View createTrailMarkerView(Context context, String info, int res, int textC) {
        View markerView = View.inflate(context, R.layout.view_trail_marker_tip, null);
        markerView.findViewById(R.id.view_trail_marker_icon).setBackgroundResource(res);
        TextView title = (TextView) markerView.findViewById(R.id.view_trail_marker_title);
        if (TextUtils.isEmpty(info)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(info);
            title.setTextColor(textC);
        }
        return markerView;
    }

    public static View createGoogleMarkerView(Context context, String info, boolean isGoogle, int type) {
        View markerView = LayoutInflater.from(context).inflate(R.layout.alternate_google_map_create_marker, null);
        TextView label = (TextView) markerView.findViewById(R.id.label);
        ImageView background = (ImageView) markerView.findViewById(R.id.background);

        if (TextUtils.isEmpty(info)) {
            label.setVisibility(View.GONE);
        } else {
            if (isGoogle) {
                label.setEnabled(true);
            } else {
                label.setEnabled(false);
            }
            label.setText(info);
        }
        switch (type) {
            case 2:
                background.setImageResource(R.drawable.map_icon_lbs_location);
                break;
            case 1:
                background.setImageResource(R.drawable.map_icon_gps_location);
                break;
            default:
                background.setImageResource(R.drawable.map_icon_wifi_location);
                break;
        }

        return markerView;
    }

    public static View createDeviceMarkerView(Context context, String url, String label) {
        File file = null;
        if (!TextUtils.isEmpty(url)) {
            file = new File(url);
        }
        Bitmap fBitmap = null;
        if (file != null && file.exists() && file.isFile()) {
            fBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        View markerView = LayoutInflater.from(context).inflate(R.layout.alternate_device_marker, null);
        CircleImageView headimg = (CircleImageView) markerView.findViewById(R.id.headimg);
        TextView name = (TextView) markerView.findViewById(R.id.label);
        if (TextUtils.isEmpty(label)) {
            name.setVisibility(View.GONE);
        } else {
            name.setText(label);
        }
        if (fBitmap != null) {
            headimg.setImageDrawable(new BitmapDrawable(context.getResources(), fBitmap));
        } else {
            headimg.setImageResource(R.drawable.ic_default_headimg);
        }

        return markerView;
    }

    public static double[] gcj02ToWgs84(double lat, double lng) {
        double[] latlng = new double[2];

        if (isOutOfChina(lat, lng)) {
            latlng[0] = lat;
            latlng[1] = lng;
            return latlng;
        }
        double dLat = transformLatitude(lng - 105.0D, lat - 35.0D);
        double dLng = transformLongitude(lng - 105.0D, lat - 35.0D);
        double radLat = lat / 180.0D * PI;
        double magic = Math.sin(radLat);
        magic = 1.0D - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0D / (SEMI_MAJOR_AXIS * (1.0D - ECCENTRICITY_SQUARED) / (magic * sqrtMagic) * PI);
        dLng = dLng * 180.0D / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
        latlng[0] = (lat - dLat);
        latlng[1] = (lng - dLng);
        return latlng;
    }

    public static double metersToDegrees(int meters) {
        // 地球周长约为 40075017 米，按比例换算为度数
        return (double) meters / 40075016.68557849 * 360.0;
    }


    public static double[] getPositionCoordinates(Context context, DevicePosition devicePosition) {
        if (devicePosition.datatype != 1) {
            return new double[]{devicePosition.lat_co, devicePosition.lng_co};
        } else {
            return BaseMapUtils.toLatLngArray(context, devicePosition.lat, devicePosition.lng);
        }
    }

    /**
     * Same as getPositionCoordinates: {latitude, longitude} to draw the position on the map.
     */
    public static double[] toMapLatLng(Context context, DevicePosition devicePosition) {
        return getPositionCoordinates(context, devicePosition);
    }

    /**
     * Same as getPositionCoordinates: {latitude, longitude} to draw the position on the map.
     */
    public static double[] getDevicePoint(Context context, DevicePosition devicePosition) {
        return getPositionCoordinates(context, devicePosition);
    }

    /**
     * Same as createTrailMarkerView: icon with an optional label in the colour textC.
     */
    public static View createMarkerView(Context context, String info, int res, int textC) {
        return createTrailMarkerView(context, info, res, textC);
    }

    /**
     * Like createTrailMarkerView, but the label colour is given as a colour resource.
     */
    public static View createMarkerIcon(Context context, String info, int res, int textColorRes) {
        return createTrailMarkerView(context, info, res, ContextCompat.getColor(context, textColorRes));
    }

    /**
     * 判断是否在国内，不在国内则不做偏移
     */
    private static boolean isOutOfChina(double lat, double lng) {
        if ((lng < 72.004D) || (lng > 137.8347D)) return true;
        if ((lat < 0.8293D) || (lat > 55.8271D)) return true;
        return false;
    }

    private static double transformLatitude(double lat, double lng) {
        double ret = -100.0D + 2.0D * lat + 3.0D * lng + 0.2D * lng * lng + 0.1D * lat * lng + 0.2D * Math.sqrt(Math.abs(lat));
        ret += (20.0D * Math.sin(6.0D * lat * PI) + 20.0D * Math.sin(2.0D * lat * PI)) * 2.0D / 3.0D;
        ret += (20.0D * Math.sin(lng * PI) + 40.0D * Math.sin(lng / 3.0D * PI)) * 2.0D / 3.0D;
        ret += (160.0D * Math.sin(lng / 12.0D * PI) + 320.0D * Math.sin(lng * PI / 30.0D)) * 2.0D / 3.0D;
        return ret;
    }

    private static double transformLongitude(double lon, double lat) {
        double ret = 300.0D + lon + 2.0D * lat + 0.1D * lon * lon + 0.1D * lon * lat + 0.1D * Math.sqrt(Math.abs(lon));
        ret += (20.0D * Math.sin(6.0D * lon * PI) + 20.0D * Math.sin(2.0D * lon * PI)) * 2.0D / 3.0D;
        ret += (20.0D * Math.sin(lon * PI) + 40.0D * Math.sin(lon / 3.0D * PI)) * 2.0D / 3.0D;
        ret += (150.0D * Math.sin(lon / 12.0D * PI) + 300.0D * Math.sin(lon / 30.0D * PI)) * 2.0D / 3.0D;
        return ret;
    }

    /**
     * gps84_To_Gcj
     *
     * @param bdLat WGS84 纬度
     * @param bdLng WGS84 经度
     * @return double数组
     */
    public static double[] wgs84ToGcj02(double bdLat, double bdLng) {
        double[] latlng = new double[2];
        if (isOutOfChina(bdLat, bdLng)) {
            latlng[0] = bdLat;
            latlng[1] = bdLng;
            return latlng;
        }
        double dLat = transformLatitude(bdLng - 105.0D, bdLat - 35.0D);
        double dLng = transformLongitude(bdLng - 105.0D, bdLat - 35.0D);
        double radLat = bdLat / 180.0D * PI;
        double magic = Math.sin(radLat);
        magic = 1.0D - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0D / (SEMI_MAJOR_AXIS * (1.0D - ECCENTRICITY_SQUARED) / (magic * sqrtMagic) * PI);
        dLng = dLng * 180.0D / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
        latlng[0] = (bdLat + dLat);
        latlng[1] = (bdLng + dLng);
        return latlng;
    }


}
