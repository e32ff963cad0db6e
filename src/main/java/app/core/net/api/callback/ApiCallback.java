package app.core.net.api.callback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.lanlerio.util.log.LogHelper;

import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two roles. Built by ApiRequest with a request's listeners, it is the Retrofit callback of the
 * call: a 2xx reply goes to the ResultListener as text (an unreadable one, or any other HTTP code,
 * to the CompleteListener), no reply to the ErrorListener, always on the main thread.
 * Subclassed with a reply class as T, it is itself a ResultListener that parses the text into T.
 */
public class ApiCallback<T> extends ResultListener<T> implements Callback<String> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ResultListener resultListener;
    private ErrorListener errorListener;
    private CompleteListener completeListener;

    public ApiCallback() {
        super();
    }

    public ApiCallback(String dateFormat) {
        super(dateFormat);
    }

    public ApiCallback(ResultListener resultListener, ErrorListener errorListener, CompleteListener completeListener, ProgressListener progressListener) {
        super();
        this.resultListener = resultListener;
        this.errorListener = errorListener;
        this.completeListener = completeListener;
    }

    @Override
    public void onResponse(Call<String> call, final Response<String> response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!response.isSuccessful()) {
                    complete(response.code(), response.message());
                    return;
                }
                if (resultListener == null) {
                    return;
                }
                try {
                    resultListener.onSuccess(response.body());
                } catch (JsonParseException e) {
                    LogHelper.error("unreadable reply: " + response.body());
                    complete(response.code(), "unreadable reply: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onFailure(Call<String> call, final Throwable t) {
        LogHelper.error("request failed: " + t);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onFailure(t.getMessage() != null ? t.getMessage() : t.toString());
                }
            }
        });
    }

    private void complete(int code, String message) {
        if (completeListener != null) {
            completeListener.onError(code, message);
        }
    }

    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
