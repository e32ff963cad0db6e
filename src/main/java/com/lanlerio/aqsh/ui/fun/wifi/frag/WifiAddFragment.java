/*
 * Screen that scans the current device for Wi-Fi networks, lists them, and lets the user pick one,
 * name it and enter a password before saving it to the device. Scans go through the WifiAddActions
 * presenter and come back through showSearchResult, which refills the list shared with the adapter
 * and switches the status view between empty and content. A scan starts when the view is created,
 * on pull-to-refresh and from the status view's retry button. The OK button stays enabled only
 * while the form passes basic checks, and a click also requires a selected entry and a name of 1
 * to 8 GBK bytes.
 */
package com.lanlerio.aqsh.ui.fun.wifi.frag;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.data.entity.WifiEntry;
import com.lanlerio.aqsh.ui.common.core.BaseStatusFragment;
import com.lanlerio.aqsh.ui.fun.wifi.a.WifiAddPresenter;
import com.lanlerio.aqsh.ui.fun.wifi.b.WifiAddActions;
import com.lanlerio.aqsh.ui.fun.wifi.b.WifiSearchView;
import com.lanlerio.aqsh.ui.manager.RetryListener;
import com.lanlerio.aqsh.ui.manager.StatusViewListener;
import com.lanlerio.sekyo.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WifiAddFragment extends BaseStatusFragment<WifiAddActions> implements WifiSearchView {

    private SwipeToLoadLayout refreshLayout;
    private BaseQuickAdapter<WifiEntry, BaseViewHolder> wifiAdapter;

    /**
     * Compared by object identity. It is cleared on every new scan result, so an entry from an
     * earlier scan is never sent.
     */
    private WifiEntry selectedEntry;
    private EditText passwordEdit;
    private EditText nameEdit;
    private EditText ssidEdit;
    private View okButton;

    /**
     * True from the start of a scan until showSearchResult runs; the status handler reads it to
     * pick the retry button text.
     */
    private boolean searching;
    /**
     * Handed to the adapter at construction and afterwards only cleared and refilled, each time
     * followed by notifyDataSetChanged.
     */
    private final List<WifiEntry> wifiList = new ArrayList<>();

    private void reloadWifiList() {
        // The full loading view is shown only when nothing is listed, so a refresh over existing
        // results keeps them visible.
        if (wifiList.isEmpty()) {
            getStatusManager().showLoading();
        }

        action.searchWifi(getApp().getCurrentDevice());

        searching = true;
    }

    @Override
    public WifiAddActions getAction() {
        return new WifiAddPresenter(this);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        refreshLayout = (SwipeToLoadLayout) root.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.swipe_target);

        ssidEdit = (EditText) root.findViewById(R.id.et_ssid);
        nameEdit = (EditText) root.findViewById(R.id.et_name);
        passwordEdit = (EditText) root.findViewById(R.id.et_password);

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String ssid = ssidEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String wifiName = nameEdit.getText().toString();

                // The button is disabled when the ssid or name is empty, or when a password is
                // given with fewer than 8 or more than 64 characters. An empty password is
                // allowed; a 7-character password disables the button and an 8-character one
                // enables it.
                if (TextUtils.isEmpty(ssid)
                        || TextUtils.isEmpty(wifiName)
                        || (!TextUtils.isEmpty(password) && (password.length() < 8 || password.length() > 64))) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }
        };
        nameEdit.addTextChangedListener(watcher);
        ssidEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);

        okButton = root.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wifiName = nameEdit.getText().toString();
                // The ssid field only mirrors the selection. The presenter sends selectedEntry's
                // ssid, so typing a different ssid does not change the request.
                if (selectedEntry == null || TextUtils.isEmpty(wifiName)) {
                    showShortToast(R.string.no_empty);
                    return;
                }

                wifiName = nameEdit.getText().toString();

                byte[] bufferName;
                try {
                    bufferName = wifiName.getBytes("GBK");
                } catch (UnsupportedEncodingException e) {
                    nameEdit.setError(getString(R.string.chat_text_format_error));
                    return;
                }
                // Measured in GBK bytes, where a Chinese character takes two. Four Chinese
                // characters (8 bytes) pass, while five (10 bytes) or nine ASCII letters (9 bytes)
                // fail.
                if (bufferName.length > 8 || bufferName.length == 0) {
                    nameEdit.setError(getString(R.string.deviceWifiNameTip));
                    return;
                }

                // The password length is not checked again here; the watcher already enforces it
                // through the button's enabled state.
                String password = passwordEdit.getText().toString();

                showLoadingDialog();

                action.setWifi(getApp().getCurrentDevice(), selectedEntry, wifiName, password);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        wifiAdapter = new BaseQuickAdapter<WifiEntry, BaseViewHolder>(R.layout.device_item_wifi_add, wifiList) {

            @Override
            protected void convert(BaseViewHolder helper, WifiEntry item) {
                // The icon's visibility flag is true only for the entry that is the same object as
                // selectedEntry.
                if (selectedEntry == item) {
                    helper.setGone(io.rong.imlib.R.id.icon, true);
                } else {
                    helper.setGone(io.rong.imlib.R.id.icon, false);
                }
                helper.setText(R.id.label, item.ssid);
            }
        };
        wifiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside the list are ignored. A valid click selects the entry and
                // redraws every row so that convert re-evaluates the selection. It then copies the
                // ssid into the ssid field, which also re-runs the validation watcher.
                if (position < 0 || position >= wifiList.size()) {
                    return;
                }
                selectedEntry = wifiList.get(position);
                wifiAdapter.notifyDataSetChanged();

                ssidEdit.setText(selectedEntry.ssid);
            }
        });
        recyclerView.setAdapter(wifiAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadWifiList();
            }
        });
    }

    @Override
    public void showSearchResult(List<WifiEntry> result) {
        // The selection is reset before the list is cleared because the old entries are discarded,
        // so a network must be chosen again from the new scan.
        selectedEntry = null;

        wifiList.clear();

        searching = false;

        // Ends the pull-to-refresh spinner if this scan came from one.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // A null result (failure) and an empty list both clear the rows and show the empty view;
        // otherwise the rows are replaced and the content is shown.
        if (result == null || result.isEmpty()) {
            wifiAdapter.notifyDataSetChanged();
            getStatusManager().showEmpty();
        } else {
            wifiList.addAll(result);
            wifiAdapter.notifyDataSetChanged();
            getStatusManager().showContent();
        }
    }

    @Override
    public RetryListener getStatusCallback() {
        return new RetryListener() {
            @Override
            public void onRetry() {
                reloadWifiList();
            }
        };
    }

    @Override
    public StatusViewListener getStatusHandler() {
        return new StatusViewListener() {
            @Override
            public void onStatusViewShown(View view, int statusViewState) {
                // The loading and empty views share one layout, so each state adjusts it. In state
                // 1 the button shows the searching text and is disabled, and the center animation
                // starts.
                if (statusViewState == 1) {
                    ImageView centerImage = (ImageView) view.findViewById(R.id.center);
                    TextView retryButton = (TextView) view.findViewById(getRetryButtonId());
                    retryButton.setText(R.string.deviceWifiSearching);
                    retryButton.setEnabled(false);

                    Drawable drawable = centerImage.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        animationDrawable.start();
                    }
                } else if (statusViewState == 5) {
                    TextView retryButton = (TextView) view.findViewById(getRetryButtonId());
                    if (searching) {
                        retryButton.setText(R.string.deviceWifiSearch);
                    } else {
                        retryButton.setText(R.string.deviceWifiReSearch);
                    }
                    retryButton.setEnabled(true);
                }
            }

            @Override
            public void onStatusViewHidden(View view, int statusViewState) {
                // Stops the animation started for state 1 once that view is hidden.
                if (statusViewState == 1) {
                    ImageView centerImage = (ImageView) view.findViewById(R.id.center);

                    Drawable drawable = centerImage.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                    }
                }
            }
        };
    }

    @Override
    public String getTitle() {
        return getString(R.string.deviceAddWifiNew);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the first scan once the view exists; with the list still empty, this shows the
        // loading state.
        reloadWifiList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_frag_wifi_add;
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.device_empty_wifi_add;
    }

    /**
     * Same layout as the empty view; the status handler tells the two apart by state.
     */
    @Override
    public int getLoadingLayoutId() {
        return R.layout.device_empty_wifi_add;
    }

    @Override
    public int getStatusContainerId() {
        return R.id.status_layout;
    }

    @Override
    public int getRetryButtonId() {
        return R.id.btn_scan;
    }
}
