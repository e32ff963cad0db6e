package app.core.net.api.callback;

/**
 * Told when a net.ellazo request starts, before it is sent.
 */
public interface ProgressListener {
    void onStart();
}
