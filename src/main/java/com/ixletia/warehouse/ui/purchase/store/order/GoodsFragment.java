/*
 * Hosts the goods-selection screen. It reads the page type and department, date and supplier
 * strings from its arguments, asks GoodsViewModel to load goods, and builds a tab pager from the
 * tabList state the view model publishes. Typed search text and scan results go to the current
 * tab's GoodsListFragment as filter calls: mode 1 for typing, mode 2 for scans. Activity-scoped
 * view models link it to the wider flow. PurchaseViewModel supplies the store and reconciles goods
 * for pages 1 and 2, MainViewModel delivers scans, and InventoryOrderDetailViewModel holds
 * manual-entry details for page 6.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.ScanCodeInfo;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.ui.TabAdapter;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.inventory.InventoryDetailFragment;
import com.ixletia.warehouse.ui.inventory.InventoryListFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.GoodsViewModel;
import com.ixletia.warehouse.viewmodel.InventoryOrderDetailViewModel;
import com.ixletia.warehouse.viewmodel.MainViewModel;
import com.ixletia.warehouse.viewmodel.PurchaseViewModel;
import com.ixletia.warehouse.widget.EditText_Clear;
import com.ixletia.warehouse.widget.NoTouchViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends BaseFragment {

    private static final String TAG = "GoodsFragment";
    private EditText_Clear etSearch;
    private GoodsViewModel goodsViewModel;
    private TextView title;
    private TextView left_title;
    private TextView right_title;
    private View ivScanCode;
    private NoTouchViewPager vpContent;
    private SlidingTabLayout tab;
    /**
     * Mirrors the pager's fragments, so the current tab index picks the matching fragment. Casts
     * elsewhere require each one to be a GoodsListFragment.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Drives the branches below. 1 and 2 are purchase pages that reconcile goods and show prices,
     * 6 is manual entry with unsaved-detail checks, and 1 and 6 give the right title an action.
     */
    private Integer pageType;
    private String pcbmbh;
    private String pcbmmc;
    private String pcrq;
    private String prbmbh;
    private String gysbh;
    private String psrq;
    private PurchaseViewModel purchaseViewModel;
    /**
     * Last store seen; it stays null until the first emission, which is only recorded.
     */
    private StockShopInfo mStockShopInfo;
    private MainViewModel mMainViewModel;
    private InventoryOrderDetailViewModel mInventoryOrderDetailViewModel;
    private ConfirmDialog mSaveConfirmDialog;
    /**
     * Kept in a field so removeListener can detach the same watcher instance.
     */
    private TextWatcher searchWatcher;

    public GoodsFragment() {
    }

    /**
     * Packs every value into the argument Bundle under the goods_ keys that initArgument reads
     * back, so they survive fragment recreation.
     */
    public static GoodsFragment newInstance(int pageType, String pcbmbh, String pcbmmc, String pcrq, String prbmbh, String gysbh, String psrq) {
        Bundle args = new Bundle();
        args.putInt("goods_page_type", pageType);
        args.putString("goods_pcbmbh", pcbmbh);
        args.putString("goods_pcbmmc", pcbmmc);
        args.putString("goods_pcrq", pcrq);
        args.putString("goods_prbmbh", prbmbh);
        args.putString("goods_gysbh", gysbh);
        args.putString("goods_psrq", psrq);
        GoodsFragment fragment = new GoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_goods;
    }

    @Override
    protected void initArgument() {
        // getArguments must be non-null, so the fragment has to be created through newInstance. A
        // missing key falls back to page 1 or the given string default.
        pageType = getArguments().getInt("goods_page_type", 1);
        pcbmbh = getArguments().getString("goods_pcbmbh", "");
        pcbmmc = getArguments().getString("goods_pcbmmc", "");
        pcrq = getArguments().getString("goods_pcrq", "2050-08-17");
        prbmbh = getArguments().getString("goods_prbmbh", "");
        gysbh = getArguments().getString("goods_gysbh", "");
        psrq = getArguments().getString("goods_psrq", "");
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title);
        left_title = (TextView) findViewById(R.id.left_title);
        right_title = (TextView) findViewById(R.id.right_title);
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vpContent = (NoTouchViewPager) findViewById(R.id.vpContent);
        etSearch = (EditText_Clear) findViewById(R.id.etSearch);
        ivScanCode = findViewById(R.id.ivScanCode);
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void initDialog() {
        // Confirms leaving page 6 with unsaved details. Confirming clears the order number and the
        // goods list before popping back.
        mSaveConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mSaveConfirmDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mSaveConfirmDialog, false);
                mInventoryOrderDetailViewModel.clearPcdbh();
                mInventoryOrderDetailViewModel.clearGoodsList();
                popBack();
            }
        });
    }

    @Override
    protected void initViewModel() {
        // All four view models are taken from the activity, so their state is shared with sibling
        // fragments and outlives this one.
        purchaseViewModel = new ViewModelProvider(requireActivity()).get(PurchaseViewModel.class);
        goodsViewModel = new ViewModelProvider(requireActivity()).get(GoodsViewModel.class);
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        mInventoryOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(InventoryOrderDetailViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // First load uses the store name from PurchaseViewModel when a store is set, otherwise an
        // empty name.
        goodsViewModel.initGoods(purchaseViewModel.getStockShopInfo() != null ? purchaseViewModel.getStockShopInfo().getPrbmmc() : "", pageType, pcbmbh, pcrq, prbmbh, gysbh, psrq);
    }

    @Override
    protected void initObserve() {
        // Shows or hides the inherited waitDialog as loading starts and ends.
        goodsViewModel.goodsViewState.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));
        goodsViewModel.goodsViewState.title.observe(getViewLifecycleOwner(), titleInfo -> {
            title.setText(titleInfo.getName());
            title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });
        goodsViewModel.goodsViewState.left_title.observe(getViewLifecycleOwner(), titleInfo -> {
            left_title.setText(titleInfo.getName());
            left_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });
        goodsViewModel.goodsViewState.right_title.observe(getViewLifecycleOwner(), titleInfo -> {
            right_title.setText(titleInfo.getName());
            right_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });
        // Each emission rebuilds the pager: the fragment list is cleared and refilled, a new
        // TabAdapter on the child fragment manager is set, and the tabs are rebound.
        // setPagingEnabled(false) is applied again after every rebuild.
        goodsViewModel.goodsViewState.tabList.observe(getViewLifecycleOwner(), goodsTabInfo -> {
            AppLog.debug(TAG, "tabList onChanged");
            if (goodsTabInfo != null) {
                AppLog.debug(TAG, "goodsTabInfo.getTitles().length" + goodsTabInfo.getTitles().length);
                fragments.clear();
                fragments.addAll(goodsTabInfo.getFragments());
                vpContent.setAdapter(new TabAdapter(getChildFragmentManager(), goodsTabInfo.getTitles(), goodsTabInfo.getFragments()));
                tab.setViewPager(vpContent, goodsTabInfo.getTitles());
                vpContent.setPagingEnabled(false);
            }
        });
        //首次只记录，之后选择了不同的门店信息才重新加载原材料
        purchaseViewModel.stockShopInfoLiveData.observe(getViewLifecycleOwner(), stockShopInfo -> {
            AppLog.debug(TAG, "stockShopInfoSingleLiveEvent onChanged");
            if (mStockShopInfo == null) {
                mStockShopInfo = stockShopInfo;
                return;
            }
            // The reload uses the new store's pcbmbh and prbmbh with an empty gysbh, and keeps the
            // original pcrq and psrq. An equal store causes no reload.
            if (!stockShopInfo.equals(mStockShopInfo)) {
                goodsViewModel.initGoods(stockShopInfo.getPrbmmc(), pageType, stockShopInfo.getPcbmbh(), pcrq, stockShopInfo.getPrbmbh(), "", psrq);
                mStockShopInfo = stockShopInfo;
            }
        });
        goodsViewModel.goodsViewState.goodsList.observe(getViewLifecycleOwner(), newGoodsList -> {
            AppLog.debug(TAG, "原材料加载完成");
            // Only the purchase pages reconcile freshly loaded goods with the server and local
            // cart state.
            if (pageType == 2 || pageType == 1) purchaseViewModel.checkServerAndLocalGoods(newGoodsList);
        });
        mMainViewModel.viewState.scanCodeInfoLiveData.observe(getViewLifecycleOwner(), scanCodeInfo -> {
            // setText also fires the search TextWatcher, so the current tab filters with mode 1
            // before the explicit mode 2 filter below.
            etSearch.setText(scanCodeInfo.getScanContent());
            etSearch.setSelection(etSearch.length());
            ((GoodsListFragment) fragments.get(tab.getCurrentTab())).filter(scanCodeInfo.getScanContent(), 2);
        });
        // Null is ignored; other code sets null to clear the value after use.
        goodsViewModel.goodsViewState.refreshGoodsLiveData.observe(getViewLifecycleOwner(), goodsInfo -> {
            if (goodsInfo != null) {
                ((GoodsListFragment) fragments.get(tab.getCurrentTab())).refresh(goodsInfo);
            }
        });
        // Empty or null messages produce no toast.
        goodsViewModel.goodsViewState.tipMsgLiveData.observe(getViewLifecycleOwner(), errorMsg -> {
            if (!TextUtils.isEmpty(errorMsg)) {
                SDToast.showToast(getContext(), errorMsg);
            }
        });
    }

    @Override
    protected void initListener() {
        // Each view gets its own MyClick, which dispatches by view id.
        DoubleClickHelper.click(left_title, new MyClick(left_title));
        DoubleClickHelper.click(right_title, new MyClick(right_title));
        DoubleClickHelper.click(ivScanCode, new MyClick(ivScanCode));

        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                ((GoodsListFragment) fragments.get(tab.getCurrentTab())).filter(etSearch.getText().toString(), 1);
            }
        };
        etSearch.addTextChangedListener(searchWatcher);
    }

    @Override
    protected void removeListener() {
        // Clears the same click hooks set in initListener and detaches the stored watcher.
        left_title.setOnClickListener(null);
        right_title.setOnClickListener(null);
        etSearch.removeTextChangedListener(searchWatcher);
        ivScanCode.setOnClickListener(null);
    }

    /**
     * Page 6 with unsaved details asks for confirmation and stays. Otherwise page 6 clears its
     * order number, the pending refresh item is cleared, and the fragment pops.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        if (pageType == 6 && mInventoryOrderDetailViewModel.getGoodsDetailListSize() > 0) {
            AppLog.debug(TAG, "手工录入模式 存在未保存的明细");
            //有未保存的数据
            mSaveConfirmDialog.show("你有未保存的修改，确认退出？");
        } else {
            if (pageType == 6) {
                //清空单据编号
                mInventoryOrderDetailViewModel.clearPcdbh();
            }
            // LiveData replays its last value to new observers, so clearing it keeps a stale
            // refresh item from being applied when the screen reopens.
            goodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(null);
            popBack();
        }
    }

    private class MyClick implements Runnable {
        View view;
        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // One runnable type serves three views; ids not listed here do nothing.
            int id = view.getId();
            if (id == R.id.left_title) {
                //返回
                onBackPressed();
            } else if (id == R.id.right_title) {
                // Only pages 1 and 6 give the right title an action: page 1 opens
                // DepartmentFragment with 1, page 6 opens manual detail entry.
                if (pageType == 1) {
                    addFragment(R.id.contentFrame, DepartmentFragment.newInstance(1), true);
                } else if (pageType == 6) {
                    //创建输入明细的fragment
                    goodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(null);
                    // Navigates to the InventoryListFragment entry first, then adds the detail
                    // screen on top of it.
                    gotoFragment(InventoryListFragment.class.getSimpleName());
                    // The department is passed as JSON built from this page's pcbmbh and pcbmmc.
                    DepartModel departModel = new DepartModel();
                    departModel.setBmbh(pcbmbh);
                    departModel.setBmmc(pcbmmc);
                    addFragment(R.id.contentFrame, InventoryDetailFragment.newInstance(0, "", new Gson().toJson(departModel), pcrq, false), true);
                }
            } else if (id == R.id.ivScanCode) {
                // The scan request carries this page type and scan type 1. Its result comes back
                // through scanCodeInfoLiveData, observed above.
                ScanCodeInfo scanCodeInfo = new ScanCodeInfo();
                scanCodeInfo.setPageType(pageType);
                scanCodeInfo.setScanType(1);
                mMainViewModel.scanCode(scanCodeInfo);
            }
        }
    }
}
