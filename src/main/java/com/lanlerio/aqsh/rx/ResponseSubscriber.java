/*
 * Extends BaseSubscriber with toasts on a CoreView. The 607 check runs first, then known error
 * statuses show a message and every other status closes the dialog. onNext dereferences the view,
 * so it must not be null.
 */
package com.lanlerio.aqsh.rx;

import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;

public class ResponseSubscriber<T extends BaseResponse> extends BaseSubscriber<T> {

    private CoreView view;

    public ResponseSubscriber(CoreView view) {
        this.view = view;
    }

    @Override
    public void onNext(T t) {
        // The 607 check runs first; if it throws, no toast is shown and the error reaches onError.
        super.onNext(t);
        switch (t.status) {
            case 0:
                //服务器正忙
                view.showShortToast(R.string.busy_server);
                break;
            case -1:
                view.showShortToast(R.string.other_error);
                break;
            case -2:
                view.showShortToast(R.string.params_error);
                break;
            case -3:
                view.showShortToast(R.string.sign_error);
                break;
            case -4:
                view.showShortToast(R.string.permission_denied);
                break;
            // Any status without a case, such as 1, only closes the dialog; the toast cases leave
            // it open.
            default:
                view.closeDialog();
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors are handled exactly as in BaseSubscriber, so the view is not used here.
        super.onError(e);
    }
}
