/*
 * Drives the screen for editing one item of a delivery document. It sets the title bar and fetches
 * the item by running a stored procedure through the repository. When the returned item's bzts
 * flag is "1", it chains a second query for the earliest production-date row that has stock.
 * Results, progress and error text reach the view only through the LiveData fields of
 * goodsViewState. initDeliveryGoodsEdit must run first because it stores pcbmbh, which
 * getShelfLife later reads to build the table name. Each callback clears the progress flag that
 * its own request set.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.repository.DeliveryGoodsRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

public class StoreDeliveryGoodsViewModel extends AndroidViewModel {
    private static final String TAG = "StoreDeliveryGoodsViewModel";
    private static final String PRC_APP_PSJG_004 = "exec [prc_APP_PSJG_004] '%s','%s','%s','%s','%s'";
    private static final String SELECT_TOP_1_PCBMBH_YCLBH = "select top 1 *,'%s' as bzqts  from YClSCRQ_%s where ISNULL(SL,0) between 0.0000000000000001 and 999999999999999999 and YCLBH = '%s' order by SCRQ;";
    /**
     * The single holder of everything the view observes. It is final, so observers attached once
     * keep receiving values for the life of the view model.
     */
    public final GoodsViewState goodsViewState = new GoodsViewState();
    private final DeliveryGoodsRepository deliveryGoodsRepository;
    /**
     * Set by initDeliveryGoodsEdit and reused by getShelfLife as the suffix of the YClSCRQ_ table
     * name; it is null until the first init call.
     */
    private String pcbmbh;

    public StoreDeliveryGoodsViewModel(@NonNull Application application) {
        super(application);
        deliveryGoodsRepository = DeliveryGoodsRepository.getInstance(application);
    }


    /**
     * Handles the item query result. Only the first row is used, and an empty list becomes a tip
     * message instead of an item. The item is published before the optional produce-date query, so
     * the view can show it while that query runs.
     */
    private void onGetDeliveryGoods(List<GoodsInfo> data) {
        AppLog.debug(TAG, "onGetInventoryGoods");
        goodsViewState.isShowProgress.setValue(false);
        if (data.isEmpty()) {
            onTipMsg("没有该原材料信息");
            return;
        }
        GoodsInfo goodsInfo = data.get(0);
        goodsViewState.goodsInfoSingleLiveEvent.setValue(goodsInfo);
        // Produce dates are fetched only when bzts is exactly "1"; a null, empty or any other
        // value ends the flow here with just the item.
        if (!TextUtils.isEmpty(goodsInfo.getBzts())) {
            if (goodsInfo.getBzts().equals("1")) {
                getShelfLife(goodsInfo);
            }
        }
    }


    private void onGetDeliveryGoodsProduceDate(List<ProduceDateInfo> list) {
        goodsViewState.isShowProgress.setValue(false);
        goodsViewState.produceDateListLiveData.setValue(list);
    }


    private void onTipMsg(String msg) {
        goodsViewState.isShowProgress.setValue(false);
        goodsViewState.tipMsgLiveData.setValue(msg);
    }

    public void initDeliveryGoodsEdit(String pcbmbh, String psdbh, String prbmbh, GoodsInfo goodsInfo, int auditOrder) {
        AppLog.debug(TAG, "initDeliveryGoodsEdit");
        this.pcbmbh = pcbmbh;
        // Clears data left from an earlier item before any request, so the view starts with an
        // empty date list and no item even when no query follows.
        goodsViewState.produceDateListLiveData.setValue(new ArrayList<>());
        setGoodsEditTitleInfo();
        goodsViewState.goodsInfoSingleLiveEvent.setValue(null);
        // Only audit order 3 triggers the lookup; any other value leaves the screen with just the
        // reset state and titles.
        if (auditOrder == 3) {
            String formatYclbh = formatYclbh(goodsInfo.getYclbh());
            // The five procedure arguments go in the order pcbmbh, psdbh, prbmbh, an empty fourth
            // argument, and the @-wrapped yclbh; for example, yclbh A01 is passed as '@A01@'.
            String strSql = String.format(PRC_APP_PSJG_004, escapeSqlLiteral(pcbmbh), escapeSqlLiteral(psdbh),
                    escapeSqlLiteral(prbmbh), "", escapeSqlLiteral(formatYclbh));
            strSql = JsonUtil.strToJson(strSql);

            goodsViewState.isShowProgress.setValue(true);
            // Both callbacks go through helpers that turn off the progress flag set just above.
            deliveryGoodsRepository.getDeliveryGoods(strSql).subscribe(new SimpleObserver<List<GoodsInfo>>() {
                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    onTipMsg(e.getDisplayMessage());
                }

                @Override
                public void onNext(List<GoodsInfo> list) {
                    super.onNext(list);
                    onGetDeliveryGoods(list);
                }
            });
        }
    }

    private void getShelfLife(@NonNull GoodsInfo goodsInfo) {
        // bzqts is echoed back as a constant column, so each ProduceDateInfo carries the item's
        // shelf-life days alongside its SCRQ. The query sorts by SCRQ and takes the top row, that
        // is, the earliest date whose SL lies in the positive range.
        String bzqts = goodsInfo.getBzqts();
        String strSql = String.format(SELECT_TOP_1_PCBMBH_YCLBH, escapeSqlLiteral(bzqts), pcbmbh,
                escapeSqlLiteral(goodsInfo.getYclbh()));
        strSql = JsonUtil.strToJson(strSql);

        goodsViewState.isShowProgress.setValue(true);
        deliveryGoodsRepository.getDeliveryGoodsProduceDate(strSql).subscribe(new SimpleObserver<List<ProduceDateInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onTipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(List<ProduceDateInfo> list) {
                super.onNext(list);
                onGetDeliveryGoodsProduceDate(list);
            }
        });
    }

    /**
     * Publishes three title models: the screen title from resources, a left item holding only the
     * back icon, and an empty right item with no icons.
     */
    private void setGoodsEditTitleInfo() {
        TitleInfo tvTitleInfo = new TitleInfo();
        tvTitleInfo.setName(Helper.getStringRes(getApplication(), R.string.edit_document_items));
        tvTitleInfo.setLeftDrawable(null);
        tvTitleInfo.setRightDrawable(null);
        goodsViewState.tvTitle.setValue(tvTitleInfo);

        TitleInfo tvLeftTitleInfo = new TitleInfo();
        tvLeftTitleInfo.setName("");
        tvLeftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        tvLeftTitleInfo.setRightDrawable(null);
        goodsViewState.tvLeftTitle.setValue(tvLeftTitleInfo);

        TitleInfo tvRightTitleInfo = new TitleInfo();
        tvRightTitleInfo.setName("");
        tvRightTitleInfo.setLeftDrawable(null);
        tvRightTitleInfo.setRightDrawable(null);
        goodsViewState.tvRightTitle.setValue(tvRightTitleInfo);
    }

    private String formatYclbh(String str) {
        return "@" + str + "@";
    }

    /**
     * Doubles each single quote so that a quote inside the value stays part of the quoted literal,
     * for example O'K becomes O''K. A null value stays null, and String.format then writes it as
     * the text null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public class GoodsViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvLeftTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> tvRightTitle = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> tipMsgLiveData = new SingleLiveEvent<>();
        public final SingleLiveEvent<GoodsInfo> goodsInfoSingleLiveEvent = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<ProduceDateInfo>> produceDateListLiveData = new SingleLiveEvent<>();
    }

}
