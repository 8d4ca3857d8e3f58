/*
 * Shows one tab's orders as a pull-to-refresh list with load-more, fetched through a
 * fragment-scoped StoreAskGoodsOrderViewModel. Each fetch uses either the tab's default statuses
 * and the shop department, or the filters last handed in by the parent through saveSearchInfo. The
 * parent then calls onSearch, which starts a refresh. The parent also pushes single-order changes
 * through updateOrderStatus, and tapping a row opens OrderDetailFragment.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.StoreAskGoodsSearchInfo;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.viewmodel.PurchaseViewModel;
import com.ixletia.warehouse.viewmodel.StoreAskGoodsOrderViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 要货、出库、退货列表fragment
 *
 */
public class OrderListFragment extends BaseFragment {
    private static final String TAG = "OrderListFragment";
    private ImageView ivNoData;
    private RecyclerView list;
    private StoreAskGoodsOrderViewModel mStoreAskGoodsOrderViewModel;
    private PurchaseViewModel purchaseViewModel;
    private OrderAdapter orderAdapter;
    private SmartRefreshLayout srlOrderList;
    //搜索参数
    private StoreAskGoodsSearchInfo mStoreAskGoodsSearchInfo;
    /**
     * Read from the "order_tab_name" argument and passed to getOrderStatusByTab to pick the
     * default statuses for this tab.
     */
    private String tabName;

