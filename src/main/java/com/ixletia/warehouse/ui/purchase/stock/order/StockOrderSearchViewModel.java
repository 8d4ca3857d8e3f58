/*
 * Holds the stock order search criteria for the activity and publishes them to the search form.
 * setStockOrderSearchInfo both stores the object and pushes it to stockOrderSearchInfoLiveData, so
 * the form refills itself after each save or reopening. saveIsSearch emits the flag raised when a
 * search is applied, and init only sets the screen title.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseViewModel;
import com.ixletia.warehouse.data.bean.StockOrderSearchInfo;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.SingleLiveEvent;

public class StockOrderSearchViewModel extends BaseViewModel {
    private static final String TAG = "StockOrderSearchViewModel";
    //查询信息
    private StockOrderSearchInfo mStockOrderSearchInfo;
    //选择查询条件事件
    public final MutableLiveData<StockOrderSearchInfo> stockOrderSearchInfoLiveData = new MutableLiveData<>();
    //是否已查询
    public final SingleLiveEvent<Boolean> isSearchSingleLiveEvent = new SingleLiveEvent<>();


    public StockOrderSearchViewModel(Application application) {
        super(application);
    }

    public void init() {
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.order_search));
    }

    /**
     * Returns null until setStockOrderSearchInfo is first called.
     */
    public StockOrderSearchInfo getStockOrderSearchInfo() {
        return mStockOrderSearchInfo;
    }

    public void setStockOrderSearchInfo(StockOrderSearchInfo info) {
        this.mStockOrderSearchInfo = info;
        // LiveData.setValue must run on the main thread; the form calls this from its click
        // handlers.
        stockOrderSearchInfoLiveData.setValue(info);
    }

    public void saveIsSearch(boolean isSearch) {
        isSearchSingleLiveEvent.setValue(isSearch);
    }
}
