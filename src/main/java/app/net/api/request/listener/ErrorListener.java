package app.net.api.request.listener;

/**
 * Told when a request built with net.ellazo.RequestBuilder gets no reply (no network, timeout,
 * refused connection ...).
 */
public interface ErrorListener {
    void onFailure(String message);
}
