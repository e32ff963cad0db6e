package com.lanlerio.aqsh.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.AdvertiseManager;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.event.AdRefresher;
import com.lanlerio.aqsh.fragment.HomeAdvFragment;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.AdvertiseUtils;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.image.ImageLoader;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.PreferenceHelper;
import com.shizhefei.view.indicator.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The home page's ad banner: the cached own ads of the home banner place (ad_pos 1), shown where
 * ads are allowed (AppConfigHelper.isSupported false, as for the splash and interstitial ads) and the
 * home banner configuration (preference "sybnone", as AdvertiseManager reads ad configurations;
 * its field [1] is the page interval in seconds, at least 15) picks own ads. The pages turn by
 * themselves while the fragment is started; a tap opens the ad's page; every ad that comes on
 * screen is recorded as shown. New or newly downloaded ads reload the banner; with no ad to show
 * the banner is hidden.
 */
public class HomeAdvAction extends BaseAction<HomeAdvFragment> {

    public static final int AD_POS = 1;
    public static final String PAGE_KEY = "sybnone";

    private final List<Advertise2> ads = new ArrayList<>();
    private ViewPager pager;
    private a_2 indicator;
    private View root;
    private Subscription autoPlay;
    private boolean started;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final Advertise2 ad = ads.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadBitmap(container.getContext(), TextUtils.isEmpty(ad.local) ? ad.ad_img_url : ad.local, image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvertiseUtils.handleAdClick(v.getContext(), ad);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    public HomeAdvAction(HomeAdvFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root = view;
        pager = (ViewPager) view.findViewById(R.id.banner_viewPager);
        indicator = (a_2) view.findViewById(R.id.banner_indicator);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onAdOnScreen(position);
            }
        });
        root.setVisibility(View.GONE);
        // New ads (104) or a downloaded picture (102) reload the banner.
        registerSubscription("homeAdvRefresh", RxBus.getInstance().ofType(AdRefresher.class)
                .filter(new Func1<AdRefresher, Boolean>() {
                    @Override
                    public Boolean call(AdRefresher event) {
                        return event.code == AdRefresher.QUERIED || event.code == AdRefresher.DOWNLOADED;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AdRefresher>() {
                    @Override
                    public void onNext(AdRefresher event) {
                        super.onNext(event);
                        loadAds();
                    }
                }));
        loadAds();
    }

    private void loadAds() {
        // Like every ad place of the app, the banner shows only where AppConfigHelper allows ads.
        if (AppConfigHelper.isSupported(mView.getContext())) {
            showAds(null, 0);
            return;
        }
        registerSubscription("homeAdvLoad", AdvertiseManager.getAdsByPosition(AD_POS, AD_POS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Advertise2>>() {
                    @Override
                    public void onNext(final List<Advertise2> cached) {
                        super.onNext(cached);
                        String config = PreferenceHelper.getDefault(mView.getContext()).getString(PAGE_KEY);
                        AdvertiseManager.showAdvert(mView.getContext(), cached, AD_POS, config, PAGE_KEY,
                                new AdvertiseManager.AdvertiseCallback() {
                                    @Override
                                    public void showThirdPartyAd(int type) {
                                        // The ad networks do not run in this app: nothing to show.
                                        showAds(null, 0);
                                    }

                                    @Override
                                    public void showSanjiAd(int index) {
                                        showAds(cached, index);
                                    }

                                    @Override
                                    public void onNoAd() {
                                        showAds(null, 0);
                                    }
                                });
                    }
                }));
    }

    /**
     * Shows the ads of the place (from the one chosen), or hides the banner when there are none.
     */
    private void showAds(List<Advertise2> placeAds, int first) {
        ads.clear();
        if (placeAds != null) {
            for (Advertise2 ad : placeAds) {
                if (ad != null && ad.ad_pos == AD_POS) {
                    ads.add(ad);
                }
            }
        }
        adapter.notifyDataSetChanged();
        buildIndicator();
        if (ads.isEmpty()) {
            root.setVisibility(View.GONE);
            stopAutoPlay();
            return;
        }
        root.setVisibility(View.VISIBLE);
        int index = Math.min(Math.max(first, 0), ads.size() - 1);
        boolean alreadyShown = pager.getCurrentItem() == index;
        pager.setCurrentItem(index, false);
        if (alreadyShown) {
            // Selecting the page that is already current does not call the page-selected listener.
            onAdOnScreen(index);
        }
        if (started) {
            startAutoPlay();
        }
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (ads.size() < 2) {
            return;
        }
        int size = (int) (6 * mView.getResources().getDisplayMetrics().density);
        for (int i = 0; i < ads.size(); i++) {
            View dot = new View(mView.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dot.setBackgroundColor(0xFFFFFFFF);
            indicator.addView(dot, lp);
        }
    }

    private void onAdOnScreen(int position) {
        if (position < 0 || position >= ads.size()) {
            return;
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
        AdvertiseUtils.recordAdShown(ads.get(position));
    }

    /**
     * The page interval: field [1] of the configuration, when it is at least 15 s; else 60 s.
     */
    private long intervalSeconds() {
        String config = PreferenceHelper.getDefault(mView.getContext()).getString(PAGE_KEY);
        if (!TextUtils.isEmpty(config)) {
            String[] fields = config.split("_");
            if (fields.length >= 4 && ParseUtils.parseIntValueOrZero(fields[1]) >= 15) {
                return ParseUtils.parseIntValueOrZero(fields[1]);
            }
        }
        return 60;
    }

    private void startAutoPlay() {
        stopAutoPlay();
        if (ads.size() < 2) {
            return;
        }
        long span = intervalSeconds();
        autoPlay = Observable.interval(span, span, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        if (!ads.isEmpty()) {
                            pager.setCurrentItem((pager.getCurrentItem() + 1) % ads.size(), true);
                        }
                    }
                });
        registerSubscription(autoPlay);
    }

    private void stopAutoPlay() {
        if (autoPlay != null) {
            autoPlay.unsubscribe();
            autoPlay = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (pager != null) {
            startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        stopAutoPlay();
    }
}
