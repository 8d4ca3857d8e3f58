/*
 * Backs the screen for creating, editing, checking and auditing one stock-count order. The order
 * is a header row in PCDJBXX plus detail rows in PCDMXXX. The screen edits goodsDetailList and
 * mInventoryOrderInfo in memory. Saving validates the input, asks the server for order and line
 * keys, then runs one batch of insert, update and delete SQL; the result comes back through a
 * chain of SimpleObserver callbacks. After each successful server step the view model refreshes
 * its server snapshots, which isSave and deleteInventoryGoods compare against, and publishes the
 * new state through the LiveData fields in InventoryGoodsDetailState.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.InventoryCheckInfo;
import com.ixletia.warehouse.data.bean.InventoryGoodsInfo;
import com.ixletia.warehouse.data.bean.InventoryOrderInfo;
import com.ixletia.warehouse.data.bean.OrderKeyInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.bean.UnNameInfo;
import com.ixletia.warehouse.data.bean.YjsjInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.data.repository.OrderDetailRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.ListUtil;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each server call builds its SQL text here, runs it through JsonUtil.strToJson, and hands it to a
 * repository. Results come back in onNext or onError. Because every callback calls
 * LiveData.setValue, those callbacks must arrive on the main thread.
 */
public class InventoryOrderDetailViewModel extends AndroidViewModel {
    private static final String TAG = "InventoryOrderDetailViewModel";

    private final String userName;
    private final OrderDetailRepository orderDetailRepository;
    private final CommonRepository mCommonRepository;

    /**
     * The lines currently being edited, in the order shown on screen; xhTempList is written back
     * into this list by index after a save.
     */
    private List<InventoryGoodsInfo> goodsDetailList = new ArrayList<>();
    /**
     * The last lines known to be stored on the server; isSave compares against it, and
     * deleteInventoryGoods uses it to find removed lines.
     */
    private List<InventoryGoodsInfo> serverGoodsDetailList = new ArrayList<>();
    /**
     * Holds the XH chosen for each line during the last SQL build, in goodsDetailList order, so
     * updateAfterSave can write real keys back over the TEMP ones.
     */
    final List<String> xhTempList = new ArrayList<>();

    /**
     * Display state of the order; 0 means a new order that has never been saved, which switches
     * the title and sends saving through the daily-count check first.
     */
    private int status;
    private int operateType; //操作类型 1正常保存 2审核 3核对 4反核对 5反审核

    /**
     * When set by saveInventoryGoods, a successful save posts isSaveLiveData false instead of
     * going on to audit.
     */
    private boolean isSaveAndExit = false;
    /**
     * Remembered by isCanSave so its result handler knows whether to stop after the check or go on
     * to key generation and saving.
     */
    private boolean onlyCheck;

    /**
     * Order number; empty means no number has been assigned yet, so getInventoryKey builds one
     * from the header key.
     */
    private String pcdbh;
    private String stockbh; // 盘点部门编号
    private String stockmc; // 盘点部门名称
    private String pcrq; //盘点日期
    private String bz; // 备注

    /**
     * The header being edited; its isTemp flag decides whether addInventoryGoodsBase emits INSERT
     * or UPDATE.
     */
    private InventoryOrderInfo mInventoryOrderInfo; // 临时
    /**
     * Snapshot of the header as last loaded or saved, taken with Helper.modelA2B so later edits to
     * mInventoryOrderInfo do not touch it.
     */
    private InventoryOrderInfo mServerOrderInfo; //服务器存储的数据


    /**
     * Observable state for the screen; it is created once per view model and its fields are never
     * reassigned.
     */
    public final InventoryGoodsDetailState inventoryGoodsDetailState = new InventoryGoodsDetailState();
    private boolean isTempOrder = true;

    /**
     * Both repositories come from getInstance. The user name is read once here and used in every
     * JSR history entry and audit call made by this instance.
     */
    public InventoryOrderDetailViewModel(Application application) {
        super(application);
        orderDetailRepository = OrderDetailRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);

