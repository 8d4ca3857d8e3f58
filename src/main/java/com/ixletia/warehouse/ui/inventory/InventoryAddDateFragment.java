/*
 * Drives the date step of creating an inventory count order for one department, which arrives as
 * JSON in the arguments. The date field starts at today and can be changed through
 * DateUtils.showDate. Tapping next checks that the date is not empty and asks the activity-scoped
 * InventoryOrderDetailViewModel whether saving is allowed. A true value on isCanInventoryLiveData
 * triggers createTempOrder, and a true value on createTempSuccess pushes GoodsFragment in mode 6
 * with the department code, name and date. Every request reads the date back from the TextView, so
 * the text on screen is what gets sent.
 */
package com.ixletia.warehouse.ui.inventory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.InventoryOrderDetailViewModel;
import com.google.gson.Gson;

import java.util.Date;

/**
 * 盘存日期 - 页面
 */
public class InventoryAddDateFragment extends BaseFragment {

    private static final String TAG = "InventoryAddDateFragment";

    /**
     * The department travels as a JSON string, and initArgument parses it back with Gson, so the
     * string must be a serialized DepartModel.
     */
    public static InventoryAddDateFragment newInstance(String department) {
        InventoryAddDateFragment fragment = new InventoryAddDateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("department", department);
        fragment.setArguments(bundle);
        return fragment;
    }

    private DepartModel mDepartModel;

    @Override
    protected void initArgument() {
        // The empty-string default applies only when the key is absent, because newInstance always
        // sets it.
        String departmentStr = getArguments().getString("department", "");
        mDepartModel = new Gson().fromJson(departmentStr, DepartModel.class);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_inventory_add_date;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    private TextView tvPcDateValue;

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        tvPcDateValue = (TextView) findViewById(R.id.tvPcDateValue);
    }

    @Override
    protected void initAdapter() {

    }

    private InventoryOrderDetailViewModel mInventoryOrderDetailViewModel;

    @Override
    protected void initViewModel() {
        // The instance is scoped to the activity, so its state holders are shared with other
        // fragments of that activity, including the department page that opens this one.
        mInventoryOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(InventoryOrderDetailViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        fillData();
        mInventoryOrderDetailViewModel.initInventoryDepartment(0);
    }

    private void fillData() {
        // Defaults the date to today so next works without opening the picker; the empty check in
        // checkOrder fails only if this text is later cleared.
        tvPcDateValue.setText(DateUtils.getDateFormat(new Date()));
    }

    @Override
    protected void initObserve() {
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvTitle.observe(getViewLifecycleOwner(), this::setTitleInfo);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvLeftTitle.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvRightTitle.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        // The save check and order creation are split across two observers: isCanSave answers
        // through isCanInventoryLiveData, and only then does createOrder call createTempOrder,
        // whose outcome comes back on createTempSuccess.
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.isCanInventoryLiveData.observe(getViewLifecycleOwner(), this::createOrder);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.createTempSuccess.observe(getViewLifecycleOwner(), this::setCreateTempSuccess);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(findViewById(R.id.left_title), new MyClick(findViewById(R.id.left_title)));
        DoubleClickHelper.click(findViewById(R.id.tvNext), new MyClick(findViewById(R.id.tvNext)));
        DoubleClickHelper.click(findViewById(R.id.tvPcDateValue), new MyClick(findViewById(R.id.tvPcDateValue)));
    }

    @Override
    protected void removeListener() {
        findViewById(R.id.tvNext).setOnClickListener(null);
        findViewById(R.id.tvPcDateValue).setOnClickListener(null);
    }

    private void checkOrder() {
        String date = tvPcDateValue.getText().toString();
        if (TextUtils.isEmpty(date)) {
            tipMsg("请先选择盘存日期");
            AppLog.debug(TAG, "请先选择盘存日期");
            return;
        }
        // The department code and the true flag go to the view model's save check, which returns
        // nothing here; its answer arrives through isCanInventoryLiveData.
        mInventoryOrderDetailViewModel.isCanSave(tvPcDateValue.getText().toString(), mDepartModel.getBmbh(), true);
    }

    private void showDate() {
        AppLog.debug(TAG, "showDate");
        // Hands over the TextView itself, so any value shown there afterwards is picked up by the
        // later reads of its text.
        DateUtils.showDate(tvPcDateValue);
    }

    private void createOrder(Boolean result) {
        // Boolean.TRUE.equals treats null and false alike, so an emission without a true value
        // does nothing.
        if (Boolean.TRUE.equals(result)) {
            mInventoryOrderDetailViewModel.createTempOrder(0, mDepartModel, tvPcDateValue.getText().toString(), true);
        }
    }

    /**
     * Maps a tapped view to its action by id, and ids not listed do nothing. initListener creates
     * one instance per clickable view.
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
                    checkOrder();
                    break;
                case R.id.tvPcDateValue:
                    showDate();
                    break;
            }
        }

    }

    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        // Only left and right drawables come from TitleInfo, and top and bottom are cleared;
        // Android draws these drawables only if their bounds were set beforehand.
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

    private void setCreateTempSuccess(Boolean isCreateTemp) {
        AppLog.debug(TAG, " setCreateTempSuccess = " + isCreateTemp);
        if (Boolean.TRUE.equals(isCreateTemp)) {
            // Pushes the goods page in mode 6 with the department code, department name and
            // current date text, with empty strings for the last three arguments.
            addFragment(R.id.contentFrame,
                    GoodsFragment.newInstance(6, mDepartModel.getBmbh(), mDepartModel.getBmmc(),
                            tvPcDateValue.getText().toString(), "", "", ""), true);
            mInventoryOrderDetailViewModel.onTipMsg("");
        }

    }
}
