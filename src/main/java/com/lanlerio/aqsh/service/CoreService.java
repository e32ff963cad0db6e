/*
 * Keeps an MQTT connection alive from an Android background service and hands each arriving
 * message to a separately bound RemoteService. Lifecycle callbacks, broadcast receivers and a
 * self-rescheduled alarm broadcast lead into startConnecting, connect or connectAndSubscribe.
 * These run on RxJava io threads, create the client lazily from the broker URL and connect through
 * the synchronized connectBroker; connectAndSubscribe also fetches topics from RemoteService and
 * subscribes at QoS 1. Shared state is the single mqttClient, the subscribed flag and a bounded
 * message queue that publishArrived fills and dispatchQueuedMessages drains once the binding
 * exists. Connect attempts, arriving messages and pings each re-arm the alarm, and when it fires
 * PingSender either pings or reconnects.
 */
package com.lanlerio.aqsh.service;

import app.api.ipc.RemoteCallback;
import app.api.ipc.RemoteService;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;

import app.api.client.ApiClient;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CoreService extends Service implements MqttSimpleCallback {
    /**
     * Static, so setDebugEnabled affects every instance; while it is false, log and logException
     * skip building the stack trace entirely.
     */
    private static boolean debugEnabled = false;
    private static volatile boolean running = false;
    /**
     * Cached broker URL shared across instances: getBrokerUrl fills it from preferences once and
     * ServerChangeReceiver overwrites it, so a new value only takes effect when a client is next
     * created.
     */
    private static String host = null;
    /**
     * Holds payloads until RemoteService is bound; capacity is 125, and because publishArrived
     * uses offer, a message arriving while 125 are still undelivered is not queued.
     */
    private final Queue<String> messageQueue = new LinkedBlockingQueue<>(125);
    private RemoteService remoteService=null;
    private ServerChangeReceiver serverChangeReceiver;
    private BackgroundDataReceiver backgroundDataReceiver;
    private PingSender pingSender;
    /**
     * Each of these four handles lets its method cancel the previous Rx chain of the same kind
     * before starting a new one.
     */
    private Subscription connectSubscription;
    private Subscription subscribeSubscription;
    private Subscription unsubscribeSubscription;
    private Subscription pingSubscription;

    /**
     * Once the binding connects, queued messages are flushed at once; on disconnect the field is
     * nulled so dispatchQueuedMessages rebinds instead of calling a dead binder.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            remoteService = RemoteService.Stub.asInterface(service);
            dispatchQueuedMessages();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            remoteService = null;
        }
    };

    private NetworkReceiver networkReceiver;
    /**
     * Binder returned by onBind; clients bound to this service drive topic subscription through
     * these two calls.
     */
    private RemoteCallback.Stub remoteCallback = new RemoteCallback.Stub() {
        @Override
        public void subscribe() throws RemoteException {
            connectAndSubscribe();
        }

        @Override
        public void unsubscribe() throws RemoteException {
            cancelSubscription();
        }
    };
    private MqttPersistence persistence = null;

    /**
     * With cleanSession false the broker keeps session state per client id, and getClientId caches
     * one id, so every reconnect from this instance presents the same id.
     */
    private boolean cleanSession = false;
    /**
     * Keep-alive is 240 s while the alarm interval is 180 s, so the ping alarm fires 60 s before
     * the keep-alive window would lapse.
     */
    private short keepAlive = 60 * 4;
    private int pingInterval = 60 * 3;
    private String clientId = null;

    private IMqttClient mqttClient = null;

    /**
     * True while topics should be subscribed: connectAndSubscribe sets it, cancelSubscription and
     * disconnectClient clear it, and startConnecting reads it to choose between resubscribing and
     * a plain connect.
     */
    private boolean subscribed = false;

    //日志记录
    private static String buildLogMessage(String str) {
        // Index 0 is this method and index 1 is log or logException, so index 2 is the method that
        // asked to log; output reads like "[connect:N] text".
        StackTraceElement[] stackTraces = new Throwable().getStackTrace();
        return String.format(Locale.getDefault(), "[%1$s:%2$d] %3$s",
                stackTraces[2].getMethodName(), stackTraces[2].getLineNumber(), str);
    }

    //创建连接
    private void createConnection(String brokerHostName) {
        // On MqttException the client stays null, which makes handleStart stop the service; on
        // success this service receives connectionLost and publishArrived callbacks.
        log("------defineConnectionToBroker--声明连接------");
        log(brokerHostName);
        try {
            mqttClient = MqttClient.createMqttClient(brokerHostName, persistence);
            log("after createMqttClient:" + brokerHostName);
            mqttClient.registerSimpleHandler(this);
            log("after registerSimpleHandler");
        } catch (MqttException e) {
            log("MqttException:" + e.getMessage());
            mqttClient = null;
        }
    }

    /**
     * Clears the flag immediately but runs the broker call on an io thread, and only when
     * connected; errors from unsubscribeTopics are logged and the chain still emits true.
     */
    private void cancelSubscription() {
        log("---------disSubscribe------------");
        subscribed = false;

        if (mqttClient != null && mqttClient.isConnected()) {
            if (unsubscribeSubscription != null && !unsubscribeSubscription.isUnsubscribed())
                unsubscribeSubscription.unsubscribe();
            unsubscribeSubscription = Observable.just(this)
                    .map(new Func1<CoreService, Boolean>() {
                        @Override
                        public Boolean call(CoreService coreService) {
                            try {
                                unsubscribeTopics();
                                log("----------取消订阅成功---------");
                            } catch (Exception e) {
                                e.printStackTrace();
                                log("----------取消订阅失败---------");
                            }
                            return true;
                        }
                    }).subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            super.onNext(aBoolean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            log("--------------------------------" + e.getMessage());
                        }
                    });
        }
    }


    //断开连接
    private void tearDownConnection() {
        // Unregisters the receivers handleStart registered and nulls them, so a later handleStart
        // registers fresh ones; unregister failures are logged and do not stop the disconnect. The
        // client is nulled in finally even if disconnect throws, and all notifications of this app
        // are cancelled.
        log("------connectToBroker--断开连接------");
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            if (pingSender != null) {
                unregisterReceiver(pingSender);
                pingSender = null;
            }
        } catch (Exception eee) {
            log("unregister failed" + eee);
        }
        try {
            if (mqttClient != null) {
                mqttClient.disconnect();
            }
        } catch (MqttPersistenceException e) {
            log("disconnect failed - persistence exception" + e);
        } finally {
            mqttClient = null;
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }


    /**
     * Built once from the current epoch milliseconds followed by the ANDROID_ID value, then cut to
     * 22 characters; a 13-digit time plus a 16-character id gives 29 characters, of which the kept
     * 22 are the time and 9 id characters.
     */
    private String getClientId() {
        if (clientId == null) {
            StringBuilder sb = new StringBuilder();
            Date date = new Date();
            sb.append(date.getTime());
            clientId = sb.toString();
            String android_id = Settings.System.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            clientId += android_id;
            if (clientId.length() > 22)
                clientId = clientId.substring(0, 22);//设备ID记录
        }

        return clientId;
    }

    /**
     * Falls back to the built-in default when the MQTT_SERVER preference is absent; the result is
     * cached in host, so later preference writes are seen only when ServerChangeReceiver rereads
     * them.
     */
    private String getBrokerUrl() {
        if(host == null)
            host = PreferenceHelper.getDefault(AQSHApplication.getInstance()).getStringOr("MQTT_SERVER", "tcp://203.0.113.10:1883");
        return host;
    }

    private boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * True only when an active network exists and is both connected and in CONNECTED state; a
     * missing service or any exception counts as no network.
     */
    private boolean isNetworkAvailable() {
        boolean state = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo info = conn.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    state = true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return state;
    }

    private static void logException(Exception e) {
        if (debugEnabled) {
            final String msg = e != null ? e.toString() : "null";
            Log.i("CoreService", buildLogMessage(msg));
        }
    }

    /**
     * Prints nothing unless debug is enabled; a null message is printed as "null".
     */
    private static void log(String string) {
        if (debugEnabled) {
            final String msg = string == null ? "null" : string;
            Log.i("CoreService", buildLogMessage(msg));
        }
    }


    /*
     * Schedule the next time that you want the alarm to be triggered
     */

    //安排下次连接的时间
    private void scheduleReconnect() {
        // AlarmManager.set replaces an alarm holding an equal PendingIntent, and every call builds
        // one with request code 0 and the same action, so there is one pending ping alarm, moved
        // to pingInterval seconds from now: a call at time t fires at t + 180 s, waking the
        // device.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("CoreService.PING"), AppConfigHelper.getPendingIntentFlag());
        Calendar wakeUpTime = Calendar.getInstance();
        wakeUpTime.add(Calendar.SECOND, pingInterval);

        AlarmManager aMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        aMgr.set(AlarmManager.RTC_WAKEUP, wakeUpTime.getTimeInMillis(), pi);

    }

    /** Marks whether the push service is taken as running (the application clears it at start). */
    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Resubscribes when a subscription is wanted, otherwise only reconnects; connect clears
     * subscribed first, so the plain path leaves topics unsubscribed.
     */
    private void startConnecting() {
        log("-----------start------------");

        if(subscribed) {
            connectAndSubscribe();
        } else {
            connect();
        }
    }

    private void connect() {
        log("--------startConnect-------------");

        // A connected client is unsubscribed, disconnected and nulled here, so the chain below
        // builds a new client for the attempt.
        disconnectClient();

        if (connectSubscription != null && !connectSubscription.isUnsubscribed())
            connectSubscription.unsubscribe();

        // On an io thread the client is created only if missing and connectBroker runs only if not
        // connected, so an already connected client yields true with no network work. Any
        // exception in these steps reaches onError, which still re-arms the alarm so a retry
        // follows.
        connectSubscription = Observable.just(this)
                .map(new Func1<CoreService, CoreService>() {
                    @Override
                    public CoreService call(CoreService mqttService) {
                        log("-----------start------------");
                        return mqttService;
                    }
                })
                .map(new Func1<CoreService, IMqttClient>() {
                    @Override
                    public IMqttClient call(CoreService coreService) {
                        if(mqttClient == null) {
                            createConnection(getBrokerUrl());
                        }
                        return mqttClient;
                    }
                }).map(new Func1<IMqttClient, Boolean>() {
                    @Override
                    public Boolean call(IMqttClient client) {
                        if(!isConnected())
                            return connectBroker();
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        log("-----------------------连接是否成功---------" + aBoolean);

                        // The alarm is re-armed whether the attempt returned true or false; after
                        // a false result PingSender finds the client disconnected and runs
                        // connectAndSubscribe.
                        scheduleReconnect();
                        if(subscribed)
                            connectAndSubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        log("-----------------------连接失败---------" + e.getMessage());
                        scheduleReconnect();
                    }
                });

    }

    /**
     * Runs synchronously inside connect; on any error it only logs, leaving mqttClient as it was.
     */
    private void disconnectClient() {
        log("---------startDisconnect------------");

        subscribed = false;

        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                unsubscribeTopics();
                mqttClient.disconnect();
                mqttClient = null;
                log("----------断开连接成功---------");
            } catch (Exception e) {
                e.printStackTrace();
                log("----------断开连接失败---------");
            }
        }
    }



    private void connectAndSubscribe() {
        log("---------startSubscribe------------");

        // Any earlier subscription is withdrawn first; subscribed is then set true so later
        // reconnects through startConnecting resubscribe.
        cancelSubscription();

        subscribed = true;

        if (subscribeSubscription != null && !subscribeSubscription.isUnsubscribed())
            subscribeSubscription.unsubscribe();

        subscribeSubscription = Observable.just(this)
                .map(new Func1<CoreService, CoreService>() {
                    @Override
                    public CoreService call(CoreService mqttService) {
                        log("-----------start------------");
                        return mqttService;
                    }
                })
                .map(new Func1<CoreService, IMqttClient>() {
                    @Override
                    public IMqttClient call(CoreService coreService) {
                        if(mqttClient == null) {
                            createConnection(getBrokerUrl());
                        }
                        return mqttClient;
                    }
                }).map(new Func1<IMqttClient, Boolean>() {
                    @Override
                    public Boolean call(IMqttClient client) {
                        if(!isConnected())
                            return connectBroker();
                        return true;
                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        // Topics are requested only after a successful connect; if remoteService
                        // is still null or getTopics throws, the chain ends in onError instead of
                        // subscribing.
                        if(aBoolean) {
                            String[] topics;
                            try {
                                topics = remoteService.getTopics();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                            subscribeTopics(topics);
                        }
                        return aBoolean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        log("-----------------------连接是否成功---------" + aBoolean);
                        scheduleReconnect();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        log("-----------------------连接失败---------" + e.getMessage());

                        scheduleReconnect();
                        // The failed attempt is retried when the alarm fires; binding here is what
                        // lets the next attempt fetch topics.
                        bindIfNotBound();
                    }
                });
    }

    /**
     * Every topic gets QoS 1 in a parallel array of equal length, so topics a and b become
     * subscribe([a, b], [1, 1]); failures of any kind are only logged.
     */
    private void subscribeTopics(String[] topics) {
        log("------connectToBroker--开始订阅------");
        boolean topicsSubscribed = false;

        if (!isConnected()) {
            log("Unable to subscribe as we are not connected");
        } else {
            try {
                log("ready to subscribeToTopic");

                int[] qos = new int[topics.length];
                for (int i = 0, len = topics.length; i < len; i++) {
                    qos[i] = 1;
                }

                mqttClient.subscribe(topics, qos);
                log("subscribeToTopic success");
                for (String topic : topics) {
                    log("subscribeToTopic success: " + topic);
                }
                topicsSubscribed = true;
            } catch (MqttNotConnectedException e) {
                log("subscribe failed - MQTT not connected" + e.getMessage());
            } catch (IllegalArgumentException e) {
                log("subscribe failed - illegal argument" + e.getMessage());
            } catch (MqttException e) {
                log("subscribe failed - MQTT exception" + e.getMessage());
            } catch (Exception e) {
                logException(e);
            }
        }
        log("subscribed == " + topicsSubscribed);
    }

    /**
     * Hands the server to ApiClient, then starts the service; an exception from either step is
     * printed and swallowed, so callers get no failure signal.
     */
    public static void launch(Context context, String mqttServer) {
        try{
            ApiClient.setMqttServer(mqttServer);

            Intent intent = new Intent(context, CoreService.class);
            context.startService(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindIfNotBound() {
        if (remoteService == null) {
            bindRemoteService();
        }
    }

    /**
     * Drains under the queue lock so arrivals and the bind callback cannot deliver concurrently or
     * out of order.
     */
    private void dispatchQueuedMessages() {

        if (remoteService != null) {
            synchronized (messageQueue) {
                while (!messageQueue.isEmpty()) {
                    // Re-read on every pass because onServiceDisconnected may null the field while
                    // this loop runs.
                    RemoteService service = remoteService;
                    if (service == null) {
                        break;
                    }
                    try {
                        // A message leaves the queue only after deliver returns, so after a
                        // RemoteException it stays at the head for the next dispatch.
                        service.deliver(messageQueue.peek());
                        messageQueue.poll();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            // Rebinds if the binding dropped during the loop.
            bindIfNotBound();
        } else {

            log("-------------检测到服务未连接-------------");
            // Binding completes asynchronously; onServiceConnected calls this method again to
            // flush the queue.
            bindRemoteService();
        }
    }

    private void bindRemoteService() {
        try {
            log("-------------连接到客户端服务-------------");
            // BIND_AUTO_CREATE creates NotifyService if needed; a bind failure is only logged and
            // leaves remoteService null.
            bindService(new Intent(this, NotifyReceiver.NotifyService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            log(ex.toString());
        }
    }

    /**
     * Synchronized so connect attempts from several io threads run one at a time; needs a non-null
     * mqttClient. Both outcomes re-arm the alarm, and true means connect returned without an
     * MqttException.
     */
    private synchronized boolean connectBroker() {
        log("------connectToBroker--开始连接------");
        log(mqttClient.getConnection());
        log("try to connect broker:clientid:" + getClientId());
        try {
            mqttClient.connect(getClientId(), cleanSession, keepAlive);
            log("after connect");
            scheduleReconnect();
            return true;
        } catch (MqttException e) {
            log("connect exception:" + e.getMessage());
        }
        scheduleReconnect();
        return false;
    }

    public void disconnect() {
        tearDownConnection();
    }

    /**
     * Stops the service when no client could be created; otherwise it connects now if a network is
     * up or leaves the retry to the alarm, and registers the connectivity and ping receivers only
     * when their fields are null.
     */
    synchronized void handleStart(Intent intent, int startId) {
        log("handleStart----------");

        if (mqttClient == null) {
            log("mqttClient === null");
            stopSelf();
            return;
        }
        log("mqttClient != null");

        log("after rebroadcastReceivedMessages");
        // the mqttClient might not be connected now
        if (!isConnected()) {
            log("isAlreadyConnected() == false");
            if (isNetworkAvailable()) {
                // we have an connection, try
                startConnecting();
            } else {
                scheduleReconnect();
            }

        }

        // register to the connectivity changes
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // register to the pings
        if (pingSender == null) {
            pingSender = new PingSender();
            registerReceiver(pingSender, new IntentFilter(
                    "CoreService.PING"));
        }
    }

    void ensureBound() {
        bindIfNotBound();
    }

    /*******************
     * 取消订阅
     *******************/
    public void unsubscribeTopics() {
        // Only logs when not connected; errors are logged and not rethrown, so the caller in
        // cancelSubscription or disconnectClient carries on.
        log("------connectToBroker--取消订阅------");
        boolean subscribed = false;

        if (!isConnected()) {
            log("Unable to subscribe as we are not connected");
        } else {
            try {

                int[] qos = new int[0];
                String[] topics = new String[0];

                log("ready to subscribeToTopic");
                mqttClient.subscribe(topics, qos);
                log("subscribeToTopic success");
                subscribed = true;
            } catch (MqttNotConnectedException e) {
                log("subscribe failed - MQTT not connected" + e);
            } catch (IllegalArgumentException e) {
                log("subscribe failed - illegal argument" + e);
            } catch (MqttException e) {
                log("subscribe failed - MQTT exception" + e);
            } catch (Exception e) {
                log("");
            }

        }
        log("unSubscribed == " + subscribed);
    }


    /**
     * The wake lock is held only while the reconnect is started; the connect work itself runs on
     * io threads after release. Without a network the alarm triggers the retry instead.
     */
    @Override
    public void connectionLost() throws Exception {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        mWakeLock.acquire();
        log("----------------推送服务失去连接---------------");
        if (isNetworkAvailable()) {
            startConnecting();
        } else {
            scheduleReconnect();
        }

        mWakeLock.release();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return remoteCallback;
    }

    /**
     * Starts the RemoteService binding, registers receivers for screen, server-change and
     * background-data broadcasts, and creates the client without connecting; connecting starts in
     * handleStart.
     */
    @Override
    public void onCreate() {

        log("-------------推送服务已开启--------------");
        super.onCreate();
        ensureBound();

        serverChangeReceiver = new ServerChangeReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_SCREEN_ON);
        filter1.addAction(Intent.ACTION_SCREEN_OFF);
        filter1.addAction("MQTTSERVER_CHANGE");

        // Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED limits these actions to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(serverChangeReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(serverChangeReceiver, filter1);
        }

        log("onCreate");
        backgroundDataReceiver = new BackgroundDataReceiver();
        registerReceiver(backgroundDataReceiver, new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
        createConnection(getBrokerUrl());
    }

    /**
     * tearDownConnection removes what handleStart registered plus the client; the remaining steps
     * undo the binding and the two receivers registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        tearDownConnection();
        unbindService(serviceConnection);
        if (backgroundDataReceiver != null) {
            unregisterReceiver(backgroundDataReceiver);
            backgroundDataReceiver = null;
        }
        if(serverChangeReceiver != null){
            unregisterReceiver(serverChangeReceiver);
            serverChangeReceiver = null;
        }
    }

    /**
     * Creates a client if onCreate's attempt failed, then lets handleStart decide; START_STICKY
     * asks the system to restart the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand");
        if (mqttClient == null)
            createConnection(getBrokerUrl());
        handleStart(intent, startId);
        return START_STICKY;
    }

    /**
     * Payload bytes are decoded with the platform default charset. The message is queued before
     * dispatch, so it waits if RemoteService is not bound yet; the wake lock covers delivery, and
     * the alarm is re-armed afterwards.
     */
    @Override
    public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        mWakeLock.acquire();
        String msg = new String(payload);
        log("------publishArrived------" + msg);
        messageQueue.offer(msg);
        dispatchQueuedMessages();
        scheduleReconnect();
        mWakeLock.release();
    }

    /**
     * Triggered by the alarm from scheduleReconnect. On an io thread it pings a connected client
     * or runs connectAndSubscribe otherwise; a ping MqttException is rethrown so onError can
     * replace the connection.
     */
    public class PingSender extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            log("--------PingSender------");

            if (pingSubscription != null && !pingSubscription.isUnsubscribed())
                pingSubscription.unsubscribe();

            pingSubscription = Observable.just(context)
                    .map(new Func1<Context, Context>() {
                        @Override
                        public Context call(Context context) {
                            if(mqttClient.isConnected()) {
                                log("---------------当前连接正常，发送心跳包-------------");

                                try {
                                    mqttClient.ping();
                                } catch (MqttException e) {
                                    e.printStackTrace();
                                    throw new RuntimeException(e);
                                }
                            } else {
                                log("---------------当前连接失败，重新连接-------------");

                                connectAndSubscribe();
                            }
                            return context;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<Context>() {
                        @Override
                        public void onNext(Context context) {
                            super.onNext(context);
                            // Re-arming here keeps the alarm cycle going after each successful
                            // round.
                            scheduleReconnect();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            log("ping failed - MQTT exception" + e);
                            // Disconnects a non-null client, then starts a new connection and
                            // re-arms the alarm.
                            try {
                                if (mqttClient != null)
                                    mqttClient.disconnect();
                            } catch (MqttPersistenceException e1) {
                                log("disconnect failed - persistence exception" + e1);
                            }
                            startConnecting();
                            scheduleReconnect();
                        }
                    });
        }

    }

    /**
     * 接收MQTT服务器地址变化及屏幕开关广播
     */
    private class ServerChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.info("-------------DataBackgroundReceiver onReceive---------------");
            // A server change only replaces the cached host, used when a client is next created.
            // Screen on and off both request topics again and resubscribe.
            if ("MQTTSERVER_CHANGE".equals(intent.getAction())) {
                // The host is read from the preference that ApiClient.setMqttServer writes before it
                // broadcasts, not from the broadcast, which another app may send.
                host = PreferenceHelper.getDefault(context).getStringOr("MQTT_SERVER", host);

                LogHelper.info("Host=" + host);

            } else {
                NotifyReceiver.subscribe(context);
                connectAndSubscribe();
            }
        }
    }


    /**
     * Reconnects on any connectivity change that leaves a network up; losing the network does
     * nothing here.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            log("------网络状态-------");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");

            // The 10 s timeout releases the wake lock even if release below is never reached.
            mWakeLock.acquire(10 * 1000);
            if (isNetworkAvailable()) {
                startConnecting();
            }
            mWakeLock.release();
        }
    }

    /**
     * When background data is allowed it creates a missing client and runs the same start logic as
     * onStartCommand with start id 0; when disallowed it only logs.
     */
    private class BackgroundDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "MQTT");
            mWakeLock.acquire();
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getBackgroundDataSetting()) {
                // we have an connection, try to connect
                if (mqttClient == null)
                    createConnection(getBrokerUrl());
                handleStart(intent, 0);
                log("-----------------connect from the broker------------------");
            } else {
                log("-----------------no disconnect from the broker------------------");
            }
            mWakeLock.release();
        }

    }

}
