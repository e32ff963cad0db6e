/*
 * Handles the screen where a device calls the user, who can answer or reject. onCreate reads the
 * room id, listens for code-101 device events that supply the device did when it was unknown at
 * start, starts the ringtone and vibration, and loads the device name and avatar. callVideo places
 * the call through JcCallManager with a cached IMEI, or fetches the IMEI first. rejectCall sends a
 * hang-up command built from the room id. A Timer armed in onResume hands off after 60 seconds,
 * and onDestroy clears the shared room id and stops the sound, vibration and timer.
 */
package com.lanlerio.jccall.action;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenrimex.cloud.JCCall;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.event.ActiveDeviceStore;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.utils.MediaUtils;
import com.lanlerio.im.utils.VibrateHelp;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.view.CallAnswerView;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.securitysdk.response.IMEIResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import app.net.api.subscriber.ErrorHandler;
import net.ellazo.ApiRequest;
import net.ellazo.RequestBuilder;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

/**
 * 设备主动发起的视频通话
 */
public class VideoChatPresenter2 extends BaseAction<CallAnswerView> {
	/**
	 * Starts empty rather than null. It is set from CallUtils.currentRoomId in initConfig or from
	 * the first code-101 event, and is used as the device did in every lookup.
	 */
	private String deviceDid = "";
	/**
	 * Only rejectCall reads it, so if the extra is missing, reject does nothing.
	 */
	private String roomId;
	/**
	 * Set by findBabyInfo and read in its response callback. callVideo and handleImeiResponse look
	 * the device up locally instead.
	 */
	private Device device;
	/**
	 * Created in onCreate, armed in onResume, and cancelled by handOff and onDestroy.
	 */
	private Timer timer;

	public VideoChatPresenter2(CallAnswerView view) {
		super(view);
	}

	/**
	 * Returns silently for restricted accounts, and closes the screen when deviceDid maps to no
	 * device. With a cached IMEI the call starts at once; otherwise requestImei fetches one and
	 * starts the call only on success.
	 */
	public void callVideo(String ticket) {
		if (AccountHelper.isRestricted()) return;

		Device device = AQSHApplication.getInstance().getDeviceByDid(deviceDid);
		if (device == null) {
			mView.showShortToast("设备did异常");
			mView.finish();
			return;
		}
		LogHelper.info("发起菊风视频通话的设备：" + device.did);

		//获取指令IMEI，没有则请求
		String imei = VideoConfig.getInstance().getImei(device.did);
		if (TextUtils.isEmpty(imei)) {
			requestImei(device, ticket);
		} else {
			LogHelper.info("使用缓存设备IMEI:" + imei);
			startVideoCall(ticket, imei);
		}
	}


	public String getDeviceDid() {
		return deviceDid;
	}

	/**
	 * Returns early while deviceDid is still empty, and the code-101 event handler calls it again
	 * once it sets the did.
	 */
	public void findBabyInfo() {
		LogHelper.info("菊风设备did:" + deviceDid);
		if (TextUtils.isEmpty(deviceDid)) {
			return;
		}
		LogHelper.info(" 获取宝贝资料，为了或宝贝的头像信息");
		device = AQSHApplication.getInstance().getDeviceByDid(deviceDid);
		if (device == null) {
			LogHelper.info("当前设备信息为空！");
			return;
		}
		mView.getTvName().setText(device.nickname);
		mView.getTvTips().setText(R.string.video_chat_answer_intvite_tip);

		BabyInfo babyInfo = new BabyInfoDao().findByDid(deviceDid);
		// A stored record counts as cached only when its local path is non-empty. Otherwise the
		// profile is queried from the server.
		if (babyInfo == null || TextUtils.isEmpty(babyInfo.local)) {
			registerSubscription("findBabyInfo", ApiClient.queryBabyInfo(device.didId, deviceDid)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<FindBabyInfoResponse>() {
						@Override
						public void call(FindBabyInfoResponse response) {
							if (response != null && response.status == 1) {  //成功
								LogHelper.info(" 获取宝贝资料成功");
								BabyInfo babyInfo = getBabyInf(response.data, device);
								// Without a matching entry, the avatar view is left unchanged.
								if (babyInfo != null) {
									showBabyAvatar(babyInfo, device);
								}
							} else {
								LogHelper.info(" 获取宝贝资料失败");
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogHelper.error("VideoChatAction 获取宝贝资料失败");
						}
					}));
		} else {
			ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
			request.setUrl(babyInfo.local);
			// The local path also serves as the image signature, so a changed path loads a new
			// image.
			request.setSignature(babyInfo.local);
			request.setPlaceholderRes(R.drawable.video_default_ic);
			request.setErrorRes(R.drawable.video_default_ic);
			request.into(mView.getIvAvatar());
		}
	}


