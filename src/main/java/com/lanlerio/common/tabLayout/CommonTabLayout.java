package com.lanlerio.common.tabLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlerio.common.tabLayout.listener.TabEntity;
import com.lanlerio.common.tabLayout.listener.TabSelectFilter;
import com.lanlerio.common.tabLayout.listener.TabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom tab bar: one equal-width tab per TabEntity, icon above title. The current tab shows
 * its selected icon and colour. Tapping another tab makes it current and reports onTabSelect;
 * tapping the current tab again reports onTabReselect. A TabSelectFilter can refuse a tab.
 */
public class CommonTabLayout extends LinearLayout {

    private final List<TabEntity> tabs = new ArrayList<>();
    private int currentTab;
    private TabSelectListener listener;
    private TabSelectFilter filter;
    private int selectedTextColor = Color.rgb(0xFF, 0x7C, 0x06);
    private int unselectedTextColor = Color.GRAY;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(List<? extends TabEntity> data) {
        tabs.clear();
        if (data != null) {
            tabs.addAll(data);
        }
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            int iconSize = (int) (24 * density);
            tab.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setText(tabs.get(i).getTitle());
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= tabs.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    private void onTabClicked(int position) {
        if (filter != null && !filter.canSelect(position)) {
            return;
        }
        if (position != currentTab) {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    public void setCurrentTab(int position) {
        if (position < 0 || (!tabs.isEmpty() && position >= tabs.size())) {
            return;
        }
        currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setTabSelectFilter(TabSelectFilter filter) {
        this.filter = filter;
    }

    public void setTextSelectColor(int color) {
        selectedTextColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        unselectedTextColor = color;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < tabs.size(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == currentTab;
            TabEntity entity = tabs.get(i);
            int iconRes = selected ? entity.getSelectedIcon() : entity.getUnselectedIcon();
            ImageView icon = (ImageView) tab.getChildAt(0);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? selectedTextColor : unselectedTextColor);
            tab.setSelected(selected);
        }
    }
}
