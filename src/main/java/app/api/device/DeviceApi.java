/*
 * Declares a Retrofit service interface for which Retrofit generates the implementation at
 * runtime: each method maps to one HTTP endpoint, and its arguments become the path segment, query
 * parameters, form fields or multipart parts named in the annotations. Most methods follow one
 * pattern: a {sid} path segment, a language, a timestamppp value, a did and did_id, and the
 * signing pair sign_flag and KEY_NEW_SIGN, all computed by the caller. Because every path begins
 * with "/", it resolves against the host root of the base URL and drops any path the base URL has.
 * Methods return rx.Observable, Call or ApiCall, so the Retrofit instance needs call adapters for
 * Observable and ApiCall. The interface holds no state, and each call stands alone.
 */
package app.api.device;

import app.api.net.call.ApiCall;

import com.lanlerio.aqsh.data.entity.OnOffInfo;
import com.lanlerio.securitysdk.response.AddDeviceResponse;
import com.lanlerio.securitysdk.response.AddTelBookXInfoResponse;
import com.lanlerio.securitysdk.response.ApnListResponse;
import com.lanlerio.securitysdk.response.AppDetailResponse;
import com.lanlerio.securitysdk.response.AppStoreAppInfo;
import com.lanlerio.securitysdk.response.AppStoreBannerResponse;
import com.lanlerio.securitysdk.response.AppStoreClassfyResponse;
import com.lanlerio.securitysdk.response.AppStoreRecommendResponse;
import com.lanlerio.securitysdk.response.AppStoreSetQueryResponse;
import com.lanlerio.securitysdk.response.AudioRecordResponse;
import com.lanlerio.securitysdk.response.BTExceptionAlarmResponse;
import com.lanlerio.securitysdk.response.BTTimerMeasureResponse;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseGenericResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.CacheCmdResponse;
import com.lanlerio.securitysdk.response.CardFriendsResponse;
import com.lanlerio.securitysdk.response.CardInfoResponse;
import com.lanlerio.securitysdk.response.ChatRecordResponse;
import com.lanlerio.securitysdk.response.CollectSmsListResponse;
import com.lanlerio.securitysdk.response.CollectSmsSetStatusResponse;
import com.lanlerio.securitysdk.response.CreateImgCheckCodeInfoResponse;
import com.lanlerio.securitysdk.response.DeviceImeiResponse;
import com.lanlerio.securitysdk.response.DevicePositionMemberResponse;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;
import com.lanlerio.securitysdk.response.FindAdInfoNewResponse;
import com.lanlerio.securitysdk.response.FindAlarmInfoResponse;
import com.lanlerio.securitysdk.response.FindAppAndDeviceConfigResponse;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.securitysdk.response.FindBmpInfoResponse;
import com.lanlerio.securitysdk.response.FindBpInfoResponse;
import com.lanlerio.securitysdk.response.FindBpxyInfoResponse;
import com.lanlerio.securitysdk.response.FindClockResponse;
import com.lanlerio.securitysdk.response.FindDeviceListByUserIdResponse;
import com.lanlerio.securitysdk.response.FindDevicePhoneByMoreResponse;
import com.lanlerio.securitysdk.response.FindDevicePhoneResponse;
import com.lanlerio.securitysdk.response.FindDeviceRegCodeResponse;
import com.lanlerio.securitysdk.response.FindDeviceSwitchResponse;
import com.lanlerio.securitysdk.response.FindFaceLockResponse;
import com.lanlerio.securitysdk.response.FindFallsReminderResponse;
import com.lanlerio.securitysdk.response.FindFriendsResponse;
import com.lanlerio.securitysdk.response.FindHealthBySevenDayResponse;
import com.lanlerio.securitysdk.response.FindHealthSetResponse;
import com.lanlerio.securitysdk.response.FindJxshResponse;
import com.lanlerio.securitysdk.response.FindLastPositionResponse;
import com.lanlerio.securitysdk.response.FindMemberInfoResponse;
import com.lanlerio.securitysdk.response.FindRailResponse;
import com.lanlerio.securitysdk.response.FindScheduleInfoResponse;
import com.lanlerio.securitysdk.response.FindSelectionWifiResponse;
import com.lanlerio.securitysdk.response.FindTelResponse;
import com.lanlerio.securitysdk.response.FindTelbookXInfoResponse;
import com.lanlerio.securitysdk.response.FindUserDeviceInfoResponse;
import com.lanlerio.securitysdk.response.FindVoiceTMClockInfoResponse;
import com.lanlerio.securitysdk.response.FindWhiteInfoResponse;
import com.lanlerio.securitysdk.response.FindWifiInfoResponse;
import com.lanlerio.securitysdk.response.HealthOResponse;
import com.lanlerio.securitysdk.response.InteractResponse;
import com.lanlerio.securitysdk.response.MemberRecorderResponse;
import com.lanlerio.securitysdk.response.NoticeResponse;
import com.lanlerio.securitysdk.response.PbInfoResponse;
import com.lanlerio.securitysdk.response.PhotoWallResponse;
import com.lanlerio.securitysdk.response.PositionCorrectResponse;
import com.lanlerio.securitysdk.response.PositionRecordResponse;
import com.lanlerio.securitysdk.response.RecordCountResponse;
import com.lanlerio.securitysdk.response.RefusePhoneRecordResponse;
import com.lanlerio.securitysdk.response.RemoteRecordResponse;
import com.lanlerio.securitysdk.response.SearchWifiResponse;
import com.lanlerio.securitysdk.response.SettingResponse;
import com.lanlerio.securitysdk.response.SignDataResponse;
import com.lanlerio.securitysdk.response.SignUpResponse;
import com.lanlerio.securitysdk.response.TempResponse;
import com.lanlerio.securitysdk.response.UserLoginResponse;
import com.lanlerio.securitysdk.response.WhitelistStateResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 设备相关API
 */
public interface DeviceApi {
    //添加/修改电话本
    @POST("/app/{sid}/S10APP/v2_addTelbookXInfo")
    @Multipart
    Observable<AddTelBookXInfoResponse> addTelbookX(@Path("sid") String url, @PartMap Map<String,RequestBody> map);

    /**
     * Uses the same part-map shape as addTelbookX but a different path, so the caller decides add
     * or modify by which method it calls. The map keys become the part names, and Retrofit throws
     * if the map, a key or a value is null.
     */
    @POST("/app/{sid}/S10APP/v2_modTelbookXInfo")
    @Multipart
    Observable<AddTelBookXInfoResponse> modifyTelbookX(@Path("sid") String url, @PartMap Map<String,RequestBody> map);

    /**
     * Changes an existing voice timer clock by sending a multipart form. The response is parsed
     * into the same class as the telbook calls, so callers read the same fields from it. The
     * caller builds the whole body in the map, including the signing values.
     */
    @POST("/app/{sid}/S10APP/v2_modVoiceTMClockInfo")
    @Multipart
    Observable<AddTelBookXInfoResponse> modifyVoiceTimerClock(@Path("sid") String url, @PartMap Map<String,RequestBody> map);

    /**
     * Adds a new voice timer clock. It pairs with modifyVoiceTimerClock above: the two share the
     * request shape and the response class and differ only in the path. Retrofit throws before
     * sending if the map or any entry in it is null.
     */
    @POST("/app/{sid}/S10APP/v2_addVoiceTMClockInfo")
    @Multipart
    Observable<AddTelBookXInfoResponse> addVoiceTimerClock(@Path("sid") String url, @PartMap Map<String,RequestBody> map);

