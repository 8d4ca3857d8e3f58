/*
 * Lists import candidates for the department and supplier handed in as JSON arguments, and lets
 * the user pick one. Pull-to-refresh calls StockOrderImportViewModel.getImportData with the parsed
 * codes. The ViewModel's list LiveData feeds onChanged, which groups rows by getDdh into map and
 * shows the first row of each group, while isGetDetailSuccessLiveData ends the refresh. Tapping a
 * row adds StockGoodsDetailFragment and then hands the whole group for that getDdh to
 * setSelectImportLiveData on the activity-scoped ViewModel. map is the state shared by the list
 * callback and the click handler, so a click only finds rows delivered by the latest non-empty
 * response.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.StockOrderImportInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsDetailFragment;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 采购订转单导入：
 *      采购进货
 */
public class StockOrderImportFragment extends BaseFragment {
    private static final String TAG = "StockOrderImportFragment";

    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;

    private TextView tvAddBtn;
    private TextView tvSearchBtn;

    private ImageView ivNoData;

    private StockOrderImportViewModel mStockOrderImportViewModel;

    // 列表子项实体
    private List<StockOrderImportInfo> mStockOrderMxList = new ArrayList<>();
    // 列表适配器
    private CommonAdapter<StockOrderImportInfo> mStockOrderMxAdapter;

    // 带入的数据参数
    private DepartModel stockDepart;
    private SupplierInfo mSupplierInfo;

    /**
     * Insertion-ordered, so groups appear in the order their first row arrived, which keeps the
     * server's ordering. The key is getDdh and the value holds every row sharing it, in arrival
     * order.
     */
    private HashMap<String, List<StockOrderImportInfo>> map= new LinkedHashMap<>();

    /**
     * Both objects travel as JSON strings under these two keys. initArgument and addNew read the
     * same keys back, so the key strings must stay in step.
     */
    public static StockOrderImportFragment newInstance(String departJson, String supplierJson) {
        Bundle bundle = new Bundle();
        bundle.putString("goods_pcbmbh", departJson);
        bundle.putString("goods_gysbh", supplierJson);
        StockOrderImportFragment fragment = new StockOrderImportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_store_delivery;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            // Parsed once here. refresh dereferences both objects, so the caller must supply both
            // JSON strings.
            stockDepart = new Gson().fromJson(getArguments().getString("goods_pcbmbh", ""), DepartModel.class);
            mSupplierInfo = new Gson().fromJson(getArguments().getString("goods_gysbh", ""), SupplierInfo.class);
        }
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        srlOrderList = findViewById(R.id.srlOrderList);
        rvOrderList = findViewById(R.id.rvOrderList);

