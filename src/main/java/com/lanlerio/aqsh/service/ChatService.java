/*
 * Runs chat message traffic in the background for the current user's devices, driven entirely by
 * events read from the RxBus. Outgoing messages from type 0 events go onto an upload queue and are
 * sent one at a time. Incoming batches from type 2 events go onto a download queue and are fetched
 * three at a time. Each finished chain clears its busy flag and calls its start method again, so
 * each queue drains itself until it is empty. Other event types update, mark as deleted or prune
 * stored records, and results are announced back on the bus with types 1 and 6.
 */
package com.lanlerio.aqsh.service;

import app.api.client.ApiClient;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.BusEvent;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.dao.ChatMessageDao;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.util.log.LogHelper;
import app.api.client.cmd.CommandBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatService extends Service {

    /**
     * Holds the bus listeners from onCreate plus the upload and cleanup chains, so onDestroy can
     * cancel them all with one unsubscribe call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Bounded to 125 entries: once it is full, offer returns false and the new message is not
     * queued.
     */
    private final Queue<ChatMessage> uploadQueue = new LinkedBlockingQueue<>(125);
    /**
     * Bounded to 125 entries like uploadQueue; filled by type 2 events and drained in batches of
     * up to three by startDownloads.
     */
    private final Queue<ChatMessage> downloadQueue = new LinkedBlockingQueue<>(125);
    private final ChatMessageDao messageDao = new ChatMessageDao();
    /**
     * Set while an upload chain is running so that at most one chain sends at a time; cleared in
     * the chain's subscriber callbacks.
     */
    private boolean uploading;
    /**
     * Same guard for downloads: true from the moment a batch is taken until that batch completes
     * or errors.
     */
    private boolean downloading;

    /**
     * Treats a message as already known if the database holds its id or the given queue holds an
     * entry with the same id.
     */
    private boolean isDuplicate(ChatMessage msg, Queue<ChatMessage> queue) {
        // The database is checked only for positive ids, so a message with id 0 or below is judged
        // by the queue scan alone.
        if (msg.message_id > 0 && messageDao.countByMessageId(msg.message_id) > 0)
            return true;
        // The scan compares message_id values only, so two different messages both carrying id 0
        // count as duplicates here.
        if (queue != null) {
            for (ChatMessage chatMessage : queue)
                if (chatMessage.message_id == msg.message_id) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Accepts only a single path segment. For example "abc.amr" passes, while "", ".", "..", "a/b"
     * and "a\\b" are all rejected, and the last check rejects anything that File would not keep
     * unchanged as its own name.
     */
    private static boolean isPlainName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.equals(new File(name).getName());
    }

    /**
     * Guards cleanOldFiles against starting a second cleanup while one is still running.
     */
    private boolean cleaning;

    /**
     * Prunes stored messages for the current device once it holds more than 600 records. It
     * fetches 300 of them through queryByDid and deletes each one, together with its cached file,
     * on an io thread.
     */
    private void cleanOldFiles() {
        if (cleaning) {
            LogHelper.printLog("----------当前正在清理文件中--------");
            return;
        }

        cleaning = true;
        LogHelper.printLog("-------------检测清理文件中-------------");
        ChatMessageDao dao = new ChatMessageDao();
        // Both the count and the query use the did of the device the application currently
        // reports, so other devices' records are not counted here.
        int count = dao.countByDid(AQSHApplication.getInstance().getCurrentDevice().getDid());
        // Example: 601 stored records start a cleanup of 300, while exactly 600 take the else
        // branch and clear the flag at once.
        if (count > 600) {
            LogHelper.printLog("-------------数据达到最大条数，自动清理中-------------");
            List<ChatMessage> result = dao.queryByDid(AQSHApplication.getInstance().getCurrentDevice().getDid(), 300);
            LogHelper.printLog("----------清理数据--------数据:- " + (result != null ? result.size() : 0));
            if (result != null && !result.isEmpty()) {
                CacheCleaner cacheCleaner = new CacheCleaner();
                // The flatMap only re-emits each message unchanged; the real work is CacheCleaner
                // in map, run on Schedulers.io because it touches files and the database.
                subscriptions.add(Observable.from(result)
                        .flatMap(new Func1<ChatMessage, Observable<ChatMessage>>() {
                            @Override
                            public Observable<ChatMessage> call(ChatMessage chatMessage) {
                                return Observable.just(chatMessage);
                            }
                        })
                        .map(cacheCleaner)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseSubscriber<ChatMessage>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                LogHelper.printLog("-------自动清理文件程序完成----------");
                                // Cleared here and in onError so that a later type 4 event can
                                // start another cleanup.
                                cleaning = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                LogHelper.printLog("-------自动清理文件程序出错----------" + e);
                                cleaning = false;
                            }
                        })
                );
            }
        } else {
            LogHelper.printLog("------------未达到清理条件-------------");
            cleaning = false;
        }
    }

    /**
     * Raw Func1 used as the map step in cleanOldFiles: it casts each item to ChatMessage, removes
     * it, and passes the same object downstream.
     */
    private class CacheCleaner implements Func1 {

        @Override
        public Object call(Object o) {
            ChatMessage message = (ChatMessage) o;
            cleanMessage(message);
            return message;
        }

        public ChatMessage cleanMessage(ChatMessage message) {
            // These two flags only delete the database record; no file path in content is touched
            // for them.
            if (message.flag == ChatMessage.FLAG.TEXT || message.flag == ChatMessage.FLAG.PICTURE) { //文字或图片直接清理
                LogHelper.printLog("---------文字信息直接清理---------");
                message.delete();
            } else {
                LogHelper.printLog("--------------语音或图片文件清理缓存-------------");
                // For every other flag, content is treated as a local file path. The record is
                // deleted whether or not the file delete succeeds, and the two log lines are the
                // only difference between those outcomes.
                if (!TextUtils.isEmpty(message.content)) { //存在缓存文件
                    LogHelper.printLog("-----------有缓存记录-----------");
                    File file = new File(message.content);
                    if (file.exists() && file.delete()) {
                        LogHelper.printLog("---------文件缓存清除成功,清理数据库记录--------");
                    } else {
                        LogHelper.printLog("---------文件缓存清除失败,清理数据库记录--------");
                    }
                    message.delete();
                } else {
                    LogHelper.printLog("-----------没有缓存记录,清理数据库记录-----------");
                    message.delete();
                }
            }
            return message;
        }

    }

    /**
     * Posts a type 1 event with an upload result, but only when the bus reports at least one
     * observer.
     */
    private void notifyUpdated(ChatMessage chatMessage) {
        LogHelper.printLog("---------任务更新完成了---------" + chatMessage);
        if (RxBus.getInstance().hasObservers()) {
            RxBus.getInstance().post(new BusEvent((byte) 1, chatMessage));
        }
    }

    /**
     * Posts a type 6 event after a download or text message has been stored; unlike notifyUpdated,
     * it posts without checking for observers.
     */
    private void notifyStatusChanged(ChatMessage chatMessage) {
        LogHelper.printLog("---------任务更新完成了---------" + chatMessage);
        RxBus.getInstance().post(new BusEvent((byte) 6, chatMessage));
    }

    /**
     * Takes up to three queued messages and processes them one after another on an io thread. When
     * the batch ends, it clears the flag and calls itself again. Example: with five queued, the
     * first run takes three, the follow-up takes two, and the third call finds the queue empty and
     * returns.
     */
    private synchronized void startDownloads() {
        if (downloading) {
            LogHelper.printLog("---------当前正在下载中--------");
            return;
        }
        // Returning here without setting downloading leaves the service idle until the next type 2
        // event or onStartCommand.
        if (downloadQueue.isEmpty()) {
            LogHelper.printLog("---------当前无下载任务--------");
            return;
        }
        downloading = true;
        // at most three messages per batch
        List<ChatMessage> downloads = new ArrayList<>(3);
        int size = 3;
        // Stops at three items or at an empty queue, whichever comes first; poll removes each
        // message, so a failed item is not queued again.
        while (size > 0 && !downloadQueue.isEmpty()) {
            size--;
            downloads.add(downloadQueue.poll());
        }
        Observable.from(downloads)
                .map(new Func1<ChatMessage, Void>() {
                    @Override
                    public Void call(ChatMessage chatMessage) {
                        ContactDao<ChatMessage> dao = new ChatMessageDao();
                        LogHelper.printLog("-----------开启下载任务--------------");
                        if (chatMessage != null) {
                            LogHelper.printLog("-----------当前下载任务--------" + chatMessage);
                            InputStream input = null;
                            FileOutputStream os = null;
                            File file;
                            try {
                                // The message's sender id is looked up as a device; if none
                                // matches, the current device supplies the ids used for the
                                // download call.
                                Device device = ((AQSHApplication) getApplication()).findDeviceByDid(chatMessage.from);
                                if (device == null) {
                                    device = ((AQSHApplication) getApplication()).getCurrentDevice();
                                }
                                // Every flag other than TEXT is treated as a file to fetch; text
                                // messages take the else branch and need no network call.
                                if (chatMessage.flag != ChatMessage.FLAG.TEXT) {
                                    // Example: a content_url ending in "/files/abc.amr" gives
                                    // documentName "/abc.amr", which keeps its slash for the API
                                    // call, and fileName "abc.amr". A url with no slash makes
                                    // substring(-1) throw, and the catch below ends the item.
                                    String documentName = chatMessage.content_url.substring(chatMessage.content_url.lastIndexOf("/"));
                                    String fileName = documentName.substring(1);
                                    // Both the file name and the sender id become path segments
                                    // below, so each must be a single plain name or the item is
                                    // abandoned with an IOException.
                                    if (!isPlainName(fileName) || !isPlainName(String.valueOf(chatMessage.from))) {
                                        throw new IOException("invalid file name: " + chatMessage.from + documentName);
                                    }
                                    // call.execute runs the request synchronously on this io
                                    // thread; a null body skips storing, so the message is left as
                                    // it was.
                                    Call<ResponseBody> call = ApiClient.downloadChatFile
                                            (device.getDidId(), device.getDid(), documentName, String.valueOf(chatMessage.type));
                                    ResponseBody body = call.execute().body();
                                    if (null != body) {
                                        input = body.byteStream();
                                        if (input != null) {
                                            if (chatMessage.flag == ChatMessage.FLAG.PICTURE) {
                                                // Pictures are written under the public camera
                                                // folder, in a subfolder made from the package name,
                                                // the capture dir key and the sender id. Other files
                                                // go to the app's message directory plus the sender
                                                // id.
                                                file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + getPackageName() + (String) FileUtils.dirKeys.get("CAPTURE_DIR_KEY") + chatMessage.from, fileName);
                                            } else {
                                                String folderPath = FileUtils.getDirPath(getApplication(), "MESSAGE_DIR_KEY") + chatMessage.from;
                                                file = new File(folderPath, fileName);
                                            }
                                            // A failed mkdirs is only logged; opening the stream
                                            // on the next line then throws, and the catch ends
                                            // this item.
                                            if ((file.getParentFile() == null || !file.getParentFile().isDirectory()) && !file.getParentFile().mkdirs()) {
                                                LogHelper.printLog("--------创建文件夹失败-------");
                                            }
                                            os = new FileOutputStream(file);
                                            int len;
                                            byte[] buf = new byte[1024];
                                            // Copies in 1024-byte chunks until read returns -1 at
                                            // end of stream.
                                            while ((len = input.read(buf)) > 0) {
                                                os.write(buf, 0, len);
                                            }
                                            // Content is switched from the remote url to the local
                                            // absolute path, and status is set to 1 on this
                                            // success path.
                                            chatMessage.content = file.getAbsolutePath();
                                            chatMessage.status = 1;
                                            // Voice messages get their duration read from the
                                            // saved file and are marked unread. A file MediaPlayer
                                            // cannot open returns null, so length is left unset.
                                            if (chatMessage.flag == ChatMessage.FLAG.VOICE) {
                                                MediaPlayer player = MediaPlayer.create(getApplication(), Uri.parse(chatMessage.content));
                                                if (player != null) {
                                                    chatMessage.length = player.getDuration();
                                                    player.release();
                                                }
                                                chatMessage.isUnRead = 1;
                                            } else if (chatMessage.flag == ChatMessage.FLAG.PICTURE) {
                                                LogHelper.info("微聊下载图片 path=" + chatMessage.content);
                                                // Asks the media scanner to index the new picture so
                                                // it appears in gallery apps.
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                intent.setData(Uri.fromFile(file));
                                                sendBroadcast(intent);
                                            }
                                            // The record is updated in the database before
                                            // listeners are told, so a type 6 listener reading the
                                            // store sees the new path and status.
                                            dao.update(chatMessage);
                                            notifyStatusChanged(chatMessage);
                                        }
                                    }
                                } else {
                                    // Text needs no download: the url field already holds the
                                    // text, so it is copied into content and stored as status 1.
                                    chatMessage.content = chatMessage.content_url;
                                    chatMessage.status = 1;
                                    dao.update(chatMessage);
                                    notifyStatusChanged(chatMessage);
                                }
                            } catch (Exception e) {
                                // Any failure, including a bad name or a network error, is only
                                // printed. The message keeps its earlier status, and the batch
                                // moves on to the next item.
                                e.printStackTrace();
                            } finally {
                                // The output stream is closed before the input stream, each in its
                                // own try, so a failure closing one does not skip the other.
                                try {
                                    if (os != null)
                                        os.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    if (input != null)
                                        input.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Void>() {

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The flag is cleared before the recursive call; otherwise that call would
                        // see downloading still true and stop the chain.
                        downloading = false;
                        LogHelper.printLog("------------下载成功-----------");
                        startDownloads();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.printLog("-----------下载失败------------" + e.getMessage());
                        // An error ends the whole batch, so unprocessed items already polled from
                        // the queue are dropped; the next batch starts from what remains.
                        downloading = false;
                        startDownloads();
                    }
                });

    }

    /**
     * Sends exactly one queued message per run. It saves the message as status 3, sends it
     * according to the device type and flag, records status 1 or 2, and then runs itself again
     * until the queue is empty.
     */
    private synchronized void startUploads() {
        if (uploading) {
            LogHelper.printLog("------当前正在执行上传任务-------");
            return;
        }

        if (uploadQueue.isEmpty()) {
            LogHelper.printLog("----------上传任务为空---------");
            return;
        }

        LogHelper.printLog("--------------开启上传任务----------------");
        uploading = true;
        // The queue itself is emitted and polled inside map, so the message is taken on the io
        // thread when the chain runs, not when startUploads is called.
        subscriptions.add(Observable.just(uploadQueue)
                .map(new Func1<Queue<ChatMessage>, ChatMessage>() {
                    @Override
                    public ChatMessage call(Queue<ChatMessage> chatMessageQueue) {
                        return chatMessageQueue.poll();
                    }
                }).map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        ChatMessage chatMessage = (ChatMessage) o;
                        // A null poll means the queue emptied between the check above and this
                        // step. Throwing routes to onError, whose follow-up call finds the empty
                        // queue and returns.
                        if (chatMessage == null) {
                            LogHelper.printLog("---------任务状态为空--------");
                            uploading = false;
                            throw new RuntimeException("--------任务状态为空-------");
                        }

                        // Saved as status 3 before any network call, so the record exists even if
                        // sending fails or the process dies.
                        chatMessage.status = 3;
                        LogHelper.printLog("-----------更新文件到数据库----------");
                        new ChatMessageDao().save(chatMessage);
                        try {
                        AQSHApplication application = (AQSHApplication) getApplication();
                        // The device is looked up by the message's recipient id. If none is found,
                        // later dereferences throw NullPointerException, which the outer
                        // RuntimeException catch turns into status 2.
                        Device device = application.findDeviceByDid(chatMessage.to);
                        // Devices passing isWlType1 get every flag through one postDevicePhone
                        // call. Text and emoji content go as the text argument, voice and picture
                        // content as the file argument. Example: a TEXT message gets type 3, its
                        // content as text, and null as file.
                        if (DeviceFeatureChecks.isWlType1(device)) {
                            int useVoice = chatMessage.flag == ChatMessage.FLAG.VOICE ? 1 : 0;
                            int usePhoto = chatMessage.flag == ChatMessage.FLAG.PICTURE ? 1 : 0;
                            int usedText = chatMessage.flag == ChatMessage.FLAG.TEXT ? 1 : 0;
                            int usedEmoji = chatMessage.flag == ChatMessage.FLAG.EMOJI ? 1 : 0;
                            // message type code: 1 voice, 2 picture, 4 emoji, 3 otherwise
                            int type = 3;
                            if (useVoice != 0)
                                type = 1;
                            else if (usePhoto != 0)
                                type = 2;
                            else if (usedEmoji != 0)
                                type = 4;
                            // Only status 1 in the response counts as success; a null body or any
                            // other status gives 2.
                            Call<BaseResponse> call = ApiClient.postDevicePhone(application.getCurrentUser().loginname, application.getCurrentUser().userId,
                                    device.didId, device.did, type, chatMessage.chatFlag,
                                    usedText != 0 || usedEmoji != 0 ? chatMessage.content : null,
                                    useVoice != 0 || usePhoto != 0 ? chatMessage.content : null);

                            try {
                                BaseResponse response = call.execute().body();
                                if (response != null && response.status == 1) {
                                    LogHelper.printLog("------------发送文本成功----------");
                                    chatMessage.status = 1;
                                } else {
                                    LogHelper.printLog("--------发送文本失败----------");
                                    chatMessage.status = 2;
                                }
                            } catch (IOException e) {
                                LogHelper.printLog("--------发送文本失败----------" + e);
                                chatMessage.status = 2;
                            }

                        } else if (chatMessage.flag == ChatMessage.FLAG.PICTURE || chatMessage.flag == ChatMessage.FLAG.VOICE) {
                            // On other devices, pictures and voice files are uploaded through the
                            // IMEI-based file calls, and any exception here becomes status 2.
                            try {
                                Call<BaseResponse> call;
                                // Voice duration is measured before upload so the stored record
                                // carries length even when the upload fails.
                                if (chatMessage.flag == ChatMessage.FLAG.VOICE) {
                                    LogHelper.printLog("------------上传语音----------");
                                    MediaPlayer player = MediaPlayer.create(getApplicationContext(), Uri.parse(chatMessage.content));
                                    if (player != null) {
                                        chatMessage.length = player.getDuration();
                                        player.release();
                                    }
                                    call = ApiClient.uploadImeiFile(application.getCurrentUser().userId, device.didId, device.did, AppUtils.getImei(getApplicationContext()), new File(chatMessage.content));
                                } else {
                                    LogHelper.printLog("------------上传图片----------");
                                    File file = new File(chatMessage.content);
                                    // The picture is passed through FileUtils.compressFile with
                                    // the limit 51200L before upload; the voice file above is sent
                                    // as stored.
                                    call = ApiClient.uploadImeiFileCall(application.getCurrentUser().userId, device.didId, device.did, AppUtils.getImei(getApplicationContext()), FileUtils.compressFile(file, 51200L));
                                }
                                BaseResponse response = call.execute().body();
                                if (response != null && response.status == 1) {
                                    LogHelper.printLog("------------上传文件成功-----------");
                                    chatMessage.status = 1;
                                } else {
                                    LogHelper.printLog("------------上传文件失败-----------");
                                    chatMessage.status = 2;
                                }
                            } catch (Exception e) {
                                chatMessage.status = 2;
                            }
                        } else if (chatMessage.flag == ChatMessage.FLAG.TEXT) {
                            // Text for other devices goes as a device command to the recipient's
                            // did, and success here means response code 200 rather than status 1.
                            Call<BaseCmdResponse> call = ApiClient.queryBaseCmdCall(CommandBuilder.buildTextCommand(((AQSHApplication) getApplication()).findDeviceByDid(chatMessage.to).did, chatMessage.content));
                            try {
                                BaseCmdResponse response = call.execute().body();
                                if (response != null && response.code == 200) {
                                    LogHelper.printLog("------------发送文本成功----------");
                                    chatMessage.status = 1;
                                } else {
                                    LogHelper.printLog("--------发送文本失败----------");
                                    chatMessage.status = 2;
                                }
                            } catch (IOException e) {
                                LogHelper.printLog("--------发送文本失败----------" + e);
                                chatMessage.status = 2;
                            }
                        }
                        } catch (RuntimeException e) {
                            // Catches runtime failures from the branches above, such as a missing
                            // device. Checked IOExceptions are already handled inside each branch.
                            // A flag matching no branch leaves status at 3.
                            LogHelper.printLog("--------上传失败----------" + e);
                            chatMessage.status = 2;
                        }
                        // The final status is written back whatever branch ran, and the message is
                        // emitted to onNext for notifyUpdated.
                        ContactDao<ChatMessage> dao = new ChatMessageDao();
                        dao.update(chatMessage);
                        return chatMessage;
                    }
                })
                .subscribeOn(Schedulers.io())

                .subscribe(new Subscriber<ChatMessage>() {

                    @Override
                    public void onNext(ChatMessage chatMessage) {
                        // Publishes the stored result as a type 1 event for any screen listening
                        // on the bus.
                        ChatService.this.notifyUpdated(chatMessage);
                    }

                    @Override
                    public void onCompleted() {
                        // Clearing the flag before the recursive call lets that call start the
                        // next message; on an empty queue it just returns.
                        uploading = false;
                        startUploads();
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploading = false;
                        startUploads();
                    }

                }));
    }

    /**
     * Registers five bus listeners: one stores type 7 updates, and the others react to events of
     * type 0 (upload), 2 (download batch), 3 (delete) and 4 (cleanup). All are kept in
     * subscriptions until onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.printLog("----------ChatService onCreate---------");
        // Only this listener filters with ofType and uses subscribeOn; the others take every bus
        // object and check instanceof themselves.
        subscriptions.add(RxBus.getInstance()
                .ofType(BusEvent.class)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BusEvent>() {
                    @Override
                    public void onNext(BusEvent chatMsg) {
                        super.onNext(chatMsg);
                        if (chatMsg.type == 7 && chatMsg.message != null) {
                            new ChatMessageDao().update(chatMsg.message);
                        }
                    }
                }));

        //消息上传事件监测
        subscriptions.add(RxBus.getInstance()
                .asObservable()
                .observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Object>() {

                    @Override
                    public void onNext(Object obj) {
                        super.onNext(obj);
                        if (obj instanceof BusEvent) {
                            BusEvent busEvent = (BusEvent) obj;
                            if (busEvent.type == 0 && busEvent.message != null) { //消息上传

                                LogHelper.printLog("---------上传任务-------------");
                                LogHelper.printLog("------上传任务实例--------ChatMessage: " + busEvent.message);
                                // The contains check uses whatever equality ChatMessage defines,
                                // so an equal message already waiting is not queued twice.
                                // startUploads still runs either way.
                                if (!uploadQueue.contains(busEvent.message)) {
                                    uploadQueue.offer(busEvent.message);
                                }
                                startUploads();
                            }
                        }
                    }
                }));

        subscriptions.add(RxBus.getInstance()
                .asObservable()
                .observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Object>() {

                    @Override
                    public void onNext(Object obj) {
                        super.onNext(obj);
                        if (obj instanceof BusEvent) {
                            BusEvent busEvent = (BusEvent) obj;
                            if (busEvent.type == 2) {
                                // Uses the messages list rather than message; a null or empty list
                                // ends the handler before anything is queued.
                                if (busEvent.messages == null || busEvent.messages.isEmpty())
                                    return;

                                LogHelper.printLog("---------下载任务-------------");
                                LogHelper.printLog("------下载任务实例--------ChatMessage: " + busEvent.message);
                                for (ChatMessage msg : busEvent.messages) {
                                    // Each incoming message is set to status 3 in memory before
                                    // the duplicate check, whether or not it is then queued.
                                    msg.status = 3;
                                    // Skips messages whose id is already stored or already queued
                                    // for download; a full queue also silently refuses the offer.
                                    if (!isDuplicate(msg, downloadQueue)) {
                                        downloadQueue.offer(msg);
                                    }
                                }
                                startDownloads();
                            }
                        }
                    }
                }));

        //删除清理服务监测
        subscriptions.add(RxBus.getInstance()
                .asObservable()
                .observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Object>() {

                    @Override
                    public void onNext(Object obj) {
                        super.onNext(obj);
                        if (obj instanceof BusEvent) {
                            BusEvent busEvent = (BusEvent) obj;
                            if (busEvent.type == 3 && busEvent.message != null) { //消息删除

                                LogHelper.printLog("---------删除任务-------------");
                                LogHelper.printLog("------删除任务实例--------ChatMessage: " + busEvent.message);
                                // Deletion is recorded as status 4 and saved, so the row stays in
                                // the database with that status rather than being removed.
                                busEvent.message.status = 4;
                                // Only voice messages have their cached file removed here; other
                                // flags keep any file that content points to.
                                if (busEvent.message.flag == ChatMessage.FLAG.VOICE && !TextUtils.isEmpty(busEvent.message.content)) {
                                    LogHelper.printLog("-----------有缓存记录-----------");
                                    File file = new File(busEvent.message.content);
                                    if (file.exists() && file.delete()) {
                                        LogHelper.printLog("---------文件缓存清除成功,清理数据库记录--------");
                                    } else {
                                        LogHelper.printLog("---------文件缓存清除失败,清理数据库记录--------");
                                    }
                                }
                                ChatMessageDao dao = new ChatMessageDao();
                                dao.save(busEvent.message);
                            }
                        }
                    }
                }));

        subscriptions.add(RxBus.getInstance()
                .asObservable()
                .observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Object>() {

                    @Override
                    public void onNext(Object obj) {
                        super.onNext(obj);
                        if (obj instanceof BusEvent) {
                            BusEvent busEvent = (BusEvent) obj;
                            if (busEvent.type == 4) { //消息清理
                                LogHelper.printLog("-----------自动清理命令-----------");
                                // Runs on the observeOn io thread; cleanOldFiles itself ignores
                                // the request if a cleanup is already running.
                                cleanOldFiles();
                            }
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the bus listeners and any upload or cleanup chain still held in subscriptions.
        subscriptions.unsubscribe();
        LogHelper.printLog("--------onDestroy-------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.printLog("-------onStartCommand--------");
        // Kicks both queues on each start request. A newly created instance starts with empty
        // queues, so these calls only matter when events have already queued work.
        startDownloads();
        startUploads();
        // START_STICKY asks the system to recreate the service after it is killed; the queues are
        // instance fields, so queued messages are not restored.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests and the bus.
        return null;
    }
}
