package app.core.util.callback;

/**
 * Hands one result back to the code that asked for it (e.g. a time slot chosen in a dialog).
 */
public interface Callback<T> {
    void call(T t);
}