        tvAddBtn = findViewById(R.id.tvAddBtn);
        tvSearchBtn = findViewById(R.id.tvSearchBtn);

        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        srlOrderList.setOnRefreshListener(refreshLayout -> refresh());
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
    }

    @Override
    protected void initAdapter() {
        // The adapter keeps a reference to mStockOrderMxList, so the list has to be changed in
        // place and followed by notifyDataSetChanged rather than replaced.
        mStockOrderMxAdapter = new CommonAdapter<StockOrderImportInfo>(getContext(), R.layout.item_stock_order_import, mStockOrderMxList) {
            @Override
            protected void convert(ViewHolder holder, StockOrderImportInfo stockOrderImportInfo, int position ) {
                holder.setText(R.id.tvStoreName, stockOrderImportInfo.getBmmc());
                holder.setText(R.id.tvDjzjfValue, stockOrderImportInfo.getDjzjm());
                holder.setText(R.id.tvJhrqValue, DateUtils.utcToString(stockOrderImportInfo.getSdrq(), DateUtils.YYYYMMDD));
                holder.setText(R.id.tvDhrqValue, DateUtils.utcToString(stockOrderImportInfo.getDhrq(), DateUtils.YYYYMMDD));

                // Only the row's getDdh is captured; clickItem looks up the full group in map at
                // click time.
                holder.setOnClickListener(R.id.root, view -> clickItem(stockOrderImportInfo.getDdh()));
            }
        };

        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvOrderList.setAdapter(mStockOrderMxAdapter);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so another fragment in this activity that asks for
        // StockOrderImportViewModel gets this same instance and can observe selectImportLiveData.
        mStockOrderImportViewModel = new ViewModelProvider(requireActivity()).get(StockOrderImportViewModel.class);
    }

    @Override
    protected void initObserve() {
        mStockOrderImportViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mStockOrderImportViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mStockOrderImportViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mStockOrderImportViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));
        // Each completed request in the ViewModel posts a value here, which is what stops the
        // spinner started by autoRefresh or a pull.
        mStockOrderImportViewModel.isGetDetailSuccessLiveData.observe(getViewLifecycleOwner(), isLoadProgress -> setRefreshUi(isLoadProgress));
        mStockOrderImportViewModel.stockOrderImportListLiveData.observe(getViewLifecycleOwner(), new Observer<List<StockOrderImportInfo>>() {
            @Override
            public void onChanged(List<StockOrderImportInfo> stockOrderImportInfos) {
                AppLog.debug(TAG, "setOrderList");
                // An empty list only swaps the views; map and mStockOrderMxList keep their
                // previous contents.
                if (!stockOrderImportInfos.isEmpty()) {
                    // 按订单号分组，列表只显示每个订单的第一条
                    map.clear();
                    for (StockOrderImportInfo score : stockOrderImportInfos){
                        if(map.get(score.getDdh()) == null){
                            map.put(score.getDdh(),new ArrayList<>());
                        }
                        map.get(score.getDdh()).add(score);
                    }
                    mStockOrderMxList.clear();
                    for(String ddh : map.keySet()){
                        List<StockOrderImportInfo> list = map.get(ddh);
                        mStockOrderMxList.add(list.get(0));
                    }
                    mStockOrderMxAdapter.notifyDataSetChanged();
                    rvOrderList.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);
                } else {
                    rvOrderList.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                }}
        });
    }

    @Override
    protected void initViewCreateData() {
        tvAddBtn.setVisibility(View.GONE);
        tvSearchBtn.setVisibility(View.GONE);

        // The whole result comes from one query, so there is no further page to load.
        srlOrderList.setEnableLoadMore(false);
        mStockOrderImportViewModel.init();
        // autoRefresh fires the listener registered in initListener, so refresh runs the first
        // query without the user pulling.
        srlOrderList.autoRefresh();
    }

    @Override
    protected void initDialog() {

    }

    private void setRefreshUi(Boolean isLoadProgress) {
        AppLog.debug(TAG, "setRefreshUi isLoadProgress = " + isLoadProgress);
        // Both calls take the flag as their success state.
        srlOrderList.finishRefresh(isLoadProgress);
        srlOrderList.finishLoadMore(isLoadProgress);
    }

    private void refresh() {
        AppLog.debug(TAG, "onRefresh");
        // The first argument is passed empty; the department getBmbh and the supplier getGysbh are
        // what select rows.
        mStockOrderImportViewModel.getImportData("",stockDepart.getBmbh(), mSupplierInfo.getGysbh());
    }

    private void clickItem(String ddh) {
        // Guards against a getDdh with no group in map, in which case nothing is opened and only a
        // message is shown.
        if(map.get(ddh)==null || map.get(ddh).isEmpty()){
            tipMsg("没有可导入的数据");
            return;
        }
        gotoFragment(StockGoodsFragment.class.getSimpleName());
        addNew();
        // Published after the detail fragment was added, on the activity-scoped ViewModel, so an
        // observer in another fragment of this activity can receive the selected group.
        mStockOrderImportViewModel.setSelectImportLiveData(map.get(ddh));
        this.map = null;
        this.mStockOrderMxList = null;
    }

    private void addNew() {
        // Forwards the original argument strings unchanged, so the detail screen receives the same
        // department and supplier JSON as this one.
        addFragment(R.id.contentFrame, StockGoodsDetailFragment.newInstance(getArguments().getString("goods_pcbmbh", ""),
                getArguments().getString("goods_gysbh", "")), true);
    }

    /**
     * Only a left-title click is acted on; the right title is also registered in initListener but
     * its click does nothing here.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view.getId() == R.id.left_title) {
                popBack();
            }
        }
    }
}
