/*
 * Form for filtering delivery orders by three status checkboxes, a date range, two departments, an
 * amount range and three text fields. On creation it takes the criteria object already held by the
 * activity-scoped SearchViewModel, or a new one, and calls initDeliverySearch(1). LiveData
 * observers then fill the title bar, the department labels and the whole form. A department pick
 * opens DepartmentFragment, and the chosen department comes back through DepartViewModel's
 * LiveData. Search copies the widgets into the criteria, publishes them, sets the search flag and
 * pops back. Clear resets the widgets and publishes the reset criteria without leaving the screen.
 */
package com.ixletia.warehouse.ui.delivery;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.SearchOrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.SearchViewModel;

/**
 * 搜索配送单
 */
public class DeliverySearchFragment extends BaseFragment {

    private static final String TAG = "DeliverySearchFragment";

    private TextView tvMore;
    private TextView tvClose;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvPcbmValue;
    private TextView tvPrbmValue;
    private TextView tvSearch;
    private TextView tvClear;
    private CheckBox cbUnreviewed;
    private CheckBox cbAudited;
    private CheckBox cbChecked;
    private EditText etMinAmount;
    private EditText etMaxAmount;
    private EditText etRemark;
    private EditText etNo;
    private EditText etDealer;
    private Group moreGroup;

    /**
     * Whether the extra fields are shown. It is saved as showMore, so the form reopens with the
     * same layout.
     */
    private boolean isMore = false;

    private SearchViewModel searchViewModel;
    private DepartViewModel mDepartViewModel;
    /**
     * The object saveSearchInfo writes into. Each emission of searchOrderInfoLiveData replaces it,
     * so saves go into the instance that was last received.
     */
    private SearchOrderInfo mSearchOrderInfo;

    /**
     * Selected departments. Only their names are shown, and null means none is selected. Both go
     * into the criteria as they are.
     */
    private DepartModel pcDepart;
    private DepartModel prDepart;

    public DeliverySearchFragment() {
    }

