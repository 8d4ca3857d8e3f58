/*
 * Shows one tab of goods, filtered by tabCode, and sends a tapped item on according to pageType.
 * Types 1 and 2 open a quantity dialog that adds the item to the shop cart or to the order. Types
 * 3 to 7 push an edit fragment that gets the item as JSON. The list comes from the fragment-scoped
 * GoodsListViewModel, which initGoods seeds and filter refills. For types 1 and 2 each result
 * first passes through the cart or order view model so rows carry their current amounts. The
 * tapped item is kept in goodsInfo from clickGoods until the dialog's onSure acts on it.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.dialog.InputNumDialog;
import com.ixletia.warehouse.ui.delivery.GoodsEditFragment;
import com.ixletia.warehouse.ui.inventory.InventoryGoodsEditFragment;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsEditFragment;
import com.ixletia.warehouse.ui.purchase.stock.order.StockOrderGoodsEditFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.GoodsListViewModel;
import com.ixletia.warehouse.viewmodel.GoodsViewModel;
import com.ixletia.warehouse.viewmodel.PurchaseViewModel;
import com.ixletia.warehouse.viewmodel.StoreAskGoodsOrderDetailViewModel;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsListFragment extends BaseFragment {

    private static final String TAG = "GoodsListFragment";
    private RecyclerView goods_list;

    private GoodsAdapter goodsAdapter;
    private InputNumDialog inputNumDialog;
    /**
     * Item last tapped, set by clickGoods. The dialog, addToOrder and addToShopCart all act on it,
     * so it must be set before the dialog opens.
     */
    private GoodsInfo goodsInfo;
    private String tabName;
    private String tabCode;

    /**
     * Selects behaviour in clickGoods, onSure and both observers. A value outside 1 to 7 makes
     * taps do nothing and fills the list with no rows.
     */
    private Integer pageType;

    private String pcbmbh;
    private String prbmbh;
    private String gysbh;

    private GoodsListViewModel mGoodsListViewModel;

    private PurchaseViewModel purchaseViewModel;
    private StoreAskGoodsOrderDetailViewModel mStoreAskGoodsOrderDetailViewModel;

    private GoodsViewModel mGoodsViewModel;

    private ImageView ivNoData;
    private SmartRefreshLayout mSrlOrderList;

    private String pcrq;
    private String psrq;

    /**
     * Set by filter. When it is 2 and a result holds exactly one item, the observer taps that item
     * itself. It starts at 1, so the first load never auto-selects.
     */
    private int mFilterType = 1;

    /**
     * Every parameter is stored in the arguments bundle, so it survives fragment recreation. The
     * keys must match the ones initArgument reads back.
     */
    public static GoodsListFragment newInstance(int pageType, String tabName, String tabCode, String pcbmbh, String prbmbh
            , String gysbh, String pcrq, String psrq) {
        Bundle args = new Bundle();
        args.putInt("goods_page_type", pageType);
        args.putString("goods_tab_name", tabName);
        args.putString("goods_tab_code", tabCode);
        args.putString("goods_pcbmbh", pcbmbh);
        args.putString("goods_prbmbh", prbmbh);
        args.putString("goods_gysbh", gysbh);
        args.putString("goods_pcrq", pcrq);
        args.putString("goods_psrq", psrq);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArgument() {
        // getArguments is only non-null when the fragment was built through newInstance.
        tabName = getArguments().getString("goods_tab_name");
        tabCode = getArguments().getString("goods_tab_code");
        // A missing key yields 0, which no pageType branch handles.
        pageType = getArguments().getInt("goods_page_type");
        pcbmbh = getArguments().getString("goods_pcbmbh");
        prbmbh = getArguments().getString("goods_prbmbh");
        gysbh = getArguments().getString("goods_gysbh");
        pcrq = getArguments().getString("goods_pcrq");
        psrq = getArguments().getString("goods_psrq");
    }

    @Override
    protected int setLayout() {
        return R.layout.item_recycleview;
    }

    @Override
    protected void initView() {
        goods_list = (RecyclerView) findViewById(R.id.list);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        mSrlOrderList = (SmartRefreshLayout) findViewById(R.id.srlOrderList);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initDialog() {
        inputNumDialog = new InputNumDialog(getContext(), new InputNumDialog.OnInputNumListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(inputNumDialog, false);

            }

            @Override
            public void onSure() {
                // Type 1 checks the entered amount against the minimum from getQdl. On failure it
                // shows a toast and returns, leaving the dialog open for correction. Type 2 adds
                // without a check.
                switch (pageType) {
                    case 1:
                        if (!inputNumDialog.checkQdl(goodsInfo)){
                            SDToast.showToast(getContext(), "请输入大于" + inputNumDialog.getQdl(goodsInfo) +"的起订数量");
                            return;
                        }
                        addToShopCart();
                        break;
                    case 2:
                        addToOrder();
                        break;
                }

                // The dialog only closes after an add succeeds, or for any pageType other than 1
                // or 2.
                ActivityUtils.displayDialog(inputNumDialog, false);
            }
        });
    }

    @Override
    protected void initAdapter() {
        AppLog.debug(TAG, "setAdapter");
        // The adapter starts empty and gets its rows from the goodsList observer. Item taps go to
        // clickGoods. goods_list must already be bound by initView.
        goodsAdapter = new GoodsAdapter(pageType, new ArrayList<>(), goodsInfo1 -> clickGoods(goodsInfo1));
        goods_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        goods_list.setAdapter(goodsAdapter);
    }

    private void clickGoods(GoodsInfo goodsInfo1) {
        goodsInfo = goodsInfo1;
        if (pageType == 1 || pageType == 2) {
            inputNumDialog.showDialog(goodsInfo1);
        }else if (pageType == 3) {
            // Edit fragments receive the item serialized with Gson. Each gets the extra codes its
            // type needs; for example, type 4 passes pcbmbh, gysbh and 2.
            addFragment(R.id.contentFrame, GoodsEditFragment.newInstance(new Gson().toJson(goodsInfo), 3, pcbmbh, prbmbh, psrq), true);
        }else if (pageType == 4) {
            addFragment(R.id.contentFrame, StockGoodsEditFragment.newInstance(new Gson().toJson(goodsInfo), pcbmbh, gysbh, 2), true);
        }else if (pageType == 5 || pageType == 6) {
            addFragment(R.id.contentFrame, InventoryGoodsEditFragment.newInstance(null, new Gson().toJson(goodsInfo), 2, pcbmbh, pcrq), true);
        }else if (pageType == 7) {
            addFragment(R.id.contentFrame, StockOrderGoodsEditFragment.newInstance(new Gson().toJson(goodsInfo), pcbmbh, gysbh, 2), true);
        }
    }

    @Override
    protected void removeListener() {

    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initViewModel() {
        // These three models are activity-scoped, so they share goods, cart and order state with
        // other fragments of the activity. GoodsListViewModel is fragment-scoped, so each tab
        // keeps its own list.
        mGoodsViewModel = new ViewModelProvider(requireActivity()).get(GoodsViewModel.class);
        purchaseViewModel = new ViewModelProvider(requireActivity()).get(PurchaseViewModel.class);
        mStoreAskGoodsOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StoreAskGoodsOrderDetailViewModel.class);
        mGoodsListViewModel = new ViewModelProvider(this).get(GoodsListViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Pull-to-refresh and load-more are off because the list is filled from data the view
        // models already hold.
        mSrlOrderList.setEnableRefresh(false);
        mSrlOrderList.setEnableLoadMore(false);
        // The initial list is built from getUseGoods, while filter searches getAllGoods.
        mGoodsListViewModel.initGoods(tabCode, mGoodsViewModel.getUseGoods());
    }

    @Override
    protected void initObserve() {
        AppLog.debug(TAG, tabName + " initObserve ");
        mGoodsListViewModel.goodsViewState.goodsList.observe(getViewLifecycleOwner(), new Observer<List<GoodsInfo>>() {
            @Override
            public void onChanged(List<GoodsInfo> goodsInfos) {
                AppLog.debug(TAG, tabName + " goodsInfos.size() " + goodsInfos.size());
                // An empty result hides the list and shows the no-data image instead.
                if (goodsInfos.size() > 0) {
                    List<GoodsInfo> goodsInfos1 = new ArrayList<>();
                    if (pageType == 2) {
                        goodsInfos1.addAll(mStoreAskGoodsOrderDetailViewModel.matchOrderDetail(goodsInfos));
                    }else if (pageType == 1) {
                        goodsInfos1.addAll(purchaseViewModel.matchShopCart(goodsInfos));
                    } else if (pageType == 3 || pageType == 4 || pageType == 5 || pageType == 6|| pageType == 7) {
                        goodsInfos1.addAll(goodsInfos);
                    }

                    goodsAdapter.setItems(goodsInfos1);
                    goods_list.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);

                    // Example: filter(key, 2) returning one item opens it as if tapped. For types
                    // 1 and 2 that means the quantity dialog; for the others it means the edit
                    // fragment.
                    if (mFilterType == 2 && goodsInfos1.size() == 1) {
                        clickGoods(goodsInfos1.get(0));
                    }

                }else {
                    goods_list.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        // For types 1 and 2, each visible row first gets Dbzsl and Xbzsl reset to 0. It then takes
        // the values of the cart entry with the same Yclbh. Rows not in the cart stay at 0, and a
        // later duplicate entry overwrites an earlier one. Rows are changed in place, so the whole
        // list is then redrawn.
        purchaseViewModel.shopCartListLiveData.observe(getViewLifecycleOwner(), new Observer<List<GoodsInfo>>() {
            @Override
            public void onChanged(List<GoodsInfo> goodsInfoList) {
                AppLog.debug(TAG, "shopCartListSingleLiveEvent onChanged ");

                if (pageType == 2 || pageType == 1) {
                    List<GoodsInfo> goodsInfos = goodsAdapter.getItems();
                    for (GoodsInfo goodsInfo : goodsInfos) {
                        goodsInfo.setDbzsl(0.0);
                        goodsInfo.setXbzsl(0.0);
                        for (GoodsInfo goodsInfo2 : goodsInfoList) {
                            if (goodsInfo2.getYclbh().equals(goodsInfo.getYclbh())) {
                                goodsInfo.setDbzsl(goodsInfo2.getDbzsl());
                                goodsInfo.setXbzsl(goodsInfo2.getXbzsl());
                            }
                        }

                    }
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * updateSelectGoods runs first so goodsInfo carries the amounts entered before it is added.
     * popBack then leaves this screen.
     */
    private void addToOrder() {
        AppLog.debug(TAG, "addToOrder");
        inputNumDialog.updateSelectGoods(goodsInfo);

        if (pageType == 1 || pageType == 2) {
            mStoreAskGoodsOrderDetailViewModel.addGoods(goodsInfo);
        }

        popBack();
    }

    /**
     * Unlike addToOrder, this stays on the list. It redraws the rows with the entered amounts,
     * then hands the item to the cart.
     */
    private void addToShopCart() {
        AppLog.debug(TAG, "addToShopCart");
        inputNumDialog.updateSelectGoods(goodsInfo);
        goodsAdapter.notifyDataSetChanged();

        purchaseViewModel.addCart(goodsInfo);
    }

    /**
     * Called by the host with a search key. The new list arrives through the goodsList observer,
     * which then applies the filterType rule.
     */
    public void filter(String filterKey, int filterType) {
        mFilterType = filterType;
        mGoodsListViewModel.filterGoods(tabCode, filterKey, mGoodsViewModel.getAllGoods());
    }

    /**
     * Copies the Mark amounts onto the first row whose Yclbh matches, then stops. With no match
     * the rows stay as they were but are still redrawn.
     */
    public void refresh(GoodsInfo selectGoods) {
        List<GoodsInfo> goodsInfos = goodsAdapter.getItems();
        for (GoodsInfo goodsInfo : goodsInfos) {
            if (goodsInfo.getYclbh().equals(selectGoods.getYclbh())) {
                goodsInfo.setMarkDbzsl(selectGoods.getMarkDbzsl());
                goodsInfo.setMarkXbzsl(selectGoods.getMarkXbzsl());
                break;
            }
        }

        goodsAdapter.notifyDataSetChanged();
    }
}
