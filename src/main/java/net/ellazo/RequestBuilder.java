/*
 * Collects request settings through chained setters and passes them to ApiRequest's constructor in
 * build. Fields with no setter here stay null, so the built request uses the default base URL and
 * has no file path or download callback.
 */
package net.ellazo;

import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.core.net.api.callback.ProgressListener;
import app.net.api.request.listener.ResultListener;
import app.core.net.api.download.DownloadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的生成类
 */
public class RequestBuilder {
    private String baseUrl;
    private CompleteListener completeListener;
    private ErrorListener errorListener;
    private HashMap<String, Object> params;
    private String filePath;
    private ProgressListener progressListener;
    private ResultListener resultListener;
    private DownloadCallback downloadCallback;
    private String url;

    public ApiRequest build() {
        return new ApiRequest(baseUrl, url, params, resultListener, errorListener,completeListener, progressListener, filePath, downloadCallback);
    }

    public RequestBuilder setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    public RequestBuilder setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /**
     * Stores the map itself, not a copy. Overload resolution picks this method for a
     * HashMap<String, Object> argument.
     */
    public RequestBuilder setParams(HashMap<String, Object> params) {
        this.params = params;
        return this;
    }

    /**
     * Any other map of values is copied into a new map.
     */
    public RequestBuilder setParams(Map<String, ?> params) {
        // A HashMap<String, String> argument resolves here rather than to the overload above,
        // because generic types are invariant.
        this.params = params == null ? null : new HashMap<String, Object>(params);
        return this;
    }

    public RequestBuilder setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
