/*
 * Throttles clicks on a view. Each click call wraps the view in a ClickObservable and lets through
 * only the first click in each window, 1000 ms by default, then runs the Runnable or calls the
 * listener.
 */
package com.ixletia.warehouse.utils;

import android.view.View;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 防止View被连续点击
 */
public class DoubleClickHelper {
    /**
     * In milliseconds.
     */
    private static final int windowDuration = 1000;

    public static void click(View target, Runnable runnable) {
        click(target, runnable, windowDuration);
    }

    public static void click(View target, Runnable runnable, int windowDuration) {
        if (target == null || runnable == null) {
            return;
        }
        // With a 1000 ms window, clicks at 0, 400 and 1200 ms run the action at 0 and 1200 only.
        // Each call installs a new listener on the view, so calling click twice on one view leaves
        // only the last action.
        Observable.create(new ClickObservable(target))
                .throttleFirst(windowDuration, TimeUnit.MILLISECONDS)
                .subscribe(view -> runnable.run());
    }

    public static void click(View target, View.OnClickListener onClickListener) {
        click(target, onClickListener, windowDuration);
    }

    public static void click(View target, View.OnClickListener onClickListener, int windowDuration) {
        if (target == null || onClickListener == null) {
            return;
        }
        Observable.create(new ClickObservable(target))
                .throttleFirst(windowDuration, TimeUnit.MILLISECONDS)
                .subscribe(view -> onClickListener.onClick(target));
    }

    /**
     * Only static methods, so instances are blocked.
     */
    private DoubleClickHelper() {
    }
}
