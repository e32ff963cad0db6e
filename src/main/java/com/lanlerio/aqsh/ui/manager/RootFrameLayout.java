/*
 * Holds one child view per status of a StatusLayoutManager and shows exactly one status at a time.
 * The manager's constructor calls setStatusLayoutManager, which adds the content and loading views
 * at once and adds the error, custom and empty ViewStubs as plain children. A stub is inflated on
 * its first show, and its retry button is bound at that moment. Every show method ends in
 * showOnlyView, which walks the registered views and reports visibility changes to the manager's
 * StatusViewListener.
 */
package com.lanlerio.aqsh.ui.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * 根布局
 */
public class RootFrameLayout extends FrameLayout {

	/**
	 * Maps status constants to their views; error, empty and custom appear here only after their
	 * stub has been inflated.
	 */
	private SparseArray<View> statusViews = new SparseArray<>();
	private StatusLayoutManager manager;

	public RootFrameLayout(Context context) {
		super(context);
	}

	public RootFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Must run before any show call, since every other method reads the manager field.
	 */
	public void setStatusLayoutManager(StatusLayoutManager builder) {
		this.manager = builder;
		initStatusViews();
	}

	public void initStatusViews() {
		// A content layout id takes precedence over a supplied content view; with neither set, no
		// content view is registered and showContentView does nothing.
		if (manager.contentLayoutId != 0) {
			addInflatedView(manager.contentLayoutId, StatusLayoutManager.STATUS_CONTENT);
		} else if (manager.contentView != null) {
			addStatusView(StatusLayoutManager.STATUS_CONTENT, manager.contentView);
		}

		if (manager.loadingLayoutId != 0) {
			addInflatedView(manager.loadingLayoutId, StatusLayoutManager.STATUS_LOADING);
		}

		// The stubs are added as children because ViewStub.inflate needs a parent to replace
		// itself in.
		if (manager.errorStub != null) addView(manager.errorStub);
		if (manager.customStub != null) addView(manager.customStub);
		if (manager.emptyStub != null) addView(manager.emptyStub);
	}

	public void addInflatedView(@LayoutRes int layoutId, int status) {
		// Inflating with a null root drops the XML root's layout_ attributes, so the frame's
		// default layout params apply.
		View statusView = LayoutInflater.from(manager.context).inflate(layoutId, null);
		statusViews.put(status, statusView);
		addView(statusView);
	}

	public void addStatusView(int status, @NonNull View statusView) {
		statusViews.put(status, statusView);
		addView(statusView);
	}

	public void bindRetryListener(final View statusView, int defRetryViewId) {
		// A non-zero manager-wide retryViewId overrides the per-status id; for example,
		// retryViewId 0 with errorRetryId R looks up R. If no view is found or no listener is set,
		// nothing is bound.
		final View retryView = statusView.findViewById(manager.retryViewId!=0?manager.retryViewId:defRetryViewId);
		if (retryView != null && manager.retryListener != null) {
			retryView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					manager.retryListener.onRetry();
				}
			});
		}
	}

	public void showContentView() {
		View contentView = statusViews.get(StatusLayoutManager.STATUS_CONTENT);
		// Nothing happens if no content view was registered.
		if (contentView == null) return;
		showOnlyView(StatusLayoutManager.STATUS_CONTENT);
	}

	public void showErrorView() {
		// False means no stub is configured for this status, so the current view stays shown.
		if (!inflateStatusView(StatusLayoutManager.STATUS_ERROR)) return;
		showOnlyView(StatusLayoutManager.STATUS_ERROR);
	}

	public void showEmptyView() {
		// Like the error layout, the empty layout is inflated on its first show.
		if (!inflateStatusView(StatusLayoutManager.STATUS_EMPTY)) return;
		showOnlyView(StatusLayoutManager.STATUS_EMPTY);
	}

	public void showLoadingView() {
		View loadingView = statusViews.get(StatusLayoutManager.STATUS_LOADING);
		if (loadingView == null) return;
		showOnlyView(StatusLayoutManager.STATUS_LOADING);
	}

	private void showOnlyView(int status) {
		// Stubs not yet inflated are not in the map and are skipped by this loop.
		for (int i = 0; i < statusViews.size(); i++) {
			int temp = statusViews.keyAt(i);
			View view = statusViews.valueAt(i);
			if (temp == status) {
				view.setVisibility(View.VISIBLE);
				if (manager.statusViewListener != null) {
					manager.statusViewListener.onStatusViewShown(view, temp);
				}
			} else if (view.getVisibility() != View.GONE) {
				view.setVisibility(View.GONE);
				if (manager.statusViewListener != null) {
					manager.statusViewListener.onStatusViewHidden(view, temp);
				}
			}
		}
	}

	private boolean inflateStatusView(int status){
		// A view already registered is reused, so each stub is inflated and bound at most once.
		if (statusViews.get(status) != null) return true;
		switch (status) {
			case StatusLayoutManager.STATUS_EMPTY:
				if (manager.emptyStub != null) {
					View emptyView = manager.emptyStub.inflate();
					bindRetryListener(emptyView, manager.emptyRetryId);
					statusViews.put(status, emptyView);
				} else return false;
				break;
			case StatusLayoutManager.STATUS_ERROR:
				if (manager.errorStub != null) {
					View errorView = manager.errorStub.inflate();
					bindRetryListener(errorView, manager.errorRetryId);
					statusViews.put(status, errorView);
				} else return false;
				break;
			case StatusLayoutManager.STATUS_CUSTOM:
				if (manager.customStub != null) {
					View customView = manager.customStub.inflate();
					bindRetryListener(customView, manager.customRetryId);
					statusViews.put(status, customView);
				} else return false;
				break;
		}
		return true;
	}

}