    /**
     * 修改中心号码
     */
    @GET("/app/{sid}/S10APP/v2_upSetInfo")
    Observable<BaseResponse> updateCenterNumber(@Path("sid") String url, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                @Query("did_id") String didId, @Query("did") String did, @Query("id") String setId, @Query("centernumber") String centerNumer,
                                                @Query("batteryopen") int batteryOpen, @Query("sosopen") int sosOpen, @Query("removeopen") int removeOpen,
                                                @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes the three SOS numbers through the same v2_upSetInfo endpoint that updateCenterNumber
     * uses, sending only these fields. setId is a long here but a String in updateCenterNumber.
     * Retrofit leaves a query parameter out of the URL when its value is null, so passing null for
     * one sosnumber omits it, while passing "" sends it empty.
     */
    @GET("/app/{sid}/S10APP/v2_upSetInfo")
    Observable<BaseResponse> updateSosNumbers(@Path("sid") String url, @Query("language") String language, @Query("did_id") String didId, @Query("did") String did
            , @Query("id") long setId, @Query("sosnumber1") String sosNumber1, @Query("sosnumber2") String sosNumber2, @Query("sosnumber3") String sosNumber3,
                                              @Query("timestamppp") long timestamp, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes alarm slot 2 on v2_upClockInfo. updateClock1 and updateClock3 have the same shape and
     * differ only in the field prefix (clock1… or clock3…), so the slot is chosen by which method
     * is called. The int status and open values are sent as decimal text.
     */
    @GET("/app/{sid}/S10APP/v2_upClockInfo")
    Observable<BaseResponse> updateClock2(@Path("sid") String url, @Query("language") String language, @Query("timestamppp") long timestamp,
                                          @Query("did_id") String didId, @Query("did") String did, @Query("id") String clockId, @Query("clock2") String goSchool
            , @Query("clock2week") String week, @Query("clock2type") int satus, @Query("clock2open") int isopen,
                                          @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes alarm slot 1. The parameter named NapTime is sent as clock1, so what the caller
     * passes in that position becomes the time of slot 1. Arguments go by position and most of
     * them are Strings, so swapping any two of them still compiles.
     */
    @GET("/app/{sid}/S10APP/v2_upClockInfo")
    Observable<BaseResponse> updateClock1(@Path("sid") String url, @Query("language") String language, @Query("timestamppp") long timestamp,
                                          @Query("did_id") String didId, @Query("did") String did, @Query("id") String clockId, @Query("clock1") String NapTime
            , @Query("clock1week") String week, @Query("clock1type") int satus, @Query("clock1open") int isopen,
                                          @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes alarm slot 3 with the clock3-prefixed names. It follows the same argument order as
     * updateClock1 and updateClock2, so a caller can switch slots by changing only which method it
     * calls.
     */
    @GET("/app/{sid}/S10APP/v2_upClockInfo")
    Observable<BaseResponse> updateClock3(@Path("sid") String url, @Query("language") String language, @Query("timestamppp") long timestamp,
                                          @Query("did_id") String didId, @Query("did") String did, @Query("id") String clockId, @Query("clock3") String NapTime
            , @Query("clock3week") String week, @Query("clock3type") int satus, @Query("clock3open") int isopen,
                                          @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Sends the three dnd1–dnd3 strings through the shared v2_upSetInfo endpoint.
     * updateNewDndSettings covers four slots with separate open flags on another path, so the two
     * kinds of setting are written apart. Any slot passed as null is left out of the URL.
     */
    @GET("/app/{sid}/S10APP/v2_upSetInfo")
    Observable<BaseResponse> updateDndSettings(@Path("sid") String url, @Query("language") String language, @Query("timestamppp") long timestamp, @Query("did_id") String didId, @Query("did") String did
            , @Query("id") long setId, @Query("dnd1") String dnd1, @Query("dnd2") String dnd2, @Query("dnd3") String dnd3,
                                               @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Sends redheart on v2_upUserInfo. The id parameter takes the user id (long) here, where most
     * device calls put a settings or record id in id. The int heart goes as decimal text, for
     * example 3 becomes redheart=3.
     */
    @GET("/app/{sid}/S10APP/v2_upUserInfo")
    Observable<BaseResponse> updateRedHeart(@Path("sid") String url, @Query("language") String language, @Query("timestamppp") long timestamp,
                                            @Query("id") long userId, @Query("did") String did, @Query("redheart") int heart,
                                            @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes steptime1 to steptime3 through v2_upHealthSet, the endpoint also used by
     * updateStepSwitch, updateSleepTime, updateWeight and updateStepTarget. Each of those sends a
     * different subset of fields with the same id. The stepover field is sent only by
     * updateStepTarget, not by this method.
     */
    @GET("/app/{sid}/S10APP/v2_upHealthSet")
    Observable<BaseResponse> updateStepOver(@Path("sid") String url, @Query("language") String language, @Query("timestamppp") long timestamp, @Query("did_id") String didId, @Query("did") String did
            , @Query("id") String id, @Query("steptime1") String steptime1, @Query("steptime2") String steptime2, @Query("steptime3") String steptime3,
                                            @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Sends one type_status string to v2_upDeviceSwitch. Its read counterpart is findDeviceSwitch.
     * Unlike most methods, sid here is the first argument and language comes after did and
     * type_status, so callers must keep this exact order.
     */
    @GET("/app/{sid}/S10APP/v2_upDeviceSwitch")
    Observable<BaseResponse> updateDeviceSwitch(@Path("sid") String sid, @Query("did_id") String didId, @Query("did") String did, @Query("type_status") String type_status,
                                                @Query("language") String language, @Query("timestamppp") long timestamp,
                                                @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Updates profile fields on v2_upUserInfo. Because sex is a byte, it is sent as decimal text
     * (byte 1 becomes sex=1). Any String argument passed as null is left out of the URL rather
     * than sent empty.
     */
    @GET("/app/{sid}/S10APP/v2_upUserInfo")
    Observable<BaseResponse> updateUserInfo(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                            @Query("id") long userId, @Query("did") String did, @Query("loginname") String loginname,
                                            @Query("guardian") String guardian, @Query("sex") byte sex, @Query("guardianphone") String guardian_phone, @Query("email") String email,
                                            @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /***
     * 查询手表闹钟
     */
    @GET("/app/{sid}/S10APP/v2_findClockInfo")
    Observable<FindClockResponse> findClock(@Path("sid") String sid, @Query("language") String language, @Query("did") String did, @Query("did_id") String didId,
                                            @Query("timestamppp") long timestamp,
                                            @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /***
     * 查询饮水提醒
     */
    @GET("/app/{sid}/S10APP/v2_findDrinkremindInfo")
    Observable<FindClockResponse> findDrinkRemind(@Path("sid") String sid, @Query("language") String language, @Query("did") String did, @Query("did_id") String didId,
                                                  @Query("timestamppp") long timestamp,
                                                  @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the health data of a single day. seldate is passed through as given, so its format
     * must match what the server expects. The response class is the same one that
     * findHealthBySevenDays uses, so one parser serves both.
     */
    @GET("/app/{sid}/S10APP/v2_findHealthInfoByOneday")
    Observable<FindHealthBySevenDayResponse> findHealthByDay(@Path("sid") String sid, @Query("language") String language, @Query("did") String did, @Query("did_id") String didId,
                                                             @Query("seldate") String seldateString,
                                                             @Query("timestamppp") long timestamp, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the health settings that the v2_upHealthSet writers change. The id that those writers
     * send presumably comes from this response, so a caller reads here before it writes there.
     */
    @GET("/app/{sid}/S10APP/v2_findHealthSet")
    Observable<FindHealthSetResponse> findHealthSet(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp, @Query("did_id") String did_id, @Query("did") String did,
                                                    @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Is a form POST whose path has no {sid} segment. KEY_NEW_SIGN is a query parameter placed
     * before the sign_flag form field in the argument list, which is the reverse of most methods.
     * Both are Strings, so swapping them still compiles.
     */
    @FormUrlEncoded
    @POST("/S10APP/jx_findJxshInfo")
    Observable<FindJxshResponse> findJxsh(@Field("did") String did, @Field("language") String language, @Field("timestamppp") long timestamp,
                                          @Query("KEY_NEW_SIGN") String key, @Field("sign_flag") String sign);

    /***
     * 查询位置信息
     */
    @GET("/app/{sid}/S10APP/v2_findLastPosition")
    Observable<FindLastPositionResponse> findLastPosition(@Path("sid") String sid, @Query("language") String language, @Query("did_id") String did_id, @Query("did") String did, @Query("timestamppp") long timestamp,
                                                          @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key, @Query("id") String... ids);

    /***
     * 查询位置信息
     */
    @GET("/app/{sid}/S10APP/v2_findLastPosition")
    Call<FindLastPositionResponse> findLastPositionCall(@Path("sid") String sid, @Query("language") String language, @Query("did_id") String did_id, @Query("did") String did, @Query("timestamppp") long timestamp,
                                                        @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key, @Query("id") String... ids);

    /**
     * Deletes one item by the server path or filename given in the path field. The form fields go
     * in the request body, and KEY_NEW_SIGN goes in the URL. The name listed by findPingbaoInfo is
     * presumably what is passed here.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/delPingbaoInfo")
    Observable<BaseResponse> deletePingbaoInfo(@Path("sid") String sid, @Field("language") String language, @Field("timestamppp") long timestamp, @Field("did") String did, @Field("did_id") String did_id,
                                               @Field("path") String filename, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /***
     * 查询课程表
     */
    @GET("/app/{sid}/S10APP/v2_findScheduleInfo")
    Observable<FindScheduleInfoResponse> findScheduleInfo(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                          @Query("did_id") String did_id, @Query("did") String did, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * 修改课程表
     */
    @GET("/app/{sid}/S10APP/v2_upScheduleInfo")
    Observable<BaseResponse> updateSchedule(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                            @Query("did_id") String did_id, @Query("did") String did,
                                            @Query("classtime") String classtime, @Query("schedule") String schedule,
                                            @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key, @Query("id") String... id);

    /*** 修改上传频率*/
    @GET("/app/{sid}/S10APP/v2_upSetInfo")
    Observable<BaseResponse> updateUploadInterval(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                  @Query("did_id") String did_id, @Query("did") String did, @Query("id") String id, @Query("upinterval") int interval,
                                                  @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Toggles lbsopen through v2_upSetInfo. The byte is sent as decimal text, and setId is a long.
     * The parameter order differs from updateCenterNumber: timestamp comes after the flag, so
     * callers must follow this declaration.
     */
    @GET("/app/{sid}/S10APP/v2_upSetInfo")
    Observable<BaseResponse> updateLbsSwitch(@Path("sid") String sid, @Query("language") String language, @Query("did_id") String did_id, @Query("did") String did
            , @Query("id") long setId, @Query("lbsopen") byte lbsOpen, @Query("timestamppp") long timestamp,
                                             @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * 查询白名单
     */
    @GET("/app/{sid}/S10APP/v2_findWhiteInfo")
    Observable<FindWhiteInfoResponse> findWhiteList(@Path("sid") String sid, @Query("language") String language, @Query("did") String did, @Query("did_id") String did_id, @Query("timestamppp") long timestamp, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * 修改白名单
     */
    @GET("/app/{sid}/S10APP/v2_upWhiteInfo")
    Observable<BaseResponse> updateWhiteList(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                             @Query("did") String did, @Query("did_id") String did_id, @Query("id") String whiteId, @Query("white1") String white1,
                                             @Query("white2") String white2, @Query("white3") String white3, @Query("white4") String white4, @Query("white5") String white5,
                                             @Query("white6") String white6, @Query("white7") String white7, @Query("white8") String white8, @Query("white9") String white9, @Query("white10") String white10,
                                             @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * 查询通讯录
     */
    @GET("/app/{sid}/S10APP/v2_findTelbookInfo")
    Observable<FindTelResponse> findTelbook(@Path("sid") String sid, @Query("language") String language, @Query("did") String did, @Query("did_id") String did_id, @Query("timestamppp") long timestamp, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * 修改通讯录
     */
    @GET("/app/{sid}/S10APP/v2_upTelbookInfo")
    Observable<BaseResponse> updateTelbook1(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                            @Query("did_id") String did_id, @Query("did") String did,
                                            @Query("name1") String name1, @Query("name2") String name2, @Query("name3") String name3,
                                            @Query("name4") String name4, @Query("name5") String name5, @Query("name6") String name6,
                                            @Query("name7") String name7, @Query("name8") String name8, @Query("name9") String name9,
                                            @Query("name10") String name10, @Query("tel1") String tel1, @Query("tel2") String tel2,
                                            @Query("tel3") String tel3, @Query("tel4") String tel4, @Query("tel5") String tel5,
                                            @Query("tel6") String tel6, @Query("tel7") String tel7, @Query("tel8") String tel8,
                                            @Query("tel9") String tel9, @Query("tel10") String tel10, @Query("id") String telbookId,
                                            @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Has the same endpoint as updateTelbook1 but carries 15 name/tel pairs instead of 10, and
     * puts telbookId after the tels. A caller picks the variant that fits the device's book size.
     * Slots passed as null are left out of the URL.
     */
    @GET("/app/{sid}/S10APP/v2_upTelbookInfo")
    Observable<BaseResponse> updateTelbook2(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp, @Query("did_id") String did_id, @Query("did") String did,
                                            @Query("name1") String name1, @Query("name2") String name2,
                                            @Query("name3") String name3, @Query("name4") String name4, @Query("name5") String name5,
                                            @Query("name6") String name6, @Query("name7") String name7, @Query("name8") String name8,
                                            @Query("name9") String name9, @Query("name10") String name10, @Query("name11") String name11,
                                            @Query("name12") String name12, @Query("name13") String name13, @Query("name14") String name14,
                                            @Query("name15") String name15, @Query("tel1") String tel1, @Query("tel2") String tel2,
                                            @Query("tel3") String tel3, @Query("tel4") String tel4, @Query("tel5") String tel5,
                                            @Query("tel6") String tel6, @Query("tel7") String tel7, @Query("tel8") String tel8,
                                            @Query("tel9") String tel9, @Query("tel10") String tel10, @Query("tel11") String tel11,
                                            @Query("tel12") String tel12, @Query("tel13") String tel13, @Query("tel14") String tel14,
                                            @Query("tel15") String tel15, @Query("id") String telbookId, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Is the synchronous Call form of v2_sendOrder. sendOrderCmd, sendOrderSelectionWifi and
     * sendOrderSearchWifi post the same form fields to the same path and differ only in the class
     * the response is parsed into. The parameter named statu is sent as sendurl. A Call can run
     * only once, so a retry needs clone().
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_sendOrder")
    Call<BaseCmdResponse> sendOrderCall(@Path("sid") String sid, @Field("language") String language, @Field("sendurl") String statu, @Field("timestamppp") long timestamp,
                                        @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Is the Observable form of v2_sendOrder with BaseCmdResponse. Each subscription starts a new
     * HTTP request when the usual RxJava call adapter is used, so subscribing twice sends the
     * command twice.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_sendOrder")
    Observable<BaseCmdResponse> sendOrderCmd(@Path("sid") String sid, @Field("language") String language, @Field("sendurl") String statu,
                                             @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the most recent reading from findBpInfoByLastTime by form POST. It pairs with
     * findBpInfoByDay, which queries a date range and returns the same response class.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/findBpInfoByLastTime")
    Observable<FindBpInfoResponse> findBpInfoLatest(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id, @Field("language") String language,
                                                    @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads readings between startDate and endDate. Both dates are sent as text exactly as given,
     * so the caller must format them in the form the server expects.
     */
    @GET("/app/{sid}/S10APP/v2_findBpInfoByOneday")
    Observable<FindBpInfoResponse> findBpInfoByDay(@Path("sid") String sid, @Query("did") String did, @Query("did_id") String did_id, @Query("start_date") String startDate, @Query("end_date") String endDate,
                                                   @Query("language") String language, @Query("timestamppp") long timestamp, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);


    /**
     * Reads the latest Bpm entry for seldate. The id narrows the query, and it is left out of the
     * URL when null. findBpmInfo returns the same class, for paged reads.
     */
    @GET("/app/{sid}/S10APP/v2_findBpmInfoByLastTime")
    Observable<FindBmpInfoResponse> findBpmLatest(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp, @Query("did_id") String did_id, @Query("did") String did,
                                                  @Query("seldate") String seldate, @Query("id") String id, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * The flag and count parameters are bytes, so count can be at most 127. The varargs id repeats
     * the parameter for each element: ids 5 and 8 give id=5&id=8, and passing no ids sends no id
     * parameter.
     */
    @GET("/app/{sid}/S10APP/v2_findBpmInfo")
    Observable<FindBmpInfoResponse> findBpmInfo(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                @Query("did_id") String did_id, @Query("did") String did, @Query("flag") byte setId,
                                                @Query("count") byte count,
                                                @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key, @Query("id") long... id);

    /**
     * 修改体温监测定时设置
     */
    @FormUrlEncoded
    @POST("/S10APP/upBodytempTimeSetInfo")
    ApiCall<BaseResponse> updateTempTimeSet(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("did") String did,
                                            @Field("time_id") String timeId, @Field("time") String time, @Field("open") int open, @Field("type") int type,
                                            @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Queues a command (com) with its parameter string for the device, using the query values
     * devid, did_id and did. paramstr is sent as one text value, so any structure inside it must
     * be encoded by the caller.
     */
    @GET("/app/{sid}/S10APP/v2_addOrderInfo")
    Observable<BaseResponse> addOrderInfo(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp, @Query("devid") String devid, @Query("did_id") String did_id, @Query("did") String did, @Query("com") String com, @Query("paramstr") String paramsstr,
                                          @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Is a synchronous count of audio records above max_id and photo_max_id, with the same
     * parameters as getAudioRecords. A caller can use it first to see whether anything new exists,
     * then fetch the records with getAudioRecords.
     */
    @GET("/app/{sid}/S10APP/v2_get_audiorecord_count")
    Call<RecordCountResponse> getAudioRecordCount(@Path("sid") String sid,
                                                  @Query("language") String language,
                                                  @Query("max_id") long max_id,
                                                  @Query("photo_max_id") long photo_max_id,
                                                  @Query("did_id") String did_id,
                                                  @Query("did") String did,
                                                  @Query("user_id") long userId,
                                                  @Query("imei") String imei,
                                                  @Query("id") String id,
                                                  @Query("timestamppp") long timestamp,
                                                  @Query("sign_flag") String sign,
                                                  @Query("KEY_NEW_SIGN") String key);

    /**
     * 录音包管理 获取录音包
     */
    @GET("/app/{sid}/S10APP/v2_get_audiorecord")
    Observable<AudioRecordResponse> getAudioRecords(@Path("sid") String sid,
                                                    @Query("language") String language,
                                                    @Query("max_id") long max_id,
                                                    @Query("photo_max_id") long photo_max_id,
                                                    @Query("did_id") String did_id,
                                                    @Query("did") String did,
                                                    @Query("user_id") long userId,
                                                    @Query("imei") String imei,
                                                    @Query("id") String id,
                                                    @Query("timestamppp") long timestamp,
                                                    @Query("sign_flag") String sign,
                                                    @Query("KEY_NEW_SIGN") String key);

    /**
     * Uploads a photo as a multipart request built entirely from the map, including any signing
     * parts. It has no separate sign arguments, so the map must carry everything the server
     * checks.
     */
    @Multipart
    @POST("/app/{sid}/S10APP/v2_post_photoInfo")
    Call<BaseResponse> uploadPhoto(@Path("sid") String sid, @PartMap Map<String, RequestBody> map);

    /**
     * Uploads an audio recording by multipart. It has the same shape as uploadPhoto on a different
     * path, so the map keys the caller builds decide how the server reads it.
     */
    @Multipart
    @POST("/app/{sid}/S10APP/v2_post_audiorecord")
    Call<BaseResponse> uploadAudioRecord(@Path("sid") String sid, @PartMap Map<String, RequestBody> map);

    @GET("/app/{sid}/S10APP/v2_get_file")
    Call<ResponseBody> downloadFile(@Path("sid") String sid,
                                    @Query("language") String language,
                                    @Query("timestamppp") long timestamp,
                                    @Query("did_id") String did_id,
                                    @Query("did") String did,
                                    @Query("dev_id") String dev_id,
                                    @Query("filename") String filename,
                                    @Query("type") String type,
                                    @Query("sign_flag") String sign,
                                    @Query("KEY_NEW_SIGN") String key);

    /**
     * Downloads a photo-wall picture by filename. The Headers annotation adds a Content-Type:
     * image/jpeg header to this GET request itself; it does not change how the response is read.
     * The body is buffered in full and must be closed.
     */
    @GET("/app/{sid}/S10APP/v2_downloadPictrueDoor")
    @Headers("Content-Type: image/jpeg")
    Call<ResponseBody> downloadPhoto(@Path("sid") String sid,
                                     @Query("timestamppp") long timestamp,
                                     @Query("did") String did,
                                     @Query("filename") String filename,
                                     @Query("sign_flag") String sign,
                                     @Query("KEY_NEW_SIGN") String key);

    /**
     * Downloads a recording file. The parameter named did is sent as dev_id, and there is no did
     * query, so callers must pass the device value in that position.
     */
    @GET("/app/{sid}/S10APP/v2_get_record_file")
    Call<ResponseBody> downloadRecordFile(@Path("sid") String sid,
                                          @Query("language") String language,
                                          @Query("timestamppp") long timestamp,
                                          @Query("did_id") String did_id,
                                          @Query("dev_id") String did,
                                          @Query("filename") String filename,
                                          @Query("sign_flag") String sign,
                                          @Query("KEY_NEW_SIGN") String key);


    /**
     * Downloads from a server path as an Observable<ResponseBody>. It is buffered in full like the
     * Call downloads, and whoever consumes the body must close it.
     */
    @GET("/app/{sid}/S10APP/v2_file_download")
    Observable<ResponseBody> downloadFileStream(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                @Query("did") String did, @Query("path") String path, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Posts the same sendOrder form as sendOrderCmd, but parses the reply as
     * FindSelectionWifiResponse. The command content goes in sendurl, so the caller picks this
     * variant when that command's reply has this shape.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_sendOrder")
    Observable<FindSelectionWifiResponse> sendOrderSelectionWifi(@Path("sid") String sid, @Field("language") String language, @Field("sendurl") String resurl, @Field("timestamppp") long timestamp,
                                                                 @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Does the same sendOrder post, parsed as SearchWifiResponse. Apart from the response class it
     * matches sendOrderSelectionWifi field for field.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_sendOrder")
    Observable<SearchWifiResponse> sendOrderSearchWifi(@Path("sid") String sid, @Field("language") String language, @Field("sendurl") String resurl, @Field("timestamppp") long timestamp,
                                                       @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the settings record. The id that the v2_upSetInfo writers send (updateCenterNumber,
     * updatePushSwitch and others) is presumably taken from this response. Each subscription sends
     * a new request.
     */
    @GET("/app/{sid}/S10APP/v2_findSetInfo")
    Observable<SettingResponse> findSettings(@Path("sid") String sid,
                                             @Query("language") String language,
                                             @Query("did_id") String didid,
                                             @Query("did") String did,
                                             @Query("timestamppp") long timestamp,
                                             @Query("sign_flag") String sign,
                                             @Query("KEY_NEW_SIGN") String key);

    /**
     * Has the same request as findSettings but returns a Call, so it can run synchronously with
     * execute() or be enqueued. Each Call instance can be executed once.
     */
    @GET("/app/{sid}/S10APP/v2_findSetInfo")
    Call<SettingResponse> findSettingsCall(@Path("sid") String sid,
                                           @Query("language") String language,
                                           @Query("did_id") String didid,
                                           @Query("did") String did,
                                           @Query("timestamppp") long timestamp,
                                           @Query("sign_flag") String sign,
                                           @Query("KEY_NEW_SIGN") String key);

    /**
     * Sets pushopen through v2_upSetInfo, using a long setId. Only this field and the common
     * identifying ones are sent, so other settings on the record are not included in this request.
     */
    @GET("/app/{sid}/S10APP/v2_upSetInfo")
    Observable<BaseResponse> updatePushSwitch(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp, @Query("did_id") String did_id, @Query("did") String did, @Query("id") long setId, @Query("pushopen") int pushopen,
                                              @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Posts a chat message as multipart. The map carries every field, signing included.
     * findChatRecords and findChatRecordsCall read from the matching findTalkNewInfo path.
     */
    @Multipart
    @POST("/app/{sid}/S10APP/addTalkNewInfo")
    Call<BaseResponse> addTalk(@Path("sid") String sid, @PartMap Map<String, RequestBody> map);

    /**
     * Lists APN entries. The parameter named channel is sent as the form field cxm.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/findApnInfo")
    Observable<ApnListResponse> findApnList(@Path("sid") String sid, @Field("language") String language,
                                            @Field("timestamppp") long timestamp, @Field("cxm") String channel, @Field("did") String did,
                                            @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * An ApiCall return type with no {sid} and no did: the category list depends only on language
     * and the signing values.
     */
    @FormUrlEncoded
    @POST("/S10APP/ds_findDsAppCategoryInfo")
    ApiCall<AppStoreClassfyResponse> findAppCategories(@Field("language") String language,
                                                       @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the app-store configuration and recommendations. It takes the same four arguments as
     * findAppCategories and differs only in the path and the response class.
     */
    @FormUrlEncoded
    @POST("/S10APP/ds_app_find_config")
    ApiCall<AppStoreRecommendResponse> findAppConfig(@Field("language") String language,
                                                     @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reports an ad event to the public S10PHONEINFO path. lat and lng are doubles converted with
     * toString, so 0.0001 is sent as 1.0E-4. The parameter un_id is sent as ad_un_id.
     * uploadAdGroup posts a subset of these fields to the same path.
     */
    @FormUrlEncoded
    @POST("/app/public/S10PHONEINFO/v2_appAdReport")
    Observable<BaseResponse> reportAppAd(@Field("language") String language, @Field("timestamppp") long timestamppp, @Field("uid") String uid, @Field("imei") String imei, @Field("ad_un_id") String un_id,
                                         @Field("ad_type") int ad_type, @Field("m_flag") int m_flag, @Field("app_flag") int app_flag, @Field("rep_type") int rep_type, @Field("lat") double lat, @Field("lng") double lng,
                                         @Field("ctry_code") String ctry_code, @Field("sign_flag") String sign_flag, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reports an ad position as an int ad_pos. reportAdvertiseEvent posts to the same path with
     * ad_pos as a String. Form encoding turns both into text, so 3 and "3" produce the same field.
     */
    @FormUrlEncoded
    @POST("/app/public/S10PHONEINFO/appAdPosReport")
    Observable<BaseResponse> reportAdPosition(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("app_flag") int app_flag, @Field("ad_pos") int ad_pos, @Field("rep_type") int rep_type, @Field("lat") double lat, @Field("lng") double lng,
                                              @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Resets the password with an email verification code. It sits under /app/public and needs no
     * sid. The usual order is sendEmailVcode, then optionally checkVcode, then this method, all
     * with the same flag and email.
     */
    @GET("/app/public/S10APP/v2_upPasswordByVcode")
    Observable<BaseResponse> resetPasswordByVcode(@Query("language") String language, @Query("timestamppp") long timestamp, @Query("flag") int flag, @Query("email") String email, @Query("vcode") String vcode, @Query("password") String password, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads ads for a login name and country code. The int flag (the parameter is named filg) goes
     * as decimal text.
     */
    @GET("/app/public/S10APP/v2_findAdInfo_new")
    Observable<FindAdInfoNewResponse> findAdInfo(@Query("language") String language,
                                                 @Query("flag") int filg,
                                                 @Query("timestamppp") long timestamp,
                                                 @Query("loginname") String loginname,
                                                 @Query("ctry_code") String ctry_code,
                                                 @Query("sign_flag") String sign,
                                                 @Query("KEY_NEW_SIGN") String key);

    /**
     * 发送邮箱验证码
     */
    @GET("/app/public/S10APP/v2_sendEmailAndCreateVcode")
    Observable<BaseResponse> sendEmailVcode(@Query("language") String language,
                                            @Query("timestamppp") long timestamp,
                                            @Query("flag") int flag,
                                            @Query("email") String email,
                                            @Query("sign_flag") String sign,
                                            @Query("KEY_NEW_SIGN") String key);

    /**
     * 检验邮箱验证码
     */
    @GET("/app/public/S10APP/v2_checkVcode")
    Observable<BaseResponse> checkVcode(@Query("language") String language,
                                        @Query("timestamppp") long timestamp,
                                        @Query("flag") int flag,
                                        @Query("email") String email,
                                        @Query("vcode") String vcode,
                                        @Query("sign_flag") String sign,
                                        @Query("KEY_NEW_SIGN") String key);

    /**
     * Registers an account. Arguments go by position, not by their Java names: the third argument
     * is sent as sign, the fourth as KEY_NEW_SIGN, and the eleventh as sign_flag. A caller must
     * fill them by the query names in the annotations.
     */
    @GET("/app/public/S10APP/v2_new_registerUserInfo")
    Observable<SignUpResponse> registerUser(@Query("language") String language,
                                            @Query("timestamppp") long timestamp,
                                            @Query("sign") String sign,
                                            @Query("KEY_NEW_SIGN") String sign_flag,
                                            @Query("loginname") String loginname,
                                            @Query("vcode") String vcode,
                                            @Query("password") String password,
                                            @Query("flag") int flag,
                                            @Query("version") String version,
                                            @Query("appid") String appid,
                                            @Query("sign_flag") String key,
                                            @Query("uid") String uid,
                                            @Query("imei") String imei);

    /**
     * Checks a password for a login name by form POST on a path with no sid. KEY_NEW_SIGN is still
     * sent in the URL.
     */
    @FormUrlEncoded
    @POST("/S10APP/checkPasswordByLoginname")
    Observable<BaseResponse> checkPassword(@Field("loginname") String loginname,
                                           @Field("password") String password,
                                           @Field("language") String language,
                                           @Field("timestamppp") long timestamp,
                                           @Field("sign_flag") String sign,
                                           @Query("KEY_NEW_SIGN") String key);

    /**
     * Logs in by form POST. The int parameter useOldVersion is sent as flag and verson as version,
     * and isIPHONE is an int flag. The response presumably carries the user id and sid that the
     * later calls need.
     */
    @FormUrlEncoded
    @POST("/app/public/S10APP/v2_new_userLogin2")
    Observable<UserLoginResponse> login(@Field("language") String language, @Field("appid") String appid, @Field("password") String password,
                                        @Field("loginname") String loginname, @Field("flag") int useOldVersion,
                                        @Field("version") String verson, @Field("isIPHONE") int isIPHONE,
                                        @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Lists the devices bound to a user, keyed by both user_id and loginname. It needs no sid, so
     * it can run right after login.
     */
    @GET("/app/public/S10APP/v2_findDeviceListByUserId")
    Observable<FindDeviceListByUserIdResponse> findDeviceListByUserId(@Query("language") String language,
                                                                      @Query("timestamppp") long timestamppp,
                                                                      @Query("user_id") long user_id,
                                                                      @Query("loginname") String loginname,
                                                                      @Query("sign_flag") String sign,
                                                                      @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads one user-device binding by did and did_id under the caller's sid. findUserDeviceInfo
     * returns the same response class for the whole user.
     */
    @GET("/app/{sid}/S10APP/v2_new_findUserDeviceByDid")
    Observable<FindUserDeviceInfoResponse> findUserDeviveByDid(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamppp,
                                                               @Query("did") String did, @Query("did_id") String did_id,
                                                               @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * 修改用户密码
     */
    @GET("/app/{sid}/S10APP/v2_upUserPassword")
    Observable<BaseResponse> updateUserPassword(@Path("sid") String sid,
                                                @Query("language") String language,
                                                @Query("timestamppp") long timestamppp,
                                                @Query("id") long id,
                                                @Query("did") String did,
                                                @Query("password") String password,
                                                @Query("loginname") String loginname,
                                                @Query("sign_flag") String sign_flag,
                                                @Query("KEY_NEW_SIGN") String KEY_NEW_SIGN);

    /**
     * Reads a device registration code by form POST, using loginname, user_id and did.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/findDeviceRegCode")
    Observable<FindDeviceRegCodeResponse> findDeviceRegCode(@Path("sid") String sid,
                                                            @Field("language") String language,
                                                            @Field("timestamppp") long timestamppp,
                                                            @Field("loginname") String loginname,
                                                            @Field("user_id") long user_id,
                                                            @Field("did") String did,
                                                            @Field("sign_flag") String sign_flag,
                                                            @Query("KEY_NEW_SIGN") String KEY_NEW_SIGN);

    /**
     * 查询电话
     */
    @GET("/app/{sid}/S10APP/v2_findDevicePhone")
    Observable<FindDevicePhoneResponse> findDevicePhone(@Path("sid") String sid,
                                                        @Query("language") String language,
                                                        @Query("loginname") String loginname,
                                                        @Query("did") String did,
                                                        @Query("timestamppp") long timestamppp,
                                                        @Query("sign_flag") String sign_flag,
                                                        @Query("KEY_NEW_SIGN") String KEY_NEW_SIGN);

    /**
     * Queries phones for several devices at once through the dids string. The list format inside
     * dids is up to the caller. A single did is also sent.
     */
    @GET("/app/{sid}/S10APP/v2_findDevicePhoneByMore")
    Observable<FindDevicePhoneByMoreResponse> findDevicePhoneByMore(@Path("sid") String sid,
                                                                    @Query("language") String language,
                                                                    @Query("loginname") String loginname,
                                                                    @Query("dids") String dids,
                                                                    @Query("did") String did,
                                                                    @Query("timestamppp") long timestamppp,
                                                                    @Query("sign_flag") String sign_flag,
                                                                    @Query("KEY_NEW_SIGN") String KEY_NEW_SIGN);

    /**
     * Sends dids to the v2_findDevicePhone path, the same one that findDevicePhone uses, but
     * parses the reply as FindDevicePhoneByMoreResponse. That lets one endpoint serve both the
     * single and the multi-device reads.
     */
    @GET("/app/{sid}/S10APP/v2_findDevicePhone")
    Observable<FindDevicePhoneByMoreResponse> findDevicePhoneByDids(@Path("sid") String sid,
                                                                    @Query("language") String language,
                                                                    @Query("loginname") String loginname,
                                                                    @Query("dids") String dids,
                                                                    @Query("did") String did,
                                                                    @Query("timestamppp") long timestamppp,
                                                                    @Query("sign_flag") String sign_flag,
                                                                    @Query("KEY_NEW_SIGN") String KEY_NEW_SIGN);

    /**
     * 修改设备电话
     */
    @GET("/app/{sid}/S10APP/v2_upDevicePhone")
    Observable<BaseResponse> updateDevicePhone(@Path("sid") String sid,
                                               @Query("language") String language,
                                               @Query("did") String did,
                                               @Query("phone") String phone,
                                               @Query("timestamppp") long timestamppp,
                                               @Query("sign_flag") String sign_flag,
                                               @Query("KEY_NEW_SIGN") String KEY_NEW_SIGN);

    /**
     * Removes a device from a user's did string. The reply is an AddDeviceResponse, like the one
     * from addUserDeviceInfo, so a caller can refresh its total_did_id from either reply.
     */
    @GET("/app/{sid}/S10APP/v2_delDidStr")
    Observable<AddDeviceResponse> deleteDidStr(@Path("sid") String sid,
                                               @Query("language") String language,
                                               @Query("id") long id,
                                               @Query("did") String did,
                                               @Query("total_did_id") String total_did_id,
                                               @Query("loginname") String loginname,
                                               @Query("timestamppp") long timestamppp,
                                               @Query("sign_flag") String sign,
                                               @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * Registers a push token on the public path. It needs no sid and no language. The type and
     * flag ints go as decimal text.
     */
    @FormUrlEncoded
    @POST("/app/public/S10PHONEINFO/hw_addPushTokenInfo")
    Observable<BaseResponse> addPushToken(@Field("type") int type,
                                          @Field("uniqueid") String uniqueid,
                                          @Field("flag") int flag,
                                          @Field("imei") String imei,
                                          @Field("token") String token,
                                          @Field("timestamppp") long timestamppp,
                                          @Field("sign_flag") String sign_flag,
                                          @Query("KEY_NEW_SIGN") String key);

    /**
     * Reports a device installation. The parameter named model is sent as the form field ip_no.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/fmkUserDeviceInstallReport_own")
    Observable<BaseResponse> reportDeviceInstall(@Path("sid") String sid,
                                                 @Field("language") String language,
                                                 @Field("timestamppp") long timestamppp,
                                                 @Field("did") String did,
                                                 @Field("ip_no") String model,
                                                 @Field("sign_flag") String sign_flag,
                                                 @Query("KEY_NEW_SIGN") String key);

    /**
     * Binds a device to a user on the public path. total_did_id is sent alongside the new did, and
     * the int type goes as dtype. deleteDidStr on the sid path is the reverse operation.
     */
    @GET("/app/public/S10APP/v2_new_addUserDeviceInfo")
    Observable<AddDeviceResponse> addUserDeviceInfo(@Query("language") String language,
                                                    @Query("timestamppp") long timestamppp,
                                                    @Query("user_id") long user_id,
                                                    @Query("loginname") String loginname,
                                                    @Query("total_did_id") String total_did_id,
                                                    @Query("did") String did,
                                                    @Query("nickname") String nickname,
                                                    @Query("rolename") String rolename,
                                                    @Query("dtype") int type,
                                                    @Query("phone") String phone,
                                                    @Query("appid") String appid,
                                                    @Query("sign_flag") String sign_flag,
                                                    @Query("KEY_NEW_SIGN") String key);

    @GET
    Call<ResponseBody> downloadByUrl(@Url String url);

    /**
     * Reads the device switch states that updateDeviceSwitch writes. Its arguments come in the
     * same order: sid, did_id, did, then language.
     */
    @GET("/app/{sid}/S10APP/v2_findDeviceSwitch")
    Observable<FindDeviceSwitchResponse> findDeviceSwitch(@Path("sid") String sid,
                                                          @Query("did_id") String did_id,
                                                          @Query("did") String did,
                                                          @Query("language") String language,
                                                          @Query("timestamppp") long timestamppp,
                                                          @Query("sign_flag") String sign_flag,
                                                          @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * Adds or edits a saved Wi-Fi entry through form fields. Null fields are left out of the body.
     * findWifiInfo and deleteWifiInfo use the same did/did_id pair.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_upWifiInfo")
    Observable<BaseResponse> updateWifi(@Path("sid") String sid,
                                        @Field("language") String language,
                                        @Field("timestamppp") long timestamppp,
                                        @Field("did") String did,
                                        @Field("did_id") String did_id,
                                        @Field("wifi_nick_name") String wifi_nick_name,
                                        @Field("wifi_name") String wifi_name,
                                        @Field("wifi_ssid") String wifi_ssid,
                                        @Field("wifi_password") String wifi_password,
                                        @Field("sign_flag") String sign_flag,
                                        @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * Lists the Wi-Fi entries of a device. The names and SSIDs in the response are what
     * deleteWifiInfo takes to remove an entry.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_findWifiInfo")
    Observable<FindWifiInfoResponse> findWifiInfo(@Path("sid") String sid,
                                                  @Field("language") String language,
                                                  @Field("timestamppp") long timestamppp,
                                                  @Field("did") String did,
                                                  @Field("did_id") String did_id,
                                                  @Field("sign_flag") String sign_flag,
                                                  @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * Deletes a Wi-Fi entry by both wifi_name and wifi_ssid. An overload with the same name and
     * path later in the interface sends only wifi_ssid. Java picks the overload by argument count
     * (nine here, eight there).
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_delWifiInfo")
    Observable<BaseResponse> deleteWifiInfo(@Path("sid") String sid,
                                            @Field("language") String language,
                                            @Field("timestamppp") long timestamppp,
                                            @Field("did") String did,
                                            @Field("did_id") String did_id,
                                            @Field("wifi_name") String wifi_name,
                                            @Field("wifi_ssid") String wifi_ssid,
                                            @Field("sign_flag") String sign_flag,
                                            @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * Reads the geofences of a device for a login name. updateRail writes them and deleteRail
     * removes them, keyed by number.
     */
    @GET("/app/{sid}/S10APP/v2_new_findRailInfo")
    Observable<FindRailResponse> findRail(@Path("sid") String sid,
                                           @Query("language") String language,
                                           @Query("timestamppp") long timestamppp,
                                           @Query("did_id") String did_id,
                                           @Query("did") String did,
                                           @Query("loginname") String loginname,
                                           @Query("sign_flag") String sign_flag,
                                           @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * Writes one geofence. The id and number strings identify it, eastwest and northsouth are sent
     * as text, and lat and lng are doubles turned into text. For example, lat 22.5 is sent as
     * lat=22.5, and radii 200 as radii=200.
     */
    @GET("/app/{sid}/S10APP/v2_new_upRailInfo")
    Observable<BaseResponse> updateRail(@Path("sid") String sid,
                                        @Query("language") String language,
                                        @Query("timestamppp") long timestamppp,
                                        @Query("did_id") String did_id,
                                        @Query("did") String did,
                                        @Query("id") String id,
                                        @Query("number") String number,
                                        @Query("name") String name,
                                        @Query("status") int status,
                                        @Query("eastwest") String eastwest,
                                        @Query("northsouth") String northsouth,
                                        @Query("lat") double lat,
                                        @Query("lng") double lng,
                                        @Query("radii") int radii,
                                        @Query("sign_flag") String sign_flag,
                                        @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * Deletes a geofence by an int number. In updateRail the same field is passed as a String, so
     * callers convert between the two forms.
     */
    @GET("/app/{sid}/S10APP/v2_new_delRailInfo")
    Observable<BaseResponse> deleteRail(@Path("sid") String sid,
                                        @Query("language") String language,
                                        @Query("timestamppp") long timestamppp,
                                        @Query("did_id") String did_id,
                                        @Query("did") String did,
                                        @Query("number") int number,
                                        @Query("sign_flag") String sign_flag,
                                        @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * 获取小孩信息
     */
    @GET("/app/{sid}/S10APP/v2_findBadyInfo")
    Observable<FindBabyInfoResponse> findBabyInfo(@Path("sid") String sid,
                                                  @Query("language") String language,
                                                  @Query("did") String did,
                                                  @Query("did_id") String did_id,
                                                  @Query("timestamppp") long timestamppp,
                                                  @Query("sign_flag") String sign_flag,
                                                  @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * Uploads a file by multipart to v2_file_upload. downloadFileStream reads from
     * v2_file_download by path.
     */
    @POST("/app/{sid}/S10APP/v2_file_upload")
    @Multipart
    Observable<BaseResponse> uploadFile(@Path("sid") String url, @PartMap Map<String, RequestBody> map);

    /**
     * Reads on/off schedule entries. The body is parsed into a generic wrapper around a List of
     * OnOffInfo, so the converter must handle the generic type. updateOnOffInfo writes one entry
     * at a time.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/onoff_findDidOnOffInfo")
    Observable<BaseGenericResponse<List<OnOffInfo>>> findOnOffInfo(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id,
                                                                   @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes temperature alarm settings. lowbt and highbt are doubles sent as text (36.5 becomes
     * 36.5), and open and type are ints. findTempWarnSetting reads them back.
     */
    @FormUrlEncoded
    @POST("/S10APP/upBodytempWarnSetInfo")
    ApiCall<BaseResponse> updateTempWarnSetting(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("did") String did,
                                                @Field("lowbt") double lowbt, @Field("highbt") double highbt, @Field("open") int open, @Field("type") int type,
                                                @Field("tel") String tel, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads oxygen readings for seldate through a path without sid. It returns an ApiCall, which
     * needs the matching call adapter on the Retrofit instance.
     */
    @FormUrlEncoded
    @POST("/S10APP/findBpOxyInfo")
    ApiCall<HealthOResponse> findBpOxyInfo(@Field("did") String did, @Field("did_id") String did_id, @Field("seldate") String seldate,
                                           @Field("language") String language, @Field("timestamppp") long timestamp, @Field("sign_flag") String sign,
                                           @Query("KEY_NEW_SIGN") String key);

    /**
     * Sets the fall-alert warn and call flags, both bytes, for a user and did. The reply uses the
     * same response class as findTumbleSwitch, so the new state can be read straight from it.
     */
    @GET("/app/{sid}/S10APP/v2_setTumbleSwitch")
    Observable<FindFallsReminderResponse> setTumbleSwitch(@Path("sid") String sid, @Query("language") String language,
                                                          @Query("timestamppp") long timestamp, @Query("did") String did, @Query("user_id") long user_id,
                                                          @Query("warn_flag") byte warn_flag, @Query("call_flag") byte call_flag, @Query("sign_flag") String sign,
                                                          @Query("KEY_NEW_SIGN") String key);

    /**
     * Pages through the photo-wall list synchronously. max_id is a long and marks where the page
     * starts. The filenames in the response are what downloadPhoto takes.
     */
    @GET("/app/{sid}/S10APP/v2_findPictrueDoorInfo")
    Call<PhotoWallResponse> findPhotoWall(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                          @Query("did") String did, @Query("max_id") long max_id, @Query("sign_flag") String sign,
                                          @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads all device bindings of a user on the public path, with an int type selector. It
     * returns the same class as findUserDeviveByDid.
     */
    @GET("/app/public/S10APP/v2_new_findUserDeviceInfo")
    Observable<FindUserDeviceInfoResponse> findUserDeviceInfo(@Query("language") String language, @Query("timestamppp") long timestamp,
                                                              @Query("user_id") long user_id, @Query("loginname") String loginname, @Query("type") int type,
                                                              @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the device IMEI by form POST on a path without sid.
     */
    @FormUrlEncoded
    @POST("/S10APP/findDeviceImeiInfo")
    Observable<DeviceImeiResponse> findDeviceImei(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                  @Field("did") String did, @Field("did_id") String did_id, @Field("sign_flag") String sign,
                                                  @Query("KEY_NEW_SIGN") String key);

    /**
     * Adds a position correction. KEY_NEW_SIGN sits before sign_flag in the argument list, and
     * position_date is sent as text. updatePositionCorrect has the same leading arguments but ends
     * in status instead of position_date.
     */
    @FormUrlEncoded
    @POST("/app/public/S10APP/wzjz_addPositionCorrectInfo")
    Observable<BaseResponse> addPositionCorrect(@Field("did") String did, @Field("did_id") String did_id, @Field("timestamppp") long timestamp,
                                                @Query("KEY_NEW_SIGN") String key, @Field("sign_flag") String sign, @Field("type") int type,
                                                @Field("num") int num, @Field("lat_correct") double lat_correct, @Field("lng_correct") double lng_correct,
                                                @Field("name") String name, @Field("position_date") String position_date);

    /**
     * Lists items from findPingbaoInfo. addPingbaoInfo and deletePingbaoInfo are the write side,
     * and the delete call takes a path value.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/findPingbaoInfo")
    Observable<PbInfoResponse> findPingbaoInfo(@Path("sid") String sid, @Field("language") String language, @Field("timestamppp") long timestamp,
                                               @Field("did") String did, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the temperature alarm settings that updateTempWarnSetting writes. It returns an
     * ApiCall.
     */
    @FormUrlEncoded
    @POST("/S10APP/findBodytempWarnSetInfo")
    ApiCall<BTExceptionAlarmResponse> findTempWarnSetting(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                          @Field("did") String did, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the reject-call setting that updateRefusePhoneSetting writes. The did argument comes
     * first here, before language.
     */
    @FormUrlEncoded
    @POST("/S10APP/findDidRefusePhoneSetInfo")
    Observable<WhitelistStateResponse> findRefusePhoneSetting(@Field("did") String did, @Field("language") String language,
                                                              @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Sends stepopen as the last argument, after KEY_NEW_SIGN, unlike the other health-set
     * writers. The byte goes as decimal text.
     */
    @GET("/app/{sid}/S10APP/v2_upHealthSet")
    Observable<BaseResponse> updateStepSwitch(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                              @Query("did_id") String did_id, @Query("did") String did, @Query("id") String id, @Query("sign_flag") String sign,
                                              @Query("KEY_NEW_SIGN") String key, @Query("stepopen") byte stepopen);

    /**
     * Writes drink reminder slot 2 with the clock2-prefixed names. updateDrinkRemind1 and
     * updateDrinkRemind3 differ only in the prefix, as the updateClock methods do.
     */
    @GET("/app/{sid}/S10APP/v2_upDrinkremindInfo")
    Observable<BaseResponse> updateDrinkRemind2(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                @Query("did_id") String did_id, @Query("did") String did, @Query("id") String id, @Query("clock2") String clock,
                                                @Query("clock2week") String week, @Query("clock2type") int type, @Query("clock2open") int open,
                                                @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Requests a new image check code. It takes only language, the timestamp and the signing pair.
     */
    @FormUrlEncoded
    @POST("/app/public/S10APP/createImgCheckCodeInfo")
    Observable<CreateImgCheckCodeInfoResponse> createImageCheckCode(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                                    @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes one on/off schedule entry. type and num pick the entry, hour and minute are ints (the
     * minute is sent as mint), and week is text.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/onoff_upDidOnOffInfo")
    Observable<BaseResponse> updateOnOffInfo(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id,
                                             @Field("type") int type, @Field("num") int num, @Field("status") int status, @Field("hour") int hour,
                                             @Field("mint") int minute, @Field("week") String week, @Field("timestamppp") long timestamp,
                                             @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Has sleepopen as a byte varargs. Passing none leaves the parameter out, and passing two
     * bytes repeats it, for example sleepopen=1&sleepopen=0. sleeptime goes as text on the shared
     * v2_upHealthSet endpoint.
     */
    @GET("/app/{sid}/S10APP/v2_upHealthSet")
    Observable<BaseResponse> updateSleepTime(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                             @Query("did_id") String did_id, @Query("did") String did, @Query("id") String id, @Query("sleeptime") String sleeptime,
                                             @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key, @Query("sleepopen") byte... sleepopen);

    /**
     * Binds a push user. It has no signing values and returns Observable<String>, so the Retrofit
     * instance needs a converter that can turn the body into a String. The platform byte and
     * push_open int go as decimal text.
     */
    @FormUrlEncoded
    @POST("/push/msg/bindUser")
    Observable<String> bindPushUser(@Field("userId") String userId, @Field("userNick") String userNick, @Field("appId") String appId,
                                    @Field("pushType") String pushType, @Field("platform") byte platform, @Field("softToken") String softToken,
                                    @Field("deviceToken") String deviceToken, @Field("imei") String imei, @Field("push_open") int push_open);

    /**
     * Posts to device_member. findMemberRecords and addMemberOrder post to the same path, and the
     * a field passes the action the server switches on.
     */
    @FormUrlEncoded
    @POST("/S10APP/device_member")
    ApiCall<DevicePositionMemberResponse> findDeviceMember(@Field("a") String action, @Field("language") String language,
                                                           @Field("timestamppp") long timestamp, @Field("uniqueid") String uniqueid, @Field("p_type") int p_type,
                                                           @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the SMS collection setting that updateSmsCollectSetting writes.
     */
    @FormUrlEncoded
    @POST("/S10APP/findDidMessageSetInfo")
    Observable<CollectSmsSetStatusResponse> findSmsCollectSetting(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                                  @Field("did") String did, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reports phone info on the public path with user, login name, app flag, imei, push state and
     * country code.
     */
    @FormUrlEncoded
    @POST("/app/public/S10PHONEINFO/v2_addPhoneInfoByApp")
    Observable<BaseResponse> addPhoneInfo(@Field("user_id") long user_id, @Field("loginname") String loginname, @Field("app_flag") int app_flag,
                                          @Field("appid") String appid, @Field("imei") String imei, @Field("push_open") int push_open,
                                          @Field("timestamppp") long timestamp, @Field("language") String language, @Field("ctry_code") String ctry_code,
                                          @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Adds an entry with wifi, ssid and nick_name, and gets back a FindJxshResponse, the class
     * findJxsh returns. KEY_NEW_SIGN comes before sign_flag in the argument list.
     */
    @FormUrlEncoded
    @POST("/S10APP/jx_addJxshInfo")
    Observable<FindJxshResponse> addJxsh(@Field("did") String did, @Field("wifi") String wifi, @Field("ssid") String ssid,
                                         @Field("nick_name") String nick_name, @Field("language") String language, @Field("timestamppp") long timestamp,
                                         @Query("KEY_NEW_SIGN") String key, @Field("sign_flag") String sign);

    /**
     * Lists store apps for the device version d_verno. findStoreAppsByCategory posts to the same
     * path with an extra category_no.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/ds_findDsAppInfo")
    ApiCall<AppStoreAppInfo> findStoreApps(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id,
                                           @Field("d_verno") String d_verno, @Field("language") String language, @Field("timestamppp") long timestamp,
                                           @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Posts to device_member with payment fields such as trade_no, pay_type, packageName,
     * productId and token. The a field passes the action, and istest is sent as text.
     */
    @FormUrlEncoded
    @POST("/S10APP/device_member")
    Observable<FindMemberInfoResponse> addMemberOrder(@Field("a") String action, @Field("uniqueid") String uniqueid,
                                                      @Field("appid") String appid, @Field("loginname") String loginname, @Field("app_flag") int app_flag,
                                                      @Field("did") String did, @Field("trade_no") String trade_no, @Field("istest") String istest,
                                                      @Field("pay_type") int pay_type, @Field("packageName") String packageName, @Field("productId") String productId,
                                                      @Field("token") String token, @Field("language") String language, @Field("timestamppp") long timestamp,
                                                      @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Pages remote records from create_time. findCallRecord uses the same path with an added type
     * and parses the reply only as BaseResponse.
     */
    @GET("/app/{sid}/S10APP/v2_get_record")
    Observable<RemoteRecordResponse> findRemoteRecords(@Path("sid") String sid, @Query("language") String language,
                                                       @Query("timestamppp") long timestamp, @Query("did") String did, @Query("did_id") String did_id,
                                                       @Query("create_time") String create_time, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the store settings of a device. updateStoreSetting writes up_open, flow_open and
     * d_un_open back.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/ds_findDidSetInfo")
    ApiCall<AppStoreSetQueryResponse> findStoreSetting(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id,
                                                       @Field("language") String language, @Field("timestamppp") long timestamp, @Field("sign_flag") String sign,
                                                       @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes the face-auth state. use_open and auth_type go as text, and type is an int.
     * findFaceAuth reads the state with the same type.
     */
    @FormUrlEncoded
    @POST("/S10APP/upFaceAuthInfo")
    ApiCall<BaseResponse> updateFaceAuth(@Field("type") int type, @Field("did") String did, @Field("use_open") String use_open,
                                         @Field("auth_type") String auth_type, @Field("language") String language, @Field("timestamppp") long timestamp,
                                         @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Enables or disables a store app by app_uid. app_disable is passed as text.
     */
    @FormUrlEncoded
    @POST("/S10APP/ds_app_disable")
    ApiCall<BaseResponse> disableStoreApp(@Field("did") String did, @Field("did_id") String did_id, @Field("app_uid") String app_uid,
                                          @Field("app_disable") String app_disable, @Field("language") String language, @Field("timestamppp") long timestamp,
                                          @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes drink reminder slot 3 with the clock3-prefixed names.
     */
    @GET("/app/{sid}/S10APP/v2_upDrinkremindInfo")
    Observable<BaseResponse> updateDrinkRemind3(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                @Query("did_id") String did_id, @Query("did") String did, @Query("id") String id, @Query("clock3") String clock,
                                                @Query("clock3week") String week, @Query("clock3type") int type, @Query("clock3open") int open,
                                                @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the device card. updateDeviceCard writes its name and phone.
     */
    @FormUrlEncoded
    @POST("/S10APP/findDeviceCardInfo")
    Observable<CardInfoResponse> findDeviceCard(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                @Field("did") String did, @Field("did_id") String did_id, @Field("sign_flag") String sign,
                                                @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes four DND slots, each with its own int open flag, on a path without sid. These are
     * fields separate from dnd1–dnd3, which updateDndSettings writes.
     */
    @FormUrlEncoded
    @POST("/S10APP/upNewDndSetInfo")
    Observable<BaseResponse> updateNewDndSettings(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("did_id") String did_id,
                                                  @Field("did") String did, @Field("new_dnd1") String dnd1, @Field("new_dnd2") String dnd2,
                                                  @Field("new_dnd3") String dnd3, @Field("new_dnd4") String dnd4, @Field("new_dnd1_open") int dnd1Open,
                                                  @Field("new_dnd2_open") int dnd2Open, @Field("new_dnd3_open") int dnd3Open, @Field("new_dnd4_open") int dnd4Open,
                                                  @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Updates a position correction, identified by type and num, with new offsets, a name and a
     * status. KEY_NEW_SIGN comes before sign_flag in the argument list.
     */
    @FormUrlEncoded
    @POST("/app/public/S10APP/wzjz_upPositionCorrectInfo")
    Observable<BaseResponse> updatePositionCorrect(@Field("did") String did, @Field("did_id") String did_id, @Field("timestamppp") long timestamp,
                                                   @Query("KEY_NEW_SIGN") String key, @Field("sign_flag") String sign, @Field("type") int type,
                                                   @Field("num") int num, @Field("lat_correct") double lat_correct, @Field("lng_correct") double lng_correct,
                                                   @Field("name") String name, @Field("status") int status);

    /**
     * Reads member records through device_member, paged or filtered by mid. The a field selects
     * the action.
     */
    @FormUrlEncoded
    @POST("/S10APP/device_member")
    Observable<MemberRecorderResponse> findMemberRecords(@Field("a") String action, @Field("uniqueid") String uniqueid, @Field("p_type") int p_type,
                                                         @Field("mid") String mid, @Field("language") String language, @Field("timestamppp") long timestamp,
                                                         @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Sets a store app's version or download type (dl_type) by app_uid. deleteStoreApp removes the
     * same entry.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/ds_upDidAppVernoInfo")
    ApiCall<BaseResponse> updateStoreAppVersion(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id,
                                                @Field("app_uid") String app_uid, @Field("dl_type") String dl_type, @Field("language") String language,
                                                @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Adds an item by multipart. The map carries every field, including the signing values.
     */
    @Multipart
    @POST("/app/{sid}/S10APP/addPingbaoInfo")
    Observable<BaseResponse> addPingbaoInfo(@Path("sid") String sid, @PartMap Map<String, RequestBody> map);

    /**
     * Removes a store app entry by app_uid.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/ds_delDidAppVernoInfo")
    ApiCall<BaseResponse> deleteStoreApp(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id,
                                         @Field("app_uid") String app_uid, @Field("language") String language, @Field("timestamppp") long timestamp,
                                         @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Fetches sign data for a user and uniqueid with an int flag.
     */
    @FormUrlEncoded
    @POST("/S10APP/br_getSignStr")
    Observable<SignDataResponse> getSignData(@Field("language") String language, @Field("timestamppp") long timestamp,
                                             @Field("user_id") long user_id, @Field("uniqueid") String uniqueid, @Field("flag") int flag,
                                             @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Sends weight as an int on the shared v2_upHealthSet endpoint.
     */
    @GET("/app/{sid}/S10APP/v2_upHealthSet")
    Observable<BaseResponse> updateWeight(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                          @Query("did_id") String did_id, @Query("did") String did, @Query("id") String id, @Query("weight") int weight,
                                          @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Pages the temperature log from create_time. flag is an int and there is no language field.
     */
    @FormUrlEncoded
    @POST("/S10APP/findBodyTempLog")
    Observable<TempResponse> findTempLog(@Field("did") String did, @Field("flag") int flag, @Field("timestamppp") long timestamp,
                                         @Field("create_time") String create_time, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Pages the collected SMS list from c_time.
     */
    @FormUrlEncoded
    @POST("/S10APP/findDidMessageInfo")
    Observable<CollectSmsListResponse> findCollectedSms(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                        @Field("did") String did, @Field("c_time") String c_time, @Field("sign_flag") String sign,
                                                        @Query("KEY_NEW_SIGN") String key);

    /**
     * Pages card-friend interactions from c_time. findCardFriends lists the friends themselves.
     */
    @FormUrlEncoded
    @POST("/S10APP/findDeviceCardFriendsInteractiveInfo")
    Observable<InteractResponse> findCardFriendInteractions(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("did") String did,
                                                            @Field("c_time") String c_time, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Lists the family members bound to a device, for a user id.
     */
    @FormUrlEncoded
    @POST("/S10APP/findUserDeviceInfoByDid")
    Observable<FamilyMemberResponse> findFamilyMembers(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                       @Field("user_id") long user_id, @Field("did") String did, @Field("sign_flag") String sign,
                                                       @Query("KEY_NEW_SIGN") String key);

    /**
     * Sets the SMS collection open flag as an int.
     */
    @FormUrlEncoded
    @POST("/S10APP/upDidMessageSetInfo")
    Observable<BaseResponse> updateSmsCollectSetting(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("did") String did,
                                                     @Field("open") int open, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Pages reject-call records from c_time. did is the first argument here.
     */
    @FormUrlEncoded
    @POST("/S10APP/findDidRefusePhoneRecordInfo")
    Observable<RefusePhoneRecordResponse> findRefusePhoneRecords(@Field("did") String did, @Field("c_time") String c_time,
                                                                 @Field("language") String language, @Field("timestamppp") long timestamp, @Field("sign_flag") String sign,
                                                                 @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads app and device configuration for a user. It takes both a single did and a did_str
     * list, and count and flag are ints.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_findAppAndDeviceConfig")
    Observable<FindAppAndDeviceConfigResponse> findAppAndDeviceConfig(@Path("sid") String sid, @Field("language") String language,
                                                                      @Field("timestamppp") long timestamp, @Field("user_id") long user_id, @Field("loginname") String loginname,
                                                                      @Field("did") String did, @Field("did_str") String did_str, @Field("count") int count, @Field("flag") int flag,
                                                                      @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the last positions of several devices through dids. The varargs id repeats the
     * parameter per element and is left out when empty, as in findLastPosition.
     */
    @GET("/app/{sid}/S10APP/v2_findLastPositionByMore")
    Observable<FindLastPositionResponse> findLastPositionByMore(@Path("sid") String sid, @Query("language") String language,
                                                                @Query("loginname") String loginname, @Query("dids") String dids, @Query("did") String did,
                                                                @Query("timestamppp") long timestamp, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key,
                                                                @Query("id") String... ids);

    /**
     * Pages chat records from create_time by form POST. KEY_NEW_SIGN comes before sign_flag.
     * findChatRecordsCall is the same request as a Call.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/findTalkNewInfo")
    Observable<ChatRecordResponse> findChatRecords(@Path("sid") String sid, @Field("language") String language, @Field("user_id") long user_id,
                                                   @Field("did_id") String did_id, @Field("did") String did, @Field("create_time") String create_time,
                                                   @Field("timestamppp") long timestamp, @Query("KEY_NEW_SIGN") String key, @Field("sign_flag") String sign);

    /**
     * Reports a payment with order, pay and product fields. flag is a String here, and the reply
     * class matches addMemberOrder.
     */
    @FormUrlEncoded
    @POST("/S10APP/payReport")
    Observable<FindMemberInfoResponse> reportPayment(@Field("user_id") long user_id, @Field("loginname") String loginname,
                                                     @Field("order_type") int order_type, @Field("order_no") String order_no, @Field("pay_type") int pay_type,
                                                     @Field("packageName") String packageName, @Field("productId") String productId, @Field("token") String token,
                                                     @Field("appid") String appid, @Field("flag") String flag, @Field("pay_no") String pay_no,
                                                     @Field("language") String language, @Field("timestamppp") long timestamp, @Field("sign_flag") String sign,
                                                     @Query("KEY_NEW_SIGN") String key);

    /**
     * Pages alarms from createtime, with the int flag and count.
     */
    @GET("/app/{sid}/S10APP/v2_findAlarmInfo")
    Observable<FindAlarmInfoResponse> findAlarmInfo(@Path("sid") String sid, @Query("language") String language, @Query("did") String did,
                                                    @Query("did_id") String did_id, @Query("flag") int flag, @Query("count") int count, @Query("createtime") String createtime,
                                                    @Query("timestamppp") long timestamp, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Deletes a telbook entry by the int snum.
     */
    @GET("/app/{sid}/S10APP/v2_delTelbookXInfo")
    Observable<BaseResponse> deleteTelbookX(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                            @Query("did_id") String did_id, @Query("did") String did, @Query("snum") int snum, @Query("sign_flag") String sign,
                                            @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads position records between ksdate and jsdate. The Java parameters are named startDate
     * and endDate.
     */
    @GET("/app/{sid}/S10APP/v2_findPositionRecordByOneday")
    Observable<PositionRecordResponse> findPositionRecords(@Path("sid") String sid, @Query("language") String language,
                                                           @Query("did_id") String did_id, @Query("did") String did, @Query("ksdate") String startDate, @Query("jsdate") String endDate,
                                                           @Query("timestamppp") long timestamp, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes the device card's name and phone.
     */
    @FormUrlEncoded
    @POST("/S10APP/upDeviceCardInfo")
    Observable<BaseResponse> updateDeviceCard(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("did") String did,
                                              @Field("did_id") String did_id, @Field("name") String name, @Field("phone") String phone,
                                              @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the voice timer clocks that addVoiceTimerClock and modifyVoiceTimerClock write.
     */
    @GET("/app/{sid}/S10APP/v2_findVoiceTMClockInfo")
    Observable<FindVoiceTMClockInfoResponse> findVoiceTimerClock(@Path("sid") String sid, @Query("language") String language,
                                                                 @Query("timestamppp") long timestamp, @Query("did_id") String did_id, @Query("did") String did,
                                                                 @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Renames an entry by num. KEY_NEW_SIGN comes before sign_flag in the argument list.
     */
    @FormUrlEncoded
    @POST("/S10APP/jx_upJxshInfo")
    Observable<BaseResponse> updateJxsh(@Field("did") String did, @Field("num") int num, @Field("nick_name") String nick_name,
                                        @Field("language") String language, @Field("timestamppp") long timestamp, @Query("KEY_NEW_SIGN") String key,
                                        @Field("sign_flag") String sign);

    /**
     * Deletes a friend by relationid, taken from a findFriends response.
     */
    @GET("/app/{sid}/S10APP/v2_delFriendInfo")
    Observable<BaseResponse> deleteFriend(@Path("sid") String sid, @Query("language") String language, @Query("relationid") String relationid,
                                          @Query("did") String did, @Query("timestamppp") long timestamp, @Query("sign_flag") String sign,
                                          @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads cached commands for a device by form POST on a path without sid.
     */
    @FormUrlEncoded
    @POST("/S10APP/udp_findUdpCache")
    Observable<CacheCmdResponse> findCachedCommands(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                    @Field("did") String did, @Field("did_id") String did_id, @Field("sign_flag") String sign,
                                                    @Query("KEY_NEW_SIGN") String key);

    /**
     * Sets the reject-call open flag. did comes first, and the setting is read back by
     * findRefusePhoneSetting.
     */
    @FormUrlEncoded
    @POST("/S10APP/upDidRefusePhoneSetInfo")
    Observable<BaseResponse> updateRefusePhoneSetting(@Field("did") String did, @Field("open") int open, @Field("language") String language,
                                                      @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Lists card friends. It takes the same arguments as findDeviceCard.
     */
    @FormUrlEncoded
    @POST("/S10APP/findDeviceCardFriendsInfo")
    Observable<CardFriendsResponse> findCardFriends(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                    @Field("did") String did, @Field("did_id") String did_id, @Field("sign_flag") String sign,
                                                    @Query("KEY_NEW_SIGN") String key);

    /**
     * Is the Call form of findChatRecords with the same arguments, for synchronous use. A Call can
     * run only once.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/findTalkNewInfo")
    Call<ChatRecordResponse> findChatRecordsCall(@Path("sid") String sid, @Field("language") String language, @Field("user_id") long user_id,
                                                 @Field("did_id") String did_id, @Field("did") String did, @Field("create_time") String create_time,
                                                 @Field("timestamppp") long timestamp, @Query("KEY_NEW_SIGN") String key, @Field("sign_flag") String sign);

    /**
     * Reads one store app's detail by app_uid on a path without sid.
     */
    @FormUrlEncoded
    @POST("/S10APP/ds_findDsOneAppInfoDetail")
    ApiCall<AppDetailResponse> findStoreAppDetail(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("did") String did,
                                                  @Field("did_id") String did_id, @Field("app_uid") String app_uid, @Field("sign_flag") String sign,
                                                  @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the face-auth state for did and the total_did string with an int type.
     */
    @FormUrlEncoded
    @POST("/S10APP/findFaceAuthInfo")
    ApiCall<FindFaceLockResponse> findFaceAuth(@Field("type") int type, @Field("did") String did, @Field("total_did") String total_did,
                                               @Field("language") String language, @Field("timestamppp") long timestamp, @Field("sign_flag") String sign,
                                               @Query("KEY_NEW_SIGN") String key);

    /**
     * Lists friends. The relationid values in the reply are what deleteFriend takes.
     */
    @GET("/app/{sid}/S10APP/v2_findFriendInfo")
    Observable<FindFriendsResponse> findFriends(@Path("sid") String sid, @Query("language") String language,
                                                @Query("timestamppp") long timestamp, @Query("did") String did, @Query("sign_flag") String sign,
                                                @Query("KEY_NEW_SIGN") String key);

    /**
     * Restores an account by login name and password. The int restoreDevice is sent as the field
     * is_sestore_device.
     */
    @FormUrlEncoded
    @POST("/S10APP/appAccRestore")
    Observable<BaseResponse> restoreAccount(@Field("loginname") String loginname, @Field("password") String password,
                                            @Field("is_sestore_device") int restoreDevice, @Field("language") String language, @Field("timestamppp") long timestamp,
                                            @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the telbook entries that addTelbookX, modifyTelbookX and deleteTelbookX manage.
     */
    @GET("/app/{sid}/S10APP/v2_findTelbookXInfo")
    Observable<FindTelbookXInfoResponse> findTelbookX(@Path("sid") String sid, @Query("language") String language,
                                                      @Query("timestamppp") long timestamp, @Query("did_id") String did_id, @Query("did") String did,
                                                      @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the timed temperature settings that updateTempTimeSet writes.
     */
    @FormUrlEncoded
    @POST("/S10APP/findBodytempTimeSetInfo")
    ApiCall<BTTimerMeasureResponse> findTempTimeSetting(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("did") String did,
                                                        @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes drink reminder slot 1 with the clock1-prefixed names.
     */
    @GET("/app/{sid}/S10APP/v2_upDrinkremindInfo")
    Observable<BaseResponse> updateDrinkRemind1(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                @Query("did_id") String did_id, @Query("did") String did, @Query("id") String id, @Query("clock1") String clock,
                                                @Query("clock1week") String week, @Query("clock1type") int type, @Query("clock1open") int open,
                                                @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads position corrections. It has only did, did_id, the timestamp and the signing pair,
     * with KEY_NEW_SIGN before sign_flag.
     */
    @FormUrlEncoded
    @POST("/app/public/S10APP/wzjz_findPositionCorrectInfo")
    Observable<PositionCorrectResponse> findPositionCorrect(@Field("did") String did, @Field("did_id") String did_id,
                                                            @Field("timestamppp") long timestamp, @Query("KEY_NEW_SIGN") String key, @Field("sign_flag") String sign);

    /**
     * Reads the fall-alert flags that setTumbleSwitch sets, keyed by did and user_id.
     */
    @GET("/app/{sid}/S10APP/v2_findTumbleSwitch")
    Observable<FindFallsReminderResponse> findTumbleSwitch(@Path("sid") String sid, @Query("language") String language,
                                                           @Query("timestamppp") long timestamp, @Query("did") String did, @Query("user_id") long user_id,
                                                           @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Unbinds a device from a user by did and user_id.
     */
    @FormUrlEncoded
    @POST("/S10APP/retractUserDeviceInfo")
    ApiCall<BaseResponse> retractUserDevice(@Field("did") String did, @Field("user_id") long user_id, @Field("language") String language,
                                            @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Deletes an entry by num. KEY_NEW_SIGN comes before sign_flag in the argument list.
     */
    @FormUrlEncoded
    @POST("/S10APP/jx_delJxshInfo")
    Observable<BaseResponse> deleteJxsh(@Field("did") String did, @Field("num") int num, @Field("language") String language,
                                        @Field("timestamppp") long timestamp, @Query("KEY_NEW_SIGN") String key, @Field("sign_flag") String sign);

    /**
     * Writes up_open, flow_open and d_un_open as text.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/ds_upDidSetInfo")
    ApiCall<BaseResponse> updateStoreSetting(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id,
                                             @Field("up_open") String up_open, @Field("flow_open") String flow_open, @Field("d_un_open") String d_un_open,
                                             @Field("language") String language, @Field("timestamppp") long timestamp, @Field("sign_flag") String sign,
                                             @Query("KEY_NEW_SIGN") String key);

    /**
     * Lists a user's payment records, filtered or paged by mid.
     */
    @FormUrlEncoded
    @POST("/S10APP/mem_findPayRecordByUserId")
    Observable<MemberRecorderResponse> findPayRecords(@Field("user_id") long user_id, @Field("loginname") String loginname,
                                                      @Field("mid") String mid, @Field("language") String language, @Field("timestamppp") long timestamp,
                                                      @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Has a long id and sends did, nickname, didstr and loginname. An overload later in the
     * interface takes a String id and lists these Strings in another order. Java picks the
     * overload by the type of id, so a mix-up sends values under the wrong names.
     */
    @GET("/app/{sid}/S10APP/v2_upDidStr")
    Observable<BaseResponse> updateDidStr(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                          @Query("id") long id, @Query("did") String did, @Query("nickname") String nickname, @Query("didstr") String didstr,
                                          @Query("loginname") String loginname, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads notices on the public path with an int flag.
     */
    @GET("/app/public/S10APP/v2_getNoticeInfo")
    Observable<NoticeResponse> getNotice(@Query("language") String language, @Query("timestamppp") long timestamp, @Query("flag") int flag,
                                         @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads Bpxy readings for one seldate. findBpxyLatest returns the same class.
     */
    @GET("/app/{sid}/S10APP/v2_findBpxyInfoByOneday")
    Observable<FindBpxyInfoResponse> findBpxyInfoByDay(@Path("sid") String sid, @Query("language") String language,
                                                       @Query("timestamppp") long timestamp, @Query("did_id") String did_id, @Query("did") String did,
                                                       @Query("seldate") String seldate, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Updates a binding's nickname and rolename for a user and did.
     */
    @GET("/app/{sid}/S10APP/v2_new_upUserDeviceInfo")
    Observable<BaseResponse> updateUserDeviceInfo(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                  @Query("user_id") long user_id, @Query("loginname") String loginname, @Query("did") String did,
                                                  @Query("nickname") String nickname, @Query("rolename") String rolename, @Query("sign_flag") String sign,
                                                  @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads seven days of health data. findHealthByDay reads a single day into the same class.
     */
    @GET("/app/{sid}/S10APP/v2_findHealthInfoBySevenday")
    Observable<FindHealthBySevenDayResponse> findHealthBySevenDays(@Path("sid") String sid, @Query("language") String language,
                                                                   @Query("did") String did, @Query("did_id") String did_id, @Query("timestamppp") long timestamp,
                                                                   @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the store banners. It takes only language, the timestamp and the signing pair.
     */
    @FormUrlEncoded
    @POST("/S10APP/push_watch_activi_find")
    ApiCall<AppStoreBannerResponse> findStoreBanners(@Field("language") String language, @Field("timestamppp") long timestamp,
                                                     @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Is findStoreApps with an added category_no int. An id from findAppCategories is presumably
     * passed there.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/ds_findDsAppInfo")
    ApiCall<AppStoreAppInfo> findStoreAppsByCategory(@Path("sid") String sid, @Field("did") String did, @Field("did_id") String did_id,
                                                     @Field("d_verno") String d_verno, @Field("category_no") int category_no, @Field("language") String language,
                                                     @Field("timestamppp") long timestamp, @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Reads the latest Bpxy entry for seldate. The id is left out when null.
     */
    @GET("/app/{sid}/S10APP/v2_findBpxyInfoByLastTime")
    Observable<FindBpxyInfoResponse> findBpxyLatest(@Path("sid") String sid, @Query("language") String language,
                                                    @Query("timestamppp") long timestamp, @Query("did_id") String did_id, @Query("did") String did,
                                                    @Query("seldate") String seldate, @Query("id") String id, @Query("sign_flag") String sign,
                                                    @Query("KEY_NEW_SIGN") String key);

    /**
     * Sets a binding's int status for a user and did.
     */
    @GET("/app/{sid}/S10APP/v2_new_upUserDeviceStatus")
    Observable<BaseResponse> updateUserDeviceStatus(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                                    @Query("user_id") long user_id, @Query("did") String did, @Query("status") int status, @Query("sign_flag") String sign,
                                                    @Query("KEY_NEW_SIGN") String key);

    /**
     * Writes stepover as an int. It is the only health-set writer that sends that field.
     */
    @GET("/app/{sid}/S10APP/v2_upHealthSet")
    Observable<BaseResponse> updateStepTarget(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                              @Query("did_id") String did_id, @Query("did") String did, @Query("id") String id, @Query("stepover") int stepover,
                                              @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /*
     * Methods under the names ApiClient calls; each uses the path of the endpoint of the same job.
     */

    /**
     * v2_delWifiInfo by the wifi entry's ssid alone.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/v2_delWifiInfo")
    Observable<BaseResponse> deleteWifiInfo(@Path("sid") String sid,
                                            @Field("language") String language,
                                            @Field("timestamppp") long timestamppp,
                                            @Field("did") String did,
                                            @Field("did_id") String did_id,
                                            @Field("wifi_ssid") String wifi_ssid,
                                            @Field("sign_flag") String sign_flag,
                                            @Query("KEY_NEW_SIGN") String keyNewSign);

    /**
     * v2_upDidStr (device nickname) with the user id given as text.
     */
    @GET("/app/{sid}/S10APP/v2_upDidStr")
    Observable<BaseResponse> updateDidStr(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                          @Query("id") String id, @Query("loginname") String loginname, @Query("didstr") String didstr,
                                          @Query("did") String did, @Query("nickname") String nickname,
                                          @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Call records of a watch, read like the remote records (v2_get_record) with a record type.
     */
    @GET("/app/{sid}/S10APP/v2_get_record")
    Observable<BaseResponse> findCallRecord(@Path("sid") String sid, @Query("language") String language, @Query("timestamppp") long timestamp,
                                            @Query("did_id") String did_id, @Query("create_time") String create_time, @Query("did") String did,
                                            @Query("type") int type, @Query("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Ad report (appAdPosReport) whose position arrives as text.
     */
    @FormUrlEncoded
    @POST("/app/public/S10PHONEINFO/appAdPosReport")
    Observable<BaseResponse> reportAdvertiseEvent(@Field("language") String language, @Field("timestamppp") long timestamp, @Field("app_flag") int app_flag,
                                                  @Field("ad_pos") String ad_pos, @Field("rep_type") int rep_type, @Field("lat") double lat, @Field("lng") double lng,
                                                  @Field("sign_flag") String sign, @Query("KEY_NEW_SIGN") String key);

    /**
     * Ad-group click of a watch (v2_appAdReport with the device as uid and the group as ad unit).
     */
    @FormUrlEncoded
    @POST("/app/public/S10PHONEINFO/v2_appAdReport")
    Observable<BaseResponse> uploadAdGroup(@Field("language") String language, @Field("timestamppp") long timestamppp, @Field("uid") String uid,
                                           @Field("ad_un_id") String ad_un_id, @Field("sign_flag") String sign_flag, @Query("KEY_NEW_SIGN") String key);
}
