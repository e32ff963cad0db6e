/*
 * Shows the Wi-Fi entries set for the current device in a refreshable list and lets the user edit
 * or delete one. On creation it calls loadLocalWifiList and then loadWifiList, and pull-to-refresh
 * repeats loadWifiList. showEntries replaces entries and reloads the list. Tapping a row's more
 * button records that row and opens a bottom popup whose options close the popup, delete the entry
 * through the action, or open EditWifiFragment. Edits come back through onWifiSaved, and showEntry
 * removes an entry and tells the WifiChangeListener.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.widget.popup.ClearChatPopup;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.action.SetWifiActionImpl;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetWifiAction;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetWifiView;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.WifiChangeListener;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.WifiEditListener;
import com.lanlerio.aqsh.utils.DisplayUtils;
import com.lanlerio.aqsh.utils.IconUtils;
import com.lanlerio.aqsh.utils.SpaceItemDecoration;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

public class SetWifiFragment extends BaseRefreshFragment<SetWifiAction> implements SetWifiView,
        ClearChatPopup.OnPopupCreatedListener, View.OnClickListener, WifiEditListener {
    /**
     * Kept so that showEditPopup can skip opening a second popup while one is showing, and so that
     * onClick can dismiss it.
     */
    private ClearChatPopup editPopup;
    private List<JxshEntry> entries = new ArrayList<>();
    private WifiChangeListener callback;
    /**
     * This is set when a row's more button is tapped. The edit popup, delete, edit and save
     * actions all act on the entry held in selectedEntry.
     */
    private int selectedIndex = -1;
    private JxshEntry selectedEntry;

    private void measureView(View view) {
        // Measuring with UNSPECIFIED in both directions gives the layout's natural size, which is
        // used only for the popup height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public static SetWifiFragment newInstance(WifiChangeListener callback) {
        SetWifiFragment f = new SetWifiFragment();
        f.callback = callback;
        return f;
    }


    private void showEditPopup(String name) {
        if (editPopup != null && editPopup.isShowing()) {
            return;
        }

        // This inflated view is used only to measure the height. The popup itself is built from
        // the layout id passed to setView.
        final View popView = LayoutInflater.from(getContext()).inflate(R.layout.device_item_wifi_edit, null);
        measureView(popView);
        ClearChatPopup.Builder builder = new ClearChatPopup.Builder(getActivity());
        builder.setTitle(name);
        builder.setView(R.layout.device_item_wifi_edit);
        builder.setWidthAndHeight(
                ViewGroup.LayoutParams.MATCH_PARENT,
                popView.getMeasuredHeight());
        builder.setBackgroundLevel(0.5f);
        builder.setAnimationStyle(R.style.DialogAnimation);

        builder.setOnPopupCreatedListener(this);
        editPopup = builder.create();
        // The popup is shown at the bottom of the activity's content view, at full width.
        editPopup.showAtLocation(
                (View) getActivity().findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);


    }

    /**
     * The entry is updated in place and only its row is redrawn. The row is looked up from
     * the entry that was edited.
     */
    @Override
    public void onWifiSaved(int iconPosition, String nick_name) {
        // If indexOf finds no matching entry, the save is dropped.
        int index = entries.indexOf(selectedEntry);
        if (index < 0) {
            return;
        }
        entries.get(index).iconPosition = iconPosition;
        entries.get(index).nick_name = nick_name;
        adapter.notifyItemChanged(index);
    }

    @Override
    public void onPopupCreated(View contentView, int width, int height) {
        // All three popup options go to onClick, which tells them apart by id.
        contentView.findViewById(R.id.tv_cause_1).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cause_2).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cause_3).setOnClickListener(this);
    }

    @Override
    public void showEntry(JxshEntry entry) {
        // The given entry is removed by equals, the list is redrawn through reload, and then the
        // listener is told the set changed.
        entries.remove(entry);
        reload();

        if (callback != null) {
            callback.onWifiChanged();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        BaseQuickAdapter<JxshEntry, BaseViewHolder> adapter = new BaseQuickAdapter<JxshEntry, BaseViewHolder>(R.layout.device_item_set_wifi,
                entries) {
            @Override
            protected void convert(BaseViewHolder helper, JxshEntry item) {
                // Only the more button is registered for child clicks. Each row shows the
                // nickname, the wifi text with a 16 by 13 dp icon before it, and the icon chosen
                // by iconPosition.
                helper.addOnClickListener(R.id.iv_more);
                helper.setText(R.id.tv_name, item.nick_name);
                TextView item_text = helper.getView(R.id.tv_wifi_name);

                item_text.setText(item.wifi);

                Drawable item_drawable = ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_security_wifi, SetWifiFragment.this.getContext().getTheme());
                if (item_drawable != null) {
                    item_drawable.setBounds(0, 0,
                            DisplayUtils.dp2px(getContext(), 16),
                            DisplayUtils.dp2px(getContext(), 13));
                    item_text.setCompoundDrawables(item_drawable, null, null, null);
                }

                helper.setImageResource(R.id.iv_icon, IconUtils.getIconRes(item.iconPosition));
            }
        };

        // Binding here attaches the adapter to the fragment's recycler view.
        adapter.bindToRecyclerView(getRecyclerView());

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (view.getId() == R.id.iv_more) {
                    // The range check makes a stale tap do nothing. The popup title is the entry's
                    // nickname.
                    if (position >= 0 && position < entries.size()) {
                        selectedIndex = position;
                        selectedEntry = entries.get(position);
                        showEditPopup(entries.get(position).nick_name);
                    }

                    return true;
                }

                return false;
            }
        });
        return adapter;
    }

    @Override
    public String getTitle() {
        return getString(R.string.security_setted_wifi);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each option closes the popup first. Cause 2 deletes selectedEntry through the action,
        // cause 1 opens EditWifiFragment with this fragment as its listener, and cause 3 only
        // closes the popup.
        if (id == R.id.tv_cause_3 || id == R.id.tv_cause_2 || id == R.id.tv_cause_1) {
            if (editPopup != null) {
                editPopup.dismiss();
            }

            if (id == R.id.tv_cause_2) {
                //删除该项
                action.deleteWifi(selectedEntry);
            } else if (id == R.id.tv_cause_1) {
                //编辑该项
                addFragment(R.id.container, EditWifiFragment.newInstance(this,
                        selectedEntry));
            }
        }
    }

    @Override
    public void onRefresh() {
        // After the base refresh handling, the list is requested again for the current device.
        super.onRefresh();
        action.loadWifiList(getApp().getCurrentDevice());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is on and load-more is off. Rows are spaced 12dp apart vertically.
        getRefreshLayout().setLoadMoreEnabled(false);
        getRefreshLayout().setRefreshEnabled(true);
        getRecyclerView().addItemDecoration(new SpaceItemDecoration((int) DisplayUtils.dp2px(getContext(), 12), LinearLayoutManager.VERTICAL));
        // Both lists are requested at once, local first, without waiting for a pull to refresh.
        action.loadLocalWifiList(getApp().getCurrentDevice());
        action.loadWifiList(getApp().getCurrentDevice());
    }

    @Override
    public SetWifiAction getAction() {
        return new SetWifiActionImpl(this);
    }

    @Override
    public void showEntries(List<JxshEntry> entries) {
        // A null result leaves the list empty instead of failing. entries is refilled in place
        // before reload.
        this.entries.clear();
        if (entries != null) {
            this.entries.addAll(entries);
        }

        reload();
    }

    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        // The null check covers the case where the base class has no adapter yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
