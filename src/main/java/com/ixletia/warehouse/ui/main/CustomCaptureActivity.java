/*
 * Hosts an embedded barcode scanner under a three-part title bar; a CaptureManager runs the scan,
 * reading its settings from the launching intent and handing the decoded result back to the
 * caller. initView finds the views, and the view model fills the three titles through LiveData
 * observed in initObserve. The activity's lifecycle callbacks, saved state and permission results
 * are forwarded to the CaptureManager, and key presses go to the barcode view. Tapping the left
 * title closes the screen.
 */
package com.ixletia.warehouse.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseActivity;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.CaptureViewModel;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomCaptureActivity extends BaseActivity {

    private static String TAG = "CustomCaptureActivity";

    private TextView title, left_title, right_title;

    private CaptureViewModel mCaptureViewModel;

    /**
     * Click action for the title bar; only the left title reacts, by finishing the activity.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view.getId() == R.id.left_title) {
                finish();
            }
        }
    }

    private DecoratedBarcodeView mBarcodeView;

    private CaptureManager mCaptureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because CaptureManager is built around mBarcodeView, which
        // initView assigns and which must not be null here; decode starts waiting for a barcode.
        initCaptureManager(savedInstanceState);
    }

    @Override
    protected void initObserve() {
        // Each title view copies its name and side drawables from TitleInfo. setCompoundDrawables
        // only shows drawables whose bounds are already set.
        mCaptureViewModel.viewState.title.observe(this, (TitleInfo titleInfo) -> {
            title.setText(titleInfo.getName());
            title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });
        mCaptureViewModel.viewState.left_title.observe(this, (TitleInfo titleInfo) -> {
            left_title.setText(titleInfo.getName());
            left_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });
        mCaptureViewModel.viewState.right_title.observe(this, (TitleInfo titleInfo) -> {
            right_title.setText(titleInfo.getName());
            right_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    public void initViewModel() {
        mCaptureViewModel = new ViewModelProvider(this).get(CaptureViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mCaptureViewModel.init();
    }

    @Override
    public void initListener() {
        DoubleClickHelper.click(left_title, new MyClick(left_title));
    }

    @Override
    protected void removeListener() {
        // Clears whatever click handler DoubleClickHelper put on left_title in initListener.
        left_title.setOnClickListener(null);
    }

    private void initCaptureManager(Bundle savedInstanceState) {
        mCaptureManager = new CaptureManager(this, mBarcodeView);
        mCaptureManager.initializeFromIntent(getIntent(), savedInstanceState);
        mCaptureManager.decode();
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        left_title = findViewById(R.id.left_title);
        right_title = findViewById(R.id.right_title);
        mBarcodeView = findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_zxing_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCaptureManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCaptureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureManager.onDestroy();
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCaptureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Forwarded only to CaptureManager, which handles the camera permission it may have asked
        // for.
        mCaptureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; only if it does not consume it does the normal
        // activity handling run.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
