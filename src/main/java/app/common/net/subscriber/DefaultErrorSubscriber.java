package app.common.net.subscriber;

import com.lanlerio.aqsh.rx.BaseSubscriber;

import rx.functions.Action1;

/**
 * Error action for callers without a view: logs the error, starts the re-login on an expired
 * session and shows the certificate dialog on an SSL certification error (BaseSubscriber).
 */
public class DefaultErrorSubscriber implements Action1<Throwable> {

    @Override
    public void call(Throwable throwable) {
        new BaseSubscriber<Object>().onError(throwable);
    }
}
