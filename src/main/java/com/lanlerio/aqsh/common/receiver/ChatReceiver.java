/*
 * Turns push broadcasts into notifications and video-call actions. onReceive parses the intent's
 * JSON into a Notify, takes its first message, parses that message's JSON body, and picks a
 * rotating notification id. A type 38 push for an isRyType3 device first marks the active device
 * and is dropped if its ticket is already pending. Then the channel path (API 26 and later) or the
 * legacy path builds a notification with a tap intent from buildContentIntent and dispatches on
 * body type. Any exception in the try block is caught and printed.
 */
package com.lanlerio.aqsh.common.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.event.ActiveDeviceStore;
import com.lanlerio.aqsh.ui.model.Notify;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.im.VideoChatTaskProcessor;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.jccall.JcVideoChatAnswerActivity;
import com.lanlerio.jccall.JcZXVideoChatAnswerActivity;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.log.LogHelper;
import com.lanlerio.util.log.LogManager;

public class ChatReceiver extends BroadcastReceiver {

	/**
	 * Shared by every receiver instance in the process; it starts at 0 and starts at 0 again when
	 * the process restarts.
	 */
	private static int messageCounter;

	@Override
	public void onReceive(Context context, Intent data) {
		if (data == null) {
			return;
		}
		LogHelper.debug("Debug 收到通知 ChatReceiver onReceiver");
		String json = data.getStringExtra(NotifyReceiver.NotifyService.getDataExtraKey());
		// 通知编号循环使用，超过 100 后从 1 重新开始
		int notifyId = messageCounter;
		// Trace: counter 0 gives id 0 and counter 1; counter 99 gives id 99 and counter 100;
		// counter 100 gives id 1 and counter 2. After the first pass ids cycle 1 to 99, and a
		// reused id replaces the older notification with that id. The counter advances even if
		// parsing below fails.
		if (notifyId >= 100) {
			notifyId = 1;
			messageCounter = 2;
		} else {
			messageCounter = notifyId + 1;
		}

        try {
			Notify push = (Notify) JsonUtils.fromJson(json, Notify.class);
			// Only the first message is used; an empty or missing list throws and ends in the
			// catch below.
			Notify.Message message = push.messageList.get(0);
			String title = message.title;

			// The body is a JSON string nested inside the message, so it is parsed a second time.
			Notify.MessageBody body = (Notify.MessageBody) JsonUtils.fromJson(message.body, Notify.MessageBody.class);
			// The ticket check applies only to type 38 pushes from isRyType3 devices.
			if (body.type == 38 && DeviceFeatureChecks
					.isRyType3(AQSHApplication.getInstance().findDeviceByDid(body.did))) {
				LogHelper.info("收到菊风视频通话通知");
				// The active device is set before the ticket check, so even a dropped duplicate
				// updates it.
				setActiveDevice(body.did);
				// Returning here skips both the notification and the type dispatch, so
				// VideoChatTaskProcessor never sees the push.
				if (CallUtils.pendingTickets.containsKey(body.ticket)) {
					// 当接收到推送时，ticket 已经在列表中，则忽略此次推送
                    return;
                }
            }

            if (Build.VERSION.SDK_INT >= 26) {
                showChannelNotification(context, title, push, body, notifyId);
            } else {
                showLegacyNotification(context, title, push, body, notifyId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// 点击消息栏触发事件
	private PendingIntent buildContentIntent(Context context, Notify push, Notify.MessageBody body, int notifyId) {
		Intent intent;
		// Type 38 opens a video answer screen chosen by device; every other type opens the home
		// route.
		if (body.type == 38) {
            intent = resolveVideoIntent(context, body);
        } else {
            intent = Routers.resolve(context, "SecurityGuard://home");
        }
        intent.putExtra("data", push);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//在栈中实例化时清理其上所有 Activity
        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()+notifyId));

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, AppConfigHelper.getPendingIntentFlags());
        return contentIntent;
    }

	private Intent resolveVideoIntent(Context context, Notify.MessageBody body) {
		Intent videoIntent = null;
		if (body != null) {
			Device device = AQSHApplication.getInstance().findDeviceByDid(body.did);
			// Checks run in the order isRyType4, isRyType3, isRyType5, then the default route, so
			// a device matching several takes the first match.
			if (DeviceFeatureChecks.isRyType4(device)) {
				videoIntent = Routers.resolve(context, "SecurityGuard://security/anyVideoAnswer");
			} else if (DeviceFeatureChecks.isRyType3(device)) {
				videoIntent = new Intent(context, JcVideoChatAnswerActivity.class);
			} else if (DeviceFeatureChecks.isRyType5(device)) {
				videoIntent = new Intent(context, JcZXVideoChatAnswerActivity.class);
			} else {
				videoIntent = Routers.resolve(context, "SecurityGuard://security/videoAnswer");
			}
			// Room extras are added only when the body names a room; otherwise the intent carries
			// only what buildContentIntent adds.
			if (!TextUtils.isEmpty(body.room_num)) {
				videoIntent.putExtra("lanlerio.io.RoomType", "0");
				AQSHApplication app = AQSHApplication.getInstance();
				String token = VideoConfig.getInstance().getToken(body.did);
				// A current user must exist here; a null user throws, and onReceive's catch ends
				// handling.
				String userId = app.getCurrentUser().loginname;
				// The device id is the user's uniqueid prefixed with p_, so uniqueid 42 gives
				// p_42.
				String deviceId = "p_" + app.getCurrentUser().uniqueid;
				String roomId = body.room_num;

				videoIntent.putExtra("lanlerio.io.UserName", userId);
				videoIntent.putExtra("lanlerio.io.DeviceId", deviceId);
				videoIntent.putExtra("lanlerio.io.RoomId", roomId);
				videoIntent.putExtra("lanlerio.io.Token", token);
				videoIntent.putExtra("lanlerio.io.did", body.did);
			}
		}
		return videoIntent;
	}

	private void setActiveDevice(String did) {
		CallUtils.currentRoomId = did;
		ActiveDeviceStore.setDid(did);
	}

	/**
	 * Path for versions before O: builds with NotificationCompat without a channel and dispatches
	 * on body type.
	 */
	private void showLegacyNotification(Context context, String title, Notify push, Notify.MessageBody body, final int notifyId) {
		// 消息栏大图标
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		// 推送内容
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(title).setContentText(title);
		// 状态栏预加载文本
		builder.setTicker(title);
		// 标题
		builder.setContentTitle(context.getString(R.string.app_name));
		// 消息栏图标
		builder.setLargeIcon(bm);
		// 消息被点击后自动消失
		builder.setAutoCancel(true);
		// 设置消息文本
		builder.setContentText(title);
		// 设置消息默认提示（震动 or 响声）
		builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		// 消息点击事件
		PendingIntent contentIntent = buildContentIntent(context, push, body, notifyId);

		VideoChatTaskProcessor processor = new VideoChatTaskProcessor(context, body.did);

		builder.setContentIntent(contentIntent);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without a NotificationManager nothing is dispatched, including the log and video config
		// updates for types 43 and 47.
		if (nm == null) {
			return;
		}

		// For type 38 the builder goes to checkRoom instead of being posted here.
		if (body.type == 38) {
			// 视频会话通知
			processor.checkRoom(body.time, body.room_num, builder);
		} else if (body.type == 39) {
			// 视频会话取消通知
			processor.videoCallCanceled(body.time, body.room_num);
		} else if (body.type == 40) {
			// 单聊
			processor.rejectCall(body.time);
		} else if (body.type == 43) {
			// 日志配置通知
			LogManager.getInstance().setRemoteTarget(body.debug_open, body.debug_url);
		} else if (body.type == 47) {
			// 日志配置通知
			User t = AQSHApplication.getInstance().getCurrentUser();
			if (t != null) {
				t.ry_config = body.ry_config;
				VideoConfig.getInstance().setRYLogConfigExpired(false);
			}
		} else {
			// Only types outside the handled list are posted directly, under the rotating id.
			nm.notify(notifyId, builder.build());
		}
	}

	private void showChannelNotification(Context context, String title, Notify push, Notify.MessageBody body, final int notifyId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 创建一个消息推送
			String channelId = "channel_1";
			String channelName = context.getString(R.string.sys_message);
			// From API 26 a channel's importance, not setDefaults, decides sound, and once a
			// channel id exists, later creations cannot change its importance.
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationManager == null) {
				return;
			}
			mNotificationManager.createNotificationChannel(mChannel);

			// 消息栏大图标
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
			// 推送内容
			Notification.Builder builder = new Notification.Builder(context, channelId)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(title).setContentText(title);
			// 状态栏预加载文本
			builder.setTicker(title);
			// 标题
			builder.setContentTitle(context.getString(R.string.app_name));
			// 消息栏图标
			builder.setLargeIcon(bm);
			// 消息被点击后自动消失
			builder.setAutoCancel(true);
			// 设置消息文本
			builder.setContentText(title);
			// 设置消息默认提示（震动 or 响声）
			builder.setDefaults(Notification.DEFAULT_ALL);

			VideoChatTaskProcessor processor = new VideoChatTaskProcessor(context, body.did);
			// 消息点击事件
			PendingIntent contentIntent = buildContentIntent(context, push, body, notifyId);
			builder.setContentIntent(contentIntent);
			if (body.type == 38) {
				LogHelper.debug("Debug 视频通话请求 type = 38");
				// 视频会话通知
				processor.checkRoom(body.time, body.room_num, builder);
			} else if (body.type == 39) {
				LogHelper.debug("Debug 取消视频通话请求通知 type = 39");
				// 视频会话取消通知
				processor.videoCallCanceled(body.time, body.room_num);
			} else if (body.type == 40) {
				LogHelper.debug("Debug 单聊拒绝通话 type = 40");
				// 单聊
				processor.rejectCall(body.time);
			} else if (body.type == 43) {
				// 日志配置通知
				LogManager.getInstance().setRemoteTarget(body.debug_open, body.debug_url);
			} else if (body.type == 47) {
				// 日志配置通知
				User t = AQSHApplication.getInstance().getCurrentUser();
				if (t != null) {
					t.ry_config = body.ry_config;
					VideoConfig.getInstance().setRYLogConfigExpired(false);
				}
			} else {
				mNotificationManager.notify(notifyId, builder.build());
			}
		}
	}
}
