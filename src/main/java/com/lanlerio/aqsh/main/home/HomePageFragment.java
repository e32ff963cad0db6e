package com.lanlerio.aqsh.main.home;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.main.e.AlarmClockItem;
import com.lanlerio.aqsh.main.e.BabyCardItem;
import com.lanlerio.aqsh.main.e.DeviceMenuItem;
import com.lanlerio.aqsh.main.e.InteractItem;
import com.lanlerio.aqsh.main.e.LanguageItem;
import com.lanlerio.aqsh.main.e.LanguageTimeZoneItem;
import com.lanlerio.aqsh.main.e.LbsSwitchItem;
import com.lanlerio.aqsh.main.e.MessageCenterItem;
import com.lanlerio.aqsh.main.e.MonitorItem;
import com.lanlerio.aqsh.main.e.NightModeItem;
import com.lanlerio.aqsh.main.e.OnOffItem;
import com.lanlerio.aqsh.main.e.PhoneBookItem;
import com.lanlerio.aqsh.main.e.PositionChargeItem;
import com.lanlerio.aqsh.main.e.ProfileItem;
import com.lanlerio.aqsh.main.e.RouteItem;
import com.lanlerio.aqsh.main.e.VideoJhItem;
import com.lanlerio.aqsh.main.e.VoiceReminderItem;
import com.lanlerio.aqsh.main.e.WifiSettingsItem;
import com.lanlerio.aqsh.main.e.WorkModeItem;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseFragment;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.common.wiget.HomeTitleBar;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The home tab: the title bar with the current watch (and its picker), then the watch's device
 * menu. The menu is rebuilt for the current watch whenever the page is ready (MainActivity
 * resumed) and the watch changed since it was last built.
 */
public class HomePageFragment extends BaseFragment<ActionLifecycle> {

    private HomeTitleBar titleBar;
    private BaseQuickAdapter<DeviceMenuItem, BaseViewHolder> menuAdapter;
    private final List<DeviceMenuItem> menuItems = new ArrayList<>();

    private boolean dataReady;
    /** Set by device events; the menu is rebuilt at the next ready moment. */
    private boolean stale = true;

    @Override
    public int getLayoutId() {
        return R.layout.frag_main_home;
    }

