/*
 * Fetches advertisements from the server, caches them through LocalAdvertiseDao, and decides which
 * ad to show on a page. fetchAdvertises and getAdsByPosition produce ad lists as Rx observables.
 * showAdvert and showAdvertWithRules take such a list and an underscore-separated config string,
 * then pick an ad type through chooseIndex, mapAdType and nextShowIndex: type 1 shows an item from
 * the online list, and other types go to third-party code. Rotation positions, per-day show counts
 * and last-shown types are stored in PreferenceHelper under keys built from pageKey or adPos, so
 * each call continues where the previous one stopped. Each showAdvertWithRules call ends in
 * exactly one AdvertiseCallback method.
 */
package com.lanlerio.aqsh.cache.db;

import app.api.client.ApiClient;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.exception.ErrorCodeException;
import com.lanlerio.aqsh.event.AdRefresher;
import com.lanlerio.aqsh.utils.AdUrlResolver;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindAdInfoNewResponse;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 广告相关类
 */
public class AdvertiseManager {


    /**
     * 从网络获取最新的广告
     */
    public static Observable<List<Advertise2>> fetchAdvertises(User user, String language) {
        // Queries ads with the fixed value 330 and the login name. The first map checks the status
        // and the second merges the result with the cache; both run on the io scheduler set at the
        // end of the chain.
        return ApiClient.queryAdInfo(330, user.loginname, language)
                .map(new Func1<FindAdInfoNewResponse, List<Advertise2>>() {
                    @Override
                    public List<Advertise2> call(FindAdInfoNewResponse res) {
                        // Status 2 means the query succeeded but there are no ads. The cache is
                        // wiped, and the empty list makes the next map skip its cache work.
                        if (res.status == 2) {
                            //已经查询到，但是没有广告
                            LogHelper.info("------------无广告，清楚缓存广告-----------");
                            new LocalAdvertiseDao().deleteAll();
                            return new ArrayList<Advertise2>();
                        }

                        // Any status other than 1 or 2 throws, so Rx delivers it to the
                        // subscriber's onError instead of a list.
                        if (res.status != 1) {
                            throw new ErrorCodeException("---------查询广告异常--------");
                        }

                        // Coordinates are zeroed on every fetched ad before it is saved or
                        // returned.
                        for (int i = 0; i < res.data.size(); i++) {
                            res.data.get(i).latitude = 0;
                            res.data.get(i).longitude = 0;
                        }

                        return res.data;
                    }
                }).map(new Func1<List<Advertise2>, List<Advertise2>>() {

                    @Override
                    public List<Advertise2> call(List<Advertise2> onlineAdvs) {
                        // An empty list leaves the cache as it is; the status-2 case has already
                        // cleared it.
                        if (onlineAdvs.size() > 0) {
                            LocalAdvertiseDao dao = new LocalAdvertiseDao();
                            List<Advertise2> localAdvs = dao.getLocalAdvertises();
                            LogHelper.info("localAdvs.size="+localAdvs.size());
                            // Local paths must be copied onto the online ads before deleteAll,
                            // because the deleted rows are the only holders of those paths.
                            // Example: a cached ad with the same ad_img_url and local path p makes
                            // the new row's local p, so it is not downloaded again.
                            for (int i = 0; i < localAdvs.size(); i++) {
                                bindLocalPath(localAdvs.get(i), onlineAdvs);
                            }
                            dao.deleteAll();
                            dao.saveAll(onlineAdvs);

                            // Ads that still have no local path after the merge are handed to
                            // AdRefresher.download; the others are only logged.
                            for (Advertise2 advertise : onlineAdvs) {
                                if (TextUtils.isEmpty(advertise.local)) {
                                    LogHelper.info("----------------广告需要下载:title-------" + advertise.title + "-----id:" + advertise.id);
                                    AdRefresher.download(advertise);
                                } else {
                                    LogHelper.info("-----广告已下载------");
                                }
                            }
                        }
                        return onlineAdvs;
                    }

                }).subscribeOn(Schedulers.io());
    }

    /**
     * The ads for the user and country code (ActionService's query): the same fetch and cache as
     * fetchAdvertises.
     */
    public static Observable<List<Advertise2>> queryAdvertises(User user, String countryCode) {
        // countryCode is passed in the language argument.
        return fetchAdvertises(user, countryCode);
    }

