/*
 * Shows the home-screen advertisement banner: it inflates frag_adv, looks up the banner pager and
 * indicator, and hands starting and stopping auto-play to the HomeAdvAction that getAction
 * creates.
 */
package com.lanlerio.aqsh.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.shizhefei.view.indicator.a_2;
import com.lanlerio.aqsh.presenter.HomeAdvAction;
import com.lanlerio.aqsh.ui.common.core.BaseFragment;
import com.lanlerio.sekyo.R;

/**
 * 首页广告页
 */
public class HomeAdvFragment extends BaseFragment<HomeAdvAction> {
    ViewPager bannerPager;

    public HomeAdvFragment() {
    }

    @Override
    protected void findViews(View v) {
        super.findViews(v);

        bannerPager = v.findViewById(R.id.banner_viewPager);
        a_2 indicator = v.findViewById(R.id.banner_indicator);
    }

    @Override
    public HomeAdvAction getAction() {
        return new HomeAdvAction(this);
    }

    /**
     * Routes true to startAutoPlay and false to stopAutoPlay; both only forward to action's
     * onStart or onStop, so action must already be set when this is called.
     */
    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public void startAutoPlay() {
        action.onStart();
    }

    public void stopAutoPlay() {
        action.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Glide's in-memory image cache is emptied once the view is gone, dropping bitmaps held
        // for the banner; the disk cache is left alone.
        Glide.get(getContext()).clearMemory();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_adv;
    }
}
