/*
 * Shows a paged, pull-to-refresh list of goods stock-in orders. The list is fetched through
 * StockGoodsOrderViewModel using the current search criteria and drawn by StockGoodsAdapter. The
 * criteria are kept in an activity-scoped SearchViewModel, and the list refreshes itself when that
 * ViewModel reports a search change. Tapping a row opens a detail screen and remembers the row, so
 * that a later "not exists" signal from the activity-scoped detail ViewModel can remove it. A long
 * press asks for delete confirmation and, on success, updates the row's status; the add button
 * offers manual entry or import.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.StockGoodsInfo;
import com.ixletia.warehouse.data.bean.StockGoodsSearchOrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.dialog.StockGoodsAddDialog;
import com.ixletia.warehouse.ui.purchase.stock.order.StockOrderImportSelectFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.SearchViewModel;
import com.ixletia.warehouse.viewmodel.StockGoodsOrderDetailViewModel;
import com.ixletia.warehouse.viewmodel.StockGoodsOrderViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品入库
 */
public class StockGoodsFragment extends BaseFragment {
    /**
     * Used both as the log tag and as the fragment tag returned by setTag.
     */
    private static final String TAG = "StockGoodsFragment";

    private TextView tvAddBtn;
    private TextView tvSearchBtn;
    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;
    private ImageView ivNoData;

    private StockGoodsAdapter mStockGoodsAdapter;

    private StockGoodsOrderViewModel mStockGoodsOrderViewModel;
    private StockGoodsOrderDetailViewModel mStockGoodsOrderDetailViewModel;
    private SearchViewModel searchViewModel;

    private StockGoodsAddDialog mStockGoodsAddDialog;
    private ConfirmDialog mDeleteConfirmDialog;

    /**
     * Set by a long press and kept until the user cancels or a delete succeeds; deleteOrder sends
     * whatever this holds.
     */
    private StockGoodsInfo mDeleteStockGoodsInfo;//待删除的单据
    /**
     * Kept after navigation so handleOrderNotExist can later remove the row the user opened.
     */
    private StockGoodsInfo mClickStockGoodsInfo;//单击的单据
    /**
     * Created once in initViewCreateData and reused each time the search button is pressed.
     */
    private StockGoodsSearchFragment stockGoodsSearchFragment;
    /**
     * Read by refresh and loadMore for every request; replaced whenever the shared search LiveData
     * emits.
     */
    private StockGoodsSearchOrderInfo mStockGoodsSearchOrderInfo;


    public static StockGoodsFragment newInstance() {
        return new StockGoodsFragment();
    }