    /**
     * Reports one shown or clicked ad (rep_type) with the user's unique id, the phone's IMEI and the
     * ad's position: the same report as reportAdShow.
     */
    public static Observable<BaseResponse> uploadAdvertiseRecord(String uniqueId, String imei, Advertise2 ad, int repType,
                                                                 int appFlag, double lat, double lng, String countryCode) {
        // Arguments pass by position: uniqueId becomes the token, imei the lang, repType the
        // adPos, appFlag the adType and countryCode the deviceid of reportAdShow.
        return reportAdShow(uniqueId, imei, ad, repType, appFlag, lat, lng, countryCode);
    }

    /**
     * 广告id 映射到广告类型
     */
    public static int mapAdType(int adType, String adId, String pageKey) {
        // A known id overrides adType; any other id, including null, returns adType unchanged.
        // Example: "fbgg" gives 9, while "abc" with adType 4 gives 4.
        if ("zygg".equals(adId)) {
            adType = 1;
        } else if ("gggg".equals(adId)) {
            adType = 8;
        } else if ("isgg".equals(adId)) {
            adType = 12;
        } else if ("algg".equals(adId)) {
            adType = 13;
        } else if ("ttgg".equals(adId)) {
            adType = 14;
        } else if ("fbgg".equals(adId)) {
            adType = 9;
        } else if ("csjgg".equals(adId)) {
            adType = 6;
        }
        return adType;
    }


    /**
     * 获取下次显示三基广告的位置
     *
     * @param preferenceHelper 本地存储
     * @param onlineAdvs   在线上获取到的广告数据，与本地配合决定下次显示哪个广告
     * @param adPos        广告位置
     * @param adv_show_index 广告类型
     * @return >=0 下次显示的位置; -1 没有可显示的三基广告
     */
    private static int nextShowIndex(PreferenceHelper preferenceHelper, @Nullable List<Advertise2> onlineAdvs, int adPos, int adv_show_index) {
        // Only type 1 draws from the online list; every other type gets 0, which callers treat as
        // showable.
        if (adv_show_index == 1) {
            //只有三基广告才需要这个判断
            if (null == onlineAdvs || onlineAdvs.isEmpty()) {
                return -1;
            }

            // The last shown index for this adPos advances by one and wraps. Example with 3 ads:
            // -1 gives 0, 1 gives 2 and 2 gives 0; a stored 5 left from a longer list fails the
            // comparison and also gives 0.
            int lastshowih = preferenceHelper.getIntOr("ADV_SG_SHOW_INDEX_" + adPos, -1);
            return (lastshowih < onlineAdvs.size() - 1 ? lastshowih + 1 : 0) % onlineAdvs.size();
        }

        return 0;
    }

    /**
     * 选择后台返回的广告ID
     *
     * @param isHead 为true时可进入填充模式
     * @param adIDS  从后台获取到的广告id
     * @return 映射后的广告类型
     */
    private static int chooseIndex(PreferenceHelper preferenceHelper, int lastIndex, boolean isHead, String[] adIDS, String pageKey, boolean isNext, int adGroup) {
        // Fill mode applies to the first pick for a type-two group outside next-selection. The
        // first id is used and no rotation state is touched, so ids ["gggg","fbgg"] always give 8
        // here.
        if (isHead && AppConfigHelper.isTypeTwo(adGroup) && !isNext) {
            LogHelper.info("填充模式");
            if (adIDS.length >= 1) {
                return mapAdType(lastIndex, adIDS[0], pageKey);
            } else {
                return lastIndex;
            }
        }
        // Otherwise a per-page counter advances through adIDS and wraps. Next-selection keeps its
        // own counter, so the two rotations don't disturb each other. Example with 3 ids: stored
        // -1 gives 0, stored 0 gives 1, stored 2 gives 0.
        int chooseIndex;
        if (isNext) {
            chooseIndex = preferenceHelper.getIntOr(pageKey + "ADV_CHOOSE_INDEX_NEXT", -1);
        } else {
            chooseIndex = preferenceHelper.getIntOr(pageKey + "ADV_CHOOSE_INDEX", -1);
        }
        //取下一个广告id
        int chIndex = chooseIndex < adIDS.length - 1 ? chooseIndex + 1 : 0;
        if (isNext) {
            preferenceHelper.putInt2(pageKey + "ADV_CHOOSE_INDEX_NEXT", chIndex);
        } else {
            preferenceHelper.putInt2(pageKey + "ADV_CHOOSE_INDEX", chIndex);
        }
        // lastIndex is the fallback type when the chosen id is not one that mapAdType knows.
        return mapAdType(lastIndex, adIDS[chIndex], pageKey);
    }


