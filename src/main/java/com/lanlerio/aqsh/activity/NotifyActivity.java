/*
 * Shows one notice passed in as a Parcelable Notify under the extra "data". Only the first
 * message's body is read: it is parsed from JSON into a MessageBody, and its noticeInfo text is
 * shown. If any link in that chain is missing, the no_notify_yet string is shown instead.
 */
package com.lanlerio.aqsh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.core.BaseView;
import com.lanlerio.aqsh.ui.model.Notify;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.List;

public class NotifyActivity extends BaseActivity implements BaseView {
    TextView contentView;

    /**
     * Falls back to the placeholder text when the Notify is null, the list is null or empty, or
     * the first message or its body is null.
     */
    private void showNotifyContent(Notify data) {
        String infoString = null;
        if (data != null) {
            List<Notify.Message> messageList = data.messageList;
            if (!(messageList == null || messageList.isEmpty())) {
                // Only the first message is read; any later ones are ignored.
                Notify.Message message = data.messageList.get(0);
                if (!(message == null || message.body == null)) {
                    infoString = ((Notify.MessageBody) JsonUtils.fromJson(message.body, Notify.MessageBody.class)).noticeInfo;
                }
            }
        }
        if (infoString == null) {
            // Also covers a parsed body whose noticeInfo is null.
            infoString = getString(R.string.no_notify_yet);
        }
        getContentView().setText(infoString);
    }

    public TextView getContentView() {
        return this.contentView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.contentView = (TextView) findViewById(R.id.content);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getTitleRes());
        Intent intent = getIntent();
        // If there is no intent, showNotifyContent is never called and the content view keeps its
        // layout text.
        if (intent != null) {
            Notify val = (Notify) intent.getParcelableExtra("data");
            LogHelper.printLog("data： " + val);
            showNotifyContent(val);
        }
    }

    public int getTitleRes() {
        return R.string.notify;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_notify;
    }
}
