/*
 * Shows a searchable department tree and reports the tapped leaf department back to whichever
 * screen opened it, chosen by an integer page type passed in the arguments. The fragment renders
 * state from a DepartViewModel shared at activity scope: the tree list, three title texts,
 * progress, toast messages and a stock-shop event. Tapping a branch expands it and spins its
 * arrow. Tapping a leaf either asks the view model for a stock code (type 1), which later arrives
 * as the stock-shop event and opens the purchase screen, or stores the department in the view
 * model and pops back. Text typed in the search box is sent to the view model as a filter.
 */
package com.ixletia.warehouse.ui.department;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartTreeNode;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.ui.purchase.store.order.PurchaseFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.PurchaseViewModel;
import com.ixletia.warehouse.widget.EditText_Clear;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class DepartmentFragment extends BaseFragment {
    private static final String TAG = "DepartmentFragment";
    RecyclerView list;

    TextView title;

    TextView left_title;

    TextView right_title;

    EditText_Clear etSearch;

    ImageView ivNoData;

    private TreeViewAdapter treeViewAdapter;
    private TextWatcher searchWatcher;

    /**
     * Selects what a leaf tap does in doByPageType and how the view model initialises; 1 when the
     * argument is absent.
     */
    private Integer pageType;

    private DepartViewModel departViewModel;

    private PurchaseViewModel purchaseViewModel;

    /**
     * Factory that stores the page type under the same key initArgument reads, so the value
     * survives fragment recreation.
     */
    public static DepartmentFragment newInstance(int pageTy) {
        Bundle bundle = new Bundle();
        bundle.putInt("depart_page_type", pageTy);
        DepartmentFragment fragment = new DepartmentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_department;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {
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
    protected void initDialog() {

    }

    @Override
    protected void initViewModel() {
        // Both view models come from the activity's store, so values saved here are visible to
        // other fragments of that activity, such as PurchaseFragment and the screens popped back
        // to.
        departViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
        purchaseViewModel = new ViewModelProvider(requireActivity()).get(PurchaseViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Passes the page type to the view model so it can prepare the tree and titles for that
        // caller.
        departViewModel.init(pageType);
    }

    @Override
    protected void initAdapter() {
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        (treeViewAdapter = new TreeViewAdapter(
                new ArrayList<>(),
                Collections.singletonList(new DepartAdapter())))
                .setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                    @Override
                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                        // Branch taps only animate the arrow, passing the state the node will have
                        // after it changes; leaf taps carry out the page-type action.
                        if (!node.isLeaf()) {
                            onToggle(!node.isExpand(), holder);
                        } else {
                            DepartTreeNode departTreeNode = (DepartTreeNode) node;
                            doByPageType(departTreeNode);
                        }
                        return false;
                    }

                    @Override
                    public void onToggle(boolean expand, RecyclerView.ViewHolder holder) {
                        ImageView ivSelect = ((DepartAdapter.ViewHolder) holder).ivSelect;
                        // Rotating by +180 when expanding and -180 when collapsing returns the
                        // arrow to its start angle after each full open/close cycle.
                        int orientation = expand ? 180 : -180;
                        ivSelect.animate().rotationBy(orientation).start();
                    }
                });
        list.setAdapter(treeViewAdapter);
    }

    @Override
    protected void initObserve() {
        departViewModel.viewState.isShowProgress.observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                ActivityUtils.displayDialog(waitDialog, aBoolean);
            }
        });
        // A non-empty list replaces the tree's root nodes. An empty list only hides the tree and
        // shows the no-data image; the adapter keeps its previous nodes.
        departViewModel.viewState.departList.observe(this.getViewLifecycleOwner(), new Observer<List<TreeNode>>() {
            @Override
            public void onChanged(@Nullable List<TreeNode> list) {
                AppLog.debug(TAG, "departList onChanged");
                if (list.size() > 0) {
                    // set the root nodes
                    treeViewAdapter.refresh(list);
                    DepartmentFragment.this.list.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.GONE);
                } else {
                    DepartmentFragment.this.list.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        });
        departViewModel.viewState.title.observe(this.getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(@Nullable TitleInfo info) {
                AppLog.debug(TAG, "title=" + info.getName());
                title.setText(info.getName());
                // setCompoundDrawables draws with each drawable's existing bounds, so TitleInfo
                // must provide drawables whose bounds are set, or they will not appear.
                title.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
            }
        });
        departViewModel.viewState.left_title.observe(this.getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(@Nullable TitleInfo info) {
                left_title.setText(info.getName());
                left_title.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
            }
        });
        departViewModel.viewState.right_title.observe(this.getViewLifecycleOwner(), new Observer<TitleInfo>() {
            @Override
            public void onChanged(@Nullable TitleInfo info) {
                right_title.setText(info.getName());
                right_title.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
            }
        });
        // Fires after a page-type 1 leaf tap leads the view model to return stock-shop info.
        departViewModel.viewState.stockShopInfoSingleLiveEvent.observe(this.getViewLifecycleOwner(), new Observer<StockShopInfo>() {
            @Override
            public void onChanged(@Nullable StockShopInfo info) {
                AppLog.debug(TAG, "stockShopInfoSingleLiveEvent onChanged");
                // The info is both saved as JSON in preferences and handed to the shared
                // PurchaseViewModel, so the purchase screen can read it at once and on later
                // starts.
                SpDataManager.getInstance().saveStockShopCode(new Gson().toJson(info));
                purchaseViewModel.saveStockShopInfo(info);
                // This fragment is popped first. A new PurchaseFragment is added only when none is
                // found under its class-name tag, so a purchase screen already in the stack is
                // reused instead of duplicated.
                popBack();
                PurchaseFragment fragment = (PurchaseFragment) findFragmentByTag(PurchaseFragment.class.getSimpleName());
                if (fragment == null) {
                    addFragment(R.id.contentFrame,
                            PurchaseFragment.newInstance(), true);
                }
            }
        });
        departViewModel.viewState.tipMsgLiveData.observe(this.getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Empty or null messages are skipped, so clearing the value does not show a blank
                // toast.
                if (!TextUtils.isEmpty(s)) {
                    SDToast.showToast(getContext(), s);
                }
            }
        });
    }


    @Override
    protected void initListener() {
        // The back action runs through DoubleClickHelper and the MyClick runnable rather than a
        // plain click listener.
        DoubleClickHelper.click(left_title, new MyClick(left_title));
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every edit, including clearing the box, and sends the whole current text so
            // the view model can rebuild the filtered tree.
            @Override
            public void afterTextChanged(Editable editable) {
                AppLog.debug(TAG, "onSearch key =" + etSearch.getText().toString());
                departViewModel.filterDepartData(etSearch.getText().toString());
            }
        };
        etSearch.addTextChangedListener(searchWatcher);
    }

    /**
     * Detaches both listeners added in initListener; the watcher field exists so the same instance
     * can be removed here.
     */
    @Override
    protected void removeListener() {
        left_title.setOnClickListener(null);
        etSearch.removeTextChangedListener(searchWatcher);
    }

    /**
     * 根据pageType执行相应的逻辑
     */
    private void doByPageType(DepartTreeNode departTreeNode) {
        AppLog.debug(TAG, "doByPageType :" + pageType);
        // pageType is an Integer and is unboxed for the switch; initArgument always assigns it, so
        // it is not null here.
        switch (pageType) {
            case 1: {
                // Type 1 does not pop back here; navigation happens when the stock-shop event
                // arrives in initObserve.
                departViewModel.getStockCode(departTreeNode.getContent().getBmbh());
            }
            break;
            case 2: { // 2采购申请 选择部门 给采购申请模块 传入部门信息
                departViewModel.saveStoreAskSearchDepartLiveData(departTreeNode.getContent());
                // Also asks the purchase module to reopen its search dialog after returning; the
                // left-title back action does the same for type 2.
                purchaseViewModel.saveIsShowSearchDialog(true);
                DepartmentFragment.this.popBack();//回到上一级
            }
            break;
            // Types 3 to 14 each write the selected department into their own LiveData on the
            // shared view model and then return to the caller, which reads it from there.
            case 3:
                departViewModel.savestoreDeliveryDetailPcDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 4:
                departViewModel.savestoreDeliveryDetailPrDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 5:
                departViewModel.savestoreDeliveryPrDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 6:
                departViewModel.savestoreDeliveryPcDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 7:
                departViewModel.saveStockGoodsDetailPcDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 8:
                departViewModel.savestoreDeliveryImportPrDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 9:
                departViewModel.saveStockGoodsSearchPcDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 10://保存存货盘点传入的部门信息
                departViewModel.saveInventoryDetailDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 11:
                departViewModel.saveStockOrderSearchPcDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 12:
                departViewModel.saveStockOrderDetailAskDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 13:
                departViewModel.saveStockOrderImportDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            case 14:
                departViewModel.saveStockToPsPrmdDepartLiveData(departTreeNode.getContent());
                DepartmentFragment.this.popBack();//回到上一级
                break;
            // Any other page type only logs, and the screen stays open.
            default:
                AppLog.debug(TAG, "default 流程 pageType =" + pageType);
        }
    }

    /**
     * Runnable run by DoubleClickHelper for the left title; it branches on the view id, and only
     * left_title has an action.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View v) {
            view = v;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.left_title:
                    DepartmentFragment.this.popBack();
                    // For type 2, cancelling the department choice reopens the purchase search
                    // dialog, the same as choosing a department does.
                    if (pageType == 2) {
                        purchaseViewModel.saveIsShowSearchDialog(true);
                    }
                    break;
            }
        }
    }

}
