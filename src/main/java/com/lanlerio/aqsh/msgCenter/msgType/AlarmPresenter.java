/*
 * Drives an alarm history list for one device, whose rows are read from a local alarm table and
 * shown 40 at a time in a RecyclerView with a load-more footer. fetchAlarmInfo first asks
 * AlarmService for alarms newer than the newest cached one. Whether that succeeds or fails, it
 * then hands over to refreshAlarmList, which reads the next page from the local table, sorts it,
 * converts its times and appends it to alarmInfos. alarmInfos is the same list the adapter holds,
 * so appending to it and notifying the adapter is how new rows appear. onCreate builds the
 * adapter, routes load-more and retry clicks back to refreshAlarmList, and starts one of the two
 * loads depending on an intent flag.
 */
package com.lanlerio.aqsh.msgCenter.msgType;

import lib.core.api.service.AlarmService;
import app.core.data.func.ResponseFunc;
import app.common.net.subscriber.ResponseSubscriber;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.cache.db.dao.AlarmInfoDao;
import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.common.dialog.SgDialog;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlarmPresenter extends BaseAction<AlarmView> {
    /**
     * Built in onCreate before any load starts; the load callbacks call loadMoreEnd,
     * loadMoreComplete and loadMoreFail on it.
     */
    private BaseQuickAdapter<AlarmInfo, BaseViewHolder> adapter;
    /**
     * Backing list handed to the adapter itself. Rows are only appended to it, and its last
     * element's alarmInfoId is the paging cursor.
     */
    private final List<AlarmInfo> alarmInfos = new ArrayList();
    /**
     * Created lazily by the third map step of refreshAlarmList from R.string.date_time_format.
     * convert formats row times with it, which works because rows only reach the adapter after
     * passing that step.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Holds the safe-zone detail dialog opened by a row click.
     */
    private SgDialog dialog;

    AlarmPresenter(AlarmView alarmView1) {
        super(alarmView1);
    }

    /**
     * Syncs from the server before showing the list. The device is the one named by
     * getAlarmDeviceId(), or the app's current device when that id is empty. After a one-second
     * delay, the newest cached alarm for that device is looked up, and its createtime, formatted
     * as yyyy-MM-dd HH:mm:ss, is passed to loadAlarmInfo along with 300; with no cached alarm,
     * null is passed instead.
     */
    public void fetchAlarmInfo() {
        Device device;
        if (TextUtils.isEmpty(this.mView.getAlarmDeviceId())) {
            device = this.mView.getApp().getCurrentDevice();
        } else {
            device = this.mView.findDeviceById(this.mView.getAlarmDeviceId());
        }
        // Effectively-final copy so the inner subscribers can read the device.
        Device finalDevice = device;
        // Registered under the key findAlarmInfo.
        registerSubscription("findAlarmInfo", Observable.just(device).delay(1, TimeUnit.SECONDS).flatMap(new ResponseFunc<Device, Observable<List<AlarmInfo>>>() {
            public Observable<List<AlarmInfo>> apply(Device device1) {
                AlarmInfo latestInfo = new AlarmInfoDao().queryLatest(device1.did);
                return AlarmService.loadAlarmInfo(device1, latestInfo != null ? DateUtils2.format("yyyy-MM-dd HH:mm:ss", latestInfo.createtime) : null, 300);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<List<AlarmInfo>>() {
            // The list returned by the service is not used here: the screen is filled from the
            // local table by refreshAlarmList, then updateStatus is called for the device with 9
            // and 0.
            public void accept(List<AlarmInfo> list) {
                AlarmPresenter.this.refreshAlarmList();
                new AlarmInfoDao().updateStatus(finalDevice.did, 9, 0);
            }
        }, new ResponseSubscriber<Throwable>() {
            // A failed request takes the same path as success, so the screen still shows whatever
            // is cached locally.
            public void accept(Throwable throwable) {
                AlarmPresenter.this.refreshAlarmList();
                new AlarmInfoDao().updateStatus(finalDevice.did, 9, 0);
            }
        }));
    }

    /**
     * Loads one more page from the local table and appends it; it serves the first load, load-more
     * and the retry clicks alike. The device is resolved as in fetchAlarmInfo, and the work is
     * registered under the key loadAlarmInfo.
     */
    public void refreshAlarmList() {
        Device device;
        if (TextUtils.isEmpty(this.mView.getAlarmDeviceId())) {
            device = this.mView.getApp().getCurrentDevice();
        } else {
            device = this.mView.findDeviceById(this.mView.getAlarmDeviceId());
        }
        Device finalDevice = device;
        registerSubscription("loadAlarmInfo", Observable.just(this.alarmInfos).map(new ResponseFunc<List<AlarmInfo>, List<AlarmInfo>>() {
            public List<AlarmInfo> apply(List<AlarmInfo> list) {
                long lastId;
                // Cursor for the next page is the alarmInfoId of the last row already shown, or
                // Long.MAX_VALUE when nothing is loaded yet. Since each page is sorted with higher
                // ids first, a first page spanning ids 100 down to 61 gives lastId 61.
                if (!list.isEmpty()) {
                    lastId = list.get(list.size() - 1).alarmInfoId;
                } else {
                    lastId = Long.MAX_VALUE;
                }
                int filterType = ((AlarmView) AlarmPresenter.this.mView).getAlarmFilterType();
                // Filter types 7 and 8 read pages without a type filter; any other value reads
                // only alarms of that type.
                if (filterType == 7 || filterType == 8) {
                    return new AlarmInfoDao().queryPage(finalDevice.did, lastId, 40);
                }
                return new AlarmInfoDao().queryPageByType(finalDevice.did, filterType, lastId, 40);
            }
        }).map(new ResponseFunc<List<AlarmInfo>, List<AlarmInfo>>() {
            public List<AlarmInfo> apply(List<AlarmInfo> list) {
                // Orders the page by alarmInfoId, highest first, so the last row carries the
                // smallest id and supplies the next cursor.
                Collections.sort(list, new Comparator<AlarmInfo>() {
                    public int compare(AlarmInfo alarmInfo, AlarmInfo alarmInfo1) {
                        if (alarmInfo.alarmInfoId < alarmInfo1.alarmInfoId) {
                            return 1;
                        }
                        return -1;
                    }
                });
                return list;
            }
        }).map(new ResponseFunc<List<AlarmInfo>, List<AlarmInfo>>() {
            public List<AlarmInfo> apply(List<AlarmInfo> list) {
                // The format is built once and reused for later pages.
                if (AlarmPresenter.this.dateFormat == null) {
                    AlarmPresenter.this.dateFormat = new SimpleDateFormat(((AlarmView) AlarmPresenter.this.mView).getString(R.string.date_time_format).toString(), Locale.getDefault());
                }
                // Converts each row's createtime in place with DateUtils2.toLocalTime before it is
                // shown.
                for (AlarmInfo alarmInfo : list) {
                    alarmInfo.createtime = DateUtils2.toLocalTime(alarmInfo.createtime);
                }
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<List<AlarmInfo>>() {
            public void accept(List<AlarmInfo> list) {
                // There are three outcomes: an empty page ends load-more, a filled page is
                // appended and marks the load complete, and a null result counts as a failure.
                if (list != null) {
                    if (list.isEmpty()) {
                        AlarmPresenter.this.adapter.loadMoreEnd();
                    } else {
                        AlarmPresenter.this.alarmInfos.addAll(list);
                        ((AlarmView) AlarmPresenter.this.mView).getRecyclerView().getAdapter().notifyDataSetChanged();
                        AlarmPresenter.this.adapter.loadMoreComplete();
                    }
                } else {
                    AlarmPresenter.this.adapter.loadMoreFail();
                }
                // The state view follows alarmInfos rather than the page, so an empty first page
                // shows the empty state while a later empty page keeps the content.
                if (AlarmPresenter.this.alarmInfos.isEmpty()) {
                    ((AlarmView) AlarmPresenter.this.mView).getManager().showEmpty();
                } else {
                    ((AlarmView) AlarmPresenter.this.mView).getManager().showContent();
                }
            }
        }, new ResponseSubscriber<Throwable>() {
            // On error, rows already loaded stay visible, and the footer switches to its failed
            // state, from which a click retries.
            public void accept(Throwable throwable) {
                if (AlarmPresenter.this.alarmInfos.isEmpty()) {
                    ((AlarmView) AlarmPresenter.this.mView).getManager().showEmpty();
                } else {
                    ((AlarmView) AlarmPresenter.this.mView).getManager().showContent();
                }
                AlarmPresenter.this.adapter.loadMoreFail();
            }
        }));
    }

    /**
     * Sets up the list once, with a vertical layout, divider lines and an adapter over alarmInfos.
     */
    public void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = this.mView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this.mView.getContext(), 1));
        this.adapter = new BaseQuickAdapter<AlarmInfo, BaseViewHolder>(R.layout.device_item_alarm_info_type, this.alarmInfos) {
            protected void convert(BaseViewHolder baseViewHolder, AlarmInfo alarmInfo) {
                // The icon comes from the view per alarm type and is drawn as selected when status
                // is 1.
                baseViewHolder.setBackgroundRes(io.rong.imlib.R.id.icon, ((AlarmView) AlarmPresenter.this.mView).getAlarmIconRes(alarmInfo.type));
                if (alarmInfo.status == 1) {
                    baseViewHolder.setSelected(io.rong.imlib.R.id.icon, true);
                } else {
                    baseViewHolder.setSelected(io.rong.imlib.R.id.icon, false);
                }
                // Type 9 rows hide the separate time field (visibility 8 is View.GONE) and let the
                // label wrap, because their label carries the time itself. Other types show the
                // time formatted with dateFormat and keep the label to one line.
                if (alarmInfo.type == 9) {
                    baseViewHolder.getView(R.id.data).setVisibility(8);
                    ((TextView) baseViewHolder.getView(R.id.label)).setSingleLine(false);
                } else {
                    ((TextView) baseViewHolder.getView(R.id.label)).setSingleLine(true);
                    baseViewHolder.getView(R.id.data).setVisibility(0);
                    baseViewHolder.setText(R.id.data, AlarmPresenter.this.dateFormat.format(alarmInfo.createtime));
                }
                int type = alarmInfo.type;
                // Label text depends on type. Type 3 shows the out-of-safezone text, or plain
                // safe_area when the message is empty. Types 7 and 8 fill the in and out formats
                // with the message, and type 9 fills the auth-code tip with the message and device
                // nickname, then appends four spaces and the time. Other types set no label text
                // here.
                if (type == 3) {
                    if (TextUtils.isEmpty(alarmInfo.message)) {
                        baseViewHolder.setText(R.id.label, R.string.safe_area);
                    } else {
                        Locale locale = Locale.getDefault();
                        String format = AlarmPresenter.this.mView.getString(R.string.device_format_out_of_safezone).toString();
                        Object[] args = new Object[1];
                        args[0] = alarmInfo.message == null ? "" : alarmInfo.message;
                        baseViewHolder.setText(R.id.label, String.format(locale, format, args));
                    }
                } else if (type == 7) {
                    baseViewHolder.setText(R.id.label, String.format(Locale.getDefault(), AlarmPresenter.this.mView.getString(R.string.jxsh_format_in).toString(), new Object[]{alarmInfo.message}));
                } else if (type == 8) {
                    baseViewHolder.setText(R.id.label, String.format(Locale.getDefault(), AlarmPresenter.this.mView.getString(R.string.jxsh_format_out).toString(), new Object[]{alarmInfo.message}));
                } else if (type == 9) {
                    // The device is resolved the same way as in the load methods: by alarm device
                    // id, or else the current device.
                    Device device = TextUtils.isEmpty(((AlarmView) AlarmPresenter.this.mView).getAlarmDeviceId()) ? AlarmPresenter.this.mView.getApp().getCurrentDevice() : AlarmPresenter.this.mView.findDeviceById(AlarmPresenter.this.mView.getAlarmDeviceId());
                    baseViewHolder.setText(R.id.label, String.format(Locale.getDefault(), AlarmPresenter.this.mView.getString(R.string.device_alarm_authcode_tip).toString(), new Object[]{alarmInfo.message, device.nickname}) + "    " + AlarmPresenter.this.dateFormat.format(alarmInfo.createtime));
                }
            }
        };
        recyclerView.setAdapter(this.adapter);
        // After the preload and initial load-more settings, the listener below makes each
        // load-more request fetch the next local page.
        this.adapter.setPreLoadNumber(Integer.MAX_VALUE);
        this.adapter.onAttachedToRecyclerView(recyclerView);
        this.adapter.disableLoadMoreIfNotFullPage(recyclerView);
        this.adapter.setEnableLoadMore(false);
        this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {
                AlarmPresenter.this.refreshAlarmList();
            }
        }, recyclerView);
        // A click on the footer's failed view sets its status to 2 and retries the page load;
        // returning true marks the click as handled.
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public boolean onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (baseQuickAdapter.getLoadMoreView() != null && baseQuickAdapter.getLoadMoreView().getLoadFailViewId() == view.getId()) {
                    baseQuickAdapter.getLoadMoreView().setLoadMoreStatus(2);
                    AlarmPresenter.this.refreshAlarmList();
                    return true;
                }
                return false;
            }
        });
        // Row clicks repeat that retry check. For a type 3 alarm they then open a dialog with the
        // full out-of-safezone text, which the single-line label may cut short; a null message is
        // shown as an empty string.
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (baseQuickAdapter.getLoadMoreView() != null && baseQuickAdapter.getLoadMoreView().getLoadFailViewId() == view.getId()) {
                    baseQuickAdapter.getLoadMoreView().setLoadMoreStatus(2);
                    AlarmPresenter.this.refreshAlarmList();
                }
                if (baseQuickAdapter.getLoadMoreView() != null && ((AlarmInfo) AlarmPresenter.this.alarmInfos.get(position)).type == 3) {
                    AlarmPresenter.this.dialog = SgAlertDialog.newInstance(String.format(Locale.getDefault(), AlarmPresenter.this.mView.getString(R.string.device_format_out_of_safezone).toString(), new Object[]{((AlarmInfo) AlarmPresenter.this.alarmInfos.get(position)).message != null ? ((AlarmInfo) AlarmPresenter.this.alarmInfos.get(position)).message : ""}));
                    AlarmPresenter.this.dialog.show(((AlarmView) AlarmPresenter.this.mView).getDialogFragmentManager(), null);
                }
            }
        });
        // The loading state shows until the first load's callbacks replace it with content or the
        // empty state.
        this.mView.getManager().showLoading();
        // With the PARAM2 extra set to true the server is queried first; otherwise only the local
        // table is read.
        if (this.mView.getIntent().getBooleanExtra("PARAM2", false)) {
            fetchAlarmInfo();
        } else {
            refreshAlarmList();
        }
        this.mView.getAlarmFilterType();
    }
}
