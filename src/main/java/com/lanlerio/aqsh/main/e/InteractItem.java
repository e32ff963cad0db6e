package com.lanlerio.aqsh.main.e;

import android.content.Context;
import android.content.Intent;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;

/**
 * Device menu entry that opens the watch's interactions with its friends. The screen names the
 * watches from the baby infos handed over as "PARAM".
 */
public class InteractItem extends DeviceMenuItem {

    public InteractItem(Context context) {
        super(context, R.string.device_interact, R.drawable.ic_item_friends);
    }

    @Override
    public void open() {
        Intent intent = Routers.resolve(getContext(), "SecurityGuard://device_interact");
        intent.putParcelableArrayListExtra("PARAM", new ArrayList<>(AQSHApplication.getInstance().getBabyInfoList()));
        getContext().startActivity(intent);
    }
}
