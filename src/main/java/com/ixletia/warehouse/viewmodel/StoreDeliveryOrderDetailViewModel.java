/*
 * Drives a delivery order detail screen. It loads an order header from PSDJBXX and its lines from
 * PSDMXXX by sending SQL text through two repositories. It keeps an editable orderInfo and
 * goodsDetailList beside snapshots taken at the last load or save, and publishes results through
 * the LiveData fields of DeliveryState. Saving is a chain of asynchronous calls: saveOrder
 * validates and copies the header, the stock query fills each line's by1, getKey fetches numbers,
 * and one combined script inserts, updates and deletes rows before the snapshots are refreshed. An
 * audit request passes through a stock check, and after a non-imported save also through a
 * correspondence check, before a stored procedure runs. The status field chooses branches
 * throughout: 0 for a new order, 10 for an order built from the one numbered oldPsdbh, and 1, 2 or
 * 3 set later as display states.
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
import com.ixletia.warehouse.data.bean.InventoryInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.OrderKeyInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.StockStoreCsInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.bean.UnNameInfo;
import com.ixletia.warehouse.data.bean.YjsjInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.data.repository.OrderDetailRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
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

public class StoreDeliveryOrderDetailViewModel extends AndroidViewModel {

    private static final String TAG = "StoreDeliveryOrderDetailViewModel";

    /**
     * Both repositories are obtained with getInstance in the constructor. Every query and write in
     * this class goes through one of them as a SQL string wrapped by JsonUtil.strToJson.
     */
    private final OrderDetailRepository orderDetailRepository;

    private final CommonRepository mCommonRepository;

    /**
     * Working list of order lines that the screen edits; addGoods, deleteGoods and refresh change
     * it. Each save derives its insert, update and delete statements by comparing it with
     * serverGoodsDetailList by xh. refresh replaces the reference, so afterwards the caller's list
     * and this field are the same object.
     */
    private List<GoodsInfo> goodsDetailList = new ArrayList<>();

    // 服务端的数据
    private List<GoodsInfo> serverGoodsDetailList = new ArrayList<>();

    private String psdbh;// 配送单号
    /**
     * sdrq through bz hold the header values copied from the OrderInfo passed to saveOrder. The
     * SQL builders and the after-save updates read these copies rather than orderInfo, so setter
     * edits made after saveOrder are not part of that save.
     */
    private String sdrq;// 送达日期
    private String pcbmbh;// 配出部门编号
    private String pcbmmc;
    private String prbmbh;// 配入部门编号
    private String prbmmc;
    private String psrq;
    private String bz;
    private int operateType; // 操作类型 1保存 2审核 3核对 4反核对 5反审核 0默认
    /**
     * These three lists are filled in step with goodsDetailList while the save script is built,
     * index i belonging to line i. The after-save methods copy them back onto the lines by index,
     * so the working list must keep its size and order until the save callback arrives.
     */
    final List<String> xhTempList = new ArrayList<>();
    final List<String> by1TempList = new ArrayList<>();
    final List<String> by2TempList = new ArrayList<>();
    private String oldPsdbh;// 需求单号（上一步单号）当存在时是导入需求单生成配送单
    /**
     * status is only assigned in saveDisplayType, so the audit and check callbacks move it to 1, 2
     * or 3. checkGoodsIsAdd, getOrderDetailByPsdbh, convertGoodsList and the title all read it.
     */
    private int status;  // 页面数据展示状态 0 新增配送单 1 完整数据展示，可编辑
    /**
     * Compared in the save and audit callbacks: 2 raises isDealSuccess and suppresses the plain
     * save tip, 3 enables the import save tip, and 1, 2 or 4 raise the audit notice.
     */
    private int fromStatus; // 上个页面状态
    private boolean isSaveAndExit = false;  // 保存后是否退出页面
    /**
     * Read once from SpDataManager when the ViewModel is created; it is appended to the JSR trail
     * and written to YHMC.
     */
    private final String userName;

    /**
     * Output channel for the screen. Each field is written with setValue, which LiveData permits
     * only on the main thread, so the repository callbacks that write here must arrive on it.
     * orderDetail, isExitLiveData and tipMsgLiveData are plain MutableLiveData; the others are
     * SingleLiveEvent.
     */
    public final DeliveryState deliveryState = new DeliveryState();

    public class DeliveryState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<GoodsInfo>> goodsList = new SingleLiveEvent<>();
        public final SingleLiveEvent<Integer> displayType = new SingleLiveEvent<>();
        public final MutableLiveData<OrderInfo> orderDetail = new MutableLiveData<>();
        // 展示保存成功后的数据
        public final SingleLiveEvent<OrderInfo> updateOrderDetail = new SingleLiveEvent<>();

        public final SingleLiveEvent<StockStoreCsInfo> stockStoreCsInfoSingleLiveEvent = new SingleLiveEvent<>();

        public final SingleLiveEvent<Boolean> isDealSuccess = new SingleLiveEvent<>(); // 处理联动
        public final SingleLiveEvent<Boolean> isAuditedSuccess = new SingleLiveEvent<>();   //处理联动 审核
        public final MutableLiveData<Boolean> isExitLiveData = new MutableLiveData<>();  // 退出页面
        public final SingleLiveEvent<Boolean> isSaveLiveData = new SingleLiveEvent<>();  // 数据是否有修改
        public final SingleLiveEvent<String> negativeInventoryTipLiveData = new SingleLiveEvent<>();  // 负出库提醒
        // 对应关系警示
        public final SingleLiveEvent<String> dygxTipLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isYjsjSuccess = new SingleLiveEvent<>();
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
    }

    public StoreDeliveryOrderDetailViewModel(Application application) {
        super(application);
        orderDetailRepository = OrderDetailRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
        userName = SpDataManager.getInstance().getUserName();
    }

    /**
     * Because status and displayType change together here and the title is rebuilt from the new
     * status, a display change also changes how the next load, save or key count behaves.
     */
    public void saveDisplayType(Integer integer) {
        status = integer;
        deliveryState.displayType.setValue(integer);
        setOrderDeliveryTitleInfo();
    }

    public int getGoodsDetailListSize() {
        return goodsDetailList.size();
    }

    /**
     * Looks up the MDDHCSSZ row whose BY2 is the warehouse code and whose BMBH is the store code.
     * onGetStockStoreCsInfoSuccess publishes the first row, or null when nothing matches. No
     * progress flag is raised here, but an error still clears it through onTipMsg.
     */
    public void getStockStoreCS(String warehouseCoding, String storeCoding) {
        AppLog.debug(TAG, "getStockStoreCS pcbmbh =" + warehouseCoding + "  prbmbh =" + storeCoding);
        // escapeSql doubles single quotes before values are spliced into the text, so a code ab'c
        // is sent as ab''c.
        String strSql = String.format("select * from MDDHCSSZ WHERE BY2 = '%s' " +
                "AND BMBH = '%s';", escapeSql(warehouseCoding), escapeSql(storeCoding));
        orderDetailRepository.getStockStoreCS(JsonUtil.strToJson(strSql)).subscribe(new SimpleObserver<List<StockStoreCsInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<StockStoreCsInfo> stockStoreCsList) {
                super.onNext(stockStoreCsList);
                onGetStockStoreCsInfoSuccess(stockStoreCsList);
            }
        });
    }

    /**
     * Adds one edited line, or merges it into the existing line with the same xh, then recomputes
     * totals. fillData runs first because a line picked from the material list has no xmbh or xh
     * yet, and the xh it receives decides whether the line merges.
     */
    public void addGoods(GoodsInfo goodsInfo) {
        AppLog.debug(TAG, "addGoods goodsInfo");
        fillData(goodsInfo);
        int isContain = -1;

        // Each existing line must have a non-null xh, because getXh().equals is called on it.
        for (int i = 0; i < goodsDetailList.size(); i++) {
            if (goodsDetailList.get(i).getXh().equals(goodsInfo.getXh())) {
                isContain = i;
                break;
            }
        }

        //如果存在更新数额，不存在添加
        if (0 <= isContain) {
            // Only quantities, prices, rates and a few flags are copied onto the existing object.
            // Its xh, xmbh and by2 are not touched, so the row keeps its identity, and mxby5 takes
            // the incoming by14 value.
            GoodsInfo goodsInfo1 = goodsDetailList.get(isContain);
            goodsInfo1.setZsyy(goodsInfo.getZsyy());
            goodsInfo1.setSslb(goodsInfo.getSslb());
            goodsInfo1.setDbzsl(goodsInfo.getDbzsl());
            goodsInfo1.setXbzsl(goodsInfo.getXbzsl());
            goodsInfo1.setPsjg(goodsInfo.getPsjg());
            goodsInfo1.setPssl(goodsInfo.getPssl());
            goodsInfo1.setXj(goodsInfo.getXj());
            goodsInfo1.setRate(goodsInfo.getRate());
            goodsInfo1.setRate_dj(goodsInfo.getRate_dj());
            goodsInfo1.setRate_xj(goodsInfo.getRate_xj());
            goodsInfo1.setMxby5(goodsInfo.getBy14());
            goodsInfo1.setMxby10(goodsInfo.getMxby10());
            goodsInfo1.setSfzs(goodsInfo.getSfzs());
            goodsInfo1.setBy1(goodsInfo.getBy1());
        } else {
            // New lines go to the end of the list. This order later decides which new line
            // receives which xh when the save script is built.
            goodsDetailList.add(goodsInfo);
        }
        updateOrderInfo(goodsDetailList);
    }

    /**
     * A null value passes through unchanged. String.format then writes it as the text null, inside
     * quotes wherever the template quotes it.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Rejects only when both quantities are exactly zero. A single non-zero value, or a negative
     * one, is accepted.
     */
    public boolean checkDeliveryGoodsParams(double pssl, double qhsl) {
        if (0 == pssl && 0 == qhsl) {
            onTipMsg("请填写数量");
            return false;
        }
        return true;
    }

    /**
     * Publishes the list and recomputes a single total. With UserConstants.isOpenRate true only
     * rate_zje is refreshed (sum of rate_xj); otherwise only zje is refreshed (sum of xj), so the
     * other total keeps its earlier value. orderInfo must already be set by
     * initOrderDeliveryDetail or the header load before this runs.
     */
    private void updateOrderInfo(List<GoodsInfo> goodsInfoList) {
        deliveryState.goodsList.setValue(goodsInfoList);
        if (Boolean.TRUE.equals(UserConstants.isOpenRate)) {
            orderInfo.setRate_zje(countRateAmount(goodsInfoList).toString());
        } else {
            orderInfo.setZje(countAmount(goodsInfoList).toString());
        }

        deliveryState.orderDetail.setValue(orderInfo);
    }

    /**
     * Removes the line from the working list only, using GoodsInfo.equals. The server row is
     * deleted at the next save, when deleteGoods(String) finds its xh missing from this list.
     */
    public void deleteGoods(GoodsInfo goodsInfo) {
        goodsDetailList.remove(goodsInfo);
        updateOrderInfo(goodsDetailList);
    }

    /**
     * 获取订单信息 根据入口页选择进入详情页 新建 编辑 接单
     */
    private OrderInfo orderInfo;
    /**
     * Copy of orderInfo made with Helper.modelA2B after each load, save, audit or check. isSave
     * compares the two with equals to decide whether the header has unsaved edits.
     */
    private OrderInfo mServerOrderInfo;

    /**
     * Resets all per-order state so one ViewModel can open another order. It then either builds an
     * empty header locally (status 0) or starts the header load, which chains into the line load.
     * saveDisplayType(status) runs before the branch because the title and the load callbacks read
     * status.
     */
    public void initOrderDeliveryDetail(String psdbh, Integer status, String oldPsdbh, int fromStatus) {
        this.psdbh = psdbh;
        this.oldPsdbh = oldPsdbh;
        this.isSaveAndExit = false;
        goodsDetailList.clear();
        serverGoodsDetailList.clear();
        orderInfo = null;
        mServerOrderInfo = null;
        // LiveData keeps its last value for new observers, so these resets stop a previous order's
        // header, exit flag or tip from reaching the screen again.
        deliveryState.orderDetail.setValue(null);
        deliveryState.updateOrderDetail.setValue(null);
        deliveryState.isExitLiveData.setValue(false);
        deliveryState.negativeInventoryTipLiveData.setValue("");
        deliveryState.tipMsgLiveData.setValue("");
        saveDisplayType(status);
        this.fromStatus = fromStatus;
        setOrderDeliveryTitleInfo();
        if (status == 0) {  // 新增配送单 不需要拉取数据
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setPsrq(DateUtils.getDateFormat(new Date()));
            orderInfo.setZje(BigDecimalUtils.format(0, 2).toString());
            orderInfo.setRate_zje(BigDecimalUtils.format(0, 2).toString());
            // The sending department is prefilled only when UserConstants.PSZX_LIST holds exactly
            // one entry. With none or several, checkOrderDeliveryParams blocks the save until one
            // is picked.
            if (null != UserConstants.PSZX_LIST && 1 == UserConstants.PSZX_LIST.size()) {
                orderInfo.setPcbmbh(UserConstants.PSZX_LIST.get(0).getBmbh());
                orderInfo.setPcbmmc(UserConstants.PSZX_LIST.get(0).getBmmc());
            }
            orderInfo.setBz("");
            this.orderInfo = orderInfo;
            deliveryState.orderDetail.setValue(this.orderInfo);
            // The snapshot is taken immediately, so isSave reports no change until the user edits
            // something.
            this.mServerOrderInfo = Helper.modelA2B(this.orderInfo, OrderInfo.class);
            deliveryState.goodsList.setValue(new ArrayList<>());
        } else {
            // 先拉取订单基本信息，再拉取订单商品详情 导入需求单(10)时按需求单号拉取
            String did = status == 10 ? oldPsdbh : psdbh;
            // Lines are requested only after the header arrives, from getOrderBase's onNext.
            getOrderBase(did);
        }
    }

    /**
     * Publishes true when the header differs from mServerOrderInfo by equals, or when
     * ListUtil.compareList reports the lines differ from serverGoodsDetailList. orderInfo must be
     * non-null here.
     */
    public void isSave() {
        boolean isOrderInfoChange = !orderInfo.equals(mServerOrderInfo);
        boolean isOrderDetailChange = !ListUtil.compareList(goodsDetailList, serverGoodsDetailList);
        AppLog.debug(TAG, "isOrderInfoChange = " + isOrderInfoChange
                + "     isOrderDetailChange = " + isOrderDetailChange);
        deliveryState.isSaveLiveData.setValue(isOrderInfoChange || isOrderDetailChange);
    }

    /**
     * These setters do nothing until orderInfo exists, so edits made before the header load
     * finishes are dropped. They change orderInfo only; saveOrder copies the values into the SQL
     * fields later.
     */
    public void saveDate(String date) {
        if (null == orderInfo) return;
        orderInfo.setPsrq(date);
    }

    public void savePcDepart(DepartModel pcDepart) {
        if (null == orderInfo) return;
        orderInfo.setPcbmbh(pcDepart.getBmbh());
        orderInfo.setPcbmmc(pcDepart.getBmmc());
    }

    public void savePrDepart(DepartModel prDepart) {
        if (null == orderInfo) return;
        orderInfo.setPrbmbh(prDepart.getBmbh());
        orderInfo.setPrbmmc(prDepart.getBmmc());
    }

    public void saveRemarks(String remarks) {
        if (null == orderInfo) return;
        orderInfo.setBz(remarks);
    }

    /**
     * Loads the header row for the given number. onLoadOrderDetailSuccess stores it, and a
     * non-empty result then triggers the line query. For status 10 the number is oldPsdbh, so
     * orderInfo starts as the source order's header.
     */
    private void getOrderBase(String psdbh) {
        AppLog.debug(TAG, "getOrderDetail psdbh =" + psdbh);
        String strSql = String.format("select * from PSDJBXX WHERE PSDBH ='%s'", escapeSql(psdbh));
        deliveryState.isShowProgress.setValue(true);
        orderDetailRepository.loadOrderDetail(JsonUtil.strToJson(strSql)).subscribe(new SimpleObserver<List<OrderInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<OrderInfo> orderInfoList) {
                super.onNext(orderInfoList);
                onLoadOrderDetailSuccess(orderInfoList);
                // An empty result stops the chain here, because onLoadOrderDetailSuccess has
                // already asked the screen to exit.
                if (orderInfoList.isEmpty()) return;
                String detailPsdbh = status == 10 ? oldPsdbh : psdbh;
                getOrderDetailByPsdbh(detailPsdbh);
            }
        });
    }

    /**
     * For status 10, lines come from the source order and are filtered to what is still open. qhsl
     * is JHSL minus MXBY7, the header's JHCLZT must be 2 or 3, and rows marked Del in MXBY6 are
     * skipped. A line passes when MXBY7 is 0, or when MXBY7 and the remainder both lie in the
     * positive range. JHSL 10 with MXBY7 4 gives qhsl 6 and passes; JHSL 10 with MXBY7 10 leaves 0
     * and is dropped.
     */
    private void getOrderDetailByPsdbh(String psdbh) {
        AppLog.debug(TAG, "getOrderDetailByPsdbh psdbh =" + psdbh);
        String strSql;
        if (status == 10) {
            strSql = String.format("select m.*,ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) qhsl,y.YCLBH,y.yclmc,y.QNUrl,y.DWZHLZC,y.Rate as yclRate " +
                    "from psdjbxx j(nolock),psdmxxx m(nolock) left join YCLJBXX y on m.XMBH = y.YCLBH " +
                    "where j.psdbh=m.psdbh  And (J.JHCLZT='2' OR J.JHCLZT='3') and j.PSDBH='%s' " +
                    "AND ((ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) " +
                    "AND (ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) " +
                    "OR ISNULL(M.MXBY7,0)=0) AND ISNULL(m.MXBY6,'')<>'Del' ", escapeSql(psdbh));
        } else {
            // Other statuses read all lines of the order, joined to YCLJBXX for yclmc, qnurl and
            // dwzhlzc.
            strSql = String.format("select a.*,b.qnurl,b.yclmc,b.dwzhlzc from PSDMXXX a left join YCLJBXX b on a.XMBH = b.YCLBH where a.PSDBH ='%s';", escapeSql(psdbh));
        }
        deliveryState.isShowProgress.setValue(true);
        orderDetailRepository.loadOrderGoodsDetailList(JsonUtil.strToJson(strSql)).subscribe(new SimpleObserver<List<GoodsInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<GoodsInfo> goodsInfoList) {
                super.onNext(goodsInfoList);
                onLoadOrderGoodsDetailSuccess(goodsInfoList);
            }
        });
    }

    /**
     * Only the left title carries a drawable, the back icon. The centre text depends on status
     * through getDeliveryTitleName.
     */
    private void setOrderDeliveryTitleInfo() {
        TitleInfo title = new TitleInfo();
        title.setName(getDeliveryTitleName());
        title.setLeftDrawable(null);
        title.setRightDrawable(null);
        deliveryState.tvTitle.setValue(title);

        TitleInfo titleLeft = new TitleInfo();
        titleLeft.setName("");
        titleLeft.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        titleLeft.setRightDrawable(null);
        deliveryState.tvLeftTitle.setValue(titleLeft);

        TitleInfo titleRight = new TitleInfo();
        titleRight.setName("");
        titleRight.setLeftDrawable(null);
        titleRight.setRightDrawable(null);
        deliveryState.tvRightTitle.setValue(titleRight);
    }

    private String getDeliveryTitleName() {
        if (status == 0) {
            return Helper.getStringRes(getApplication(), R.string.add_store_delivery);
        }
        if (status == 10) {
            return Helper.getStringRes(getApplication(), R.string.import_ask_goods_order);
        }
        return Helper.getStringRes(getApplication(), R.string.edit_delivery_dan);
    }

    /**
     * Sums each line's xj string with BigDecimal, so no binary rounding enters the total, then
     * formats the result to four places. xj must be a numeric string, because new BigDecimal
     * throws on null or empty text. Lines with xj 12.5 and 3.25 give 15.75 before formatting.
     */
    private BigDecimal countAmount(List<GoodsInfo> goodsInfoList) {
        AppLog.debug(TAG, "countAmount");
        BigDecimal amount = new BigDecimal("0");
        AppLog.debug(TAG, "foreach item start");
        for (GoodsInfo goodsInfo : goodsInfoList) {
            amount = BigDecimalUtils.safeAdd(new BigDecimal(goodsInfo.getXj()), amount);
            AppLog.debug(TAG, "item result = " + amount);
        }
        AppLog.debug(TAG, "foreach item end result = " + BigDecimalUtils.format(amount, 4));
        return BigDecimalUtils.format(amount, 4);
    }

    /**
     * rate_xj is a double. BigDecimal.valueOf goes through Double.toString, so 0.1 is summed as
     * 0.1 rather than its binary expansion.
     */
    private BigDecimal countRateAmount(List<GoodsInfo> goodsInfoList) {
        AppLog.debug(TAG, "countRateAmount");
        BigDecimal amount = new BigDecimal("0");
        AppLog.debug(TAG, "foreach item start");
        for (GoodsInfo goodsInfo : goodsInfoList) {
            amount = BigDecimalUtils.safeAdd(BigDecimal.valueOf(goodsInfo.getRate_xj()), amount);
            AppLog.debug(TAG, "item result = " + amount);
        }
        AppLog.debug(TAG, "foreach item end result = " + BigDecimalUtils.format(amount, 4));
        return BigDecimalUtils.format(amount, 4);
    }

    /**
     * 用新的商品列表刷新当前数据
     */
    public void refresh(List<GoodsInfo> goodsList) {
        AppLog.debug(TAG, "refresh");
        // This is a plain reference assignment: the caller's list becomes the working list, and
        // later edits through either reference affect both.
        goodsDetailList = goodsList;
        updateOrderInfo(goodsDetailList);
    }


    /**
     * 补全手动添加的商品信息
     */
    private void fillData(GoodsInfo goodsInfo) {
        /**
         * 项目编号为空时 用原材料信息补全 并生成临时序号（已有该原材料的明细时沿用其序号）
         * 用于判断是否是添加或者更改
         */
        if (TextUtils.isEmpty(goodsInfo.getXmbh())) {
            goodsInfo.setXmbh(goodsInfo.getYclbh());
            goodsInfo.setXmmc(goodsInfo.getYclmc());
            // The TEMP prefix is what checkGoodsIsAdd looks for, so such a line is inserted with a
            // fresh key at save. The suffix is the current epoch milliseconds.
            goodsInfo.setXh("TEMP" + new Date().getTime());
            // There is no break, so when several lines share the xmbh the last one's xh wins, and
            // addGoods then merges into that line.
            for (GoodsInfo line : goodsDetailList) {
                if (goodsInfo.getXmbh().equals(line.getXmbh())) goodsInfo.setXh(line.getXh());
            }
        }
    }

    /**
     * 保存订单
     */
    private void saveDeliveryOrder(long psdbn, long xhCreate) {
        AppLog.debug(TAG, "saveDeliveryOrder ");
        if (goodsDetailList.isEmpty()) {
            onTipMsg("请先添加商品");
            return;
        }

        String psdbh = getDeliveryPsdbh(psdbn);
        String sql = addDeliveryOrderBase(psdbh, TextUtils.isEmpty(this.psdbh))
                + saveOrderDetail(psdbh, xhCreate);
        deliveryState.isShowProgress.setValue(true);
        mCommonRepository.execute(JsonUtil.strToJson(sql)).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                // The psdbh computed above is passed on, so a new order's generated number reaches
                // updateAfterSave.
                onSaveOrderSuccess(result, psdbh, operateType);
            }
        });
    }

    /**
     * Import counterpart of saveDeliveryOrder. The number is built from oldPsdbh, and
     * saveOrderDetail appends the source-order status script because oldPsdbh is set.
     */
    private void saveImportOrder(long psdbn, long xhCreate) {
        AppLog.debug(TAG, "saveImportOrder ");
        if (goodsDetailList.isEmpty()) {
            onTipMsg("请先添加商品");
            return;
        }

        String psdbh = getImportDeliveryPsdbh(psdbn);
        // A new import derives ysdjbh by passing "." plus psdbn to Helper.getYsdjbhByPsdbh; an
        // existing one keeps the ysdjbh already on orderInfo.
        String ysdjbh = TextUtils.isEmpty(this.psdbh) ? Helper.getYsdjbhByPsdbh("." + psdbn)
                : orderInfo.getYsdjbh();
        String sql = addImportDeliveryOrderBase(psdbh, TextUtils.isEmpty(this.psdbh), ysdjbh)
                + saveOrderDetail(psdbh, xhCreate);
        deliveryState.isShowProgress.setValue(true);
        mCommonRepository.execute(JsonUtil.strToJson(sql)).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                onSaveImportOrderSuccess(result, psdbh, ysdjbh, operateType);
            }
        });
    }

    /**
     * Recounts the source order psdbh from all orders that cite it in PSSQDBH. Its MXBY7 is
     * cleared, then set per XMBH to the summed PSSL of those orders' lines whose JHSL is in the
     * positive range. If two such orders ship 4 and 3 of one item, that item's MXBY7 becomes 7.
     */
    private String getUpdatePsdStatusSql(String psdbh) {
        // 更新需求单明细的已配送数量(MXBY7)及需求单处理状态
        String QHSLDIFF = "UPDATE PSDMXXX SET MXBY7=NULL WHERE PSDBH='%s' " +
                "UPDATE PSDMXXX SET MXBY7=A.PSSL " +
                "FROM (SELECT XMBH,SUM(ISNULL(PSSL,0)) PSSL FROM PSDMXXX(nolock) " +
                "WHERE ISNULL(JHSL,0) BETWEEN 0.0000001 AND 99999999 " +
                "and PSDBH IN (select PSDBH from PSDJBXX(nolock) WHERE ISNULL(PSSQDBH,'')='%s') " +
                "GROUP BY XMBH ) A,PSDMXXX(nolock) " +
                "WHERE A.XMBH=PSDMXXX.XMBH " +
                "AND PSDBH='%s' " +
                "UPDATE PSDJBXX SET JHCLZT='3', JBBY4=ISNULL((CASE WHEN ISNULL(ZJE,0)-ISNULL(A.XJ,0) BETWEEN 0 " +
                "AND 99999999 THEN ISNULL(ZJE,0)-ISNULL(A.XJ,0) ELSE 0 END),0) " +
                "FROM ( SELECT ISNULL(SUM((CASE WHEN ISNULL(M.JHSL,0)-ISNULL(M.PSSL,0) BETWEEN 0 AND 99999999 " +
                "THEN XJ ELSE ROUND(ISNULL(M.JHSL,0)*ISNULL(M.PSJG,0),2) END)),0) XJ  " +
                "FROM PSDMXXX m(nolock),PSDJBXX J(nolock) " +
                "WHERE J.PSDBH=M.PSDBH AND ISNULL(J.PSSQDBH,'')='%s' AND ISNULL(M.JHSL,0) BETWEEN 0.0000001 AND 99999999  ) A " +
                "WHERE PSDBH='%s';";
        // The same escaped number fills all five placeholders. The header then gets JHCLZT 3 and
        // JBBY4 set to ZJE minus the summed line values, or 0 when that difference falls outside 0
        // to 99999999. Each line counts its XJ, or JHSL × PSJG rounded to two places when JHSL −
        // PSSL is negative.
        String value = escapeSql(psdbh);
        return String.format(QHSLDIFF, value, value, value, value, value);
    }

    /**
     * An existing order keeps its number. A new one becomes PSD.<yyyyMMdd>.<psdbn>, so psdbn 42
     * gives a number ending in .42.
     */
    private String getDeliveryPsdbh(long psdbn) {
        String psdbh = !TextUtils.isEmpty(this.psdbh) ? this.psdbh :
                "PSD." + DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD_NOT_LINE) + "." + psdbn;
        return psdbh;
    }

    /**
     * Appends psdbn to the date digits and keeps the last three characters. oldPsdbh X with psdbn
     * 1234 becomes X_234; with psdbn 5 the suffix is the two day digits followed by 5. An existing
     * order keeps this.psdbh.
     */
    private String getImportDeliveryPsdbh(long psdbn) {
        String psdbh;
        String imported = DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD_NOT_LINE) + psdbn;
        imported = imported.substring(imported.length() - 3);
        psdbh = !TextUtils.isEmpty(this.psdbh) ? this.psdbh : this.oldPsdbh + "_" + imported;
        return psdbh;
    }

    /**
     * Keeps the JSR trail within 200, as measured by Helper.getLength, by cutting from the front,
     * so the newest entries at the end survive. A length of 230 drops the first 30 characters.
     */
    private String getJHJSR(String jhjsr) {
        if (Helper.getLength(jhjsr) > 200) {
            jhjsr = jhjsr.substring((int) (Helper.getLength(jhjsr) - 200), jhjsr.length());
        }
        return jhjsr;
    }

    /**
     * Line statements come first, then the delete of removed lines, then, for an order tied to
     * oldPsdbh, the source-order update. This order means the recount runs after this order's rows
     * are written.
     */
    private String saveOrderDetail(String psdbh, long xhCreate) {
        AppLog.debug(TAG, "saveImportOrderDetail PSDBH = " + psdbh);
        String sql = addOrUpdateImportDeliveryGoods(psdbh, xhCreate)
                + deleteGoods(psdbh);

        // 导入需求单时 更新需求单的处理状态
        if (!TextUtils.isEmpty(this.oldPsdbh)) {
            sql += getUpdatePsdStatusSql(this.oldPsdbh);
        }
        return sql;
    }

    /**
     * Sums qhsl minus pssl over all lines, with an empty qhsl counting as 0. qhsl 6 with pssl 4
     * adds 2; no qhsl with pssl 3 adds −3; the total is −1. Each difference is taken in double
     * arithmetic before BigDecimal.valueOf.
     */
    private String getQhslDiff() {
        BigDecimal difference = new BigDecimal("0");
        for (GoodsInfo goodsInfo : goodsDetailList) {
            difference = BigDecimalUtils.safeAdd(difference, BigDecimal.valueOf(
                    Double.parseDouble(TextUtils.isEmpty(goodsInfo.getQhsl()) ? "0" : goodsInfo.getQhsl()) - goodsInfo.getPssl()));
        }
        AppLog.debug(TAG, "getQhslDiff =" + BigDecimalUtils.format(difference, 4));
        return BigDecimalUtils.format(difference, 4).toString();
    }

    /**
     * Builds one statement per line: checkGoodsIsAdd picks either an insert with a new xh or an
     * update by the existing xh. The three temp lists are cleared first so their indexes line up
     * with goodsDetailList for this save only.
     */
    private String addOrUpdateImportDeliveryGoods(String psdbh, long xhCreate) {
        xhTempList.clear();
        by1TempList.clear();
        by2TempList.clear();

        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < goodsDetailList.size(); i++) {
            GoodsInfo goodsInfo = goodsDetailList.get(i);
            boolean isAdd = checkGoodsIsAdd(goodsInfo);
            String xh;
            if (isAdd) {
                // New keys are consecutive from xhCreate in list order. Starting at 101, the first
                // and second new lines get PSD.101 and PSD.102. getMxKeySize counted the same new
                // lines when the keys were requested.
                xh = "PSD." + xhCreate;
                xhCreate += 1;
            } else {
                xh = goodsInfo.getXh();
            }
            xhTempList.add(xh);
            String xmbh = goodsInfo.getXmbh();
            String xmmc = goodsInfo.getXmmc();
            String gg = goodsInfo.getGg();
            String dw = goodsInfo.getDw();
            String psjg = goodsInfo.getPsjg();
            String pssl = goodsInfo.getPssl() + "";
            String xj = goodsInfo.getXj();
            String sslb = goodsInfo.getSslb();
            String tm = goodsInfo.getTm();
            String dwzhl = goodsInfo.getDwzhl() + "";
            String xbzsl = goodsInfo.getXbzsl() + "";
            String dbzsl = goodsInfo.getDbzsl() + "";
            String syzjldw = goodsInfo.getSyzjldw();
            String py = goodsInfo.getPy();
            String zsyy = getZsyy(goodsInfo);
            String sfzs = getSfzs(goodsInfo);
            String zdkdj = goodsInfo.getZdkdj();
            // by1, zdkdj and mxby10 are placed without quotes in both templates. A null value
            // therefore becomes the text null, which SQL reads as NULL, and any other value is
            // spliced as written.
            String by1 = TextUtils.isEmpty(goodsInfo.getBy1()) ? null : goodsInfo.getBy1();
            by1TempList.add(by1);
            AppLog.debug(TAG, "detailTableKey = " + xhCreate
                    + "  by2 = " + (i + xhCreate) * 1000);

            // getBy2 receives xhCreate after the increment above. A first new line at index 0 with
            // xhCreate starting at 101 gets xh PSD.101 and by2 (102 + 0) × 1000 = 102000. Existing
            // lines keep their by2.
            String by2 = getBy2(xhCreate, i, goodsInfo, isAdd);
            by2TempList.add(by2);
            String By3 = getBy3(goodsInfo);
            String jhsl = goodsInfo.getJhsl() + "";
            String mxby5 = goodsInfo.getMxby5();
            mxby5 = StringUtil.returnNotNull(mxby5);
            String mxby10 = TextUtils.isEmpty(goodsInfo.getMxby10()) ? null : Helper.conventStringFiled(DateUtils.utcToString(goodsInfo.getMxby10(), DateUtils.YYYYMMDD));
            String rate = goodsInfo.getRate() + "";
            String rate_dj = goodsInfo.getRate_dj() + "";
            String rate_xj = goodsInfo.getRate_xj() + "";

            if (isAdd) {
                sql.append(String.format("insert into PSDMXXX(XH,PSDBH,XMBH,XMMC,GG,DW,PSJG,PSSL,XJ,SSLB,TM,DWZHL,XBZSL,DBZSL,SYZJLDW,PY,ZSYY,SFZS,zdkdj,BY1,BY2,BY3,JHSL,mxby5,mxby10,Rate,Rate_DJ,Rate_XJ) " +
                                "values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,%s,'%s','%s','%s','%s',%s,'%s','%s','%s');",
                        escapeSql(xh), escapeSql(psdbh), escapeSql(xmbh), escapeSql(xmmc), escapeSql(gg), escapeSql(dw),
                        escapeSql(psjg), pssl, escapeSql(xj), escapeSql(sslb), escapeSql(tm), dwzhl, xbzsl, dbzsl,
                        escapeSql(syzjldw), escapeSql(py), escapeSql(zsyy), escapeSql(sfzs), zdkdj, by1, escapeSql(by2),
                        escapeSql(By3), jhsl, escapeSql(mxby5), mxby10, rate, rate_dj, rate_xj));
            } else {
                // The update matches on XH and rewrites every column, including XH and PSDBH with
                // their current values. Numeric columns such as PSSL are sent as quoted strings.
                sql.append(String.format("update PSDMXXX set XH = '%s', PSDBH = '%s',XMBH = '%s', XMMC = '%s',GG = '%s'," +
                                "DW = '%s',PSJG = '%s',PSSL = '%s',XJ = '%s',SSLB = '%s', TM = '%s',DWZHL = '%s'," +
                                "XBZSL = '%s', DBZSL = '%s', SYZJLDW = '%s',PY = '%s',ZSYY = '%s',SFZS = '%s', " +
                                "zdkdj = %s,BY1 = %s,BY2 = '%s',BY3 = '%s',JHSL = '%s',mxby5 ='%s',mxby10 =%s,Rate ='%s',Rate_DJ ='%s'," +
                                "Rate_XJ ='%s' where XH = '%s';",
                        escapeSql(xh), escapeSql(psdbh), escapeSql(xmbh), escapeSql(xmmc), escapeSql(gg), escapeSql(dw),
                        escapeSql(psjg), pssl, escapeSql(xj), escapeSql(sslb), escapeSql(tm), dwzhl, xbzsl, dbzsl,
                        escapeSql(syzjldw), escapeSql(py), escapeSql(zsyy), escapeSql(sfzs), zdkdj
                        , by1, escapeSql(by2), escapeSql(By3), jhsl, escapeSql(mxby5), mxby10, rate, rate_dj, rate_xj, escapeSql(xh)));
            }
            AppLog.debug(TAG, "addOrUpdateImportDeliveryGoods mx sql =" + sql.toString());
        }
        return sql.toString();
    }


    private String getBjxj(GoodsInfo goodsEntity) {
        return TextUtils.isEmpty(goodsEntity.getBjxj()) ? "0.0000" : goodsEntity.getBjxj();
    }

    private String getBjf(GoodsInfo goodsEntity) {
        return TextUtils.isEmpty(goodsEntity.getBjf()) ? "0.0000" : goodsEntity.getBjf();
    }

    /**
     * jhsl 5.0 gives "5.0"; a jhsl of 0 gives an empty string.
     */
    private String getBy3(GoodsInfo goodsEntity) {
        return goodsEntity.getJhsl() != 0 ? goodsEntity.getJhsl() + "" : "";
    }

    private String getBy2(long xhCreate, int i, GoodsInfo goodsInfo, boolean isAdd) {
        return isAdd ? String.valueOf((xhCreate + i) * 1000) : goodsInfo.getBy2();
    }

    private String getSfzs(GoodsInfo goodsEntity) {
        return TextUtils.isEmpty(goodsEntity.getSfzs()) ? "0" : goodsEntity.getSfzs();
    }

    private String getZsyy(GoodsInfo goodsEntity) {
        return TextUtils.isEmpty(goodsEntity.getZsyy()) ? "" : goodsEntity.getZsyy();
    }

    /**
     * A line is new when it has no xh or a TEMP one from fillData. In status 10, a line with an
     * empty by3 also counts as new even with a real xh, so it is inserted under a fresh key
     * instead of updating the row that xh names. getMxKeySize uses this same test, which keeps the
     * key count equal to the number of inserts.
     */
    private boolean checkGoodsIsAdd(GoodsInfo goodsInfo) {
        if (status == 10) return TextUtils.isEmpty(goodsInfo.getXh()) || goodsInfo.getXh().contains("TEMP")
                || TextUtils.isEmpty(goodsInfo.getBy3());
        return TextUtils.isEmpty(goodsInfo.getXh()) || goodsInfo.getXh().contains("TEMP");
    }


    /**
     * 计算减少的商品
     * 批量删除
     */
    private String deleteGoods(String psdbh) {
        List<GoodsInfo> deleteList = new ArrayList<>();
        String sql = "";

        // Collects every server line whose xh is absent from the working list. Server xh A, B, C
        // against local A, C yields delete ... XH in ('B'). Local lines must have a non-null xh.
        for (int j = 0; j < serverGoodsDetailList.size(); j++) {
            GoodsInfo remoteGoodsInfo = serverGoodsDetailList.get(j);
            boolean localIsHave = false;
            for (GoodsInfo localGoodsInfo : goodsDetailList) {
                if (localGoodsInfo.getXh().equals(remoteGoodsInfo.getXh())) {
                    localIsHave = true;
                    break;
                }
            }
            if (!localIsHave) deleteList.add(remoteGoodsInfo);
        }

        if (!deleteList.isEmpty()) {
            StringBuilder xhString = new StringBuilder();
            for (GoodsInfo goodsInfo : deleteList) {
                AppLog.debug(TAG, "减少的元素：" + goodsInfo.getXh());
                xhString.append("'").append(escapeSql(goodsInfo.getXh())).append("'");
                xhString.append(",");
            }

            String xh = xhString.toString();
            // Drops the trailing comma. When nothing was removed the method returns an empty
            // string, which adds nothing to the batch.
            xh = xh.substring(0, xh.length() - 1);
            sql = String.format("delete from PSDMXXX where PSDBH ='%s' and XH in (%s);", escapeSql(psdbh), xh);
        }
        return sql;
    }

    /**
     * Department, date and remark values come from the field copies set in saveOrder. ysdjbh,
     * sfysk, sfyfk, clzt, jbby20 and the JSR trail come from orderInfo, with defaults 1, 0, 1 and
     * 0.0000 for the empty flags. A new order's JSR starts with two entries for userName tagged 登
     * and 修; an existing one gets a 修 entry appended and is trimmed to 200. Both totals are
     * written regardless of isOpenRate, and DJZJM is set to the order number.
     */
    private String addDeliveryOrderBase(String psdbh, boolean isNew) {
        AppLog.debug(TAG, "addDeliveryOrderBase");
        String ysdjbh = isNew ? Helper.getYsdjbhByPsdbh(psdbh) : orderInfo.getYsdjbh();
        String zje = countAmount(goodsDetailList).toString();
        String sfysk = TextUtils.isEmpty(orderInfo.getSfysk()) ? "1" : orderInfo.getSfysk();
        String sfyfk = TextUtils.isEmpty(orderInfo.getSfyfk()) ? "0" : orderInfo.getSfyfk();
        String jhjsr = TextUtils.isEmpty(orderInfo.getJsr()) ? "登:" + userName + ";修:" + userName
                : getJHJSR(orderInfo.getJsr() + ";修:" + userName);
        String clzt = TextUtils.isEmpty(orderInfo.getClzt()) ? "1" : orderInfo.getClzt();
        String jbby20 = TextUtils.isEmpty(orderInfo.getJbby20()) ? "0.0000" : orderInfo.getJbby20();
        String rate_zje = countRateAmount(goodsDetailList).toString();
        String sql = "";
        if (isNew) {
            sql = String.format("insert into PSDJBXX(PSDBH,PCBMBH,PCBMMC,PRBMBH,PRBMMC,JSR,SDRQ,PSRQ,BZ,CLZT,YSDJBH,ZJE,SFYSK,SFYFK,DJZJM,YHMC,JBBY20,Rate_ZJE) " +
                            "values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');",
                    escapeSql(psdbh), escapeSql(pcbmbh), escapeSql(pcbmmc), escapeSql(prbmbh), escapeSql(prbmmc),
                    escapeSql(jhjsr), escapeSql(sdrq), escapeSql(psrq), escapeSql(bz), escapeSql(clzt), escapeSql(ysdjbh),
                    zje, escapeSql(sfysk), escapeSql(sfyfk), escapeSql(psdbh), escapeSql(userName), escapeSql(jbby20), rate_zje);
        } else {
            sql = String.format("update PSDJBXX set PSDBH = '%s', PCBMBH = '%s'," +
                            "PCBMMC = '%s', PRBMBH = '%s'," +
                            "PRBMMC = '%s',JSR = '%s'," +
                            "SDRQ = '%s',PSRQ = '%s'," +
                            "BZ = '%s',CLZT = '%s'," +
                            " YSDJBH = '%s',ZJE = '%s'," +
                            "SFYSK = '%s',SFYFK = '%s'," +
                            " DJZJM = '%s', YHMC = '%s',JBBY20 = '%s'," +
                            "Rate_ZJE = '%s' where PSDBH = '%s';",
                    escapeSql(psdbh), escapeSql(pcbmbh), escapeSql(pcbmmc), escapeSql(prbmbh), escapeSql(prbmmc),
                    escapeSql(jhjsr), escapeSql(sdrq), escapeSql(psrq), escapeSql(bz), escapeSql(clzt), escapeSql(ysdjbh), zje,
                    escapeSql(sfysk), escapeSql(sfyfk), escapeSql(psdbh), escapeSql(userName), escapeSql(jbby20), rate_zje,
                    escapeSql(psdbh));
        }
        AppLog.debug(TAG, "addDeliveryOrderBase sql =" + sql);
        return sql;
    }

    /**
     * Import header: SFYSK is fixed at 1, JBBY10 at a fixed label, JBBY12 and JBBY20 at 0.0000.
     * PSSQDBH is oldPsdbh, JBBY13 comes from getAmountDiff, and JBBY14 is the reformatted sdrq.
     * The update writes the same columns except JBBY14, so that value is only set on insert.
     */
    private String addImportDeliveryOrderBase(String psdbh, boolean isNew, String ysdjbh) {
        AppLog.debug(TAG, "addDeliveryOrderBase");
        // 处理经手人
        String jhjsr = TextUtils.isEmpty(orderInfo.getJsr()) ? "登:" + userName + ";修:" + userName
                : getJHJSR(orderInfo.getJsr() + ";修:" + userName);
        String pssqdbh = oldPsdbh;
        String clzt = TextUtils.isEmpty(orderInfo.getClzt()) ? "1" : orderInfo.getClzt();
        String zje = countAmount(goodsDetailList).toString();
        String sfyfk = TextUtils.isEmpty(orderInfo.getSfyfk()) ? "0" : orderInfo.getSfyfk();
        String yhmc = userName;
        String jbby10 = "独立订货模式";
        String jbby12 = "0.0000";
        String jbby13 = getAmountDiff();
        String jbby14 = DateUtils.getDateFormat(DateUtils.stringToDate(orderInfo.getSdrq(), DateUtils.YYYYMMDD));
        String jbby20 = "0.0000";
        String rate_zje = countRateAmount(goodsDetailList).toString();
        String sql = "";
        if (isNew) {
            sql = String.format("insert into PSDJBXX(PSDBH,PCBMBH,PCBMMC,PRBMBH,PRBMMC,JSR,PSSQDBH,SDRQ," +
                            "PSRQ,BZ,CLZT,YSDJBH,ZJE,SFYSK,SFYFK,DJZJM,YHMC,JBBY10,JBBY12,JBBY13,JBBY14,JBBY20,Rate_ZJE) " +
                            "values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');",
                    escapeSql(psdbh), escapeSql(pcbmbh), escapeSql(pcbmmc), escapeSql(prbmbh), escapeSql(prbmmc),
                    escapeSql(jhjsr), escapeSql(pssqdbh), escapeSql(sdrq), escapeSql(psrq), escapeSql(bz), escapeSql(clzt),
                    escapeSql(ysdjbh), zje, "1", escapeSql(sfyfk), escapeSql(psdbh), escapeSql(yhmc), jbby10, jbby12,
                    escapeSql(jbby13), escapeSql(jbby14), jbby20, rate_zje);
        } else {
            sql = String.format("update PSDJBXX set PSDBH = '%s', PCBMBH = '%s'," +
                            "PCBMMC = '%s', PRBMBH = '%s'," +
                            "PRBMMC = '%s',JSR = '%s'," +
                            "PSSQDBH = '%s',SDRQ = '%s'," +
                            "PSRQ = '%s',BZ = '%s', CLZT = '%s',YSDJBH = '%s'," +
                            "ZJE = '%s', SFYSK = '%s', SFYFK = '%s'," +
                            "DJZJM = '%s',YHMC = '%s', JBBY10 = '%s'," +
                            " JBBY12 = '%s',JBBY13 = '%s',JBBY20 = '%s',Rate_ZJE = '%s'" +
                            " where PSDBH = '%s';",
                    escapeSql(psdbh), escapeSql(pcbmbh), escapeSql(pcbmmc), escapeSql(prbmbh), escapeSql(prbmmc),
                    escapeSql(jhjsr), escapeSql(pssqdbh), escapeSql(sdrq),
                    escapeSql(psrq), escapeSql(bz), escapeSql(clzt), escapeSql(ysdjbh), zje, "1", escapeSql(sfyfk),
                    escapeSql(psdbh), escapeSql(yhmc), jbby10, jbby12, escapeSql(jbby13), jbby20, rate_zje, escapeSql(psdbh));
        }
        AppLog.debug(TAG, "addImportDeliveryOrderBase sql =" + sql);
        return sql;
    }

    /**
     * Returns null for an order numbered with PSD. that has no pssqdbh. Otherwise it sums (jhsl −
     * pssl) × psjg over the lines, with an empty psjg counting as 0. jhsl 10, pssl 6 and psjg 2.5
     * contribute 4 × 2.5 = 10.
     */
    private String getAmountDiff() {
        if (!TextUtils.isEmpty(psdbh) && psdbh.contains("PSD.") && TextUtils.isEmpty(orderInfo.getPssqdbh())) return null;
        BigDecimal amount = new BigDecimal("0");
        for (GoodsInfo goodsInfo : goodsDetailList) {
            amount = BigDecimalUtils.safeAdd(amount, BigDecimalUtils.safeMultiply(
                    BigDecimal.valueOf(goodsInfo.getJhsl() - goodsInfo.getPssl()),
                    new BigDecimal(TextUtils.isEmpty(goodsInfo.getPsjg()) ? "0" : goodsInfo.getPsjg())));
        }
        AppLog.debug(TAG, "getAmountDiff =" + amount.toString());
        return amount.toString();
    }

    /**
     * An audit request with exit (operateType 2) goes straight to checkInventoryNum, using the by1
     * stock already on the lines and the current psdbh. Every other request validates, copies the
     * header into the SQL fields and starts the stock query, whose callback calls getKey and then
     * saves.
     */
    public void saveOrder(OrderInfo orderInfo, int operateType, boolean isSaveAndExit) {
        AppLog.debug(TAG, "saveOrder");
        this.operateType = operateType;
        this.isSaveAndExit = isSaveAndExit;
        // 审核并保存退出时 直接检测库存后审核
        if (operateType == 2 && isSaveAndExit) {
            checkInventoryNum(psdbh);
        } else {
            if (!checkOrderDeliveryParams(orderInfo.getPcbmbh(), orderInfo.getPrbmbh())) {
                return;
            }
            // Users without the zdkdj permission are blocked when any line's rate_dj is below its
            // zdkdj. The text returned by checkMinPrice only signals the hit; a fixed message is
            // shown instead.
            if (!AuthorityHelper.hasZdkdjPremission(UserConstants.USER_INFO)) {
                String tip = checkMinPrice();
                if (!TextUtils.isEmpty(tip)) {
                    onTipMsg("您不具备售价低于最低开单价的权限");
                    return;
                }
            }
            sdrq = orderInfo.getSdrq();
            pcbmbh = orderInfo.getPcbmbh();
            pcbmmc = orderInfo.getPcbmmc();
            prbmbh = orderInfo.getPrbmbh();
            prbmmc = orderInfo.getPrbmmc();
            psrq = orderInfo.getPsrq();
            bz = orderInfo.getBz();
            // The stock query refreshes by1 on matched lines before getKey runs, so the saved BY1
            // is the stock just fetched.
            getGoodsInventory(orderInfo.getPcbmbh(), operateType);
        }
    }

    // 检测配送价格是否低于最低开单价
    private String checkMinPrice() {
        for (GoodsInfo goodsInfo : goodsDetailList) {
            if (null != goodsInfo.getZdkdj()
                    && goodsInfo.getRate_dj() < Double.parseDouble(goodsInfo.getZdkdj())) {
                return goodsInfo.getXmmc() + " 配送价格小于最低开单价！";
            }
        }
        return "";
    }

    /**
     * Checks run in this order and stop at the first failure, showing its tip.
     */
    private boolean checkOrderDeliveryParams(String pcbmbh, String prbmbh) {
        if (goodsDetailList.isEmpty()) {
            onTipMsg("请先添加商品");
            return false;
        }
        if (TextUtils.isEmpty(pcbmbh)) {
            onTipMsg("请选择配送仓库");
            return false;
        }
        if (TextUtils.isEmpty(prbmbh)) {
            onTipMsg("请选择配入部门");
            return false;
        }
        return true;
    }

    /**
     * 核对/反核对
     */
    public void checkOrder(String psdbh, String jhjsr, int optType) {
        int type = 1;
        if (optType == 3) {
            jhjsr = jhjsr + ";核对:" + userName;
        } else {
            jhjsr = jhjsr + ";反核对:" + userName;
            type = 0;
        }

        // The trail is trimmed to 200 by getJHJSR before it is written.
        String sql = String.format("update PSDJBXX SET JBBY6 = '%d' , JSR ='%s' WHERE PSDBH = '%s';",
                type, escapeSql(getJHJSR(jhjsr)), escapeSql(psdbh));
        deliveryState.isShowProgress.setValue(true);
        mCommonRepository.execute(JsonUtil.strToJson(sql)).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                if (optType == 3)
                    onCheckDeliveryOrderStatusSuccess(result);
                else if (optType == 4)
                    onReCheckDeliveryOrderStatusSuccess(result);
            }
        });
    }

    /**
     * 审核/反审核
     */
    public void auditedDeliveryOrder(String psdbh, String jsr, int optType) {
        String sql = "";
        if (optType == 2) {
            sql = String.format("exec prc_CheckPSD_0001 '%s','%s'", escapeSql(psdbh), escapeSql(getJHJSR(jsr)));
        } else {
            sql = String.format("exec prc_CheckPSD_0002 '%s','%s'", escapeSql(psdbh), escapeSql(getJHJSR(jsr)));
        }

        deliveryState.isShowProgress.setValue(true);
        orderDetailRepository.auditedOrder(JsonUtil.strToJson(sql)).subscribe(new SimpleObserver<List<UnNameInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<UnNameInfo> unNameInfoList) {
                super.onNext(unNameInfoList);
                if (optType == 2) onAuditedDeliveryOrderSuccess(unNameInfoList);
                else if (optType == 5) onReAuditedDeliveryOrderSuccess(unNameInfoList);
            }
        });
    }

    /**
     * The list passed in and goodsDetailList end up holding the same objects, so converting them
     * in place also converts what onLoadOrderGoodsDetailSuccess publishes. Only status 10 lines
     * are converted, since they arrive as source-order lines.
     */
    private void convertGoodsList(List<GoodsInfo> goodsInfoList) {
        AppLog.debug(TAG, "convert");
        goodsDetailList.clear();
        if (10 == status) {
            for (GoodsInfo goodsInfo : goodsInfoList) {
                convertGoods(goodsInfo);
            }
        }
        goodsDetailList.addAll(goodsInfoList);
    }

    /**
     * pssl and dbzsl take qhsl cut down to four places, or jhsl when qhsl is empty. rate comes
     * from yclrate when present, rate_dj is jhdj, and rate_xj = jhdj × pssl. xj removes the rate
     * from rate_xj, and psjg = xj / pssl. With qhsl 6, jhdj 11.3 and yclrate 13: pssl 6, rate_xj
     * 67.8, xj 67.8 / 1.13 = 60, psjg 10. jhdj must be numeric and pssl non-zero.
     */
    private void convertGoods(GoodsInfo goodsInfo) {
        goodsInfo.setPssl(TextUtils.isEmpty(goodsInfo.getQhsl()) ? goodsInfo.getJhsl() :
                BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.formatRoundDown(new BigDecimal(goodsInfo.getQhsl()), 4)).doubleValue());
        goodsInfo.setDbzsl(TextUtils.isEmpty(goodsInfo.getQhsl()) ? goodsInfo.getJhsl() :
                BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.formatRoundDown(new BigDecimal(goodsInfo.getQhsl()), 4)).doubleValue());

        // 获取费率
        if (!TextUtils.isEmpty(goodsInfo.getYclrate()))
            goodsInfo.setRate(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(new BigDecimal(goodsInfo.getYclrate()), 2)).doubleValue());

        goodsInfo.setRate_dj(Double.parseDouble(goodsInfo.getJhdj()));
        goodsInfo.setRate_xj(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(Double.parseDouble(goodsInfo.getJhdj()) * goodsInfo.getPssl(), 2)).doubleValue());

        goodsInfo.setXj(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(goodsInfo.getRate_xj() / (goodsInfo.getRate() / 100 + 1), 2)).toString());

        goodsInfo.setPsjg(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(Double.parseDouble(goodsInfo.getXj()) / goodsInfo.getPssl(), 4)).toString());
    }


    /**
     * 获取key
     */
    private void getKey() {
        // One batch calls the first procedure for PSDJBXX with 1 and the second for PSDMXXX with
        // the count of new lines, then selects @RS. onGetOrderKeyInfoSuccess takes psdbn from
        // data1 and the line key base from data2.
        String strSql = String.format("exec prc_AADBPRK_001 'PSDJBXX',1;Declare @RS varchar(20);exec prc_AADBPRK_001_Android " +
                "'PSDMXXX',%s,@RS output;select @RS", getMxKeySize());

        deliveryState.isShowProgress.setValue(true);
        orderDetailRepository.getOrderKeyInfo(JsonUtil.strToJson(strSql)).subscribe(new SimpleObserver<OrderKeyInfo>() {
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
        });
    }

    /**
     * Counts the lines checkGoodsIsAdd treats as new. This count must match the number of xh
     * values addOrUpdateImportDeliveryGoods consumes.
     */
    private int getMxKeySize() {
        int key = 0;
        for (GoodsInfo goodsInfo : goodsDetailList) {
            if (checkGoodsIsAdd(goodsInfo))
                key += 1;
        }
        return key;
    }

    /**
     * bmbh is wrapped in @ signs, and bmdhmc is the @-wrapped item list built by the other
     * overload, escaped as one string. optType is passed through to onGetGoodsInventorySuccess:
     * 114 means take the snapshot, and any other value continues to getKey.
     */
    public void getGoodsInventory(String bmbh, String bmdhmc, int optType) {
        AppLog.debug(TAG, "getGoodsInventory");

        String strSql = String.format("exec prc_APP_bmdqkc_001 '@%s@','%s','%s';", escapeSql(bmbh),
                "2050-08-17", escapeSql(bmdhmc));
        deliveryState.isShowProgress.setValue(true);
        orderDetailRepository.getGoodsInventory(JsonUtil.strToJson(strSql)).subscribe(new SimpleObserver<List<InventoryInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<InventoryInfo> inventoryInfoList) {
                super.onNext(inventoryInfoList);
                onGetGoodsInventorySuccess(inventoryInfoList, optType);
            }
        });
    }

    public void getGoodsInventory(String bmbh, int optType) {
        StringBuilder goodsXmbhListStr = new StringBuilder();
        for (GoodsInfo goodsInfo : goodsDetailList) {
            goodsXmbhListStr.append("@").append(goodsInfo.getXmbh()).append("@").append(",");
        }
        String bmdhmc = goodsXmbhListStr.toString();
        if (bmdhmc.length() > 0) bmdhmc = bmdhmc.substring(0, bmdhmc.length() - 1);
        AppLog.debug(TAG, "goodsXmbhListStr = " + bmdhmc);
        getGoodsInventory(bmbh, bmdhmc, optType);
    }

    public void saveIsDealSuccess(boolean isDealSuccess) {
        deliveryState.isDealSuccess.setValue(isDealSuccess);
    }

    public void saveIsAuditedSuccess(boolean isAuditedSuccess) {
        deliveryState.isAuditedSuccess.setValue(isAuditedSuccess);
    }

    /**
     * After a plain save, a new order (status 0) takes the generated number and moves to status 1
     * with clzt 1. The header copies, ysdjbh and JSR are then written into orderInfo and both
     * LiveData are updated. The header snapshot is retaken, and the server keys from the temp
     * lists are placed onto the lines before the line snapshot is copied.
     */
    private void updateAfterSave(String psdbh) {
        if (status == 0) {  // 新建单 先保存 再审核
            this.psdbh = psdbh;  // 记录订单号
            saveDisplayType(1);
            this.orderInfo.setClzt("1");
        }
        this.orderInfo.setPsdbh(psdbh);
        this.orderInfo.setYsdjbh(Helper.getYsdjbhByPsdbh(psdbh));  // 源单号
        this.orderInfo.setBz(bz);
        this.orderInfo.setPsrq(psrq);
        this.orderInfo.setJsr(TextUtils.isEmpty(orderInfo.getJsr()) ? "登:" + userName
                : getJHJSR(orderInfo.getJsr() + ";修:" + userName));
        this.orderInfo.setPcbmbh(pcbmbh);
        this.orderInfo.setPcbmmc(pcbmmc);
        this.orderInfo.setPrbmbh(prbmbh);
        this.orderInfo.setPrbmmc(prbmmc);
        deliveryState.orderDetail.setValue(this.orderInfo);
        deliveryState.updateOrderDetail.setValue(this.orderInfo);
        /**
         *  保存服务端的数据跟本地数据做比对 判断数据是否修改
         */
        this.mServerOrderInfo = Helper.modelA2B(this.orderInfo, OrderInfo.class);
        // Index i of the temp lists belongs to line i, so goodsDetailList must not have changed
        // since the script was built.
        for (int i = 0; i < xhTempList.size(); i++) {  // 更新商品信息 添加xh by2等服务端参数
            goodsDetailList.get(i).setXh(xhTempList.get(i));
            goodsDetailList.get(i).setBy1(by1TempList.get(i));
            goodsDetailList.get(i).setBy2(by2TempList.get(i));
        }
        // The snapshot now holds the new xh values. On the next save, deleteGoods and
        // checkGoodsIsAdd therefore treat lines just inserted as existing rows to update.
        serverGoodsDetailList = ListUtil.deepCopy(goodsDetailList);
    }

    /**
     * Sets each line's by1 to the dqkcsl of the inventory row whose yclbh equals the line's xmbh,
     * the last match winning. A line with no match keeps its by1, or gets 0 if by1 was empty, so
     * checkInventoryNum can parse it. Each inventory yclbh must be non-null.
     */
    private void updateGoodsInventory(List<InventoryInfo> inventoryInfoList) {
        for (GoodsInfo goodsInfo : goodsDetailList) {
            for (InventoryInfo inventoryInfo : inventoryInfoList) {
                if (inventoryInfo.getYclbh().equals(goodsInfo.getXmbh())) {
                    goodsInfo.setBy1(inventoryInfo.getDqkcsl());
                }
            }
            if (TextUtils.isEmpty(goodsInfo.getBy1())) goodsInfo.setBy1("0");
        }
        deliveryState.goodsList.setValue(goodsDetailList);
    }

    /**
     * Import version of updateAfterSave. this.psdbh is set whether the order was new or not, clzt
     * becomes 1 and jbby6 0, and the totals and qhslDiff are recomputed. status is left as it was,
     * so an imported order keeps its status 10 behaviour.
     */
    private void updateImportAfterSave(String psdbh, String ysdjbh) {
        this.psdbh = psdbh;
        this.orderInfo.setPsdbh(psdbh);
        this.orderInfo.setYsdjbh(ysdjbh);
        this.orderInfo.setPssqdbh(oldPsdbh);
        this.orderInfo.setBz(bz);
        this.orderInfo.setPsrq(psrq);
        this.orderInfo.setJsr(TextUtils.isEmpty(orderInfo.getJsr()) ? "登:" + userName
                : getJHJSR(orderInfo.getJsr() + ";修:" + userName));
        this.orderInfo.setPcbmbh(pcbmbh);
        this.orderInfo.setPcbmmc(pcbmmc);
        this.orderInfo.setPrbmbh(prbmbh);
        this.orderInfo.setPrbmmc(prbmmc);
        this.orderInfo.setQhslDiff(getQhslDiff());
        this.orderInfo.setClzt("1");
        this.orderInfo.setJbby6("0");
        this.orderInfo.setZje(MoneyUtils.removeAmtLastZero(countAmount(goodsDetailList)));
        this.orderInfo.setRate_zje(MoneyUtils.removeAmtLastZero(countRateAmount(goodsDetailList)));
        deliveryState.orderDetail.setValue(this.orderInfo);
        deliveryState.updateOrderDetail.setValue(this.orderInfo);

        this.mServerOrderInfo = Helper.modelA2B(this.orderInfo, OrderInfo.class);
        for (int i = 0; i < xhTempList.size(); i++) {  // 更新商品信息 添加xh by2等服务端参数
            goodsDetailList.get(i).setXh(xhTempList.get(i));
            goodsDetailList.get(i).setBy1(by1TempList.get(i));
            goodsDetailList.get(i).setBy2(by2TempList.get(i));
        }
        serverGoodsDetailList = ListUtil.deepCopy(goodsDetailList);
    }

    /**
     * Reads the BY4 value of the pcbmbh row in JGSZ, with a default supplied by the query when it
     * is null. onCheckYjzdSuccess compares that value with psrq.
     */
    public void checkYjzd(String pcbmbh, String psrq) {
        String strSql = String.format("SELECT ISNULL(BY4,'2000-01-01')YJSJ FROM JGSZ WHERE BMBH='%s';", escapeSql(pcbmbh));
        deliveryState.isShowProgress.setValue(true);
        orderDetailRepository.checkYjzd(JsonUtil.strToJson(strSql)).subscribe(new SimpleObserver<List<YjsjInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<YjsjInfo> yjsjInfoList) {
                super.onNext(yjsjInfoList);
                onCheckYjzdSuccess(yjsjInfoList, psrq);
            }
        });
    }

    /**
     * For status 10 the snapshots wait until the stock query fills by1 (signalled by optType 114),
     * so freshly loaded lines do not count as edited. Other statuses take both snapshots now.
     */
    private void onLoadOrderGoodsDetailSuccess(List<GoodsInfo> goodsInfoList) {
        AppLog.debug(TAG, "onGetGoodsSuccess size =" + goodsInfoList.size());
        deliveryState.isShowProgress.setValue(false);
        convertGoodsList(goodsInfoList);
        deliveryState.goodsList.setValue(goodsInfoList);
        updateOrderInfo(goodsDetailList);
        if (10 == status) {
            getGoodsInventory(orderInfo.getPcbmbh(), 114);
        } else {
            serverGoodsDetailList = ListUtil.deepCopy(goodsDetailList);   // 记录后端数据 用于本地数据状态监测
            mServerOrderInfo = Helper.modelA2B(orderInfo, OrderInfo.class);
        }
    }

    /**
     * The first row becomes orderInfo itself, the same object published to orderDetail, so later
     * setters change what observers hold.
     */
    private void onLoadOrderDetailSuccess(List<OrderInfo> orderInfoList) {
        AppLog.debug(TAG, "onLoadOrderDetailSuccess size =" + orderInfoList.size());
        deliveryState.isShowProgress.setValue(false);
        if (orderInfoList.isEmpty()) {
            onTipMsg("该订单不存在");
            deliveryState.isExitLiveData.setValue(true);
            return;
        }
        deliveryState.orderDetail.setValue(orderInfoList.get(0));
        this.orderInfo = orderInfoList.get(0);
    }

    /**
     * Reaching onNext counts as saved; the Result is not read. A plain save with exit only clears
     * isSaveLiveData. An audit request continues to the correspondence check, and a fromStatus of
     * 2 raises isDealSuccess.
     */
    private void onSaveOrderSuccess(Result result, String psdbh, int optType) {
        AppLog.debug(TAG, "onSaveOrderSuccess");
        deliveryState.isShowProgress.setValue(false);
        if (optType == 1 && fromStatus != 2) {
            onTipMsg("保存成功");
        }
        updateAfterSave(psdbh);
        if (isSaveAndExit && optType == 1) {
            deliveryState.isSaveLiveData.setValue(false);
        } else {
            if (optType == 2) { // 审核
                deliveryState.isShowProgress.setValue(true);
                checkYcldygx(psdbh);
            }
            if (fromStatus == 2) saveIsDealSuccess(true);
        }
    }

    /*
     * 对应关系检测
     * */
    private void checkYcldygx(String psdbh) {
        AppLog.debug(TAG, "checkYcldygx ");
        String strSql = String.format("select * from PSDMXXX(nolock) where PSDBH='%s' and XMBH not in (select psyclbh from dygx);", escapeSql(psdbh));
        deliveryState.isShowProgress.setValue(true);
        orderDetailRepository.checkYcldygx(JsonUtil.strToJson(strSql)).subscribe(new SimpleObserver<List<GoodsInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<GoodsInfo> goodsInfoList) {
                super.onNext(goodsInfoList);
                onCheckYcldygxSuccess(goodsInfoList);
            }
        });
    }

    /*
     * 获取key后保存订单
     * */
    private void onGetOrderKeyInfoSuccess(OrderKeyInfo orderKeyInfo) {
        AppLog.debug(TAG, "onGetOrderKeyInfoSuccess ");
        deliveryState.isShowProgress.setValue(false);
        if (!TextUtils.isEmpty(oldPsdbh))
            saveImportOrder(orderKeyInfo.getData1().get(0).getUnnamed1(),
                    orderKeyInfo.getData2().get(0).getUnnamed1() + 1);
        else
            saveDeliveryOrder(orderKeyInfo.getData1().get(0).getUnnamed1(),
                    orderKeyInfo.getData2().get(0).getUnnamed1() + 1);
    }

    private void onGetStockStoreCsInfoSuccess(List<StockStoreCsInfo> stockStoreCsList) {
        AppLog.debug(TAG, "onGetStockStoreCsInfoSuccess ");
        if (null != stockStoreCsList && !stockStoreCsList.isEmpty()) {
            deliveryState.stockStoreCsInfoSingleLiveEvent.setValue(stockStoreCsList.get(0));
        } else {
            deliveryState.stockStoreCsInfoSingleLiveEvent.setValue(null);
        }
    }

    // 审核订单
    private void onAuditedDeliveryOrderSuccess(List<UnNameInfo> unNameInfoList) {
        AppLog.debug(TAG, "onAuditedDeliveryOrderSuccess ");
        deliveryState.isShowProgress.setValue(false);
        if (null != unNameInfoList && !unNameInfoList.isEmpty()) {
            UnNameInfo unNameInfo = unNameInfoList.get(0);
            if (unNameInfo.getUnnamed1() == 0) {
                saveDisplayType(2);
                deliveryState.negativeInventoryTipLiveData.setValue("");
                onTipMsg("审核成功");
                orderInfo.setJsr(orderInfo.getJsr() + ";审:" + userName);
                orderInfo.setClzt("2");
                deliveryState.orderDetail.setValue(orderInfo);
                deliveryState.updateOrderDetail.setValue(orderInfo);
                this.mServerOrderInfo = Helper.modelA2B(this.orderInfo, OrderInfo.class);
                // 根据来源页面 通知审核成功
                if (fromStatus == 1 || fromStatus == 4 || fromStatus == 2) saveIsAuditedSuccess(true);
            } else onTipMsg("审核失败 code:" + unNameInfo.getUnnamed1());
        }
    }

    // 反审核订单
    private void onReAuditedDeliveryOrderSuccess(List<UnNameInfo> unNameInfoList) {
        AppLog.debug(TAG, "onReAuditedDeliveryOrderSuccess ");
        deliveryState.isShowProgress.setValue(false);
        if (null != unNameInfoList && !unNameInfoList.isEmpty()) {
            UnNameInfo unNameInfo = unNameInfoList.get(0);
            if (unNameInfo.getUnnamed1() == 0) {
                saveDisplayType(1);
                onTipMsg("反审核成功");
                orderInfo.setJsr(orderInfo.getJsr() + ";反审:" + userName);
                orderInfo.setClzt("1");
                deliveryState.orderDetail.setValue(orderInfo);
                deliveryState.updateOrderDetail.setValue(orderInfo);
                this.mServerOrderInfo = Helper.modelA2B(this.orderInfo, OrderInfo.class);
            } else onTipMsg("反审核失败 code:" + unNameInfo.getUnnamed1());
        }
    }

    // 核对订单
    private void onCheckDeliveryOrderStatusSuccess(Result result) {
        AppLog.debug(TAG, "onCheckDeliveryOrderStatusSuccess ");
        deliveryState.isShowProgress.setValue(false);
        if (result.getStatus() <= 0 || result.getRows_affected() <= 0)
            onTipMsg("核对失败");
        else {
            saveDisplayType(3);
            onTipMsg("核对成功");
            orderInfo.setJbby6("1");
            orderInfo.setJsr(orderInfo.getJsr() + ";核对:" + userName);
            deliveryState.orderDetail.setValue(orderInfo);
            deliveryState.updateOrderDetail.setValue(orderInfo);
            this.mServerOrderInfo = Helper.modelA2B(this.orderInfo, OrderInfo.class);
        }
    }

    // 反核对订单
    private void onReCheckDeliveryOrderStatusSuccess(Result result) {
        AppLog.debug(TAG, "onReCheckDeliveryOrderStatusSuccess ");
        deliveryState.isShowProgress.setValue(false);
        if (result.getStatus() <= 0 || result.getRows_affected() <= 0)
            onTipMsg("反核对失败");
        else {
            saveDisplayType(2);
            onTipMsg("反核对成功");
            orderInfo.setJbby6("0");
            orderInfo.setJsr(orderInfo.getJsr() + ";反核对:" + userName);
            deliveryState.orderDetail.setValue(orderInfo);
            deliveryState.updateOrderDetail.setValue(orderInfo);
            this.mServerOrderInfo = Helper.modelA2B(this.orderInfo, OrderInfo.class);
        }
    }

    /**
     * An empty result is refused as invalid. Otherwise both dates are formatted with YYYYMMDD and
     * parsed back, and a DateUtils.compare result of 0 or less refuses the operation; only a
     * positive result publishes true.
     */
    private void onCheckYjzdSuccess(List<YjsjInfo> yjsjInfoList, String psrq) {
        AppLog.debug(TAG, "onCheckYjzdSuccess");
        if (yjsjInfoList.isEmpty()) {
            onTipMsg("无效的参数，不允许操作");
            deliveryState.isYjsjSuccess.setValue(false);
        } else {
            Date psrqDate = DateUtils.stringToDate(DateUtils.utcToString(psrq, DateUtils.YYYYMMDD), DateUtils.YYYYMMDD);
            Date yjsjDate = DateUtils.stringToDate(DateUtils.utcToString(yjsjInfoList.get(0).getYjsj(), DateUtils.YYYYMMDD), DateUtils.YYYYMMDD);
            int res = DateUtils.compare(psrqDate, yjsjDate);
            if (res <= 0) {
                onTipMsg("已月结账 不允许操作");
                deliveryState.isYjsjSuccess.setValue(false);
            } else
                deliveryState.isYjsjSuccess.setValue(true);
        }
    }


    // 获取库存
    private void onGetGoodsInventorySuccess(List<InventoryInfo> inventoryInfoList, int optType) {
        AppLog.debug(TAG, "onGetGoodsInventorySuccess ");
        deliveryState.isShowProgress.setValue(false);
        updateGoodsInventory(inventoryInfoList);
        if (114 == optType) {
            serverGoodsDetailList = ListUtil.deepCopy(goodsDetailList);   // 记录后端数据 用于本地数据状态监测
            mServerOrderInfo = Helper.modelA2B(orderInfo, OrderInfo.class);
        } else getKey();
    }

    /*
     * 保存导入需求单成功后 更新当前数据
     */
    private void onSaveImportOrderSuccess(Result result, String psdbh, String ysdjbh, int optType) {
        AppLog.debug(TAG, "onSaveImportOrderSuccess");
        deliveryState.isShowProgress.setValue(false);
        if (fromStatus == 3)
            onTipMsg("保存成功");
        updateImportAfterSave(psdbh, ysdjbh);
        if (isSaveAndExit && optType == 1) {
            deliveryState.isSaveLiveData.setValue(false);
        } else if (isSaveAndExit && status == 0) {
            deliveryState.isSaveLiveData.setValue(false);
        } else {
            if (optType == 2) {
                deliveryState.isShowProgress.setValue(true);
                checkInventoryNum(psdbh);
            }
            if (status == 10) saveIsDealSuccess(true);
        }
    }

    /**
     * 库存检测
     */
    private void checkInventoryNum(String psdbh) {
        String errTip = "";
        for (GoodsInfo goodsInfo : goodsDetailList) {
            if (Double.parseDouble(goodsInfo.getBy1()) < goodsInfo.getPssl()) {
                errTip = goodsInfo.getXmmc() + " 库存量不足以配送！";
                break;
            }
        }
        if (TextUtils.isEmpty(errTip)) {
            auditedDeliveryOrder(psdbh, userName, 2);
        } else if (Boolean.TRUE.equals(UserConstants.isNegativeInventory)) {
            String tip = errTip + " 负库存出库将影响物料成本，确定出库吗？";
            deliveryState.negativeInventoryTipLiveData.setValue(tip);
        } else
            onTipMsg(errTip);
    }

    /**
     * Every error path passes through here, so showing a tip also clears the progress flag.
     */
    private void onTipMsg(String msg) {
        deliveryState.isShowProgress.setValue(false);
        deliveryState.tipMsgLiveData.setValue(msg);
    }

    // 对应关系检测结果
    private void onCheckYcldygxSuccess(List<GoodsInfo> goodsInfoList) {
        AppLog.debug(TAG, "onCheckYcldygxSuccess");
        deliveryState.isShowProgress.setValue(false);
        if (goodsInfoList.isEmpty()) {
            checkInventoryNum(psdbh);
        } else {
            StringBuilder errTip = new StringBuilder();
            for (GoodsInfo goodsInfo : goodsInfoList) {
                errTip.append(goodsInfo.getXmmc()).append(" 不存在对应关系").append("\n");
            }
            deliveryState.dygxTipLiveData.setValue(errTip.toString());
        }
    }

    public int getOperateType() {
        return operateType;
    }

    public boolean isSaveAndExit() {
        return isSaveAndExit;
    }
}
