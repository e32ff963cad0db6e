package app.api.net.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Turns a text value into a multipart part body (text/plain, UTF-8). A null value is sent as the
 * text "null", the same text SignUtils.buildSign signs for it, so sent and signed fields agree.
 */
public class ParamEncoder {

    private static final MediaType TEXT = MediaType.parse("text/plain;charset=UTF-8");

    public static RequestBody encode(String value) {
        return RequestBody.create(TEXT, String.valueOf(value));
    }
}
