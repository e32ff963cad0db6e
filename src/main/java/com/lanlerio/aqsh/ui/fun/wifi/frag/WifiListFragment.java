/*
 * Shows the saved WiFi entries of the current device in a list, switching the status container
 * between loading, content and error as results arrive through showSavedWifi. Loads start on view
 * creation, on swipe-to-refresh, on retry and each time the page becomes visible, and all of them
 * go through the action's loadSavedWifi. The scan button asks the action for the device's
 * connected WiFi, and showConnectedWifi then highlights the list row whose bssid matches. A long
 * press opens a delete confirmation, and onWifiDeleted removes the entry afterwards. The add
 * button is capped at ten saved entries.
 */
package com.lanlerio.aqsh.ui.fun.wifi.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.data.entity.WifiEntry;
import com.lanlerio.aqsh.ui.common.core.BaseStatusFragment;
import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.aqsh.ui.fun.wifi.a.WifiListPresenter;
import com.lanlerio.aqsh.ui.fun.wifi.b.WifiListActions;
import com.lanlerio.aqsh.ui.fun.wifi.b.WifiListView;
import com.lanlerio.aqsh.ui.manager.RetryListener;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的WiFi
 */
public class WifiListFragment extends BaseStatusFragment<WifiListActions> implements WifiListView {
	private SwipeToLoadLayout swipeLayout;
	private RecyclerView recyclerView;
	private ContentLoadingProgressBar loadingBar;
	private View loadingLayout;
	private View checkingView;
	private TextView scanButton;

	/**
	 * Backing list handed to the adapter; it is only cleared, refilled or trimmed in place, each
	 * time followed by notifyDataSetChanged, so the adapter and this field stay the same list.
	 */
	private final List<WifiEntry> wifiList = new ArrayList<>();
	/**
	 * Result of the last connected-WiFi check; null until one is received, and a null means no row
	 * is highlighted.
	 */
	private WifiEntry connectedWifi;

