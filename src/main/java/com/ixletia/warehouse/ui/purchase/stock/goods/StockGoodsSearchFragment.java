/*
 * Search form for purchase stock-in orders, opened on top of the list page. initView binds the
 * widgets, initViewModel gets three activity-scoped view models, and initObserve fills the form
 * from the StockGoodsSearchOrderInfo held in SearchViewModel and from department and supplier
 * choices published by DepartViewModel and SupplierViewModel after a picker screen is added on
 * top. Clicks route through MyClick. search writes every field back into the shared order info,
 * sets the search flag and pops this fragment, while reset clears the fields and saves the cleared
 * state. pcDepart, mSupplierInfo and isMore hold state that the widgets alone don't carry.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.StockGoodsSearchOrderInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.supplier.SupplierListFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.SearchViewModel;
import com.ixletia.warehouse.viewmodel.SupplierViewModel;

/**
 * 采购入库 - 采购入库单搜索
 * 列表页的搜索
 */
public class StockGoodsSearchFragment extends BaseFragment {

    private static final String TAG = "StockGoodsSearchFragment";


    /**
     * All three view models come from requireActivity(), so their state outlives this fragment and
     * is shared with the other screens of the same activity, including the department and supplier
     * pickers.
     */
    private SearchViewModel searchViewModel;
    private DepartViewModel mDepartViewModel;
    private SupplierViewModel mSupplierViewModel;

    /**
     * Working copy of the criteria. setSearchInfo can swap in the instance emitted by
     * SearchViewModel, and saveSearchInfo fills it from the widgets and stores it back.
     */
    private StockGoodsSearchOrderInfo mStockGoodsSearchOrderInfo;

    // 入库部门-pcbm
    private DepartModel pcDepart;

    // 供应商
    private SupplierInfo mSupplierInfo;

    // 更多点击按钮
    private TextView tvMore;
    // 收起点击按钮
    private TextView tvClose;
    // 搜索点击按钮
    private TextView tvSearch;
    // 重置点击按钮
    private TextView tvClear;
    // 开始日期点击按钮
    private TextView tvStartDate;
    // 结束日期点击按钮
    private TextView tvEndDate;
    // 入库部门 点击按钮
    private TextView tvPcbmValue;
    // 供应商点击按钮
    private TextView tvSupplierValue;

    // 未审核单据
    private CheckBox cbUnreviewed;
    // 已审核单据
    private CheckBox cbAudited;
    // 已核对单据
    private CheckBox cbChecked;
    // 输入最小金额
    private EditText etMinAmount;
    // 输入最大金额
    private EditText etMaxAmount;
    // 输入备注
    private EditText etRemark;
    // 输入单号
    private EditText etNo;
    // 输入经办人
    private EditText etDealer;

    private Group moreGroup;

    public static StockGoodsSearchFragment newInstance() {
        return new StockGoodsSearchFragment();
    }

    /**
     * Whether the extra fields in moreGroup are open. It is saved with the criteria, so the panel
     * reopens in the same state.
     */
    private boolean isMore = false;


    @Override
    protected void initArgument() {

    }

    @Override
    protected void initView() {
        // tvTitle, tvLeftTitle and tvRightTitle are inherited from BaseFragment, not declared in
        // this class.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);

        tvMore = findViewById(R.id.tvMore);
        tvClose = findViewById(R.id.tvClose);

        tvSearch = findViewById(R.id.tvSearch);
        tvClear = findViewById(R.id.tvClear);

        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvPcbmValue = findViewById(R.id.tvPcbmValue);
        tvSupplierValue = findViewById(R.id.tvSupplierValue);

        cbUnreviewed = findViewById(R.id.cbUnreviewed);
        cbAudited = findViewById(R.id.cbAudited);
        cbChecked = findViewById(R.id.cbChecked);
        etMinAmount = findViewById(R.id.etMinAmount);
        etMaxAmount = findViewById(R.id.etMaxAmount);
        etRemark = findViewById(R.id.etRemark);
        etNo = findViewById(R.id.etNo);
        etDealer = findViewById(R.id.etDealer);
        // A ConstraintLayout Group, so one setVisibility call shows or hides every view it
        // references.
        moreGroup = findViewById(R.id.moreGroup);

    }

