/*
 * Keeps the purchase cart for one store and warehouse pair. The pair is read from saved JSON at
 * construction, and every cart query or insert is tagged with the login's dlbh and that pair's
 * pcbmbh and prbmbh. mShopCartList is the in-memory cart, and the repository persists each change.
 * The OnPurchaseListener callbacks update that list and republish it on shopCartListLiveData.
 * checkServerAndLocalGoods reconciles the cart with a fresh goods list, and getShopCartAmount
 * totals it.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.data.repository.PurchaseRepository;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.utils.SingleLiveEvent;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseViewModel extends AndroidViewModel implements PurchaseRepository.OnPurchaseListener {

    private static final String TAG = "PurchaseViewModel";

    private StockShopInfo stockShopInfo;
    private final PurchaseRepository purchaseRepository;

    public PurchaseViewModel(Application application) {
        super(application);
        purchaseRepository = PurchaseRepository.getInstance(application);
        // stockShopInfo stays null when no JSON was saved, so getGoodsCart and addCart need a
        // saved pair or a call to saveStockShopInfo first.
        stockShopInfo = new Gson().fromJson(SpDataManager.getInstance().getStockShopCode(), StockShopInfo.class);
    }

    public StockShopInfo getStockShopInfo() {
        return stockShopInfo;
    }

    /**
     * Updates only memory and the live data: nothing is written to SpDataManager, and the cart is
     * not reloaded for the new pair.
     */
    public void saveStockShopInfo(StockShopInfo stockShopInfo) {
        this.stockShopInfo = stockShopInfo;
        this.stockShopInfoLiveData.setValue(stockShopInfo);
    }

    public void saveIsShowSearchDialog(Boolean show){
        isShowSearchDialogSingleLiveEvent.setValue(show);
    }

    public void init(){
        getGoodsCart();
    }

    /**
     * The same list instance is posted on every change, so observers always receive this one
     * object.
     */
    private final List<GoodsInfo> mShopCartList = new ArrayList<>();
    /**
     * Filled by checkServerAndLocalGoods and kept as a field because onDeleteGoodsCartSuccess
     * needs the same ids to prune mShopCartList after the repository replies.
     */
    private final List<Integer> mDeleteIds = new ArrayList<>();
    public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
    public final MutableLiveData<List<GoodsInfo>> shopCartListLiveData = new MutableLiveData<>();
    public final MutableLiveData<StockShopInfo> stockShopInfoLiveData = new MutableLiveData<>();
    /**
     * 是否显示搜索弹窗
     */
    public final SingleLiveEvent<Boolean> isShowSearchDialogSingleLiveEvent = new SingleLiveEvent<>();
    /**
     * 更新OrderInfo数据
     */
    public final SingleLiveEvent<OrderInfo> updateOrderInfoSingleLiveEvent = new SingleLiveEvent<>();
    /**
     * 刷新
     */
    public final SingleLiveEvent<Boolean> isRefreshLive = new SingleLiveEvent<>();

    /**
     * Returns the internal list itself, so any change a caller makes alters the cart.
     */
    public List<GoodsInfo> getShopCartList() {
        return mShopCartList;
    }

    /**
     * 添加物资至采货
     */
    public void addCart(GoodsInfo goodsInfo){
        AppLog.debug(TAG,"addCart");
        //判断购物车中是否已有该原材料，处理更新数量
        goodsInfo.setDlbh(UserConstants.dlbh);
        goodsInfo.setPcbmbh(stockShopInfo.getPcbmbh());
        goodsInfo.setPrbmbh(stockShopInfo.getPrbmbh());
        // The item is matched to a cart row by yclbh.
        int index = -1;
        for (int i=0; i<mShopCartList.size();i++){
            if (mShopCartList.get(i).getYclbh().equals(goodsInfo.getYclbh())){
                index = i;
                break;
            }
        }
        // For an existing row, the two quantities are replaced, not added, and each is first
        // rounded through BigDecimalUtils.format to 4 places. A new item is converted with
        // Helper.modelA2B, and that result is what the cart holds and inserts.
        if (index >= 0){
            //更新数量
            GoodsInfo goodsInfoTmp = mShopCartList.get(index);
            goodsInfoTmp.setDbzsl(BigDecimalUtils.format(goodsInfo.getDbzsl(), 4).doubleValue());
            goodsInfoTmp.setXbzsl(BigDecimalUtils.format(goodsInfo.getXbzsl(), 4).doubleValue());
            purchaseRepository.insertGoodsCart(goodsInfoTmp, this);
        }else {
            GoodsInfo goodsInfoTmp = Helper.modelA2B(goodsInfo,GoodsInfo.class);
            //直接添加到采货车
            mShopCartList.add(goodsInfoTmp);
            purchaseRepository.insertGoodsCart(goodsInfoTmp, this);
        }
    }

    /**
     * 获取采货车数据
     */
    public void getGoodsCart(){
        AppLog.debug(TAG,"getGoodsCart");
        purchaseRepository.getAllGoodsCart(UserConstants.dlbh,stockShopInfo.getPcbmbh(),stockShopInfo.getPrbmbh(), this);
    }

    /**
     * 清空采货车
     */
    public void clearGoodsCart(){
        AppLog.debug(TAG,"clearGoodsCart");
        // An empty cart returns before any repository call, so onClearGoodsCartSuccess does not
        // fire.
        if (getShopCartList().size() == 0){
            return;
        }
        List<Integer> ids = new ArrayList<>();
        for (GoodsInfo goodsInfo : mShopCartList){
            ids.add(goodsInfo.getId());
        }
        purchaseRepository.clearGoodsCart(ids, this);
    }

    /**
     * 同步购物车内物资数量数据
     */
    public List<GoodsInfo> matchShopCart(List<GoodsInfo> goodsInfoList){
        // Writes cart quantities onto the given goods in place and returns the same list. Goods
        // not in the cart keep their own quantities. The inner loop has no break, so if the cart
        // repeats a yclbh, the last matching row wins.
        AppLog.debug(TAG,"matchShopCart");
        for (GoodsInfo goodsInfo : goodsInfoList){
            for (GoodsInfo shopCarGoods : getShopCartList()){
                if (shopCarGoods.getYclbh().equals(goodsInfo.getYclbh())){
                    goodsInfo.setDbzsl(shopCarGoods.getDbzsl());
                    goodsInfo.setXbzsl(shopCarGoods.getXbzsl());
                }
            }
        }
        return goodsInfoList;
    }

    /**
     * 检查购物车内物资和服务器物资匹配性以及更新
     */
    public void checkServerAndLocalGoods(List<GoodsInfo> goodsInfoList){
        AppLog.debug(TAG,"原材料开始与本地购物车对比");
        // Cart rows whose yclbh is in goodsInfoList get their descriptive fields refreshed in
        // memory; the rest are queued for deletion. Progress is shown only when there is something
        // to delete.
        mDeleteIds.clear();
        for (GoodsInfo shopCartGoods : getShopCartList()){
            boolean isDelete = true;
            for (GoodsInfo goodsInfo : goodsInfoList){
                if (shopCartGoods.getYclbh().equals(goodsInfo.getYclbh())){
                    isDelete = false;
                    updateLocal(goodsInfo,shopCartGoods);
                    break;
                }
            }
            if (isDelete){
                mDeleteIds.add(shopCartGoods.getId());
                AppLog.debug(TAG,"原材料 "+shopCartGoods.getYclmc()+" 标记删除");
            }
        }
        if (mDeleteIds.size() > 0){
            isShowProgress.setValue(true);
            purchaseRepository.deleteGoodsCart(mDeleteIds, this);
        }
    }

    /**
     * 更新本地数据库原材料数据
     */
    private void updateLocal(GoodsInfo goodsInfo, GoodsInfo shopCartGoods){
        // Copies descriptive fields only; quantities, price and id are left as they are, and no
        // repository write follows.
        shopCartGoods.setDw(goodsInfo.getDw());
        shopCartGoods.setSslb(goodsInfo.getSslb());
        shopCartGoods.setRate(goodsInfo.getRate());
        shopCartGoods.setSyzjldw(goodsInfo.getSyzjldw());
        shopCartGoods.setLbdm(goodsInfo.getLbdm());
        shopCartGoods.setPy(goodsInfo.getPy());
        shopCartGoods.setYclmc(goodsInfo.getYclmc());
        shopCartGoods.setGg(goodsInfo.getGg());
        shopCartGoods.setDwzhl(goodsInfo.getDwzhl());
        shopCartGoods.setDwzhlzc(goodsInfo.getDwzhlzc());
        shopCartGoods.setLbmc(goodsInfo.getLbmc());
        shopCartGoods.setQdl(goodsInfo.getQdl());
        shopCartGoods.setQnurl(goodsInfo.getQnurl());
        shopCartGoods.setTm(goodsInfo.getTm());
        shopCartGoods.setYclrate(goodsInfo.getYclrate());
        AppLog.debug(TAG,"原材料 "+shopCartGoods.getYclmc()+" 更新");
    }


    /**
     * 获取购物车中物资总金额
     */
    public BigDecimal getShopCartAmount(){
        AppLog.debug(TAG,"getShopCartAmount");
        BigDecimal totalAmount = new BigDecimal("0");
        double allNum;
        BigDecimal allAmount;
        AppLog.debug(TAG,"foreach item start");
        for (GoodsInfo goodsInfo : mShopCartList){
            // Big packs plus small packs divided by dwzhl: dbzsl 2, xbzsl 6 and dwzhl 12 give 2.5,
            // which at a psjg of 4 adds 10 to the total.
            allNum = goodsInfo.getDbzsl() + goodsInfo.getXbzsl() / goodsInfo.getDwzhl();
            AppLog.debug(TAG,"item allNum = "+allNum);
            allAmount = BigDecimalUtils.safeMultiply(allNum,new BigDecimal(goodsInfo.getPsjg()));
            AppLog.debug(TAG,"item allAmount = "+allAmount);
            totalAmount = BigDecimalUtils.safeAdd(allAmount, totalAmount);
            AppLog.debug(TAG,"item result = "+totalAmount);
        }
        AppLog.debug(TAG,"foreach item end result = "+totalAmount);
        return totalAmount;
    }

    /**
     * 刷新
     */
    public void refreshOrder(boolean refresh){
        isRefreshLive.setValue(refresh);
    }

    @Override
    public void onGetAllGoodsCartSuccess(List<GoodsInfo> list) {
        AppLog.debug(TAG,"onGetAllGoodsCartSuccess");
        // Contents are replaced rather than the list reassigned, so references from
        // getShopCartList stay valid.
        mShopCartList.clear();
        mShopCartList.addAll(list);
        shopCartListLiveData.setValue(mShopCartList);
    }

    @Override
    public void onClearGoodsCartSuccess(Integer rows) {
        AppLog.debug(TAG,"onClearGoodsCartSuccess rows = "+rows);
        // A result of 0 rows leaves the in-memory cart untouched.
        if (rows > 0){
            mShopCartList.clear();
            shopCartListLiveData.setValue(mShopCartList);
        }
    }

    @Override
    public void onDeleteGoodsCartSuccess(Integer rows) {
        AppLog.debug(TAG,"onDeleteGoodsCartSuccess rows = "+rows);
        if (rows > 0){
            // Each queued id removes at most one matching row, and ids no longer present are
            // skipped. Progress is hidden below whether or not any rows were removed.
            for (int i=0;i<mDeleteIds.size();i++){
                Iterator<GoodsInfo> it = mShopCartList.iterator();
                while(it.hasNext()){
                    GoodsInfo info = it.next();
                    if (info.getId() == mDeleteIds.get(i)) {
                        it.remove();
                        break;
                    }
                }
            }
            shopCartListLiveData.setValue(mShopCartList);
        }
        isShowProgress.setValue(false);
    }

    @Override
    public void onDeleteGoodsCartError(String errorMsg) {
        // The cart and mDeleteIds are left as they were, so the rows stay listed.
        AppLog.debug(TAG,"onDeleteGoodsCartError");
        isShowProgress.setValue(false);
    }

    @Override
    public void onInsertGoodsCartSuccess(Long l, GoodsInfo goodsInfo) {
        AppLog.debug(TAG,"onInsertGoodsCartSuccess id = "+l);
        // The returned id is stored on the GoodsInfo passed back, and clearGoodsCart and
        // checkServerAndLocalGoods later collect ids from these rows.
        goodsInfo.setId(l.intValue());
        shopCartListLiveData.setValue(mShopCartList);
    }

    @Override
    public void onTipMsg(String msg) {
        // Shows a toast right away instead of going through live data.
        SDToast.showToast(getApplication(),msg);
    }
}
