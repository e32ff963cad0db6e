/*
 * Attaches every cached cookie to each outgoing request. Cookies from Set-Cookie response headers
 * are stored in CookieCache, keeping only each cookie's name and value.
 */
package net.landevex;

import app.core.net.cache.CookieCache;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cookie拦截器
 */

public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> cookieMap = CookieCache.getCookies();
        // 读取cookie
        Request.Builder builder = request.newBuilder();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cookieMap.entrySet()) {
            // Builds "k1=v1;k2=v2;" with a trailing semicolon. An empty cache still sends a Cookie
            // header, with an empty value.
            sb.append(e.getKey()).append("=").append(e.getValue()).append(";");
        }
        builder.header("Cookie", sb.toString());
        Response response = chain.proceed(builder.build());
        // 存储cookie
        List<String> headers = response.headers("Set-Cookie");
        if (headers != null && headers.size() > 0) {
            for (String header : headers) {
                // Attributes after the first ';', such as Path or Expires, are dropped, so
                // "sid=abc; Path=/" is stored as sid=abc.
                String[] cookieContent = header.split(";");
                String cookieFirst = cookieContent[0];
                // Only the name=value part before the first ';' is kept; "a=b=c" stores a as b=c,
                // and "a=" is skipped.
                String[] cookieFirstArray = cookieFirst.split("=", 2);
                if(cookieFirstArray.length>=2 && !cookieFirstArray[1].isEmpty()){
                    CookieCache.saveCookie(cookieFirstArray[0], cookieFirstArray[1]);
                }
            }
        }
        return response;
    }

}
