/*
 * Lists saved VideoJhRecordEntry records for the current device and starts video calls with it.
 * The presenter feeds records into showRecords. Rows slide sideways to reveal a delete action, and
 * deleting removes the entry from the list and from VideoJhRecordDao. Pressing btn_ok asks the
 * presenter to start, and it answers through one of the two onVideoCall methods: with a target
 * user the call goes through JcCallManager, and with only a room id VideoJhBRActivity opens
 * directly. Call events then arrive over EventBus and open the matching call screen, with
 * callActive tying these steps together until the next onResume clears it.
 */
package com.lanlerio.aqsh.ui.fun.videojh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.util.ItemTouchHelperEx;
import com.github.mzule.activityrouter.annotation.Router;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;
import com.lanlerio.aqsh.adapter.VideoJhRecordAdapter;
import com.lanlerio.aqsh.adapter.holder.HKViewHolder;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.VideoJhRecordDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.data.entity.VideoJhRecordEntry;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.view.LinearLayoutExpand;
import com.lanlerio.aqsh.ui.fun.videojh.br.VideoJhBRActivity;
import com.lanlerio.aqsh.ui.fun.videojh.jf.VideoJhIOTActivity;
import com.lanlerio.aqsh.ui.fun.videojh.jf.VideoJhZXActivity;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.advert.ActivityStack;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.jccall.event.CallEvent;
import com.lanlerio.jccall.event.ConferenceJoinEvent;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The route name "video_jh" lets the activity router open this screen by that name.
 */
@Router("video_jh")
public class VideoJhActivity extends VideoChatBaseActivity<VideoJhPresenter> implements VideoJhView, View.OnClickListener{
    private RecyclerView recyclerView;
    private VideoJhRecordAdapter recordAdapter;
    /**
     * The same list instance is handed to the adapter and to setItems, so positions reported by
     * the adapter index into it.
     */
    private List<VideoJhRecordEntry> records = new ArrayList<>();
    /**
     * Set when onVideoCall places a call, and cleared on failure and in onResume. It blocks a
     * second call and sends CALL_ADD to startIotDial instead of the answer screen.
     */
    private boolean callActive;
    private String roomId;
    /**
     * Starts as "video" but is replaced by the presenter's ticket in onVideoCall before it is sent
     * on.
     */
    private String callType = "video";

    private View recordListView;
    private View emptyView;

