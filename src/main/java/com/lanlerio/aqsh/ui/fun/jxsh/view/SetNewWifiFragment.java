/*
 * Lets the user pick a Wi-Fi network from a list for the current device, type a nickname, choose
 * an icon, and submit these through SetNewWifiAction. The get and refresh controls both ask the
 * action for the list using the device's did. showEntries refills entries and clears any
 * selection. A row tap, a text edit or an icon pick each updates selectedIndex and selectedSsid,
 * the input, or selectedIconPosition, and then calls updateConfirmEnabled. Confirming passes the
 * chosen entry, nickname and icon position to addWifi, and showEmpty then notifies the
 * WifiChangeListener and pops this fragment.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.BaseFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.action.SetNewWifiActionImpl;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.IconSelectListener;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetNewWifiAction;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.WifiListView;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.WifiChangeListener;
import com.lanlerio.aqsh.utils.DisplayUtils;
import com.lanlerio.aqsh.utils.IconUtils;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全部分
 */
public class SetNewWifiFragment extends BaseFragment<SetNewWifiAction> implements WifiListView,
        View.OnClickListener, IconSelectListener, TextWatcher {
    private TextView noDataView;
    private TextView settingButton;
    private TextView arrowView;
    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private EditText ssidInput;
    private BaseQuickAdapter<JxshEntry, BaseViewHolder> wifiAdapter;
    /**
     * Backing list for wifiAdapter. showEntries clears and refills this same list rather than
     * replacing it, so the adapter keeps reading the current rows.
     */
    private List<JxshEntry> entries = new ArrayList<>();
    private WifiChangeListener callback;
    private String selectedSsid = "";//选中的wifi
    private int selectedIndex = -1;//选中的wifi索引
    private int selectedIconPosition = -1;//设备图标选择位置
    /**
     * Read once in initViews. Its did goes with every list and add request, and its nickname fills
     * the prompt text.
     */
    private Device device;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit to the nickname input re-checks whether confirm may be enabled. The other two
        // TextWatcher callbacks do nothing.
        updateConfirmEnabled();
    }

    private void updateConfirmEnabled() {
        String ssid = ssidInput.getText().toString();
        // All four must hold: a selected row whose ssid is non-empty, non-empty typed text, a
        // chosen icon and a set row index. For example, picking row 0 with an ssid and choosing
        // icon 3 while the input is empty leaves the button disabled. Typing one character then
        // enables it.
        if (TextUtils.isEmpty(selectedSsid) || TextUtils.isEmpty(ssid)
                || selectedIconPosition <= -1 || selectedIndex <= -1) {
            settingButton.setEnabled(false);
        } else {
            settingButton.setEnabled(true);
        }
    }

    /**
     * The listener is stored on the new instance and is told when showEmpty runs.
     */
    public static SetNewWifiFragment newInstance(WifiChangeListener callback) {
        SetNewWifiFragment f = new SetNewWifiFragment();
        f.callback = callback;
        return f;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        device = getApp().getCurrentDevice();

        noDataView = rootView.findViewById(R.id.tv_no_data);
        settingButton = rootView.findViewById(R.id.tv_sure_setting);
        arrowView = rootView.findViewById(R.id.tv_right_arrow);
        ssidInput = rootView.findViewById(R.id.et_setting_wifi);
        loadingLayout = rootView.findViewById(R.id.rl_get_wifi);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        rootView.findViewById(R.id.rl_selection_icon).setOnClickListener(this);
        rootView.findViewById(R.id.tv_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.tv_get_wifi).setOnClickListener(this);
        ssidInput.addTextChangedListener(this);
        settingButton.setOnClickListener(this);

        TextView textSelectionWiFi = rootView.findViewById(R.id.tv_selection_wifi);
        textSelectionWiFi.setText(getString(R.string.security_please_selection_wifi, device.nickname));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        wifiAdapter = new BaseQuickAdapter<JxshEntry, BaseViewHolder>(R.layout.device_item_selection_wifi, entries) {
            @Override
            protected void convert(BaseViewHolder helper, JxshEntry item) {
                helper.addOnClickListener(R.id.rl_root);
                TextView item_text = helper.getView(R.id.tv_wifi_name);

                item_text.setText(item.name);
                // Rows are recycled, so every row that is not the selected one has its drawable
                // cleared, including any row with an empty ssid. Otherwise a check mark from an
                // earlier binding would remain.
                if (TextUtils.isEmpty(item.ssid) || !item.ssid.equals(selectedSsid)) {
                    item_text.setCompoundDrawables(null, null, null, null);
                    return;
                }

                Drawable item_drawable = ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_edu_checked, SetNewWifiFragment.this.getContext().getTheme());
                if (item_drawable != null) {
                    // setCompoundDrawables uses the bounds as given, so the mark is sized to 22dp
                    // square before it is placed after the text.
                    item_drawable.setBounds(0, 0,
                            DisplayUtils.dp2px(getContext(), 22),
                            DisplayUtils.dp2px(getContext(), 22));
                    item_text.setCompoundDrawables(null, null, item_drawable, null);
                }
            }

        };

        wifiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (view.getId() == R.id.rl_root) {
                    // The position is range-checked against entries, so a tap on a stale row
                    // changes nothing but is still reported as handled.
                    if (position >= 0 && position < entries.size()) {
                        selectedIndex = position;
                        selectedSsid = entries.get(position).ssid;
                        updateConfirmEnabled();
                        // Redrawing every row moves the check mark: the old row loses it and the
                        // tapped row gets it.
                        wifiAdapter.notifyDataSetChanged();
                    }

                    return true;
                }

                return false;
            }
        });

        recyclerView.setAdapter(wifiAdapter);
    }

    @Override
    public SetNewWifiAction getAction() {
        return new SetNewWifiActionImpl(this);
    }

    @Override
    public void showEmpty() {
        if (callback != null) {
            callback.onWifiChanged();
        }

        // The listener is notified first, and then the back stack is popped to leave this screen.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        // Refresh and get-wifi send the same list request. The icon row opens
        // SelectionIconFragment with this fragment as its listener.
        int id = v.getId();
        if (id == R.id.tv_refresh) {
            //刷新
            action.requestWifiList(device.did);

        } else if (id == R.id.tv_sure_setting) {
            //确认设置
            JxshEntry entry = entries.get(selectedIndex);
            // The row fetched above is in range because confirm is enabled only when selectedIndex
            // is set, and showEntries resets it whenever the list is replaced. The typed text is
            // sent as the nickname, along with the chosen icon position.
            String text_nick_name = ssidInput.getText().toString();
            action.addWifi(device.did, entry, text_nick_name, selectedIconPosition);

        } else if (id == R.id.rl_selection_icon) {
            //选择终端图标
            addFragment(R.id.container, SelectionIconFragment.newInstance(this));

        } else if (id == R.id.tv_get_wifi) {
            //请求wifi列表
            action.requestWifiList(device.did);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showEntries(List<JxshEntry> entries) {
        // Selection is cleared and confirm re-checked before the empty test, so any new or empty
        // list leaves the button disabled until a row is picked again.
        this.entries.clear();
        selectedIndex = -1;
        selectedSsid = "";
        updateConfirmEnabled();
        // The loading layout is hidden on every result. A null or empty list shows the no-data
        // text instead of the list.
        loadingLayout.setVisibility(View.GONE);
        if (entries == null || entries.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        this.entries.addAll(entries);
        wifiAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_frag_setting_wifi;
    }

    @Override
    public String getTitle() {
        return getString(R.string.security_setting_wifi);
    }

    @Override
    public void onIconSelected(int iconPosition) {
        selectedIconPosition = iconPosition;
        updateConfirmEnabled();

        // The arrow text is replaced by the icon for this position, sized to 40dp square. If the
        // drawable cannot be loaded, the arrow stays as it was.
        int iconRes = IconUtils.getIconRes(iconPosition);

        Drawable item_drawable = ResourcesCompat.getDrawable(getResources(),
                iconRes, SetNewWifiFragment.this.getContext().getTheme());
        if (item_drawable != null) {
            item_drawable.setBounds(0, 0,
                    DisplayUtils.dp2px(getContext(), 40),
                    DisplayUtils.dp2px(getContext(), 40));
            arrowView.setText("");
            arrowView.setCompoundDrawables(null, null, item_drawable, null);
        }
    }
}
