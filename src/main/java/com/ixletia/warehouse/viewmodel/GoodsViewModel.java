/*
 * Loads goods and category tabs for a goods-picking page, and price values for a single-item edit
 * page, by sending query text through GoodsRepository and publishing results on LiveData.
 * initGoods stores page parameters, resets both lists and the title bar, then getGoods picks
 * either a stored-procedure call or a two-statement query. Each success callback refills
 * allGoodsList and useGoodsList and hands categories to createTab, which builds one
 * GoodsListFragment per tab. initStockGoodsEdit can also run getCgjg for prices, and errors from
 * every request go through onTipMsg.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.CgjgBothInfo;
import com.ixletia.warehouse.data.bean.GoodsAndCateInfo;
import com.ixletia.warehouse.data.bean.GoodsCateInfo;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.TabInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.repository.GoodsRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsListFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 原材料信息ViewModel
 */
public class GoodsViewModel extends AndroidViewModel {

    private static final String TAG = "GoodsViewModel";
    private final GoodsRepository goodsRepository;
    /**
     * 所有的材料list 包含停用
     */
    private final List<GoodsInfo> allGoodsList = new ArrayList<>();
    /**
     * 暂用的材料list 去除停用的
     */
    private final List<GoodsInfo> useGoodsList = new ArrayList<>();

    /**
     * Page parameters stored by initGoods; getGoods reads pcbmbh and prbmbh, and createTab passes
     * all five into every GoodsListFragment, so they must be set before fetching.
     */
    private String pcbmbh;
    private String prbmbh;
    private String pcrq;
    private String gysbh;
    private String psrq;

    /**
     * Set by initGoods; it picks the title text, the right-title variant and the data source in
     * getGoods, and is handed to each tab fragment.
     */
    private int pageType;

    /**
     * Item being edited, stored by initStockGoodsEdit; getCgjg reads its getYclbh() while building
     * the query.
     */
    private GoodsInfo mGoodsInfo;

    /**
     * 视图状态
     */
    public final GoodsViewState goodsViewState = new GoodsViewState();
    public final StockGoodsEditViewState stockGoodsEditViewState = new StockGoodsEditViewState();

    public GoodsViewModel(@NonNull Application application) {
        super(application);
        goodsRepository = GoodsRepository.getInstance(application);
    }

    /**
     * Fields are stored first because getGoods and the later createTab read them. Both lists and
     * the refresh and tip LiveData are reset so a reused ViewModel shows no stale goods or message
     * while the new request runs.
     */
    public void initGoods(String name, Integer type, String pcbmbh, String pcrq, String prbmbh, String gysbh, String psrq) {
        this.pageType = type;
        this.pcbmbh = pcbmbh;
        this.pcrq = pcrq;
        this.prbmbh = prbmbh;
        this.gysbh = gysbh;
        this.psrq = psrq;
        AppLog.debug(TAG, "pageType = " + type + " pcbmbh = " + pcbmbh + " prbmbh = " + prbmbh);
        allGoodsList.clear();
        useGoodsList.clear();
        goodsViewState.refreshGoodsLiveData.setValue(null);
        goodsViewState.tipMsgLiveData.setValue("");

        //设置标题栏
        setGoodsTitleInfo(name, pageType);
        //获取所有材料信息
        getGoods(pageType);
    }

    /**
     * Title bar and tip are reset on every call, but the price lookup runs only when isCgjg is
     * true; mGoodsInfo is assigned before getCgjg because that method builds its query from it.
     */
    public void initStockGoodsEdit(GoodsInfo goodsInfo, String rkbmbh, String gysbh, boolean isCgjg) {

        //设置标题栏
        setStockGoodsEditTitleInfo();
        stockGoodsEditViewState.tipMsgLiveData.setValue("");
        mGoodsInfo = goodsInfo;
        if (isCgjg) {
            getCgjg(rkbmbh, gysbh);
        }
    }

    private void setGoodsTitleInfo(String name, Integer pageType) {
        //标题titleInfo
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(pageType == 1 ? "" : "原材料添加");
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        goodsViewState.title.setValue(titleInfo);

        //左title
        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        goodsViewState.left_title.setValue(leftTitleInfo);

        //右title
        setRightTitle(name, pageType);
    }