    @Override
    protected void initViewModel() {
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
        mSupplierViewModel = new ViewModelProvider(requireActivity()).get(SupplierViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Reuses criteria saved by an earlier visit to this screen, so the form can reopen with
        // them. If none are saved yet, it starts from a fresh object.
        mStockGoodsSearchOrderInfo = searchViewModel.getStockGoodsSearchOrderInfo() == null ?
                new StockGoodsSearchOrderInfo() : searchViewModel.getStockGoodsSearchOrderInfo();
        // 初始化标题
        searchViewModel.initStockGoodsSearch(2);
    }

    @Override
    protected void initObserve() {

        // The header views take their text and drawables from the TitleInfo values that
        // SearchViewModel publishes after initStockGoodsSearch.
        searchViewModel.stockGoodsSearchViewState.title.observe(getViewLifecycleOwner(), this::setTitleInfo);
        searchViewModel.stockGoodsSearchViewState.left_title.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        searchViewModel.stockGoodsSearchViewState.right_title.observe(getViewLifecycleOwner(), this::setRightTitleInfo);

        // A department picked in DepartmentFragment arrives here. setStockDepart stores it for
        // saveSearchInfo and shows its getBmmc() text.
        mDepartViewModel.viewState.stockGoodsSearchPcDepartLiveData
                .observe(getViewLifecycleOwner(), this::setStockDepart);

        mSupplierViewModel.viewState.stockGoodsSearchSupplierLiveData
                .observe(getViewLifecycleOwner(), this::setSupplier);

        // When saved criteria are published, setSearchInfo adopts that object and fillData copies
        // it into every widget and into the pcDepart and mSupplierInfo fields.
        searchViewModel.stockGoodsSearchViewState.stockGoodsSearchOrderInfoLiveData
                .observe(getViewLifecycleOwner(), this::setSearchInfo);

    }

    @Override
    protected void initListener() {
        // Each clickable view gets its own MyClick, which picks the action from the view id.
        // MyClick has no right_title case, so a tap on tvRightTitle runs the default branch.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvStartDate, new MyClick(tvStartDate));
        DoubleClickHelper.click(tvEndDate, new MyClick(tvEndDate));
        DoubleClickHelper.click(tvPcbmValue, new MyClick(tvPcbmValue));
        DoubleClickHelper.click(tvSupplierValue, new MyClick(tvSupplierValue));
        DoubleClickHelper.click(tvMore, new MyClick(tvMore));
        DoubleClickHelper.click(tvClear, new MyClick(tvClear));
        DoubleClickHelper.click(tvSearch, new MyClick(tvSearch));
        DoubleClickHelper.click(tvClose, new MyClick(tvClose));

    }

    @Override
    protected void removeListener() {
        // Clears the listeners on the same ten views wired in initListener. A view added there
        // needs a matching line here.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvStartDate.setOnClickListener(null);
        tvEndDate.setOnClickListener(null);
        tvPcbmValue.setOnClickListener(null);
        tvSupplierValue.setOnClickListener(null);
        tvMore.setOnClickListener(null);
        tvClear.setOnClickListener(null);
        tvSearch.setOnClickListener(null);
        tvClose.setOnClickListener(null);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_stock_goods_search;
    }

    @Override
    protected void initAdapter() {

    }

    /**
     * hideMore and showMore swap moreGroup and tvMore so that only one of the two is visible.
     * isMore records which one is showing.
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

    @Override
    protected void initDialog() {

    }

    private void selectStockDepart() {
        // Adds the department picker on top in contentFrame. The choice comes back through
        // DepartViewModel's stockGoodsSearchPcDepartLiveData rather than as a return value.
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(9), true);
    }

    private void selectSupplier() {
        // Adds the supplier list on top. The pick returns through SupplierViewModel's
        // stockGoodsSearchSupplierLiveData and setSupplier.
        addFragment(R.id.contentFrame, SupplierListFragment.newInstance(1), true);
    }

    private void showDate(TextView textView) {
        // saveSearchInfo later reads the dates back from this view's text, so whatever appears in
        // the view becomes the saved start or end date.
        DateUtils.showDate(textView);
    }

    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    /**
     * The criteria are stored and the search flag is set in SearchViewModel before this fragment
     * is popped.
     */
    private void search() {
        saveSearchInfo();
        searchViewModel.saveIsSearch(true);
        onBackPressed();
    }

    /**
     * Copies the widgets plus the pcDepart, mSupplierInfo and isMore fields into the working
     * object and hands it to SearchViewModel. Dates and amounts are stored as raw text. Remark,
     * number and dealer are trimmed and then have their newlines removed, so "  A\nB " becomes
     * "A\nB" and then "AB", while inner spaces stay.
     */
    private void saveSearchInfo() {
        mStockGoodsSearchOrderInfo.setUnreviewed(cbUnreviewed.isChecked());
        mStockGoodsSearchOrderInfo.setAudited(cbAudited.isChecked());
        mStockGoodsSearchOrderInfo.setChecked(cbChecked.isChecked());
        mStockGoodsSearchOrderInfo.setStartDate(tvStartDate.getText().toString());
        mStockGoodsSearchOrderInfo.setEndDate(tvEndDate.getText().toString());
        mStockGoodsSearchOrderInfo.setPcDepart(pcDepart);
        mStockGoodsSearchOrderInfo.setSupplierInfo(mSupplierInfo);
        mStockGoodsSearchOrderInfo.setMinAmount(etMinAmount.getText().toString());
        mStockGoodsSearchOrderInfo.setMaxAmount(etMaxAmount.getText().toString());
        mStockGoodsSearchOrderInfo.setRemark(etRemark.getText().toString().trim().replace("\n", ""));
        mStockGoodsSearchOrderInfo.setNo(etNo.getText().toString().trim().replace("\n", ""));
        mStockGoodsSearchOrderInfo.setDealer(etDealer.getText().toString().trim().replace("\n", ""));
        mStockGoodsSearchOrderInfo.setShowMore(isMore);
        searchViewModel.setStockGoodsSearchOrderInfo(mStockGoodsSearchOrderInfo);
    }

    /**
     * Restores the defaults: only the unreviewed box is checked, all text is empty, and there is
     * no department or supplier. isMore is left unchanged. The final saveSearchInfo stores the
     * cleared criteria at once, without setting the search flag.
     */
    private void reset() {
        cbUnreviewed.setChecked(true);
        cbAudited.setChecked(false);
        cbChecked.setChecked(false);
        tvStartDate.setText("");
        tvEndDate.setText("");
        tvSupplierValue.setText("");
        tvPcbmValue.setText("");
        etMinAmount.setText("");
        etMaxAmount.setText("");
        etRemark.setText("");
        etNo.setText("");
        etDealer.setText("");
        pcDepart = null;
        this.mSupplierInfo = null;
        saveSearchInfo();
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * The reverse of saveSearchInfo. A null supplier or department shows an empty label. Both
     * objects are also copied back into the fields, so a later save keeps them even if the user
     * never picks again.
     */
    private void fillData(StockGoodsSearchOrderInfo mStockGoodsSearchOrderInfo) {
        cbUnreviewed.setChecked(mStockGoodsSearchOrderInfo.isUnreviewed());
        cbAudited.setChecked(mStockGoodsSearchOrderInfo.isAudited());
        cbChecked.setChecked(mStockGoodsSearchOrderInfo.isChecked());
        tvStartDate.setText(mStockGoodsSearchOrderInfo.getStartDate());
        tvEndDate.setText(mStockGoodsSearchOrderInfo.getEndDate());
        tvSupplierValue.setText(mStockGoodsSearchOrderInfo.getSupplierInfo() == null ?
                "" : mStockGoodsSearchOrderInfo.getSupplierInfo().getGysmc());
        tvPcbmValue.setText(mStockGoodsSearchOrderInfo.getPcDepart() == null ?
                "" : mStockGoodsSearchOrderInfo.getPcDepart().getBmmc());
        pcDepart = mStockGoodsSearchOrderInfo.getPcDepart();
        mSupplierInfo = mStockGoodsSearchOrderInfo.getSupplierInfo();
        etMinAmount.setText(mStockGoodsSearchOrderInfo.getMinAmount());
        etMaxAmount.setText(mStockGoodsSearchOrderInfo.getMaxAmount());
        etRemark.setText(mStockGoodsSearchOrderInfo.getRemark());
        etNo.setText(mStockGoodsSearchOrderInfo.getNo());
        etDealer.setText(mStockGoodsSearchOrderInfo.getDealer());

        // The assignment inside the condition updates isMore first, then applies the same
        // visibility swap as showMore or hideMore.
        if ((isMore = mStockGoodsSearchOrderInfo.getShowMore())) {
            tvMore.setVisibility(View.GONE);
            moreGroup.setVisibility(View.VISIBLE);
        } else {
            moreGroup.setVisibility(View.GONE);
            tvMore.setVisibility(View.VISIBLE);
        }
    }


    /**
     * setCompoundDrawables draws each drawable at the bounds already set on it, so TitleInfo
     * drawables need their bounds set before they reach this method.
     */
    private void setRightTitleInfo(TitleInfo info) {
        tvRightTitle.setText(info.getName());
        tvRightTitle.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
    }

    private void setLeftTitleInfo(TitleInfo info) {
        tvLeftTitle.setText(info.getName());
        tvLeftTitle.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
    }

    private void setTitleInfo(TitleInfo info) {
        tvTitle.setText(info.getName());
        tvTitle.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
    }

    /**
     * Replaces the working object with the emitted instance, so later saves fill and store that
     * same object.
     */
    private void setSearchInfo(StockGoodsSearchOrderInfo mStockGoodsSearchOrderInfo) {
        this.mStockGoodsSearchOrderInfo = mStockGoodsSearchOrderInfo;
        fillData(mStockGoodsSearchOrderInfo);
    }

    /**
     * Records the picked supplier so saveSearchInfo includes it. The label shows its getGysmc()
     * text.
     */
    private void setSupplier(SupplierInfo mSupplierInfo) {
        this.mSupplierInfo = mSupplierInfo;
        tvSupplierValue.setText(mSupplierInfo.getGysmc());
    }

    private void setStockDepart(DepartModel pcDepart) {
        this.pcDepart = pcDepart;
        tvPcbmValue.setText(pcDepart.getBmmc());
    }

    /**
     * The Runnable given to DoubleClickHelper.click. It keeps the view it was made for, and run()
     * chooses the action from that view's id.
     */
    private class MyClick implements Runnable {

        public MyClick(View view) {
            this.view = view;
        }

        View view;

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    onBackPressed();
                    break;
                case R.id.tvClear:
                    reset();
                    break;
                case R.id.tvClose:
                    hideMore();
                    break;
                case R.id.tvEndDate:
                    showDate(tvEndDate);
                    break;
                case R.id.tvMore:
                    showMore();
                    break;
                case R.id.tvPcbmValue:
                    selectStockDepart();
                    break;
                case R.id.tvSearch:
                    search();
                    break;
                case R.id.tvStartDate:
                    showDate(tvStartDate);
                    break;
                case R.id.tvSupplierValue:
                    selectSupplier();
                    break;
                default:
                    break;
            }
        }
    }
}
