/*
 * Backs the temperature settings screen: it saves the chosen temperature unit locally and fetches
 * the device's automatic measurement settings from the server. saveTempFormat writes through
 * TempDao on the RxJava io scheduler and confirms with a toast on the main thread. loadSettings
 * posts a signed request with the device id, language and a timestamp. It reports the open flag
 * and hours to the view through onBodyTempSetInfo, and reports 0 and 0 when the status is not 1 or
 * when the complete or error listener runs.
 */
package com.lanlerio.aqsh.temp.tempSetting;

import app.api.client.ApiClient;
import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.ResultListener;

import com.lanlerio.aqsh.cache.db.TempDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshAction;
import com.lanlerio.securitysdk.response.BodyTempSetInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TempSettingActionImpl extends BaseRefreshAction<TempSettingView> implements
        TempSettingAction
{
    private TempDao tempDb = new TempDao();

    TempSettingActionImpl(TempSettingView view)
    {
        super(view);
    }

    @Override
    public void saveTempFormat(final int unit)
    {
        // The user and device ids are read on the calling thread before the work moves to io, so
        // map closes over fixed values.
        final long userId = mView.getApp().getCurrentUser().userId;
        final String did = mView.getApp().getCurrentDevice().did;

        registerSubscription("saveTempFormatChange", Observable.just(unit)
                .map(new Func1<Integer, String>()
                {
                    @Override
                    public String call(Integer integer)
                    {
                        // Works as an upsert. The first save for this user and device inserts a
                        // format row with flag 2, and later saves update that row. The captured
                        // unit is stored, not the mapped Integer.
                        if (tempDb.countFormatRecords(userId, did) == 0)
                        {
                            TempEntry temp = new TempEntry();
                            temp.did = did;
                            temp.userId = userId;
                            temp.tempFormat = unit;
                            temp.flag = 2;

                            tempDb.insert(temp);
                        } else
                        {
                            tempDb.updateTempFormat(unit, userId, did);
                        }
                        // The empty string only signals completion so that onNext can show the
                        // toast.
                        return "";
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new BaseSubscriber<String>()
                {
                    @Override
                    public void onNext(String s)
                    {
                        super.onNext(s);
                        mView.showShortToast(R.string.temp_new_temp_unit_modify);
                    }
                }));
    }

    @Override
    public void loadSettings()
    {
        Device device = mView.getApp().getCurrentDevice();

        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("did", device.did);
        params.put("language", ApiClient.getLanguage());
        // The current time in milliseconds is sent as a decimal string, so the parameters differ
        // on each call.
        params.put("timestamppp", String.valueOf(System.currentTimeMillis()));

        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setParams(params);
        builder.setUrl("findBodytempSetInfo");
        builder.setResultListener(new ResultListener<BodyTempSetInfoResponse>()
        {
            @Override
            protected void onResponse(BodyTempSetInfoResponse bodyTempSetInfoResponse)
            {
                // Only status 1 passes the server's open and hours values. Any other status
                // reports 0 and 0.
                if (bodyTempSetInfoResponse.status == 1)
                    mView.onBodyTempSetInfo(bodyTempSetInfoResponse.open, bodyTempSetInfoResponse.hours);
                else
                    mView.onBodyTempSetInfo(0, 0);
            }
        });
        // Logs the code and message, then reports 0 and 0, the same values as a non-1 status.
        builder.setCompleteListener((code, msg) ->
        {
            LogHelper.info("Orin findBodyTempSetInfo code="+code+"msg="+msg);
            mView.onBodyTempSetInfo(0, 0);
        });
        builder.setErrorListener(msg ->
        {
            LogHelper.info("Orin findBodyTempSetInfo msg="+msg);
            mView.onBodyTempSetInfo(0, 0);
        });

        builder.build().postSignedNoSid();
    }
}
