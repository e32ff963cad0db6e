package app.api.client.base;

import app.api.client.ApiClient;

import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;

import rx.Observable;

/**
 * Static requests; each is the ApiClient request of the same job.
 */
public class BaseServices {

    /**
     * Sends an order to the watch (v2_sendOrder).
     */
    public static Observable<BaseCmdResponse> queryBaseCmd(String sendurl) {
        return ApiClient.queryBaseCmd(sendurl);
    }

    /**
     * Stores the three do-not-disturb periods of the settings record setId (v2_upSetInfo dnd1..3).
     */
    public static Observable<BaseResponse> updateDndSettings(long setId, String did, String didId, String dnd1, String dnd2, String dnd3) {
        return ApiClient.updateDndSettings(setId, did, didId, dnd1, dnd2, dnd3);
    }

    /**
     * Stores the four new-style do-not-disturb periods and their switches (upNewDndSetInfo).
     */
    public static Observable<BaseResponse> updateNewDndSettings(String did, String didId, String dnd1, String dnd2, String dnd3, String dnd4,
                                                         int open1, int open2, int open3, int open4) {
        return ApiClient.updateNewDndSettings(did, didId, dnd1, dnd2, dnd3, dnd4, open1, open2, open3, open4);
    }
}
