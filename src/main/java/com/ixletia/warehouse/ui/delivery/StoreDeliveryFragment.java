/*
 * Shows a pull-to-refresh, pageable list of store delivery orders and opens the search, add,
 * detail and delete flows from it. The list and its title, progress and delete results come from
 * StoreDeliveryOrderViewModel, which is scoped to this fragment and observed through LiveData.
 * Search criteria and detail-screen results arrive through SearchViewModel and
 * StoreDeliveryOrderDetailViewModel, both scoped to the hosting activity, so fragments pushed into
 * contentFrame share them with this list. Refresh asks for page 0 and load-more asks for the view
 * model's current page index, both with page size 20 and the current mSearchOrderInfo. Two fields
 * remember the order behind a pending delete or an opened detail, so later asynchronous results
 * are applied to that order.
 */
package com.ixletia.warehouse.ui.delivery;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.SearchOrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.dialog.DeliveryOrderAddDialog;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.SearchViewModel;
import com.ixletia.warehouse.viewmodel.StoreDeliveryOrderDetailViewModel;
import com.ixletia.warehouse.viewmodel.StoreDeliveryOrderViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店配送单列表界面
 */
public class StoreDeliveryFragment extends BaseFragment {
    private static final String TAG = "StoreDeliveryFragment";

    /**
     * Views bound in initView; the title views are assigned to fields inherited from BaseFragment.
     */
    private TextView tvSearchBtn,tvAddBtn;
    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;
    private ImageView ivNoData;

    /**
     * Built once in initDialog and reused, and shown or hidden through
     * ActivityUtils.displayDialog.
     */
    private DeliveryOrderAddDialog mDeliveryOrderAddDialog;
    private ConfirmDialog mDeleteConfirmDialog;
    private OrderAdapter orderAdapter;

    /**
     * Activity-scoped, so the criteria edited on the search screen are read back here.
     */
    private SearchViewModel searchViewModel;
    /**
     * Criteria passed to every list request, replaced whenever searchViewModel publishes new
     * criteria through setSearchInfo.
     */
    private SearchOrderInfo mSearchOrderInfo;
    /**
     * Created in initViewCreateData and reused each time the search button is pressed.
     */
    private DeliverySearchFragment deliverySearchFragment;
    /**
     * Activity-scoped; its update and exit events change rows of this list.
     */
    private StoreDeliveryOrderDetailViewModel mStoreDeliveryOrderDetailViewModel;

    /**
     * Fragment-scoped; owns the order list, paging index and title state.
     */
    private StoreDeliveryOrderViewModel mStoreDeliveryOrderViewModel;
    //删除的数据
    private OrderInfo mDeleteOrderInfo;
    //点击的详情数据
    private OrderInfo mClickOrderInfo;