    /**
     * 检测图片是否是最新的，或者下载图片确保本地有最新的图片
     */
    public static Observable<Boolean> checkCachedImage(final Context context) {
        // Observable.just evaluates the banner URL when this method is called, not when the
        // observable is subscribed. The map runs on io and reports whether a usable local image
        // exists or was fetched.
        return Observable.just(AppConfigHelper.getBannerUrl(context)).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String cachedImage) {
                if (TextUtils.isEmpty(cachedImage)) {
                    return false;
                }
                String fileName = StringUtils.getFileName(cachedImage);

                if (TextUtils.isEmpty(fileName)) {
                    LogHelper.debug("LiXian 解析俄罗斯广告图片名为空，不加载广告图片");
                    return false;
                }

                boolean isrefreshedpic = AppConfigHelper.isBannerUrlUpdated(context);
                if (!isrefreshedpic) {
                    // When the URL has not been updated, an existing file is enough; otherwise the
                    // image is fetched.
                    return checkAdImageExist(context, fileName) || AdUrlResolver.resolveImage(cachedImage, context, fileName);
                } else {
                    // When the URL has been updated, the image id parsed from it must equal the
                    // file name read as a number before the image is fetched. A file name that is
                    // not a number makes Long.valueOf throw, and the error reaches onError.
                    boolean flag = AdUrlResolver.parseImageId(cachedImage) == Long.valueOf(fileName).longValue();
                    if (flag) {
                        flag = AdUrlResolver.resolveImage(cachedImage, context, fileName);
                    }
                    return flag;
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 检查本地广告是否已经存在文件
     */
    private static boolean checkAdImageExist(Context context, String fileName) {
        // True only if a file exists at the resolver's local path for this name.
        String path = AdUrlResolver.getLocalPath(context, fileName);
        return new File(path).exists();
    }

    /**
     * Emits the cached ads whose ad_pos lies in the inclusive range from position_start to
     * position_end. No scheduler is set, so the DAO is read on the subscribing thread. A null or
     * empty table is emitted as is.
     */
    public static Observable<List<Advertise2>> getAdsByPosition(int position_start, int position_end) {

        return Observable.just(position_start)
                .map(new Func1<Integer, List<Advertise2>>() {
                    @Override
                    public List<Advertise2> call(Integer adPos) {
                        List<Advertise2> allAdvs = new LocalAdvertiseDao().findAll();
                        if (null == allAdvs || allAdvs.isEmpty()) {
                            return allAdvs;
                        }

                        List<Advertise2> choosed = new ArrayList<Advertise2>();
                        for (Advertise2 advertise : allAdvs) {
                            if (advertise.ad_pos >= adPos && advertise.ad_pos <= position_end) {
                                choosed.add(advertise);
                            }
                        }
                        return choosed;
                    }
                });
    }


    public static void showAdvert(Context context, @Nullable List<Advertise2> onlineAdvs, int adPos, String adv_id,
                                  String pageKey, @NonNull AdvertiseCallback callback) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getDefault(context);
        // Resetting the next-selection counter to -1 makes a later next-selection start from the
        // first id; this call itself never runs as a next-selection.
        preferenceHelper.putInt2(pageKey + "ADV_CHOOSE_INDEX_NEXT", -1);
        showAdvertWithRules(context, onlineAdvs, adPos, adv_id, pageKey, callback, false);
    }

    /**
     * 显示自建广告，三基广告，第三方广告
     */
    public static void showAdvertWithRules(Context context, @Nullable List<Advertise2> onlineAdvs, int adPos, String adv_id,
                                           String pageKey, @NonNull AdvertiseCallback callback, boolean isSelectNext) {
        if (TextUtils.isEmpty(adv_id)) {
            //没有广告配置
            callback.onNoAd();
            return;
        }

        // Config fields split on '_': [0] is the group passed to chooseIndex, [2] the daily show
        // cap for position 0, [3] must be positive for third-party ads, and [4] onward are ad ids.
        // Example: "2_a_5_1_gggg_fbgg" gives group 2, cap 5 and ids gggg and fbgg.
        String[] ads = adv_id.split("_");

        boolean hasSelfAd = false;
        // A page whose key contains sybn, yejbn or qzbn treats the online list as a single self
        // ad, but only on a first selection with a non-empty list. Its config still needs at least
        // 4 fields.
        if (!isSelectNext && (onlineAdvs != null && onlineAdvs.size() > 0)) {
            if (pageKey.contains("sybn") || pageKey.contains("yejbn") || pageKey.contains("qzbn")) {
                hasSelfAd = true;
                if (ads.length < 4) {
                    LogHelper.info(pageKey + "配置格式出错:" + adv_id);
                    callback.onNoAd();
                    return;
                }
            }
        }
        //配置中没有包含第三方广告平台
        if (!hasSelfAd && (ads.length <= 4 || ParseUtils.parseIntValueOrZero(ads[3]) <= 0)) {
            // Without a self ad, the config needs more than 4 fields and a positive [3]. Example:
            // "1_a_5_1" has only 4 fields and gets onNoAd.
            LogHelper.info(pageKey + "没有广告平台:" + adv_id);
            callback.onNoAd();
            return;
        }


        PreferenceHelper preferenceHelper = PreferenceHelper.getDefault(context);
        // The daily cap applies only to adPos 0, and a cap that is 0 or can't be parsed means no
        // limit.
        if (adPos == 0 || adPos == 0) {
            int adv_show_count = ParseUtils.parseIntValueOrZero(ads[2]);
            if (adv_show_count > 0) {
                long adLastShowLongTime = preferenceHelper.getLongOr(pageKey + "LAST_ADV_SHOW_DATE", 0);
                int advMaxShowCount = 0;
                // When the stored date is not today, the count and the date are reset together.
                // The date is written only on reset, so it marks the day counting began. Example:
                // a cap of 3 with a stored count of 3 today gives onNoAd.
                if (DateUtils.isToday(adLastShowLongTime)) {
                    advMaxShowCount = preferenceHelper.getIntOr(pageKey + "ADV_SHOW_COUNT", 0);
                } else {
                    //不是今天
                    preferenceHelper.putInt2(pageKey + "ADV_SHOW_COUNT", 0);
                    preferenceHelper.putLong2(pageKey + "LAST_ADV_SHOW_DATE", System.currentTimeMillis());
                }
                //如果当前广告显示次数达到最大广告显示次数，则不显示本广告
                if (advMaxShowCount >= adv_show_count) {
                    LogHelper.info("-----------当天广告最多显示次数已达到，跳过显示广告----------");
                    callback.onNoAd();
                    return;
                }
            }
        }

        // Keeps only the non-null ads for this adPos, so an index passed to showSanjiAd refers to
        // this filtered list, not to the caller's list.
        if (null != onlineAdvs) {
            List<Advertise2> advs = new ArrayList<>(onlineAdvs.size());
            for (Advertise2 advertise : onlineAdvs) {
                if (null == advertise || advertise.ad_pos != adPos) {
                    continue;
                }
                advs.add(advertise);
            }
            onlineAdvs = advs;
        }

        // The type shown last on this page, or -1 if none is stored; chooseIndex falls back to it
        // for unknown ids.
        int lastIndex = preferenceHelper.getIntOr("ADV_SHOW_INDEX_" + pageKey, -1);


        // A self ad uses the single id zygg, which maps to type 1.
        int advNum = hasSelfAd ? 1 : ads.length - 4;
        //取出广告ID
        String[] adIDS = new String[advNum];
        if (hasSelfAd) {
            adIDS[0] = "zygg";
            LogHelper.info("banner有自营广告:" + pageKey);
        } else {
            for (int i = 0; i < advNum; i++) {
                adIDS[i] = ads[4 + i];
            }
        }

        int adv_show_index = chooseIndex(preferenceHelper, lastIndex, true, adIDS, pageKey, isSelectNext, ParseUtils.parseIntValueOrZero(ads[0]));

        boolean showAd = false;

        // With several ids, up to advNum types are tried. Any type other than 1 succeeds at once.
        // Type 1 fails when no online ad matches adPos, and chooseIndex then moves on to the next
        // id with fill mode off.
        if (advNum > 1) {
            for (int i = 0; i < advNum; i++) {
                // A negative type comes from an unknown id with no earlier type, and it ends the
                // search.
                if (adv_show_index < 0) {
                    break;
                }
                int newAdvIndex = nextShowIndex(preferenceHelper, onlineAdvs, adPos, adv_show_index);

                if (newAdvIndex >= 0) {
                    // The shown type is saved before the callback runs, and so is the daily count
                    // at position 0.
                    preferenceHelper.putInt2("ADV_SHOW_INDEX_" + pageKey, adv_show_index);
                    if (adPos == 0
                            || adPos == 0) {
                        preferenceHelper.putInt2(pageKey + "ADV_SHOW_COUNT",
                                preferenceHelper.getInt(pageKey + "ADV_SHOW_COUNT") + 1);
                    }
                    if (adv_show_index == 1) {
                        LogHelper.info("-----------显示三基广告----------");
                        //设置三基下一次显示的位置
                        preferenceHelper.putInt2("ADV_SG_SHOW_INDEX_" + adPos, newAdvIndex);

                        callback.showSanjiAd(newAdvIndex);
                    } else {
                        LogHelper.info("-----------显示第三方广告----------" + adv_show_index);
                        callback.showThirdPartyAd(adv_show_index);
                    }
                    showAd = true;
                    break;
                } else {
                    //显示下一种广告
                    adv_show_index = chooseIndex(preferenceHelper, adv_show_index, false, adIDS, pageKey,
                            isSelectNext, ParseUtils.parseIntValueOrZero(ads[0]));
                }
            }
        } else {
            // With one id there is a single attempt and no fallback, so type 1 with no matching
            // online ads ends in onNoAd.
            int newAdvIndex = nextShowIndex(preferenceHelper, onlineAdvs, adPos, adv_show_index);
            if (newAdvIndex >= 0) {
                preferenceHelper.putInt2("ADV_SHOW_INDEX_" + pageKey, adv_show_index);
                if (adv_show_index == 1) {
                    if (adPos == 0
                            || adPos == 0) {
                        preferenceHelper.putInt2(pageKey + "ADV_SHOW_COUNT",
                                preferenceHelper.getInt(pageKey + "ADV_SHOW_COUNT") + 1);
                    }
                    LogHelper.info("-----------显示三基广告----------");
                    //设置三基下一次显示的位置
                    preferenceHelper.putInt2("ADV_SG_SHOW_INDEX_" + adPos, newAdvIndex);
                    callback.showSanjiAd(newAdvIndex);
                } else {
                    if (adPos == 0
                            || adPos == 0) {
                        preferenceHelper.putInt2(pageKey + "ADV_SHOW_COUNT",
                                preferenceHelper.getInt(pageKey + "ADV_SHOW_COUNT") + 1);
                    }
                    LogHelper.info("-----------显示第三方广告----------" + adv_show_index);
                    callback.showThirdPartyAd(adv_show_index);
                }
                showAd = true;
            }
        }

        if (!showAd) {
            callback.onNoAd();
        }
    }

    /**
     * Forwards its arguments unchanged to ApiClient.postAdvertise.
     */
    public static Observable<BaseResponse> reportAdShow(String token, String lang, Advertise2 ad, int adPos, int adType, double lat, double lng, String deviceid) {
        return ApiClient.postAdvertise(token, lang, ad, adPos, adType, lat, lng, deviceid);
    }

    /**
     * Copies a cached ad's local path to the first online ad with an equal ad_img_url; later
     * matches don't get it.
     */
    private static void bindLocalPath(Advertise2 local, List<Advertise2> onlines) {
        for (int i = 0; i < onlines.size(); i++) {
            Advertise2 online = onlines.get(i);
            if (local.ad_img_url.equals(online.ad_img_url)) {
                online.local = local.local;
                LogHelper.info("ad.local=" + local.local);
                return;
            }
        }
    }

    /**
     * 广告显示时回调
     */
    public interface AdvertiseCallback {
        /**
         * Receives the type mapped from the id, for example 8 or 9.
         */
        void showThirdPartyAd(int adv_show_index);

        void showSanjiAd(int newAdvIndex);

        void onNoAd();
    }
}
