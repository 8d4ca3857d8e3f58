/*
 * Loads one item's stock figures for an edit page and then copies its remaining quantities per
 * production date into PCDMXSCRQ through a chain of three requests. initInventoryGoodsEdit stores
 * pcdbh, pcbmbh, pcrq and yclbh, which later steps read as fields, then may start
 * getGoodsInventory. Each success callback starts the next request: first the production dates,
 * then the delete-and-insert batch through CommonRepository. An empty stock result or an empty
 * date list stops the chain, and any request error posts its message through onTipMsg.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.BmdqkcInfo;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.data.repository.InventoryGoodsRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.List;

public class InventoryGoodsViewModel extends AndroidViewModel {

    private static final String TAG = "InventoryGoodsViewModel";
    private final InventoryGoodsRepository inventoryGoodsRepository;
    private final CommonRepository mCommonRepository;

    /**
     * Set by initInventoryGoodsEdit and read by getProduceDateListFromYclscrq and importPcdMxScrq,
     * so they must be set before the chain starts.
     */
    private String pcrq;
    private String pcbmbh;
    private String yclbh;
    String pcdbh;

    /**
     * 视图状态
     */
    public final GoodsViewState goodsViewState = new GoodsViewState();

    public InventoryGoodsViewModel(@NonNull Application application) {
        super(application);
        inventoryGoodsRepository = InventoryGoodsRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
    }

    /**
     * ============================================== 数据回调 ===========================================
     */

    private void onGetInventoryGoods(List<BmdqkcInfo> bmdqkcInfos) {
        AppLog.debug(TAG, "onGetInventoryGoods");
        goodsViewState.isShowProgress.setValue(false);
        // An empty result ends the chain with a tip; otherwise only the first row is published and
        // the production-date lookup starts.
        if (bmdqkcInfos.isEmpty()) {
            onTipMsg("没有该原材料信息");
            return;
        }
        goodsViewState.bmdqkcInfoSingleLiveEvent.setValue(bmdqkcInfos.get(0));

        getProduceDateListFromYclscrq();
    }

    private void getProduceDateListFromYclscrq() {
        // Each row's SL is the recorded quantity minus the summed BDSL for that date, with ISNULL
        // turning a missing sum into 0, and only positive rows are kept. Example: recorded 10 with
        // changes of 4 gives 6; recorded 5 with no changes gives 5; recorded 3 with changes of 3
        // gives 0 and the row is dropped.
        String sql = "SELECT S.XH,S.YCLBH,S.SCRQ,ISNULL(S.SL,0)-ISNULL(K.SL,0) SL FROM (SELECT XH,YCLBH,SCRQ,SL FROM YCLSCRQ_%s WHERE YCLBH ='%s') S LEFT JOIN (SELECT YCLBH,SCRQ,SUM(BDSL)SL FROM YCLKCBDLL WHERE BMBH='%s' AND BDRQ between '%s' and '2050-01-01' AND YCLBH ='%s' AND ISNULL(SCRQ,'')<>'' GROUP BY YCLBH,SCRQ) K ON S.YCLBH=K.YCLBH AND S.SCRQ=K.SCRQ WHERE ISNULL(S.SL,0)-ISNULL(K.SL,0)>0 ORDER BY S.YCLBH,S.SCRQ;";
        // Placeholders in order: pcbmbh as the YCLSCRQ_ table suffix, yclbh, pcbmbh for BMBH, pcrq
        // as the lower BDRQ bound, and yclbh again.
        sql = String.format(sql, escapeSql(pcbmbh), escapeSql(yclbh), escapeSql(pcbmbh), escapeSql(pcrq), escapeSql(yclbh));
        sql = JsonUtil.strToJson(sql);
        goodsViewState.isShowProgress.setValue(true);
        inventoryGoodsRepository.getInventoryProduceDate(sql)
                .subscribe(new SimpleObserver<List<ProduceDateInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ProduceDateInfo> produceDateInfos) {
                        super.onNext(produceDateInfos);
                        onGetInventoryProduceDate(produceDateInfos, 1);
                    }
                });
    }

    /**
     * 得到生产日期
     */
    private void onGetInventoryProduceDate(List<ProduceDateInfo> infos, int pageType) {
        goodsViewState.isShowProgress.setValue(false);
        // The only caller passes 1; an empty list imports nothing, so existing PCDMXSCRQ rows for
        // this item stay as they are.
        if (pageType == 1 && !infos.isEmpty()) {
            importPcdMxScrq(infos);
        }
    }

    /**
     * 获得数据生产日期后，导入批次单生产日期明细
     */
    private void importPcdMxScrq(List<ProduceDateInfo> infos) {
        // The delete runs first in the same batch, so the table ends up holding only the dates in
        // infos for this pcdbh and yclbh; IF NOT EXISTS within the batch also keeps a date that
        // repeats in infos from being inserted twice.
        String sql = String.format("DELETE FROM PCDMXSCRQ WHERE PCDBH='%s' AND YCLBH='%s';", escapeSql(pcdbh), escapeSql(yclbh));
        StringBuilder stringBuilder = new StringBuilder();
        for (ProduceDateInfo info : infos) {
            // Each date is formatted by DateUtils.utcToString as YYYYMMDD for both the existence
            // check and the inserted value, so the two match.
            stringBuilder.append(String.format("IF NOT EXISTS(SELECT * FROM PCDMXSCRQ WHERE PCDBH='%s' AND SCRQ='%s' AND YCLBH='%s') insert into PCDMXSCRQ(PCDBH,YCLBH,SCRQ,SL) VALUES('%s','%s','%s','%s');",
                    escapeSql(pcdbh), DateUtils.utcToString(info.getScrq(), DateUtils.YYYYMMDD), escapeSql(yclbh), escapeSql(pcdbh), escapeSql(yclbh), DateUtils.utcToString(info.getScrq(), DateUtils.YYYYMMDD), info.getSl()));
        }
        AppLog.debug(TAG, "deleteSql + stringBuilder.toString() = " + sql + stringBuilder.toString());
        sql = JsonUtil.strToJson(sql + stringBuilder.toString());
        goodsViewState.isShowProgress.setValue(true);
        mCommonRepository.execute(sql)
                .subscribe(new SimpleObserver<Result>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        super.onNext(result);
                        onImportInventorySuccess(result, 1);
                    }
                });
    }

    /**
     * 导入成功
     */
    private void onImportInventorySuccess(Result result, int pageType) {
        // Ends the chain by hiding progress; nothing else is published on success.
        goodsViewState.isShowProgress.setValue(false);
    }

    /**
     * SQL字符串字面量中的单引号转义
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value fits inside a quoted literal, e.g. a'b becomes
        // a''b; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 提示消息
     */
    private void onTipMsg(String msg) {
        goodsViewState.isShowProgress.setValue(false);
        goodsViewState.tipMsgLiveData.setValue(msg);
    }

    public void initInventoryGoodsEdit(String pcdbh, String pcbmbh, String pcrq, String yclbh, boolean isGetInventory) {
        AppLog.debug(TAG, "initInventoryGoodsEdit");
        this.pcdbh = pcdbh;
        this.pcbmbh = pcbmbh;
        this.pcrq = pcrq;
        this.yclbh = yclbh;
        //设置标题栏
        setInventoryGoodsEditTitleInfo();
        // Cleared before any request so the page does not show the previous item's stock while the
        // new lookup runs, or when isGetInventory is false.
        goodsViewState.bmdqkcInfoSingleLiveEvent.setValue(null);

        if (isGetInventory) {
            getGoodsInventory(pcbmbh, pcrq, yclbh);
        }
    }

    private void getGoodsInventory(String pcbmbh, String pcrq, String yclbh) {
        // pcbmbh is wrapped in @ markers inside its quoted argument, while pcrq and yclbh are
        // passed as plain literals.
        String sql = String.format("exec prc_APP_bmdqkc_001 '@%s@','%s','%s';", escapeSql(pcbmbh), escapeSql(pcrq), escapeSql(yclbh));
        sql = JsonUtil.strToJson(sql);
        goodsViewState.isShowProgress.setValue(true);
        inventoryGoodsRepository.getInventoryGoods(sql)
                .subscribe(new SimpleObserver<List<BmdqkcInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onTipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<BmdqkcInfo> bmdqkcInfos) {
                        super.onNext(bmdqkcInfos);
                        onGetInventoryGoods(bmdqkcInfos);
                    }
                });
    }

    private void setInventoryGoodsEditTitleInfo() {
        //标题titleInfo
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.edit_document_items));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        goodsViewState.tvTitle.setValue(titleInfo);

        //左title
        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        goodsViewState.tvLeftTitle.setValue(leftTitleInfo);

        //右title
        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        goodsViewState.tvRightTitle.setValue(rightTitleInfo);
    }

    /**
     * ============================================= 视图状态 =====================================================
     */
    public class GoodsViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> tipMsgLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<BmdqkcInfo> bmdqkcInfoSingleLiveEvent = new SingleLiveEvent<>();
    }
}
