/*
 * Reads a text document bundled in the app's assets and hands it to the UI as a String.
 * getUserProtocolData wraps initAssets in a Single that reads on the io scheduler and emits on the
 * main thread. initAssets opens the asset through the stored Application, and getString decodes it
 * as UTF-8, line by line.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.StreamUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

/**
 *
 * <pre>
 *     desc   : 从assets文件中获取隐私协议
 * </pre>
 */
public class UserProtocolRepository {
    private static final String TAG = "UserProtocolRepository";

    private final Application application;

    private static volatile UserProtocolRepository sInstance;

    /**
     * Creates the instance once with double-checked locking; later calls ignore their application
     * argument.
     */
    public static UserProtocolRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (UserProtocolRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserProtocolRepository(application);
                }
            }
        }
        return sInstance;
    }

    public UserProtocolRepository(Application application) {
        this.application = application;
    }

    /**
     * Single.fromCallable reads the asset on subscription, so subscribeOn moves the file read to
     * the io thread. If initAssets returns null, the Single ends with onError.
     */
    public Single<String> getUserProtocolData() {
        return Single
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return initAssets("yszc.txt");
                    }
                })
                .subscribeOn(Schedulers.io()) //在子线程进行查询
                .unsubscribeOn(Schedulers.io()) //在子线程进行解除订阅
                .observeOn(AndroidSchedulers.mainThread()); // 观察者切换到主线程
    }

    /**
     * Returns the whole file text, or null when opening the asset throws IOException; that
     * exception is only logged. The stream is closed in finally whether or not reading succeeded.
     * Read errors are caught inside getString and give back the text read so far.
     */
    public String initAssets(String fileName) {
        InputStream inputStream = null;
        String string = null;
        try {
            inputStream = application.getAssets().open(fileName);
            string = getString(inputStream);
        } catch (IOException e) {
            AppLog.error(TAG, e.getMessage());
        } finally {
            StreamUtils.close(inputStream);
        }
        return string;
    }

    /**
     * Joins the lines with a newline after each one, so any non-empty result ends in \n: the bytes
     * "a\r\nb" become "a\nb\n", since readLine drops the line terminators. An empty stream gives
     * an empty string.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            AppLog.error(TAG, e1.getMessage());
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            AppLog.error(TAG, e.getMessage());
        } finally {
            StreamUtils.close(inputStreamReader);
            StreamUtils.close(reader);
        }
        return sb.toString();
    }

}
