/*
 * Backs one stock-in order screen: it loads an order header and its goods rows through SQL sent to
 * a remote service, lets the screen edit them in memory, and writes them back as one batch of SQL
 * text. Loading runs the header query and then the detail query. Saving runs saveOrder, a key
 * request, saveStockOrder and onSaveOrderSuccess in that order, and can chain into
 * auditedStockGoods. mStockGoodsInfo and goodsDetailList hold the edited copy, while
 * mServerStockGoodsInfo and serverGoodsDetailList hold the last loaded or saved snapshot that
 * isSave, recoverOrderInfo and deleteStockGoods work against. Results reach the screen through the
 * LiveData fields of stockGoodsState, and onTipMsg both hides the progress indicator and posts
 * error text.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.OrderKeyInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.StockGoodsInfo;
import com.ixletia.warehouse.data.bean.StockOrderImportInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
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
import com.ixletia.warehouse.utils.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * AndroidViewModel so the constructor can reach the Application for repositories, string resources
 * and drawables; its order fields hold one order at a time and are reset by initStockGoodsDetail.
 */
public class StockGoodsOrderDetailViewModel extends AndroidViewModel {
    private static final String TAG = "StockGoodsOrderDetailViewModel";

    /**
     * Runs the order queries: header, detail rows, key allocation, audit and month-end lookups.
     */
    private final OrderDetailRepository orderDetailRepository;
    /**
     * Runs raw SQL batches that return a Result: saves, checks and the pre-import delete.
     */
    private final CommonRepository mCommonRepository;
    /**
     * Read once at construction and appended to the jsr history text on save, check and audit.
     */
    private final String userName;
    /**
     * Last value passed to saveDisplayType; the title and updateAfterSave only test whether it is
     * 0.
     */
    private int status;
    /**
     * Set by saveOrder and read when the save returns: 1 shows a saved tip, 2 chains an audit
     * after the save.
     */
    private int operateType;
    /**
     * When true, a finished save posts false to isSaveLiveData instead of chaining an audit.
     */
    private boolean isSaveAndExit = false;

    /**
     * Working header that the save* setters edit; null until initStockGoodsDetail builds a blank
     * one or the header query returns.
     */
    private StockGoodsInfo mStockGoodsInfo;
    /**
     * Header as last loaded or saved, copied with Helper.modelA2B; isSave compares against it and
     * recoverOrderInfo copies it back.
     */
    private StockGoodsInfo mServerStockGoodsInfo;
    /**
     * Rows being edited; addGoods merges into an existing row with the same yclbh instead of
     * adding a second one.
     */
    private List<GoodsInfo> goodsDetailList = new ArrayList<>();
    /**
     * Rows as last loaded or saved; deleteStockGoods deletes any of these whose yclbh is no longer
     * in goodsDetailList.
     */
    private  List<GoodsInfo> serverGoodsDetailList= new ArrayList<>();

    /**
     * Header values captured by saveOrder and used both to build the header SQL and to refresh the
     * header after saving; getStockKey and addStockGoodsBase treat an empty rkdbh as an order
     * never saved.
     */
    private String rkdbh, rkrq, stockbh, stockmc, gysmc, gysbh, bz;

    /**
     * Detail keys in goodsDetailList order, filled while the detail SQL is built so
     * updateAfterSave can write the newly assigned keys back to the rows at the same indexes.
     */
    final List<String> xhTempList = new ArrayList<>();


    /**
     * Repositories come from their getInstance singletons; userName is read only here, so a later
     * change of user is not seen by this instance.
     */
    public StockGoodsOrderDetailViewModel(Application application) {
        super(application);
        orderDetailRepository = OrderDetailRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
        userName = SpDataManager.getInstance().getUserName();
    }

    public int getGoodsDetailListSize() {
        return goodsDetailList.size();
    }

    /**
     * Groups the observable fields the screen watches; the methods below set them with setValue.
     */
    public class StockGoodsState {

        /**
         * 通知界面显示圆形进度条
         */
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();

        /**
         * 界面中间标题
         */
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();

        /**
         * 界面左侧标题
         */
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();

        /**
         * 界面右侧标题
         */
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();

        /**
         * 采购单界面显示类型
         */
        public final SingleLiveEvent<Integer> displayType = new SingleLiveEvent<>();

        /**
         * 采购单详情基本信息
         */
        public final MutableLiveData<StockGoodsInfo> orderDetail = new MutableLiveData<>();

        /**
         * 采购单详情（只更新部分）
         */
        public final SingleLiveEvent<StockGoodsInfo> updateOrderDetail = new SingleLiveEvent<>();

        /**
         * 通知界面显示采购单商品列表
         */
        public final SingleLiveEvent<List<GoodsInfo>> goodsList = new SingleLiveEvent<>();

        /**
         * 通知界面退出当前采购单界面
         */
        public final MutableLiveData<Boolean> isExitLiveData = new MutableLiveData<>();

        /**
         * 通知界面保存采购单
         */
        public final SingleLiveEvent<Boolean> isSaveLiveData = new SingleLiveEvent<>();

        /**
         * 通知界面月结数据查询结果
         */
        public final SingleLiveEvent<Boolean> isYjsjSuccess = new SingleLiveEvent<>();

        /**
         * 通知界面信息
         */
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();

        /**
         * 导入前清除明细成功
         */
        public final SingleLiveEvent<Boolean> isClearWhenImportSuccess = new SingleLiveEvent<>();
    }

    /**
     * Created once with the view model and never replaced, so observers registered on its fields
     * stay valid across initStockGoodsDetail calls.
     */
    public final StockGoodsState stockGoodsState = new StockGoodsState();

    /**
     * @description 采购单详情界面显示内容状态0 新增 1 暂存 2 审核 3 核对
     */
    public void saveDisplayType(Integer displayType) {
        // Stores the type for the title and save logic, publishes it, then rebuilds the three
        // title bars because the centre title depends on it.
        this.status = displayType;
        stockGoodsState.displayType.setValue(displayType);
        setStockGoodsTitleInfo();
    }

