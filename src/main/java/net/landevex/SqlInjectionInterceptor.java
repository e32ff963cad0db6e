/*
 * Rejects a request before it is sent if any query or form value contains one of the listed
 * substrings, ignoring case. It throws IllegalInputException carrying the matched substring;
 * otherwise the request passes on unchanged. ApiClient adds this interceptor first in the chain,
 * so values are checked before the sign field is added.
 */
package net.landevex;

import app.exception.IllegalInputException;
import com.lanlerio.util.log.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sql注入拦截器
 */

public class SqlInjectionInterceptor implements Interceptor {

    /**
     * Entries are checked in list order and the first match is reported. Every entry is lowercase
     * so it can be compared with the lowercased value.
     */
    public static final List<String> sqlKeys = new ArrayList<>(27);
    //不允许含有这类字符
    static {
        sqlKeys.add("/*");
        sqlKeys.add("--");
        sqlKeys.add("./");
        sqlKeys.add("'");
        sqlKeys.add(";");
        sqlKeys.add("<");
        sqlKeys.add("'#");
        sqlKeys.add("user()");
        sqlKeys.add("database");
        sqlKeys.add("information_schema");
        sqlKeys.add("mysql");
        sqlKeys.add("sleep");
        // Matching is by plain substring, so "nullable" hits null, "Select All" hits select, and
        // "or " matches inside "for you".
        sqlKeys.add("null");
        sqlKeys.add("union");

        sqlKeys.add("/and");
        sqlKeys.add("/or");
        sqlKeys.add("/like");
        sqlKeys.add("and ");
        sqlKeys.add("or ");
        sqlKeys.add("like ");

        sqlKeys.add("insert");
        sqlKeys.add("delete");
        sqlKeys.add("select");
        sqlKeys.add("update");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // 对url进行检查
        HttpUrl paramUrl = request.url();
        // Only values are checked, not names; every value of each query name is checked.
        for (int q = 0; q < paramUrl.querySize(); q++) {
            // 查询值
            String value = paramUrl.queryParameterValue(q);
            if (null != value) {
                String lv = value.toLowerCase();
                for (String sqlKey : sqlKeys) {
                    // For example, "a'; --" is reported as "--", because "--" comes before "'" and
                    // ";" in the list.
                    if (lv.contains(sqlKey)) {
                        LogHelper.printLog("\u975e\u6cd5\u5b57\u7b26: " + sqlKey);
                        throw new IllegalInputException("\u975e\u6cd5\u5b57\u7b26", sqlKey);
                    }
                }
            }
        }

        // 对post请求 body进行检测
        // 若当前是post请求
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            if (formBody != null) {
                for (int i = 0; i < formBody.size(); i++) {
                    // 参数值
                    String lv = formBody.value(i);
                    if (lv != null) {
                        lv = lv.toLowerCase();
                        for (String sqlKey : sqlKeys) {
                            if (lv.contains(sqlKey)) {
                                LogHelper.printLog("post\u975e\u6cd5\u5b57\u7b26: " + sqlKey);
                                throw new IllegalInputException("\u975e\u6cd5\u5b57\u7b26", sqlKey);
                            }
                        }
                    }

                }
            }
        }
        Response response = chain.proceed(chain.request());
        return response;
    }

}