    @Override
    public VideoJhPresenter getAction() {
        return new VideoJhPresenter(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.video_jh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_jh;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.rv_video_jh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The entry is read before removal so it can still be deleted from the database after the
        // list and the empty view are updated.
        recordAdapter = new VideoJhRecordAdapter(getContext(), records, new OnRecordRemoveListener() {

            @Override
            public void onRecordRemove(int position) {

                recordAdapter.resetCurrentScroll();
                VideoJhRecordEntry entry = records.get(position);
                records.remove(position);
                recordAdapter.setItems(records);
                if (records.size()==0){
                    showEmptyState();
                }
                new VideoJhRecordDao().delete(entry);
            }
        });
        recyclerView.setAdapter(recordAdapter);

        // The custom callback slides the rows itself; see createSwipeCallback.
        ItemTouchHelper.Callback callback =  createSwipeCallback();
        ItemTouchHelperEx itemTouchHelper = new ItemTouchHelperEx(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recordListView = ((View) findViewById(R.id.ll_video_jh_list));
        emptyView = (findViewById(R.id.tv_video_jh_empty));

        findViewById(R.id.btn_ok).setOnClickListener(this);

        Device device = getApp().getCurrentDevice();

        // Only for devices of RyType3 or RyType5. When AQSHApplication.jfEnabled is false,
        // initJcCall runs here; otherwise a RyType3 device first ends any call left active.
        if (DeviceFeatureChecks.isRyType3(device) || DeviceFeatureChecks.isRyType5(device)){
            if (!AQSHApplication.jfEnabled) {
                LogHelper.info("菊风初始化失败");
                initJcCall();
            } else {
                if (DeviceFeatureChecks.isRyType3(device))
                    hangUpCall(false);
            }
        }
    }

    private void hangUpCall(boolean hangUpAnyway) {
        // Ends the current active call item, if there is one, with reason 0 and the text "term".
        JCCallItem callItem = JcCallManager.getInstance().call.getActiveCallItem();
        if (callItem != null) {
            LogHelper.info("菊风挂断还没结束的通话");
            JcCallManager.getInstance().call.term(callItem,0,"term");
        }
    }

    private ItemTouchHelper.Callback createSwipeCallback() {
        // Drag is off, because no drag directions are given, and swiping is allowed both ways.
        // onSwiped is empty, so a swipe never removes a row. Instead, onChildDraw scrolls the row
        // by the change in dX between frames, and clearView snaps the row open or shut.
        return new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            // -1 means no dX has been seen yet in this gesture. It is reset on selection change
            // and in clearView.
            private int lastDx = -1;

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                lastDx = -1;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // With no drag directions enabled, rows are not dragged, so this result never
                // reorders the list.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                LinearLayoutExpand ll = (LinearLayoutExpand) ((HKViewHolder)viewHolder).findView(R.id.ll);
                // A row released with less than half of the hidden part showing and a positive
                // last dX opens fully; anything else closes. With otherWidth 200, scrollX 80 and
                // lastDx 30 scroll to 200, while scrollX 120 scrolls back to 0.
                if (viewHolder.itemView.getScrollX() < ll.getOtherWidth() / 2 && lastDx > 0) {
                    viewHolder.itemView.scrollTo(ll.getOtherWidth(),0);
                } else {
                    viewHolder.itemView.scrollTo(0,0);
                }
                lastDx = -1;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The first frame of a gesture only tells the adapter which holder is open and
                // stores the baseline dX; nothing scrolls yet.
                if (lastDx == -1) {
                    recordAdapter.setCurrentHolder(((HKViewHolder) viewHolder));
                    lastDx = (int) dX;
                    return;
                }
                LinearLayoutExpand ll = (LinearLayoutExpand) ((HKViewHolder)viewHolder).findView(R.id.ll);
                int scrollX;
                // A falling dX means the finger moved left, so the row scrolls right by the
                // difference, capped at the hidden width still left. With otherWidth 200, scrollX
                // 150, lastDx 0 and dX -80, the step of 80 is cut to 50, and scrollX ends at 200.
                if (lastDx - dX > 0 && ll.getOtherWidth() > Math.abs(viewHolder.itemView.getScrollX())) {
                    // 向左
                    scrollX = (int) (lastDx - dX);
                    scrollX = Math.max(Math.min(scrollX, Math.abs(Math.abs(viewHolder.itemView.getScrollX()) - ll.getOtherWidth())), -Math.abs(Math.abs(viewHolder.itemView.getScrollX()) - ll.getOtherWidth()));
                    viewHolder.itemView.scrollBy(scrollX, 0);
                } else if (lastDx - dX < 0 && viewHolder.itemView.getScrollX() > 0) {
                    // 向右
                    scrollX = (int) (lastDx - dX);

                    // Moving right scrolls back by the difference, capped at the current scrollX
                    // so it stops at 0; with scrollX 60, a step of -100 becomes -60. The cap is
                    // skipped when scrollX equals otherWidth exactly.
                    if ((viewHolder.itemView.getScrollX() - ll.getOtherWidth() != 0)) {
                        scrollX = Math.max(Math.min(scrollX, Math.abs(Math.abs(viewHolder.itemView.getScrollX()))), -Math.abs(Math.abs(viewHolder.itemView.getScrollX())));
                    }

                    viewHolder.itemView.scrollBy(scrollX, 0);
                }

                // Stores the baseline for the next frame's difference.
                lastDx = (int) dX;
            }

        };
    }

