/*
 * Turns app-level requests into signed HTTP calls to a device backend, using Retrofit with the
 * RxJava adapter, a custom ApiCall adapter, Gson and OkHttp. All state is static and shared by
 * every caller: the application Context, the resolved language code, the session token, three base
 * URLs loaded lazily from preferences, and a cookie map that is mirrored to SharedPreferences.
 * setContext must run before any getter that reads preferences or any cookie method, because those
 * dereference the stored Context. Most request methods stamp the current millisecond time, read
 * the token and language, build a new Retrofit through buildRetrofit and hand everything to a
 * DeviceApi method, with two fixed string literals in the trailing positions. Multipart uploads
 * instead build an encoded body map and a raw map that is fed to SignUtils.buildSign, and the
 * block at the end re-exposes earlier methods under other names by forwarding positionally.
 */
package app.api.client;

import app.api.net.call.ApiCall;
import net.landevex.CookieInterceptor;
import net.landevex.SignInterceptor;
import app.api.net.param.ParamEncoder;
import app.api.device.DeviceApi;
import app.config.SignUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.data.entity.BTExceptionAlarmEntry;
import com.lanlerio.aqsh.data.entity.BTTimerMeasureEntry;
import com.lanlerio.aqsh.data.entity.OnOffInfo;
import com.lanlerio.aqsh.module.bean.language.item.LanguageItem;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.securitysdk.response.AddDeviceResponse;
import com.lanlerio.securitysdk.response.AddTelBookXInfoResponse;
import com.lanlerio.securitysdk.response.ApnListResponse;
import com.lanlerio.securitysdk.response.AppDetailResponse;
import com.lanlerio.securitysdk.response.AppStoreAppInfo;
import com.lanlerio.securitysdk.response.AppStoreBannerResponse;
import com.lanlerio.securitysdk.response.AppStoreClassfyResponse;
import com.lanlerio.securitysdk.response.AppStoreRecommendResponse;
import com.lanlerio.securitysdk.response.AppStoreSetQueryResponse;
import com.lanlerio.securitysdk.response.AudioRecordResponse;
import com.lanlerio.securitysdk.response.BTExceptionAlarmResponse;
import com.lanlerio.securitysdk.response.BTTimerMeasureResponse;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseGenericResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.CacheCmdResponse;
import com.lanlerio.securitysdk.response.CardFriendsResponse;
import com.lanlerio.securitysdk.response.CardInfoResponse;
import com.lanlerio.securitysdk.response.ChatRecordResponse;
import com.lanlerio.securitysdk.response.CollectSmsListResponse;
import com.lanlerio.securitysdk.response.CollectSmsSetStatusResponse;
import com.lanlerio.securitysdk.response.CreateImgCheckCodeInfoResponse;
import com.lanlerio.securitysdk.response.DeviceImeiResponse;
import com.lanlerio.securitysdk.response.DevicePositionMemberResponse;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;
import com.lanlerio.securitysdk.response.FindAdInfoNewResponse;
import com.lanlerio.securitysdk.response.FindAlarmInfoResponse;
import com.lanlerio.securitysdk.response.FindAppAndDeviceConfigResponse;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.securitysdk.response.FindBmpInfoResponse;
import com.lanlerio.securitysdk.response.FindBpInfoResponse;
import com.lanlerio.securitysdk.response.FindBpxyInfoResponse;
import com.lanlerio.securitysdk.response.FindClockResponse;
import com.lanlerio.securitysdk.response.FindDeviceListByUserIdResponse;
import com.lanlerio.securitysdk.response.FindDevicePhoneByMoreResponse;
import com.lanlerio.securitysdk.response.FindDevicePhoneResponse;
import com.lanlerio.securitysdk.response.FindDeviceRegCodeResponse;
import com.lanlerio.securitysdk.response.FindDeviceSwitchResponse;
import com.lanlerio.securitysdk.response.FindFaceLockResponse;
import com.lanlerio.securitysdk.response.FindFallsReminderResponse;
import com.lanlerio.securitysdk.response.FindFriendsResponse;
import com.lanlerio.securitysdk.response.FindHealthBySevenDayResponse;
import com.lanlerio.securitysdk.response.FindHealthSetResponse;
import com.lanlerio.securitysdk.response.FindJxshResponse;
import com.lanlerio.securitysdk.response.FindLastPositionResponse;
import com.lanlerio.securitysdk.response.FindMemberInfoResponse;
import com.lanlerio.securitysdk.response.FindRailResponse;
import com.lanlerio.securitysdk.response.FindScheduleInfoResponse;
import com.lanlerio.securitysdk.response.FindSelectionWifiResponse;
import com.lanlerio.securitysdk.response.FindTelResponse;
import com.lanlerio.securitysdk.response.FindTelbookXInfoResponse;
import com.lanlerio.securitysdk.response.FindUserDeviceInfoResponse;
import com.lanlerio.securitysdk.response.FindVoiceTMClockInfoResponse;
import com.lanlerio.securitysdk.response.FindWhiteInfoResponse;
import com.lanlerio.securitysdk.response.FindWifiInfoResponse;
import com.lanlerio.securitysdk.response.HealthOResponse;
import com.lanlerio.securitysdk.response.InteractResponse;
import com.lanlerio.securitysdk.response.MemberRecorderResponse;
import com.lanlerio.securitysdk.response.NoticeResponse;
import com.lanlerio.securitysdk.response.PbInfoResponse;
import com.lanlerio.securitysdk.response.PhotoWallResponse;
import com.lanlerio.securitysdk.response.PositionCorrectResponse;
import com.lanlerio.securitysdk.response.PositionRecordResponse;
import com.lanlerio.securitysdk.response.RecordCountResponse;
import com.lanlerio.securitysdk.response.RefusePhoneRecordResponse;
import com.lanlerio.securitysdk.response.RemoteRecordResponse;
import com.lanlerio.securitysdk.response.SearchWifiResponse;
import com.lanlerio.securitysdk.response.SettingResponse;
import com.lanlerio.securitysdk.response.SignDataResponse;
import com.lanlerio.securitysdk.response.SignUpResponse;
import com.lanlerio.securitysdk.response.TempResponse;
import com.lanlerio.securitysdk.response.UserLoginResponse;
import com.lanlerio.securitysdk.response.WhitelistStateResponse;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava.ApiCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * Every member is static, so the token, language, URLs and cookies set from one screen are what
 * every later request in the process sees.
 */
public class ApiClient {
    /**
     * Stays null until setContext runs. setMqttServer, saveCookie and getCookies call methods on
     * it directly, so calling them before setContext throws a NullPointerException.
     */
    private static Context appContext;
    /**
     * Null means "not resolved yet". getLanguage fills it from preferences on first use, and
     * setLanguage overwrites it, so a value set explicitly wins over the stored preference until
     * the process ends.
     */
    private static String languageCode = null;
    /**
     * Null until getBaseUrl first reads preferences. Because buildRetrofit reads it on every
     * request, a change made with setBaseUrl applies to the next request without rebuilding
     * anything.
     */
    private static String baseUrl = null;
    /**
     * The base URL for buildJsonRetrofit, which the ad and push-token reports use. It is loaded
     * from preferences on first use, and setCollectionUrl changes only this in-memory copy.
     */
    private static String collectionUrl = null;
    /**
     * The base URL for buildStringRetrofit, which only bindPushUser uses. setBindUrl updates both
     * this field and the stored preference.
     */
    private static String bindUrl = null;
    /**
     * Held only in memory. getToken maps a null token to an empty string, so requests made before
     * login still send a non-null token argument.
     */
    private static String token;
    /**
     * One shared instance, added to every OkHttpClient built here, because all client builders end
     * in buildClientWithLogging. Any state it keeps is therefore shared across all requests.
     */
    private static final SignInterceptor headerInterceptor = new SignInterceptor();
    /**
     * A plain HashMap that holds cookie names and values. saveCookie persists it as one
     * "name=value;" string under the key "cookie" in the "sdk_cookie_manager" preferences, and
     * getCookies reloads it from there when the map is empty. Nothing synchronizes access to it.
     */
    private static final Map<String, String> cookies = new HashMap<>();

    /*
     * 公共方法
     * */
    public static void setContext(Context context) {
        // Must be called first, typically with the application context. Otherwise the
        // preference-backed getters and the cookie methods have no Context to read from.
        appContext = context;
    }

    /**
     * A null item falls back to the code "enUS". If item.code is itself null, languageCode becomes
     * null again, and the next getLanguage call resolves it from preferences instead.
     */
    public static synchronized void setLanguage(LanguageItem item) {
        if (item != null) {
            languageCode = item.code;
        } else {
            languageCode = "enUS";
        }
    }

    /**
     * Resolves lazily. It reads the stored "LANGUAGE" tag (default "en") and scans
     * LanguageRegistry.items in order for a locale whose toString equals that tag, then caches the
     * code of the first match. If nothing matches, it returns null and leaves the field null, so
     * the scan runs again on the next call. It is synchronized together with setLanguage, so a
     * concurrent set and resolve cannot interleave.
     */
    public static synchronized String getLanguage() {
        if (languageCode == null) {
            String languageTag = PreferenceHelper.getDefault(appContext).getStringOr("LANGUAGE", "en");
            for (int i = 0; i < LanguageRegistry.items.size(); i++) {
                LanguageItem litem = LanguageRegistry.items.get(i);
                // The comparison uses Locale.toString, which joins language and country with an
                // underscore (for example "zh_CN"). The stored tag must therefore use the same
                // form to match, and a hyphenated tag such as "zh-CN" would not.
                if (litem.locale.toString().equals(languageTag)) {
                    LogHelper.printLog("------------当前语言为--------------" + languageTag);
                    // The break keeps the first registry entry that matches, so if two entries
                    // share a locale, the earlier one's code wins.
                    languageCode = litem.code;
                    break;
                }
            }
        }
        return languageCode;
    }

    public static void setToken(String token) {
        ApiClient.token = token;
    }

    /**
     * Never returns null. Callers always get either the stored token or an empty string.
     */
    public static String getToken() {
        if (token == null) {
            return "";
        } else {
            return token;
        }
    }

