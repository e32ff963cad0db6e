/*
 * Runs a chat screen for one device: it shows the stored message history, sends text, picture and
 * voice messages, and plays voice clips. Stored messages reach the presenter in pages and land in
 * onMessagesLoaded, which merges them into the shared messages list sorted by date; the adapter
 * draws that same list. Each outgoing message is appended to messages and passed to
 * presenter.addUploadTask. One MediaPlayer plays clips, and playingPosition is the state that the
 * click handler, the completion listeners and the adapter all share. Two checkboxes switch between
 * voice input, the soft keyboard and the emoji panel, with ignore flags that stop programmatic
 * toggles from feeding back. initViews wires the views, onVisibleStart subscribes to the bus and
 * loads, and onVisibleResume and onVisibleStop start and stop polling and the push receiver.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lanlerio.aqsh.cache.db.dao.FamilyMemberDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.bus.BusEvent;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.fragment.PictureDetailFragment;
import com.lanlerio.aqsh.service.ChatService;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.ui.common.core.BaseStatusFragment;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.i.EmojiTable;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.keySoft.KeyboardHeight;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.keySoft.KeyboardHelper;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.keySoft.KeyboardListener;
import com.lanlerio.aqsh.ui.fun.chat.familymember.FamilyGroupFragment;
import com.lanlerio.aqsh.ui.fun.chat.recorder.RecordingException;
import com.lanlerio.aqsh.ui.fun.chat.recorder.VoiceRecorder;
import com.lanlerio.aqsh.ui.manager.RetryListener;
import com.lanlerio.aqsh.ui.manager.StatusViewListener;
import com.lanlerio.aqsh.ui.model.Notify;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.aqsh.widget.popup.ClearChatPopup;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lib.common.net.url.UrlHelper;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@RuntimePermissions
public class ChatMessageFragment extends BaseStatusFragment<ChatMessageActions> implements ChatMessageView,
        View.OnTouchListener, VoiceRecorder.RecordListener, CompoundButton.OnCheckedChangeListener,
        TakePhoto.TakeResultListener, InvokeListener, ChatMessageAdapter.AdapterHost, View.OnClickListener,
        ClearChatPopup.PopupClickListener, MessageListRefresher, RetryListener, StatusViewListener,
        OnRefreshListener, KeyboardListener, View.OnKeyListener, SelectableMessages, View.OnFocusChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Registered in onVisibleResume and unregistered in onVisibleStop. It aborts the broadcast only when the
     * push has body type 2 and belongs to the device shown here. abortBroadcast has an effect only
     * on ordered broadcasts.
     */
    private class PushMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.info("Mingzhe-------------PushMessageReceiver onReceive---------------");
            // With no data extra the push is left alone, so it continues to any other receivers.
            String dataString = intent.getStringExtra(NotifyReceiver.NotifyService.getDataExtraKey());
            if (!TextUtils.isEmpty(dataString)) {
                Notify notify = JsonUtils.fromJson(dataString, Notify.class);
                // Only the first entry of messageList is checked. Its body is itself a JSON
                // string, so it is parsed a second time, into MessageBody.
                Notify.MessageBody messageBody = JsonUtils.fromJson(notify.messageList.get(0).body, Notify.MessageBody.class);
                // getDevice() falls back to the app's current device, so the did comparison always
                // has a device to compare against.
                if (messageBody.type == 2 && getDevice().did.equals(messageBody.did)) {
                    LogHelper.info("Mingzhe-------------PushMessageReceiver 拦截推送---------------");
                    abortBroadcast();
                } else {
                    LogHelper.info("Mingzhe-------------PushMessageReceiver 非微聊推送或不是当前设备推送---------------");
                }
            } else {
                LogHelper.info("Mingzhe-------------PushMessageReceiver dataString null---------------");
            }
        }
    }

    /**
     * Both are created in initViews; the filter matches only the "intent_action_new_message"
     * action.
     */
    private IntentFilter intentFilter ;
    private PushMessageReceiver receiver ;

    /**
     * The same instance is handed to the adapter in initMessageList, so list indexes equal adapter
     * positions. Any change here must be followed by a notify call. Loads keep it in ascending
     * date order, and outgoing messages are appended at the end.
     */
    private final List<ChatMessageItem> messages = new ArrayList<>();

    /**
     * Keyed by user_id. It is refilled by showUserDeviceInfos and read for avatar URLs, cache keys and
     * sender names.
     */
    private final LongSparseArray<UserDeviceInfo> userDeviceInfos = new LongSparseArray<>();

    /**
     * takePhoto is created lazily by getTakePhoto. invokeParam is set only by invoke, when a
     * permission check answers WAIT, and handlePermissionsResult reads it back in
     * onRequestPermissionsResult.
     */
    protected TakePhoto takePhoto;
    protected InvokeParam invokeParam;
    private EditText inputEdit;
    private RecyclerView messageList;
    private RecyclerView emojiList;
    /**
     * A pull on this layout calls onRefresh, which loads the page before the oldest item shown.
     */
    private SwipeToLoadLayout refreshLayout;

    private View tipLayout;
    private View emojiPanel;
    private View bottomBar;

    private BaseMultiItemQuickAdapter<ChatMessageItem, BaseViewHolder> adapter;
    /**
     * One player serves every clip. It is created lazily in playVoice or in the click handler,
     * reset before each new data source, and released and cleared in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Read once in initViews for the device's did. It gives the avatar and cache key for messages
     * that have no family-member user_id, and for every message when getChatFlag() is 0.
     */
    private BabyInfo babyInfo;
    private Device device;
    private ClearChatPopup clearChatPopup;

    private KeyboardHelper keyboardHelper;


    /**
     * The keys used here are "check_record_permission", "chat_type" and "CHAT_FIRST".
     */
    private PreferenceHelper preferences;

    //音频录制组建
    private VoiceRecorder voiceRecorder;

    /**
     * This is an index into messages, or -1 when nothing plays. The adapter reads it through
     * getPlayingPosition, so each change here is followed by notifyDataSetChanged.
     */
    private int playingPosition = -1;

    /**
     * 1 shows the family member icon and count, and the title button opens the family group. 0
     * shows the "more" icon and the clear-chat popup. The value is also returned by getChatFlag
     * and stamped into chatFlag of outgoing messages.
     */
    private int chatType = 1;

    /**
     * Set in initInputBar from DeviceFeatureChecks.isBqEnabled. When true it shows the emoji
     * checkbox, converts emoji names in sendText, limits text to 50 characters instead of 30 GBK
     * bytes, and makes onKey take over the delete key.
     */
    private boolean familyMode = false;

    /**
     * These flags are raised around programmatic setChecked calls, so the matching handler skips
     * the keyboard and panel work that a user toggle triggers.
     */
    private boolean ignoreEmojiCheck = false;
    private boolean ignoreTypeCheck = false;

    /**
     * showEmojiPanel posts this runnable after asking the keyboard to hide. setPanelVisible
     * removes it, so a pending show cannot reopen a panel that was just closed.
     */
    private Runnable showEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            emojiPanel.setVisibility(View.VISIBLE);
            emojiPanel.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_pop_enter));
        }
    };

    // Shows the send button while there is text, the picture button otherwise
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            if (editable.length() > 0) {
                pickPictureButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            } else {
                pickPictureButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Marks the clip read and starts it asynchronously. When it finishes, the completion listener
     * moves on to the next unread voice message, which makes one tap on an unread clip play every
     * later unread clip in turn. A missing file or a failed setDataSource goes straight to
     * playNextVoice.
     */
    private void playVoice(final int position, ChatMessage msg) {
        msg.isUnRead = 0;
        // The bus event carries the same message object whose isUnRead was just cleared, so
        // listeners see it already marked read.
        RxBus.getInstance().post(new BusEvent((byte) 7, msg));
        if (!TextUtils.isEmpty(msg.content) && new File(msg.content).exists()) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // The listener is installed again on every clip. With 5 messages and playingPosition
            // 2, the search resumes at 3; with playingPosition 4, the check 4 < 4 fails and
            // playback ends at -1.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    if (playingPosition < messages.size() - 1) {
                        //开始播放下一个
                        adapter.notifyDataSetChanged();
                        playingPosition = playingPosition + 1;
                        playVoiceFrom(playingPosition);

                    } else {
                        playingPosition = -1;
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // reset puts the player back into the idle state that setDataSource needs, whatever
            // state the previous clip left it in.
            mediaPlayer.stop();
            mediaPlayer.reset();

            try {
                mediaPlayer.setDataSource(msg.content);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // onDestroy releases the player and clears the field. If that happens
                        // before preparation ends, mp no longer equals the field and start is
                        // skipped.
                        if (mp == mediaPlayer) {
                            mp.start();
                        }
                    }
                });
                // Preparation runs asynchronously; playback begins only in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                playNextVoice();
            }
        } else {
            LogHelper.info("录音文件不存在，播放下一个");
            playNextVoice();
        }
    }

    /** Skips the clip at playingPosition: plays the next unread one, or stops at the last. */
    private void playNextVoice() {
        // With 3 messages and playingPosition 1, the search continues from 2. With playingPosition
        // 2, that is the last index, so playback state is cleared instead.
        if (playingPosition < messages.size() - 1) {
            //开始播放下一个
            adapter.notifyDataSetChanged();
            // The increment happens before the call, so the search starts just past the
            // skipped clip.
            playVoiceFrom(playingPosition += 1);
        } else {
            playingPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    // Plays the first unread voice message at or after the given position
    private void playVoiceFrom(int position) {
        // Text, picture and already-read voice messages are passed over. Example: size 4, start 2,
        // item 2 is text and item 3 is a read clip, so at position 3 the last-index check fires
        // and playingPosition becomes -1.
        int size = messages.size();
        for (; position < size; position++) {
            ChatMessage msg = messages.get(position).message;
            if (msg != null && msg.flag == ChatMessage.FLAG.VOICE && msg.isUnRead == 1) {
                // playingPosition is set before playVoice, because the completion listener and the
                // adapter both read it.
                playingPosition = position;
                playVoice(position, msg);
                messageList.scrollToPosition(playingPosition);
                return;
            }
            if (position == size - 1) {
                playingPosition = -1;
                adapter.notifyDataSetChanged();
                LogHelper.info("播放结束");
            }
        }
    }

    private View recordButton;
    private View textTypeView;
    private View voiceTypeView;
    private CheckBox emojiCheckBox;
    private CheckBox typeCheckBox;
    private View pickPictureButton;
    private View sendButton;

    @Override
    public boolean isSelectable() {
        if (isEmojiPanelVisible()) {
            setPanelVisible(false, false);
            resetEmojiCheck();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    private void resetEmojiCheck() {
        // The flag is raised so that onEmojiCheckChanged ignores this uncheck and does not reopen
        // the keyboard.
        ignoreEmojiCheck = true;
        emojiCheckBox.setChecked(false);
        ignoreEmojiCheck = false;
    }

    /**
     * Runs at most once per install, guarded by the preference flag. It starts a recording into
     * the aqsh path under external storage without a permission check. After 500 ms it deletes
     * that path on the io scheduler, then stops the recorder on the main thread.
     */
    private void checkRecordPermission() {
        if (preferences.getBooleanOr("check_record_permission", false)) {
            return;
        }
        final String record = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aqsh";
        prepareRecordDir(record);
        // The flag is stored before the timer fires, so the sequence is not repeated even if a
        // later step fails.
        preferences.putBoolean2("check_record_permission", true);
        presenter.registerSubscription("checkPermissions", Observable.timer(500, TimeUnit.MILLISECONDS)
                .map(new Func1<Long, Object>() {
                    @Override
                    public Object call(Long aLong) {
                        File file = new File(record);
                        if (file.exists()) {
                            if (file.delete()) {
                                LogHelper.debug("---删除文件成功---");
                            }
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>() {

                    @Override
                    public void onNext(Object o) {
                        // A stop failure is only printed here; handleRecordException is not
                        // called, so no toast appears.
                        super.onNext(o);
                        try {
                            voiceRecorder.stopRecording();
                        } catch (RecordingException e) {
                            e.printStackTrace();
                        }
                    }
                })
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result goes to both permission systems: the generated dispatcher handles
        // RECORD_AUDIO, and TakePhoto's PermissionManager replays the invocation saved in
        // invokeParam.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChatMessageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void confirmRecordPermission() {
        LogHelper.info("--------------确认录音权限----------------");
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordPermissionDenied() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRecordRationale(final PermissionRequest request) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.permission_record_audio)
                .setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton(R.string.permission_denied, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).show();
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordPermissionNeverAskAgain() {
        showRecordPermissionTip();
    }

    /**
     * Validates the typed text, builds a TEXT message from the current user to the device, queues
     * it for upload and appends it to the list. In family mode emoji names are first turned into
     * codes with EmojiTable.toEmojiCode. The editor is cleared only when a message was sent.
     */
    private void sendText() {
        LogHelper.verbose("Mingzhe ---------发送文本任务----------");
        String content = inputEdit.getText().toString();
        if (familyMode) {
            content = EmojiTable.toEmojiCode(content);
        }
        byte[] gbkBytes = null;
        try {
            // The byte count is what the non-family limit checks. 15 Chinese characters take 30
            // GBK bytes and pass; 16 take 32 and are refused. ASCII letters take one byte each.
            gbkBytes = content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            inputEdit.setError(getString(R.string.chat_text_format_error));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showShortToast(R.string.no_empty);
        } else if (!familyMode && gbkBytes.length > 30) {
            showShortToast(R.string.chat_msg_too_long);
        } else if (familyMode && inputEdit.getText().toString().length() > 50) {
            showShortToast(R.string.chat_msg_too_long2);
        } else {
            LogHelper.verbose("Mingzhe -------------------发送文本-----------------");
            ChatMessage msg = new ChatMessage();
            // The millisecond clock serves as the local message_id.
            msg.message_id = System.currentTimeMillis();
            msg.flag = ChatMessage.FLAG.TEXT;
            msg.from = String.valueOf(getApp().getCurrentUser().userId);
            msg.to = getDevice().did;
            msg.date = DateUtils2.removeTimeZoneOffset(new Date());
            msg.length = 0L;
            msg.content = content;
            msg.status = 3;
            msg.chatFlag = getChatFlag();
            // The upload is queued before the item is shown, and the same object goes to both, so
            // status changes the presenter makes appear on the next redraw.
            presenter.addUploadTask(msg);
            messages.add(new ChatMessageItem(msg, true));
            adapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
            if (messages.isEmpty()) {
                getStatusManager().showEmpty();
            } else {
                getStatusManager().showContent();
                messageList.scrollToPosition(messages.size() - 1);
            }
            // On legacy models, clearing the text fires textWatcher, which brings the picture
            // button back.
            inputEdit.setText("");
            if (adapter.getItemCount() > 0) {
                messageList.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    protected void configureCompress(TakePhoto takePhoto) {
        //常规压缩
        int maxSize = 20 * 1024;
        int width = 132;
        int height = 132;
        CompressConfig config;

        config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(true)
                .create();

        takePhoto.onEnableCompress(config, true);
    }

    protected void configureTakePhotoOptions(TakePhoto takePhoto) {
        // setWithOwnGallery(false) makes TakePhoto open the system picker rather than its own
        // gallery.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    @Override
    public void takeSuccess(TResult tResult) {
        if (tResult != null) {
            ArrayList<TImage> images = tResult.getImages();
            if (images == null || images.isEmpty()) {
                return;
            }

            for (TImage image : images) {
                ChatMessage message = new ChatMessage();
                message.message_id = System.currentTimeMillis();
                message.content = image.getCompressPath();
                message.date = DateUtils2.removeTimeZoneOffset(new Date());
                message.flag = ChatMessage.FLAG.PICTURE;
                message.status = 3;
                message.from = String.valueOf(getApp().getCurrentUser().userId);
                message.to = getDevice().did;
                message.type = 2;
                message.chatFlag = getChatFlag();

                //添加到集合中
                messages.add(new ChatMessageItem(message, true));
                presenter.addUploadTask(message);
            }
            adapter.notifyDataSetChanged();
            if (!messages.isEmpty()) {
                messageList.scrollToPosition(messages.size() - 1);
            }
        }
    }

    @Override
    public void takeFail(TResult tResult, String s) {

    }

    @Override
    public void takeCancel() {

    }

    protected CropOptions createCropOptions() {
        // The 132 x 132 crop output matches the compression pixel cap. setWithOwnCrop(false) hands
        // cropping to the system cropper.
        CropOptions.Builder builder = new CropOptions.Builder();
        int width = 132;
        int height = 132;
        builder.setOutputX(width).setOutputY(height);

        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public void setPanelVisible(boolean textMode, boolean resetEmoji) {
        if (emojiPanel.getVisibility() != View.GONE) {
            emojiPanel.removeCallbacks(showEmojiRunnable);
            emojiPanel.setVisibility(View.GONE);
            keyboardHelper.setPanelVisible(false);
            keyboardHelper.setSoftInputMode(getActivity(), 16);
        }
        if (resetEmoji) {
            resetEmojiCheck();
        }
        if (textMode) {
            keyboardHelper.showSoftInput(getActivity());
            return;
        }
    }

    private void handleRecordException(RecordingException e) {
        // Codes 1001, 1002 and 1003 each get a toast; any other code is only printed. Every path
        // ends in setRecording(false), which clears the button state and resets the recorder.
        e.printStackTrace();
        switch (e.code) {
            case 1001:
                showShortToast(R.string.record_time_too_short);
                break;
            case 1002:
                showShortToast(R.string.storage_too_small);
                break;
            case 1003:
                showShortToast(R.string.chat_no_record_permission);
                break;
        }
        setRecording(false);
    }

    @Override
    public void onRecordFinished(File recordFile) {
        setRecording(false);
        if (recordFile.length() < 500) {
            LogHelper.info("-----------录音文件太小-----------");
            showShortToast(R.string.record_time_too_short);
            recordFile.delete();
            return;
        }
        ChatMessage msg = new ChatMessage();
        msg.status = 2;
        msg.date = DateUtils2.removeTimeZoneOffset(new Date());
        msg.from = String.valueOf(getApp().getCurrentUser().userId);
        msg.to = getDevice().did;
        msg.flag = ChatMessage.FLAG.VOICE;
        // This local player shadows the shared field and only reads the duration. create returns
        // null when the file cannot be prepared, and then length keeps its default.
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), Uri.fromFile(recordFile));
        if (mediaPlayer != null) {
            msg.length = mediaPlayer.getDuration();
            mediaPlayer.release();
        }
        msg.message_id = 0;
        msg.type = 2;
        msg.message_id = System.currentTimeMillis();
        msg.content = recordFile.getAbsolutePath();
        msg.chatFlag = getChatFlag();
        LogHelper.verbose("-------------准备上传录音--------------");
        presenter.addUploadTask(msg);
        LogHelper.verbose("------------------添加ChatMessage到数据列表-----------------");
        messages.add(new ChatMessageItem(msg, true));
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void deleteEmoji() {
        // Emoji names sit in the text between braces. When the character before the cursor is '}',
        // the scan walks back to the nearest '{'. If that whole span is a known emoji name it is
        // deleted at once; otherwise only one character goes. With the cursor at 1 or 2, one
        // character is deleted without the check.
        int index = inputEdit.getSelectionStart();
        Editable editable = inputEdit.getText();
        if (index > 2) {
            String content = editable.subSequence(index - 1, index).toString();
            if ("}".equals(content)) {
                LogHelper.debug("Mingzhe -----开始检索表情包------");
                boolean has = false;
                // Example: text "x{ab}" with the cursor at 5. j=1 reads 'b' and j=2 reads 'a'; j=3
                // reads '{' at index 1, so "{ab}" is tested with isEmojiName. The scan stops at
                // the first '{' it finds, and j stops at index - 1, so the lowest index read is 0.
                for (int j = 1; j < index; j++) {
                    String preContent = editable.subSequence(index - j - 1, index - j).toString();
                    if ("{".equals(preContent)) {
                        LogHelper.debug("Mingzhe 检索到前一个表情包索引“{”，判断当前字符串是否为表情包，并结束检索");
                        String emotionStr = editable.subSequence(index - j - 1, index).toString();
                        LogHelper.debug("Mingzhe 检索到的字符串 emotionStr = " + emotionStr);
                        if (EmojiTable.isEmojiName(emotionStr)) {
                            editable.delete(index - j - 1, index);
                            has = true; //如果到这一步，那么就代表这是表情包
                        }
                        break;
                    }
                    LogHelper.debug("Mingzhe 未检索到前一个表情包索引“{”，继续检索");
                }
                if (!has) {
                    LogHelper.debug("Mingzhe 检索到的字符串非表情包,删除当前字符串");
                    editable.delete(index - 1, index);
                }
                LogHelper.debug("Mingzhe -----结束检索表情包------");
            } else {
                LogHelper.debug("Mingzhe 光标前一个位置非表情包索引“}”,删除当前字符串");
                editable.delete(index - 1, index);
            }
        } else if (index > 0) {
            LogHelper.debug("Mingzhe 光标的位置大于0直接删除");
            editable.delete(index - 1, index);
        }
    }

    private void toggleEmojiPanel() {
        // Called on ACTION_UP over the edit text. An open panel is closed and the keyboard shown.
        // Otherwise only the soft input mode is set, and the EditText's own touch handling opens
        // the keyboard.
        if (isEmojiPanelVisible()) {
            resetEmojiCheck();
            setPanelVisible(true, false);
        } else {
            keyboardHelper.setSoftInputMode(getActivity(), 16);
        }
    }

    public boolean isEmojiPanelVisible() {
        return emojiPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMessagesLoaded(List<ChatMessage> chatMessages, boolean isDBLoading) {
        boolean isEmpty = messages.isEmpty();

        if (chatMessages != null && !chatMessages.isEmpty()) {
            // Each message is inserted at the front, and the sort below orders the whole list
            // anyway. from is compared with the current user id to mark own messages, so each
            // loaded message needs a non-null from.
            for (ChatMessage message : chatMessages) {
                if (message != null)
                    messages.add(0, new ChatMessageItem(message, message.from.equals(String.valueOf(getApp().getCurrentUser().userId))));
            }
            // The comparator gives ascending date order: 1000 against 2000 returns -1, so the
            // older item comes first. Collections.sort is stable, so equal dates keep their
            // relative order.
            Collections.sort(messages, new Comparator<ChatMessageItem>() {
                @Override
                public int compare(ChatMessageItem o1, ChatMessageItem o2) {
                    return o1.message.date.getTime() > o2.message.date.getTime() ? 1
                            : (o1.message.date.getTime() < o2.message.date.getTime() ? -1 : 0);
                }
            });
        }
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);

        if (messages.isEmpty()) {
            getStatusManager().showEmpty();
        } else {
            getStatusManager().showContent();
        }
        // The list scrolls to the bottom only on the first fill or when isDBLoading is set. Other
        // loads leave the scroll position where it was.
        if (!messages.isEmpty() && (isEmpty || isDBLoading)) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void showUserDeviceInfos(List<UserDeviceInfo> userDeviceInfos) {
        // The map is replaced wholesale, so a null list leaves it empty. When two entries share a
        // user_id, the later put wins.
        this.userDeviceInfos.clear();
        if (userDeviceInfos != null) {
            for (UserDeviceInfo userDeviceInfo : userDeviceInfos) {
                this.userDeviceInfos.put(userDeviceInfo.user_id, userDeviceInfo);
            }
        }
    }

    public static ChatMessageFragment newInstance(Device device) {
        // The device is kept in a field, not in arguments. A fragment rebuilt by the system
        // therefore starts with null, and getDevice falls back to the app's current device.
        ChatMessageFragment fragment = new ChatMessageFragment();
        fragment.device = device;
        return fragment;
    }

    private void initMessageList() {
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter wraps the same messages instance, and this fragment acts as its AdapterHost
        // for avatars, names and the playing position.
        adapter = new ChatMessageAdapter(getContext(), messages, this);
        messageList.setAdapter(adapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling settles, every visible row is bound again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        messageList.addOnItemTouchListener(new SimpleClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (position >= 0 && position < messages.size()) {
                    ChatMessage msg = messages.get(position).message;
                    if (view.getId() == R.id.reload) {
                        LogHelper.verbose("------重新发送/重新加载--------");
                        if (msg.status == 2) {
                            LogHelper.verbose("-------失败任务---------");
                            // The status becomes 3 and the list is redrawn before the retry, so
                            // the row changes at once. A message whose from equals the device did
                            // came from the device and goes to presenter.sendMessage; the user's
                            // own messages are uploaded again.
                            msg.status = 3;
                            ChatMessageFragment.this.adapter.notifyDataSetChanged();
                            if (getDevice().did.equals(msg.from)) {
                                LogHelper.verbose("-----------添加下载任务---------");
                                presenter.sendMessage(msg);
                            } else {
                                LogHelper.verbose("-----------添加上传任务---------");
                                presenter.addUploadTask(msg);
                            }
                        }
                    } else if (view.getId() == R.id.container) {
                        ChatMessage.FLAG flag = msg.flag;
                        if (flag == ChatMessage.FLAG.PICTURE) {
                            PictureDetailFragment.getInstance(msg).show(getFragmentManager(), "DETAIL");
                        } else if (flag == ChatMessage.FLAG.VOICE) {
                            // Tapping the clip that is playing stops it and clears the playing
                            // state.
                            if (playingPosition == position) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }
                                playingPosition = -1;
                                ChatMessageFragment.this.adapter.notifyDataSetChanged();
                                return;
                            }
                            // Another clip is playing, so it is stopped first, and the new clip
                            // never overlaps it.
                            if (playingPosition != -1) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }
                                playingPosition = -1;
                            }
                            // When the file is missing, nothing plays, playingPosition stays -1,
                            // and the redraw below clears any playing indicator.
                            if (!TextUtils.isEmpty(msg.content) && new File(msg.content).exists()) {
                                playingPosition = position;

                                // An unread clip goes through playVoice, which marks it read and
                                // chains to later unread clips. A read clip plays alone, and its
                                // completion listener just clears the state.
                                if (msg.isUnRead == 1) {
                                    playVoice(playingPosition, msg);
                                } else {
                                    if (mediaPlayer == null) {
                                        mediaPlayer = new MediaPlayer();
                                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    }
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            playingPosition = -1;
                                            ChatMessageFragment.this.adapter.notifyDataSetChanged();
                                        }
                                    });
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                    try {
                                        mediaPlayer.setDataSource(msg.content);
                                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                if (mp == mediaPlayer) {
                                                    mp.start();
                                                }
                                            }
                                        });
                                        mediaPlayer.prepareAsync();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    playingPosition = position;
                                }
                            }
                            ChatMessageFragment.this.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int position) {

                Context context = getContext();
                final PopupWindow mPopWindow = new PopupWindow(context);
                mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopWindow.setOutsideTouchable(true);
                mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                View contentView = LayoutInflater.from(context).inflate(R.layout.device_view_delete, null);
                // A spec of 0 means UNSPECIFIED with size 0, so the content measures to its
                // natural size. The offsets above use that size.
                contentView.measure(0, 0);
                mPopWindow.setContentView(contentView);
                contentView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured when the popup opened, so it is checked again
                        // against the current list size.
                        if (position >= 0 && position < messages.size()) {
                            LogHelper.verbose("----------删除操作---------position = " + position);
                            // The bus event is posted before removal, while the message can still
                            // be read from the list.
                            RxBus.getInstance().post(BusEvent.forMessage(messages.get(position).message));
                            messages.remove(position);
                            ChatMessageFragment.this.adapter.notifyItemRemoved(position);
                            mPopWindow.dismiss();
                            if (messages.isEmpty()) {
                                getStatusManager().showEmpty();
                            }
                        }
                    }
                });

                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        messageList.requestDisallowInterceptTouchEvent(false);
                    }
                });

                // The list is stopped from intercepting touches while the popup is up; the dismiss
                // listener releases it again.
                messageList.requestDisallowInterceptTouchEvent(true);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                mPopWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                        Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - contentView.getMeasuredWidth() / 2,
                        location[1] - contentView.getMeasuredHeight());
            }

            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {

            }

            @Override
            public void onItemLongClick(final BaseQuickAdapter adapter, final View view, final int position) {
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.chat_et_content) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                toggleEmojiPanel();
            }
            return false;
        } else if (v.getId() == R.id.chat_btn_record) {
            handleRecordTouch(event);
            return true;
        }
        return false;
    }

    private void measureView(View view) {
        // Both specs are UNSPECIFIED, so the view reports the size its content asks for;
        // showClearChatPopup uses that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Only chatType 0 and 1 are handled. In family mode the member count is read from
     * FamilyMemberDao while the views are built, and showFamilyMemberCount replaces it later.
     */
    private void initTitleBar(View view) {
        ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        iv_right.setVisibility(View.VISIBLE);
        if (chatType == 1) {
            iv_right.setImageResource(R.drawable.ic_family_member);
            if (titleText != null) {
                int memberCount = new FamilyMemberDao().countMembers(getApp().getCurrentUser().userId, getDevice().did);
                titleText.setText(getString(R.string.chat_family, getDevice().nickname, memberCount));
            }
        } else if (chatType == 0) {
            iv_right.setImageResource(R.drawable.icon_more);
            if (titleText != null) {
                titleText.setText(getDevice().nickname);
            }
        }
    }

    /**
     * Reused buffer for the record button's window position, filled again on each DOWN and MOVE.
     */
    private int[] location = new int[2];

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result first, and that leads to takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * DOWN starts recording and clears the cancel flag. UP and CANCEL stop it. MOVE sets the
     * cancel flag once the finger is 150 dp or more from the button's top edge, and clears it when
     * the finger returns; each branch writes only when the flag changes.
     */
    private void handleRecordTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordButton.getLocationInWindow(location);
                voiceRecorder.setCancelled(false);
                setRecording(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                try {
                    voiceRecorder.stopRecording();
                } catch (RecordingException e) {
                    handleRecordException(e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                recordButton.getLocationInWindow(location);
                float delta = Math.abs(event.getRawY() - location[1]);
                if (delta >= DensityUtils.dpToPx(getContext(), 150) && !voiceRecorder.isCancelled()) {
                    voiceRecorder.setCancelled(true);
                } else if (delta < DensityUtils.dpToPx(getContext(), 150) && voiceRecorder.isCancelled()) {
                    voiceRecorder.setCancelled(false);
                }
                break;
        }
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void prepareVoiceRecord(String path) {
        try {
            voiceRecorder.startRecording(new File(path), true);
        } catch (RecordingException e) {
            handleRecordException(e);
        }
    }

    public void prepareRecordDir(String path) {
        // Same call as prepareVoiceRecord but with false and no permission check;
        // checkRecordPermission uses it.
        try {
            voiceRecorder.startRecording(new File(path), false);
        } catch (RecordingException e) {
            handleRecordException(e);
        }
    }

    private void showClearChatPopup() {
        // A second tap while the popup is showing does nothing.
        if (clearChatPopup != null && clearChatPopup.isShowing()) {
            return;
        }
        // The layout is inflated here only to measure its height; the builder inflates its own
        // copy from the layout id.
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.layout_clear_chat, null); // 将布局真正变成视图
        measureView(topView); // 测量视图
        ClearChatPopup.ClearChatPopupBuilder builder = new ClearChatPopup.ClearChatPopupBuilder(getActivity());
        builder.setTitle(getDevice().nickname);
        builder.setLayoutId(R.layout.layout_clear_chat);//这里设置底部布局
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, topView.getMeasuredHeight());
        builder.setAlpha(0.5f); //设置透明度
        builder.setAnimationStyle(R.style.DialogAnimation); //设置动画
        // With this fragment as listener, onDialogViewCreated wires tv_msg and tv_cancel back to
        // onClick.
        builder.setListener(this);
        clearChatPopup = builder.build();
        clearChatPopup.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void setRecording(boolean recording) {
        // The old selected state is read before it changes, so repeated setRecording(true) calls
        // during one press do not start a second recording.
        boolean wasRecording = recordButton.isSelected();
        recordButton.setSelected(recording);
        if (recording) {
            recordButton.getParent().requestDisallowInterceptTouchEvent(true);
            // Start recording if we have permission, or request the permission if necessary.
            String file = FileUtils.getDirectory(getContext(), "MESSAGE_DIR_KEY");
            // The timestamp is appended straight onto the directory string to form the recording
            // path.
            String dir = file + System.currentTimeMillis();
            if (!wasRecording) {
                ChatMessageFragmentPermissionsDispatcher.prepareVoiceRecordWithPermissionCheck(this, dir);
            }
        } else {
            recordButton.getParent().requestDisallowInterceptTouchEvent(false);
            // Stopping hands touch interception back to the parent and resets the recorder.
            voiceRecorder.reset();
        }
    }

    private void showClearRecordDialog() {
        SgAlertDialog dialog = SgAlertDialog.newInstance(getString(R.string.chat_sure_delete_all_record), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming asks the presenter to clear every chat message stored for this user
                // and device.
                presenter.clearChatMessages(getApp().getCurrentUser().userId, getDevice().did);
            }
        });
        dialog.setTitle(getString(R.string.chat_clear_record));
        dialog.setCancelVisible(true);
        dialog.show(getFragmentManager(), "");
    }

    private View rootView;
    private int navigationBarHeight;
    /**
     * Latched so that the margin is set once each time the keyboard appears and cleared once when
     * it goes.
     */
    private boolean keyboardShown;

    @Override
    public void onGlobalLayout() {
        checkKeyboardVisibility();
    }

    private void checkKeyboardVisibility() {
        //得到rootView在屏幕的可视区域
        Rect rect = new Rect();
        if (rootView == null) {
            rootView = inputEdit.getRootView();
        }

        rootView.getWindowVisibleDisplayFrame(rect);
        // The hidden height is the root height minus the bottom of the visible frame. Anything
        // over 200 px is taken as the keyboard being up.
        int rootInvisibleHeight = rootView.getRootView().getHeight() - rect.bottom;
        if (rootInvisibleHeight > 200) {
            int[] loc = new int[2];
            bottomBar.getLocationInWindow(loc);
            // scrollHeight is how far the bar's bottom edge lies below the visible area. Example:
            // root 2000, visible bottom 1200, nav bar 100. With the bar bottom at 1900, 700 + 100
            // equals the hidden 800, so no margin is set. With the bar bottom at 1500, 300 matches
            // neither, so the bar is lifted 300 px.
            int scrollHeight = (loc[1] + bottomBar.getHeight()) - rect.bottom;
            LogHelper.info("scrollHeight:" + scrollHeight + ",rootInvisibleHeight:" + rootInvisibleHeight);
            if (scrollHeight > 0 && scrollHeight != rootInvisibleHeight && navigationBarHeight + scrollHeight != rootInvisibleHeight) {
                if (!keyboardShown) {
                    keyboardShown = true;
                    setBottomMargin(scrollHeight);
                }
            }
        } else if (keyboardShown) {
            keyboardShown = false;
            setBottomMargin(0);
        }
    }

    private void setBottomMargin(int marginBottom) {
        // The cast needs the bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        params.bottomMargin = marginBottom;
        bottomBar.setLayoutParams(params);
    }

    @Override
    public void onKeyboardLayoutChanged() {
        // Keyboard events are passed on so keyboardHelper's own visibility state follows the real
        // keyboard.
        keyboardHelper.setKeyboardVisible(true);
    }

    @Override
    public void onKeyboardHidden() {
        keyboardHelper.setKeyboardVisible(false);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
    }

    private void onEmojiCheckChanged(boolean checked) {
        // A user toggle opens or closes the panel, then focuses the edit text and unchecks the
        // type box silently. onTypeCheckChanged still switches to the text input and saves
        // "chat_type" as false, because it does both before it reads the ignore flag.
        if (!ignoreEmojiCheck) {
            if (checked) {
                showEmojiPanel();
            } else {
                setPanelVisible(true, false);
            }
            inputEdit.setCursorVisible(true);
            inputEdit.requestFocus();
            ignoreTypeCheck = true;
            typeCheckBox.setChecked(false);
            ignoreTypeCheck = false;
        }

    }

    public void showEmojiPanel() {
        // The soft input mode changes before the keyboard is hidden. The panel is shown from a
        // posted runnable, so it appears after the hide request has been handled.
        keyboardHelper.setSoftInputMode(getActivity(), 48);
        keyboardHelper.hideKeyboard(getActivity().getCurrentFocus());
        keyboardHelper.setPanelVisible(true);
        emojiPanel.post(showEmojiRunnable);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.chat_cb_emoji) {
            onEmojiCheckChanged(isChecked);
        } else if (id == R.id.chat_cb_type) {
            onTypeCheckChanged(isChecked);
        }
    }

    private void onTypeCheckChanged(boolean checked) {
        // Checked means voice input. Visibility and the saved preference are applied even when
        // ignoreTypeCheck is set; only the keyboard and panel handling is skipped.
        voiceTypeView.setVisibility(checked ? View.VISIBLE : View.GONE);
        textTypeView.setVisibility(checked ? View.GONE : View.VISIBLE);
        preferences.putBoolean2("chat_type", checked);
        if (!ignoreTypeCheck) {
            // Switching to voice hides the keyboard and any open emoji panel; both directions then
            // uncheck the emoji box silently.
            if (checked) {
                keyboardHelper.setSoftInputMode(getActivity(), 48);
                keyboardHelper.hideKeyboard(typeCheckBox);
                if (isEmojiPanelVisible()) {
                    emojiPanel.setVisibility(View.GONE);
                    keyboardHelper.setPanelVisible(false);
                }
            }
            resetEmojiCheck();
        }
    }

    @Override
    public void onRecordAborted() {
        // The recorder reports an abort, and only the button state and the recorder are reset.
        LogHelper.verbose("--------------录音失败--------------");
        setRecording(false);
    }

    private void showRecordPermissionTip() {
        LogHelper.info("----------展示录音权限提示------------");
        SgAlertDialog.newInstance(getString(R.string.permission_record_audio))
                .setCancelVisible(false)
                .setTitle(getString(R.string.permission_record_audio_title))
                .setEnsureText(R.string.i_know)
                .setEnsureTextColor(R.color.libColorPrimary)
                .show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_right) {
            if (chatType == 1 && getDevice() != null) {
                replaceFragment(R.id.container, FamilyGroupFragment.newInstance(getDevice(), this));
            } else if (chatType == 0) {
                showClearChatPopup();
            }
        } else if (id == R.id.tv_cancel) {
            if (clearChatPopup != null && clearChatPopup.isShowing()) {
                clearChatPopup.dismiss();
            }
        } else if (id == R.id.tv_msg) {
            if (clearChatPopup != null && clearChatPopup.isShowing()) {
                clearChatPopup.dismiss();
            }
            // The popup is dismissed before the confirmation dialog opens, so the two never show
            // together.
            showClearRecordDialog();
        } else if (id == R.id.chat_btn_send) {
            sendText();
        } else if (id == R.id.chat_btn_pick_picture) {
            if (inputEdit.isFocused()) {
                inputEdit.clearFocus();
            }
            // The crop target is "<message dir>/<did>/<millis>.jpg". Its parent folder is created
            // when missing, because the cropper writes the picture there.
            String path = String.format(Locale.getDefault(), "%1$s/%2$s/%3$s%4$s", FileUtils
                    .getDirectory(getContext(), "MESSAGE_DIR_KEY"), getDevice().did, System
                    .currentTimeMillis(), ".jpg");
            File tempFile = new File(path);//临时文件
            if (!tempFile.getParentFile().exists()) {
                if (tempFile.getParentFile().mkdirs()) {
                    LogHelper.verbose("-----------文件夹创建成功------------");
                }
            }
            Uri imageUri = Uri.fromFile(tempFile);
            configureCompress(getTakePhoto());
            configureTakePhotoOptions(getTakePhoto());
            // Compression and options are set on each pick. The result comes back through
            // onActivityResult to takeSuccess.
            getTakePhoto().onPickFromDocumentsWithCrop(imageUri, createCropOptions());
        } else if (id == R.id.btn_close) {
            tipLayout.setVisibility(View.GONE);
            // Storing false keeps the tip hidden on later visits.
            preferences.putBoolean2("CHAT_FIRST", false);
        } else if (id == R.id.iv_delete_emoji) {
            deleteEmoji();
        }
    }

    private void showChatTip() {
        // The default is true, so the tip shows until the user closes it. initViews calls this
        // after initInputBar, because the text depends on familyMode.
        if (preferences.getBooleanOr("CHAT_FIRST", true)) {
            tipLayout.setVisibility(View.VISIBLE);
            TextView tipText = (TextView) tipLayout.findViewById(R.id.tv_tip);
            View close = tipLayout.findViewById(R.id.btn_close);
            close.setOnClickListener(this);
            if (familyMode) {
                tipText.setText(R.string.chat_header_tip2);
            } else {
                tipText.setText(R.string.chat_header_tip);
            }
        }
    }

    private int getNavigationBarHeight() {
        // When the system has no such dimen, getIdentifier returns 0, getDimensionPixelSize
        // throws, and 0 is returned instead.
        try {
            Resources resources = getActivity().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            int height = resources.getDimensionPixelSize(resourceId);
            LogHelper.info("Navi height:" + height);
            return height;
        } catch (Exception e) {
            LogHelper.info("Navi height:0");
            return 0;
        }
    }

    private void initInputBar() {
        // These lines set defaults that the model and feature checks below overwrite.
        sendButton.setVisibility(View.VISIBLE);
        pickPictureButton.setVisibility(View.GONE);
        emojiCheckBox.setVisibility(View.GONE);
        emojiPanel.setVisibility(View.GONE);

        if (DeviceModels.isLegacyModel(getDevice().model)) {
            inputEdit.addTextChangedListener(textWatcher);
            sendButton.setVisibility(View.GONE);
            pickPictureButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            pickPictureButton.setVisibility(View.GONE);
        }
        // familyMode is decided here, and showChatTip, sendText and onKey depend on it.
        familyMode = DeviceFeatureChecks.isBqEnabled(getDevice());
        if (familyMode) {
            emojiCheckBox.setVisibility(View.VISIBLE);
            inputEdit.setHint(R.string.chat_edit_hint2);
        } else {
            emojiCheckBox.setVisibility(View.GONE);
            inputEdit.setHint(R.string.chat_edit_hint);
        }
    }

    private void initEmojiList() {
        // The list is copied into a new ArrayList for the adapter, which shows 7 emojis per row.
        final List<EmojiTable> list = new ArrayList<>(EmojiTable.getEmojiList(getContext()));
        emojiList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        BaseQuickAdapter adapter = new BaseQuickAdapter<EmojiTable, BaseViewHolder>(R.layout.chat_item_emoji, list) {
            @Override
            protected void convert(BaseViewHolder helper, EmojiTable item) {
                helper.addOnClickListener(R.id.iv_emoji);
                helper.setImageResource(R.id.iv_emoji, item.imageResId);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_emoji) {
                    if (position >= 0 && position < list.size()) {
                        int index = inputEdit.getSelectionStart();
                        Editable editable = inputEdit.getText();
                        // The emoji's name is inserted at the cursor as plain text; deleteEmoji
                        // later tests that same text with EmojiTable.isEmojiName. Returning true
                        // marks the click as handled.
                        editable.insert(index, list.get(position).name);
                    }
                    return true;
                }
                return false;
            }
        });
        emojiList.setAdapter(adapter);
    }

    @Override
    public String getSelfAccount() {
        return String.valueOf(getApp().getCurrentUser().userId);
    }

    @Override
    public String getSelfName() {
        return getDevice().role;
    }

    @Override
    public void onRetry() {
        presenter.loadLocalMessages(getDevice(), null, (byte) 40);
    }

    public void reloadMessages() {
        // Clearing first means onMessagesLoaded sees an empty list and scrolls to the newest
        // message.
        messages.clear();
        presenter.loadLocalMessages(getDevice(), null, (byte) 40);
    }

    @Override
    public void refreshMessages() {
        messages.clear();
        presenter.loadLocalMessages(getDevice(), null, (byte) 40);
    }

    @Override
    public User getSelfUser() {
        return getApp().getCurrentUser();
    }

    @Override
    public boolean isTextRenderMode() {
        return familyMode;
    }

    @Override
    public int getPlayingPosition() {
        return playingPosition;
    }

    private void subscribeMessageUpdates() {
        // Every BusEvent passes through the map. Only type 6 with a payload asks for another load,
        // anchored at the last (newest) item, or null when the list is empty.
        presenter.registerSubscription("update", RxBus.getInstance().ofType(BusEvent.class)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        BusEvent event = (BusEvent) o;
                        if (event != null && (event.type == 1 || event.type == 6)) {
                            if (event.payload != null) {
                                LogHelper.verbose("--------ChatMessage更新了-------" + event.payload);
                                if (event.type == 6) {
                                    presenter.loadOlderMessages(getDevice(), messages.isEmpty() ? null : messages.get(messages.size() - 1).message);
                                }
                            }
                        }

                        return event;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BusEvent>() {
                    @Override
                    public void onNext(BusEvent busEvent) {
                        super.onNext(busEvent);
                        LogHelper.verbose("---------更新数据源--------");
                        // The whole list is redrawn for any bus event, and only type 6 also jumps
                        // to the bottom.
                        adapter.notifyDataSetChanged();
                        if (messages.isEmpty()) {
                            getStatusManager().showEmpty();
                        } else {
                            getStatusManager().showContent();
                            if (busEvent.type == 6) {
                                messageList.scrollToPosition(messages.size() - 1);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // Marks this device's messages read, starts polling for new ones and registers the push
        // receiver. onVisibleStop undoes the last two.
        presenter.markMessagesRead(getApp().getCurrentUser().userId, getDevice().did);
        presenter.startFindNewMessagesTask(getDevice());
        // Runs the recording sequence only the first time, because the preference flag guards it.
        checkRecordPermission();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onVisibleStop() {
        super.onVisibleStop();
        presenter.stopFindNewMessagesTask();
        // An active recording is marked cancelled before it is stopped, so leaving the screen does
        // not finish it as a normal recording.
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            try {
                voiceRecorder.setCancelled(true);
                voiceRecorder.stopRecording();
            } catch (RecordingException e) {
                handleRecordException(e);
            }
        }
        if(receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Fluent setter. It must be called before initViews, because initTitleBar reads chatType.
     */
    public ChatMessageFragment setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    @Override
    public int getChatFlag() {
        return chatType;
    }

    @Override
    public void onVisibleStart() {
        super.onVisibleStart();
        // The bus subscription is registered each time the screen becomes visible.
        subscribeMessageUpdates();
        // The anchor is the oldest item shown, index 0, or null on an empty list.
        presenter.loadLocalMessages(getDevice(), messages.size() > 0 ? messages.get(0).message : null, (byte) 40);
        presenter.loadUserDeviceInfo(getDevice());
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // TakePhotoImpl is wrapped in a proxy, so each call first passes through invoke for
            // the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public String getImageUrl(ChatMessage message) {
        String url = null;
        if (getChatFlag() == 0) {
            if (babyInfo != null) {
                if (!TextUtils.isEmpty(babyInfo.local) && ("not_in_server".equals(babyInfo.local) || new File(babyInfo.local).exists())) {
                    url = babyInfo.local;
                } else if (babyInfo.path != null)
                    url = UrlHelper.buildUrl(UrlHelper.getFileHost(), babyInfo.getDid(), babyInfo.path);
            }
        } else {
            if (message.user_id > 0) {
                UserDeviceInfo info = userDeviceInfos.get(message.user_id);
                if (info != null) {
                    if (!TextUtils.isEmpty(info.local) && ("not_in_server".equals(info.local) || new File(info.local).exists())) {
                        url = info.local;
                    } else if (info.path != null)
                        url = UrlHelper.buildUrl(UrlHelper.getFileHost(), getDevice().did, info.path);
                }
            } else if (babyInfo != null) {
                if (!TextUtils.isEmpty(babyInfo.local) && ("not_in_server".equals(babyInfo.local) || new File(babyInfo.local).exists())) {
                    url = babyInfo.local;
                } else if (babyInfo.path != null)
                    url = UrlHelper.buildUrl(UrlHelper.getFileHost(), babyInfo.getDid(), babyInfo.path);
            }
        }

        return url;
    }

    @Override
    public String getCacheKey(ChatMessage message) {
        String key = null;
        if (getChatFlag() == 0) {
            if (babyInfo != null)
                key = babyInfo.getBabyInfoId() + (babyInfo.upload_time != null ? babyInfo.upload_time : "");
        } else {
            if (message.user_id > 0) {
                UserDeviceInfo info = userDeviceInfos.get(message.user_id);
                if (info != null)
                    key = info.user_id + (info.upload_time != null ? info.upload_time : "");
            } else if (babyInfo != null)
                key = babyInfo.getBabyInfoId() + (babyInfo.upload_time != null ? babyInfo.upload_time : "");
        }
        return key;
    }

    @Override
    public ChatMessageActions getAction() {
        return new ChatMessagePresenter(this);
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.layout_empty_chat;
    }


    @Override
    public String getSenderName(ChatMessage message) {
        String senderName = null;
        if (getChatFlag() == 0) {
            if (TextUtils.isEmpty(message.from)) {
                senderName = getDevice().nickname;
            } else {
                Device device = getApp().findDevice(message.from);
                if (device != null) {
                    senderName = device.nickname;
                }
            }
        } else {
            if (message.user_id > 0) {
                UserDeviceInfo info = userDeviceInfos.get(message.user_id);
                if (info != null)
                    senderName = info.rolename;
            } else {
                senderName = getDevice().nickname;
            }
        }
        return senderName;
    }

    @Override
    public Device getCurrentDevice() {
        return getDevice();
    }

    @Override
    public void onClearFinished() {
        // The cleared messages are no longer stored as shown, so the list is loaded again.
        reloadMessages();
    }

    /**
     * The fallback is stored in the field, so later calls return the same device even if the app's
     * current device changes.
     */
    public Device getDevice() {
        if(device == null) {
            //如果设备为空的时候设置为当前设备
            device = getApp().getCurrentDevice();
        }
        return device;
    }

    @Override
    public void showFamilyMemberCount(int count) {
        // Ignored outside family mode or before the title view exists.
        if (titleText != null && chatType == 1) {
            titleText.setText(getString(R.string.chat_family, getDevice().nickname, count));
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        preferences = PreferenceHelper.getDefault(getContext());
        KeyboardHeight.loadKeyboardHeight(getContext());
        keyboardHelper = new KeyboardHelper();
        keyboardHelper.watchKeyboard(getActivity());
        keyboardHelper.setListener(this);
        keyboardHelper.attachContainer(getActivity());
        receiver = new PushMessageReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_new_message");
        babyInfo = getApp().getBabyInfo(getDevice().did);

        pickPictureButton = view.findViewById(R.id.chat_btn_pick_picture);
        emojiCheckBox = (CheckBox) view.findViewById(R.id.chat_cb_emoji);
        sendButton = view.findViewById(R.id.chat_btn_send);
        inputEdit = (EditText) view.findViewById(R.id.chat_et_content);
        textTypeView = view.findViewById(R.id.chat_type_text);
        messageList = (RecyclerView) view.findViewById(R.id.swipe_target);
        emojiList = (RecyclerView) view.findViewById(R.id.recycler_emoji);
        tipLayout = view.findViewById(R.id.layout_tip);
        emojiPanel = view.findViewById(R.id.rl_emoji);
        bottomBar = view.findViewById(R.id.ll_bottom_bar);
        rootView = inputEdit.getRootView();
        View rootLayout = view.findViewById(R.id.root_view);
        ImageView deleteEmojiButton = (ImageView) view.findViewById(R.id.iv_delete_emoji);

        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recordButton = view.findViewById(R.id.chat_btn_record);
        voiceTypeView = view.findViewById(R.id.chat_type_voice);

        typeCheckBox = (CheckBox) view.findViewById(R.id.chat_cb_type);
        typeCheckBox.setOnCheckedChangeListener(this);
        typeCheckBox.setChecked(preferences.getBooleanOr("chat_type", true));

        sendButton.setOnClickListener(this);
        pickPictureButton.setOnClickListener(this);
        recordButton.setOnTouchListener(this);
        emojiCheckBox.setOnCheckedChangeListener(this);
        inputEdit.setOnKeyListener(this);
        inputEdit.setOnTouchListener(this);
        inputEdit.setOnFocusChangeListener(this);
        deleteEmojiButton.setOnClickListener(this);

        // Each layout pass of the root runs checkKeyboardVisibility.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        initTitleBar(view);
        initInputBar();
        initMessageList();

        showChatTip();

        initEmojiList();

        // The navigation bar height is read once here and used in every keyboard check.
        navigationBarHeight = getNavigationBarHeight();

    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_chat_message;
    }

    @Override
    public int getStatusContainerId() {
        return R.id.status_layout;
    }

    @Override
    public StatusViewListener getStatusHandler() {
        return this;
    }

    @Override
    public void onStatusViewShown(View v, int statusType) {
        // For status 5, the view must contain tv_tip1, which gets the device nickname.
        if (statusType == 5) {
            TextView textView = (TextView) v.findViewById(R.id.tv_tip1);
            textView.setText(getString(R.string.chat_empty_tip1, getDevice().nickname));
        }
    }

    @Override
    public void onStatusViewHidden(View v, int statusType) {


    }

    @Override
    public RetryListener getStatusCallback() {
        return this;
    }

    @Override
    public void onRefresh() {
        presenter.loadLocalMessages(getDevice(), messages.size() > 0 ? messages.get(0).message : null, (byte) 40);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recorder exists from here on, so recording before the view is created would find it
        // null.
        getContext().startService(new Intent(getContext(), ChatService.class));
        voiceRecorder = VoiceRecorder.create(getActivity(), this);
        // Posted so that the permission check runs after the view is attached, not while it is
        // being created.
        view.post(new Runnable() {
            @Override
            public void run() {
                ChatMessageFragmentPermissionsDispatcher.confirmRecordPermissionWithPermissionCheck(ChatMessageFragment.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state before the fragment's own onCreate.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes a pending onPrepared skip start, and the next play creates
            // a new player.
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (familyMode && keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LogHelper.debug("Mingzhe 点击了删除键，并且为ACTION_UP事件");
                deleteEmoji();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDialogViewCreated(View view, int layoutId, int dialogId) {
        if (layoutId == R.layout.layout_clear_chat) {
            view.findViewById(R.id.tv_msg).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }
    }
}
