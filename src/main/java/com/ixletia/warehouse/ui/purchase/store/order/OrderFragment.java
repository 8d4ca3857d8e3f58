/*
 * Hosts the order list screen: a title bar, a tab strip with one OrderListFragment per tab, and a
 * search dialog. The fragment-scoped StoreAskGoodsOrderViewModel is initialised with the current
 * shop name and publishes the titles and a TabInfo; each TabInfo rebuilds the pager and the
 * `fragments` list. Search runs from the dialog's controls into `mStoreAskGoodsSearchInfo`, which
 * is handed to the tab under the cursor before that tab is told to refresh. The activity-scoped
 * PurchaseViewModel and DepartViewModel carry dialog visibility, order status changes, shop
 * changes and the department picked in DepartmentFragment. initViewModel must run before
 * initViewCreateData and initObserve, which read its fields.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.StoreAskGoodsSearchInfo;
import com.ixletia.warehouse.data.bean.TabInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.dialog.InquireWarningDialog;
import com.ixletia.warehouse.ui.TabAdapter;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.PurchaseViewModel;
import com.ixletia.warehouse.viewmodel.StoreAskGoodsOrderViewModel;
import com.ixletia.warehouse.widget.NoTouchViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 要货、出库列表父fragment，用来管理多个list fragment
 *
 */
