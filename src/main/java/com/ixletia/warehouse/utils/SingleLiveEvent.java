package com.ixletia.warehouse.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 *@description 单次事件 LiveData
 *
 * Each value is handed once to every observer that is registered when it is set, and it is not
 * replayed to observers that register later. A value set while no observer is registered is kept
 * for the first observer that registers (view models set values in initViewCreateData, the
 * screens observe afterwards). postValue from another thread ends in setValue on the main thread,
 * so all state here is touched on the main thread only.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    //已注册的观察者
    private final List<PendingObserver<T>> observers = new ArrayList<>();

    //无观察者时设置的值，留给第一个注册的观察者
    private boolean hasUnhandledValue = false;

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        PendingObserver<T> wrapper = new PendingObserver<>(observer);
        if (hasUnhandledValue) {
            wrapper.pending = true;
            hasUnhandledValue = false;
        }
        observers.add(wrapper);
        super.observe(owner, wrapper);
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        boolean found = false;
        Iterator<PendingObserver<T>> iterator = observers.iterator();
        while (iterator.hasNext()) {
            PendingObserver<T> wrapper = iterator.next();
            if (wrapper == observer || wrapper.observer == observer) {
                iterator.remove();
                super.removeObserver(wrapper);
                found = true;
            }
        }
        if (!found) {
            super.removeObserver(observer);
        }
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        if (observers.isEmpty()) {
            hasUnhandledValue = true;
        } else {
            for (PendingObserver<T> wrapper : observers) {
                wrapper.pending = true;
            }
        }
        super.setValue(t);
    }

    /**
     * 包装观察者，只在有待处理的值时分发
     */
    private static class PendingObserver<T> implements Observer<T> {
        private final Observer<? super T> observer;
        private boolean pending = false;

        PendingObserver(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(T t) {
            if (pending) {
                pending = false;
                observer.onChanged(t);
            }
        }
    }
}
