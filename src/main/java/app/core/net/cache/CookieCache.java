package app.core.net.cache;

import app.api.client.ApiClient;

import java.util.Map;

/**
 * Cookie store used by CookieInterceptor. It is the store ApiClient keeps (memory plus the
 * "sdk_cookie_manager" preferences), so the cookies the server sets are the ones ApiClient hands to
 * image and call headers (getCookieString) and the ones a new login clears.
 */
public class CookieCache {

    public static Map<String, String> getCookies() {
        return ApiClient.getCookies();
    }

    public static void saveCookie(String key, String value) {
        ApiClient.saveCookie(key, value);
    }
}
