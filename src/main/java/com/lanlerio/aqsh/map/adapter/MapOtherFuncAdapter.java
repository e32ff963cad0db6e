/*
 * Adapter that shows one clickable icon per extra map action, using the shared listener.
 * toggleFunctionState switches the first type-1 item's icon between modes 2 and 3 and redraws only
 * that row.
 */
package com.lanlerio.aqsh.map.adapter;

import android.content.Context;

import com.lanlerio.aqsh.adapter.BaseHKAdapter;
import com.lanlerio.aqsh.adapter.holder.HKViewHolder;
import com.lanlerio.aqsh.listener.DeviceAction;
import com.lanlerio.aqsh.map.action.MapActionItem;
import com.lanlerio.sekyo.R;

import java.util.List;

public class MapOtherFuncAdapter extends BaseHKAdapter<MapActionItem> {

    public MapOtherFuncAdapter(Context context, DeviceAction listener, List<MapActionItem> list) {
        super(context, list, listener);
        layoutId = R.layout.recycler_item_map_other_func;
    }

    @Override
    protected void convert(HKViewHolder holder, MapActionItem item, int position) {
        holder.enableClick(R.id.map_act_iv_other_func);

        holder.setImageResource(R.id.map_act_iv_other_func, item.getIconRes());
    }

    public void toggleFunctionState(boolean isOn) {
        if (getData() == null) {
            return;
        }

        // Starts at -1 and is raised before each check, so it holds the index of the item being
        // examined; with an empty list it stays -1 and nothing is redrawn.
        int position = -1;
        for (MapActionItem item : getData()) {
            position++;

            if (item.getType() == 1) {
                if (isOn) {
                    item.setIconForMode(2);
                } else {
                    item.setIconForMode(3);
                }
                break;
            }
        }

        if (position != -1) {
            notifyItemChanged(position);
        }
    }

}
