/*
 * Drives three search screens (delivery, stock goods and inventory) from one view model, each with
 * its own view-state holder of observable fields. A screen calls its init method first; that
 * stores the page type, posts the title bar entries and resets the search flag through
 * saveIsSearch, which uses the stored page type to pick the holder. The three setters keep the
 * chosen search criteria in a plain field and also publish it to the matching holder, so callers
 * can either observe it or read it back through the getters.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.InventorySearchOrderInfo;
import com.ixletia.warehouse.data.bean.SearchOrderInfo;
import com.ixletia.warehouse.data.bean.StockGoodsSearchOrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.SingleLiveEvent;

public class SearchViewModel extends AndroidViewModel {

    /**
     * Set only by the three init methods, and read by saveIsSearch to route the flag; it is 0
     * until an init runs, which matches no case, so saveIsSearch then posts nothing.
     */
    private int pageType;

    /**
     * The page type must be stored before saveIsSearch(false), because saveIsSearch reads it. The
     * caller's orderType, not the method name, decides the target: passing 1 resets the delivery
     * flag, while passing 3 here would reset the inventory flag.
     */
    public void initDeliverySearch(int orderType) {
        pageType = orderType;
        setTitleInfo();
        saveIsSearch(false);
    }

    public void initStockGoodsSearch(int orderType) {
        pageType = orderType;
        setStockGoodsTitleInfo();
        saveIsSearch(false);
    }

    public void initInventorySearch(int orderType) {
        pageType = orderType;
        setInventoryTitleInfo();
        saveIsSearch(false);
    }

    /**
     * Last value given to setSearchOrderInfo, kept so getSearchOrderInfo can return it directly;
     * it stays null until the first set.
     */
    private SearchOrderInfo mSearchOrderInfo;

    private StockGoodsSearchOrderInfo mStockGoodsSearchOrderInfo;

    private InventorySearchOrderInfo mInventorySearchOrderInfo;

    /**
     * The holders are built with the view model, so an observer can attach to their fields before
     * any init method posts into them.
     */
    public final DeliverySearchViewState deliverySearchViewState = new DeliverySearchViewState();

    public final StockGoodsSearchViewState stockGoodsSearchViewState = new StockGoodsSearchViewState();

    public final InventorySearchViewState inventorySearchViewState = new InventorySearchViewState();

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Posts three new TitleInfo objects to the delivery holder: a centre title with the search
     * string and no icons, a left entry with an empty name and the back drawable, and a right
     * entry with an empty name and no icons.
     */
    private void setTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.order_search));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        deliverySearchViewState.tvTitle.setValue(titleInfo);

        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        deliverySearchViewState.tvLeftTitle.setValue(leftTitleInfo);

        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        deliverySearchViewState.tvRightTitle.setValue(rightTitleInfo);
    }

    /**
     * Same three-entry layout as setTitleInfo; only the target holder and its field names (title,
     * left_title, right_title) differ.
     */
    private void setStockGoodsTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.order_search));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        stockGoodsSearchViewState.title.setValue(titleInfo);

        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        stockGoodsSearchViewState.left_title.setValue(leftTitleInfo);

        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        stockGoodsSearchViewState.right_title.setValue(rightTitleInfo);
    }

    /**
     * Same layout again, posted to the inventory holder.
     */
    private void setInventoryTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.order_search));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        inventorySearchViewState.title.setValue(titleInfo);

        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        inventorySearchViewState.left_title.setValue(leftTitleInfo);

        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        inventorySearchViewState.right_title.setValue(rightTitleInfo);
    }


    /**
     * Routes the flag by page type: 1 goes to the delivery holder, 2 to stock goods and 3 to
     * inventory. For example, after initStockGoodsSearch(2), saveIsSearch(true) reaches only
     * stockGoodsSearchViewState. Any other value posts to no holder.
     */
    public void saveIsSearch(boolean flag) {
        switch (pageType) {
            case 1:
                deliverySearchViewState.isSearchSingleLiveEvent.setValue(flag);
                break;
            case 2:
                stockGoodsSearchViewState.isSearchSingleLiveEvent.setValue(flag);
                break;
            case 3:
                inventorySearchViewState.isSearchSingleLiveEvent.setValue(flag);
                break;
        }
    }

    /**
     * The field is written before the LiveData, so an observer that calls getSearchOrderInfo from
     * its callback already sees the new value. A null argument is stored and posted as given.
     */
    public void setSearchOrderInfo(SearchOrderInfo searchOrderInfo) {
        this.mSearchOrderInfo = searchOrderInfo;
        deliverySearchViewState.searchOrderInfoLiveData.setValue(searchOrderInfo);

    }

    public SearchOrderInfo getSearchOrderInfo() {
        return mSearchOrderInfo;
    }

    /**
     * Each getter returns its stored field, not the LiveData value, so it reflects the most recent
     * call to the matching setter.
     */
    public StockGoodsSearchOrderInfo getStockGoodsSearchOrderInfo() {
        return mStockGoodsSearchOrderInfo;

    }

    public InventorySearchOrderInfo getInventorySearchOrderInfo() {
        return mInventorySearchOrderInfo;

    }

    /**
     * Stores the stock-goods criteria, then publishes them, in the same order as
     * setSearchOrderInfo.
     */
    public void setStockGoodsSearchOrderInfo(StockGoodsSearchOrderInfo stockGoodsSearchOrderInfo) {
        this.mStockGoodsSearchOrderInfo = stockGoodsSearchOrderInfo;
        stockGoodsSearchViewState.stockGoodsSearchOrderInfoLiveData.setValue(stockGoodsSearchOrderInfo);
    }

    /**
     * Stores the inventory criteria, then publishes them to inventorySearchLiveData.
     */
    public void setInventorySearchOrderInfo(InventorySearchOrderInfo inventorySearchOrderInfo) {
        this.mInventorySearchOrderInfo = inventorySearchOrderInfo;
        inventorySearchViewState.inventorySearchLiveData.setValue(inventorySearchOrderInfo);

    }

    /**
     * A non-static inner class, so each holder belongs to its view model. Its title fields carry a
     * tv prefix, unlike the two other holders.
     */
    public class DeliverySearchViewState {

        /**
         * 显示进度
         */
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        /**
         * 标题
         */
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();

        /**
         * Receives the back-arrow entry from setTitleInfo.
         */
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();

        /**
         * Receives the empty right entry from setTitleInfo.
         */
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();

        /**
         * 搜索信息
         */
        public final MutableLiveData<SearchOrderInfo> searchOrderInfoLiveData = new MutableLiveData<>();

        /**
         * Written only by saveIsSearch when the page type is 1.
         */
        public final SingleLiveEvent<Boolean> isSearchSingleLiveEvent = new SingleLiveEvent<>();

    }

    /**
     * Holder for the stock-goods screen, filled by setStockGoodsTitleInfo and
     * setStockGoodsSearchOrderInfo.
     */
    public class StockGoodsSearchViewState {

        /**
         * 显示进度
         */
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        /**
         * 标题
         */
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();

        /**
         * Receives the back-arrow entry.
         */
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();

        /**
         * 搜索信息
         */
        public final MutableLiveData<StockGoodsSearchOrderInfo> stockGoodsSearchOrderInfoLiveData = new MutableLiveData<>();

        /**
         * Written only by saveIsSearch when the page type is 2.
         */
        public final SingleLiveEvent<Boolean> isSearchSingleLiveEvent = new SingleLiveEvent<>();

    }

    /**
     * Holder for the inventory screen, filled by setInventoryTitleInfo and
     * setInventorySearchOrderInfo.
     */
    public class InventorySearchViewState {

        /**
         * 显示进度
         */
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        /**
         * 标题
         */
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();

        /**
         * Receives the back-arrow entry.
         */
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();

        /**
         * 搜索信息
         */
        public final MutableLiveData<InventorySearchOrderInfo> inventorySearchLiveData = new MutableLiveData<>();

        /**
         * Written only by saveIsSearch when the page type is 3.
         */
        public final SingleLiveEvent<Boolean> isSearchSingleLiveEvent = new SingleLiveEvent<>();

    }

}
