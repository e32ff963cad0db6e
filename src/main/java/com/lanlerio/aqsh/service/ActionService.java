/*
 * Runs in the background without a binding and reacts to events posted on the shared RxBus. In
 * onCreate it subscribes once per event class, filters each by its code and hands the event to a
 * private worker. Each worker calls ApiClient or a signed ApiRequest endpoint, writes results into
 * local DAOs or files and usually posts a follow-up event back on the bus. Advertise downloads,
 * head image downloads and advertise reports are buffered in ConcurrentLinkedQueues, and advertise
 * downloads and reports also keep a busy flag so their completion handlers drain the queue one
 * item at a time. Every bus subscription and the named worker subscriptions live in one
 * CompositeSubscription that onDestroy releases.
 */
package com.lanlerio.aqsh.service;

import sdk.base.core.event.DeviceTokenHelper;
import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;
import app.api.client.cmd.CommandBuilder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.api.client.ApiClient;

import com.google.gson.Gson;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.AdvertiseManager;
import com.lanlerio.aqsh.cache.db.DataCache;
import com.lanlerio.aqsh.cache.db.FallsReminderDao;
import com.lanlerio.aqsh.cache.db.LocalAdvertiseDao;
import com.lanlerio.aqsh.cache.db.SafeZoneDao;
import com.lanlerio.aqsh.cache.db.VoiceTMClockDao;
import com.lanlerio.aqsh.cache.db.dao.AlarmInfoDao;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.cache.db.dao.ChatMessageDao;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.source.db.dao.ContactRepository;
import com.lanlerio.aqsh.cache.db.dao.DeviceConfigDao;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.cache.db.table.DevicePhoneDao;
import com.lanlerio.aqsh.cache.db.dao.DevicePositionDao;
import com.lanlerio.aqsh.cache.db.table.GpsPositionStore;
import com.lanlerio.aqsh.cache.db.table.HealthDao;
import com.lanlerio.aqsh.cache.db.dao.PhotoDao;
import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.cache.db.table.TelBookDao;
import com.lanlerio.aqsh.cache.db.dao.UserDao;
import com.lanlerio.aqsh.cache.db.dao.UserDeviceInfoDao;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePhone;
import com.lanlerio.aqsh.data.entity.Photo;
import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.data.entity.VoiceTMClockInfo;
import com.lanlerio.aqsh.event.AdRefresher;
import com.lanlerio.aqsh.analytics.AnalyticsLogger;
import com.lanlerio.aqsh.event.AppConfigEvent;
import com.lanlerio.aqsh.event.BaseEvent;
import com.lanlerio.aqsh.event.BpmEvent;
import com.lanlerio.aqsh.event.DeviceCache;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.event.DeviceCommandEvent;
import com.lanlerio.aqsh.event.EventTracker;
import com.lanlerio.aqsh.event.TelBookXEvent;
import com.lanlerio.aqsh.event.UserHeadEvent;
import com.lanlerio.aqsh.event.UserHeadImageEvent;
import com.lanlerio.aqsh.event.VoiceTMClockEvent;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.member.AbnormalOrderManager;
import com.lanlerio.aqsh.utils.AppConfigApplier;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.DeviceConfigUtils;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.aqsh.utils.MailSenderThread;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindAppAndDeviceConfigResponse;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.securitysdk.response.FindBmpInfoResponse;
import com.lanlerio.securitysdk.response.FindBpxyInfoResponse;
import com.lanlerio.securitysdk.response.FindDeviceListByUserIdResponse;
import com.lanlerio.securitysdk.response.FindDevicePhoneByMoreResponse;
import com.lanlerio.securitysdk.response.FindUserDeviceInfoResponse;
import com.lanlerio.securitysdk.response.IMEIResponse;
import com.lanlerio.securitysdk.response.RYBaseResponse;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ActionService extends Service {
    /**
     * Holds every bus subscription from onCreate plus the named worker subscriptions, so onDestroy
     * can release them with one unsubscribe; addSubscription and unsubscribeByName keep it in step
     * with subscriptionsByName.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Read by downloadHeadImage before it polls pendingHeadImages; while it is true a new entry is
     * only queued and no download is started.
     */
    private boolean headImageDownloading = false;
    /**
     * UserDeviceInfo entries waiting for a head image download; downloadHeadImage offers the
     * event's entry first and then polls one entry per call, so the entry downloaded can be an
     * older one than the event carried.
     */
    private final Queue<UserDeviceInfo> pendingHeadImages = new ConcurrentLinkedQueue<>();
    /**
     * Name-to-subscription index used by addSubscription, so registering a name again cancels the
     * earlier subscription under it; the names used are findAdvertisementAction,
     * uploadAdvertise2Event and registerAdvertise2UploadEvent.
     */
    private final Map<String, Subscription> subscriptionsByName = new HashMap<>();
    /**
     * Starts at -2000, outside the valid latitude range of -90 to 90; read by the log in
     * queryAdvertise and sent as the latitude of code 1004 advertise reports in uploadAdvertise.
     */
    private double lastLatitude = -2000;
    /**
     * Starts at -2000, outside the valid longitude range of -180 to 180; used together with
     * lastLatitude in the same two places.
     */
    private double lastLongitude = -2000;
    /**
     * Advertise2 items whose images still have to be fetched; downloadAdvertise offers one per
     * incoming event and polls one per download, inside the io chain.
     */
    private final Queue<Advertise2> pendingAdvertises = new ConcurrentLinkedQueue<>();
    /**
     * Busy flag for the advertise download chain; set before a chain starts and cleared in both
     * onNext and onError, so at most one chain runs and later items wait for the
     * downloadAdvertise(null) call made on completion.
     */
    private boolean advertiseDownloading = false;
    /**
     * EventTracker reports waiting to be sent; filled by the EventTracker bus subscription for
     * codes 1001, 1002 and 1004 and drained one per request by uploadAdvertise.
     */
    private final Queue<EventTracker> pendingAdvertiseEvents = new ConcurrentLinkedQueue<>();
    /**
     * Busy flag for uploadAdvertise; true while one report is in flight and cleared in both
     * completion paths before the next poll is tried.
     */
    private boolean advertiseUploading = false;

    /**
     * 提交 ry_regist 注册请求
     */
    private void registerRyUser(final String imei) {
        // Form for ry_regist: uid is the current user's uniqueid with "p_" in front (uniqueid
        // "abc" becomes "p_abc"), flag is fixed at 330 and timestamppp carries the current time in
        // milliseconds as a long. The current user must be non-null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", "p_" + getAppInstance().getCurrentUser().uniqueid);
        params.put("flag", 330);
        params.put("IMEI", imei);
        params.put("timestamppp", System.currentTimeMillis());
        params.put("language", ApiClient.getLanguage());
        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setUrl("ry_regist");
        builder.setParams(params);
        // CompleteListener reports a server code with its message, ErrorListener a failure
        // message; both only log, so a failed registration is not retried here.
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int code, String message) {
                LogHelper.error(code + ":" + message);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String message) {
                LogHelper.error(message);
            }
        });
        // Only a successful result reaches onRyRegistResult, which parses it and logs its msg.
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                onRyRegistResult(result, imei);
            }
        });
        // Reached only from onImeiResponse after it found a non-empty IMEI, so every registration
        // sent from this class carries a device IMEI.
        builder.build().postSigned();
    }

    /**
     * 清理照片缓存
     */
    private void cleanPhotoCache() {
        // The current device is wrapped in an Observable only so the pruning runs on
        // Schedulers.io; it must be non-null because device.did is read inside map, and any
        // exception there ends in the BaseSubscriber's onError.
        Observable.just(getAppInstance().getCurrentDevice())
                .map(new Func1<Device, Device>() {
                    @Override
                    public Device call(Device device) {
                        /*清理无用的告警*/
                        new AlarmInfoDao().deleteBeyondLimit(device.did, 300);
                        /*清理无用的照片*/
                        ContactDao<Photo> photoDao = new PhotoDao();
                        // The photo rows returned for this device with limit 100 are the ones
                        // removed below; nothing happens when the DAO returns null or an empty
                        // list.
                        List<Photo> list = photoDao.findBeyondLimit(device.did, 100);
                        if (list != null && !list.isEmpty()) {
                            for (Photo item : list) {
                                // The local file is deleted only when the stored path is non-empty
                                // and names an existing regular file, so directories and missing
                                // files are left alone.
                                if (!TextUtils.isEmpty(item.getLocalPath())) {
                                    File file = new File(item.getLocalPath());
                                    if (file.exists() && file.isFile()) {
                                        // File.delete reports failure by returning false rather
                                        // than throwing; only a successful delete is logged.
                                        if (file.delete())
                                            LogHelper.printLog("---------成功清理文件---------" + item.getLocalPath());
                                    }
                                }
                                // The row is deleted whether or not a file was found or removed,
                                // so the database no longer refers to these photos after the loop.
                                photoDao.deleteById(item.getPhotoId());
                            }
                        }
                        return device;
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Object>() {
                });
    }

    /**
     * 清理表
     */
    private void clearTable(ContactDao dao, Device device) {
        // Exceptions are caught per table so one failing DAO does not stop clearDeviceCache from
        // clearing the tables after it.
        try {
            dao.deleteByDid(device.did);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理设备缓存
     */
    private void clearDeviceCache(Device device, final int type) {
        // Deletes every row tied to device.did from fifteen stores, one after another on
        // Schedulers.io; only device.did is read, so the passed Device object stays usable after
        // its own row is gone.
        Observable.just(device)
                .map(new Func1<Device, Device>() {
                    @Override
                    public Device call(Device device) {
                        clearTable(new AlarmInfoDao(), device);
                        clearTable(new ChatMessageDao(), device);
                        clearTable(new ContactRepository(), device);
                        clearTable(new DeviceConfigDao(), device);
                        // The device's own row is removed among the others; the order of the calls
                        // has no dependency because each store is keyed by did alone.
                        clearTable(new DeviceDao(), device);
                        clearTable(new DevicePositionDao(), device);
                        clearTable(new HealthDao(), device);
                        clearTable(new FallsReminderDao(), device);
                        clearTable(new GpsPositionStore(), device);
                        clearTable(new TelBookDao(), device);
                        clearTable(new PhotoDao(), device);
                        clearTable(new SafeZoneDao(), device);
                        clearTable(new SettingDao(), device);
                        clearTable(new DataCache(), device);
                        clearTable(new VoiceTMClockDao(), device);
                        return device;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Device>() {
                    // The device is only logged; no event is posted when the tables are cleared,
                    // so screens learn of it through whatever posted the clear request.
                    @Override
                    public void onNext(Device device) {
                        super.onNext(device);
                        LogHelper.info("-----------设备数据已清除--------------");
                    }
                });
    }

    /**
     * 采集用户信息
     */
    private void collectPhoneInfo() {
        // Reports phone information for the current user; triggered by an AnalyticsLogger event
        // with code 101.
        LogHelper.printLog("-----------收集用户信息-----------");
        Observable.just(getAppInstance())
                .flatMap(new Func1<AQSHApplication, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(AQSHApplication application) {
                        // IMEI is read with this service as the context, inside the io flatMap
                        // rather than on the caller's thread.
                        String imei = AppUtils.getImei(ActionService.this);
                        LogHelper.printLog("IMEI：      " + imei);
                        // BaseActivity.mCollectioning is a static flag set here and reset to false
                        // in both onNext and onError below, so it reads true only while the report
                        // is in flight.
                        BaseActivity.mCollectioning = true;
                        // A new double array holds zeros, so lat and lon passed to
                        // postAdvertiseInfo are both 0.0.
                        double[] latLon = new double[2];
                        double lat = latLon[0];
                        double lon = latLon[1];
                        // Arguments in order: user id, 330, latitude, longitude, a fixed string,
                        // IMEI, 1 when NetworkUtils reports a network and 0 otherwise, the login
                        // name and the COUNTRY_CODE preference.
                        return ApiClient.postAdvertiseInfo(getAppInstance().getCurrentUser().getUserId(), 330,
                                lat, lon, "aaagg11115", imei, NetworkUtils.isAvailable(ActionService.this) ? 1 : 0,
                                getAppInstance().getCurrentUser().loginname, PreferenceHelper.getInstance(ActionService.this).getString("COUNTRY_CODE"))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    // The inner request already observes on the main thread; on success the
                    // current time in milliseconds is stored as START_LOGIN_TIME before the flag
                    // is cleared.
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        LogHelper.printLog("--------------收集手机信息成功-------------");
                        PreferenceHelper.getInstance(getApplicationContext()).putLong("START_LOGIN_TIME", System.currentTimeMillis());
                        BaseActivity.mCollectioning = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.printLog("--------------收集手机信息失败-------------");
                        BaseActivity.mCollectioning = false;
                    }
                });
    }

    /**
     * 下载广告图片
     */
    private void downloadAdvertise(AdRefresher event) {
        LogHelper.info("下载广告");
        // A null event, as passed by the completion handlers below, only continues draining; an
        // event whose advertise is null also adds nothing.
        if (event != null) {
            Advertise2 local = event.advertise;
            if (local != null) {
                pendingAdvertises.offer(local);
            }
        }
        // The busy check comes after the offer so an item arriving during a download stays queued
        // and is picked up by the next downloadAdvertise(null) call.
        if (advertiseDownloading) {
            LogHelper.printLog("-----------------当前正在下载广告中----------------");
            return;
        }
        // With nothing queued the method returns before setting the flag, which ends the drain
        // started by the completion handlers.
        if (pendingAdvertises.isEmpty()) {
            LogHelper.printLog("-----------------当前无广告需要下载----------------");
            return;
        }
        // Set before the chain is built so a second call arriving before the io thread runs still
        // sees the flag and only queues.
        advertiseDownloading = true;
        // The queue itself is emitted and polled inside map on the io thread, so the item taken is
        // whichever is at the head at that moment.
        Observable.just(pendingAdvertises)
                .map(new Func1<Queue<Advertise2>, Advertise2>() {
                    @Override
                    public Advertise2 call(Queue<Advertise2> advertise2s) {
                        LogHelper.printLog("----------------开始下载广告-----------------");
                        // The flag is set before the chain starts, and both outcomes
                        // clear it below. An empty poll throws, which sends the chain to onError,
                        // so the flag is still reset.
                        Advertise2 op = advertise2s.poll();
                        if (op == null) {
                            throw new RuntimeException("---------广告为空-------");
                        }
                        return op;
                    }
                }).map(new Func1<Advertise2, Advertise2>() {
            @Override
            public Advertise2 call(Advertise2 advertise2) {
                // Call.execute blocks, which is acceptable because this map already runs on
                // Schedulers.io; any exception from the request, reading the body or writing the
                // file is caught below so the item still flows to onNext.
                Call<ResponseBody> call = ApiClient.downloadRaw(advertise2.ad_img_url);
                try {
                    ResponseBody body = call.execute().body();
                    if (body != null) {
                        // The whole image is read into memory before writing, and a null body
                        // skips saving without raising an error.
                        byte[] data = body.bytes();
                        LogHelper.printLog("-------------读取下载数据成功-----------------");
                        String name = advertise2.ad_img_url;
                        // Target path is the advertisement directory plus a file name built from
                        // the image URL by StringUtils.toFileName.
                        String advpath = FileUtils.getDirPath(getApplicationContext(), "ADVERTISEMENT_DIR_KEY") + StringUtils.toFileName(name);
                        LogHelper.info("advpath=" + advpath);
                        // Only when the bytes are written is local set and the item saved through
                        // LocalAdvertiseDao; a write failure leaves local unchanged and nothing is
                        // saved.
                        if (FileUtils.writeBytes(data, advpath)) {
                            advertise2.local = advpath;
                            new LocalAdvertiseDao().save(advertise2);
                            LogHelper.printLog("缓存成功 " + advertise2.local);
                        } else {
                            LogHelper.printLog("------保存缓存失败------");
                        }
                    }
                } catch (Exception e) {
                    LogHelper.printLog("----------下载失败----------");
                    LogHelper.printLog(e);
                }
                // Returned whether or not the download succeeded, so listeners of the downloaded
                // event must check local themselves.
                return advertise2;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Advertise2>() {
                    @Override
                    public void onNext(Advertise2 advertise2) {
                        LogHelper.printLog("------------广告下载完成--------------");
                        AdRefresher.postDownloaded(advertise2);
                        advertiseDownloading = false;
                        downloadAdvertise(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        advertiseDownloading = false;
                        downloadAdvertise(null);
                    }
                });
    }

    /**
     * 下载通讯录图片
     */
    private void downloadTelBookImage(final TelBookXEvent event) {
        // A null event is ignored; event.data must be a TelBookX whose path names the file for
        // event.device.did, and event.device must be non-null.
        if (event != null) {
            ApiClient.downloadFileStream(event.device.did, ((TelBookX) event.data).path)
                    .subscribeOn(Schedulers.io()).
                    subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody body) {
                            super.onNext(body);
                            // Stored under the TelBookX directory as <did>/<current millis>, so
                            // each download gets a new file and an older local copy is not
                            // overwritten.
                            String path = FileUtils.getDirPath(getApplicationContext(), "TELBOOKX_DIR_KEY") + "/" + event.device.did + "/" + System.currentTimeMillis();
                            try {
                                // When writeBytes returns false nothing is saved or posted, so
                                // listeners get no reply for that image.
                                if (FileUtils.writeBytes(body.bytes(), path)) {
                                    LogHelper.printLog("-----------下载图片成功------------");
                                    ((TelBookX) event.data).local = path;
                                    new DataCache().save((TelBookX) event.data);
                                    BaseEvent eve = new TelBookXEvent();
                                    eve.data = event.data;
                                    eve.device = event.device;
                                    // The reply carries code 102 while requests are filtered to
                                    // code 101 in onCreate, so posting it does not start another
                                    // download.
                                    eve.code = 102;
                                    RxBus.getInstance().post(eve);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogHelper.printLog("---------下载失败--------" + e.getMessage());
                                // Rethrowing inside onNext hands the read failure to the
                                // subscriber's onError rather than letting it pass silently.
                                throw new RuntimeException(e);
                            }
                        }
                    });
        }
    }

    /**
     * 下载头像
     */
    private void downloadHeadImage(final UserHeadImageEvent event) {
        // The event must be non-null because its entry is read before any check; a null entry adds
        // nothing but still lets a queued entry be downloaded.
        final UserDeviceInfo pending = event.userDeviceInfo;
        if (pending != null) {
            pendingHeadImages.offer(pending);
        }
        if (headImageDownloading) {
            LogHelper.printLog("-----------------当前正在下载广告中----------------");
            return;
        }
        if (pendingHeadImages.isEmpty()) {
            LogHelper.printLog("-----------------当前无广告需要下载----------------");
            return;
        }
        // The entry polled here is downloaded, and it can be an older queued entry than the one
        // the event carried; its path is used with event.device.did.
        final UserDeviceInfo user = pendingHeadImages.poll();
        // The queue is emitted only as a trigger for flatMap and is not read inside; the download
        // itself is ApiClient.downloadFileStream on Schedulers.io.
        Observable.just(pendingHeadImages).flatMap(new Func1<Queue<UserDeviceInfo>, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(Queue<UserDeviceInfo> userDeviceInfos) {
                return ApiClient.downloadFileStream(event.device.did, user.path);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                super.onNext(body);
                // The file is stored under the user_id of the polled entry, with a timestamp name
                // so repeated downloads do not overwrite each other.
                String path = FileUtils.getDirPath(getApplicationContext(), "USER_HEADIMG_DIR_KEY") + "/" + user.user_id + "/" + System.currentTimeMillis();
                try {
                    // Only a successful write updates local, saves the entry and posts a new
                    // UserHeadImageEvent carrying it; a false result leaves the stored entry
                    // unchanged.
                    if (FileUtils.writeBytes(body.bytes(), path)) {
                        LogHelper.printLog("-----------下载图片成功------------");
                        user.local = path;
                        new UserDeviceInfoDao().save(user);
                        UserHeadImageEvent dd = new UserHeadImageEvent();
                        dd.userDeviceInfo = user;
                        RxBus.getInstance().post(dd);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogHelper.printLog("---------下载失败--------" + e.getMessage());
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e.toString().contains("404 Not Found")) {
                    user.local = "not_in_server";
                    new UserDeviceInfoDao().save(user);
                }
            }
        });
    }

    /**
     * 下载用户头像图片
     */
    private void downloadUserHeadImage(final UserHeadEvent event) {
        // No queue or busy flag here; every UserHeadEvent with code 101 starts its own download at
        // once for event.user.path, so event.device and event.user must be non-null.
        ApiClient.downloadFileStream(event.device.did, event.user.path)
                .subscribeOn(Schedulers.io()).
                subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        super.onNext(body);
                        // Stored under the head image directory as <userId>/<current millis>,
                        // keyed by the User's userId rather than a device id.
                        String path = FileUtils.getDirPath(getApplicationContext(), "USER_HEADIMG_DIR_KEY") + "/" + event.user.userId + "/" + System.currentTimeMillis();
                        try {
                            if (FileUtils.writeBytes(body.bytes(), path)) {
                                LogHelper.printLog("-----------下载图片成功------------");
                                event.user.local = path;
                                new UserDao().save(event.user);
                                UserHeadEvent eventd = new UserHeadEvent();
                                eventd.user = event.user;
                                // The reply carries code 102 so it passes the onCreate filter,
                                // which only takes code 101, without starting another download.
                                eventd.code = 102;
                                RxBus.getInstance().post(eventd);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogHelper.printLog("---------下载失败--------" + e.getMessage());
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // As in downloadHeadImage, a 404 text marks local as not_in_server and
                        // saves the User; other errors change nothing.
                        if (e.toString().contains("404 Not Found")) {
                            event.user.local = "not_in_server";
                            new UserDao().save(event.user);
                        }
                    }
                });
    }

    /**
     * 下载语音留言
     */
    private void downloadVoiceClock(final VoiceTMClockEvent event) {
        // Same flow as downloadTelBookImage, but for VoiceTMClockInfo.voice_path, stored under the
        // voice clock directory as <did>/<current millis> and saved through VoiceTMClockDao.
        if (event != null) {
            ApiClient.downloadFileStream(event.device.did, ((VoiceTMClockInfo) event.data).voice_path)
                    .subscribeOn(Schedulers.io()).
                    subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody body) {
                            super.onNext(body);
                            String path = FileUtils.getDirPath(getApplicationContext(), "VOICETMCLOCK_DIR_KEY") + "/" + event.device.did + "/" + System.currentTimeMillis();
                            try {
                                if (FileUtils.writeBytes(body.bytes(), path)) {
                                    LogHelper.printLog("-----------下载语音成功------------");
                                    ((VoiceTMClockInfo) event.data).local = path;
                                    new VoiceTMClockDao().save((VoiceTMClockInfo) event.data);
                                    BaseEvent eve = new VoiceTMClockEvent();
                                    eve.data = event.data;
                                    eve.device = event.device;
                                    // Code 102 marks the reply; requests reach this method only
                                    // with code 101, so the reply does not loop back.
                                    eve.code = 102;
                                    RxBus.getInstance().post(eve);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogHelper.printLog("---------下载失败--------" + e.getMessage());
                                // The IOException is rethrown so the chain's onError sees it;
                                // nothing is saved and no reply event is posted.
                                throw new RuntimeException(e);
                            }
                        }
                    });
        }
    }

    /**
     * 查询广告
     */
    private void queryAdvertise() {
        // The stored coordinates appear only in this log line; the server query itself does not
        // use them.
        LogHelper.printLog("查询广告lastLatitude=" + lastLatitude + ",lastLongitude=" + lastLongitude);
        queryAdvertiseFromServer();
    }

    /**
     * 从服务器查询广告
     */
    private void queryAdvertiseFromServer() {
        LogHelper.info("---------------开始查询广告-----------------");
        // Registered under findAdvertisementAction, so a new query cancels one still running
        // before its subscription is added.
        addSubscription("findAdvertisementAction", Observable.just(getAppInstance())
                .flatMap(new Func1<AQSHApplication, Observable<List<Advertise2>>>() {
                    @Override
                    public Observable<List<Advertise2>> call(AQSHApplication application) {
                        // The query gets the current user and the COUNTRY_CODE preference; what it
                        // stores is up to AdvertiseManager.
                        return AdvertiseManager.queryAdvertises(getAppInstance().getCurrentUser(),
                                PreferenceHelper.getInstance(ActionService.this).getString("COUNTRY_CODE"));
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<List<Advertise2>>() {
                    @Override
                    public void onNext(List<Advertise2> advertise2s) {
                        super.onNext(advertise2s);
                        EventTracker.notifyQueried();
                        AdRefresher.postQueried();
                    }
                }));
    }

    /**
     * 查询血压数据
     */
    private void queryBpxyByDate(final String date, final Device device) {
        LogHelper.info("查询血压");
        // An empty date returns before any request, so a listener waiting for a code 108 reply
        // gets none.
        if (TextUtils.isEmpty(date)) return;
        // The yyyy-MM-dd day string is parsed, converted by DateUtils2.toServerDate and printed as
        // yyyy-MM-dd HH:mm:ss for the request.
        String stime = DateUtils2.format("yyyy-MM-dd HH:mm:ss",
                DateUtils2.toServerDate(DateUtils2.parse("yyyy-MM-dd", date)));
        ApiClient.queryBpxyLatest(device.getDidId(), device.getDid(), stime, -1L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindBpxyInfoResponse>() {
                    @Override
                    public void onNext(FindBpxyInfoResponse response) {
                        // Both onNext and onError post one code 108 event carrying the same date
                        // and device, so listeners get a reply whether or not the request works;
                        // request codes are filtered to 103, 109 and 110, so replies are not
                        // handled here again.
                        BpmEvent event = new BpmEvent();
                        event.code = 108;
                        event.dateText = date;
                        event.device = device;
                        // bpxyData is set only when status is 1 and the list has at least one
                        // element; only the first element is used.
                        if (response.status == 1) {
                            List<FindBpxyInfoResponse.PcpPdp> list = response.data;
                            if (list != null && list.size() > 0) {
                                event.bpxyData = response.data.get(0);
                            }
                        }
                        RxBus.getInstance().post(event);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        BpmEvent event = new BpmEvent();
                        event.code = 108;
                        event.dateText = date;
                        event.device = device;
                        RxBus.getInstance().post(event);
                    }
                });
    }

    /**
     * 查询血压时间
     */
    private void queryHealthHistory(final Device device, Date date) {
        // A null date returns before any request, so no code 111 event is posted for it.
        if (date == null) return;
        String stime = DateUtils2.format("yyyy-MM-dd HH:mm:ss",
                DateUtils2.toServerDate(date));
        ApiClient.queryBpxyInfo(device.didId, device.did, stime)
                .subscribeOn(Schedulers.io()).
                map(new Func1<FindBpxyInfoResponse, List<FindBpxyInfoResponse.PcpPdp>>() {
                    @Override
                    public List<FindBpxyInfoResponse.PcpPdp> call(FindBpxyInfoResponse response) {
                        List<FindBpxyInfoResponse.PcpPdp> list = null;
                        if (response.status == 1) {
                            list = response.data;
                        }
                        return list;
                    }
                }).map(new Func1<List<FindBpxyInfoResponse.PcpPdp>, List<FindBpxyInfoResponse.PcpPdp>>() {
            @Override
            public List<FindBpxyInfoResponse.PcpPdp> call(List<FindBpxyInfoResponse.PcpPdp> list) {
                // Each item's createtime is rewritten in place with DateUtils2.toLocalTime and the
                // items are copied into a new list in the same order; null or empty input is
                // returned as is.
                if (list == null || list.isEmpty()) return list;
                List<FindBpxyInfoResponse.PcpPdp> data = new ArrayList<>(list.size());
                for (FindBpxyInfoResponse.PcpPdp item : list) {
                    item.createtime = DateUtils2.toLocalTime(item.createtime);
                    data.add(item);
                }
                return data;
            }
        }).subscribe(new BaseSubscriber<List<FindBpxyInfoResponse.PcpPdp>>() {
            @Override
            public void onNext(List<FindBpxyInfoResponse.PcpPdp> list) {
                super.onNext(list);
                // A code 111 event is posted in both outcomes; data is attached only when the list
                // is non-null, so an error or a non-1 status arrives with no data.
                BaseEvent event = new BpmEvent();
                event.code = 111;
                event.device = device;
                if (list != null) {
                    event.data = list;
                }
                RxBus.getInstance().post(event);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                BaseEvent event = new BpmEvent();
                event.code = 111;
                event.device = device;
                RxBus.getInstance().post(event);
            }
        });
    }

    /**
     * 查询心率数据
     */
    private void queryBmpInfo(final String date, final Device device) {
        // An empty date returns with no request and no reply, as in queryBpxyByDate.
        if (TextUtils.isEmpty(date)) return;
        // Same conversion as the blood pressure query: the day string is parsed, shifted by
        // toServerDate and printed with a time part.
        String stime = DateUtils2.format("yyyy-MM-dd HH:mm:ss",
                DateUtils2.toServerDate(DateUtils2.parse("yyyy-MM-dd", date)));
        ApiClient.findBpmLatest(device.getDidId(), device.getDid(), stime, -1L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindBmpInfoResponse>() {
                    @Override
                    public void onNext(FindBmpInfoResponse response) {
                        BpmEvent event = new BpmEvent();
                        // Replies use code 101, outside the 103, 109 and 110 that the BpmEvent
                        // filter in onCreate accepts, so they are not handled here again.
                        event.code = 101;
                        event.dateText = date;
                        event.device = device;
                        if (response.status == 1) {
                            // When status is 1 only the first element of data becomes bmpData; any
                            // other status posts the event without it.
                            event.bmpData = response.data.get(0);
                        }
                        RxBus.getInstance().post(event);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error still posts a code 101 event with date and device but no data,
                        // so a listener waiting for this day always gets a reply.
                        BpmEvent event = new BpmEvent();
                        event.code = 101;
                        event.dateText = date;
                        event.device = device;
                        RxBus.getInstance().post(event);
                    }
                });
    }

    /**
     * 刷新设备绑定成员
     */
    private void refreshDevicePhones(final DeviceCommandEvent device) {
        // The event is only a trigger; the request covers every device stored for the current
        // user, not just one device.
        Observable.just(device).flatMap(new Func1<DeviceCommandEvent, Observable<FindDevicePhoneByMoreResponse>>() {
            @Override
            public Observable<FindDevicePhoneByMoreResponse> call(DeviceCommandEvent deviceCommandEvent) {
                List<Device> deviceList = new DeviceDao().findByUserId(getAppInstance().getCurrentUser().userId);
                // Dids are joined with a trailing comma: devices "A" and "B" give "A,B,", and no
                // stored devices give an empty string.
                StringBuilder dids = new StringBuilder();
                if (deviceList != null) {
                    for (Device device : deviceList) {
                        dids.append(device.did);
                        dids.append(",");
                    }
                }
                // The current device's did is sent as the third argument, so getCurrentDevice must
                // be non-null here.
                return ApiClient.findDevicePhoneByMore(getAppInstance().getCurrentUser().loginname,
                        dids.toString(), getAppInstance().getCurrentDevice().did)
                        .subscribeOn(Schedulers.io());
            }
        }).map(new Func1<FindDevicePhoneByMoreResponse, FindDevicePhoneByMoreResponse>() {
            @Override
            public FindDevicePhoneByMoreResponse call(FindDevicePhoneByMoreResponse response) {
                // On status 1 the list is saved on the io thread before the result moves to the
                // main thread, so the data is stored by the time listeners react.
                if (response.status == 1) {
                    List<DevicePhone> list = response.data;
                    if (list != null) {
                        new DevicePhoneDao().saveAll(list);
                    }
                }
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindDevicePhoneByMoreResponse>() {
                    @Override
                    public void onNext(FindDevicePhoneByMoreResponse response) {
                        super.onNext(response);
                        // Listeners are told only when status is 1; a non-1 status or an error
                        // posts nothing.
                        if (response.status == 1) {
                            DeviceCommandEvent.postPhonesChanged();
                        }
                    }
                });
    }

    /**
     * Casts the service's Application, so the app must run with AQSHApplication as its application
     * class or this throws ClassCastException.
     */
    private AQSHApplication getAppInstance() {
        return (AQSHApplication) getApplication();
    }

    /**
     * ry_regist 返回码
     */
    private void onRyRegistResult(String result, String imei) {
        // The raw result is logged even when empty; a non-empty result is parsed with Gson and
        // only its msg is logged, with no other effect.
        LogHelper.error("ry_regist:" + result);
        if (TextUtils.isEmpty(result)) return;
        RYBaseResponse response = new Gson().fromJson(result, RYBaseResponse.class);
        LogHelper.error(response.msg);
    }

    /**
     * 获取IMEI回调处理
     */
    private void onImeiResponse(String response) {
        LogHelper.error("ry_findDidImeiInfo :" + response);
        // Part of the chain DeviceTokenHelper event, requestImei, this handler, registerRyUser; an
        // empty response stops it after the log.
        if (TextUtils.isEmpty(response)) return;
        Gson gson = new Gson();
        IMEIResponse imeiResponse = gson.fromJson(response, IMEIResponse.class);
        // Any status other than 1 stops here, so no registration is attempted.
        if (imeiResponse.status != 1) {
            LogHelper.printLog("request IMEI Error error Code:" + imeiResponse.status);
            return;
        }
        ArrayList<IMEIResponse.IMEIBean> datas = imeiResponse.data;
        if (datas != null && datas.size() > 0) {
            // Only the first data element is read; a null element or an empty imei is logged and
            // ends the chain.
            IMEIResponse.IMEIBean iMEIBean = imeiResponse.data.get(0);
            if (iMEIBean != null && !TextUtils.isEmpty(iMEIBean.imei)) {
                registerRyUser(iMEIBean.imei);
            } else {
                LogHelper.printLog("request IMEI value is null:");
            }
        } else {
            LogHelper.printLog("request IMEI data array is empty:");
        }
    }

    /**
     * 更新设备电话
     */
    private void updateDevicePhone(final DeviceCommandEvent device) {
        // Runs entirely on Schedulers.io, and both outcomes post the phones changed event from
        // that thread because the chain has no observeOn.
        Observable.just(device).flatMap(new Func1<DeviceCommandEvent, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(final DeviceCommandEvent deviceCommandEvent) {
                /*先更新本地*/
                new DevicePhoneDao().save(deviceCommandEvent.phone);
                /*发送请求*/
                return ApiClient.updateDevicePhone(deviceCommandEvent.phone.getPhone(), deviceCommandEvent.phone.getDid()).map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        // On status 1 the same phone is saved again; other statuses keep the first
                        // local save.
                        if (baseResponse.status == 1) {
                            /*再更新一次本地*/
                            new DevicePhoneDao().save(deviceCommandEvent.phone);
                        }
                        return baseResponse;
                    }
                }).subscribeOn(Schedulers.io());
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        // Success and failure both post the same event, so listeners reload
                        // whatever the local store now holds.
                        DeviceCommandEvent.postPhonesChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        /*更新失败*/
                        DeviceCommandEvent.postPhonesChanged();
                    }
                });
    }

    private void addSubscription(String name, Subscription subscription) {
        // The older subscription is cancelled before the new one is stored; putting the new one
        // first would make unsubscribeByName remove and cancel it instead.
        unsubscribeByName(name);
        subscriptions.add(subscription);
        subscriptionsByName.put(name, subscription);
    }

    private void requestImei(Device device) {
        // Asks ry_findDidImeiInfo for this device's IMEI; here timestamppp is sent as a string,
        // while registerRyUser sends a long.
        HashMap<String, Object> params = new HashMap<>();
        params.put("did", device.did);
        params.put("timestamppp", String.valueOf(System.currentTimeMillis()));
        RequestBuilder builder = ApiRequest.newBuilder();
        builder.setParams(params);
        builder.setUrl("ry_findDidImeiInfo");
        builder.setCompleteListener(new CompleteListener() {
            @Override
            public void onError(int code, String message) {
                LogHelper.error("IMEI Request error " + code + ":" + message);
            }
        });
        builder.setErrorListener(new ErrorListener() {
            @Override
            public void onFailure(String message) {
                LogHelper.error("IMEI Request failure " + message);
            }
        });
        // Only a successful result reaches onImeiResponse; the other listeners just log.
        builder.setResultListener(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                onImeiResponse(result);
            }
        });
        builder.build().postSigned();
    }

    /**
     * 刷新设备列表
     */
    private void refreshDeviceList() {
        // Reloads the current user's device list from the server, then applies it through
        // AppConfigApplier on the io thread.
        Observable.just(getAppInstance().getCurrentUser())
                .flatMap(new Func1<User, Observable<FindDeviceListByUserIdResponse>>() {
                    @Override
                    public Observable<FindDeviceListByUserIdResponse> call(User user) {
                        return ApiClient.findDeviceListByUserId(user.userId, user.loginname);
                    }
                }).map(new Func1<FindDeviceListByUserIdResponse, FindDeviceListByUserIdResponse>() {
            @Override
            public FindDeviceListByUserIdResponse call(FindDeviceListByUserIdResponse response) {
                // Only status 1 is parsed; any other status is returned untouched, and onNext
                // below still posts both device events.
                if (response.status == 1) {
                    User user = getAppInstance().getCurrentUser();
                    String didids = response.total_did_id;
                    String device_models = response.total_did_model;
                    String dids = response.didstr;
                    String device_configs = response.total_did_config;
                    String device_roles = response.didrole;
                    // The device ids come from total_did_id split with "," and "-"; when none are
                    // found a RuntimeException sends the chain to onError, so no device events are
                    // posted.
                    List<String> didarrays = StringUtils.splitKeys(didids, ",", "-");
                    if (didarrays == null || didarrays.isEmpty()) {
                        throw new RuntimeException();
                    }
                    // Models, phone numbers, configs and roles are each split into maps with ","
                    // between entries and "-" as the separator inside an entry.
                    Map<String, String> models = StringUtils.splitToMap(device_models, ",", "-");
                    Map<String, String> phone_nums = StringUtils.splitToMap(dids, ",", "-");
                    Map<String, String> temp_configs = StringUtils.splitToMap(device_configs, ",", "-");
                    Map<String, Map<String, String>> configs = new HashMap<>();
                    Map<String, String> roles = StringUtils.splitToMap(device_roles, ",", "-");
                    for (Map.Entry<String, String> entry : temp_configs.entrySet()) {
                        // Each device's config value is split again with "_" and ":" into its own
                        // map, giving one nested map per key.
                        configs.put(entry.getKey(), StringUtils.splitToMap(entry.getValue(), "_", ":"));
                    }
                    PreferenceHelper helper = PreferenceHelper.getInstance(getApplicationContext());
                    // The CURRENT_DID preference, defaulting to an empty string, and null are
                    // passed along with the parsed maps; what is stored is decided by
                    // AppConfigApplier.
                    AppConfigApplier.applyDeviceList(didarrays,
                            models,
                            roles,
                            phone_nums,
                            configs,
                            helper.getStringWithDefault("CURRENT_DID", ""),
                            null,
                            getAppInstance(),
                            user,
                            helper);
                }
                return response;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindDeviceListByUserIdResponse>() {
                    @Override
                    public void onNext(FindDeviceListByUserIdResponse response) {
                        super.onNext(response);
                        LogHelper.printLog("-------------当前设备改变了-----------------");
                        DeviceChangedEvent.postCurrentDeviceChanged();
                        LogHelper.printLog("-------------重新加载了设备-----------------");
                        DeviceChangedEvent.postDeviceReloaded();
                    }
                });
    }

    /**
     * 缓存宝贝信息
     */
    private void cacheBabyInfo(List<Device> devices) {
        // The in-memory baby info list is cleared at once on the calling thread, before any
        // request starts, and stays empty until reloadBabyInfos runs.
        getAppInstance().getBabyInfos().clear();
        // One findBabyInfo request per device is merged through flatMap, so results can arrive in
        // any order.
        Observable.from(devices)
                .flatMap(new Func1<Device, Observable<BabyInfo>>() {
                    @Override
                    public Observable<BabyInfo> call(Device device) {
                        // A new converter per device lets each mapping name the BabyInfo after its
                        // own device.
                        BabyInfoConverter converter = new BabyInfoConverter();
                        converter.device = device;
                        return ApiClient.findBabyInfo(device.didId, device.did)
                                .map(converter);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BabyInfo>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        AQSHApplication.getInstance().reloadBabyInfos();
                    }

                    @Override
                    public void onNext(BabyInfo babyInfo) {
                        super.onNext(babyInfo);
                        // The converter gives null for statuses other than 1 and 2 with a device,
                        // and those devices are skipped.
                        if (babyInfo != null) {
                            /*照片更新策略宝贝照片*/
                            BabyInfoDao babyInfoDao = new BabyInfoDao();
                            BabyInfo old = babyInfoDao.findByDid(babyInfo.getDid());
                            // When the stored row has the same non-null upload_time, its local
                            // photo path is kept on the new object; otherwise the new object's own
                            // local value is saved.
                            if (old != null && babyInfo.upload_time != null && babyInfo.upload_time.equals(old.upload_time)) {
                                babyInfo.local = old.local;
                            }
                            babyInfoDao.save(babyInfo);
                        }
                    }
                });
    }

    private void unsubscribeByName(String name) {
        // A key mapped to null is left in the map untouched; only a non-null subscription is
        // removed from both containers.
        if (subscriptionsByName.containsKey(name)) {
            Subscription subscription = subscriptionsByName.get(name);
            if (subscription != null) {
                // In RxJava 1 CompositeSubscription.remove also unsubscribes the subscription, so
                // the check below finds it already unsubscribed in most cases.
                subscriptions.remove(subscription);
                subscriptionsByName.remove(name);
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    /**
     * 更新APP配置
     */
    private void updateAppConfig() {
        // Sends the app's device list to the server and applies the returned app config and
        // per-device models and configs.
        Observable.just(getAppInstance().getCurrentUser())
                .flatMap(new Func1<User, Observable<FindAppAndDeviceConfigResponse>>() {
                    @Override
                    public Observable<FindAppAndDeviceConfigResponse> call(User user) {
                        // Device list and current device come from the application; the current
                        // device must be non-null because its did is sent.
                        final List<Device> devices = getAppInstance().getDeviceList();
                        StringBuilder sb = new StringBuilder();
                        // Dids are joined with a trailing comma, as in refreshDevicePhones, and
                        // the device count and 330 are sent beside them.
                        for (Device device : devices) {
                            sb.append(device.did);
                            sb.append(",");
                        }
                        return ApiClient.findAppAndDeviceConfig(user.getUserId(), user.loginname,
                                getAppInstance().getCurrentDevice().did, sb.toString(), devices.size(), 330)
                                .map(new Func1<FindAppAndDeviceConfigResponse, FindAppAndDeviceConfigResponse>() {
                                    @Override
                                    public FindAppAndDeviceConfigResponse call(FindAppAndDeviceConfigResponse response) {
                                        // The app config is applied only when status is 1 and
                                        // app_config is non-empty.
                                        if (response.status == 1 && !TextUtils.isEmpty(response.app_config)) {
                                            LogHelper.printLog("---------" + response.app_config);
                                            AppConfigApplier.applyAppConfig(getApplicationContext(), response.app_config);
                                        }
                                        return response;
                                    }
                                })
                                .map(new Func1<FindAppAndDeviceConfigResponse, FindAppAndDeviceConfigResponse>() {
                                    @Override
                                    public FindAppAndDeviceConfigResponse call(FindAppAndDeviceConfigResponse response) {
                                        // This step runs for any status; it only needs
                                        // device_models to be non-null.
                                        String device_models = response.device_models;
                                        if (device_models != null) {
                                            String[] models = device_models.split(",");
                                            List<String> configs = StringUtils.splitToList(response.device_configs, ",");
                                            // Models and configs are matched to devices by
                                            // position: with three devices and two config entries,
                                            // size is 2 and the third device keeps its model and
                                            // config but is still saved below.
                                            int size = Math.min(devices.size(), configs.size());
                                            for (int i = 0; i < size; i++) {
                                                Device device = devices.get(i);
                                                device.model = models[i];
                                                DeviceConfigUtils.applyConfig(device, StringUtils.splitToMap(configs.get(i), "_", ":"));
                                            }
                                            // Every device in the list is saved, changed or not.
                                            new DeviceDao().saveAll(devices);
                                        }
                                        return response;
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<FindAppAndDeviceConfigResponse>() {
                    @Override
                    public void onNext(FindAppAndDeviceConfigResponse response) {
                        super.onNext(response);
                        LogHelper.printLog("-----------------------" + response.message);
                        // The message is logged for every status, but both device events are
                        // posted only on status 1.
                        if (response.status == 1) {
                            LogHelper.printLog("-----------更新APP配置和设备配置成功-----------");
                            DeviceChangedEvent.postCurrentDeviceChanged();
                            DeviceChangedEvent.postDeviceReloaded();
                        }
                    }
                });
    }

    /**
     * 发送设备命令
     */
    private void sendDeviceCmds(List<Device> devices) {
        // One device name command per device, built from did and nickname, is sent through
        // flatMap; the responses are not read.
        Observable.from(devices)
                .flatMap(new Func1<Device, Observable<BaseCmdResponse>>() {
                    @Override
                    public Observable<BaseCmdResponse> call(Device device) {
                        String postCmd = CommandBuilder.buildDeviceNameCommand(device.did, device.nickname);
                        return ApiClient.sendCommand(postCmd);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BaseCmdResponse>());
    }

    private void refreshUserDeviceInfo(final Device device) {
        // Merges the server's user list for one device with the stored rows and queues head image
        // downloads for entries whose images are not cached.
        ApiClient.findUserDeviceInfo(device.didId, device.did)
                .map(new Func1<FindUserDeviceInfoResponse, List<UserDeviceInfo>>() {
                    @Override
                    public List<UserDeviceInfo> call(FindUserDeviceInfoResponse response) {
                        // A non-1 status becomes an empty list, which still runs the delete and
                        // the event below.
                        if (response.status == 1) {
                            return response.data;
                        }
                        return new ArrayList<>(0);
                    }
                }).map(new Func1<List<UserDeviceInfo>, List<UserDeviceInfo>>() {
            @Override
            public List<UserDeviceInfo> call(List<UserDeviceInfo> userDeviceInfos) {
                UserDeviceInfoDao userDeviceInfoDao = new UserDeviceInfoDao();
                // The stored rows are read before the delete below, so their local paths can be
                // reused.
                List<UserDeviceInfo> list = userDeviceInfoDao.findListByDid(device.did);
                for (UserDeviceInfo userDeviceInfo : userDeviceInfos) {
                    boolean cached = false;
                    // Every server row gets currentUserId -1, the same value deleteByCurrentUserId
                    // removes below, so each refresh replaces the earlier rows for this device.
                    userDeviceInfo.currentUserId = -1;
                    for (UserDeviceInfo local : list) {
                        // Rows match by user_id and did; the local path is copied only when
                        // upload_time is equal. cached becomes true when there is no remote path
                        // or the copied local file exists; a changed upload_time leaves cached
                        // false.
                        if (userDeviceInfo.user_id == local.user_id) {
                            if (userDeviceInfo.did.equals(local.did)) {
                                if (local.upload_time != null && local.upload_time.equals(userDeviceInfo.upload_time)) {
                                    userDeviceInfo.local = local.local;
                                    cached = TextUtils.isEmpty(userDeviceInfo.path)
                                            || (!TextUtils.isEmpty(userDeviceInfo.local) && new File(userDeviceInfo.local).exists());
                                }
                                // The search stops at the first row with the same user_id and did,
                                // whether or not its upload_time matched.
                                break;
                            }
                        }
                    }
                    if (cached) continue;
                    if (!TextUtils.isEmpty(userDeviceInfo.path)) {
                        LogHelper.printLog("----------当前头像需要更新--------");
                        UserHeadImageEvent eve = new UserHeadImageEvent();
                        // The download event carries the current device, whose did is used in the
                        // download request, and each entry goes through the downloadHeadImage
                        // queue.
                        eve.device = getAppInstance().getCurrentDevice();
                        eve.userDeviceInfo = userDeviceInfo;
                        downloadHeadImage(eve);
                    }
                }
                // Delete comes before save, so only the rows just received remain for this device.
                userDeviceInfoDao.deleteByCurrentUserId(-1L, device.did);
                userDeviceInfoDao.saveAll(userDeviceInfos);
                // Posted from the io thread inside map, before observeOn moves the chain to the
                // main thread.
                DeviceChangedEvent.postUserDeviceInfoChanged(device);
                return userDeviceInfos;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<UserDeviceInfo>>());
    }

    private void uploadAdGroup() {
        // Sends the ADGROUP preference with the current device's did; the response is not read.
        String adgroup = PreferenceHelper.getInstance(getApplicationContext()).getString("ADGROUP");
        ApiClient.uploadAdGroup
                (getAppInstance().getCurrentDevice().did, adgroup)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BaseResponse>());
    }

    /**
     * 上传广告信息
     */
    private void uploadAdvertise() {
        // The empty check comes first, so an empty queue returns even while nothing is uploading;
        // when busy, the queued item is sent once the current upload finishes.
        if (pendingAdvertiseEvents.isEmpty()) {
            LogHelper.info("---------------上传广告队列为空---------------");
            return;
        } else if (advertiseUploading) {
            LogHelper.info("---------------正在上传广告，等待下一广告任务---------------");
            return;
        }
        advertiseUploading = true;
        // The item is polled here on the calling thread; registering under uploadAdvertise2Event
        // replaces the previous upload's subscription.
        addSubscription("uploadAdvertise2Event", Observable.just(pendingAdvertiseEvents.poll())
                .flatMap(new Func1<EventTracker, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(EventTracker event) {
                        String imei = AppUtils.getImei(getApplicationContext());
                        String unique = getAppInstance().getCurrentUser().uniqueid;
                        // event.advertise is read for every code, including 1004, so it must be
                        // non-null.
                        LogHelper.info("event.adv.latitude=" + event.advertise.latitude + ",event.adv.longitude=" + event.advertise.longitude);
                        // Code 1004 is sent with event.extra and the stored coordinates; 1002 is
                        // sent as type 1 and 1001 as type 4, with the advertise's own coordinates
                        // and COUNTRY_CODE.
                        if (event.code == 1004) {
                            LogHelper.info("lastlat=" + lastLatitude + ",lastlng=" + lastLongitude);
                            return ApiClient.reportAdvertiseEvent(event.extra, 1, 330, lastLatitude, lastLongitude);
                        }
                        return AdvertiseManager.uploadAdvertiseRecord(unique,
                                imei,
                                event.advertise,
                                (event.code == 1002 ? 1 : 4),
                                330,
                                event.advertise.latitude,
                                event.advertise.longitude,
                                PreferenceHelper.getInstance(ActionService.this).getString("COUNTRY_CODE"));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.status == 1) {
                            LogHelper.info("-------------广告上传成功--------------");
                        } else {
                            LogHelper.info("-------------广告上传失败--------------");
                        }
                        // The flag is cleared before the recursive call so that call is not
                        // rejected as busy.
                        advertiseUploading = false;
                        uploadAdvertise();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.info("-------------广告上传失败--------------");
                        // A failed report is dropped, not queued again; the next item is tried
                        // right away.
                        advertiseUploading = false;
                        uploadAdvertise();
                    }
                }));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only works through bus events.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.info("ActionService----------onCreate----------");
        // DeviceChangedEvent codes are checked one by one: 1 sends name commands, 106 and 105
        // clear the event device's cache, 104 reloads the device list, 101 refreshes the current
        // device's users and 107 the event device's, both also pruning photos.
        subscriptions.add(RxBus.getInstance().ofType(DeviceChangedEvent.class)
                .subscribe(new BaseSubscriber<DeviceChangedEvent>() {
                    @Override
                    public void onNext(DeviceChangedEvent deviceEvent) {
                        super.onNext(deviceEvent);
                        LogHelper.info("deviceEvent.code=" + deviceEvent.code);
                        if (deviceEvent.code == 1) {
                            Object ob = deviceEvent.data;
                            if (ob != null) {
                                // data must be a List of Device for code 1; the cast is unchecked.
                                List<Device> devices = (List<Device>) ob;
                                sendDeviceCmds(devices);
                            }
                        }
                        if (deviceEvent.code == 106) {
                            LogHelper.info("------------清理缓存信息-------------" + 1);
                            Device device = deviceEvent.device;
                            if (device != null) {
                                clearDeviceCache(device, 1);
                            }
                        }
                        if (deviceEvent.code == 105) {
                            LogHelper.info("------------清理缓存信息-------------" + 0);
                            Device device = deviceEvent.device;
                            if (device != null) {
                                clearDeviceCache(device, 0);
                            }
                        }
                        if (deviceEvent.code == 104) {
                            refreshDeviceList();
                        }
                        if (deviceEvent.code == 101) {
                            refreshUserDeviceInfo(getAppInstance().getCurrentDevice());
                            cleanPhotoCache();
                        }
                        if (deviceEvent.code == 107) {
                            refreshUserDeviceInfo(deviceEvent.device);
                            cleanPhotoCache();
                        }
                    }
                }));
        // Only AppConfigEvent code 101 triggers updateAppConfig.
        subscriptions.add(RxBus.getInstance()
                .ofType(AppConfigEvent.class)
                .filter(new Func1<AppConfigEvent, Boolean>() {
                    @Override
                    public Boolean call(AppConfigEvent appConfigEvent) {
                        return appConfigEvent.code == 101;
                    }
                })
                .subscribe(new BaseSubscriber<AppConfigEvent>() {
                    @Override
                    public void onNext(AppConfigEvent appConfigEvent) {
                        super.onNext(appConfigEvent);
                        LogHelper.printLog("------------更新当前配置------------");
                        updateAppConfig();
                    }
                }));
        // AnalyticsLogger code 101 collects phone info and code 104 sends mail with the event's
        // subject and body.
        subscriptions.add(RxBus.getInstance().ofType(AnalyticsLogger.class)
                .filter(new Func1<AnalyticsLogger, Boolean>() {
                    @Override
                    public Boolean call(AnalyticsLogger eventEx) {
                        return eventEx.code == 101 || eventEx.code == 104;
                    }
                }).subscribe(new BaseSubscriber<AnalyticsLogger>() {
                    @Override
                    public void onNext(AnalyticsLogger eventEx) {
                        super.onNext(eventEx);
                        if (eventEx.code == 101) {
                            collectPhoneInfo();
                        } else if (eventEx.code == 104) {
                            // A new thread is started for each mail event.
                            MailSenderThread thread = new MailSenderThread(eventEx.mailSubject, eventEx.mailBody);
                            thread.start();
                        }
                    }
                }));
        subscriptions.add(RxBus.getInstance().ofType(BpmEvent.class)
                .filter(new Func1<BpmEvent, Boolean>() {
                    @Override
                    public Boolean call(BpmEvent healthEvent) {
                        LogHelper.info("healthEvent.code=" + healthEvent.code);
                        // Only the request codes 103, 109 and 110 pass; the reply codes 101, 108
                        // and 111 posted by the query methods are dropped here.
                        return healthEvent.code == 103 || healthEvent.code == 109 || healthEvent.code == 110;
                    }
                }).subscribe(new BaseSubscriber<BpmEvent>() {
                    @Override
                    public void onNext(BpmEvent healthEvent) {
                        super.onNext(healthEvent);
                        if (healthEvent.code == 103) {
                            queryBmpInfo(healthEvent.dateText, healthEvent.device);
                        }
                        if (healthEvent.code == 109) {
                            queryBpxyByDate(healthEvent.dateText, healthEvent.device);
                        }
                        if (healthEvent.code == 110) {
                            queryHealthHistory(healthEvent.device, healthEvent.date);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
        subscriptions.add(RxBus.getInstance().ofType(VoiceTMClockEvent.class)
                .filter(new Func1<VoiceTMClockEvent, Boolean>() {
                    @Override
                    public Boolean call(VoiceTMClockEvent event) {
                        // Code 101 starts a voice download; the reply posted after a download has
                        // code 102 and is dropped.
                        return event.code == 101;
                    }
                }).subscribe(new BaseSubscriber<VoiceTMClockEvent>() {
                    @Override
                    public void onNext(VoiceTMClockEvent event) {
                        super.onNext(event);
                        downloadVoiceClock(event);
                    }
                }));
        subscriptions.add(RxBus.getInstance().ofType(TelBookXEvent.class)
                .filter(new Func1<TelBookXEvent, Boolean>() {
                    @Override
                    public Boolean call(TelBookXEvent event) {
                        // Same request and reply split as the voice clock: code 101 starts a
                        // download, 102 replies are ignored.
                        return event.code == 101;
                    }
                }).subscribe(new BaseSubscriber<TelBookXEvent>() {
                    @Override
                    public void onNext(TelBookXEvent event) {
                        super.onNext(event);
                        downloadTelBookImage(event);
                    }
                }));
        subscriptions.add(RxBus.getInstance().ofType(DeviceCache.class)
                .subscribe(new BaseSubscriber<DeviceCache>() {
                    @Override
                    public void onNext(DeviceCache event) {
                        super.onNext(event);
                        // Only flag -1101 with a non-null device list refreshes the cached baby
                        // info.
                        if (event.flag == -1101) {
                            List<Device> list = event.devices;
                            if (list != null) {
                                cacheBabyInfo(list);
                            }
                        }
                    }
                }));
        subscriptions.add(RxBus.getInstance()
                .ofType(DeviceTokenHelper.class)
                .subscribe(new BaseSubscriber<DeviceTokenHelper>() {
                    @Override
                    public void onNext(DeviceTokenHelper deviceTokenHelper) {
                        super.onNext(deviceTokenHelper);
                        // A helper event without a device is ignored; otherwise the device's IMEI
                        // is requested.
                        if (deviceTokenHelper != null && deviceTokenHelper.getDevice() != null) {
                            requestImei(deviceTokenHelper.getDevice());
                        }

                    }
                }));
        subscriptions.add(RxBus.getInstance().ofType(DeviceCommandEvent.class)
                .filter(new Func1<DeviceCommandEvent, Boolean>() {
                    @Override
                    public Boolean call(DeviceCommandEvent event) {
                        LogHelper.info("phoneEvent.code=" + event.code);
                        // Code 101 saves an edited phone and code 103 reloads all device phones.
                        return event.code == 101 ||
                                event.code == 103;
                    }
                }).subscribe(new BaseSubscriber<DeviceCommandEvent>() {
                    @Override
                    public void onNext(DeviceCommandEvent phoneEvent) {
                        super.onNext(phoneEvent);
                        if (phoneEvent.code == 101) {
                            updateDevicePhone(phoneEvent);
                        }
                        if (phoneEvent.code == 103) {
                            refreshDevicePhones(phoneEvent);
                        }
                    }
                }));


        subscriptions.add(RxBus.getInstance().ofType(AbnormalOrderManager.EmptyCheckEvent.class).
                subscribe(new BaseSubscriber<AbnormalOrderManager.EmptyCheckEvent>() {
                    @Override
                    public void onNext(AbnormalOrderManager.EmptyCheckEvent event) {
                        super.onNext(event);
                        LogHelper.info("----------->>接收到检查异常订单事件<<------------");
                        // Each EmptyCheckEvent makes AbnormalOrderManager check abnormal orders
                        // again.
                        AbnormalOrderManager.getInstance().checkAbnormalOrders();
                    }
                }));

        subscriptions.add(RxBus.getInstance().ofType(UserHeadEvent.class)
                .filter(new Func1<UserHeadEvent, Boolean>() {
                    @Override
                    public Boolean call(UserHeadEvent userHeadEvent) {
                        // Only code 101 requests a user head download; the reply uses 102 and is
                        // filtered out.
                        return userHeadEvent.code == 101;
                    }
                })
                .subscribe(new BaseSubscriber<UserHeadEvent>() {
                    @Override
                    public void onNext(UserHeadEvent userHeadEvent) {
                        super.onNext(userHeadEvent);
                        downloadUserHeadImage(userHeadEvent);
                    }
                }));

        subscriptions.add(RxBus.getInstance().ofType(AdRefresher.class)
                .filter(new Func1<AdRefresher, Boolean>() {
                    @Override
                    public Boolean call(AdRefresher event) {
                        // Code 103 queries advertisements from the server and code 101 queues the
                        // event's advertise for download.
                        return event.code == 103 || event.code == 101;
                    }
                }).subscribe(new BaseSubscriber<AdRefresher>() {
                    @Override
                    public void onNext(AdRefresher event) {
                        super.onNext(event);
                        if (event.code == 103) {
                            queryAdvertise();
                        }
                        if (event.code == 101) {
                            downloadAdvertise(event);
                        }
                    }
                }));
        // Kept under a name, unlike the other bus subscriptions, so registering it again would
        // cancel the earlier one.
        addSubscription("registerAdvertise2UploadEvent", RxBus.getInstance().ofType(EventTracker.class)
                .filter(new Func1<EventTracker, Boolean>() {
                    @Override
                    public Boolean call(EventTracker event) {
                        return event.code == 1002
                                || event.code == 1001
                                || event.code == 1004
                                || event.code == 1;
                    }
                }).subscribe(new BaseSubscriber<EventTracker>() {
                    @Override
                    public void onNext(EventTracker event) {
                        super.onNext(event);
                        // Code 1 uploads the ad group; codes 1001, 1002 and 1004 are queued and
                        // sent by uploadAdvertise.
                        if (event.code == 1) {
                            LogHelper.info("上传adgroup点击事件");
                            uploadAdGroup();
                        } else {
                            LogHelper.info("--------------上传广告记录-------------");
                            // Offered before the call so the item is queued even when an upload is
                            // already running.
                            pendingAdvertiseEvents.offer(event);
                            uploadAdvertise();
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The name index is cleared, then the composite unsubscribes every subscription added to
        // it, named ones included; chains started with a plain subscribe, such as the downloads
        // and queries, are not held there and keep running.
        subscriptionsByName.clear();
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Turns one findBabyInfo response into a BabyInfo: status 1 parses the first data element,
     * status 2 with a device gives an empty BabyInfo, and any other status gives null.
     */
    public class BabyInfoConverter implements Func1<FindBabyInfoResponse, BabyInfo> {
        /**
         * Set by cacheBabyInfo before use; the status 1 path reads it without a null check.
         */
        public Device device;

        @Override
        public BabyInfo call(FindBabyInfoResponse response) {
            BabyInfo babyInfo = null;
            if (response.status == 1) {
                // Name and did always come from the device, replacing whatever the parsed element
                // held.
                babyInfo = response.data.get(0).parseBabyInfo();
                babyInfo.setName(device.nickname);
                babyInfo.setDid(device.did);
            } else if (response.status == 2 && device != null) {
                // Status 2 still yields a saved record holding only the device's nickname and did.
                babyInfo = new BabyInfo();
                babyInfo.setName(device.nickname);
                babyInfo.setDid(device.did);
            }
            return babyInfo;
        }
    }
}