    /**
     * Sets up JcCallManager for the app: speaker on, camera 640x360 at 30 fps, screen capture
     * 640x640 at 10 fps, one call at a time, and calls ended when the network drops. If initialize
     * fails, it returns before jfEnabled is set, so a later initViews tries again.
     */
    private static void initJcCall() {
        LogHelper.info("菊风初始化");
        if (!JcCallManager.getInstance().initialize(AQSHApplication.getInstance()))
            return;
        // 设置扬声器
        JcCallManager.getInstance().mediaDevice.defaultSpeakerOn = true;
        // 设置摄像头属性
        JcCallManager.getInstance().mediaDevice.setCameraProperty(640, 360, 30);
        // 设置音视频通话辅流视频分辨率
        JcCallManager.getInstance().mediaDevice.setScreenCaptureProperty(640, 640, 10);
        // 设置视频数据旋转角度
        JcCallManager.getInstance().mediaDevice.setVideoAngle(0);

        JcCallManager.getInstance().client.setDisplayName("");

        JcCallManager.getInstance().call.maxCallNum = 1;
        // 设置音视频通话网络断开是否Term Call
        JcCallManager.getInstance().call.termWhenNetDisconnected = true;
        JcCallManager.getInstance().call.updateMediaConfig(CallUtils.getMediaConfig(AQSHApplication.getInstance()));
        // 设置用户挂断接听后是否恢复音量初始大小
        JcCallManager.getInstance().mediaChannel.volumeChangeNotify = false;

        // Set last, so the flag is only true once every setting above has been applied.
        AQSHApplication.jfEnabled = true;
    }

    @Override
    public void showRecords(List<VideoJhRecordEntry> entries) {
        // Null or empty input empties the list and shows the empty view. The adapter check covers
        // calls that arrive before initViews.
        if (entries==null || entries.size()<=0){
            LogHelper.info("监护记录：空");
            records.clear();
            if (recordAdapter!=null){
                recordAdapter.setItems(records);
            }
            showEmptyState();
            return;
        }
        LogHelper.info("监护记录："+entries.size());
        records.clear();
        records.addAll(entries);
        if (recordAdapter != null) {
            recordAdapter.setItems(records);

            // The list and the empty view swap back only when the adapter exists.
            recordListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_ok){
            // The presenter answers through onVideoCall.
            mAction.startVideoJh();
        }
    }

