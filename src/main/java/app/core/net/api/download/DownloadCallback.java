package app.core.net.api.download;

import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of a file download: a 2xx body is written to the target file (parent folders
 * made as needed) and onDownloaded is told; an HTTP error, a write error or no reply go to
 * onDownloadError / onDownloadFailure.
 */
public abstract class DownloadCallback implements Callback<ResponseBody> {

    private final String filePath;

    protected DownloadCallback(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            onDownloadError(response.code(), response.message());
            return;
        }
        File file = new File(filePath);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            LogHelper.error("download to " + filePath + " failed: " + e);
            onDownloadError(response.code(), e.getMessage());
            return;
        }
        onDownloaded(file);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        onDownloadFailure(t.getMessage() != null ? t.getMessage() : t.toString());
    }

    protected abstract void onDownloaded(File file);

    protected abstract void onDownloadError(int code, String message);

    protected abstract void onDownloadFailure(String message);
}