    public static OrderListFragment newInstance(String tabName) {
        Bundle args = new Bundle();
        args.putString("order_tab_name", tabName);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArgument() {
        // The arguments exist only when the fragment was created through newInstance.
        tabName = getArguments().getString("order_tab_name");
    }

    @Override
    protected int setLayout() {
        return R.layout.item_recycleview;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initView() {

        list = findViewById(R.id.list);
        list.setBackgroundColor(Helper.getColorRes(getContext(), R.color._F2F5F5));
        ivNoData = findViewById(R.id.ivNoData);
        srlOrderList = findViewById(R.id.srlOrderList);
    }

    @Override
    protected void initAdapter() {
        AppLog.debug(TAG, "setAdapter");
        orderAdapter = new OrderAdapter(new ArrayList<OrderInfo>(), info -> {
            // Opens the detail screen for the tapped order, passing 4 and the order's psdbh.
            addFragment(R.id.contentFrame, OrderDetailFragment.newInstance(4, info.getPsdbh()), true);

        });
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(orderAdapter);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewModel() {
        mStoreAskGoodsOrderViewModel = new ViewModelProvider(this).get(StoreAskGoodsOrderViewModel.class);
        // Both providers use this fragment, so this PurchaseViewModel is a separate instance from
        // the one the parent obtains from the activity.
        purchaseViewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        //获取网络数据
        mStoreAskGoodsSearchInfo = null;
        // The saved search is dropped each time the view is created, so a recreated page reloads
        // with the tab defaults; autoRefresh fires the refresh listener.
        srlOrderList.autoRefresh();
    }

    @Override
    protected void initObserve() {
        AppLog.debug(TAG, tabName + " initObserve ");
        mStoreAskGoodsOrderViewModel.viewState.orderList.observe(getViewLifecycleOwner(), new Observer<List<OrderInfo>>() {
            @Override
            public void onChanged(List<OrderInfo> orderInfos) {
                AppLog.debug(TAG, tabName + " orderInfoList.size() " + orderInfos.size());
                // An empty result only hides the list and shows the placeholder; the adapter keeps
                // its previous items.
                if (orderInfos.size() > 0) {
                    orderAdapter.setItems(orderInfos);
                    list.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);
                } else {
                    list.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        });
        mStoreAskGoodsOrderViewModel.viewState.isLoadProgress.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                AppLog.debug(TAG, "isLoadProgress = " + aBoolean);

                // The same flag finishes both the refresh and the load-more animation, whichever
                // one is running.
                srlOrderList.finishRefresh(aBoolean);
                srlOrderList.finishLoadMore(aBoolean);
            }
        });
    }

    @Override
    protected void initListener() {
        // Refresh sends 0 and false where load-more sends the view model's page index and true;
        // the filter arguments are the same in both listeners.
        srlOrderList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新监听
                if (mStoreAskGoodsSearchInfo == null) {
                    //没有经过搜索，获取默认的订单状态
                    mStoreAskGoodsOrderViewModel.getOrder(mStoreAskGoodsOrderViewModel.getOrderStatusByTab(tabName), "", "", purchaseViewModel.getStockShopInfo().getPrbmbh(), "", "", true, 20, 0, false);
                } else {
                    mStoreAskGoodsOrderViewModel.getOrder(getFilterOrderStatus(), mStoreAskGoodsSearchInfo.getStartDate(), mStoreAskGoodsSearchInfo.getEndDate(), mStoreAskGoodsSearchInfo.getPrbmbh(), mStoreAskGoodsSearchInfo.getNo(), mStoreAskGoodsSearchInfo.getDealer(), true, 20, 0, false);
                }
            }

        });
        srlOrderList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多监听
                if (mStoreAskGoodsSearchInfo == null) {
                    //没有经过搜索，获取默认的订单状态
                    mStoreAskGoodsOrderViewModel.getOrder(mStoreAskGoodsOrderViewModel.getOrderStatusByTab(tabName), "", "", purchaseViewModel.getStockShopInfo().getPrbmbh(), "", "", true, 20, mStoreAskGoodsOrderViewModel.getPageIndex(), true);
                } else {
                    mStoreAskGoodsOrderViewModel.getOrder(getFilterOrderStatus(), mStoreAskGoodsSearchInfo.getStartDate(), mStoreAskGoodsSearchInfo.getEndDate(), mStoreAskGoodsSearchInfo.getPrbmbh(), mStoreAskGoodsSearchInfo.getNo(), mStoreAskGoodsSearchInfo.getDealer(), true, 20, mStoreAskGoodsOrderViewModel.getPageIndex(), true);
                }

            }
        });
    }

    @Override
    protected void removeListener() {
        srlOrderList.setOnRefreshListener(null);
        srlOrderList.setOnLoadMoreListener(null);
    }

    /**
     * 根据订单编号更换对应的订单状态
     */
    public void updateOrderStatus(OrderInfo orderInfo) {

        AppLog.debug(TAG, "updateOrderStatus");

        // Every item whose psdbh equals the given order's is patched in place on four fields, then
        // the whole list is redrawn; no item is added or removed.
        if (orderAdapter != null && orderAdapter.getItems() != null) {
            for (OrderInfo item : orderAdapter.getItems()) {
                if (item.getPsdbh().equals(orderInfo.getPsdbh())) {
                    //找出需要更换的item，更换对象
                    item.setJhclzt(orderInfo.getJhclzt());
                    item.setPcbmmc(orderInfo.getPcbmmc());
                    item.setSdrq(orderInfo.getSdrq());
                    item.setJhrq(orderInfo.getJhrq());
                }
            }
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索
     */
    public void onSearch() {
        srlOrderList.autoRefresh();
    }

    /**
     * 保存搜索参数，外部调用
     */
    public void saveSearchInfo(StoreAskGoodsSearchInfo storeAskGoodsSearchInfo) {
        this.mStoreAskGoodsSearchInfo = storeAskGoodsSearchInfo;
    }

    /**
     * 根据点击的不同查询状态，选择不同的查询状况
     */
    private List<String> getFilterOrderStatus() {
        List<String> statusList = new ArrayList<>();

        // Both boxes checked gives ["1", "2"], one box gives a single entry, and neither gives an
        // empty list that is still sent to getOrder.
        if (mStoreAskGoodsSearchInfo.isUnreviewed()) {
            statusList.add("1");
        }
        if (mStoreAskGoodsSearchInfo.isAudited()) {
            statusList.add("2");
        }
        return statusList;
    }

}