    /**
     * @description 新增或修改入库单商品信息
     */
    public void addGoods(GoodsInfo goodsInfo) {
        // Merges one row into the list by yclbh, then republishes the list and the header total.
        AppLog.debug(TAG,"addGoods goodsInfo");
        // Rows without xmbh get a TEMP key first, so getMxKeySize and addOrUpdateStockGoods treat
        // them as unsaved.
        fillData(goodsInfo);
        // Linear search for the first row with the same yclbh; equals is called on the stored
        // row's yclbh, so stored rows need a non-null yclbh.
        int index = -1;
        for (int i = 0; i < goodsDetailList.size(); i++) {
            if (goodsDetailList.get(i).getYclbh().equals(goodsInfo.getYclbh())) {
                index = i;
                break;
            }
        }
        // A match is updated in place and keeps its xh, so the next save issues an UPDATE for it
        // rather than a second INSERT; yclmc, gg, tm and cgdwzc are not copied across.
        if (index >= 0) {
            GoodsInfo currGoods = goodsDetailList.get(index);
            currGoods.setPy(goodsInfo.getPy());
            currGoods.setSslb(goodsInfo.getSslb());
            currGoods.setSyzjldw(goodsInfo.getSyzjldw());
            currGoods.setMxby6(goodsInfo.getMxby6());
            currGoods.setDw(goodsInfo.getDw());
            currGoods.setMxby8(goodsInfo.getMxby8());
            currGoods.setDbzsl(goodsInfo.getDbzsl());
            currGoods.setXbzsl(goodsInfo.getXbzsl());
            currGoods.setCgjg(goodsInfo.getCgjg());
            currGoods.setCgsl(goodsInfo.getCgsl());
            currGoods.setSslb(goodsInfo.getSslb());
            currGoods.setMxby12(goodsInfo.getMxby12());
            currGoods.setXj(goodsInfo.getXj());
            currGoods.setSfzs(goodsInfo.getSfzs());
            currGoods.setJyfjj(goodsInfo.getJyfjj());
            currGoods.setCbxj(goodsInfo.getCbxj());
            currGoods.setRate(goodsInfo.getRate());
            currGoods.setRate_dj(goodsInfo.getRate_dj());
            currGoods.setRate_xj(goodsInfo.getRate_xj());
            currGoods.setMxby5(goodsInfo.getMxby5());
            currGoods.setMxby3(goodsInfo.getMxby3());
            currGoods.setSfzs(goodsInfo.getSfzs());
        } else {
            // No match: the incoming object itself is stored, so later changes the caller makes to
            // it also change this row.
            goodsDetailList.add(goodsInfo);
        }
        updateStockGoodsInfo(goodsDetailList);
    }

    /**
     * Refuses only when both quantities are exactly zero; one non-zero value is enough, and
     * negative values pass.
     */
    public boolean checkDeliveryGoodsParams(double orderQuantity, double actualQuantity) {
        if (0.0 == orderQuantity && 0.0 == actualQuantity) {
            stockGoodsState.tipMsgLiveData.setValue("请填写数量");
            return false;
        }
        return true;
    }

    /**
     * 更新商品列表，汇总金额
     *
     * @param goodsList
     */
    private void updateStockGoodsInfo(List<GoodsInfo> goodsList){
        // Posts the list object itself, not a copy.
        stockGoodsState.goodsList.setValue(goodsList);
        // Only one total is refreshed: with tax on, Rate_zje from rate_xj, otherwise sjcgzje from
        // xj. mStockGoodsInfo must already exist.
        if (Boolean.TRUE.equals(UserConstants.isOpenRate)) {
            mStockGoodsInfo.setRate_zje(countRateAmount(goodsList).toString());
        } else {
            mStockGoodsInfo.setSjcgzje(countAmount(goodsList).toString());
        }
        stockGoodsState.orderDetail.setValue(mStockGoodsInfo);
    }

    /**
     * @description 准备采购单数据
     */
    public void initStockGoodsDetail(String orderKey, Integer status) {
        // Clears the edited rows, both snapshots and the screen flags before loading; rkrq, bz and
        // the warehouse and supplier fields keep their old values until the next saveOrder
        // overwrites them.
        this.rkdbh = orderKey;
        isSaveAndExit = false;
        goodsDetailList.clear();
        serverGoodsDetailList.clear();
        mStockGoodsInfo = null;
        mServerStockGoodsInfo = null;
        stockGoodsState.orderDetail.setValue(null);
        stockGoodsState.isExitLiveData.setValue(false);
        stockGoodsState.isYjsjSuccess.setValue(false);
        stockGoodsState.isClearWhenImportSuccess.setValue(false);
        stockGoodsState.tipMsgLiveData.setValue("");
        // status must not be null, since it is unboxed here and in the test below.
        saveDisplayType(status);
        setStockGoodsTitleInfo();
        // Status 0 builds a blank order locally with the current date and zero totals; any other
        // status loads the stored order.
        if (status == 0) {
            StockGoodsInfo orderDetail = new StockGoodsInfo();
            orderDetail.setSjgjrq(DateUtils.getDateFormat(new Date()));
            orderDetail.setSjcgzje(BigDecimalUtils.format(0, 2).toString());
            orderDetail.setRate_zje(BigDecimalUtils.format(0, 2).toString());
            orderDetail.setKfyy("");
            // When UserConstants.PSZX_LIST holds exactly one entry it is preselected as the
            // warehouse; with none or several the user must pick one, which checkStockGoodsParams
            // enforces.
            if(UserConstants.PSZX_LIST != null && UserConstants.PSZX_LIST.size() == 1) {
                orderDetail.setRkbmbh(UserConstants.PSZX_LIST.get(0).getBmbh());
                orderDetail.setRkbmmc(UserConstants.PSZX_LIST.get(0).getBmmc());
            }
            stockGoodsState.orderDetail.setValue(orderDetail);
            mStockGoodsInfo = orderDetail;
            // The snapshot equals the blank order, so isSave reports no change until something is
            // edited.
            mServerStockGoodsInfo = Helper.modelA2B(mStockGoodsInfo, StockGoodsInfo.class);
            stockGoodsState.goodsList.setValue(new ArrayList<>());
        } else {
            // Asynchronous: the header arrives in onLoadStockGoodsBaseSuccess, which then requests
            // the rows.
            getStockGoodsBase(orderKey);
        }
    }

