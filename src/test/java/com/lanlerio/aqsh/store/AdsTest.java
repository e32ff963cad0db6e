package com.lanlerio.aqsh.store;

import android.app.Activity;

import com.lanlerio.aqsh.activity.AdvertisementWebViewActivity;
import com.lanlerio.aqsh.cache.db.AdvertiseManager;
import com.lanlerio.aqsh.cache.db.LocalAdvertiseDao;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.event.AdRefresher;
import com.lanlerio.aqsh.utils.AdvertiseUtils;
import com.lanlerio.sekyo.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads. AppConfigHelper.isSupported (true in this app) keeps the splash, banner and
 * interstitial ads off whatever the ad configuration says; the cache, the choice among the ads and
 * the reports work as AdvertiseManager and ActionService do them.
 */
public class AdsTest extends StoreTestBase {

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};

    @Before
    public void adsOnTheServer() {
        server.user(ACCOUNT).put("app_config", "newqdygg-2_0_0_1_zygg,sybnone-2_15_0_1_zygg,qpgg-2_0_0_1_zygg");
        for (String[] a : new String[][]{{"501", "0", "Summer camp"}, {"502", "0", "Swim class"}, {"503", "1", "Book fair"}}) {
            server.putFile("ad/" + a[0] + ".png", PNG);
            server.insert("AdInfo_new", row("id", a[0], "ad_pos", Integer.parseInt(a[1]), "title", a[2], "ad_type", 2, "m_flag", 1,
                    "ad_un_id", "u" + a[0], "ad_url", "https://ads.example/" + a[0],
                    "ad_img_url", server.url() + "/app/public/S10APP/v2_file_download?path=ad/" + a[0] + ".png"));
        }
    }

    @Test
    public void noAdShowsFromTheStartWhileTheAppAllowsNone() {
        runActionService();
        home = login();
        waitUntil("the home banner's place", () -> home.findViewById(R.id.banner_viewPager) != null);
        assertFalse(home.findViewById(R.id.banner_viewPager).isShown());
        assertTrue(new LocalAdvertiseDao().findAll().isEmpty());
        assertTrue(rows("AdReport").isEmpty());
    }

    @Test
    public void adsAreCachedChosenInTurnCappedAndReported() {
        runActionService();
        home = login();
        // What the splash page asks for where ads are allowed: the ads are fetched, kept, and their pictures fetched.
        AdRefresher.refresh();
        waitUntil("the ads kept with their pictures", () -> {
            List<Advertise2> kept = new LocalAdvertiseDao().getLocalAdvertises();
            return kept.size() == 3;
        });
        List<Advertise2> splash = new ArrayList<>();
        for (Advertise2 a : new LocalAdvertiseDao().findAll()) {
            if (a.ad_pos == 0) {
                splash.add(a);
            }
        }
        assertEquals(2, splash.size());

        // Own ads of the splash place in turn; at most 2 a day there.
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AdvertiseManager.showAdvert(home, splash, 0, "2_0_2_1_zygg", "newqdygg", new AdvertiseManager.AdvertiseCallback() {
                @Override
                public void showThirdPartyAd(int type) {
                    shown.add(-type);
                }

                @Override
                public void showSanjiAd(int index) {
                    shown.add(index);
                }

                @Override
                public void onNoAd() {
                    shown.add(null);
                }
            });
        }
        assertEquals(java.util.Arrays.asList(0, 1, null), shown);

        Advertise2 ad = splash.get(0);
        AdvertiseUtils.recordAdShown(ad);
        waitUntil("the show reported", () -> rows("AdReport").size() == 1);
        Map<String, Object> report = rows("AdReport").get(0);
        assertEquals("1", report.get("rep_type"));
        assertEquals(ad.ad_un_id, report.get("ad_un_id"));
        assertEquals("U100000001", report.get("uid"));

        AdvertiseUtils.handleAdClick(home, ad);
        Activity page = nextScreen();
        assertTrue(page instanceof AdvertisementWebViewActivity);
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ad.ad_url + "?uid=U100000001&imei="));
        waitUntil("the click reported", () -> rows("AdReport").size() == 2);
        assertEquals("4", rows("AdReport").get(1).get("rep_type"));
    }
}
