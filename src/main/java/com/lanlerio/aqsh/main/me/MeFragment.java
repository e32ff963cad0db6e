/*
 * Builds the "me" tab: a fixed list of menu rows and an optional ad banner at the top. initView
 * wires the views, builds the adapter, fills menuItems, then decides on the banner. The adapter
 * and the click listener share the menuItems list, so a tapped row runs that item's own execute.
 * The banner is shown only when the config switch is on. In that case the action is asked to check
 * the online ad, and its answer comes back through showAdBanner, which either loads the configured
 * banner URL or keeps the local placeholder.
 */
package com.lanlerio.aqsh.main.me;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.event.EventTracker;
import com.lanlerio.aqsh.main.f.CancelAccountItem;
import com.lanlerio.aqsh.main.f.DeviceInfoItem;
import com.lanlerio.aqsh.main.f.DeviceListItem;
import com.lanlerio.aqsh.main.f.EmptyItem;
import com.lanlerio.aqsh.main.f.LogoutItem;
import com.lanlerio.aqsh.main.f.MenuItem;
import com.lanlerio.aqsh.main.f.ModifyPasswordItem;
import com.lanlerio.aqsh.main.f.PersonalInfoItem;
import com.lanlerio.aqsh.ui.common.core.BaseFragment;
import com.lanlerio.aqsh.utils.AdUrlResolver;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.utils.image.ImageLoader;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment<MeAction> implements MeView, View.OnClickListener {
    /**
     * Banner view; found in initView, and every later method that touches it runs after that.
     */
    private ImageView adImage;
    private BaseQuickAdapter<MenuItem, BaseViewHolder> adapter;
    /**
     * Backing list shared by reference with the adapter; rows are changed here and then announced
     * with notifyDataSetChanged.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        adImage = (ImageView) rootView.findViewById(R.id.me_frag_iv_adv);
        adImage.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.me_frag_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off so the list moves with its scrolling parent instead of scrolling
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.recycler_item_me_info, menuItems) {
            @Override
            protected void convert(BaseViewHolder helper, MenuItem item) {
                // kind 为 0 时是分隔条，为 2 时是退出登录
                boolean isPerson = item.getKind() != 0;
                boolean isLoginOut = item.getKind() == 2;
                // A zero title resource gives an empty label, and a zero flags value falls back to
                // the launcher icon. For example, flags 0 shows R.mipmap.ic_launcher.
                String text = item.getTitleRes() != 0 ? MeFragment.this.getString(item.getTitleRes()) : "";
                int iconRes = item.getFlags() != 0 ? item.getFlags() : R.mipmap.ic_launcher;

                // In this adapter's setGone the boolean means visible. A normal row shows its
                // label and icon and hides the logout text, while the logout row does the reverse.
                if (isPerson) {
                    if (!isLoginOut) {
                        helper.addOnClickListener(R.id.me_frag_item_root);
                        helper.setEnabled(R.id.me_frag_item_root, true);
                        helper.setText(R.id.me_frag_tv_label, text);
                        helper.setImageResource(R.id.me_frag_iv_icon, iconRes);
                        helper.setGone(R.id.me_frag_tv_label, true);
                        helper.setGone(R.id.me_frag_iv_icon, true);
                        helper.setGone(R.id.me_frag_tv_login_out, false);
                    } else {
                        helper.addOnClickListener(R.id.me_frag_item_root);
                        helper.setEnabled(R.id.me_frag_item_root, true);
                        helper.setGone(R.id.me_frag_tv_label, false);
                        helper.setGone(R.id.me_frag_iv_icon, false);
                        helper.setText(R.id.me_frag_tv_login_out, text);
                        helper.setGone(R.id.me_frag_tv_login_out, true);
                    }
                } else {
                    // Separator rows get no child click listener, are disabled and get the light
                    // grey background, with all three text and icon views hidden.
                    helper.setEnabled(R.id.me_frag_item_root, false);
                    helper.setBackgroundColor(R.id.me_frag_item_root, ResourcesCompat.getColor(MeFragment.this.getResources(), R.color.color_f3, MeFragment.this.getContext().getTheme()));
                    helper.setGone(R.id.me_frag_tv_label, false);
                    helper.setGone(R.id.me_frag_iv_icon, false);
                    helper.setGone(R.id.me_frag_tv_login_out, false);
                }
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is bounds-checked against menuItems before use. Only a tap on the
                // row root runs the item, but any in-range tap is reported as handled.
                if (position >= 0 && position < menuItems.size()) {
                    if (view.getId() == R.id.me_frag_item_root) {
                        menuItems.get(position).execute();
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        // Rows are filled only after the adapter exists, because initMenuItems calls
        // notifyDataSetChanged on it.
        initMenuItems();
        updateAdVisibility();
    }

    private void initMenuItems() {
        // Clearing first keeps rows from doubling if initView runs again on a new view.
        menuItems.clear();
        menuItems.add(new PersonalInfoItem(getContext()));
        menuItems.add(new ModifyPasswordItem(getContext()));
        menuItems.add(new DeviceListItem(getContext()));
        menuItems.add(new DeviceInfoItem(getBaseActivity()));
        menuItems.add(new CancelAccountItem(getContext()));
        menuItems.add(new EmptyItem(getContext()));
        menuItems.add(new LogoutItem(getContext()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public MeAction getAction() {
        // Each call builds a fresh MeActionImpl bound to this fragment as its MeView.
        return new MeActionImpl(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.me);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.me_frag_iv_adv) {
            // The click URL is built from the current device's did, so the page that opens depends
            // on the selected device.
            String url = StringUtils.getAdClickUrl(getApp().getCurrentDevice().did, getContext());
            AppUtils.openUrl(getContext(), url);
            EventTracker.onAdClicked();
        }
    }

    @Override
    public void showAdBanner(boolean isShowOnlineAdv) {
        if (isShowOnlineAdv) {
            // The configured banner URL is passed through formatUrl and then AdUrlResolver before
            // loading. The same placeholder drawable is used while loading and on failure.
            String bannerUrl = AppConfigHelper.getBannerUrl(getContext());
            bannerUrl = StringUtils.formatUrl(bannerUrl);
            bannerUrl = AdUrlResolver.resolve(getContext(), bannerUrl);
            ImageLoader.load(getContext(), bannerUrl, adImage, R.drawable.adgroup_banner, R.drawable.adgroup_banner);
        } else {
            // A false result, from the check or from its error path, keeps the local placeholder
            // image.
            adImage.setImageResource(R.drawable.adgroup_banner);
        }
    }

    /**
     * 只有在开关打开时才显示广告，否则隐藏
     */
    private void updateAdVisibility() {
        boolean isOpen = AppConfigHelper.isRussianFreeOpen(getContext());
        if (isOpen) {
            // The placeholder is set first so the banner is never blank while checkOnlineAdv runs.
            // Its answer arrives later in showAdBanner.
            adImage.setVisibility(View.VISIBLE);
            adImage.setImageResource(R.drawable.adgroup_banner);
            mAction.checkOnlineAdv();
        } else {
            adImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_main_me;
    }
}
