/*
 * Shows and edits one inventory count order, and moves it through states 0 to 3 (unsaved,
 * unreviewed, audited, checked). It reads its arguments, asks InventoryOrderDetailViewModel to
 * load the order, and then reacts only to LiveData: title, status, goods list, order detail,
 * department, tips, exit and month-check results. The bottom buttons route by the current status
 * to save, audit, reverse audit, check or reverse check. Audit and reverse audit run in two steps:
 * checkYjzd records the operation in mOperateType, and handleYjsj carries it out once
 * isYjsjSuccess reports success. Back presses ask the view model whether data is unsaved before
 * leaving.
 */
package com.ixletia.warehouse.ui.inventory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.Constants;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.InventoryGoodsInfo;
import com.ixletia.warehouse.data.bean.InventoryOrderInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.ixletia.warehouse.viewmodel.GoodsViewModel;
import com.ixletia.warehouse.viewmodel.InventoryOrderDetailViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * description：盘存单页面（盘点单）
 */
public class InventoryDetailFragment extends BaseFragment {
    /**
     * Used as the log tag and returned from setTag as this fragment's tag.
     */
    private static final String TAG = ("InventoryDetailFragment");

    private TextView tvPcDateValue;

    private TextView tvPcDepartmentValue;

    private TextView tvStartBtn;

    private TextView tvEndBtn;

    private View addBtn;

    private RecyclerView goodsList;

    private TextView tvGoodsTotalNum;

    private View startLineEnd;

    private View goodsInfoLeft;

    private TextView tvGoodsInfo;

    private EditText etRemarks;

    private ConfirmDialog mDeleteConfirmDialog;

    private ConfirmDialog mSaveConfirmDialog;

    private InventoryOrderDetailAdapter mInventoryOrderDetailAdapter;

    private InventoryOrderDetailViewModel mInventoryOrderDetailViewModel;

    private TextView tvTotalAmountValue;

    private DepartViewModel mDepartViewModel;

    private GoodsViewModel mGoodsViewModel;

    private InventoryOrderInfo mInventoryOrderInfo;

    /**
     * Order state 0 to 3 that picks both the button actions and the view layout; it starts from
     * the arguments (default 1) and is replaced whenever displayType emits.
     */
    private Integer status;

    /**
     * Row waiting for the delete confirmation; it is cleared whichever way the dialog is answered,
     * so a later confirmation cannot delete a stale row.
     */
    private InventoryGoodsInfo mDeleteGoodsInfo;

    /**
     * Order number from the arguments; setOrderDetailInfo overwrites it with the loaded order's
     * number, which the check and audit calls then send.
     */
    private String pcdbh;

    // 所选部门
    private DepartModel stockDepart;
    /**
     * Only forwarded to initInventoryGoodsDetail; the date that is saved and validated is read
     * from tvPcDateValue instead.
     */
    private String pcrq;

    private Group priceGroup;

    /**
     * Remembers which operation started the month check (2 audit, 5 reverse audit) so handleYjsj
     * knows what to do when the result arrives.
     */
    private int mOperateType;

    /**
     * Forwarded to the view model at load time; defaults to true when the argument is absent.
     */
    private boolean isClearList;

