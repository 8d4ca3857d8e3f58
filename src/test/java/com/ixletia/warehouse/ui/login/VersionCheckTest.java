/*
 * Checks the update offer on the login screen against the version code set on Gateway through a
 * static setter. Each test sets that code, opens the login screen and waits for either a log line
 * or an alert dialog. The update tests then switch to wifi and tap the dialog's positive button.
 * With matching signatures, which signDownloadLikeTheApp arranges, the install starts; without
 * them a toast appears, nothing starts and no file remains.
 */
package com.ixletia.warehouse.ui.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ixletia.warehouse.AppTestCase;

import gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The version check when the login screen opens, and the self-update it offers. */
public class VersionCheckTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void serveCurrentVersion() {
        // The setter is static, so 19 is restored after each test to keep a served 20 out of later
        // tests; the first test treats 19 as the current version.
        Gateway.setVersionCode(19);
    }

    @Test
    public void sameVersionOffersNothing() {
        Gateway.setVersionCode(19);
        openLogin();
        // With nothing offered there is no dialog to wait for, so the test waits for the check's
        // log line before asserting that no dialog appeared.
        waitUntil(() -> ShadowLog.getLogsForTag("WarehouseLog").stream()
                .anyMatch(log -> log.msg.contains("请求的版本比当前版本低")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionIsDownloadedOnWifiAndInstalled() throws Exception {
        Gateway.setVersionCode(20);
        openLogin();
        AlertDialog dialog = waitForUpdateDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("1.修复已知问题\n2.优化盘点和配送流程", shadowOf(dialog).getMessage().toString());
        useWifi();
        signDownloadLikeTheApp();
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The install starts only after the download, so the test polls for it. It arrives as an
        // ACTION_VIEW intent, and the file on disk must equal the bundled package byte for byte.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertArrayEquals(servedApk(), Files.readAllBytes(downloadedApk().toPath()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void packageOfAnotherSignerIsNotInstalled() {
        Gateway.setVersionCode(20);
        openLogin();
        useWifi();
        // No signatures are registered here, so the archive cannot match the installed app and the
        // update stops with the toast.
        tap(waitForUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast("md5校验失败，取消更新");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(downloadedApk().exists());
    }

    private AlertDialog waitForUpdateDialog() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void useWifi() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The installed app and the package the update stand-in downloads carry the same signing certificate. */
    @SuppressWarnings("deprecation")
    private void signDownloadLikeTheApp() {
        // One Signature object goes to both packages, so comparing their signatures finds them
        // equal.
        Signature key = new Signature("30820122300d06092a864886f70d0101");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {key};
        // The archive info is keyed by path, so it applies only when the app reads the archive at
        // exactly downloadedApk().
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(downloadedApk().getPath(), archive);
    }

    private File downloadedApk() {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "WareHouse.apk");
    }

    private static byte[] servedApk() throws Exception {
        try (InputStream in = Gateway.class.getResourceAsStream("/gateway/WareHouse.apk")) {
            return in.readAllBytes();
        }
    }
}
