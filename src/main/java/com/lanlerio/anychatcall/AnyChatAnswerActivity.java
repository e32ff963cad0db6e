package com.lanlerio.anychatcall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlerio.anychatcall.presenter.VideoChatAnswerPresenter;
import com.lanlerio.im.base.IVideoChatAnswerAction;
import com.lanlerio.im.base.IVideoChatAnswerView;
import com.lanlerio.im.base.VideoChatBaseActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

/**
 * The ringing screen of an incoming AnyChat call (opened by VideoChatTaskProcessor). The presenter
 * rings, shows who calls and hangs up by itself after a minute; answering opens
 * AnyChatVideoChatActivity, declining sends the hang-up order to the watch and closes.
 */
@Router("security/anyVideoAnswer")
public class AnyChatAnswerActivity extends VideoChatBaseActivity<IVideoChatAnswerAction> implements IVideoChatAnswerView, View.OnClickListener {

    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvTips;

    @Override
    public IVideoChatAnswerAction getAction() {
        return new VideoChatAnswerPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_chat_answer_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivAvatar = (ImageView) findViewById(R.id.act_video_chat_iv_answer_avatar);
        tvNickName = (TextView) findViewById(R.id.act_video_chat_tv_nickname);
        tvTips = (TextView) findViewById(R.id.act_video_chat_tv_tips);
        findViewById(R.id.act_video_chat_iv_hand_up).setOnClickListener(this);
        findViewById(R.id.act_video_chat_iv_hand_off).setOnClickListener(this);
    }

    /** The call is answered in AnyChatVideoChatActivity, which sets up the SDK itself. */
    @Override
    protected void initRongYunSDK() {
    }

    @Override
    public void onClick(View v) {
        if (mAction == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.act_video_chat_iv_hand_up) {
            LogHelper.info("执行接听动作");
            mAction.handUp();
        } else if (id == R.id.act_video_chat_iv_hand_off) {
            LogHelper.info("执行挂断动作");
            mAction.rejectCall();
            mAction.handOff();
        }
    }

    @Override
    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    @Override
    public TextView getTvNickName() {
        return tvNickName;
    }

    @Override
    public TextView getTvTips() {
        return tvTips;
    }

    /** Back does not dismiss a ringing call; the buttons do. */
    @Override
    public void onBackPressed() {
    }
}
