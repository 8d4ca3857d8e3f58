/*
 * Shows a paged, pull-to-refresh list of stock orders and routes the user to the search, detail
 * and new-order screens. Three ViewModels scoped to the activity connect the screens: the list
 * ViewModel runs queries and emits the current list and the refresh outcome, the search ViewModel
 * holds the filter and signals when a search is confirmed, and the detail ViewModel reports an
 * edited or new order so that only its row is patched. After the view is created, the filter is
 * prepared first and an automatic refresh then loads the first page through the refresh listener.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.StockOrderInfo;
import com.ixletia.warehouse.data.bean.StockOrderSearchInfo;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StockOrderListFragment extends BaseFragment {
    private static final String TAG = "StockOrderListFragment";

    private TextView tvAddBtn;
    private TextView tvSearchBtn;

    private SmartRefreshLayout srlOrderList;
    private RecyclerView rvOrderList;
    private ImageView ivNoData;

    private StockOrderSearchFragment mStockOrderSearchFragment;
    private CommonAdapter<StockOrderInfo> mStockOrderAdapter;
    /**
     * Backing list of the adapter, built in initAdapter; it is final and only refilled, so the
     * adapter keeps a valid reference, and it holds a copy of the last non-empty list the
     * ViewModel emitted.
     */
    private final List<StockOrderInfo> mStockOrderList = new ArrayList<>();// 委托单列表

    private StockOrderListViewModel mStockOrderListViewModel;// 委托单列表
    private StockOrderSearchViewModel mStockOrderSearchViewModel;// 查询页面ViewModel
    private StockOrderDetailViewModel mStockOrderDetailViewModel;// 详情页面ViewModel

    /**
     * Filter passed to every refresh and load-more query; set in getSearchInfo to the object that
     * is also stored in the search ViewModel.
     */
    private StockOrderSearchInfo mStockOrderSearchInfo;

    public static StockOrderListFragment newInstance() {
        return new StockOrderListFragment();
    }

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

    @Override
    protected void initArgument() {
    }

    @Override
    protected void initDialog() {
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
    protected void initAdapter() {
        mStockOrderAdapter = new CommonAdapter<StockOrderInfo>(getContext(), R.layout.item_stock_order, mStockOrderList) {

            @Override
            protected void convert(ViewHolder holder, final StockOrderInfo info, int position) {
                holder.setText(R.id.tvStoreName, info.getBmmc());
                holder.setText(R.id.tvDjzjfValue, info.getDjzjm());
                holder.setText(R.id.tvJhrqValue, DateUtils.utcToString(info.getSdrq(), DateUtils.YYYYMMDD));
                holder.setText(R.id.tvDhrqValue, DateUtils.utcToString(info.getDhrq(), DateUtils.YYYYMMDD));
                holder.setText(R.id.tvRemarkValue, info.getBz());
                // clzt is parsed as an int and must hold digits, while an empty by8 counts as 0;
                // for example clzt "2" with by8 "1" first picks the audited background and then
                // the checked one replaces it.
                setStatusViewBg(holder.getView(R.id.statusView), Integer.parseInt(info.getClzt()), Integer.parseInt(TextUtils.isEmpty(info.getBy8()) ? "0" : info.getBy8()));
                setStatusTextBg((TextView) holder.getView(R.id.tvStatus), Integer.parseInt(info.getClzt()), Integer.parseInt(TextUtils.isEmpty(info.getBy8()) ? "0" : info.getBy8()));

                holder.setOnClickListener(R.id.root, view -> clickItem(info));
            }
        };
        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvOrderList.setAdapter(mStockOrderAdapter);
    }

    private void clickItem(StockOrderInfo info) {
        // The detail screen is opened by the order number ddh, not by the row object.
        addFragment(R.id.contentFrame, StockOrderDetailFragment.newInstance(info.getDdh()), true);
    }

    @Override
    protected void initViewModel() {
        // Scoping to the activity gives the search and detail fragments of the same activity these
        // same ViewModel instances, which is how their results reach this list.
        mStockOrderListViewModel = new ViewModelProvider(requireActivity()).get(StockOrderListViewModel.class);
        mStockOrderSearchViewModel = new ViewModelProvider(requireActivity()).get(StockOrderSearchViewModel.class);
        mStockOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StockOrderDetailViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Created once for each view creation and reused on every tap of the search button.
        mStockOrderSearchFragment = StockOrderSearchFragment.newInstance();
        // Must run before autoRefresh, because the refresh it triggers builds its query from
        // mStockOrderSearchInfo.
        getSearchInfo();
        mStockOrderListViewModel.init();
        srlOrderList.autoRefresh();
    }

    @Override
    protected void initObserve() {
        mStockOrderListViewModel.tvTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvTitle, info));
        mStockOrderListViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mStockOrderListViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvLeftTitle, info));
        mStockOrderListViewModel.tvRightTitle.observe(getViewLifecycleOwner(), info -> setTitleInfo(tvRightTitle, info));
        mStockOrderListViewModel.isRefreshSuccessLiveData.observe(getViewLifecycleOwner(), this::setRefreshUi);

        mStockOrderListViewModel.stockOrderListLiveData.observe(getViewLifecycleOwner(), new Observer<List<StockOrderInfo>>() {
            @Override
            public void onChanged(List<StockOrderInfo> stockOrderInfoList) {
                AppLog.debug(TAG, "setOrderList");
                // The emitted list is the ViewModel's own list, so it is copied into the adapter
                // list rather than used directly.
                if (!stockOrderInfoList.isEmpty()) {
                    mStockOrderList.clear();
                    mStockOrderList.addAll(stockOrderInfoList);
                    mStockOrderAdapter.notifyDataSetChanged();
                    rvOrderList.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);
                } else {
                    // On an empty result the old rows stay in the adapter list but are hidden
                    // behind the no-data image.
                    rvOrderList.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        });
        mStockOrderSearchViewModel.isSearchSingleLiveEvent.observe(getViewLifecycleOwner(), this::onSearch);
        mStockOrderDetailViewModel.updateOrderDetail.observe(getViewLifecycleOwner(), new Observer<StockOrderInfo>() {
            @Override
            public void onChanged(StockOrderInfo stockOrderInfo) {
                AppLog.debug(TAG, "updateOrderList");
                if (stockOrderInfo == null) {
                    AppLog.debug(TAG, "stockOrderInfo = null");
                } else {
                    // Type 1 patches the matching row in the ViewModel or inserts it at the top,
                    // and the ViewModel then re-emits the list to the observer above.
                    mStockOrderListViewModel.updateOrderStatus(stockOrderInfo, 1);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvSearchBtn, new MyClick(tvSearchBtn));
        DoubleClickHelper.click(tvAddBtn, new MyClick(tvAddBtn));

        // autoRefresh calls also arrive here, so a first load, a pull and a confirmed search all
        // take the same path.
        srlOrderList.setOnRefreshListener(refreshLayout -> refresh());
        srlOrderList.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    private void loadMore() {
        AppLog.debug(TAG, "onLoadMore");
        // Asks for the page stored in the ViewModel, which a successful non-empty result has
        // already advanced past the last page shown; true marks the result for appending.
        mStockOrderListViewModel.getStockOrderList(mStockOrderSearchInfo, true, 20, mStockOrderListViewModel.getPageIndex(), true);
    }

    private void refresh() {
        AppLog.debug(TAG, "onRefresh");
        // A refresh always restarts at page 0, and false makes the result replace the list.
        mStockOrderListViewModel.getStockOrderList(mStockOrderSearchInfo, true, 20, 0, false);
    }

    @Override
    protected void removeListener() {
        // Only the click listeners are cleared; the refresh and load-more listeners stay on the
        // layout.
        tvLeftTitle.setOnClickListener(null);
        tvSearchBtn.setOnClickListener(null);
        tvAddBtn.setOnClickListener(null);
    }

    /**
     * Click handler passed to DoubleClickHelper; it decides what to open from the id of the view
     * it wraps.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            int id = view.getId();
            if (id == R.id.left_title) {
                // The left title acts as a back button.
                popBack();
            } else if (id == R.id.tvSearchBtn) {
                addFragment(R.id.contentFrame, mStockOrderSearchFragment, true);
            } else if (id == R.id.tvAddBtn) {
                addFragment(R.id.contentFrame, StockOrderDetailFragment.newInstance(), true);
            }
        }
    }

    /**
     * One flag ends both states, since the ViewModel reports refresh and load-more outcomes
     * through the same event and the layout is in only one of them.
     */
    private void setRefreshUi(Boolean isSuccess) {
        AppLog.debug(TAG, "setRefreshUi isLoadProgress = " + isSuccess);
        srlOrderList.finishRefresh(isSuccess);
        srlOrderList.finishLoadMore(isSuccess);
    }

    private void getSearchInfo() {
        // On the first visit there is no stored filter, so the default shows only unreviewed
        // orders with every text and date field empty; later visits in the same activity reuse the
        // stored filter.
        if (mStockOrderSearchViewModel.getStockOrderSearchInfo() == null) {
            mStockOrderSearchInfo = new StockOrderSearchInfo();
            mStockOrderSearchInfo.setDhDepart(null);
            mStockOrderSearchInfo.setShowMore(false);
            mStockOrderSearchInfo.setJsr("");
            mStockOrderSearchInfo.setDjzjf("");
            mStockOrderSearchInfo.setRemark("");
            mStockOrderSearchInfo.setUnreviewed(true);
            mStockOrderSearchInfo.setAudited(false);
            mStockOrderSearchInfo.setChecked(false);
            mStockOrderSearchInfo.setJhStartDate("");
            mStockOrderSearchInfo.setJhEndDate("");
            mStockOrderSearchInfo.setDhStartDate("");
            mStockOrderSearchInfo.setDhEndDate("");
        } else {
            mStockOrderSearchInfo = mStockOrderSearchViewModel.getStockOrderSearchInfo();
        }
        // Storing the object lets the search screen read the same filter this list queries with.
        mStockOrderSearchViewModel.setStockOrderSearchInfo(mStockOrderSearchInfo);
    }

    private void onSearch(Boolean isSearch) {
        // Only true starts a search, so a false or null event does nothing.
        if (Boolean.TRUE.equals(isSearch)) {
            srlOrderList.autoRefresh();
        }
    }

    private void setStatusViewBg(View statusView, int clzt, int checked) {
        // clzt values other than 1 and 2 set no background here.
        switch (clzt) {
            case 1:
                statusView.setBackgroundResource(R.drawable.bg_unreviewed_status);
                break;
            case 2:
                statusView.setBackgroundResource(R.drawable.bg_audited_status);
                break;
        }
        // A checked order, by8 equal to 1, shows the checked style whatever clzt says.
        if (1 == checked) {
            statusView.setBackgroundResource(R.drawable.bg_checked_status);
        }
    }

    private void setStatusTextBg(TextView statusView, int clzt, int checked) {
        // Same decision as setStatusViewBg, but also sets the label; checked again overrides both
        // the label and the background.
        switch (clzt) {
            case 1:
                statusView.setBackgroundResource(R.drawable.bg_unreviewed_status_text);
                statusView.setText(Helper.getStringRes(statusView.getContext(), R.string.unreviewed));
                break;
            case 2:
                statusView.setBackgroundResource(R.drawable.bg_audited_status_text);
                statusView.setText(Helper.getStringRes(statusView.getContext(), R.string.audited));
                break;
        }
        if (1 == checked) {
            statusView.setBackgroundResource(R.drawable.bg_checked_status_text);
            statusView.setText(Helper.getStringRes(statusView.getContext(), R.string.checked));
        }
    }
}
