/*
 * Drives a shopping-cart screen: it holds the cart items, publishes title, mode, selection,
 * progress and result events through ShopCartViewState, and turns the cart into an order written
 * as raw SQL. Saving takes two server round trips: getOrderKeyInfo fetches a header key and a
 * detail key, and its success handler then calls saveOrder. saveOrder converts each item, builds
 * one header statement plus one statement per item, and sends the whole batch through
 * CommonRepository. getOrderKeyInfo stores sdrq and operateType, and the save path reads them
 * later. Deleting cart rows goes through ShoppingCartRepository, and the outcome is reported
 * through isDeleteSuccess.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.OrderKeyInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.data.repository.OrderDetailRepository;
import com.ixletia.warehouse.data.repository.ShoppingCartRepository;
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

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingCartViewModel extends AndroidViewModel {
    private static final String TAG = "ShoppingCartViewModel";

    /**
     * Observable events for the screen; each setter below writes straight into one of its fields.
     */
    public final ShopCartViewState shopCartViewState;

    private final ShoppingCartRepository shoppingCartRepository;

    private final OrderDetailRepository mOrderDetailRepository;
    private final CommonRepository mCommonRepository;

    /**
     * Owned by this view model: setShopCartList copies entries into it, and convertGoodsList
     * replaces its entries in place during a save.
     */
    private final List<GoodsInfo> mShopCartList;
    /**
     * Read once at construction, so a user change later in the session is not seen by this
     * instance.
     */
    private final String userName;

    /**
     * Set by getOrderKeyInfo and written into the order header by addOrderBase.
     */
    private String sdrq;
    /**
     * Decides both the order number in getPsdbh and whether addOrderBase inserts or updates; while
     * it is empty a new number is built and the header is inserted.
     */
    private String psdbh;
    /**
     * Passed through to onSaveOrderSuccess; only the value 1 shows the success toast.
     */
    private int operateType; //1=保存订单

    public ShoppingCartViewModel(Application application) {
        super(application);
        shopCartViewState = new ShopCartViewState();
        shoppingCartRepository = ShoppingCartRepository.getInstance(application);
        mOrderDetailRepository = OrderDetailRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
        mShopCartList = new ArrayList<>();
        userName = SpDataManager.getInstance().getUserName();
    }

    /**
     * Replaces the contents rather than the reference, so the final field keeps pointing at the
     * same list.
     */
    public void setShopCartList(List<GoodsInfo> list) {
        mShopCartList.clear();
        mShopCartList.addAll(list);
    }

    /**
     * Mode is derived first so the right-hand title text matches the mode just published.
     */
    public void initShopCart(String title, List<GoodsInfo> goodsCartList) {
        Integer mode = getModeByGoodsCartList(goodsCartList);
        saveMode(mode);
        setShopCartTitleInfo(title, mode);
    }

    /**
     * Rewrites the list in place, so after a save mShopCartList holds the converted copies, not
     * the caller's objects.
     */
    private void convertGoodsList(List<GoodsInfo> list) {
        AppLog.debug(TAG, "convert");
        for (int i = 0; i < list.size(); i++) {
            GoodsInfo goodsInfo = convertGoods(list.get(i));
            list.set(i, goodsInfo);
        }
    }

    /**
     * Builds a fresh item in order-line form; xh and psdbh are blanked so saveOrderDetail assigns
     * a new DHD key and takes the insert branch for it.
     */
    private GoodsInfo convertGoods(GoodsInfo goodsInfo) {
        GoodsInfo newGoodsInfo = new GoodsInfo();
        newGoodsInfo.setXh("");
        newGoodsInfo.setPsdbh("");
        newGoodsInfo.setYclbh(goodsInfo.getYclbh());
        newGoodsInfo.setYclmc(goodsInfo.getYclmc());
        // The item code and name are copied into both the yclbh/yclmc and xmbh/xmmc pairs, and the
        // detail SQL reads the xm pair.
        newGoodsInfo.setXmbh(goodsInfo.getYclbh());
        newGoodsInfo.setXmmc(goodsInfo.getYclmc());
        newGoodsInfo.setGg(goodsInfo.getGg());
        newGoodsInfo.setDw(goodsInfo.getDw());
        // Falls back to lbdm when sslb is empty or null.
        newGoodsInfo.setSslb(TextUtils.isEmpty(goodsInfo.getSslb()) ? goodsInfo.getLbdm() : goodsInfo.getSslb());
        newGoodsInfo.setTm(goodsInfo.getTm());
        newGoodsInfo.setDwzhl(goodsInfo.getDwzhl());
        newGoodsInfo.setSyzjldw(goodsInfo.getSyzjldw());
        newGoodsInfo.setPy(goodsInfo.getPy());

        // Quantity is large units plus small units divided by the conversion factor dwzhl; for
        // example dbzsl 1, xbzsl 24 and dwzhl 12 give 3, which is then formatted with scale 4.
        newGoodsInfo.setJhsl(BigDecimalUtils.format(goodsInfo.getDbzsl() + (goodsInfo.getXbzsl() / goodsInfo.getDwzhl()), 4).doubleValue());

        newGoodsInfo.setJhdj(goodsInfo.getPsjg());
        // Line total is jhsl times psjg; new BigDecimal throws NumberFormatException if psjg is
        // not a numeric string. countAmount later sums this value.
        newGoodsInfo.setJhjexj(BigDecimalUtils.safeMultiply(newGoodsInfo.getJhsl(), new BigDecimal(goodsInfo.getPsjg())).toString());
        newGoodsInfo.setMxby9(goodsInfo.getPsjg());
        newGoodsInfo.setQnurl(goodsInfo.getQnurl());
        newGoodsInfo.setPsjg(goodsInfo.getPsjg());

        // pssl uses the same formula as jhsl, so both quantities stay equal.
        newGoodsInfo.setPssl(BigDecimalUtils.format(goodsInfo.getDbzsl() + (goodsInfo.getXbzsl() / goodsInfo.getDwzhl()), 4).doubleValue());

        newGoodsInfo.setXj(BigDecimalUtils.safeMultiply(newGoodsInfo.getJhsl(), new BigDecimal(goodsInfo.getPsjg())).toString());
        newGoodsInfo.setRate(goodsInfo.getRate());
        newGoodsInfo.setRate_dj(goodsInfo.getRate_dj());
        newGoodsInfo.setRate_xj(goodsInfo.getRate_xj());
        newGoodsInfo.setRemark(goodsInfo.getRemark());
        newGoodsInfo.setXbzsl(goodsInfo.getXbzsl());
        newGoodsInfo.setDbzsl(goodsInfo.getDbzsl());
        newGoodsInfo.setZdkdj(goodsInfo.getZdkdj());

        return newGoodsInfo;
    }


    /**
     * Any non-empty list gives mode 2, which shows the edit label; a null or empty list gives mode
     * 1.
     */
    public Integer getModeByGoodsCartList(List<GoodsInfo> goodsCartList) {
        if (goodsCartList != null && !goodsCartList.isEmpty()) {
            return 2;
        }
        return 1;
    }

    public void saveMode(Integer mode) {
        shopCartViewState.displayMode.setValue(mode);
    }

    public Integer getMode() {
        // Falls back to 1 when no mode has been published yet.
        return shopCartViewState.displayMode.getValue() == null ? Integer.valueOf(1) : shopCartViewState.displayMode.getValue();
    }

    public void saveIsAllSelect(boolean selected) {
        shopCartViewState.isAllSelect.setValue(selected);
    }

    public Boolean getIsAllSelect() {
        // Falls back to false when nothing has been published yet.
        return shopCartViewState.isAllSelect.getValue() == null ? false : shopCartViewState.isAllSelect.getValue();
    }

    public void resetAllSelect() {
        saveIsAllSelect(false);
    }

    public void setShopCartTitleInfo(String title, Integer mode) {
        TitleInfo centerTitle = new TitleInfo();
        centerTitle.setName(title);
        centerTitle.setLeftDrawable(null);
        centerTitle.setRightDrawable(null);
        shopCartViewState.tvTitle.setValue(centerTitle);

        TitleInfo leftTitle = new TitleInfo();
        leftTitle.setName("");
        leftTitle.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitle.setRightDrawable(null);
        shopCartViewState.tvLeftTitle.setValue(leftTitle);

        TitleInfo rightTitle = new TitleInfo();
        String rightStr = "";
        // Mode 2 shows the edit label and mode 3 the finish label; any other mode, including 1,
        // leaves the right title empty.
        switch (mode) {
            case 2:
                rightStr = getApplication().getResources().getString(R.string.edit);
                break;
            case 3:
                rightStr = getApplication().getResources().getString(R.string.finish);
                break;
        }
        rightTitle.setName(rightStr);
        rightTitle.setLeftDrawable(null);
        rightTitle.setRightDrawable(null);
        shopCartViewState.tvRightTitle.setValue(rightTitle);
    }

    /**
     * First step of a save; the date and type are kept in fields because the save itself runs
     * later, in the server callback.
     */
    public void getOrderKeyInfo(String date, int type) {
        this.sdrq = date;
        this.operateType = type;
        AppLog.debug(TAG, "getOrderKeyInfo");

        // The cart size is formatted into the call to the second procedure, and the selected @RS
        // value comes back with the rest of the response.
        String sql = JsonUtil.strToJson(String.format("exec prc_AADBPRK_001 'PSDJBXX',1;Declare @RS varchar(20);exec " +
                        "prc_AADBPRK_001_Android 'PSDMXXX',%s," +
                        "@RS output;select @RS",
                mShopCartList.size()));
        AppLog.debug(TAG, "sql = " + sql);

        // Progress stays visible until onGetOrderKeyInfoSuccess or onTipMsg clears it.
        shopCartViewState.isShowProgress.setValue(true);
        mOrderDetailRepository.getOrderKeyInfo(sql)
                .subscribe(new SimpleObserver<OrderKeyInfo>() {
                    @Override
                    protected void onError(ApiException apiException) {
                        super.onError(apiException);
                        onTipMsg(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(OrderKeyInfo data) {
                        super.onNext(data);
                        onGetOrderKeyInfoSuccess(data);
                    }
                });

    }

    /**
     * jbKey builds the order number, and mxKey is the first detail key, which saveOrderDetail
     * offsets by each item's index.
     */
    private void saveOrder(long jbKey, long mxKey) {
        AppLog.debug(TAG, "saveOrder sdrq= " + sdrq);
        // Stops before converting or sending anything when the cart is empty.
        if (mShopCartList.isEmpty()) {
            onTipMsg("请先添加商品");
            return;
        }

        // Captured as final so the success callback reports the same number that was written into
        // the SQL.
        final String orderNo = getPsdbh(jbKey);

        // Must run before both builders, because countAmount and saveOrderDetail read the jhjexj,
        // jhsl and xh values that the conversion sets.
        convertGoodsList(mShopCartList);

        StringBuilder sqlBuilder = new StringBuilder();
        // The header statement comes before the detail statements in the single batch string.
        sqlBuilder.append(addOrderBase(orderNo, TextUtils.isEmpty(psdbh)));
        sqlBuilder.append(saveOrderDetail(orderNo, mxKey));
        String sql = JsonUtil.strToJson(sqlBuilder.toString());
        AppLog.debug(TAG, "sql = " + sql);

        shopCartViewState.isShowProgress.setValue(true);
        mCommonRepository.execute(sql)
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException apiException) {
                        super.onError(apiException);
                        onTipMsg(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        super.onNext(data);
                        onSaveOrderSuccess(data, orderNo, operateType);
                    }
                });
    }

    // Doubles single quotes so text values stay inside their SQL string literals
    private static String sqlEscape(String value) {
        // For example, it's becomes it''s; a null value passes through and String.format then
        // writes the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    // Normalises a numeric value written without quotes; anything not numeric becomes SQL null
    private static String sqlNumber(String value) {
        if (value == null) {
            return null;
        }
        try {
            // toPlainString avoids exponent notation, so 1E+3 becomes 1000 and " 12.50 " becomes
            // 12.50.
            return new BigDecimal(value.trim()).toPlainString();
        } catch (NumberFormatException e) {
            // The null return is rendered as the bare word null, because the zdkdj placeholder is
            // not quoted.
            return null;
        }
    }

    /**
     * Builds one statement per item, in list order, and returns them joined with no separator
     * beyond each statement's own semicolon.
     */
    private String saveOrderDetail(String orderNo, long mxKey) {
        AppLog.debug(TAG, "saveOrderDetail PSDBH = " + orderNo);
        String psdbhValue = sqlEscape(orderNo);
        StringBuilder sqlBuilder = new StringBuilder();
        for (int i = 0; i < mShopCartList.size(); i++) {
            GoodsInfo goodsInfo = mShopCartList.get(i);
            String xh = goodsInfo.getXh();
            boolean isAdd = TextUtils.isEmpty(xh);
            // New lines get keys in sequence: with mxKey 501, items 0 and 1 become DHD.501 and
            // DHD.502.
            xh = isAdd ? ("DHD." + (mxKey + i)) : sqlEscape(goodsInfo.getXh());
            String xmbh = sqlEscape(goodsInfo.getXmbh());
            String xmmc = sqlEscape(goodsInfo.getXmmc());
            String gg = sqlEscape(goodsInfo.getGg());
            String dw = sqlEscape(goodsInfo.getDw());
            String sslb = sqlEscape(goodsInfo.getSslb());
            String tm = sqlEscape(goodsInfo.getTm());
            // dwzhl is written from its numeric value and is not escaped.
            String dwzhl = goodsInfo.getDwzhl() + "";
            String syzjldw = sqlEscape(goodsInfo.getSyzjldw());
            String py = sqlEscape(goodsInfo.getPy());
            String zdkdj = sqlNumber(goodsInfo.getZdkdj());
            // When by2 is empty it is derived from the same key, so mxKey 501 gives 501000 for
            // item 0.
            String by2 = TextUtils.isEmpty(goodsInfo.getBy2()) ? String.valueOf(1000L * (mxKey + i)) : sqlEscape(goodsInfo.getBy2());

            double shopGoodsNum = goodsInfo.getJhsl();
            AppLog.debug(TAG, "item allNum = " + shopGoodsNum);

            // jhsl is re-formatted with scale 4 before being quoted into the SQL.
            String jhsl = BigDecimalUtils.format(shopGoodsNum, 4).toString();
            String jhdj = sqlEscape(goodsInfo.getJhdj());
            String jhjexj = sqlEscape(goodsInfo.getJhjexj());
            AppLog.debug(TAG, "item JHJEXJ = " + jhjexj);
            if (isAdd) {
                // jhdj is supplied twice, filling both JHDJ and MXBY9 with the same price.
                sqlBuilder.append(String.format("insert into PSDMXXX(XH,PSDBH,XMBH,XMMC,GG,DW,SSLB,TM,DWZHL,SYZJLDW,PY,zdkdj,BY2,JHSL,JHDJ,JHJEXJ,MXBY9)" +
                                " values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s',%s,'%s','%s','%s','%s','%s');",
                        xh, psdbhValue, xmbh, xmmc, gg, dw, sslb, tm, dwzhl, syzjldw, py, zdkdj, by2, jhsl, jhdj, jhjexj, jhdj));
            } else {
                // Existing lines are matched by their own xh, and the update rewrites every
                // column, the key included.
                sqlBuilder.append(String.format("update PSDMXXX set XH='%s',PSDBH='%s',XMBH='%s',XMMC='%s'," +
                                "GG='%s',DW='%s'," +
                                "SSLB='%s',TM='%s',DWZHL='%s',SYZJLDW='%s',PY='%s',zdkdj = %s,BY2='%s',JHSL='%s',JHDJ='%s',JHJEXJ='%s',MXBY9='%s'" +
                                " where XH = '%s';",
                        xh, psdbhValue, xmbh, xmmc, gg, dw, sslb, tm, dwzhl, syzjldw, py, zdkdj, by2, jhsl, jhdj, jhjexj, jhdj, xh));
            }
            AppLog.debug(TAG, "addOrderDetail mx sql =" + sqlBuilder.toString());
        }
        return sqlBuilder.toString();
    }

    /**
     * add selects between inserting a new header and updating the header whose PSDBH matches
     * orderNo.
     */
    private String addOrderBase(String orderNo, boolean add) {
        AppLog.debug(TAG, "addOrderBase");
        Gson gson = new Gson();
        // The sending and receiving department codes and names come from JSON stored by
        // SpDataManager.
        StockShopInfo stockShopInfo = gson.fromJson(SpDataManager.getInstance().getStockShopCode(), StockShopInfo.class);
        String pcbmbh = sqlEscape(stockShopInfo.getPcbmbh());
        String pcbmmc = sqlEscape(stockShopInfo.getPcbmmc());

        String prbmbh = sqlEscape(stockShopInfo.getPrbmbh());
        String prbmmc = sqlEscape(stockShopInfo.getPrbmmc());

        String ysdjbh = sqlEscape(Helper.getYsdjbhByPsdbh(orderNo));
        String psdbhValue = sqlEscape(orderNo);
        String sdrqValue = sqlEscape(sdrq);
        // Sums the converted line totals, so it depends on convertGoodsList having run first.
        String zje = countAmount(mShopCartList).toString();
        String jhrq = DateUtils.getCurrentDateFormat();
        String jhkdy = sqlEscape(userName);
        // The same user name fills all three roles in this text.
        String jhjsr = sqlEscape("订货:" + this.userName + ";修:" + this.userName + ";审:" + this.userName);
        String sql;
        if (add) {
            // zje fills both ZJE and JBBY4, and the order number fills both PSDBH and DJZJM;
            // SFYFK, JHCLZT, JBBY11 and JBBY20 are fixed values.
            sql = String.format("insert into PSDJBXX(PSDBH,PCBMBH,PCBMMC,PRBMBH,PRBMMC," +
                            "SDRQ,YSDJBH,ZJE,SFYFK,DJZJM,JBBY4," +
                            "JHRQ,JHKDY,JHJSR,JHCLZT,JBBY11,JBBY20)" +
                            " values ('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');",
                    psdbhValue, pcbmbh, pcbmmc, prbmbh, prbmmc, sdrqValue, ysdjbh, zje, "0", psdbhValue, zje,
                    jhrq, jhkdy, jhjsr, "2", "总仓开单", "0.0000");
        } else {
            sql = String.format("update PSDJBXX set PSDBH = '%s', PCBMBH = '%s',PCBMMC = '%s', PRBMBH = '%s',PRBMMC = '%s'," +
                            "SDRQ = '%s', YSDJBH = '%s',ZJE = '%s',SFYFK = '%s', DJZJM = '%s',JBBY4 = '%s'," +
                            "JHRQ = '%s', JHKDY = '%s',JHJSR = '%s', JHCLZT = '%s',JBBY11 = '%s',JBBY20 = '%s' where PSDBH = '%s';",
                    psdbhValue, pcbmbh, pcbmmc, prbmbh, prbmmc, sdrqValue, ysdjbh, zje, "0", psdbhValue, zje,
                    jhrq, jhkdy, jhjsr, "2", "总仓开单", "0.0000", psdbhValue);
        }

        AppLog.debug(TAG, "addOrderBase sql =" + sql);
        return sql;
    }

    /**
     * Adds each item's jhjexj and rounds the total to 2 places; for example 12.5 plus 7.25 gives
     * 19.75, and an empty list gives 0 formatted to 2 places. A jhjexj that is null or not numeric
     * throws.
     */
    private BigDecimal countAmount(List<GoodsInfo> list) {
        AppLog.debug(TAG, "countAmount");
        BigDecimal result = new BigDecimal("0");
        AppLog.debug(TAG, "foreach item start");
        for (GoodsInfo entity : list) {
            BigDecimal jhjexj = new BigDecimal(entity.getJhjexj());
            result = BigDecimalUtils.safeAdd(jhjexj, result);
            AppLog.debug(TAG, "item result = " + result);
        }
        AppLog.debug(TAG, "foreach item end result = " + BigDecimalUtils.format(result, 2));

        return BigDecimalUtils.format(result, 2);
    }

    private String getPsdbh(long jbKey) {
        // Builds DHD.<date>.<jbKey> from today's date in YYYYMMDD_NOT_LINE format when psdbh is
        // empty, for example ending in .37 for jbKey 37; otherwise psdbh is reused.
        return TextUtils.isEmpty(psdbh) ? "DHD." + DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD_NOT_LINE) + "." + jbKey : psdbh;
    }

    public void deleteGoodsCart(List<Integer> cartIDList) {
        AppLog.debug(TAG, "deleteGoodsCart ");
        // Reset to false first, so a failed or zero-row delete never leaves a stale true for
        // observers.
        shopCartViewState.isDeleteSuccess.setValue(false);
        for (Integer id : cartIDList) {
            AppLog.debug(TAG, "delete id = " + id.intValue());
        }
        shoppingCartRepository.deleteGoodsCart(cartIDList)
                .subscribe(new MaybeObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer rows) {
                        onDeleteGoodsCartSuccess(rows);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onTipMsg(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onDeleteGoodsCartSuccess(Integer rows) {
        AppLog.debug(TAG, "onDeleteGoodsCartSuccess");
        // Reports success only when at least one row was removed.
        shopCartViewState.isDeleteSuccess.setValue(rows > 0);
    }

    //保存订单成功
    private void onSaveOrderSuccess(Result result, String psdbh, int operateType) {
        AppLog.debug(TAG, "onSaveOrderSuccess");
        shopCartViewState.isShowProgress.setValue(false);
        if (operateType == 1) {
            onTipMsg("保存成功");
        }
        shopCartViewState.psdbhSingleLiveEvent.setValue(psdbh);
    }

    private void onGetOrderKeyInfoSuccess(OrderKeyInfo data) {
        AppLog.debug(TAG, "onGetOrderKeyInfoSuccess ");
        shopCartViewState.isShowProgress.setValue(false);
        // Takes the first row of each result set; the detail key is incremented by 1 before use,
        // so a returned 500 makes the first new line DHD.501.
        saveOrder(data.getData1().get(0).getUnnamed1(), data.getData2().get(0).getUnnamed1() + 1L);
    }

    /**
     * Every error path goes through here, so progress is cleared before the message appears.
     */
    private void onTipMsg(String msg) {
        shopCartViewState.isShowProgress.setValue(false);
        SDToast.showToast(getApplication(), msg);
    }

    /**
     * An inner class, so each instance belongs to one view model and is created with it.
     */
    public class ShopCartViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<Integer> displayMode = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isAllSelect = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isDeleteSuccess = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> psdbhSingleLiveEvent = new SingleLiveEvent<>();
    }
}
