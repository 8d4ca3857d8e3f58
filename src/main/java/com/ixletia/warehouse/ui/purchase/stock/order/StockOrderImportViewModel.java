/*
 * Fetches import rows for StockOrderImportFragment and carries the picked group onward.
 * getImportData builds a SQL query from a department code and a supplier code and passes it to
 * OrderDetailRepository.loadStockOrderImport. It reports through the SingleLiveEvent fields:
 * isGetDetailSuccessLiveData after every completed request, stockOrderImportListLiveData only for
 * a non-empty result. setSelectImportLiveData republishes one chosen group for other observers of
 * the same instance.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseViewModel;
import com.ixletia.warehouse.data.bean.StockOrderImportInfo;
import com.ixletia.warehouse.data.repository.OrderDetailRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.List;

public class StockOrderImportViewModel extends BaseViewModel {
    private static final String TAG = "StockOrderImportViewModel";

    private final OrderDetailRepository orderDetailRepository;

    public final SingleLiveEvent<List<StockOrderImportInfo>> stockOrderImportListLiveData = new SingleLiveEvent<>();
    /**
     * Filled only by setSelectImportLiveData; it holds the rows of the one getDdh group chosen in
     * the list.
     */
    public final SingleLiveEvent<List<StockOrderImportInfo>> selectImportLiveData = new SingleLiveEvent<>();

    public final SingleLiveEvent<Boolean> isGetDetailSuccessLiveData = new SingleLiveEvent<>();

    public StockOrderImportViewModel(@NonNull Application application) {
        super(application);
        orderDetailRepository = OrderDetailRepository.getInstance(application);
    }

    public void getImportData(String zjm,String pcbm, String gysbh) {
        showProgress(true);
        // Keeps rows whose header clzt is '2', whose BMBH matches pcbm, whose DHRQ lies within the
        // last 180 days and whose line GYSBH matches gysbh. It also requires DHSL minus MXBY3,
        // with nulls counted as 0, to be at least 0.00001, and lists the newest DHRQ first. Both
        // codes go through Helper.conventStringFiled before formatting, and the finished text
        // through JsonUtil.strToJson.
        String sql = JsonUtil.strToJson(String.format("SELECT a.DJZJM,a.DHRQ,a.SDRQ,a.BMBH,a.BMMC,b.*,c.QNUrl,c.DW as kcdw,c.DWZHL,c.DWZHLZC,c.rate,c.by19 FROM HTDDJBXX A,HTDDMXXX B,YCLJBXX c WHERE (A.DDH = B.DDH) and b.YCLBH = c.YCLBH and a.clzt ='2' AND A.BMBH=%s AND A.DHRQ BETWEEN GETDATE()-180 AND GETDATE() AND B.GYSBH=%s AND ISNULL(DHSL,0)-ISNULL(MXBY3,0) BETWEEN 0.00001 AND 99999999999 ORDER BY A.DHRQ DESC;",Helper.conventStringFiled(pcbm),Helper.conventStringFiled(gysbh)));
        // LiveData.setValue must run on the main thread, so these callbacks depend on the
        // repository delivering results there.
        orderDetailRepository.loadStockOrderImport(sql).subscribe(new SimpleObserver<List<StockOrderImportInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
                // Still posted on failure so the fragment stops its refresh spinner.
                isGetDetailSuccessLiveData.setValue(true);
            }

            @Override
            public void onNext(List<StockOrderImportInfo> stockOrderImportInfos) {
                super.onNext(stockOrderImportInfos);
                // Hidden before any check, so every onNext path clears the progress indicator.
                showProgress(false);
                if (stockOrderImportInfos == null) {
                    tipMsg("数据请求异常");
                    isGetDetailSuccessLiveData.setValue(true);
                    return;
                }
                // An empty result only shows a message. stockOrderImportListLiveData is not
                // updated, so the fragment keeps whatever it showed before.
                if(stockOrderImportInfos.isEmpty()){
                    tipMsg("没有可导入的采购订单");
                    isGetDetailSuccessLiveData.setValue(true);
                    return;
                }
                // setValue dispatches at once, so the spinner stops before the fragment regroups
                // the new rows.
                isGetDetailSuccessLiveData.setValue(true);
                stockOrderImportListLiveData.setValue(stockOrderImportInfos);


            }
        });
    }

    public void init(){
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.select_stock_order));
    }

    public void setSelectImportLiveData(List<StockOrderImportInfo> info){
        selectImportLiveData.setValue(info);
    }
}
