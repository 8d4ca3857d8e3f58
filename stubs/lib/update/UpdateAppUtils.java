// Stand-in for update.UpdateAppUtils of the self-update library that no registry serves, written from its caller
// LoginViewModel.onGetConfigSuccess: shows the new-version dialog (title, content) on the activity in front; on
// confirm downloads the apk url on a background thread (HttpURLConnection, so the JVM proxy settings apply) with
// progress to the UpdateDownloadListener and a notification with the given icon; checks it as UpdateConfig asks
// (Wi-Fi before the download; with needCheckMd5 the MD5 of the apk's signing certificate must equal the installed
// app's, the result goes to the Md5CheckResultListener); then hands the file to the package installer.
// The caller passes no context: init(Application) tracks the activity in front.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import listener.Md5CheckResultListener;
import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {

    private static final String TAG = "UpdateAppUtils";
    /** 清单里 FileProvider 的 authority 为 应用包名 + 此后缀 */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 2233;

    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();
    private static Activity frontActivity;

    private String apkUrl;
    private CharSequence updateTitle;
    private CharSequence updateContent;
    private UpdateConfig updateConfig = new UpdateConfig();
    private Md5CheckResultListener md5CheckResultListener;
    private UpdateDownloadListener updateDownloadListener;

    private UpdateAppUtils() {
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence title) {
        this.updateTitle = title;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence content) {
        this.updateContent = content;
        return this;
    }

    /**
     * The UiConfig argument is dropped, so every update gets the same plain AlertDialog, with the
     * 暂不更新 button only when the update is not forced; the library itself picks its dialog look
     * from the uiType set on UiConfig.
     */
    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public UpdateAppUtils setMd5CheckResultListener(Md5CheckResultListener listener) {
        this.md5CheckResultListener = listener;
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener listener) {
        this.updateDownloadListener = listener;
        return this;
    }

    /**
     * 在前台页面弹出新版本对话框。须在主线程调用。
     */
    public void update() {
        Activity activity = frontActivity;
        if (activity == null) {
            Log.w(TAG, "no activity in front, update dialog not shown");
            return;
        }
        new Task(activity, this).show();
    }

    /**
     * 一次更新：调用时的设置拷贝下来，之后再次调用 getInstance() 设置不影响进行中的下载。
     */
    private static final class Task {
        private final Context appContext;
        private final Activity activity;
        private final String url;
        private final CharSequence title;
        private final CharSequence content;
        private final boolean force;
        private final boolean checkWifi;
        private final boolean needCheckMd5;
        private final int notifyImgRes;
        private final Md5CheckResultListener md5Listener;
        private final UpdateDownloadListener downloadListener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private AlertDialog dialog;
        private Button confirmButton;
        private File apkFile;
        private boolean downloading;

        Task(Activity activity, UpdateAppUtils utils) {
            this.activity = activity;
            this.appContext = activity.getApplicationContext();
            this.url = utils.apkUrl;
            this.title = utils.updateTitle;
            this.content = utils.updateContent;
            UpdateConfig config = utils.updateConfig;
            this.force = config.isForce();
            this.checkWifi = config.isCheckWifi();
            this.needCheckMd5 = config.isNeedCheckMd5();
            this.notifyImgRes = config.getNotifyImgRes();
            this.md5Listener = utils.md5CheckResultListener;
            this.downloadListener = utils.updateDownloadListener;
        }

        void show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(!force)
                    .setPositiveButton("立即更新", null);
            if (!force) {
                builder.setNegativeButton("暂不更新", null);
            }
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // 自己处理点击，下载期间对话框不关闭
            confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirmButton.setOnClickListener(v -> onConfirm());
        }

        private void onConfirm() {
            if (downloading) {
                return;
            }
            if (apkFile != null) {
                install(apkFile);
                return;
            }
            if (checkWifi && !isWifi()) {
                Toast.makeText(appContext, "当前不是WiFi网络，请连接WiFi后再更新", Toast.LENGTH_SHORT).show();
                return;
            }
            downloading = true;
            confirmButton.setEnabled(false);
            confirmButton.setText("下载中");
            if (downloadListener != null) {
                downloadListener.onStart();
            }
            new Thread(this::download, "update-download").start();
        }

        /** 后台线程 */
        private void download() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " " + url);
                }
                long total = connection.getContentLength();
                File file = new File(downloadDir(), fileName());
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(() -> onProgress(progress));
                            }
                        }
                    }
                }
                if (lastProgress != 100) {
                    mainHandler.post(() -> onProgress(100));
                }
                mainHandler.post(() -> onDownloaded(file));
            } catch (IOException e) {
                Log.w(TAG, "download failed", e);
                mainHandler.post(() -> onFailed(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void onProgress(int progress) {
            confirmButton.setText("下载中 " + progress + "%");
            notifyProgress(progress);
            if (downloadListener != null) {
                downloadListener.onDownload(progress);
            }
        }

        private void onDownloaded(File file) {
            downloading = false;
            NotificationManagerCompat.from(appContext).cancel(NOTIFY_ID);
            if (downloadListener != null) {
                downloadListener.onFinish();
            }
            if (needCheckMd5) {
                boolean result = isSameSignature(file);
                if (md5Listener != null) {
                    md5Listener.onResult(result);
                }
                if (!result) {
                    // 校验失败，取消更新
                    file.delete();
                    resetButton("立即更新");
                    if (!force) {
                        dismiss();
                    }
                    return;
                }
            }
            apkFile = file;
            install(file);
            if (force) {
                resetButton("安装");
            } else {
                dismiss();
            }
        }

        private void onFailed(IOException e) {
            downloading = false;
            NotificationManagerCompat.from(appContext).cancel(NOTIFY_ID);
            if (downloadListener != null) {
                downloadListener.onError(e);
            }
            Toast.makeText(appContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            resetButton("立即更新");
        }

        private void resetButton(String text) {
            confirmButton.setEnabled(true);
            confirmButton.setText(text);
        }

        private void dismiss() {
            if (dialog.isShowing() && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }

        /** 把安装包交给系统安装程序；API 24 起经 FileProvider 授权读取 */
        private void install(File file) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + FILE_PROVIDER_SUFFIX, file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_MIME_TYPE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            appContext.startActivity(intent);
        }

        @SuppressWarnings("deprecation")
        private boolean isWifi() {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        /** 安装包签名证书的 MD5 与已安装的本应用一致 */
        @SuppressWarnings("deprecation")
        private boolean isSameSignature(File file) {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed;
            try {
                installed = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            String archiveMd5 = signatureMd5(archive);
            return archiveMd5 != null && archiveMd5.equals(signatureMd5(installed));
        }

        @SuppressWarnings("deprecation")
        private static String signatureMd5(PackageInfo info) {
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            Signature signature = info.signatures[0];
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }

        private void notifyProgress(int progress) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText("下载中 " + progress + "%")
                    .setProgress(100, progress, false)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true);
            if (notifyImgRes != 0) {
                builder.setSmallIcon(notifyImgRes);
            } else {
                builder.setSmallIcon(appContext.getApplicationInfo().icon);
            }
            NotificationManagerCompat.from(appContext).notify(NOTIFY_ID, builder.build());
        }

        private File downloadDir() {
            File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(appContext.getCacheDir(), "update");
            }
            dir.mkdirs();
            return dir;
        }

        private String fileName() {
            String path = Uri.parse(url).getLastPathSegment();
            return path != null && path.endsWith(".apk") ? path : "update.apk";
        }
    }

    /**
     * 在 Application 中初始化：记下处于前台的页面，新版本对话框在其上弹出。
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { frontActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {
                if (frontActivity == activity) frontActivity = null;
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
