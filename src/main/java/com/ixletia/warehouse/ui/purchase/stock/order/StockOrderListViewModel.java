/*
 * Builds the stock-order query from the search filter, loads it through PurchaseRepository and
 * keeps the accumulated list and the page counter across refresh and load-more calls. Each call to
 * getStockOrderList records whether its result appends or replaces, joins the filter clauses into
 * one SQL string wrapped by JsonUtil with the paging values, and hands the response to
 * onGetStockOrderSuccess or to the error path. Success and failure both emit
 * isRefreshSuccessLiveData so the UI can stop its spinner. updateOrderStatus lets another screen
 * patch, add or remove a single order and then re-emits the same list.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.app.Application;
import android.text.TextUtils;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseViewModel;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.StockOrderInfo;
import com.ixletia.warehouse.data.bean.StockOrderSearchInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.data.repository.PurchaseRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

public class StockOrderListViewModel extends BaseViewModel {
    private static final String TAG = "StockOrderListViewModel";

    /**
     * Carries true after any successful response and false after an error, for both refresh and
     * load-more.
     */
    public final SingleLiveEvent<Boolean> isRefreshSuccessLiveData = new SingleLiveEvent<>();
    public final SingleLiveEvent<List<StockOrderInfo>> stockOrderListLiveData = new SingleLiveEvent<>();

    private PurchaseRepository mPurchaseRepository;
    /**
     * Next page to request; set from each call's argument and advanced only after a non-empty
     * result.
     */
    private int pageIndex = 0;
    /**
     * Records the mode of the latest call, so the response handler knows whether to append or to
     * replace.
     */
    private boolean isLoadMore = true;
    /**
     * The one list object emitted every time; it is cleared and refilled in place, never replaced.
     */
    private final List<StockOrderInfo> mStockOrderList = new ArrayList<>();

    public StockOrderListViewModel(Application application) {
        super(application);
        this.mPurchaseRepository = PurchaseRepository.getInstance(application);
    }

    public void init() {
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.purchase_order_list));
    }

    public void getStockOrderList(StockOrderSearchInfo info, boolean isRefresh, int pageSize, int pageIndex, boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        // These are stored before the request, so a later call overwrites them even while an
        // earlier response is still pending.
        this.pageIndex = pageIndex;
        String sql = getOrderListSql(info, isRefresh, pageSize, pageIndex);
        mPurchaseRepository.loadStockOrderList(sql)
                .subscribe(new SimpleObserver<List<StockOrderInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                        showRefreshResult(false);
                    }

                    @Override
                    public void onNext(List<StockOrderInfo> stockOrderInfoList) {
                        super.onNext(stockOrderInfoList);
                        onGetStockOrderSuccess(stockOrderInfoList);
                    }
                });
    }

    private void showRefreshResult(boolean success) {
        isRefreshSuccessLiveData.setValue(success);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Clauses are appended in a fixed order after the always-true "where 1=1", so each helper can
     * start with "and", and the sort goes last.
     */
    private String getOrderListSql(StockOrderSearchInfo info, boolean isRefresh, int pageSize, int pageIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append("select * from HTDDJBXX where 1=1 ");
        addOrderStatusSql(info, sb);
        addOrderJhDateSql(info, sb);
        addOrderDhDateSql(info, sb);
        addOrderSupplierSql(info, sb);
        addOrderStockDepartSql(info, sb);
        addOrderNoSql(info, sb);
        addOrderRemarkSql(info, sb);
        addOrderJsrSql(info, sb);
        addOrderSortSql(sb);
        AppLog.debug(TAG, sb.toString());
        String sql = JsonUtil.strToJson(sb.toString(), isRefresh, pageSize, pageIndex);
        AppLog.debug(TAG, "sql = " + sql);
        return sql;
    }

    // Doubles single quotes so a value stays inside the SQL string literal
    private String escapeSqlValue(String value) {
        return value.replace("'", "''");
    }

    private void addOrderSortSql(StringBuilder sb) {
        sb.append(" ORDER BY sdrq DESC ");
    }

    private void addOrderJsrSql(StockOrderSearchInfo info, StringBuilder sb) {
        String jsr = info.getJsr();
        if (!TextUtils.isEmpty(jsr)) {
            sb.append(" and (jsr like '%" + escapeSqlValue(jsr) + "%')");
        }
    }

    private void addOrderRemarkSql(StockOrderSearchInfo info, StringBuilder sb) {
        String remark = info.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            sb.append(" and (bz like '%" + escapeSqlValue(remark) + "%')");
        }
    }

    private void addOrderNoSql(StockOrderSearchInfo info, StringBuilder sb) {
        String djzjf = info.getDjzjf();
        if (!TextUtils.isEmpty(djzjf)) {
            sb.append(" and (djzjm like '%" + escapeSqlValue(djzjf) + "%')");
        }
    }

    private void addOrderStockDepartSql(StockOrderSearchInfo info, StringBuilder sb) {
        String bmbh = getBmbhByDepart(info.getDhDepart());
        if (!TextUtils.isEmpty(bmbh)) {
            // An explicit department restricts the query to that BMBH; otherwise the query is
            // limited to the departments in UserConstants.PSZX_LIST.
            sb.append(" and (BMBH ='" + escapeSqlValue(bmbh) + "')");
        } else {
            StringBuilder pszxBmbhSb = new StringBuilder();
            for (DepartModel departModel : UserConstants.PSZX_LIST) {
                pszxBmbhSb.append(Helper.conventStringFiled(departModel.getBmbh()));
                pszxBmbhSb.append(",");
            }
            String pszxList = pszxBmbhSb.toString();
            if (!TextUtils.isEmpty(pszxList)) {
                // Drops the trailing comma, so values A and B give "A,B" after
                // Helper.conventStringFiled formats each one; an empty PSZX_LIST adds no
                // department clause at all.
                pszxList = pszxList.substring(0, pszxList.length() - 1);
                AppLog.debug(TAG, "pszxList = " + pszxList);
                sb.append(" and (BMBH in (" + pszxList + "))");
            }
        }
    }

    public String getBmbhByDepart(DepartModel departModel) {
        return departModel == null ? "" : departModel.getBmbh();
    }

    private void addOrderSupplierSql(StockOrderSearchInfo info, StringBuilder sb) {
        String gysbh = getGysbh(info.getSupplierInfo());
        if (!TextUtils.isEmpty(gysbh)) {
            sb.append(" and (GYSBH ='" + escapeSqlValue(gysbh) + "')");
        }
    }

    public String getGysbh(SupplierInfo supplierInfo) {
        return supplierInfo == null ? "" : supplierInfo.getGysbh();
    }

    private void addOrderDhDateSql(StockOrderSearchInfo info, StringBuilder sb) {
        String dhStartDate = info.getDhStartDate();
        String dhEndDate = info.getDhEndDate();

        // Either bound may be missing; with only an end date the clause is appended without
        // parentheses.
        if (!TextUtils.isEmpty(dhStartDate) && !TextUtils.isEmpty(dhEndDate)) {
            sb.append(" and (dhrq >= '" + escapeSqlValue(dhStartDate) + "' AND dhrq <='" + escapeSqlValue(dhEndDate) + "')");
        } else if (!TextUtils.isEmpty(dhStartDate)) {
            sb.append(" and (dhrq >= '" + escapeSqlValue(dhStartDate) + "')");
        } else if (!TextUtils.isEmpty(dhEndDate)) {
            sb.append("  AND dhrq <='" + escapeSqlValue(dhEndDate) + "'");
        }
    }

    private void addOrderJhDateSql(StockOrderSearchInfo info, StringBuilder sb) {
        String jhDate = info.getJhStartDate();
        String jhEndDate = info.getJhEndDate();

        // Same rule as the arrival-date filter, applied to sdrq.
        if (!TextUtils.isEmpty(jhDate) && !TextUtils.isEmpty(jhEndDate)) {
            sb.append(" and (sdrq >= '" + escapeSqlValue(jhDate) + "' AND sdrq <='" + escapeSqlValue(jhEndDate) + "')");
        } else if (!TextUtils.isEmpty(jhDate)) {
            sb.append(" and (sdrq >= '" + escapeSqlValue(jhDate) + "')");
        } else if (!TextUtils.isEmpty(jhEndDate)) {
            sb.append("  AND sdrq <='" + escapeSqlValue(jhEndDate) + "'");
        }
    }

    private void addOrderStatusSql(StockOrderSearchInfo info, StringBuilder sb) {
        List<String> list = getStockOrderStatusList(info);
        boolean isChecked = info.isChecked();

        // For status values 1 and 2 with checked set, this yields " and (CLZT = '1' or CLZT = '2'
        // or (by8 = 1)) ", where the delete removes the trailing "or ".
        if (list != null && !list.isEmpty() && isChecked) {
            sb.append(" and (");
            for (String s : list) {
                sb.append("CLZT = '" + s + "' or ");
            }
            sb.delete(sb.length() - 3, sb.length());
            sb.append(" or (by8 = 1)");
            sb.append(") ");
        } else if (list != null && !list.isEmpty()) {
            sb.append(" and (");
            for (String s : list) {
                sb.append("CLZT = '" + s + "' or ");
            }
            sb.delete(sb.length() - 3, sb.length());
            sb.append(") ");

            // Without checked, orders with a by8 of 1 are left out; a null by8 counts as 0.
            sb.append(" and (isnull(by8,0) = 0)");
        } else if (isChecked) {
            sb.append(" and (by8 =1)");
        } else {
            // Nothing selected makes the where clause always false, so the result is empty.
            sb.append(" and 1<>1");
        }
    }

    /**
     * Maps the unreviewed and audited flags to CLZT values "1" and "2", the only values that reach
     * the status clause.
     */
    public List<String> getStockOrderStatusList(StockOrderSearchInfo info) {
        List<String> list = new ArrayList<>();
        if (info.isUnreviewed()) {
            list.add("1");
        }
        if (info.isAudited()) {
            list.add("2");
        }
        return list;
    }

    private void onGetStockOrderSuccess(List<StockOrderInfo> stockOrderInfoList) {
        // Sent before the list, so the spinner stops even when load-more returns no rows and
        // nothing else is emitted.
        showRefreshResult(true);
        if (isLoadMore && !stockOrderInfoList.isEmpty()) {
            mStockOrderList.addAll(stockOrderInfoList);
            stockOrderListLiveData.setValue(mStockOrderList);
            // For example, a refresh that returns rows sets pageIndex from 0 to 1, and the next
            // load-more then asks for page 1.
            pageIndex++;
        } else if (!isLoadMore && !stockOrderInfoList.isEmpty()) {
            mStockOrderList.clear();
            mStockOrderList.addAll(stockOrderInfoList);
            stockOrderListLiveData.setValue(mStockOrderList);
            pageIndex++;
        } else if (!isLoadMore && stockOrderInfoList.isEmpty()) {
            mStockOrderList.clear();
            stockOrderListLiveData.setValue(mStockOrderList);
            // An empty refresh clears the list and resets paging; an empty load-more changes
            // neither the list nor the page.
            pageIndex = 0;
        }
    }

    public void updateOrderStatus(StockOrderInfo stockOrderInfo, int updateType) {
        AppLog.debug(TAG, "updateOrderStatus");
        // Type 1 matches on the order number ddh and copies the status, by8, djzjm, sdrq and
        // remark into the existing row.
        if (updateType == 1) {
            boolean hasChanged = false;
            for (StockOrderInfo po : mStockOrderList) {
                if (po.getDdh().equals(stockOrderInfo.getDdh())) {
                    po.setClzt(stockOrderInfo.getClzt());
                    po.setBy8(stockOrderInfo.getBy8());
                    po.setDjzjm(stockOrderInfo.getDjzjm());
                    po.setSdrq(stockOrderInfo.getSdrq());
                    po.setBz(stockOrderInfo.getBz());
                    hasChanged = true;
                    break;
                }
            }
            // An order not yet in the list is new and goes to the top
            if (!hasChanged) {
                mStockOrderList.add(0, stockOrderInfo);
            }
        }
        if (updateType == 2) {
            // Type 2 removes by object equality, not by ddh.
            mStockOrderList.remove(stockOrderInfo);
        }
        // Re-emitted for every update type, even when nothing changed.
        stockOrderListLiveData.setValue(mStockOrderList);
    }
}
