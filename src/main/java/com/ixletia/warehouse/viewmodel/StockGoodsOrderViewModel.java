/*
 * Drives a paged list of goods orders. It builds a filtered SELECT over SHRKDJBXX from a
 * StockGoodsSearchOrderInfo, sends it through OrderRepository, and merges each returned page into
 * mOrderList, which it republishes through stockGoodsViewState. getStockGoodsOrder stores the
 * paging mode and page index in fields that the success callback reads later to decide whether to
 * append, replace or clear, and to advance pageIndex. updateOrderStatus and removeGoods fold local
 * edits into the same list. deleteStockGoodsOrder checks the order's flags locally before issuing
 * a delete through CommonRepository. Titles, progress flags, tips and list results reach the view
 * only through the LiveData fields of stockGoodsViewState.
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
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.StockGoodsInfo;
import com.ixletia.warehouse.data.bean.StockGoodsSearchOrderInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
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

public class StockGoodsOrderViewModel extends AndroidViewModel {

    private static final String TAG = "StockGoodsOrderViewModel";

    private final OrderRepository orderRepository;

    private final CommonRepository mCommonRepository;
    /**
     * Next page to request: set by the caller in getStockGoodsOrder, raised by one after each
     * non-empty page, reset to 0 after an empty refresh, and read back through getPageIndex.
     */
    private int pageIndex = 0;
    /**
     * Mode of the latest request, read by onGetStockGoodsOrderSuccess: true appends the page,
     * false replaces the list.
     */
    private boolean isLoadMore = true;
    //订单列表
    private final List<StockGoodsInfo> mOrderList = new ArrayList<>();

    public StockGoodsOrderViewModel(@NonNull Application application) {
        super(application);
        orderRepository = OrderRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
    }

    public void initStockGoods() {
        setStockGoodsTitleInfo();
    }

    /**
     * Turns the two review flags into CLZT codes: with both set the result is ["1", "2"]; with
     * neither it is empty, which addOrderStatusSql turns into either the checked-only filter or a
     * query with no rows.
     */
    public List<String> getStockGoodsStatusList(StockGoodsSearchOrderInfo soi) {
        List<String> statusList = new ArrayList<>();
        if (soi.isUnreviewed()) { //未审核
            statusList.add("1");
        }
        if (soi.isAudited()) {
            statusList.add("2");//已审核
        }
        return statusList;
    }

    /**
     * Returns an empty string for a null supplier, so callers can test the result with
     * TextUtils.isEmpty and skip the supplier filter.
     */
    public String getGysbh(SupplierInfo carrier) {
        return carrier == null ? "" : carrier.getGysbh();
    }

    /**
     * Publishes three title slots: the centre shows the goods_purchase_list string, the left shows
     * only the back drawable, and the right is empty.
     */
    private void setStockGoodsTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.goods_purchase_list));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        stockGoodsViewState.tvTitle.setValue(titleInfo);
        TitleInfo titleInfo2 = new TitleInfo();
        titleInfo2.setName("");
        titleInfo2.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        titleInfo2.setRightDrawable(null);
        stockGoodsViewState.tvLeftTitle.setValue(titleInfo2);
        TitleInfo titleInfo3 = new TitleInfo();
        titleInfo3.setName("");
        titleInfo3.setLeftDrawable(null);
        titleInfo3.setRightDrawable(null);
        stockGoodsViewState.tvRightTitle.setValue(titleInfo3);
    }


    /**
     * Mode and page are stored before the request because the asynchronous callback reads them
     * from the fields, not from these parameters. A second call made before the first result
     * arrives therefore changes what that first result does.
     */
    public void getStockGoodsOrder(StockGoodsSearchOrderInfo soi, boolean isLimit, int pageSize, int pageIndex, boolean isLoadMore) {
        AppLog.debug(TAG, "getStockGoodsOrder");
        this.isLoadMore = isLoadMore;
        this.pageIndex = pageIndex;

        String sql = getOrderListSql(soi, isLimit, pageSize, pageIndex);

        // Errors go to onGetOrderError, which clears the paging progress and shows the message;
        // each delivered list goes to onGetStockGoodsOrderSuccess.
        orderRepository.loadSotckGoodsOrderList(sql)
                .subscribe(new SimpleObserver<List<StockGoodsInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onGetOrderError(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<StockGoodsInfo> orderInfoList) {
                        super.onNext(orderInfoList);
                        onGetStockGoodsOrderSuccess(orderInfoList);
                    }
                });
    }

    @NonNull
    private String getOrderListSql(StockGoodsSearchOrderInfo soi, boolean isLimit, int pageSize, int pageIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append("select * from SHRKDJBXX where 1=1 ");
        addOrderStatusSql(soi, sb);
        addOrderDateSql(soi, sb);
        addOrderSupplierSql(soi, sb);
        addOrderStockDepartSql(soi, sb);
        addOrderMinAmountSql(soi, sb);
        addOrderMaxAmountSql(soi, sb);
        addOrderNoSql(soi, sb);
        addOrderRemarkSql(soi, sb);
        addOrderJsrSql(soi, sb);
        addOrderSortSql(sb);
        AppLog.debug(TAG, sb.toString());
        String sql = JsonUtil.strToJson(sb.toString(), isLimit, pageSize, pageIndex);
        AppLog.debug(TAG, "sql = " + sql);
        return sql;
    }

    //单引号转义，防止拼接SQL时被注入
    private static String escapeSql(String value) {
        // Doubles each single quote, so it's becomes it''s inside the quoted literal; null passes
        // through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    private void addOrderSortSql(StringBuilder sb) {
        // Newest first by SJGJRQ, the same column the date filter uses.
        sb.append(" ORDER BY SJGJRQ DESC ");
    }

    private void addOrderJsrSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        String jsr = soi.getDealer();
        // Dealer, remark and order number are substring matches: the value is wrapped as '%value%'
        // in a LIKE.
        if (!TextUtils.isEmpty(jsr)) {
            sb.append(" and (jsr like '%" + escapeSql(jsr) + "%')");
        }
    }

    private void addOrderRemarkSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        String remark = soi.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            sb.append(" and (kfyy like '%" + escapeSql(remark) + "%')");
        }
    }

    private void addOrderNoSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        String no = soi.getNo();
        // Entering 12 here matches any rkdbh that contains 12 anywhere, not only one equal to 12.
        if (!TextUtils.isEmpty(no)) {
            sb.append(" and (rkdbh like '%" + escapeSql(no) + "%')");
        }
    }

    private void addOrderMaxAmountSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        String maxAmount = soi.getMaxAmount();
        if (!TextUtils.isEmpty(maxAmount)) {
            // Boolean.TRUE.equals treats a null isOpenRate as off. With the rate option on, the
            // bound applies to Rate_ZJE, otherwise to SJCGZJE. addOrderMinAmountSql makes the same
            // choice, so both bounds always use the same column.
            if (Boolean.TRUE.equals(UserConstants.isOpenRate)) {
                sb.append(" and (Rate_ZJE <='" + escapeSql(maxAmount) + "')");
            } else {
                sb.append(" and (SJCGZJE <='" + escapeSql(maxAmount) + "')");
            }
        }
    }

    /**
     * Inclusive lower bound, the counterpart of addOrderMaxAmountSql.
     */
    private void addOrderMinAmountSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        String minAmount = soi.getMinAmount();
        if (!TextUtils.isEmpty(minAmount)) {
            if (Boolean.TRUE.equals(UserConstants.isOpenRate)) {
                sb.append(" and (Rate_ZJE >='" + escapeSql(minAmount) + "')");
            } else {
                sb.append(" and (SJCGZJE >='" + escapeSql(minAmount) + "')");
            }
        }
    }

    private void addOrderStockDepartSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        // A chosen department limits RKBMBH to that one code; without one, the filter falls back
        // to every department in UserConstants.PSZX_LIST.
        String bmbh = getBmbhByDepart(soi.getPcDepart());
        if (!TextUtils.isEmpty(bmbh)) {
            sb.append(" and (RKBMBH ='" + escapeSql(bmbh) + "')");
        } else {
            StringBuilder pszxSql = new StringBuilder();
            // Each code is converted by Helper.conventStringFiled and followed by a comma, so two
            // departments leave c1,c2, (c1 and c2 being the converted codes) until the last comma
            // is cut below.
            for (DepartModel d : UserConstants.PSZX_LIST) {
                pszxSql.append(Helper.conventStringFiled(d.getBmbh()));
                pszxSql.append(",");
            }
            String pszxList = pszxSql.toString();
            // An empty PSZX_LIST leaves the text empty, so no department filter is added at all.
            if (!TextUtils.isEmpty(pszxList)) {
                pszxList = pszxList.substring(0, pszxList.length() - 1);
                AppLog.debug(TAG, "pszxList = " + pszxList);
                sb.append(" and (RKBMBH in (" + pszxList + "))");
            }
        }
    }

    private void addOrderSupplierSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        SupplierInfo supplierInfo = soi.getSupplierInfo();
        String gysbh = getGysbh(supplierInfo);
        if (!TextUtils.isEmpty(gysbh)) {
            sb.append(" and (GYSBH ='" + escapeSql(gysbh) + "')");
        }
    }

    private void addOrderDateSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        String startDate = soi.getStartDate();
        String endDate = soi.getEndDate();
        // Both dates give a closed range on SJGJRQ, only one gives a one-sided bound, and neither
        // adds no date filter.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            sb.append(" and (SJGJRQ >= '" + escapeSql(startDate) + "' AND SJGJRQ <='" + escapeSql(endDate) + "')");
        } else {
            if (!TextUtils.isEmpty(startDate)) {
                sb.append(" and (SJGJRQ >= '" + escapeSql(startDate) + "')");
            } else if (!TextUtils.isEmpty(endDate)) {
                sb.append("  AND SJGJRQ <='" + escapeSql(endDate) + "'");
            }
        }
    }

    private void addOrderStatusSql(StockGoodsSearchOrderInfo soi, StringBuilder sb) {
        List<String> statusList = getStockGoodsStatusList(soi);
        boolean isInvalid = soi.isChecked(); //已核对
        // Statuses plus the checked flag combine as an OR. For example, ["1"] with the flag set is
        // built as "CLZT = '1' or ", cut to "CLZT = '1' ", then wrapped to give " and (CLZT = '1'
        // or (JBBY1 = 1)) ".
        if (statusList != null && !statusList.isEmpty() && isInvalid) {
            sb.append(" and (");
            for (String status : statusList) {
                sb.append("CLZT = '" + status + "' or ");
            }
            // Cuts the final "or " (three characters) left by the loop.
            sb.delete(sb.length() - 3, sb.length());
            sb.append(" or (JBBY1 = 1)");
            sb.append(") ");
        } else if (statusList != null && !statusList.isEmpty()) {
            sb.append(" and (");
            for (String status : statusList) {
                sb.append("CLZT = '" + status + "' or ");
            }
            //去掉最后一个or
            sb.delete(sb.length() - 3, sb.length());
            sb.append(") ");
            sb.append(" and (isnull(JBBY1,0) = 0)");
        } else if (isInvalid) {
            sb.append(" and (JBBY1 =1)");
        } else {
            // Nothing selected: 1<>1 is never true, so the query returns no rows rather than every
            // row.
            sb.append(" and 1<>1");
        }
    }


    /**
     * Folds an order changed elsewhere into mOrderList without reloading. orderPosition 1 means
     * edited: the entry with the same rkdbh gets the eight listed fields copied in. If none
     * matches and the number is non-empty, the order is inserted at index 0. orderPosition 2
     * removes it through List.remove, which matches by equals. Any other value changes nothing,
     * yet the list is republished in every case.
     */
    public void updateOrderStatus(StockGoodsInfo orderInfo, int orderPosition) {
        AppLog.debug(TAG, "updateOrderStatus");
        if (orderPosition == 1) { //修改订单，找到这个订单进行更新，更新不到，就利用修改的订单号进行添加
            boolean isExitOrder = false;
            for (StockGoodsInfo info : mOrderList) {
                if (info.getRkdbh().equals(orderInfo.getRkdbh())) {

                    info.setClzt(orderInfo.getClzt());
                    info.setYsdh(orderInfo.getYsdh());
                    info.setJbby1(orderInfo.getJbby1());
                    info.setGysmc(orderInfo.getGysmc());
                    info.setKfyy(orderInfo.getKfyy());
                    info.setSjgjrq(orderInfo.getSjgjrq());
                    info.setSjcgzje(orderInfo.getSjcgzje());
                    info.setRate_zje(orderInfo.getRate_zje());

                    isExitOrder = true;
                    break;
                }
            }
            if (!isExitOrder && !TextUtils.isEmpty(orderInfo.getRkdbh())) { //有可能拿到数据为空，所以这里严谨点判断
                mOrderList.add(0, orderInfo);
            }
        }
        if (orderPosition == 2) { //删除订单
            mOrderList.remove(orderInfo);
        }
        // The same mOrderList instance is set every time, so observers receive one shared mutable
        // list.
        stockGoodsViewState.stockGoodsInfoSingleLiveEvent.setValue(mOrderList);
    }

    //删除采购单
    public void deleteStockGoodsOrder(StockGoodsInfo info) {
        if (info == null) {
            return;
        }
        // Checked orders (JBBY1 "1") and audited orders (CLZT 2) are refused with a tip before any
        // request is made.
        if (!TextUtils.isEmpty(info.getJbby1()) && info.getJbby1().equals("1")) {
            onTipMsg("该订单已核对，无法删除");
            return;
        }
        if (!TextUtils.isEmpty(info.getClzt()) && Integer.parseInt(info.getClzt()) == 2) {
            onTipMsg("该订单已审核，无法删除");
            return;
        }
        AppLog.debug(TAG, "deleteStockGoodsOrder rkdbh =" + info.getRkdbh());
        // Two statements delete the row in SHRKDJBXX and the rows in SHRKDMXXX that share this
        // rkdbh. This strToJson overload takes no paging arguments.
        String sql = String.format("DELETE FROM SHRKDJBXX where RKDBH = '%s';DELETE FROM SHRKDMXXX where RKDBH = '%s';", escapeSql(info.getRkdbh()), escapeSql(info.getRkdbh()));
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        // Progress is turned off by onTipMsg on error and by onDeleteStockGoodsOrderSuccess when a
        // result arrives.
        stockGoodsViewState.isShowProgress.setValue(true);
        mCommonRepository.execute(sql)
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        onDeleteStockGoodsOrderSuccess(result);
                    }
                });
    }

    /**
     * Drops a row locally and republishes the list; no server call is made.
     */
    public void removeGoods(StockGoodsInfo goods) {
        mOrderList.remove(goods);
        stockGoodsViewState.stockGoodsInfoSingleLiveEvent.setValue(mOrderList);
    }

    /**
     * Example: a refresh with pageIndex 0 that returns 20 rows replaces the list and leaves
     * pageIndex at 1, the next page to ask for. A later load-more returning 20 rows appends them
     * and moves pageIndex to 2. An empty refresh clears the list and resets pageIndex to 0. An
     * empty load-more matches no branch, so the list and pageIndex stay as they are.
     */
    private void onGetStockGoodsOrderSuccess(List<StockGoodsInfo> orderInfo) {
        AppLog.debug(TAG, "onGetStockGoodsOrderSuccess size =" + orderInfo.size());
        // isLoadProgress is true on any delivered page, including an empty one, and false on
        // error.
        stockGoodsViewState.isLoadProgress.setValue(true);
        if (isLoadMore && !orderInfo.isEmpty()) {
            mOrderList.addAll(orderInfo);
            stockGoodsViewState.stockGoodsInfoSingleLiveEvent.setValue(mOrderList);
            pageIndex++;
        } else if (!isLoadMore && !orderInfo.isEmpty()) {
            mOrderList.clear();
            mOrderList.addAll(orderInfo);
            stockGoodsViewState.stockGoodsInfoSingleLiveEvent.setValue(mOrderList);
            pageIndex++;
        } else if (!isLoadMore && orderInfo.isEmpty()) {
            mOrderList.clear();
            stockGoodsViewState.stockGoodsInfoSingleLiveEvent.setValue(mOrderList);
            pageIndex = 0;
        }
    }

    private void onDeleteStockGoodsOrderSuccess(Result result) {
        AppLog.debug(TAG, "onDeleteStockGoodsOrderSuccess " + result);
        stockGoodsViewState.isShowProgress.setValue(false);
        // Success is judged by rows_affected, so a delete that ran but matched no rows is reported
        // as a failure and isDeleteSuccess is not set.
        if (result.getRows_affected() > 0) {
            onTipMsg("删除成功");
            stockGoodsViewState.isDeleteSuccess.setValue(true);
        } else {
            onTipMsg("删除失败");
        }
    }

    /**
     * Every tip also hides the blocking progress, which is how errors end the progress started by
     * deleteStockGoodsOrder.
     */
    private void onTipMsg(String msg) {
        AppLog.debug(TAG, "onTipMsg msg =" + msg);
        stockGoodsViewState.isShowProgress.setValue(false);
        stockGoodsViewState.tipMsgLiveData.setValue(msg);
    }

    private void onGetOrderError(String msg) {
        AppLog.debug(TAG, "onGetOrderError msg =" + msg);
        stockGoodsViewState.isLoadProgress.setValue(false);
        onTipMsg(msg);
    }

    /**
     * Returns an empty string for a null department, which addOrderStockDepartSql reads as "no
     * department chosen".
     */
    public String getBmbhByDepart(DepartModel depart) {
        return depart == null ? "" : depart.getBmbh(); //部门编号
    }


    /**
     * After a non-empty page, this is the index to pass for the next load-more.
     */
    public int getPageIndex() {
        return pageIndex;
    }


    /**
     * Built as a field initializer during construction, so it exists before any public method
     * runs; it is an inner-class instance tied to this ViewModel.
     */
    public final StockGoodsViewState stockGoodsViewState = new StockGoodsViewState();

    /**
     * Holds every observable output. Most are SingleLiveEvent, but tipMsgLiveData is a plain
     * MutableLiveData, so it keeps its last message for new observers.
     */
    public class StockGoodsViewState {
        //是否显示分页加载的进度条
        public final SingleLiveEvent<Boolean> isLoadProgress = new SingleLiveEvent<>();
        //是否显示等待进度条
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        //删除采购订单反馈
        public final SingleLiveEvent<Boolean> isDeleteSuccess = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        //左边title
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        //右边title
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        //订单列表
        public final SingleLiveEvent<List<StockGoodsInfo>> stockGoodsInfoSingleLiveEvent = new SingleLiveEvent<>();
        //提示信息
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();

    }
}
