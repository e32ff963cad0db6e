/*
 * Feeds a fixed list of fragments to a view pager. The constructor copies the given list, so later
 * changes to the caller's list do not alter the pages.
 */
package com.lanlerio.aqsh.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanlerio.aqsh.ui.common.core.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    MainFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each position maps straight to the same index in the copied list, so a position outside
        // 0 to getCount()-1 throws from the list.
        return fragments.get(position);
    }
}
