/*
 * Drives a tabbed list of orders read from PSDJBXX. init publishes the title bar and asks
 * OrderRepository for tab titles. The repository answers through onGetTabSuccess, which turns each
 * title into an OrderListFragment. getOrder builds a filtered, paged SELECT from the statuses,
 * dates, department, bill number and user name it is given, sends it through OrderRepository, and
 * stores the paging mode and page index in fields that onGetOrderSuccess reads to append, replace
 * or clear viewState.orderList. Errors and tips appear directly as toasts.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.TabInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.repository.OrderRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.ui.purchase.store.order.OrderListFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

public class StoreAskGoodsOrderViewModel extends AndroidViewModel implements OrderRepository.OnStoreAskGoodsOrderListener {
    private static final String TAG = "StoreAskGoodsOrderViewModel";

    private final OrderRepository orderRepository;
    /**
     * Next page index and mode of the latest getOrder call; the success callback reads these
     * fields, not getOrder's parameters.
     */
    private int pageIndex = 0;
    private boolean isLoadMore = true;

    public StoreAskGoodsOrderViewModel(@NonNull Application application) {
        super(application);
        orderRepository = OrderRepository.getInstance(application);
    }

    /**
     * The centre shows the given name, the left shows the back drawable, and the right shows a
     * search drawable with no text.
     */
    private void setTitleInfo(String titleName) {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(titleName);
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        viewState.title.setValue(titleInfo);
        TitleInfo titleInfo2 = new TitleInfo();
        titleInfo2.setName("");
        titleInfo2.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        titleInfo2.setRightDrawable(null);
        viewState.left_title.setValue(titleInfo2);
        TitleInfo titleInfo3 = new TitleInfo();
        titleInfo3.setName("");
        titleInfo3.setLeftDrawable(null);
        titleInfo3.setRightDrawable(Helper.getDrawable(getApplication(), R.drawable.search));
        viewState.right_title.setValue(titleInfo3);
    }

    /**
     * Sets the title first, then starts the asynchronous tab request.
     */
    public void init(String titleName) {
        setTitleInfo(titleName);
        getTab();
    }

    /**
     * Passes this ViewModel as the listener, so the result arrives in onGetTabSuccess.
     */
    protected void getTab() {
        orderRepository.getTabData(this);
    }

    //单引号转义，防止拼接SQL时被注入
    private static String escapeSql(String value) {
        // Doubles single quotes inside a literal; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    public void getOrder(List<String> statusList, String startDate, String endDate,
                         String bmbh, String billId, String yhmc, boolean isLimit, int pageSize, int pageIndex, boolean isLoadMore) {
        AppLog.debug(TAG, "getOrder");
        this.isLoadMore = isLoadMore;
        this.pageIndex = pageIndex;
        StringBuilder sb = new StringBuilder();
        sb.append("select * from PSDJBXX where 1=1 ");
        // Statuses become an OR group on JHCLZT. For example, ["1","2"] gives " and (JHCLZT = '1'
        // or JHCLZT = '2' ) ". A null or empty list adds 1<>1, so nothing is returned.
        if (statusList != null && statusList.size() > 0) {
            sb.append(" and (");
            for (String status : statusList) {
                sb.append("JHCLZT = '" + status + "' or ");
            }
            //去掉最后一个or
            sb.delete(sb.length() - 3, sb.length());
            sb.append(") ");
        } else {
            sb.append(" and 1<>1");
        }

        // Both dates give a closed JHRQ range, one gives a one-sided bound, and neither adds no
        // date filter.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            sb.append(" and (JHRQ >= '" + escapeSql(startDate) + "' AND JHRQ <='" + escapeSql(endDate) + "')");
        } else {
            if (!TextUtils.isEmpty(startDate)) {
                sb.append(" and (JHRQ >= '" + escapeSql(startDate) + "')");
            } else if (!TextUtils.isEmpty(endDate)) {
                sb.append("  AND JHRQ <='" + escapeSql(endDate) + "'");
            }
        }
        //===================配送中心=============
        StringBuilder pszxSql = new StringBuilder();
        // PCBMBH is limited to the departments in UserConstants.PSZX_LIST; an empty list adds no
        // such limit.
        for (DepartModel d : UserConstants.PSZX_LIST) {
            pszxSql.append(Helper.conventStringFiled(d.getBmbh()));
            pszxSql.append(",");
        }
        String pszxList = pszxSql.toString();
        if (!TextUtils.isEmpty(pszxList)) {
            // Removes the comma left after the last code.
            pszxList = pszxList.substring(0, pszxList.length() - 1);
            AppLog.debug(TAG, "pszxList = " + pszxList);
            sb.append(" and (PCBMBH in (" + pszxList + "))");
        }
        //=====================End配送中心=====================
        if (!TextUtils.isEmpty(bmbh)) {
            // Receiving department, bill number and user name are exact matches, each added only
            // when non-empty.
            sb.append(" and (PRBMBH ='" + escapeSql(bmbh) + "')");
        }
        if (!TextUtils.isEmpty(billId)) {
            sb.append(" and (PSDBH ='" + escapeSql(billId) + "')");
        }
        if (!TextUtils.isEmpty(yhmc)) {
            sb.append(" and (YHMC ='" + escapeSql(yhmc) + "')");
        }

        sb.append(" order by JHRQ desc ");
        AppLog.debug(TAG, sb.toString());
        // The text and paging arguments go to JsonUtil.strToJson, and its result is what
        // loadOrderList receives.
        String sql = JsonUtil.strToJson(sb.toString(), isLimit, pageSize, pageIndex);
        AppLog.debug(TAG, "sql = " + sql);
        orderRepository.loadOrderList(sql)
                .subscribe(new SimpleObserver<List<OrderInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onGetOrderError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<OrderInfo> orderInfoList) {
                        super.onNext(orderInfoList);
                        onGetOrderSuccess(orderInfoList);
                    }
                });
    }

    /**
     * Maps a tab title to JHCLZT codes: "全部" gives ["1","2"], "未审核" gives ["1"] and "已审核" gives
     * ["2"]. Any other title gives an empty list, which getOrder turns into a query with no rows.
     */
    public List<String> getOrderStatusByTab(String status) {
        List<String> statusList = new ArrayList<>();
        if ("全部".equals(status)) {
            statusList.add("1");
            statusList.add("2");
        } else if ("未审核".equals(status)) {
            statusList.add("1");
        } else if ("已审核".equals(status)) {
            statusList.add("2");
        }
        return statusList;
    }


    @Override
    public void onGetTabSuccess(String[] titles) {
        AppLog.debug(TAG, "onGetTabSuccess size =" + titles.length);
        TabInfo tabInfo = new TabInfo();
        tabInfo.setTitles(titles);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(OrderListFragment.newInstance(titles[i]));
        }
        tabInfo.setFragments(fragments);
        viewState.tabList.setValue(tabInfo);
    }

    /**
     * Load-more appends to the list currently held in viewState.orderList and republishes it. A
     * non-empty refresh publishes the received list itself. An empty refresh publishes a new empty
     * list and resets pageIndex to 0, and an empty load-more changes nothing. Each non-empty page
     * raises pageIndex by one.
     */
    private void onGetOrderSuccess(List<OrderInfo> orderInfo) {
        AppLog.debug(TAG, "onGetOrderSuccess size =" + orderInfo.size());
        viewState.isLoadProgress.setValue(true);
        if (isLoadMore && orderInfo.size() > 0) {
            List<OrderInfo> orderInfoList = viewState.orderList.getValue();
            orderInfoList.addAll(orderInfo);
            viewState.orderList.setValue(orderInfoList);
            pageIndex++;
        } else if (!isLoadMore && orderInfo.size() > 0) {
            viewState.orderList.setValue(orderInfo == null ? new ArrayList<>() : orderInfo);
            pageIndex++;
        } else if (!isLoadMore && orderInfo.size() == 0) {
            viewState.orderList.setValue(new ArrayList<>());
            pageIndex = 0;
        }
    }

    /**
     * Shows the message at once as a toast instead of going through viewState.
     */
    private void onTipMsg(String msg) {
        SDToast.showToast(getApplication(), msg);
    }

    private void onGetOrderError(String msg) {
        // isLoadProgress false tells the view the page load failed.
        viewState.isLoadProgress.setValue(false);
        onTipMsg(msg);
    }

    /**
     * Next page index after the last non-empty page.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Built with the other fields during construction, so it is ready before init runs.
     */
    public final ViewState viewState = new ViewState();

    public class ViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();

        public final SingleLiveEvent<Boolean> isLoadProgress = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TabInfo> tabList = new SingleLiveEvent<>();

        public final SingleLiveEvent<List<OrderInfo>> orderList = new SingleLiveEvent<>();
    }
}
