/*
 * Loads and saves the current device's do-not-disturb settings for a DndSettingView. onCreate
 * starts two loads, one from local storage by did and one fetch by didId and did. Both go through
 * mergeDndSettings on the io thread, and each emitted Setting is passed to showSetting on the main
 * thread. saveDndSettings first sends a device command for three slots. If the device answers 200,
 * it updates the server, and on status 1 it copies the values into a Setting and stores it with
 * SettingDao. saveNewDndSettings does the same for four "new" slots with a single server call.
 */
package com.lanlerio.aqsh.ui.fun.dnd;

import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.rx.ResponseSubscriber;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.utils.devicerequest.SettingCommands;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;

import app.api.client.base.BaseServices;
import app.api.client.bill.BillServices;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DndSettingPresenter extends BaseAction<DndSettingView> {

	public DndSettingPresenter(DndSettingView view) {
		super(view);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		fetchSettingByDid();
		fetchSettingByDidId();
	}

	private void fetchSettingByDidId(){
		Device device = mView.getApp().getCurrentDevice();
		// Uses both didId and did of the current device; the result is merged by mergeDndSettings
		// before display, like the local load below.
		registerSubscription("findSettingInfo", SettingCommands.fetchSetting(device.didId, device.did)
				.map(SettingCommands.mergeDndSettings())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<Setting>() {
					@Override
					public void onNext(Setting setting) {
						super.onNext(setting);
						mView.showSetting(setting);
					}
				}));
	}

	private void fetchSettingByDid() {
		registerSubscription("loadSettingInfo", SettingCommands.loadLocalSetting(mView.getApp().getCurrentDevice().did)
				.map(SettingCommands.mergeDndSettings())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<Setting>() {
					@Override
					public void onNext(Setting setting) {
						super.onNext(setting);
						mView.showSetting(setting);
					}
				}));
	}

	public void saveDndSettings(final Setting oldSetting, final Setting newSetting){
		mView.showLoadingDialog();
		// With no old setting, the caller's newSetting object itself is updated and saved. With an
		// old setting, that object keeps its settingId and stored row.
		final Setting savedSetting = oldSetting != null ? oldSetting : newSetting;
		// A closed slot is sent as DEFAULT_TIME_SLOT instead of its time, and the same three
		// values go to both the device command and the server update.
		registerSubscription("saveClassMode", BaseServices
				.queryBaseCmd(BillServices.buildDndCommand(mView.getApp().getCurrentDevice().did,
						newSetting.dnd1open ? newSetting.dnd1 : Setting.DEFAULT_TIME_SLOT,
						newSetting.dnd2open ? newSetting.dnd2 : Setting.DEFAULT_TIME_SLOT,
						newSetting.dnd3open ? newSetting.dnd3 : Setting.DEFAULT_TIME_SLOT))
				.map(new CmdResponseFunc<>())
				.flatMap(new Func1<BaseCmdResponse, Observable<BaseResponse>>() {
					@Override
					public Observable<BaseResponse> call(BaseCmdResponse baseCmdResponse) {
						// Only device code 200 goes on to the server update; any other code
						// throws, which sends the chain to the subscriber's error path.
						if (baseCmdResponse.code == 200) {
							// -1 is passed as the settingId when nothing was stored before.
							long settingId = oldSetting != null ? oldSetting.settingId : -1;
							return BaseServices.updateDndSettings(settingId,
									mView.getApp().getCurrentDevice().did, mView.getApp().getCurrentDevice().didId,
									newSetting.dnd1open ? newSetting.dnd1 : Setting.DEFAULT_TIME_SLOT,
									newSetting.dnd2open ? newSetting.dnd2 : Setting.DEFAULT_TIME_SLOT,
									newSetting.dnd3open ? newSetting.dnd3 : Setting.DEFAULT_TIME_SLOT);
						}
						throw new RuntimeException();
					}
				})
				.map(new Func1<BaseResponse, BaseResponse>() {
					@Override
					public BaseResponse call(final BaseResponse baseResponse) {
						// The local copy is written only on status 1, and it keeps each slot's own
						// time even when that slot is closed and was sent to the server as the
						// default.
						if (baseResponse.status == 1) {
							savedSetting.dnd1 = newSetting.dnd1;
							savedSetting.dnd2 = newSetting.dnd2;
							savedSetting.dnd3 = newSetting.dnd3;
							savedSetting.dnd1open = newSetting.dnd1open;
							savedSetting.dnd2open = newSetting.dnd2open;
							savedSetting.dnd3open = newSetting.dnd3open;
							new SettingDao().save(savedSetting);
						}
						return baseResponse;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
					@Override
					public void onNext(BaseResponse baseResponse) {
						super.onNext(baseResponse);
						// The server message is shown for every status; the view is refreshed only
						// on success.
						mView.showShortToast(baseResponse.message);
						// savedSetting now holds the saved values, so the view shows what was
						// persisted.
						if (baseResponse.status == 1) {
							mView.showSetting(savedSetting);
						}
					}
				}));
	}

	public void saveNewDndSettings(final Setting oldSetting, final Setting newSetting){
		mView.showLoadingDialog();
		// Empty slot strings are sent as DEFAULT_TIME_SLOT_NEW. Open flags are normalised: 2 stays
		// 2, and any other value (0, 1, 3 and so on) is sent as 1.
		registerSubscription("updateDndNew",
				BaseServices.updateNewDndSettings(mView.getApp().getCurrentDevice().did,
								mView.getApp().getCurrentDevice().didId, StringUtils.isNotEmpty(newSetting.new_dnd1) ? newSetting.new_dnd1 : Setting.DEFAULT_TIME_SLOT_NEW,
								StringUtils.isNotEmpty(newSetting.new_dnd2) ? newSetting.new_dnd2 : Setting.DEFAULT_TIME_SLOT_NEW,
								StringUtils.isNotEmpty(newSetting.new_dnd3) ? newSetting.new_dnd3 : Setting.DEFAULT_TIME_SLOT_NEW,
								StringUtils.isNotEmpty(newSetting.new_dnd4) ? newSetting.new_dnd4 : Setting.DEFAULT_TIME_SLOT_NEW,
								newSetting.new_dnd1_open == 2 ? 2 : 1,
								newSetting.new_dnd2_open == 2 ? 2 : 1,
								newSetting.new_dnd3_open == 2 ? 2 : 1,
								newSetting.new_dnd4_open == 2 ? 2 : 1)
				.map(new Func1<BaseResponse, BaseResponse>() {
					@Override
					public BaseResponse call(BaseResponse response) {
						// Callers must pass a non-null oldSetting, since it is written to and
						// saved here on success.
						if (response.status == 1) {
							oldSetting.new_dnd1 = newSetting.new_dnd1;
							oldSetting.new_dnd2 = newSetting.new_dnd2;
							oldSetting.new_dnd3 = newSetting.new_dnd3;
							oldSetting.new_dnd4 = newSetting.new_dnd4;

							oldSetting.new_dnd1_open = newSetting.new_dnd1_open;
							oldSetting.new_dnd2_open = newSetting.new_dnd2_open;
							oldSetting.new_dnd3_open = newSetting.new_dnd3_open;
							oldSetting.new_dnd4_open = newSetting.new_dnd4_open;

							new SettingDao().save(oldSetting);
						}

						return response;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResponseSubscriber<BaseResponse>(mView) {
					@Override
					public void onNext(BaseResponse baseResponse) {
						// Status 1 shows success and the updated setting, status 2 shows the
						// device-offline message, and any other status is handled by
						// ResponseSubscriber's default handling.
						switch (baseResponse.status) {
							case 1:
								mView.showShortToast(R.string.set_success);
								mView.showSetting(oldSetting);
								break;
							case 2:
								mView.showShortToast(R.string.device_off_online);
								break;
							default:
								super.onNext(baseResponse);
								break;
						}
					}
				}));
	}
}
