/*
 * Edits the search criteria for the store delivery import list: start and end dates, a department
 * picked on a separate screen, and a number. The criteria object is read from, and written back
 * to, the activity-scoped search view model. Values arriving through the view model fill the form,
 * and a department picked elsewhere arrives through DepartViewModel. Searching first stores the
 * form into the criteria, then sets the view model's search flag and pops this screen, and the
 * list fragment reacts to that flag by reloading. Clearing stores blank criteria without
 * searching.
 */
package com.ixletia.warehouse.ui.delivery;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.StoreDeliveryImportSearchInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.StoreDeliveryImportSearchViewModel;

public class StoreDeliveryImportSearchFragment extends BaseFragment {
    private static final String TAG = "StoreDeliveryImportSearchFragment";

    private TextView tvSearch;
    private TextView tvClear;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvPrbmValue;
    private EditText etNo;
    private StoreDeliveryImportSearchViewModel mStoreDeliveryImportSearchViewModel;
    private DepartViewModel mDepartViewModel;
    private DepartModel prDepart;
    private StoreDeliveryImportSearchInfo mStoreDeliveryImportSearchInfo;

    public static StoreDeliveryImportSearchFragment newInstance() {
        return new StoreDeliveryImportSearchFragment();
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_store_delivery_import_search;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvClear = (TextView) findViewById(R.id.tvClear);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvPrbmValue = (TextView) findViewById(R.id.tvPrbmValue);
        etNo = (EditText) findViewById(R.id.etNo);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initViewModel() {
        mStoreDeliveryImportSearchViewModel = new ViewModelProvider(requireActivity()).get(StoreDeliveryImportSearchViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initViewCreateData() {
        // Reuses the criteria saved in the view model when present, so the form edits the same
        // object the list last used; otherwise it starts from an empty one.
        mStoreDeliveryImportSearchInfo = mStoreDeliveryImportSearchViewModel.getStoreDeliveryImportSearchInfo() == null ? new StoreDeliveryImportSearchInfo() :
                mStoreDeliveryImportSearchViewModel.getStoreDeliveryImportSearchInfo();
        mStoreDeliveryImportSearchViewModel.initStoreDeliveryImportSearch();
    }

    @Override
    protected void initObserve() {
        mStoreDeliveryImportSearchViewModel.storeDeliveryImportSearchViewState.tvTitle.observe(getViewLifecycleOwner(),
                this::setTitleInfo);
        mStoreDeliveryImportSearchViewModel.storeDeliveryImportSearchViewState.tvLeftTitle.observe(getViewLifecycleOwner(),
                this::setLeftTitleInfo);
        mStoreDeliveryImportSearchViewModel.storeDeliveryImportSearchViewState.tvRightTitle.observe(getViewLifecycleOwner(),
                this::setRightTitleInfo);
        mStoreDeliveryImportSearchViewModel.storeDeliveryImportSearchViewState.searchOrderInfoLiveData
                .observe(getViewLifecycleOwner(), this::setSearchInfo);
        // The department chosen in DepartmentFragment is delivered here, not returned directly by
        // selectDepart.
        mDepartViewModel.viewState.storeDeliveryImportPrDepartLiveData
                .observe(getViewLifecycleOwner(), this::setPcDepart);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvStartDate, new MyClick(tvStartDate));
        DoubleClickHelper.click(tvEndDate, new MyClick(tvEndDate));
        DoubleClickHelper.click(tvPrbmValue, new MyClick(tvPrbmValue));
        DoubleClickHelper.click(tvClear, new MyClick(tvClear));
        DoubleClickHelper.click(tvSearch, new MyClick(tvSearch));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvStartDate.setOnClickListener(null);
        tvEndDate.setOnClickListener(null);
        tvPrbmValue.setOnClickListener(null);
        tvClear.setOnClickListener(null);
        tvSearch.setOnClickListener(null);
    }

    /**
     * Maps a click to an action by view id; the right title has no case, so clicking it does
     * nothing.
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
                case R.id.tvPrbmValue:
                    selectDepart();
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
     * Opens the department picker over this screen; the chosen DepartModel comes back through
     * storeDeliveryImportPrDepartLiveData into setPcDepart.
     */
    private void selectDepart() {
        AppLog.debug(TAG, "selectDepart");
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(8),
                true);
    }

    /**
     * Criteria are stored before the search flag is set, so they are already in the view model
     * when the list reacts to the flag by reloading.
     */
    private void search() {
        AppLog.debug(TAG, "search");
        saveSearchInfo();
        mStoreDeliveryImportSearchViewModel.saveIsSearch(true);
        onBackPressed();
    }

    private void saveSearchInfo() {
        // Dates are taken exactly as they appear in the text views, so an empty view yields an
        // empty string rather than null.
        mStoreDeliveryImportSearchInfo.setAskGoodsStartDate(tvStartDate.getText().toString());
        mStoreDeliveryImportSearchInfo.setAskGoodsEndDate(tvEndDate.getText().toString());
        // Null when no department has been picked or after reset.
        mStoreDeliveryImportSearchInfo.setPrDepart(prDepart);
        // The number is trimmed and then stripped of line breaks; for example, " A12\n3 " becomes
        // "A12\n3" and then "A123".
        mStoreDeliveryImportSearchInfo.setNo(etNo.getText().toString().trim().replace("\n", ""));
        mStoreDeliveryImportSearchViewModel.setStoreDeliveryImportSearchInfo(mStoreDeliveryImportSearchInfo);
    }

    /**
     * Blanks every field and saves empty criteria, but sets no search flag and stays on screen, so
     * the list only reloads once search is tapped.
     */
    private void reset() {
        AppLog.debug(TAG, "reset");
        tvStartDate.setText("");
        tvEndDate.setText("");
        tvPrbmValue.setText("");
        etNo.setText("");
        prDepart = null;
        saveSearchInfo();
    }

    private void fillData(StoreDeliveryImportSearchInfo searchOrderInfo) {
        tvStartDate.setText(searchOrderInfo.getAskGoodsStartDate());
        tvEndDate.setText(searchOrderInfo.getAskGoodsEndDate());
        // Shows the department's getBmmc text, or an empty string when no department is set.
        tvPrbmValue.setText(searchOrderInfo.getPrDepart() == null ? "" : searchOrderInfo.getPrDepart().getBmmc());
        // Kept in the field so a later saveSearchInfo keeps this department instead of clearing
        // it.
        prDepart = searchOrderInfo.getPrDepart();
        etNo.setText(searchOrderInfo.getNo());
    }

    private void setSearchInfo(StoreDeliveryImportSearchInfo searchOrderInfo) {
        AppLog.debug(TAG, "setSearchInfo");
        // A null emission is ignored, so the form keeps whatever values it already shows.
        if (searchOrderInfo == null) {
            AppLog.debug(TAG, "searchOrderInfo == null");
            return;
        }
        mStoreDeliveryImportSearchInfo = searchOrderInfo;
        fillData(searchOrderInfo);
    }

    private void setPcDepart(DepartModel departModel) {
        AppLog.debug(TAG, "setPcDepart");
        if (departModel == null) {
            AppLog.debug(TAG, "departModel == null");
            return;
        }
        // The chosen department is held only in this field until saveSearchInfo copies it into the
        // criteria.
        prDepart = departModel;
        tvPrbmValue.setText(departModel.getBmmc());
    }

    private void setRightTitleInfo(TitleInfo tvRightTitleInfo) {
        tvRightTitle.setText(tvRightTitleInfo.getName());
        tvRightTitle.setCompoundDrawables(tvRightTitleInfo.getLeftDrawable(), null,
                tvRightTitleInfo.getRightDrawable()
                , null);
    }

    private void setLeftTitleInfo(TitleInfo tvTitleInfo) {
        tvLeftTitle.setText(tvTitleInfo.getName());
        tvLeftTitle.setCompoundDrawables(tvTitleInfo.getLeftDrawable(), null, tvTitleInfo.getRightDrawable()
                , null);
    }

    private void setTitleInfo(TitleInfo tvTitleInfo) {
        tvTitle.setText(tvTitleInfo.getName());
        tvTitle.setCompoundDrawables(tvTitleInfo.getLeftDrawable(), null, tvTitleInfo.getRightDrawable(), null);
    }

    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    private void showDate(TextView tvDate) {
        // saveSearchInfo reads the dates back from these text views, so whatever text DateUtils
        // puts in them becomes the criterion.
        DateUtils.showDate(tvDate);
    }
}
