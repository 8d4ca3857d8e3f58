/*
 * Backs the inventory-order list screen: it builds a SQL query from the search filters and passes
 * it, through JsonUtil.strToJson with debug flag, page size and page index, to OrderRepository.
 * Each returned page is merged into mOrderList, which is republished through InventoryViewState.
 * updateOrderStatus and removeGoods edit that same list in place, so every emission carries the
 * same list object. Deletion runs local checks on jbby3 and clzt, then sends two DELETE statements
 * through CommonRepository. pageIndex and isLoadMore are set when a load starts and read when its
 * page arrives, so overlapping loads would merge a page under the later call's flags.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.InventoryOrderInfo;
import com.ixletia.warehouse.data.bean.InventorySearchOrderInfo;
import com.ixletia.warehouse.data.bean.Result;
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

public class InventoryOrderViewModel extends AndroidViewModel {

    private static final String TAG = "InventoryOrderViewModel";

    private final OrderRepository orderRepository;
    private final CommonRepository mCommonRepository;

    /**
     * Page index reported by getPageIndex; it is set from the caller's index when a load starts,
     * incremented for each non-empty page, and reset to 0 when a fresh load returns nothing.
     */
    private int pageIndex = 0;
    /**
     * True appends the next page to mOrderList and false replaces its contents; the result
     * callback reads this field, not the argument.
     */
    private boolean isLoadMore = true;

    /**
     * 用于保存 库存 订单信息
     */
    private final List<InventoryOrderInfo> mOrderList = new ArrayList<>();

    /**
     * Holds every observable output; the screen reads state from here rather than from return
     * values.
     */
    public final InventoryViewState inventoryViewState = new InventoryViewState();

    public InventoryOrderViewModel(Application application) {
        super(application);
        orderRepository = OrderRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
    }

    public void initInventory() {
        setInventoryTitleInfo();
    }

    /**
     * Maps the two status boxes to CLZT values: unreviewed adds "1" and audited adds "2". With
     * both off the list is empty, which addOrderStatusSql turns into the JBBY3 filter or a clause
     * matching no rows.
     */
    public List<String> getInventoryStatusList(InventorySearchOrderInfo inventorySearchOrderInfo) {
        List<String> statusList = new ArrayList<>();
        if (inventorySearchOrderInfo.isUnreviewed()) {
            statusList.add("1");
        }
        if (inventorySearchOrderInfo.isAudited()) {
            statusList.add("2");
        }
        return statusList;
    }

    /**
     * Publishes the three title slots: centre text from the inventory_list string, a left slot
     * holding only the back icon, and an empty right slot.
     */
    private void setInventoryTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.inventory_list));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        inventoryViewState.tvTitle.setValue(titleInfo);

        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        inventoryViewState.tvLeftTitle.setValue(leftTitleInfo);

        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        inventoryViewState.tvRightTitle.setValue(rightTitleInfo);
    }


    /**
     * Null filters return before any state changes, so pageIndex and isLoadMore keep their old
     * values. Otherwise both are stored before the request because onGetInventoryOrderSuccess
     * reads the fields.
     */
    public void getInventoryOrder(InventorySearchOrderInfo inventorySearchOrderInfo, boolean isDebug, int pageSize, int index, boolean loadMore) {
        AppLog.debug(TAG, "getInventoryOrder");
        if (inventorySearchOrderInfo == null) {
            AppLog.debug(TAG, "inventorySearchOrderInfo == null");
            return;
        }

        isLoadMore = loadMore;
        pageIndex = index;
        String sql = getOrderListSql(inventorySearchOrderInfo, isDebug, pageSize, index);
        AppLog.debug(TAG, "sql = " + sql);
        orderRepository.loadInventoryOrderList(sql).subscribe(new SimpleObserver<List<InventoryOrderInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                // A failed load sets isLoadProgress to false and shows the error text.
                onGetOrderError(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<InventoryOrderInfo> inventoryOrderInfos) {
                super.onNext(inventoryOrderInfos);
                onGetInventoryOrderSuccess(inventoryOrderInfos);
            }
        });
    }


    /**
     * The where 1=1 lets each helper start its clause with "and" in any order. Clauses go status,
     * date, department, number, remark, dealer, and ORDER BY PCRQ DESC comes last because it must
     * follow every condition.
     */
    private String getOrderListSql(InventorySearchOrderInfo inventorySearchOrderInfo, boolean isDebug, int pageSize, int pageIndex) {
        StringBuilder orderSql = new StringBuilder();
        orderSql.append("select * from PCDJBXX where 1=1 ");
        addOrderStatusSql(inventorySearchOrderInfo, orderSql);
        addOrderDateSql(inventorySearchOrderInfo, orderSql);
        addOrderDepartSql(inventorySearchOrderInfo, orderSql);
        addOrderNoSql(inventorySearchOrderInfo, orderSql);
        addOrderRemarkSql(inventorySearchOrderInfo, orderSql);
        addOrderJsrSql(inventorySearchOrderInfo, orderSql);
        addOrderSortSql(orderSql);
        AppLog.debug(TAG, orderSql.toString());
        return JsonUtil.strToJson(orderSql.toString(), isDebug, pageSize, pageIndex);
    }



    private void addOrderSortSql(StringBuilder orderSql) {
        orderSql.append(" ORDER BY PCRQ DESC ");
    }

    /**
     * Substring match on jsr; each single quote is doubled, so a'b is written as a''b and stays
     * inside the literal. The remark and number helpers below follow the same pattern on BZ and
     * pcdbh.
     */
    private void addOrderJsrSql(InventorySearchOrderInfo inventorySearchOrderInfo, StringBuilder orderSql) {
        String jsrBH = inventorySearchOrderInfo.getDealer();
        if (!TextUtils.isEmpty(jsrBH)) {
            orderSql.append(" and (jsr like '%" + jsrBH.replace("'", "''") + "%')");
        }
    }

    private void addOrderRemarkSql(InventorySearchOrderInfo inventorySearchOrderInfo, StringBuilder orderSql) {
        String remark = inventorySearchOrderInfo.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            orderSql.append(" and (BZ like '%" + remark.replace("'", "''") + "%')");
        }
    }

    private void addOrderNoSql(InventorySearchOrderInfo inventorySearchOrderInfo, StringBuilder orderSql) {
        String noBH = inventorySearchOrderInfo.getNo();
        if (!TextUtils.isEmpty(noBH)) {
            orderSql.append(" and (pcdbh like '%" + noBH.replace("'", "''") + "%')");
        }
    }

    /**
     * A chosen department limits rows to its exact pcbmbh. With none (null DepartModel or empty
     * bmbh), rows are limited to the bmbh values in UserConstants.PSZX_LIST, each formatted by
     * Helper.conventStringFiled and comma-joined. An empty PSZX_LIST adds no clause, so every
     * department matches.
     */
    private void addOrderDepartSql(InventorySearchOrderInfo inventorySearchOrderInfo, StringBuilder orderSql) {
        String bmbh = getBmbhByDepart(inventorySearchOrderInfo.getPcDepart());
        if (!TextUtils.isEmpty(bmbh)) {
            orderSql.append(" and (pcbmbh ='" + quoteSqlValue(bmbh) + "')");
        } else {
            StringBuilder pszxBuilder = new StringBuilder();
            for (DepartModel departModel : UserConstants.PSZX_LIST) {
                pszxBuilder.append(Helper.conventStringFiled(departModel.getBmbh()));
                pszxBuilder.append(",");
            }
            String pszxStr = pszxBuilder.toString();
            if (!TextUtils.isEmpty(pszxStr)) {
                // Drops the comma the loop leaves at the end, e.g. "X,Y," becomes "X,Y".
                pszxStr = pszxStr.substring(0, pszxStr.length() - 1);
                AppLog.debug(TAG, "pszxList = " + pszxStr);
                orderSql.append(" and (pcbmbh in (" + pszxStr + "))");
            }
        }
    }

    /**
     * Both dates give a closed range on PCRQ, one date gives a one-sided bound, and neither adds
     * nothing.
     */
    private void addOrderDateSql(InventorySearchOrderInfo inventorySearchOrderInfo, StringBuilder orderSql) {
        String strDateStart = inventorySearchOrderInfo.getStartDate();
        String strDateEnd = inventorySearchOrderInfo.getEndDate();
        if (!TextUtils.isEmpty(strDateStart) && !TextUtils.isEmpty(strDateEnd)) {
            orderSql.append(" and (PCRQ >= '" + quoteSqlValue(strDateStart) + "' AND PCRQ <='" + quoteSqlValue(strDateEnd) + "')");
        } else if (!TextUtils.isEmpty(strDateStart)) {
            orderSql.append(" and (PCRQ >= '" + quoteSqlValue(strDateStart) + "')");
        } else if (!TextUtils.isEmpty(strDateEnd)) {
            orderSql.append("  AND PCRQ <='" + quoteSqlValue(strDateEnd) + "'");
        }
    }

    /**
     * Statuses plus checked gives (CLZT = '1' or CLZT = '2' or (JBBY3 = 1)), so checked rows match
     * regardless of status. Statuses only gives those CLZT values and requires JBBY3 to be null or
     * 0. Checked only gives JBBY3 = 1. Nothing ticked appends 1<>1, which matches no row, so the
     * search returns empty rather than everything.
     */
    private void addOrderStatusSql(InventorySearchOrderInfo inventorySearchOrderInfo, StringBuilder orderSql) {
        List<String> clztList = getInventoryStatusList(inventorySearchOrderInfo);
        if (clztList != null && !clztList.isEmpty() && inventorySearchOrderInfo.isChecked()) {
            orderSql.append(" and (");
            for (String clzt : clztList) {
                orderSql.append("CLZT = '" + clzt + "' or ");
            }
            // Removes the final three characters "or " and keeps the space before them, so "CLZT =
            // '1' or " becomes "CLZT = '1' ".
            orderSql.delete(orderSql.length() - 3, orderSql.length());
            orderSql.append(" or (JBBY3 = 1)");
            orderSql.append(") ");
        } else if (clztList != null && !clztList.isEmpty()) {
            orderSql.append(" and (");
            for (String clzt : clztList) {
                orderSql.append("CLZT = '" + clzt + "' or ");
            }
            orderSql.delete(orderSql.length() - 3, orderSql.length());
            orderSql.append(") ");
            orderSql.append(" and (isnull(JBBY3,0) = 0)");
        } else if (inventorySearchOrderInfo.isChecked()) {
            orderSql.append(" and (JBBY3 =1)");
        } else {
            orderSql.append(" and 1<>1");
        }
    }

    /**
     * Type 1 merges an edited order: the row with the same pcdbh gets its clzt, jbby3 and pcrq
     * copied in place. If no row matches, the order is put at the front, but only when it is not
     * temp and has a non-empty pcdbh. Type 2 removes it by equals. Any other type changes nothing
     * but still republishes the list.
     */
    public void updateOrderStatus(InventoryOrderInfo wdjbxx, int type) {
        AppLog.debug(TAG, "updateOrderStatus");
        if (type == 1) {
            boolean isAdded = false;
            for (InventoryOrderInfo info : mOrderList) {
                if (info.getPcdbh().equals(wdjbxx.getPcdbh())) {
                    info.setClzt(wdjbxx.getClzt());
                    info.setJbby3(wdjbxx.getJbby3());
                    info.setPcrq(wdjbxx.getPcrq());
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded && !wdjbxx.isTemp() && !TextUtils.isEmpty(wdjbxx.getPcdbh())) {
                mOrderList.add(0, wdjbxx);
            }
        }
        if (type == 2) {
            mOrderList.remove(wdjbxx);
        }
        inventoryViewState.inventoryInfoLiveData.setValue(mOrderList);
    }


    /**
     * Refuses locally, with a tip and no request, when jbby3 is "1" or clzt is 2. clzt must be
     * numeric text here because it goes through Integer.parseInt.
     */
    public void deleteInventoryOrder(InventoryOrderInfo info) {
        if (info == null) return;
        if (!TextUtils.isEmpty(info.getJbby3()) && info.getJbby3().equals("1")) {
            onTipMsg("该订单已核对，无法删除");
            return;
        }
        if (!TextUtils.isEmpty(info.getClzt()) && Integer.parseInt(info.getClzt()) == 2) {
            onTipMsg("该订单已审核，无法删除");
            return;
        }
        AppLog.debug(TAG, "deleteInventoryOrder pcdbh =" + info.getPcdbh());
        // Removes the PCDJBXX row and the PCDMXXX rows sharing the same PCDBH in one batch.
        String sql = String.format("DELETE FROM PCDJBXX where PCDBH = '%s';DELETE FROM PCDMXXX where PCDBH = '%s';", quoteSqlValue(info.getPcdbh()), quoteSqlValue(info.getPcdbh()));
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        // Progress is shown before the call; both onTipMsg and onDeleteInventoryOrderSuccess hide
        // it.
        inventoryViewState.isShowProgress.setValue(true);
        mCommonRepository.execute(sql).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                onDeleteInventoryOrderSuccess(result);
            }
        });
    }

    /**
     * Local removal only; no request is sent.
     */
    public void removeGoods(InventoryOrderInfo info) {
        mOrderList.remove(info);
        inventoryViewState.inventoryInfoLiveData.setValue(mOrderList);
    }


    /**
     * isLoadProgress is set true on every result. A load-more with rows appends them and advances
     * pageIndex. A fresh load with rows replaces the list and advances. A fresh load with none
     * clears the list and resets pageIndex to 0. A load-more with none changes nothing and
     * republishes nothing. Example: a fresh load at index 0 returning 20 rows leaves 20 rows and
     * pageIndex 1; a following load-more returning 5 rows leaves 25 rows and pageIndex 2.
     */
    private void onGetInventoryOrderSuccess(List<InventoryOrderInfo> infoList) {
        AppLog.debug(TAG, "onGetInventoryOrderSuccess ");
        inventoryViewState.isLoadProgress.setValue(true);
        if (isLoadMore && !infoList.isEmpty()) {
            mOrderList.addAll(infoList);
            inventoryViewState.inventoryInfoLiveData.setValue(mOrderList);
            pageIndex++;
        } else if (!isLoadMore && !infoList.isEmpty()) {
            mOrderList.clear();
            mOrderList.addAll(infoList);
            inventoryViewState.inventoryInfoLiveData.setValue(mOrderList);
            pageIndex++;
        } else if (!isLoadMore && infoList.isEmpty()) {
            mOrderList.clear();
            inventoryViewState.inventoryInfoLiveData.setValue(mOrderList);
            pageIndex = 0;
        }
    }


    /**
     * rows_affected counts the whole two-statement batch. mOrderList is not touched here; only
     * isDeleteSuccess is raised.
     */
    private void onDeleteInventoryOrderSuccess(Result result) {
        AppLog.debug(TAG, "onDeleteInventoryOrderSuccess " + result);
        inventoryViewState.isShowProgress.setValue(false);
        if (result.getRows_affected() > 0) {
            onTipMsg("删除成功");
            inventoryViewState.isDeleteSuccess.setValue(true);
        } else {
            onTipMsg("删除失败");
        }
    }

    /**
     * Every tip also hides isShowProgress, so both error and result messages end the delete
     * spinner.
     */
    private void onTipMsg(String msg) {
        AppLog.debug(TAG, "onTipMsg msg =" + msg);
        inventoryViewState.isShowProgress.setValue(false);
        inventoryViewState.tipMsgLiveData.setValue(msg);
    }


    private void onGetOrderError(String msg) {
        AppLog.debug(TAG, "onGetOrderError msg =" + msg);
        inventoryViewState.isLoadProgress.setValue(false);
        onTipMsg(msg);
    }


    /**
     * Returns "" for a null department so callers can test with TextUtils.isEmpty; otherwise
     * returns the department's own bmbh as is, which may be null.
     */
    public String getBmbhByDepart(DepartModel departModel) {
        String result = "";
        if (departModel == null) {
            return result;
        } else {
            return departModel.getBmbh();
        }
    }


    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Doubles each single quote so the value stays inside a '...' literal. Null passes through,
     * and concatenation or String.format then writes it as the text null.
     */
    private static String quoteSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }




    /**
     * isLoadProgress tracks list loads and isShowProgress tracks deletes; all fields are
     * SingleLiveEvent holders.
     */
    public class InventoryViewState {

        public final SingleLiveEvent<Boolean> isLoadProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isDeleteSuccess = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();

        public final SingleLiveEvent<List<InventoryOrderInfo>> inventoryInfoLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> tipMsgLiveData = new SingleLiveEvent<>();
    }


}
