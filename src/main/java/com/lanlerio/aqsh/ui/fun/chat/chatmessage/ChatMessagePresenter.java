/*
 * Loads, polls, clears and marks read the chat messages between the current user and one device.
 * The work runs on io or computation threads, and results go back to the ChatMessageView on the
 * Android main thread. Stored history comes from ChatMessageDao, sorted oldest first by
 * dateComparator. New messages come from one of two server APIs, chosen per device, and are posted
 * on RxBus rather than stored here. Every job is held through registerSubscription, and member
 * info uses a bounded retry driven by DeviceChangedEvent.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

import android.text.TextUtils;

import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.cache.db.dao.ChatMessageDao;
import com.lanlerio.aqsh.cache.db.dao.FamilyMemberDao;
import com.lanlerio.aqsh.cache.db.dao.UserDeviceInfoDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.bus.BusEvent;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.securitysdk.response.AudioRecordResponse;
import com.lanlerio.securitysdk.response.ChatRecordResponse;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.client.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatMessagePresenter extends BaseAction<ChatMessageView> implements ChatMessageActions {

    /**
     * Counts the retry events posted by scheduleDeviceRetry; it is only ever incremented, so one
     * presenter posts at most five.
     */
    private int retryCount;

    /**
     * Orders messages oldest first by the epoch milliseconds of date; every message sorted must
     * have a non-null date, or the sort throws NullPointerException.
     */
    private Comparator<ChatMessage> dateComparator = new Comparator<ChatMessage>() {
        @Override
        public int compare(ChatMessage chatMessage, ChatMessage other) {
            return Long.compare(chatMessage.date.getTime(), other.date.getTime());
        }
    };

    public ChatMessagePresenter(ChatMessageView chatMessageView) {
        super(chatMessageView);
    }

    /**
     * Runs one poll for messages newer than those stored. Devices passing isWlType1 are queried by
     * the time of the latest stored message, and other devices by the last voice and photo marks
     * kept in the database. Either way the result is sorted, and it is posted on RxBus as one
     * BusEvent from the main thread only when it is non-empty.
     */
    private void queryNewMessages(final Device device) {
        LogHelper.printLog("------------查询新消息任务----------");
        if (DeviceFeatureChecks.isWlType1(device)) {
            registerSubscription("findNewChatMessage", Observable.just(device).flatMap(new Func1<Device, Observable<ChatRecordResponse>>() {
                @Override
                public Observable<ChatRecordResponse> call(Device device) {
                    ChatMessageDao dao = new ChatMessageDao();
                    // The latest stored message for this device, user and chat flag sets the lower
                    // bound of the query.
                    ChatMessage chatMessage = dao.findLatestMessage(device.did, mView.getApp().getCurrentUser().userId, mView.getChatFlag());

                    // Uses the pattern yyyy-MM-dd HH:mm:ss; when nothing is stored yet, null is
                    // passed to the API as is.
                    String timeStamp = chatMessage != null ? DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", chatMessage.date) : null;

                    return ApiClient.queryChatRecords(device.didId, device.did, mView.getApp().getCurrentUser().userId, timeStamp);
                }
            }).map(new Func1<ChatRecordResponse, List<ChatMessage>>() {
                @Override
                public List<ChatMessage> call(ChatRecordResponse response) {
                    List<ChatMessage> chatMessages = new ArrayList<>();
                    if (response.data != null && !response.data.isEmpty()) {
                        for (ChatRecordResponse.MessageData data : response.data) {
                            // Records with another chat flag are dropped, so only this view's
                            // conversation is posted.
                            if (data.flag == mView.getChatFlag()) {
                                chatMessages.add(fromMessageData(data));
                            }
                        }
                    }
                    // Sorting makes the posted list oldest first, whatever order the server
                    // returned.
                    Collections.sort(chatMessages, dateComparator);
                    return chatMessages;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<ChatMessage>>() {
                @Override
                public void onNext(List<ChatMessage> chatMessages) {
                    super.onNext(chatMessages);
                    // An empty poll posts nothing, so bus listeners only receive batches that hold
                    // messages.
                    if (chatMessages != null && !chatMessages.isEmpty()) {
                        LogHelper.printLog("-----------查询到新数据---------");
                        RxBus.getInstance().post(BusEvent.ofMessages(chatMessages));
                    }
                }
            }));
        }
        else {
            // Devices without the type-1 feature use the audio-record API, keyed by the last voice
            // mark and last photo mark stored for this device, user and chat flag.
            registerSubscription("findNewChatMessage_old", Observable.just(device).flatMap(new Func1<Device, Observable<AudioRecordResponse>>() {
                @Override
                public Observable<AudioRecordResponse> call(Device device) {
                    ChatMessageDao dao = new ChatMessageDao();
                    return ApiClient.queryAudioRecord(dao.findLastVoiceMark(device.did, mView.getApp().getCurrentUser().userId, mView.getChatFlag()), dao.findLastPhotoMark(device.did, mView.getApp().getCurrentUser().userId, mView.getChatFlag()), device.didId, device.did, mView.getApp().getCurrentUser().userId, AppUtils.getAppInfo(mView.getContext()), device.did);
                }
            }).map(new Func1<AudioRecordResponse, List<ChatMessage>>() {
                @Override
                public List<ChatMessage> call(AudioRecordResponse response) {
                    List<ChatMessage> chatMessages = new ArrayList<>();
                    if (response.message != null && !response.message.isEmpty()) {
                        for (AudioRecordResponse.MessageItem item : response.message) {
                            // Voice and photo items arrive as separate lists; each item is tagged
                            // with its flag here, then both lists are merged and sorted by date
                            // below.
                            chatMessages.add(fromAudioItem(item, ChatMessage.FLAG.VOICE));
                        }
                    }

                    if (response.photomessage != null && !response.photomessage.isEmpty()) {
                        for (AudioRecordResponse.MessageItem item : response.photomessage) {
                            chatMessages.add(fromAudioItem(item, ChatMessage.FLAG.PICTURE));
                        }
                    }

                    // 根据时间戳排序
                    Collections.sort(chatMessages, dateComparator);

                    return chatMessages;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<ChatMessage>>() {
                @Override
                public void onNext(List<ChatMessage> chatMessages) {
                    super.onNext(chatMessages);
                    if (chatMessages != null && !chatMessages.isEmpty()) {
                        LogHelper.printLog("-----------查询到新数据---------");
                        RxBus.getInstance().post(BusEvent.ofMessages(chatMessages));
                    }
                }

            }));
        }
    }

    /**
     * Converts one legacy voice or photo item. The server id is used as both message_id and
     * chatId, so polling the same item again yields the same ids.
     */
    private ChatMessage fromAudioItem(AudioRecordResponse.MessageItem item, ChatMessage.FLAG flag) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.message_id = chatMessage.chatId =  item.id;
        // fromMessageData sets the same status 3 on every message it builds from server data.
        chatMessage.status = 3;
        chatMessage.type = item.type;
        // Server messages are recorded as sent from the current device to the current user.
        chatMessage.to = String.valueOf(mView.getApp().getCurrentUser().userId);
        chatMessage.from = mView.getCurrentDevice().did;

        // The path is kept as content_url. The date below is read from the text between the last
        // slash and the last dot, using the pattern yyyy-MM-dd-HH-mm-ss, so the path must contain
        // a dot after its last slash or substring throws.
        chatMessage.content_url = item.path;
        chatMessage.length = item.size;
        chatMessage.flag = flag;
        chatMessage.user_id = item.user_id;
        // The file name of the path carries the message time
        chatMessage.date = DateUtils2.parseDateOrNow("yyyy-MM-dd-HH-mm-ss", item.path.substring(item.path.lastIndexOf("/") + 1, chatMessage.content_url.lastIndexOf(".")));
        chatMessage.chatFlag = mView.getChatFlag();
        return chatMessage;
    }

    /**
     * Converts a type-1 chat record. Such a record brings no id, so message_id is built from the
     * clock.
     */
    private ChatMessage fromMessageData(ChatRecordResponse.MessageData data) {
        ChatMessage chatMessage = new ChatMessage();
        // Current milliseconds plus a random 0 to 999; for example, a clock of 5000 and
        // Math.random() of 0.25 give 5000 + 250 = 5250.
        chatMessage.message_id = (System.currentTimeMillis() + (long) (Math.random() * 1000));
        chatMessage.status = 3;
        chatMessage.type = data.type;
        chatMessage.to = String.valueOf(mView.getApp().getCurrentUser().userId);
        chatMessage.from = mView.getCurrentDevice().did;
        // The path fills both content and content_url.
        chatMessage.content = chatMessage.content_url = data.path;
        chatMessage.length = data.size;
        // file_type 1 maps to voice, 2 to picture and 4 to emoji; any other value, including 3,
        // maps to text.
        switch (data.file_type) {
            case 1:
                chatMessage.flag = ChatMessage.FLAG.VOICE;
                break;
            case 2:
                chatMessage.flag = ChatMessage.FLAG.PICTURE;
                break;
            case 4:
                chatMessage.flag = ChatMessage.FLAG.EMOJI;
                break;
            default:
                chatMessage.flag = ChatMessage.FLAG.TEXT;
        }
        chatMessage.user_id = data.user_id;
        // chatFlag comes from the record itself, and it equals the view's flag because of the
        // filter in queryNewMessages.
        chatMessage.chatFlag = data.flag;

        chatMessage.date = data.create_time;

        return chatMessage;
    }

    /**
     * Uploads nothing itself: it posts the message on RxBus in a BusEvent with type byte 0, for a
     * bus subscriber to handle.
     */
    @Override
    public void addUploadTask(final ChatMessage bean) {
        LogHelper.printLog("-------添加上传任务-------");
        LogHelper.printLog("------发步上传任务--------");
        BusEvent event = new BusEvent((byte) 0, bean);
        RxBus.getInstance().post(event);
    }

    /**
     * Reads a page of stored messages on io, sorts it and hands it to onMessagesLoaded with
     * isRefresh false.
     */
    @Override
    public void loadLocalMessages(final Device device, final ChatMessage lastMessage, final byte type) {
        registerSubscription(Observable.just(device).map(new Func1<Device, List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call(Device device) {
                LogHelper.printLog("--------------加载数据库数据--------------");
                ChatMessageDao dao = new ChatMessageDao();
                return dao.loadMessages(type, lastMessage == null ? null : lastMessage.date, mView.getApp().getCurrentUser().userId, device.did, mView.getChatFlag());
            }
        }).map(new Func1<List<ChatMessage>, List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call(List<ChatMessage> beans) {
                if (beans != null) {
                    LogHelper.printLog("--------------数据排序--------------");
                    Collections.sort(beans, dateComparator);
                }
                return beans;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<ChatMessage>>() {
            @Override
            public void onNext(List<ChatMessage> beans) {
                super.onNext(beans);
                // Throwing inside onNext sends the null case to onError, so the view receives null
                // in both failure paths.
                if (beans == null) {
                    throw new RuntimeException("--------加载新数据失败--------");
                }
                mView.onMessagesLoaded(beans, false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogHelper.printLog("------加载数据失败------" + e);
                mView.onMessagesLoaded(null, false);
            }
        }));
    }

    /**
     * Ends only the polling registered under the startFindNewMessagesTask key; queries already
     * running under the findNewChatMessage keys are not unregistered here.
     */
    @Override
    public void stopFindNewMessagesTask() {
        unRegisterSubscription("startFindNewMessagesTask");
    }

    /**
     * Ticks first at once and then every five seconds on the computation scheduler. Each tick only
     * launches queryNewMessages, which moves its own network work to io.
     */
    @Override
    public void startFindNewMessagesTask(final Device device) {
        LogHelper.printLog("---------开启轮询查询新消息任务---------");
        // 启动新消息查询
        registerSubscription("startFindNewMessagesTask", Observable.interval(0, 5, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        queryNewMessages(device);
                    }
                }));
    }

    /**
     * Clears the chat in rounds. Each round deletes cached voice files and sets status 4 on every
     * stored message that findMessages returns for this user and device. A round that found rows
     * returns false, and onNext starts another round. A round that finds none returns true, which
     * ends with the toast and onClearFinished.
     */
    @Override
    public void clearChatMessages(final long userId, final String deviceDid) {
        mView.showLoadingDialog(R.string.chat_clearing);
        registerSubscription(Observable.just(deviceDid).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String did) {
                LogHelper.printLog("--------------加载数据库数据--------------");
                ChatMessageDao dao = new ChatMessageDao();
                List<ChatMessage> messages = dao.findMessages(userId, did, 0);
                if (messages != null && !messages.isEmpty()) {
                    for (ChatMessage message : messages) {
                        message.status = 4;
                        // 清除语音文件
                        if (message.flag == ChatMessage.FLAG.VOICE && !TextUtils.isEmpty(message.content)) {
                            LogHelper.printLog("-----------有缓存记录-----------");
                            File file = new File(message.content);
                            if (file.exists() && file.delete()) {
                                LogHelper.printLog("---------文件缓存清除成功,清理数据库记录--------");
                            } else {
                                LogHelper.printLog("---------文件缓存清除失败,清理数据库记录--------");
                            }
                        }
                        // The row is updated whatever happened to the file; only the log line
                        // differs.
                        new ChatMessageDao().update(message);
                    }
                    return false;
                }
                else {
                    return true;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                super.onNext(aBoolean);
                if (aBoolean) {
                    mView.showShortToast(R.string.chat_clear_finish);
                    mView.onClearFinished();
                } else {
                    // Repeat until no records are left
                    clearChatMessages(userId, deviceDid);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error ends the clear; the rows marked so far stay marked.
                mView.closeDialog();
            }
        }));
    }

    /**
     * Same pipeline as loadLocalMessages, but it reads through loadOlderMessages with no type
     * argument and reports with isRefresh true.
     */
    @Override
    public void loadOlderMessages(final Device device, final ChatMessage lastMessage) {
        registerSubscription(Observable.just(device).map(new Func1<Device, List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call(Device device) {
                LogHelper.printLog("--------------加载数据库数据--------------");
                ChatMessageDao dao = new ChatMessageDao();
                return dao.loadOlderMessages(lastMessage == null ? null : lastMessage.date, mView.getApp().getCurrentUser().userId, device.did, mView.getChatFlag());
            }
        }).map(new Func1<List<ChatMessage>, List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call(List<ChatMessage> beans) {
                if (beans != null) {
                    LogHelper.printLog("--------------数据排序--------------");
                    Collections.sort(beans, dateComparator);
                }
                return beans;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<ChatMessage>>() {
            @Override
            public void onNext(List<ChatMessage> beans) {
                super.onNext(beans);
                if (beans == null) {
                    throw new RuntimeException("--------加载新数据失败--------");
                }
                mView.onMessagesLoaded(beans, true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogHelper.printLog("------加载数据失败------" + e);
                mView.onMessagesLoaded(null, true);
            }
        }));
    }

    /**
     * Marks the stored messages of this chat read, on io.
     */
    @Override
    public void markMessagesRead(final long userId, final String deviceDid) {
        // The flag is read on the calling thread before the io work starts, so the io step never
        // calls the view. The empty subscriber means the view gets no callback.
        final int chatFlag = mView.getChatFlag();
        registerSubscription("markMessagesRead", Observable.just(deviceDid).map(new Func1<String, String>() {
            @Override
            public String call(String did) {
                new ChatMessageDao().markRead(userId, did, chatFlag);
                return did;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<String>()));
    }

    /**
     * Like addUploadTask, this only posts on RxBus; the actual sending is left to bus subscribers.
     */
    @Override
    public void sendMessage(ChatMessage message) {
        RxBus.getInstance().post(BusEvent.ofMessage(message));
    }

    /**
     * Shows the stored member info for the device only once there are at least as many entries as
     * stored family members. Fewer entries, or an error, calls scheduleDeviceRetry instead. Every
     * call also registers the DeviceChangedEvent listener again.
     */
    @Override
    public void loadUserDeviceInfo(final Device device) {
        subscribeBindDeviceEvents();
        registerSubscription("loadUserDeviceInfo", Observable.just(device).map(new Func1<Device, List<UserDeviceInfo>>() {
            @Override
            public List<UserDeviceInfo> call(Device device) {
                return new UserDeviceInfoDao().findByDid(device.did);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<UserDeviceInfo>>() {
            @Override
            public void onNext(List<UserDeviceInfo> userDeviceInfos) {
                super.onNext(userDeviceInfos);

                FamilyMemberDao dao = new FamilyMemberDao();
                int size = dao.countMembers(mView.getApp().getCurrentUser().userId, device.did);

                // For example, 2 info rows against 3 stored members defer the display and retry; 3
                // or more rows are shown.
                if (userDeviceInfos.size() < size) {
                    scheduleDeviceRetry(device);
                    return;
                }

                mView.showUserDeviceInfos(userDeviceInfos);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                scheduleDeviceRetry(device);
            }
        }));
    }

    /**
     * Reloads member info for the event's device whenever a DeviceChangedEvent with action 108
     * arrives on the bus.
     */
    private void subscribeBindDeviceEvents() {
        registerSubscription("registerBindDeviceUserLoaded", RxBus.getInstance().ofType(DeviceChangedEvent.class)
                .filter(new Func1<DeviceChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(DeviceChangedEvent event) {
                        return event.action == 108;
                    }
                })
                .subscribe(new BaseSubscriber<DeviceChangedEvent>() {
                    @Override
                    public void onNext(DeviceChangedEvent deviceUserLoadedEvent) {
                        super.onNext(deviceUserLoadedEvent);
                        loadUserDeviceInfo(deviceUserLoadedEvent.device);
                    }
                }));
    }

    /**
     * Posts a DeviceChangedEvent for the device while fewer than five have been posted. After
     * that, a short member list is neither retried nor shown.
     */
    private void scheduleDeviceRetry(Device device) {
        if (retryCount < 5) {
            DeviceChangedEvent.post(device);
            retryCount++;
        }
    }

    /**
     * Fetches the family members from the server. With status 1, each entry is stamped with
     * userId, the stored members of this user and device are replaced, and the count is shown. Any
     * other status shows 0 without touching the database, and so does any error.
     */
    @Override
    public void loadFamilyMemberCount(final long userId, final String deviceDid) {
        registerSubscription("findFamilyMemberCount", ApiClient.queryFamilyMembers(userId, deviceDid, "KHDIW").map(new Func1<FamilyMemberResponse, List<FamilyMemberEntry>>() {
            @Override
            public List<FamilyMemberEntry> call(FamilyMemberResponse response) {
                List<FamilyMemberEntry> familyMemberEntries = new ArrayList<>();

                if (response.status == 1) {
                    // A status of 1 with a null data list throws here, ending in onError and a
                    // count of 0.
                    for (FamilyMemberEntry entry : response.data) {
                        entry.userId = userId;
                        familyMemberEntries.add(entry);
                    }

                    FamilyMemberDao familyMemberDao = new FamilyMemberDao();
                    // Deleting before inserting leaves the stored set equal to the server list,
                    // with no stale members left over.
                    familyMemberDao.deleteMembers(userId, deviceDid);
                    familyMemberDao.insertAll(familyMemberEntries);
                }

                return familyMemberEntries;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<FamilyMemberEntry>>() {
            @Override
            public void onNext(List<FamilyMemberEntry> familyMemberEntries) {
                super.onNext(familyMemberEntries);
                if (familyMemberEntries != null) {
                    mView.showFamilyMemberCount(familyMemberEntries.size());
                }
                else {
                    mView.showFamilyMemberCount(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.showFamilyMemberCount(0);
            }
        }));
    }
}
