/*
 * Observer base whose subscribe, item, error and completion callbacks all do nothing, so
 * subclasses override only the events they need.
 */
package com.ixletia.warehouse.network.result;

import com.ixletia.warehouse.network.exception.ApiException;

import io.reactivex.disposables.Disposable;

public abstract class SimpleObserver<T> extends MyObserver<T> {
    private static final String TAG = "SimpleObserver";

    @Override
    public void onSubscribe(Disposable d) {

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
