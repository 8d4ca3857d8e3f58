/*
 * Adapts RxJava's Observer so subclasses handle errors only as ApiException: ApiExceptions pass
 * through unchanged, while any other Throwable is wrapped before reaching the abstract overload.
 */
package com.ixletia.warehouse.network.result;

import com.ixletia.warehouse.network.exception.ApiException;

import io.reactivex.Observer;

/**
 * Hands every error to onError(ApiException); other errors are wrapped with code 1000.
 */
public abstract class MyObserver<T> implements Observer<T> {

    protected abstract void onError(ApiException e);

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            onError(apiException);
        } else {
            onError(new ApiException(e, 1000));
        }

    }

}