	/**
	 * 挂断
	 */
	public void handOff() {
		// Vibrates briefly, cancels the 60-second timer, then has the view end the call. When the
		// timeout fires, this runs on the Timer's own background thread.
		VibrateHelp.vSimple(mView.getBaseActivity(), 60);
		if (timer != null) {
			timer.cancel();
		}
		mView.onHandOff();
	}

	/**
	 * The URL stays null when the profile has no path. The signature joins the profile id and the
	 * upload time; for example, id 7 with upload time 123 gives "7123", and 7 with no upload time
	 * gives "7". The session cookie is sent as a header.
	 */
	private void showBabyAvatar(BabyInfo bean, Device device) {
		String url = null;
		if (bean.path != null) {
			url = ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), device.did, bean.path);
		}
		String signature = bean.getBabyInfoId() + (bean.upload_time == null ? "" : bean.upload_time);
		ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
		request.setUrl(url);
		request.setSignature(signature);
		ImageLoader.HeaderBuilder headers = ImageLoader.HeaderBuilder.create();
		headers.setCookie(ApiClient.getCookieString());
		request.setHeaders(headers);
		request.setPlaceholderRes(R.drawable.video_default_ic);
		request.setErrorRes(R.drawable.video_default_ic);
		request.into(mView.getIvAvatar());
	}

	/**
	 * 请求设备IMEI
	 */
	private void requestImei(Device device, final String ticket) {
		HashMap imeiParams = new HashMap<>();
		imeiParams.put("did", device.did);
		imeiParams.put("timestamppp", String.valueOf(System.currentTimeMillis()));
		LogHelper.info("开始获取设备IMEI：" + imeiParams);
		RequestBuilder builder = ApiRequest.newBuilder();
		builder.setParams(imeiParams);
		builder.setUrl("ry_findDidImeiInfo");
		builder.setCompleteListener(new CompleteListener() {
			@Override
			public void onError(int code, String msg) {
				mView.showShortMessage(R.string.video_chat_txt_connect_exception);
				LogHelper.error("请求设备IMEI发生错误 Request error " + code + ":" + msg);
			}
		});
		builder.setErrorListener(new ErrorListener() {
			@Override
			public void onFailure(String error) {
				mView.showShortMessage(R.string.video_chat_txt_connect_exception);
				LogHelper.error("请求设备IMEI失败 Request failure " + error);
			}
		});
		builder.setResultListener(new ResultListener() {
			@Override
			public void onSuccess(String json) {
				handleImeiResponse(json, ticket);
			}
		});
		builder.build().postSigned();
	}


	/**
	 * Parses the JSON with Gson and uses only the first data entry. A status other than 1 is shown
	 * to the user with its code, and empty JSON returns with no message.
	 */
	private void handleImeiResponse(String json, String ticket) {
		LogHelper.error("请求设备IMEI结果(ry_findDidImeiInfo):" + json);
		if (TextUtils.isEmpty(json)) {
			return;
		}
		IMEIResponse response = new Gson().fromJson(json, IMEIResponse.class);
		if (response.status != 1) {
			mView.showShortMessage("IMEI获取异常（" + response.status + ")");
			LogHelper.printLog("请求设备IMEI结果异常 Error error Code:" + response.status);
		} else {
			ArrayList<IMEIResponse.IMEIBean> data = response.data;
			if (data != null && data.size() > 0) {
				IMEIResponse.IMEIBean bean = response.data.get(0);
				if (bean != null && !TextUtils.isEmpty(bean.imei)) {
					LogHelper.printLog("请求设备IMEI结果成功: imei=" + bean.imei);
					// Looks the device up again because requestImei keeps no reference to it. If
					// the device is gone, the IMEI is neither cached nor used.
					Device device = AQSHApplication.getInstance().getDeviceByDid(deviceDid);
					if (device != null) {
						// Cached per device did, so the next callVideo for this device skips the
						// request.
						VideoConfig.getInstance().setImei(bean.imei, device.did);
						startVideoCall(ticket, bean.imei);
					}
				} else {
					LogHelper.printLog("请求设备IMEI结果异常 value is null:");
				}
			} else {
				LogHelper.printLog("请求设备IMEI结果异常 data array is empty:");
			}
		}
	}

	private void startVideoCall(String ticket, String imei) {
		LogHelper.info("菊风三基互呼：ticket=" + ticket + ",imei:" + imei);
		JcCallManager mgr = JcCallManager.getInstance();
		// Sends the ticket inside the video call parameters, so the call carries the ticket that
		// callVideo received.
		mgr.jcCall.call(imei, true, new JCCall.CallParam("video", ticket));
	}

	private BabyInfo getBabyInf(List<FindBabyInfoResponse.BabyInfo> list, Device device) {
		if (list != null && list.size() > 0 &&
				device != null && !TextUtils.isEmpty(device.did)) {
			for (FindBabyInfoResponse.BabyInfo babyInfo : list) {
				if (babyInfo != null && device.did.equals(babyInfo.did)) {
					return babyInfo.parseBabyInfo();
				}
			}
		}
		return null;
	}

	/**
	 * Marks a call as active with no room, then takes the did from CallUtils.currentRoomId. When
	 * that is empty on the two listed phone brands, it starts VideoRoomCheckService with the
	 * check-all action. In every case an empty did stays empty until a code-101 event fills it in.
	 */
	private void initConfig() {
		VideoConfig.getInstance().setOnTalking(true, "");
		deviceDid = CallUtils.currentRoomId;
		if (TextUtils.isEmpty(deviceDid)) {
			String brand = android.os.Build.BRAND.toLowerCase();
			if (brand.equals("oppo") || brand.equals("vivo")) {
				Intent intent = new Intent(mView.getContext(), VideoRoomCheckService.class);
				intent.setAction("action.room.check.all");
				mView.getBaseActivity().startService(intent);
			}
		}
	}

	/**
	 * Turns the screen on through ACQUIRE_CAUSES_WAKEUP. The lock, acquired with a 3-second
	 * timeout, is released immediately afterwards.
	 */
	private void screenOn() {
		PowerManager m = (PowerManager) mView.getActivity().getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock mWakeLockOn;
		if (m != null) {
			mWakeLockOn = m.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
			if (mWakeLockOn != null) {
				mWakeLockOn.acquire(3000L);
				mWakeLockOn.release();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must exist before onResume, which only schedules when the timer is non-null.
		timer = new Timer();
		roomId = mView.getIntent().getStringExtra("lanlerio.io.RoomId");    //房间号
		// Only code-101 events pass the filter. An event is used only while deviceDid is still
		// empty, so the first one wins and later ones are ignored.
		registerSubscription("JfInfoEvent", RxBus.getInstance().ofType(ActiveDeviceStore.class)
				.filter(new Func1<ActiveDeviceStore, Boolean>() {
					@Override
					public Boolean call(ActiveDeviceStore store) {
						return store.code == 101;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ActiveDeviceStore>() {
					@Override
					public void onNext(ActiveDeviceStore activeDeviceStore) {
						LogHelper.info("收到菊风通话通知");
						if (TextUtils.isEmpty(deviceDid)) {
							deviceDid = activeDeviceStore.deviceDid;
							findBabyInfo();
						}
					}
				}));
		// Runs before findBabyInfo, which needs the did that initConfig sets.
		initConfig();
		MediaUtils.getInstance().stopPlayingRingtones();
		MediaUtils.getInstance().playingRingtones();
		findBabyInfo();
		long[] times = new long[]{1000, 500, 1000, 500};
		VibrateHelp.vComplicated(mView.getContext(), times, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that a later initConfig does not pick up this call's device did.
		CallUtils.currentRoomId = "";
		MediaUtils.getInstance().stopAll();
		VibrateHelp.stop();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (timer != null) {
			// Each resume schedules another 60-second task that clears the talking state and calls
			// handOff.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					VideoConfig.getInstance().setOnTalking(false, "");
					handOff();
				}
			}, 60000);
		}
		screenOn();
	}

	/**
	 * 拒接
	 */
	public void rejectCall() {
		// Requires the room id from the intent. The text before the first underscore becomes the
		// hang-up target; for example, "abc_123" gives "abc". An id that starts with an underscore
		// gives an empty target, so no command is sent.
		if (TextUtils.isEmpty(roomId)) {
			return;
		}
		String user = mView.getApp().getCurrentUser().loginname;
		String arr[] = roomId.split("\\_");
		if (arr.length >= 1 && !TextUtils.isEmpty(arr[0])) {
			String cmdPoint = CommandBuilder.buildHangUpCmd(arr[0], "0", user, roomId);
			LogHelper.info("编辑挂断指令：" + cmdPoint);
			LogHelper.info("挂断指令发送中、、、、、、");
			// The response and the failure are only logged, and the screen is not closed here.
			registerSubscription(ApiClient.queryBaseCmd(cmdPoint)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<BaseCmdResponse>() {
						@Override
						public void call(BaseCmdResponse response) {
							LogHelper.info("挂断指令发送完成");
						}
					}, new ErrorHandler() {
						@Override
						public void call(Throwable throwable) {
							super.call(throwable);
							LogHelper.info("挂断指令发送失败");
						}
					}));
		}
	}
}
