/*
 * Main screen of the feature: it shows the latest entry or exit alarm for the app's current device
 * and lets the user add or browse entries. onViewCreated and reload ask the SecurityPresenter for
 * both entries and alarms, while lazyLoad asks again for entries only. Results come back through
 * showEntries, which caches the list, and showAlarm, which matches the alarm's number against
 * whatever list is cached when it runs. As a ReloadListener, a wifi change triggers reload, and
 * the fragment passes itself to the add and list screens it opens.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.BaseLazyFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.action.JxshQueryPresenter;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.ReloadListener;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SecurityPresenter;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SecurityView;
import com.lanlerio.aqsh.utils.IconResourceMapper;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class SecurityGuardFragment extends BaseLazyFragment<SecurityPresenter> implements SecurityView, View.OnClickListener, ReloadListener {

    private TextView viewSettedWifi;
    private FrameLayout container;
    /**
     * The fragment's own copy of the last entry list shown; showEntries refills it, and showAlarm
     * and the add limit read it.
     */
    private List<JxshEntry> entries = new ArrayList<>();

    public static SecurityGuardFragment newInstance() {
        return new SecurityGuardFragment();
    }

    @Override
    public void showEntries(List<JxshEntry> entries) {
        // The list is copied rather than kept, so later changes to the caller's list don't reach
        // this cache; a null or empty list disables the view-entries button.
        this.entries.clear();
        if (entries != null && !entries.isEmpty()) {
            viewSettedWifi.setEnabled(true);
            this.entries.addAll(entries);
        } else {
            viewSettedWifi.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_frag_security_guard;
    }

    @Override
    public String getTitle() {
        return getString(R.string.security_title);
    }

    @Override
    public void showAlarm(@Nullable AlarmInfo alarmInfo) {
        // The previous notice is removed first, so each call replaces it instead of stacking a
        // second one.
        container.removeAllViews();
        String nickname = getApp().getCurrentDevice().nickname;
        View v = LayoutInflater.from(getContext()).inflate(R.layout.device_layout_security_notify, null);
        int iconResourceId;
        ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
        ImageView icon2_enter = (ImageView) v.findViewById(R.id.iv_icon2);
        ImageView icon3_exit = (ImageView) v.findViewById(R.id.iv_icon3);
        TextView tvTip = (TextView) v.findViewById(R.id.tv_tip);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv);
        String tip = null;
        if (alarmInfo != null) {
            JxshEntry currentEntry = null;
            // There is no break, so if two entries share a number the last one wins.
            for (JxshEntry entry : entries)
                if (entry.num == alarmInfo.number)
                    currentEntry = entry;
            if (currentEntry != null) {
                iconResourceId = IconResourceMapper.getIconResource(currentEntry.iconPosition);
                String date = DateUtils2.formatLocale("yyyy.MM.dd HH:mm", DateUtils2.addTimeZoneOffset(alarmInfo.createtime));
                // Only types 7 and 8 set a title and tip; any other type leaves tip null, so the
                // tip text is cleared and only the entry's icon is shown.
                switch (alarmInfo.type) {
                    case 7:
                        // 进门提示
                        tvTitle.setText(getString(R.string.security_entry, currentEntry.nick_name));
                        tip = getString(R.string.security_entry_wifi, nickname, date);
                        tvTitle.setVisibility(View.VISIBLE);
                        icon2_enter.setVisibility(View.VISIBLE);
                        icon3_exit.setVisibility(View.GONE);
                        break;
                    case 8:
                        // 出门提示
                        tvTitle.setText(getString(R.string.security_leave, currentEntry.nick_name));
                        tip = getString(R.string.security_exit_wifi, nickname, date);
                        tvTitle.setVisibility(View.VISIBLE);
                        icon2_enter.setVisibility(View.GONE);
                        icon3_exit.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // An alarm whose number matches no cached entry is shown the same way as no alarm:
                // icon 0, and a tip that depends on whether any entries are set.
                iconResourceId = IconResourceMapper.getIconResource(0);
                if (entries.isEmpty())
                    tip = getString(R.string.security_no_setting_wifi, nickname);
                else
                    tip = getString(R.string.security_no_entry_wifi, nickname);
            }
        } else {
            // 无告警信息
            iconResourceId = IconResourceMapper.getIconResource(0);
            if (entries.isEmpty())
                tip = getString(R.string.security_no_setting_wifi, nickname);
            else
                tip = getString(R.string.security_no_entry_wifi, nickname);
        }
        icon.setImageResource(iconResourceId);
        tvTip.setText(tip);
        container.addView(v);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        viewSettedWifi = (TextView) rootView.findViewById(R.id.btn_look_setted_wifi);
        container = (FrameLayout) rootView.findViewById(R.id.fl_container);
        rootView.findViewById(R.id.btn_setting_wifi).setOnClickListener(this);
        viewSettedWifi.setOnClickListener(this);
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        action.loadEntries(getApp().getCurrentDevice());
    }

    @Override
    public SecurityPresenter getAction() {
        return new JxshQueryPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_wifi:
                // At most 8 entries can be added, which matches the 1 to 8 range of entry numbers
                // decoded from alarms; at 8 or more a toast is shown instead.
                if (entries.size() < 8)
                    showFragment(R.id.container, SetNewWifiFragment.newInstance(this));
                else
                    showShortToast(R.string.security_max_wifi);
                break;
            case R.id.btn_look_setted_wifi:
                showFragment(R.id.container, SetWifiFragment.newInstance(this));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        action.loadEntries(getApp().getCurrentDevice());
        action.loadAlarms(getApp().getCurrentDevice());
    }

    @Override
    public void reload() {
        action.loadEntries(getApp().getCurrentDevice());
        action.loadAlarms(getApp().getCurrentDevice());
    }
}
