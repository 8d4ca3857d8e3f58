/*
 * Loads the paged list of delivery documents that can be imported, filtered by date, receiving
 * department, document number and the departments in UserConstants.PSZX_LIST. The rows gathered so
 * far are kept in mOrderList. getStoreDeliveryImportList records the paging mode and page before
 * sending its query, and onGetOrderSuccess uses them to append to, replace or clear that list and
 * to move pageIndex. updateOrderStatus and removeGoods edit the same list in place and republish
 * it. getOrderDetailByPsdbh reports whether a chosen document still has detail rows. All view
 * output flows through storeDeliveryImportViewState.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.StoreDeliveryImportSearchInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.repository.OrderRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoreDeliveryImportListViewModel extends AndroidViewModel {
    private static final String TAG = "StoreDeliveryImportListViewModel";
    /**
     * A base list query whose WHERE clause is left open, so every filter helper appends text that
     * starts with and. distinct collapses the join with detail rows to one row per document.
     * Detail rows marked Del are excluded, and a document is kept only if some row has MXBY7 equal
     * to zero, or has both MXBY7 and JHSL minus MXBY7 positive.
     */
    private static final String SELECT_PSDBH_PCBMBH_PCBMMC_PRBMBH_PRBMMC_JHRQ_SDRQ_DJZJM = "select distinct j.psdbh,j.PCBMBH,j.PCBMMC,j.PRBMBH,j.PRBMMC,j.JHRQ ,j.SDRQ,j.DJZJM from psdjbxx j(nolock),psdmxxx m(nolock) where j.psdbh=m.psdbh  And (J.JHCLZT='2' OR J.JHCLZT='3') AND ((ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) AND (ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) OR ISNULL(M.MXBY7,0)=0) AND ISNULL(m.MXBY6,'')<>'Del' ";
    /**
     * Detail query for one psdbh that applies the same filters as the list query. It adds qhsl,
     * computed as JHSL minus MXBY7, and the YCLJBXX columns joined on XMBH. Its row count decides
     * whether the document can be handled.
     */
    private static final String SELECT_ORDER_DETAIL_LIST = "select m.*,ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) qhsl,y.YCLBH,y.yclmc,y.QNUrl,y.DWZHLZC,y.Rate as yclRate from psdjbxx j(nolock),psdmxxx m(nolock) left join YCLJBXX y on m.XMBH = y.YCLBH where j.psdbh=m.psdbh  And (J.JHCLZT='2' OR J.JHCLZT='3') and j.PSDBH='%s' AND ((ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) AND (ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) OR ISNULL(M.MXBY7,0)=0) AND ISNULL(m.MXBY6,'')<>'Del' ";
    private final OrderRepository mOrderRepository;
    public final StoreDeliveryImportViewState storeDeliveryImportViewState = new StoreDeliveryImportViewState();
    /**
     * The next page to request. Each request sets it, and onGetOrderSuccess advances it or resets
     * it.
     */
    private int pageIndex = 0;
    private boolean isLoadMore = true;
    /**
     * Rows gathered across pages; the same list instance is republished after every change.
     */
    private final List<OrderInfo> mOrderList = new ArrayList<>();

    public StoreDeliveryImportListViewModel(@NonNull Application application) {
        super(application);
        mOrderRepository = OrderRepository.getInstance(application);
    }

    public void initStoreDeliveryImport() {
        // tipMsgLiveData is a plain MutableLiveData and keeps its last value, so clearing it here
        // stops an old message from reaching a new observer.
        storeDeliveryImportViewState.tipMsgLiveData.setValue("");
        setStoreDeliveryImportTitleInfo();
    }

    private void setStoreDeliveryImportTitleInfo() {
        TitleInfo tvTitleInfo = new TitleInfo();
        tvTitleInfo.setName(Helper.getStringRes(getApplication(), R.string.ask_goods_order_list));
        tvTitleInfo.setLeftDrawable(null);
        tvTitleInfo.setRightDrawable(null);
        storeDeliveryImportViewState.tvTitle.setValue(tvTitleInfo);

        TitleInfo tvLeftTitleInfo = new TitleInfo();
        tvLeftTitleInfo.setName("");
        tvLeftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        tvLeftTitleInfo.setRightDrawable(null);
        storeDeliveryImportViewState.tvLeftTitle.setValue(tvLeftTitleInfo);

        TitleInfo tvRightTitleInfo = new TitleInfo();
        tvRightTitleInfo.setName("");
        tvRightTitleInfo.setLeftDrawable(null);
        tvRightTitleInfo.setRightDrawable(null);
        storeDeliveryImportViewState.tvRightTitle.setValue(tvRightTitleInfo);
    }


    public void getStoreDeliveryImportList(StoreDeliveryImportSearchInfo deliveryImportSearchInfo,
                                           boolean isPagerCode, int pageSize, int pageIndex, boolean isLoadMore) {
        AppLog.debug(TAG, "getStoreDeliveryImportList");

        // These are stored before the request because the success callback reads the fields, not
        // these arguments, to decide how to merge the page.
        this.isLoadMore = isLoadMore;
        this.pageIndex = pageIndex;
        String sql = getOrderListSql(deliveryImportSearchInfo, isPagerCode, pageSize, pageIndex);
        mOrderRepository.loadOrderList(sql).subscribe(new SimpleObserver<List<OrderInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onGetOrderError(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<OrderInfo> list) {
                super.onNext(list);
                onGetOrderSuccess(list);
            }
        });
    }

    @NonNull
    private String getOrderListSql(StoreDeliveryImportSearchInfo deliveryImportSearchInfo, boolean isPagerCode, int pageSize, int pageIndex) {
        StringBuilder sqlBuilder = new StringBuilder();
        // Filters are appended in this order and the sort is appended last, because ORDER BY must
        // end the statement. Each helper adds nothing when its input is empty.
        sqlBuilder.append(SELECT_PSDBH_PCBMBH_PCBMMC_PRBMBH_PRBMMC_JHRQ_SDRQ_DJZJM);

        //时间
        addOrderDateSql(deliveryImportSearchInfo, sqlBuilder);
        addOrderPcbhSql(sqlBuilder);

        addOrderPrbhSql(deliveryImportSearchInfo, sqlBuilder);

        //单据号
        addOrderNoSql(deliveryImportSearchInfo, sqlBuilder);

        //排序
        addOrderSortSql(sqlBuilder);

        AppLog.debug(TAG, sqlBuilder.toString());

        // The paging arguments go to JsonUtil.strToJson together with the query text; they are not
        // written into the SQL.
        String strSql = JsonUtil.strToJson(sqlBuilder.toString(), isPagerCode, pageSize, pageIndex);
        AppLog.debug(TAG, "sql = " + strSql);

        return strSql;
    }

    private void addOrderSortSql(StringBuilder sqlBuilder) {
        sqlBuilder.append(" order by JHRQ DESC ");
    }

    private void addOrderNoSql(StoreDeliveryImportSearchInfo deliveryImportSearchInfo, StringBuilder sqlBuilder) {
        String keyword = deliveryImportSearchInfo.getNo();
        // Matches any PSDBH that contains the keyword, for example 123 gives like '%123%'; any
        // quotes in the keyword are doubled first.
        if (!TextUtils.isEmpty(keyword)) {
            //单引号转义
            sqlBuilder.append(" and (j.PSDBH like '%" + keyword.replace("'", "''") + "%')");
        }
    }

    private void addOrderPrbhSql(StoreDeliveryImportSearchInfo deliveryImportSearchInfo, StringBuilder sqlBuilder) {
        // An unselected department yields "" from getBmbhByDepart, which adds no filter.
        String prbhPrbmbhByDepart = getBmbhByDepart(deliveryImportSearchInfo.getPrDepart());

        if (!TextUtils.isEmpty(prbhPrbmbhByDepart)) {
            sqlBuilder.append(" and (PRBMBH ='" + escapeSqlLiteral(prbhPrbmbhByDepart) + "')");
        }
    }

    private void addOrderPcbhSql(StringBuilder sqlBuilder) {
        StringBuilder sbDepartment = new StringBuilder();
        // Builds a comma list of the configured departments, each passed through
        // Helper.conventStringFiled, and then drops the trailing comma, so two departments give
        // x,y, and then x,y. An empty PSZX_LIST leaves the string empty, and no PCBMBH filter is
        // added.
        for (DepartModel departModel : UserConstants.PSZX_LIST) {
            sbDepartment.append(Helper.conventStringFiled(departModel.getBmbh())).append(",");
        }
        String departmentString = sbDepartment.toString();
        if (!TextUtils.isEmpty(departmentString)) {
            departmentString = departmentString.substring(0, departmentString.length() - 1);
            AppLog.debug(TAG, "pszxList = " + departmentString);
            sqlBuilder.append(" and (PCBMBH in (" + departmentString + "))");
        }
    }

    private void addOrderDateSql(StoreDeliveryImportSearchInfo deliveryImportSearchInfo, StringBuilder sqlBuilder) {
        // Escaping runs before the emptiness check; a null date stays null, and TextUtils.isEmpty
        // treats it as empty. Two dates give a closed SDRQ range, one date gives a single bound,
        // and no dates add nothing.
        String startDate = escapeSqlLiteral(deliveryImportSearchInfo.getAskGoodsStartDate());
        String endDate = escapeSqlLiteral(deliveryImportSearchInfo.getAskGoodsEndDate());
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            sqlBuilder.append(" and (SDRQ >= '" + startDate + "' AND SDRQ <='" + endDate + "')");
        } else if (!TextUtils.isEmpty(startDate)) {
            sqlBuilder.append(" and (SDRQ >= '" + startDate + "')");
        } else if (!TextUtils.isEmpty(endDate)) {
            sqlBuilder.append("  AND SDRQ <='" + endDate + "'");
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns "" for a null department so callers can test the result with TextUtils.isEmpty;
     * otherwise it returns the department's bmbh as it is.
     */
    public String getBmbhByDepart(DepartModel departModel) {
        if (departModel == null) {
            return "";
        }
        return departModel.getBmbh();
    }

    /**
     * Removes the first row whose DJZJM equals the given order's DJZJM, but only when that order's
     * qhslDiff is set and its value is zero or less. For example, "0.000" removes the row and
     * "2.5" keeps it. A non-numeric qhslDiff makes new BigDecimal throw. The list is republished
     * whether or not a row was removed.
     */
    public void updateOrderStatus(OrderInfo orderInfo) {
        AppLog.debug(TAG, "updateOrderStatus");
        Iterator<OrderInfo> iterator = mOrderList.iterator();
        while (iterator.hasNext()) {
            OrderInfo orderInfoItem = iterator.next();
            AppLog.debug(TAG, "getQhslDiff is zero ? " + (!TextUtils.isEmpty(orderInfo.getQhslDiff())
                    && BigDecimalUtils.removeAmtLastZero(new BigDecimal(orderInfo.getQhslDiff())).doubleValue() <= 0));
            if (orderInfoItem.getDjzjm().equals(orderInfo.getDjzjm())
                    && (!TextUtils.isEmpty(orderInfo.getQhslDiff())
                    && BigDecimalUtils.removeAmtLastZero(new BigDecimal(orderInfo.getQhslDiff())).doubleValue() <= 0)) {
                iterator.remove();
                break;
            }
        }
        storeDeliveryImportViewState.orderList.setValue(mOrderList);
    }

    /**
     * Removes the order with List.remove, which compares using OrderInfo.equals; if nothing
     * matches, the list is unchanged but is still republished.
     */
    public void removeGoods(OrderInfo orderInfo) {
        mOrderList.remove(orderInfo);
        storeDeliveryImportViewState.orderList.setValue(mOrderList);
    }

    /**
     * Checks whether the chosen document still has qualifying detail rows; the answer arrives on
     * isCanDealLiveData.
     */
    public void getOrderDetailByPsdbh(String psdbh) {
        AppLog.debug(TAG, "getOrderDetailByPsdbh psdbh =" + psdbh);
        String strSql = String.format(SELECT_ORDER_DETAIL_LIST, escapeSqlLiteral(psdbh));
        strSql = JsonUtil.strToJson(strSql);

        storeDeliveryImportViewState.isShowProgress.setValue(true);
        mOrderRepository.loadOrderGoodsDetailList(strSql).subscribe(new SimpleObserver<List<GoodsInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<GoodsInfo> goodsInfos) {
                super.onNext(goodsInfos);
                onGetOrderDetailByPsdbhSuccess(goodsInfos);
            }
        });
    }

    /**
     * Merges a page according to the mode. Load-more with rows appends them and advances
     * pageIndex. A refresh with rows replaces the list and advances pageIndex. A refresh with no
     * rows clears the list and resets pageIndex to 0. Load-more with no rows changes and
     * republishes nothing, so pageIndex stays where it was. isLoadProgress becomes true on every
     * success.
     */
    private void onGetOrderSuccess(List<OrderInfo> data) {
        storeDeliveryImportViewState.isLoadProgress.setValue(true);
        if (isLoadMore && !data.isEmpty()) {
            mOrderList.addAll(data);
            storeDeliveryImportViewState.orderList.setValue(mOrderList);
            this.pageIndex++;
        } else if (!isLoadMore && !data.isEmpty()) {
            mOrderList.clear();
            mOrderList.addAll(data);
            storeDeliveryImportViewState.orderList.setValue(mOrderList);
            this.pageIndex++;
        } else if (!isLoadMore && data.isEmpty()) {
            mOrderList.clear();
            storeDeliveryImportViewState.orderList.setValue(mOrderList);
            this.pageIndex = 0;
        }
    }

    private void onGetOrderDetailByPsdbhSuccess(List<GoodsInfo> goodsInfoList) {
        storeDeliveryImportViewState.isShowProgress.setValue(false);
        // The document can be handled only if its detail query returned at least one row.
        storeDeliveryImportViewState.isCanDealLiveData.setValue(!goodsInfoList.isEmpty());
    }


    private void onTipMsg(String msg) {
        storeDeliveryImportViewState.isShowProgress.setValue(false);
        storeDeliveryImportViewState.tipMsgLiveData.setValue(msg);
    }

    /**
     * An error sets isLoadProgress to false, the opposite of the success path, and also shows the
     * message.
     */
    private void onGetOrderError(String msg) {
        storeDeliveryImportViewState.isLoadProgress.setValue(false);
        onTipMsg(msg);
    }


    /**
     * An inner class holding the observable state. tipMsgLiveData is the only plain
     * MutableLiveData among these fields.
     */
    public class StoreDeliveryImportViewState {
        public final SingleLiveEvent<Boolean> isLoadProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<OrderInfo>> orderList = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isCanDealLiveData = new SingleLiveEvent<>();
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
    }
}
