/*
 * Shows a paged, pull-to-refresh list of store delivery import orders, loaded through an
 * activity-scoped list view model and rendered from the LiveData it exposes (loading state,
 * titles, order list, tips). Search criteria live in a search view model that
 * StoreDeliveryImportSearchFragment also obtains from the activity. When that fragment raises its
 * search flag, the list auto-refreshes from page 0 with the criteria last delivered. Tapping an
 * order stores it and asks the list view model whether it can still be handled; the answer either
 * opens the detail screen or shows a tip and reloads. The detail view model reports updated or
 * removed orders back, and those are applied to the list.
 */
package com.ixletia.warehouse.ui.delivery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.StoreDeliveryImportSearchInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.MainViewModel;
import com.ixletia.warehouse.viewmodel.StoreDeliveryImportListViewModel;
import com.ixletia.warehouse.viewmodel.StoreDeliveryImportSearchViewModel;
import com.ixletia.warehouse.viewmodel.StoreDeliveryOrderDetailViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreDeliveryImportListFragment extends BaseFragment {
    private static final String TAG = "StoreDeliveryImportListFragment";

    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;
    private TextView tvSearchBtn;
    private ImageView ivNoData;
    private DeliveryOrderImportAdapter mDeliveryOrderImportAdapter;

    private OrderInfo mClickOrderInfo;
    private StoreDeliveryImportListViewModel mStoreDeliveryImportListViewModel;
    private StoreDeliveryImportSearchViewModel mStoreDeliveryImportSearchViewModel;
    private StoreDeliveryOrderDetailViewModel mStoreDeliveryOrderDetailViewModel;
    private StoreDeliveryImportSearchInfo mStoreDeliveryImportSearchInfo;
    private StoreDeliveryImportSearchFragment mStoreDeliveryImportSearchFragment;
    private MainViewModel mMainViewModel;
    private int fromStatus;

    /**
     * The value is stored under the same key that initArgument reads back, so fragments built here
     * always carry it.
     */
    public static StoreDeliveryImportListFragment newInstance(int orderFromStatus) {
        Bundle args = new Bundle();
        args.putInt("order_from_status", orderFromStatus);
        StoreDeliveryImportListFragment fragment = new StoreDeliveryImportListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {
        // Falls back to 4 when the key is absent; getArguments() must be non-null, which
        // newInstance guarantees.
        fromStatus = getArguments().getInt("order_from_status", 4);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_store_delivery_import_list;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        srlOrderList = (SmartRefreshLayout) findViewById(R.id.srlOrderList);
        rvOrderList = (RecyclerView) findViewById(R.id.rvOrderList);
        tvSearchBtn = (TextView) findViewById(R.id.tvSearchBtn);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
    }

    @Override
    protected void initAdapter() {
        // Starts with an empty list; setOrderList later replaces the items, and each row tap goes
        // to clickOrderItem.
        mDeliveryOrderImportAdapter = new DeliveryOrderImportAdapter(new ArrayList<>(), this::clickOrderItem);
        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvOrderList.setAdapter(mDeliveryOrderImportAdapter);
    }

    @Override
    protected void initViewModel() {
        // All four view models are scoped to the activity, so fragments that get them the same
        // way, such as the search fragment, share these instances and their state.
        mStoreDeliveryImportListViewModel = new ViewModelProvider(requireActivity()).get(StoreDeliveryImportListViewModel.class);
        mStoreDeliveryImportSearchViewModel = new ViewModelProvider(requireActivity()).get(StoreDeliveryImportSearchViewModel.class);
        mStoreDeliveryOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StoreDeliveryOrderDetailViewModel.class);
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewCreateData() {
        // Created once and reused by every gotoSearch call, so the same search screen instance is
        // shown each time.
        mStoreDeliveryImportSearchFragment = StoreDeliveryImportSearchFragment.newInstance();
        // Criteria must be in place before the first load, because refresh() passes
        // mStoreDeliveryImportSearchInfo to the view model.
        getSearchInfo();
        mStoreDeliveryImportListViewModel.initStoreDeliveryImport();
        // autoRefresh shows the refresh header and fires the refresh listener, which runs
        // refresh() for page 0.
        srlOrderList.autoRefresh();
    }

    @Override
    protected void initObserve() {
        mStoreDeliveryImportListViewModel.storeDeliveryImportViewState.isLoadProgress.observe(
                getViewLifecycleOwner(), this::setRefreshUi);
        mStoreDeliveryImportListViewModel.storeDeliveryImportViewState.isShowProgress.observe(
                getViewLifecycleOwner(), this::displayWaitDialog);
        mStoreDeliveryImportListViewModel.storeDeliveryImportViewState.tvTitle.observe(
                getViewLifecycleOwner(), this::setTitleInfo);
        mStoreDeliveryImportListViewModel.storeDeliveryImportViewState.tvLeftTitle.observe(
                getViewLifecycleOwner(), this::setLeftTitleInfo);
        mStoreDeliveryImportListViewModel.storeDeliveryImportViewState.tvRightTitle.observe(
                getViewLifecycleOwner(), this::setRightTitleInfo);
        mStoreDeliveryImportListViewModel.storeDeliveryImportViewState.orderList.observe(
                getViewLifecycleOwner(), this::setOrderList);
        mStoreDeliveryImportSearchViewModel.storeDeliveryImportSearchViewState.searchOrderInfoLiveData
                .observe(getViewLifecycleOwner(), this::setSearchInfo);
        mStoreDeliveryImportSearchViewModel.storeDeliveryImportSearchViewState.isSearchSingleLiveEvent
                .observe(getViewLifecycleOwner(), this::onSearch);
        mStoreDeliveryOrderDetailViewModel.deliveryState.updateOrderDetail
                .observe(getViewLifecycleOwner(), this::updateOrderList);

        mStoreDeliveryOrderDetailViewModel.deliveryState.isExitLiveData.observe(
                getViewLifecycleOwner(), this::handleOrderNotExist);
        mStoreDeliveryImportListViewModel.storeDeliveryImportViewState.isCanDealLiveData.observe(
                getViewLifecycleOwner(), this::handleCanDeal);
        mStoreDeliveryImportListViewModel.storeDeliveryImportViewState.tipMsgLiveData.observe(
                getViewLifecycleOwner(), this::tipMsg);
    }

    /**
     * Receives the answer to checkIsCanDeal; the true branch depends on mClickOrderInfo having
     * been set by clickOrderItem before the check was started.
     */
    private void handleCanDeal(Boolean canDeal) {
        AppLog.debug(TAG, "handleCanDeal = " + canDeal);
        if (canDeal) {
            addFragment(R.id.contentFrame,
                    OrderDeliveryDetailFragment.newInstance(10, fromStatus,
                            "", mClickOrderInfo.getPsdbh()), true);
        } else {
            // Shows a fixed tip, then reloads the first page so the handled order's new state
            // appears.
            tipMsg("该订单已办理完毕！");
            refresh();
        }
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvSearchBtn, new MyClick(tvSearchBtn));
        // Pull-down reloads from page 0; pull-up asks for the next page at the view model's
        // current page index.
        srlOrderList.setOnRefreshListener(refreshLayout -> refresh());
        srlOrderList.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSearchBtn.setOnClickListener(null);
        srlOrderList.setOnRefreshListener(null);
        srlOrderList.setOnLoadMoreListener(null);
    }

    private void gotoSearch() {
        addFragment(R.id.contentFrame, mStoreDeliveryImportSearchFragment, true);
    }

    /**
     * Maps a click to an action by view id; ids without a case, such as the right title, do
     * nothing when clicked.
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
                case R.id.tvSearchBtn:
                    gotoSearch();
                    break;
            }
        }
    }

    /**
     * The order is kept so handleCanDeal and handleOrderNotExist can act on it once the
     * asynchronous answer arrives.
     */
    private void clickOrderItem(OrderInfo orderInfo) {
        this.mClickOrderInfo = orderInfo;
        checkIsCanDeal(orderInfo.getPsdbh());
    }

    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    /**
     * With fromStatus 1, a blank criteria object is used and any saved search is ignored;
     * otherwise the saved criteria are reused, or, if none exist, new ones are built with a null
     * department and empty number and dates. The chosen object is always written back to the
     * search view model.
     */
    private void getSearchInfo() {
        if (fromStatus == 1) {
            mStoreDeliveryImportSearchInfo = new StoreDeliveryImportSearchInfo();
        } else if (mStoreDeliveryImportSearchViewModel.getStoreDeliveryImportSearchInfo() == null) {
            mStoreDeliveryImportSearchInfo = new StoreDeliveryImportSearchInfo();
            mStoreDeliveryImportSearchInfo.setPrDepart(null);
            mStoreDeliveryImportSearchInfo.setNo("");
            mStoreDeliveryImportSearchInfo.setAskGoodsStartDate("");
            mStoreDeliveryImportSearchInfo.setAskGoodsEndDate("");
        } else {
            mStoreDeliveryImportSearchInfo = mStoreDeliveryImportSearchViewModel.getStoreDeliveryImportSearchInfo();
        }
        mStoreDeliveryImportSearchViewModel.setStoreDeliveryImportSearchInfo(mStoreDeliveryImportSearchInfo);
    }

    private void setRefreshUi(Boolean isLoadProgress) {
        AppLog.debug(TAG, "setRefreshUi isLoadProgress = " + isLoadProgress);
        // The same flag is passed as the success flag to both finish calls, which ends whichever
        // of refresh or load-more is running.
        srlOrderList.finishRefresh(isLoadProgress);
        srlOrderList.finishLoadMore(isLoadProgress);
    }

    /**
     * When the detail view model emits TRUE, the order last tapped is removed from the list; FALSE
     * and null are ignored.
     */
    private void handleOrderNotExist(Boolean isExist) {
        if (Boolean.TRUE.equals(isExist)) {
            mStoreDeliveryImportListViewModel.removeGoods(mClickOrderInfo);
        }
    }

    private void updateOrderList(OrderInfo orderInfo) {
        AppLog.debug(TAG, "updateOrderList");
        if (orderInfo == null) {
            AppLog.debug(TAG, "orderInfo == null");
            return;
        }
        // A null order is skipped; any other updated order is handed to the list view model to
        // update its status in place.
        mStoreDeliveryImportListViewModel.updateOrderStatus(orderInfo);
    }

    /**
     * Only TRUE starts a reload; autoRefresh leads to refresh(), which reloads from page 0 with
     * the current criteria.
     */
    private void onSearch(Boolean isSearch) {
        AppLog.debug(TAG, "onSearch");
        if (Boolean.TRUE.equals(isSearch)) {
            srlOrderList.autoRefresh();
        }
    }

    /**
     * Replaces the criteria used by the next refresh() or loadMore().
     */
    private void setSearchInfo(StoreDeliveryImportSearchInfo searchInfo) {
        AppLog.debug(TAG, "setSearchInfo");
        mStoreDeliveryImportSearchInfo = searchInfo;
    }

    private void setOrderList(List<OrderInfo> orderInfos) {
        AppLog.debug(TAG, "setOrderList");
        // An empty result leaves the adapter's old items in place and only swaps the list out for
        // the no-data image.
        if (!orderInfos.isEmpty()) {
            mDeliveryOrderImportAdapter.setItems(orderInfos);
            rvOrderList.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            rvOrderList.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
        // Runs after every list emission, whether the list is empty or not.
        mMainViewModel.getMainInfo();
    }

    private void setRightTitleInfo(TitleInfo tvRightTitleInfo) {
        tvRightTitle.setText(tvRightTitleInfo.getName());
        // setCompoundDrawables draws each drawable with the bounds it already has, so TitleInfo
        // drawables must have bounds set; a null leaves that side empty.
        tvRightTitle.setCompoundDrawables(tvRightTitleInfo.getLeftDrawable(), null,
                tvRightTitleInfo.getRightDrawable()
                , null);
    }

    private void setLeftTitleInfo(TitleInfo tvTitleInfo) {
        tvLeftTitle.setText(tvTitleInfo.getName());
        tvLeftTitle.setCompoundDrawables(tvTitleInfo.getLeftDrawable(), null, tvTitleInfo.getRightDrawable()
                , null);
    }

    private void setTitleInfo(TitleInfo tvTitleInfo) {
        tvTitle.setText(tvTitleInfo.getName());
        tvTitle.setCompoundDrawables(tvTitleInfo.getLeftDrawable(), null, tvTitleInfo.getRightDrawable(), null);
    }

    private void loadMore() {
        AppLog.debug(TAG, "onLoadMore");
        // Requests 20 rows at the page index the view model tracks; differs from refresh() only in
        // the page index and the final true flag.
        mStoreDeliveryImportListViewModel.getStoreDeliveryImportList(mStoreDeliveryImportSearchInfo, true, 20,
                mStoreDeliveryImportListViewModel.getPageIndex(), true);
    }

    private void refresh() {
        AppLog.debug(TAG, "onRefresh");
        // Always page 0 with a size of 20, with the final flag false, unlike loadMore.
        mStoreDeliveryImportListViewModel.getStoreDeliveryImportList(mStoreDeliveryImportSearchInfo, true, 20, 0,
                false);
    }

    private void displayWaitDialog(Boolean isShow) {
        // waitDialog is inherited from BaseFragment and is shown or hidden as the view model's
        // progress flag changes.
        ActivityUtils.displayDialog(waitDialog, isShow);
    }

    /**
     * Returns nothing; the result arrives later through isCanDealLiveData and is handled by
     * handleCanDeal.
     */
    private void checkIsCanDeal(String psdbh) {
        this.mStoreDeliveryImportListViewModel.getOrderDetailByPsdbh(psdbh);
    }
}
