/*
 * Keeps a cache from device id to the phone number of its SIM card, and supports a screen that
 * looks up APN settings and sends them to the device by SMS. On create, the numbers for all of the
 * user's devices are fetched in one request and stored in phoneByDid. The view then gets the
 * current device's number. Local edits go into the same map before the server is told, so getPhone
 * reflects them at once. loadApn and sendApnSms work on the current device alone.
 */
package com.lanlerio.aqsh.presenter;

import android.content.Intent;
import android.net.Uri;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePhone;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.ResponseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.view.ApnView;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.ApnListResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindDevicePhoneByMoreResponse;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 设备APN协调器
 */
public class DevicePhonePresenter extends BaseAction<ApnView> {

    /**
     * Device id to phone number, written from main-thread callbacks and read by getPhone.
     * ConcurrentHashMap rejects null keys and values, so a put with a null id or number throws.
     */
    private final Map<String, String> phoneByDid = new ConcurrentHashMap<>();

    public DevicePhonePresenter(ApnView view) {
        super(view);
    }

    /**
     * Sends every device id the user owns in one request, along with the login name and the
     * current device's id.
     */
    private void loadDevicePhones() {
        Subscription loadDevicePhone = Observable.just(mView.getApp().getDevices())
                .flatMap(new Func1<List<Device>, Observable<FindDevicePhoneByMoreResponse>>() {
                    @Override
                    public Observable<FindDevicePhoneByMoreResponse> call(List<Device> devices) {
                        // Throwing here means no request is sent, and the error goes to the
                        // subscriber's onError.
                        if (devices == null || devices.isEmpty()) {
                            throw new RuntimeException();
                        }
                        // Builds a comma-separated id list with a trailing comma. For ids A1 and
                        // B2 the string is "A1,B2,".
                        StringBuilder sb = new StringBuilder();
                        for (Device device : devices) {
                            sb.append(device.getDid());
                            sb.append(",");
                        }
                        return ApiClient.findDevicePhoneByMore(mView.getApp().getCurrentUser().loginname, sb.toString(), mView.getApp().getCurrentDevice().getDid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindDevicePhoneByMoreResponse>() {

                    @Override
                    public void onNext(FindDevicePhoneByMoreResponse response) {
                        super.onNext(response);
                        // Only status 1 updates the cache. Any other status leaves the map and the
                        // view as they were.
                        if (response.status == 1) {
                            List<DevicePhone> phones = response.data;
                            if (phones != null && !phones.isEmpty()) {
                                for (DevicePhone phone : response.data) {
                                    phoneByDid.put(phone.getDid(), phone.getPhone());
                                }
                            }
                            // Shows the current device's number, which is null if the response
                            // held no entry for it.
                            mView.showApnError(phoneByDid.get(mView.getApp().getCurrentDevice().did));
                        }
                    }
                });
        registerSubscription("findDevicePhone", loadDevicePhone);
    }

    /**
     * Fetches the APN list for a country code and the current device. Status 1 with data fills the
     * list, status 2 means no APN is known, and status 3 means the search code was rejected. Other
     * statuses show nothing extra here.
     */
    public void loadApn(String countryCode) {
        Subscription apn = ApiClient.queryApnList(countryCode, mView.getApp().getCurrentDevice().getDid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<ApnListResponse>(mView) {
                    @Override
                    public void onNext(ApnListResponse response) {
                        super.onNext(response);
                        if (response.status == 1 && response.data != null) {
                            mView.showApnList(response.data);
                        } else if (response.status == 2) {
                            mView.showShortToast(R.string.no_apn_info);
                        } else if (response.status == 3) {
                            mView.showShortToast(R.string.wrong_search_code);
                        }
                    }
                });
        registerSubscription("findApn", apn);
    }

    /**
     * Returns the cached number for the current device, or null before loadDevicePhones has stored
     * one and with no local edit.
     */
    public String getPhone(){
        return phoneByDid.get(mView.getApp().getCurrentDevice().did);
    }

    /**
     * Opens the SMS composer addressed to the given number with the APN text prefilled. It then
     * records, per device, the launch time and a running count. The count grows each time the
     * composer is opened, whether or not the user actually sends the message.
     */
    public void sendApnSms(String phone, String sms, boolean refresh) {
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", sms);
        mView.getContext().startActivity(sendIntent);

        // Keys are built from a fixed prefix plus the current device id, so each device keeps its
        // own count and time.
        int count = PreferenceHelper.getDefault(mView.getContext())
                .getInt(StringUtils.buildKey("SEND_APN_SMS_COUNT", mView.getApp().getCurrentDevice().did));
        count++;
        LogHelper.info("发送短信次数：" + count);
        PreferenceHelper.getDefault(mView.getContext())
                .putLong(StringUtils.buildKey("SEND_APN_SMS_TIME", mView.getApp().getCurrentDevice().did), System.currentTimeMillis());
        PreferenceHelper.getDefault(mView.getContext())
                .putInt(StringUtils.buildKey("SEND_APN_SMS_COUNT", mView.getApp().getCurrentDevice().did), count);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadDevicePhones();
    }

    /**
     * Updates the local cache first, so getPhone returns the new number even before the server
     * replies. The server call runs on an io thread with no main-thread hop. Its response goes to
     * a plain BaseSubscriber and is not otherwise inspected.
     */
    public void modifyPhone(final Device device, final String phone){
        phoneByDid.put(device.getDid(), phone);
        Subscription apn = Observable.just(device)
                .flatMap(new Func1<Device, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(Device device) {
                        return ApiClient.modifyDevicePhone(phone, device.getDid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber());
        registerSubscription("modifyDevicePhone", apn);
    }
}
