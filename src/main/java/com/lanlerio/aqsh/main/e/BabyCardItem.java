package com.lanlerio.aqsh.main.e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceCardEntry;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.CardInfoResponse;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Device menu entry that opens the watch's card for new friends, filled with the card the server
 * holds (an empty card when it holds none). The screen hands the sent card back as "PARAM".
 */
public class BabyCardItem extends DeviceMenuItem {

    public static final int REQUEST_CARD = 0x6B;

    public BabyCardItem(Context context) {
        super(context, R.string.baby_card, R.drawable.friend_headimg);
    }

    @Override
    public void open() {
        Device device = AQSHApplication.getInstance().getCurrentDevice();
        ApiClient.queryCardInfo(device.did, device.didId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CardInfoResponse>() {
                    @Override
                    public void onNext(CardInfoResponse response) {
                        super.onNext(response);
                        Intent intent = Routers.resolve(getContext(), "SecurityGuard://baby_card");
                        if (response.status == 1 && response.data != null && !response.data.isEmpty()) {
                            intent.putExtra("card", (DeviceCardEntry) response.data.get(0));
                        }
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).startActivityForResult(intent, REQUEST_CARD);
                        } else {
                            getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
    }
}
