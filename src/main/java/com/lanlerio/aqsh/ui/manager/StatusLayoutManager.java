package com.lanlerio.aqsh.ui.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;

/**
 * 布局管理器
 */
public class StatusLayoutManager {
	/**
	 * Used as keys in RootFrameLayout's status map, so each value must be distinct.
	 */
	public static final int STATUS_CONTENT = 2;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_ERROR = 5;
	public static final int STATUS_EMPTY = 4;
	public static final int STATUS_CUSTOM = 3;

	/**
	 * Package-private so RootFrameLayout reads them directly.
	 */
	final RootFrameLayout rootLayout;
	final Context context;
	final int contentLayoutId;
	final View contentView;
	final int loadingLayoutId;
	final ViewStub emptyStub;
	final ViewStub errorStub;
	final int retryViewId;
	final int emptyRetryId;
	final int errorRetryId;
	final RetryListener retryListener;
	final ViewStub customStub;
	final int customRetryId;
	final StatusViewListener statusViewListener;

	/**
	 * Every field must be assigned before the root layout is created, because
	 * setStatusLayoutManager immediately builds the status views from them.
	 */
	public StatusLayoutManager(Builder builder) {
		context = builder.context;
		loadingLayoutId = builder.loadingLayoutId;
		emptyStub = builder.emptyStub;
		emptyRetryId = builder.emptyRetryId;
		errorStub = builder.errorStub;
		errorRetryId = builder.errorRetryId;
		customStub = builder.customStub;
		customRetryId = builder.customRetryId;
		contentLayoutId = builder.contentLayoutId;
		statusViewListener = builder.statusViewListener;
		retryViewId = builder.retryViewId;
		retryListener = builder.retryListener;
		contentView = builder.contentView;

		rootLayout = new RootFrameLayout(context);
		// The root fills its parent so every status view shares the same area.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.setStatusLayoutManager(this);
	}

	public static Builder createBuilder(Context context) {
		return new Builder(context);
	}

	/**
	 * Only the setters below change their fields. Any other id stays 0.
	 */
	public static final class Builder {
		private Context context;
		private int loadingLayoutId;
		private ViewStub emptyStub;
		private int emptyRetryId;
		private ViewStub errorStub;
		private int errorRetryId;
		private StatusViewListener statusViewListener;
		private RetryListener retryListener;
		private int retryViewId;
		private ViewStub customStub;
		private int customRetryId;
		private int contentLayoutId;
		public View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public StatusLayoutManager build() {
			return new StatusLayoutManager(this);
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		/**
		 * Set the layout res. This method will replace the exists {@link #errorStub}
		 *
		 * @param resource the layout resource.
		 * @return this builder.
		 */
		public Builder setErrorLayout(@LayoutRes final int resource) {
			// Each call creates a new stub. Only the last one is added to the root layout.
			this.errorStub = new ViewStub(context);
			this.errorStub.setLayoutResource(resource);
			return this;
		}

		public Builder setCustomLayout(@LayoutRes final int resource) {
			this.customStub = new ViewStub(context);
			this.customStub.setLayoutResource(resource);
			return this;
		}

		/**
		 * The network-error view is the custom status view.
		 */
		public Builder setNetworkErrorLayout(@LayoutRes final int resource) {
			return setCustomLayout(resource);
		}

		/**
		 * Set the loading layout. This method will replace the exists {@link #loadingLayoutId}
		 *
		 * @param resource the layout resource.
		 * @return this builder.
		 */
		public Builder setLoadingLayout(@LayoutRes final int resource) {
			this.loadingLayoutId = resource;
			return this;
		}

		/**
		 * Set the empty layout. This method will replace the exists {@link #emptyStub}
		 *
		 * @param resource the layout resource.
		 * @return this builder.
		 */
		public Builder setEmptyLayout(@LayoutRes final int resource) {
			// An empty stub is added to the root but inflated only when the empty status is
			// requested.
			this.emptyStub = new ViewStub(context);
			this.emptyStub.setLayoutResource(resource);
			return this;
		}

		public Builder setRetryListener(RetryListener listener) {
			this.retryListener = listener;
			return this;
		}

		public Builder setStatusViewListener(StatusViewListener listener) {
			this.statusViewListener = listener;
			return this;
		}

		/**
		 * A non-zero id applies to the empty, error and custom layouts alike.
		 */
		public Builder setRetryViewId(int viewId) {
			this.retryViewId = viewId;
			return this;
		}
	}

	/**
	 * The caller attaches this view to its own hierarchy. It already holds the content and loading
	 * views.
	 */
	public View getView() {
		return rootLayout;
	}

	/**
	 * Display the content layout.
	 */
	public void showContent() {
		rootLayout.showContentView();
	}

	/**
	 * Display the error layout.
	 */
	public void showError() {
		// No-op when no error layout was configured.
		rootLayout.showErrorView();
	}

	/**
	 * Display the empty layout.
	 */
	public void showEmpty() {
		rootLayout.showEmptyView();
	}

	/**
	 * Display the loading layout.
	 */
	public void showLoading() {
		rootLayout.showLoadingView();
	}

}
