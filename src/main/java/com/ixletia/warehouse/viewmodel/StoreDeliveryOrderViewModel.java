/*
 * Builds and runs queries for the store delivery order list and deletes single orders, publishing
 * results through the events in deliveryViewState. getDeliveryOrder assembles a SELECT on PSDJBXX
 * from a SearchOrderInfo. Each addOrder* helper appends one clause, the result is wrapped with
 * JsonUtil.strToJson and sent through OrderRepository, and onGetOrderSuccess merges the page into
 * mOrderList and advances pageIndex. Edits made elsewhere come in through updateOrderStatus and
 * removeGoods, which change the same mOrderList. deleteDeliveryOrder checks the order's flags,
 * sends a batch of DELETE and optional UPDATE statements through CommonRepository, and reports the
 * outcome as a tip message.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.SearchOrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.data.repository.OrderRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 门店配送出库单 viewmodel
 */
public class StoreDeliveryOrderViewModel extends AndroidViewModel {

    private static final String TAG = "StoreDeliveryOrderViewModel";
    private final OrderRepository orderRepository;
    private final CommonRepository mCommonRepository;
    /**
     * pageIndex and isLoadMore are overwritten by each getDeliveryOrder call and read back in
     * onGetOrderSuccess, so they always describe the most recent request.
     */
    private int pageIndex = 0;
    private boolean isLoadMore = true;

    public StoreDeliveryOrderViewModel(Application application) {
        super(application);
        orderRepository = OrderRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
    }

    /**
     * One list shared by paging, updateOrderStatus and removeGoods; every publish passes this same
     * instance, not a snapshot.
     */
    private final List<OrderInfo> mOrderList = new ArrayList<>();

