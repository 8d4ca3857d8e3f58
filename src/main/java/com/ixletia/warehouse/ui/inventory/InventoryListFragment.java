/*
 * Shows a pageable list of inventory orders and lets the user search, add, open or delete them. A
 * fragment-scoped InventoryOrderViewModel drives the titles, progress, refresh state, toasts and
 * list rows through its LiveData fields. Search criteria live in an activity-scoped
 * SearchViewModel, and an activity-scoped InventoryOrderDetailViewModel reports changes made on
 * the detail screen. A pull to refresh asks for page 0 and scrolling to the end asks for the view
 * model's current page, both with the current mInventorySearchOrderInfo. Opening or long-pressing
 * a row first stores that order in a field, which later exit and delete events act on.
 */
package com.ixletia.warehouse.ui.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.InventoryOrderInfo;
import com.ixletia.warehouse.data.bean.InventorySearchOrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.InventoryOrderDetailViewModel;
import com.ixletia.warehouse.viewmodel.InventoryOrderViewModel;
import com.ixletia.warehouse.viewmodel.SearchViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InventoryListFragment extends BaseFragment {

    private static final String TAG = "InventoryListFragment";

    private InventoryListAdapter mInventoryListAdapter;
    private InventoryOrderViewModel mInventoryOrderViewModel;

    private InventoryOrderDetailViewModel mInventoryOrderDetailViewModel;

    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;
    private ImageView ivNoData;

    private ConfirmDialog mDeleteConfirmDialog;

    /**
     * Holds the current search criteria, shared by reference with SearchViewModel and replaced
     * whenever its search LiveData emits. refresh and loadMore read it.
     */
    private InventorySearchOrderInfo mInventorySearchOrderInfo;
    private InventoryOrderInfo mInventoryOrderInfo; //进入到详情前，请将对象保存起来

    /**
     * Set by a long press before the confirm dialog opens and cleared by cancelDelete, so it is
     * null when no delete is pending.
     */
    private InventoryOrderInfo mDeleteOrderInfo;

    /**
     * Created once in initViewCreateData and reused by every filterOrder call.
     */
    private InventorySearchFragment mInventorySearchFragment;
    private TextView tvAddBtn;
    private TextView tvSearchBtn;
    private SearchViewModel searchViewModel;

    public static InventoryListFragment newInstance() {
        return new InventoryListFragment();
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
    protected void initDialog() {
        mDeleteConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                cancelDelete();
            }

            @Override
            public void onSure() {
                deleteOrder();
            }
        });
    }

    @Override
    protected void initAdapter() {
        // Relies on rvOrderList already being found by initView. The adapter gets its own empty
        // ArrayList, which setItems later refills in place.
        mInventoryListAdapter = new InventoryListAdapter(new ArrayList<>(), new InventoryListAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(InventoryOrderInfo item) {
                clickOrder(item);
            }

            @Override
            public void onItemLongClicked(InventoryOrderInfo item) {
                longClickOrder(item);
            }
        });
        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvOrderList.setAdapter(mInventoryListAdapter);
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so other fragments in that activity see the same instance and
        // their updates and exit events reach this list. The order view model below is scoped to
        // this fragment alone.
        mInventoryOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(InventoryOrderDetailViewModel.class);
        mInventoryOrderViewModel = new ViewModelProvider(this).get(InventoryOrderViewModel.class);
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
    }

    @Override
    protected void initViewCreateData() {

        mInventorySearchFragment = InventorySearchFragment.newInstance();

        // Reuses criteria already kept in the activity-scoped SearchViewModel, so a recreated list
        // keeps the user's filter. Otherwise it starts from defaults that show only unreviewed
        // orders, with no date, amount or text limits.
        if (searchViewModel.getInventorySearchOrderInfo() == null) {
            mInventorySearchOrderInfo = new InventorySearchOrderInfo();
            mInventorySearchOrderInfo.setPcDepart(null);
            mInventorySearchOrderInfo.setShowMore(false);
            mInventorySearchOrderInfo.setDealer("");//经销商
            mInventorySearchOrderInfo.setNo("");//流水号
            mInventorySearchOrderInfo.setRemark("");//摘要
            mInventorySearchOrderInfo.setMaxAmount("");//最大
            mInventorySearchOrderInfo.setMinAmount("");//最小
            mInventorySearchOrderInfo.setUnreviewed(true);//未审核
            mInventorySearchOrderInfo.setAudited(false);//已经审核
            mInventorySearchOrderInfo.setChecked(false);//已核对
            mInventorySearchOrderInfo.setStartDate("");//开始日期
            mInventorySearchOrderInfo.setEndDate("");//结束日期
        } else {
            mInventorySearchOrderInfo = searchViewModel.getInventorySearchOrderInfo();
        }

        // Stores the same object back, so the search screen and this fragment work on one
        // instance. After initInventory, autoRefresh goes through the refresh listener to
        // refresh(), which loads page 0.
        searchViewModel.setInventorySearchOrderInfo(mInventorySearchOrderInfo);

        //初始化盘点单的配置参数
        mInventoryOrderViewModel.initInventory();

        //自动刷新发起加载数据请求
        srlOrderList.autoRefresh();
    }

    @Override
    protected void initObserve() {
        // Every observer is tied to the view lifecycle, so it is dropped when the view is
        // destroyed and does not pile up when the view is recreated.
        mInventoryOrderViewModel.inventoryViewState.isShowProgress.observe(getViewLifecycleOwner(),
                this::displayWaitDialog);
        mInventoryOrderViewModel.inventoryViewState.isLoadProgress.observe(getViewLifecycleOwner(),
                this::setRefreshUi);
        mInventoryOrderViewModel.inventoryViewState.tvTitle.observe(getViewLifecycleOwner(),
                this::setTitleInfo);
        mInventoryOrderViewModel.inventoryViewState.tvLeftTitle.observe(getViewLifecycleOwner(),
                this::setLeftTitleInfo);
        mInventoryOrderViewModel.inventoryViewState.tvRightTitle.observe(getViewLifecycleOwner(),
                this::setRightTitleInfo);
        mInventoryOrderViewModel.inventoryViewState.tipMsgLiveData.observe(getViewLifecycleOwner(),
                this::showTipMsg);
        mInventoryOrderViewModel.inventoryViewState.inventoryInfoLiveData.observe(getViewLifecycleOwner(),
                this::setOrderDetailList);

        // Search edits replace the local criteria, and a true search event reloads the list from
        // page 0 through autoRefresh.
        searchViewModel.inventorySearchViewState.inventorySearchLiveData.observe(
                getViewLifecycleOwner(), this::setSearchInfo);
        searchViewModel.inventorySearchViewState.isSearchSingleLiveEvent.observe(
                getViewLifecycleOwner(), this::handleSearchEvent);

        // Detail-screen events: an updated order is restyled, and an exit removes the order saved
        // by clickOrder.
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.updateOrderDetail.observe(getViewLifecycleOwner()
                ,this::updateOrderUi);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.isExitLiveData.observe(getViewLifecycleOwner()
                ,this::handleExitEvent);
        mInventoryOrderViewModel.inventoryViewState.isDeleteSuccess.observe(getViewLifecycleOwner(),this::handleDeleteSuccessEvent);
    }

    @Override
    protected void initListener() {
        // All four buttons share MyClick, which chooses the action by view id.
        DoubleClickHelper.click(tvLeftTitle,new InventoryListFragment.MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle,new InventoryListFragment.MyClick(tvRightTitle));
        DoubleClickHelper.click(tvSearchBtn,new InventoryListFragment.MyClick(tvSearchBtn));
        DoubleClickHelper.click(tvAddBtn,new InventoryListFragment.MyClick(tvAddBtn));
        // Both gestures call the view model, and the results come back through
        // inventoryInfoLiveData and isLoadProgress.
        srlOrderList.setOnRefreshListener(refreshLayout -> refresh());
        srlOrderList.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSearchBtn.setOnClickListener(null);
        srlOrderList.setOnRefreshListener(null);
        srlOrderList.setOnLoadMoreListener(null);
        tvAddBtn.setOnClickListener(null);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_store_delivery;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    private void filterOrder() {
        addFragment(R.id.contentFrame, mInventorySearchFragment, true);
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Chooses by id, so a view with no matching case does nothing when tapped.
            switch (view.getId()) {
                case R.id.left_title:
                    onBackPressed();
                    break;
                case R.id.tvAddBtn:
                    addGoods();
                    break;
                case R.id.tvSearchBtn:
                    filterOrder();
                    break;
            }
        }
    }

    private void addGoods() {
            addFragment(R.id.contentFrame,InventoryAddDepartmentFragment.newInstance(),true);
    }

    /**
     * Acts on the order saved by longClickOrder. The outcome arrives through isDeleteSuccess.
     */
    private void deleteOrder(){
        mInventoryOrderViewModel.deleteInventoryOrder(mDeleteOrderInfo);
    }
    /**
     * Serves both the cancel button and the cleanup after a successful delete.
     */
    private void cancelDelete() {
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);
        mDeleteOrderInfo = null;
    }

    private void longClickOrder(InventoryOrderInfo inventoryOrderInfo) {
        // Kept first because the dialog callbacks carry no order. deleteOrder reads it on confirm.
        mDeleteOrderInfo = inventoryOrderInfo;
        mDeleteConfirmDialog.show("确定删除该盘点单吗？");
    }

    private void clickOrder(InventoryOrderInfo inventoryOrderInfo) {
        AppLog.debug(TAG, "clickOrder");
        if (inventoryOrderInfo == null) {
            AppLog.debug(TAG, "clickOrder InventoryOrderInfo == null");
            return;
        }
        mInventoryOrderInfo = inventoryOrderInfo;
        // Passes the detail screen the derived status and the order's getPcdbh() value, with two
        // empty strings and true as fixed arguments.
        addFragment(R.id.contentFrame, InventoryDetailFragment.newInstance(getStatus(inventoryOrderInfo),inventoryOrderInfo.getPcdbh(),
                "","",true), true);
    }

    /**
     * Returns 3 when getJbby3() equals "1", otherwise the integer in getClzt(). Example: clzt "2"
     * with jbby3 "1" gives 3, and clzt "2" with jbby3 "0" gives 2. getClzt() must hold an integer
     * string whenever it is reached.
     */
    private int getStatus(InventoryOrderInfo inventoryOrderInfo) {
        if(StringUtil.isNull(inventoryOrderInfo.getJbby3()))
            return Integer.parseInt(inventoryOrderInfo.getClzt());
        else return inventoryOrderInfo.getJbby3().equals("1") ? 3 : Integer.parseInt(
                inventoryOrderInfo.getClzt());
    }

    private void displayWaitDialog(Boolean aBoolean) {
        ActivityUtils.displayDialog(waitDialog, aBoolean);
    }

    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    /**
     * Acts only on a true value. updateOrderStatus gets the order with 2 before cancelDelete
     * clears mDeleteOrderInfo, and this order of steps matters because the field is null
     * afterwards.
     */
    private void handleDeleteSuccessEvent(Boolean isDelete) {
        AppLog.debug(TAG, "isDeleteSuccess : " + isDelete);
        if(Boolean.TRUE.equals(isDelete)) {
            mInventoryOrderViewModel.updateOrderStatus(mDeleteOrderInfo, 2);
            cancelDelete();
        }
    }

    private void handleExitEvent(Boolean isExit) {
        // Any value other than true, including null, is ignored.
        if (Boolean.TRUE.equals(isExit)) {
            //本地数据移除对应商品,UI显示更新
            mInventoryOrderViewModel.removeGoods(mInventoryOrderInfo);
        }
    }

    private void updateOrderUi(InventoryOrderInfo inventoryOrderInfo) {
        AppLog.debug(TAG, " inventoryOrderInfo = " + inventoryOrderInfo);
        // Hands the updated order to the view model with code 1. The delete path uses 2 for the
        // same call.
        mInventoryOrderViewModel.updateOrderStatus(inventoryOrderInfo, 1);
    }

    /**
     * 搜索订单
     */
    private void handleSearchEvent(Boolean isSearch) {
        if (Boolean.TRUE.equals(isSearch)) {
            //查询列表
            srlOrderList.autoRefresh();
        }
    }

    private void setSearchInfo(InventorySearchOrderInfo InventorySearchOrderInfo) {
        this.mInventorySearchOrderInfo = InventorySearchOrderInfo;
    }

    private void setOrderDetailList(List<InventoryOrderInfo> inventoryOrderInfoList) {
        AppLog.debug(TAG, "setOrderDetailList");
        // An empty result hides the list and shows ivNoData without calling setItems, so the
        // adapter keeps its previous rows behind the hidden list.
        if (!inventoryOrderInfoList.isEmpty()) {
            mInventoryListAdapter.setItems(inventoryOrderInfoList);
            rvOrderList.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            rvOrderList.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    private void showTipMsg(String msg) {
        SDToast.showToast(getContext(), msg);
    }

    /**
     * setCompoundDrawables uses the bounds already set on each drawable, so TitleInfo must supply
     * sized drawables. A null drawable leaves that side empty.
     */
    private void setRightTitleInfo(TitleInfo titleInfo) {
        tvRightTitle.setText(titleInfo.getName());
        //需要单独设置图标大小，否则图标会被设置的很大
        tvRightTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null,
                titleInfo.getRightDrawable(), null);
    }

    /**
     * Uses the same drawable rule as setRightTitleInfo.
     */
    private void setLeftTitleInfo(TitleInfo titleInfo) {
        tvLeftTitle.setText(titleInfo.getName());
        //需要单独设置图标大小，否则图标会被设置的很大
        tvLeftTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    /**
     * Uses the same drawable rule as setRightTitleInfo.
     */
    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        //需要单独设置图标大小，否则图标会被设置的很大
        tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    /**
     * One flag ends both animations because the view model exposes a single isLoadProgress for
     * both kinds of request.
     */
    private void setRefreshUi(Boolean aBoolean) {
        AppLog.debug(TAG, "isLoadProgress = " + aBoolean);
        //传参表示刷新结果。内部会调用 finishRefresh() 方法。
        srlOrderList.finishRefresh(aBoolean);
        //传参表示加载结果。内部会调用 finishLoadMore() 方法。
        srlOrderList.finishLoadMore(aBoolean);
    }

    private void loadMore() {
        AppLog.debug(TAG, "onLoadMore");
        // Asks for 20 rows at the page index the view model tracks, with true as the last
        // argument. Example: if getPageIndex() returns 2, the call asks for page 2 of 20-row
        // pages.
        mInventoryOrderViewModel.getInventoryOrder(mInventorySearchOrderInfo, true, 20,
                mInventoryOrderViewModel.getPageIndex(), true);
    }

    private void refresh() {
        AppLog.debug(TAG, "onRefresh");
        // Makes the same request as loadMore, but always for page 0 and with false as the last
        // argument, so the list restarts from the first 20 rows.
        mInventoryOrderViewModel.getInventoryOrder(mInventorySearchOrderInfo, true, 20, 0,
                false);
    }
}
