package app.net.api.subscriber;

import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.CoreView;

import rx.functions.Action1;

/**
 * Error action of a request. With a view it reacts there as BaseNetWorkSubscriber does (expired
 * session, watch offline, send failure, invalid input, server message, SSL, no network);
 * without one it only logs and handles session and certificate errors (BaseSubscriber).
 */
public class ErrorHandler implements Action1<Throwable> {

    private final CoreView view;

    public ErrorHandler() {
        this(null);
    }

    public ErrorHandler(CoreView view) {
        this.view = view;
    }

    @Override
    public void call(Throwable throwable) {
        if (view != null) {
            new BaseNetWorkSubscriber<Object>(view).onError(throwable);
        } else {
            new BaseSubscriber<Object>().onError(throwable);
        }
    }
}