	@Override
	public int getLayoutId() {
		return R.layout.device_frag_wifi_list;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		recyclerView = rootView.findViewById(R.id.swipe_target);
		swipeLayout = rootView.findViewById(R.id.refresh_layout);
		loadingBar = rootView.findViewById(R.id.iv_loading);
		loadingLayout = rootView.findViewById(R.id.layout_loading);
		checkingView = rootView.findViewById(R.id.tv_checking);

		rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Below ten entries it navigates to "SGTC" with this class name; for example 9
				// entries navigates and 10 shows the size-limit toast.
				if (wifiList.size() < 10) navigator.navigate("SGTC", WifiListFragment.class.getName(), null);
				else showShortToast(R.string.deviceWifiSizeMustSmallThan10);
			}
		});

		scanButton = rootView.findViewById(R.id.btn_scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the scan button for the checking text and spinner while the check runs;
				// showConnectedWifi reverses every one of these changes.
				loadingLayout.setEnabled(false);
				loadingBar.show();
				scanButton.setVisibility(View.GONE);
				checkingView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.VISIBLE);
				action.checkConnectedWifi(getApp().getCurrentDevice());
			}
		});

		getStatusManager().showContent();
	}

	@Override
	public WifiListActions getAction() {
		// Each call builds a new presenter that holds this fragment as its view.
		return new WifiListPresenter(this);
	}

	@Override
	public RetryListener getStatusCallback() {
		return new RetryListener() {
			@Override
			public void onRetry() {
				// Shows the loading view before reloading, so the error view's retry button does
				// not stay visible during the request.
				getStatusManager().showLoading();
				refreshWifiList();
			}
		};
	}

	@Override
	public int getRetryButtonId() {
		return R.id.center;
	}

	@Override
	public int getEmptyLayoutId() {
		return R.layout.device_layout_empty_wifi_list;
	}

	@Override
	public int getStatusContainerId() {
		return R.id.status_layout;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shows loading, then starts the first fetch.
		getStatusManager().showLoading();
		refreshWifiList();
		// Pull-to-refresh reuses the same load; the refresh spinner is stopped in showSavedWifi.
		swipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshWifiList();
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		// Binds each entry's name, SSID and password, and styles the row by whether it is the
		// connected network.
		final BaseQuickAdapter<WifiEntry, BaseViewHolder> adapter = new BaseQuickAdapter<WifiEntry, BaseViewHolder>(R.layout.device_item_wifi_2, wifiList) {
			@Override
			protected void convert(BaseViewHolder holder, WifiEntry entry) {
				holder.setText(R.id.label, entry.name);
				holder.setText(R.id.tv_ssid, entry.ssid);
				holder.setText(R.id.tv_pass, entry.password);
				// 显示当前连接的WiFi
				if (connectedWifi != null && connectedWifi.bssid != null && connectedWifi.bssid.equals(entry.bssid)) {
					// A row counts as connected only when both bssids are non-null and equal. It
					// then gets the default text colour, the status text and the selected state,
					// and its status icon is hidden.
					holder.setTextColor(R.id.label, ResourcesCompat.getColor(getResources(), R.color.textColorDefault, getContext().getTheme()));
					holder.setGone(R.id.tv_status, false);
					holder.setGone(R.id.iv_status, true);
					holder.setSelected(R.id.item, true);
				} else {
					holder.setTextColor(R.id.label, ResourcesCompat.getColor(getResources(), R.color.textHintColor, getContext().getTheme()));
					holder.setGone(R.id.tv_status, true);
					holder.setGone(R.id.iv_status, false);
					holder.setSelected(R.id.item, false);
				}
			}
		};

		adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				// Positions outside the list return false, so the long press is not consumed.
				if (position >= 0 && position < wifiList.size()) {
					showDeleteDialog(wifiList.get(position));
					return true;
				}
				return false;
			}
		});

		recyclerView.setAdapter(adapter);
	}

	@Override
	public void showNoConnectedWifi() {
		// Non-cancelable notice with a single positive button that has no listener, so the button
		// only closes it.
		CommonDialog dialog = new CommonDialog(getContext());
		dialog.reset();
		dialog.setMessage(R.string.deviceNoWifiConnectedCurrentTip);
		dialog.setTitle(getString(R.string.deviceNoWifiConnectedCurrent));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setPositiveButton(R.string.deviceWifiok_1, null);
		dialog.show();
	}

	@Override
	public void showConnectedWifi(WifiEntry wifiEntry) {
		loadingLayout.setEnabled(true);
		loadingBar.hide();
		scanButton.setVisibility(View.VISIBLE);
		checkingView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		// The adapter is refreshed after storing the result, so every visible row re-runs the
		// bssid comparison.
		connectedWifi = wifiEntry;
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public String getTitle() {
		return getString(R.string.wifi_settings);
	}

	@Override
	public void onWifiDeleted(WifiEntry wifiEntry) {
		// A null entry changes nothing. Otherwise it is removed by equals, so only the first
		// matching element goes.
		if (wifiEntry != null) {
			wifiList.remove(wifiEntry);
			recyclerView.getAdapter().notifyDataSetChanged();

			// Removing the last entry switches to the error status view, the same view
			// showSavedWifi shows for empty data.
			if (wifiList.isEmpty()) {
				getStatusManager().showError();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogHelper.printLog("-----------onHiddenChanged--------------" + hidden);
	}

	@Override
	public void onVisible() {
		super.onVisible();
		LogHelper.printLog("-----------wifi列表页面可见--------------");
		// swipeLayout is non-null only after initViews has run, so this skips loading while the
		// views are not yet bound.
		if (swipeLayout != null) action.loadSavedWifi(getApp().getCurrentDevice());
	}

	@Override
	public void showSavedWifi(List<WifiEntry> data) {
		// Ends a pull-to-refresh whichever branch follows.
		if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);

		// Null or empty data shows the error view and leaves the previous wifiList contents in
		// place behind it.
		if (data == null || data.isEmpty()) getStatusManager().showError();
		else {
			getStatusManager().showContent();

			wifiList.clear();
			wifiList.addAll(data);
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	public void refreshWifiList() {
		action.loadSavedWifi(getApp().getCurrentDevice());
	}

	private void showDeleteDialog(WifiEntry wifiEntry) {
		CommonDialog dialog = new CommonDialog(getContext());
		dialog.reset();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(R.string.deviceWifiDelete);
		// Confirming shows a loading dialog and asks the action to delete; the list is changed
		// only later, in onWifiDeleted.
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog();
				action.deleteWifi(wifiEntry, getApp().getCurrentDevice());
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		// A null negative listener means the cancel button runs no action of its own.
		dialog.setNegativeListener(null);
		dialog.setTitle(getString(R.string.deviceWifiDeleteTitle));
		dialog.show();
	}

}
