package push.message.handler.core;

/**
 * Result of a PushHandler run.
 */
public interface PushCallback {

    /** The push was handed to the home screen. */
    void onPushSuccess();

    /** The push could not be read; error says why. */
    void onPushFailed(String error);
}
