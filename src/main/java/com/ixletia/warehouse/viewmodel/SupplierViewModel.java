/*
 * Loads the whole supplier table, caches it in mSupplierList and serves filtered views of it
 * through viewState. init clears the cache, publishes the title bar states and sends "select *
 * from gysjbxx" through SupplierRepository, and onGetSupplierListSuccess then replaces the cache
 * and publishes it. filter works only on that cache, so a non-empty search yields an empty list
 * until the load has finished. The save methods each forward a chosen SupplierInfo to a separate
 * event in viewState.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.repository.SupplierRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.PinYinUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 供应商列表 viewmodel
 */
public class SupplierViewModel extends AndroidViewModel {

    private final static String TAG = "SupplierViewModel";
    private final SupplierRepository mSupplierRepository;

    /**
     * Holds the result of the last successful load; filter reads it, and the success handler
     * publishes this same instance.
     */
    private final ArrayList<SupplierInfo> mSupplierList = new ArrayList<>();

    /**
     * The five supplier events carry only selections set by the save methods; tipMsgLiveData is a
     * plain MutableLiveData that clearData resets to "".
     */
    public class ViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<SupplierInfo>> supplierListSingleLiveEvent = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<SupplierInfo> stockGoodsSearchSupplierLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<SupplierInfo> stockGoodsDetailSupplierLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<SupplierInfo> stockOrderSearchSupplierLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<SupplierInfo> stockOrderGoodsEditSupplierLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<SupplierInfo> stockOrderImportSupplierLiveData = new SingleLiveEvent<>();
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
    }

    public final ViewState viewState = new ViewState();

    public SupplierViewModel(Application application) {
        super(application);
        mSupplierRepository = SupplierRepository.getInstance(application);
    }

    /**
     * Clears the cache and tip first, so a filter call before the new response arrives works on an
     * empty list.
     */
    public void init() {
        clearData();
        setTitleInfo();
        loadSupplier();
    }

    private void clearData() {
        mSupplierList.clear();
        viewState.tipMsgLiveData.setValue("");
    }

    /**
     * 加载供应商
     */
    private void loadSupplier() {

        // No filter or paging: the whole table is fetched and all filtering happens on the device.
        String sql = JsonUtil.strToJson("select * from gysjbxx");

        AppLog.debug(TAG, "sql = " + sql);

        // Progress is hidden by onGetSupplierListSuccess on success, or by onTipMsg on failure.
        viewState.isShowProgress.setValue(true);
        mSupplierRepository.loadSupplierData(sql)
                .subscribe(new SimpleObserver<List<SupplierInfo>>() {
                    @Override
                    protected void onError(ApiException apiException) {
                        super.onError(apiException);
                        onTipMsg(apiException.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<SupplierInfo> list) {
                        super.onNext(list);
                        onGetSupplierListSuccess(list);
                    }
                });
    }

    private void setTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(getApplication().getResources().getString(R.string.supplier_list));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        viewState.title.setValue(titleInfo);

        TitleInfo titleInfo2 = new TitleInfo();
        titleInfo2.setName("");
        titleInfo2.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        titleInfo2.setRightDrawable(null);
        viewState.left_title.setValue(titleInfo2);

        TitleInfo titleInfo3 = new TitleInfo();
        titleInfo3.setName("");
        titleInfo3.setLeftDrawable(null);
        titleInfo3.setRightDrawable(null);
        viewState.right_title.setValue(titleInfo3);
    }

    /**
     * 根据名称和拼音筛选供应商列表
     *
     * @param searchStr 搜索关键字
     */
    public void filter(String searchStr) {
        // An empty or null search republishes the full cache. Otherwise the name test is a
        // case-sensitive contains, while the pinyin test upper-cases both sides, e.g. search "zg"
        // matches a pinyin value "ZGXX".
        if (TextUtils.isEmpty(searchStr)) {
            viewState.supplierListSingleLiveEvent.setValue(mSupplierList);
        } else {
            List<SupplierInfo> listResult = new ArrayList<>();
            for (SupplierInfo supplierInfo : mSupplierList) {
                if (supplierInfo.getGysmc().contains(searchStr) ||
                        PinYinUtil.getPingYin(supplierInfo.getPy()).toUpperCase().contains(searchStr.toUpperCase())) {
                    listResult.add(supplierInfo);
                }
            }
            viewState.supplierListSingleLiveEvent.setValue(listResult);
        }
    }

    /**
     * 选择的商品供应商搜索结果
     *
     * @param supplierInfo 供应商数据
     */
    public void saveStockGoodsSearchSupplierLiveData(SupplierInfo supplierInfo) {
        // Each save method only sets its own event; nothing in this class reads these values back.
        viewState.stockGoodsSearchSupplierLiveData.setValue(supplierInfo);
    }

    /**
     * 保存选择的供应商搜索结果
     *
     * @param supplierInfo 供应商数据
     */
    public void saveStockOrderSearchSupplierLiveData(SupplierInfo supplierInfo) {
        viewState.stockOrderSearchSupplierLiveData.setValue(supplierInfo);
    }

    /**
     * 选择的供应商搜索结果
     *
     * @param supplierInfo 供应商数据
     */
    public void saveStockGoodsDetailSupplierLiveData(SupplierInfo supplierInfo) {
        viewState.stockGoodsDetailSupplierLiveData.setValue(supplierInfo);
    }

    /**
     * 保存进货单当前商品供应商
     *
     * @param supplierInfo 供应商数据
     */
    public void saveStockOrderGoodsEditSupplierLiveData(SupplierInfo supplierInfo) {
        viewState.stockOrderGoodsEditSupplierLiveData.setValue(supplierInfo);
    }

    /**
     * 进货单导入供应商选择
     *
     * @param supplierInfo 供应商数据
     */
    public void saveStockOrderImportSupplierLiveData(SupplierInfo supplierInfo) {
        viewState.stockOrderImportSupplierLiveData.setValue(supplierInfo);
    }

    /**
     * Replaces the cache instead of appending, so each load reflects only the latest response.
     */
    private void onGetSupplierListSuccess(List<SupplierInfo> list) {
        AppLog.debug(TAG, "onGetSupplierListSuccess list size " + list.size());
        viewState.isShowProgress.setValue(false);
        mSupplierList.clear();
        mSupplierList.addAll(list);
        viewState.supplierListSingleLiveEvent.setValue(mSupplierList);
    }

    /**
     * Every tip also hides the progress indicator, which is how a failed load stops it.
     */
    private void onTipMsg(String msg) {
        AppLog.debug(TAG, "onTipMsg = " + msg);
        viewState.isShowProgress.setValue(false);
        viewState.tipMsgLiveData.setValue(msg);
    }
}
