/*
 * Edits the filter for inventory order searches and hands it back through an activity-scoped
 * SearchViewModel, so the screen that opened it reads the same state. On view creation it takes
 * the stored InventorySearchOrderInfo, or a new one if none is stored. Observing
 * inventorySearchLiveData refills the form whenever that info is posted. The department field
 * opens DepartmentFragment in contentFrame, and whatever is posted to the shared DepartViewModel
 * comes back into pcDepart. Tapping search copies every widget into the info object, stores it
 * with the search flag set and pops this fragment, while the back path here pops without storing
 * anything.
 */
package com.ixletia.warehouse.ui.inventory;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.InventorySearchOrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.SearchViewModel;

//搜索界面
public class InventorySearchFragment extends BaseFragment {

    private static final String TAG = "InventorySearchFragment";

    private TextView tvMore;

    private TextView tvClose;

    private TextView tvSearch;

    private TextView tvClear;

    private SearchViewModel searchViewModel;

    private DepartViewModel mDepartViewModel;

    /**
     * This is the working copy of the filter: search writes the form into it and puts it back into
     * SearchViewModel.
     */
    private InventorySearchOrderInfo mInventorySearchOrderInfo;

    private TextView tvStartDate;

    private TextView tvEndDate;

    private TextView tvPcbmValue;

    /**
     * Holds the department picked in the picker or restored from the stored filter, where null
     * means none. search stores it as it is.
     */
    private DepartModel pcDepart;

    /**
     * Tracks whether the extra filter fields are expanded. It is saved with the filter so that
     * fillData can restore the same layout.
     */
    private boolean isMore = false;

    private CheckBox cbUnreviewed;

    private CheckBox cbAudited;

    private CheckBox cbChecked;

    private EditText etRemark;

    private EditText etNo;

    private EditText etDealer;

    private Group moreGroup;

    public static InventorySearchFragment newInstance() {
        return new InventorySearchFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_inventory_search;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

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
        tvPcbmValue = findViewById(R.id.tvPcbmValue);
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
    protected void initDialog() {

    }

    @Override
    protected void initViewModel() {
        // Both view models are scoped to the activity rather than this fragment, so other
        // fragments of the same activity get the same instances and see the values set here.
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Falls back to a fresh InventorySearchOrderInfo so search never writes into null when
        // nothing was stored yet.
        mInventorySearchOrderInfo = searchViewModel.getInventorySearchOrderInfo() == null ?
                new InventorySearchOrderInfo() : searchViewModel.getInventorySearchOrderInfo();
        searchViewModel.initInventorySearch(3);
    }

    @Override
    protected void initObserve() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment stays on the back stack.
        searchViewModel.inventorySearchViewState.title.observe(getViewLifecycleOwner(), this::setTitleInfo);
        searchViewModel.inventorySearchViewState.left_title.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        searchViewModel.inventorySearchViewState.right_title.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        // The department picker's result arrives here rather than as a return value, since the
        // picker is a separate fragment sharing DepartViewModel.
        mDepartViewModel.viewState.stockGoodsSearchPcDepartLiveData.observe(getViewLifecycleOwner(), this::handleDepartChange);
        searchViewModel.inventorySearchViewState.inventorySearchLiveData.observe(getViewLifecycleOwner(), this::updateUiBySearchInfo);
    }

    @Override
    protected void initListener() {
        // Each view gets its own MyClick holding that view, and run picks the action by the view's
        // id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvStartDate, new MyClick(tvStartDate));
        DoubleClickHelper.click(tvEndDate, new MyClick(tvEndDate));
        DoubleClickHelper.click(tvPcbmValue, new MyClick(tvPcbmValue));
        DoubleClickHelper.click(tvMore, new MyClick(tvMore));
        DoubleClickHelper.click(tvClear, new MyClick(tvClear));
        DoubleClickHelper.click(tvSearch, new MyClick(tvSearch));
        DoubleClickHelper.click(tvClose, new MyClick(tvClose));
    }

    @Override
    protected void removeListener() {
        // Clears the click listeners on the same nine views that initListener wired.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvStartDate.setOnClickListener(null);
        tvEndDate.setOnClickListener(null);
        tvPcbmValue.setOnClickListener(null);
        tvMore.setOnClickListener(null);
        tvClear.setOnClickListener(null);
        tvSearch.setOnClickListener(null);
        tvClose.setOnClickListener(null);
    }

    @Override
    protected void initAdapter() {

    }

    /**
     * A null post is ignored and the form keeps what it already shows.
     */
    private void updateUiBySearchInfo(InventorySearchOrderInfo inventorySearchOrderInfo) {
        AppLog.debug(TAG, "updateUiBySearchInfo");
        if (inventorySearchOrderInfo == null) {
            AppLog.debug(TAG, "inventorySearchOrderInfo == null");
            return;
        }
        mInventorySearchOrderInfo = inventorySearchOrderInfo;
        fillData(mInventorySearchOrderInfo);
    }

