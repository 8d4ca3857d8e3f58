/*
 * Backs a screen for creating, editing and auditing one goods order (a PSDJBXX header row plus
 * PSDMXXX line rows) by keeping the order's lines in memory and turning them into SQL text sent
 * through the repositories. Call init first: a new order (type 0) gets a locally built header,
 * while an existing one loads its header, then its lines, and keeps a copy of those lines as they
 * were on the server. Saving runs as a chain of callbacks: getOrderKeyInfo fetches sequence
 * numbers, saveOrder sends one batch of header, line and delete statements, and onSaveOrderSuccess
 * may go on to updateOrderCLZT for an audit. goodsDetailList, serverGoodsDetailList, orderInfo,
 * psdbh and status are shared across these steps, and every result reaches the UI through the
 * SingleLiveEvent fields of viewState.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.OrderKeyInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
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
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.utils.SingleLiveEvent;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreAskGoodsOrderDetailViewModel extends AndroidViewModel {
    private static final String TAG = "StoreAskGoodsOrderDetailViewModel";

    private final OrderDetailRepository orderDetailRepository;
    private final CommonRepository mCommonRepository;
    /**
     * Mirrors the last display type passed to saveDisplayType; onSaveOrderSuccess reads it to tell
     * a first save (0) from a later one.
     */
    private int status;
    private final String userName;

    //当前操作的订单信息
    private OrderInfo orderInfo;
    //客户端显示的商品
    private final List<GoodsInfo> goodsDetailList = new ArrayList<>();
    /**
     * Empty or null until a new order's first save succeeds; getPsdbh and saveOrder use that
     * emptiness to choose between a generated number with an INSERT and the existing number with
     * an UPDATE.
     */
    private String psdbh;
    //保存订单时使用的日期
    private String sdrq;
    /**
     * Set by getOrderKeyInfo for the callback chain: 1 shows a saved toast, 2 runs the status
     * update after the save.
     */
    private int operateType;
    //服务端已有的商品，用于比较是否删除了商品
    private final List<GoodsInfo> serverGoodsDetailList = new ArrayList<>();


    public final ViewState viewState = new ViewState();

    public class ViewState {

        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<GoodsInfo>> goodsList = new SingleLiveEvent<>();
        public final SingleLiveEvent<Integer> displayType = new SingleLiveEvent<>();
        public final SingleLiveEvent<OrderInfo> orderDetail = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isSubmitSuccess = new SingleLiveEvent<>();


    }

    /**
     * The user name is read once here, and every JHKDY/JHJSR value written later uses this cached
     * value.
     */
    public StoreAskGoodsOrderDetailViewModel(Application application) {
        super(application);
        orderDetailRepository = OrderDetailRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
        userName = SpDataManager.getInstance().getUserName();
    }


    /**
     * type
     * 0 单据新增
     * 1 单据未审核
     * 2 单据已审核
     */
    public void saveDisplayType(Integer type) {
        // Kept in a field as well as published, because onSaveOrderSuccess checks it after the
        // asynchronous save.
        status = type;
        viewState.displayType.setValue(type);
    }

    /**
     * 添加商品，列表中已有相同商品时不重复添加，并刷新订单金额
     */
    public void addGoods(GoodsInfo goodsInfo) {
        // fillData runs before the duplicate check, so the passed object always gets recomputed
        // jhsl/jhjexj; if a line with the same xmbh is already listed, the passed object is not
        // added, and only an in-place edit of that same instance changes the list. Needs orderInfo
        // to be set, since updateOrderInfo writes the new total into it.
        AppLog.debug(TAG, "addGoods goodsInfo");
        fillData(goodsInfo);
        int position = -1;
        for (int i = 0; i < goodsDetailList.size(); i++) {
            if (goodsDetailList.get(i).getXmbh().equals(goodsInfo.getXmbh())) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            goodsDetailList.add(goodsInfo);
        }
        updateOrderInfo(goodsDetailList);
    }

    /**
     * Copies each listed line's jhsl into the dbzsl of the passed goods whose yclbh equals that
     * line's xmbh, and returns the same list mutated. For example, a line with xmbh A and jhsl 2.5
     * gives the goods with yclbh A a dbzsl of 2.5; goods with no match keep their value, and with
     * duplicate xmbh the last match wins.
     */
    public List<GoodsInfo> matchOrderDetail(List<GoodsInfo> goodsList) {
        for (GoodsInfo g1 : goodsList) {
            for (GoodsInfo g2 : goodsDetailList) {
                if (g2.getXmbh().equals(g1.getYclbh())) {
                    g1.setDbzsl(g2.getJhsl());
                }
            }
        }
        return goodsList;
    }


    /**
     * 初始化
     */
    public void init(String secondTitleName, Integer type, String psdbh, List<GoodsInfo> goodsList) {
        // Stored before branching because onLoadOrderDetailSuccess later reads this field to load
        // the lines of an existing order.
        this.psdbh = psdbh;
        //处理单据的初始化及类型
        goodsDetailList.clear();
        orderInfo = null;
        serverGoodsDetailList.clear();
        setTitleInfo(secondTitleName);
        saveDisplayType(type);
        // Order matters here: serverGoodsDetailList was just cleared, so convertGoods finds no xh
        // for any line and every line of a new order is inserted on its first save.
        if (type == 0) {
            StockShopInfo shopInfo = new Gson().fromJson(SpDataManager.getInstance().getStockShopCode(), StockShopInfo.class);
            convertGoodsList(goodsList);
            OrderInfo info = new OrderInfo();
            info.setJhrq(DateUtils.getCurrentDateFormat());
            info.setSdrq(DateUtils.getDateFormat(new Date()));
            info.setPrbmbh(shopInfo.getPrbmbh());
            info.setPrbmmc(shopInfo.getPrbmmc());
            info.setPcbmbh(shopInfo.getPcbmbh());
            info.setPcbmmc(shopInfo.getPcbmmc());
            // The initial total is the sum of the converted lines' jhjexj.
            info.setZje(countAmount(goodsDetailList).toString());
            viewState.orderDetail.setValue(info);
            orderInfo = info;
            viewState.goodsList.setValue(goodsDetailList);
        } else {
            // Existing orders load the header first; the lines are requested only after a header
            // row comes back.
            getOrderBase(psdbh);
        }
    }

    private void getOrderBase(String psdbh) {
        AppLog.debug(TAG, "getOrderDetail psdbh =" + psdbh);
        // The number is placed inside a quoted literal after escapeSql doubles its single quotes,
        // and the text goes through JsonUtil.strToJson before reaching the repository.
        String sql = String.format("select * from PSDJBXX WHERE PSDBH ='%s'", escapeSql(psdbh));
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        // Hidden again by onLoadOrderDetailSuccess or, on error, by onTipMsg.
        viewState.isShowProgress.setValue(true);
        orderDetailRepository.loadOrderDetail(sql)
                .subscribe(new SimpleObserver<List<OrderInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<OrderInfo> orderInfoList) {
                        super.onNext(orderInfoList);
                        onLoadOrderDetailSuccess(orderInfoList);
                    }
                });
    }

    /**
     * Left-joins YCLJBXX on XMBH = YCLBH to add qnurl, yclmc and dwzhlzc to each line; the rows
     * become both the editable list and the server copy.
     */
    private void getOrderDetailByPsdbh(String psdbh) {
        AppLog.debug(TAG, "getOrderDetailByPsdbh psdbh =" + psdbh);
        String sql = String.format("select a.*,b.qnurl,b.yclmc,b.dwzhlzc from PSDMXXX a left join YCLJBXX b on a.XMBH = b.YCLBH where a.PSDBH ='%s';", escapeSql(psdbh));
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        viewState.isShowProgress.setValue(true);
        orderDetailRepository.loadOrderGoodsDetailList(sql)
                .subscribe(new SimpleObserver<List<GoodsInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<GoodsInfo> orderDetailList) {
                        super.onNext(orderDetailList);
                        onLoadOrderGoodsDetailSuccess(orderDetailList);
                    }
                });
    }

    /**
     * Publishes three title parts: the centre title with the given name, a left part showing only
     * the back drawable, and an empty right part.
     */
    private void setTitleInfo(String secondTitleName) {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(secondTitleName);
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        viewState.title.setValue(titleInfo);
        TitleInfo leftInfo = new TitleInfo();
        leftInfo.setName("");
        leftInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftInfo.setRightDrawable(null);
        viewState.left_title.setValue(leftInfo);
        TitleInfo rightInfo = new TitleInfo();
        rightInfo.setName("");
        rightInfo.setLeftDrawable(null);
        rightInfo.setRightDrawable(null);
        viewState.right_title.setValue(rightInfo);
    }


    /**
     * 统计总额
     */
    private BigDecimal countAmount(List<GoodsInfo> goodsList) {
        AppLog.debug(TAG, "countAmount");
        BigDecimal result = new BigDecimal("0");
        AppLog.debug(TAG, "foreach item start");
        for (GoodsInfo goodsInfo : goodsList) {
            result = BigDecimalUtils.safeAdd(new BigDecimal(goodsInfo.getJhjexj()), result);
            AppLog.debug(TAG, "item result = " + result);
        }

        AppLog.debug(TAG, "foreach item end result = " + BigDecimalUtils.format(result, 4));
        return BigDecimalUtils.format(result, 4);
    }


    /**
     * Copies the given items into goodsDetailList rather than adopting the list object; fillData
     * is not run, so each item's jhjexj must already be current for the total.
     */
    public void refresh(List<GoodsInfo> goodsInfo) {
        AppLog.debug(TAG, "refresh");
        goodsDetailList.clear();
        goodsDetailList.addAll(goodsInfo);
        updateOrderInfo(goodsDetailList);
    }

    /**
     * Builds fresh line objects, so the passed source goods are left unchanged.
     */
    private void convertGoodsList(List<GoodsInfo> goodsResourceList) {
        AppLog.debug(TAG, "convert");
        goodsDetailList.clear();
        for (GoodsInfo goodsInfo : goodsResourceList) {
            GoodsInfo newGoodsInfo = convertGoods(goodsInfo);
            goodsDetailList.add(newGoodsInfo);
        }
    }

    /**
     * 因商品转单、需把商品信息组成订单详情信息
     */
    private GoodsInfo convertGoods(GoodsInfo goodsInfo) {
        // Looks for a server line whose xmbh equals the source's yclbh so that an already-saved
        // line keeps its xh and psdbh; with no match both stay empty, and addOrUpdateGoods then
        // treats the line as new. yclbh and yclmc fill both the ycl and xm fields.
        String xh = "";
        String psdbh = "";
        for (int i = 0; i < serverGoodsDetailList.size(); i++) {
            GoodsInfo gi = serverGoodsDetailList.get(i);
            if (gi.getXmbh().equals(goodsInfo.getYclbh())) {
                xh = gi.getXh();
                psdbh = gi.getPsdbh();
                break;
            }
        }
        GoodsInfo detailInfo = new GoodsInfo();
        detailInfo.setXh(xh);
        detailInfo.setPsdbh(psdbh);

        detailInfo.setYclbh(goodsInfo.getYclbh());
        detailInfo.setYclmc(goodsInfo.getYclmc());
        detailInfo.setXmbh(goodsInfo.getYclbh());
        detailInfo.setXmmc(goodsInfo.getYclmc());

        detailInfo.setGg(goodsInfo.getGg());
        detailInfo.setDw(goodsInfo.getDw());
        detailInfo.setSslb(goodsInfo.getSslb());
        detailInfo.setTm(goodsInfo.getTm());

        detailInfo.setDwzhl(goodsInfo.getDwzhl());

        detailInfo.setSyzjldw(goodsInfo.getSyzjldw());
        detailInfo.setPy(goodsInfo.getPy());

        // jhsl = dbzsl + xbzsl / dwzhl; for dbzsl 1, xbzsl 24 and dwzhl 12 that is 1 + 2 = 3, and
        // with psjg 4.5 jhjexj becomes 13.5.
        detailInfo.setJhsl(BigDecimalUtils.format(
                goodsInfo.getDbzsl() + goodsInfo.getXbzsl() / goodsInfo.getDwzhl(), 4).doubleValue());
        // jhdj and mxby9 both carry psjg here, and pssl and xj below repeat the jhsl and jhjexj
        // calculations.
        detailInfo.setJhdj(goodsInfo.getPsjg());
        detailInfo.setJhjexj(BigDecimalUtils.safeMultiply(detailInfo.getJhsl(), new BigDecimal(goodsInfo.getPsjg())).toString());
        detailInfo.setMxby9(goodsInfo.getPsjg());


        detailInfo.setQnurl(goodsInfo.getQnurl());
        detailInfo.setPsjg(goodsInfo.getPsjg());
        detailInfo.setPssl(BigDecimalUtils.format(goodsInfo.getDbzsl() + goodsInfo.getXbzsl() / goodsInfo.getDwzhl(), 4).doubleValue());
        detailInfo.setXj(BigDecimalUtils.safeMultiply(detailInfo.getJhsl(), new BigDecimal(goodsInfo.getPsjg())).toString());


        detailInfo.setRate(goodsInfo.getRate());
        detailInfo.setRate_dj(goodsInfo.getRate_dj());
        detailInfo.setRate_xj(goodsInfo.getRate_xj());
        detailInfo.setRemark(goodsInfo.getRemark());
        detailInfo.setXbzsl(goodsInfo.getXbzsl());
        detailInfo.setDbzsl(goodsInfo.getDbzsl());

        return detailInfo;
    }


    /**
     * 通过用户输入的商品规格、单位组合折算率、大包装数量、小包装数量
     */
    private void fillData(GoodsInfo goodsInfo) {
        // A line with no xmbh is treated as newly picked goods and takes xmbh, xmmc and jhdj from
        // yclbh, yclmc and psjg; a line that already has xmbh keeps its own jhdj, so its amount
        // uses jhdj while mxby9 is still reset to psjg.
        if (TextUtils.isEmpty(goodsInfo.getXmbh())) {
            goodsInfo.setXmbh(goodsInfo.getYclbh());
            goodsInfo.setXmmc(goodsInfo.getYclmc());
            goodsInfo.setJhdj(goodsInfo.getPsjg());
        }


        // Same quantity formula as convertGoods, and the amount is jhsl times jhdj, so jhdj must
        // be numeric text.
        goodsInfo.setJhsl(BigDecimalUtils.format(
                goodsInfo.getDbzsl() + goodsInfo.getXbzsl() / goodsInfo.getDwzhl(), 4).doubleValue());
        goodsInfo.setJhjexj(BigDecimalUtils.safeMultiply(goodsInfo.getJhsl(), new BigDecimal(goodsInfo.getJhdj())).toString());
        goodsInfo.setMxby9(goodsInfo.getPsjg());

    }

    /**
     * 更改订单，订单金额、详情
     */
    private void updateOrderInfo(List<GoodsInfo> goodsList) {
        // Publishes the list and the header with a recomputed zje; orderInfo must already be set
        // by init or by the header load.
        viewState.goodsList.setValue(goodsList);
        orderInfo.setZje(countAmount(goodsList).toString());
        viewState.orderDetail.setValue(orderInfo);
    }


    /**
     * 保存订单
     */
    public void getOrderKeyInfo(String sdrq, int operateType) {
        // Starts both save and audit; sdrq and operateType are kept in fields because saveOrder
        // and onSaveOrderSuccess read them later. The line count goes into the procedure call as
        // its numeric argument, and the key is requested even for an empty list, which saveOrder
        // then rejects.
        this.sdrq = sdrq;
        this.operateType = operateType;
        AppLog.debug(TAG, "getOrderKeyInfo");
        String sql = String.format("exec prc_AADBPRK_001 'PSDJBXX',1;Declare @RS varchar(20);exec prc_AADBPRK_001_Android 'PSDMXXX',%s,@RS output;select @RS", goodsDetailList.size());
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        viewState.isShowProgress.setValue(true);

        orderDetailRepository.getOrderKeyInfo(sql)
                .subscribe(new SimpleObserver<OrderKeyInfo>() {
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
     * @param seq       订单的seq
     * @param detailSeq 详情的seq
     */
    private void saveOrder(long seq, long detailSeq) {
        // Builds one batch in a fixed order (header INSERT or UPDATE, line INSERTs/UPDATEs, then
        // the DELETE of removed lines) and sends it in a single execute call. The header is
        // inserted only while the psdbh field is still empty.
        AppLog.debug(TAG, "saveOrder sdrq= " + sdrq);

        if (goodsDetailList.size() == 0) {
            onTipMsg("请先添加商品");
            return;
        }
        String PSDBH;

        PSDBH = getPsdbh(seq);

        String orderBase = addOrderBase(PSDBH, TextUtils.isEmpty(psdbh));
        Map params = saveOrderDetail(PSDBH, detailSeq);
        String sql = orderBase + params.get("sql").toString();
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        viewState.isShowProgress.setValue(true);

        mCommonRepository.execute(sql)
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result saveOrderResult) {
                        super.onNext(saveOrderResult);
                        // xhList holds each line's XH in goodsDetailList order, so
                        // onSaveOrderSuccess can write the new numbers back by index.
                        onSaveOrderSuccess(saveOrderResult, PSDBH, (List<String>) params.get("xhList"), operateType);
                    }
                });
    }


    /**
     * A new order gets "DHD." + today's date in YYYYMMDD_NOT_LINE format + "." + seq, e.g. seq 57
     * gives DHD.<date>.57; an existing order keeps its number.
     */
    private String getPsdbh(long seq) {
        String PSDBH;
        PSDBH = TextUtils.isEmpty(psdbh) ? "DHD." + DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD_NOT_LINE) + "." + seq : psdbh;
        return PSDBH;
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal, e.g. a'b becomes
     * a''b; null stays null, which String.format writes as the text null.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * When Helper.getLength reports more than 200, keeps the last 200 characters, so the most
     * recently appended entries survive.
     */
    private String getJHJSR(String data) {
        String info = data;
        if (Helper.getLength(data) > 200) {
            info = data.substring(data.length() - 200);
        }
        return info;
    }


    /**
     * Returns an untyped map with "sql" (line statements followed by any delete) and "xhList" (one
     * XH per line).
     */
    private Map saveOrderDetail(String PSDBH, long seq) {
        AppLog.debug(TAG, "saveOrderDetail PSDBH = " + PSDBH);
        Map result = new HashMap();
        List<String> xhList = new ArrayList<>();
        String sql = "";
        sql = addOrUpdateGoods(PSDBH, sql, seq, xhList);
        sql = deleteGoods(PSDBH, sql);
        result.put("sql", sql);
        result.put("xhList", xhList);
        return result;
    }

    /**
     * A line with an empty xh is new and gets XH "DHD." + (seq + i), so with seq 101 new lines at
     * index 0 and 2 become DHD.101 and DHD.103 while index 1 keeps its xh. zdkdj is (seq + i) *
     * 1000 (101000 for index 0) when py is empty, otherwise by2; it goes unquoted into zdkdj and
     * quoted into BY2.
     */
    private String addOrUpdateGoods(String PSDBH, String sql, long seq, List<String> xhList) {
        for (int i = 0; i < goodsDetailList.size(); i++) {
            GoodsInfo goodsInfo = goodsDetailList.get(i);
            boolean isNew = TextUtils.isEmpty(goodsInfo.getXh());
            String XH;
            if (isNew) {
                XH = "DHD." + (seq + i);
            } else {
                XH = goodsInfo.getXh();
            }
            xhList.add(XH);
            String XMBH = goodsInfo.getXmbh();
            String XMMC = goodsInfo.getXmmc();
            String GG = goodsInfo.getGg();
            String DW = goodsInfo.getDw();
            String SSLB = goodsInfo.getSslb();
            String TM = goodsInfo.getTm();
            String DWZHL = goodsInfo.getDwzhl() + "";
            String SYZJLDW = goodsInfo.getSyzjldw();
            String PY = goodsInfo.getPy();
            String zdkdj = TextUtils.isEmpty(goodsInfo.getPy()) ? String.valueOf((seq + i) * 1000L) : goodsInfo.getBy2();
            double allNum = goodsInfo.getJhsl();
            AppLog.debug(TAG, "item allNum = " + allNum);
            // jhsl is a double, so it is formatted back to text before being quoted.
            String JHSL = BigDecimalUtils.format(allNum, 4).toString();
            String JHDJ = goodsInfo.getJhdj();
            String JHJEXJ = goodsInfo.getJhjexj();
            AppLog.debug(TAG, "item JHJEXJ = " + JHJEXJ);

            if (isNew) {
                sql += String.format("insert into PSDMXXX(XH,PSDBH,XMBH,XMMC,GG,DW,SSLB,TM,DWZHL,SYZJLDW,PY,zdkdj,BY2,JHSL,JHDJ,JHJEXJ,MXBY9)" +
                                " values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,'%s','%s','%s','%s','%s');",
                        escapeSql(XH), escapeSql(PSDBH), escapeSql(XMBH), escapeSql(XMMC), escapeSql(GG), escapeSql(DW),
                        escapeSql(SSLB), escapeSql(TM), escapeSql(DWZHL), escapeSql(SYZJLDW), escapeSql(PY), zdkdj, escapeSql(zdkdj),
                        escapeSql(JHSL), escapeSql(JHDJ), escapeSql(JHJEXJ), escapeSql(JHDJ));
            } else {
                // Existing lines are matched by their XH, and every column is rewritten from the
                // in-memory line.
                sql += String.format("update PSDMXXX set XH='%s',PSDBH='%s',XMBH='%s',XMMC='%s',GG='%s',DW='%s',SSLB='%s',TM='%s'," +
                                "DWZHL='%s',SYZJLDW='%s',PY='%s',zdkdj = %s,BY2='%s',JHSL='%s',JHDJ='%s',JHJEXJ='%s',MXBY9='%s' where XH = '%s';",
                        escapeSql(XH), escapeSql(PSDBH), escapeSql(XMBH), escapeSql(XMMC), escapeSql(GG), escapeSql(DW),
                        escapeSql(SSLB), escapeSql(TM), escapeSql(DWZHL), escapeSql(SYZJLDW), escapeSql(PY), zdkdj, escapeSql(zdkdj),
                        escapeSql(JHSL), escapeSql(JHDJ), escapeSql(JHJEXJ), escapeSql(JHDJ), escapeSql(XH));
            }
            AppLog.debug(TAG, "addOrderDetail mx sql =" + sql);
        }
        return sql;
    }

    /**
     * A server line is deleted when no current line shares its xmbh; with server lines A, B, C and
     * current lines A, C, only B's XH is listed. The trailing comma is cut off before the IN list
     * is closed.
     */
    private String deleteGoods(String PSDBH, String sql) {
        //匹配是否有商品减少、减少的话删除
        List<GoodsInfo> deleteList = new ArrayList<>();
        for (int i = 0; i < serverGoodsDetailList.size(); i++) {
            GoodsInfo goodsInfo = serverGoodsDetailList.get(i);
            boolean isDelete = true;
            for (GoodsInfo gi : goodsDetailList) {
                if (gi.getXmbh().equals(goodsInfo.getXmbh())) {
                    isDelete = false;
                    break;
                }
            }
            if (isDelete) {
                deleteList.add(goodsInfo);
            }
        }
        if (deleteList.size() > 0) {
            StringBuilder deleteXhList = new StringBuilder();
            for (GoodsInfo gi : deleteList) {
                AppLog.debug(TAG, "减少的元素：" + gi.getXmmc());
                deleteXhList.append("'" + escapeSql(gi.getXh()) + "'").append(",");
            }
            String xh = deleteXhList.toString();
            sql += String.format("delete from PSDMXXX where PSDBH ='%s' and XH in (%s);", escapeSql(PSDBH), xh.substring(0, xh.length() - 1));
        }
        return sql;
    }

    /**
     * Header values come from the shop info stored as JSON and the current orderInfo: ZJE is
     * recomputed, JBBY4 repeats ZJE and DJZJM repeats PSDBH. JHJSR is set to the first entry on a
     * first save, and later saves append a revision entry and trim it to 200 characters. JHCLZT
     * becomes "1" when empty or 0 and is otherwise kept, so "2" stays "2"; a non-numeric value
     * makes Integer.parseInt throw.
     */
    private String addOrderBase(String PSDBH, boolean isNew) {
        AppLog.debug(TAG, "addOrderBase");
        StockShopInfo shopInfo = new Gson().fromJson(SpDataManager.getInstance().getStockShopCode(), StockShopInfo.class);
        String PCBMBH = shopInfo.getPcbmbh();
        String PCBMMC = shopInfo.getPcbmmc();
        String PRBMBH = shopInfo.getPrbmbh();
        String PRBMMC = shopInfo.getPrbmmc();
        String SDRQ = this.sdrq;
        String YSDJBH = Helper.getYsdjbhByPsdbh(PSDBH);
        String ZJE = countAmount(goodsDetailList).toString();
        String SFYFK = TextUtils.isEmpty(orderInfo.getSfyfk()) ? "0" : orderInfo.getSfyfk();
        String DJZJM = PSDBH;
        String JBBY4 = ZJE;
        String JHRQ = TextUtils.isEmpty(orderInfo.getJhrq()) ? DateUtils.getCurrentDateFormat() : DateUtils.utcToString(orderInfo.getJhrq(), DateUtils.YYYYMMDDHHMMSS);
        String JHKDY = userName;
        String JHJSR = TextUtils.isEmpty(orderInfo.getJhjsr()) ? "订货：" + userName : getJHJSR(orderInfo.getJhjsr() + ";修:" + userName);
        int JHCLZTInt = TextUtils.isEmpty(orderInfo.getJhclzt()) ? 0 : Integer.parseInt(orderInfo.getJhclzt());
        String JHCLZT = JHCLZTInt == 0 ? "1" : orderInfo.getJhclzt() + "";


        //PSDBH 订货单编号
        //PCBMBH 需求处编码
        //PCBMMC 需求处名称
        //PRBM-BH 供货处编码
        //PRBM-MC 供货处名称
        //SDRQ 日期
        //YSDJBH 序列号
        //ZJE 金额合计
        //SFYFK 是否预付款
        //DJZJM 单据注解码
        //JBBY4 单据注解文
        //JHRQ 订货日期
        //JHKDY 订货开单员
        //JHJSR 订货经收人
        //JHCLZT 处理状态（是否提交）
        //JBBY11 订货单备注
        //JBBY20 库存方式

        String sql;
        // JBBY11 and JBBY20 are fixed literals in both branches, and the UPDATE rewrites every
        // column, including PSDBH itself, for the matching PSDBH.
        if (isNew) {
            sql = String.format("insert into PSDJBXX(PSDBH,PCBMBH,PCBMMC,PRBMBH,PRBMMC,SDRQ,YSDJBH,ZJE,SFYFK,DJZJM,JBBY4,JHRQ,JHKDY,JHJSR,JHCLZT,JBBY11,JBBY20) " +
                            "values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');",
                    escapeSql(PSDBH), escapeSql(PCBMBH), escapeSql(PCBMMC), escapeSql(PRBMBH), escapeSql(PRBMMC), escapeSql(SDRQ),
                    escapeSql(YSDJBH), escapeSql(ZJE), escapeSql(SFYFK), escapeSql(DJZJM), escapeSql(JBBY4), escapeSql(JHRQ),
                    escapeSql(JHKDY), escapeSql(JHJSR), escapeSql(JHCLZT), "总仓开单", "0.0000");
        } else {
            sql = String.format("update PSDJBXX set PSDBH = '%s', PCBMBH = '%s',PCBMMC = '%s', PRBMBH = '%s',PRBMMC = '%s',SDRQ = '%s', YSDJBH = '%s',ZJE = '%s',SFYFK = '%s', DJZJM = '%s',JBBY4 = '%s',JHRQ = '%s', JHKDY = '%s',JHJSR = '%s', JHCLZT = '%s',JBBY11 = '%s',JBBY20 = '%s' where PSDBH = '%s';",
                    escapeSql(PSDBH), escapeSql(PCBMBH), escapeSql(PCBMMC), escapeSql(PRBMBH), escapeSql(PRBMMC), escapeSql(SDRQ),
                    escapeSql(YSDJBH), escapeSql(ZJE), escapeSql(SFYFK), escapeSql(DJZJM), escapeSql(JBBY4), escapeSql(JHRQ),
                    escapeSql(JHKDY), escapeSql(JHJSR), escapeSql(JHCLZT), "总仓开单", "0.0000", escapeSql(PSDBH));
        }
        AppLog.debug(TAG, "addOrderBase sql =" + sql);
        return sql;
    }


    /**
     * Runs the same save chain; the status update to 2 happens only when the caller passes
     * operateType 2.
     */
    public void auditedOrder(String sdrq, int operateType) {
        //订单审核， 状态为：2
        getOrderKeyInfo(sdrq, operateType);
    }

    /**
     * Sets JHCLZT and JHJSR for one order; progress is turned on by the caller, and hidden by
     * onUpdateOrderStatusSuccess or onTipMsg.
     */
    private void updateOrderCLZT(String status, String JHJSR, String psdbh) {
        AppLog.debug(TAG, "updatOrderCLZT");
        String sql = String.format("update PSDJBXX set JHCLZT = '%s',JHJSR = '%s' where PSDBH = '%s'", escapeSql(status), escapeSql(JHJSR), escapeSql(psdbh));
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        mCommonRepository.execute(sql)
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result updateStatusResult) {
                        super.onNext(updateStatusResult);
                        onUpdateOrderStatusSuccess(updateStatusResult);
                    }
                });

    }

    /**
     * Both lists receive the same object references, so in-place edits of displayed lines also
     * show in the server copy; deleteGoods compares only xmbh, which such edits do not change.
     */
    private void onLoadOrderGoodsDetailSuccess(List<GoodsInfo> orderDetailList) {
        viewState.isShowProgress.setValue(false);
        goodsDetailList.clear();
        goodsDetailList.addAll(orderDetailList);
        serverGoodsDetailList.clear();
        serverGoodsDetailList.addAll(orderDetailList);
        viewState.goodsList.setValue(orderDetailList);
    }

    /**
     * Only the first returned row is used; with no rows a toast is shown and the lines are not
     * loaded.
     */
    private void onLoadOrderDetailSuccess(List<OrderInfo> orderInfoList) {
        AppLog.debug(TAG, "onLoadOrderDetailSuccess size =" + orderInfoList.size());
        viewState.isShowProgress.setValue(false);
        if (orderInfoList.size() <= 0) {
            onTipMsg("无此订单");
            return;
        }
        viewState.orderDetail.setValue(orderInfoList.get(0));
        orderInfo = orderInfoList.get(0);
        //单据存在，调接口
        getOrderDetailByPsdbh(psdbh);

    }

    /**
     * The psdbh parameter is the number just written. After a first save it is stored, so the next
     * save updates instead of inserting, and the display switches to 1. sdrq and jhjsr are then
     * set to match what the header statement wrote.
     */
    private void onSaveOrderSuccess(Result saveOrderResult, String psdbh, List<String> xhList, int operateType) {
        AppLog.debug(TAG, "onSaveOrderSuccess");
        viewState.isShowProgress.setValue(false);
        if (operateType == 1) {
            onTipMsg("保存成功");
        }
        if (status == 0) {
            this.psdbh = psdbh;
            saveDisplayType(1);
            viewState.isSubmitSuccess.setValue(true);
            orderInfo.setJhclzt("1");
        }
        orderInfo.setSdrq(sdrq);
        orderInfo.setJhjsr(TextUtils.isEmpty(orderInfo.getJhjsr()) ? "订货：" + userName : getJHJSR(orderInfo.getJhjsr() + ";修:" + userName));
        viewState.orderDetail.setValue(orderInfo);
        //保存订单后，需要把新增的xh加到list中
        for (int i = 0; i < xhList.size(); i++) {
            goodsDetailList.get(i).setXh(xhList.get(i));
        }
        // Refreshing the server copy makes the next deleteGoods compare against what was just
        // saved.
        serverGoodsDetailList.clear();
        serverGoodsDetailList.addAll(goodsDetailList);
        if (operateType == 2) {
            //审核
            viewState.isShowProgress.setValue(true);
            // The audit entry is appended to jhjsr in the same call that sets the status to 2.
            updateOrderCLZT(String.valueOf(2), orderInfo.getJhjsr() + ";审:" + userName, psdbh);
        }
    }

    private void onUpdateOrderStatusSuccess(Result updateStatusResult) {
        AppLog.debug(TAG, "onUpdateOrderStatusSuccess ");
        viewState.isShowProgress.setValue(false);
        // The display and jhclzt change only when the result reports a positive status and at
        // least one affected row; otherwise only the progress indicator is hidden.
        if (updateStatusResult.getStatus() > 0 && updateStatusResult.getRows_affected() > 0) {
        //更改左上角的审核状态
            saveDisplayType(2);
            onTipMsg("审核成功");
            orderInfo.setJhclzt("2");
            viewState.orderDetail.setValue(orderInfo);

        }
    }

    /**
     * 处理订单号
     */
    private void onGetOrderKeyInfoSuccess(OrderKeyInfo result) {
        // The header seq is the first entry of data1 and the line seq is the first entry of data2
        // plus one, so 100 there makes new lines DHD.101, DHD.102 and so on; an empty data1 or
        // data2 makes get(0) throw.
        AppLog.debug(TAG, "onGetOrderKeyInfoSuccess ");
        viewState.isShowProgress.setValue(false);
        saveOrder(result.getData1().get(0).getUnnamed1(), result.getData2().get(0).getUnnamed1() + 1);

    }

    /**
     * 接口处理失败都Tip
     */
    private void onTipMsg(String msg) {
        // Shared by every error path and by validation messages, so the progress indicator is
        // always hidden before the toast.
        viewState.isShowProgress.setValue(false);
        SDToast.showToast(getApplication(), msg);

    }
}
