/*
 * Filters a goods list that the caller supplies and posts the result to goodsViewState.goodsList.
 * initGoods filters by category tab only. filterGoods searches by keywords when any are given, and
 * falls back to the same tab filter when they are empty. The tab "RICH" passes every item. Each
 * call builds a new list and leaves the caller's list unchanged. The three title events are
 * declared here but are not set by any method in this class.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.PinYinUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

public class GoodsListViewModel extends AndroidViewModel {

    private final static String TAG = "GoodsListViewModel";

    public final GoodsViewState goodsViewState = new GoodsViewState();

    public GoodsListViewModel(Application application) {
        super(application);
    }

    /**
     * With keywords, the tab is ignored. An item matches when yclmc contains the keywords, when tm
     * equals them exactly, or when the upper-cased pinyin of py contains the upper-cased keywords.
     * For example, "ab" and "AB" match the same items.
     */
    public void filterGoods(String currentTab, String keywords, List<GoodsInfo> allGoodsList) {
        AppLog.debug(TAG, "getGoods keywords = " + keywords + "  tab = " + currentTab);
        List<GoodsInfo> showGoods = new ArrayList<>();
        if (!TextUtils.isEmpty(keywords)) {
            for (GoodsInfo goodsInfo : allGoodsList) {
                if (goodsInfo.getYclmc().contains(keywords) || goodsInfo.getTm().equals(keywords)
                        || PinYinUtil.getPingYin(goodsInfo.getPy()).toUpperCase().contains(keywords.toUpperCase())) {
                    showGoods.add(goodsInfo);
                }
            }
        } else {
            for (GoodsInfo goodsInfo : allGoodsList) {
                if (currentTab.equals("RICH") || isEqualsTab(currentTab, goodsInfo)) {
                    showGoods.add(goodsInfo);
                }
            }
        }

        goodsViewState.goodsList.setValue(showGoods);
    }

    /**
     * The category is sslb, or lbdm when sslb is empty. For example, an item with sslb empty and
     * lbdm "A1" matches the tab "A1".
     */
    private boolean isEqualsTab(String currentTab, GoodsInfo goodsInfo) {
        String tab = TextUtils.isEmpty(goodsInfo.getSslb()) ? goodsInfo.getLbdm() : goodsInfo.getSslb();
        return currentTab.equals(tab);
    }

    /**
     * Uses the same rule as the empty-keyword branch of filterGoods. A new list is posted even
     * when nothing matches.
     */
    public void initGoods(String currentTab, List<GoodsInfo> allGoodsList) {
        AppLog.debug(TAG, "initGoods tab = " + currentTab);
        List<GoodsInfo> showGoods = new ArrayList<>();
        for (GoodsInfo goodsInfo : allGoodsList) {
            if (currentTab.equals("RICH") || isEqualsTab(currentTab, goodsInfo)) {
                showGoods.add(goodsInfo);
            }
        }
        goodsViewState.goodsList.setValue(showGoods);
    }

    //============================================== public field  =============================================================
    public class GoodsViewState {

        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();
        public final SingleLiveEvent<List<GoodsInfo>> goodsList = new SingleLiveEvent<>();

    }
}
