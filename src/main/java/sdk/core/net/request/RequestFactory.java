package sdk.core.net.request;

import app.api.client.ApiClient;

import com.lanlerio.securitysdk.response.SettingResponse;

import retrofit2.Call;

/**
 * Blocking requests for code that already runs off the main thread.
 */
public class RequestFactory {

    /**
     * The settings record of a watch (v2_findSetInfo), to be run with execute().
     */
    public static Call<SettingResponse> querySettingCall(String didId, String did) {
        return ApiClient.querySettingInfoSync(didId, did);
    }
}
