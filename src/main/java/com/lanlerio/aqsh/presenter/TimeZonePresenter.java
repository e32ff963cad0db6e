/*
 * Lets the user pick a device time zone from a fixed list and switch summer time, sending each
 * change to the current device as a command and caching the choice per device through
 * DeviceConfigDao. onCreate sets up the list, then reads the cached language, time-zone index and
 * summer-time flag on the io thread and applies them on the main thread. When no time zone is
 * cached, it picks the entry whose name contains the phone's offset. confirm and a touch on the
 * switch each compute an hour offset from selectedIndex and pass it to sendTimeZoneCmd. That
 * method saves the index and the flag only on a 200 response and then updates the switch.
 */
package com.lanlerio.aqsh.presenter;

import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.adapter.ItemSelectListener;
import com.lanlerio.aqsh.adapter.TimeZoneSelectionAdapter;
import com.lanlerio.aqsh.cache.db.dao.DeviceConfigDao;
import com.lanlerio.aqsh.contract.selection.TimeZoneAction;
import com.lanlerio.aqsh.view.extra.SwitchListView;
import com.lanlerio.aqsh.data.entity.DeviceConfig;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.timezone.model.TimezoneItem;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.util.BaseItemDecoration;
import com.lanlerio.aqsh.utils.ViewClickUtils;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;
import com.lanlerio.aqsh.utils.ParseUtils;

import java.util.List;

