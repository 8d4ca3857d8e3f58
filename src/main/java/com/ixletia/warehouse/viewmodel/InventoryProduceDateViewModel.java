/*
 * Backs the screen that edits the production-date and quantity rows (scrq, sl) of one item within
 * an inventory order. init stores the item and order number, empties the row list, and loads
 * existing PCDMXSCRQ rows through InventoryGoodsRepository when the order number is non-empty.
 * addProduceDate appends blank rows. saveProduceDate validates every row, then sends one batch
 * through CommonRepository: INSERTs for rows without XH and UPDATEs for rows with one. init must
 * run before loading or saving, because both read mInventoryGoodsInfo.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.InventoryGoodsInfo;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InventoryProduceDateViewModel extends AndroidViewModel {


    private static final String TAG = "InventoryProduceDateViewModel";

    private InventoryGoodsRepository mInventoryGoodsRepository;
    private CommonRepository mCommonRepository;

    /**
     * The single list object shown on screen; it is cleared and refilled in place, never replaced.
     */
    private List<ProduceDateInfo> mProduceDateInfoList = new ArrayList<>();

    /**
     * 货品基础信息
     */
    private InventoryGoodsInfo mInventoryGoodsInfo;


    /**
     * Set by init; pcdbh is the order key used in the load and save SQL.
     */
    private String pcdbh, pcbmbh, pcrq;


    public final GoodsViewState goodsViewState = new GoodsViewState();


    public InventoryProduceDateViewModel(Application application) {
        super(application);
        mInventoryGoodsRepository = InventoryGoodsRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
    }


    /**
     * Only requestType 2 replaces the list contents, and 2 is the only value passed in; progress
     * is hidden for any type.
     */
    private void onGetInventoryProduceDate(List<ProduceDateInfo> produceDateInfos, int requestType) {
        goodsViewState.isShowProgress.setValue(false);
        if (requestType == 2) {
            mProduceDateInfoList.clear();
            mProduceDateInfoList.addAll(produceDateInfos);
            goodsViewState.mProduceDateInfoListLiveData.setValue(mProduceDateInfoList);
        }
    }

    /**
     * A save counts as successful only when both status and rows_affected are positive for the
     * whole batch.
     */
    private void onImportInventorySuccess(Result result, int requestType) {
        AppLog.debug(TAG, "onImportInventorySuccess ");
        goodsViewState.isShowProgress.setValue(false);
        if (requestType == 2) {
            if (result.getStatus() > 0 && result.getRows_affected() > 0) {
                onTipMsg("保存成功");
            } else {
                onTipMsg("保存失败");
            }
        }
    }

    private void onTipMsg(String msg) {
        goodsViewState.isShowProgress.setValue(false);
        goodsViewState.tipMsgLiveData.setValue(msg);
    }


    /**
     * Validation runs before any SQL. An empty scrq or sl in any row stops with a tip. Dates are
     * then gathered in a set, and a set smaller than the list means a repeated date; e.g. dates
     * D1, D2, D1 give a set of 2 against 3 rows, so the save is refused. An empty list passes both
     * checks and still sends an empty batch.
     */
    public void saveProduceDate(List<ProduceDateInfo> infos) {
        AppLog.debug(TAG, "saveProduceDate");
        Set<String> set = new HashSet<>();
        for (ProduceDateInfo info : infos) {
            if (TextUtils.isEmpty(info.getScrq()) || TextUtils.isEmpty(info.getSl())) {
                onTipMsg("生产日期或者数量不能为空");
                return;
            }
            set.add(info.getScrq());
        }

        if (set.size() != infos.size()) {
            onTipMsg("生产日期不能重复");
            return;
        }

        StringBuilder sql = new StringBuilder();
        for (ProduceDateInfo info : infos) {
            // Rows with an empty XH are inserted; a row with an XH updates the stored row with
            // that XH. scrq is converted by DateUtils.utcToString to YYYYMMDD before quoting.
            if (TextUtils.isEmpty(info.getXh())) {
                sql.append(String.format("INSERT INTO PCDMXSCRQ (PCDBH,YCLBH,SCRQ,SL) VALUES('%s','%s','%s','%s');",
                        quoteSqlValue(pcdbh), quoteSqlValue(mInventoryGoodsInfo.getYclbh()), quoteSqlValue(DateUtils.utcToString(info.getScrq(), DateUtils.YYYYMMDD)), quoteSqlValue(info.getSl())));
            } else {
                sql.append(String.format("update PCDMXSCRQ set PCDBH='%s',YCLBH='%s',SCRQ = '%s',SL='%s' where XH = '%s';", quoteSqlValue(pcdbh), quoteSqlValue(mInventoryGoodsInfo.getYclbh()), quoteSqlValue(DateUtils.utcToString(info.getScrq(), DateUtils.YYYYMMDD)), quoteSqlValue(info.getSl()), quoteSqlValue(info.getXh())));
            }
        }
        String strSql = JsonUtil.strToJson(sql.toString());
        goodsViewState.isShowProgress.setValue(true);
        mCommonRepository.execute(strSql).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result result) {
                super.onNext(result);
                onImportInventorySuccess(result, 2);
            }
        });
    }


    /**
     * Resets tipMsgLiveData to "" because, as a MutableLiveData, it would replay the last tip to a
     * new observer. The shared list is emptied and published before the load, so rows from the
     * previous item do not stay on screen.
     */
    public void init(InventoryGoodsInfo mInventoryGoodsInfo, String pcdbh, String pcbmbh, String pcrq) {
        setTitleInfo();
        this.pcdbh = pcdbh;
        this.pcbmbh = pcbmbh;
        this.pcrq = pcrq;
        goodsViewState.tipMsgLiveData.setValue("");
        this.mInventoryGoodsInfo = mInventoryGoodsInfo;
        mProduceDateInfoList.clear();
        goodsViewState.mProduceDateInfoListLiveData.setValue(mProduceDateInfoList);
        if (!TextUtils.isEmpty(pcdbh)) {
            getProduceDateList();
        }
    }


    /**
     * Selects rows matching both the item's YCLBH and the order's PCDBH; the result replaces the
     * list through onGetInventoryProduceDate.
     */
    private void getProduceDateList() {
        String produceDateSql = String.format("select * from PCDMXSCRQ where YCLBH = '%s' and PCDBH = '%s';", quoteSqlValue(mInventoryGoodsInfo.getYclbh()), quoteSqlValue(pcdbh));
        produceDateSql = JsonUtil.strToJson(produceDateSql);
        goodsViewState.isShowProgress.setValue(true);
        mInventoryGoodsRepository.getInventoryProduceDate(produceDateSql).subscribe(new SimpleObserver<List<ProduceDateInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProduceDateInfo> produceDateInfos) {
                super.onNext(produceDateInfos);
                onGetInventoryProduceDate(produceDateInfos, 2);
            }
        });
    }


    /**
     * Fixed centre title, a left slot with only the back icon, and an empty right slot.
     */
    private void setTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName("原材料生产日期");
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        goodsViewState.tvTitle.setValue(titleInfo);


        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        goodsViewState.tvLeftTitle.setValue(leftTitleInfo);

        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        goodsViewState.tvRightTitle.setValue(rightTitleInfo);
    }


    /**
     * Same quote-doubling as in the order list; null passes through and String.format prints it as
     * null.
     */
    private static String quoteSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Appends a row built from two empty strings and republishes the same list object.
     */
    public void addProduceDate() {
        mProduceDateInfoList.add(new ProduceDateInfo("", ""));
        goodsViewState.mProduceDateInfoListLiveData.setValue(mProduceDateInfoList);
    }

    /**
     * tipMsgLiveData is a plain MutableLiveData, unlike the other fields, which is why init clears
     * it.
     */
    public class GoodsViewState {

        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<ProduceDateInfo>> mProduceDateInfoListLiveData = new SingleLiveEvent<>();
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
    }

}
