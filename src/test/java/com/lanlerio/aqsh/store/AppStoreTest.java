package com.lanlerio.aqsh.store;

import android.app.Activity;
import android.widget.Switch;

import com.lanlerio.aqsh.appstore.activities.AppDetailsActivity;
import com.lanlerio.aqsh.appstore.activities.AppStoreActivity;
import com.lanlerio.aqsh.appstore.activities.AppStoreClassfyListActivity;
import com.lanlerio.aqsh.appstore.activities.AppStoreSettingActivity;
import com.lanlerio.sekyo.R;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's app store, its categories and settings; installing, uninstalling, disabling an app. */
public class AppStoreTest extends StoreTestBase {

    @Before
    public void watchStore() {
        Map<String, Object> d = server.device(DID);
        d.put("rom_total", "4096");
        d.put("rom_used", "1024");
        d.put("ram_total", "512");
        d.put("ram_used", "256");
        server.insert("DsAppInfo", storeApp("a1", "Maths", 0, "1", 20, "3"));
        server.insert("DsAppInfo", storeApp("a2", "Music", 2, "1", 30, "4"));
        server.insert("DsAppCategoryInfo", row("id", "3", "name", "Study"));
        server.insert("DsAppConfig", row("app_uid", "a2"));
    }

    @Test
    public void storeListsAppsRecommendedAndCategoriesAndSavesTheSettings() {
        Activity store = open("appStore");
        assertTrue(store instanceof AppStoreActivity);
        waitUntil("the watch's apps", () -> shows(store, "Maths") && shows(store, "Free storage: 3072.0 M"));
        waitUntil("recommended and categories", () -> shows(store, "Recommended") && shows(store, "Study"));
        // Music is listed and recommended, in the state it has on the watch.
        assertEquals(2, texts(store).stream().filter("Music"::equals).count());
        assertTrue(texts(store).contains("Installed"));

        tap(store, "Study");
        Activity category = nextScreen();
        assertTrue(category instanceof AppStoreClassfyListActivity);
        waitUntil("the category's apps", () -> shows(category, "Maths"));
        assertFalse(shows(category, "Music"));
        assertTrue(shows(category, "Study"));

        store.findViewById(R.id.title_right_iv).performClick();
        Activity settings = nextScreen();
        assertTrue(settings instanceof AppStoreSettingActivity);
        Switch auto = settings.findViewById(R.id.act_app_store_setting_sw_auto_upgrade);
        auto.performClick();
        settings.findViewById(R.id.act_app_store_setting_rl_allow_download_by_lte).performClick();
        settings.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the saved settings", () -> !rows("DidSetInfo").isEmpty());
        Map<String, Object> saved = rows("DidSetInfo").get(0);
        assertEquals("2", saved.get("up_open"));
        assertEquals("2", saved.get("flow_open"));
        assertEquals("1", saved.get("d_un_open"));
    }

    @Test
    public void installOverWifiReturnsTheNewStateToTheList() {
        Activity store = open("appStore");
        waitUntil("the apps", () -> shows(store, "Maths"));
        tap(store, "Maths");
        android.content.Intent asked = lastIntent = nextIntent();
        Activity detail = start(AppDetailsActivity.class, asked);
        waitUntil("the detail page", () -> shows(detail, "Maths for the watch") && shows(detail, "Install"));

        detail.findViewById(R.id.act_app_detail_btn_install).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.act_app_store_download_type_btn_wifi).performClick();
        assertTrue(dialogShows(app.getString(R.string.command_sending)));
        waitUntil("the install order", () -> "1".equals(str(storeRow("a1").get("status"))));
        assertEquals("1", storeRow("a1").get("dl_type"));
        waitUntil("the Wi-Fi tip", () -> dialogShows("The app will be installed when the watch is on Wi-Fi."));
        tapInDialog("I know");
        waitUntil("the waiting state", () -> shows(detail, "Waiting to install"));

        finishInto(detail, asked, store);
        waitUntil("the list's new state", () -> shows(store, "Waiting to install"));
    }

    @Test
    public void installNeedsSupportAndFreeMemoryAndUninstallAndDisableReachTheWatch() {
        server.device(DID).put("config", "WL:0_HR:1_DC:2_AD:1");
        server.insert("DsAppInfo", storeApp("a3", "Chess", 0, "0", 10, "3"));
        server.insert("DsAppInfo", storeApp("a4", "Maps", 0, "1", 300, "3"));
        Activity store = open("appStore");
        waitUntil("the apps", () -> shows(store, "Chess") && shows(store, "Maps"));

        tap(store, "Chess");
        Activity chess = nextScreen();
        waitUntil("the install button", () -> shows(chess, "Install"));
        chess.findViewById(R.id.act_app_detail_btn_install).performClick();
        waitUntil("the refusal", () -> dialogShows("This app does not run on the watch."));
        chess.finish();

        // 256 M free, the app needs 300 M.
        tap(store, "Maps");
        Activity maps = nextScreen();
        waitUntil("the install button", () -> shows(maps, "Install"));
        maps.findViewById(R.id.act_app_detail_btn_install).performClick();
        waitUntil("the refusal", () -> dialogShows("The watch does not have enough free memory for this app."));
        assertEquals("0", str(storeRow("a4").get("status")));
        maps.finish();

        tap(store, "Music");
        Activity music = nextScreen();
        waitUntil("the installed app", () -> shows(music, "Installed") && shows(music, "Disable"));
        music.findViewById(R.id.act_app_details_btn_disable).performClick();
        waitUntil("the app disabled on the watch", () -> "2".equals(str(storeRow("a2").get("app_disable"))));
        waitUntil("the disable tip", () -> dialogShows(app.getString(R.string.app_store_txt_app_disable_tip)));
        tapInDialog("I know");

        music.findViewById(R.id.tv_right).performClick();
        waitUntil("the uninstall question", () -> dialogShows("Confirm"));
        tapInDialog("Confirm");
        waitUntil("the uninstall order", () -> "4".equals(str(storeRow("a2").get("status"))));
    }
}
