/*
 * Loads body temperature records for the current device from a local DAO and from signed server
 * requests, and drives remote measurement. loadRecords reads a DAO page on the IO scheduler and,
 * on the first load, chains findRecordsByDate with the newest local record's time. Server results
 * go to the view as a refresh and are cached back through saveRecords. sendRemoteMeasureOrder
 * posts a device command and, once it is accepted, starts a timer that reruns findRecordsByDate
 * until the view calls stopPolling or the timer gives up. Subscriptions are registered by name,
 * and stopPolling and the timer both remove the timer by its name.
 */
package com.lanlerio.aqsh.temp.tempMeasure;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.core.net.api.callback.ApiCallback;
import app.net.api.subscriber.ErrorHandler;
import app.core.data.func.ResponseFunc;
import app.common.net.subscriber.ResponseSubscriber;

import android.text.TextUtils;

import com.lanlerio.aqsh.cache.db.TempDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshAction;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.TempResponse;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class TempMeasurePresenter extends BaseRefreshAction<TempMeasureView> implements TempMeasureAction {

	private TempDao repository = null;

	TempMeasurePresenter(TempMeasureView view) {
		super(view);

		if (repository == null) {
			repository = new TempDao();
		}
	}

	@Override
	public void loadRecords(boolean firstTime, String oldestRecordTime) {
		mView.showLoadingDialog();

		Observable<List<TempEntry>> observable = Observable.just(mView.getApp().getCurrentDevice())
				.map(new ResponseFunc<Device, List<TempEntry>>() {
					@Override
					public List<TempEntry> apply(Device device) {
						if (firstTime) {
							Date date = DateUtils2.addDays(-30);
							List<TempEntry> entries = repository.queryByDate(device.did, DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", date));
							if (entries != null && !entries.isEmpty()) {
								LogHelper.debug("Robin entries = " + entries.toString());
							}
						}

						// An empty or null oldestRecordTime means the first page, so the current
						// time formatted as yyyy-MM-dd HH:mm:ss becomes the DAO start point; later
						// pages pass the oldest shown record's time.
						String startTime = TextUtils.isEmpty(oldestRecordTime) ?
								DateUtils2.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
								: oldestRecordTime;
						return repository.queryPage(device.did, startTime);
					}
				});

		Subscription subscription = observable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResponseSubscriber<List<TempEntry>>() {
					@Override
					public void accept(List<TempEntry> tempEntries) {
						mView.closeDialog();

						String newestRecordTime = null;

						if (!tempEntries.isEmpty()) {
							mView.onRecordsLoaded(tempEntries, false);
							// The first entry counts as newest, matching the activity, which reads
							// index 0 for the same purpose.
							newestRecordTime = tempEntries.get(0).c_time;
						} else {
							// An empty page is still reported so the view can decide on its
							// footer.
							mView.onRecordsLoaded(null, false);
						}

						// Only the first load follows up with a server fetch; if the DAO had
						// nothing, the null time goes out as an empty c_time.
						if (firstTime) {
							findRecordsByDate(newestRecordTime);
						}
					}
				}, new ResponseSubscriber<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						// Even when the DAO read fails, the server is still queried with no start
						// time; its callbacks close the loading dialog opened above.
						findRecordsByDate(null);
					}
				});
		registerSubscription("loadTempMeasureInfo", subscription);
	}

	@Override
	public void sendRemoteMeasureOrder(final String newestRecordTime) {
		String did = mView.getApp().getCurrentDevice().did;
		final String sendUrl = CommandBuilder.buildCommand(did, "D185");
		mView.showLoadingDialog(R.string.sending);
		HashMap<String, Object> params = new HashMap<>();
		params.put("sendurl", sendUrl);
		params.put("language", ApiClient.getLanguage());
		params.put("timestamppp", String.valueOf(System.currentTimeMillis()));

		RequestBuilder builder = ApiRequest.newBuilder();
		builder.setUrl("v2_sendOrder");
		builder.setParams(params);
		builder.setResultListener(new ApiCallback<BaseCmdResponse>() {
			@Override
			protected void onSuccess(BaseCmdResponse response) {
				mView.closeDialog();
				// 200 means the order was accepted, and a please-wait dialog replaces the sending
				// one while polling runs. 600 and 601 are shown as the device being offline, and
				// every other code ends the wait as a send failure.
				if (response.code == 200) {
					mView.showLoadingDialog(R.string.temp_new_temp_please_wait);
					scheduleRecordPolling(newestRecordTime);
				} else if (response.code == 600 || response.code == 601) {
					mView.showShortToast(R.string.device_out_of_line);
					mView.onMeasureTimeout();
				} else {
					mView.showShortToast(R.string.send_failed);
					mView.onMeasureTimeout();
				}
			}
		});
		// Both the complete and the error listener close the dialog and call onMeasureTimeout,
		// which re-enables the remote button if the view is still waiting.
		builder.setCompleteListener((code, msg) -> {
			LogHelper.info("Robin sendRemoteMeasureOrder code=" + code + "msg=" + msg);
			mView.closeDialog();
			mView.onMeasureTimeout();
		});
		builder.setErrorListener(msg -> {
			LogHelper.info("Robin sendRemoteMeasureOrder msg=" + msg);
			mView.closeDialog();
			mView.onMeasureTimeout();
		});
		builder.build().postSigned();
	}

	@Override
	public void loadTempFormat() {
		Observable<Integer> observable = Observable.just(mView.getApp().getCurrentUser())
				.map(new Func1<User, Integer>() {
					@Override
					public Integer call(User user) {
						// Looks up the unit saved for this device and user; with no saved entry
						// the result is 0.
						TempEntry tempEntry = repository.queryTempFormat(mView.getApp().getCurrentDevice().did, user.userId);
						if (tempEntry != null) {
							return tempEntry.tempFormat;
						}
						return 0;
					}
				});
		Subscription subscription = observable.
				subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<Integer>() {
					@Override
					public void onNext(Integer integer) {
						super.onNext(integer);
						mView.onTempFormatLoaded(integer);
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						// 获取温度单位失败，采取摄氏度。
						mView.onTempFormatLoaded(0);
					}
				});

		registerSubscription("loadTempFormatRecord", subscription);
	}

	@Override
	public void findRecordsByDate(final String recordTime) {
		final Device device = mView.getApp().getCurrentDevice();
		HashMap<String, Object> params = new HashMap<>();
		params.put("did", device.did);
		if (recordTime == null) {
			params.put("c_time", "");
		} else {
			params.put("c_time", recordTime);
		}
		params.put("language", ApiClient.getLanguage());
		params.put("timestamppp", String.valueOf(System.currentTimeMillis()));
		RequestBuilder builder = ApiRequest.newBuilder();
		builder.setParams(params);
		builder.setUrl("findBodytempNewInfo");
		builder.setResultListener(new ApiCallback<TempResponse>("yyyy-MM-dd HH:mm:ss") {
			@Override
			protected void onSuccess(TempResponse response) {
				if (response != null) {
					List<TempEntry> results = response.data;
					// Non-empty results go to the view as a refresh, which prepends them, and are
					// then cached; null or empty data still reports a refresh with no records.
					if (results != null && !results.isEmpty()) {
						mView.onRecordsLoaded(results, true);
						saveRecords(results, device);
					} else {
						mView.onRecordsLoaded(null, true);
					}
				} else {
					mView.onRecordsLoaded(null, true);
				}
				mView.closeDialog();
			}
		});
		builder.setCompleteListener((code, msg) -> {
			LogHelper.info("Robin findTempMeasureByDate code=" + code + "msg=" + msg);
			mView.closeDialog();
		});
		builder.setErrorListener(msg -> {
			LogHelper.info("Robin findTempMeasureByDate msg=" + msg);
			mView.closeDialog();
		});
		builder.build().postSignedNoSid();
	}

	@Override
	public void stopPolling() {
		// Cancels the poll timer by the same name scheduleRecordPolling registers; the view calls
		// this when records arrive during a remote wait.
		unRegisterSubscription("timerFindTempMeasureDate");
	}

	/**
	 * 缓存体温数据
	 */
	private void saveRecords(List<TempEntry> records, final Device device) {
		Observable<String> observable = Observable.just(records)
				.map(new Func1<List<TempEntry>, String>() {
					@Override
					public String call(List<TempEntry> tempEntries) {
						for (TempEntry entry : tempEntries) {
							// These are the same objects just handed to the view, so its list sees
							// the did and flag set here too.
							entry.did = device.did;
							entry.flag = 1;
							repository.saveRecord(entry);
						}
						return "";
					}
				});

		// With no observeOn, both the writes and the subscriber's callbacks stay on the IO
		// scheduler.
		Subscription subscription = observable
				.subscribeOn(Schedulers.io())
				.subscribe(new BaseSubscriber<>());

		registerSubscription("saveMeasureData", subscription);
	}

	private void scheduleRecordPolling(final String initialRecordTime) {
		// Poll every 30 seconds; give up after the third tick
		Observable<Long> timer = Observable.interval(30, 30, TimeUnit.SECONDS);
		Subscription subscription = timer.observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<Long>() {
			@Override
			public void accept(Long value) {
				// Ticks 0, 1 and 2 arrive at 30, 60 and 90 seconds and each query the server; tick
				// 3 at 120 seconds reports a timeout and removes the timer.
				if (value > 2) {
					mView.onMeasureTimeout();
					unRegisterSubscription("timerFindTempMeasureDate");
				} else {
					// Every poll sends the same time captured when the order was sent; earlier
					// poll results do not advance it.
					findRecordsByDate(initialRecordTime);
				}
			}
		}, new ErrorHandler(mView));
		registerSubscription("timerFindTempMeasureDate", subscription);
	}
}