    @Override
    public String getTitle() {
        return getString(R.string.main_home_page);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        titleBar = (HomeTitleBar) rootView.findViewById(R.id.home_title_bar);
        titleBar.setmView(this);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.home_frag_menu);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        menuAdapter = new BaseQuickAdapter<DeviceMenuItem, BaseViewHolder>(R.layout.recycler_item_home_menu, menuItems) {
            @Override
            protected void convert(BaseViewHolder helper, DeviceMenuItem item) {
                helper.setText(R.id.home_menu_tv_label, item.getTitleRes());
                helper.setImageResource(R.id.home_menu_iv_icon, item.getIconRes());
            }
        };
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= 0 && position < menuItems.size()) {
                    menuItems.get(position).open();
                }
            }
        });
        recyclerView.setAdapter(menuAdapter);

        // A new current watch (101) or a reloaded list (103) changes what the menu offers.
        subscriptions.add(RxBus.getInstance().ofType(DeviceChangedEvent.class)
                .filter(event -> event.type == 101 || event.type == 103)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeviceChangedEvent>() {
                    @Override
                    public void onNext(DeviceChangedEvent event) {
                        super.onNext(event);
                        stale = true;
                        if (dataReady) {
                            refresh();
                        }
                    }
                }));
        refresh();
    }

    /**
     * MainActivity sets this true when it resumes and false when it pauses; a change of watch seen
     * while paused is applied at the next resume.
     */
    public void setDataReady(boolean ready) {
        dataReady = ready;
        if (ready && stale && menuAdapter != null) {
            refresh();
        }
    }

    private void refresh() {
        stale = false;
        menuItems.clear();
        menuItems.addAll(buildMenu(getApp().getCurrentDevice()));
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * The entries the watch offers, by the app and watch switches that their screens rest on.
     */
    private List<DeviceMenuItem> buildMenu(Device device) {
        List<DeviceMenuItem> items = new ArrayList<>();
        items.add(new PhoneBookItem(getContext()));
        items.add(new MessageCenterItem(getContext()));
        items.add(new MonitorItem(getContext()));
        // Video calls need a call service configured for the watch.
        if (DeviceFeatureChecks.hasAnyRyFeature(device) || DeviceFeatureChecks.isVsType3(device)) {
            items.add(new VideoJhItem(getContext()));
        }
        // The dial screens of the call services VideoJhPresenter routes the watch to.
        if (DeviceFeatureChecks.isJcCallVideo(device) || DeviceFeatureChecks.isVsType3(device)) {
            items.add(new RouteItem(getContext(), R.string.video_chat, R.drawable.ic_item_video_chat, "SecurityGuard://jf/dial"));
        } else if (DeviceFeatureChecks.isRoomIdVideo(device)) {
            items.add(new RouteItem(getContext(), R.string.video_chat, R.drawable.ic_item_video_chat, "SecurityGuard://security/createAnyVideoChatRoom"));
        }
        if (DeviceModels.supportsChat(device.model)) {
            items.add(new RouteItem(getContext(), R.string.chat_contacts_title, R.drawable.ic_item_chat, "SecurityGuard://device/chat"));
        }
        if (DeviceFeatureChecks.hasMOrSmFeature(device)) {
            items.add(new RouteItem(getContext(), R.string.relimages, R.drawable.ic_item_remote_camera, "SecurityGuard://device/removeCamera"));
        }
        items.add(new RouteItem(getContext(), R.string.act_app_store_title, R.drawable.ic_item_app_store, "SecurityGuard://appStore"));
        items.add(new RouteItem(getContext(), R.string.buy_member_tran_record, R.drawable.ic_member_pay_ex, "SecurityGuard://memberRecorder"));
        items.add(new ProfileItem(getContext()));
        items.add(new WorkModeItem(getContext()));
        items.add(new NightModeItem(getContext()));
        items.add(new OnOffItem(getContext()));
        items.add(new WifiSettingsItem(getContext()));
        items.add(new LbsSwitchItem(getContext()));
        // A watch that reports its languages gets the combined language / time zone screen.
        if (DeviceFeatureChecks.hasLg(device)) {
            items.add(new LanguageTimeZoneItem(getContext()));
        } else {
            items.add(new LanguageItem(getContext()));
        }
        // Paid positioning is an app-wide switch (the same one the charge reminder uses).
        if (AppConfigHelper.isAntiLostOn(getContext())) {
            items.add(new PositionChargeItem(getContext()));
        }
        // Health readings (steps, sleep, heart rate, blood pressure, oxygen), when the watch takes any.
        if (DeviceFeatureChecks.isHrSupported(device)) {
            items.add(new RouteItem(getContext(), R.string.health_title, R.drawable.ic_item_health, "SecurityGuard://device/health"));
        }
        // Body temperature: the measuring screen (BT 2) or the reading history (BT 1).
        if (DeviceFeatureChecks.isBtType1Or2(device)) {
            items.add(new RouteItem(getContext(), R.string.temp_title, R.drawable.ic_device_temp,
                    DeviceFeatureChecks.isBtType2(device) ? "SecurityGuard://tempMeasure" : "SecurityGuard://temp"));
        }
        // The map of the watches (positions, safe zones, trail, location correction).
        items.add(new RouteItem(getContext(), R.string.map, R.drawable.map_icon_gps_location, "SecurityGuard://home/map"));
        // Watch commands and settings.
        items.add(new AlarmClockItem(getContext()));
        items.add(new RouteItem(getContext(), R.string.setting_sos, R.drawable.setting_icon_sos, "SecurityGuard://device/sos"));
        items.add(new RouteItem(getContext(), R.string.main_home_call_phone, R.drawable.setting_icon_telephone, "SecurityGuard://device/callPhone"));
        items.add(new RouteItem(getContext(), R.string.find_device, R.drawable.setting_icon_look_for_watch, "SecurityGuard://device/findWatch"));
        items.add(new RouteItem(getContext(), R.string.love_heart, R.drawable.ic_item_love, "SecurityGuard://device/loveBonus"));
        // The combined language / time zone screen covers the time zone of a watch that lists its languages.
        if (!DeviceFeatureChecks.hasLg(device)) {
            items.add(new RouteItem(getContext(), R.string.timezone_selection, R.drawable.home_device_time_zone, "SecurityGuard://setting/timezone"));
        }
        items.add(new RouteItem(getContext(), R.string.setting_shutdown, R.drawable.setting_icon_shutdown, "SecurityGuard://device/remoteShutdown?PARAM=0"));
        items.add(new RouteItem(getContext(), R.string.app_remote_open, R.drawable.app_device_ic_remote_open, "SecurityGuard://device/remoteShutdown?PARAM=2"));
        items.add(new RouteItem(getContext(), R.string.factory_default1, R.drawable.home_device_ic_factory_default, "SecurityGuard://device/remoteShutdown?PARAM=1"));
        // The APN wizard is the app's APN service (app setting "apn", not for excluded models).
        if (DeviceFeatureChecks.isServiceAvailable(device)) {
            items.add(new RouteItem(getContext(), R.string.apn_set_title, R.drawable.icon_apn_set, "SecurityGuard://apn/set"));
        }
        items.add(new RouteItem(getContext(), R.string.cache_cmd, R.drawable.icon_cache_cmd, "SecurityGuard://cachecmd"));
        items.add(new RouteItem(getContext(), R.string.remote_record, R.drawable.app_icon_remote_record, "SecurityGuard://remote/record"));
        // Schedules, switches, Wi-Fi guard, screensaver, friends, messages.
        items.add(new RouteItem(getContext(), R.string.class_mode_title, R.drawable.ic_item_class_mode, "SecurityGuard://device/dnd"));
        items.add(new RouteItem(getContext(), R.string.course, R.drawable.ic_item_schedule, "SecurityGuard://device/schedule"));
        items.add(new RouteItem(getContext(), R.string.message_remind, R.drawable.setting_icon_message, "SecurityGuard://device/smsSetting"));
        // The switch screen lists only the switches the watch has.
        if (DeviceFeatureChecks.hasAnyExtendedFeature(device)) {
            items.add(new RouteItem(getContext(), R.string.toggle_settings, R.drawable.device_ic_switch, "SecurityGuard://device/toggleSetting"));
        }
        if (DeviceFeatureChecks.isJxEnabled(device)) {
            items.add(new RouteItem(getContext(), R.string.security_title, R.drawable.home_device_ic_jxsh, "SecurityGuard://device/security"));
        }
        if (DeviceFeatureChecks.isPbEnabled(device)) {
            items.add(new RouteItem(getContext(), R.string.screensaver, R.drawable.icon_pb_theme1, "SecurityGuard://set/pb"));
        }
        items.add(new RouteItem(getContext(), R.string.touch_friends, R.drawable.ic_item_friends, "SecurityGuard://device/friends"));
        items.add(new RouteItem(getContext(), R.string.collect_sms_home_title, R.drawable.collect_sms_icon, "SecurityGuard://collect_sms_home"));
        items.add(new VoiceReminderItem(getContext()));
        // The watch's family numbers (whitelist), on watches that keep one.
        if (DeviceFeatureChecks.isWlSupported(device)) {
            items.add(new RouteItem(getContext(), R.string.baby_contacts, R.drawable.setting_icon_telebook, "SecurityGuard://device/babyContact"));
        }
        // The watch's card for new friends and its interactions with them.
        items.add(new BabyCardItem(getContext()));
        items.add(new InteractItem(getContext()));
        // Stable: equal orders keep the order above.
        Collections.sort(items, new Comparator<DeviceMenuItem>() {
            @Override
            public int compare(DeviceMenuItem a, DeviceMenuItem b) {
                return Integer.compare(a.getSortOrder(), b.getSortOrder());
            }
        });
        return items;
    }
}
