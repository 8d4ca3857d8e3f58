/*
 * Collects a receiving department and a supplier before the import list can open. Tapping either
 * value field adds a picker fragment. The picked DepartModel or SupplierInfo comes back through
 * the activity-scoped DepartViewModel and SupplierViewModel, whose LiveData this screen observes
 * to store the object and show its name. The tvNext button checks that both shown names are
 * non-empty, then serializes both stored objects to JSON and adds StockOrderImportFragment with
 * them.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.supplier.SupplierListFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.SupplierViewModel;
import com.google.gson.Gson;

/**
 * 转单导入；
 *      采购进货
 */
public class StockOrderImportSelectFragment extends BaseFragment {
    private static final String TAG = "StockOrderImportSelectFragment";

    private DepartViewModel mDepartViewModel;
    private SupplierViewModel mSupplierViewModel;

    private StockOrderImportSelectViewModel mStockOrderImportSelectViewModel;

    private TextView tvRkbmValue;
    private TextView tvSupplierValue;

    private TextView tvNext;

    /**
     * Set only together with the matching text view, by setStockDepart and setSupplierInfo; the
     * tvNext check relies on that pairing.
     */
    private DepartModel stockDepart;
    private SupplierInfo mSupplierInfo;

    public static StockOrderImportSelectFragment newInstance() {
        return new StockOrderImportSelectFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_stock_order_import_select;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        tvRkbmValue = findViewById(R.id.tvRkbmValue);
        tvSupplierValue = findViewById(R.id.tvSupplierValue);

        tvNext = findViewById(R.id.tvNext);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvNext, new MyClick(tvNext));
        DoubleClickHelper.click(tvRkbmValue, new MyClick(tvRkbmValue));
        DoubleClickHelper.click(tvSupplierValue, new MyClick(tvSupplierValue));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvNext.setOnClickListener(null);
        tvRkbmValue.setOnClickListener(null);
        tvSupplierValue.setOnClickListener(null);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initViewModel() {
        // All three come from the activity, so another fragment in this activity that asks for
        // DepartViewModel or SupplierViewModel gets the same instance. A value it posts reaches
        // the observers registered in initObserve.
        mStockOrderImportSelectViewModel = new ViewModelProvider(requireActivity()).get(StockOrderImportSelectViewModel.class);
        // 仓库部门关联
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
        // 供应商
        mSupplierViewModel = new ViewModelProvider(requireActivity()).get(SupplierViewModel.class);

    }

    @Override
    protected void initObserve() {
        mStockOrderImportSelectViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mStockOrderImportSelectViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mStockOrderImportSelectViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mStockOrderImportSelectViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));

        // These two LiveData fields are the ones this flow watches for its picks; each value
        // updates both the stored model and the shown name.
        mDepartViewModel.viewState.stockOrderImportDepartLiveData.observe(getViewLifecycleOwner(), this::setStockDepart);
        mSupplierViewModel.viewState.stockOrderImportSupplierLiveData.observe(getViewLifecycleOwner(), this::setSupplierInfo);
    }

    @Override
    protected void initViewCreateData() {
        // Only sets the screen title; no data is loaded on this screen.
        mStockOrderImportSelectViewModel.init();
    }

    @Override
    protected void initDialog() {

    }

    private void selectSupplier() {
        addFragment(R.id.contentFrame, SupplierListFragment.newInstance(5), true);
    }

    private void selectDepart() {
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(13), true);
    }

    /**
     * Called by the observer with each posted SupplierInfo; the getGysmc text set here is what the
     * tvNext check later reads back.
     */
    private void setSupplierInfo(SupplierInfo supplierInfo) {
        AppLog.debug(TAG, "setSupplierInfo");
        mSupplierInfo = supplierInfo;
        tvSupplierValue.setText(supplierInfo.getGysmc());
    }

    private void setStockDepart(DepartModel stockDepart) {
        AppLog.debug(TAG, "setStockDepart");
        this.stockDepart = stockDepart;
        tvRkbmValue.setText(stockDepart.getBmmc());
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.tvNext:
                    // Validation reads the displayed text rather than the fields. Because the
                    // setters write both at once, non-empty text implies the matching object was
                    // set.
                    if (StringUtil.isNull(tvRkbmValue.getText().toString())) {
                        tipMsg("请选择入库部门");
                        break;
                    }
                    if (StringUtil.isNull(tvSupplierValue.getText().toString())) {
                        tipMsg("请选择供应商");
                        break;
                    }
                    // Each object is serialized here and parsed back by
                    // StockOrderImportFragment.initArgument under the keys used in its
                    // newInstance.
                    addFragment(R.id.contentFrame, StockOrderImportFragment.newInstance(new Gson().toJson(stockDepart), new Gson().toJson(mSupplierInfo)), true);
                    break;
                case R.id.tvRkbmValue:
                    selectDepart();
                    break;
                case R.id.tvSupplierValue:
                    selectSupplier();
                    break;
            }
        }
    }
}
