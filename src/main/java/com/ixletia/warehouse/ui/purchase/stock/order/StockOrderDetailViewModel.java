/*
 * Backs a stock order detail screen. For an empty order number it fetches a new header-table key
 * and marks the order as new (status 0); otherwise it loads the header and detail rows by order
 * number. Goods rows are kept in a working list, and pending row changes are tracked in delete,
 * insert and update maps keyed by XH. saveOrder joins a contact update, a header insert or update,
 * and detail-row statements into one SQL script run through CommonRepository. The detail
 * statements come from the maps carried on the StockOrderInfo passed in. Results reach the UI only
 * through the SingleLiveEvent fields.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.app.Application;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseViewModel;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.StockLxrInfo;
import com.ixletia.warehouse.data.bean.StockOrderDetailInfo;
import com.ixletia.warehouse.data.bean.StockOrderInfo;
import com.ixletia.warehouse.data.bean.StockStoreCsInfo;
import com.ixletia.warehouse.data.bean.UnNameInfo;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.data.repository.OrderDetailRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.SingleLiveEvent;
import com.ixletia.warehouse.utils.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能：订单详情
 */
public class StockOrderDetailViewModel extends BaseViewModel {
    public final SingleLiveEvent<StockStoreCsInfo> stockStoreCsInfoSingleLiveEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<StockOrderDetailInfo> stockOrderDetailInfoLiveData = new SingleLiveEvent<>();
    /**
     * Order status index: 0 for a new order, -1 when loading the detail fails, and 1 to 3 after a
     * successful save, per the switch in saveOrder.
     */
    public final SingleLiveEvent<Integer> orderStatusLiveData = new SingleLiveEvent<>();
    //新增订单的时候tableKey的缓存
    public final SingleLiveEvent<Integer> tableKeyLiveData = new SingleLiveEvent<>();
    /**
     * Always receives the goodsDetailList instance itself, so observers see later in-place edits
     * to the same list.
     */
    public final SingleLiveEvent<List<GoodsInfo>> goodsListLiveData = new SingleLiveEvent<>();
    /**
     * Set to true only after a save script succeeds; failures never post false.
     */
    public final SingleLiveEvent<Boolean> isAddSuccessLiveData = new SingleLiveEvent<>();
    /**
     * Carries the order that was just saved successfully, so the screen can refresh its header.
     */
    public final SingleLiveEvent<StockOrderInfo> updateOrderDetail = new SingleLiveEvent<>();
    public final SingleLiveEvent<StockLxrInfo> stockLxrLiveData = new SingleLiveEvent<>();
    private static final String TAG = "StockOrderDetailViewModel";
    private final OrderDetailRepository orderDetailRepository;
    /**
     * Runs the combined save script; loading goes through orderDetailRepository instead.
     */
    private CommonRepository mCommonRepository;
    /**
     * Set only after a detail load succeeds, so it stays unchanged when the load fails or a new
     * order is started.
     */
    private String ddh;
    /**
     * Working list of goods rows. addGoods matches rows in it by YCLBH, while the change maps key
     * the same rows by XH.
     */
    private List<GoodsInfo> goodsDetailList = new ArrayList<>();
    /**
     * 要删除的商品明细
     */
    private HashMap<String, GoodsInfo> mGoodsChildItemDeleteMap = new HashMap<>();
    /**
     * 新增的商品明细
     */
    private HashMap<String, GoodsInfo> mGoodsChildItemInsertMap = new HashMap<>();

    /**
     * 更新的商品明细数据
     */
    private HashMap<String, GoodsInfo> mGoodsChildItemUpdateMap = new HashMap<>();


    /**
     * Both repositories are obtained through their getInstance factories with the application
     * context.
     */
    public StockOrderDetailViewModel(Application application) {
        super(application);
        mCommonRepository = CommonRepository.getInstance(application);
        orderDetailRepository = OrderDetailRepository.getInstance(application);

    }


