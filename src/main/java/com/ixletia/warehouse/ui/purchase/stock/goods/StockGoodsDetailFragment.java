/*
 * Shows and edits one purchase stock-in order: its date, department, supplier, remarks and goods
 * list. Bottom buttons save, audit, reverse audit, check and reverse check the order. The fragment
 * forwards user actions to activity-scoped view models and redraws itself from their LiveData, so
 * the loaded order, the status, the goods list and the result of checkYjzd all arrive later in the
 * observers registered in initObserve. The integer status (0 to 3) decides which buttons appear,
 * what each button does and whether the header fields can be edited, and the view model can
 * replace it through displayType. Department and supplier selections go both ways: the arguments
 * or the loaded order feed the shared view models, and their LiveData feeds back into
 * setStockDepart and setSupplierInfo, which copy the choice into the order view model.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.Constants;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.StockGoodsInfo;
import com.ixletia.warehouse.data.bean.StockOrderImportInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.purchase.stock.order.StockOrderImportFragment;
import com.ixletia.warehouse.ui.purchase.stock.order.StockOrderImportViewModel;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;
import com.ixletia.warehouse.ui.supplier.SupplierListFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.StockGoodsOrderDetailViewModel;
import com.ixletia.warehouse.viewmodel.SupplierViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 修改采购入库信息
 */

public class StockGoodsDetailFragment extends BaseFragment {
    private static final String TAG = "StockGoodsDetailFragment";

    private TextView tvRkDataValue;
    private TextView tvDistributionWarehouseValue;
    private TextView tvTotalAmountValue;

    private TextView tvStartBtn;
    private TextView tvEndBtn;
    private View addBtn;
    private RecyclerView goodsList;
    private TextView tvGoodsTotalNum;
    private View startLineEnd;
    /**
     * Current order status, 0 to 3 as labelled in showBottomBtn. It starts from the arguments, and
     * is 0 when the department/supplier factory is used. setDisplayType overwrites it whenever the
     * view model publishes a display type, so the button handlers always read the latest value.
     */
    private Integer status;
    /**
     * Order key. It is empty for a new order and is replaced by the loaded order's getRkdbh in
     * setOrderInfo, so the audit and check calls send the value the view model returned.
     */
    private String rkdbh;
    /**
     * Last imported getDdh, taken from the first selected import row in setMxList.
     */
    private String importDdh = "";
    private TextView tvSupplierValue;
    private StockGoodsOrderDetailViewModel mStockGoodsOrderDetailViewModel;
    private SupplierViewModel mSupplierViewModel;
    private DepartViewModel mDepartViewModel;
    /**
     * Order published by the view model. It stays null until setOrderInfo runs, so saveOrder
     * returns early before then, while checkOrder, setMxList and the import dialog expect it to be
     * set.
     */
    private StockGoodsInfo mStockGoodsInfo;
    private ConfirmDialog mDeleteConfirmDialog;
    /**
     * Goods row waiting for delete confirmation. longClickItem sets it and both dialog outcomes
     * clear it, so a later confirm cannot delete an old row.
     */
    private GoodsInfo mDeleteGoodsInfo;
    private ConfirmDialog mSaveConfirmDialog;
    /**
     * Selected stock-in department. Audit validation, adding goods and opening an item all require
     * it, and setCurrentOrderInfo writes empty strings to the order when it is null.
     */
    private DepartModel stockDepart;
    /**
     * Selected supplier. Adding or opening goods requires it together with stockDepart, and the
     * order gets empty strings when it is null.
     */
    private SupplierInfo mSupplierInfo;
    private OrderDetailAdapter orderAdapter;
    private ConfirmDialog mImportConfirmDialog;
    private StockOrderImportViewModel mStockOrderImportViewModel;
    /**
     * Action waiting for the checkYjzd result: 2 saves with operate type 2, and 5 calls
     * auditedStockGoods with 5. handleYjsj reads it when isYjsjSuccess fires.
     */
    private int mOperateType;
    private View goodsInfoLeft;
    private TextView tvGoodsInfo;
    private EditText etRemarks;
    private Group totalAmountGroup;
    /**
     * Kept as a field so removeListener can detach the same instance.
     */
    private TextWatcher remarksWatcher;

