/*
 * Selects which ApiService call and handling path ApiRequest.execute uses.
 */
package net.ellazo;

/**
 * 请求类型
 */
public enum RequestMethod {
    GET,
    POST,
    POST_BY_SIGN,
    POST_BY_SIGN_NO_SID,
    PUT,
    DELETE,
    DOWNLOAD
}
