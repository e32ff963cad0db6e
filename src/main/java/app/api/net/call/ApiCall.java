package app.api.net.call;

import rx.Observable;

/**
 * Return type of the DeviceApi methods adapted by ApiCallAdapterFactory: an Observable of the
 * parsed reply, so callers chain it like any other (subscribeOn, map, subscribe ...). Each
 * subscription sends the request once.
 */
public class ApiCall<T> extends Observable<T> {

    protected ApiCall(OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Wraps an Observable: subscribing to the ApiCall subscribes to the source.
     */
    public static <T> ApiCall<T> from(final Observable<T> source) {
        return new ApiCall<>(new OnSubscribe<T>() {
            @Override
            public void call(rx.Subscriber<? super T> subscriber) {
                source.unsafeSubscribe(subscriber);
            }
        });
    }
}
