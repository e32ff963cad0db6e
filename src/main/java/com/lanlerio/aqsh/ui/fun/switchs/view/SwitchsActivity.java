/*
 * Shows one toggle row for each feature that DeviceFeatureChecks reports enabled on the current
 * device, then lets the user save them all. onCreate asks the presenter for four loads. Results
 * come back through onSwitchStatusLoaded and onSettingLoaded, which overwrite the default checked
 * flags in the shared switchItems list and refresh the adapter. Both also set setting and mode.
 * Pull-to-refresh reloads only the switch status. The OK button sends the list, the last loaded
 * setting and mode to saveSwitches, so edits made in the rows travel only through the items'
 * checked fields.
 */
package com.lanlerio.aqsh.ui.fun.switchs.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceSwitch;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.module.function.switchs.presenter.SwitchsPresenter;
import com.lanlerio.aqsh.module.setting.switches.model.SwitchItem;
import com.lanlerio.aqsh.module.function.switchs.contract.SwitchsAction;
import com.lanlerio.aqsh.module.function.switchs.contract.SwitchsView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置开关
 */
@Router("device/toggleSetting")
public class SwitchsActivity extends BaseActivity<SwitchsAction> implements SwitchsView {
    /**
     * At most eight items are appended, one per feature check; the initial capacity of 7 is only a
     * sizing hint, since ArrayList grows as needed.
     */
    private final List<SwitchItem> switchItems = new ArrayList<>(7);

    private BaseQuickAdapter<SwitchItem, BaseViewHolder> adapter;
    private SwipeToLoadLayout refreshLayout;
    /**
     * Last value passed to onSettingLoaded, null until then or if the load gave null; it is sent
     * as-is on save.
     */
    private Setting setting;
    /**
     * Starts at 1 and is replaced by the status of a type-10 entry in the loaded switch statuses;
     * sent with every save.
     */
    private int mode = 1;

