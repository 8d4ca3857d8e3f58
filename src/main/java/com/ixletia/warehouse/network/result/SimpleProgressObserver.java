/*
 * Observer base that may hold a Dialog and dismisses it when the stream ends, on completion or on
 * error. Subclasses overriding onComplete or onError(ApiException) must call super to keep the
 * dismissal.
 */
package com.ixletia.warehouse.network.result;

import android.app.Dialog;

import com.ixletia.warehouse.network.exception.ApiException;

import io.reactivex.disposables.Disposable;

public abstract class SimpleProgressObserver<T> extends MyObserver<T> {
    Dialog dialog;

    public SimpleProgressObserver() {
    }

    public SimpleProgressObserver(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    protected void onError(ApiException e) {
        closeDialog();
    }

    @Override
    public void onComplete() {
        closeDialog();
    }

    private void closeDialog() {
        // The null check covers the no-argument constructor, which leaves dialog unset.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }
}