    /**
     * A null server is ignored entirely. Otherwise the host is saved under "MQTT_SERVER" before
     * the "MQTTSERVER_CHANGE" broadcast goes out, so a receiver that reads the preference instead
     * of the "host" extra already sees the new value.
     */
    public static void setMqttServer(String server) {
        if (server != null) {
            PreferenceHelper.getDefault(appContext).putString("MQTT_SERVER", server);
            Intent intent = new Intent("MQTTSERVER_CHANGE");
            intent.putExtra("host", server);
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * Loads "BASE_URL" from preferences, falling back to a built-in default, once per null field.
     * The second null check inside the class lock stops two threads that both saw null from both
     * reading preferences.
     */
    public static String getBaseUrl() {
        if (baseUrl == null) {
            synchronized (ApiClient.class) {
                if (baseUrl == null) {
                    baseUrl = PreferenceHelper.getDefault(appContext).getStringOr("BASE_URL", "https://api.service.example:8093");
                }
            }
        }
        return baseUrl;
    }

    /**
     * Sets the in-memory value and hands it to AppSettings. Passing null clears the cache, so the
     * next getBaseUrl reads "BASE_URL" from preferences again.
     */
    public static void setBaseUrl(String baseUrl) {
        ApiClient.baseUrl = baseUrl;
        AppSettings.getInstance().setBaseUrl(baseUrl);
    }

    /**
     * Same lazy pattern as getBaseUrl, but it reads "BASE_COLLECTION_URL" and falls back to its
     * own default.
     */
    public static String getCollectionUrl() {
        if (collectionUrl == null) {
            synchronized (ApiClient.class) {
                if (collectionUrl == null) {
                    collectionUrl = PreferenceHelper.getDefault(appContext).getStringOr("BASE_COLLECTION_URL", "https://api.service.example:8082");
                }
            }
        }
        return collectionUrl;
    }

    /**
     * Does not write to preferences. Once the static field is reset (for example in a new
     * process), getCollectionUrl returns the stored or default value again.
     */
    public static void setCollectionUrl(String collectionUrl) {
        ApiClient.collectionUrl = collectionUrl;
    }

    /**
     * Same lazy pattern, reading "BIND_URL" with its own default.
     */
    public static String getBindUrl() {
        if (bindUrl == null) {
            synchronized (ApiClient.class) {
                if (bindUrl == null) {
                    bindUrl = PreferenceHelper.getDefault(appContext).getStringOr("BIND_URL", "https://api.service.example:8084");
                }
            }
        }
        return bindUrl;
    }

    /**
     * Writes through to "BIND_URL", so the value survives a new process, which setCollectionUrl's
     * value does not.
     */
    public static void setBindUrl(String bindUrl) {
        ApiClient.bindUrl = bindUrl;
        PreferenceHelper.getDefault(appContext).putString("BIND_URL", bindUrl);
    }

    /**
     * Empties only the in-memory map. The string saved by saveCookie stays in preferences, so the
     * next getCookies call, finding the map empty, loads it back.
     */
    public static void clearCookies() {
        LogHelper.info("清除cookies缓存");
        cookies.clear();
    }

    /**
     * Updates one entry, then rebuilds the whole persisted string from the in-memory map alone.
     * Whatever is in memory at this moment therefore replaces what was saved before. Names and
     * values are expected to be free of ';', because getCookies splits the saved string on it.
     */
    public static void saveCookie(String key, String value) {
        cookies.put(key, value);
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = cookies.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String keys = entry.getKey();
            String values = entry.getValue();
            // Produces "name=value;" per entry in HashMap iteration order. For example, {sid=42,
            // lang=en} may serialize as "lang=en;sid=42;", and the trailing ';' is harmless
            // because split drops the empty tail.
            sb.append(keys).append("=").append(values).append(";");
        }
        // commit() writes synchronously on the calling thread and blocks until the preference file
        // is written.
        appContext.getSharedPreferences("sdk_cookie_manager", Context.MODE_PRIVATE).edit().putString("cookie", sb.toString()).commit();
    }

    /**
     * Returns the live shared map, not a copy, so a caller that changes the returned map changes
     * what getCookieString and saveCookie see.
     */
    public static Map<String, String> getCookies() {
        // reload the persisted cookies once the in-memory cache is empty
        if (cookies.isEmpty()) {
            String saved = appContext.getSharedPreferences("sdk_cookie_manager", Context.MODE_PRIVATE).getString("cookie", "");
            if (!TextUtils.isEmpty(saved)) {
                // String.split drops trailing empty strings, so "a=1;b=2;" yields two pairs rather
                // than three.
                String[] pairs = saved.split(";");
                if (pairs.length > 0) {
                    for (String pair : pairs) {
                        // The limit of 2 splits only at the first '='. "sid=a=b" therefore
                        // restores as sid → "a=b", and a piece with no '=' has length 1 and is
                        // skipped.
                        String[] parts = pair.split("=", 2);
                        if (parts.length >= 2) {
                            cookies.put(parts[0], parts[1]);
                        }
                    }
                }
            }
        }
        return cookies;
    }

    /**
     * Serializes the same way as saveCookie, for example {sid=42} → "sid=42;". An empty map,
     * including one that stays empty after the reload attempt, gives "".
     */
    public static String getCookieString() {
        Map<String, String> cookies = getCookies();
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = cookies.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key).append("=").append(value).append(";");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Retrofit asks call adapter factories in the order they were added, so the RxJava factory
     * gets the first chance at a return type and the ApiCall factory handles what it declines.
     * Passing FINAL, TRANSIENT and STATIC to excludeFieldsWithModifiers replaces Gson's default
     * exclusions, so final fields of response and request classes are skipped too. Dates are
     * parsed and written as "yyyy-MM-dd HH:mm:ss".
     */
    private static Retrofit buildRetrofitWithClient(int connectTimeout, int readTimeout, boolean info) {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().
                        setDateFormat("yyyy-MM-dd HH:mm:ss").
                        excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).
                        create()))
                .baseUrl(getBaseUrl())
                .client(buildClientWithLogging(connectTimeout, readTimeout, info)).build();
        return retrofit;
    }

    /**
     * The standard setup: 5 seconds to connect and 30 to read. A new Retrofit and a new
     * OkHttpClient are built on every call, which is why URL changes take effect at once.
     */
    private static Retrofit buildRetrofit() {
        return buildRetrofitWithSize(5, 30);
    }

    private static Retrofit buildRetrofitWithSize(int connectTimeout, int readTimeout) {
        return buildRetrofitWithClient(connectTimeout, readTimeout, false);
    }

    /**
     * Has no Gson converter, so only the types Retrofit converts itself, such as ResponseBody,
     * work as return types. The download methods that use it return raw bodies, and the 50-second
     * read timeout leaves room for large files.
     */
    private static Retrofit buildRetrofitFiftyTimeout() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(getBaseUrl()).client(buildClientSized(5, 50)).build();
    }

    /**
     * Same converter-less setup and 5/50-second timeouts as buildRetrofitFiftyTimeout, reached
     * through buildClientTimed. Only downloadRaw uses it.
     */
    private static Retrofit buildSimpleRetrofit() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(getBaseUrl()).client(buildClientTimed(5, 50, false)).build();
    }

    /**
     * Targets the bind URL. The converter factory ignores the requested type and reads every
     * response body into a String. It is used only for bindPushUser, which is declared to return
     * Observable<String>.
     */
    private static Retrofit buildStringRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return new Converter<ResponseBody, String>() {
                            @Override
                            public String convert(ResponseBody value) throws IOException {
                                // A null body maps to a null String.
                                if (value == null) {
                                    return null;
                                }
                                // OkHttp's ResponseBody.string() reads the whole body into memory
                                // and closes it, so a large response is held in full as a String.
                                return value.string();
                            }
                        };
                    }
                })
                .baseUrl(getBindUrl()).client(buildClient()).build();
        return retrofit;
    }

    /**
     * Same Gson setup as buildRetrofitWithClient, but aimed at the collection URL and with no
     * ApiCallAdapterFactory.
     */
    private static Retrofit buildJsonRetrofit() {
        // Used by the ad-report, advertise-info, push-token and ad-group methods. Because
        // ApiCallAdapterFactory is not registered here, a DeviceApi method that returns ApiCall
        // cannot be called through this Retrofit.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().
                        setDateFormat("yyyy-MM-dd HH:mm:ss").
                        excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).
                        create()))
                .baseUrl(getCollectionUrl())
                .client(buildClient()).build();
        return retrofit;
    }

    /**
     * Builds every OkHttpClient in the class. Proxy.NO_PROXY sends traffic directly even if the
     * device has a proxy configured. Application interceptors run in the order they are added, so
     * the logger sees the request after CookieInterceptor and the shared SignInterceptor have
     * changed it. Level BASIC logs only the request and response lines, not headers or bodies.
     * Both timeouts are in seconds.
     */
    private static OkHttpClient buildClientWithLogging(int connectTimeout, int readTimeout, boolean info) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Sends OkHttp's log lines to LogHelper under the tag "OK_HTTP".
                LogHelper.logWithTag("OK_HTTP", message);
            }
        };
        return builder.proxy(Proxy.NO_PROXY)
                .addInterceptor(new CookieInterceptor())
                .addInterceptor(headerInterceptor)
                .addInterceptor(new HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(connectTimeout, TimeUnit.SECONDS).readTimeout(readTimeout, TimeUnit.SECONDS).build();
    }

    private static OkHttpClient buildClient() {
        // buildClient, buildClientSized and buildClientTimed are thin entry points that all end in
        // buildClientWithLogging. They differ only in which timeouts they pass.
        return buildClientSized(5, 30);
    }

    private static OkHttpClient buildClientSized(int connectTimeout, int readTimeout) {
        return buildClientWithLogging(connectTimeout, readTimeout, false);
    }

    private static OkHttpClient buildClientTimed(int connectTimeout, int readTimeout, boolean info) {
        return buildClientWithLogging(connectTimeout, readTimeout, info);
    }

    /*
     * API实现方法
     * */
    public static Observable<BaseResponse> deleteWifiInfo(String did, String did_id, String usertel, String user_email) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .deleteWifiInfo(getToken(), getLanguage(), ltime, did, did_id, usertel, user_email, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The loginname varargs is forwarded as an array. It is empty, not null, when the caller
     * passes no names.
     */
    public static Observable<FindLastPositionResponse> queryPositionsByIds(String did, String ids, String userId, String... loginname) {
        long date = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findLastPositionByMore(getToken(), getLanguage(), did, ids, userId, date, "KHDIW", "KEY_NEW_SIGN", loginname);
    }

    /**
     * Passes ltime before did and userId, so the positions follow DeviceApi.findUserDeviveByDid,
     * not this method's parameter order.
     */
    public static Observable<FindUserDeviceInfoResponse> queryUserDeviceInfo(String userId, String did) {
        long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findUserDeviveByDid(getToken(), getLanguage(), ltime, did, userId, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * A non-positive userId is sent as null. time_value is sent only when month_flag is 3, and
     * otherwise the literal "0000000" replaces it. day_flag true becomes 2 and false becomes 1.
     * For example, month_flag 1 with day_flag true sends "0000000", 1, 2.
     */
    public static Observable<BaseResponse> updateDrinkRemind3(long userId, String flag_id, String did, String time1, int month_flag, boolean day_flag, String time_value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateDrinkRemind3(getToken(), getLanguage(), ltime, flag_id, did, userId > 0 ? String.valueOf(userId) : null, time1,
                        month_flag == 3 ? time_value : "0000000", month_flag, day_flag ? 2 : 1, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Returns a Retrofit Call, not an Observable, so nothing is sent until the caller runs
     * execute() or enqueue(). The url is handed straight to DeviceApi.downloadByUrl, with no token
     * or timestamp.
     */
    public static Call<ResponseBody> downloadRaw(String url) {
        Retrofit retrofit = buildSimpleRetrofit();
        return retrofit.create(DeviceApi.class).downloadByUrl(url);
    }

    /**
     * Blocking-capable twin of queryPositionsByIds without the ids argument. The caller decides
     * whether to execute the Call on the current thread or enqueue it.
     */
    public static Call<FindLastPositionResponse> queryLastPositionsSync(String did, String userId, String... loginname) {
        long date = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findLastPositionCall(getToken(), getLanguage(), did, userId, date, "KHDIW", "KEY_NEW_SIGN", loginname);
    }

    /**
     * Sends no token, only language, time, userId, did and type.
     */
    public static Observable<FindUserDeviceInfoResponse> queryUserDeviceInfoByUser(long userId, String did, int type) {
        long time = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findUserDeviceInfo(getLanguage(), time, userId, did, type, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The vcode argument is passed through SignUtils.md5ThenSha256, and only that digest is sent,
     * in the slot after usertel. The raw vcode never leaves the device through this method.
     */
    public static Observable<BaseResponse> resetPasswordByVcode(final String loginName, final String usertel, final int type, final String vcode) {
        final long ltime = System.currentTimeMillis();
        final String mipwd = SignUtils.md5ThenSha256(vcode);
        return buildRetrofit().create(DeviceApi.class)
                .resetPasswordByVcode(getLanguage(), ltime, type, loginName, usertel, mipwd, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Uses the 50-second read timeout for large bodies. loginname fills two consecutive positions
     * of DeviceApi.downloadFile.
     */
    public static Call<ResponseBody> downloadFile(String user_id, String loginname, String did_id, String did) {
        long time = System.currentTimeMillis();
        return buildRetrofitFiftyTimeout().create(DeviceApi.class)
                .downloadFile(getToken(), getLanguage(), time, user_id, loginname, loginname, did_id, did, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Puts the token-free arguments first. The timestamp is taken inline, just before the call.
     */
    public static Observable<MemberRecorderResponse> queryMemberRecords(long userId, String did, String did_id) {
        return buildRetrofit().create(DeviceApi.class)
                .findPayRecords(userId, did, did_id, getLanguage(), System.currentTimeMillis(), "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The password is sent only as its md5ThenSha256 digest. The third argument is a literal null,
     * and only "KEY_NEW_SIGN" is passed, not "KHDIW". country_id comes before code in
     * DeviceApi.registerUser even though code comes first here.
     */
    public static Observable<SignUpResponse> signUpRequest(final String member, final String contectType, final String password, String code, int country_id, String ccapp, final String fcm_id, final String apn_id, final String companyName) {
        final long ltime = System.currentTimeMillis();
        String miPwd = SignUtils.md5ThenSha256(password);
        return buildRetrofit().create(DeviceApi.class)
                .registerUser(getLanguage(),
                        ltime,
                        null,
                        "KEY_NEW_SIGN",
                        member,
                        contectType,
                        miPwd,
                        country_id,
                        code,
                        ccapp,
                        fcm_id,
                        apn_id,
                        companyName
                );
    }

    /**
     * Takes the 14 entries as interleaved tel/name pairs but sends them as all 14 tels, then
     * flag_id, then all 14 names, matching DeviceApi.updateTelbook2. A user_id of zero or less
     * becomes null. For example, user_id 0 sends null, and 57 sends "57".
     */
    public static Observable<BaseResponse> updateTelbook15(String did, String did_id, String id, String flag_id,
                                                          String tel1, String name1, String tel2, String name2,
                                                          String tel3, String name3, String tel4, String name4,
                                                          String tel5, String name5, String tel6, String name6,
                                                          String tel7, String name7, String tel8, String name8,
                                                          String tel9, String name9, String tel10, String name10,
                                                          String tel11, String name11, String tel12, String name12,
                                                          String tel13, String name13, String tel14, String name14, long user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateTelbook2(getToken(), getLanguage(), ltime, did, did_id, id,
                        tel1, tel2, tel3, tel4, tel5, tel6, tel7, tel8, tel9, tel10, tel11, tel12, tel13, tel14,
                        flag_id, name1, name2, name3, name4, name5, name6, name7, name8, name9, name10, name11, name12, name13, name14,
                        user_id <= 0 ? null : String.valueOf(user_id),
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no language, only token, time, did, did_id and the two literals. The 50-second read
     * timeout suits binary downloads.
     */
    public static Call<ResponseBody> downloadPhoto(String did, String did_id) {
        long time = System.currentTimeMillis();
        return buildRetrofitFiftyTimeout().create(DeviceApi.class)
                .downloadPhoto(getToken(), time, did, did_id, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * user_id goes out as a string unchanged, unlike the update methods that turn a non-positive
     * id into null.
     */
    public static Observable<FindTelResponse> queryTelephone(String did, String user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findTelbook(getToken(), getLanguage(), did, user_id, ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * user_id and flag are each sent as their decimal string only when positive, otherwise as
     * null. For example, flag 0 with user_id 12 sends null and "12".
     */
    public static Observable<BaseResponse> updateLocationRecord(String did, String did_id, long user_id, int flag, String rail_name, int rail_type, String info, String address, double centre_x, double centre_y, int radians) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateRail(getToken(), getLanguage(), ltime, did, did_id, user_id > 0 ? String.valueOf(user_id) : null, flag > 0 ? String.valueOf(flag) : null, rail_name, rail_type, info, address, centre_x, centre_y, radians,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The nine-entry form of updateTelbook15, with the same tel-run, flag_id, name-run ordering.
     */
    public static Observable<BaseResponse> updateTelbook10(String did, String did_id, String id, String flag_id,
                                                           String tel1, String name1, String tel2, String name2,
                                                           String tel3, String name3, String tel4, String name4,
                                                           String tel5, String name5, String tel6, String name6,
                                                           String tel7, String name7, String tel8, String name8,
                                                           String tel9, String name9, long user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateTelbook1(getToken(), getLanguage(), ltime, did, did_id, id,
                        tel1, tel2, tel3, tel4, tel5, tel6, tel7, tel8, tel9,
                        flag_id, name1, name2, name3, name4, name5, name6, name7, name8, name9,
                        user_id <= 0 ? null : String.valueOf(user_id),
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * value is handed through as is. The 50-second read timeout covers slow record downloads.
     */
    public static Call<ResponseBody> downloadRecordFile(String did, String did_id, String value) {
        long time = System.currentTimeMillis();
        return buildRetrofitFiftyTimeout().create(DeviceApi.class)
                .downloadRecordFile(getToken(), getLanguage(), time, did, did_id, value, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Returns a Call so the caller can run it synchronously, for example on a worker thread.
     */
    public static Call<PhotoWallResponse> queryPhotoWall(String did, long id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findPhotoWall(getToken(), getLanguage(), ltime, did, id, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * updateDeviceFields reuses the same DeviceApi method with a field name and value in the
     * country_id and digital positions.
     */
    public static Observable<BaseResponse> updateUserDeviceInfo(long userId, String did, String did_id, String country_id, String digital) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateUserDeviceInfo(getToken(), getLanguage(), ltime, userId, did, did_id, country_id, digital,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The literal pair here, and in queryPositionCorrect, addPositionCorrect and the chat and jxsh
     * calls, comes in the reverse order of most calls. Each must match its own DeviceApi method's
     * parameter positions.
     */
    public static Observable<BaseResponse> updatePositionCorrect(String did, String did_id, int fDid, int tDid, double lat, double lon, String district, int platform_id) {
        final long ltime = System.currentTimeMillis();
        // Sends neither token nor language.
        return buildRetrofit().create(DeviceApi.class)
                .updatePositionCorrect(did, did_id, ltime, "KEY_NEW_SIGN", "KHDIW", fDid, tDid, lat, lon,
                        district, platform_id);
    }

    /**
     * The ApiCall return type is served by ApiCallAdapterFactory, which buildRetrofitWithClient
     * registers after the RxJava factory.
     */
    public static ApiCall<BaseResponse> disableStoreApp(String did, String did_id, String name, String value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .disableStoreApp(did, did_id, name, value, getLanguage(), ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The first argument is the fixed string "findMembersInfo", not a caller value, and no token
     * is sent.
     */
    public static ApiCall<DevicePositionMemberResponse> queryPositionMembers(String did, int type) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findDeviceMember("findMembersInfo", getLanguage(), ltime, did, type, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The top value is sent as given, with no mapping.
     */
    public static Observable<BaseResponse> updateMemberState(long user_id, String user_tel, int top) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateUserDeviceStatus(getToken(), getLanguage(), ltime, user_id, user_tel, top, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The boolean becomes 2 when true and 1 when false, the same encoding used for day flags
     * elsewhere in the class.
     */
    public static Observable<BaseResponse> setMemberFlag(long user_id, String user_tel, String did, boolean switchs) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updatePushSwitch(getToken(), getLanguage(), ltime, did, user_tel, user_id, switchs ? 2 : 1, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Returns the raw body stream as an Observable, which works because ResponseBody needs no
     * converter on the converter-less Retrofit.
     */
    public static Observable<ResponseBody> downloadFileStream(String user_id, String loginname) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofitFiftyTimeout().create(DeviceApi.class)
                .downloadFileStream(getToken(), getLanguage(), ltime, user_id, loginname, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The literals come in reverse order here, and neither token nor language is sent.
     */
    public static Observable<PositionCorrectResponse> queryPositionCorrect(String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findPositionCorrect(did, did_id, ltime, "KEY_NEW_SIGN", "KHDIW");
    }

    /**
     * Sends no language. The response is a generic wrapper around a list of OnOffInfo, which Gson
     * fills through the full generic type.
     */
    public static Observable<BaseGenericResponse<List<OnOffInfo>>> queryOnOffInfo(String user_id, String did) {
        return buildRetrofit().create(DeviceApi.class)
                .findOnOffInfo(getToken(), user_id, did, System.currentTimeMillis(), "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The names varargs goes in the last position, after the two literals.
     */
    public static Observable<BaseResponse> updateSchedule(String did, String did_id, String flag_id, String value, String... names) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateSchedule(getToken(), getLanguage(), ltime, did, did_id, flag_id, value, "KHDIW", "KEY_NEW_SIGN", names);
    }

    /**
     * Builds a multipart request by hand. It fills one map of encoded parts for the body and a
     * parallel map of raw strings with the same keys, minus the file, to sign. ltime is captured
     * once, so the body and the sign agree on timestamppp. A null file simply sends no data part.
     */
    public static Observable<BaseResponse> uploadFile(String did_id, String did, long user_id, byte type, byte file_type, File file, String upload_time) {
        long time = System.currentTimeMillis();
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        if (file != null) {
            // OkHttp's RequestBody.create with a File reads the file when the request is written,
            // not here, so the file must still exist when the Observable is subscribed.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
            // the part name carries the file name into the Content-Disposition header
            mParams.put("data\";filename=\"" + file.getName(), requestBody);
        }

        // ParamEncoder.encode turns each string into a RequestBody part, since the map holds
        // RequestBody values. Bytes and longs go through String.valueOf first, so type 3 becomes
        // "3".
        mParams.put("language", ParamEncoder.encode(getLanguage()));
        mParams.put("timestamppp", ParamEncoder.encode(String.valueOf(time)));
        mParams.put("did_id", ParamEncoder.encode(did_id));
        mParams.put("did", ParamEncoder.encode(did));
        mParams.put("type", ParamEncoder.encode(String.valueOf(type)));
        mParams.put("file_type", ParamEncoder.encode(String.valueOf(file_type)));
        mParams.put("user_id", ParamEncoder.encode(String.valueOf(user_id)));

        // upload_time is optional. It is added to both maps or to neither, so the sign covers
        // exactly the parts that are sent.
        if (upload_time != null) {
            mParams.put("upload_time", ParamEncoder.encode(upload_time));
        }

        mParams.put("sign_flag", ParamEncoder.encode("KHDIW"));

        //签名参数
        final Map<String, String> mQueryMap1 = new HashMap<String, String>();
        // getLanguage is read again here. A setLanguage call between this line and the body entry
        // above would make the signed language differ from the one sent.
        mQueryMap1.put("language", getLanguage());
        mQueryMap1.put("timestamppp", String.valueOf(time));
        mQueryMap1.put("did_id", did_id);
        mQueryMap1.put("did", did);
        mQueryMap1.put("type", String.valueOf(type));
        mQueryMap1.put("file_type", String.valueOf(file_type));
        mQueryMap1.put("user_id", String.valueOf(user_id));
        if (upload_time != null) {
            mQueryMap1.put("upload_time", upload_time);
        }
        mQueryMap1.put("sign_flag", "KHDIW");

        // The sign is computed from the raw map, which does not contain "sign", and is added to
        // the body last. It is then sent to DeviceApi.uploadFile with the token.
        mParams.put("sign", ParamEncoder.encode(SignUtils.buildSign(mQueryMap1, "SIGN_SECRET_PLACEHOLDER")));
        return buildRetrofit().create(DeviceApi.class).uploadFile(getToken(), mParams);
    }

    /**
     * from and to come before ltime, matching the positions in DeviceApi.findPositionRecords.
     */
    public static Observable<PositionRecordResponse> queryPositionRecord(String did, String did_id, String from, String to) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findPositionRecords(getToken(), getLanguage(), did, did_id, from, to, ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no language. The timestamp is taken inline, after all the range values.
     */
    public static Observable<BaseResponse> updateOnOffInfo(String did, String did_id, int hr_min, int hr_max, int time_min, int time_max, int step, String time_start_end) {
        return buildRetrofit().create(DeviceApi.class).updateOnOffInfo(getToken(), did, did_id, hr_min, hr_max, time_min, time_max, step, time_start_end, System.currentTimeMillis(),
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * ltime comes after the caller's values, unlike most update methods, where it follows the
     * language.
     */
    public static Observable<BaseResponse> updateSosNumbers(String did, String did_id, long userId, String digital, String ais_id, String mcc_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateSosNumbers(getToken(), getLanguage(), did, did_id, userId, digital, ais_id, mcc_id, ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token. The status goes between the language and the time.
     */
    public static Observable<FindAdInfoNewResponse> queryAdInfo(int status, String version, String didtype) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findAdInfo(getLanguage(), status, ltime, version, didtype, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * loginname, flag and didtype are passed through unchanged.
     */
    public static Observable<RemoteRecordResponse> getRemoteCacheRecord(String loginname, String flag, String didtype) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findRemoteRecords(getToken(), getLanguage(), ltime, loginname, flag, didtype,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token. Every caller value goes before language, time and the literals in
     * DeviceApi.reportPayment.
     */
    public static Observable<FindMemberInfoResponse> queryMemberInfoFull(long did_id, String did, int month_flag, String keywords, int level, String class_token, String class_flag, String src, String num, String status, String usertel) {
        return buildRetrofit().create(DeviceApi.class).reportPayment(did_id, did, month_flag, keywords, level, class_token, class_flag, src, num, status, usertel, getLanguage(), System.currentTimeMillis(),
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * state is sent as given.
     */
    public static Observable<BaseResponse> updateNumberState(long user_id, String user_tel, int state) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateRedHeart(getToken(), getLanguage(), ltime, user_id, user_tel, state,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * time_start, min, max and time_end are passed in that order, followed by ltime.
     */
    public static Observable<FindAlarmInfoResponse> queryAlarmInfo(String did, String time_start, int min, int max, String time_end) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findAlarmInfo(getToken(), getLanguage(), did, time_start, min, max, time_end, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends only token, language, time and the two ids.
     */
    public static Observable<FindScheduleInfoResponse> queryScheduleInfo(String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findScheduleInfo(getToken(), getLanguage(), ltime, did, did_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The first argument is the fixed string "verifyOrder". The DeviceApi.addMemberOrder positions
     * order the caller's values differently from this method's parameter list, for example userId
     * before flag and money before signature.
     */
    public static Observable<FindMemberInfoResponse> verifyOrderRequest(String member, String flag, String signature, int amount, String product_id, String purchase_token, String package_name, String userId, int money, String orderid, String phone_version) {
        return buildRetrofit().create(DeviceApi.class).addMemberOrder("verifyOrder", member, userId, flag, money, phone_version, signature, orderid, amount, product_id, purchase_token, package_name, getLanguage(), System.currentTimeMillis(),
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * digital is a byte and is sent as a byte, not converted to a string.
     */
    public static Observable<BaseResponse> updateUserInfo(long user_id, String did, String did_id, String country_id, byte digital, String language_id, String integral) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateUserInfo(getToken(), getLanguage(), ltime, user_id, did, did_id, country_id, digital, language_id, integral,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends only token, language, time and the two ids.
     */
    public static Observable<ApnListResponse> queryApnList(String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findApnList(getToken(), getLanguage(), ltime, did, did_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * ltime comes after member and psn.
     */
    public static Observable<SettingResponse> querySettingInfo(String member, String psn) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findSettings(getToken(), getLanguage(), member, psn, ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * file must not be null, because file.getName() is called with no check. did is sent under
     * both "id" and "did", and the same two keys are signed. The request goes to
     * DeviceApi.uploadAudioRecord as a Call.
     */
    public static Call<BaseResponse> uploadImeiFile(long user_id, String did_id, String did, String imei, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
        long time = System.currentTimeMillis();
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        // The part key embeds the file name the same way uploadFile does.
        mParams.put("data\";filename=\"" + file.getName(), requestBody);

        mParams.put("language", ParamEncoder.encode(getLanguage()));
        mParams.put("timestamppp", ParamEncoder.encode(String.valueOf(time)));
        mParams.put("did_id", ParamEncoder.encode(did_id));
        mParams.put("id", ParamEncoder.encode(did));
        mParams.put("did", ParamEncoder.encode(did));
        mParams.put("user_id", ParamEncoder.encode(String.valueOf(user_id)));
        mParams.put("imei", ParamEncoder.encode(imei));
        mParams.put("sign_flag", ParamEncoder.encode("KHDIW"));

        //签名参数
        final Map<String, String> mQueryMap1 = new HashMap<String, String>();
        mQueryMap1.put("language", getLanguage());
        mQueryMap1.put("timestamppp", String.valueOf(time));
        mQueryMap1.put("did_id", did_id);
        mQueryMap1.put("id", did);
        mQueryMap1.put("did", did);
        mQueryMap1.put("user_id", String.valueOf(user_id));
        mQueryMap1.put("imei", imei);
        mQueryMap1.put("sign_flag", "KHDIW");
        // The sign covers the eight raw entries, from language to sign_flag, and the file part is
        // not part of it.
        mParams.put("sign", ParamEncoder.encode(SignUtils.buildSign(mQueryMap1, "SIGN_SECRET_PLACEHOLDER")));
        return buildRetrofit().create(DeviceApi.class).uploadAudioRecord(getToken(), mParams);
    }

    /**
     * The password is sent only as its md5ThenSha256 digest.
     */
    public static Observable<BaseResponse> updateUserPassword(long user_id, String did, String password, String loginName) {
        final long ltime = System.currentTimeMillis();
        String mipad = SignUtils.md5ThenSha256(password);
        return buildRetrofit().create(DeviceApi.class)
                .updateUserPassword(getToken(), getLanguage(), ltime, user_id, did, mipad, loginName,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * hardVersion and hwVer are ints and are passed on unchanged.
     */
    public static Observable<FindAppAndDeviceConfigResponse> queryAppAndDeviceConfig(long userId, String did, String app, String appversion, int hardVersion, int hwVer) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findAppAndDeviceConfig(getToken(), getLanguage(), ltime, userId, did, app, appversion, hardVersion, hwVer,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Call variant of querySettingInfo for synchronous use.
     */
    public static Call<SettingResponse> querySettingInfoSync(String member, String psn) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findSettingsCall(getToken(), getLanguage(), member, psn, ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Builds the same body and sign as uploadImeiFile, but posts to DeviceApi.uploadPhoto. file
     * must be non-null for the same reason.
     */
    public static Call<BaseResponse> uploadImeiFileCall(long user_id, String did_id, String did, String imei, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
        long time = System.currentTimeMillis();
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        mParams.put("data\";filename=\"" + file.getName(), requestBody);

        mParams.put("language", ParamEncoder.encode(getLanguage()));
        mParams.put("timestamppp", ParamEncoder.encode(String.valueOf(time)));
        mParams.put("did_id", ParamEncoder.encode(did_id));
        mParams.put("id", ParamEncoder.encode(did));
        mParams.put("did", ParamEncoder.encode(did));
        mParams.put("user_id", ParamEncoder.encode(String.valueOf(user_id)));
        mParams.put("imei", ParamEncoder.encode(imei));
        mParams.put("sign_flag", ParamEncoder.encode("KHDIW"));

        //签名参数
        final Map<String, String> mQueryMap1 = new HashMap<String, String>();
        mQueryMap1.put("language", getLanguage());
        mQueryMap1.put("timestamppp", String.valueOf(time));
        mQueryMap1.put("did_id", did_id);
        mQueryMap1.put("id", did);
        mQueryMap1.put("did", did);
        mQueryMap1.put("user_id", String.valueOf(user_id));
        mQueryMap1.put("imei", imei);
        mQueryMap1.put("sign_flag", "KHDIW");

        mParams.put("sign", ParamEncoder.encode(SignUtils.buildSign(mQueryMap1, "SIGN_SECRET_PLACEHOLDER")));
        return buildRetrofit().create(DeviceApi.class).uploadPhoto(getToken(), mParams);
    }

    /**
     * did_id goes before flag_id in DeviceApi.updateWhiteList, and a non-positive user_id becomes
     * null.
     */
    public static Observable<BaseResponse> updateWhiteList(String flag_id, String did_id, long user_id, String name, String number, String timestart, String timeend, String father, String mother, String father_number, String mother_number, String access_time, String access_time2) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateWhiteList(getToken(), getLanguage(), ltime, did_id, flag_id, user_id > 0 ? String.valueOf(user_id) : null, name, number, timestart, timeend, father, mother, father_number, mother_number,
                        access_time, access_time2,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token. The ApiCall type is served by the ApiCall adapter.
     */
    public static ApiCall<AppStoreBannerResponse> queryAppStoreBanner() {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findStoreBanners(getLanguage(), ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The literals come in reverse order, and lastId goes right after the language.
     */
    public static Observable<ChatRecordResponse> queryChatRecords(String did, String did_id, long lastId, String type) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findChatRecords(getToken(), getLanguage(), lastId, did, did_id, type, ltime, "KEY_NEW_SIGN", "KHDIW");
    }

    /**
     * One of the app-store calls that end with the same literal the multipart methods pass to
     * buildSign, in place of "KEY_NEW_SIGN". It also passes the token ahead of the caller's
     * values.
     */
    public static ApiCall<AppStoreSetQueryResponse> queryAppStoreSetQuery(String user_id, String user_tel) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findStoreSetting(getToken(), user_id, user_tel, getLanguage(), ltime,
                "KHDIW", "SIGN_SECRET_PLACEHOLDER");
    }

    /**
     * The volume and time strings are passed through as given.
     */
    public static Observable<BaseResponse> updateWifi(String did, String did_id, String danger_name, String vloume, String start_time, String end_time) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateWifi(getToken(), getLanguage(), ltime, did, did_id, danger_name, vloume, start_time, end_time,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token, only language, time and literals.
     */
    public static ApiCall<AppStoreClassfyResponse> queryAppStoreClassfy() {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findAppCategories(getLanguage(), ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Uses a 5-second read timeout instead of 30, so a slow chat history fails quickly when
     * executed synchronously.
     */
    public static Call<ChatRecordResponse> queryChatRecordsSync(String did, String did_id, long lastId, String type) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofitWithSize(5, 5).create(DeviceApi.class)
                .findChatRecordsCall(getToken(), getLanguage(), lastId, did, did_id, type, ltime, "KEY_NEW_SIGN", "KHDIW");
    }

    /**
     * Sends no token. The timestamp is taken inline.
     */
    public static ApiCall<BaseResponse> retractUserDevice(String did, long id) {
        return buildRetrofit().create(DeviceApi.class)
                .retractUserDevice(did, id, getLanguage(), System.currentTimeMillis(), "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * DeviceApi.findCallRecord receives didType and time before did.
     */
    public static Observable<BaseResponse> queryCallInfo(String did, String didType, String time, int type) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findCallRecord(getToken(), getLanguage(), ltime, didType, time, did, type,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token.
     */
    public static ApiCall<AppStoreRecommendResponse> queryAppStoreRecommend() {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findAppConfig(getLanguage(), ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The token is sent, and user_id is passed as given.
     */
    public static Observable<FindTelbookXInfoResponse> queryTelbookInfo(String did, String user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findTelbookX(getToken(), getLanguage(), ltime, did, user_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * loginName is the only caller value. sendCommand forwards its argument here.
     */
    public static Observable<BaseCmdResponse> queryBaseCmd(String loginName) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).sendOrderCmd(getToken(), getLanguage(), loginName, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * DeviceApi.updateDeviceSwitch takes the token first and puts language and time after the
     * caller values.
     */
    public static Observable<BaseResponse> updateDeviceSwitch(String did, String did_id, String usertel) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateDeviceSwitch(getToken(), did, did_id, usertel, getLanguage(), ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * loginName goes before did in the call.
     */
    public static Observable<FindBabyInfoResponse> queryBabyInfo(String did, String loginName) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findBabyInfo(getToken(), getLanguage(), loginName, did, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * did goes before userId in the call.
     */
    public static Observable<FindFallsReminderResponse> queryFallsReminder(long userId, String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findTumbleSwitch(getToken(), getLanguage(), ltime, did, userId,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends did, then ltime.
     */
    public static Observable<FindSelectionWifiResponse> querySelectionWifi(String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).sendOrderSelectionWifi(getToken(), getLanguage(), did, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * member and appversion are passed through unchanged.
     */
    public static Observable<BaseResponse> reportDeviceInstall(String member, String appversion) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .reportDeviceInstall(getToken(), getLanguage(), ltime, member, appversion,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * start is the day being asked for, passed as given.
     */
    public static Observable<FindBpxyInfoResponse> queryBpxyInfo(String did, String did_id, String start) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findBpxyInfoByDay(getToken(), getLanguage(), ltime, did, did_id, start,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token.
     */
    public static Observable<CacheCmdResponse> queryCacheCmd(String did, String did_id) {
        return buildRetrofit().create(DeviceApi.class).findCachedCommands(getLanguage(), System.currentTimeMillis(), did, did_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Call variant of queryBaseCmd.
     */
    public static Call<BaseCmdResponse> queryBaseCmdCall(String loginName) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).sendOrderCall(getToken(), getLanguage(), loginName, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * member_flag is sent as its decimal string only when positive, otherwise as null.
     */
    public static Observable<FindBmpInfoResponse> queryBmpInfo(String did, String did_id, String flag_id, long member_flag) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findBpmLatest(getToken(), getLanguage(), ltime, did, did_id, flag_id, member_flag > 0 ? String.valueOf(member_flag) : null,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends only token, language, time and the two ids.
     */
    public static Observable<FindVoiceTMClockInfoResponse> queryVoiceTmClockInfo(String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findVoiceTimerClock(getToken(), getLanguage(), ltime, did, did_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * status goes before email in the call, and no token is sent.
     */
    public static Observable<BaseResponse> sendEmaliCode(String email, int status) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).sendEmailVcode(getLanguage(), ltime, status, email,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Calls the same DeviceApi.findBpmLatest as queryBmpInfo, with a time string in the slot where
     * queryBmpInfo puts the member-flag string.
     */
    public static Observable<FindBmpInfoResponse> queryBmpInfoByTime(String did, String did_id, String flag_id, String time) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findBpmLatest(getToken(), getLanguage(), ltime, did, did_id, flag_id, time, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * did, then flag_id, then ltime.
     */
    public static Observable<FindWhiteInfoResponse> queryWhiteInfo(String did, String flag_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findWhiteList(getToken(), getLanguage(), did, flag_id, ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Signs inline instead of through SignUtils.buildSign. Each value is put into both the body
     * map and the sign map, and then the sign map's keys are sorted. file must not be null,
     * because file.getName() is called with no check.
     */
    public static Observable<BaseResponse> addPbInfo(String did, String did_id, int flag, File file) {
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
        mParams.put("data\";filename=\"" + file.getName(), requestBody);
        final Map<String, String> mQueryMap = new HashMap<String, String>();

        mParams.put("language", ParamEncoder.encode(getLanguage()));
        mQueryMap.put("language", getLanguage());

        final String time = String.valueOf(System.currentTimeMillis());
        mParams.put("timestamppp", ParamEncoder.encode(time));
        mQueryMap.put("timestamppp", time);

        mParams.put("sign_flag", ParamEncoder.encode("KHDIW"));
        mQueryMap.put("sign_flag", "KHDIW");

        mParams.put("flag", ParamEncoder.encode(String.valueOf(flag)));
        mQueryMap.put("flag", String.valueOf(flag));

        mParams.put("did", ParamEncoder.encode(did));
        mQueryMap.put("did", did);

        mParams.put("did_id", ParamEncoder.encode(did_id));
        mQueryMap.put("did_id", did_id);

        // sign = digest(secret + sorted key/value pairs + secret)
        Set<String> keyset = mQueryMap.keySet();
        // Copying the keys into a list lets them be sorted, since HashMap iteration order is
        // unspecified.
        List<String> list = new ArrayList<>();
        for (String key : keyset) {
            // Logs each signed key name, not its value.
            LogHelper.info("key=" + key);
            list.add(key);
        }
        // String natural order puts a prefix first, so "did" sorts before "did_id". The full order
        // here is did, did_id, flag, language, sign_flag, timestamppp.
        Collections.sort(list);
        StringBuilder sb = new StringBuilder("SIGN_SECRET_PLACEHOLDER");
        for (String key : list) {
            // Each key is followed directly by its value with no separator, so the input reads
            // secret + "did" + did + "did_id" + did_id + … + "timestamppp" + time + secret. A null
            // value appends the text "null".
            sb.append(key).append(mQueryMap.get(key));
        }

        // The same secret literal closes the string, and SignUtils.digestLower hashes the whole
        // string. The sign is added to the body last, then the body goes to
        // DeviceApi.addPingbaoInfo.
        mParams.put("sign", ParamEncoder.encode(SignUtils.digestLower(sb.append("SIGN_SECRET_PLACEHOLDER").toString())));
        return buildRetrofit().create(DeviceApi.class).addPingbaoInfo(getToken(), mParams);
    }

    /**
     * Sends neither token nor language. time is an int and time_id a string.
     */
    public static Observable<TempResponse> queryTemp(String did, int time, String time_id) {
        return buildRetrofit().create(DeviceApi.class).findTempLog(did, time, System.currentTimeMillis(), time_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * flag_ids is a single string, passed through as is.
     */
    public static Observable<FindWifiInfoResponse> queryWifiInfo(String did, String flag_ids) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findWifiInfo(getToken(), getLanguage(), ltime, did, flag_ids,
                "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<SearchWifiResponse> searchWifi(String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).sendOrderSearchWifi(getToken(), getLanguage(), did, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token. The ApiCall type is served by the ApiCall adapter.
     */
    public static ApiCall<BTTimerMeasureResponse> queryBtTimerMeasure(String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findTempTimeSetting(getLanguage(), ltime, did, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token. key, member and version are passed through.
     */
    public static ApiCall<AppDetailResponse> queryAppDetail(String key, String member, String version) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findStoreAppDetail(getLanguage(), ltime, key, member, version, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Ends with the same secret literal as the other app-store calls, not "KEY_NEW_SIGN".
     */
    public static ApiCall<BaseResponse> updateStoreSetting(String user_id, String user_tel, String newuser_tel, String country_id, String digital) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateStoreSetting(getToken(), user_id, user_tel, newuser_tel, country_id, digital, getLanguage(), ltime,
                        "KHDIW", "SIGN_SECRET_PLACEHOLDER");
    }

    /**
     * item must not be null, because its fields are read directly. Six of them are sent, from did
     * to tel, and no token.
     */
    public static ApiCall<BaseResponse> postBtExceptionAlarm(BTExceptionAlarmEntry item) {
        final long time = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateTempWarnSetting(getLanguage(), time, item.did, item.lowbt, item.highbt, item.open, item.type, item.tel, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends both the stored session token (getToken) and the caller's token argument, as separate
     * positions. It ends with the secret literal.
     */
    public static ApiCall<AppStoreAppInfo> queryAppInfo(String token, String key, String appkey) {
        long time = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findStoreApps(getToken(), token, key, appkey, getLanguage(), time,
                "KHDIW", "SIGN_SECRET_PLACEHOLDER");
    }

    /**
     * Sends no token.
     */
    public static ApiCall<BTExceptionAlarmResponse> queryBtExceptionAlarm(String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findTempWarnSetting(getLanguage(), ltime, did, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Same as queryAppInfo, with a type int added before the language.
     */
    public static ApiCall<AppStoreAppInfo> queryAppInfoWithType(String token, String key, String appkey, int type) {
        long time = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findStoreAppsByCategory(getToken(), token, key, appkey, type, getLanguage(), time,
                "KHDIW", "SIGN_SECRET_PLACEHOLDER");
    }

    /**
     * Sends the token first, then the ids, then language and time.
     */
    public static Observable<FindBpInfoResponse> queryBpInfo(String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findBpInfoLatest(getToken(), did, did_id, getLanguage(), ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * type, date1 and did are longs and go out unchanged. ltime comes after all the caller values.
     */
    public static Observable<AudioRecordResponse> queryAudioRecord(long type, long date1, String lastid, String member, long did, String didtype, String user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .getAudioRecords(getToken(), getLanguage(), type, date1, lastid, member, did, didtype, user_id, ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * start and end come before the device ids.
     */
    public static Observable<FindBpInfoResponse> queryBpInfoByDay(String start, String end, String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findBpInfoByDay(getToken(), start, end, did, did_id, getLanguage(), ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends the caller's token argument, not the stored session token.
     */
    public static ApiCall<BaseResponse> updateFaceAuth(int type, String token, String did, String face) {
        return buildRetrofit().create(DeviceApi.class)
                .updateFaceAuth(type, token, did, face, getLanguage(), System.currentTimeMillis(), "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * DeviceApi.findBpmInfo receives flag before type. The ids varargs goes last, after the
     * literals.
     */
    public static Observable<FindBmpInfoResponse> queryBmpInfoByIds(String did, String did_id, byte type, byte flag, long... ids) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findBpmInfo(getToken(), getLanguage(), ltime, did, did_id, flag, type, "KHDIW", "KEY_NEW_SIGN", ids);
    }

    /**
     * member_flag becomes its decimal string when positive, otherwise null. Same encoding as
     * queryBmpInfo.
     */
    public static Observable<FindBpxyInfoResponse> queryBpxyLatest(String did, String did_id, String flag_id, long member_flag) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findBpxyLatest(getToken(), getLanguage(), ltime, did, did_id, flag_id, member_flag > 0 ? String.valueOf(member_flag) : null,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token, and the literals come in reverse order.
     */
    public static Observable<FindJxshResponse> addJxsh(String did, String did_id, String flag, String value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).addJxsh(did, did_id, flag, value, getLanguage(), ltime,
                "KEY_NEW_SIGN", "KHDIW");
    }

    /**
     * accessid and token are caller values. The stored session token is not sent.
     */
    public static Observable<CardFriendsResponse> queryCardFriends(String accessid, String token) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findCardFriends(getLanguage(), ltime, accessid, token,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * DeviceApi.updateDidStr receives value, flag, name and tel in that order, which differs from
     * the parameter list here.
     */
    public static Observable<BaseResponse> updateDidStr(String did, String name, String tel, String flag, String value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateDidStr(getToken(), getLanguage(), ltime, did, value, flag, name, tel, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * user_id goes before did.
     */
    public static Observable<FindClockResponse> queryDrinkRemind(String did, String user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findDrinkRemind(getToken(), getLanguage(), user_id, did, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Both flags are bytes and go out unchanged.
     */
    public static Observable<FindFallsReminderResponse> setFallReminderState(long userId, String did, byte month_flag, byte day_flag) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).setTumbleSwitch(getToken(), getLanguage(), ltime, did, userId, month_flag, day_flag,
                "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<BaseResponse> addPositionCorrect(String did, String did_id, int status, int tType, double lat, double lon, String district, String content) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .addPositionCorrect(did, did_id, ltime, "KEY_NEW_SIGN", "KHDIW",
                        status, tType, lat, lon, district, content);
    }

    /**
     * Sends no stored token.
     */
    public static Observable<CardInfoResponse> queryCardInfo(String accessid, String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findDeviceCard(getLanguage(), ltime, accessid, did, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Ends with the secret literal instead of "KEY_NEW_SIGN", like the other app-store calls.
     */
    public static ApiCall<BaseResponse> deleteAppVersion(String app, String member_flag, String memo) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).deleteStoreApp(getToken(), app, member_flag, memo, getLanguage(), ltime,
                "KHDIW", "SIGN_SECRET_PLACEHOLDER");
    }

    /**
     * Unlike the other uploads, it fills the raw map first, signs it, and then copies every signed
     * entry into the body. The body and the signature therefore cannot drift apart. A null message
     * is left out of both, and a null filePath sends no file part.
     */
    public static Call<BaseResponse> uploadMessage(String loginname, long user_id, String did_id, String did, int file_type, int flag, String message, String filePath) {
        long time = System.currentTimeMillis();
        //签名参数
        final Map<String, String> mQueryMap = new HashMap<String, String>();
        mQueryMap.put("language", getLanguage());
        mQueryMap.put("timestamppp", String.valueOf(time));
        mQueryMap.put("did_id", did_id);
        mQueryMap.put("did", did);
        mQueryMap.put("user_id", String.valueOf(user_id));
        // String.valueOf turns a null loginname into the text "null", so it is both signed and
        // sent as that text.
        mQueryMap.put("loginname", String.valueOf(loginname));
        mQueryMap.put("file_type", String.valueOf(file_type));
        mQueryMap.put("flag", String.valueOf(flag));
        mQueryMap.put("sign_flag", "KHDIW");
        if (message != null) {
            mQueryMap.put("message", String.valueOf(message));
        }
        String sign = SignUtils.buildSign(mQueryMap, "SIGN_SECRET_PLACEHOLDER");
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        // Every signed entry goes into the body encoded. The file part and the sign are added
        // after this loop, so neither is part of the sign input.
        for (Map.Entry<String, String> entry : mQueryMap.entrySet()) {
            mParams.put(entry.getKey(), ParamEncoder.encode(entry.getValue()));
        }
        if (filePath != null) {
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
            mParams.put("data\";filename=\"" + file.getName(), requestBody);
        }
        mParams.put("sign", ParamEncoder.encode(sign));
        return buildRetrofit().create(DeviceApi.class).addTalk(getToken(), mParams);
    }

    /**
     * userid is a long and is sent unchanged.
     */
    public static Observable<FindDeviceListByUserIdResponse> queryDeviceList(long userid, String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findDeviceListByUserId(getLanguage(), ltime, userid, did, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * flag is a byte, passed as is. ltime comes after the caller values.
     */
    public static Observable<BaseResponse> updateLbsSwitch(String did, String did_id, long user_id, byte flag) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateLbsSwitch(getToken(), getLanguage(), did, did_id, user_id, flag, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Signs the parts it sends, like uploadFile. Here upload_time is left out when it is null or
     * empty (TextUtils.isEmpty), whereas uploadTelBookSnum only drops null. id is sent and signed
     * under both "id" and "did".
     */
    public static Observable<AddTelBookXInfoResponse> uploadTelBook(String id, String did_id, String tel, String name, File file, String upload_time) {
        long time = System.currentTimeMillis();
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        if (file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
            mParams.put("data\";filename=\"" + file.getName(), requestBody);
        }

        // An empty upload_time is left out of the body, matching the check on the sign map below,
        // so both sides agree.
        if (!TextUtils.isEmpty(upload_time)) {
            mParams.put("upload_time", ParamEncoder.encode(upload_time));
        }

        mParams.put("language", ParamEncoder.encode(getLanguage()));
        mParams.put("timestamppp", ParamEncoder.encode(String.valueOf(time)));

        mParams.put("did_id", ParamEncoder.encode(did_id));
        mParams.put("id", ParamEncoder.encode(id));
        mParams.put("did", ParamEncoder.encode(id));
        mParams.put("tel", ParamEncoder.encode(tel));
        mParams.put("name", ParamEncoder.encode(name));

        mParams.put("sign_flag", ParamEncoder.encode("KHDIW"));

        //签名参数
        final Map<String, String> mQueryMap1 = new HashMap<String, String>();
        if (!TextUtils.isEmpty(upload_time)) {
            mQueryMap1.put("upload_time", upload_time);
        }
        mQueryMap1.put("language", getLanguage());
        mQueryMap1.put("timestamppp", String.valueOf(time));
        mQueryMap1.put("did_id", did_id);
        mQueryMap1.put("id", id);
        mQueryMap1.put("did", id);
        mQueryMap1.put("tel", tel);
        mQueryMap1.put("name", name);
        mQueryMap1.put("sign_flag", "KHDIW");
        // Eight raw entries are signed when upload_time is empty, nine when it is present.
        mParams.put("sign", ParamEncoder.encode(SignUtils.buildSign(mQueryMap1, "SIGN_SECRET_PLACEHOLDER")));

        return buildRetrofit().create(DeviceApi.class).addTelbookX(getToken(), mParams);
    }

    /**
     * The fixed string "findRecords" and the int 1 take the first and third positions, and no
     * token is sent.
     */
    public static Observable<MemberRecorderResponse> queryMemberRecordsAsync(String didtype, String user_id) {
        return buildRetrofit().create(DeviceApi.class).findMemberRecords("findRecords", didtype, 1, user_id, getLanguage(), System.currentTimeMillis(),
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token.
     */
    public static Observable<DeviceImeiResponse> queryDeviceImei(String did, String user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findDeviceImei(getLanguage(), ltime, did, user_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * item must not be null. Five of its fields are sent, from did to type.
     */
    public static ApiCall<BaseResponse> postBtTimerMeasure(BTTimerMeasureEntry item) {
        final long time = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateTempTimeSet(getLanguage(), time, item.did, item.time_id, item.time, item.open, item.type, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Same two-map signing as uploadFile. week_days, content and upload_time are each optional,
     * and each is added to both maps only when it is non-null. time1 is the request timestamp,
     * kept apart from the caller's time value, which is sent as the "time" part.
     */
    public static Observable<AddTelBookXInfoResponse> uploadScheduleFile(String did_id, String did, String time, int type,
                                                                         String week_days, String content,
                                                                         File file, String upload_time) {
        long time1 = System.currentTimeMillis();
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        if (file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
            mParams.put("data\";filename=\"" + file.getName(), requestBody);
        }

        mParams.put("language", ParamEncoder.encode(getLanguage()));
        mParams.put("timestamppp", ParamEncoder.encode(String.valueOf(time1)));

        mParams.put("did_id", ParamEncoder.encode(did_id));
        mParams.put("did", ParamEncoder.encode(did));
        mParams.put("time", ParamEncoder.encode(time));
        mParams.put("type", ParamEncoder.encode(String.valueOf(type)));

        if (upload_time != null) {
            mParams.put("upload_time", ParamEncoder.encode(upload_time));
        }

        if (week_days != null) {
            mParams.put("week_days", ParamEncoder.encode(week_days));
        }

        if (content != null) {
            mParams.put("content", ParamEncoder.encode(content));
        }

        mParams.put("sign_flag", ParamEncoder.encode("KHDIW"));

        //签名参数
        final Map<String, String> mQueryMap1 = new HashMap<String, String>();
        // With all three optional values null, the signed keys are language, timestamppp, did_id,
        // did, time, type and sign_flag, seven in all.
        mQueryMap1.put("language", getLanguage());
        mQueryMap1.put("timestamppp", String.valueOf(time1));
        mQueryMap1.put("did_id", did_id);
        mQueryMap1.put("did", did);
        mQueryMap1.put("time", time);
        mQueryMap1.put("type", String.valueOf(type));
        if (upload_time != null) {
            mQueryMap1.put("upload_time", upload_time);
        }
        if (week_days != null) {
            mQueryMap1.put("week_days", week_days);
        }
        if (content != null) {
            mQueryMap1.put("content", content);
        }
        mQueryMap1.put("sign_flag", "KHDIW");

        mParams.put("sign", ParamEncoder.encode(SignUtils.buildSign(mQueryMap1, "SIGN_SECRET_PLACEHOLDER")));
        // The body goes to DeviceApi.addVoiceTimerClock. uploadTelBookSwitch builds a similar body
        // for the modify endpoint.
        return buildRetrofit().create(DeviceApi.class).addVoiceTimerClock(getToken(), mParams);
    }

    /**
     * did goes before user_id in the call.
     */
    public static Observable<FindDevicePhoneResponse> queryDevicePhone(String did, String user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findDevicePhone(getToken(), getLanguage(), did, user_id, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * DeviceApi.updateDndSettings receives did_id before did, reversing this method's parameter
     * order.
     */
    public static Observable<BaseResponse> updateDndSettings(long userId, String did, String did_id, String digital, String ais_id, String mcc_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateDndSettings(getToken(), getLanguage(), ltime, did_id, did, userId, digital, ais_id, mcc_id,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Calls DeviceApi.deleteRail with the same shape that deleteRailInfo uses, with an int number
     * in the last caller slot.
     */
    public static Observable<BaseResponse> deleteRail(String didId, String did, int number) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .deleteRail(getToken(), getLanguage(), ltime, didId, did, number, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Passes null for the phone and auth-time positions. queryDevicePhoneByMore forwards them.
     */
    public static Observable<FindDevicePhoneByMoreResponse> queryDevicePhoneByDids(String userPhone, String authTime, String dids) {
        final long ltime = System.currentTimeMillis();
        // The token and the dids string are the only caller-related values sent.
        return buildRetrofit().create(DeviceApi.class)
                .findDevicePhoneByDids(getToken(), getLanguage(), null, null, dids, ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Reuses DeviceApi.updateUserDeviceInfo, placing name and value where updateUserDeviceInfo
     * places country_id and digital.
     */
    public static Observable<BaseResponse> updateDeviceFields(long userId, String did, String did_id, String name, String value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateUserDeviceInfo(getToken(), getLanguage(), ltime, userId, did, did_id, name, value,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Goes to the collection URL through buildJsonRetrofit. item must not be null, because
     * ad_un_id, ad_type and m_flag are read from it. times goes before action in the call.
     */
    public static Observable<BaseResponse> postAdvertise(String didtype, String member, Advertise2 item, int action, int times, double lat, double lon, String position) {
        final long ltime = System.currentTimeMillis();
        return buildJsonRetrofit().create(DeviceApi.class)
                .reportAppAd(getLanguage(), ltime, didtype, member, item.ad_un_id, item.ad_type, item.m_flag,
                        times, action, lat, lon, position,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Unlike queryDevicePhoneByDids, it forwards userPhone and authTime to the same DeviceApi
     * method.
     */
    public static Observable<FindDevicePhoneByMoreResponse> queryDevicePhoneByMore(String userPhone, String authTime, String dids) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findDevicePhoneByMore(getToken(), getLanguage(), userPhone, authTime, dids, ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token.
     */
    public static Observable<BaseResponse> updateDeviceCard(String did, String did_id, String usertel, String accessid) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateDeviceCard(getLanguage(), ltime, did, did_id, usertel, accessid,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Goes to the collection URL. model goes before action and type.
     */
    public static Observable<BaseResponse> reportAdPosition(int action, int type, int model, double lat, double lon) {
        final long ltime = System.currentTimeMillis();
        return buildJsonRetrofit().create(DeviceApi.class)
                .reportAdPosition(getLanguage(), ltime, model, action, type, lat, lon, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Passes only "KEY_NEW_SIGN", not "KHDIW", as the last argument.
     */
    public static Observable<FindDeviceRegCodeResponse> queryRegCode(String did, long userId, String loginname, String value) {
        return buildRetrofit().create(DeviceApi.class)
                .findDeviceRegCode(getToken(), getLanguage(), System.currentTimeMillis(), did, userId, loginname, value, "KEY_NEW_SIGN");
    }

    /**
     * Builds a signed GET URL. The timestamp is stored in the map once, so the signed string and
     * the query use the same value. signFlag is a caller value, not the usual literal. A null
     * loginName or fileName appears as "null" in both the sign input and the URL.
     */
    public static String buildAvatarUrl(long userId, String loginName, String fileName, String signFlag, String serverUrl) {
        StringBuilder sb = new StringBuilder("");
        final Map<String, String> mQueryMap2 = new HashMap<String, String>();
        //签名参数
        mQueryMap2.put("user_id", "" + userId);
        mQueryMap2.put("loginname", loginName);
        mQueryMap2.put("filename", fileName);
        mQueryMap2.put("timestamppp", "" + System.currentTimeMillis());
        mQueryMap2.put("sign_flag", signFlag);

        Set<String> keyset = mQueryMap2.keySet();
        List<String> list = new ArrayList<>();
        for (String key : keyset) {
            list.add(key);
        }
        // The sorted order is filename, loginname, sign_flag, timestamppp, user_id, so the sign
        // input is "filename" + fileName + "loginname" + loginName + … + "user_id" + userId.
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            sb.append(key).append(mQueryMap2.get(key));
        }
        // The sorted key/value concatenation is wrapped in the same literal on both sides before
        // hashing, the same scheme addPbInfo uses.
        String string = "SIGN_SECRET_PLACEHOLDER" + sb.toString() + "SIGN_SECRET_PLACEHOLDER";
        mQueryMap2.put("sign", SignUtils.digestLower(string));
        // Reuses the builder. It is cleared so the URL does not start with the signing string.
        sb.delete(0, sb.length());
        sb.append(serverUrl).append("/S10APP/yeh_showAvatar?");
        Set<String> mSet = mQueryMap2.keySet();
        // The query takes the HashMap's own key order, not the sorted order, and now includes
        // "sign". Values are appended without URL encoding.
        for (String key : mSet) {
            sb.append(key).append("=").append(mQueryMap2.get(key)).append("&");
        }
        // The map always holds six entries here, so the builder ends with '&', and dropping the
        // last character removes it. For example, "…?user_id=7&sign=ab&" becomes
        // "…?user_id=7&sign=ab".
        String loadUrl = sb.substring(0, sb.length() - 1);
        LogHelper.info("loadUrl=" + loadUrl);
        return loadUrl;
    }

    /**
     * passwordHash is sent exactly as given. Any hashing is the caller's job here, unlike
     * loginUser, which hashes for the caller.
     */
    public static Observable<BaseResponse> checkPasswordByLoginname(String loginName, String passwordHash) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).checkPassword(loginName, passwordHash, getLanguage(), ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Goes to the bind URL through buildStringRetrofit, so the body comes back as a plain String.
     * No token, language, timestamp or literal is added.
     */
    public static Observable<String> bindPushUser(String userId, String userNick, String appId, String pushType, byte platform, String softToken, String deviceToken, String imei, int pushOpen) {
        return buildStringRetrofit().create(DeviceApi.class).bindPushUser(userId, userNick, appId, pushType, platform, softToken, deviceToken, imei, pushOpen);
    }

    /**
     * DeviceApi.findDeviceSwitch takes the token first, then did and device_type.
     */
    public static Observable<FindDeviceSwitchResponse> queryDeviceSwitch(String did, String device_type) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findDeviceSwitch(getToken(), did, device_type, getLanguage(), ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Builds the Retrofit directly with a 5-second read timeout, so a slow notice request fails
     * fast.
     */
    public static Observable<NoticeResponse> queryNotice(int os) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofitWithClient(5, 5, false).create(DeviceApi.class).getNotice(getLanguage(), ltime, os, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token. The number and status are passed as given.
     */
    public static Observable<BaseResponse> updateSmsCollectSetting(String number, int status) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateSmsCollectSetting(getLanguage(), ltime, number, status, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Makes the same DeviceApi.checkPassword call as checkPasswordByLoginname, and the password is
     * passed through unhashed.
     */
    public static Observable<BaseResponse> checkPassword(String loginName, String passWord) {
        long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .checkPassword(loginName, passWord, getLanguage(), ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token.
     */
    public static Observable<CollectSmsListResponse> queryCollectSms(String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findCollectedSms(getLanguage(), ltime, did, did_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The interval, in seconds, at which the watch reports its position (v2_upSetInfo upinterval).
     */
    public static Observable<BaseResponse> updateUploadInterval(String did_id, String did, long setId, int seconds) {
        final long ltime = System.currentTimeMillis();
        // setId is sent as its decimal string. seconds stays an int.
        return buildRetrofit().create(DeviceApi.class).updateUploadInterval(getToken(), getLanguage(), ltime, did_id, did,
                String.valueOf(setId), seconds, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Deletes the screensaver picture at path (delPingbaoInfo).
     */
    public static Observable<BaseResponse> deletePbInfo(String did, String did_id, String path) {
        final long ltime = System.currentTimeMillis();
        // path is passed as given.
        return buildRetrofit().create(DeviceApi.class).deletePingbaoInfo(getToken(), getLanguage(), ltime, did, did_id, path,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends only token, language, time and did.
     */
    public static Observable<PbInfoResponse> queryPbInfo(String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findPingbaoInfo(getToken(), getLanguage(), ltime, did,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The int value is sent as given, and no token is sent.
     */
    public static Observable<BaseResponse> updateRefusePhoneSetting(String did, int bodytempalarm) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateRefusePhoneSetting(did, bodytempalarm, getLanguage(), ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * DeviceApi.checkVcode receives checknum, then token, then loginname, and no stored session
     * token.
     */
    public static Observable<BaseResponse> checkVcode(String token, String loginname, int checknum) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).checkVcode(getLanguage(), ltime, checknum, token, loginname,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token.
     */
    public static Observable<CollectSmsSetStatusResponse> queryCollectSmsStatus(String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findSmsCollectSetting(getLanguage(), ltime, did, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Same arguments as queryAudioRecord, with a 5-second read timeout, returned as a Call for
     * synchronous use.
     */
    public static Call<RecordCountResponse> queryRecordCountSync(long type, long date1, String lastid, String member, long did, String didtype, String user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofitWithSize(5, 5).create(DeviceApi.class)
                .getAudioRecordCount(getToken(), getLanguage(), type, date1, lastid, member, did, didtype, user_id, ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * usertel is a long sent as its decimal string only when positive, otherwise null. setflag
     * goes after the two literals.
     */
    public static Observable<BaseResponse> updateStepSwitch(String did, String did_id, long usertel, byte setflag) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateStepSwitch(getToken(), getLanguage(), ltime, did, did_id,
                usertel > 0 ? String.valueOf(usertel) : null,
                "KHDIW", "KEY_NEW_SIGN",
                setflag
        );
    }

    public static Observable<RefusePhoneRecordResponse> queryRefusePhoneRecords(String did) {
        final long ltime = System.currentTimeMillis();
        // The second argument is always an empty string.
        return buildRetrofit().create(DeviceApi.class).findRefusePhoneRecords(did, "", getLanguage(), ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<BaseResponse> updateStepTime(String user_id, String did, long did_id, String user_tel, String memo, String date) {
        final long ltime = System.currentTimeMillis();
        // did_id is a long sent as its decimal string when positive, otherwise null.
        return buildRetrofit().create(DeviceApi.class).updateStepOver(getToken(), getLanguage(), ltime, user_id, did, did_id > 0 ? String.valueOf(did_id) : null, user_tel, memo, date,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Goes to the collection URL. userId goes first, and ltime is placed before the language.
     */
    public static Observable<BaseResponse> postAdvertiseInfo(long userId, int action, double lat, double lon, String keyCode, String version, int model, String usertel, String didtype) {
        final long ltime = System.currentTimeMillis();
        return buildJsonRetrofit().create(DeviceApi.class)
                .addPhoneInfo(userId, usertel, action, keyCode, version, model, ltime, getLanguage(), didtype,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token.
     */
    public static Observable<WhitelistStateResponse> queryWhitelistState(String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findRefusePhoneSetting(did, getLanguage(), ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<BaseResponse> updateSleepTime(String did, String did_id, long user_id, String value, byte flag) {
        final long ltime = System.currentTimeMillis();
        // TextUtils.isEmpty is true for both null and "". Either one selects the
        // DeviceApi.updateSleepTime overload that also carries flag.
        boolean empty = TextUtils.isEmpty(value);
        // the flag is only sent along when no value is given
        if (empty) {
            return buildRetrofit().create(DeviceApi.class)
                    .updateSleepTime(getToken(), getLanguage(), ltime, did, did_id, user_id > 0 ? String.valueOf(user_id) : null, value,
                            "KHDIW", "KEY_NEW_SIGN", flag);
        }
        return buildRetrofit().create(DeviceApi.class)
                .updateSleepTime(getToken(), getLanguage(), ltime, did, did_id, user_id > 0 ? String.valueOf(user_id) : null, value,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * user_id goes before did.
     */
    public static Observable<FindClockResponse> queryClock(String did, String user_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findClock(getToken(), getLanguage(), user_id, did, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * A non-positive user_id becomes null.
     */
    public static Observable<BaseResponse> updateStepTarget(String did, String did_id, long user_id, int value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateStepTarget(getToken(), getLanguage(), ltime, did, did_id, user_id > 0 ? String.valueOf(user_id) : null, value,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends the caller's token argument, not the stored session token.
     */
    public static ApiCall<FindFaceLockResponse> queryFaceLock(int type, String token, String did) {
        return buildRetrofit().create(DeviceApi.class).findFaceAuth(type, token, did, getLanguage(), System.currentTimeMillis(),
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Same encoding as updateStepTarget: a non-positive user_id becomes null.
     */
    public static Observable<BaseResponse> updateWeight(String did, String did_id, long user_id, int value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateWeight(getToken(), getLanguage(), ltime, did, did_id, user_id > 0 ? String.valueOf(user_id) : null, value,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Passes only "KEY_NEW_SIGN" as the last argument, and no token.
     */
    public static Observable<FamilyMemberResponse> queryFamilyMembers(long user_id, String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findFamilyMembers(getLanguage(), ltime, user_id, did, did_id, "KEY_NEW_SIGN");
    }

    /**
     * Sends no token. type is passed as given.
     */
    public static Observable<SignDataResponse> querySignData(long userId, String loginName, int type) {
        long time = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .getSignData(getLanguage(), time, userId, loginName, type, "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The literals come in reverse order, and no token is sent.
     */
    public static Observable<BaseResponse> updateJxsh(String user_id, int flag, String time1) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateJxsh(user_id, flag, time1, getLanguage(), ltime,
                "KEY_NEW_SIGN", "KHDIW");
    }

    /**
     * The sign covers language, timestamppp, did, path and sign_flag through SignUtils.buildSign.
     * The token is placed in the path and is not part of the signed map. getLanguage is read
     * twice, once for signing and once for the URL.
     */
    public static String buildDownloadUrl(String serverUrl, String did, String path) {
        final long ltime = System.currentTimeMillis();
        final Map<String, String> mQueryMap2 = new HashMap<String, String>();
        //签名参数
        mQueryMap2.put("language", getLanguage());
        mQueryMap2.put("timestamppp", String.valueOf(ltime));
        mQueryMap2.put("did", did);
        mQueryMap2.put("path", path);
        mQueryMap2.put("sign_flag", "KHDIW");

        String sign = SignUtils.buildSign(mQueryMap2, "SIGN_SECRET_PLACEHOLDER");

        // Positional arguments build
        // "<serverUrl>/app/<token>/S10APP/v2_file_download?language=…&timestamppp=…&did=…&path=…&sign_flag=…&sign=…".
        // The token goes into the path, not the query. ltime is the same value that was signed
        // above, so the URL and the sign agree on the timestamp. Values are inserted without URL
        // encoding.
        return String.format(Locale.getDefault(), "%1$s/app/%2$s/S10APP/v2_file_download?%3$s=%4$s&%5$s=%6$s&%7$s=%8$s&%9$s=%10$s&%11$s=%12$s&%13$s=%14$s",
                serverUrl, getToken(), "language", getLanguage(), "timestamppp", ltime, "did", did, "path", path, "sign_flag", "KHDIW", "sign", sign);
    }

    /**
     * Sends only token, language, time and did.
     */
    public static Observable<FindFriendsResponse> queryFriends(String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findFriends(getToken(), getLanguage(), ltime, did,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Goes to the collection URL with no token. intValue goes first.
     */
    public static Observable<BaseResponse> postAppDetail(int intValue, String member, int os, String version, String psn) {
        final long ltime = System.currentTimeMillis();
        return buildJsonRetrofit().create(DeviceApi.class)
                .addPushToken(intValue, member, os, version, psn, ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Passes only "KEY_NEW_SIGN", with no token.
     */
    public static Observable<CreateImgCheckCodeInfoResponse> queryCreateImgCheckCode(String keycode) {
        return buildRetrofit().create(DeviceApi.class).createImageCheckCode(getLanguage(), System.currentTimeMillis(), keycode,
                "KEY_NEW_SIGN");
    }

    /**
     * did_id goes before did, and time before ltime.
     */
    public static Observable<FindHealthBySevenDayResponse> queryHealthByDay(String did, String did_id, String time) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findHealthByDay(getToken(), getLanguage(), did_id, did, time, ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    public static ApiCall<BaseResponse> updateStoreAppVersion(String member, String flag_id, String appversion, String cate) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateStoreAppVersion(getToken(), member, flag_id, appversion, cate, getLanguage(), ltime,
                        "KHDIW", "SIGN_SECRET_PLACEHOLDER");
    }

    /**
     * DeviceApi.updateCenterNumber receives did_id, then name, then did.
     */
    public static Observable<BaseResponse> updateCenterNumber(String did, String did_id, String name, String time, int type, int flag, int status) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .updateCenterNumber(getToken(), getLanguage(), ltime, did_id, name, did, time, type, flag, status,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * did_id goes before did.
     */
    public static Observable<FindHealthBySevenDayResponse> queryHealthSevenDays(String did, String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findHealthBySevenDays(getToken(), getLanguage(), did_id, did, ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Like uploadTelBook, but it adds "snum" to both maps only when snum is positive, and it drops
     * upload_time only when it is null, so an empty string is still sent and signed. The body goes
     * to DeviceApi.modifyTelbookX.
     */
    public static Observable<AddTelBookXInfoResponse> uploadTelBookSnum(String id, String did_id, int snum, String tel, String name, File file, String upload_time) {
        long time = System.currentTimeMillis();
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        if (file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
            mParams.put("data\";filename=\"" + file.getName(), requestBody);
        }

        if (upload_time != null) {
            mParams.put("upload_time", ParamEncoder.encode(upload_time));
        }

        mParams.put("language", ParamEncoder.encode(getLanguage()));
        mParams.put("timestamppp", ParamEncoder.encode(String.valueOf(time)));

        mParams.put("did_id", ParamEncoder.encode(did_id));
        mParams.put("id", ParamEncoder.encode(id));
        mParams.put("did", ParamEncoder.encode(id));

        // snum 0 or below leaves the key out, so the sign map must skip it under the same
        // condition below.
        if (snum > 0) {
            mParams.put("snum", ParamEncoder.encode(String.valueOf(snum)));
        }

        mParams.put("tel", ParamEncoder.encode(tel));
        mParams.put("name", ParamEncoder.encode(name));

        mParams.put("sign_flag", ParamEncoder.encode("KHDIW"));

        //签名参数
        final Map<String, String> mQueryMap1 = new HashMap<String, String>();
        if (upload_time != null) {
            mQueryMap1.put("upload_time", upload_time);
        }
        mQueryMap1.put("language", getLanguage());
        mQueryMap1.put("timestamppp", String.valueOf(time));
        mQueryMap1.put("did_id", did_id);
        mQueryMap1.put("id", id);
        mQueryMap1.put("did", id);
        if (snum > 0) {
            mQueryMap1.put("snum", String.valueOf(snum));
        }
        mQueryMap1.put("tel", tel);
        mQueryMap1.put("name", name);
        mQueryMap1.put("sign_flag", "KHDIW");
        mParams.put("sign", ParamEncoder.encode(SignUtils.buildSign(mQueryMap1, "SIGN_SECRET_PLACEHOLDER")));

        return buildRetrofit().create(DeviceApi.class).modifyTelbookX(getToken(), mParams);
    }

    /**
     * Sends no token. The four switch ints are passed in order after the time strings.
     */
    public static Observable<BaseResponse> updateNewDndSettings(String did, String did_id, String st1, String en1, String st2, String en2, int sw1, int sw2, int sw3, int sw4) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateNewDndSettings(getLanguage(), ltime, did_id, did, st1, en1, st2, en2, sw1, sw2, sw3, sw4,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * did_id is a long, passed unchanged.
     */
    public static Observable<AddDeviceResponse> deleteDidStr(long did_id, String did, String loginname, String leave_alert) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .deleteDidStr(getToken(), getLanguage(), did_id, did, loginname, leave_alert, ltime,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends the caller's token argument, not the stored session token.
     */
    public static ApiCall<HealthOResponse> queryBpOxyInfo(String now, String did, String token) {
        return buildRetrofit().create(DeviceApi.class).findBpOxyInfo(now, did, token, getLanguage(), System.currentTimeMillis(), "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Same signing pattern as uploadScheduleFile, except that snum and switch_flag are always sent
     * and signed, even when they are zero. The body goes to DeviceApi.modifyVoiceTimerClock.
     */
    public static Observable<AddTelBookXInfoResponse> uploadTelBookSwitch(String did_id, String did, String time1, int type, String week_days, String content, File file, String upload_time, int snum, int switch_flag) {
        long time = System.currentTimeMillis();
        Map<String, RequestBody> mParams = new HashMap<String, RequestBody>();
        if (file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream;charset=UTF-8"), file);
            mParams.put("data\";filename=\"" + file.getName(), requestBody);
        }

        mParams.put("language", ParamEncoder.encode(getLanguage()));
        mParams.put("timestamppp", ParamEncoder.encode(String.valueOf(time)));

        mParams.put("did_id", ParamEncoder.encode(did_id));
        mParams.put("did", ParamEncoder.encode(did));
        mParams.put("time", ParamEncoder.encode(time1));
        mParams.put("type", ParamEncoder.encode(String.valueOf(type)));
        if (week_days != null) {
            mParams.put("week_days", ParamEncoder.encode(week_days));
        }
        if (content != null) {
            mParams.put("content", ParamEncoder.encode(content));
        }

        if (upload_time != null) {
            mParams.put("upload_time", ParamEncoder.encode(upload_time));
        }

        mParams.put("snum", ParamEncoder.encode(String.valueOf(snum)));
        mParams.put("switch_flag", ParamEncoder.encode(String.valueOf(switch_flag)));

        mParams.put("sign_flag", ParamEncoder.encode("KHDIW"));

        //签名参数
        final Map<String, String> mQueryMap1 = new HashMap<String, String>();
        mQueryMap1.put("language", getLanguage());
        mQueryMap1.put("timestamppp", String.valueOf(time));
        mQueryMap1.put("did_id", did_id);
        mQueryMap1.put("did", did);
        mQueryMap1.put("time", time1);
        mQueryMap1.put("type", String.valueOf(type));
        if (week_days != null) {
            mQueryMap1.put("week_days", week_days);
        }
        if (content != null) {
            mQueryMap1.put("content", content);
        }

        if (upload_time != null) {
            mQueryMap1.put("upload_time", upload_time);
        }

        mQueryMap1.put("snum", String.valueOf(snum));
        mQueryMap1.put("switch_flag", String.valueOf(switch_flag));

        // With the three optional values null, nine raw entries are signed: language, timestamppp,
        // did_id, did, time, type, snum, switch_flag and sign_flag.
        mQueryMap1.put("sign_flag", "KHDIW");

        mParams.put("sign", ParamEncoder.encode(SignUtils.buildSign(mQueryMap1, "SIGN_SECRET_PLACEHOLDER")));

        return buildRetrofit().create(DeviceApi.class).modifyVoiceTimerClock(getToken(), mParams);
    }

    /**
     * Same mapping as updateDrinkRemind3: closestatus1 == 3 sends time_value, anything else sends
     * "0000000". day_flag1 becomes 2 or 1. A non-positive user_id becomes null.
     */
    public static Observable<BaseResponse> updateClock1(long user_id, String flag_id, String did_id, String time1, int closestatus1, boolean day_flag1, String time_value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateClock1(getToken(), getLanguage(), ltime, flag_id, did_id, user_id > 0 ? String.valueOf(user_id) : null, time1,
                closestatus1 == 3 ? time_value : "0000000", closestatus1, day_flag1 ? 2 : 1,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * relationId goes before did.
     */
    public static Observable<BaseResponse> deleteFriendInfo(String relationId, String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).deleteFriend(getToken(), getLanguage(), relationId, did, ltime,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * time_id is passed as given.
     */
    public static Observable<FindHealthSetResponse> queryHealthSet(String did, String time_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findHealthSet(getToken(), getLanguage(), ltime, did, time_id,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The password is hashed with md5ThenSha256 before sending. DeviceApi.login receives appId and
     * the digest before loginName, and no token is sent.
     */
    public static Observable<UserLoginResponse> loginUser(String loginName, String password, String appId, int flag, String version, int isIphone) {
        final long ltime = System.currentTimeMillis();
        String miPwd = SignUtils.md5ThenSha256(password);
        return buildRetrofit().create(DeviceApi.class)
                .login(getLanguage(),
                        appId,
                        miPwd,
                        loginName,
                        flag,
                        version,
                        isIphone,
                        ltime,
                        "KHDIW",
                        "KEY_NEW_SIGN");
    }

    /**
     * Same argument mapping as updateClock1, but aimed at updateClock2.
     */
    public static Observable<BaseResponse> updateClock2(long user_id, String flag_id, String did_id, String time1, int closestatus1, boolean day_flag1, String time_value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateClock2(getToken(), getLanguage(), ltime, flag_id, did_id, user_id > 0 ? String.valueOf(user_id) : null, time1,
                closestatus1 == 3 ? time_value : "0000000", closestatus1, day_flag1 ? 2 : 1,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Sends no token, and the literals come in reverse order.
     */
    public static Observable<BaseResponse> deleteJxsh(String flag_ids, int didtype) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).deleteJxsh(flag_ids, didtype, getLanguage(), ltime,
                "KEY_NEW_SIGN", "KHDIW");
    }

    /**
     * Sends no stored token.
     */
    public static Observable<InteractResponse> queryInteract(String accessid, String did) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findCardFriendInteractions(getLanguage(), ltime, accessid, did,
                "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<AddDeviceResponse> addDeviceWithType(long did_id, String did, String loginname, String leave_alert, String m_flag, int month_flag, String callnumber, String app, String imei) {
        final long ltime = System.currentTimeMillis();
        // DeviceApi.addUserDeviceInfo receives app right after did_id, and imei last among the
        // caller values. No token is sent.
        return buildRetrofit().create(DeviceApi.class)
                .addUserDeviceInfo(getLanguage(), ltime, did_id, app, did, loginname, leave_alert, m_flag, month_flag, callnumber, imei,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Same argument mapping as updateClock1, but aimed at updateClock3.
     */
    public static Observable<BaseResponse> updateClock3(long user_id, String flag_id, String did_id, String time1, int closestatus1, boolean day_flag1, String time_value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateClock3(getToken(), getLanguage(), ltime, flag_id, did_id, user_id > 0 ? String.valueOf(user_id) : null, time1,
                closestatus1 == 3 ? time_value : "0000000", closestatus1, day_flag1 ? 2 : 1,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The three-argument overload. It sends flag_ids as one string to the DeviceApi.deleteWifiInfo
     * overload with this shape.
     */
    public static Observable<BaseResponse> deleteWifiInfo(String did, String did_id, String flag_ids) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).deleteWifiInfo(getToken(), getLanguage(), ltime, did, did_id, flag_ids,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * The literals come in reverse order, and no token is sent.
     */
    public static Observable<FindJxshResponse> queryJxshById(String did_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).findJxsh(did_id, getLanguage(), ltime,
                "KEY_NEW_SIGN", "KHDIW");
    }

    /**
     * Calls the same DeviceApi.deleteRail shape as deleteRail above.
     */
    public static Observable<BaseResponse> deleteRailInfo(String did, String did_id, int rail_id) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).deleteRail(getToken(), getLanguage(), ltime, did, did_id, rail_id,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Same argument mapping as updateClock1, but aimed at updateDrinkRemind1.
     */
    public static Observable<BaseResponse> updateDrinkRemind1(long user_id, String flag_id, String did_id, String time1, int closestatus1, boolean day_flag1, String time_value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateDrinkRemind1(getToken(), getLanguage(), ltime, flag_id, did_id, user_id > 0 ? String.valueOf(user_id) : null, time1,
                closestatus1 == 3 ? time_value : "0000000", closestatus1, day_flag1 ? 2 : 1,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * did_id goes before did, and snum is an int.
     */
    public static Observable<BaseResponse> deleteTelbookX(String did, String did_id, int snum) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).deleteTelbookX(getToken(), getLanguage(), ltime, did_id, did, snum,
                "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<FindLastPositionResponse> queryLastPosition(String did, String did_id, String... loginname) {
        final long ltime = System.currentTimeMillis();
        // loginname is passed as an array after the literals. It is empty when the caller gives no
        // names.
        return buildRetrofit().create(DeviceApi.class)
                .findLastPosition(getToken(), getLanguage(), did, did_id, ltime,
                        "KHDIW", "KEY_NEW_SIGN", loginname
                );
    }

    /**
     * userId is a string passed as given.
     */
    public static Observable<FindRailResponse> queryRailInfo(String did, String did_id, String userId) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class)
                .findRail(getToken(), getLanguage(), ltime, did, did_id, userId,
                        "KHDIW", "KEY_NEW_SIGN");
    }

    /**
     * Same argument mapping as updateClock1, but aimed at updateDrinkRemind2.
     */
    public static Observable<BaseResponse> updateDrinkRemind2(long user_id, String flag_id, String did_id, String time1, int closestatus1, boolean day_flag1, String time_value) {
        final long ltime = System.currentTimeMillis();
        return buildRetrofit().create(DeviceApi.class).updateDrinkRemind2(getToken(), getLanguage(), ltime, flag_id, did_id, user_id > 0 ? String.valueOf(user_id) : null, time1,
                closestatus1 == 3 ? time_value : "0000000", closestatus1, day_flag1 ? 2 : 1,
                "KHDIW", "KEY_NEW_SIGN");
    }

    /*
     * The names the screens call. Each hands on to the method above that sends the same request,
     * with the arguments in the order that method reads them.
     */
    public static Observable<AddDeviceResponse> bindDevice(long userId, String dids, String deviceId, String nickname, String roleCode, int type,
                                                           String phone, String loginname, String appid) {
        return addDeviceWithType(userId, dids, deviceId, nickname, roleCode, type, phone, loginname, appid);
    }

    public static Observable<BaseResponse> sendVerifyCode(String email, int flag) {
        return sendEmaliCode(email, flag);
    }

    public static Observable<BaseResponse> checkVerifyCode(String email, String vcode, int flag) {
        return checkVcode(email, vcode, flag);
    }

    public static Observable<BaseResponse> deleteFriend(String relationId, String did) {
        return deleteFriendInfo(relationId, did);
    }

    public static Call<ResponseBody> downloadChatFile(String didId, String did, String fileName, String type) {
        // Returns a Call with the 50-second read timeout that downloadFile uses.
        return downloadFile(didId, did, fileName, type);
    }

    public static Call<BaseResponse> postDevicePhone(String loginname, long userId, String didId, String did, int fileType, int flag, String message, String filePath) {
        // Delegates to uploadMessage. A null filePath or message leaves that part out of both the
        // body and the sign.
        return uploadMessage(loginname, userId, didId, did, fileType, flag, message, filePath);
    }

    public static Observable<FindAppAndDeviceConfigResponse> findAppAndDeviceConfig(long userId, String loginname, String did, String didStr, int count, int flag) {
        return queryAppAndDeviceConfig(userId, loginname, did, didStr, count, flag);
    }

    public static Observable<FindBabyInfoResponse> findBabyInfo(String didId, String did) {
        return queryBabyInfo(didId, did);
    }

    public static Observable<FindDeviceListByUserIdResponse> findDeviceListByUserId(long userId, String loginname) {
        return queryDeviceList(userId, loginname);
    }

    public static Observable<FindDevicePhoneByMoreResponse> findDevicePhoneByMore(String loginname, String dids, String did) {
        return queryDevicePhoneByMore(loginname, dids, did);
    }

    public static Observable<FindUserDeviceInfoResponse> findUserDeviceInfo(String didId, String did) {
        return queryUserDeviceInfo(didId, did);
    }

    public static Observable<FamilyMemberResponse> getFamilyMembers(long userId, String did, String signFlag) {
        return queryFamilyMembers(userId, did, signFlag);
    }

    public static Observable<SignDataResponse> getSignData(long userId, String uniqueid, int flag) {
        return querySignData(userId, uniqueid, flag);
    }

    /**
     * v2_upDevicePhone: the phone number of the watch.
     */
    public static Observable<BaseResponse> updateDevicePhone(String phone, String did) {
        final long ltime = System.currentTimeMillis();
        // DeviceApi.updateDevicePhone receives did before phone. modifyDevicePhone and
        // saveDevicePhone both forward here unchanged.
        return buildRetrofit().create(DeviceApi.class)
                .updateDevicePhone(getToken(), getLanguage(), did, phone, ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<BaseResponse> modifyDevicePhone(String phone, String did) {
        return updateDevicePhone(phone, did);
    }

    public static Observable<BaseResponse> saveDevicePhone(String phone, String did) {
        return updateDevicePhone(phone, did);
    }

    public static Observable<BaseResponse> saveLbsSwitch(String didId, String did, long settingId, byte lbsOpen) {
        return updateLbsSwitch(didId, did, settingId, lbsOpen);
    }

    /**
     * v2_addOrderInfo: an order for the watch kept by the server (friend orders D67/D76).
     */
    public static Observable<BaseResponse> addOrderInfo(String devid, String com, String paramstr, String did, String didId) {
        final long ltime = System.currentTimeMillis();
        // Sends didId before did, and com before paramstr.
        return buildRetrofit().create(DeviceApi.class)
                .addOrderInfo(getToken(), getLanguage(), ltime, devid, didId, did, com, paramstr, "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<BaseResponse> updateDeviceNickname(long userId, String did, String nickname, String didstr, String loginname) {
        // userId is turned into its decimal string before forwarding, for example 42 becomes "42".
        return updateDidStr(String.valueOf(userId), did, nickname, didstr, loginname);
    }

    /**
     * Enables ("1") or disables ("2") an app on the watch (ds_app_disable).
     */
    public static ApiCall<BaseResponse> setStoreAppDisabled(String did, String didId, String appUid, String appDisable) {
        return disableStoreApp(did, didId, appUid, appDisable);
    }

    public static ApiCall<BaseResponse> deleteStoreApp(String did, String didId, String appUid) {
        return deleteAppVersion(did, didId, appUid);
    }

    /**
     * appAccRestore: restores a cancelled account (restoreDevice 1 also restores its watches).
     */
    public static Observable<BaseResponse> restoreAccount(String loginname, String password, int restoreDevice) {
        final long ltime = System.currentTimeMillis();
        // The password is sent as given, with no hashing here, unlike loginUser. restoreDevice
        // goes out as an int.
        return buildRetrofit().create(DeviceApi.class)
                .restoreAccount(loginname, password, restoreDevice, getLanguage(), ltime, "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<BaseResponse> saveStepTarget(String didId, String did, long setId, int stepOver) {
        return updateStepTarget(didId, did, setId, stepOver);
    }

    public static Observable<BaseResponse> saveWeight(String didId, String did, long setId, int weight) {
        return updateWeight(didId, did, setId, weight);
    }

    public static Observable<FindBmpInfoResponse> findBpmInfo(String didId, String did, byte count, byte flag, long... ids) {
        return queryBmpInfoByIds(didId, did, count, flag, ids);
    }

    public static Observable<FindBmpInfoResponse> findBpmLatest(String didId, String did, String seldate, long id) {
        return queryBmpInfo(didId, did, seldate, id);
    }

    public static Observable<FindBmpInfoResponse> findBpmLatestByTime(String didId, String did, String seldate, String id) {
        return queryBmpInfoByTime(didId, did, seldate, id);
    }

    public static Observable<FindClockResponse> queryClockInfo(String didId, String did) {
        return queryClock(didId, did);
    }

    /**
     * The drink reminders of the watch (v2_findDrinkremindInfo).
     */
    public static Observable<FindClockResponse> findDrinkRemind(String didId, String did) {
        return queryDrinkRemind(didId, did);
    }

    public static Observable<FindHealthBySevenDayResponse> findHealthBySevenDays(String didId, String did) {
        return queryHealthSevenDays(didId, did);
    }

    public static Observable<FindMemberInfoResponse> queryMemberInfo(long userId, String loginname, int orderType, String orderNo, int payType, String packageName,
                                                                     String productId, String token, String appid, String flag, String payNo) {
        // Forwards all eleven values positionally to queryMemberInfoFull.
        return queryMemberInfoFull(userId, loginname, orderType, orderNo, payType, packageName, productId, token, appid, flag, payNo);
    }

    public static ApiCall<DevicePositionMemberResponse> queryMembersInfo(String uniqueid, int type) {
        return queryPositionMembers(uniqueid, type);
    }

    public static Observable<BaseResponse> saveSchedule(String didId, String did, String classtime, String schedule, String... ids) {
        return updateSchedule(didId, did, classtime, schedule, ids);
    }

    /**
     * Sent to the collection URL like the other ad reports.
     */
    public static Observable<BaseResponse> reportAdvertiseEvent(String adPos, int repType, int appFlag, double lat, double lon) {
        final long ltime = System.currentTimeMillis();
        // Goes to the collection URL. appFlag is moved ahead of adPos in the call.
        return buildJsonRetrofit().create(DeviceApi.class)
                .reportAdvertiseEvent(getLanguage(), ltime, appFlag, adPos, repType, lat, lon, "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<BaseResponse> uploadAdGroup(String did, String adGroup) {
        final long ltime = System.currentTimeMillis();
        // Goes to the collection URL with no token.
        return buildJsonRetrofit().create(DeviceApi.class)
                .uploadAdGroup(getLanguage(), ltime, did, adGroup, "KHDIW", "KEY_NEW_SIGN");
    }

    public static Observable<BaseCmdResponse> sendCommand(String sendurl) {
        // Its only argument is passed on as queryBaseCmd's loginName.
        return queryBaseCmd(sendurl);
    }

    /**
     * The three SOS numbers of the settings record setId (v2_upSetInfo sosnumber1..3).
     */
    public static Observable<BaseResponse> saveSosNumbers(String didId, String did, long setId, String sos1, String sos2, String sos3) {
        return updateSosNumbers(didId, did, setId, sos1, sos2, sos3);
    }

    public static Observable<BaseResponse> updateDidMessageSetInfo(String did, int open) {
        return updateSmsCollectSetting(did, open);
    }

    public static Observable<BaseResponse> updateSmsSetting(String setId, String didId, String did, String centerNumber, int batteryOpen, int sosOpen, int removeOpen) {
        return updateCenterNumber(setId, didId, did, centerNumber, batteryOpen, sosOpen, removeOpen);
    }

    public static Observable<BaseResponse> saveTelbook15(String didId, String did, String name1, String tel1, String name2, String tel2,
                                                           String name3, String tel3, String name4, String tel4, String name5, String tel5,
                                                           String name6, String tel6, String name7, String tel7, String name8, String tel8,
                                                           String name9, String tel9, String name10, String tel10, String name11, String tel11,
                                                           String name12, String tel12, String name13, String tel13, String name14, String tel14,
                                                           String name15, String tel15, long setId) {
        return updateTelbook15(didId, did, name1, tel1, name2, tel2, name3, tel3, name4, tel4, name5, tel5, name6, tel6, name7, tel7,
                name8, tel8, name9, tel9, name10, tel10, name11, tel11, name12, tel12, name13, tel13, name14, tel14, name15, tel15, setId);
    }

    public static Observable<BaseResponse> uploadFileRequest(String didId, String did, long userId, byte type, byte fileType, File file, String uploadTime) {
        // Forwards to uploadFile unchanged, so a null file still sends a signed request with no
        // data part.
        return uploadFile(didId, did, userId, type, fileType, file, uploadTime);
    }
}
