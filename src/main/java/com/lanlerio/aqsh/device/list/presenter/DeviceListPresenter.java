/*
 * Drives the device list screen: it mirrors the app's device and baby lists into an adapter,
 * switches the current device on tap, and handles edit and delete modes from the title buttons.
 * Deleting and renaming go through the API and, on success, update the app's list, the database
 * and the adapter; deleting the last device leads to the bind screen. onCreate must run before
 * other calls, because it builds the adapter that most methods use without a null check.
 * refreshDevices also subscribes again to device update events on the bus.
 */
package com.lanlerio.aqsh.device.list.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.ApiClient;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.event.BaseEvent;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.DataCache;
import com.lanlerio.aqsh.cache.db.dao.AlarmInfoDao;
import com.lanlerio.aqsh.cache.db.dao.ChatMessageDao;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.cache.db.dao.DevicePositionDao;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.aqsh.ui.fun.devicelist.adapter.DeviceListAdapter;
import com.lanlerio.aqsh.ui.fun.devicelist.view.DeviceListActivity;
import com.lanlerio.aqsh.ui.fun.editdeviceinfo.activity.EditDeviceInfoActivity;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.AddDeviceResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceListPresenter extends BaseAction<DeviceListActivity>
        implements DeviceListAdapter.OnDeviceActionListener, View.OnClickListener, DeviceListAdapter.OnModeChangeListener {
    /**
     * Presenter-owned lists that the adapter displays. refreshDevices refills them from the app,
     * and deleteDevice also removes from the device list directly.
     */
    private final ArrayList<Device> devices = new ArrayList<>();
    private final ArrayList<BabyInfo> babyInfos = new ArrayList<>();
    /**
     * Created in initList; every method except refreshAdapter assumes it is set.
     */
    private DeviceListAdapter adapter;

    public DeviceListPresenter(DeviceListActivity view) {
        super(view);
    }

    /**
     * 删除设备，成功后清除本地缓存
     */
    private void deleteDevice(Device device) {
        // A null device does nothing. The did list sent with the delete holds every device the app
        // knows, including the one being removed, as did-didId pairs each followed by a comma.
        if (device != null) {
            mView.showLoadingDialog();
            StringBuilder dids = new StringBuilder();
            for (Device device1 : mView.getApp().getDeviceList()) {
                dids.append(device1.did).append("-").append(device1.didId).append(",");
            }
           registerSubscription("deleteAction", ApiClient.deleteDidStr(mView.getApp().getCurrentUser().getUserId(), device.getDid(), dids.toString(), mView.getApp().getCurrentUser().getLoginname())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new BaseNetWorkSubscriber<AddDeviceResponse>(mView){
                        @Override
                        public void onNext(AddDeviceResponse addDeviceResponse) {
                            super.onNext(addDeviceResponse);
                            // The server message is shown for any status; local state changes only
                            // for status 1.
                            mView.showShortToast(addDeviceResponse.message);
                            if (addDeviceResponse.status == 1) {
                                // The device leaves both the presenter list and the app list, and
                                // the new sid is stored in the app and set as the API token before
                                // the adapter is redrawn.
                                devices.remove(device);
                                mView.getApp().getDeviceList().remove(device);
                                mView.getApp().setSid(addDeviceResponse.sid);
                                new DeviceDao().delete(device);
                                ApiClient.setToken(addDeviceResponse.sid);
                                adapter.notifyDataSetChanged();
                                // With no device left, the user is routed to the bind screen with
                                // PARAM2 set to true. This activity is finished and an
                                // ACTION_FINISH broadcast is sent before that screen starts.
                                if (mView.getApp().getDeviceList().isEmpty()) {
                                    Intent intent = Routers.resolve(mView.getContext(), "SecurityGuard://device/bind");
                                    intent.putExtra("PARAM2", true);
                                    mView.getActivity().finish();
                                    mView.getContext().sendBroadcast(new Intent("ACTION_FINISH"));
                                    mView.getContext().startActivity(intent);
                                } else {
                                    // Otherwise the first remaining device becomes current, so the
                                    // adapter's highlight points at a device that still exists.
                                    mView.getApp().setCurrentDevice(mView.getApp().getDeviceList().get(0));
                                    refreshAdapter();
                                }
                                // Cached data for the removed did is cleared in both branches,
                                // after the UI has been updated.
                                clearDeviceCache(device.did);
                            }
                        }
                   }));
        }
    }

    /**
     * Removes the did's entries from the data cache, chat messages, positions and alarms on the IO
     * thread. The result is only logged, and an exception in one step skips the steps after it and
     * goes to onError.
     */
    private void clearDeviceCache(String devId) {
        registerSubscription("deleteDeviceInfo", Observable.just(devId).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String did) {
                DataCache dataCache = new DataCache();
                dataCache.removeByDid(did);
                ChatMessageDao chatMessageDao = new ChatMessageDao();
                chatMessageDao.removeByDid(did);
                DevicePositionDao devicePositionDao = new DevicePositionDao();
                devicePositionDao.deleteByDid(did);
                AlarmInfoDao alarmInfoDao = new AlarmInfoDao();
                alarmInfoDao.deleteByDid(did);
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        LogHelper.debug("LiXian 清除数据缓存成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.debug("LiXian 清除数据缓存失败 e = " + e.toString());
                    }
                }));
    }

    /**
     * Sets a vertical layout and builds the adapter over the presenter's two lists, with this
     * presenter as both the action and the mode listener. It then fills the lists.
     */
    private void initList() {
        RecyclerView recyclerView = mView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new DeviceListAdapter(mView.getContext(), mView.getApp().getCurrentDevice(), devices, babyInfos, this, this);
        recyclerView.setAdapter(adapter);
        refreshDevices();
    }


    private void saveNicknames() {
        Map<String, String> nicks = adapter.getNicknames();
        int size = devices.size();
        // Nicknames come from the adapter, keyed by did. Validation walks the devices in list
        // order and stops at the first bad one, scrolling to it and showing one toast: the name is
        // empty, shorter than 2 or longer than 30 characters, or starts or ends with a space.
        for (int i = 0; i < size; i++) {
            String nick_value = nicks.get(devices.get(i).did);
            if (TextUtils.isEmpty(nick_value)) {
                mView.getRecyclerView().scrollToPosition(i);
                mView.showShortToast(R.string.no_empty);
                return;
            } else if (nick_value.length() < 2 || nick_value.length() > 30) {
                mView.getRecyclerView().scrollToPosition(i);
                mView.showShortToast(R.string.device_nickname_hint);
                return;
            } else if (" ".equals(nick_value.substring(0, 1)) || " ".equals(nick_value.substring(nick_value.length() - 1))) {
                mView.getRecyclerView().scrollToPosition(i);
                mView.showShortToast(R.string.no_space_trim);
                return;
            }
        }
        StringBuilder value = new StringBuilder();
        // The current nickname is looked up by the current device's did.
        String current_nickname = nicks.get(mView.getApp().getCurrentDevice().getDid());
        String nick = "";
        // Every map entry is sent as did-nickname followed by a comma, e.g. A1 to Tom and B2 to
        // Amy give "A1-Tom,B2-Amy," in the map's iteration order. An empty map sends an empty
        // string.
        if (nicks.size() > 0) {
            for (Map.Entry<String, String> node : nicks.entrySet()) {
                value.append(node.getKey()).append("-").append(node.getValue()).append(",");
            }
            nick = value.toString();
        }
        mView.showLoadingDialog();
        registerSubscription("modifyNickname", ApiClient.updateDeviceNickname(mView.getApp().getCurrentUser().userId, mView.getApp().getCurrentDevice().getDid(), current_nickname, nick, mView.getApp().getCurrentUser().loginname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.showShortToast(baseResponse.message);
                        if (baseResponse.status == 1) {
                            // On success each app device takes its nickname from the map, so a
                            // device whose did has no entry gets null. Both edit and delete modes
                            // then end and the title buttons return to their normal state.
                            for (Device device : mView.getApp().getDeviceList()) {
                                device.setNickname(nicks.get(device.getDid()));
                            }
                            refreshAdapter();
                            adapter.setEditMode(false);
                            adapter.setDeleteMode(false);
                            adapter.notifyDataSetChanged();
                            mView.getBackButton().setVisibility(View.VISIBLE);
                            mView.getLeftButton().setVisibility(View.GONE);
                            mView.getRightButton().setText(R.string.edit1);
                            // Code 1 tells ActionService the device list changed and carries the
                            // updated list (it sends each watch its name).
                            BaseEvent event = new DeviceChangedEvent();
                            event.code = 1;
                            event.data = mView.getApp().getDeviceList();
                            RxBus.getInstance().post(event);
                        }
                    }
                }));
    }

    private void refreshDevices() {
        // Updates the adapter's current device first, then replaces both presenter lists with the
        // app's current lists and redraws. Each call also registers the update listener again,
        // including calls made from that listener.
        refreshAdapter();
        devices.clear();
        babyInfos.clear();
        devices.addAll(mView.getApp().getDeviceList());
        babyInfos.addAll(mView.getApp().getBabyInfoList());
        adapter.notifyDataSetChanged();
        listenDeviceUpdates();
    }

    private void listenDeviceUpdates() {
        registerSubscription("registerDeviceUpdateListener", RxBus.getInstance().ofType(DeviceChangedEvent.class)
                .filter(new Func1<DeviceChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(DeviceChangedEvent device) {
                        // Only events with type 103 pass, and each one reloads the lists through
                        // refreshDevices.
                        return device.type == 103;
                    }
                })
                .subscribe(new BaseSubscriber<DeviceChangedEvent>() {
                    @Override
                    public void onNext(DeviceChangedEvent deviceChangedEvent) {
                        super.onNext(deviceChangedEvent);
                        LogHelper.printLog("------------ 设备更新了，更新设备列表 -------------");
                        refreshDevices();
                    }
                }));
    }

    private void refreshAdapter() {
        // The null check covers calls made before initList has created the adapter.
        if (null != adapter) {
            adapter.setCurrentDevice(mView.getApp().getCurrentDevice());
        }
    }

    // 删除模式下弹出删除确认框，否则切换当前设备
    @Override
    public void onFunctionClick(int function, final Device device) {
        LogHelper.printLog("---------function clicked-------: " + function);
        if (adapter.isDeleteMode()) {
            LogHelper.printLog("------------删除设备----------");
            final CommonDialog dialog = new CommonDialog(mView.getContext());
            dialog.create();
            dialog.setTitle(R.string.delete_device);
            dialog.setCancelable(false);
            String hint = mView.getContext().getString(R.string.device_list_sure_to_delete_device);
            // The message is the hint followed by the nickname and did in parentheses, e.g. the
            // hint, "Tom" and "A1" give "hint Tom(A1)".
            dialog.setMessage(String.format(Locale.getDefault(), "%1$s %2$s(%3$s)", hint, device.getNickname(), device.getDid()));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion starts only when the positive button is pressed.
                    deleteDevice(device);
                }
            });
            dialog.show();
        } else {
            LogHelper.printLog("--------切换设备：--------" + device.did);
            // Switching sets the app's current device and refreshes, so the adapter's highlight
            // moves to the tapped row.
            mView.getApp().setCurrentDevice(device);
            refreshDevices();
        }
    }

    public void openEditPage(Device device) {
        Intent intent = new Intent(mView, EditDeviceInfoActivity.class);
        // The edit screen receives only the did, under the key param.
        intent.putExtra("param", device.did);
        mView.startActivity(intent);
    }

    @Override
    public void onEditClick(Device device) {
        openEditPage(device);
    }

    public boolean exitEditMode() {
        // When either mode is on, it leaves both modes, restores the title buttons and returns
        // true. Otherwise it changes nothing and returns false, so the caller handles the event
        // itself.
        if (adapter.isDeleteMode() || adapter.isEditMode()) {
            //exit settings
            mView.getLeftButton().setVisibility(View.GONE);
            mView.getBackButton().setVisibility(View.VISIBLE);
            mView.getRightButton().setText(R.string.edit1);
            adapter.setDeleteMode(false);
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onHideAddView(boolean hide) {
        if (hide) {
            mView.getAddOrEditView().setVisibility(View.GONE);
        } else {
            mView.getAddOrEditView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * edit nick name
             */
            case R.id.ll_edit_nickname:
                LogHelper.printLog("-----------编辑----------");
                // Entering edit mode turns the right button into save and shows the left button in
                // place of back.
                mView.getRightButton().setText(R.string.save);
                mView.getLeftButton().setVisibility(View.VISIBLE);
                mView.getBackButton().setVisibility(View.GONE);
                adapter.setEditMode(!adapter.isEditMode());
                adapter.notifyDataSetChanged();
                break;
            /**
             * done settings
             */
            case R.id.title_left_btn:
                mView.getLeftButton().setVisibility(View.GONE);
                mView.getBackButton().setVisibility(View.VISIBLE);
                mView.getRightButton().setText(R.string.edit1);
                // The left button toggles edit mode, always clears delete mode and returns the
                // buttons to their normal layout.
                adapter.setEditMode(!adapter.isEditMode());
                adapter.setDeleteMode(false);
                adapter.notifyDataSetChanged();
                break;
            /**
             * save nicknames or toggle delete mode
             */
            case R.id.title_right_btn:
                // In edit mode the right button saves nicknames, and the modes end only if the
                // save succeeds. Otherwise it flips delete mode and switches its label between
                // done and edit.
                if (adapter.isEditMode()) {
                    saveNicknames();
                } else {
                    LogHelper.printLog("-----------删除----------");
                    if (adapter.isDeleteMode()) {
                        mView.getRightButton().setText(R.string.edit1);
                    } else {
                        mView.getRightButton().setText(R.string.done);
                    }
                    adapter.setDeleteMode(!adapter.isDeleteMode());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initList must run before the click listeners are attached, since every click handler
        // uses the adapter it creates.
        initList();
        mView.getLeftButton().setOnClickListener(this);
        mView.getRightButton().setOnClickListener(this);
        mView.getEditNicknameView().setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads the lists from the app, so changes made while the screen was hidden
        // appear.
        refreshDevices();
    }

    @Override
    public void onModeChanged(boolean changed) {}
}