    /**
     * An empty ddh means a new order; any other value loads that order from the server.
     */
    public void init(String ddh) {
        // Clearing first keeps edits pending from a previously shown order from leaking into the
        // next save.
        mGoodsChildItemDeleteMap.clear();
        mGoodsChildItemInsertMap.clear();
        mGoodsChildItemUpdateMap.clear();
        goodsDetailList.clear();
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.order_detail));
        if (StringUtil.isNull(ddh)) {
            showProgress(true);

            // Asks getTableKey for one key for the HTDDJBXX header table; the new order's key is
            // taken from the first returned row.
            getTableKey("htddjbxx", 1).subscribe(new SimpleObserver<List<UnNameInfo>>() {


                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    tipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(List<UnNameInfo> unNameInfos) {
                    super.onNext(unNameInfos);
                    showProgress(false);
                    // With a null or empty result, or a null first row, neither the key nor status
                    // 0 is published.
                    if (unNameInfos != null && !unNameInfos.isEmpty() && unNameInfos.get(0) != null) {
                        tableKeyLiveData.setValue(unNameInfos.get(0).getUnnamed1());
                        saveOrderStatus(0);
                    }
                }
            });
        } else {
            getDetailByDdh(ddh);
        }
    }

    private void getDetailByDdh(String ddh) {
        showProgress(true);
        //获取订单主表和明细数据
        String sql = JsonUtil.strToJson(String.format("select * from HTDDJBXX where DDH = %s;select a.*,b.QNUrl from HTDDMXXX a left join ycljbxx b on a.yclbh = b.yclbh where a.ddh = %s;", Helper.conventStringFiled(ddh), Helper.conventStringFiled(ddh)));
        orderDetailRepository.loadStockOrderDetail(sql).subscribe(new SimpleObserver<StockOrderDetailInfo>() {
            @Override
            public void onNext(StockOrderDetailInfo stockOrderDetailInfo) {
                super.onNext(stockOrderDetailInfo);
                showProgress(false);
                // ddh is stored before the detail is published, so observers reacting to it can
                // already read getDdh.
                setDdh(ddh);
                stockOrderDetailInfoLiveData.setValue(stockOrderDetailInfo);
            }

            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
                // Status -1 tells the screen that the existing order could not be loaded.
                saveOrderStatus(-1);


            }
        });

    }


    /**
     * Looks up the contact name, phone and by27 of the department with code bmbh and publishes
     * only the first row.
     */
    public void getLxr(String bmbh) {
        AppLog.debug(TAG, "getLxr bmbh =" + bmbh);
        String sql = JsonUtil.strToJson(String.format("select lxr , lxdh ,by27 from JGSZ where BMBH = %s;", Helper.conventStringFiled(bmbh)));
        orderDetailRepository.getStockLxr(sql).subscribe(new SimpleObserver<List<StockLxrInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<StockLxrInfo> stockLxrInfos) {
                super.onNext(stockLxrInfos);
                // An empty result publishes nothing, so the last contact shown stays on screen.
                if (!stockLxrInfos.isEmpty()) {
                    stockLxrLiveData.setValue(stockLxrInfos.get(0));
                }

            }
        });
    }

    /**
     * Publishes a status index. Besides this class's own calls, callers may set it directly.
     */
    public void saveOrderStatus(int index) {
        orderStatusLiveData.setValue(index);
    }

    /**
     * 添加商品
     *
     * @param goodsInfo
     */
    public void addGoods(GoodsInfo goodsInfo) {
        AppLog.debug(TAG, "addGoods goodsInfo");
        // -1 means the item's YCLBH is not yet in the list.
        int selectIndex = -1;
        //判断是否存在这个商品
        for (int i = 0; i < goodsDetailList.size(); i++) {
            if (goodsDetailList.get(i).getYclbh().equals(goodsInfo.getYclbh())) {
                selectIndex = i;
                break;
            }
        }

        // Existing row: the new values are copied onto the old instance, which keeps its own XH
        // and list position, and it is recorded in the update map under that XH. Example: if index
        // 1 holds YCLBH A and A is added again, index 1 is edited in place. New item: it is
        // appended and recorded in the insert map under its own XH.
        if (selectIndex >= 0) {
            GoodsInfo oldGoodsInfo = goodsDetailList.get(selectIndex);
            oldGoodsInfo.setDdh(goodsInfo.getDdh());
            oldGoodsInfo.setPy(goodsInfo.getPy());
            oldGoodsInfo.setDhsl(goodsInfo.getDhsl());
            oldGoodsInfo.setSslb(goodsInfo.getSslb());
            oldGoodsInfo.setDdh(goodsInfo.getDdh());
            oldGoodsInfo.setDw(goodsInfo.getDw());
            oldGoodsInfo.setDbzsl(goodsInfo.getDbzsl());
            oldGoodsInfo.setDhj(goodsInfo.getDhj());
            oldGoodsInfo.setHtj(goodsInfo.getHtj());
            oldGoodsInfo.setSslb(goodsInfo.getSslb());
            oldGoodsInfo.setXj(goodsInfo.getXj());
            oldGoodsInfo.setGysbh(goodsInfo.getGysbh());
            oldGoodsInfo.setGysmc(goodsInfo.getGysmc());
            oldGoodsInfo.setMxby11(goodsInfo.getMxby11());
            mGoodsChildItemUpdateMap.put(oldGoodsInfo.getXh(), oldGoodsInfo);
        } else {
            goodsDetailList.add(goodsInfo);
            mGoodsChildItemInsertMap.put(goodsInfo.getXh(), goodsInfo);
        }
        // Republishes the whole list after either branch so the screen redraws.
        updateStockGoodsInfo(goodsDetailList);


    }

    /**
     * 删除商品
     *
     * @param goodsInfo
     */
    public void removeGood(GoodsInfo goodsInfo) {
        // Only drops the row from the list by equals(); queuing the SQL delete is done separately
        // through addDeleteGoods.
        goodsDetailList.remove(goodsInfo);
        updateStockGoodsInfo(goodsDetailList);
    }

    private void updateStockGoodsInfo(List<GoodsInfo> goodsInfos) {
        goodsListLiveData.setValue(goodsInfos);
    }

    /**
     * 已提交  1
     * 已审核  2
     * 已核对  3
     * 反核对  4
     * 反审核  5
     */
    public void saveOrder(StockOrderDetailInfo info, int clzt, boolean isDeleteMxInfo, boolean isSaveHtddjbxxInfo) {

        // Expects getData1() to hold at least one header row; the first one is the order saved.
        StockOrderInfo order = info.getData1().get(0);

        //获取联系人
        StockLxrInfo stockLxrInfo = info.getStockLxrInfo();
        // Without a contact name no contact statement is added, and the empty string contributes
        // nothing to the script.
        String updateLxrSql = "";
        if (StringUtil.isNotNull(stockLxrInfo.getLxr())) {
            updateLxrSql = String.format("update jgsz set lxr = %s,lxdh =%s,by27 =%s where bmbh =%s;"
                    , Helper.conventStringFiled(stockLxrInfo.getLxr()), Helper.conventStringFiled(stockLxrInfo.getLxdh()), Helper.conventStringFiled(stockLxrInfo.getBy27()), Helper.conventStringFiled(order.getBmbh()));
        }

        // isSaveHtddjbxxInfo picks an INSERT of a new header row (true) or an UPDATE of the
        // existing one (false).
        String htjJbxxSql = getHtddJbxxSql(order, isSaveHtddjbxxInfo);

        String htddMxxxSql = getHtddMxxxSql(order, clzt);
        AppLog.debug(TAG, " save order sql = " + updateLxrSql + htjJbxxSql + htddMxxxSql);
        // Script order is contact, then header, then detail rows, so on a new order the header
        // insert comes before its detail inserts.
        String sql = JsonUtil.strToJson(updateLxrSql + htjJbxxSql + htddMxxxSql);
        showProgress(true);
        mCommonRepository.execute(sql).subscribe(new SimpleObserver<Result>() {
            @Override
            public void onNext(Result result) {
                super.onNext(result);
                // After a successful save the pending maps are emptied so the same changes are not
                // sent again.
                mGoodsChildItemDeleteMap.clear();
                mGoodsChildItemInsertMap.clear();
                mGoodsChildItemUpdateMap.clear();
                isAddSuccessLiveData.setValue(true);
                updateOrderDetail.setValue(order);
                // Maps the operation to the resulting status: 1, 2 and 3 keep their own value, 4
                // (反核对) goes back to 2 and 5 (反审核) goes back to 1. Example: clzt 5 shows 反审核成功 and
                // posts status 1.
                switch (clzt) {
                    case 1:
                        tipMsg("保存成功");
                        saveOrderStatus(1);
                        break;
                    case 2:
                        tipMsg("审核成功");
                        saveOrderStatus(2);
                        break;
                    case 3:
                        tipMsg("核对成功");
                        saveOrderStatus(3);
                        break;
                    case 4:
                        tipMsg("反核对成功");
                        saveOrderStatus(2);
                        break;
                    case 5:
                        tipMsg("反审核成功");
                        saveOrderStatus(1);
                        break;
                    default:
                        AppLog.debug(TAG, "  保存成功 但是没匹配到操作类型");
                        break;
                }
                showProgress(false);

            }

            @Override
            protected void onError(ApiException e) {
                // On failure the pending maps are left as they are, so a retry sends the same row
                // changes.
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }
        });
    }


    /**
     * Statements are appended in the order delete, insert, update, and each group is skipped when
     * its map is empty. For 反审核 (clzt 5), MXBY9 and MXBY10 are also set to 1 on every detail row
     * of the order.
     */
    private String getHtddMxxxSql(StockOrderInfo order, int clzt) {


        String sql = "";
        if (!order.getDeleteGoodsChildItemList().isEmpty()) {
            sql = sql + addDeleteSetMealChildItemSql(order.getDeleteGoodsChildItemList());
        }
        if (!order.getInsertGoodsChildItemList().isEmpty()) {
            sql = sql + addInsertSetMealChildItemSql(order.getInsertGoodsChildItemList());
        }
        if (!order.getUpdateGoodsChildItemList().isEmpty()) {
            sql = sql + addUpdateSetMealChildItemSql(order.getUpdateGoodsChildItemList());
        }
        if (clzt == 5) {
            sql = sql + String.format("update HTDDMXXX set MXBY9 = 1 , MXBY10 = 1 where ddh = %s;", Helper.conventStringFiled(order.getDdh()));
        }
        return sql;
    }

    /**
     * One DELETE per entry, matched by the row's XH; the map keys themselves are not used.
     */
    private String addDeleteSetMealChildItemSql(HashMap<String, GoodsInfo> hashMap) {
        StringBuilder sql = new StringBuilder();
        Iterator<Map.Entry<String, GoodsInfo>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            GoodsInfo goodsInfo = (iterator.next()).getValue();
            sql.append(String.format("delete from HTDDMXXX where XH = %s;", Helper.conventStringFiled(goodsInfo.getXh())));
        }
        return sql.toString();
    }

    /**
     * Builds one INSERT per pending new row, with all columns formatted by
     * Helper.conventStringFiled.
     */
    private String addInsertSetMealChildItemSql(HashMap<String, GoodsInfo> hashMap) {
        StringBuilder sql = new StringBuilder();
        Iterator<Map.Entry<String, GoodsInfo>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            GoodsInfo goodsInfo = iterator.next().getValue();
            String jydhsl = "";
            // JYDHSL is filled only when AQKCSL exceeds DQKCSL, and holds the difference with
            // trailing zeros removed. Example: AQKCSL "10" and DQKCSL 3.5 give 6.5; with AQKCSL 2
            // and DQKCSL 5 it stays empty. AQKCSL must parse as a number, or parseDouble throws
            // NumberFormatException.
            if (Double.parseDouble(goodsInfo.getAqkcsl()) > Double.parseDouble("" + goodsInfo.getDqkcsl())) {
                BigDecimal sub = BigDecimalUtils.safeSubtract(new BigDecimal(goodsInfo.getAqkcsl()), new BigDecimal(goodsInfo.getDqkcsl()));
                jydhsl = MoneyUtils.removeAmtLastZero(sub);
            }

            sql.append(String.format("insert into HTDDMXXX(XH,DDH,YCLBH,YCLMC,SSLB," +
                            "DW,GG,TM,GYSBH,GYSMC,HTJ,DHJ,DHSL,XJ," +
                            "PY,AQKCSL,DQKCSL,JYDHSL,MXBY11) values(" +
                            "%s,%s,%s,%s,%s" +
                            ",%s,%s,%s,%s,%s,%s,%s,%s,%s" +
                            ",%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(goodsInfo.getXh()), Helper.conventStringFiled(goodsInfo.getDdh()), Helper.conventStringFiled(goodsInfo.getYclbh()), Helper.conventStringFiled(goodsInfo.getYclmc()), Helper.conventStringFiled(goodsInfo.getSslb())
                    , Helper.conventStringFiled(goodsInfo.getDw()), Helper.conventStringFiled(goodsInfo.getGg()), Helper.conventStringFiled(goodsInfo.getTm()), Helper.conventStringFiled(goodsInfo.getGysbh()), Helper.conventStringFiled(goodsInfo.getGysmc())
                    , Helper.conventStringFiled(goodsInfo.getHtj()), Helper.conventStringFiled(goodsInfo.getDhj()), Helper.conventStringFiled(goodsInfo.getDhsl()), Helper.conventStringFiled(goodsInfo.getXj())
                    , Helper.conventStringFiled(goodsInfo.getPy()), Helper.conventStringFiled(goodsInfo.getAqkcsl()), Helper.conventStringFiled(goodsInfo.getDqkcsl() + ""), Helper.conventStringFiled(jydhsl)
                    , Helper.conventStringFiled(goodsInfo.getMxby11())));

        }
        return sql.toString();
    }

    /**
     * One UPDATE per changed row, matched by XH. DDH and XH themselves are never rewritten, and
     * JYDHSL is recomputed the same way as in the insert builder.
     */
    private String addUpdateSetMealChildItemSql(HashMap<String, GoodsInfo> hashMap) {
        StringBuilder sql = new StringBuilder();
        Iterator<Map.Entry<String, GoodsInfo>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            GoodsInfo goodsInfo = iterator.next().getValue();
            String jydhsl = "";
            if (Double.parseDouble(goodsInfo.getAqkcsl()) > Double.parseDouble("" + goodsInfo.getDqkcsl())) {
                BigDecimal sub = BigDecimalUtils.safeSubtract(new BigDecimal(goodsInfo.getAqkcsl()), new BigDecimal(goodsInfo.getDqkcsl()));
                jydhsl = MoneyUtils.removeAmtLastZero(sub);
            }
            sql.append(String.format("update HTDDMXXX set YCLBH = %s,YCLMC = %s,SSLB = %s,DW = %s,GG = %s" +
                            ",TM = %s,GYSBH = %s,GYSMC = %s,HTJ = %s,DHJ = %s,DHSL = %s,xj=%s,py=%s,aqkcsl=%s,dqkcsl=%s,jydhsl=%s,mxby11=%s where xh = %s;",
                    Helper.conventStringFiled(goodsInfo.getYclbh()), Helper.conventStringFiled(goodsInfo.getYclmc()), Helper.conventStringFiled(goodsInfo.getSslb()), Helper.conventStringFiled(goodsInfo.getDw())
                    , Helper.conventStringFiled(goodsInfo.getGg()), Helper.conventStringFiled(goodsInfo.getTm()), Helper.conventStringFiled(goodsInfo.getGysbh()), Helper.conventStringFiled(goodsInfo.getGysmc())
                    , Helper.conventStringFiled(goodsInfo.getHtj()), Helper.conventStringFiled(goodsInfo.getDhj()), Helper.conventStringFiled(goodsInfo.getDhsl()), Helper.conventStringFiled(goodsInfo.getXj()),
                    Helper.conventStringFiled(goodsInfo.getPy()), Helper.conventStringFiled(goodsInfo.getAqkcsl()), Helper.conventStringFiled("" + goodsInfo.getDqkcsl()), Helper.conventStringFiled(jydhsl)
                    , Helper.conventStringFiled(goodsInfo.getMxby11())
                    , Helper.conventStringFiled(goodsInfo.getXh())));

        }
        return sql.toString();
    }

    /**
     * The INSERT writes DDH, department code and name, DHRQ and the other header fields. The
     * UPDATE, matched by DDH, rewrites only SDRQ, BZ, DJZJM, JSR, CLZT and BY8, so the department
     * and DHRQ of an existing order are not changed here.
     */
    private String getHtddJbxxSql(StockOrderInfo item, boolean isSaveHtddjbxxInfo) {
        if (isSaveHtddjbxxInfo) {
            return String.format("insert into HTDDJBXX(DDH,SDRQ,BZ,DJZJM" +
                            ",BMBH,BMMC,DHRQ,JSR,CLZT,BY8) values(%s,%s,%s,%s" +
                            ",%s,%s,%s,%s,%s,%s);",
                    Helper.conventStringFiled(item.getDdh()), Helper.conventStringFiled(item.getSdrq()), Helper.conventStringFiled(item.getBz()), Helper.conventStringFiled(item.getDjzjm())
                    , Helper.conventStringFiled(item.getBmbh()), Helper.conventStringFiled(item.getBmmc()), Helper.conventStringFiled(item.getDhrq()), Helper.conventStringFiled(item.getJsr())
                    , Helper.conventStringFiled(item.getClzt()), Helper.conventStringFiled(item.getBy8()));
        } else {
            return String.format("update HTDDJBXX set SDRQ = %s ,BZ =%s,djzjm=%s,jsr=%s,clzt=%s,by8=%s where ddh = %s;"
                    , Helper.conventStringFiled(item.getSdrq()), Helper.conventStringFiled(item.getBz()), Helper.conventStringFiled(item.getDjzjm())
                    , Helper.conventStringFiled(item.getJsr()), Helper.conventStringFiled(item.getClzt()), Helper.conventStringFiled(item.getBy8()), Helper.conventStringFiled(item.getDdh()));
        }

    }

    public String getDdh() {
        return ddh;
    }

    public void setDdh(String ddh) {
        this.ddh = ddh;
    }

    /**
     * Moves a row into the delete set and cancels any pending insert or update for the same XH.
     * Example: a row added and then removed before saving is no longer in the insert map, and a
     * DELETE for it is queued instead.
     */
    public void addDeleteGoods(GoodsInfo goodsInfo) {
        mGoodsChildItemDeleteMap.put(goodsInfo.getXh(), goodsInfo);
        mGoodsChildItemInsertMap.remove(goodsInfo.getXh());
        mGoodsChildItemUpdateMap.remove(goodsInfo.getXh());
    }

    /**
     * Returns the live map rather than a copy, so changes by the caller affect what this class
     * later clears.
     */
    public HashMap<String, GoodsInfo> getGoodsChildItemDeleteMap() {
        return mGoodsChildItemDeleteMap;
    }

    public HashMap<String, GoodsInfo> getGoodsChildItemInsertMap() {
        return mGoodsChildItemInsertMap;
    }

    public HashMap<String, GoodsInfo> getGoodsChildItemUpdateMap() {
        return mGoodsChildItemUpdateMap;
    }

    /**
     * Replaces the list contents in place without republishing goodsListLiveData and without
     * touching the change maps.
     */
    public void setMxList(List<GoodsInfo> mxList) {
        goodsDetailList.clear();
        goodsDetailList.addAll(mxList);
    }
}
