/*
 * Map button that checks whether location is enabled before calling the listener's
 * onLocationEnabled.
 */
package com.lanlerio.aqsh.map.action;

import android.content.Context;
import android.view.View;

import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.LocationUtils;
import com.lanlerio.sekyo.R;

public class PhoneLocationItem extends MapActionItem {

    public PhoneLocationItem(Context context, MapActionListener listener) {
        super(context, R.drawable.map_icon_phone_position, listener);
    }

    @Override
    public void execute() {
        if (getActivity() == null) {
            return;
        }

        // When location is off, an alert is shown whose confirm button opens location settings
        // through AppUtils. The listener is not called in this branch, so after turning location
        // on the user has to run this item again to reach onLocationEnabled.
        if (!LocationUtils.isLocationEnabled(getContext())) {
            SgAlertDialog.newInstance(getContext().getResources().getString(R.string.open_location_tips),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openLocationSettings(getActivity());
                        }
                    }).setTextGravity(1).setEnsureText(R.string.go_setting).show(getActivity().getSupportFragmentManager(), "");
        } else {
            if (listener != null) {
                listener.onLocationEnabled();
            }
        }
    }

}
