package lib.common.net.url;

import app.api.client.ApiClient;

/**
 * Signed URLs of files a watch or member uploaded (photos, voice), for image loaders.
 */
public class UrlHelper {

    /**
     * The server the files are fetched from: the API server chosen for the region.
     */
    public static String getFileHost() {
        return ApiClient.getBaseUrl();
    }

    public static String buildUrl(String host, String did, String path) {
        return ApiClient.buildDownloadUrl(host, did, path);
    }
}
