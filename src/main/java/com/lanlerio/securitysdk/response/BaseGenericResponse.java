package com.lanlerio.securitysdk.response;

/**
 * A reply whose "data" has the type given by the declaring Retrofit method, e.g.
 * BaseGenericResponse&lt;List&lt;OnOffInfo&gt;&gt;.
 */
public class BaseGenericResponse<T> extends BaseResponse {
    public T data;
}
