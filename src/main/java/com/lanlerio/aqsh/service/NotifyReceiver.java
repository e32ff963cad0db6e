/*
 * Connects the app to a push core service and re-broadcasts the messages it delivers.
 * NotifyService binds CoreService each time it is started. Its onBind returns a callback binder
 * through which a bound client asks for the topic list and passes raw push messages. Those
 * messages are decrypted, parsed and sent on as an ordered broadcast. Other code calls the static
 * subscribe and unsubscribe helpers, which broadcast an action; the service's own receiver turns
 * that action into a remote subscribe or unsubscribe call. The subscribing flag and the
 * remoteService field are shared by that receiver and the connection callback, so a request made
 * before binding completes is applied on connect.
 */
package com.lanlerio.aqsh.service;

import app.core.push.RemoteCallback;
import app.core.push.RemoteService;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlerio.aqsh.analytics.AnalyticsHelper;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.model.Notify;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.aqsh.utils.RC4Crypto;
import com.lanlerio.util.log.LogHelper;

public class NotifyReceiver extends BroadcastReceiver {

    /**
     * Holds the push subscription state. It binds the core service on every start command and
     * keeps its receiver registered from onCreate until onDestroy.
     */
    public static class NotifyService extends Service {

        /**
         * Action and extra key of the broadcast sent for each decoded push message. The static
         * getters expose them so listeners can match them.
         */
        private static String newMessageAction = "intent_action_new_message";
        private static String dataExtraKey = "DATA";

        private NotifyReceiver receiver;

