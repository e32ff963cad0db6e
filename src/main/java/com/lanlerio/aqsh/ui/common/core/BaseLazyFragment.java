package com.lanlerio.aqsh.ui.common.core;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Fragment that loads its data only once it is first seen (a ViewPager page that becomes the
 * current one, or a fragment shown in a container), and reports each change of visibility.
 * <p>
 * Visible means: view created, user-visible hint set and not hidden. The first time it becomes
 * visible onFirstVisible and lazyLoad run (lazyLoad -> onLazyLoad -> loadData); every change then
 * calls onVisible or onInvisible. onVisibleStart/onVisibleResume/onVisibleStop are start/resume/
 * stop that happen while the fragment is visible; onVisibleStop runs only after onVisibleStart did.
 */
public class BaseLazyFragment<T extends ActionLifecycle> extends BaseFragment<T> {

    /** The same action as {@link #action}, under the name some subclasses use. */
    protected T presenter;

    private boolean viewCreated;
    private boolean firstVisible = true;
    private boolean currentVisible;
    private boolean startedWhileVisible;

    @Override
    protected void onActionCreated(T action) {
        presenter = action;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        dispatchVisible(isShownToUser());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            dispatchVisible(isShownToUser());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewCreated) {
            dispatchVisible(isShownToUser());
        }
    }

    private boolean isShownToUser() {
        return getUserVisibleHint() && !isHidden();
    }

    private void dispatchVisible(boolean visible) {
        if (visible == currentVisible) {
            return;
        }
        currentVisible = visible;
        if (visible) {
            if (firstVisible) {
                firstVisible = false;
                onFirstVisible();
                lazyLoad();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void onFirstVisible() {
    }

    public void lazyLoad() {
        onLazyLoad();
    }

    public void onLazyLoad() {
        loadData();
    }

    public void loadData() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public String getPageTitle() {
        return getTitle();
    }

    public boolean isVisibleToUser() {
        return currentVisible;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isShownToUser()) {
            startedWhileVisible = true;
            onVisibleStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startedWhileVisible) {
            onVisibleResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (startedWhileVisible) {
            startedWhileVisible = false;
            onVisibleStop();
        }
    }

    public void onVisibleStart() {
    }

    public void onVisibleResume() {
    }

    public void onVisibleStop() {
    }

    @Override
    public void onDestroyView() {
        if (currentVisible) {
            currentVisible = false;
            onInvisible();
        }
        viewCreated = false;
        // A new view loads its data again when it is next seen.
        firstVisible = true;
        super.onDestroyView();
    }
}
