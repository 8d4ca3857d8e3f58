/*
 * Holds the Application and hands out one lazily created shared instance; it defines no other
 * methods.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

public class SettingRepository {
    private static final String TAG = "SettingRepository";

    private final Application application;

    private static volatile SettingRepository sInstance;

    /**
     * Double-checked locking creates the instance once; the application passed on any later call
     * is ignored.
     */
    public static SettingRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (SettingRepository.class) {
                if (sInstance == null) {
                    sInstance = new SettingRepository(application);
                }
            }
        }
        return sInstance;
    }

    public SettingRepository(Application application) {
        this.application = application;
    }
}