    /**
     * Takes no arguments, matching the empty initArgument.
     */
    public static StoreDeliveryFragment newInstance() {
        StoreDeliveryFragment fragment = new StoreDeliveryFragment();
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
    protected void initArgument() {

    }

    @Override
    protected void initDialog() {
        // Each callback closes the add dialog; the two add paths then push a new screen into
        // contentFrame.
        mDeliveryOrderAddDialog = new DeliveryOrderAddDialog(getContext(), new DeliveryOrderAddDialog.OnDeliveryOrderAddListener() {
            @Override
            public void onCancel() {
                //Cancel
                cancelAddNew();
            }

            @Override
            public void onHandInput() {
                //Hand Input
                addFromHand();
            }

            @Override
            public void onImportFromAskGoods() {
                //Import From AskGoods
                addFromImport();
            }
        });

        // Confirming only sends the delete request; the dialog stays open until handleDeleteOrder
        // sees success or the user cancels.
        mDeleteConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                cancelDeleteOrder();
            }

            @Override
            public void onSure() {
                deleteOrder();
            }
        });
    }

    @Override
    protected void initAdapter() {
        // Starts empty; setOrderList replaces the items once the view model publishes a list.
        orderAdapter = new OrderAdapter(new ArrayList<>(), new OrderAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(OrderInfo orderInfo) {
                //Menu item on click
                clickOrderItem(orderInfo);
            }

            @Override
            public void onItemLongClicked(OrderInfo orderInfo) {
                //Menu item on long click
                longClickOrderItem(orderInfo);
            }
        });
        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvOrderList.setAdapter(orderAdapter);
    }

    @Override
    protected void initViewModel() {
        // Activity scope lets the detail and search screens reach the same instances, while the
        // list view model lives and dies with this fragment.
        mStoreDeliveryOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StoreDeliveryOrderDetailViewModel.class);
        mStoreDeliveryOrderViewModel = new ViewModelProvider(this).get(StoreDeliveryOrderViewModel.class);
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // getSearchInfo must run before autoRefresh, because refresh() sends mSearchOrderInfo with
        // its request.
        deliverySearchFragment = DeliverySearchFragment.newInstance();
        getSearchInfo();
        mStoreDeliveryOrderViewModel.initStoreDelivery();
        srlOrderList.autoRefresh();
    }

    @Override
    protected void initObserve() {
        // Bound to the view lifecycle, so the observers detach when the view is destroyed and are
        // added again when it is recreated.
        mStoreDeliveryOrderViewModel.deliveryViewState.isShowProgress.observe(getViewLifecycleOwner(), this::displayWaitDialog);
        mStoreDeliveryOrderViewModel.deliveryViewState.isLoadProgress.observe(getViewLifecycleOwner(), this::setRefreshUi);
        mStoreDeliveryOrderViewModel.deliveryViewState.tvTitle.observe(getViewLifecycleOwner(), this::setTitleInfo);
        mStoreDeliveryOrderViewModel.deliveryViewState.tvLeftTitle.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        mStoreDeliveryOrderViewModel.deliveryViewState.tvRightTitle.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        mStoreDeliveryOrderViewModel.deliveryViewState.orderList.observe(getViewLifecycleOwner(), this::setOrderList);

        // search
        searchViewModel.deliverySearchViewState.searchOrderInfoLiveData.observe(getViewLifecycleOwner(), this::setSearchInfo);
        // The search fragment publishes the criteria and then this event; the criteria observer
        // has already updated mSearchOrderInfo, so the triggered refresh uses the new filter.
        searchViewModel.deliverySearchViewState.isSearchSingleLiveEvent.observe(getViewLifecycleOwner(), this::onSearch);

        // update
        mStoreDeliveryOrderDetailViewModel.deliveryState.updateOrderDetail.observe(getViewLifecycleOwner(), this::updateOrderList);
        mStoreDeliveryOrderDetailViewModel.deliveryState.isExitLiveData.observe(getViewLifecycleOwner(), this::handleOrderNotExist);
        mStoreDeliveryOrderViewModel.deliveryViewState.isDeleteSuccess.observe(getViewLifecycleOwner(), this::handleDeleteOrder);
        mStoreDeliveryOrderViewModel.deliveryViewState.tipMsgLiveData.observe(getViewLifecycleOwner(),this::tipMsg);

    }

    @Override
    protected void initListener() {
        // Both gestures go to the view model; setRefreshUi ends the header and footer animations
        // when isLoadProgress emits.
        srlOrderList.setOnRefreshListener(refreshLayout -> refresh());
        srlOrderList.setOnLoadMoreListener(refreshLayout -> loadMore());
        // DoubleClickHelper wraps each view's click and runs a MyClick, which picks the action by
        // view id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvSearchBtn, new MyClick(tvSearchBtn));
        DoubleClickHelper.click(tvAddBtn, new MyClick(tvAddBtn));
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
                    onBackPressed();
                    break;
                case R.id.tvSearchBtn:
                    gotoSearch();
                    break;
                case R.id.tvAddBtn:
                    showAddNewDialog();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void removeListener() {
        // Detaches the click and refresh listeners set in initListener.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSearchBtn.setOnClickListener(null);
        srlOrderList.setOnRefreshListener(null);
        srlOrderList.setOnLoadMoreListener(null);
        tvAddBtn.setOnClickListener(null);
    }

    /**
     * 跳转到查询界面
     */
    private void gotoSearch() {
        // The same search fragment instance is reused, so it is added again on each search press.
        addFragment(R.id.contentFrame, deliverySearchFragment, true);
    }

    /**
     * 显示增加新的订单
     */
    private void showAddNewDialog() {
        ActivityUtils.displayDialog(mDeliveryOrderAddDialog, true);
    }

    /**
     * 删除item中的订单
     */
    private void deleteOrder() {
        // Acts on the order stored by longClickOrderItem before the confirm dialog was shown.
        mStoreDeliveryOrderViewModel.deleteDeliveryOrder(mDeleteOrderInfo);
    }

    /**
     * 取消删除
     */
    private void cancelDeleteOrder() {
        // Clearing the stored order means a later delete result has no order to apply to.
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);
        mDeleteOrderInfo = null;
    }

    /**
     * 从要货单导入,跳入到导入列表的界面
     */
    private void addFromImport() {
        AppLog.debug(TAG, "mDeliveryOrderAddDialog onImportFromAskGoods");
        ActivityUtils.displayDialog(mDeliveryOrderAddDialog, false);
        addFragment(R.id.contentFrame, StoreDeliveryImportListFragment.newInstance(4), true);
    }

    /**
     * 手工录入，跳入到到手工录入详情界面
     */
    private void addFromHand() {
        AppLog.debug(TAG, "mDeliveryOrderAddDialog onHandInput");
        ActivityUtils.displayDialog(mDeliveryOrderAddDialog, false);
        addFragment(R.id.contentFrame, OrderDeliveryDetailFragment.newInstance(0, 2, "", ""), true);
    }

    /**
     * 取消增加订单的dialog
     */
    private void cancelAddNew() {
        AppLog.debug(TAG, "mDeliveryOrderAddDialog onCancel");
        ActivityUtils.displayDialog(mDeliveryOrderAddDialog, false);
    }

    /**
     * 点击列表进入详情
     *
     * @param orderInfo
     */
    private void clickOrderItem(OrderInfo orderInfo) {
        mClickOrderInfo = orderInfo;
        // The clicked order is remembered so handleOrderNotExist can remove that row; a null or
        // empty second number is passed as "" instead, e.g. getPssqdbh() returning null gives "".
        addFragment(R.id.contentFrame, OrderDeliveryDetailFragment.newInstance(getStatus(orderInfo), 3, orderInfo.getPsdbh(), !TextUtils.isEmpty(orderInfo.getPssqdbh()) ? orderInfo.getPssqdbh() : ""), true);
    }

    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    private void displayWaitDialog(Boolean isDisplay) {
        // waitDialog is inherited from BaseFragment; isShowProgress drives it.
        ActivityUtils.displayDialog(waitDialog, isDisplay);
    }


    private void handleDeleteOrder(Boolean isDeleteSuccess) {
        AppLog.debug(TAG, "handleDeleteOrder");
        // Boolean.TRUE.equals treats null as false; the status update must run before
        // cancelDeleteOrder, because that call sets mDeleteOrderInfo to null.
        if (Boolean.TRUE.equals(isDeleteSuccess)) {
            mStoreDeliveryOrderViewModel.updateOrderStatus(mDeleteOrderInfo, 2);
            cancelDeleteOrder();
        }
    }

    /**
     * 订单已不存在：从列表中移除。
     */
    private void handleOrderNotExist(Boolean isExist) {
        // Removal happens only when the emitted flag is true, and uses the order last opened
        // through clickOrderItem.
        if (Boolean.TRUE.equals(isExist)) {
            mStoreDeliveryOrderViewModel.removeGoods(mClickOrderInfo);
        }

    }

    private void updateOrderList(OrderInfo orderInfo) {
        AppLog.debug(TAG, "updateOrderList");
        // A null update is logged and ignored, leaving the list unchanged.
        if (orderInfo == null) {
            AppLog.debug(TAG, "orderInfo == null");
            return;
        }
        // Passes the returned order with status code 1; handleDeleteOrder uses code 2 for a
        // deleted order.
        mStoreDeliveryOrderViewModel.updateOrderStatus(orderInfo, 1);
    }

    /**
     * 在查询界面点击查询之后,刷新列表
     *
     * @param isSearch
     */
    private void onSearch(Boolean isSearch) {
        AppLog.debug(TAG, "onSearch");
        if (Boolean.TRUE.equals(isSearch)) {
            // autoRefresh starts the refresh gesture, so the list reloads from page 0 with the
            // latest criteria.
            srlOrderList.autoRefresh();
        }
    }

    /**
     * 设置查询的条件
     *
     * @param searchOrderInfo
     */
    private void setSearchInfo(SearchOrderInfo searchOrderInfo) {
        AppLog.debug(TAG, "setSearchInfo");
        mSearchOrderInfo = searchOrderInfo;
    }

    private void setOrderList(List<OrderInfo> orderInfoList) {
        AppLog.debug(TAG, "setOrderList");
        // A non-empty list replaces the adapter items; an empty list only hides the RecyclerView
        // and shows the no-data image, leaving the old items in the adapter.
        if (!orderInfoList.isEmpty()) {
            orderAdapter.setItems(orderInfoList);
            rvOrderList.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            rvOrderList.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    private void setRightTitleInfo(TitleInfo titleInfo) {
        tvRightTitle.setText(titleInfo.getName());
        // setCompoundDrawables draws with each drawable's existing bounds, so TitleInfo must
        // supply drawables whose bounds are already set.
        tvRightTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setLeftTitleInfo(TitleInfo titleInfo) {
        tvLeftTitle.setText(titleInfo.getName());
        tvLeftTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    /**
     * 设置刷新界面的UI
     *
     * @param isSuccess
     */
    private void setRefreshUi(Boolean isSuccess) {
        AppLog.debug(TAG, "setRefreshUi isLoadProgress = " + isSuccess);
        // One flag ends both the refresh and the load-more animation, since both gestures report
        // through isLoadProgress.
        srlOrderList.finishRefresh(isSuccess);
        srlOrderList.finishLoadMore(isSuccess);
    }

    /**
     * 初始化查询条件
     */
    private void getSearchInfo() {
        // With no stored criteria, the default filter is blank apart from unreviewed set to true;
        // the criteria are then stored back so the search screen starts from the same object.
        if (searchViewModel.getSearchOrderInfo() == null) {
            mSearchOrderInfo = new SearchOrderInfo();
            mSearchOrderInfo.setPcDepart(null);
            mSearchOrderInfo.setPrDepart(null);
            mSearchOrderInfo.setShowMore(false);
            mSearchOrderInfo.setDealer("");
            mSearchOrderInfo.setNo("");
            mSearchOrderInfo.setRemark("");
            mSearchOrderInfo.setMaxAmount("");
            mSearchOrderInfo.setMinAmount("");
            mSearchOrderInfo.setUnreviewed(true);
            mSearchOrderInfo.setAudited(false);
            mSearchOrderInfo.setChecked(false);
            mSearchOrderInfo.setStartDate("");
            mSearchOrderInfo.setEndDate("");
        } else {
            mSearchOrderInfo = searchViewModel.getSearchOrderInfo();
        }
        searchViewModel.setSearchOrderInfo(mSearchOrderInfo);
    }

    private void loadMore() {
        AppLog.debug(TAG, "onLoadMore");
        // Unlike refresh, the page index comes from the view model and the final flag is true.
        mStoreDeliveryOrderViewModel.getDeliveryOrder(mSearchOrderInfo, true, 20, mStoreDeliveryOrderViewModel.getPageIndex(), true);
    }

    private void refresh() {
        AppLog.debug(TAG, "onRefresh");
        // Always asks for page 0 with the final flag false.
        mStoreDeliveryOrderViewModel.getDeliveryOrder(mSearchOrderInfo, true, 20, 0, false);
    }

    /**
     * jbby6 equal to "1" yields 3 whatever clzt holds; otherwise clzt is parsed, e.g. jbby6 "0"
     * with clzt "2" gives 2.
     */
    private int getStatus(OrderInfo orderInfo) {
        // jbby6 为 "1" 时状态视为 3，否则取 clzt
        if (StringUtil.isNull(orderInfo.getJbby6()))
            return Integer.parseInt(orderInfo.getClzt());
        else if (orderInfo.getJbby6().equals("1")) {
            return 3;
        } else
            return Integer.parseInt(orderInfo.getClzt());
    }

    private void longClickOrderItem(OrderInfo orderInfo) {
        // 长按事件：确认后删除该订单
        mDeleteOrderInfo = orderInfo;
        // The order is stored before the dialog opens, because deleteOrder reads it when the user
        // confirms.
        mDeleteConfirmDialog.show("确定删除该订单吗？");
    }

}