        userName = SpDataManager.getInstance().getUserName();
    }

    /**
     * Posts true when the header or the lines differ from the server snapshots. It calls equals on
     * mInventoryOrderInfo, so the header must already be loaded or created before this is called.
     */
    public void isSave() {
        boolean isOrderInfoChange = !mInventoryOrderInfo.equals(mServerOrderInfo);
        boolean isOrderDetailChange = !ListUtil.compareList(goodsDetailList, serverGoodsDetailList);
        AppLog.debug(TAG, "isOrderInfoChange = " + isOrderInfoChange + "     isOrderDetailChange = " + isOrderDetailChange);
        inventoryGoodsDetailState.isSaveLiveData.setValue(isOrderInfoChange || isOrderDetailChange);
    }

    /**
     * Reverts the edits by pointing the header at the server snapshot and refilling the line list
     * with the snapshot's elements, then republishes the list and the total.
     */
    public void recoverOrderInfo() {
        mInventoryOrderInfo = mServerOrderInfo;
        goodsDetailList.clear();
        goodsDetailList.addAll(serverGoodsDetailList);
        updateInventoryGoodsInfo(goodsDetailList);
    }

    /**
     * Stores the chosen department and date. It requests keys only when no order number exists
     * yet; with isOnlyCheck true the key result builds a temporary header instead of saving.
     */
    public void createTempOrder(int status, DepartModel departModel, String pcrq, boolean isOnlyCheck) {
        this.status = status;
        this.stockbh = departModel.getBmbh();
        this.stockmc = departModel.getBmmc();
        this.pcrq = pcrq;

        // 生成盘点单编号
        if (TextUtils.isEmpty(pcdbh)) {
            getInventoryGoodsKeyInfo(isOnlyCheck);
        }
    }

    /**
     * Changing the display type also rebuilds the title bar, because the title text depends on
     * whether status is 0.
     */
    public void saveDisplayType(Integer displayType) {
        status = displayType;
        inventoryGoodsDetailState.displayType.setValue(displayType);
        setInventoryGoodsTitleInfo();
    }

    /**
     * Reports how many lines are in the list being edited, not how many are stored on the server.
     */
    public int getGoodsDetailListSize() {
        return goodsDetailList.size();
    }

    /**
     * Merges by YCLBH: if a line for the same item exists, its fields are overwritten in place and
     * it keeps its XH; otherwise the new line is appended.
     */
    public void addGoods(InventoryGoodsInfo goodsInfo) {
        AppLog.debug(TAG, "addGoods goodsInfo");
        // Runs before the match, so a new line gets a TEMP XH. When the item already exists, that
        // TEMP XH is discarded because only the other fields are copied across.
        fillData(goodsInfo);

        int index = -1;
        for (int i = 0; i < goodsDetailList.size(); i++) {
            InventoryGoodsInfo inventoryGoodsInfo = goodsDetailList.get(i);
            if (inventoryGoodsInfo.getYclbh().equals(goodsInfo.getYclbh())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            InventoryGoodsInfo inventoryGoodsInfo = goodsDetailList.get(index);
            inventoryGoodsInfo.setPy(goodsInfo.getPy());
            inventoryGoodsInfo.setSslb(goodsInfo.getSslb());
            inventoryGoodsInfo.setSyzjldw(goodsInfo.getSyzjldw());
            inventoryGoodsInfo.setDw(goodsInfo.getDw());
            inventoryGoodsInfo.setCkjg(goodsInfo.getCkjg());
            inventoryGoodsInfo.setYykcsl(goodsInfo.getYykcsl());
            inventoryGoodsInfo.setSplpsl(goodsInfo.getSplpsl());
            inventoryGoodsInfo.setCesl(goodsInfo.getCesl());
            inventoryGoodsInfo.setSslb(goodsInfo.getSslb());
            inventoryGoodsInfo.setPcxj(goodsInfo.getPcxj());
            inventoryGoodsInfo.setZxsl(goodsInfo.getZxsl());
            inventoryGoodsInfo.setLspcsl(goodsInfo.getLspcsl());
            inventoryGoodsInfo.setPcxj(goodsInfo.getPcxj());
            inventoryGoodsInfo.setYclkw(goodsInfo.getYclkw());
        } else {
            goodsDetailList.add(goodsInfo);
        }

        // Republishing recomputes the header total from every line.
        updateInventoryGoodsInfo(goodsDetailList);
    }

    /**
     * Rejects the input only when both quantities are null; a single filled value, or zero,
     * passes.
     */
    public boolean checkGoodsParams(Double lspc, Double zxsl) {
        if (lspc == null && zxsl == null) {
            onTipMsg("请填写数量");
            return false;
        }
        return true;
    }

    /**
     * Does nothing while no header exists, so lines added before a header is loaded or created are
     * kept in the list but not published.
     */
    private void updateInventoryGoodsInfo(List<InventoryGoodsInfo> goodsDetailList) {
        if (mInventoryOrderInfo == null) return;

        inventoryGoodsDetailState.goodsList.setValue(goodsDetailList);
        // The header total is always derived from the lines rather than entered, so it is
        // rewritten on every list change.
        mInventoryOrderInfo.setPcxj(countAmount(goodsDetailList).toString());
        inventoryGoodsDetailState.orderDetail.setValue(mInventoryOrderInfo);
    }

    /**
     * A status of 0 means a new order, so nothing is fetched. Any other status loads the header
     * first, and its success handler then loads the lines.
     */
    public void initInventoryGoodsDetail(String pcdbh, Integer status, DepartModel stockCode, String date, boolean isCreateNew) {
        resetInitParams(pcdbh, status, isCreateNew);
        if (status != 0) {
            getInventoryGoodsBase(pcdbh);
        }
    }

    /**
     * Resets the screen for a new order with no number.
     */
    public void initInventoryDepartment(int status) {
        resetInitParams("", status, true);
    }

    /**
     * When isCreateNew is false, the lists, snapshots and order number are left as they are, and
     * only the display type and titles are refreshed.
     */
    private void resetInitParams(String pcdbh, Integer status, boolean isCreateNew) {
        if (isCreateNew) {
            this.pcdbh = pcdbh;
            goodsDetailList.clear();
            serverGoodsDetailList.clear();
            isSaveAndExit = false;
            mServerOrderInfo = null;
            mInventoryOrderInfo = null;
            inventoryGoodsDetailState.orderDetail.setValue(null);
            inventoryGoodsDetailState.isExitLiveData.setValue(false);
            inventoryGoodsDetailState.tipMsgLiveData.setValue("");
        }
        // saveDisplayType already rebuilds the titles, so the following call repeats that work
        // with the same status.
        saveDisplayType(status);
        setInventoryGoodsTitleInfo();
    }

    /**
     * First step of loading an existing order; onLoadInventoryGoodsBaseSuccess continues the chain
     * with the detail query.
     */
    private void getInventoryGoodsBase(String pcdbh) {
        AppLog.debug(TAG, "getInventoryGoodsBase pcdbh =" + pcdbh);
        // escapeSql doubles single quotes, so a number such as a'b is sent as 'a''b' and stays one
        // literal.
        String sql = String.format("select * from PCDJBXX where PCDBH = '%s';", escapeSql(pcdbh));
        sql = JsonUtil.strToJson(sql);
        inventoryGoodsDetailState.isShowProgress.setValue(true);
        orderDetailRepository.getInventoryGoodsBase(sql).subscribe(new SimpleObserver<List<InventoryOrderInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<InventoryOrderInfo> inventoryOrderInfos) {
                super.onNext(inventoryOrderInfos);
                onLoadInventoryGoodsBaseSuccess(inventoryOrderInfos);
            }
        });
    }

    /**
     * The left join adds item master fields (qnurl, py, sslb, syzjldw, DWZHL, and YCLBH renamed to
     * xmbh) to each stored detail row of the order.
     */
    private void getInventoryGoodsDetailByPcdbh(String orderNo) {
        AppLog.debug(TAG, "getInventoryGoodsDetailByPcdbh pcdbh =" + orderNo);
        String sql = String.format("select a.*,b.qnurl,b.py,b.sslb,b.syzjldw,b.DWZHL,b.YCLBH as xmbh from PCDMXXX a " +
                "left join YCLJBXX b on a.YCLBH = b.YCLBH where a.PCDBH ='%s';", escapeSql(orderNo));
        sql = JsonUtil.strToJson(sql);
        inventoryGoodsDetailState.isShowProgress.setValue(true);
        orderDetailRepository.loadInventoryGoodsDetailList(sql).subscribe(new SimpleObserver<List<InventoryGoodsInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<InventoryGoodsInfo> inventoryGoodsInfos) {
                super.onNext(inventoryGoodsInfos);
                onLoadInventoryGoodsDetailSuccess(inventoryGoodsInfos);
            }
        });
    }

    /**
     * Builds three title parts: the centre text depends on status, the left part shows only the
     * back icon, and the right part is empty.
     */
    private void setInventoryGoodsTitleInfo() {
        TitleInfo tvTitleInfo = new TitleInfo();
        tvTitleInfo.setName(Helper.getStringRes(getApplication(), R.string.add_goods_inventory));
        if (status != 0) {
            tvTitleInfo.setName(Helper.getStringRes(getApplication(), R.string.edit_inventory_dan));
        }
        tvTitleInfo.setLeftDrawable(null);
        tvTitleInfo.setRightDrawable(null);
        inventoryGoodsDetailState.tvTitle.setValue(tvTitleInfo);

        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        inventoryGoodsDetailState.tvLeftTitle.setValue(leftTitleInfo);

        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        inventoryGoodsDetailState.tvRightTitle.setValue(rightTitleInfo);
    }

    /**
     * Parses each line's PCXJ into a BigDecimal and adds it to the running sum, then formats the
     * result with BigDecimalUtils.format and 4. For example, lines of 1.5 and 2.25 sum to 3.75
     * before formatting; an empty list gives 0.
     */
    private BigDecimal countAmount(List<InventoryGoodsInfo> goodsList) {
        AppLog.debug(TAG, "countAmount");
        BigDecimal amount = new BigDecimal("0");
        AppLog.debug(TAG, "foreach item start");
        for (InventoryGoodsInfo item : goodsList) {
            amount = BigDecimalUtils.safeAdd(new BigDecimal(item.getPcxj()), amount);
            AppLog.debug(TAG, "item result = " + amount);
        }
        AppLog.debug(TAG, "foreach item end result = " + BigDecimalUtils.format(amount, 4));
        return BigDecimalUtils.format(amount, 4);
    }

    /**
     * Gives a line without an XH a placeholder of TEMP followed by the current time in
     * milliseconds. Code elsewhere treats any XH containing TEMP as not yet stored.
     */
    private void fillData(InventoryGoodsInfo detail) {
        if (TextUtils.isEmpty(detail.getXh())) {
            detail.setXh("TEMP" + new Date().getTime());
        }
    }

    /**
     * Reserves keys in one batch: one for the PCDJBXX header, and getMxKeySize of them for PCDMXXX
     * lines. The output of the second procedure is then selected; onGetOrderKeyInfoSuccess reads
     * both results.
     */
    public void getInventoryGoodsKeyInfo(boolean isOnlyInventory) {
        AppLog.debug(TAG, "getInventoryGoodsKeyInfo");

        String sql = String.format("exec prc_AADBPRK_001 'PCDJBXX',1;" +
                "Declare @RS varchar(20);" +
                "exec prc_AADBPRK_001_Android 'PCDMXXX',%s,@RS output;" +
                "select @RS", getMxKeySize());
        sql = JsonUtil.strToJson(sql);
        inventoryGoodsDetailState.isShowProgress.setValue(true);
        orderDetailRepository.getOrderKeyInfo(sql).subscribe(new SimpleObserver<OrderKeyInfo>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(OrderKeyInfo orderKeyInfo) {
                super.onNext(orderKeyInfo);
                onGetOrderKeyInfoSuccess(orderKeyInfo, isOnlyInventory);
            }
        });
    }

    /**
     * Counts lines with an empty XH or a TEMP XH. For example, lines with XH 100010, TEMP1 and
     * TEMP2 give 2, which is the number of new detail keys to request.
     */
    private int getMxKeySize() {
        int keySize = 0;
        for (InventoryGoodsInfo item : goodsDetailList) {
            if (TextUtils.isEmpty(item.getXh()) || item.getXh().contains("TEMP")) {
                keySize++;
            }
        }

        return keySize;
    }

    /**
     * jbKey builds the order number when none exists. detailKey is the first XH handed to new
     * lines, and addOrUpdateInventoryGoods increments it once per new line.
     */
    private void saveInventoryOrder(long jbKey, long detailKey) {
        AppLog.debug(TAG, "saveInventoryOrder ");
        // The caller has already checked this, but it is checked again because the list can change
        // between the key request and its reply.
        if (goodsDetailList.isEmpty()) {
            onTipMsg("请先添加商品");
            return;
        }

        String realPcdbh = getInventoryKey(jbKey);
        StringBuilder orderSql = new StringBuilder();
        String itemSql;
        // The header statement comes first, then the line inserts and updates, then the deletes of
        // removed lines. All of them run as one execute call.
        itemSql = addInventoryGoodsBase(realPcdbh, mInventoryOrderInfo.isTemp()) + saveInventoryGoodsDetail(realPcdbh, detailKey);
        orderSql.append(itemSql);
        orderSql = new StringBuilder(JsonUtil.strToJson(orderSql.toString()));

        inventoryGoodsDetailState.isShowProgress.setValue(true);
        // pcdbh is assigned only on success, so a failed first save leaves the order without a
        // number and the next attempt builds a fresh one.
        mCommonRepository.execute(orderSql.toString()).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                pcdbh = realPcdbh;
                onSaveOrderSuccess(result, realPcdbh, operateType);
            }
        });
    }

    /**
     * Keeps an existing number. Otherwise it builds PCD.<date>.<jbKey>, with the current date
     * formatted as DateUtils.YYYYMMDD_NOT_LINE; for example, jbKey 7 gives PCD.<formatted date>.7.
     */
    private String getInventoryKey(long jbKey) {
        String realPcdbh = pcdbh;
        if (TextUtils.isEmpty(pcdbh)) {
            realPcdbh = String.format("PCD.%s.%s", DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD_NOT_LINE), jbKey);
        }
        return realPcdbh;
    }

    /**
     * Caps the JSR history: when Helper.getLength is over 200, the first 50 characters are
     * dropped, so a 250-character history keeps its last 200.
     */
    private String getJHJSR(String jhjsr) {
        return Helper.getLength(jhjsr) > 200 ? jhjsr.substring(50) : jhjsr;
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal; null is returned
     * as null.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Upserts come before deletes in the returned text, which is the order in which they run
     * inside the batch.
     */
    private String saveInventoryGoodsDetail(String realPcdbh, long detailKey) {
        AppLog.debug(TAG, "saveInventoryGoodsDetail PCDBH = " + realPcdbh);
        StringBuilder sql = new StringBuilder();

        String updateOrAddSql = addOrUpdateInventoryGoods(realPcdbh, detailKey);
        String deleteSql = deleteInventoryGoods(realPcdbh);

        sql.append(updateOrAddSql).append(deleteSql);
        return sql.toString();
    }

    /**
     * Emits an INSERT for each new line and an UPDATE keyed by XH for each stored line. It also
     * refills xhTempList as it goes, so the list must not be reordered before updateAfterSave
     * runs.
     */
    private String addOrUpdateInventoryGoods(String pcdbh, long key) {
        // Cleared on every build, so only the XHs from the latest save attempt are kept.
        xhTempList.clear();
        StringBuilder sql = new StringBuilder();
        String itemSql;
        for (int i = 0; i < goodsDetailList.size(); i++) {
            InventoryGoodsInfo order = goodsDetailList.get(i);
            String xh;

            boolean isNew = TextUtils.isEmpty(order.getXh()) || order.getXh().contains("TEMP");
            if (isNew) {
                // Post-increment: with key 100025, the first new line gets 100025 and the next
                // gets 100026.
                xh = String.valueOf(key++);
            } else {
                xh = order.getXh();
            }
            xhTempList.add(xh);

            String yclbh = order.getYclbh();
            String yclmc = order.getYclmc();

            String py = order.getPy();
            String tm = order.getTm();
            String dw = order.getDw();

            String gg = order.getGg();
            String ckjg = order.getCkjg();
            String yykcsl = order.getYykcsl();
            String splpsl = order.getSplpsl();
            String cesl = order.getCesl();

            String sslb = order.getSslb();
            String syzjldw = order.getSyzjldw();
            String dwzhl = String.valueOf(order.getDwzhl());

            // LSPCSL, ZXSL, PCXJ and yclkw are written without quotes, so a null value is
            // formatted as the text null and stored as SQL NULL.
            String lspcl = order.getLspcsl() == null ? null : String.valueOf(order.getLspcsl());

            String zxsl = order.getZxsl() == null ? null : String.valueOf(order.getZxsl());
            String pcxj = order.getPcxj() == null ? null : String.valueOf(order.getPcxj());
            // The location text is not quoted by the format strings below, so whatever
            // Helper.conventStringFiled returns is placed in the SQL as it is.
            String yclkw = TextUtils.isEmpty(order.getYclkw()) ? null : Helper.conventStringFiled(order.getYclkw());
            // Both branches write the same columns in the same order; only the statement form
            // differs.
            if (isNew) {
                itemSql = String.format("INSERT INTO PCDMXXX (XH,PCDBH,YCLBH,YCLMC,PY,TM,DW,GG,CKJG,YYKCSL,SPLPSL,CESL,SSLB,SYZJLDW,DWZHL," +
                                "LSPCSL,ZXSL,PCXJ,yclkw) VALUES('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,%s,%s,%s);",
                        escapeSql(xh), escapeSql(pcdbh), escapeSql(yclbh), escapeSql(yclmc), escapeSql(py), escapeSql(tm), escapeSql(dw),
                        escapeSql(gg), escapeSql(ckjg), escapeSql(yykcsl), escapeSql(splpsl), escapeSql(cesl), escapeSql(sslb),
                        escapeSql(syzjldw), escapeSql(dwzhl), lspcl, zxsl, pcxj, yclkw);
            } else {
                itemSql = String.format("update PCDMXXX set XH = '%s', PCDBH = '%s',YCLBH = '%s',YCLMC = '%s', " +
                                "PY = '%s',TM = '%s',DW = '%s',GG = '%s',  CKJG = '%s', YYKCSL = '%s',SPLPSL = '%s', CESL = '%s'," +
                                "SSLB = '%s',SYZJLDW = '%s',DWZHL = '%s',LSPCSL = %s,ZXSL = %s,PCXJ = %s,yclkw = %s where XH = '%s';",
                        escapeSql(xh), escapeSql(pcdbh), escapeSql(yclbh), escapeSql(yclmc), escapeSql(py), escapeSql(tm), escapeSql(dw),
                        escapeSql(gg), escapeSql(ckjg), escapeSql(yykcsl), escapeSql(splpsl), escapeSql(cesl), escapeSql(sslb),
                        escapeSql(syzjldw), escapeSql(dwzhl), lspcl, zxsl, pcxj, yclkw, escapeSql(xh));
            }

            sql.append(itemSql);
            AppLog.debug(TAG, "addOrUpdateInventoryGoods mx sql =" + sql);
        }

        return sql.toString();
    }

    /**
     * 删除减少的数据
     */
    private String deleteInventoryGoods(String pcdbh) {
        // Finds server lines whose XH no longer appears in the edited list. Lines that were only
        // edited keep their XH and so are not selected.
        List<InventoryGoodsInfo> reduceElement = new ArrayList<>();
        for (int i = 0; i < serverGoodsDetailList.size(); i++) {
            boolean isSame = false;
            InventoryGoodsInfo serverOrder = serverGoodsDetailList.get(i);
            for (InventoryGoodsInfo currOrder : goodsDetailList) {
                if (currOrder.getXh().equals(serverOrder.getXh())) {
                    isSame = true;
                    break;
                }
            }

            if (!isSame) {
                reduceElement.add(serverOrder);
            }
        }

        // With no removed lines this returns an empty string, so nothing is appended to the batch.
        String sql = "";
        if (!reduceElement.isEmpty()) {
            StringBuilder elements = new StringBuilder();
            for (InventoryGoodsInfo item : reduceElement) {
                AppLog.debug(TAG, "减少的元素：" + item.getXh());
                elements.append("'" + escapeSql(item.getXh()) + "'");
                elements.append(",");
            }
            String ids = elements.toString();
            // Removes the trailing comma. For example, removed XHs 100011 and 100012 give
            // '100011','100012'.
            ids = ids.substring(0, ids.length() - 1);

            sql = String.format("delete from PCDMXXX where PCDBH ='%s' and xh in (%s);", escapeSql(pcdbh), ids);
        }
        return sql;
    }

    /**
     * INSERT for a header never stored (isTemp), UPDATE by PCDBH otherwise; DJZJM is always set to
     * the order number.
     */
    private String addInventoryGoodsBase(String pcdbh, boolean isTemp) {
        AppLog.debug(TAG, "addInventoryGoodsBase");
        String user = userName;
        String bmbh = stockbh;
        String bmmc = stockmc;

        // A header with no JSR gets a first entry with the user as both creator and editor.
        // Otherwise ;修: and the user are appended, and the result is capped by getJHJSR.
        String jsr = TextUtils.isEmpty(mInventoryOrderInfo.getJsr()) ? ("登:" + user + ";修:" + user) :
                getJHJSR(mInventoryOrderInfo.getJsr() + ";修:" + user);
        // An empty CLZT defaults to 1, the same value updateAfterSave and reverse audit give an
        // unaudited order.
        String clzt = TextUtils.isEmpty(mInventoryOrderInfo.getClzt()) ? "1" : mInventoryOrderInfo.getClzt();
        String ddSql;
        if (isTemp) {
            ddSql = String.format("INSERT INTO PCDJBXX (PCDBH,PCRQ,PCBMBH,PCBMMC,JSR,BZ,CLZT,DJZJM) VALUES('%s','%s','%s','%s','%s','%s','%s','%s');",
                    escapeSql(pcdbh), escapeSql(pcrq), escapeSql(bmbh), escapeSql(bmmc), escapeSql(jsr), escapeSql(bz),
                    escapeSql(clzt), escapeSql(pcdbh));
        } else {
            ddSql = String.format("update PCDJBXX set PCDBH = '%s', PCRQ = '%s',PCBMBH = '%s',PCBMMC = '%s', JSR = '%s',BZ = '%s',CLZT = '%s',DJZJM = '%s' where PCDBH = '%s';",
                    escapeSql(pcdbh), escapeSql(pcrq), escapeSql(bmbh), escapeSql(bmmc), escapeSql(jsr), escapeSql(bz),
                    escapeSql(clzt), escapeSql(pcdbh), escapeSql(pcdbh));
        }

        AppLog.debug(TAG, "addInventoryGoodsBase sql =" + ddSql);
        return ddSql;
    }

    /**
     * The status parameter is stored as operateType, not as status. A new order (this.status 0)
     * goes through the daily check first; any other order goes straight to key generation.
     */
    public void saveInventoryGoods(String pcrq, String stockCode, String stockName, String bz, int status, boolean isSaveAndExit) {
        // Any rejection shows a tip and returns before anything is stored, so a failed check
        // leaves the earlier field values in place.
        boolean isContinue = checkInventoryGoodsParams(stockCode);
        if (isContinue) {
            this.pcrq = pcrq;
            this.operateType = status;
            this.stockbh = stockCode;
            this.stockmc = stockName;
            this.bz = bz;
            this.isSaveAndExit = isSaveAndExit;

            // 新单先验证能否盘点，再生成单据编号并保存
            if (this.status == 0) {
                // onGetInventoryGoodsCheckSuccess continues with getInventoryGoodsKeyInfo(false)
                // when the check passes, because onlyCheck is false here.
                isCanSave(pcrq, stockCode, false);
            } else {
                getInventoryGoodsKeyInfo(false);
            }
        }
    }

    /**
     * The department is checked before the lines, so only the first problem found is reported.
     */
    private boolean checkInventoryGoodsParams(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            onTipMsg("请选择配送仓库");
            return false;
        } else if (goodsDetailList.isEmpty()) {
            onTipMsg("请先添加物品");
            return false;
        }

        return true;
    }

    /**
     * onlyCheck is stored before the early return. An empty date or department returns without a
     * callback and without showing progress.
     */
    public void isCanSave(String pcrq, String stockCode, boolean isOnlyInventory) {
        this.onlyCheck = isOnlyInventory;
        // Nothing is posted on this path, so observers get no answer for an incomplete selection.
        if (TextUtils.isEmpty(pcrq) || TextUtils.isEmpty(stockCode)) return;

        AppLog.debug(TAG, "isCanSave");
        // Runs the store-check procedure, then counts headers that already exist for the same date
        // and department; the handler reads the procedure's first row and the count.
        String sql = String.format("EXEC prc_CheckStore_002 '%s','%s';" +
                "SELECT COUNT(*) AS unnamed1 FROM PCDJBXX WHERE PCRQ ='%s'  AND PCBMBH = '%s';",
                escapeSql(stockCode), escapeSql(pcrq), escapeSql(pcrq), escapeSql(stockCode));
        sql = JsonUtil.strToJson(sql);
        inventoryGoodsDetailState.isShowProgress.setValue(true);
        orderDetailRepository.getInventoryGoodsCheck(sql).subscribe(new SimpleObserver<InventoryCheckInfo>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(InventoryCheckInfo inventoryCheckInfo) {
                super.onNext(inventoryCheckInfo);
                onGetInventoryGoodsCheckSuccess(inventoryCheckInfo);
            }
        });
    }

    /**
     * operateType 3 sets JBBY3 to 1 and appends a ;核对: entry. Any other value sets it to 0 and
     * appends ;反核对:. The success handler runs only for 3 or 4.
     */
    public void checkStockGoods(String pcdbh, String jsr, int operateType) {
        String checkJsr = "";
        int jbby3 = 0;
        // The JSR passed in is the base for the new entry; the local header's JSR is updated
        // separately in the success handler.
        if (operateType == 3) {
            checkJsr = jsr + ";核对:" + userName;
            jbby3 = 1;
        } else {
            checkJsr = jsr + ";反核对:" + userName;
            jbby3 = 0;
        }
        // The whole history, with the new entry, goes through getJHJSR before it is written.
        String sql = String.format("update PCDJBXX SET JBBY3 = '%d' , JSR ='%s' WHERE PCDBH = '%s';", jbby3,
                escapeSql(getJHJSR(checkJsr)), escapeSql(pcdbh));
        sql = JsonUtil.strToJson(sql);
        inventoryGoodsDetailState.isShowProgress.setValue(true);
        mCommonRepository.execute(sql).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                // The server is updated for any operateType, but the local header changes only for
                // 3 or 4.
                if (operateType == 3) { // 核对
                    onCheckStockGoodsStatusSuccess(result);
                } else if (operateType == 4) { // 反核对
                    onReCheckStockGoodsStatusSuccess(result);
                }
            }
        });
    }

    /**
     * operateType 2 calls prc_CheckPCD_0001 and any other value calls prc_CheckPCD_0002; the
     * result is handled only for 2 or 5.
     */
    public void auditedStockGoods(String pcdbh, int operateType) {
        String sql;
        if (operateType == 2) {
            sql = String.format("exec prc_CheckPCD_0001 '%s','%s'", escapeSql(pcdbh), escapeSql(userName));
        } else {
            sql = String.format("exec prc_CheckPCD_0002 '%s','%s'", escapeSql(pcdbh), escapeSql(userName));
        }
        sql = JsonUtil.strToJson(sql);
        inventoryGoodsDetailState.isShowProgress.setValue(true);
        // The procedure's first row reports the outcome, and 1 is treated as success by both
        // handlers.
        orderDetailRepository.auditedOrder(sql).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> unNameInfos) {
                super.onNext(unNameInfos);
                if (operateType == 2) { // 审核
                    onAuditedStockGoodsSuccess(unNameInfos);
                } else if (operateType == 5) { // 反审核
                    onReAuditedStockGoodsSuccess(unNameInfos);
                }
            }
        });
    }

    /**
     * Only the local list is emptied. The server lines are deleted on the next save, because
     * deleteInventoryGoods finds them all missing.
     */
    public void clearGoodsList() {
        goodsDetailList.clear();
        updateInventoryGoodsInfo(goodsDetailList);
    }

    /**
     * Removal uses InventoryGoodsInfo.equals; the server row is deleted on the next save.
     */
    public void deleteGoods(InventoryGoodsInfo yclInfo) {
        goodsDetailList.remove(yclInfo);
        updateInventoryGoodsInfo(goodsDetailList);
    }

    public String getPcdbh() {
        return pcdbh;
    }
    /**
     * Clearing the number makes the next key request or save build a new order number.
     */
    public void clearPcdbh() {pcdbh = "";}
    public String getPcbmbh() {
        return stockbh;
    }

    public String getPcrq() {
        return pcrq;
    }

    /**
     * Turns the progress off, confirms a plain save, and refreshes the snapshots. Then it either
     * signals exit or, for operateType 2, goes on to audit the saved order.
     */
    private void onSaveOrderSuccess(Result result, String realOrderNo, int operateType) {
        AppLog.debug(TAG, "onSaveOrderSuccess");
        inventoryGoodsDetailState.isShowProgress.setValue(false);
        // Only a plain save (type 1) shows a success message; the audit path reports through its
        // own handler instead.
        if (operateType == 1) {
            onTipMsg("保存成功");
        }

        // Must run before auditing, so the header and XH values match what the server now holds.
        updateAfterSave(realOrderNo);

        // In the exit case the audit is not run, even when operateType is 2.
        if (isSaveAndExit) {
            inventoryGoodsDetailState.isSaveLiveData.setValue(false);
        } else {
            // The progress is turned on again because auditedStockGoods starts a second server
            // call.
            if (operateType == 2) {
                inventoryGoodsDetailState.isShowProgress.setValue(true);
                auditedStockGoods(realOrderNo, 2);
            }
        }
    }

    /**
     * 保存成功后局部刷新头部
     */
    private void updateAfterSave(String realOrderNo) {
        // A first save turns the new order into a stored one, so the next save emits UPDATE
        // statements instead of INSERT.
        if (status == 0) {
            saveDisplayType(1);

            mInventoryOrderInfo.setClzt("1");
            // Clearing isTemp is what makes addInventoryGoodsBase choose UPDATE from now on.
            mInventoryOrderInfo.setTemp(false);
        }

        // This repeats the JSR rule used in the saved SQL, except that a first entry records only
        // the creator.
        mInventoryOrderInfo.setPcdbh(realOrderNo);
        mInventoryOrderInfo.setPcrq(pcrq);
        // Builds the same history text the server now holds, so a later isSave comparison starts
        // from matching data.
        mInventoryOrderInfo.setJsr(TextUtils.isEmpty(mInventoryOrderInfo.getJsr()) ? "登:" + userName : getJHJSR(mInventoryOrderInfo.getJsr() + ";修:" + userName));
        mInventoryOrderInfo.setPcbmbh(stockbh);
        mInventoryOrderInfo.setPcbmmc(stockmc);
        mInventoryOrderInfo.setPcxj(countAmount(goodsDetailList).toString());

        inventoryGoodsDetailState.orderDetail.setValue(mInventoryOrderInfo);
        inventoryGoodsDetailState.updateOrderDetail.setValue(mInventoryOrderInfo);

        // A copy rather than a reference, so further edits show up as changes in isSave.
        mServerOrderInfo = Helper.modelA2B(mInventoryOrderInfo, InventoryOrderInfo.class);

        // Index i of xhTempList belongs to index i of goodsDetailList. For example, TEMP lines at
        // positions 1 and 2 receive 100025 and 100026.
        for (int i = 0; i < xhTempList.size(); i++) {
            String xh = xhTempList.get(i);
            goodsDetailList.get(i).setXh(xh);
        }
        // The new baseline for change detection and for finding deleted lines on the next save.
        serverGoodsDetailList = ListUtil.deepCopy(goodsDetailList);
    }

    /**
     * Reads the department's month-end closing date from BY4; a fixed fallback date is used when
     * BY4 is null.
     */
    public void checkYjzd(String stockCode, String date) {
        // Only the first returned row is used by the handler.
        String sql = String.format("SELECT ISNULL(BY4,'2000-01-01')YJSJ FROM JGSZ WHERE BMBH='%s';", escapeSql(stockCode));
        sql = JsonUtil.strToJson(sql);
        inventoryGoodsDetailState.isShowProgress.setValue(true);
        orderDetailRepository.checkYjzd(sql).subscribe(new SimpleObserver<List<YjsjInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<YjsjInfo> yjsjInfos) {
                super.onNext(yjsjInfos);
                onCheckYjzdSuccess(yjsjInfos, date);
            }
        });
    }

    /**
     * Blocks the action when the department has no row, or when the chosen date is not after the
     * closing date.
     */
    private void onCheckYjzdSuccess(List<YjsjInfo> list, String rksj) {
        AppLog.debug(TAG, "onCheckYjzdSuccess");
        // An empty result means the department code matched nothing.
        if (list.isEmpty()) {
            onTipMsg("无效的参数，不允许操作");
            inventoryGoodsDetailState.isYjsjSuccess.setValue(false);
            return;
        }

        // Both dates are formatted to day precision and parsed back, so the time of day does not
        // affect the comparison.
        String strDate = DateUtils.utcToString(rksj, DateUtils.YYYYMMDD);
        Date currDate = DateUtils.stringToDate(strDate, DateUtils.YYYYMMDD);
        String fromDb = DateUtils.utcToString(list.get(0).getYjsj(), DateUtils.YYYYMMDD);
        Date dbDate1 = DateUtils.stringToDate(fromDb, DateUtils.YYYYMMDD);

        // A result of zero or less is treated as already closed, so a date equal to the closing
        // date is refused.
        int value = DateUtils.compare(currDate, dbDate1);
        if (value <= 0) {
            onTipMsg("已月结账 不允许操作");
            inventoryGoodsDetailState.isYjsjSuccess.setValue(false);
            return;
        }
        inventoryGoodsDetailState.isYjsjSuccess.setValue(true);
    }

    /**
     * Reads the header key from the first row of data1 and, when saving, the base line key from
     * the first row of data2.
     */
    private void onGetOrderKeyInfoSuccess(OrderKeyInfo orderKeyInfo, boolean isOnlyInventory) {
        AppLog.debug(TAG, "onGetOrderKeyInfoSuccess ");
        inventoryGoodsDetailState.isShowProgress.setValue(false);
        // The temp-order path makes a header that exists only on the device and never calls
        // saveInventoryOrder.
        if (isOnlyInventory) {
            pcdbh = getInventoryKey(orderKeyInfo.getData1().get(0).getUnnamed1());
            InventoryOrderInfo orderBase = new InventoryOrderInfo();
            orderBase.setPcdbh(pcdbh);
            orderBase.setPcrq(pcrq);
            orderBase.setPcbmbh(stockbh);
            orderBase.setPcbmmc(stockmc);
            orderBase.setPcxj(MoneyUtils.removeAmtLastZero(countAmount(goodsDetailList), 2));
            orderBase.setTemp(true);
            inventoryGoodsDetailState.orderDetail.setValue(orderBase);
            mInventoryOrderInfo = orderBase;
            // The snapshot equals the fresh header, so isSave reports no change until the user
            // edits something.
            mServerOrderInfo = Helper.modelA2B(orderBase, InventoryOrderInfo.class);
            inventoryGoodsDetailState.goodsList.setValue(goodsDetailList);

            inventoryGoodsDetailState.createTempSuccess.setValue(true);
            // Removes any PCDMXSCRQ rows for the new number; the result is only logged.
            deleteScrq(pcdbh);
        } else {
            // 生成盘点单编号
            long key = orderKeyInfo.getData1().get(0).getUnnamed1();

            // 生成盘点单明细 xh
            long xhKey = orderKeyInfo.getData2().get(0).getUnnamed1() + 100000L;
            // 100000 is added to the second result before use; for example, 25 becomes 100025 for
            // the first new line.
            saveInventoryOrder(key, xhKey);
        }
    }

    /**
     * Runs without showing progress. An error still shows a tip through onTipMsg.
     */
    private void deleteScrq(String pcdbh) {
        String sql = String.format("DELETE FROM PCDMXSCRQ WHERE PCDBH='%s';", escapeSql(pcdbh));
        sql = JsonUtil.strToJson(sql);
        mCommonRepository.execute(sql).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                onDeleteScrqSuccess(result);
            }
        });
    }

    /**
     * Only logs the result.
     */
    private void onDeleteScrqSuccess(Result result) {
        AppLog.debug(TAG, "result = " + result);
    }

    /**
     * The procedure's message comes first. Then a non-empty count other than 0 blocks a second
     * count on the same day. Only when both pass does the flow either report ready or continue to
     * the save.
     */
    private void onGetInventoryGoodsCheckSuccess(InventoryCheckInfo inventoryCheckInfo) {
        AppLog.debug(TAG, "onGetInventoryGoodsCheckSuccess ");
        inventoryGoodsDetailState.isShowProgress.setValue(false);
        // A non-empty first result is shown to the user as it is and stops the save.
        if (!TextUtils.isEmpty(inventoryCheckInfo.getData1().get(0).getUnnamed1())) {
            onTipMsg(inventoryCheckInfo.getData1().get(0).getUnnamed1());
        } else if (!TextUtils.isEmpty(inventoryCheckInfo.getData2().get(0).getUnnamed1())
                && !inventoryCheckInfo.getData2().get(0).getUnnamed1().equals("0")) {
            onTipMsg("每天只能进行一次盘点");
        } else {
            // True only when isCanSave was called with isOnlyInventory; saveInventoryGoods always
            // passes false.
            if (onlyCheck) {
                inventoryGoodsDetailState.isCanInventoryLiveData.setValue(true);
            } else {
                getInventoryGoodsKeyInfo(false);
            }
        }
    }

    /**
     * An empty result shows a tip and posts isExitLiveData true. Otherwise the first row becomes
     * the stored header and the lines are loaded next.
     */
    private void onLoadInventoryGoodsBaseSuccess(List<InventoryOrderInfo> data) {
        AppLog.debug(TAG, "onLoadInventoryGoodsBaseSuccess ");
        inventoryGoodsDetailState.isShowProgress.setValue(false);

        // Returning here leaves the snapshots unset, so isSave must not be called after this path.
        if (data.isEmpty()) {
            onTipMsg("该订单不存在");
            inventoryGoodsDetailState.isExitLiveData.setValue(true);
            return;
        }
        data.get(0).setTemp(false);
        inventoryGoodsDetailState.orderDetail.setValue(data.get(0));

        mInventoryOrderInfo = data.get(0);
        // The line query uses the pcdbh field rather than the number passed to
        // getInventoryGoodsBase.
        getInventoryGoodsDetailByPcdbh(pcdbh);
    }

    /**
     * Replaces the edited lines with the server rows and publishes them, then takes both
     * snapshots, so a freshly loaded order compares as unchanged.
     */
    private void onLoadInventoryGoodsDetailSuccess(List<InventoryGoodsInfo> data) {
        AppLog.debug(TAG, "onLoadInventoryGoodsDetailSuccess ");
        inventoryGoodsDetailState.isShowProgress.setValue(false);
        goodsDetailList.clear();
        goodsDetailList.addAll(data);
        updateInventoryGoodsInfo(data);

        // Taken after updateInventoryGoodsInfo has rewritten PCXJ, so the snapshot holds the
        // recomputed total.
        mServerOrderInfo = Helper.modelA2B(mInventoryOrderInfo, InventoryOrderInfo.class);
        // Copied, so edits to the displayed lines do not also change the baseline.
        serverGoodsDetailList = ListUtil.deepCopy(goodsDetailList);
    }

    /**
     * On success the order moves to display type 2, its state to 2, and the JSR gains an audit
     * entry. Any other code is shown as an error; a null or empty result only hides the progress.
     */
    private void onAuditedStockGoodsSuccess(List<UnNameInfo> data) {
        AppLog.debug(TAG, "onAuditedStockGoodsSuccess ");
        inventoryGoodsDetailState.isShowProgress.setValue(false);

        if (data != null && !data.isEmpty()) {
            UnNameInfo unName = data.get(0);
            // The result code is shown in the tip when it is not 1.
            if (unName.getUnnamed1() == 1) {
                saveDisplayType(2);
                onTipMsg("审核成功");
                mInventoryOrderInfo.setJsr(mInventoryOrderInfo.getJsr() + ";审:" + userName);
                mInventoryOrderInfo.setClzt("2");
                inventoryGoodsDetailState.orderDetail.setValue(mInventoryOrderInfo);
                inventoryGoodsDetailState.updateOrderDetail.setValue(mInventoryOrderInfo);

                mServerOrderInfo = Helper.modelA2B(mInventoryOrderInfo, InventoryOrderInfo.class);
            } else {
                onTipMsg("审核失败 code:" + unName.getUnnamed1());
            }
        }
    }

    /**
     * Reverses an audit: display type 1, state 1 and a ;反审: JSR entry, then the snapshot is
     * refreshed.
     */
    private void onReAuditedStockGoodsSuccess(List<UnNameInfo> data) {
        inventoryGoodsDetailState.isShowProgress.setValue(false);

        if (data != null && !data.isEmpty()) {
            UnNameInfo unName = data.get(0);
            if (unName.getUnnamed1() == 1) {
                saveDisplayType(1);
                onTipMsg("反审核成功");
                mInventoryOrderInfo.setJsr(mInventoryOrderInfo.getJsr() + ";反审:" + userName);
                mInventoryOrderInfo.setClzt("1");
                inventoryGoodsDetailState.orderDetail.setValue(mInventoryOrderInfo);
                inventoryGoodsDetailState.updateOrderDetail.setValue(mInventoryOrderInfo);

                mServerOrderInfo = Helper.modelA2B(mInventoryOrderInfo, InventoryOrderInfo.class);
            } else {
                onTipMsg("反审核失败 code:" + unName.getUnnamed1());
            }
        }
    }

    /**
     * Success needs both a positive status and at least one affected row; then display type 3 is
     * set and JBBY3 becomes 1 locally, matching the server update.
     */
    private void onCheckStockGoodsStatusSuccess(Result result) {
        AppLog.debug(TAG, "onCheckStockGoodsStatusSuccess ");
        inventoryGoodsDetailState.isShowProgress.setValue(false);

        // A positive status with zero affected rows counts as a failure, for example when no
        // header matched the PCDBH.
        if (result.getStatus() > 0 && result.getRows_affected() > 0) {
            saveDisplayType(3);
            onTipMsg("核对成功");
            mInventoryOrderInfo.setJbby3("1");
            mInventoryOrderInfo.setJsr(mInventoryOrderInfo.getJsr() + ";核对:" + userName);
            inventoryGoodsDetailState.orderDetail.setValue(mInventoryOrderInfo);
            inventoryGoodsDetailState.updateOrderDetail.setValue(mInventoryOrderInfo);

            mServerOrderInfo = Helper.modelA2B(mInventoryOrderInfo, InventoryOrderInfo.class);
        } else {
            onTipMsg("核对失败");
        }
    }

    /**
     * Same checks as onCheckStockGoodsStatusSuccess, but it sets display type 2 and JBBY3 to 0.
     */
    private void onReCheckStockGoodsStatusSuccess(Result result) {

        AppLog.debug(TAG, "onReCheckStockGoodsStatusSuccess ");
        inventoryGoodsDetailState.isShowProgress.setValue(false);

        // Requires both conditions, as the check handler does.
        if (result.getStatus() > 0 && result.getRows_affected() > 0) {
            saveDisplayType(2);
            onTipMsg("反核对成功");
            mInventoryOrderInfo.setJbby3("0");
            mInventoryOrderInfo.setJsr(mInventoryOrderInfo.getJsr() + ";反核对:" + userName);
            inventoryGoodsDetailState.orderDetail.setValue(mInventoryOrderInfo);
            inventoryGoodsDetailState.updateOrderDetail.setValue(mInventoryOrderInfo);

            mServerOrderInfo = Helper.modelA2B(mInventoryOrderInfo, InventoryOrderInfo.class);
        } else {
            onTipMsg("反核对失败");
        }
    }

    /**
     * Every error and result message goes through here, and it also hides the progress indicator.
     */
    public void onTipMsg(String msg) {
        inventoryGoodsDetailState.isShowProgress.setValue(false);
        inventoryGoodsDetailState.tipMsgLiveData.setValue(msg);
    }


    /**
     * Groups all LiveData that the screen observes. Inner, not static, so each instance belongs to
     * its view model.
     */
    public class InventoryGoodsDetailState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final MutableLiveData<TitleInfo> tvTitle = new MutableLiveData<>();
        public final MutableLiveData<TitleInfo> tvLeftTitle = new MutableLiveData<>();
        public final MutableLiveData<TitleInfo> tvRightTitle = new MutableLiveData<>();
        public final SingleLiveEvent<Integer> displayType = new SingleLiveEvent<>();
        public final MutableLiveData<InventoryOrderInfo> orderDetail = new MutableLiveData<>();
        public final SingleLiveEvent<InventoryOrderInfo> updateOrderDetail = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<InventoryGoodsInfo>> goodsList = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> tipMsgLiveData = new SingleLiveEvent<>();
        public final MutableLiveData<Boolean> isExitLiveData = new MutableLiveData<>();
        public final SingleLiveEvent<Boolean> isCanInventoryLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isSaveLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> createTempSuccess = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isYjsjSuccess = new SingleLiveEvent<>();
    }
}
