package app.core.data.func;

import rx.functions.Func1;

/**
 * A map/flatMap function written as apply (or handle): call hands each item to apply, whose
 * default hands it to handle.
 */
public abstract class ResponseFunc<T, R> implements Func1<T, R> {

    @Override
    public R call(T t) {
        return apply(t);
    }

    public R apply(T t) {
        return handle(t);
    }

    public R handle(T t) {
        throw new UnsupportedOperationException(getClass().getName() + " overrides neither apply nor handle");
    }
}
