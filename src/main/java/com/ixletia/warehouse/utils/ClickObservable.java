/*
 * Turns a View's clicks into an RxJava source: the constructor installs a click listener on the
 * view, and each click is passed to the emitter saved by the most recent subscribe call.
 */
package com.ixletia.warehouse.utils;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 将View的点击事件转为Observable
 */

public class ClickObservable implements ObservableOnSubscribe<View> {

    /**
     * Stays null until something subscribes, and the listener drops clicks until then.
     */
    private ObservableEmitter mEmitter;

    public ClickObservable(View v) {
        // setOnClickListener replaces any listener the view already had.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmitter != null)
                    mEmitter.onNext(v);
            }
        });
    }

    @Override
    public void subscribe(ObservableEmitter<View> e) throws Exception {
        // A later subscription overwrites this field, so only the newest subscriber receives
        // clicks.
        mEmitter = e;
    }
}
