/*
 * Builds Retrofit ApiService proxies over one shared OkHttpClient, owned by a lazily created
 * singleton. getDefaultService reads the base URL from preferences and hands it to createService.
 * createService gets the client from buildClient and points the shared Retrofit builder at the
 * URL. The client runs the SQL-injection check, cookie handling, signing and optional body logging
 * in that order, and connects without the system proxy.
 */
package net.ellazo;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import net.landevex.CookieInterceptor;
import net.landevex.SignInterceptor;
import net.landevex.SqlInjectionInterceptor;
import com.lanlerio.util.PreferenceHelper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {


    private Retrofit.Builder retrofitBuilder;

    private final SqlInjectionInterceptor sqlInjectionInterceptor = new SqlInjectionInterceptor();

    private final SignInterceptor signInterceptor = new SignInterceptor();

    private OkHttpClient client;

    /**
     * Log日志开关
     */
    private boolean logEnabled = false;


    /**
     * The holder idiom creates the instance on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 默认从保存的BASE_URL里取服务地址
     */
    public ApiService getDefaultService () {
        // The fallback is the base URL of the second ServerConfig entry, used until a "BASE_URL"
        // value has been stored.
        String baseUrl = PreferenceHelper.getDefault(AppContext.getInstance().getContext()).getStringOr("BASE_URL", "https://asia.server.example:8093");
        return createService(baseUrl);
    }
    /**
     * 创建服务
     * @param basUrl 服务地址
     * @return
     */
    public ApiService createService(String basUrl){
        // 创建OKHttp
        OkHttpClient httpClient = buildClient(5, 30, false);
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        // The builder is a single shared object, so each call overwrites the base URL and client
        // set by the previous call before building a new Retrofit.
        retrofitBuilder.baseUrl(basUrl).client(httpClient);
        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(ApiService.class);
    }


    private ApiClient() {
        retrofitBuilder  = new Retrofit.Builder();
    }


    /**
     * The first call creates and caches the client. Later calls derive a new client from the
     * cached one through newBuilder, which keeps its interceptors and connection pool, and then
     * replace the cache. Because the same sqlInjectionInterceptor instance is reused, the contains
     * checks find it and it is not added twice.
     */
    private OkHttpClient buildClient(int connectTimeout, int readTimeout, boolean ignoreSql) {
        if (null == client) {
            OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
            if (!ignoreSql && !builder1.interceptors().contains(sqlInjectionInterceptor)) {
                builder1.addInterceptor(sqlInjectionInterceptor);
            }

            builder1.addInterceptor(new CookieInterceptor())
                    .addInterceptor(signInterceptor);

            // logEnabled is read only when the client is first built, so changing it afterwards
            // leaves the cached client unchanged.
            if (logEnabled) {
                builder1.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }

            client = builder1.connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    // 禁用系统代理服务器设置
                    .proxy(Proxy.NO_PROXY)
                    .build();

        } else {
            OkHttpClient.Builder builder = client.newBuilder();
            if (ignoreSql) {
                builder.interceptors().remove(sqlInjectionInterceptor);
            } else {
                if (!builder.interceptors().contains(sqlInjectionInterceptor)) {
                    builder.addInterceptor(sqlInjectionInterceptor);
                }
            }
            client = builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    // 禁用系统代理服务器设置
                    .proxy(Proxy.NO_PROXY).build();

        }

        return client;
    }

}
