/*
 * Lists suppliers so the user can pick one, then hands the pick back to whichever screen opened
 * this one. The opener passes a page type through newInstance; the activity-scoped
 * SupplierViewModel loads the list, and every edit in the search box sends the full text to its
 * filter method. Lists posted by the ViewModel replace the adapter contents, or switch to the
 * no-data image when empty. Tapping a row stores the supplier through the save method that matches
 * the page type and then returns with popBack.
 */
package com.ixletia.warehouse.ui.supplier;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.SupplierViewModel;
import com.ixletia.warehouse.widget.EditText_Clear;

import java.util.ArrayList;
import java.util.List;

public class SupplierListFragment extends BaseFragment {
    private static final String TAG = "SupplierListFragment";
    /**
     * Selects what doByPageType does with a picked supplier; values 1 to 5 are handled.
     */
    private Integer pageType;
    private TextWatcher searchWatcher;
    private TextView title, left_title, right_title;//头部
    private EditText_Clear etSearch;
    private RecyclerView list;
    private ImageView ivNoData;
    private SupplierListAdapter mSupplierListAdapter;
    private SupplierViewModel mSupplierViewModel;

    /**
     * Must be used to create the fragment, since initArgument reads getArguments() without a null
     * check.
     */
    public static SupplierListFragment newInstance(int entrance) {
        Bundle args = new Bundle();
        args.putInt("depart_page_type", entrance);
        SupplierListFragment fragment = new SupplierListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        // Reuses the department screen layout, which must hold the list, header, search box and
        // no-data image ids looked up in initView.
        return R.layout.fragment_department;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {
        // Falls back to 1 when the key is absent, which selects the case-1 save in doByPageType.
        pageType = getArguments().getInt("depart_page_type", 1);
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.list);
        title = findViewById(R.id.title);
        left_title = findViewById(R.id.left_title);
        right_title = findViewById(R.id.right_title);
        etSearch = findViewById(R.id.etSearch);
        ivNoData = findViewById(R.id.ivNoData);
    }

    @Override
    protected void initViewModel() {
        // Scoped to the activity, so the supplier saved here stays in the same ViewModel instance
        // that other fragments of that activity obtain.
        mSupplierViewModel = new ViewModelProvider(requireActivity()).get(SupplierViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        mSupplierViewModel.init();
    }

    @Override
    protected void initAdapter() {
        // Starts with an empty mutable list that the adapter keeps and later refills.
        setAdapter(new ArrayList<>());
    }

    @Override
    protected void initDialog() {

    }

    @Override
    protected void initObserve() {
        //显示等待对话框
        mSupplierViewModel.viewState.isShowProgress.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ActivityUtils.displayDialog(waitDialog, aBoolean);
            }
        });
        //观测供应商列表
        mSupplierViewModel.viewState.supplierListSingleLiveEvent.observe(getViewLifecycleOwner(), new Observer<List<SupplierInfo>>() {
            @Override
            public void onChanged(List<SupplierInfo> supplierInfos) {
                // On an empty list the adapter is left as is and only hidden; the next non-empty
                // list replaces its old rows.
                if (supplierInfos.size() > 0) {
                    mSupplierListAdapter.setItems(supplierInfos);
                    list.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);
                } else {
                    list.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        });
        //观测标题
        mSupplierViewModel.viewState.title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                AppLog.debug(TAG, "title=" + titleInfo.getName());
                title.setText(titleInfo.getName());
                title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });
        //观测左侧标题
        mSupplierViewModel.viewState.left_title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                left_title.setText(titleInfo.getName());
                left_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });
        //观测右侧标题
        mSupplierViewModel.viewState.right_title.observe(getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(TitleInfo titleInfo) {
                right_title.setText(titleInfo.getName());
                right_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
            }
        });

        //观测显示提示
        mSupplierViewModel.viewState.tipMsgLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String message) {
                if (!TextUtils.isEmpty(message)) {
                    SDToast.showToast(getContext(), message);
                }
            }
        });

    }

    @Override
    protected void initListener() {
        // Only the left header view is wired; the right header has no handler here.
        DoubleClickHelper.click(left_title, new MyClick(left_title));
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLog.debug(TAG, "onSearch key =" + etSearch.getText().toString());
                // Sends the whole current text after every edit, including an empty string when
                // the box is cleared.
                mSupplierViewModel.filter(etSearch.getText().toString());
            }
        };
        etSearch.addTextChangedListener(searchWatcher);
    }

    @Override
    protected void removeListener() {
        left_title.setOnClickListener(null);
        // Removal needs the same watcher instance, which is why it is kept in searchWatcher.
        etSearch.removeTextChangedListener(searchWatcher);
    }

    private void setAdapter(List<SupplierInfo> list) {
        // Builds the layout manager and adapter together so rows stack vertically and row clicks
        // go to doByPageType.
        this.list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mSupplierListAdapter = new SupplierListAdapter(list, new SupplierListAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(SupplierInfo item) {
                doByPageType(item);
            }
        });
        this.list.setAdapter(mSupplierListAdapter);
    }

    /**
     * 根据得到的pageType，保存所选供应商并回退
     */
    private void doByPageType(SupplierInfo item) {
        // Switching on the Integer unboxes it, so pageType must already be set by initArgument.
        // Example: newInstance(3) gives pageType 3, which saves through
        // saveStockOrderSearchSupplierLiveData and then calls popBack.
        switch (pageType) {
            case 1://出入库查询请求供应商
                //回退
                mSupplierViewModel.saveStockGoodsSearchSupplierLiveData(item);
                popBack();
                break;
            case 2://入库商品详情请求供应商
                //回退
                mSupplierViewModel.saveStockGoodsDetailSupplierLiveData(item);
                popBack();
                break;
            case 3://入库单列表查询请求供应商
                //回退
                mSupplierViewModel.saveStockOrderSearchSupplierLiveData(item);
                popBack();
                break;
            case 4://入库单商品编辑，请求供应商
                //回退
                mSupplierViewModel.saveStockOrderGoodsEditSupplierLiveData(item);
                popBack();
                break;
            case 5://入库单导入，请求供应商
                //回退
                mSupplierViewModel.saveStockOrderImportSupplierLiveData(item);
                popBack();
                break;
            // Unknown types only log, so the screen stays open and nothing is saved.
            default:
                AppLog.debug(TAG, "default 流程 pageType =" + pageType);
                break;
        }
    }

    /**
     * Runnable bound to one view; only left_title has a case, which goes back with popBack.
     */
    private class MyClick implements Runnable {

        View view;

        public MyClick(View object) {
            view = object;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title://左侧标题
                    popBack();
                    break;
            }
        }
    }
}
