package com.ixletia.warehouse.data.database;

import android.content.Context;
import android.os.Environment;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixletia.warehouse.data.dao.GoodsCartDao;

import java.io.File;

public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase sInstance;

    /**
     * Returns one shared database. Only the first caller's context is used to build it; contexts
     * passed later are ignored.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    sInstance = create(context);
                }
            }
        }
        return sInstance;
    }

    private static AppDatabase create(Context context) {
        String name;
        // If external storage is mounted, the file goes under the app's external "ixletia/database"
        // directory. Otherwise a bare name puts it in internal storage, so the two locations hold
        // separate data.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            name = context.getExternalFilesDir("ixletia") + File.separator + "database"  + File.separator + "com_ixletia_warehouse.db";
        } else {
            name = "com_ixletia_warehouse.db";
        }
        // A schema version change with no migration drops and recreates the tables, losing the
        // stored cart rows.
        return Room.databaseBuilder(context, AppDatabase.class, name).fallbackToDestructiveMigration().build();
    }

    public abstract GoodsCartDao goodsCartDao();
}
