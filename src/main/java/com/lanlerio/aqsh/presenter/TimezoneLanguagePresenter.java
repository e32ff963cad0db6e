/*
 * Lets the user pick a display language for the current device and sends it to the device as a
 * command. onCreate builds the language list (narrowed to the languages the device reports, when
 * it reports any) and binds it to the RecyclerView. It then reads the last saved language code
 * from DeviceConfigDao off the main thread and preselects that row. Tapping a row only records
 * selectedIndex. refresh turns that index into a language command, and sendLanguageCommand posts
 * it, saves the code under "KEY_LANGUAGE" when the reply code is 200, and reports the outcome on
 * the main thread.
 */
package com.lanlerio.aqsh.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.ApiClient;
import app.common.net.cmd.CmdFactory;
import com.lanlerio.aqsh.adapter.ItemSelectListener;
import com.lanlerio.aqsh.adapter.LanguageSelectionAdapter;
import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.cache.db.dao.DeviceConfigDao;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceConfig;
import com.lanlerio.aqsh.module.setting.language.model.LanguageItem;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.util.BaseItemDecoration;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.contract.selection.LanguageAction;
import com.lanlerio.aqsh.view.extra.DetailListView;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TimezoneLanguagePresenter extends BaseAction<DetailListView> implements LanguageAction, ItemSelectListener {
    /**
     * Languages in display order; selectedIndex, findIndexByCode and the adapter's positions all
     * index into this list.
     */
    private final ArrayList<LanguageItem> languages = new ArrayList(9);
    /**
     * Starts at 0, the first entry, until the cached value or a row tap replaces it; it is -1 when
     * the stored code is not in the list.
     */
    private int selectedIndex;
    private LanguageSelectionAdapter adapter;

    public TimezoneLanguagePresenter(DetailListView service) {
        super(service);
    }

    @Override
    public void refresh() {
        LogHelper.printLog("----------send timezone and language to device--------------");
        // The bounds check covers both -1 from findIndexByCode and an empty list; either case
        // shows a toast asking the user to choose a language first.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.languages.size()) {
            byte languageCode = this.languages.get(this.selectedIndex).code;
            // The command carries the language's code, not its list position. For example, with
            // list codes [3, 1] and selectedIndex 1, code 1 is sent.
            String sendTimezone = CmdFactory.createLanguageCmd(this.mView.getApp().getCurrentDevice().getDid(), languageCode);
            LogHelper.printLog("--------------------cmd: " + sendTimezone);
            LogHelper.printLog("--------------------cmd: " + sendTimezone);
            this.sendLanguageCommand(sendTimezone, languageCode);
        } else {
            this.mView.showShortToast(R.string.select_a_lang_first);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.setupLanguageList();
        // restore the language last stored for this device
        this.registerSubscription("initCacheValue", Observable.just(this.mView.getApp().getCurrentDevice()).map(new Func1<Device, DeviceConfig>() {
            @Override
            public DeviceConfig call(Device device) {
                DeviceConfigDao dao = new DeviceConfigDao();
                // Runs on the io scheduler and may return null when nothing has been stored, which
                // onNext checks before using the result.
                return dao.findByKey(device.getDid(), "KEY_LANGUAGE");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<DeviceConfig>() {
            @Override
            public void onNext(DeviceConfig deviceConfig) {
                super.onNext(deviceConfig);
                if (deviceConfig != null && deviceConfig != null) {
                    // The stored string is parsed back to an int with -1 as the fallback, and
                    // findIndexByCode maps it to a position. For example, stored "5" with list
                    // codes [1, 2] gives -1, and the adapter receives that same -1.
                    TimezoneLanguagePresenter.this.selectedIndex = TimezoneLanguagePresenter.this.findIndexByCode(ParseUtils.parseIntValueOrDefault(deviceConfig.getValue(), -1));
                    TimezoneLanguagePresenter.this.adapter.setSelectedPosition(TimezoneLanguagePresenter.this.selectedIndex);
                }
            }
        }));
    }

    private void setupLanguageList() {
        // Cleared first so that a repeated call does not append the languages a second time.
        this.languages.clear();
        ArrayList<LanguageItem> allLanguage = new ArrayList();
        // A working copy, so the removals below do not touch LanguageRegistry.LANGUAGES.
        allLanguage.addAll(LanguageRegistry.LANGUAGES);
        Device device = this.mView.getApp().getCurrentDevice();
        if (DeviceFeatureChecks.hasLg(device)) {
            // keep only the languages the device reports, in the device's order
            String[] lang = device.LG.split("\\+");

            // LG is a '+'-separated list of numeric codes. Each token picks the matching items
            // from the remaining copy and removes them, so codes not in the registry are skipped
            // and a repeated code adds its language only once. For example, LG "3+1" with registry
            // codes 1, 2, 3 gives the list [3, 1].
            for (String lgString : lang) {
                Iterator<LanguageItem> iterator = allLanguage.iterator();

                while(iterator.hasNext()) {
                    LanguageItem item = iterator.next();
                    int id = Integer.parseInt(lgString);
                    if (item.code == id) {
                        this.languages.add(item);
                        iterator.remove();
                    }
                }
            }
        } else {
            this.languages.addAll(allLanguage);
        }

        RecyclerView recyclerView = this.mView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mView.getContext(), 1, false));
        recyclerView.addItemDecoration(new BaseItemDecoration(this.mView.getContext(), R.drawable.item_divider_grey));
        // The presenter is passed in as the adapter's ItemSelectListener, which is how row taps
        // reach onItemSelected.
        this.adapter = new LanguageSelectionAdapter(this.mView.getContext(), this.languages, this);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Linear search that returns the first position whose byte code, widened to int, equals the
     * given code, or -1 if none does.
     */
    private int findIndexByCode(int code) {
        for(int i = 0; i < this.languages.size(); ++i) {
            LanguageItem item = this.languages.get(i);
            if (item.code == code) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onItemSelected(int position) {
        // Only records the position; nothing is sent to the device until refresh runs.
        this.selectedIndex = position;
    }

    /**
     * languageCode is final so that the inner Func1 can capture it for saving after the reply
     * arrives.
     */
    private void sendLanguageCommand(String sendTimezone, final byte languageCode) {
        this.mView.showLoadingDialog(R.string.send_tip);
        // CmdResponseFunc turns the raw reply into a BaseCmdResponse. Both maps come before
        // observeOn, so the database write stays off the main thread and finishes before onNext
        // sees the reply.
        this.registerSubscription("sendCmd", ApiClient.queryBaseCmd(sendTimezone).map(new CmdResponseFunc<>()).map(new Func1<BaseCmdResponse, BaseCmdResponse>() {
            @Override
            public BaseCmdResponse call(BaseCmdResponse response) {
                // Only a 200 reply is saved. If a send fails, the previously stored code stays:
                // with 3 stored and a failed send of 1, onCreate restores 3 next time.
                if (response.code == 200) {
                    DeviceConfigDao dao = new DeviceConfigDao();
                    DeviceConfig config = new DeviceConfig();
                    config.setDid(((DetailListView)TimezoneLanguagePresenter.this.mView).getApp().getCurrentDevice().getDid());
                    config.setKey("KEY_LANGUAGE");
                    config.setValue(String.valueOf(languageCode));
                    dao.save(config);
                }

                return response;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(this.mView) {
            @Override
            public void onNext(BaseCmdResponse baseCmdResponse) {
                super.onNext(baseCmdResponse);
                LogHelper.printLog("---------" + baseCmdResponse.code);
                // A 200 reply shows the success toast; any other code is only logged here.
                if (baseCmdResponse.code == 200) {
                    LogHelper.printLog("--------------------发送语言时区成功----------");
                    ((DetailListView)TimezoneLanguagePresenter.this.mView).showShortToast(R.string.send_success);
                } else {
                    LogHelper.printLog("--------------------发送语言时区失败----------");
                }

            }
        }));
    }
}
