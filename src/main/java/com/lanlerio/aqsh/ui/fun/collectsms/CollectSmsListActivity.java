package com.lanlerio.aqsh.ui.fun.collectsms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.cache.db.CollectSmsListDao;
import com.lanlerio.aqsh.data.entity.CollectSmsListDataEntry;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.collectsms.presenter.CollectSmsPresenter;
import com.lanlerio.aqsh.ui.fun.collectsms.view.CollectSmsView;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.PreferenceHelper;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@Router("collect_sms_list")
public class CollectSmsListActivity extends BaseActivity<CollectSmsPresenter> implements CollectSmsView, View.OnClickListener {

    RecyclerView smsListView;
    TextView emptyView;
    TextView editButton;


    private String getNewSmsTime() {
        // The key is did plus "smsNewTime", so each did keeps its own last saved message time.
        return PreferenceHelper.getDefault(getContext()).getString(getApp().getUserInfo().did + "smsNewTime");
    }

    private void saveNewSmsTime(String newTime) {
        PreferenceHelper.getDefault(getContext()).putString2(getApp().getUserInfo().did + "smsNewTime", newTime);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_collect_sms_already_opened;
    }

    @Override
    public CollectSmsPresenter getAction() {
        return new CollectSmsPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        smsListView = findViewById(R.id.sms_list);
        emptyView = findViewById(R.id.sms_not_data);
        editButton = findViewById(R.id.tv_right);

        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.collect_sms_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // No result comes back. onResume rebuilds the list once the delete screen closes.
                startActivity(new Intent(this, CollectSmsDeleteActivity.class));
                break;
            case R.id.collect_sms_close:
                // Passing 0 switches collecting off. On success, onSetSuccess routes back to the
                // home screen.
                mAction.updateDidMessageSetting(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.collect_sms_home_title);
        editButton.setVisibility(View.VISIBLE);
        editButton.setTextColor(Color.parseColor("#666666"));
        editButton.setText(R.string.collect_sms_edit);

        // The stored time goes to the presenter, and loaded messages come back through
        // showMessages.
        mAction.loadDidMessages(getNewSmsTime());

        // Shows what is already stored. onResume calls this again right after, so on first open
        // the list is built twice.
        refreshList();
    }

    private void refreshList() {
        List<CollectSmsListDataEntry> smsLists = new CollectSmsListDao().queryByDid(getApp().getUserInfo().did);

        // When empty, this returns before creating an adapter, so any adapter set earlier stays on
        // the hidden view.
        if (smsLists.size() > 0) {
            emptyView.setVisibility(View.GONE);
            smsListView.setVisibility(View.VISIBLE);
            editButton.setEnabled(true);
        } else {
            // 没有短信
            emptyView.setVisibility(View.VISIBLE);
            smsListView.setVisibility(View.GONE);
            editButton.setTextColor(getResources().getColor(R.color.color_9a));
            editButton.setEnabled(false);
            return;
        }

        // Shown in the reverse of queryByDid order, matching the delete screen.
        Collections.reverse(smsLists);
        BaseQuickAdapter<CollectSmsListDataEntry, BaseViewHolder> adapter = new BaseQuickAdapter<CollectSmsListDataEntry, BaseViewHolder>(R.layout.item_collect_sms_list, smsLists) {

            @Override
            protected void convert(BaseViewHolder helper, CollectSmsListDataEntry item) {
                String resultMsg = "";
                if (!TextUtils.isEmpty(item.messageX)) {
                    StringBuilder msgBuilder = new StringBuilder(item.messageX);
                    int length = item.messageX.length() / 4;
                    //每4位前插入Unicode转义前缀，再整体解码
                    for (int i = 0; i < length; i++) {
                        msgBuilder.insert(i * 4 + i * 2, "\\u");
                    }

                    String msg = msgBuilder.toString().replaceAll(" ", "");
                    try {
                        resultMsg = StringUtils.unescape(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultMsg = item.messageX;
                    }
                }

                Date parse = DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", item.c_time);
                String time = DateUtils2.formatLocale(CollectSmsListActivity.this.getContext().getString(R.string.date_time_format), DateUtils2.addTimeZoneOffset(parse));

                helper.setText(R.id.item_collect_title, item.tel);
                helper.setText(R.id.item_collect_time, time);
                helper.setText(R.id.item_collect_content, resultMsg);
            }
        };

        smsListView.setLayoutManager(new LinearLayoutManager(this));
        smsListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshList();

    }

    @Override
    public void onSetSuccess() {
        open("SecurityGuard://collect_sms_home");
    }

    /**
     * An empty list keeps the stored time. The time is read before the list is reversed, so it
     * comes from the first entry as received.
     */
    @Override
    public void showMessages(List<CollectSmsListDataEntry> entryList) {

        // 更新SP
        if (!entryList.isEmpty()) {
            saveNewSmsTime(entryList.get(0).c_time);
        }

        // Entries are stamped with the current did so that queryByDid in refreshList finds them.
        for (CollectSmsListDataEntry entry : entryList) {
            entry.did = getApp().getUserInfo().did;
        }
        // Reversed before saving, so storage order is the reverse of the received order.
        Collections.reverse(entryList);
        new CollectSmsListDao().saveList(entryList);

        refreshList();
    }
}
