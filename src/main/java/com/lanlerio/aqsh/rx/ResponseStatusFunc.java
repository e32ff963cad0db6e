/*
 * A Func1 for map() on BaseResponse streams. It throws NullResponseException for a null response
 * and LoginTimeoutException for status 605, and passes every other response through unchanged.
 */
package com.lanlerio.aqsh.rx;

import com.lanlerio.aqsh.exception.NullResponseException;
import com.lanlerio.aqsh.exception.LoginTimeoutException;
import com.lanlerio.securitysdk.response.BaseResponse;

import rx.functions.Func1;

public class ResponseStatusFunc<T extends BaseResponse> implements Func1<T, T> {

    @Override
    public T call(T t) {
        return checkStatus(t);
    }

    public T checkStatus(T resp) {
        if (resp == null) {
            throw new NullResponseException();
        }
        // Unlike CmdResponseFunc, 605 throws whatever suppressLoginTimeout is, and 607 passes through.
        if (resp.status == 605) {
            throw new LoginTimeoutException();
        }
        return resp;
    }
}
