package app.common.net.subscriber;

import rx.functions.Action1;

/**
 * A subscribe action that hands each item (a reply, a value or, as the error action, a
 * Throwable) to accept.
 */
public abstract class ResponseSubscriber<T> implements Action1<T> {

    @Override
    public void call(T t) {
        accept(t);
    }

    protected abstract void accept(T t);
}