public class OrderFragment extends BaseFragment {
    private static final String TAG = "OrderFragment";
    private TextView title, left_title, right_title;
    /**
     * Holds the same page fragments given to the current TabAdapter, in tab order, so
     * `tab.getCurrentTab()` indexes the page on screen; it is cleared and refilled on every
     * tabList emission.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private SlidingTabLayout tab;
    private NoTouchViewPager vpContent;
    //搜索dialog
    private InquireWarningDialog dialog;
    //待审核状态
    private CheckBox cbUnreviewed;
    //已审核状态
    private CheckBox cbAudited;
    private CheckBox cbChecked;
    //开始日期
    private TextView tvStartDate;
    //结束日期
    private TextView tvEndDate;
    //网络请求order的参数
    private StoreAskGoodsSearchInfo mStoreAskGoodsSearchInfo;
    //单号
    private EditText etNo;
    //供应商
    private EditText etDealer;
    private DepartViewModel mDepartViewModel;
    /**
     * Null means no department was picked, and saveSearchInfo then falls back to the shop's own
     * department code; it is set by the picker result and cleared by reset.
     */
    private DepartModel selectDepartModel;
    //清空按钮
    private TextView tvClear;
    private PurchaseViewModel purchaseViewModel;
    private StoreAskGoodsOrderViewModel mStoreAskGoodsOrderViewModel;
    //部门or营业部
    private TextView tvStoreNameValue;



    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_order;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initView() {

        title = findViewById(R.id.title);
        left_title = findViewById(R.id.left_title);
        right_title = findViewById(R.id.right_title);

        tab = findViewById(R.id.tab);
        vpContent = findViewById(R.id.vpContent);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {
        //搜索dialog初始化
        dialog = new InquireWarningDialog(getContext(), R.style.WidthMustDialog, R.layout.dialog_purchase_order_seach, 2);
        // Every clickable control in the dialog is wrapped by DoubleClickHelper with a MyClick
        // carrying that view, and MyClick.run dispatches on the view id.
        View purchaseOrderSearchClose = dialog.findViewById(R.id.ivClose);
        DoubleClickHelper.click(purchaseOrderSearchClose, new MyClick(purchaseOrderSearchClose));
        TextView tvSearch = dialog.findViewById(R.id.tvSearch);
        DoubleClickHelper.click(tvSearch, new MyClick(tvSearch));
        tvStartDate = dialog.findViewById(R.id.tvStartDate);
        DoubleClickHelper.click(tvStartDate, new MyClick(tvStartDate));
        tvEndDate = dialog.findViewById(R.id.tvEndDate);
        DoubleClickHelper.click(tvEndDate, new MyClick(tvEndDate));
        tvStoreNameValue = dialog.findViewById(R.id.tvStoreNameValue);
        DoubleClickHelper.click(tvStoreNameValue, new MyClick(tvStoreNameValue));
        cbUnreviewed = dialog.findViewById(R.id.cbUnreviewed);
        cbAudited = dialog.findViewById(R.id.cbAudited);
        cbChecked = dialog.findViewById(R.id.cbChecked);
        etNo = dialog.findViewById(R.id.etNo);
        etDealer = dialog.findViewById(R.id.etDealer);
        String data = SpDataManager.getInstance().getStockShopCode();
        // The saved stock shop value is JSON, parsed into StockShopInfo only to prefill the
        // department name shown in the dialog.
        tvStoreNameValue.setText(new Gson().fromJson(data, StockShopInfo.class).getPrbmmc());
        tvClear = dialog.findViewById(R.id.tvClear);
        DoubleClickHelper.click(tvClear, new MyClick(tvClear));
        //是否是多仓版本
        boolean isMultipleStores = SpDataManager.getInstance().getIsMultipleStores();
        // For a single-store setup the arrow drawable is removed and the view's click listener is
        // cleared, so the department field cannot open the picker.
        if (!isMultipleStores) {
            //多仓版本需要显示后面箭头
            tvStoreNameValue.setCompoundDrawables(null, null, null, null);
            tvStoreNameValue.setOnClickListener(null);
        }
    }

    @Override
    protected void initViewModel() {
        // PurchaseViewModel and DepartViewModel come from the activity, so their state is shared
        // with other fragments of the same activity; StoreAskGoodsOrderViewModel belongs to this
        // fragment alone.
        purchaseViewModel = new ViewModelProvider(requireActivity()).get(PurchaseViewModel.class);
        mStoreAskGoodsOrderViewModel = new ViewModelProvider(this).get(StoreAskGoodsOrderViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mStoreAskGoodsSearchInfo = new StoreAskGoodsSearchInfo();
        // Starts the load with the current shop name; the titles and tabs arrive later through the
        // viewState observers registered in initObserve.
        mStoreAskGoodsOrderViewModel.init(purchaseViewModel.getStockShopInfo().getPrbmmc());
    }

    @Override
    protected void initObserve() {
        mStoreAskGoodsOrderViewModel.viewState.isShowProgress.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ActivityUtils.displayDialog(waitDialog, aBoolean);
            }
        });
        mStoreAskGoodsOrderViewModel.viewState.title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                title.setText(titleInfo.getName());
                title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });
        mStoreAskGoodsOrderViewModel.viewState.left_title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                left_title.setText(titleInfo.getName());
                left_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });
        mStoreAskGoodsOrderViewModel.viewState.right_title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                right_title.setText(titleInfo.getName());
                right_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);

            }
        });
        mStoreAskGoodsOrderViewModel.viewState.tabList.observe(getViewLifecycleOwner(), new Observer<TabInfo>() {
            @Override
            public void onChanged(TabInfo tabInfo) {
                if (tabInfo != null) {
                    AppLog.debug(TAG, "tabInfo.getTitles().length" + tabInfo.getTitles().length);
                    // A new TabAdapter is built on each emission, so the previous pages are
                    // replaced, and paging by swipe is turned off again because the adapter was
                    // reset.
                    fragments.clear();
                    fragments.addAll(tabInfo.getFragments());
                    vpContent.setAdapter(new TabAdapter(getChildFragmentManager(), tabInfo.getTitles(), tabInfo.getFragments()));
                    tab.setViewPager(vpContent, tabInfo.getTitles());
                    vpContent.setPagingEnabled(false);

                }
            }
        });
        mDepartViewModel.viewState.storeAskSearchDepartLiveData.observe(getViewLifecycleOwner(), new Observer<DepartModel>() {
            @Override
            public void onChanged(DepartModel departModel) {
                // Records the department chosen in the picker so the next saveSearchInfo uses its
                // code instead of the shop's.
                selectDepartModel = departModel;
                tvStoreNameValue.setText(departModel.getBmmc());
            }
        });
        purchaseViewModel.isShowSearchDialogSingleLiveEvent.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Dialog visibility follows this event, which lets other code close the dialog
                // through saveIsShowSearchDialog.
                ActivityUtils.displayDialog(dialog, aBoolean);
            }
        });

        //更新子fragment list
        purchaseViewModel.updateOrderInfoSingleLiveEvent.observe(getViewLifecycleOwner(), new Observer<OrderInfo>() {
            @Override
            public void onChanged(OrderInfo orderInfo) {
                // Only the tab on screen gets the new status; other tabs keep their items until
                // they next refresh.
                AppLog.debug(TAG, "orderInfo");
                ((OrderListFragment) fragments.get(tab.getCurrentTab())).updateOrderStatus(orderInfo);
            }
        });
        purchaseViewModel.stockShopInfoLiveData.observe(getViewLifecycleOwner(), new Observer<StockShopInfo>() {
            @Override
            public void onChanged(StockShopInfo stockShopInfo) {
                AppLog.debug(TAG, "stockShopInfoSingleLiveEvent onChanged");
                // A shop change re-initialises the tab view model with the new shop name, which
                // re-emits the titles and tab set.
                mStoreAskGoodsOrderViewModel.init(stockShopInfo.getPrbmmc());
            }
        });
        purchaseViewModel.isRefreshLive.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any emission, true or false, re-initialises from the shop info currently stored
                // in PurchaseViewModel.
                mStoreAskGoodsOrderViewModel.init(purchaseViewModel.getStockShopInfo().getPrbmmc());
            }
        });

    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(left_title, new MyClick(left_title));
        DoubleClickHelper.click(right_title, new MyClick(right_title));
    }

    @Override
    protected void removeListener() {
        left_title.setOnClickListener(null);
        right_title.setOnClickListener(null);
    }


    /**
     * A single Runnable type serves every click target; the view passed in decides the branch by
     * id, and ids not listed do nothing.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    popBack();
                    break;
                case R.id.right_title:
                    //显示选择框
                    ActivityUtils.displayDialog(dialog, true);
                    break;
                case R.id.ivClose:
                    // Closing goes through the view model rather than the dialog, so the
                    // isShowSearchDialogSingleLiveEvent observer hides it.
                    purchaseViewModel.saveIsShowSearchDialog(false);
                    break;
                // The filters are saved into the current tab first because its onSearch triggers a
                // refresh that reads them; only that tab is searched.
                case R.id.tvSearch:
                    //查询
                    saveSearchInfo();
                    ((OrderListFragment) fragments.get(tab.getCurrentTab())).onSearch();
                    ActivityUtils.displayDialog(dialog, false);
                    break;
                case R.id.tvClear:
                    reset();
                    break;
                case R.id.tvStartDate:
                    // The picked date is later read back from the view's text by saveSearchInfo,
                    // so an unset date is sent as an empty string.
                    DateUtils.showDate(tvStartDate, true);
                    break;
                case R.id.tvEndDate:
                    DateUtils.showDate(tvEndDate, true);
                    break;
                case R.id.tvStoreNameValue:
                    // Opens the department picker over the content frame and hides the dialog; the
                    // choice returns through storeAskSearchDepartLiveData.
                    addFragment(R.id.contentFrame, DepartmentFragment.newInstance(2), true);
                    //隐藏搜索框
                    purchaseViewModel.saveIsShowSearchDialog(false);
                    break;
            }
        }
    }


    /**
     * 清空搜索框
     */
    private void reset() {
        // Both status boxes are re-checked, so the default filter covers both statuses, and every
        // other field is emptied; the list itself is not reloaded until the next search.
        cbUnreviewed.setChecked(true);
        cbAudited.setChecked(true);
        tvStartDate.setText("");
        tvEndDate.setText("");
        etNo.setText("");
        selectDepartModel = null;
        tvStoreNameValue.setText("");
        etDealer.setText("");
        //保存重置为待审核、已审核后的搜索参数
        saveSearchInfo();
    }

    /**
     * 保存搜索参数
     */
    private void saveSearchInfo() {
        mStoreAskGoodsSearchInfo.setUnreviewed(cbUnreviewed.isChecked());
        mStoreAskGoodsSearchInfo.setAudited(cbAudited.isChecked());
        mStoreAskGoodsSearchInfo.setStartDate(tvStartDate.getText().toString());
        mStoreAskGoodsSearchInfo.setEndDate(tvEndDate.getText().toString());
        // With no department picked the shop's prbmbh is used; once one is picked, its bmbh is
        // used instead, until reset clears the choice.
        mStoreAskGoodsSearchInfo.setPrbmbh(selectDepartModel == null ? purchaseViewModel.getStockShopInfo().getPrbmbh() : selectDepartModel.getBmbh());
        mStoreAskGoodsSearchInfo.setNo(etNo.getText().toString());
        mStoreAskGoodsSearchInfo.setDealer(etDealer.getText().toString());
        ((OrderListFragment) fragments.get(tab.getCurrentTab())).saveSearchInfo(mStoreAskGoodsSearchInfo);

    }
}