    /**
     * Opens an existing order by status and key; initViewCreateData passes both to
     * initStockGoodsDetail.
     */
    public static StockGoodsDetailFragment newInstance(int status, String rkdbh) {
        Bundle bundle = new Bundle();
        bundle.putInt("order_status", status);
        bundle.putString("rkdbh", rkdbh);
        StockGoodsDetailFragment fragment = new StockGoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //采购物品传入参数
    public static StockGoodsDetailFragment newInstance(String pcbmbh, String gysbh) {
        // Both values are JSON strings, not plain codes: initArgument parses them with Gson into a
        // DepartModel and a SupplierInfo. No status or key is stored, so the fragment starts with
        // status 0 and an empty key.
        Bundle bundle = new Bundle();
        bundle.putString("goods_pcbmbh", pcbmbh);
        bundle.putString("goods_gysbh", gysbh);

        StockGoodsDetailFragment fragment = new StockGoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_stock_goods_detail;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Reads both factory forms from one bundle. Missing keys fall back to 0 and empty strings. The
     * JSON entries are parsed only when StringUtil.isNotNull accepts them; otherwise stockDepart
     * and mSupplierInfo stay null.
     */
    @Override
    protected void initArgument() {
        status = getArguments().getInt("order_status", 0);
        rkdbh = getArguments().getString("rkdbh", "");
        if (StringUtil.isNotNull(getArguments().getString("goods_pcbmbh", ""))) {
            stockDepart = new Gson().fromJson(getArguments().getString("goods_pcbmbh", ""), DepartModel.class);
        }

        if (StringUtil.isNotNull(getArguments().getString("goods_gysbh", ""))) {
            mSupplierInfo = new Gson().fromJson(getArguments().getString("goods_gysbh", ""), SupplierInfo.class);
        }
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        tvRkDataValue = (TextView) findViewById(R.id.tvRkDataValue);
        tvDistributionWarehouseValue = (TextView) findViewById(R.id.tvDistributionWarehouseValue);
        tvTotalAmountValue = (TextView) findViewById(R.id.tvTotalAmountValue);
        tvStartBtn = (TextView) findViewById(R.id.tvStartBtn);
        tvEndBtn = (TextView) findViewById(R.id.tvEndBtn);
        addBtn = findViewById(R.id.addBtn);
        goodsList = (RecyclerView) findViewById(R.id.goodsList);
        tvGoodsTotalNum = (TextView) findViewById(R.id.tvGoodsTotalNum);
        startLineEnd = findViewById(R.id.start_line_end);
        tvSupplierValue = (TextView) findViewById(R.id.tvSupplierValue);
        goodsInfoLeft = findViewById(R.id.goodsInfoLeft);
        tvGoodsInfo = (TextView) findViewById(R.id.tvGoodsInfo);
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        totalAmountGroup = (Group) findViewById(R.id.totalAmountGroup);
    }

    /**
     * Builds the three confirm dialogs once. Each listener either hides its dialog itself or calls
     * a method that hides it first.
     */
    @Override
    protected void initDialog() {
        mDeleteConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                cancelDeleteOrder();
            }

            @Override
            public void onSure() {
                deleteOrder();
            }
        });
        mSaveConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                cancelSaveWhenExit();
            }

            @Override
            public void onSure() {
                saveWhenExit();
            }
        });

        mImportConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mImportConfirmDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mImportConfirmDialog, false);
                // Existing goods are deleted only when the list has rows. The import screen opens
                // later, from the isClearWhenImportSuccess observer, so with an empty list this
                // confirm only closes the dialog.
                if (orderAdapter.getItemCount() > 0) {
                    mStockGoodsOrderDetailViewModel.deleteWhenImport(mStockGoodsInfo.getRkdbh());
                }
            }
        });
    }

    /**
     * The adapter starts empty and gets its rows from setGoodsList. A tap opens the item editor,
     * and the remove callback asks for delete confirmation.
     */
    @Override
    protected void initAdapter() {
        AppLog.debug(TAG, "setAdapter");
        // The adapter is built with the status at this moment; later status changes reach it
        // through setStatus in the display methods.
        orderAdapter = new OrderDetailAdapter(new ArrayList<>(), status, new OrderDetailAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(GoodsInfo goods) {
                clickItem(goods);
            }

            @Override
            public void onRemoveClicked(GoodsInfo goods) {
                longClickItem(goods);
            }
        });
        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        goodsList.setAdapter(orderAdapter);
    }

    /**
     * All four view models are scoped to the activity. They outlive this fragment's view, and
     * every fragment in the same activity gets the same instances.
     */
    @Override
    protected void initViewModel() {
        mStockGoodsOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StockGoodsOrderDetailViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
        mSupplierViewModel = new ViewModelProvider(requireActivity()).get(SupplierViewModel.class);
        mStockOrderImportViewModel = new ViewModelProvider(requireActivity()).get(StockOrderImportViewModel.class);
    }

    /**
     * The price total is shown only to users with the stock price-view permission. Loading starts
     * here, and a department or supplier passed as arguments is then pushed into the view model so
     * a new order begins with them.
     */
    @Override
    protected void initViewCreateData() {
        totalAmountGroup.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        mStockGoodsOrderDetailViewModel.initStockGoodsDetail(rkdbh, status);
        if (stockDepart != null) {
            setStockDepart(stockDepart);
        }
        if (mSupplierInfo != null) {
            setSupplierInfo(mSupplierInfo);
        }
    }

    /**
     * Every observer is bound to the view lifecycle owner, so updates stop when the view is
     * destroyed and observers are not registered twice when the view is recreated.
     */
    @Override
    protected void initObserve() {
        mStockGoodsOrderDetailViewModel.stockGoodsState.isShowProgress.observe(getViewLifecycleOwner(), b -> displayWaitDialog(b));
        mStockGoodsOrderDetailViewModel.stockGoodsState.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(titleInfo));
        mStockGoodsOrderDetailViewModel.stockGoodsState.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setLeftTitleInfo(titleInfo));
        mStockGoodsOrderDetailViewModel.stockGoodsState.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setRightTitleInfo(titleInfo));
        mStockGoodsOrderDetailViewModel.stockGoodsState.displayType.observe(getViewLifecycleOwner(), displayType -> setDisplayType(displayType));
        mStockGoodsOrderDetailViewModel.stockGoodsState.goodsList.observe(getViewLifecycleOwner(), goodsInfos -> setGoodsList(goodsInfos));
        mDepartViewModel.viewState.stockGoodsDetailPcDepartLiveData.observe(getViewLifecycleOwner(), info -> setStockDepart(info));
        mSupplierViewModel.viewState.stockGoodsDetailSupplierLiveData.observe(getViewLifecycleOwner(), info -> setSupplierInfo(info));
        mStockGoodsOrderDetailViewModel.stockGoodsState.orderDetail.observe(getViewLifecycleOwner(), stockGoodsInfo -> setOrderInfo(stockGoodsInfo));
        mStockGoodsOrderDetailViewModel.stockGoodsState.isExitLiveData.observe(getViewLifecycleOwner(), b -> handleOrderNotExist(b));
        mStockGoodsOrderDetailViewModel.stockGoodsState.isSaveLiveData.observe(getViewLifecycleOwner(), b -> handleOrderUnSaveWhenExit(b));
        mStockGoodsOrderDetailViewModel.stockGoodsState.isYjsjSuccess.observe(getViewLifecycleOwner(), b -> handleYjsj(b));
        mStockGoodsOrderDetailViewModel.stockGoodsState.tipMsgLiveData.observe(getViewLifecycleOwner(), s -> tipMsg(s));

        mStockOrderImportViewModel.selectImportLiveData.observe(getViewLifecycleOwner(), new Observer<List<StockOrderImportInfo>>() {
            @Override
            public void onChanged(List<StockOrderImportInfo> stockOrderImportInfos) {
                setMxList(stockOrderImportInfos);
            }
        });
        // Fires after deleteWhenImport. Opening the import screen calls getters on stockDepart and
        // mSupplierInfo, so both must already be chosen.
        mStockGoodsOrderDetailViewModel.stockGoodsState.isClearWhenImportSuccess.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    addFragment(R.id.contentFrame, StockOrderImportFragment.newInstance(stockDepart.getBmbh(), mSupplierInfo.getGysbh()), true);
                }
            }
        });
    }

    /**
     * Uses the first selected row's getDdh as the import key for the whole selection and stores it
     * on the order before converting the rows. The list must be non-empty and mStockGoodsInfo must
     * be loaded.
     */
    private void setMxList(List<StockOrderImportInfo> stockOrderImportInfos) {
        importDdh = stockOrderImportInfos.get(0).getDdh();
        mStockGoodsInfo.setYsdh(importDdh);
        mStockGoodsOrderDetailViewModel.htddmxToShrkmx(importDdh, stockOrderImportInfos);
    }

    /**
     * Header fields and bottom buttons go through DoubleClickHelper with a MyClick runnable that
     * dispatches on the view id. The department and supplier fields get their clicks later, in the
     * editable display modes.
     */
    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(addBtn, new MyClick(addBtn));
        DoubleClickHelper.click(tvStartBtn, new MyClick(tvStartBtn));
        DoubleClickHelper.click(tvEndBtn, new MyClick(tvEndBtn));
        DoubleClickHelper.click(tvRkDataValue, new MyClick(tvRkDataValue));
        remarksWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every text change is forwarded to the view model. setText in setOrderInfo also
            // reaches this method while the watcher is attached.
            @Override
            public void afterTextChanged(Editable s) {
                mStockGoodsOrderDetailViewModel.saveRemarks(s.toString());
            }
        };
        etRemarks.addTextChangedListener(remarksWatcher);
    }

    /**
     * Detaches the title, button, date and remarks listeners added in initListener.
     */
    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        addBtn.setOnClickListener(null);
        tvStartBtn.setOnClickListener(null);
        tvEndBtn.setOnClickListener(null);
        tvRkDataValue.setOnClickListener(null);
        etRemarks.removeTextChangedListener(remarksWatcher);
    }

    private void selectSupplier() {
        addFragment(R.id.contentFrame, SupplierListFragment.newInstance(2), true);
    }

    private void selectDepart() {
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(7), true);
    }

    /**
     * A date can be picked only while the order is editable (status 0 or 1). The picked text is
     * read back from the TextView and saved in the view model.
     */
    private void showDate() {
        if (status == 0 || status == 1) {
            DateUtils.showDate(tvRkDataValue,
                    () -> mStockGoodsOrderDetailViewModel.saveDate(tvRkDataValue.getText().toString()));
        }
    }

    /**
     * The end button is visible only in status 1, labelled save, and status 2, labelled check, so
     * other statuses do nothing here.
     */
    private void handleEndBtn() {
        if (status == 1) {
            saveOrder(1, Constants.NOT_SAVE_AND_EXIT);
        } else if (status == 2) {
            checkOrder(3);
        }
    }

    /**
     * The start button action matches the label set by the display methods: 0 save, 1 audit, 2
     * reverse audit, 3 reverse check (type 4).
     */
    private void handleStartBtn() {
        if (status == 0) {
            saveOrder(1, Constants.NOT_SAVE_AND_EXIT);
        } else if (status == 1) {
            auditedOrder();
        } else if (status == 2) {
            reAuditedOrder();
        } else if (status == 3) {
            checkOrder(4);
        }
    }

    /**
     * Copies the on-screen header into the order before handing it to the view model. Operate type
     * 1 is used for a plain save and 2 after a successful checkYjzd. isExit is SAVE_AND_EXIT only
     * when the call comes from the unsaved-changes dialog.
     */
    private void saveOrder(int operateType, boolean isExit) {
        AppLog.debug(TAG, "保存 operateType = " + operateType + " isExit =" + isExit);

        if (mStockGoodsInfo == null) {
            AppLog.debug(TAG, "mStockGoodsInfo == null");
            return;
        }
        setCurrentOrderInfo();

        mStockGoodsOrderDetailViewModel.saveOrder(mStockGoodsInfo, operateType, isExit);
    }

    /**
     * Auditing takes two steps. After the permission check it records operation 2 and sends
     * checkYjzd, and the save itself runs in handleYjsj when the result is true.
     */
    private void auditedOrder() {
        AppLog.debug(TAG, "审核");
        if (!AuthorityHelper.hasPurchaseGoodsAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        mOperateType = 2;
        checkYjzd();
    }

    /**
     * Shared validation for audit and reverse audit: a department and a non-empty date must be
     * set. Otherwise a message is shown and nothing is sent.
     */
    private void checkYjzd() {
        if (stockDepart == null) {
            tipMsg("请选择入库部门");
            return;
        }

        if (TextUtils.isEmpty(tvRkDataValue.getText())) {
            tipMsg("请选择入库时间");
            return;
        }

        mStockGoodsOrderDetailViewModel.checkYjzd(stockDepart.getBmbh(),tvRkDataValue.getText().toString());
    }

    /**
     * Handles the checkYjzd result; false, or any other recorded operation, does nothing. Example:
     * reverse audit set mOperateType to 5, so a true result calls auditedStockGoods with the
     * current key and 5.
     */
    private void handleYjsj(Boolean b) {
        if (b) {
            if (2 == mOperateType) {
                saveOrder(mOperateType, Constants.NOT_SAVE_AND_EXIT);
            } else if (5 == mOperateType) {
                mStockGoodsOrderDetailViewModel.auditedStockGoods(rkdbh, 5);
            }
        }

    }

    /**
     * Follows the same flow as auditing, with operation 5 and its own permission.
     */
    private void reAuditedOrder() {
        AppLog.debug(TAG, "反审核");
        if (!AuthorityHelper.hasPurchaseGoodsReAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        mOperateType = 5;
        checkYjzd();

    }

    /**
     * Type 3 is the check started from the audited state and type 4 the reverse check from the
     * checked state; each needs its own permission. The order must already be loaded because its
     * getJsr is sent.
     */
    private void checkOrder(int type) {
        AppLog.debug(TAG, "核对 type = " + type);
        if ((type == 3 && !AuthorityHelper.hasPszxCheck(UserConstants.USER_INFO))
                || (type == 4 && !AuthorityHelper.hasPszxReCheck(UserConstants.USER_INFO))) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        mStockGoodsOrderDetailViewModel.checkStockGoods(rkdbh, mStockGoodsInfo.getJsr(), type);
    }

    /**
     * Header values come from the views and the current selections rather than the loaded order,
     * so the user's edits win. A missing department or supplier becomes empty strings, not null.
     */
    private void setCurrentOrderInfo() {
        mStockGoodsInfo.setSjgjrq(tvRkDataValue.getText().toString());
        mStockGoodsInfo.setRkbmbh(stockDepart == null ? "" : stockDepart.getBmbh());
        mStockGoodsInfo.setRkbmmc(stockDepart == null ? "" : stockDepart.getBmmc());
        mStockGoodsInfo.setGysbh(mSupplierInfo == null ? "" : mSupplierInfo.getGysbh());
        mStockGoodsInfo.setGysmc(mSupplierInfo == null ? "" : mSupplierInfo.getGysmc());
        mStockGoodsInfo.setKfyy(etRemarks.getText().toString());

    }

    /**
     * Goods can be added only after both a department and a supplier are chosen, because their
     * codes are passed to the goods picker.
     */
    private void addGoods() {
        AppLog.debug(TAG, "addGoods");

        if (stockDepart == null || mSupplierInfo == null) {
            tipMsg("请先选择配送仓库和供应商");
            return;
        }
        addFragment(R.id.contentFrame, GoodsFragment.newInstance(4, stockDepart.getBmbh(), stockDepart.getBmmc(), "", "", mSupplierInfo.getGysbh(), ""), true);
    }

    /**
     * Applies the layout for the status, then hides every bottom button when the view model
     * reports no goods. For example, status 1 with zero goods shows neither audit nor save. Any
     * other status value only goes through the empty-goods check.
     */
    private void showBottomBtn(Integer status) {
        switch (status) {
            case 0: //待提交
                displayUnSaveView();
                break;
            case 1:  //待审核
                displayUnreviewedView();
                break;
            case 2:  //已审核
                displayAuditedView();
                break;
            case 3:     //核对
                displayCheckedView();
                break;
        }

        // The count comes from the view model, not the adapter.
        if (mStockGoodsOrderDetailViewModel.getGoodsDetailListSize() <= 0) {
            tvStartBtn.setVisibility(View.GONE);
            startLineEnd.setVisibility(View.GONE);
            tvEndBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Statuses 0 and 1, the editable ones, map to 2 and every other status maps to 1; for example,
     * status 3 gives 1. The item editor receives this value.
     */
    private int getDisplayType(Integer status) {
        return status == 0 || status == 1 ? 2 : 1;
    }

    /**
     * Does not leave directly: the view model decides whether there are unsaved changes and
     * answers through isSaveLiveData, which handleOrderUnSaveWhenExit handles.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");

        mStockGoodsOrderDetailViewModel.isSave();
    }

    /**
     * A confirmed exit save uses operate type 1 with SAVE_AND_EXIT.
     */
    private void saveWhenExit() {
        AppLog.debug(TAG, "saveWhenExit");
        ActivityUtils.displayDialog(mSaveConfirmDialog, false);
        saveOrder(1, Constants.SAVE_AND_EXIT);
    }

    /**
     * Declining the exit save calls recoverOrderInfo on the shared view model before popping,
     * because that view model outlives this fragment.
     */
    private void cancelSaveWhenExit() {
        AppLog.debug(TAG, "cancelSaveWhenExit");
        ActivityUtils.displayDialog(mSaveConfirmDialog, false);
        mStockGoodsOrderDetailViewModel.recoverOrderInfo();
        popBack();
    }

    /**
     * Hides the dialog first, then deletes the pending row through the view model and forgets it.
     * A confirm with no pending row only closes the dialog.
     */
    private void deleteOrder() {
        AppLog.debug(TAG, "deleteOrder");
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);

        if (mDeleteGoodsInfo == null) {
            return;
        }
        mStockGoodsOrderDetailViewModel.deleteGoods(mDeleteGoodsInfo);
        mDeleteGoodsInfo = null;
    }

    private void cancelDeleteOrder() {
        AppLog.debug(TAG, "cancelDeleteOrder");
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);
        mDeleteGoodsInfo = null;
    }

    /**
     * Remembers the row and asks for confirmation; deleteOrder does the actual removal.
     */
    private void longClickItem(GoodsInfo info) {
        AppLog.debug(TAG, "longClickItem");
        mDeleteGoodsInfo = info;
        mDeleteConfirmDialog.show(Helper.getStringRes(getContext(), R.string.confirm_delete_goods));
    }

    /**
     * Opens the item editor with the row serialized as JSON, plus the department code, the
     * supplier code and the display type. Both selections must exist first.
     */
    private void clickItem(GoodsInfo info) {
        AppLog.debug(TAG, "clickItem");

        if (stockDepart == null || mSupplierInfo == null) {
            tipMsg("请先选择配送仓库和供应商");
            return;
        }
        addFragment(R.id.contentFrame,
                StockGoodsEditFragment.newInstance(new Gson().toJson(info), stockDepart.getBmbh(),
                        mSupplierInfo.getGysbh(), getDisplayType(status)), true);
    }

    private void displayWaitDialog(Boolean isShow) {
        ActivityUtils.displayDialog(waitDialog, isShow);
    }

    /**
     * True shows the save prompt; false or null leaves at once.
     */
    private void handleOrderUnSaveWhenExit(Boolean isExist) {
        if (Boolean.TRUE.equals(isExist)) {
            mSaveConfirmDialog.show("有未保存的数据，是否保存?", "否", "是");
        } else {
            popBack();
        }
    }

    /**
     * Leaves only on true; false or null keeps the screen open.
     */
    private void handleOrderNotExist(Boolean isExist) {
        if (Boolean.TRUE.equals(isExist)) {
            popBack();
        }
    }


    /**
     * Runnable passed to DoubleClickHelper for each clickable view. It routes by view id, so a
     * view is handled only if its id appears in the switch.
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
                case R.id.addBtn:
                    addGoods();
                    break;
                case R.id.tvSupplierValue:
                    selectSupplier();
                    break;
                case R.id.tvDistributionWarehouseValue:
                    selectDepart();
                    break;
                case R.id.tvRkDataValue:
                    showDate();
                    break;
                case R.id.tvStartBtn:
                    handleStartBtn();
                    break;
                case R.id.tvEndBtn:
                    handleEndBtn();
                    break;
            }
        }
    }

    /**
     * Ignores null. Otherwise it stores the order and its key, fills the header, and republishes
     * the department and supplier through their shared view models. Those LiveData observers then
     * call setStockDepart and setSupplierInfo, which update the fields here and the order view
     * model.
     */
    private void setOrderInfo(StockGoodsInfo stockGoodsInfo) {
        AppLog.debug(TAG, "setOrderInfo");
        if (stockGoodsInfo == null) {
            AppLog.debug(TAG, "stockGoodsInfo == null");
            return;
        }
        this.mStockGoodsInfo = stockGoodsInfo;
        this.rkdbh = stockGoodsInfo.getRkdbh();

        // An empty stored date defaults to today; otherwise the stored UTC value is formatted as
        // YYYYMMDD.
        tvRkDataValue.setText(TextUtils.isEmpty(stockGoodsInfo.getSjgjrq()) ? DateUtils.getDateFormat(new Date()) : DateUtils.utcToString(stockGoodsInfo.getSjgjrq(), DateUtils.YYYYMMDD));
        if (!TextUtils.isEmpty(stockGoodsInfo.getGysmc())) {
            tvSupplierValue.setText(stockGoodsInfo.getGysmc());
        }

        if (!TextUtils.isEmpty(stockGoodsInfo.getRkbmmc())) {
            tvDistributionWarehouseValue.setText(stockGoodsInfo.getRkbmmc());
        }
        // With the rate option on, the rate total is shown instead of the plain purchase total.
        // Boolean.TRUE.equals treats a null flag as off.
        tvTotalAmountValue.setText(MoneyUtils.getChineseMoney(Boolean.TRUE.equals(UserConstants.isOpenRate) ? stockGoodsInfo.getRate_zje() : stockGoodsInfo.getSjcgzje()));

        if (!TextUtils.isEmpty(stockGoodsInfo.getRkbmbh())) {
            DepartModel model = new DepartModel();
            model.setBmbh(stockGoodsInfo.getRkbmbh());
            model.setBmmc(stockGoodsInfo.getRkbmmc());
            mDepartViewModel.saveStockGoodsDetailPcDepartLiveData(model);
        }
        if (!TextUtils.isEmpty(stockGoodsInfo.getGysbh())) {
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.setGysbh(stockGoodsInfo.getGysbh());
            supplierInfo.setGysmc(stockGoodsInfo.getGysmc());
            mSupplierViewModel.saveStockGoodsDetailSupplierLiveData(supplierInfo);
        }
        // Remarks are filled only while the box is empty, so text the user already typed is kept
        // when the order is published again.
        if (TextUtils.isEmpty(etRemarks.getText())) {
            etRemarks.setText(stockGoodsInfo.getKfyy());
        }
        displayPsInfo();
    }

    /**
     * Called with the arguments at startup and from the supplier LiveData. It updates the field,
     * the label and the order view model together so the three stay in step.
     */
    private void setSupplierInfo(SupplierInfo info) {
        AppLog.debug(TAG, "setSupplierInfo");
        this.mSupplierInfo = info;
        tvSupplierValue.setText(info.getGysmc());
        mStockGoodsOrderDetailViewModel.saveSupplierInfo(info);
    }

    /**
     * Department counterpart of setSupplierInfo: the field, the label and the order view model are
     * updated together.
     */
    private void setStockDepart(DepartModel stockDepart) {
        AppLog.debug(TAG, "setStockDepart");
        this.stockDepart = stockDepart;
        tvDistributionWarehouseValue.setText(stockDepart.getBmmc());
        mStockGoodsOrderDetailViewModel.saveDepart(stockDepart);
    }

    /**
     * Null lists are ignored. After the rows and count are shown, the bottom layout is recomputed
     * because showBottomBtn depends on the goods count. In status 0, displayUnSaveView then hides
     * the goods header that was just made visible.
     */
    private void setGoodsList(List<GoodsInfo> goodsInfos) {
        AppLog.debug(TAG, "setGoodsList");
        if (goodsInfos == null) {
            AppLog.debug(TAG, "goodsInfos == null");
            return;
        }
        orderAdapter.setItems(goodsInfos);
        tvGoodsTotalNum.setText(String.format(getString(R.string.total_goods_num), goodsInfos.size()));
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);

        showBottomBtn(status);
        displayPsInfo();

    }

    /**
     * The view model's display type becomes the new status, so later clicks and layouts follow it.
     */
    private void setDisplayType(Integer displayType) {
        AppLog.debug(TAG, " displayType = " + displayType);
        this.status = displayType;
        showBottomBtn(status);
        displayPsInfo();
    }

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
     * Audited state (2): header fields lose their arrow and click listener and become read-only.
     * Goods cannot be added, remarks are disabled, and start/end become reverse audit and check.
     */
    private void displayAuditedView() {
        tvRkDataValue.setCompoundDrawables(null, null, null, null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null, null, null);
        tvSupplierValue.setCompoundDrawables(null, null, null, null);

        addBtn.setVisibility(View.GONE);
        tvStartBtn.setText(getString(R.string.anti_audit));
        tvStartBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setText(getString(R.string.check));
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(), R.color._2BBFD6));
        tvEndBtn.setBackgroundResource(R.color.white);
        startLineEnd.setVisibility(View.VISIBLE);
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);

        tvRkDataValue.setOnClickListener(null);
        tvDistributionWarehouseValue.setOnClickListener(null);
        tvSupplierValue.setOnClickListener(null);
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(false);
    }

    /**
     * Checked state (3): read-only like the audited state, with only the reverse-check start
     * button shown.
     */
    private void displayCheckedView() {
        tvRkDataValue.setCompoundDrawables(null, null, null, null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null, null, null);
        tvSupplierValue.setCompoundDrawables(null, null, null, null);

        addBtn.setVisibility(View.GONE);
        tvStartBtn.setText(getString(R.string.anti_check));
        tvStartBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setVisibility(View.GONE);
        startLineEnd.setVisibility(View.GONE);
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);

        tvRkDataValue.setOnClickListener(null);
        tvDistributionWarehouseValue.setOnClickListener(null);
        tvSupplierValue.setOnClickListener(null);
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(false);
    }

    /**
     * Awaiting-audit state (1): header fields show an arrow and become clickable again. Goods can
     * be added, remarks are editable, start is audit and end is save.
     */
    private void displayUnreviewedView() {
        tvRkDataValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvSupplierValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);

        addBtn.setVisibility(View.VISIBLE);
        tvStartBtn.setText(getString(R.string.audit));
        tvStartBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setText(getString(R.string.save));
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(), R.color.white));
        tvEndBtn.setBackgroundResource(R.color._2BBFD6);
        startLineEnd.setVisibility(View.GONE);
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);

        DoubleClickHelper.click(tvRkDataValue, new MyClick(tvRkDataValue));
        DoubleClickHelper.click(tvDistributionWarehouseValue, new MyClick(tvDistributionWarehouseValue));
        DoubleClickHelper.click(tvSupplierValue, new MyClick(tvSupplierValue));
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(true);
    }

    /**
     * Unsaved state (0): editable like the awaiting-audit state, but only a save start button is
     * shown and the goods header is hidden. The end button is styled but stays hidden.
     */
    private void displayUnSaveView() {
        tvRkDataValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvSupplierValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);

        addBtn.setVisibility(View.VISIBLE);
        tvStartBtn.setText(getString(R.string.save));
        tvStartBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setVisibility(View.GONE);
        tvEndBtn.setText(getString(R.string.save));
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(), R.color.white));
        tvEndBtn.setBackgroundResource(R.color._2BBFD6);
        startLineEnd.setVisibility(View.GONE);
        goodsInfoLeft.setVisibility(View.GONE);
        tvGoodsInfo.setVisibility(View.GONE);
        tvGoodsTotalNum.setVisibility(View.GONE);

        DoubleClickHelper.click(tvRkDataValue, new MyClick(tvRkDataValue));
        DoubleClickHelper.click(tvDistributionWarehouseValue, new MyClick(tvDistributionWarehouseValue));
        DoubleClickHelper.click(tvSupplierValue, new MyClick(tvSupplierValue));
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(true);
    }

    private void handlePs() {
        AppLog.debug(TAG, "处理转配送");
        addFragment(R.id.contentFrame, StockGoodsToPsFragment.newInstance(new Gson().toJson(stockDepart)), true);
    }

    private void displayPsInfo() {
    }
}
