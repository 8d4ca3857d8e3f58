/*
 * Holds the state of the order search screen: it sets the title bar, resets the search flag, and
 * keeps the last search criteria in both a field and searchOrderInfoLiveData.
 * setStoreDeliveryImportSearchInfo is the only writer of the criteria, so
 * getStoreDeliveryImportSearchInfo returns null until it has been called. The view reads
 * everything else through storeDeliveryImportSearchViewState.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.StoreDeliveryImportSearchInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.SingleLiveEvent;

public class StoreDeliveryImportSearchViewModel extends AndroidViewModel {
    public final StoreDeliveryImportSearchViewState storeDeliveryImportSearchViewState = new StoreDeliveryImportSearchViewState();
    /**
     * The last criteria passed in, kept as a field so they can be read directly without observing.
     */
    private StoreDeliveryImportSearchInfo mStoreDeliveryImportSearchInfo;

    public StoreDeliveryImportSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public void initStoreDeliveryImportSearch() {
        setTitleInfo();
        // Each init starts with the search flag false, so a search is signalled only after
        // saveIsSearch(true) is called.
        saveIsSearch(false);
    }


    private void setTitleInfo() {
        TitleInfo tvTitleInfo = new TitleInfo();
        tvTitleInfo.setName(Helper.getStringRes(getApplication(), R.string.order_search));
        tvTitleInfo.setLeftDrawable(null);
        tvTitleInfo.setRightDrawable(null);
        storeDeliveryImportSearchViewState.tvTitle.setValue(tvTitleInfo);

        TitleInfo tvLeftTitleInfo = new TitleInfo();
        tvLeftTitleInfo.setName("");
        tvLeftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        tvLeftTitleInfo.setRightDrawable(null);
        storeDeliveryImportSearchViewState.tvLeftTitle.setValue(tvLeftTitleInfo);

        TitleInfo tvRightTitleInfo = new TitleInfo();
        tvRightTitleInfo.setName("");
        tvRightTitleInfo.setLeftDrawable(null);
        tvRightTitleInfo.setRightDrawable(null);
        storeDeliveryImportSearchViewState.tvRightTitle.setValue(tvRightTitleInfo);
    }


    public void saveIsSearch(boolean isSearch) {
        storeDeliveryImportSearchViewState.isSearchSingleLiveEvent.setValue(isSearch);
    }

    public void setStoreDeliveryImportSearchInfo(StoreDeliveryImportSearchInfo entity) {
        // The field and the LiveData are updated together, so the getter and the observers see the
        // same object.
        this.mStoreDeliveryImportSearchInfo = entity;
        storeDeliveryImportSearchViewState.searchOrderInfoLiveData.setValue(entity);
    }

    public StoreDeliveryImportSearchInfo getStoreDeliveryImportSearchInfo() {
        return mStoreDeliveryImportSearchInfo;
    }

    public class StoreDeliveryImportSearchViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        /**
         * A MutableLiveData rather than a SingleLiveEvent, so the last criteria are kept and
         * delivered again to any observer that subscribes later.
         */
        public final MutableLiveData<StoreDeliveryImportSearchInfo> searchOrderInfoLiveData = new MutableLiveData<>();
        public final SingleLiveEvent<Boolean> isSearchSingleLiveEvent = new SingleLiveEvent<>();
    }
}
