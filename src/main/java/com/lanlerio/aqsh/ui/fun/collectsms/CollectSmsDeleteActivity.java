package com.lanlerio.aqsh.ui.fun.collectsms;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.cache.db.CollectSmsListDao;
import com.lanlerio.aqsh.data.entity.CollectSmsListDataEntry;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Selection screen for deleting stored messages of the current did. Each entry's isSelect flag
 * drives its check icon, and selectedList holds the entries the delete button removes. Both must
 * be updated together.
 */
public class CollectSmsDeleteActivity extends BaseActivity implements View.OnClickListener {

    TextView leftButton;
    TextView rightButton;
    RecyclerView deleteList;
    com.lanlerio.library.ui.widget.TextView deleteButton;


    private BaseQuickAdapter<CollectSmsListDataEntry, BaseViewHolder> adapter;
    /**
     * Count of stored messages. It drops by one per deleted entry, and at zero the screen closes
     * instead of reloading.
     */
    private int totalCount;
    private List<CollectSmsListDataEntry> smsList = new ArrayList<>();
    private List<CollectSmsListDataEntry> selectedList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.act_collect_sms_delete;
    }

    @Override
    protected void initViews() {
        super.initViews();
        leftButton = findViewById(R.id.lib_tv_left);
        rightButton = findViewById(R.id.lib_tv_right);
        deleteList = findViewById(R.id.delete_list);
        deleteButton = findViewById(R.id.collect_delete);

        findViewById(R.id.lib_tv_left).setOnClickListener(this);
        findViewById(R.id.lib_tv_right).setOnClickListener(this);
        findViewById(R.id.collect_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lib_tv_right:
                this.finish();
                break;
            case R.id.lib_tv_left:
                // The button label doubles as the select-all state, so this compares it with the
                // string resource rather than reading a field.
                if (leftButton.getText().toString().equals(getString(R.string.collect_sms_all_select))) {
                    leftButton.setText(R.string.collect_sms_cancel_all_select);
                    // Cleared first so entries already picked one by one are not added twice.
                    selectedList.clear();
                    for (CollectSmsListDataEntry smsListData : smsList) {
                        smsListData.isSelect = true;
                        selectedList.add(smsListData);
                    }
                    adapter.notifyDataSetChanged();
                    setDeleteEnabled(true);
                } else {

                    leftButton.setText(R.string.collect_sms_all_select);
                    selectedList.clear();
                    for (CollectSmsListDataEntry smsListData : smsList) {
                        smsListData.isSelect = false;
                    }
                    adapter.notifyDataSetChanged();
                    setDeleteEnabled(false);
                }
                break;
            case R.id.collect_delete:
                showLoadingDialog();
                // Deletes run one after another on this thread between the loading dialog calls,
                // with a new DAO per entry.
                for (CollectSmsListDataEntry listDataEntry : selectedList) {
                    new CollectSmsListDao().delete(listDataEntry);
                    totalCount--;
                }
                selectedList.clear();
                closeDialog();

                if (totalCount > 0) {
                    // Reload from storage so smsList no longer holds deleted entries. Flags are
                    // reset and the order reversed, as in loadSmsList.
                    smsList = new CollectSmsListDao().queryByDid(getApp().getUserInfo().did);
                    Iterator<CollectSmsListDataEntry> iterator = smsList.iterator();
                    while (iterator.hasNext()) {
                        CollectSmsListDataEntry smsListDataEntry = iterator.next();
                        smsListDataEntry.isSelect = false;
                    }
                    Collections.reverse(smsList);
                    adapter.setNewData(smsList);
                    updateSelectionState();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.collect_sms_home_title);
        loadSmsList();

        setDeleteEnabled(false);
    }

    private void setDeleteEnabled(boolean isEnable) {
        deleteButton.setEnabled(isEnable);
        // The text color is white whether the button is enabled or not.
        deleteButton.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Recomputes the left label and the delete button from the flags in smsList. With an empty
     * list, isAllSelect stays true and delete stays disabled.
     */
    private void updateSelectionState() {
        boolean isAllSelect = true;
        for (CollectSmsListDataEntry smsListData : smsList) {
            if (!smsListData.isSelect) {
                isAllSelect = false;
                break;
            }
        }
        if (isAllSelect) {
            leftButton.setText(R.string.collect_sms_cancel_all_select);
        } else {

            leftButton.setText(R.string.collect_sms_all_select);
        }

        boolean hasSelectItem = false;
        for (CollectSmsListDataEntry smsListData : smsList) {
            if (smsListData.isSelect) {
                hasSelectItem = true;
                break;
            }
        }
        setDeleteEnabled(hasSelectItem);

    }

    private void loadSmsList() {
        smsList = new CollectSmsListDao().queryByDid(getApp().getUserInfo().did);
        // Starting value for the countdown in the delete handler.
        totalCount = smsList.size();
        Iterator<CollectSmsListDataEntry> iterator = smsList.iterator();
        while (iterator.hasNext()) {
            CollectSmsListDataEntry smsListDataEntry = iterator.next();
            // Flags are reset because entries come straight from the DAO and the flag controls the
            // check icon.
            smsListDataEntry.isSelect = false;
        }
        // Shown in the reverse of queryByDid order.
        Collections.reverse(smsList);
        adapter = new BaseQuickAdapter<CollectSmsListDataEntry, BaseViewHolder>(R.layout.item_collect_sms_list, smsList) {

            @Override
            protected void convert(BaseViewHolder helper, final CollectSmsListDataEntry item) {
                String resultMsg = "";
                if (!TextUtils.isEmpty(item.messageX)) {
                    StringBuilder msgBuilder = new StringBuilder(item.messageX);
                    // Only whole 4-character groups get a prefix. Leftover trailing characters are
                    // left as they are.
                    int length = item.messageX.length() / 4;
                    //每4位前插入Unicode转义前缀，再整体解码
                    for (int i = 0; i < length; i++) {
                        msgBuilder.insert(i * 4 + i * 2, "\\u");
                    }

                    // Spaces are stripped only after the prefixes are placed, so any spaces in
                    // messageX count toward the 4-character groups.
                    String msg = msgBuilder.toString().replaceAll(" ", "");
                    try {
                        resultMsg = StringUtils.unescape(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultMsg = item.messageX;
                    }
                }

                Date parse = DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", item.c_time);
                String time = DateUtils2.formatLocale(CollectSmsDeleteActivity.this.getContext().getString(R.string.date_time_format), DateUtils2.addTimeZoneOffset(parse));
                helper.setText(R.id.item_collect_title, item.tel);
                helper.setText(R.id.item_collect_time, time);
                helper.setText(R.id.item_collect_content, resultMsg);

                ImageView itemSelect = (ImageView) helper.getView(R.id.item_select);
                itemSelect.setVisibility(View.VISIBLE);
                itemSelect.setImageResource(item.isSelect ? R.drawable.flow_check : R.drawable.item_collect_sms_un);

                helper.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the flag and the membership in selectedList together, keeping
                        // them in step.
                        if (item.isSelect) {
                            item.isSelect = false;
                            selectedList.remove(item);
                        } else {
                            item.isSelect = true;
                            selectedList.add(item);
                        }
                        notifyDataSetChanged();

                        updateSelectionState();
                    }
                });
            }
        };

        deleteList.setLayoutManager(new LinearLayoutManager(this));
        deleteList.setAdapter(adapter);
    }
}