    private void handleDepartChange(DepartModel departModel) {
        AppLog.debug(TAG, "handleDepartChange");
        if (departModel == null) {
            AppLog.debug(TAG, "departModel == null");
            return;
        }
        // Kept in a field because the text view holds only the name, while search needs the whole
        // DepartModel.
        pcDepart = departModel;
        tvPcbmValue.setText(departModel.getBmmc());
    }

    private void setRightTitleInfo(TitleInfo titleInfo) {
        // setCompoundDrawables draws each drawable with the bounds it already has, so TitleInfo
        // must supply drawables with bounds set or they do not appear.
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
     * isMore reaches the stored filter only when search runs.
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

    private void selectDepart() {
        // The picker is added over this fragment with true as the last argument, and 9 is passed
        // to DepartmentFragment.newInstance as it is; handleDepartChange picks up whatever is
        // posted to stockGoodsSearchPcDepartLiveData.
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(9), true);
    }

    private void showDate(TextView textView) {
        DateUtils.showDate(textView);
    }

    /**
     * Only pops this fragment and stores nothing, so form edits made since the last search are
     * dropped.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }


    /**
     * A Runnable handed to DoubleClickHelper.click that dispatches on the id of the view it was
     * built with.
     */
    private class MyClick implements Runnable {

        View v;

        public MyClick(View v) {
            this.v = v;
        }

        /**
         * Resource ids are used as switch case labels, which lint flags as NonConstantResourceId
         * because such ids may not be constant, and the annotation silences that warning.
         */
        @SuppressLint("NonConstantResourceId")
        @Override
        public void run() {
            switch (v.getId()) {
                case R.id.left_title:
                    onBackPressed();
                    break;
                case R.id.right_title:
                    // The right title has no action here.
                    break;
                case R.id.tvMore:
                    showMore();
                    break;
                case R.id.tvClose:
                    hideMore();
                    break;
                case R.id.tvStartDate:
                    showDate(tvStartDate);
                    break;
                case R.id.tvEndDate:
                    showDate(tvEndDate);
                    break;
                case R.id.tvPcbmValue:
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

    private void search() {
        // The three status boxes are stored independently, so any mix of them, including none, can
        // be searched.
        mInventorySearchOrderInfo.setUnreviewed(cbUnreviewed.isChecked());
        mInventorySearchOrderInfo.setAudited(cbAudited.isChecked());
        mInventorySearchOrderInfo.setChecked(cbChecked.isChecked());
        // Dates are stored as whatever text the views show, which is empty after reset.
        mInventorySearchOrderInfo.setStartDate(tvStartDate.getText().toString());
        mInventorySearchOrderInfo.setEndDate(tvEndDate.getText().toString());
        mInventorySearchOrderInfo.setPcDepart(pcDepart);
        // Trimming runs before line breaks are removed, so ' ab(newline)cd ' becomes
        // 'ab(newline)cd' and then 'abcd', while inner spaces are kept.
        mInventorySearchOrderInfo.setRemark(etRemark.getText().toString().trim().replace("\n", ""));
        mInventorySearchOrderInfo.setNo(etNo.getText().toString().trim().replace("\n", ""));
        mInventorySearchOrderInfo.setDealer(etDealer.getText().toString().trim().replace("\n", ""));
        mInventorySearchOrderInfo.setShowMore(isMore);
        // The same object is set back, so the stored info and this fragment share it, and
        // saveIsSearch(true) marks that a search was submitted before popping.
        searchViewModel.setInventorySearchOrderInfo(mInventorySearchOrderInfo);
        searchViewModel.saveIsSearch(true);
        onBackPressed();
    }

    private void reset() {
        // Unreviewed goes back to checked as the default. Only the widgets and pcDepart change,
        // and the view model keeps the old filter until search is tapped.
        cbUnreviewed.setChecked(true);
        cbAudited.setChecked(false);
        cbChecked.setChecked(false);
        tvStartDate.setText("");
        tvEndDate.setText("");
        tvPcbmValue.setText("");
        etRemark.setText("");
        etNo.setText("");
        etDealer.setText("");
        pcDepart = null;
    }

    private void fillData(InventorySearchOrderInfo info) {
        cbUnreviewed.setChecked(info.isUnreviewed());
        cbAudited.setChecked(info.isAudited());
        cbChecked.setChecked(info.isChecked());
        tvStartDate.setText(info.getStartDate());
        tvEndDate.setText(info.getEndDate());
        // A stored filter with no department shows an empty field and leaves pcDepart null.
        tvPcbmValue.setText(info.getPcDepart() == null ? "" : info.getPcDepart().getBmmc());
        pcDepart = info.getPcDepart();
        etRemark.setText(info.getRemark());
        etNo.setText(info.getNo());
        etDealer.setText(info.getDealer());
        isMore = info.getShowMore();
        // Visibility is set directly rather than through showMore or hideMore, because isMore has
        // just been assigned from the filter.
        if (isMore) {
            tvMore.setVisibility(View.GONE);
            moreGroup.setVisibility(View.VISIBLE);
        } else {
            moreGroup.setVisibility(View.GONE);
            tvMore.setVisibility(View.VISIBLE);
        }
    }

}
