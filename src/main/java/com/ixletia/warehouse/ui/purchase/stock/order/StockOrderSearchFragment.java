/*
 * Runs the stock order search form: it shows the saved criteria, lets the user edit them, and then
 * either applies them with a search or clears them. The form state lives in a StockOrderSearchInfo
 * held by an activity-scoped StockOrderSearchViewModel. Each save stores that object there and
 * republishes it through stockOrderSearchInfoLiveData, whose observer refills every widget through
 * fillData. Department and supplier picks arrive through live data on the activity-scoped
 * DepartViewModel and SupplierViewModel, and they are kept in pcDepart and mSupplierInfo until the
 * next save. MyClick routes each click by view id.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.StockOrderSearchInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.supplier.SupplierListFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.SupplierViewModel;

public class StockOrderSearchFragment extends BaseFragment {
    private static final String TAG = "StockOrderSearchFragment";
    private StockOrderSearchViewModel mStockOrderSearchViewModel;
    private DepartViewModel mDepartViewModel;//部门
    private SupplierViewModel mSupplierViewModel;//供应商
    /**
     * Working criteria. When the view model already holds criteria, this is the same instance, so
     * saveSearchInfo edits the stored object in place before republishing it.
     */
    private StockOrderSearchInfo mStockOrderSearchInfo;

    public static StockOrderSearchFragment newInstance() {
        return new StockOrderSearchFragment();
    }

    private TextView tvMore;
    private TextView tvClose;
    private TextView tvSearch;
    private TextView tvClear;
    private CheckBox cbUnreviewed;
    private CheckBox cbAudited;//已审核
    private CheckBox cbChecked;//已验收
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvDHStartDate;//到货日期始
    private TextView tvDHEndDate;//到货日期止
    private TextView tvSupplierValue;//供应商
    private TextView tvPcbmValue;//部门
    private EditText etRemark;//附言
    private EditText etNo;//单据号
    private EditText etDealer;//经手人
    private Group moreGroup;
    /**
     * Whether moreGroup is expanded. It is saved with the criteria so fillData can restore the
     * same layout when the screen reopens.
     */
    private boolean isMore = false;

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        tvMore = findViewById(R.id.tvMore);
        tvClose = findViewById(R.id.tvClose);
        tvSearch = findViewById(R.id.tvSearch);
        tvClear = findViewById(R.id.tvClear);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvDHStartDate = findViewById(R.id.tvDHStartDate);
        tvDHEndDate = findViewById(R.id.tvDHEndDate);
        tvPcbmValue = findViewById(R.id.tvPcbmValue);
        tvSupplierValue = findViewById(R.id.tvSupplierValue);
        cbUnreviewed = findViewById(R.id.cbUnreviewed);
        cbAudited = findViewById(R.id.cbAudited);
        cbChecked = findViewById(R.id.cbChecked);
        etRemark = findViewById(R.id.etRemark);
        etNo = findViewById(R.id.etNo);
        etDealer = findViewById(R.id.etDealer);
        moreGroup = findViewById(R.id.moreGroup);
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected void initViewModel() {
        // All three view models are scoped to the activity, so they outlive this fragment being
        // popped and are shared with any other fragment of that activity that requests them. This
        // is what lets criteria and picks survive between visits.
        mStockOrderSearchViewModel = new ViewModelProvider(requireActivity()).get(StockOrderSearchViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);//部门
        mSupplierViewModel = new ViewModelProvider(requireActivity()).get(SupplierViewModel.class);//供应商
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewCreateData() {
        mStockOrderSearchViewModel.init();
        // Until criteria have been saved once, the view model holds null and a fresh object is
        // used. The widgets then keep their layout defaults, because fillData only runs from the
        // live data observer.
        mStockOrderSearchInfo = mStockOrderSearchViewModel.getStockOrderSearchInfo() == null ? new StockOrderSearchInfo() : mStockOrderSearchViewModel.getStockOrderSearchInfo();
    }

    @Override
    protected void initObserve() {
        // Observers bound to the view lifecycle owner receive the latest MutableLiveData value
        // when they become active, so a reopened screen gets the last saved criteria back through
        // setSearchInfo without an explicit reload.
        mStockOrderSearchViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mStockOrderSearchViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mStockOrderSearchViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));
        mStockOrderSearchViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);

        //部门
        mDepartViewModel.viewState.stockOrderSearchPcDepartLiveData.observe(getViewLifecycleOwner(), this::setStockDepart);//选择部门
        //供应商
        mSupplierViewModel.viewState.stockOrderSearchSupplierLiveData.observe(getViewLifecycleOwner(), this::setSupplier);//选择供应商
        //查询条件
        mStockOrderSearchViewModel.stockOrderSearchInfoLiveData.observe(getViewLifecycleOwner(), this::setSearchInfo);//刷新保存的查询条件
    }

    @Override
    protected void initListener() {
        // Each view gets a MyClick bound to itself, and run dispatches on its id; an id without a
        // case, such as right_title, does nothing there.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvStartDate, new MyClick(tvStartDate));
        DoubleClickHelper.click(tvEndDate, new MyClick(tvEndDate));
        DoubleClickHelper.click(tvDHStartDate, new MyClick(tvDHStartDate));
        DoubleClickHelper.click(tvDHEndDate, new MyClick(tvDHEndDate));
        DoubleClickHelper.click(tvPcbmValue, new MyClick(tvPcbmValue));
        DoubleClickHelper.click(tvSupplierValue, new MyClick(tvSupplierValue));
        DoubleClickHelper.click(tvMore, new MyClick(tvMore));
        DoubleClickHelper.click(tvClear, new MyClick(tvClear));
        DoubleClickHelper.click(tvSearch, new MyClick(tvSearch));
        DoubleClickHelper.click(tvClose, new MyClick(tvClose));
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_stock_order_search;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void removeListener() {
        // Clears the listeners on the same twelve views that initListener wires.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvStartDate.setOnClickListener(null);
        tvEndDate.setOnClickListener(null);
        tvDHStartDate.setOnClickListener(null);
        tvDHEndDate.setOnClickListener(null);
        tvPcbmValue.setOnClickListener(null);
        tvSupplierValue.setOnClickListener(null);
        tvMore.setOnClickListener(null);
        tvClear.setOnClickListener(null);
        tvSearch.setOnClickListener(null);
        tvClose.setOnClickListener(null);
    }

    /**
     * Keeps the clicked view only to read its id, so one class serves every clickable widget.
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
                case R.id.tvStartDate:
                    showDate(tvStartDate);
                    break;
                case R.id.tvEndDate:
                    showDate(tvEndDate);
                    break;
                case R.id.tvDHStartDate:
                    showDate(tvDHStartDate);
                    break;
                case R.id.tvDHEndDate:
                    showDate(tvDHEndDate);
                    break;
                case R.id.tvPcbmValue:
                    selectStockDepart();
                    break;
                case R.id.tvSupplierValue:
                    selectSupplier();
                    break;
                case R.id.tvMore:
                    showMore();
                    break;
                case R.id.tvClose:
                    hideMore();
                    break;
                case R.id.tvClear:
                    reset();
                    break;
                case R.id.tvSearch:
                    search();
                    break;
            }
        }
    }

    /**
     * Adopts the published object as the working one and copies it into the widgets. This also
     * runs after every save, because setStockOrderSearchInfo republishes the criteria.
     */
    private void setSearchInfo(StockOrderSearchInfo info) {
        this.mStockOrderSearchInfo = info;
        fillData(info);
    }

    /**
     * hideMore and showMore keep tvMore and moreGroup opposite: after either call exactly one of
     * them is visible.
     */
    private void hideMore() {
        moreGroup.setVisibility(View.GONE);
        tvMore.setVisibility(View.VISIBLE);
        isMore = false;
    }

    private void showMore() {
        tvMore.setVisibility(View.GONE);
        moreGroup.setVisibility(View.VISIBLE);
        isMore = true;
    }

    private void selectStockDepart() {//部门
        // The pick is not returned here; setStockDepart applies whatever DepartViewModel publishes
        // on stockOrderSearchPcDepartLiveData.
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(11), true);
    }

    private void selectSupplier() {//供应商
        // As with departments, setSupplier applies whatever SupplierViewModel publishes on
        // stockOrderSearchSupplierLiveData.
        addFragment(R.id.contentFrame, SupplierListFragment.newInstance(3), true);
    }

    private void showDate(TextView tv) {
        DateUtils.showDate(tv);
    }


    /**
     * Leaves without saving: widget edits and new picks made since the last save are not written
     * to the view model, so the stored criteria stay as they were.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    /**
     * Order matters: the criteria are stored before the search flag is raised, so anything
     * reacting to isSearchSingleLiveEvent already sees them through getStockOrderSearchInfo, and
     * only then does the screen close.
     */
    private void search() {//查询
        saveSearchInfo();
        mStockOrderSearchViewModel.saveIsSearch(true);
        onBackPressed();
    }

    private void saveSearchInfo() {
        // Checkbox and date values are copied as displayed, so an empty date field is stored as an
        // empty string.
        mStockOrderSearchInfo.setUnreviewed(cbUnreviewed.isChecked());
        mStockOrderSearchInfo.setAudited(cbAudited.isChecked());
        mStockOrderSearchInfo.setChecked(cbChecked.isChecked());
        mStockOrderSearchInfo.setJhStartDate(tvStartDate.getText().toString());
        mStockOrderSearchInfo.setJhEndDate(tvEndDate.getText().toString());
        mStockOrderSearchInfo.setDhStartDate(tvDHStartDate.getText().toString());
        mStockOrderSearchInfo.setDhEndDate(tvDHEndDate.getText().toString());

        // Department and supplier come from a pick, the restored criteria or reset, not from the text
        // views.
        mStockOrderSearchInfo.setDhDepart(pcDepart);
        mStockOrderSearchInfo.setSupplierInfo(mSupplierInfo);

        // Each text is trimmed, then its line breaks are removed.
        mStockOrderSearchInfo.setRemark(etRemark.getText().toString().trim().replace("\n", ""));
        // For example, a number typed as " AB", a line break, then "C " is stored as "ABC".
        mStockOrderSearchInfo.setDjzjf(etNo.getText().toString().trim().replace("\n", ""));
        mStockOrderSearchInfo.setJsr(etDealer.getText().toString().trim().replace("\n", ""));
        mStockOrderSearchInfo.setShowMore(isMore);
        // Republishing runs setSearchInfo, which writes the stored values back into the widgets,
        // so the form then shows the trimmed text rather than what was typed.
        mStockOrderSearchViewModel.setStockOrderSearchInfo(mStockOrderSearchInfo);
    }

    private void reset() {
        // Defaults after clearing: only the unreviewed box is checked, and every text and pick is
        // empty. isMore is left alone, so the expanded state survives a reset.
        cbUnreviewed.setChecked(true);
        cbAudited.setChecked(false);
        cbChecked.setChecked(false);
        tvStartDate.setText("");
        tvEndDate.setText("");
        tvDHStartDate.setText("");
        tvDHEndDate.setText("");
        tvSupplierValue.setText("");
        tvPcbmValue.setText("");
        etRemark.setText("");
        etNo.setText("");
        etDealer.setText("");
        pcDepart = null;

        mSupplierInfo = null;
        // Saving right away stores the cleared criteria without raising the search flag, so the
        // screen stays open and the next visit shows the cleared form.
        saveSearchInfo();
    }

    private void fillData(StockOrderSearchInfo info) {
        cbUnreviewed.setChecked(info.isUnreviewed());
        cbAudited.setChecked(info.isAudited());
        cbChecked.setChecked(info.isChecked());
        tvStartDate.setText(info.getJhStartDate());
        tvEndDate.setText(info.getJhEndDate());
        tvDHStartDate.setText(info.getDhStartDate());
        tvDHEndDate.setText(info.getDhEndDate());

        // A missing supplier or department shows as an empty label instead of a name.
        tvSupplierValue.setText(info.getSupplierInfo() == null ? "" : info.getSupplierInfo().getGysmc());
        tvPcbmValue.setText(info.getDhDepart() == null ? "" : info.getDhDepart().getBmmc());
        // The picks are also copied into the fields, because saveSearchInfo reads them from there
        // rather than from the labels.
        pcDepart = info.getDhDepart();
        mSupplierInfo = info.getSupplierInfo();
        etRemark.setText(info.getRemark());
        etNo.setText(info.getDjzjf());
        etDealer.setText(info.getJsr());
        // Applies the same visibility pair as showMore or hideMore, so the restored layout matches
        // the saved flag.
        isMore = info.getShowMore();
        if (isMore) {
            tvMore.setVisibility(View.GONE);
            moreGroup.setVisibility(View.VISIBLE);
        } else {
            moreGroup.setVisibility(View.GONE);
            tvMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Current supplier pick: set by setSupplier or fillData, cleared by reset, and written to the
     * criteria only on save.
     */
    private SupplierInfo mSupplierInfo;

    private void setSupplier(SupplierInfo info) {//选择供应商
        this.mSupplierInfo = info;
        tvSupplierValue.setText(info.getGysmc());
    }

    /**
     * Current department pick, with the same life cycle as mSupplierInfo.
     */
    private DepartModel pcDepart;

    private void setStockDepart(DepartModel model) {//选择部门
        this.pcDepart = model;
        tvPcbmValue.setText(model.getBmmc());
    }

}