import app.api.client.cmd.CommandBuilder;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TimeZonePresenter extends BaseAction<SwitchListView> implements TimeZoneAction, ItemSelectListener {
    /**
     * Fixed list; selectedIndex and the cached KEY_TIMEZONE value are positions in it, so its
     * order has to stay stable between runs.
     */
    private final List<TimezoneItem> timeZones = TimezoneItem.createDefaultTimezones();

    private TimeZoneSelectionAdapter adapter;
    /**
     * -1 means nothing is chosen; both send paths refuse to send and show a toast until the index
     * lies within the list.
     */
    private int selectedIndex = -1;

    /**
     * Summer-time state last confirmed by the device or read from the cache; the switch is set
     * back to it after a successful send.
     */
    private boolean summerTimeEnabled;

    /**
     * Set from the cached KEY_LANGUAGE value, parsed as an int with a default of -1.
     */
    private float language;

    public TimeZonePresenter(SwitchListView view) {
        super(view);
    }

    @Override
    public void onItemSelected(int position) {
        // Only records the position; nothing is sent until confirm runs or the switch is touched.
        selectedIndex = position;
    }

    @Override
    public void confirm() {
        LogHelper.printLog("----------send timezone and language to device--------------");
        if (selectedIndex >= 0 && selectedIndex < this.timeZones.size()) {
            // Hour offset of the chosen entry, plus one when the switch is checked: an entry of 8
            // becomes 9, and 5.5 becomes 6.5.
            float value = this.timeZones.get(selectedIndex).offsetHours;
            if (mView.getSwitch().isChecked()) {
                value = value + 1;
            }

            LogHelper.printLog("-------------value: " + value);

            String cmd = CommandBuilder.buildTimezoneCmd(mView.getApp().getCurrentDevice().getDid(), value);
            LogHelper.printLog("--------------------cmd: " + cmd);
            LogHelper.printLog("--------------------cmd: " + cmd);
            
            // The flag saved with this command is summerTimeEnabled; the switch state only affects
            // the offset computed above.
            sendTimeZoneCmd(cmd, summerTimeEnabled);
        } else {
            mView.showShortToast(R.string.select_a_timezone_first);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupRecyclerView();
        registerSubscription("initCacheValue",
                // 初始化缓存值
                Observable.just(mView.getApp().getCurrentDevice())
                        .map(device -> {
                            // The slots are fixed: 0 holds the language, 1 the time zone and 2
                            // summer time, and onNext reads them by the same positions after
                            // checking for a length of 3.
                            DeviceConfig[] configs = new DeviceConfig[3];

                            DeviceConfigDao dao = new DeviceConfigDao();
                            // 获取设备缓存值
                            configs[0] = dao.findByKey(device.getDid(), "KEY_LANGUAGE");
                            configs[1] = dao.findByKey(device.getDid(), "KEY_TIMEZONE");

                            // With no cached time zone, a placeholder config holds the index
                            // matched from the phone's offset, or "-1" if no name matches; it is
                            // not saved here.
                            if (null == configs[1]) {
                                DeviceConfig deviceConfig = new DeviceConfig();
                                // 默认优先选择用户手机所在时区
                                String timeZoneOffset = DateUtils2.getTimeZoneOffset();
                                deviceConfig.value = findTimeZoneIndex(timeZoneOffset);

                                configs[1] = deviceConfig;
                            }

                            configs[2] = dao.findByKey(device.getDid(), "KEY_SUMMERTIME_OPEN");

                            return configs;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<DeviceConfig[]>() {
                            @Override
                            public void onNext(DeviceConfig[] deviceConfigs) {
                                super.onNext(deviceConfigs);
                                if (null != deviceConfigs && deviceConfigs.length == 3) {
                                    DeviceConfig language = deviceConfigs[0];
                                    if (null != language) {
                                        // Written through the outer instance because the local
                                        // variable named language shadows the field.
                                        TimeZonePresenter.this.language = ParseUtils.parseIntValueOrDefault(language.getValue(), -1);
                                    }

                                    DeviceConfig timezone = deviceConfigs[1];
                                    if (null != timezone) {
                                        // A stored -1, or a value that does not parse, leaves
                                        // nothing selected, so confirm will show the select-first
                                        // toast.
                                        selectedIndex = ParseUtils.parseIntValueOrDefault(timezone.getValue(), -1);
                                        adapter.setSelectedPosition(selectedIndex);
                                    }

                                    DeviceConfig summerTimeConfig = deviceConfigs[2];
                                    if (null != summerTimeConfig) {
                                        boolean summerTimeOpened = ParseUtils.parseBooleanOrDefault(summerTimeConfig.getValue(), false);
                                        summerTimeEnabled = summerTimeOpened;
                                        mView.getSwitch().setChecked(summerTimeEnabled);
                                    }
                                }
                            }
                        })
        );

        // 监听夏令时开关
        ViewClickUtils.setTouchListener(mView.getSwitch(), (view, event) -> {
            // Only ACTION_DOWN sends, so one tap sends one command; the listener returns true for
            // each event, and the switch's checked state is set by setChecked after a 200
            // response.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                sendSummerTimeSetting();
            }
            return true;
        });
    }

    private String findTimeZoneIndex(String timeZoneOffset) {
        for (int i = 0; i < timeZones.size(); i++) {
            // The first entry whose display name contains the offset text wins; the index is
            // returned as a string because it is stored as a DeviceConfig value, and "-1" means no
            // match.
            if (timeZones.get(i).displayName.contains(timeZoneOffset)) {
                LogHelper.info("value=" + i);
                return String.valueOf(i);
            }
        }

        return String.valueOf(-1);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = this.mView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new BaseItemDecoration(mView.getContext(), R.drawable.item_divider_grey));

        // 初始化数据
        adapter = new TimeZoneSelectionAdapter(mView.getContext(), this.timeZones, this);
        recyclerView.setAdapter(adapter);
    }

    private void sendSummerTimeSetting() {
        LogHelper.printLog("----------------summer time-------------------");
        if (selectedIndex >= 0 && selectedIndex < this.timeZones.size()) {
            float value = this.timeZones.get(selectedIndex).offsetHours;
            // The switch is read before any change to it, so the intended new state is its
            // inverse: unchecked now means summer time is being turned on, and one hour is added,
            // turning 8 into 9.
            if (!mView.getSwitch().isChecked()) {
                value = value + 1;
            }

            LogHelper.printLog("-------------value: " + value);

            String cmd = CommandBuilder.buildTimezoneCmd(mView.getApp().getCurrentDevice().getDid(), value);
            LogHelper.printLog("--------------------cmd: " + cmd);

            // The flag sent along is the inverse of the current switch; it is saved and applied
            // only if the device accepts the command.
            sendTimeZoneCmd(cmd, !mView.getSwitch().isChecked());
        } else {
            mView.showShortToast(R.string.select_a_timezone_first);
        }
    }

    private void sendTimeZoneCmd(String hexString, boolean summerTime) {
        mView.showLoadingDialog(R.string.send_tip);
        registerSubscription("sendCmd", ApiClient.queryBaseCmd(hexString)
                .map(new CmdResponseFunc<>())
                .map(new Func1<BaseCmdResponse, BaseCmdResponse>() {
                    @Override
                    public BaseCmdResponse call(BaseCmdResponse cmdResponse) {
                        // Saving runs inside the chain on the io thread before the result reaches
                        // the main thread, and only for code 200, so the cache holds only settings
                        // the device accepted.
                        if (cmdResponse.code == 200) {
                            DeviceConfigDao dao = new DeviceConfigDao();
                            // 保存时区设置到db
                            DeviceConfig timezoneConfig = new DeviceConfig();
                            timezoneConfig.setDid(mView.getApp().getCurrentDevice().getDid());
                            timezoneConfig.setKey("KEY_TIMEZONE");
                            // selectedIndex is read when the response arrives, not when the
                            // command was built.
                            timezoneConfig.setValue(String.valueOf(selectedIndex));
                            dao.save(timezoneConfig);

                            // 保存夏令时设置到db
                            DeviceConfig summerTimeConfig = new DeviceConfig();
                            summerTimeConfig.setDid(mView.getApp().getCurrentDevice().getDid());
                            summerTimeConfig.setKey("KEY_SUMMERTIME_OPEN");
                            summerTimeConfig.setValue(String.valueOf(summerTime));
                            dao.save(summerTimeConfig);
                        }
                        return cmdResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse s) {
                        super.onNext(s);
                        LogHelper.printLog("---------" + s.code);
                        if (s.code == 200) {
                            LogHelper.printLog("--------------------发送语言时区成功----------");
                            mView.showShortToast(R.string.send_success);
                            // On success the field and the switch both take the sent flag,
                            // matching what was just cached.
                            summerTimeEnabled = summerTime;
                            mView.getSwitch().setChecked(summerTime);
                        } else {
                            LogHelper.printLog("--------------------发送语言时区失败----------");
                        }
                    }
                }));
    }
}
