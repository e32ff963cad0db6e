package app.core.net.api.download;

import app.core.net.api.callback.ApiCallback;
import app.core.net.api.callback.ProgressListener;
import app.net.api.request.listener.CompleteListener;
import app.net.api.request.listener.ErrorListener;
import app.net.api.request.listener.ResultListener;

import java.io.File;

/**
 * Download callback of ApiRequest: saves the body to filePath and hands the saved path to the
 * ResultListener; errors go to the Complete/ErrorListener, all on the main thread.
 */
public class FileDownloadCallback extends DownloadCallback {

    private final ResultListener resultListener;
    private final ErrorListener errorListener;
    private final CompleteListener completeListener;

    public FileDownloadCallback(ResultListener resultListener, ErrorListener errorListener, CompleteListener completeListener,
                                ProgressListener progressListener, String filePath) {
        super(filePath);
        this.resultListener = resultListener;
        this.errorListener = errorListener;
        this.completeListener = completeListener;
    }

    @Override
    protected void onDownloaded(final File file) {
        ApiCallback.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onSuccess(file.getAbsolutePath());
                }
            }
        });
    }

    @Override
    protected void onDownloadError(final int code, final String message) {
        ApiCallback.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (completeListener != null) {
                    completeListener.onError(code, message);
                }
            }
        });
    }

    @Override
    protected void onDownloadFailure(final String message) {
        ApiCallback.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onFailure(message);
                }
            }
        });
    }
}
