/*
 * Holds one configured HTTP request and dispatches it asynchronously through ApiService.
 * execute(RequestMethod) picks a service for the stored or default base URL, signals the progress
 * listener's start, builds the matching Retrofit call and enqueues it. That call gets an
 * ApiCallback wrapping the listeners, or a download callback for DOWNLOAD. Listeners are held by
 * weak references, so one collected before dispatch reaches the callback as null.
 */
package net.ellazo;

import android.text.TextUtils;

import app.core.net.api.callback.ApiCallback;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.core.net.api.callback.ProgressListener;
import app.net.api.request.listener.ResultListener;
import app.core.net.api.download.DownloadCallback;
import app.core.net.api.download.FileDownloadCallback;
import com.lanlerio.util.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ApiRequest {
    private String sid;
    private String baseUrl;
    private String url;
    private WeakReference<CompleteListener> completeListenerRef;
    /**
     * The map is not copied: it is the caller's own object, so the sign_flag entry added during a
     * signed request is visible to the caller.
     */
    private HashMap<String, Object> params;
    private WeakReference<ProgressListener> progressListenerRef;
    private WeakReference<ResultListener> resultListenerRef;
    private WeakReference<ErrorListener> errorListenerRef;
    private String filePath;
    private DownloadCallback downloadCallback;

    public ApiRequest(String baseUrl, String url, HashMap<String, Object> params, ResultListener resultListener, ErrorListener errorListener, CompleteListener completeListener, ProgressListener progressListener, String filePath, DownloadCallback downloadCallback) {
        this.completeListenerRef = new WeakReference<>(completeListener);
        this.params = params;
        this.resultListenerRef = new WeakReference<>(resultListener);
        this.errorListenerRef = new WeakReference<>(errorListener);
        this.progressListenerRef = new WeakReference<>(progressListener);
        this.baseUrl = baseUrl;
        this.filePath = filePath;
        this.url = url;
        this.downloadCallback = downloadCallback;
    }

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    /**
     * 需要签名并且带sid的请求。
     */
    public void postSigned() {
        execute(RequestMethod.POST_BY_SIGN);
    }

    /**
     * 用于签名但是不需要sid的请求
     */
    public void postSignedNoSid() {
        execute(RequestMethod.POST_BY_SIGN_NO_SID);
    }

    /**
     * A signed request with the session, like postSigned.
     */
    public void execute() {
        postSigned();
    }

    /**
     * 请求执行方法
     *
     * @param method 请求的类型
     */
    private void execute(RequestMethod method) {
        ApiService service;
        // A null or empty baseUrl uses the preference-stored address; otherwise a service is built
        // for this request's own base URL.
        if (TextUtils.isEmpty(baseUrl)) {
            service = ApiClient.getInstance().getDefaultService();
        } else {
            service = ApiClient.getInstance().createService(baseUrl);
        }
        Call<String> call = null;

        if (null != progressListenerRef
                && null != progressListenerRef.get()) {
            progressListenerRef.get().onStart();
        }

        switch (method) {
            case GET:
                call = service.getPath(url, params);
                break;
            case POST:
                call = service.postForm(url, params);
                break;
            case POST_BY_SIGN: // 需要签名
                // sid is looked up once and then cached on this request. If nothing is stored,
                // "public" is used, so url "login" gives the path /app/public/S10APP/login.
                if (TextUtils.isEmpty(sid)) {
                    sid = PreferenceHelper.getDefault(AppContext.getInstance().getContext()).getStringOr("sid", "public");
                }
                // A null map is replaced so the default sign_flag can be put in; a sign_flag
                // already supplied by the caller is kept.
                if (null == params) {
                    params = new HashMap<>();
                }
                if (!params.containsKey("sign_flag")) {
                    params.put("sign_flag", "KHDIW");
                }
                // The literal "KEY_NEW_SIGN" becomes a query parameter. Its presence makes
                // SignInterceptor sign the request and then strip the parameter.
                call = service.postSignedWithSid(url, sid, params, "KEY_NEW_SIGN");
                break;
            case POST_BY_SIGN_NO_SID: // 需要签名
                if (null == params) {
                    params = new HashMap<>();
                }
                if (!params.containsKey("sign_flag")) {
                    params.put("sign_flag", "KHDIW");
                }
                call = service.postSignedNoSid(url, params, "KEY_NEW_SIGN");
                break;
            case PUT:
                call = service.putForm(url, params);
                break;
            case DELETE:
                call = service.deleteForm(url, params);
                break;
            // Downloads stream a ResponseBody, so they use their own callback and return before
            // the String call path. A supplied downloadCallback takes precedence over the file
            // callback that writes to filePath.
            case DOWNLOAD: {
                Call<ResponseBody> call2 = service.getByUrl(url, params);
                if (null != downloadCallback) {
                    call2.enqueue(downloadCallback);
                } else {
                    call2.enqueue(new FileDownloadCallback(resultListenerRef.get(), errorListenerRef.get(), completeListenerRef.get(), progressListenerRef.get(), filePath));
                }
                return;
            }

        }
        // 提交请求
        call.enqueue(new ApiCallback(resultListenerRef.get(), errorListenerRef.get(), completeListenerRef.get(), progressListenerRef.get()));
    }
}