    public static DeliverySearchFragment newInstance() {
        return new DeliverySearchFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_search;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initView() {
        // These three title fields are not declared here, so they come from BaseFragment.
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
        tvPrbmValue = findViewById(R.id.tvPrbmValue);

        cbUnreviewed = findViewById(R.id.cbUnreviewed);
        cbAudited = findViewById(R.id.cbAudited);
        cbChecked = findViewById(R.id.cbChecked);

        etMinAmount = findViewById(R.id.etMinAmount);
        etMaxAmount = findViewById(R.id.etMaxAmount);
        etRemark = findViewById(R.id.etRemark);
        etNo = findViewById(R.id.etNo);
        etDealer = findViewById(R.id.etDealer);

        // 更多Group
        moreGroup = findViewById(R.id.moreGroup);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so any fragment of the same activity that asks for these classes
        // shares their state with this one.
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initViewCreateData() {
        // Falls back to an empty SearchOrderInfo, so saveSearchInfo always has an object to write
        // into.
        mSearchOrderInfo = searchViewModel.getSearchOrderInfo() == null ?
                new SearchOrderInfo() : searchViewModel.getSearchOrderInfo();

        searchViewModel.initDeliverySearch(1);

    }

    @Override
    protected void initObserve() {
        // The observers are tied to the view lifecycle, so they stop delivering once this
        // fragment's view is destroyed.
        searchViewModel.deliverySearchViewState.tvTitle.observe(getViewLifecycleOwner(), this::setTitleInfo);
        searchViewModel.deliverySearchViewState.tvLeftTitle.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        searchViewModel.deliverySearchViewState.tvRightTitle.observe(getViewLifecycleOwner(), this::setRightTitleInfo);

        // setPcDepart and setPrDepart read the name without a null check, so a null emission would
        // throw.
        mDepartViewModel.viewState.storeDeliveryPcDepartLiveData.observe(getViewLifecycleOwner(), this::setPcDepart);
        mDepartViewModel.viewState.storeDeliveryPrDepartLiveData.observe(getViewLifecycleOwner(), this::setPrDepart);

        // fillData also overwrites both department fields and labels, so the shown department is
        // set by whichever of these observers runs last.
        searchViewModel.deliverySearchViewState.searchOrderInfoLiveData.observe(getViewLifecycleOwner(), this::setSearchInfo);

    }

    @Override
    protected void initListener() {
        // Each view gets its own MyClick, and run chooses the action by the view's id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));

        DoubleClickHelper.click(tvStartDate, new MyClick(tvStartDate));
        DoubleClickHelper.click(tvEndDate, new MyClick(tvEndDate));

        DoubleClickHelper.click(tvPcbmValue, new MyClick(tvPcbmValue));
        DoubleClickHelper.click(tvPrbmValue, new MyClick(tvPrbmValue));

        DoubleClickHelper.click(tvMore, new MyClick(tvMore));
        DoubleClickHelper.click(tvClear, new MyClick(tvClear));
        DoubleClickHelper.click(tvSearch, new MyClick(tvSearch));
        DoubleClickHelper.click(tvClose, new MyClick(tvClose));
    }

    @Override
    protected void removeListener() {
        // Clears exactly the views wired in initListener.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvStartDate.setOnClickListener(null);
        tvEndDate.setOnClickListener(null);

        tvPcbmValue.setOnClickListener(null);
        tvPrbmValue.setOnClickListener(null);

        tvMore.setOnClickListener(null);
        tvClear.setOnClickListener(null);
        tvSearch.setOnClickListener(null);
        tvClose.setOnClickListener(null);
    }

    @Override
    protected void initArgument() {

    }

    /**
     * Passed to DoubleClickHelper as a Runnable. An id with no case does nothing.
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
                    onBackPressed();
                    break;
                case R.id.tvStartDate:
                    showDate(tvStartDate);
                    break;
                case R.id.tvEndDate:
                    showDate(tvEndDate);
                    break;
                case R.id.tvPcbmValue:
                    // The pc department uses type 6 and the pr department type 5. Both go
                    // unchanged to DepartmentFragment.newInstance.
                    selectDepart(6);
                    break;
                case R.id.tvPrbmValue:
                    selectDepart(5);
                    break;
                case R.id.tvMore:
                    showMore();
                    break;
                case R.id.tvClear:
                    reset();
                    break;
                case R.id.tvSearch:
                    search();
                    break;
                case R.id.tvClose:
                    hideMore();
                    break;
            }
        }
    }

    /**
     * Does the same as the false branch of fillData, and also updates isMore so the next save
     * records the collapsed state.
     */
    private void hideMore() {

        moreGroup.setVisibility(View.GONE);
        tvMore.setVisibility(View.VISIBLE);

        isMore = false;

    }

    /**
     * Does the same as the true branch of fillData, and sets isMore so the expanded state is
     * saved.
     */
    private void showMore() {

        tvMore.setVisibility(View.GONE);
        moreGroup.setVisibility(View.VISIBLE);

        isMore = true;

    }

    private void selectDepart(int departType) {
        // The chosen department is not returned here. It arrives later through the DepartViewModel
        // observers registered in initObserve.
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(departType), true);
    }

    private void search() {

        // The criteria are published before the search flag is set and before the screen is left.
        saveSearchInfo();
        searchViewModel.saveIsSearch(true);

        onBackPressed();

    }

    /**
     * Copies every widget into the shared criteria object and publishes it. Amounts are stored as
     * raw text, even when empty or not numeric. Only remark, number and dealer are trimmed, and
     * replace removes line breaks.
     */
    private void saveSearchInfo() {

        mSearchOrderInfo.setUnreviewed(cbUnreviewed.isChecked());
        mSearchOrderInfo.setAudited(cbAudited.isChecked());
        mSearchOrderInfo.setChecked(cbChecked.isChecked());
        mSearchOrderInfo.setStartDate(tvStartDate.getText().toString());
        mSearchOrderInfo.setEndDate(tvEndDate.getText().toString());
        mSearchOrderInfo.setPcDepart(pcDepart);
        mSearchOrderInfo.setPrDepart(prDepart);
        mSearchOrderInfo.setMinAmount(etMinAmount.getText().toString());
        mSearchOrderInfo.setMaxAmount(etMaxAmount.getText().toString());
        mSearchOrderInfo.setRemark(etRemark.getText().toString().trim().replace("\n", ""));
        mSearchOrderInfo.setNo(etNo.getText().toString().trim().replace("\n", ""));
        mSearchOrderInfo.setDealer(etDealer.getText().toString().trim().replace("\n", ""));
        mSearchOrderInfo.setShowMore(isMore);

        searchViewModel.setSearchOrderInfo(mSearchOrderInfo);

    }

    /**
     * Defaults: only "unreviewed" is checked, and every text and department is empty. isMore is
     * left as it is, so the extra fields keep their visibility.
     */
    private void reset() {

        cbUnreviewed.setChecked(true);
        cbAudited.setChecked(false);
        cbChecked.setChecked(false);

        tvStartDate.setText("");
        tvEndDate.setText("");

        tvPrbmValue.setText("");
        tvPcbmValue.setText("");

        etMinAmount.setText("");
        etMaxAmount.setText("");

        etRemark.setText("");
        etNo.setText("");
        etDealer.setText("");

        pcDepart = null;
        prDepart = null;

        // Saves at once, so the view model holds the reset criteria even if the user then goes
        // back without searching.
        saveSearchInfo();

    }

    /**
     * Copies a criteria object back into the widgets. A null department shows as an empty label.
     */
    private void fillData(SearchOrderInfo searchOrderInfo) {

        cbUnreviewed.setChecked(searchOrderInfo.isUnreviewed());
        cbAudited.setChecked(searchOrderInfo.isAudited());
        cbChecked.setChecked(searchOrderInfo.isChecked());

        tvStartDate.setText(searchOrderInfo.getStartDate());
        tvEndDate.setText(searchOrderInfo.getEndDate());

        tvPrbmValue.setText(searchOrderInfo.getPrDepart() == null ? "" : searchOrderInfo.getPrDepart().getBmmc());
        tvPcbmValue.setText(searchOrderInfo.getPcDepart() == null ? "" : searchOrderInfo.getPcDepart().getBmmc());
        // The department fields are restored together with their labels, so a later save does not
        // drop a department that was shown.
        prDepart = searchOrderInfo.getPrDepart();
        pcDepart = searchOrderInfo.getPcDepart();

        etMinAmount.setText(searchOrderInfo.getMinAmount());
        etMaxAmount.setText(searchOrderInfo.getMaxAmount());

        etRemark.setText(searchOrderInfo.getRemark());
        etNo.setText(searchOrderInfo.getNo());
        etDealer.setText(searchOrderInfo.getDealer());

        // Applies the same visibility pair as showMore and hideMore, depending on the saved flag.
        isMore = searchOrderInfo.getShowMore();
        if (isMore) {
            tvMore.setVisibility(View.GONE);
            moreGroup.setVisibility(View.VISIBLE);
        } else {
            moreGroup.setVisibility(View.GONE);
            tvMore.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Adopts the emitted object as the one later saves write into, then fills the form from it.
     */
    private void setSearchInfo(SearchOrderInfo searchOrderInfo) {

        this.mSearchOrderInfo = searchOrderInfo;

        fillData(searchOrderInfo);

    }

    private void setPrDepart(DepartModel departModel) {

        this.prDepart = departModel;
        tvPrbmValue.setText(departModel.getBmmc());

    }

    private void setPcDepart(DepartModel departModel) {

        this.pcDepart = departModel;
        tvPcbmValue.setText(departModel.getBmmc());

    }

    /**
     * setCompoundDrawables draws only drawables whose bounds have already been set.
     */
    private void setRightTitleInfo(TitleInfo titleInfo) {
        tvRightTitle.setText(titleInfo.getName());
        tvRightTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setLeftTitleInfo(TitleInfo titleInfo) {
        tvLeftTitle.setText(titleInfo.getName());
        tvLeftTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    /**
     * The picked date is read back from this TextView's text by saveSearchInfo.
     */
    private void showDate(TextView textView) {

        DateUtils.showDate(textView);

    }

    /**
     * Public and used by the back title and by search. It logs and then pops this fragment.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

}
