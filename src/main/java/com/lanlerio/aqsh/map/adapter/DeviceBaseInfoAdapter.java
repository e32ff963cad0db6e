/*
 * Recycler adapter that fills one card per device with its name, the time, source and address of
 * its last known position, and a battery icon and percentage. Positions come from a map keyed by
 * device id, set through setPositions or updatePosition. A device with no entry, or a null map,
 * shows a placeholder address, no date or source label, and the empty battery icon. When charge
 * tips are on, a separate map of member entries decides whether a device shows a member logo or a
 * tip that opens the position charge route.
 */
package com.lanlerio.aqsh.map.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.adapter.BaseHKAdapter;
import com.lanlerio.aqsh.adapter.holder.HKViewHolder;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.data.entity.DevicePositionMemberEntry;
import com.lanlerio.aqsh.listener.DeviceAction;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceBaseInfoAdapter extends BaseHKAdapter<Device> {
    /**
     * Null until positions are first set; while null, every row takes the no-position branch.
     */
    private Map<String, DevicePosition> positionMap;
    /**
     * Keyed by device id and empty at first, so lookups before setMemberEntries return null.
     */
    private Map<String, DevicePositionMemberEntry> memberEntries = new HashMap<>();

    private DeviceAction itemListener;

    private boolean chargeTipEnabled;
    /**
     * Read once from AppSettings when the adapter is built; it only controls whether the
     * correction button is visible.
     */
    private boolean chargeEnabled;

    public DeviceBaseInfoAdapter(Context context, List<Device> list) {
        super(context, list);
        layoutId = R.layout.recycler_item_map_device_info;

        chargeEnabled = AppSettings.getInstance().isFeatureEnabled();
    }

    @Override
    public void setOnItemClickListener(DeviceAction action) {
        this.itemListener = action;
    }

    @Override
    protected void convert(HKViewHolder holder, final Device device, int position) {

        String address = context.getString(R.string.map_device_position, device.nickname);
        int dataTypeColor;

        // Default colour, with dataTypeRes left at 0, which later means no source label is shown.
        dataTypeColor = ResourcesCompat.getColor(context.getResources(), R.color.location_text_color_wifi, context.getTheme());

        String batteryStr = "";
        String address1 = context.getString(R.string.map_no_device_detail_position);

        int dataTypeRes = 0;
        int drawableRes;
        // true once a position record exists for the device
        boolean hasPosition;

        String positionDate = "";
        if (positionMap != null) {
            DevicePosition position1 = positionMap.get(device.did);
            if (position1 != null) {
                if (!TextUtils.isEmpty(position1.positiondate)) {
                    // Parses positiondate, applies DateUtils2's time-zone offset and formats it
                    // back with the same pattern; an empty positiondate leaves the date text
                    // empty.
                    positionDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils2.addTimeZoneOffset(DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", position1.positiondate)));
                }
                address1 = position1.devicePosition;
                // datatype 1 and 2 each pick their own colour and label; any other value is
                // labelled and coloured as wifi.
                switch (position1.datatype) {
                    case 1:
                        dataTypeColor = ResourcesCompat.getColor(context.getResources(), R.color.location_text_color_gps, context.getTheme());
                        dataTypeRes = R.string.data_type_gps;
                        break;
                    case 2:
                        dataTypeColor = ResourcesCompat.getColor(context.getResources(), R.color.location_text_color_lbs, context.getTheme());
                        dataTypeRes = R.string.data_type_base_station;
                        break;
                    default:
                        dataTypeColor = ResourcesCompat.getColor(context.getResources(), R.color.location_text_color_wifi, context.getTheme());
                        dataTypeRes = R.string.data_type_wifi;
                }
                int battery = position1.battery;
                // The pattern prints the number followed by a percent sign, for example 75 becomes
                // "75%".
                batteryStr = String.format(Locale.getDefault(), "%1$d%%", battery);

                // Thresholds are strict: 80 selects ic_battery_8, 81 selects ic_battery_10, and 0
                // or less selects ic_battery_0. Every branch sets hasPosition to true, since it
                // only records that an entry was found.
                if (battery > 80) {
                    drawableRes = R.drawable.ic_battery_10;
                    hasPosition = true;
                } else if (battery > 60) {
                    drawableRes = R.drawable.ic_battery_8;
                    hasPosition = true;
                } else if (battery > 40) {
                    drawableRes = R.drawable.ic_battery_6;
                    hasPosition = true;
                } else if (battery > 20) {
                    drawableRes = R.drawable.ic_battery_4;
                    hasPosition = true;
                } else if (battery > 10) {
                    drawableRes = R.drawable.ic_battery_2;
                    hasPosition = true;
                } else if (battery > 0) {
                    drawableRes = R.drawable.ic_battery_1;
                    hasPosition = true;
                } else {
                    drawableRes = R.drawable.ic_battery_0;
                    hasPosition = true;
                }
            } else {
                hasPosition = false;
                drawableRes = R.drawable.ic_battery_0;
            }
        } else {
            hasPosition = false;
            drawableRes = R.drawable.ic_battery_0;
        }

        holder.setClickListener(R.id.tv_correct_mistake, itemListener);
        // 设置纠错可用状态
        holder.setVisible(R.id.tv_correct_mistake, chargeEnabled);

        holder.setText(R.id.tv_address, address);
        holder.setText(R.id.tv_date, positionDate);
        // The date and its divider are toggled by the same condition, whether the formatted date
        // is non-empty.
        holder.setGone(R.id.tv_date, !TextUtils.isEmpty(positionDate));
        holder.setGone(R.id.divider, !TextUtils.isEmpty(positionDate));

        // A resource of 0 gives empty text, which happens only when the device has no position
        // entry.
        holder.setText(R.id.tv_position_datatype, dataTypeRes == 0 ? "" : context.getString(dataTypeRes));
        holder.setGone(R.id.tv_position_datatype, dataTypeRes != 0);
        holder.setTextColor(R.id.tv_position_datatype, dataTypeColor);
        holder.setImageResource(R.id.iv_battery, drawableRes);
        holder.setText(R.id.tv_battery, batteryStr);

        holder.setText(R.id.tv_address1, address1);

        final TextView logoView = (TextView) holder.findView(R.id.tv_position_charge_logo);
        final TextView homeChargeTip = (TextView) holder.findView(R.id.tv_position_charge_tip);

        if (chargeTipEnabled) {
            // A device missing from memberEntries passes null to isMemberActive.
            final boolean isFeatureEnabled = AccountHelper.isMemberActive(memberEntries.get(device.did));
            if (isFeatureEnabled) {
                logoView.setVisibility(View.VISIBLE);
                homeChargeTip.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.GONE);
                homeChargeTip.setVisibility(View.VISIBLE);

                // tip2 is for a device with a position entry, tip1 for one without.
                if (hasPosition) {
                    homeChargeTip.setText(R.string.position_charge_tip2);
                } else {
                    homeChargeTip.setText(R.string.position_charge_tip1);
                }

                homeChargeTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener is set again on every bind, so it always captures the
                        // device bound to this row.
                        Intent intent = Routers.resolve(context, "SecurityGuard://position_charge");
                        intent.putExtra("device", device);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            logoView.setVisibility(View.GONE);
            homeChargeTip.setVisibility(View.GONE);
        }
    }

    public void setMemberEntries(Map<String, DevicePositionMemberEntry> memberEntries) {
        this.memberEntries = memberEntries;
    }

    public void setChargeTipEnabled(boolean chargeTipEnabled) {
        this.chargeTipEnabled = chargeTipEnabled;
    }

    /**
     * Replaces the whole map and redraws every row.
     */
    public void setPositions(Map<String, DevicePosition> positions) {
        this.positionMap = positions;
        notifyDataSetChanged();
    }

    /**
     * Only the row of currentDevice is redrawn, found with indexOf and so by Device.equals; other
     * rows keep their old content until rebound, even though the map was replaced.
     */
    public void updatePosition(Map<String, DevicePosition> positions, Device currentDevice) {
        this.positionMap = positions;
        int position = data.indexOf(currentDevice);
        notifyItemChanged(position);
    }
}
