package com.lanlerio.aqsh.ui.fun.wifi;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.core.PageNavigator;
import com.lanlerio.aqsh.ui.fun.wifi.frag.WifiAddFragment;
import com.lanlerio.aqsh.ui.fun.wifi.frag.WifiListFragment;
import com.lanlerio.sekyo.R;

/**
 * The watch's Wi-Fi: the saved list first, the add page over it ("SGTC"). After a network was
 * added the list shows its loading view again when it comes back; it reloads as it becomes visible.
 */
@Router("device/wifi")
public class WifiActivity extends BaseActivity implements PageNavigator {
    /** Page name of the add page. */
    public static final String PAGE_ADD = "SGTC";

    private WifiListFragment listFragment;
    private boolean needRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == savedInstanceState) {
            listFragment = new WifiListFragment();
            toFragment(R.id.container, listFragment, false);
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof WifiListFragment) listFragment = (WifiListFragment) f;
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Back on the list after a successful add: show it loading until the reload ends.
                if (needRefresh && getSupportFragmentManager().getBackStackEntryCount() == 0
                        && listFragment != null && listFragment.getStatusManager() != null) {
                    needRefresh = false;
                    listFragment.getStatusManager().showLoading();
                }
            }
        });
    }

    @Override
    public boolean navigate(String page, String from, Bundle args) {
        if (!PAGE_ADD.equals(page)) {
            return false;
        }
        WifiAddFragment fragment = new WifiAddFragment();
        fragment.setArguments(args);
        toFragment(R.id.container, fragment, true);
        return true;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_content;
    }
}
