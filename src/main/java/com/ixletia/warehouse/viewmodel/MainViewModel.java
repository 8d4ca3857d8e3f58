/*
 * Drives the home screen: init publishes fixed title bars, clears the tip text, asks
 * MainRepository for the menu lists and then queries the home counters. Menu lists come back
 * through the OnMainListener callbacks, which drop entries the logged-in user has no right to
 * before posting each list to its ViewState event. getMainInfo and getStockCode each build SQL
 * text, pass it through JsonUtil.strToJson and subscribe to the repository's result. Successes are
 * mapped into ViewState fields, and every error goes through onTipMsg, which also hides the
 * progress flag. The current scan is held in mScanCodeInfo, shared by scanCode, getScanCodeInfo
 * and setScanCodeInfo.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.BottomMenuInfo;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.MainInfo;
import com.ixletia.warehouse.data.bean.ScanCodeInfo;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.data.repository.MainRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.ListUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

public class MainViewModel extends AndroidViewModel implements MainRepository.OnMainListener {

    private static final String TAG = "MainViewModel";

    /**
     * The one holder of every observable the screen reads; the view observes these fields rather
     * than calling getters.
     */
    public final ViewState viewState = new ViewState();
    private final MainRepository mainRepository;
    //当前扫码信息
    private ScanCodeInfo mScanCodeInfo;

    public MainViewModel(Application application) {
        super(application);
        this.mainRepository = MainRepository.getInstance(application);
    }

    /**
     * The title and the empty tip are posted before either request starts, so the screen has them
     * even if a request fails.
     */
    public void init(){
        setTitleInfo();
        viewState.tipMsgLiveData.setValue("");
        //获取菜单数据
        mainRepository.loadMenuByLoginUser(this);
        //获取首页信息
        getMainInfo();
    }

    /**
     * tipMsgLiveData is the only plain MutableLiveData here; every other field uses
     * SingleLiveEvent.
     */
    public class ViewState {
        /**
         * 是否显示进度条
         */
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        /**
         * 采货 菜单
         */
        public final SingleLiveEvent<List<BottomMenuInfo>> purchaseMenuList = new SingleLiveEvent<>();
        /**
         * 门店配送 菜单
         */
        public final SingleLiveEvent<List<BottomMenuInfo>> deliveryMenuList = new SingleLiveEvent<>();
        /**
         * 库存管理 菜单
         */
        public final SingleLiveEvent<List<BottomMenuInfo>> inventoryMenuList = new SingleLiveEvent<>();
        /**
         * 基础设置 菜单
         */
        public final SingleLiveEvent<List<BottomMenuInfo>> settingMenuList = new SingleLiveEvent<>();
        public final SingleLiveEvent<Integer> supplierNotRecNum = new SingleLiveEvent<>();
        /**
         * 门店未配送单据数量
         */
        public final SingleLiveEvent<Integer> stockNotDeliveryNum = new SingleLiveEvent<>();
        /**
         * 是否开启Rate（0关闭，1开启）
         */
        public final SingleLiveEvent<Boolean> isOpenRate = new SingleLiveEvent<>();
        /**
         * 是否负库存（0正库存，1负库存）
         */
        public final SingleLiveEvent<Boolean> isNegativeInventory = new SingleLiveEvent<>();
        /**
         * 是否显示保质期(1是，0否)
         */
        public final SingleLiveEvent<Boolean> isShelfLife = new SingleLiveEvent<>();
        /**
         * 标题（中间）
         */
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        /**
         * 标题（左侧）
         */
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        /**
         * 标题（右侧）
         */
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        /**
         * 扫码数据
         */
        public final SingleLiveEvent<ScanCodeInfo> scanCodeInfoLiveData = new SingleLiveEvent<>();
        /**
         * 扫码数据获取成功
         */
        public final SingleLiveEvent<Boolean> isScanCodeLiveData = new SingleLiveEvent<>();
        /**
         * 库存地点或仓库获取成功
         */
        public final SingleLiveEvent<Boolean> isStockCodeSuccessLiveData = new SingleLiveEvent<>();
        /**
         * 提示
         */
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
    }

    /**
     * 设置标题
     */
    private void setTitleInfo(){
        // The centre title takes the main_title string, while the left and right titles are blank
        // with no drawables, so the side slots show nothing.
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(getApplication().getResources().getString(R.string.main_title));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        viewState.tvTitle.setValue(titleInfo);
        TitleInfo titleLeftInfo = new TitleInfo();
        titleLeftInfo.setName("");
        titleLeftInfo.setLeftDrawable(null);
        titleLeftInfo.setRightDrawable(null);
        viewState.tvLeftTitle.setValue(titleLeftInfo);
        TitleInfo titleRightInfo = new TitleInfo();
        titleRightInfo.setName("");
        titleRightInfo.setLeftDrawable(null);
        titleRightInfo.setRightDrawable(null);
        viewState.tvRightTitle.setValue(titleRightInfo);
    }

    /**
     * 获取首页信息
     */
    public void getMainInfo(){
        AppLog.debug(TAG,"getStockUnDeliveryNum");
        // Each department code is wrapped in @ and followed by a comma; for bmbh values A1 and B2
        // this builds "@A1@,@B2@," and the trim below turns it into "@A1@,@B2@".
        StringBuilder orgscope = new StringBuilder();
        for (DepartModel model : UserConstants.PSZX_LIST){
            orgscope.append("@")
                    .append(model.getBmbh())
                    .append("@")
                    .append(",");
        }
        String orgscopeStr = orgscope.toString();
        // An empty PSZX_LIST leaves the string empty, so the trim is skipped and an empty scope
        // goes into the query.
        if (!TextUtils.isEmpty(orgscopeStr)){
            orgscopeStr = orgscopeStr.substring(0,orgscopeStr.length()-1);
        }
        // Two statements are sent in one request. The first counts distinct psdbh values whose
        // PCBMBH occurs inside the scope string. The second reads by5, by1 and by2 from ZBJBCSSZ.
        // Their aliases match the getters that onGetMainInfoSuccess reads from data1 and data2.
        String sql = "select COUNT(distinct j.psdbh) as unDeliveryNum from psdjbxx j(nolock),psdmxxx m(nolock) where j.psdbh=m.psdbh  " +
                "And (J.JHCLZT='2' OR J.JHCLZT='3') AND ((ISNULL(M.JHSL,0)-ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) AND " +
                "(ISNULL(M.MXBY7,0) BETWEEN 0.000000001 AND 999999999) OR ISNULL(M.MXBY7,0)=0) AND " +
                "ISNULL(m.MXBY6,'')<>'Del' AND CharIndex(PCBMBH,'%s')>0;" +
                "select by5 as isOpenRate,by1 as isNegativeInventory,by2 as isShelfLife from ZBJBCSSZ;";
        //单引号转义，防止SQL注入
        sql = String.format(sql, orgscopeStr.replace("'", "''"));
        // The debug log on the next line shows the text after this conversion, not the raw SQL.
        sql = JsonUtil.strToJson(sql);
        AppLog.debug(TAG,"sql = "+sql);
        // Progress is cleared again either in onGetMainInfoSuccess or in onTipMsg on error.
        viewState.isShowProgress.setValue(true);
        mainRepository.getMainInfo(sql)
                .subscribe(new SimpleObserver<MainInfo>() {
                    // onTipMsg both shows the display message and hides the progress set above.
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(MainInfo value) {
                        super.onNext(value);
                        onGetMainInfoSuccess(value);
                    }
                });
    }

    /**
     * Stores the scan and raises isScanCodeLiveData without posting the scan itself, so observers
     * must read it back with getScanCodeInfo. setScanCodeInfo is the variant that posts the object
     * on scanCodeInfoLiveData.
     */
    public void scanCode(ScanCodeInfo mScanCodeInfo){
        this.mScanCodeInfo = mScanCodeInfo;
        viewState.isScanCodeLiveData.setValue(true);
    }

    public ScanCodeInfo getScanCodeInfo() {
        return mScanCodeInfo;
    }

    public void setScanCodeInfo(ScanCodeInfo mScanCodeInfo) {
        this.mScanCodeInfo = mScanCodeInfo;
        viewState.scanCodeInfoLiveData.setValue(mScanCodeInfo);
    }

    /**
     * 获取库存地点或仓库
     */
    public void getStockCode(String yhbh){
        AppLog.debug(TAG,"getStockCode yhbh ="+yhbh);
        // Chains three tables: the CZRYJBQK user whose dlbh equals the argument, that user's
        // YHBMQXSZ rows with SFJM='1', and the MDDHCSSZ rows for those BMBH values. The aliases
        // match the StockShopInfo fields pcbmbh, pcbmmc, prbmbh and prbmmc.
        String sql = "SELECT BY2 as pcbmbh,BY3 as pcbmmc,BMBH as prbmbh,BMMC as prbmmc FROM MDDHCSSZ where BMBH in (select BMBH from YHBMQXSZ where YHBH in(select yhbh from CZRYJBQK where dlbh='%s') and SFJM='1')";
        //单引号转义，防止SQL注入
        sql = String.format(sql, yhbh == null ? null : yhbh.replace("'", "''"));
        sql = JsonUtil.strToJson(sql);
        // No progress flag is raised for this request, but onTipMsg still clears it on error.
        mainRepository.getStockCode(sql)
                .subscribe(new SimpleObserver<List<StockShopInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<StockShopInfo> value) {
                        super.onNext(value);
                        onGetStockCodeSuccess(value);
                    }
                });
    }

    /**
     * Entries are removed through the iterator because that is the only way to drop items from the
     * list while looping over it. Each entry is matched to a permission by its display name,
     * compared with a localized string resource. The list passed in is changed in place and then
     * posted.
     */
    @Override
    public void onGetPurchaseMenuListSuccess(List<BottomMenuInfo> result) {
        //设置权限
        Iterator<BottomMenuInfo> it = result.iterator();
        while(it.hasNext()){
            BottomMenuInfo x = it.next();
            if(!AuthorityHelper.hasAskGoods(UserConstants.USER_INFO)){
                //判断请购权限
                if(x.getMenuName().equals(Helper.getStringRes(getApplication(),R.string.shore_ask))) {
                    it.remove();
                }
            }
            if(!AuthorityHelper.hasStockOrder(UserConstants.USER_INFO)){
                //判断订货权限
                if(x.getMenuName().equals(Helper.getStringRes(getApplication(),R.string.stock_order))) {
                    it.remove();
                }
            }
            if(!AuthorityHelper.hasPurchaseGoods(UserConstants.USER_INFO)){
                //判断进货入库权限
                if(x.getMenuName().equals(Helper.getStringRes(getApplication(),R.string.purchase_warehousing))) {
                    it.remove();
                }
            }
        }
        viewState.purchaseMenuList.setValue(result);
    }

    /**
     * Same name-based filtering as the purchase menu, with only the store_delivery entry depending
     * on a permission.
     */
    @Override
    public void onGetDeliveryMenuListSuccess(List<BottomMenuInfo> result) {
        //设置权限
        Iterator<BottomMenuInfo> it = result.iterator();
        while(it.hasNext()){
            BottomMenuInfo x = it.next();
            if(!AuthorityHelper.hasStoreDelivery(UserConstants.USER_INFO)){
                //判断门店配送权限
                if(x.getMenuName().equals(Helper.getStringRes(getApplication(),R.string.store_delivery))) {
                    it.remove();
                }
            }
        }
        viewState.deliveryMenuList.setValue(result);
    }

    /**
     * Only the inventory_dan entry is gated, by hasDepartInventory.
     */
    @Override
    public void onGetInventoryMenuListSuccess(List<BottomMenuInfo> result) {
        //设置权限
        Iterator<BottomMenuInfo> it = result.iterator();
        while(it.hasNext()){
            BottomMenuInfo x = it.next();
            if(!AuthorityHelper.hasDepartInventory(UserConstants.USER_INFO)){
                //判断门店盘点权限
                if(x.getMenuName().equals(Helper.getStringRes(getApplication(),R.string.inventory_dan))) {
                    it.remove();
                }
            }
        }
        viewState.inventoryMenuList.setValue(result);
    }

    /**
     * The settings menu is posted as received, with no permission filtering.
     */
    @Override
    public void onGetSettingMenuListSuccess(List<BottomMenuInfo> result) {
        viewState.settingMenuList.setValue(result);
    }

    /**
     * When dlbh equals "0000", the list is ignored and the multiple-stores flag is saved as true.
     * Otherwise a null or empty list posts a tip and false. Exactly one row saves the flag as
     * false and stores that row as JSON through saveStockShopCode. Two or more rows save the flag
     * as true and store no row.
     */
    private void onGetStockCodeSuccess(List<StockShopInfo> list){
        AppLog.debug(TAG,"onGetStockCodeSuccess ");
        if ("0000".equals(UserConstants.dlbh)){
            SpDataManager.getInstance().saveIsMultipleStores(true);
        }else {
            if (ListUtil.isNull(list)){
                onTipMsg("请先配置门店对应的仓库");
                viewState.isStockCodeSuccessLiveData.setValue(false);
                return;
            }
            SpDataManager.getInstance().saveIsMultipleStores(list.size() > 1);
            if (list.size() == 1){
                StockShopInfo info = list.get(0);
                SpDataManager.getInstance().saveStockShopCode(new Gson().toJson(info));
            }
        }
        viewState.isStockCodeSuccessLiveData.setValue(true);
    }

    /**
     * Only the first row of each result set is read. A missing row, or a count of 0 or less, posts
     * 0, so an undeliverynum of -2 shows as 0. Each flag is true only when its string equals "1"
     * exactly; null, "0" or any other text gives false.
     */
    private void onGetMainInfoSuccess(MainInfo mainInfo){
        viewState.isShowProgress.setValue(false);
        if (ListUtil.isNull(mainInfo.getData1())){
            viewState.stockNotDeliveryNum.setValue(0);
        }else {
            if (mainInfo.getData1().get(0).getUndeliverynum() > 0){
                viewState.stockNotDeliveryNum.setValue(mainInfo.getData1().get(0).getUndeliverynum());
            }else {
                viewState.stockNotDeliveryNum.setValue(0);
            }
        }
        if (ListUtil.isNull(mainInfo.getData2())){
            viewState.isOpenRate.setValue(false);
            viewState.isNegativeInventory.setValue(false);
            viewState.isShelfLife.setValue(false);
        }else {
            if (mainInfo.getData2().get(0).getIsopenrate() != null){
                viewState.isOpenRate.setValue(mainInfo.getData2().get(0).getIsopenrate().equals("1"));
            }else {
                viewState.isOpenRate.setValue(false);
            }

            if (mainInfo.getData2().get(0).getIsnegativeinventory() != null){
                viewState.isNegativeInventory.setValue(mainInfo.getData2().get(0).getIsnegativeinventory().equals("1"));
            }else {
                viewState.isNegativeInventory.setValue(false);
            }
            if (mainInfo.getData2().get(0).getIsshelflife() != null){
                viewState.isShelfLife.setValue(mainInfo.getData2().get(0).getIsshelflife().equals("1"));
            }else {
                viewState.isShelfLife.setValue(false);
            }
        }
    }

    /**
     * Shared by both error paths and by the missing-warehouse case, so progress is cleared here
     * rather than by each caller.
     */
    private void onTipMsg(String msg){
        viewState.isShowProgress.setValue(false);
        viewState.tipMsgLiveData.setValue(msg);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        AppLog.debug(TAG,"onCleared");
    }
}
