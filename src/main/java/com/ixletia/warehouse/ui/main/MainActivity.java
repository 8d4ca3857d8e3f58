/*
 * Main screen shell: it puts MainFragment into contentFrame, starts logcat capture once storage
 * write permission is granted, and launches a barcode scan when the view model signals a request.
 * Scanning goes through checkCamera, which either asks for the camera permission, resuming in
 * onRequestPermissionsResult, or opens CustomCaptureActivity via IntentIntegrator. The scanned
 * text returns in onActivityResult and is written back into the view model's ScanCodeInfo. Back
 * presses are routed to the visible fragment when it is one of four known types. On destroy,
 * logging stops and the static user fields are cleared.
 */
package com.ixletia.warehouse.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseActivity;
import com.ixletia.warehouse.data.bean.ScanCodeInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.ui.delivery.OrderDeliveryDetailFragment;
import com.ixletia.warehouse.ui.inventory.InventoryDetailFragment;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsDetailFragment;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.LogcatHelper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.MainViewModel;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    private static final int REQUEST_WRITE_PERMISSION = 0x01;
    private static final int REQUEST_CAMERA_PERMISSION = 0x02;
    /**
     * Bundle key under which FragmentActivity saves its fragment state.
     */
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    //文件存储的读写权限
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainViewModel mMainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate stops old fragments from being
        // restored. After a recreation, only the MainFragment added in initViewCreateData ends up
        // in contentFrame.
        if (savedInstanceState != null) {
            AppLog.debug(TAG, "savedInstanceState");
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initObserve() {
        // Any emission, whatever its value, starts the camera check and, if permitted, a scan.
        mMainViewModel.viewState.isScanCodeLiveData.observe(this, value -> {
            checkCamera();
        });
    }

    @Override
    protected void initViewModel() {
        mMainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        ActivityUtils.addFragment(getSupportFragmentManager(), R.id.contentFrame, MainFragment.newInstance(), false);
        // Logcat capture starts either here, when write access already exists, or later in
        // onRequestPermissionsResult.
        checkWrite();
        initData();
    }

    @Override
    public void onDestroy() {
        // Static user fields are cleared after logging stops and before super.onDestroy.
        LogcatHelper.getInstance(this).stop();
        setUserInfo();
        super.onDestroy();
    }

    /**
     * Copies the stored rate flag into a static field. It is synchronized on the class together
     * with setUserInfo, so the two never write the static fields at the same time.
     */
    private synchronized static void initData() {
        UserConstants.isOpenRate = SpDataManager.getInstance().getIsOpenRate();
    }

    private synchronized static void setUserInfo() {
        UserConstants.USER_INFO = null;
        UserConstants.dlbh = null;
    }

    private void checkWrite() {
        //检测是否有写的权限
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, REQUEST_WRITE_PERMISSION);
        } else {
            LogcatHelper.getInstance(this).start();
        }
    }

    private void checkCamera() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            // Opens CustomCaptureActivity for a result; the decoded text comes back through
            // onActivityResult.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(CustomCaptureActivity.class);
            integrator.initiateScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION:
                // The grant is confirmed by calling checkSelfPermission again rather than by
                // reading grantResults; an empty result array takes the denied branch.
                if (grantResults.length > 0 && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    AppLog.debug(TAG, "文件读写已授权");
                    LogcatHelper.getInstance(this).start();
                } else {
                    SDToast.showToast(MainActivity.this, "你拒绝了权限申请！");
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                // grant becomes true as soon as one result is PERMISSION_DENIED, which leads to
                // the toast. With an empty grantResults it stays false, and the scan is launched.
                boolean grant = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        grant = true;
                        break;
                    }
                }
                if (grant) {
                    SDToast.showToast(MainActivity.this, "没有访问摄像机的权限！");
                } else {
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setCaptureActivity(CustomCaptureActivity.class);
                    integrator.initiateScan();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the integrator's, so
        // those results go to super. Null contents mean the scan ended without a barcode, for
        // example when cancelled, and nothing is changed.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                // The current ScanCodeInfo is updated, tagged with scan type 3, and set back
                // through the view model so the new content is published.
                ScanCodeInfo scanCodeInfo = mMainViewModel.getScanCodeInfo();
                scanCodeInfo.setScanContent(result.getContents());
                scanCodeInfo.setScanType(3);
                mMainViewModel.setScanCodeInfo(scanCodeInfo);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.debug(TAG, "dispatchKeyEvent:" + event);
        // The back key is consumed on both down and up, and only ACTION_UP calls onBackPressed.
        // One press therefore runs one back action, and the framework's own back handling never
        // sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {
        AppLog.debug(TAG, "onBackPressed");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // When contentFrame shows one of these four fragments, that fragment takes over the back
        // press and the activity neither pops nor finishes. Any other fragment, or none, gets the
        // default handling.
        if (fragment instanceof StockGoodsDetailFragment) {
            ((StockGoodsDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof OrderDeliveryDetailFragment) {
            ((OrderDeliveryDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof InventoryDetailFragment) {
            ((InventoryDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof GoodsFragment) {
            ((GoodsFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void removeListener() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }
}
