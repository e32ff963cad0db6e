/*
 * Activity that shows health pages as tabs over a ViewPager, with the page list built once in
 * initViews from the current device's features. The pager adapter reads the shared fragments list
 * directly, so the list is filled before the adapter is attached. In onCreate the current device
 * is passed to the presenter through bindDevice.
 */
package com.lanlerio.aqsh.ui.fun.health;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.health.presenter.NewHealthPresenter;
import com.lanlerio.aqsh.ui.fun.health.healthO.HealthOFragment;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

public class NewHealthActivity extends BaseActivity<NewHealthAction> implements NewHealthView {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Pages in tab order; the only page added here is the oxygen page, and only when
     * DeviceFeatureChecks.isBoEnabled passes, so the list can be empty.
     */
    private final List<Fragment> fragments = new ArrayList<>(4);

    @Override
    public NewHealthAction getAction() {
        return new NewHealthPresenter(this);
    }

    public void bindDevice(Device device) {
        this.mAction.loadDevice(device);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        Device device = getApp().getCurrentDevice();
        if (DeviceFeatureChecks.isBoEnabled(device)) {
            fragments.add(new HealthOFragment());
        }

        HealthPagerAdapter adapter = new HealthPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeping as many offscreen pages as there are fragments keeps every page alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The true flag makes the tabs rebuild whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindDevice(getApp().getCurrentDevice());
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_health_new;
    }

    private class HealthPagerAdapter extends FragmentStatePagerAdapter {

        HealthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Fragment fragment = fragments.get(position);
            // Titles are chosen by type: an oxygen page gets the health_o string, and any other
            // page gets an empty title.
            if (fragment instanceof HealthOView) {
                return getString(R.string.health_o);
            }
            return "";
        }
    }
}
