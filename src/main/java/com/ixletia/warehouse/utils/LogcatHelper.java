/*
 * Copies this app's log output into a dated file. getInstance creates one shared helper whose
 * constructor fixes the log directory and process id. start first deletes log files older than
 * seven days on an io-scheduler thread. If no dumper is running, it then starts a thread that
 * reads `logcat -s WarehouseLog` and appends each line containing this process id to the day's
 * file. stop sets that thread's flag and drops the reference, so a later start creates a new
 * thread.
 */
package com.ixletia.warehouse.utils;

import android.content.Context;
import android.os.Environment;

import com.ixletia.warehouse.data.database.SpDataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * 获取日志并保存到文件
 */
public class LogcatHelper {
    private static final String TAG = "LogcatHelper";
    /**
     * Created lazily on first getInstance without synchronization; the context passed first
     * decides the log directory.
     */
    private static LogcatHelper INSTANCE = null;
    private final int mPId;
    private LogDumper mLogDumper;
    //日志文件保存路径
    private String path;

    /**
     * 初始化目录
     */
    public void init(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Uses the app-specific external files directory when storage is mounted, otherwise
            // the internal files directory.
            path = context.getExternalFilesDir("ixletia")+File.separator+"log";
        } else {
            path = context.getFilesDir() + File.separator + File.separator + "ixletia" + File.separator + "log";
        }
        File file = new File(path);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            // A failed mkdirs is only logged.
            AppLog.debug(TAG, "create dirs " + path + " result =" + mkdirs);
        }
    }

    private LogcatHelper(Context context) {
        mLogDumper = null;
        init(context);
        // The process id becomes the text filter that LogDumper applies to each logcat line.
        mPId = android.os.Process.myPid();
    }

    public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context);
        }
        return INSTANCE;
    }

    /**
     * 删除7天之前的日志文件
     */
    private Boolean deleteBeforeLog() {
        try {
            Date startDate;
            // Formats today and parses it back to get today's date without a time of day, then
            // subtracts 7 days to get the cutoff.
            Date start = DateUtils
                    .stringToDate(DateUtils.getDateFormat(new Date()), DateUtils.YYYYMMDD);
            startDate = DateUtils.getDateAfter(-7, start);
            File file = new File(path);
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    //只处理文件
                    if (f.isFile()) {
                        // Takes the text between the first "-" and the last "." of names like
                        // "Warehouse-<date>.log" as the date. A name that does not parse throws,
                        // which ends the whole loop and makes the method return false.
                        Date begDate =
                                DateUtils.stringToDate(f.getName()
                                        .substring(f.getName().indexOf("-") + 1, f.getName()
                                                .lastIndexOf(".")), DateUtils.YYYYMMDD);
                        // Only files dated strictly before the cutoff are deleted; a file from
                        // exactly seven days ago is kept.
                        if (startDate.compareTo(begDate) > 0) {
                            //超过指定日期删除
                            f.delete();
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void start() {
        Observable.create((ObservableEmitter<Boolean> e) -> {
            // The cleanup result reaches an empty subscriber, so it is discarded.
            e.onNext(deleteBeforeLog());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                });
        // While a dumper exists, a repeated start only reruns the cleanup.
        if (mLogDumper == null) {
            mLogDumper = new LogDumper(String.valueOf(mPId), path);
            mLogDumper.start();
            AppLog.debug(TAG, "log start");
            // Records once per dumper start the login mode and account or phone in use, plus
            // server address, port and company serial.
            AppLog.debug(TAG,(SpDataManager.getInstance().getIsMobileLoginType() ? "\u624b\u673a\u767b\u5f55 \u624b\u673a\u53f7\uff1a"+SpDataManager.getInstance().getMobile() : "\u8d26\u53f7\u767b\u5f55 \u8d26\u53f7\uff1a"+SpDataManager.getInstance().getAccount()) +
                    " ip:" + SpDataManager.getInstance().getServerAddress() +" port:"+SpDataManager.getInstance().getServerPort()+ " company_sno:"+ SpDataManager.getInstance().getCompanySno());
        }
    }

    public void stop() {
        if (mLogDumper != null) {
            // Only sets the flag; the thread leaves its loop after its next readLine returns.
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
        AppLog.debug(TAG, "log stop");
    }

    private class LogDumper extends Thread {
        private final String mPID;
        private Process logcatProc;
        private BufferedReader mReader = null;
        /**
         * Volatile because stopLogs runs on another thread than run.
         */
        private volatile boolean mRunning = true;
        String cmds = null;
        private FileOutputStream out = null;

        public LogDumper(String pid, String dir) {
            mPID = pid;
            try {
                // One file per day, opened in append mode so restarts on the same day continue it.
                // If opening fails, out stays null and run writes nothing.
                File file = new File(dir, "Warehouse-" + DateUtils.getDateFormat(new Date()) + ".log");
                out = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                AppLog.logExceptionMsg(e);
            }

            // 只输出 WarehouseLog 标签的日志
            cmds =  "logcat -s WarehouseLog";
        }

        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line;
                // Ends when the flag is cleared or the logcat stream ends.
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Keeps only lines containing the pid text, each prefixed with the current
                    // time.
                    if (out != null && line.contains(mPID)) {
                        out.write((DateUtils.getCurrentDateFormat() + "  " + line+"\n").getBytes());
                    }

                }

            } catch (IOException e) {
                AppLog.logExceptionMsg(e);
            } finally {
                // The process is destroyed and the reader and file closed however the loop ended.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        AppLog.logExceptionMsg(e);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        AppLog.logExceptionMsg(e);
                    }
                    out = null;
                }
            }
        }

    }

}
