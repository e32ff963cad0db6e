/*
 * Retrofit interface mapping request types to HTTP calls. Each method returns an unexecuted Call;
 * all are String-bodied except getByUrl, which returns the raw body for downloads. @Url methods
 * take a full or relative URL per call, while the signed methods fill fixed path templates.
 */
package net.ellazo;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Api接口
 */
public interface ApiService {

    @GET("/{path}")
    Call<String> getPath(@Path(value = "path") String path, @QueryMap Map<String, Object> options);

    @GET
    Call<ResponseBody> getByUrl(@Url String path, @QueryMap Map<String, Object> options);

    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String path, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @PUT
    Call<String> putForm(@Url String url, @FieldMap Map<String, Object> params);

    @HTTP(method = "DELETE", hasBody = true)
    @FormUrlEncoded
    Call<String> deleteForm(@Url String path, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/S10APP/{url}")
    Call<String> postSignedNoSid(@Path(value = "url") String url, @FieldMap Map<String, Object> params, @Query("KEY_NEW_SIGN") String filterLkey);

    /**
     * filterLkey is sent as the query parameter KEY_NEW_SIGN, and SignInterceptor signs only
     * requests that carry it.
     */
    @FormUrlEncoded
    @POST("/app/{sid}/S10APP/{url}")
    Call<String> postSignedWithSid(@Path("url") String url, @Path("sid") String sid, @FieldMap Map<String, Object> params, @Query("KEY_NEW_SIGN") String filterLkey);


}