    /**
     * 设置布局信息
     *
     * @param name     单据名称
     * @param pageType 页面
     */
    private void setRightTitle(String name, Integer pageType) {
        //右title
        TitleInfo leftTitleInfo = new TitleInfo();
        // pageType 1 shows the passed name between two icons, pageType 6 shows a fixed completion
        // label with a trailing icon, and every other type gets an empty right title with no
        // icons.
        if (pageType == 1) {
            leftTitleInfo.setName(name);
            leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.store));
            leftTitleInfo.setRightDrawable(Helper.getDrawable(getApplication(), R.drawable.next));
        } else if (pageType == 6) {
            leftTitleInfo.setName("选择完成");
            leftTitleInfo.setLeftDrawable(null);
            leftTitleInfo.setRightDrawable(Helper.getDrawable(getApplication(), R.drawable.next));
        } else {
            leftTitleInfo.setName("");
            leftTitleInfo.setLeftDrawable(null);
            leftTitleInfo.setRightDrawable(null);
        }

        goodsViewState.right_title.setValue(leftTitleInfo);
    }

    private void setStockGoodsEditTitleInfo() {
        //标题titleInfo
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.edit_document_items));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        stockGoodsEditViewState.title.setValue(titleInfo);

        //左title
        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        stockGoodsEditViewState.left_title.setValue(leftTitleInfo);

        //右title
        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        stockGoodsEditViewState.right_title.setValue(rightTitleInfo);
    }

    /**
     * pageType 1 or 2 calls the stored procedure with the stored pcbmbh and prbmbh; every other
     * value, 6 included, loads the full list together with its categories.
     */
    public void getGoods(int pageType) {
        AppLog.debug(TAG, "getGoods  pageType = " + pageType);
        if (pageType == 1 || pageType == 2) {
            getAskGoods(pcbmbh, prbmbh);
        } else {
            getOtherGoods();
        }
    }

    private void getOtherGoods() {
        // Two statements in one request. The first selects distinct categories having at least one
        // goods row that meets the BY2 and SFCBHS conditions, ordered by PXH. The second selects
        // every goods row whose BY2 is '1', ordered by BY8. The success callback reads categories
        // from getData1() and goods from getData2().
        String sql = "select Distinct D.LBDM,D.LBMC,D.PXH FROM DMYCLSSLB D,YCLJBXX Y WHERE D.LBDM = Y.SSLB AND ISNULL(Y.BY2,'') = '1' and ISNULL(y.SFCBHS,'') <>'1' order by d.PXH;select * from YCLJBXX where ISNULL(BY2,'0') = '1' order by by8;";
        sql = JsonUtil.strToJson(sql);
        goodsViewState.isShowProgress.setValue(true);
        goodsRepository.getGoodsAndCate(sql)
                .subscribe(new SimpleObserver<GoodsAndCateInfo>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(goodsViewState.tipMsgLiveData, e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(GoodsAndCateInfo goodsAndCateInfo) {
                        super.onNext(goodsAndCateInfo);
                        onGetGoodsAndCate(goodsAndCateInfo);
                    }
                });
    }

    public void getAskGoods(String pcbmbh, String prbmbh) {
        AppLog.debug(TAG, "getAskGoods");
        // Values pass through escapeSql so a quote inside pcbmbh or prbmbh is doubled instead of
        // ending the literal; the last four arguments are today's date from DateUtils, two empty
        // strings and a fixed code.
        String sql = String.format("exec [prc_APP_PSJG_002] '%s','%s','%s','%s','%s','%s'", escapeSql(pcbmbh), escapeSql(prbmbh), DateUtils.getCurrentDateFormat(), "", "", "DHD");
        sql = JsonUtil.strToJson(sql);
        goodsViewState.isShowProgress.setValue(true);
        goodsRepository.getGoodsData(sql)
                .subscribe(new SimpleObserver<List<GoodsInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(goodsViewState.tipMsgLiveData, e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<GoodsInfo> goodsInfo) {
                        super.onNext(goodsInfo);
                        onGetGoodsSuccess(goodsInfo);
                    }
                });
    }

    private void getCgjg(String rkbmbh, String gysbh) {
        AppLog.debug(TAG, "getCgjg");
        // The first statement takes M.cgjg from the most recent row by J.SJGJRQ for this item and
        // RKBMBH. The second takes the first row, ordered by XH as an integer, for gysbh and this
        // item whose YXQZ is not before today, with HTJG defaulting to 0 when BY1 is null.
        String sql = String.format("select top 1 M.cgjg from SHRKDJBXX J,SHRKDMXXX M WHERE J.RKDBH = M.RKDBH AND YCLBH = '%s' and J.RKBMBH ='%s' ORDER BY J.SJGJRQ DESC;" +
                "SELECT TOP 1 A.GYSBH,A.GYSMC,ISNULL(B.BY1,0) HTJG FROM GYSHTJBXX A,GYSHTMXXX B WHERE A.GYSBH ='%s' AND A.HTDH = B.HTDH AND A.BZ ='2' AND B.YCLBH ='%s' AND B.YXQZ between '%s' and '2099-12-31' ORDER BY CAST(XH AS INT);", escapeSql(mGoodsInfo.getYclbh()), escapeSql(rkbmbh), escapeSql(gysbh), escapeSql(mGoodsInfo.getYclbh()), DateUtils.getCurrentDateFormat());
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG, "sql = " + sql);
        stockGoodsEditViewState.isShowProgress.setValue(true);
        goodsRepository.getCgjg(sql)
                .subscribe(new SimpleObserver<CgjgBothInfo>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(stockGoodsEditViewState.tipMsgLiveData, e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(CgjgBothInfo cgjgBothInfo) {
                        super.onNext(cgjgBothInfo);
                        onGetCgjgSuccess(cgjgBothInfo);
                    }
                });
    }

    /**
     * Returns the backing list itself, so callers see each later refill, and any change they make
     * alters this ViewModel's list.
     */
    public List<GoodsInfo> getAllGoods() {
        return allGoodsList;
    }

    /**
     * After the query path this list holds only rows whose getSfcbhs() is empty or "0"; after the
     * procedure path it matches allGoodsList.
     */
    public List<GoodsInfo> getUseGoods() {
        return useGoodsList;
    }

    /**
     * Inserts an all-categories entry at index 0 of the passed list, so titles, codes and
     * fragments line up by index with that entry first. Example: categories [A, B] become [all, A,
     * B], giving three titles and three fragments, the first created with code "RICH".
     */
    private void createTab(List<GoodsCateInfo> cateInfos) {
        AppLog.debug(TAG, "createTab");
        cateInfos.add(0, new GoodsCateInfo("RICH", Helper.getStringRes(getApplication(), R.string.all), 0.0));
        TabInfo tabInfo = new TabInfo();
        String[] titles = new String[cateInfos.size()];
        for (int i = 0; i < cateInfos.size(); i++) {
            titles[i] = cateInfos.get(i).getLbmc();
        }
        tabInfo.setTitles(titles);

        List<Fragment> fs = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fs.add(GoodsListFragment.newInstance(pageType, titles[i], cateInfos.get(i).getLbdm(), pcbmbh, prbmbh, gysbh, pcrq, psrq));
        }

        tabInfo.setFragments(fs);
        goodsViewState.isShowProgress.setValue(false);
        goodsViewState.tabList.setValue(tabInfo);
    }

    /**
     * 获取类别列表
     *
     * @param goodsList 材料信息list
     */
    private List<GoodsCateInfo> getCateList(List<GoodsInfo> goodsList) {
        List<GoodsCateInfo> cateInfoList = new ArrayList<>();

        Map<String, GoodsCateInfo> lbMap = new HashMap<>();
        for (GoodsInfo info : goodsList) {
            // Groups goods by getSslb. The first item seen for a key supplies the category name
            // and order value, and later items with that key are skipped. Example: an item with
            // sslb "" and lbdm "A" and an item with sslb "A" share key "A". Double.parseDouble
            // throws on a null or non-numeric getPxh().
            if (!lbMap.containsKey(getSslb(info))) {
                lbMap.put(getSslb(info), new GoodsCateInfo(getSslb(info), info.getLbmc(), Double.parseDouble(info.getPxh())));
            }
        }

        for (Map.Entry<String, GoodsCateInfo> e : lbMap.entrySet()) {
            cateInfoList.add(e.getValue());
        }

        // HashMap iteration order is unspecified, so the stable sort by getPxh() is what fixes the
        // tab order; categories with equal order values keep the order the map produced.
        Collections.sort(cateInfoList, comparator);
        return cateInfoList;
    }

    Comparator<GoodsCateInfo> comparator = (o1, o2) -> o1.getPxh().compareTo(o2.getPxh());

    /**
     * 获取所属类别，如果所属类别为空返回材料类别，否则选择所属类别
     *
     * @param infoBean 材料信息
     */
    private String getSslb(GoodsInfo infoBean) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
        // getLbdm().
        return TextUtils.isEmpty(infoBean.getSslb()) ? infoBean.getLbdm() : infoBean.getSslb();
    }

    /**
     * SQL字符串字面量中的单引号转义
     */
    private static String escapeSql(String value) {
        // Doubles every single quote so the value can sit inside a quoted literal, e.g. a'b
        // becomes a''b; null stays null, and String.format then writes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * ================================================================= 获取页面数据回调方法 ===================================================
     */

    /**
     * 获取所有的材料和类别
     */
    private void onGetGoodsAndCate(GoodsAndCateInfo goodsAndCateInfo) {
        AppLog.debug(TAG, "onGetGoodsAndCate");
        goodsViewState.isShowProgress.setValue(false);

        // Each part applies only when present: a null getData2() leaves both lists and goodsList
        // untouched, and a null getData1() builds no tabs, though progress is already hidden
        // above.
        if (goodsAndCateInfo.getData2() != null) {
            allGoodsList.clear();
            allGoodsList.addAll(goodsAndCateInfo.getData2());
            useGoodsList.clear();
            for (GoodsInfo infoBean : allGoodsList) {
                // Keeps a row when getSfcbhs() is null, empty or exactly "0"; any other value,
                // such as "1", leaves the row only in allGoodsList.
                if (TextUtils.isEmpty(infoBean.getSfcbhs()) || infoBean.getSfcbhs().equals("0")) {
                    useGoodsList.add(infoBean);
                }
            }
            goodsViewState.goodsList.setValue(useGoodsList);
        }

        if (goodsAndCateInfo.getData1() != null) {
            createTab(goodsAndCateInfo.getData1());
        }
    }

    private void onGetGoodsSuccess(List<GoodsInfo> goodsInfos) {
        // goodsInfos must not be null because size() is called at once. This path does no
        // filtering: both lists get the same rows, and tabs are derived from the goods through
        // getCateList.
        AppLog.debug(TAG, "onGetGoodsSuccess size =" + goodsInfos.size());
        goodsViewState.isShowProgress.setValue(false);
        allGoodsList.clear();
        allGoodsList.addAll(goodsInfos);
        useGoodsList.clear();
        useGoodsList.addAll(goodsInfos);
        goodsViewState.goodsList.setValue(useGoodsList);
        createTab(getCateList(useGoodsList));
    }

    private void onGetCgjgSuccess(CgjgBothInfo cgjgBothInfo) {
        AppLog.debug(TAG, "onGetCgjgSuccess");
        stockGoodsEditViewState.isShowProgress.setValue(false);
        String cgjg = "", htjg = "";
        try {
            // get(0) on a null or empty result throws, and the catch publishes the initial empty
            // string, so lastPriceSingleLiveEvent receives a value either way.
            cgjg = cgjgBothInfo.getData1().get(0).getCgjg();
            stockGoodsEditViewState.lastPriceSingleLiveEvent.setValue(cgjg);
        } catch (Exception e) {
            stockGoodsEditViewState.lastPriceSingleLiveEvent.setValue(cgjg);
        }
        try {
            htjg = cgjgBothInfo.getData2().get(0).getHtjg();
        } catch (Exception e) {

        }
        // htjg wins when non-empty, otherwise cgjg is used. Example: no stock-in row and HTJG
        // "12.5" give a last price of "" and a cgjg event of "12.5"; stock-in "10" and no second
        // row give "10" for both.
        if (!TextUtils.isEmpty(htjg)) {
            stockGoodsEditViewState.cgjgSingleLiveEvent.setValue(htjg);
        } else {
            stockGoodsEditViewState.cgjgSingleLiveEvent.setValue(cgjg);
        }

    }

    /**
     * 提示消息
     */
    private void onTipMsg(MutableLiveData<String> tipMsgLiveData, String msg) {
        // Clears the progress flags of both view states, whichever page failed, then posts msg to
        // the LiveData passed in.
        goodsViewState.isShowProgress.setValue(false);
        goodsViewState.isShowListProgress.setValue(false);
        stockGoodsEditViewState.isShowProgress.setValue(false);
        AppLog.debug(TAG, " onTipMsg isShowListProgress setValue false");
        tipMsgLiveData.setValue(msg);
    }

    /**
     * ============================================================== 原材料页面视图状态 ==============================================================
     */
    public class GoodsViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isShowListProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
        public final SingleLiveEvent<TabInfo> tabList = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<GoodsInfo>> goodsList = new SingleLiveEvent<>();
        public final MutableLiveData<GoodsInfo> refreshGoodsLiveData = new MutableLiveData<>();
    }

    public class StockGoodsEditViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> cgjgSingleLiveEvent = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> lastPriceSingleLiveEvent = new SingleLiveEvent<>();
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
    }

}