        /**
         * Null until the core service connects, and null again after it disconnects; the receiver
         * branches treat null as the cue to rebind.
         */
        private RemoteService remoteService;
        /**
         * Last requested state, true until an unsubscribe broadcast arrives. onServiceConnected
         * reads it to decide whether to subscribe or unsubscribe after each bind.
         */
        private boolean subscribing = true;

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return binderStub;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            LogHelper.info("-------------NotifyService onCreate----------------");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CONNECT);
            filter.addAction(ACTION_SUBSCRIBE);
            filter.addAction(ACTION_DISSUBSCRIBE);
            filter.addAction(ACTION_DISCONNECT);
            // Anonymous subclass so the handler can reach the service's fields. Only the subscribe
            // and unsubscribe actions change state; connect and disconnect are registered but only
            // reach the inherited logging.
            receiver = new NotifyReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    if (ACTION_SUBSCRIBE.equals(intent.getAction())) {
                        LogHelper.info("--------------订阅推送服务--------------");
                        // The flag is set before the remote call so that, if the call fails or no
                        // connection exists, onServiceConnected repeats the subscribe after the
                        // rebind.
                        subscribing = true;
                        if (remoteService != null) {
                            try {
                                remoteService.subscribe();
                            } catch (RemoteException e) {
                                LogHelper.info("--------------订阅推送服务失败，重新连接推送Service--------------");
                                e.printStackTrace();
                                // A RemoteException means this binder can't be used; rebinding
                                // lets onServiceConnected retry using the stored flag.
                                bindCoreService();
                            }
                        } else {
                            LogHelper.info("--------------推送Service未连接，重新连接推送Service--------------");
                            bindCoreService();
                        }
                    } else if (ACTION_DISSUBSCRIBE.equals(intent.getAction())) {
                        LogHelper.info("--------------取消订阅推送服务--------------");
                        // Recorded before the remote call for the same reason as in the subscribe
                        // branch, so a rebind then unsubscribes instead.
                        subscribing = false;
                        if (remoteService != null) {
                            try {
                                remoteService.unsubscribe();
                                LogHelper.info("--------------取消订阅推送服务成功--------------");
                            } catch (RemoteException e) {
                                LogHelper.info("--------------取消订阅推送服务失败，重新连接推送Service--------------");
                                e.printStackTrace();
                                bindCoreService();
                            }
                        } else {
                            LogHelper.info("--------------推送Service未连接，重新连接推送Service--------------");
                            bindCoreService();
                        }
                    }
                }
            };
            // The package name is passed as the required broadcast permission, so only senders
            // holding a permission of that name are delivered. The static helpers below send with
            // the same string as the receiver permission.
            registerReceiver(receiver, filter, getPackageName(), null);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogHelper.info("-------------NotifyService onDestroy----------------");
            // Pairs with the registration in onCreate; without it the receiver would stay
            // registered after the service is destroyed.
            unregisterReceiver(receiver);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Each start command triggers a bind, and the connection callback then applies the
            // current subscribing state.
            bindCoreService();
            return super.onStartCommand(intent, flags, startId);
        }

        private void bindCoreService() {
            try {
                LogHelper.info("-------------连接到推送服务-------------");
                Intent pushIntent = new Intent(this, CoreService.class);
                bindService(pushIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                LogHelper.info(e.toString());
            }
        }

        /**
         * One connection object is used for every bind, so each bind reports to these same
         * callbacks.
         */
        private final ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Every successful connect replays the stored request; with the default value
                // true, it subscribes immediately.
                remoteService = RemoteService.Stub.asInterface(service);
                try {
                    if (subscribing) {
                        LogHelper.info("------------开始订阅-----------");
                        remoteService.subscribe();
                    } else {
                        LogHelper.info("------------取消订阅-----------");
                        remoteService.unsubscribe();
                    }
                } catch (RemoteException e) {
                    LogHelper.info("------------连接失败-------------");
                    e.printStackTrace();
                    // If the remote call fails, it binds again so the next connect retries.
                    bindCoreService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so that the next subscribe or unsubscribe broadcast rebinds instead of
                // calling a disconnected binder.
                remoteService = null;
            }
        };

        /**
         * Binder returned from onBind. A client bound to this service reads topics and pushes raw
         * messages through it, and both calls go to the private methods below.
         */
        private final RemoteCallback.Stub binderStub = new RemoteCallback.Stub() {
            @Override
            public String[] getTopics() throws RemoteException {
                return buildTopics();
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                onMessageReceived(message);
            }
        };

        private AQSHApplication getAqshApplication() {
            return (AQSHApplication) getApplication();
        }

        public static String getNewMessageAction() {
            return newMessageAction;
        }

        public static String getDataExtraKey() {
            return dataExtraKey;
        }

        public static String getAppPackage(Context context) {
            return context.getPackageName();
        }

        // 公共主题和当前用户的主题
        private String[] buildTopics() {
            User user = getAqshApplication().getCurrentUser();
            // The second topic is derived by AppUtils.encodeTopic from the signed-in user's login
            // name. When getCurrentUser returns null it uses an empty name, so the array always
            // holds two entries.
            String[] topics = {"push/YOUR_PUSH_APP_KEY", ("push/" + AppUtils.encodeTopic(this, "YOUR_PUSH_APP_KEY", user != null ? user.loginname : ""))};
            return topics;
        }

        private void onMessageReceived(String message) {
            // Empty payloads are dropped before decryption.
            if (message.length() > 0) {
                // The payload is decrypted with a fixed key, and an empty result skips parsing and
                // broadcasting.
                String dataStr = RC4Crypto.rc4Decrypt(message, "YOUR_PUSH_APP_KEY");
                LogHelper.info(dataStr);
                if (!TextUtils.isEmpty(dataStr)) {
                    try {
                        Notify notify = JsonUtils.fromJson(dataStr, Notify.class);
                        // Only the first entry of messageList is read, and its body is a JSON
                        // string parsed a second time. An empty or missing list throws and lands
                        // in the catch, so no broadcast goes out.
                        Notify.MessageBody body = JsonUtils.fromJson(notify.messageList.get(0).body, Notify.MessageBody.class);
                        // An upConfig value of 1 only records analytics event 101; the broadcast
                        // is sent either way.
                        if (body.upConfig == 1) {
                            LogHelper.info("----------------更新APP配置--------------------");
                            AnalyticsHelper.onEvent(101);
                        }
                        Intent newMessage = new Intent();
                        newMessage.setAction(getNewMessageAction());
                        newMessage.putExtra(getDataExtraKey(), dataStr);
                        // Ordered broadcast carrying the decrypted text under the DATA extra,
                        // limited to receivers holding the permission named by the package.
                        // Receivers run in priority order and may stop propagation.
                        sendOrderedBroadcast(newMessage, getAppPackage(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public static final String ACTION_CONNECT = "ACTION_CONNECT";
    public static final String ACTION_SUBSCRIBE = "ACTION_SUBSCRIBE";
    public static final String ACTION_DISSUBSCRIBE = "ACTION_DISSUBSCRIBE";
    public static final String ACTION_DISCONNECT = "ACTION_DISCONNECT";

    /**
     * Delivered to the receiver that NotifyService registers, which sets subscribing to true and
     * then calls the remote service or rebinds it.
     */
    public static void subscribe(@NonNull Context context) {
        LogHelper.info("----------------发送重新订阅推送广播---------------");
        context.sendBroadcast(new Intent(ACTION_SUBSCRIBE), context.getPackageName());
    }

    /** Removes every notification the app has posted (push messages, calls). */
    public static void clearNotifications(Context context) {
        // A null context is ignored rather than throwing.
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * Counterpart of subscribe. The service records subscribing as false, so later rebinds keep
     * unsubscribing.
     */
    public static void unsubscribe(Context context) {
        LogHelper.info("----------------发送取消订阅推送广播---------------");
        context.sendBroadcast(new Intent(ACTION_DISSUBSCRIBE), context.getPackageName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.info("--------------onReceive----------------");
    }

}
