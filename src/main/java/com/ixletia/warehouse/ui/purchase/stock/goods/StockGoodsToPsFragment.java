/*
 * Lets the user pick a 配入门店 for a purchase stock-in order whose 配送部门 arrives as JSON. newInstance
 * puts that JSON in the arguments, initArgument parses it with Gson into stockDepart, and
 * initViewCreateData shows its name and asks StockGoodsToPsViewModel for the titles. Tapping
 * tvPrmdValue adds DepartmentFragment on top, and the chosen store comes back through the
 * activity-scoped DepartViewModel to setPrmd. tvSure calls toPsd only once a store name is shown.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.StockGoodsOrderDetailViewModel;
import com.google.gson.Gson;

/**
 * 采购入库单 - 选择配入门店
 */
public class StockGoodsToPsFragment extends BaseFragment {

    private static final String TAG = "StockGoodsToPsFragment";

    /**
     * Scoped to this fragment through ViewModelProvider(this), so each instance gets its own
     * titles and tip messages. The other two view models are activity-scoped and shared with other
     * screens.
     */
    private StockGoodsToPsViewModel mStockGoodsToPsViewModel;
    private StockGoodsOrderDetailViewModel mStockGoodsOrderDetailViewModel;
    private DepartViewModel mDepartViewModel;

    // 配送部门：pcbm
    private DepartModel stockDepart;

    // 配送部门
    private TextView tvPsbmValue;
    // 配入门店
    private TextView tvPrmdValue;
    // 提交
    private TextView tvSure;
    // 选择的配入门店
    private DepartModel prmdDepart;

    /**
     * departJson should be a DepartModel serialized as JSON. initArgument reads it back with Gson
     * under the same "goods_pcbmbh" key.
     */
    public static StockGoodsToPsFragment newInstance(String departJson) {
        Bundle bundle = new Bundle();
        bundle.putString("goods_pcbmbh", departJson);
        StockGoodsToPsFragment fragment = new StockGoodsToPsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        // 获取配送部门的信息
        stockDepart = new Gson().fromJson(getArguments().getString("goods_pcbmbh",
                ""), DepartModel.class);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        // 配送部门
        tvPsbmValue = findViewById(R.id.tvPsbmValue);
        // 配入门店
        tvPrmdValue = findViewById(R.id.tvPrmdValue);
        // 提交
        tvSure = findViewById(R.id.tvSure);
    }

    @Override
    protected void initViewModel() {
        mStockGoodsToPsViewModel = new ViewModelProvider(this).get(StockGoodsToPsViewModel.class);
        mStockGoodsOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(
                StockGoodsOrderDetailViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        tvPsbmValue.setText(stockDepart.getBmmc());
        mStockGoodsToPsViewModel.init();
    }

    @Override
    protected void initObserve() {
        // The three header views are filled from the view model's TitleInfo LiveData through
        // BaseFragment's setTitleInfo, and tipMsgLiveData messages go to tipMsg.
        mStockGoodsToPsViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> {
            setTitleInfo(tvTitle, info);
        });

        mStockGoodsToPsViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);

        mStockGoodsToPsViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> {
            setTitleInfo(tvLeftTitle, info);
        });
        mStockGoodsToPsViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> {
            setTitleInfo(tvRightTitle, info);
        });

        // 选择了配入门店
        mDepartViewModel.viewState.stockToPsPrmdDepartLiveData.observe(getViewLifecycleOwner(),
                this::setPrmd);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initListener() {
        // Only the back title, submit and store picker get click handling, and removeListener
        // clears the same three views.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvSure, new MyClick(tvSure));
        DoubleClickHelper.click(tvPrmdValue, new MyClick(tvPrmdValue));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvSure.setOnClickListener(null);
        tvPrmdValue.setOnClickListener(null);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_stock_good_to_ps;
    }

    private class MyClick implements Runnable {

        public MyClick(View v) {
            this.view = v;
        }

        View view;

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.tvPrmdValue:
                    selectPrmd();
                    break;
                case R.id.tvSure:
                    // The check reads the displayed store name, not prmdDepart, so submitting goes
                    // on only after setPrmd has shown a name. With an empty name it shows the tip
                    // and returns before toPsd.
                    if (StringUtil.isNull(tvPrmdValue.getText().toString())) {
                        tipMsg("请选择配入门店");
                        return;
                    }
                    mStockGoodsToPsViewModel.toPsd();
                    break;
                default:
                    break;
            }
        }
    }

    private void selectPrmd() {
        // Adds the department list on top of contentFrame. The selection arrives later through
        // stockToPsPrmdDepartLiveData rather than as a return value.
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(14), true);
    }

    /**
     * Keeps the chosen model and shows its getBmmc() name, which the tvSure check then sees as
     * non-empty.
     */
    private void setPrmd(DepartModel model) {
        AppLog.debug(TAG, "setPrmd");
        this.prmdDepart = model;
        tvPrmdValue.setText(model.getBmmc());
    }

    @Override
    protected String setTag() {
        return TAG;
    }

}