    /**
     * tipMsgLiveData is a plain MutableLiveData, unlike the other fields, and initStoreDelivery
     * resets it to an empty string.
     */
    public class DeliveryViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isLoadProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isDeleteSuccess = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<OrderInfo>> orderList = new SingleLiveEvent<>();
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
    }

    public final DeliveryViewState deliveryViewState = new DeliveryViewState();

    /**
     * Clears any leftover tip message, then publishes the three title bar states.
     */
    public void initStoreDelivery() {
        deliveryViewState.tipMsgLiveData.setValue("");
        setDeliveryTitleInfo();
    }

    /**
     * Only the centre title carries text; the left one carries just the back drawable and the
     * right one is empty.
     */
    private void setDeliveryTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.store_delivery_list));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        deliveryViewState.tvTitle.setValue(titleInfo);

        TitleInfo titleInfo2 = new TitleInfo();
        titleInfo2.setName("");
        titleInfo2.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        titleInfo2.setRightDrawable(null);
        deliveryViewState.tvLeftTitle.setValue(titleInfo2);

        TitleInfo titleInfo3 = new TitleInfo();
        titleInfo3.setName("");
        titleInfo3.setLeftDrawable(null);
        titleInfo3.setRightDrawable(null);
        deliveryViewState.tvRightTitle.setValue(titleInfo3);
    }

    /**
     * Maps the two flags to CLZT codes: unreviewed gives "1", audited gives "2", both give
     * ["1","2"], and neither gives an empty list.
     */
    public List<String> getStatusList(SearchOrderInfo searchOrderInfo) {
        List<String> selectedStatusList=new ArrayList<>();
        if(searchOrderInfo.isUnreviewed()){
            selectedStatusList.add("1");
        }
        if(searchOrderInfo.isAudited()){
            selectedStatusList.add("2");
        }
        return selectedStatusList;
    }

    /**
     * The pageIndex argument overwrites the field, and onGetOrderSuccess later increments or
     * resets it, so callers read the next page number back through getPageIndex.
     */
    public void getDeliveryOrder(SearchOrderInfo searchOrderInfo, boolean isPaging, int pageSize, int pageIndex,
                                 boolean isLoadMore) {
        AppLog.debug(TAG, "getDeliveryOrder");

        this.isLoadMore = isLoadMore;
        this.pageIndex = pageIndex;

        String sql = getOrderListSql(searchOrderInfo, isPaging, pageSize, pageIndex);
        orderRepository.loadOrderList(sql)
                .subscribe(new SimpleObserver<List<OrderInfo>>() {
                    // On failure isLoadProgress becomes false and the display message goes to the
                    // tip stream; mOrderList and pageIndex stay unchanged.
                    @Override
                    protected void onError(ApiException apiException) {
                        super.onError(apiException);
                        // 获取失败
                        onGetOrderError(apiException.getDisplayMessage());

                    }

                    @Override
                    public void onNext(List<OrderInfo> orderInfos) {
                        super.onNext(orderInfos);
                        onGetOrderSuccess(orderInfos);
                    }
                });
    }

    /**
     * Starting with "where 1=1" lets every helper append its clause with a leading "and",
     * whichever filters are set; the sort helper is called last because ORDER BY must follow all
     * WHERE conditions.
     */
    private String getOrderListSql(SearchOrderInfo searchOrderInfo, boolean isPaging, int pageSize, int pageIndex){
        StringBuilder sql = new StringBuilder();
        sql.append("select * from PSDJBXX where 1=1 ");

        //单据状态
        addOrderStatusSql(searchOrderInfo, sql);
        //日期
        addOrderDateSql(searchOrderInfo, sql);
        //配入部门
        addOrderPrbhSql(searchOrderInfo, sql);
        //配出部门
        addOrderPcbhSql(searchOrderInfo, sql);
        //起始金额
        addOrderMinAmountSql(searchOrderInfo, sql);
        //结束金额
        addOrderMaxAmountSql(searchOrderInfo, sql);
        //单据号
        addOrderNoSql(searchOrderInfo, sql);
        //备注
        addOrderRemarkSql(searchOrderInfo, sql);
        //经手人
        addOrderJsrSql(searchOrderInfo, sql);
        //排序
        addOrderSortSql(sql);

        // The raw SQL is logged before JsonUtil.strToJson wraps it with isPaging, pageSize and
        // pageIndex into the string that loadOrderList receives.
        AppLog.debug(TAG, sql.toString());

        sql = new StringBuilder(JsonUtil.strToJson(sql.toString(), isPaging, pageSize, pageIndex));

        AppLog.debug(TAG, "sql = " + sql.toString());

        return sql.toString();

    }

    // 单引号加倍，使输入留在 SQL 字符串字面量内
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void addOrderSortSql(StringBuilder sb) {
        sb.append(" order by PSRQ DESC ");
    }

    /**
     * The dealer, remark and number helpers each add a LIKE match with % on both sides, e.g. "ab"
     * becomes " and (jsr like '%ab%')"; an empty or null value adds nothing.
     */
    private void addOrderJsrSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        String jsr = searchOrderInfo.getDealer();
        if (!TextUtils.isEmpty(jsr)) {
            sb.append(" and (jsr like '%" + escapeSql(jsr) + "%')");
        }
    }

    private void addOrderRemarkSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        String bz = searchOrderInfo.getRemark();
        if (!TextUtils.isEmpty(bz)) {
            sb.append(" and (BZ like '%" + escapeSql(bz) + "%')");
        }
    }

    private void addOrderNoSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        String searchText = searchOrderInfo.getNo();
        if (!TextUtils.isEmpty(searchText)) {
            sb.append(" and (PSDBH like '%" + escapeSql(searchText) + "%')");
        }
    }

    /**
     * Compares against Rate_ZJE when UserConstants.isOpenRate is TRUE and against ZJE otherwise;
     * Boolean.TRUE.equals treats a null flag as false. The bound goes in as a quoted literal, e.g.
     * "500" gives " and (ZJE <='500')".
     */
    private void addOrderMaxAmountSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        String zkje = searchOrderInfo.getMaxAmount();
        if (!TextUtils.isEmpty(zkje)) {
            Boolean isOpenHL = UserConstants.isOpenRate;
            if ( Boolean.TRUE.equals(isOpenHL)) {
                sb.append(" and (Rate_ZJE <='"+escapeSql(zkje)+"')");
            } else {
                sb.append(" and (ZJE <='"+escapeSql(zkje)+"')");
            }
        }
    }

    /**
     * Uses the same column choice as the maximum bound but with >=; when both bounds are set they
     * form a closed range.
     */
    private void addOrderMinAmountSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        String zjeStart = searchOrderInfo.getMinAmount();
        if (!TextUtils.isEmpty(zjeStart)) {
            Boolean isOpenHL = UserConstants.isOpenRate;
            if (Boolean.TRUE.equals(isOpenHL)) {
                sb.append(" and (Rate_ZJE >='"+escapeSql(zjeStart)+"')");
            } else {
                sb.append(" and (ZJE >='"+escapeSql(zjeStart)+"')");
            }
        }
    }

    /**
     * An explicit sending department restricts PCBMBH to that single code.
     */
    private void addOrderPcbhSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        String pcbh = this.getBmbhByDepart(searchOrderInfo.getPcDepart());
        if (!TextUtils.isEmpty(pcbh)) {
            sb.append(" and (PCBMBH ='" + escapeSql(pcbh) + "')");
        } else {

            // Without one, the query is limited to the codes in UserConstants.PSZX_LIST; each code
            // goes through Helper.conventStringFiled and is followed by a comma.
            StringBuilder pszxBuilder = new StringBuilder();
            for (DepartModel departModel : UserConstants.PSZX_LIST) {
                pszxBuilder.append(Helper.conventStringFiled(departModel.getBmbh()));
                pszxBuilder.append(",");
            }
            String pszxList = pszxBuilder.toString();

            // An empty PSZX_LIST leaves pszxList empty, so no PCBMBH clause is added at all.
            if (!TextUtils.isEmpty(pszxList)) {
                //只查询 出自己的配送中心的数据
                pszxList = pszxList.substring(0, pszxList.length() - 1);
                // The trailing comma has been cut, so n codes leave n-1 separators inside the IN
                // list.
                AppLog.debug(TAG, "pszxList = " + pszxList);

                sb.append(" and (PCBMBH in ("+ pszxList + "))");

            }
        }
    }

    /**
     * getBmbhByDepart returns "" for a null department, so no PRBMBH clause is added when none is
     * chosen.
     */
    private void addOrderPrbhSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        String prbh = getBmbhByDepart(searchOrderInfo.getPrDepart());
        if (!TextUtils.isEmpty(prbh)) {
            sb.append(" and (PRBMBH ='"+escapeSql(prbh)+"')");
        }
    }

    /**
     * Both dates give a closed PSRQ range, one date gives a one-sided bound, and neither adds
     * nothing; the dates are compared as quoted string literals.
     */
    private void addOrderDateSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        //统计日期
        String beginDate = searchOrderInfo.getStartDate();
        String endDate = searchOrderInfo.getEndDate();
        if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
            sb.append(" and (PSRQ >= '"+escapeSql(beginDate)+"' AND PSRQ <='"+escapeSql(endDate)+"')");
        } else if (!TextUtils.isEmpty(beginDate)) {
            sb.append(" and (PSRQ >= '"+escapeSql(beginDate)+"')");
        } else if (!TextUtils.isEmpty(endDate)) {
            sb.append("  AND PSRQ <='"+escapeSql(endDate)+"'");
        }
    }

    /**
     * isChecked decides whether rows with JBBY6 = 1 are included. With both flags set and
     * isChecked true, the result is " and (CLZT = '1' or CLZT = '2'  or (JBBY6 = 1)) ".
     */
    private void addOrderStatusSql(SearchOrderInfo searchOrderInfo, StringBuilder sb) {
        List<String> selectedStatusList=getStatusList(searchOrderInfo);
        boolean isDeliveryOrder =  searchOrderInfo.isChecked();

        if (selectedStatusList!=null && !selectedStatusList.isEmpty() && isDeliveryOrder) {
            sb.append(" and (");
            for (String status : selectedStatusList) {
                sb.append("CLZT = '" + status + "' or ");
            }
            // The loop leaves a trailing "or " (three characters) that this delete removes, so
            // "CLZT = '1' or CLZT = '2' or " becomes "CLZT = '1' or CLZT = '2' ".
            sb.delete(sb.length() - 3, sb.length());
            sb.append(" or (JBBY6 = 1)");
            sb.append(") ");

        } else if (selectedStatusList!=null && !selectedStatusList.isEmpty()) {
            // Without isChecked the selected statuses are kept, but rows whose JBBY6 is 1 are
            // excluded; isnull counts a missing JBBY6 as 0.
            sb.append(" and (");
            for (String status : selectedStatusList) {
                sb.append("CLZT = '" + status + "' or ");
            }
            sb.delete(sb.length() - 3, sb.length());
            sb.append(") ");
            sb.append(" and (isnull(JBBY6,0) = 0)");

        } else {
            // With no status selected, isChecked alone returns only JBBY6 = 1 rows; otherwise
            // "1<>1" matches no row, so the list comes back empty.
            if (isDeliveryOrder) {
                sb.append(" and (JBBY6 =1)");
            } else {
                sb.append(" and 1<>1");
            }

        }
    }

    /**
     * Holds the next page to request: onGetOrderSuccess increments it for each non-empty page and
     * resets it to 0 on an empty refresh.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns "" for a null model; a model whose getBmbh is null or empty also counts as no filter
     * in the callers' isEmpty checks.
     */
    public String getBmbhByDepart(DepartModel departModel){
        return departModel == null ? "" : departModel.getBmbh();
    }

    /**
     * 更新或删除 列表数据
     * @param orderInfo
     * @param action 1更新 2删除
     */
    public void updateOrderStatus(OrderInfo orderInfo, int action) {
        AppLog.debug(TAG, "updateOrderStatus");
        // Action 1 matches by PSDBH and copies status, JBBY6, PRBMMC, remark, date and both totals
        // into the existing entry, which keeps its position; an unmatched order is inserted at
        // index 0. An order with an empty PSDBH returns early without publishing.
        if (action == 1) {
            if(TextUtils.isEmpty(orderInfo.getPsdbh())){
                return;
            }
            boolean isHave = false;
            for(OrderInfo order : mOrderList){
                if(order.getPsdbh().equals(orderInfo.getPsdbh())){
                    isHave = true;
                    order.setClzt(orderInfo.getClzt());
                    order.setJbby6(orderInfo.getJbby6());
                    order.setPrbmmc(orderInfo.getPrbmmc());
                    order.setBz(orderInfo.getBz());
                    order.setPsrq(orderInfo.getPsrq());
                    order.setZje(orderInfo.getZje());
                    order.setRate_zje(orderInfo.getRate_zje());
                    break;
                }
            }

            if (!isHave){
                //列表中不存在，添加到列表开头
                mOrderList.add(0, orderInfo);
            }
        }

        // Action 2 removes through List.remove, which relies on OrderInfo.equals; any action other
        // than 1 or 2 just republishes the list unchanged.
        if (action == 2) {
            mOrderList.remove(orderInfo);
        }

        deliveryViewState.orderList.setValue(mOrderList);
    }

    /**
     * Removes through equals, like action 2 of updateOrderStatus, then republishes the list.
     */
    public void removeGoods(OrderInfo orderInfo) {
        mOrderList.remove(orderInfo);
        deliveryViewState.orderList.setValue(mOrderList);

    }

    /**
     * Nothing is sent for a null order. When JBBY6 is "1" or CLZT parses to 2, the order is
     * refused locally with a tip message, and only otherwise is the request sent.
     */
    public void deleteDeliveryOrder(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }

        //如果该单已核对，就无法清除
        if (!TextUtils.isEmpty(orderInfo.getJbby6()) && orderInfo.getJbby6().equals("1")) {
            onTipMsg("该订单已核对，无法删除");
            return;
        }
        if (!TextUtils.isEmpty(orderInfo.getClzt())&& Integer.parseInt(orderInfo.getClzt()) == 2) {
            onTipMsg("该订单已审核，无法删除");
            return;
        }

        AppLog.debug(TAG, "deleteDeliveryOrder psdbh =" + orderInfo.getPsdbh());

        // Deletes both the PSDJBXX header and the PSDMXXX detail rows for the same PSDBH; the
        // trailing semicolon lets further statements be appended to the batch.
        String sql = "DELETE FROM PSDJBXX where PSDBH = '%s';DELETE FROM PSDMXXX where PSDBH = '%s';";
        sql = String.format(sql, escapeSql(orderInfo.getPsdbh()), escapeSql(orderInfo.getPsdbh()));
        //门店出库单删除单据，需要更新对应门店申请单的申请数据
        if (!TextUtils.isEmpty(orderInfo.getPssqdbh())) {
            // The UPDATE statements follow the DELETEs in the same batch, so their sums over the
            // request's remaining delivery orders no longer include the deleted one.
            sql += getUpdatePsdStatusSql(orderInfo.getPssqdbh());
        }
        // Uses the single-argument strToJson, without paging.
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);

        // Progress is shown before the call; onError and onDeleteDeliveryOrderSuccess each hide it
        // again.
        deliveryViewState.isShowProgress.setValue(true);
        mCommonRepository.execute(sql)
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException apiException) {
                        super.onError(apiException);
                        deliveryViewState.isShowProgress.setValue(false);
                        onTipMsg(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        onDeleteDeliveryOrderSuccess(result);
                    }
                });
    }

    /**
     * 更新删除单对应的申请单状态
     *
     * @param pssqdbh
     */
    private String getUpdatePsdStatusSql(String pssqdbh) {
        // Escapes once and reuses the value for all five placeholders. The batch clears MXBY7 on
        // the request's detail rows, then refills it per XMBH with the summed PSSL of detail rows
        // from every PSDJBXX order whose PSSQDBH matches. Finally it sets JHCLZT to '3' and
        // recomputes JBBY4 on the request header.
        pssqdbh = escapeSql(pssqdbh);
        // JBBY4 is ZJE minus the summed line amount XJ, falling back to 0 when the difference lies
        // outside the BETWEEN range; e.g. ZJE 100 with XJ 30 gives 70, while XJ 120 gives 0. Each
        // line contributes XJ when JHSL minus PSSL is in range, otherwise ROUND(JHSL*PSJG,2).
        return String.format(
                "UPDATE PSDMXXX SET MXBY7=NULL WHERE PSDBH='%s' " +
                        "UPDATE PSDMXXX SET MXBY7=A.PSSL FROM " +
                        "(SELECT XMBH,SUM(ISNULL(PSSL,0)) PSSL FROM PSDMXXX(nolock) " +
                        "WHERE ISNULL(JHSL,0) BETWEEN 0.0000001 AND 99999999 and PSDBH IN " +
                        "(select PSDBH from PSDJBXX(nolock) WHERE ISNULL(PSSQDBH,'')='%s') GROUP BY XMBH" +
                        " ) A,PSDMXXX(nolock) WHERE A.XMBH=PSDMXXX.XMBH AND PSDBH='%s' " +
                        "UPDATE PSDJBXX SET JHCLZT='3', " +
                        "JBBY4=ISNULL((CASE WHEN ISNULL(ZJE,0)-ISNULL(A.XJ,0) BETWEEN 0 AND 99999999 THEN ISNULL(ZJE,0)-ISNULL(A.XJ,0) " +
                        "ELSE 0 END),0) FROM ( SELECT ISNULL(SUM((CASE WHEN ISNULL(M.JHSL,0)-ISNULL(M.PSSL,0) BETWEEN 0 AND 99999999 " +
                        "THEN XJ ELSE ROUND(ISNULL(M.JHSL,0)*ISNULL(M.PSJG,0),2) END)),0) XJ  FROM PSDMXXX m(nolock),PSDJBXX J(nolock) " +
                        "WHERE J.PSDBH=M.PSDBH AND ISNULL(J.PSSQDBH,'')='%s' AND ISNULL(M.JHSL,0) BETWEEN 0.0000001 AND 99999999  ) A " +
                        "WHERE PSDBH='%s';", pssqdbh, pssqdbh, pssqdbh, pssqdbh, pssqdbh);
    }

    /**
     * isLoadProgress is set to true for every successful response. Load-more with rows appends and
     * increments pageIndex, and a refresh with rows replaces the list and increments it. A refresh
     * with no rows clears, publishes and resets pageIndex to 0, while load-more with no rows
     * changes and publishes nothing.
     */
    private void onGetOrderSuccess(List<OrderInfo> list) {
        deliveryViewState.isLoadProgress.setValue(true);
        if (isLoadMore && !list.isEmpty()) {
            mOrderList.addAll(list);
            deliveryViewState.orderList.setValue(mOrderList);
            pageIndex++;
        } else if (!isLoadMore && !list.isEmpty()) {
            mOrderList.clear();
            mOrderList.addAll(list);
            deliveryViewState.orderList.setValue(mOrderList);
            pageIndex++;
        } else if (!isLoadMore && list.isEmpty()) {
            mOrderList.clear();
            // 显示最新的数据
            deliveryViewState.orderList.setValue(mOrderList);
            pageIndex = 0;
        }
    }

    /**
     * Success is judged only by rows_affected being above 0, and isDeleteSuccess is set only in
     * that case.
     */
    private void onDeleteDeliveryOrderSuccess(Result result) {
        AppLog.debug(TAG, "onDeleteDeliveryOrderSuccess " + result);
        deliveryViewState.isShowProgress.setValue(false);
        if(result.getRows_affected()>0){
            onTipMsg("删除成功");
            deliveryViewState.isDeleteSuccess.setValue(true);
        }else{
            onTipMsg("删除失败");
        }

    }

    private void onTipMsg(String msg) {
        deliveryViewState.tipMsgLiveData.setValue(msg);
    }

    /**
     * isLoadProgress is false here and true after a success, so observers can tell the two
     * outcomes apart.
     */
    private void onGetOrderError(String s) {
        deliveryViewState.isLoadProgress.setValue(false);
        onTipMsg(s);
    }


}
