/*
 * Observer base that holds a lifecycle object: when it is null, the subscription is disposed as
 * soon as onSubscribe receives it, stopping the upstream. Otherwise every callback does nothing
 * until a subclass overrides it.
 */
package com.ixletia.warehouse.network.result;

import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.utils.AppLog;

import io.reactivex.disposables.Disposable;

public abstract class SimpleDisposableObserver<T> extends MyObserver<T> {
    private static final String TAG = "SimpleDisposableObserver";
    private final Object lifecycle;

    public SimpleDisposableObserver(Object lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (lifecycle == null) {
            disposable.dispose();
            AppLog.debug(TAG, "lifecycle == null");
        }
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    protected void onError(ApiException e) {

    }

    @Override
    public void onComplete() {

    }
}
