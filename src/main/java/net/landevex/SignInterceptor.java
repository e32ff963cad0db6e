/*
 * Signs requests that carry the KEY_NEW_SIGN query marker; requests without it pass through
 * unchanged. It strips the marker, collects query and form parameters, and leaves out names listed
 * by KEY_NEW_SIGN-prefixed query parameters. It hashes the secret-wrapped sorted pairs with
 * SignUtils.digestLower and adds the result as a sign form field or, for GET, a sign query
 * parameter.
 */
package net.landevex;

import app.config.SignUtils;
import com.lanlerio.util.log.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单的签名拦截器，有些请求可能不需要。
 * 请求中带有KEY_NEW_SIGN参数时才签名，签名格式为：<br>
 * 以参数名分别为code和name，参数值分别为1234和abcd为例，则构造签名（sign）公式为：
 * sign = digestLower(secret + code + 1234 + name + abcd + secret)
 * 参数名按字典序排序；digestLower为三次md5后再sha256，最后转成小写。
 */

public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 以KEY_NEW_SIGN开头的参数名，去掉“KEY_NEW_SIGN”后得到的参数不参与签名，
        // 其余参数参与签名并添加参数sign
        HttpUrl paramUrl = request.url();
        // ApiService sends the marker with the value KEY_NEW_SIGN, so both signed calls pass this
        // test.
        if (paramUrl.queryParameter("KEY_NEW_SIGN") != null) {
            Request.Builder requestBuilder = request.newBuilder();

            // The marker is removed before names are collected. Its name also starts with
            // KEY_NEW_SIGN, so otherwise it would be taken as an exclusion entry with an empty
            // key.
            paramUrl = paramUrl.newBuilder().removeAllQueryParameters("KEY_NEW_SIGN").build();
            requestBuilder.url(paramUrl);

            // 所有的尽量搜集参数名
            Set<String> paramNames = paramUrl.queryParameterNames();

            List<String> names = new ArrayList<>();
            Map<String, String> linkedMap = new HashMap<>();
            List<String> noUseSignNames = new ArrayList<>(0);

            HttpUrl.Builder urlBuilder = paramUrl.newBuilder();
            if (paramNames != null) {
                for (String paramName : paramNames) {
                    // For example, a query parameter KEY_NEW_SIGNphone leaves the parameter named
                    // phone out of the hash, and KEY_NEW_SIGNphone itself is removed from the sent
                    // URL. Only the first value of each query name is collected.
                    if (paramName.startsWith("KEY_NEW_SIGN")) {
                        String key = paramName.substring("KEY_NEW_SIGN".length());
                        noUseSignNames.add(key);
                        urlBuilder.removeAllQueryParameters(paramName);
                    } else {
                        String value = paramUrl.queryParameter(paramName);
                        if (null != value) {
                            names.add(paramName);
                            linkedMap.put(paramName, value);
                        }
                    }
                }
            }
            paramUrl = urlBuilder.build();

            requestBuilder.url(paramUrl);

            // 若当前是post请求
            if (request.body() instanceof FormBody) {
                FormBody formBody = (FormBody) request.body();
                if (formBody != null) {
                    // Form fields are read decoded, so the hash covers decoded values. A name
                    // present in both the query and the body is listed twice, and both entries
                    // take the body value from linkedMap.
                    for (int i = 0; i < formBody.size(); i++) {
                        if (formBody.name(i) != null && formBody.value(i) != null) {
                            names.add(formBody.name(i));
                            linkedMap.put(formBody.name(i), formBody.value(i));
                        }
                    }
                }
            }

            // Sorting happens after both sources are collected, so query and form names fall into
            // one lexicographic order.
            Collections.sort(names);
            StringBuilder sb = new StringBuilder();
            sb.append("YOUR_SIGN_SECRET");
            for (String name : names) {
                // 这类字段不签名
                if (!noUseSignNames.contains(name)) {
                    sb.append(name).append(linkedMap.get(name));
                } else {
                    LogHelper.info("----------\u8df3\u8fc7\u7b7e\u540d\u53c2\u6570----------" + name);
                }
            }
            sb.append("YOUR_SIGN_SECRET"); // 前后都要传secret
            String sign = SignUtils.digestLower(sb.toString());

            if (null != sign){
                LogHelper.printLog("-------------------- sign = " + sign);
                // 所有请求都带上签名，所有请求方法可以不用再去添加这个签名参数。
                if (request.body() instanceof FormBody) {
                    FormBody.Builder newFormBody = new FormBody.Builder();
                    FormBody oidFormBody = (FormBody) request.body();
                    if (oidFormBody != null) {
                        for (int i = 0; i < oidFormBody.size(); i++) {
                            newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody.encodedValue(i));
                        }
                    }
                    newFormBody.add("sign", sign);
                    request = requestBuilder.url(paramUrl).post(newFormBody.build()).build();
                } else if ("GET".equals(request.method())) {
                    HttpUrl httpUrl = paramUrl.newBuilder()
                            .addQueryParameter("sign", sign)
                            .build();
                    request = request.newBuilder().url(httpUrl).build();
                }
            }
        }

        return chain.proceed(request);
    }

}
