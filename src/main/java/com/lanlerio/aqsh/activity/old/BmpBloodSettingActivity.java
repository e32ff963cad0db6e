/*
 * Shows a tabbed pager that holds at most one of three measurement fragments, picked by the "type"
 * intent extra. All three fragments are created in the constructor. onCreate puts only the chosen
 * one and its title into the lists the adapter reads, then notifies the adapter.
 */
package com.lanlerio.aqsh.activity.old;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanlerio.aqsh.fragment.old.BloodPressureOldFragment;
import com.lanlerio.aqsh.fragment.old.BpmBloodPressureFragment;
import com.lanlerio.aqsh.fragment.old.BpmOldFragment;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.core.BaseLazyFragment;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class BmpBloodSettingActivity extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    View backButton;
    private SettingPagerAdapter pagerAdapter;

    private BpmOldFragment heartRateFragment;
    private BloodPressureOldFragment bloodPressureFragment;
    private BpmBloodPressureFragment bpmBloodPressureFragment;

    /**
     * Read by position in SettingPagerAdapter; both lists must stay the same length, with titles
     * matching pages index for index.
     */
    private final List<BaseLazyFragment> pages;
    private final List<String> pageTitles;

    /**
     * Fragments are built once per activity instance here, before any view exists; onCreate only
     * decides which of them to show.
     */
    public BmpBloodSettingActivity() {
        super();
        heartRateFragment = BpmOldFragment.newInstance();
        bloodPressureFragment = BloodPressureOldFragment.newInstance();
        bpmBloodPressureFragment = BpmBloodPressureFragment.newInstance();
        pages = new ArrayList<>(4);
        pageTitles = new ArrayList<>(4);
    }


    @Override
    protected void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        backButton = findViewById(R.id.back);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerAdapter = new SettingPagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
            }
        });

        // Cleared before filling, so the lists hold only the page chosen below.
        pages.clear();
        pageTitles.clear();
        // A missing extra defaults to 2, the blood pressure page; 1 selects the heart rate page
        // and 3 the bpm blood pressure page. Any other value leaves both lists empty, so the pager
        // shows no page.
        int type = getIntent().getIntExtra("type", 2);
        LogHelper.info("type=" + type);
        if (type == 2) {
            pageTitles.add(getString(R.string.blood_pressure));
            pages.add(bloodPressureFragment);
        } else if (type == 3) {
            pageTitles.add(getString(R.string.bpm_blood_pressure));
            pages.add(bpmBloodPressureFragment);
        } else if (type == 1) {
            pageTitles.add(getString(R.string.heart_rate));
            pages.add(heartRateFragment);
        }
        // The adapter was attached while the lists were still empty, so without this notify the
        // pager would keep showing no page.
        pagerAdapter.notifyDataSetChanged();
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_bmp_blood_setting;
    }


    private class SettingPagerAdapter extends FragmentStatePagerAdapter {

        public SettingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return pageTitles.get(position);
        }
    }
}
