package network.security.client.api;

import app.api.client.ApiClient;

import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;

import rx.Observable;

/**
 * Static family-member requests called through SecurityApi.
 */
public class SecurityApi {

    /**
     * Sets the state of a member's link to a watch (v2_new_upUserDeviceStatus); 4 removes the member.
     */
    public static Observable<BaseResponse> deleteAccount(long userId, String did, int status) {
        return ApiClient.updateMemberState(userId, did, status);
    }

    public static Observable<FamilyMemberResponse> findDeviceFamilyInfo(long userId, String did, String signFlag) {
        return ApiClient.queryFamilyMembers(userId, did, signFlag);
    }
}