    /**
     * 初始化布局view.
     */
    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        srlOrderList = (SmartRefreshLayout) findViewById(R.id.srlOrderList);
        rvOrderList = (RecyclerView) findViewById(R.id.rvOrderList);
        tvAddBtn = (TextView) findViewById(R.id.tvAddBtn);
        tvSearchBtn = (TextView) findViewById(R.id.tvSearchBtn);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
    }

    /**
     * 初始化dialog.
     */
    @Override
    protected void initDialog() {
        // Cancel hides the dialog and clears the pending row. Sure only sends the request, and the
        // dialog is closed later in handleDeleteOrder after a successful delete, so on failure it
        // stays open.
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
        // Every choice hides this dialog before acting, so it is not left on screen under the next
        // fragment.
        mStockGoodsAddDialog = new StockGoodsAddDialog(getContext(), new StockGoodsAddDialog.OnStockGoodsAddListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mStockGoodsAddDialog, false);
            }

            @Override
            public void onHandInput() {
                ActivityUtils.displayDialog(mStockGoodsAddDialog, false);
                addNew();
            }

            @Override
            public void onImport() {
                ActivityUtils.displayDialog(mStockGoodsAddDialog, false);
                // The import path pushes the order-selection screen into the same contentFrame
                // container used by the detail and search screens.
                addFragment(R.id.contentFrame,
                        StockOrderImportSelectFragment.newInstance(),
                        true);
            }
        });
    }

    /**
     * 初始化adapter.
     */
    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list; setGoodsList replaces its items when data
        // arrives. Tap and long press are forwarded to clickItem and longClickItem.
        mStockGoodsAdapter = new StockGoodsAdapter(new ArrayList<>(), new StockGoodsAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(StockGoodsInfo item) {
                clickItem(item);
            }

            @Override
            public void onItemLongClicked(StockGoodsInfo item) {
                longClickItem(item);
            }
        });
        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvOrderList.setAdapter(mStockGoodsAdapter);
    }

    /**
     * 初始化ViewModel.
     */
    @Override
    protected void initViewModel() {
        // The detail and search ViewModels are scoped to the host activity, so other fragments in
        // that activity that request them get the same instances and their LiveData reaches this
        // list. The order ViewModel belongs to this fragment alone.
        mStockGoodsOrderDetailViewModel = new ViewModelProvider(requireActivity())
                .get(StockGoodsOrderDetailViewModel.class);
        mStockGoodsOrderViewModel = new ViewModelProvider(this).get(StockGoodsOrderViewModel.class);
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
    }

    /**
     * 初始化View Created之后后的数据.
     */
    @Override
    protected void initViewCreateData() {
        // getSearchInfo must run before autoRefresh, so that the first refresh already has
        // criteria in mStockGoodsSearchOrderInfo.
        stockGoodsSearchFragment = StockGoodsSearchFragment.newInstance();
        getSearchInfo();
        mStockGoodsOrderViewModel.initStockGoods();
        // autoRefresh plays the refresh animation and fires the refresh listener, which loads page
        // 0.
        srlOrderList.autoRefresh();
    }

    @Override
    protected void initObserve() {
        //  进度框提示
        mStockGoodsOrderViewModel.stockGoodsViewState.isShowProgress.observe(getViewLifecycleOwner(),
                this::displayWaitDialog);
        //  刷新状态
        mStockGoodsOrderViewModel.stockGoodsViewState.isLoadProgress.observe(getViewLifecycleOwner(),
                this::setRefreshUi);
        //  提示信息
        mStockGoodsOrderViewModel.stockGoodsViewState.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        //  title数据
        mStockGoodsOrderViewModel.stockGoodsViewState.tvTitle.observe(getViewLifecycleOwner(),
                this::setTitleInfo);
        // The left and right title texts and icons come from the view state, the same way as the
        // centre title.
        mStockGoodsOrderViewModel.stockGoodsViewState.tvLeftTitle.observe(getViewLifecycleOwner(),
                this::setLeftTitleInfo);
        mStockGoodsOrderViewModel.stockGoodsViewState.tvRightTitle.observe(getViewLifecycleOwner(),
                this::setRightTitleInfo);
        //  数据显示
        mStockGoodsOrderViewModel.stockGoodsViewState.stockGoodsInfoSingleLiveEvent.observe(getViewLifecycleOwner(),
                this::setGoodsList);
        //  搜索
        searchViewModel.stockGoodsSearchViewState.stockGoodsSearchOrderInfoLiveData.observe(getViewLifecycleOwner(),
                this::setSearchInfo);
        // Fires on each search submission; onSearch reloads only when the value is TRUE.
        searchViewModel.stockGoodsSearchViewState.isSearchSingleLiveEvent.observe(getViewLifecycleOwner(),
                this::onSearch);
        //  处理更新
        mStockGoodsOrderDetailViewModel.stockGoodsState.updateOrderDetail.observe(getViewLifecycleOwner(),
                this::updateOrderList);
        //   处理删除单据
        mStockGoodsOrderViewModel.stockGoodsViewState.isDeleteSuccess.observe(getViewLifecycleOwner(),
                this::handleDeleteOrder);
        //  处理单据不存在
        mStockGoodsOrderDetailViewModel.stockGoodsState.isExitLiveData.observe(getViewLifecycleOwner(),
                this::handleOrderNotExist);
    }

    /**
     * All four clickable title and button views route to a MyClick, which picks its action by view
     * id.
     */
    @Override
    protected void initListener() {
        //  刷新
        srlOrderList.setOnRefreshListener(refreshLayout -> refresh());
        //  加载更多
        srlOrderList.setOnLoadMoreListener(refreshLayout -> loadMore());
        //  返回
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        //  搜索
        DoubleClickHelper.click(tvSearchBtn, new MyClick(tvSearchBtn));
        //  添加
        DoubleClickHelper.click(tvAddBtn, new MyClick(tvAddBtn));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSearchBtn.setOnClickListener(null);
        srlOrderList.setOnRefreshListener(null);
        srlOrderList.setOnLoadMoreListener(null);
        tvAddBtn.setOnClickListener(null);
    }

    /**
     * 跳转搜索
     */
    private void gotoSearch() {
        addFragment(R.id.contentFrame, stockGoodsSearchFragment, true);
    }

    /**
     * 新增：跳转到详情.
     */
    private void addNew() {
        addFragment(R.id.contentFrame, StockGoodsDetailFragment.newInstance(0, ""), true);
    }

    /**
     * Logs the press, then pops this fragment off the back stack.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    /**
     * 确定删除单据.
     */
    private void deleteOrder() {
        // The outcome arrives through isDeleteSuccess and is handled in handleDeleteOrder.
        mStockGoodsOrderViewModel.deleteStockGoodsOrder(mDeleteStockGoodsInfo);
    }

    /**
     * 取消删除单据.
     */
    private void cancelDeleteOrder() {
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);
        mDeleteStockGoodsInfo = null;
    }

    /**
     * 列表项单击事件.
     *
     * @param item 单击对象
     */
    private void clickItem(StockGoodsInfo item) {
        // Remembered before navigating, so a later removal targets this row.
        mClickStockGoodsInfo = item;
        addFragment(R.id.contentFrame,
                StockGoodsDetailFragment.newInstance(getStatus(item), item.getRkdbh()),
                true);
    }

    /**
     * 单据状态：jbby1 为 "1" 时返回 3，否则取 clzt.
     */
    private int getStatus(StockGoodsInfo item) {
        // Example: jbby1 empty and clzt "2" gives 2; jbby1 "1" gives 3 whatever clzt is; jbby1 "0"
        // falls back to clzt. Integer.parseInt throws NumberFormatException if clzt is not a
        // number.
        if (StringUtil.isNull(item.getJbby1())) {
            return Integer.parseInt(item.getClzt());
        }
        return item.getJbby1().equals("1") ? 3 : Integer.parseInt(item.getClzt());
    }

    private void longClickItem(StockGoodsInfo item) {
        // The dialog only shows the question; the row to delete is taken from this field when the
        // user confirms.
        mDeleteStockGoodsInfo = item;
        mDeleteConfirmDialog.show("确定删除该单据吗？");
    }


    /**
     * 获取搜索内容
     */
    private void getSearchInfo() {
        // Reusing the activity-scoped criteria keeps the user's filters when this screen is
        // rebuilt. With no saved criteria, the defaults select only unreviewed orders and leave
        // every text and date filter empty.
        if (searchViewModel.getStockGoodsSearchOrderInfo() == null) {
            mStockGoodsSearchOrderInfo = new StockGoodsSearchOrderInfo();
            mStockGoodsSearchOrderInfo.setPcDepart(null);
            mStockGoodsSearchOrderInfo.setSupplierInfo(null);
            mStockGoodsSearchOrderInfo.setShowMore(false);
            mStockGoodsSearchOrderInfo.setDealer("");
            mStockGoodsSearchOrderInfo.setNo("");
            mStockGoodsSearchOrderInfo.setRemark("");
            mStockGoodsSearchOrderInfo.setMaxAmount("");
            mStockGoodsSearchOrderInfo.setMinAmount("");
            mStockGoodsSearchOrderInfo.setUnreviewed(true);
            mStockGoodsSearchOrderInfo.setAudited(false);
            mStockGoodsSearchOrderInfo.setChecked(false);
            mStockGoodsSearchOrderInfo.setStartDate("");
            mStockGoodsSearchOrderInfo.setEndDate("");
        } else {
            mStockGoodsSearchOrderInfo = searchViewModel.getStockGoodsSearchOrderInfo();
        }
        // Written back so the search screen and this list start from the same criteria object.
        searchViewModel.setStockGoodsSearchOrderInfo(mStockGoodsSearchOrderInfo);
    }

    /**
     * wait dialog 显示控制.
     *
     * @param isShow true 显示,false 不显示
     */
    private void displayWaitDialog(Boolean isShow) {
        // waitDialog is inherited; the flag comes straight from the ViewModel's isShowProgress.
        ActivityUtils.displayDialog(waitDialog, isShow);
    }

    /**
     * 右标题设置.
     *
     * @param info Data
     */
    private void setRightTitleInfo(TitleInfo info) {
        tvRightTitle.setText(info.getName());
        // setCompoundDrawables draws each drawable at its own bounds, so the TitleInfo drawables
        // need bounds already set or they will not appear.
        tvRightTitle.setCompoundDrawables(
                info.getLeftDrawable(),
                null,
                info.getRightDrawable(),
                null
        );
    }

    /**
     * 左标题设置.
     *
     * @param info Data
     */
    private void setLeftTitleInfo(TitleInfo info) {
        tvLeftTitle.setText(info.getName());
        tvLeftTitle.setCompoundDrawables(
                info.getLeftDrawable(),
                null,
                info.getRightDrawable(),
                null
        );
    }

    /**
     * 标题设置.
     *
     * @param info Data
     */
    private void setTitleInfo(TitleInfo info) {
        tvTitle.setText(info.getName());
        tvTitle.setCompoundDrawables(
                info.getLeftDrawable(),
                null,
                info.getRightDrawable(),
                null
        );
    }

    /**
     * 结束刷新和加载更多.
     *
     * @param isLoad 是否成功
     */
    private void setRefreshUi(Boolean isLoad) {
        AppLog.debug(TAG, "setRefreshUi isLoadProgress = " + isLoad);
        // One observer serves both refresh and load more, so both are finished; false shows the
        // failed state on whichever one is running.
        srlOrderList.finishRefresh(isLoad);
        srlOrderList.finishLoadMore(isLoad);
    }

    /***
     * 判断单据错误删除
     * @param isExit 是否存在
     */
    private void handleOrderNotExist(Boolean isExit) {
        AppLog.debug(TAG, "handleOrderNotExist isExit : " + isExit);
        // Boolean.TRUE.equals treats a null emission as false.
        if (Boolean.TRUE.equals(isExit)) {
            // Removes the last tapped row. This relies on mClickStockGoodsInfo still holding the
            // order that was opened.
            mStockGoodsOrderViewModel.removeGoods(mClickStockGoodsInfo);
        }
    }

    /**
     * 处理删除单据
     *
     * @param isDeleteSuccess 是否删除成功
     */
    private void handleDeleteOrder(Boolean isDeleteSuccess) {
        AppLog.debug(TAG, "handleDeleteOrder isDeleteSuccess : " + isDeleteSuccess);
        if (Boolean.TRUE.equals(isDeleteSuccess)) {
            // Passes status code 2 for a deleted order, while updateOrderList passes 1.
            // cancelDeleteOrder then hides the dialog and clears the pending row.
            mStockGoodsOrderViewModel.updateOrderStatus(mDeleteStockGoodsInfo, 2);
            cancelDeleteOrder();
        }
    }

    /**
     * 更新列表.
     *
     * @param orderInfo data
     */
    private void updateOrderList(StockGoodsInfo orderInfo) {
        AppLog.debug(TAG, "updateOrderList");
        // A null update from the detail ViewModel is logged and ignored.
        if (orderInfo == null) {
            AppLog.debug(TAG, "orderInfo = null");
            return;
        }
        // Status code 1 is applied to the order sent back from the detail ViewModel.
        mStockGoodsOrderViewModel.updateOrderStatus(orderInfo, 1);
    }

    /**
     * 处理搜索.
     *
     * @param isChanged 是否数据发生变化
     */
    private void onSearch(Boolean isChanged) {
        if (Boolean.TRUE.equals(isChanged)) {
            srlOrderList.autoRefresh();
        }
    }

    /**
     * 设置搜索内容.
     *
     * @param data data
     */
    private void setSearchInfo(StockGoodsSearchOrderInfo data) {
        mStockGoodsSearchOrderInfo = data;
    }

    /**
     * 设置刷新列表数据.
     *
     * @param data data
     */
    private void setGoodsList(List<StockGoodsInfo> data) {
        AppLog.debug(TAG, "setGoodsList");
        // An empty result hides the list and shows ivNoData without clearing the adapter, so the
        // previous rows stay in the adapter while hidden.
        if (!data.isEmpty()) {
            mStockGoodsAdapter.setItems(data);
            rvOrderList.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
        } else {
            rvOrderList.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多.
     */
    private void loadMore() {
        AppLog.debug(TAG, "onLoadMore");
        // Uses a page size of 20 and takes the page index from the ViewModel. It differs from
        // refresh only in that index and in the last argument, which is true here.
        mStockGoodsOrderViewModel.getStockGoodsOrder(mStockGoodsSearchOrderInfo, true, 20, mStockGoodsOrderViewModel.getPageIndex(), true);
    }

    /**
     * 刷新.
     */
    private void refresh() {
        AppLog.debug(TAG, "onRefresh");
        // Always restarts at page 0 with the current criteria.
        mStockGoodsOrderViewModel.getStockGoodsOrder(mStockGoodsSearchOrderInfo, true, 20, 0, false);
    }

    /**
     * click事件.
     */
    private class MyClick implements Runnable {
        /**
         * The clicked view; its id selects the action in run.
         */
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The left title goes back, search opens the search screen and add shows the add
            // dialog. Any other id, including the right title's, falls to the default case and
            // does nothing.
            switch (view.getId()) {
                case R.id.left_title: {
                    onBackPressed();
                    break;
                }
                case R.id.tvSearchBtn: {
                    gotoSearch();
                    break;
                }
                case R.id.tvAddBtn: {
                    mStockGoodsAddDialog.show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * No arguments are read; newInstance creates the fragment without a Bundle.
     */
    @Override
    protected void initArgument() {
    }

    @Override
    protected int setLayout() {
        // Layout resource inflated for this screen; it must contain every id that initView looks
        // up.
        return R.layout.fragment_store_delivery;
    }

    @Override
    protected String setTag() {
        return TAG;
    }
}