    /**
     * @description 获取采购单基础信息
     */
    private void getStockGoodsBase(String orderKey) {
        AppLog.debug(TAG,"getStockGoodsDetail rkdbh =" + orderKey);
        // The key has its quotes doubled before it goes inside the quoted literal; the text then
        // passes through JsonUtil.strToJson, like every statement sent from this class.
        String qrySql = "select * from SHRKDJBXX WHERE RKDBH ='%s'";
        qrySql = String.format(qrySql, escapeSqlLiteral(orderKey));
        qrySql = JsonUtil.strToJson(qrySql);
        stockGoodsState.isShowProgress.setValue(true);
        orderDetailRepository.getStockGoodsBase(qrySql).subscribe(
                new SimpleObserver<List<StockGoodsInfo>>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<StockGoodsInfo> stockGoodsInfoList) {
                        super.onNext(stockGoodsInfoList);
                        onLoadStockGoodsBaseSuccess(stockGoodsInfoList);
                    }
                }
        );
    }

    /**
     * 获取采购单明细信息
     *
     * @param orderKey
     */
    private void getStockGoodsDetailByRkdbh(String orderKey) {
        AppLog.debug(TAG,"getStockGoodsDetailByRkdbh rkdbh =" + orderKey);
        // The left join keeps rows with no YCLJBXX match; b.YCLBH comes back as xmbh, so a matched
        // row arrives with xmbh filled.
        String qrySql = "select a.*,b.qnurl,b.cgdwzc,b.dwzhlzc,b.py,b.sslb,b.syzjldw,b.YCLBH as xmbh from SHRKDMXXX a left join YCLJBXX b on a.YCLBH = b.YCLBH where a.RKDBH ='%s';";
        qrySql = String.format(qrySql, escapeSqlLiteral(orderKey));
        qrySql = JsonUtil.strToJson(qrySql);
        stockGoodsState.isShowProgress.setValue(true);
        orderDetailRepository.loadStockGoodsDetailList(qrySql).subscribe(
                new SimpleObserver<List<GoodsInfo>>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<GoodsInfo> goodsInfoList) {
                        super.onNext(goodsInfoList);
                        onLoadStockGoodsDetailSuccess(goodsInfoList);
                    }
                }
        );
    }

    private void setStockGoodsTitleInfo() {
        TitleInfo title = new TitleInfo();
        // Status 0 picks the add-order title; every other status uses the edit title.
        title.setName(Helper.getStringRes(getApplication(), status == 0 ? R.string.add_goods_purchase : R.string.edit_purchase_dan));
        title.setLeftDrawable(null);
        title.setRightDrawable(null);
        stockGoodsState.tvTitle.setValue(title);

        TitleInfo leftTitle = new TitleInfo();
        leftTitle.setName("");
        // The left bar shows only the back icon; the right bar is blanked.
        leftTitle.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitle.setRightDrawable(null);
        stockGoodsState.tvLeftTitle.setValue(leftTitle);

        TitleInfo rightTitle = new TitleInfo();
        rightTitle.setName("");
        rightTitle.setLeftDrawable(null);
        rightTitle.setRightDrawable(null);
        stockGoodsState.tvRightTitle.setValue(rightTitle);
    }

    /**
     * @description 统计总金额(无税)
     */
    private BigDecimal countAmount(List<GoodsInfo> goodsList) {
        AppLog.debug(TAG,"countAmount");
        // Sums xj over all rows and returns the result formatted to 4 places by
        // BigDecimalUtils.format; an empty list gives zero.
        BigDecimal result = new BigDecimal("0");
        AppLog.debug(TAG,"foreach item start");
        for (GoodsInfo goodsInfo : goodsList) {
            // xj is text, so a null or non-numeric value makes the BigDecimal constructor throw.
            BigDecimal itemAmount = new BigDecimal(goodsInfo.getXj());
            result = BigDecimalUtils.safeAdd(itemAmount, result);
            AppLog.debug(TAG,"item result = " + result);
        }
        AppLog.debug(TAG,"foreach item end result = " + BigDecimalUtils.format(result, 4));
        return BigDecimalUtils.format(result, 4);
    }

    /**
     * @description 统计总金额(含税)
     */
    private BigDecimal countRateAmount(List<GoodsInfo> goodsList) {
        AppLog.debug(TAG,"countRateAmount");
        BigDecimal result = new BigDecimal("0");
        AppLog.debug(TAG,"foreach item start");
        for (GoodsInfo goodsInfo : goodsList) {
            // rate_xj is a double, and BigDecimal.valueOf uses its shortest string form, so 0.1
            // stays 0.1 rather than its exact binary value.
            BigDecimal itemAmount = BigDecimal.valueOf(goodsInfo.getRate_xj());
            result = BigDecimalUtils.safeAdd(itemAmount, result);
            AppLog.debug(TAG,"item result = " + result);
        }
        AppLog.debug(TAG, "foreach item end result = " + BigDecimalUtils.format(result, 4));
        return BigDecimalUtils.format(result, 4);
    }

    /**
     * 删除商品
     *
     * @param goodsInfo 商品
     */
    public void deleteGoods(GoodsInfo goodsInfo) {
        // List.remove uses equals and drops only the first equal row; if that row came from the
        // server, the next save's deleteStockGoods issues a DELETE for its yclbh.
        goodsDetailList.remove(goodsInfo);
        updateStockGoodsInfo(goodsDetailList);
    }

    /**
     * 为商品赋值
     *
     * @param goodsInfo
     */
    private void fillData(GoodsInfo goodsInfo) {
        // Only rows without xmbh are handled: yclbh and yclmc are copied into xmbh and xmmc, and
        // xh becomes TEMP plus the current time in milliseconds.
        if (TextUtils.isEmpty(goodsInfo.getXmbh())) {
            goodsInfo.setXmbh(goodsInfo.getYclbh());
            goodsInfo.setXmmc(goodsInfo.getYclmc());
            // The save code tests for the TEMP marker, not for the number after it.
            goodsInfo.setXh("TEMP" + new Date().getTime());
        }
    }

    /**
     * @description 获取临时商品数量
     */
    private int getMxKeySize() {
        // Counts the rows the save will insert, using the same empty-or-TEMP test as
        // addOrUpdateStockGoods, so the number of keys requested matches the number used.
        int size = 0;
        for (GoodsInfo info : goodsDetailList) {
            if (TextUtils.isEmpty(info.getXh()) || info.getXh().contains("TEMP")) {
                size++;
            }
        }
        return size;
    }

    /**
     * 操作采购单
     *
     * @param baseTableKey
     * @param detailTableKey
     */
    private void saveStockOrder(long baseTableKey, long detailTableKey) {
        AppLog.debug(TAG,"saveStockOrder baseTableKey =" + baseTableKey + "  detailTableKey = " + detailTableKey);
        // Stops before any SQL is built when there are no rows; the keys from the key request then
        // go unused.
        if (goodsDetailList.isEmpty()) {
            stockGoodsState.tipMsgLiveData.setValue("请先添加商品");
            return;
        }
        // A new order gets a number built from the header key, while a saved order keeps rkdbh.
        String orderNo = getStockKey(baseTableKey);
        // Header statement first, then deletes of dropped rows, then inserts and updates of
        // current rows, all in one text sent by a single execute call.
        String sql = addStockGoodsBase(orderNo, TextUtils.isEmpty(rkdbh)) + saveStockGoodsDetail(orderNo, detailTableKey);
        // With ysdh set, appends statements that clear MXBY3 on the HTDDMXXX rows of that DDH and
        // refill it with the summed MXBY12 per YCLBH across every SHRKDJBXX order with that YSDH;
        // they come after the detail statements so the sum includes this save.
        if (StringUtil.isNotNull(mStockGoodsInfo.getYsdh())) {
            sql = sql + String.format("UPDATE HTDDMXXX SET MXBY3=NULL WHERE DDH=%s; UPDATE HTDDMXXX SET MXBY3=A.SL FROM (SELECT YCLBH,SUM(ISNULL(MXBY12,0)) SL FROM SHRKDMXXX " +
                    "WHERE RKDBH IN (select RKDBH from SHRKDJBXX WHERE ISNULL(YSDH,'''')=%s) GROUP BY YCLBH ) A,HTDDMXXX WHERE A.YCLBH=HTDDMXXX.YCLBH AND DDH=%s;",
                    Helper.conventStringFiled(mStockGoodsInfo.getYsdh()), Helper.conventStringFiled(mStockGoodsInfo.getYsdh()), Helper.conventStringFiled(mStockGoodsInfo.getYsdh()));
        }
        sql = JsonUtil.strToJson(sql);
        stockGoodsState.isShowProgress.setValue(true);
        mCommonRepository.execute(sql).subscribe(
                new SimpleObserver<Result>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        // orderNo is captured by the callback so updateAfterSave can adopt it for
                        // a new order.
                        onSaveOrderSuccess(result, orderNo, operateType);
                    }
                }
        );
    }

    private String getStockKey(long keyNo) {
        // Example: with rkdbh empty and keyNo 15 the result is RKD, a dot, the current date in the
        // DateUtils.YYYYMMDD_NOT_LINE format, a dot and 15.
        return TextUtils.isEmpty(rkdbh) ? ("RKD" + "." + DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD_NOT_LINE) + "." + keyNo) : rkdbh;
    }

    private static String escapeSqlLiteral(String value) {
        // Doubles each single quote so the text can sit inside a quoted SQL literal; null passes
        // through, and String.format then writes the word null.
        return value == null ? null : value.replace("'", "''");
    }

    private String getJHJSR(String jhjsr) {
        // When Helper.getLength reports more than 200, keeps the last 200 characters; a
        // 230-character history becomes substring(30), dropping the entries at the front.
        if (Helper.getLength(jhjsr) > 200) {
            return jhjsr.substring(jhjsr.length() - 200);
        }
        return jhjsr;
    }

    /**
     * @description 保存入库明细
     */
    private String saveStockGoodsDetail(String orderNo, long mxKey) {
        AppLog.debug(TAG,"saveStockGoodsDetail RKDBH = " + orderNo);
        // Within the detail part, the deletes come before the inserts and updates.
        String sql = deleteStockGoods(orderNo) + addOrUpdateStockGoods(orderNo, mxKey);
        return sql;
    }

    /**
     * @description 新增或修改采购单商品
     */
    private String addOrUpdateStockGoods(String orderNo, long mxKey) {
        // Cleared on each build so its entries line up one to one with goodsDetailList indexes.
        xhTempList.clear();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < goodsDetailList.size(); i++) {
            GoodsInfo goodsInfo = goodsDetailList.get(i);
            // Same new-row test as getMxKeySize.
            boolean isAdd = TextUtils.isEmpty(goodsInfo.getXh()) || goodsInfo.getXh().contains("TEMP");

            // New rows take consecutive keys starting at mxKey, and existing rows keep theirs;
            // with mxKey 101 and rows keyed 55, TEMP and TEMP, the keys become 55, 101 and 102.
            String xh = isAdd ? String.valueOf(mxKey++) : goodsInfo.getXh();
            xhTempList.add(xh);
            String yclbh = escapeSqlLiteral(goodsInfo.getYclbh());
            String yclmc = escapeSqlLiteral(goodsInfo.getYclmc());
            String dw = escapeSqlLiteral(goodsInfo.getCgdwzc()); // 采购单位
            String gg = escapeSqlLiteral(goodsInfo.getGg());
            String tm = escapeSqlLiteral(goodsInfo.getTm());
            String py = escapeSqlLiteral(goodsInfo.getPy());
            String cgjg = escapeSqlLiteral(goodsInfo.getCgjg());
            String cgsl = escapeSqlLiteral(goodsInfo.getCgsl());
            String xj = escapeSqlLiteral(goodsInfo.getXj());
            String sfzs = TextUtils.isEmpty(goodsInfo.getSfzs()) ? "0" : escapeSqlLiteral(goodsInfo.getSfzs());
            String sxlb = escapeSqlLiteral(goodsInfo.getSslb());
            // These three come from numeric values, so they are concatenated without quote
            // escaping.
            String dwzcsl = "" + goodsInfo.getXbzsl();
            String dwzfsl = "" + goodsInfo.getDbzsl();
            String sylb = escapeSqlLiteral(goodsInfo.getSyzjldw());
            String dwzhl = "" + goodsInfo.getDwzhl();
            String dhsl = goodsInfo.getDhsl();
            String jyfjj = escapeSqlLiteral(goodsInfo.getJyfjj());
            String cbxj = escapeSqlLiteral(goodsInfo.getCbxj());
            // mxby2, mxby4 and dhsl (the last through Helper.conventStringFiled) fill unquoted
            // slots, so they must already be valid SQL value text.
            String by2 = goodsInfo.getMxby2();
            String by3 = escapeSqlLiteral(goodsInfo.getMxby3());
            String by4 = goodsInfo.getMxby4();
            // An empty mxby5 becomes Java null, which String.format writes as the bare word null
            // in the unquoted MXBY5 slot; otherwise the date is reformatted to DateUtils.YYYYMMDD
            // and wrapped by Helper.conventStringFiled.
            String by5 = TextUtils.isEmpty(goodsInfo.getMxby5()) ? null : Helper.conventStringFiled(DateUtils.utcToString(goodsInfo.getMxby5(), DateUtils.YYYYMMDD));
            String by6 = escapeSqlLiteral(goodsInfo.getMxby6());
            String by8 = escapeSqlLiteral(goodsInfo.getMxby8());
            String dwzhlzc = String.valueOf(goodsInfo.getDwzhlzc());
            String by12 = escapeSqlLiteral(goodsInfo.getMxby12());
            // PXH repeats the key as a number to 4 places; Double.parseDouble throws if xh is not
            // numeric, so keys loaded from the server must be numeric too.
            String pxh = BigDecimalUtils.format(Double.parseDouble(xh), 4).toString();
            String rate = goodsInfo.getRate() + "";
            String rateDj = goodsInfo.getRate_dj() + "";
            String rateXj = goodsInfo.getRate_xj() + "";
            // An insert uses the new key; an update rewrites every column, RKDBH included, of the
            // row found by its existing XH.
            if (isAdd) {
                String sql = "insert into SHRKDMXXX(XH,RKDBH,YCLBH,YCLMC,DW,GG,TM,PY,CGJG,CGSL,XJ,SFZS,sslb,XBZSL,DBZSL,SYZJLDW,DWZHL,dhsl,JYFJJ,CBXJ,mxby2,MXBY3,mxby4,MXBY5,MXBY6,MXBY8,MXBY11,MXBY12,PXH,Rate,Rate_DJ,Rate_XJ) " +
                        "values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,'%s','%s',%s,'%s',%s,%s,'%s','%s','%s','%s','%s','%s','%s','%s');";
                sql = String.format(sql,
                        escapeSqlLiteral(xh), escapeSqlLiteral(orderNo), yclbh, yclmc, dw, gg, tm, py, cgjg, cgsl, xj, sfzs, sxlb,
                        dwzcsl, dwzfsl, sylb, dwzhl, Helper.conventStringFiled(dhsl), jyfjj, cbxj, by2, by3, by4, by5, by6, by8, dwzhlzc, by12, pxh, rate, rateDj, rateXj);
                stringBuilder.append(sql);
            } else {
                String sql = "update SHRKDMXXX set XH = '%s' ,RKDBH = '%s', YCLBH = '%s',YCLMC = '%s', DW = '%s',GG = '%s',TM = '%s',PY = '%s'," +
                        "CGJG = '%s',CGSL = '%s',XJ = '%s',SFZS = '%s', sslb = '%s',XBZSL = '%s',DBZSL = '%s',SYZJLDW = '%s',DWZHL = '%s'," +
                        "dhsl=%s,JYFJJ = '%s',CBXJ = '%s',mxby2=%s,MXBY3 = '%s',mxby4=%s,MXBY5 = %s,MXBY6 = '%s',MXBY8 = '%s',MXBY11 = '%s'," +
                        "MXBY12 = '%s',PXH = '%s',Rate = '%s',Rate_DJ = '%s',Rate_XJ = '%s' where XH = '%s';";
                sql = String.format(sql,
                        escapeSqlLiteral(xh), escapeSqlLiteral(orderNo), yclbh, yclmc, dw, gg, tm, py, cgjg, cgsl,
                        xj, sfzs, sxlb, dwzcsl, dwzfsl, sylb, dwzhl, Helper.conventStringFiled(dhsl), jyfjj, cbxj, by2, by3, by4, by5,
                        by6, by8, dwzhlzc, by12, pxh, rate, rateDj, rateXj, escapeSqlLiteral(xh));
                stringBuilder.append(sql);
            }
            AppLog.debug(TAG,"addOrUpdateStockGoods mx sql =" + stringBuilder.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * @description 减少采购单商品
     */
    private String deleteStockGoods(String orderNo) {
        // Deletes, by yclbh within this order, the server rows whose yclbh no longer appears in
        // the edited list; server rows A, B and C against edited A and C give delete ... yclbh in
        // ('B'), and nothing removed gives an empty string.
        String st = "";
        List<GoodsInfo> xjList = new ArrayList<>();
        for (int i = 0; i < serverGoodsDetailList.size(); i++) {
            GoodsInfo info = serverGoodsDetailList.get(i);
            boolean isMatch = false;
            for (GoodsInfo temp : goodsDetailList) {
                // Matching is by yclbh, not by xh.
                if (temp.getYclbh().equals(info.getYclbh())) {
                    isMatch = true;
                    break;
                }
            }
            if (!isMatch) {
                xjList.add(info);
            }
        }

        if (!xjList.isEmpty()) {
            StringBuilder delk = new StringBuilder();
            for (GoodsInfo goodsInfo : xjList) {
                AppLog.debug(TAG,"减少的元素：" + goodsInfo.getYclbh());
                delk.append("'" + escapeSqlLiteral(goodsInfo.getYclbh()) + "'");
                delk.append(",");
            }
            String delxh = delk.toString();
            String sql = "delete from SHRKDMXXX where RKDBH ='%s' and yclbh in (%s);";
            // Drops the trailing comma left by the loop.
            st = String.format(sql, escapeSqlLiteral(orderNo), delxh.substring(0, delxh.length() - 1));
        }

        return st;
    }

    /**
     * @description 添加采购基本信息
     */
    private String addStockGoodsBase(String orderNo, boolean isAdd) {
        AppLog.debug(TAG,"addStockGoodsBase");
        String xgr = userName;
        // Both totals are recomputed here from the rows, whichever tax mode is on, rather than
        // read from the header.
        String zje = countAmount(goodsDetailList).toString();
        String ysdh = StringUtil.returnNotNull(mStockGoodsInfo.getYsdh());
        String rkrqStr = escapeSqlLiteral(rkrq);
        String kfyy = escapeSqlLiteral(bz);
        // Blank kcfs, clzt and sfzf fall back to 0.00, 1 and 1.
        String kcfs = TextUtils.isEmpty(mStockGoodsInfo.getKcfs()) ? "0.00" : escapeSqlLiteral(mStockGoodsInfo.getKcfs());
        String clzt = TextUtils.isEmpty(mStockGoodsInfo.getClzt()) ? "1" : escapeSqlLiteral(mStockGoodsInfo.getClzt());
        // jsr is the running history text: a first save writes 登 and 修 entries for the user, and
        // later saves append a 修 entry and trim through getJHJSR.
        String jsr = escapeSqlLiteral(TextUtils.isEmpty(mStockGoodsInfo.getJsr()) ? ("登:" + xgr + ";修:" + xgr) : getJHJSR(mStockGoodsInfo.getJsr() + ";修:" + xgr));
        String sfzf = TextUtils.isEmpty(mStockGoodsInfo.getSfzf()) ? "1" : escapeSqlLiteral(mStockGoodsInfo.getSfzf());

        // Supplier and warehouse values come from the fields saveOrder captured, not from
        // mStockGoodsInfo.
        String gysmc = escapeSqlLiteral(this.gysmc);
        String gysbh = escapeSqlLiteral(this.gysbh);
        String ckmc = escapeSqlLiteral(stockmc);
        String ckbh = escapeSqlLiteral(stockbh);
        String rkdbh = escapeSqlLiteral(orderNo);
        String rateZje = countRateAmount(goodsDetailList).toString();
        String sql = "";
        // An order never saved gets an insert, otherwise an update of every column keyed by RKDBH;
        // ysdh goes in an unquoted slot through Helper.conventStringFiled.
        if (isAdd) {
            sql = "insert into SHRKDJBXX(RKDBH,SJCGZJE,SJGJRQ,ysdh,KFYY,KCFS,CLZT,GYSBH,GYSMC,JSR,SFZF,RKBMBH,RKBMMC,DJZJM,Rate_ZJE) values ('%s','%s','%s',%s,'%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');";
            sql = String.format(sql, rkdbh, zje, rkrqStr, Helper.conventStringFiled(ysdh), kfyy, kcfs, clzt, gysbh, gysmc, jsr, sfzf, ckbh, ckmc, rkdbh, rateZje);
        } else {
            sql = "update SHRKDJBXX set RKDBH = '%s', SJCGZJE = '%s',SJGJRQ = '%s',ysdh =%s,KFYY = '%s', KCFS = '%s',CLZT = '%s',GYSBH = '%s',GYSMC = '%s',JSR = '%s',SFZF = '%s',RKBMBH = '%s', RKBMMC = '%s',DJZJM = '%s',Rate_ZJE = '%s' where RKDBH = '%s';";
            sql = String.format(sql, rkdbh, zje, rkrqStr, Helper.conventStringFiled(ysdh), kfyy, kcfs, clzt, gysbh, gysmc, jsr, sfzf, ckbh, ckmc, rkdbh, rateZje, rkdbh);
        }
        AppLog.debug(TAG,"addStockGoodsBase sql =" + sql);
        return sql;
    }

    public void saveOrder(StockGoodsInfo orderDetail, int operateType, boolean isSaveAndExit) {
        // Validation comes first: a missing warehouse, supplier or row list posts a prompt and
        // nothing is sent.
        if (checkStockGoodsParams(orderDetail.getRkbmbh(), orderDetail.getGysbh())) {
            // Captures the header values now; the SQL built after the key request uses these
            // copies, so edits made while the request is in flight are not part of this save.
            rkrq = orderDetail.getSjgjrq();
            this.operateType = operateType;
            stockbh = orderDetail.getRkbmbh();
            stockmc = orderDetail.getRkbmmc();
            gysbh = orderDetail.getGysbh();
            gysmc = orderDetail.getGysmc();
            bz = orderDetail.getKfyy();
            this.isSaveAndExit = isSaveAndExit;
            AppLog.debug(TAG,"getStockGoodsKeyInfo");
            // The first procedure is called for SHRKDJBXX and the second for SHRKDMXXX with the
            // new-row count from getMxKeySize; onGetOrderKeyInfoSuccess reads the first row of
            // each returned set.
            String qrySql = "exec prc_AADBPRK_001 'SHRKDJBXX',1;Declare @RS varchar(20);exec prc_AADBPRK_001_Android 'SHRKDMXXX',%s,@RS output;select @RS";
            qrySql = String.format(qrySql, getMxKeySize());
            qrySql = JsonUtil.strToJson(qrySql);
            stockGoodsState.isShowProgress.setValue(true);
            orderDetailRepository.getOrderKeyInfo(qrySql).subscribe(
                    new SimpleObserver<OrderKeyInfo>() {

                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            onTipMsg(e.getDisplayMessage());
                        }

                        @Override
                        public void onNext(OrderKeyInfo orderKeyInfo) {
                            super.onNext(orderKeyInfo);
                            onGetOrderKeyInfoSuccess(orderKeyInfo);
                        }
                    }
            );
        }
    }

    /**
     * Checks warehouse, then supplier, then rows, and stops at the first failure with its prompt.
     */
    private boolean checkStockGoodsParams(String warehouseCode, String supplierCode) {
        if (TextUtils.isEmpty(warehouseCode)) {
            stockGoodsState.tipMsgLiveData.setValue("请选择配送仓库");
            return false;
        }

        if (TextUtils.isEmpty(supplierCode)) {
            stockGoodsState.tipMsgLiveData.setValue("请选择供应商");
            return false;
        }

        if (goodsDetailList.isEmpty()) {
            stockGoodsState.tipMsgLiveData.setValue("请先添加物品");
            return false;
        }
        return true;
    }

    /**
     * @description 核对采购单
     */
    public void checkStockGoods(String orderNo, String jhjsr, int operateType) {
        // operateType 3 writes JBBY1 1 and a 核对 entry; any other value writes 0 and a 反核对 entry.
        // The history is trimmed to 200 characters before it goes into the SQL.
        int isCheck = 1;
        String jsr;
        if (operateType == 3) {
            isCheck = 1;
            jsr = jhjsr + ";核对:" + userName;
        } else {
            isCheck = 0;
            jsr = jhjsr + ";反核对:" + userName;
        }
        String sql = String.format("update SHRKDJBXX SET JBBY1 = '%d' , JSR ='%s' WHERE RKDBH = '%s';", isCheck, escapeSqlLiteral(getJHJSR(jsr)), escapeSqlLiteral(orderNo));
        sql = JsonUtil.strToJson(sql);
        stockGoodsState.isShowProgress.setValue(true);
        mCommonRepository.execute(sql).subscribe(
                new SimpleObserver<Result>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        // Only 3 and 4 have result handlers; they bring the local header in line.
                        if (operateType == 3) {
                            onCheckStockGoodsStatusSuccess(result);
                        } else if (operateType == 4) {
                            onReCheckStockGoodsStatusSuccess(result);
                        }
                    }
                }
        );
    }

    /**
     * 审核采购单
     *
     * @param orderNo
     */
    public void auditedStockGoods(String orderNo, int operateType) {
        String sql = "";
        // operateType 2 runs the audit procedure with the order number; any other value runs the
        // reverse procedure, with the 反审 history entry as a second argument.
        if (operateType == 2) {
            sql = "exec prc_CheckSHRK_0001_NEW '%s';";
            sql = String.format(sql, escapeSqlLiteral(orderNo));
            sql = JsonUtil.strToJson(sql);
        } else {
            sql = "exec prc_CheckSHRK_0002 '%s','%s';";
            sql = String.format(sql, escapeSqlLiteral(orderNo), escapeSqlLiteral(";反审:" + userName));
            sql = JsonUtil.strToJson(sql);
        }
        stockGoodsState.isShowProgress.setValue(true);
        orderDetailRepository.auditedOrder(sql).subscribe(
                new SimpleObserver<List<UnNameInfo>>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<UnNameInfo> nameInfoList) {
                        super.onNext(nameInfoList);
                        // Results are handled only for 2 and 5.
                        if (operateType == 2) {
                            onAuditedStockGoodsSuccess(nameInfoList);
                        } else if (operateType == 5) {
                            onReAuditedStockGoodsSuccess(nameInfoList);
                        }
                    }
                }
        );
    }

    /**
     * @description 检查数据是否发生变化，确认是否保存
     */
    public void isSave() {
        // Uses StockGoodsInfo.equals and ListUtil.compareList and posts true when either the
        // header or the rows differ from the snapshot; mStockGoodsInfo must not be null.
        boolean isChanged = !mStockGoodsInfo.equals(mServerStockGoodsInfo);
        boolean isChangedDetail = !ListUtil.compareList(goodsDetailList, serverGoodsDetailList);
        AppLog.debug(TAG,"isOrderInfoChange = " + isChanged + "     isOrderDetailChange = " + isChangedDetail);
        stockGoodsState.isSaveLiveData.setValue(isChanged || isChangedDetail);
    }

    /**
     * @description 保存采购单成功回调
     */
    private void onSaveOrderSuccess(Result result, String orderNo, int operateType) {
        AppLog.debug(TAG,"onSaveOrderSuccess");
        // operateType 1 is a plain save and shows a tip; for 2 the tip comes later from the audit
        // handler.
        stockGoodsState.isShowProgress.setValue(false);
        if (operateType == 1) {
            onTipMsg("保存成功");
        }
        // The snapshot is refreshed before any audit, so the audit handler starts from the saved
        // state.
        updateAfterSave(orderNo);
        // Save-and-exit skips the chained audit and posts false to isSaveLiveData.
        if (!isSaveAndExit) {
            if (operateType == 2) {
                stockGoodsState.isShowProgress.setValue(true);
                auditedStockGoods(orderNo, 2);
            }
        } else {
            stockGoodsState.isSaveLiveData.setValue(false);
        }
    }

    private void updateAfterSave(String orderNo) {
        // A first save adopts the generated number, switches to display type 1 and sets clzt 1, so
        // the next save updates instead of inserting.
        if (status == 0) {
            rkdbh = orderNo;
            saveDisplayType(1);
            mStockGoodsInfo.setClzt("1");
        }
        mStockGoodsInfo.setRkdbh(rkdbh);
        mStockGoodsInfo.setKfyy(bz);
        mStockGoodsInfo.setSjgjrq(rkrq);
        // Keeps the local history in step: an empty jsr becomes a 登 entry, otherwise a 修 entry is
        // appended and trimmed by getJHJSR.
        mStockGoodsInfo.setJsr(TextUtils.isEmpty(mStockGoodsInfo.getJsr()) ? ("登:" + userName) : getJHJSR(mStockGoodsInfo.getJsr() + ";修:" + userName));
        mStockGoodsInfo.setRkbmbh(stockbh);
        mStockGoodsInfo.setRkbmmc(stockmc);
        mStockGoodsInfo.setGysbh(gysbh);
        mStockGoodsInfo.setGysmc(gysmc);
        // Totals are stored through MoneyUtils.removeAmtLastZero here, while updateStockGoodsInfo
        // stores the 4-place text.
        mStockGoodsInfo.setSjcgzje(MoneyUtils.removeAmtLastZero(countAmount(goodsDetailList)));
        mStockGoodsInfo.setRate_zje(MoneyUtils.removeAmtLastZero(countRateAmount(goodsDetailList)));
        // The new snapshot is taken only after all header fields are set, and is what the screen
        // receives.
        mServerStockGoodsInfo = Helper.modelA2B(mStockGoodsInfo, StockGoodsInfo.class);
        stockGoodsState.orderDetail.setValue(mServerStockGoodsInfo);
        stockGoodsState.updateOrderDetail.setValue(mServerStockGoodsInfo);
        // Writes the keys used in the SQL back by position, so goodsDetailList must keep its order
        // and length between building the statements and this callback; xhTempList 55, 101, 102
        // gives rows 1 and 2 the keys 101 and 102.
        for (int i = 0; i < xhTempList.size(); i++) {
            goodsDetailList.get(i).setXh(xhTempList.get(i));
        }
        // The row snapshot now carries the real keys, so an unchanged list produces no inserts and
        // no deletes on the next save.
        serverGoodsDetailList = ListUtil.deepCopy(goodsDetailList);
    }

    /**
     * This and the three setters below edit only the working header and do nothing before an order
     * is created or loaded; the snapshot is untouched, so isSave sees the change.
     */
    public void saveDate(String date) {
        if (mStockGoodsInfo == null)
            return;
        mStockGoodsInfo.setSjgjrq(date);
    }

    public void saveDepart(DepartModel departInfo) {
        if (mStockGoodsInfo == null)
            return;
        mStockGoodsInfo.setRkbmbh(departInfo.getBmbh());
        mStockGoodsInfo.setRkbmmc(departInfo.getBmmc());
    }

    public void saveSupplierInfo(SupplierInfo supplier) {
        if (mStockGoodsInfo == null)
            return;
        mStockGoodsInfo.setGysbh(supplier.getGysbh());
        mStockGoodsInfo.setGysmc(supplier.getGysmc());
    }

    public void saveRemarks(String remarks) {
        if (mStockGoodsInfo == null)
            return;
        mStockGoodsInfo.setKfyy(remarks);
    }

    /**
     * @description 还原数据
     */
    public void recoverOrderInfo() {
        // Discards edits: header and rows become fresh copies of the snapshot, so further edits
        // don't reach it, and the total is recomputed.
        mStockGoodsInfo = Helper.modelA2B(mServerStockGoodsInfo, StockGoodsInfo.class);
        goodsDetailList.clear();
        goodsDetailList.addAll(ListUtil.deepCopy(serverGoodsDetailList));
        updateStockGoodsInfo(goodsDetailList);
    }

    /**
     * @description 查询月结时间
     */
    public void checkYjzd(String bmbh, String rksj) {
        // Reads the month-end date for the department; a null BY4 is replaced by 2000-01-01 in
        // SQL, so any matching department row yields a date.
        String sql = "SELECT ISNULL(BY4,'2000-01-01')YJSJ FROM JGSZ WHERE BMBH='%s';";
        sql = String.format(sql, escapeSqlLiteral(bmbh));
        sql = JsonUtil.strToJson(sql);
        stockGoodsState.isShowProgress.setValue(true);
        orderDetailRepository.checkYjzd(sql).subscribe(
                new SimpleObserver<List<YjsjInfo>>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<YjsjInfo> yjsjInfoList) {
                        super.onNext(yjsjInfoList);
                        onCheckYjzdSuccess(yjsjInfoList, rksj);
                    }
                }
        );
    }

    /**
     * 获取采购单序号
     */
    private void onGetOrderKeyInfoSuccess(OrderKeyInfo orderKeyInfo) {
        AppLog.debug(TAG,"onGetOrderKeyInfoSuccess ");
        stockGoodsState.isShowProgress.setValue(false);
        // The first row of each set is used, and the detail value is raised by one to give the
        // first key for new rows; a returned 100 makes the first new row key 101.
        saveStockOrder(orderKeyInfo.getData1().get(0).getUnnamed1(), orderKeyInfo.getData2().get(0).getUnnamed1() + 1);
    }

    /**
     * 获取采购单基础信息成功
     */
    private void onLoadStockGoodsBaseSuccess(List<StockGoodsInfo> orderDetailList) {
        AppLog.debug(TAG,"onLoadStockGoodsBaseSuccess ");
        stockGoodsState.isShowProgress.setValue(false);
        // An empty result means the order was not found: the user is told and the screen is asked
        // to exit.
        if (!orderDetailList.isEmpty()) {
            stockGoodsState.orderDetail.setValue(orderDetailList.get(0));
            // The returned object becomes the working header and a modelA2B copy the snapshot; the
            // row query is sent only after this.
            mStockGoodsInfo = orderDetailList.get(0);
            mServerStockGoodsInfo = Helper.modelA2B(mStockGoodsInfo, StockGoodsInfo.class);
            getStockGoodsDetailByRkdbh(rkdbh);
        } else {
            onTipMsg("该订单不存在");
            stockGoodsState.isExitLiveData.setValue(true);
        }
    }

    /**
     * 获取采购单成功
     *
     * @param goodsList
     */
    private void onLoadStockGoodsDetailSuccess(List<GoodsInfo> goodsList) {
        AppLog.debug(TAG,"onLoadStockGoodsDetailSuccess ");
        stockGoodsState.isShowProgress.setValue(false);
        // The working list takes the returned rows and the snapshot a deep copy, so editing rows
        // leaves the snapshot alone.
        goodsDetailList.clear();
        goodsDetailList.addAll(goodsList);
        serverGoodsDetailList = ListUtil.deepCopy(goodsList);
        stockGoodsState.goodsList.setValue(goodsList);
    }

    /**
     * 审核采购单回调
     *
     * @param auditedResult
     */
    private void onAuditedStockGoodsSuccess(List<UnNameInfo> auditedResult) {
        AppLog.debug(TAG,"onAuditedStockGoodsSuccess ");
        stockGoodsState.isShowProgress.setValue(false);
        // A null or empty result changes nothing.
        if (auditedResult != null && !auditedResult.isEmpty()) {
            UnNameInfo result = auditedResult.get(0);
            // Unnamed1 equal to 0 means success; any other value is shown as a failure code.
            if (result.getUnnamed1() == 0) {
                saveDisplayType(2);
                onTipMsg("审核成功");
                // The local header is brought in line: a 审 entry, clzt 2, display type 2, and a
                // new snapshot.
                mStockGoodsInfo.setJsr(mStockGoodsInfo.getJsr() + ";审:" + userName);
                mStockGoodsInfo.setClzt("2");
                stockGoodsState.orderDetail.setValue(mStockGoodsInfo);
                stockGoodsState.updateOrderDetail.setValue(mStockGoodsInfo);
                mServerStockGoodsInfo = Helper.modelA2B(mStockGoodsInfo, StockGoodsInfo.class);
            } else {
                onTipMsg("审核失败 code:" + result.getUnnamed1());
            }
        }
    }

    /**
     * 反审核采购单回调
     */
    private void onReAuditedStockGoodsSuccess(List<UnNameInfo> auditedResult) {
        stockGoodsState.isShowProgress.setValue(false);
        if (auditedResult != null && !auditedResult.isEmpty()) {
            UnNameInfo result = auditedResult.get(0);
            // Mirror of the audit handler: on 0 it returns to display type 1 with clzt 1 and a 反审
            // entry.
            if (result.getUnnamed1() == 0) {
                saveDisplayType(1);
                onTipMsg("反审核成功");
                mStockGoodsInfo.setJsr(mStockGoodsInfo.getJsr() + ";反审:" + userName);
                mStockGoodsInfo.setClzt("1");
                stockGoodsState.orderDetail.setValue(mStockGoodsInfo);
                stockGoodsState.updateOrderDetail.setValue(mStockGoodsInfo);
                mServerStockGoodsInfo = Helper.modelA2B(mStockGoodsInfo, StockGoodsInfo.class);
            } else {
                onTipMsg("反审核失败 code:" + result.getUnnamed1());
            }
        }
    }

    /**
     * 核对采购单回调
     *
     * @param result
     */
    private void onCheckStockGoodsStatusSuccess(Result result) {
        AppLog.debug(TAG,"onCheckStockGoodsStatusSuccess ");
        stockGoodsState.isShowProgress.setValue(false);
        // Success needs a positive status and at least one affected row; otherwise nothing local
        // changes.
        if (result.getStatus() > 0 && result.getRows_affected() > 0) {
            saveDisplayType(3);
            onTipMsg("核对成功");
            // The local header gets JBBY1 1, a 核对 entry, display type 3 and a new snapshot.
            mStockGoodsInfo.setJbby1("1");
            mStockGoodsInfo.setJsr(mStockGoodsInfo.getJsr() + ";核对:" + userName);

            stockGoodsState.orderDetail.setValue(mStockGoodsInfo);
            stockGoodsState.updateOrderDetail.setValue(mStockGoodsInfo);
            mServerStockGoodsInfo = Helper.modelA2B(mStockGoodsInfo, StockGoodsInfo.class);
        } else {
            onTipMsg("核对失败");
        }
    }

    /**
     * 反核对采购单回调
     *
     * @param result
     */
    private void onReCheckStockGoodsStatusSuccess(Result result) {
        AppLog.debug(TAG,"onReCheckStockGoodsStatusSuccess ");
        stockGoodsState.isShowProgress.setValue(false);
        // Reverse of the check: JBBY1 back to 0 and display type 2.
        if (result.getStatus() > 0 && result.getRows_affected() > 0) {
            saveDisplayType(2);
            onTipMsg("反核对成功");
            mStockGoodsInfo.setJbby1("0");
            mStockGoodsInfo.setJsr(mStockGoodsInfo.getJsr() + ";反核对:" + userName);
            stockGoodsState.orderDetail.setValue(mStockGoodsInfo);
            stockGoodsState.updateOrderDetail.setValue(mStockGoodsInfo);
            mServerStockGoodsInfo = Helper.modelA2B(mStockGoodsInfo, StockGoodsInfo.class);
        } else {
            onTipMsg("反核对失败");
        }
    }

    /**
     * @description 判断是否月结
     */
    private void onCheckYjzdSuccess(List<YjsjInfo> yjsjInfoList, String rksj) {
        AppLog.debug(TAG,"onCheckYjzdSuccess");
        // No department row means no month-end date, so the operation is refused.
        if (yjsjInfoList.isEmpty()) {
            onTipMsg("无效的参数，不允许操作");
            stockGoodsState.isYjsjSuccess.setValue(false);
        } else {
            // Both values go through utcToString and back to Date in DateUtils.YYYYMMDD form, so
            // only the day is compared.
            Date rkrq = DateUtils.stringToDate(DateUtils.utcToString(rksj, DateUtils.YYYYMMDD), DateUtils.YYYYMMDD);
            Date yjrq = DateUtils.stringToDate(DateUtils.utcToString(yjsjInfoList.get(0).getYjsj(), DateUtils.YYYYMMDD), DateUtils.YYYYMMDD);
            // The stock-in date must be strictly later than the month-end date; the same day is
            // refused.
            if (DateUtils.compare(rkrq, yjrq) > 0) {
                stockGoodsState.isShowProgress.setValue(false);
                stockGoodsState.isYjsjSuccess.setValue(true);
            } else {
                onTipMsg("已月结账 不允许操作");
                stockGoodsState.isYjsjSuccess.setValue(false);
            }
        }
    }

    private void onTipMsg(String tipMsg) {
        // Shared by every error path: hides the progress indicator, then posts the text.
        stockGoodsState.isShowProgress.setValue(false);
        stockGoodsState.tipMsgLiveData.setValue(tipMsg);
    }

    /**
     * 用采购单字段更新入库单明细信息
     *
     * @param orderNo
     */
    public void htddmxToShrkmx(String orderNo, List<StockOrderImportInfo> orderList) {
        // Replaces all rows with rows built from the imported order and links it through ysdh; the
        // new rows have no xh, so the next save inserts them under new keys.
        mStockGoodsInfo.setYsdh(orderNo);
        goodsDetailList.clear();
        for (StockOrderImportInfo item: orderList) {
            GoodsInfo info = new GoodsInfo();
            info.setYclbh(item.getYclbh());
            info.setYclmc(item.getYclmc());
            info.setCgdwzc(item.getDw());
            info.setDw(item.getDw());
            info.setGg(item.getGg());
            info.setTm(item.getTm());
            info.setPy(item.getPy());
            info.setCgsl(item.getDhsl());
            info.setSfzs("");
            info.setDhsl(item.getDhsl());
            info.setSslb(item.getSslb());
            info.setXbzsl(0);
            info.setMxby2(item.getBy19());
            info.setMxby4(item.getDhj());
            // Quantity is dhsl minus mxby3, with a blank mxby3 treated as 0; both must parse as
            // numbers.
            info.setDbzsl(Double.parseDouble(item.getDhsl()) - Double.parseDouble(StringUtil.isNull(item.getMxby3()) ? "0" : item.getMxby3()));
            info.setDwzhl(Double.parseDouble(item.getDwzhl()));
            info.setJyfjj(item.getDhj());
            // With dhsl 10 and mxby3 4, dbzsl is 6.0 and mxby12 the text 6.0; with dhj 11.3, cbxj
            // is 6.0 × 11.3 = 67.80 before removeAmtLastZero.
            info.setMxby12(info.getDbzsl()+"");
            info.setCbxj(MoneyUtils.removeAmtLastZero(BigDecimalUtils.safeMultiply(new BigDecimal(info.getMxby12()), new BigDecimal(info.getJyfjj()))));
            info.setMxby3(item.getHtj());
            info.setMxby6(item.getKcdw());
            info.setMxby8(item.getMxby11());
            info.setDwzhlzc(Double.parseDouble(item.getDwzhlzc()));
            info.setRate(StringUtil.isNull(item.getRate()) ? 0 : Double.parseDouble(item.getRate()));
            info.setRate_dj(Double.parseDouble(item.getDhj()));
            // The tax-included line total is dhj times quantity to 2 places: 11.3 × 6 gives 67.8.
            info.setRate_xj(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(info.getRate_dj() * info.getDbzsl(), 2)).doubleValue());
            // The tax-free total divides out the rate percentage: with rate 13, 67.8 / 1.13 gives
            // 60.
            info.setXj(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format((info.getRate_xj() / (1 + info.getRate()/100)), 2)).toString());
            // The unit price is the tax-free total over quantity to 4 places, 60 / 6 = 10; with
            // quantity 0 it falls back to dhj divided by the same rate factor, so there is no
            // division by zero.
            info.setCgjg(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(info.getDbzsl() == 0 ? info.getRate_dj() / (1 + info.getRate()/100) : Double.parseDouble(info.getXj()) / (info.getDbzsl()), 4)).toString());
            goodsDetailList.add(info);
        }
        updateStockGoodsInfo(goodsDetailList);
    }

    /**
     * 导入前清除明细
     * @param rkdbh
     */
    public void deleteWhenImport(String rkdbh) {
        stockGoodsState.isShowProgress.setValue(true);
        // Deletes every stored row of the order at once.
        String qrySql = "delete from SHRKDMXXX where RKDBH ='" + escapeSqlLiteral(rkdbh) + "'";
        qrySql = String.format(qrySql);
        qrySql = JsonUtil.strToJson(qrySql);
        mCommonRepository.execute(qrySql).subscribe(
                new SimpleObserver<Result>() {

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        stockGoodsState.isShowProgress.setValue(false);
                        stockGoodsState.isClearWhenImportSuccess.setValue(true);
                        // Both the local rows and the snapshot are emptied, so a following save
                        // has nothing left to delete.
                        goodsDetailList.clear();
                        serverGoodsDetailList = ListUtil.deepCopy(goodsDetailList);
                        updateStockGoodsInfo(goodsDetailList);
                    }
                }
        );
    }
}
