/*
 * First step of creating an inventory count order: the user settles on one department, then moves
 * to the date page with that department serialized as JSON. The department is preset when
 * UserConstants.PSZX_LIST holds exactly one entry, or replaced whenever DepartViewModel's
 * inventoryDetailDepartLiveData emits. Tapping the department field opens DepartmentFragment in
 * mode 10. mStockDepart holds the current choice and gates the next button. Both view models come
 * from the activity, so their state is shared with the other fragments it hosts.
 */
package com.ixletia.warehouse.ui.inventory;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.InventoryOrderDetailViewModel;
import com.google.gson.Gson;

/**
 * 新增部门选择 - 页面
 */
public class InventoryAddDepartmentFragment extends BaseFragment {

    private static final String TAG = "InventoryAddDepartmentFragment";

    public static InventoryAddDepartmentFragment newInstance() {
        return new InventoryAddDepartmentFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_inventory_add_department;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    private TextView tvPcDepartmentValue;

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        tvPcDepartmentValue = (TextView) findViewById(R.id.tvPcDepartmentValue);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initArgument() {

    }

    private InventoryOrderDetailViewModel mInventoryOrderDetailViewModel;
    private DepartViewModel mDepartViewModel;

    @Override
    protected void initViewModel() {
        mInventoryOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(InventoryOrderDetailViewModel.class);
        // Activity scope lets an emission made from any fragment in this activity reach the
        // observer on inventoryDetailDepartLiveData.
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        fillData();
        mInventoryOrderDetailViewModel.initInventoryDepartment(0);
    }

    private void fillData() {
        // With a null list, no entries or two or more entries, nothing is preselected and the user
        // must pick. With exactly one entry, its code and name are copied into a new DepartModel.
        if (UserConstants.PSZX_LIST != null && UserConstants.PSZX_LIST.size() == 1) {
            DepartModel departModel = new DepartModel();
            departModel.setBmbh(UserConstants.PSZX_LIST.get(0).getBmbh());
            departModel.setBmmc(UserConstants.PSZX_LIST.get(0).getBmmc());
            setDepart(departModel);
        }
    }

    @Override
    protected void initObserve() {
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvTitle.observe(getViewLifecycleOwner(), this::setTitleInfo);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvLeftTitle.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvRightTitle.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        // Each emission replaces the current choice through setDepart, including a choice made by
        // the single-entry preset in fillData.
        mDepartViewModel.viewState.inventoryDetailDepartLiveData.observe(getViewLifecycleOwner(), this::setDepart);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(findViewById(R.id.left_title), new MyClick(findViewById(R.id.left_title)));
        DoubleClickHelper.click(findViewById(R.id.tvNext), new MyClick(findViewById(R.id.tvNext)));
        DoubleClickHelper.click(findViewById(R.id.tvPcDepartmentValue), new MyClick(findViewById(R.id.tvPcDepartmentValue)));
    }

    @Override
    protected void removeListener() {
        findViewById(R.id.left_title).setOnClickListener(null);
        findViewById(R.id.tvNext).setOnClickListener(null);
        findViewById(R.id.tvPcDepartmentValue).setOnClickListener(null);
    }

    private void selectDepart() {
        AppLog.debug(TAG, "selectDepart");
        // Opens the department list in mode 10 over the content frame. This page learns of a
        // department only through setDepart, called from fillData or the DepartViewModel observer.
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(10), true);
    }

    private void selectDate() {
        AppLog.debug(TAG, "selectDate");
        // Guards the date step, because InventoryAddDateFragment parses the department from its
        // arguments and reads its code and name.
        if (mStockDepart == null) {
            SDToast.showToast(getContext(), "请先选择盘存部门");
            AppLog.debug(TAG, "请先选择盘存部门");
            return;
        }
        // Gson serializes the whole DepartModel, and the date page deserializes it back into the
        // same class.
        addFragment(R.id.contentFrame, InventoryAddDateFragment.newInstance(new Gson().toJson(mStockDepart)), true);
    }

    /**
     * Dispatches by view id: back pops, next goes to the date step, and the department field opens
     * the picker. Other ids do nothing.
     */
    private class MyClick implements Runnable {

        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    onBackPressed();
                    break;
                case R.id.tvNext:
                    selectDate();
                    break;
                case R.id.tvPcDepartmentValue:
                    selectDepart();
                    break;
            }
        }

    }

    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    /**
     * Null until fillData presets it or a department is emitted, and setDepart is its only writer.
     */
    private DepartModel mStockDepart;

    private void setDepart(DepartModel departModel) {
        mStockDepart = departModel;
        // The field shows only the name; the code travels inside mStockDepart.
        tvPcDepartmentValue.setText(departModel.getBmmc());
    }

    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setLeftTitleInfo(TitleInfo titleInfo) {
        tvLeftTitle.setText(titleInfo.getName());
        tvLeftTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setRightTitleInfo(TitleInfo titleInfo) {
        tvRightTitle.setText(titleInfo.getName());
        tvRightTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }
}
