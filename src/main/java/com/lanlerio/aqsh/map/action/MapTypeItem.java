/*
 * Map button that opens a map type picker preselected with the stored map key type. The item
 * passes itself as the picker's status listener, so the chosen value comes back through
 * onStatusChanged. That method stores the value in AppSettings before telling the listener.
 */
package com.lanlerio.aqsh.map.action;

import android.content.Context;

import com.lanlerio.aqsh.callback.StatusListener;
import com.lanlerio.aqsh.ui.common.fragment.MapTypeSelectFragment;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.sekyo.R;

public class MapTypeItem extends MapActionItem implements StatusListener {

    public MapTypeItem(Context context, MapActionListener listener) {
        super(context, R.drawable.map_icon_map_type, listener);
    }

    private void showMapTypeDialog() {
        // Without an attached activity there is no fragment manager to show the picker with, so
        // nothing happens.
        if (getActivity() == null) {
            return;
        }

        MapTypeSelectFragment dialogFragment = new MapTypeSelectFragment();
        dialogFragment.setOnStatusListener(this);
        dialogFragment.setSelectedType(AppSettings.getInstance().getMapKeyType());
        dialogFragment.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void execute() {
        showMapTypeDialog();
    }

    @Override
    public void onStatusChanged(int status) {
        AppSettings.getInstance().setMapKeyType(status);

        if (listener != null) {
            listener.onMapTypeChanged(status);
        }
    }
}