    private void showEmptyState() {
        recordListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEvent(CallEvent event){
        LogHelper.info("jcevent:"+event.getType());
        // If this screen placed the call, startIotDial opens the dial screen; otherwise the event
        // is handled as an incoming call, and the answer screen opens with the active call's
        // ticket.
        if (event.getType()==CallEvent.CallEventType.CALL_ADD){
            if (callActive){
                startIotDial();
            }else {
                LogHelper.info("收到拨打");
                JCCallItem callItem = JcCallManager.getInstance().call.getActiveCallItem();
                if (callItem!=null){
                    String ticket = callItem.getTicket();
                    LogHelper.info("菊风ticket:"+ticket);
                    CallUtils.showAnswerScreen(getContext(),false,ticket,null);
                }
            }
        } else if (event.getType()==CallEvent.CallEventType.CONFERENCE_JOIN){
            //多人通话ready
            mAction.ready = true;
            //检查当前activity是不是视频activity
            Activity activity = ActivityStack.getActivityStack().peek();
            // ready is set before this check, so it holds even when the join is ignored because a
            // video screen is already on top of the activity stack.
            if (activity instanceof BaseActivity && ((BaseActivity) activity).isVideoActivity()){
                LogHelper.info("正在通话界面");
                return;
            }

            // CONFERENCE_JOIN events are cast to ConferenceJoinEvent to read the join result.
            boolean joinSuccess = ((ConferenceJoinEvent)event).joinSuccess;
            if (!joinSuccess){
                showShortToast("add failed");
            }else {
                //展示多人视频界面
                User user = getApp().getCurrentUser();
                Device device = getApp().getCurrentDevice();
                Intent intent = new Intent(getContext(), VideoJhZXActivity.class);
                // The room id is built from the current device and user, and the login name goes
                // along as the user name.
                String roomId = AccountHelper.buildRoomId(device,user);
                String userId = user.loginname;
                intent.setAction("lanlerio.act.action.Dial");

                intent.putExtra("lanlerio.io.RoomId",roomId);
                intent.putExtra("lanlerio.io.UserName",userId);
                intent.putExtra("lanlerio.io.deivce.id", device.did);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen clears callActive, so a new call can start, and reloads the
        // records.
        callActive = false;
        mAction.loadVideoJhRecords();
    }

    @Override
    public void onVideoCall(String roomId, String toUserId) {
        // Ignores a second request while a call from this screen is active.
        if (callActive){
            LogHelper.info("已经启动接听界面");
            return;
        }
        this.roomId = roomId;
        callActive = true;
        // The presenter's ticket becomes the call parameter and is later passed as the
        // "lanlerio.jf.ticket" extra.
        callType = mAction.getTicket();
        // On failure the flag is cleared so a retry is possible, and any call item left active is
        // ended.
        boolean success = JcCallManager.getInstance().call.call(toUserId,true,new JCCall.CallParam("video",callType));
        if (!success){
            callActive = false;
            hangUpCall(true);
        }
    }

    @Override
    public boolean isVideoActivity() {
        // Returning false lets a CONFERENCE_JOIN event open the conference screen while this
        // activity is on top.
        return false;
    }

    @Override
    protected void registerJcEvent() {
        EventBus.getDefault().register(this);
        // jcEventActCount must move in step with EventBus registration. Every increment is undone in
        // unRegisterJcEvent.
        AQSHApplication.jcEventActCount++;
    }

    @Override
    protected void unRegisterJcEvent() {
        EventBus.getDefault().unregister(this);
        // Undoes both steps of registerJcEvent.
        AQSHApplication.jcEventActCount--;
    }

    private void startIotDial() {
        int size = 0;
        // Call items are read only once the manager is initialized, and with no call item nothing
        // opens.
        if (JcCallManager.getInstance().isInitialized())
            size = JcCallManager.getInstance().call.getCallItems().size();
        if (size <= 0) {
            return;
        }

        Intent intent = new Intent(getContext(), VideoJhIOTActivity.class);
        intent.setAction("lanlerio.act.action.Dial");
        intent.putExtra("lanlerio.io.RoomId", roomId);
        // The ticket from onVideoCall is passed on under this extra key.
        intent.putExtra("lanlerio.jf.ticket", callType);
        intent.putExtra("lanlerio.io.deivce.id", getApp().getCurrentDevice().did);
        startActivity(intent);
    }

    @Override
    public void onVideoCall(String roomId) {
        // This room-only path opens VideoJhBRActivity directly, without JcCallManager or the
        // callActive flag.
        this.roomId = roomId;
        startBrDial();
    }

    private void startBrDial() {
        User user = getApp().getCurrentUser();
        String userId = user.loginname;
        // The id sent for the room is the user's uniqueid prefixed with "p_"; the device's did
        // goes in a separate extra.
        String deviceId = "p_" + user.uniqueid;

        Intent intent = new Intent(getContext(), VideoJhBRActivity.class);
        intent.setAction("lanlerio.act.action.Dial");
        intent.putExtra("lanlerio.io.RoomId", roomId);
        intent.putExtra("lanlerio.io.UserName", userId);
        intent.putExtra("lanlerio.io.DeviceId", deviceId);
        intent.putExtra("lanlerio.io.RoomType", "0");
        intent.putExtra("lanlerio.io.deivce.id", getApp().getCurrentDevice().did);

        startActivity(intent);
    }

    /**
     * Lets the adapter report which row position to delete, and the activity then removes that
     * entry from records and the database.
     */
    public interface OnRecordRemoveListener {
        void onRecordRemove(int position);
    }
}