    /**
     * The department travels as a JSON string of DepartModel and is parsed back in initArgument;
     * status defaults to 1 on the reading side if it is missing.
     */
    public static InventoryDetailFragment newInstance(
            int status,
            String pcdbh,
            String stockDepart,
            String pcrq,
            boolean isClearList
    ) {
        Bundle args = new Bundle();
        args.putInt("order_status", status);
        args.putString("pcdbh", pcdbh);
        args.putString("pcbm", stockDepart);
        args.putString("pcrq", pcrq);
        args.putBoolean("is_clear_list", isClearList);

        InventoryDetailFragment fragment = new InventoryDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initArgument() {
        status = getArguments().getInt("order_status", 1);
        pcdbh = getArguments().getString("pcdbh", "");
        String pcbm = getArguments().getString("pcbm", "");
        Gson gson = new Gson();
        // stockDepart may be null after this; every method that needs the department checks for
        // null first, except handleItemClick's later use of mInventoryOrderInfo.
        stockDepart = gson.fromJson(pcbm, DepartModel.class);
        pcrq = getArguments().getString("pcrq", "");
        isClearList = getArguments().getBoolean("is_clear_list", true);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        tvPcDateValue = findViewById(R.id.tvPcDateValue);
        tvPcDepartmentValue = findViewById(R.id.tvPcDepartmentValue);
        tvStartBtn = findViewById(R.id.tvStartBtn);
        tvEndBtn = findViewById(R.id.tvEndBtn);
        addBtn = findViewById(R.id.addBtn);
        goodsList = findViewById(R.id.goodsList);
        tvGoodsTotalNum = findViewById(R.id.tvGoodsTotalNum);
        startLineEnd = findViewById(R.id.start_line_end);
        goodsInfoLeft = findViewById(R.id.goodsInfoLeft);
        tvGoodsInfo = findViewById(R.id.tvGoodsInfo);
        etRemarks = findViewById(R.id.etRemarks);
        tvTotalAmountValue = findViewById(R.id.tvTotalAmountValue);
        priceGroup = findViewById(R.id.priceGroup);
    }

    /**
     * Each listener dismisses its own dialog before acting, so a handler that leaves the screen
     * does not leave the dialog showing.
     */
    @Override
    protected void initDialog() {
        mDeleteConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                handleDeleteConfirmCancel();
            }

            @Override
            public void onSure() {
                handleDeleteConfirmSure();
            }
        });

        mSaveConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                handleSaveConfirmCancel();
            }

            @Override
            public void onSure() {
                handleSaveConfirmSure();
            }
        });
    }

    @Override
    protected void initAdapter() {
        AppLog.debug(TAG, "setAdapter");

        // The adapter starts empty with the initial status; rows arrive later through
        // setGoodsDetailList, and its remove callback only opens the delete confirmation.
        mInventoryOrderDetailAdapter = new InventoryOrderDetailAdapter(
                new ArrayList<>(),
                status,
                new InventoryOrderDetailAdapter.MenuItemClickListener() {
                    @Override
                    public void onItemClicked(InventoryGoodsInfo info) {
                        handleItemClick(info);
                    }

                    @Override
                    public void onRemoveClicked(InventoryGoodsInfo info) {
                        handleItemLongClick(info);
                    }
                });
        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        goodsList.setAdapter(mInventoryOrderDetailAdapter);
    }

    @Override
    protected void initViewModel() {
        // Price widgets are shown or hidden once, by the user's inventory price permission.
        if (AuthorityHelper.hasInventoryViewPrice(UserConstants.USER_INFO)) {
            priceGroup.setVisibility(View.VISIBLE);
        } else {
            priceGroup.setVisibility(View.GONE);
        }
        // All three view models are scoped to the activity, so their state outlives this fragment
        // and is shared with any fragment in the same activity that requests the same class.
        mInventoryOrderDetailViewModel = new ViewModelProvider(requireActivity())
                .get(InventoryOrderDetailViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
        mGoodsViewModel = new ViewModelProvider(requireActivity()).get(GoodsViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Only starts loading; every result comes back through the observers registered in
        // initObserve.
        mInventoryOrderDetailViewModel.initInventoryGoodsDetail(
                pcdbh,
                status,
                stockDepart,
                pcrq,
                isClearList
        );
    }

    @Override
    protected void initObserve() {
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.isShowProgress
                .observe(getViewLifecycleOwner(), this::displayWaitDialog);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvTitle
                .observe(getViewLifecycleOwner(), this::setTitle);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvLeftTitle
                .observe(getViewLifecycleOwner(), this::setLeftTitle);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tvRightTitle
                .observe(getViewLifecycleOwner(), this::setRightTitle);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.displayType
                .observe(getViewLifecycleOwner(), this::setDisplayType);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.goodsList
                .observe(getViewLifecycleOwner(), this::setGoodsDetailList);
        // The department arrives through DepartViewModel rather than the order detail, so both the
        // order loaded here and a department picked elsewhere reach setStockDepart the same way.
        mDepartViewModel.viewState.inventoryDetailDepartLiveData
                .observe(getViewLifecycleOwner(), this::setStockDepart);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.orderDetail
                .observe(getViewLifecycleOwner(), this::setOrderDetailInfo);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tipMsgLiveData
                .observe(getViewLifecycleOwner(), this::tipMsg);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.isExitLiveData
                .observe(getViewLifecycleOwner(), this::handleExit);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.isSaveLiveData
                .observe(getViewLifecycleOwner(), this::handleUnSaveTip);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.isYjsjSuccess
                .observe(getViewLifecycleOwner(), this::handleYjsj);
    }

    @Override
    protected void initListener() {
        // Each clickable view gets its own MyClick wrapped by DoubleClickHelper; MyClick decides
        // the action from the view id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(addBtn, new MyClick(addBtn));
        DoubleClickHelper.click(tvStartBtn, new MyClick(tvStartBtn));
        DoubleClickHelper.click(tvEndBtn, new MyClick(tvEndBtn));
        DoubleClickHelper.click(tvPcDateValue, new MyClick(tvPcDateValue));
        DoubleClickHelper.click(tvPcDepartmentValue, new MyClick(tvPcDepartmentValue));
    }

    @Override
    protected void removeListener() {
        // Detaches every listener attached in initListener, including date and department, which
        // the display methods may have already cleared.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        addBtn.setOnClickListener(null);
        tvStartBtn.setOnClickListener(null);
        tvEndBtn.setOnClickListener(null);
        tvPcDateValue.setOnClickListener(null);
        tvPcDepartmentValue.setOnClickListener(null);
    }

    /**
     * One Runnable per view, dispatching on the view id; an id with no case, such as the right
     * title, does nothing.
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
                case R.id.tvEndBtn:
                    handleEndBtn();
                    break;
                case R.id.tvPcDateValue:
                    showDateDialog();
                    break;
                case R.id.tvPcDepartmentValue:
                    addDepart();
                    break;
                case R.id.addBtn:
                    addGoods();
                    break;
                case R.id.tvStartBtn:
                    handleStartBtn();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 所选部门
     */
    private void addDepart() {
        AppLog.debug(TAG, "addDepart");
        // Opens the department picker over this screen; the chosen department is expected back
        // through DepartViewModel.
        addFragment(
                R.id.contentFrame,
                DepartmentFragment.newInstance(10),
                true
        );
    }

    private void showDateDialog() {
        // The date can only be changed while the order is unsaved (0) or unreviewed (1); in later
        // states the tap does nothing.
        if (status == 0 || status == 1) {
            DateUtils.showDate(tvPcDateValue);
        }
    }

    /**
     * The end button means save in status 1 and check in status 2; the display methods hide it in
     * statuses 0 and 3.
     */
    private void handleEndBtn() {
        if (status == 1) {
            AppLog.debug(TAG, "保存");
            saveOrder(1, Constants.NOT_SAVE_AND_EXIT);
        } else if (status == 2) {
            AppLog.debug(TAG, "核对");
            auditOrder();
        }
    }

    /**
     * The start button's action follows the label the display methods give it: 0 save, 1 audit, 2
     * reverse audit, 3 reverse check.
     */
    private void handleStartBtn() {
        if (status == 0) {
            AppLog.debug(TAG, "保存新增手工录入");
            saveOrder(1, Constants.NOT_SAVE_AND_EXIT);
        } else if (status == 1) {
            AppLog.debug(TAG, "审核");
            auditedOrder();
        } else if (status == 2) {
            AppLog.debug(TAG, "反审核");
            reAuditedOrder();
        } else if (status == 3) {
            AppLog.debug(TAG, "反核对");
            reCheckOrder();
        }
    }

    /**
     * 盘存单的核对
     */
    private void auditOrder() {
        if (!AuthorityHelper.hasPszxCheck(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // Type 3 marks a check; reCheckOrder sends 4 for the reverse check through the same call.
        checkOrder(3);
    }

    /**
     * 盘存单的反核对
     */
    private void reCheckOrder() {
        if (!AuthorityHelper.hasPszxReCheck(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        checkOrder(4);
    }

    private void checkOrder(int type) {
        // Reads the handler from mInventoryOrderInfo, so the order detail must already have
        // arrived through setOrderDetailInfo.
        mInventoryOrderDetailViewModel.checkStockGoods(pcdbh, mInventoryOrderInfo.getJsr(), type);
    }

    /**
     * 盘存单的反审核
     */
    private void reAuditedOrder() {
        if (!AuthorityHelper.hasDepartInventoryReAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // Nothing is reversed yet; the real request is sent from handleYjsj after the month check
        // succeeds.
        mOperateType = 5;
        checkYjzd();
    }

    /**
     * 盘存单的审核
     */
    private void auditedOrder() {
        if (!AuthorityHelper.hasDepartInventoryAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // The audit itself happens later, as saveOrder(2, ...) in handleYjsj, once the month check
        // succeeds.
        mOperateType = 2;
        checkYjzd();
    }

    /**
     * 月结证单
     */
    private void checkYjzd() {
        // Department is validated before date, and a failure only shows a tip; no request is made.
        if (stockDepart == null) {
            tipMsg("请选择盘存部门");
            return;
        }
        if (TextUtils.isEmpty(tvPcDateValue.getText())) {
            tipMsg("请选择盘存时间");
            return;
        }

        // The result comes back asynchronously on isYjsjSuccess, not as a return value.
        mInventoryOrderDetailViewModel.checkYjzd(
                stockDepart.getBmbh(),
                tvPcDateValue.getText().toString()
        );
    }

    /**
     * operateType 1 is a plain save and 2 is the save that completes an audit; without a
     * department, empty strings are sent for its number and name.
     */
    private void saveOrder(int operateType, boolean saveAndExit) {
        mInventoryOrderDetailViewModel.saveInventoryGoods(
                tvPcDateValue.getText().toString(),
                stockDepart == null ? "" : stockDepart.getBmbh(),
                stockDepart == null ? "" : stockDepart.getBmmc(),
                etRemarks.getText().toString(),
                operateType,
                saveAndExit
        );
    }

    private void addGoods() {
        AppLog.debug(TAG, "addGoods");
        if (stockDepart == null) {
            tipMsg("请先选择盘存部门");
            return;
        }
        // 刷新下商品列表，重新查询商品
        mGoodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(null);
        // The goods picker gets the department and the displayed date, so goods are listed for
        // what is on screen, not for the saved order.
        addFragment(
                R.id.contentFrame,
                GoodsFragment.newInstance(
                        5,
                        stockDepart.getBmbh(),
                        stockDepart.getBmmc(),
                        tvPcDateValue.getText().toString(),
                        "",
                        "",""), true);
    }

    /**
     * Layout is chosen by status first; an empty goods list then hides all bottom buttons, so a
     * status 1 order with 0 goods shows neither audit nor save. A status outside 0 to 3 leaves the
     * layout unchanged.
     */
    private void showBottomBtn(Integer status) {
        switch (status) {
            case 0:
                displayUnSaveView();
                break;
            case 1:
                displayUnreviewedView();
                break;
            case 2:// 审核后可点击反审核和核对
                displayAuditedView();
                break;
            case 3:
                displayCheckedView();
                break;
        }
        // 如果盘存商品数量为0，则不显示底部按钮，反审核与核对按钮也不显示
        if (mInventoryOrderDetailViewModel.getGoodsDetailListSize() <= 0) {
            tvStartBtn.setVisibility(View.GONE);
            startLineEnd.setVisibility(View.GONE);
            tvEndBtn.setVisibility(View.GONE);
        }
    }

    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        // The answer comes back on isSaveLiveData and is handled by handleUnSaveTip, which either
        // asks to save or leaves at once.
        mInventoryOrderDetailViewModel.isSave();

    }

    private void handleSaveConfirmSure() {
        ActivityUtils.displayDialog(mSaveConfirmDialog, false);
        // Leaving happens only after the save reports success through isExitLiveData and
        // handleExit; a failed save keeps the screen open.
        saveOrder(1, Constants.SAVE_AND_EXIT);
    }

    private void handleSaveConfirmCancel() {
        ActivityUtils.displayDialog(mSaveConfirmDialog, false);
        // Restores the order info in the activity-scoped view model before leaving, since that
        // state would otherwise outlive this fragment.
        mInventoryOrderDetailViewModel.recoverOrderInfo();
        popBack();
    }

    private void handleDeleteConfirmSure() {
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);
        // Guards against a confirmation with no row pending.
        if (mDeleteGoodsInfo == null) {
            return;
        }
        mInventoryOrderDetailViewModel.deleteGoods(mDeleteGoodsInfo);
        mDeleteGoodsInfo = null;
    }

    private void handleDeleteConfirmCancel() {
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);
        mDeleteGoodsInfo = null;
    }

    /**
     * 列表项长按
     */
    private void handleItemLongClick(InventoryGoodsInfo goodsInfo) {
        AppLog.debug(TAG, "onRemoveClicked");
        // Held until the dialog is answered; handleDeleteConfirmSure passes it to the view model.
        mDeleteGoodsInfo = goodsInfo;
        mDeleteConfirmDialog.show(
                Helper.getStringRes(getContext(), R.string.confirm_delete_goods)
        );
    }

    /**
     * 列表项点击
     */
    private void handleItemClick(InventoryGoodsInfo info) {
        // The edit screen gets the row as JSON plus the display type and the loaded order's
        // department number and date; the latter require mInventoryOrderInfo to be set.
        if (stockDepart == null) {
            tipMsg("请先选择盘存部门");
            return;
        }
        Gson gson = new Gson();
        String itemJson = gson.toJson(info);
        addFragment(
                R.id.contentFrame,
                InventoryGoodsEditFragment.newInstance(
                        itemJson,
                        null,
                        getDisplayType(status),
                        mInventoryOrderInfo.getPcbmbh(),
                        DateUtils.utcToString(mInventoryOrderInfo.getPcrq(), DateUtils.YYYYMMDD)
                ),
                true);
    }

    /**
     * Returns 2 for statuses 0 and 1, where the add button is shown, and 1 otherwise; for example,
     * status 3 gives 1.
     */
    private int getDisplayType(Integer status) {
        if (status == 0 || status == 1) {
            return 2;
        }
        return 1;
    }

    private void handleUnSaveTip(Boolean isSave) {
        if (Boolean.TRUE.equals(isSave)) {
            // onCancel discards changes through recoverOrderInfo and leaves, and onSure saves and
            // leaves after success.
            mSaveConfirmDialog.show("有未保存的数据，是否保存?", "否", "是");
        } else {
            popBack();
        }
    }

    private void handleExit(Boolean isSuccess) {
        // Only a true value leaves; false or null keeps the screen.
        if (Boolean.TRUE.equals(isSuccess)) {
            popBack();
        }
    }

    /**
     * Can run again whenever orderDetail emits; each run refreshes the fields from the order, but
     * user-entered remarks are kept.
     */
    private void setOrderDetailInfo(InventoryOrderInfo inventoryOrderInfo) {
        if (inventoryOrderInfo == null) {
            AppLog.error(TAG, "inventoryOrderInfo == null");
            return;
        }
        AppLog.debug(TAG, "setOrderDetailInfo");
        mInventoryOrderInfo = inventoryOrderInfo;

        // Later check and audit calls use the loaded order's number instead of the argument.
        pcdbh = mInventoryOrderInfo.getPcdbh();

        // An empty order date falls back to today; otherwise the stored UTC value is formatted as
        // year-month-day.
        tvPcDateValue.setText(
                TextUtils.isEmpty(mInventoryOrderInfo.getPcrq()) ?
                        DateUtils.getDateFormat(new Date()) : // 如果时间为空，则传当前时间进去
                        DateUtils.utcToString(mInventoryOrderInfo.getPcrq(), DateUtils.YYYYMMDD)
        );
        // An empty department name leaves whatever setStockDepart already showed.
        if (!TextUtils.isEmpty(mInventoryOrderInfo.getPcbmmc())) {
            tvPcDepartmentValue.setText(mInventoryOrderInfo.getPcbmmc());
        }
        tvTotalAmountValue.setText(
                MoneyUtils.getChineseMoney(StringUtil.returnNotNull(mInventoryOrderInfo.getPcxj()))
        );
        // Remarks are filled only while the box is empty, so text typed before a re-emission is
        // not overwritten.
        if (TextUtils.isEmpty(etRemarks.getText())) {
            etRemarks.setText(mInventoryOrderInfo.getBz());
        }

        // Only an order that already has a number pushes its department into DepartViewModel; the
        // observer then updates stockDepart through setStockDepart.
        if (!TextUtils.isEmpty(mInventoryOrderInfo.getPcdbh())) {
            DepartModel departModel = new DepartModel();
            departModel.setBmbh(inventoryOrderInfo.getPcbmbh());
            departModel.setBmmc(inventoryOrderInfo.getPcbmmc());
            mDepartViewModel.saveInventoryDetailDepartLiveData(departModel);
        }
    }

    /**
     * After initArgument, the field stockDepart changes only here, so the department checks
     * elsewhere depend on this observer.
     */
    private void setStockDepart(DepartModel stockDepart) {
        if (stockDepart == null) {
            AppLog.error(TAG, "DepartModel = null");
            return;
        }
        AppLog.error(TAG, "setStockDepart");
        this.stockDepart = stockDepart;
        tvPcDepartmentValue.setText(stockDepart.getBmmc());
    }

    private void setGoodsDetailList(List<InventoryGoodsInfo> goodsInfos) {
        if (goodsInfos == null) {
            AppLog.error(TAG, "goodsInfos = null");
            return;
        }
        AppLog.debug(TAG, "setGoodsDetailList goodsInfos.size() " + goodsInfos.size());
        // Replaces the rows; the count label shows the list size, e.g. 3 rows gives a count of 3.
        mInventoryOrderDetailAdapter.setItems(goodsInfos);
        tvGoodsTotalNum.setText(
                String.format(getString(R.string.total_goods_num), goodsInfos.size())
        );
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);
        // The bottom layout is evaluated again, because the visibility of its buttons depends on
        // how many goods there are.
        showBottomBtn(status);
    }

    /**
     * Replacing status makes the button handlers follow the loaded state, not the argument.
     */
    private void setDisplayType(Integer status) {
        if (status == null) {
            AppLog.error(TAG, "displayType = null");
            return;
        }
        AppLog.debug(TAG, "setDisplayType displayType = " + status);
        this.status = status;
        showBottomBtn(status);
    }

    /**
     * setCompoundDrawables draws nothing for drawables whose bounds are not set, so TitleInfo must
     * supply drawables with bounds.
     */
    private void setRightTitle(TitleInfo rightTitle) {
        tvRightTitle.setText(rightTitle.getName());
        tvRightTitle.setCompoundDrawables(
                rightTitle.getLeftDrawable(),
                null,
                rightTitle.getRightDrawable(),
                null
        );
    }

    private void setLeftTitle(TitleInfo leftTitle) {
        tvLeftTitle.setText(leftTitle.getName());
        tvLeftTitle.setCompoundDrawables(
                leftTitle.getLeftDrawable(),
                null,
                leftTitle.getRightDrawable(),
                null
        );
    }

    private void setTitle(TitleInfo title) {
        tvTitle.setText(title.getName());
        tvTitle.setCompoundDrawables(title.getLeftDrawable(), null, title.getRightDrawable(), null);
    }

    /**
     * 已审核状态（可反审核，可核对）
     */
    private void displayAuditedView() {
        // Audited view: drawables are cleared, goods cannot be added, date and department are
        // locked, and remarks are disabled.
        tvPcDateValue.setCompoundDrawables(null, null, null, null);
        tvPcDepartmentValue.setCompoundDrawables(null, null, null, null);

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
        // Removing these listeners locks date and department; the unreviewed and unsaved views
        // attach them again.
        tvPcDateValue.setOnClickListener(null);
        tvPcDepartmentValue.setOnClickListener(null);

        // Passes the current status to the adapter so its rows follow the same state as the
        // buttons.
        mInventoryOrderDetailAdapter.setStatus(status);
        etRemarks.setEnabled(false);
    }

    /**
     * 已核对（注意：这里隐藏了核对按钮，同时可反核对）
     */
    private void displayCheckedView() {
        tvPcDateValue.setCompoundDrawables(null, null, null, null);
        tvPcDepartmentValue.setCompoundDrawables(null, null, null, null);

        addBtn.setVisibility(View.GONE);
        tvStartBtn.setText(getString(R.string.anti_check));
        tvStartBtn.setVisibility(View.VISIBLE);

        // The checked state has a single action, reverse check, so the end button and its divider
        // are hidden.
        tvEndBtn.setVisibility(View.GONE);
        startLineEnd.setVisibility(View.GONE);
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);
        tvPcDateValue.setOnClickListener(null);
        tvPcDepartmentValue.setOnClickListener(null);

        mInventoryOrderDetailAdapter.setStatus(status);
        etRemarks.setEnabled(false);
    }

    /**
     * 未审核（可审核，可保存）
     */
    private void displayUnreviewedView() {
        // Unreviewed view: the end button becomes a filled save button next to audit, and the
        // divider between them stays hidden.
        tvPcDateValue.setCompoundDrawables(null, null, null, null);
        tvPcDepartmentValue.setCompoundDrawables(null, null, null, null);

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
        // Listeners are re-registered because an earlier audited or checked layout may have
        // removed them.
        DoubleClickHelper.click(tvPcDateValue, new MyClick(tvPcDateValue));
        DoubleClickHelper.click(tvPcDepartmentValue, new MyClick(tvPcDepartmentValue));

        mInventoryOrderDetailAdapter.setStatus(status);
        etRemarks.setEnabled(true);
    }

    /**
     * 未保存显示
     */
    private void displayUnSaveView() {
        // Unsaved view: only the start button acts, as save, and the end button is styled but
        // hidden.
        tvPcDateValue.setCompoundDrawables(null, null, null, null);
        tvPcDepartmentValue.setCompoundDrawables(null, null, null, null);

        addBtn.setVisibility(View.VISIBLE);
        tvStartBtn.setText(getString(R.string.save));
        tvStartBtn.setVisibility(View.VISIBLE);

        tvEndBtn.setVisibility(View.GONE);
        tvEndBtn.setText(getString(R.string.save));
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(), R.color.white));
        tvEndBtn.setBackgroundResource(R.color._2BBFD6);

        startLineEnd.setVisibility(View.GONE);
        // setGoodsDetailList shows the goods header before it calls showBottomBtn, so in status 0
        // this hides it again.
        goodsInfoLeft.setVisibility(View.GONE);
        tvGoodsInfo.setVisibility(View.GONE);
        tvGoodsTotalNum.setVisibility(View.GONE);
        DoubleClickHelper.click(tvPcDateValue, new MyClick(tvPcDateValue));
        DoubleClickHelper.click(tvPcDepartmentValue, new MyClick(tvPcDepartmentValue));

        mInventoryOrderDetailAdapter.setStatus(status);
        etRemarks.setEnabled(true);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_inventory_detail;
    }

    private void displayWaitDialog(Boolean isShow) {
        // waitDialog is owned by the base fragment; this only toggles it with the view model's
        // progress flag.
        ActivityUtils.displayDialog(waitDialog, isShow);
    }

    /**
     * Runs the operation remembered in mOperateType: 2 saves with type 2 and 5 sends the reverse
     * audit with the order number. Any other value, or a false result, does nothing.
     */
    private void handleYjsj(Boolean isSuccess) {
        if (isSuccess) {
            if (2 == mOperateType) {
                saveOrder(2, Constants.NOT_SAVE_AND_EXIT);
            } else if (5 == mOperateType) {
                mInventoryOrderDetailViewModel.auditedStockGoods(pcdbh, 5);
            }
        }
    }

    @Override
    protected String setTag() {
        return TAG;
    }
}
