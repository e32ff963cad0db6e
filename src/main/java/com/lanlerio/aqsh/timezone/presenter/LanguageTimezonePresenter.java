/*
 * Drives a screen where the user picks a device language from a spinner and a UTC offset from a
 * single-selection list, then sends both to the current device in one command. onCreate sets up
 * the adapters first. It then reads the cached language index, timezone index and summer-time flag
 * on an IO thread and applies them on the main thread. The submit button and a touch on the
 * checkbox both build the offset from the selected timezone, plus one hour when summer time is to
 * be on, and pass through sendCommand. Only on a 200 reply are the two positions and the flag
 * written back to the per-device config cache.
 */
package com.lanlerio.aqsh.timezone.presenter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;

import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.cache.db.dao.DeviceConfigDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceConfig;
import com.lanlerio.aqsh.h.callback.ItemUpdateListener;
import com.lanlerio.aqsh.module.setting.language.model.LanguageItem;
import com.lanlerio.aqsh.timezone.model.TimezoneItem;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.adapter.LanguageSpinnerAdapter;
import com.lanlerio.aqsh.ui.common.adapter.SingleSelectionAdapter;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.util.BaseItemDecoration;
import com.lanlerio.aqsh.ui.fun.language.view.LanguageView;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.ViewClickUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LanguageTimezonePresenter extends BaseAction<LanguageView> implements ItemUpdateListener<TimezoneItem> {

    /**
     * Spinner positions index this list, so a cached language value is a position here, not a
     * language code.
     */
    private final ArrayList<LanguageItem> languages = new ArrayList<>(9);
    /**
     * The timezone adapter shows this same list, so adapter positions and cached timezone values
     * are indexes into it.
     */
    private final List<TimezoneItem> timezones = TimezoneItem.createDefaultTimezones();
    private SingleSelectionAdapter timezoneAdapter;
    /**
     * -1 means nothing chosen. Both send paths reject any value outside 0..size-1 before building
     * a command.
     */
    private int selectedTimezonePos = -1;
    /**
     * Saved on success. The command itself reads the spinner's current position, and the
     * item-selected listener keeps this field in step with it.
     */
    private int selectedLanguagePos = -1;

    public LanguageTimezonePresenter(LanguageView languageView) {
        super(languageView);
        this.languages.clear();
        this.languages.addAll(LanguageRegistry.SUPPORTED_LANGUAGES);
    }

    /**
     * Returns, as a string ready for a DeviceConfig value, the index of the first label that
     * contains the given text. An input of "GMT+8:00" stops the loop at "East:GMT+8:00" and
     * returns "8". No match gives "-1".
     */
    private String findTimezoneIndex(String timezone) {
        for (int i = 0; i < timezones.size(); i++) {
            TimezoneItem item = timezones.get(i);
            if (item.displayName.contains(timezone)) {
                LogHelper.info("value=" + i);
                return String.valueOf(i);
            }
        }
        return String.valueOf(-1);
    }

    /**
     * Loads the three cached entries for the current device id off the main thread. Language and
     * summer time may come back null and are then left unchanged. A missing timezone falls back to
     * the entry matching the phone's own offset.
     */
    private void loadDeviceConfig() {
        registerSubscription("initCacheValue", Observable.just(mView.getApp().getCurrentDevice())
                .map(new Func1<Device, DeviceConfig[]>() {
                    @Override
                    public DeviceConfig[] call(Device device) {

                        // The slot order is language, timezone, then summer time. onNext reads the
                        // entries back by these same indexes.
                        DeviceConfig[] deviceConfigs = new DeviceConfig[3];

                        DeviceConfigDao deviceConfigDao = new DeviceConfigDao();
                        DeviceConfig language = deviceConfigDao.queryConfig(device.getDid(), "KEY_LANGUAGE");
                        DeviceConfig timezone = deviceConfigDao.queryConfig(device.getDid(), "KEY_TIMEZONE");
                        if (timezone == null) {
                            timezone = new DeviceConfig();
                            // This fallback is only used for display. It is not saved, and the
                            // cache is written only after a successful send.
                            timezone.value = findTimezoneIndex(DateUtils2.getGmtOffsetString());
                        }
                        DeviceConfig summerTimeOpen = deviceConfigDao.queryConfig(device.getDid(), "KEY_SUMMERTIME_OPEN");

                        deviceConfigs[0] = language;
                        deviceConfigs[1] = timezone;
                        deviceConfigs[2] = summerTimeOpen;

                        return deviceConfigs;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<DeviceConfig[]>() {
            @Override
            public void onNext(DeviceConfig[] deviceConfigs) {
                super.onNext(deviceConfigs);
                if (deviceConfigs != null && deviceConfigs.length == 3) {
                    // language
                    if (null != deviceConfigs[0]) {
                        // An unparsable value becomes -1. The range check below then leaves the
                        // spinner where it is instead of selecting a missing row.
                        selectedLanguagePos = ParseUtils.parseIntegerOrDefault(deviceConfigs[0].getValue(), -1);
                        LanguageView view = mView;
                        Spinner spinner = view.getSpinner();
                        if (selectedLanguagePos >= 0 && selectedLanguagePos < spinner.getCount()) {
                            spinner.setSelection(selectedLanguagePos);
                        }
                    }

                    // timezone
                    if (null != deviceConfigs[1]) {
                        // The value reaches the adapter without a range check. A "-1" from
                        // findTimezoneIndex leaves no valid selection, so a send shows the
                        // select-a-timezone toast.
                        selectedTimezonePos = ParseUtils.parseIntegerOrDefault(deviceConfigs[1].getValue(), -1);
                        if (timezoneAdapter != null) {
                            timezoneAdapter.setSelectedPosition(selectedTimezonePos);
                        }
                    }

                    // summer time switch.
                    if (null != deviceConfigs[2]) {
                        // The value was saved with String.valueOf(boolean), so "true" or "false"
                        // is expected. Anything else reads as off.
                        boolean switchState = ParseUtils.parseBooleanOrDefault(deviceConfigs[2].getValue(), false);
                        CheckBox cb = mView.getCheckBox();
                        cb.setChecked(switchState);
                    }
                }
            }
        }));
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = mView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayout.VERTICAL, false));
        recyclerView.addItemDecoration(new BaseItemDecoration(mView.getContext(), R.drawable.item_divider_grey));
        // Passing this presenter as the listener is how a tap on a timezone row reaches
        // onItemUpdated.
        timezoneAdapter = new SingleSelectionAdapter(mView.getContext(), timezones, this);
        recyclerView.setAdapter(timezoneAdapter);
    }


    private void initLanguageSpinner() {

        Spinner spinner = mView.getSpinner();

        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(languages, mView.getContext(),
                mView.getContext().getResources().getColor(R.color.default_text_color));
        spinner.setAdapter(adapter);
        // Keeps selectedLanguagePos equal to the spinner's position. That position is the one
        // sendCommand stores.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 下拉框所选中值的position
                selectedLanguagePos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing.
            }
        });
    }

    // The checkbox is toggled only after the device accepts the command, so the offset is based on the state to be set.
    private void sendSummerTimeSetting() {
        // Sends the opposite of the checkbox's current state. With index 8 (+8.0) and the box
        // unchecked, it sends 9.0 and stores summer time as on. With the box checked, it sends 8.0
        // and stores summer time as off.
        LogHelper.debug("----------------summer time-------------------");
        CheckBox cb = mView.getCheckBox();

        if (selectedTimezonePos < 0 || selectedTimezonePos >= timezones.size()) {
            mView.showShortToast(R.string.select_a_timezone_first);
            return;
        }

        float value = timezones.get(selectedTimezonePos).offsetHours;
        if (!cb.isChecked()) {
            value += 1;
        }
        LogHelper.debug("-------------value: " + value);
        String cmd = CommandBuilder.buildLanguageTimezoneCmd(mView.getApp().getCurrentDevice().getDid(),
                languages.get(mView.getSpinner().getSelectedItemPosition()).code, value);
        LogHelper.debug("--------------------cmd: " + cmd);
        sendCommand(cmd, !cb.isChecked());
    }

    /**
     * Shows a loading dialog, sends the command and, on the IO thread, saves the settings only
     * when the reply code is 200. Saving happens in the map step, so the cache is written before
     * the main-thread onNext updates the UI. The positions saved are those held when the reply
     * arrives, not when the command was built.
     */
    private void sendCommand(String cmd, final boolean summerTimeOpen) {
        mView.showLoadingDialog();
        registerSubscription("sendCmd", ApiClient.queryBaseCmd(cmd)
                .map(new CmdResponseFunc<>())
                .map(new Func1<BaseCmdResponse, BaseCmdResponse>() {
                    @Override
                    public BaseCmdResponse call(BaseCmdResponse baseCmdResponse) {
                        if (baseCmdResponse.code == 200) {

                            DeviceConfigDao dao = new DeviceConfigDao();

                            DeviceConfig language = new DeviceConfig();
                            language.setDid(mView.getApp().getCurrentDevice().getDid());
                            language.setKey("KEY_LANGUAGE");
                            // Positions are stored as decimal strings, which loadDeviceConfig
                            // parses back with a -1 default.
                            language.setValue(String.valueOf(selectedLanguagePos));
                            dao.saveConfig(language);

                            DeviceConfig timezone = new DeviceConfig();
                            timezone.setDid(mView.getApp().getCurrentDevice().getDid());
                            timezone.setKey("KEY_TIMEZONE");
                            timezone.setValue(String.valueOf(selectedTimezonePos));
                            dao.saveConfig(timezone);


                            DeviceConfig summerTimeOpenConf = new DeviceConfig();
                            summerTimeOpenConf.setDid(mView.getApp().getCurrentDevice().getDid());
                            summerTimeOpenConf.setKey("KEY_SUMMERTIME_OPEN");
                            // Stores "true" or "false", the form parseBooleanOrDefault reads back
                            // on the next load.
                            summerTimeOpenConf.setValue(String.valueOf(summerTimeOpen));
                            dao.saveConfig(summerTimeOpenConf);
                        }
                        return baseCmdResponse;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        super.onNext(baseCmdResponse);
                        LogHelper.debug("---------" + baseCmdResponse.code);
                        // The code is checked again here because the earlier check only controlled
                        // caching. A non-200 reply only logs, and the checkbox keeps its old
                        // state.
                        if (baseCmdResponse.code == 200) {
                            LogHelper.debug("--------------------发送语言时区成功----------");
                            mView.showShortToast(R.string.send_successfully);
                            CheckBox cb = mView.getCheckBox();
                            // For the summer-time path, this is the point where the checkbox
                            // actually changes. The touch handler never toggles it.
                            cb.setChecked(summerTimeOpen);
                        } else {
                            LogHelper.debug("--------------------发送语言时区失败----------");
                        }
                    }
                }));
    }

    /**
     * Sends the current checkbox state as it is. With index 14 (+5.5) and the box checked, the
     * offset sent is 6.5 and summer time is stored as on.
     */
    private void sendTimezoneAndLanguage() {
        LogHelper.debug("----------send timezone and language to device--------------");
        CheckBox cb = mView.getCheckBox();
        if (selectedTimezonePos < 0 || selectedTimezonePos >= timezones.size()) {
            mView.showShortToast(R.string.select_a_timezone_first);
            return;
        }

        float value = timezones.get(selectedTimezonePos).offsetHours;
        if (cb.isChecked()) {
            value += 1;
        }
        LogHelper.debug("-------------value: " + value);
        String cmd = CommandBuilder.buildLanguageTimezoneCmd(mView.getApp().getCurrentDevice().getDid(),
                languages.get(mView.getSpinner().getSelectedItemPosition()).code, value);
        LogHelper.debug("--------------------cmd: " + cmd);
        LogHelper.debug("--------------------cmd: " + cmd);
        sendCommand(cmd, cb.isChecked());
    }

    @Override
    public void onItemUpdated(int position, TimezoneItem item) {
        selectedTimezonePos = position;
        LogHelper.debug("----------selected position: " + position);
        LogHelper.debug("----------selected timezone: " + item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both views get their adapters before loadDeviceConfig runs, so restored values have a
        // spinner row count and a timezone adapter to apply to.
        initRecyclerView();
        initLanguageSpinner();

        // Submit timezone and language.
        ViewClickUtils.setThrottledClickListener(mView.getSubmitButton(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTimezoneAndLanguage();
            }
        });

        loadDeviceConfig();

        ViewClickUtils.setTouchListener(mView.getCheckBox(), new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the press starts a send. Returning true marks every touch event as handled,
                // so the box changes only when sendCommand receives a 200 reply.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    sendSummerTimeSetting();
                }
                return true;
            }
        });
    }
}
