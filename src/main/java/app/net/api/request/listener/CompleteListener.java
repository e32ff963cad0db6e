package app.net.api.request.listener;

/**
 * Told when a request built with net.ellazo.RequestBuilder is answered but not with a usable
 * reply: an HTTP error code, or a body its ResultListener cannot read.
 */
public interface CompleteListener {
    void onError(int code, String message);
}