    @Override
    public SwitchsAction getAction() {
        return new SwitchsPresenter(this);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        // Only pull-to-refresh is used; load-more is switched off.
        refreshLayout.setLoadingMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started here is stopped in onSwitchStatusLoaded.
                mAction.loadSwitchStatus(getApp().getCurrentDevice());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter((this.adapter = new BaseQuickAdapter<SwitchItem, BaseViewHolder>(R.layout.item_switchs, switchItems) {
            @Override
            protected void convert(final BaseViewHolder viewHolder, final SwitchItem item) {
                // The old listener is removed before setChecked, because a recycled holder still
                // carries a listener bound to its previous item. Without this, setChecked would
                // write this row's state into that other item.
                viewHolder.setOnCheckedChangeListener(R.id.switch_compat, null);
                viewHolder.setText(R.id.label, item.labelRes);
                viewHolder.setImageResource(io.rong.imlib.R.id.icon, item.iconRes);
                viewHolder.setChecked(R.id.switch_compat, item.checked);
                viewHolder.setSelected(R.id.label, item.checked);
                viewHolder.setSelected(io.rong.imlib.R.id.icon, item.checked);
                viewHolder.setSelected(R.id.layout, item.checked);

                // Flipping the switch updates the item and the selected look in place without
                // notifying the adapter.
                viewHolder.setOnCheckedChangeListener(R.id.switch_compat, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.checked = isChecked;
                        viewHolder.setSelected(R.id.label, isChecked);
                        viewHolder.setSelected(io.rong.imlib.R.id.icon, isChecked);
                        viewHolder.setSelected(R.id.layout, isChecked);
                    }
                });

                // setGone(id, true) makes the tip visible here; only items built with a positive
                // tipRes (the battery item) show it, and all others hide it.
                if(item.tipRes > 0) {
                    viewHolder.setGone(R.id.tv_tip, true);
                    viewHolder.setText(R.id.tv_tip, item.tipRes);
                }else {
                    viewHolder.setGone(R.id.tv_tip, false);
                }
            }
        }));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check guards against a stale position. A row tap flips the item and
                // redraws every row, so the switch picks up the new state through convert.
                if (position >= 0 && position < switchItems.size()) {
                    SwitchItem item = switchItems.get(position);
                    item.checked = !item.checked;

                    SwitchsActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });

        // Append order is display order. Each item carries its type code, icon, label, default
        // checked state and tip. The item of type 0 is later tied to setting.pushOpen, and any
        // item whose type matches a loaded DeviceSwitch gets that status.
        Device device = getApp().getCurrentDevice();

        if (DeviceFeatureChecks.isWxEnabled(device))
            switchItems.add(new SwitchItem(3, R.drawable.switchs_ic_wechat, R.string.switchs_wechat, true, 0));

        if (DeviceFeatureChecks.isQqEnabled(device))
            switchItems.add(new SwitchItem(5, R.drawable.switchs_ic_qq, R.string.switchs_qq, true, 0));

        if (DeviceFeatureChecks.isPhEnabled(device))
            switchItems.add(new SwitchItem(4, R.drawable.switchs_ic_call, R.string.switchs_call, true, 0));

        if (DeviceFeatureChecks.isFlEnabled(device))
            switchItems.add(new SwitchItem(0, R.drawable.switchs_ic_remove, R.string.switchs_remove, false, 0));

        if (DeviceFeatureChecks.isHtEnabled(device))
            switchItems.add(new SwitchItem(7, R.drawable.switchs_ic_hht, R.string.switchs_ht, true, 0));

        if (DeviceFeatureChecks.isDlEnabled(device))
            switchItems.add(new SwitchItem(6, R.drawable.switchs_ic_battery, R.string.switchs_battery, false, R.string.switchs_battery_tip));

        if (DeviceFeatureChecks.isDwEnabled(device))
            switchItems.add(new SwitchItem(8, R.drawable.switchs_ic_gps, R.string.switchs_gps, true, 0));

        if (DeviceFeatureChecks.isJtEnabled(device))
            switchItems.add(new SwitchItem(9, R.drawable.app_switch_ic_auto_jt, R.string.app_auto_jt, false, 0));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) { }

    @Override
    public void onSwitchStatusLoaded(List<DeviceSwitch> settings) {
        // The spinner is stopped before the empty check so a null or empty reply still ends the
        // refresh.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        if (settings == null || settings.isEmpty())
            return;

        for (DeviceSwitch ds : settings)
            applySwitchStatus(ds);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSettingLoaded(Setting setting) {
        // The field is assigned even when null, so a later save sends null.
        this.setting = setting;

        if (setting == null)
            return;

        // Only type-0 items follow pushOpen; other items keep their current state.
        for (SwitchItem item : switchItems) {
            if (item.type == 0) {
                item.checked = setting.pushOpen;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The four requests start in this order for the same current device, and their replies
        // arrive through the view callbacks.
        mAction.loadSetting(getApp().getCurrentDevice());
        mAction.loadSwitchStatus(getApp().getCurrentDevice());
        mAction.loadPushSetting(getApp().getCurrentDevice());
        mAction.loadDeviceInfo(getApp().getCurrentDevice());

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before the save request starts; this class does not
                // close it.
                showLoadingDialog();
                mAction.saveSwitches(getApp().getCurrentDevice(), switchItems, setting, mode);
            }
        });

        // The title is formatted with the current device's nickname.
        setTitleBarTitle(getString(R.string.switchs_title_format, getApp().getCurrentDevice().nickname));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_switchs;
    }

    private void applySwitchStatus(DeviceSwitch status) {
        // A status matches by type, and 1 means on while any other value means off; status 2 for
        // type 6 unchecks that item. The type-10 mode check runs inside this loop, so with an
        // empty switchItems list mode keeps its previous value.
        for (SwitchItem item : switchItems) {
            if (item.type == status.type)
                item.checked = status.status == 1;

            // type 10 carries the mode sent back on save
            if(status.type == 10){
                mode = status.status ;
            }
        }
    }
}
