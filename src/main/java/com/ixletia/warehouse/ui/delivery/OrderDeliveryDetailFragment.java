/*
 * Shows one store delivery order on an Android screen, where the user can set its date, warehouse
 * and receiving store, edit its goods and move it through save, audit, re-audit, check and
 * check-return. The fragment reads its start state from arguments and asks
 * StoreDeliveryOrderDetailViewModel to load the order. It then redraws from LiveData that this
 * view model and the activity-scoped DepartViewModel publish. The status field decides which
 * bottom buttons, selectors and handlers are active, and setDisplayType can change it at any time.
 * Audit, audit-after-dialog and re-audit first store an operation code in mOperateType and run
 * checkYjzd. The view model's answer on isYjsjSuccess then reaches handleYjsj, which performs the
 * stored operation.
 */
package com.ixletia.warehouse.ui.delivery;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.StockStoreCsInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.dialog.WarnDialog;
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
import com.ixletia.warehouse.viewmodel.StoreDeliveryOrderDetailViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDeliveryDetailFragment extends BaseFragment {
    private static final String TAG = "OrderDeliveryDetailFragment";
    private View goodsInfoLeft;
    private TextWatcher remarksWatcher;
    private View addBtn;
    private TextView tvStartBtn;
    private TextView tvEndBtn;
    private TextView tvDeliverDataValue;
    private TextView tvDistributionWarehouseValue;
    private TextView tvTotalAmountValue;
    private TextView tvDistributionDepartmentValue;
    private EditText etRemarks;
    private RecyclerView goodsList;
    private View startLineEnd;
    private TextView tvGoodsTotalNum;
    private TextView tvGoodsInfo;

    /**
     * Current display state, first from the arguments and later replaced by setDisplayType.
     * showBottomBtn handles 0, 1, 2, 3 and 10, and the start/end button handlers, showDate and
     * getDisplayType all branch on it.
     */
    private Integer status;
    /**
     * Decides where the screen goes after an audit or a cancelled audit: 4 jumps to
     * StoreDeliveryFragment, and other values pop back (handelAuditedEvent pops only for 1 or 2).
     */
    private Integer fromStatus;
    /**
     * Order code used for check, audit and re-audit calls; setOrderInfo overwrites it with the
     * loaded order's code.
     */
    private String psdbh;
    /**
     * Code of the source order; for status 10 it goes into the default remarks text built in
     * setOrderInfo.
     */
    private String oldPsdbh;

    /**
     * Last order received from the view model; saveOrder does nothing while it is still null.
     */
    private OrderInfo mOrderInfo;

    /**
     * Goods item waiting for the delete dialog's answer; deleteOrder and cancelDeleteOrder both
     * clear it.
     */
    private GoodsInfo mDeleteGoodsInfo;
    //门店名称
    private DepartModel storeDepart;
    //配送仓库的部门
    private DepartModel stockDepart;

    private StoreDeliveryOrderDetailViewModel mStoreDeliveryOrderDetailViewModel;
    private DepartViewModel mDepartViewModel;
    private ConfirmDialog mConfirmDialog;
    private ConfirmDialog mDeleteConfirmDialog;
    private WarnDialog mNegativeCancelDialog;
    private ConfirmDialog mSaveConfirmDialog;
    private EditText etReceiverValue;
    private EditText etTelValue;
    private EditText etAddressValue;
    private Group priceGroup;
    private ConfirmDialog mNegativeInventoryConfirmDialog;
    private OrderDetailAdapter orderAdapter;
    /**
     * Pending operation for handleYjsj after the lock check: 2 audit from the start button, 5
     * re-audit, 6 audit confirmed in the dialog after a successful deal. It is never reset, so it
     * keeps the last value set.
     */
    private int mOperateType;
    private WarnDialog mYclDygxWarnDialog;
    /**
     * 配送单详情
     *
     * @param status 订单状态，0为未保存状态
     */
    public static OrderDeliveryDetailFragment newInstance(int status,  int fromStatus, String psdbh,  String oldPsdbh) {
        // Each value goes under a fixed key that initArgument reads back; the keys must match
        // there.
        Bundle args = new Bundle();
        args.putInt("order_status", status);
        args.putInt("order_from_status", fromStatus);
        args.putString("psdbh", psdbh);
        args.putString("old_psdbh", oldPsdbh);
        OrderDeliveryDetailFragment fragment = new OrderDeliveryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getInt falls back to 1 and getString to an empty string when a key is absent, so a fragment
     * built without these arguments behaves as a saved, unaudited order.
     */
    @Override
    protected void initArgument() {
        status = getArguments().getInt("order_status", 1);
        fromStatus = getArguments().getInt("order_from_status", 1);
        psdbh = getArguments().getString("psdbh", "");
        oldPsdbh = getArguments().getString("old_psdbh", "");
    }


    @Override
    protected void initView() {
        // tvTitle, tvLeftTitle and tvRightTitle are fields of BaseFragment, filled here because
        // the title setters and initListener use them.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        //订货日期、配送仓库、配送部门
        tvDeliverDataValue = findViewById(R.id.tvDeliverDataValue);
        tvDistributionWarehouseValue = findViewById(R.id.tvDistributionWarehouseValue);
        tvTotalAmountValue = findViewById(R.id.tvTotalAmountValue);
        tvStartBtn = findViewById(R.id.tvStartBtn);
        tvEndBtn = findViewById(R.id.tvEndBtn);

        addBtn = findViewById(R.id.addBtn);

        goodsList = findViewById(R.id.goodsList);

        tvGoodsTotalNum = findViewById(R.id.tvGoodsTotalNum);
        startLineEnd = findViewById(R.id.start_line_end);
        //门店名称
        tvDistributionDepartmentValue = findViewById(R.id.tvDistributionDepartmentValue);
        //商品信息、商品数量
        goodsInfoLeft = findViewById(R.id.goodsInfoLeft);
        tvGoodsInfo = findViewById(R.id.tvGoodsInfo);
        //备注
        etRemarks = findViewById(R.id.etRemarks);

        etReceiverValue = findViewById(R.id.etReceiverValue);
        etTelValue = findViewById(R.id.etTelValue);
        etAddressValue = findViewById(R.id.etAddressValue);
        priceGroup = findViewById(R.id.priceGroup);
    }

    @Override
    protected void initDialog() {
        // Offered after a successful deal: yes re-runs audit through the lock check as operation
        // 6, and no leaves the screen the same way as a finished audit would.
        mConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                cancelAuditEvent();
            }

            @Override
            public void onSure() {
                auditOrder();
            }
        });

        // Deletion is two-step: deleteGood stores the item and opens this dialog, and the answer
        // either deletes it or just forgets it.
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
                cancelSaveOrderInExit();
            }

            @Override
            public void onSure() {
                saveOrderInExit();
            }
        });

        // Opened when the view model reports a negative-inventory tip: yes audits anyway, subject
        // to the audit permission, and no cancels with a warning.
        mNegativeInventoryConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                cancelNegativeInventory();
            }

            @Override
            public void onSure() {
                negativeInventoryAuditedOrder();
            }
        });

        mYclDygxWarnDialog = new WarnDialog(getContext(),()->{
            ActivityUtils.displayDialog(mYclDygxWarnDialog, false);
        });

        // After the user acknowledges the failed audit, the screen is left only if the view model
        // is in save-and-exit mode; otherwise the user stays on the order.
        mNegativeCancelDialog = new WarnDialog(getContext(), () -> {
            ActivityUtils.displayDialog(mNegativeCancelDialog, false);
            if (mStoreDeliveryOrderDetailViewModel.isSaveAndExit()) {
                if (fromStatus == 4) {
                    gotoFragment(StoreDeliveryFragment.class.getSimpleName());
                } else {
                    popBack();
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        AppLog.debug(TAG, "setAdapter");
        // The adapter starts empty and is filled by setGoodsList; its row callbacks open the edit
        // screen or start the delete confirmation.
        orderAdapter = new OrderDetailAdapter(new ArrayList<>(),
                status,
                new OrderDetailAdapter.MenuItemClickListener() {
                    @Override
                    public void onItemClicked(GoodsInfo goodsInfo) {
                        editGoods(goodsInfo);
                    }

                    @Override
                    public void onRemoveClicked(GoodsInfo goodsInfo) {
                        deleteGood(goodsInfo);
                    }
                });
        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        goodsList.setAdapter(orderAdapter);
    }

    @Override
    protected void initViewModel() {
        // Both view models are scoped to the activity, so every fragment in that activity that
        // asks for these classes gets the same instances and sees the same LiveData.
        mStoreDeliveryOrderDetailViewModel =
                new ViewModelProvider(requireActivity()).get(StoreDeliveryOrderDetailViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // The price group is shown or hidden once, from the user's delivery-price permission,
        // before the order is requested.
        priceGroup.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        mStoreDeliveryOrderDetailViewModel.initOrderDeliveryDetail(psdbh, status, oldPsdbh, fromStatus);
    }

    @Override
    protected void initObserve() {
        // Every observer is tied to the view lifecycle, so it is removed with the view and
        // re-attached when the view is recreated. LiveData then redelivers the latest value, which
        // is why the one-shot success flags are reset in their handlers.
        mStoreDeliveryOrderDetailViewModel.deliveryState.isShowProgress.observe(getViewLifecycleOwner(), this::displayWaitDialog);
        mStoreDeliveryOrderDetailViewModel.deliveryState.tvTitle.observe(getViewLifecycleOwner(), this::setTitleInfo);
        mStoreDeliveryOrderDetailViewModel.deliveryState.tvLeftTitle.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        mStoreDeliveryOrderDetailViewModel.deliveryState.tvRightTitle.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        mStoreDeliveryOrderDetailViewModel.deliveryState.displayType.observe(getViewLifecycleOwner(), this::setDisplayType);
        mStoreDeliveryOrderDetailViewModel.deliveryState.goodsList.observe(getViewLifecycleOwner(), this::setGoodsList);
        mDepartViewModel.viewState.storeDeliveryDetailPcDepartLiveData.observe(getViewLifecycleOwner(), this::setPcDepart);
        mDepartViewModel.viewState.storeDeliveryDetailPrDepartLiveData.observe(getViewLifecycleOwner(), this::setPrDepart);
        mStoreDeliveryOrderDetailViewModel.deliveryState.stockStoreCsInfoSingleLiveEvent.observe(getViewLifecycleOwner(), this::setReceiverInfo);
        mStoreDeliveryOrderDetailViewModel.deliveryState.orderDetail.observe(getViewLifecycleOwner(), this::setOrderInfo);
        mStoreDeliveryOrderDetailViewModel.deliveryState.isDealSuccess.observe(getViewLifecycleOwner(), this::handleDealEvent);
        mStoreDeliveryOrderDetailViewModel.deliveryState.isAuditedSuccess.observe(getViewLifecycleOwner(), this::handelAuditedEvent);
        mStoreDeliveryOrderDetailViewModel.deliveryState.isExitLiveData.observe(getViewLifecycleOwner(), this::handleExitEvent);
        mStoreDeliveryOrderDetailViewModel.deliveryState.isSaveLiveData.observe(getViewLifecycleOwner(), this::handleExitWhenChange);
        mStoreDeliveryOrderDetailViewModel.deliveryState.negativeInventoryTipLiveData.observe(getViewLifecycleOwner(), this::handleNegativeInventory);
        mStoreDeliveryOrderDetailViewModel.deliveryState.dygxTipLiveData.observe(getViewLifecycleOwner(), this::handleDygx);

        mStoreDeliveryOrderDetailViewModel.deliveryState.isYjsjSuccess.observe(getViewLifecycleOwner(),this::handleYjsj);
        mStoreDeliveryOrderDetailViewModel.deliveryState.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
    }

    @Override
    protected void initListener() {
        // The warehouse and department selectors are not registered here; the display-state
        // methods attach or clear their handlers, because only some states allow changing them.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(addBtn, new MyClick(addBtn));
        DoubleClickHelper.click(tvStartBtn, new MyClick(tvStartBtn));
        DoubleClickHelper.click(tvEndBtn, new MyClick(tvEndBtn));
        DoubleClickHelper.click(tvDeliverDataValue, new MyClick(tvDeliverDataValue));

        // Every change to the remarks is pushed to the view model at once, including text set in
        // code by setOrderInfo, since EditText fires watchers on setText too.
        remarksWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mStoreDeliveryOrderDetailViewModel.saveRemarks(s.toString());
            }
        };
        etRemarks.addTextChangedListener(remarksWatcher);
    }

    /**
     * Maps a clicked view to its action by view id. Ids without a case, including right_title,
     * fall to default and do nothing.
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
                case R.id.tvStartBtn:
                    handleStartBtn();
                    break;
                case R.id.tvDeliverDataValue:
                    showDate();
                    break;
                case R.id.tvDistributionWarehouseValue:
                    selectDepart(3);
                    break;
                case R.id.tvDistributionDepartmentValue:
                    selectDepart(4);
                    break;
                case R.id.tvEndBtn:
                    handleEndBtn();
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    protected void removeListener() {
        // The warehouse and department selectors are left as they are; their listeners are owned
        // by the display-state methods.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        addBtn.setOnClickListener(null);
        tvStartBtn.setOnClickListener(null);
        tvEndBtn.setOnClickListener(null);
        tvDeliverDataValue.setOnClickListener(null);
        etRemarks.removeTextChangedListener(remarksWatcher);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_order_delivery_detail;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * 选择部门
     * type
     */
    private void selectDepart(int type) {
        // Type 3 opens the list for the delivery warehouse and type 4 for the receiving
        // department; the choice returns through DepartViewModel to setPcDepart or setPrDepart.
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(type), true);
    }

    /**
     * 选择时间
     */
    private void showDate() {
        // The date can be changed only in the editable states 0, 1 and 10; in other states a tap
        // does nothing. The picker writes into the text view, and the callback then copies that
        // text into the view model.
        if (status == 0
                || status == 1
                || status == 10) {
            DateUtils.showDate(tvDeliverDataValue, true, () -> {
                mStoreDeliveryOrderDetailViewModel.saveDate(tvDeliverDataValue.getText().toString());
            });
        }
    }

    /**
     * 保存|核对
     */
    private void handleEndBtn() {
        // Status 1 shows Save here and status 2 shows Check (type 3); in any other status the end
        // button does nothing.
        if (status == 1) {
            saveOrder(1, Constants.NOT_SAVE_AND_EXIT);
        } else if (status == 2) {
            //核对
            checkOrder(3);
        }
    }

    /**
     * 提交|审核 | 反审核 取消审核 核对退回
     */
    private void handleStartBtn() {
        // For example, status 3 sends check-return (type 4), and status 10 saves as operation 10
        // instead of 1. Statuses 1 and 2 go through permission checks and the lock check before
        // anything is sent.
        if (status == 0) {
            saveOrder(1, Constants.NOT_SAVE_AND_EXIT);
        } else if (status == 1) {
            //先校验夜间锁定，然后处理相关事件
            auditedOrder();
        } else if (status == 2) {
            //反审核
            reAuditedOrder();
        } else if (status == 3) {
            checkOrder(4);
        } else if (status == 10) {
            saveOrder(10, Constants.NOT_SAVE_AND_EXIT);
        }
    }

    /**
     * 添加商品
     */
    private void addGoods() {
        // The goods picker needs both departments, so it refuses to open until both have been
        // chosen.
        if (stockDepart == null || storeDepart == null) {
            tipMsg("请先选择配送仓库和配入部门");
            return;
        }
        //配送仓库
        String frbmbh = stockDepart.getBmbh();
        String frbmmc = stockDepart.getBmmc();
        String spid = "";
        //配入部门
        String pchh = storeDepart.getBmbh();
        String prcs = "";
        //psrq
        String psrq = tvDeliverDataValue.getText().toString();
        // Arguments in order: mode 3, warehouse code and name, an empty goods id, the receiving
        // store's code, an empty second field and the delivery date as shown on screen.
        addFragment(R.id.contentFrame, GoodsFragment.newInstance(3, frbmbh, frbmmc, spid, pchh, prcs, psrq), true);
    }

    /**
     * Maps the order status to the edit mode for GoodsEditFragment: editable states 0, 1 and 10
     * give 2, and every other status gives 1. For example, status 2 (audited) gives 1.
     */
    private int getDisplayType(Integer displayType) {
        int type = displayType == 0 ||
                displayType == 1 ||
                displayType == 10 ? 2 : 1;
        return type;
    }

    public void onBackPressed() {
        // Does not pop by itself: it asks the view model whether there are unsaved changes, and
        // the screen leaves through handleExitWhenChange or handleExitEvent when those values
        // arrive.
        AppLog.debug(TAG, "onBackPressed");
        mStoreDeliveryOrderDetailViewModel.isSave();
    }


    /**
     * The second argument is passed on as a save-and-exit flag (Constants.SAVE_AND_EXIT or
     * NOT_SAVE_AND_EXIT). The order is first refreshed from the screen so the view model gets the
     * date, departments and remarks as currently shown.
     */
    private void saveOrder(int operateType, boolean isAudited) {
        AppLog.debug(TAG, "保存 operateType = " + operateType + " isExit =" + isAudited);
        if (mOrderInfo == null) {
            AppLog.debug(TAG, "mOrderInfo == null");
            return;
        }
        setCurrentOrderInfo();
        mStoreDeliveryOrderDetailViewModel.saveOrder(mOrderInfo, operateType, isAudited);
    }

    /**
     * 方法实现说明 更新订单信息
     *
     */
    private void setCurrentOrderInfo() {
        //sdrq 取配送日期的后一天
        String sdrq = tvDeliverDataValue.getText().toString();
        // sdrq is the delivery date parsed with the YYYYMMDD pattern plus one day, stored in
        // DateUtils' default format. A missing department leaves its code and name as empty
        // strings rather than null.
        Date date = DateUtils.getDateAfter(1, DateUtils.stringToDate(sdrq, DateUtils.YYYYMMDD));
        mOrderInfo.setSdrq(DateUtils.getDateFormat(date));
        mOrderInfo.setPsrq(tvDeliverDataValue.getText().toString());
        mOrderInfo.setPcbmbh(stockDepart == null ? "" : stockDepart.getBmbh());
        mOrderInfo.setPcbmmc(stockDepart == null ? "" : stockDepart.getBmmc());
        mOrderInfo.setPrbmbh(storeDepart == null ? "" : storeDepart.getBmbh());
        mOrderInfo.setPrbmmc(storeDepart == null ? "" : storeDepart.getBmmc());
        mOrderInfo.setBz(etRemarks.getText().toString());
    }

    /**
     * 核对（3）或核对退回（4）
     */
    private void checkOrder(int type) {
        AppLog.debug(TAG, "核对 type = " + type);
        // Type 3 needs the check permission and type 4 the check-return permission. Without it,
        // only a tip is shown and nothing is sent.
        if ((type == 3 && !AuthorityHelper.hasPszxCheck(UserConstants.USER_INFO)) ||
                (type == 4 && !AuthorityHelper.hasPszxReCheck(UserConstants.USER_INFO))) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }

        mStoreDeliveryOrderDetailViewModel.checkOrder(psdbh, mOrderInfo.getJsr(), type);
    }

    /**
     * 反审核
     */
    private void reAuditedOrder() {
        AppLog.debug(TAG, "反审核");

        if (!AuthorityHelper.hasStoreDeliveryReAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // Only records re-audit as the pending operation; handleYjsj sends it with code 5 once the
        // lock check passes.
        mOperateType=5;
        checkYjzd();//去检测夜间锁定，然后在继续处理
    }

    /**
     * 负库存下审核订单
     */
    private void negativeInventoryAuditedOrder() {
        AppLog.debug(TAG, "负库存审核订单");
        // The dialog is closed first, so it also goes away when the permission check below fails.
        ActivityUtils.displayDialog(mNegativeInventoryConfirmDialog, false);

        if (!AuthorityHelper.hasStoreDeliveryAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // This path sends audit code 2 straight to the view model, without setCurrentOrderInfo or
        // a new lock check.
        mStoreDeliveryOrderDetailViewModel.auditedDeliveryOrder(psdbh, UserConstants.USER_INFO.getYhmc(), 2);
    }

    /**
     * Runs the lock check for the pending mOperateType. It needs a warehouse and a date; without
     * either it shows a tip, and the pending operation is not carried out.
     */
    private void checkYjzd() {
        if (stockDepart == null) {
            tipMsg("请选择配送仓库");
            return;
        }
        if (TextUtils.isEmpty(tvDeliverDataValue.getText())) {
            tipMsg("请选择配送时间");
            return;
        }
        mStoreDeliveryOrderDetailViewModel.checkYjzd(stockDepart.getBmbh(), tvDeliverDataValue.getText().toString());
    }
    /**
     * 审核
     */
    private void auditedOrder() {
        AppLog.debug(TAG, "审核");
        if (!AuthorityHelper.hasStoreDeliveryAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // Operation 2 makes handleYjsj call saveOrder, so the order is refreshed from the screen
        // before it is sent.
        mOperateType=2;
        checkYjzd();//去检测夜间锁定，然后在继续处理
    }

    /**
     * 保存并且退出
     */
    private void saveOrderInExit() {
        ActivityUtils.displayDialog(mSaveConfirmDialog, false);
        // Uses save-and-exit mode, which mNegativeCancelDialog also reads to decide whether to
        // leave after a failed audit.
        saveOrder(1, Constants.SAVE_AND_EXIT);
    }

    /**
     * 不保存并退出
     */
    private void cancelSaveOrderInExit() {
        ActivityUtils.displayDialog(mSaveConfirmDialog, false);
        // Leaves without saving; the changes stay only in the view model.
        popBack();
    }

    /**
     * 确定删除
     */
    private void deleteOrder() {
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);
        // Guards against a second confirm after the pending item was already cleared.
        if (mDeleteGoodsInfo == null) return;
        mStoreDeliveryOrderDetailViewModel.deleteGoods(mDeleteGoodsInfo);
        mDeleteGoodsInfo = null;
    }

    /**
     * 取消删除
     */
    private void cancelDeleteOrder() {
        ActivityUtils.displayDialog(mDeleteConfirmDialog, false);
        mDeleteGoodsInfo = null;
    }

    /**
     * 确定审核
     */
    private void auditOrder() {
        ActivityUtils.displayDialog(mConfirmDialog, false);
        // Operation 6 makes handleYjsj save the current mOrderInfo with audit code 2 and
        // save-and-exit. The on-screen fields are not copied into the order first, unlike
        // operation 2.
        mOperateType=6;
        checkYjzd();//去检测夜间锁定，然后在继续处理。
    }

    /**
     * 取消审核事件
     */
    private void cancelAuditEvent() {
        ActivityUtils.displayDialog(mConfirmDialog, false);
        // Declining the audit after a deal still leaves the screen, to the delivery list when
        // opened from state 4, otherwise back one step.
        if (fromStatus == 4) {
            gotoFragment(StoreDeliveryFragment.class.getSimpleName());
        } else {
            popBack();
        }
    }

    /**
     * 删除商品
     */
    private void deleteGood(GoodsInfo goodsInfo) {
        AppLog.debug(TAG, "onRemoveClicked");
        // The item is kept until the dialog answers, and deleteOrder sends exactly this object to
        // the view model.
        mDeleteGoodsInfo = goodsInfo;
        mDeleteConfirmDialog.show(Helper.getStringRes(getContext(), R.string.confirm_delete_goods));
    }

    /**
     * 编辑当前商品
     */
    private void editGoods(GoodsInfo goodsInfo) {
        String type = "";
        String jhps = "";
        String ph = "";
        // The goods item is passed as Gson JSON with empty type, jhps and ph strings, and the edit
        // mode comes from getDisplayType.
        addFragment(R.id.contentFrame, GoodsEditFragment.newInstance(new Gson().toJson(goodsInfo),
                getDisplayType(status),
                type, jhps, ph), true);
    }

    /**
     * 显示进度条
     */
    private void displayWaitDialog(Boolean isShow) {
        // waitDialog belongs to BaseFragment; the view model switches it on and off through
        // isShowProgress.
        ActivityUtils.displayDialog(waitDialog, isShow);
    }

    /**
     * 负库存
     */
    private void handleNegativeInventory(String tip) {
        // A null or empty tip means there is nothing to confirm.
        if (!TextUtils.isEmpty(tip)) {
            mNegativeInventoryConfirmDialog.show(tip);
        }
    }

    /**
     * 退出界面时是否保存事件提示
     */
    private void handleExitWhenChange(Boolean isChange) {
        // Only an explicit true asks to save; false or null leaves at once.
        if (Boolean.TRUE.equals(isChange)) {
            mSaveConfirmDialog.show("有未保存的数据，是否保存?", "否", "是");
        } else {
            popBack();
        }
    }

    /**
     * 退出
     */
    private void handleExitEvent(Boolean isExit) {
        if (Boolean.TRUE.equals(isExit)) {
            popBack();
        }
    }

    /**
     * 审核或者取消审核成功事件
     */
    private void handelAuditedEvent(Boolean isSuccess) {
        if (Boolean.TRUE.equals(isSuccess)) {
            // The flag is reset before acting, so a redelivery of the old true value does not
            // repeat the navigation. A fromStatus other than 1, 2 or 4 keeps the user on the
            // screen.
            mStoreDeliveryOrderDetailViewModel.saveIsAuditedSuccess(false);
            ActivityUtils.displayDialog(mConfirmDialog, false);
            if (fromStatus == 4) {
                gotoFragment(StoreDeliveryFragment.class.getSimpleName());
            } else if (fromStatus == 1 || fromStatus == 2) {
                popBack();
            }
        }
    }

    /**
     * 保存或者处理成功事件
     */
    private void handleDealEvent(Boolean isSuccess) {
        if (Boolean.TRUE.equals(isSuccess)) {
            // Reset first for the same redelivery reason. Users with audit rights are then offered
            // an immediate audit, and others leave the screen.
            mStoreDeliveryOrderDetailViewModel.saveIsDealSuccess(false);
            if (AuthorityHelper.hasStoreDeliveryAudit(UserConstants.USER_INFO)) {
                mConfirmDialog.show("办理完成，是否立即审核？", "否", "是");
            } else {
                popBack();
            }
        }
    }

    /**
     * 设置配送单信息
     */
    private void setOrderInfo(OrderInfo orderInfo) {
        AppLog.debug(TAG, "setOrderInfo");
        if (orderInfo == null) {
            AppLog.debug(TAG, "orderInfo == null");
            return;
        }
        // From here on psdbh is the loaded order's code, and later check and audit calls use it.
        mOrderInfo = orderInfo;
        psdbh = mOrderInfo.getPsdbh();
        //配送日期
        tvDeliverDataValue.setText(getPsrq(orderInfo));
        if (!TextUtils.isEmpty(orderInfo.getPrbmmc())){
            //门店名称
            tvDistributionDepartmentValue.setText(orderInfo.getPrbmmc());
        }
        if (!TextUtils.isEmpty(orderInfo.getPcbmmc())){
            //配送仓库
            tvDistributionWarehouseValue.setText(orderInfo.getPcbmmc());
        }

        //订单总额
        if (Boolean.TRUE.equals(UserConstants.isOpenRate)) {
            // The total uses the rate amount when UserConstants.isOpenRate is true; otherwise it
            // uses the plain total.
            tvTotalAmountValue.setText(MoneyUtils.getChineseMoney(orderInfo.getRate_zje()));
        } else {
            tvTotalAmountValue.setText(MoneyUtils.getChineseMoney(orderInfo.getZje()));
        }
        //配送仓库
        if (!TextUtils.isEmpty(orderInfo.getPcbmbh())) {
            // Departments are not set directly here. They are published through DepartViewModel,
            // and its observers run setPcDepart and setPrDepart, which also store them in the
            // order view model and fetch the receiver info.
            DepartModel departModel = new DepartModel();
            departModel.setBmbh(orderInfo.getPcbmbh());
            departModel.setBmmc(orderInfo.getPcbmmc());
            mDepartViewModel.savestoreDeliveryDetailPcDepartLiveData(departModel);
        }
        //配入门店
        if (!TextUtils.isEmpty(orderInfo.getPrbmbh())) {
            DepartModel departModel = new DepartModel();
            departModel.setBmbh(orderInfo.getPrbmbh());
            departModel.setBmmc(orderInfo.getPrbmmc());
            mDepartViewModel.savestoreDeliveryDetailPrDepartLiveData(departModel);
        }

        //deal order remarks
        if (status == 10 && TextUtils.isEmpty(etRemarks.getText())) {
            // Remarks are filled only while the field is empty, so text the user typed survives a
            // later re-emission. An imported order (status 10) gets its jhbz remark followed by a
            // note naming oldPsdbh as the source.
            etRemarks.setText(StringUtil.returnNotNull(mOrderInfo.getJhbz()) + " 由订货单" + oldPsdbh + "导入");
        } else if (TextUtils.isEmpty(etRemarks.getText())) {
            etRemarks.setText(mOrderInfo.getBz());
        }
    }

    /**
     * A missing delivery date falls back to today; otherwise the stored UTC value is formatted
     * with the YYYYMMDD pattern.
     */
    private String getPsrq(OrderInfo orderInfo) {
        return TextUtils.isEmpty(orderInfo.getPsrq()) ? DateUtils.getDateFormat(new Date()) :
                DateUtils.utcToString(orderInfo.getPsrq(), DateUtils.YYYYMMDD);
    }

    private void setReceiverInfo(StockStoreCsInfo stockStoreCsInfo) {
        // A null result clears all three receiver fields, so data from an earlier department pair
        // does not stay on screen.
        if (stockStoreCsInfo == null) {
            etAddressValue.setText("");
            etReceiverValue.setText("");
            etTelValue.setText("");
        } else {
            etAddressValue.setText(stockStoreCsInfo.getMddz());
            etReceiverValue.setText(stockStoreCsInfo.getMdlxr());
            etTelValue.setText(stockStoreCsInfo.getMdlxdh());
        }
    }

    /**
     * 设置配入部门
     */
    private void setPrDepart(DepartModel departModel) {
        AppLog.debug(TAG, "setPrDepart");
        if (departModel == null) {
            AppLog.debug(TAG, "departModel == null");
            return;
        }
        // Re-emitting the same store code is ignored, so the view model is not updated again and
        // receiver info is not fetched a second time.
        if (storeDepart != null && storeDepart.getBmbh().equals(departModel.getBmbh())) {
            AppLog.debug(TAG, "storeDepart equals departModel");
            return;
        }
        // The new store is shown, saved to the view model and used to fetch receiver info, which
        // needs the warehouse as well.
        storeDepart = departModel;
        //更新到界面上
        tvDistributionDepartmentValue.setText(storeDepart.getBmmc());
        //保存到ViewModel
        mStoreDeliveryOrderDetailViewModel.savePrDepart(storeDepart);
        //获取收货信息
        getStockStoreCS();
    }

    /**
     * 设置配送仓库部门
     */
    private void setPcDepart(DepartModel departModel) {
        AppLog.debug(TAG, "setPcDepart");
        if (departModel == null) {
            AppLog.debug(TAG, "departModel == null");
            return;
        }
        // Same rule as setPrDepart: an unchanged warehouse code stops here.
        if (stockDepart != null && stockDepart.getBmbh().equals(departModel.getBmbh())) {
            AppLog.debug(TAG, "stockDepart equals departModel");
            return;
        }
        stockDepart = departModel;
        //更新到界面上
        tvDistributionWarehouseValue.setText(stockDepart.getBmmc());
        //保存到ViewModel
        mStoreDeliveryOrderDetailViewModel.savePcDepart(stockDepart);
        //获取收货信息
        getStockStoreCS();
    }

    /**
     * 设置商品列表
     */
    private void setGoodsList(List<GoodsInfo> goodsInfoList) {
        AppLog.debug(TAG, "setGoodsList ");
        if (goodsInfoList == null) {
            AppLog.debug(TAG, "goodsInfos == null");
            return;
        }
        // A null list is ignored and leaves the current rows in place.
        orderAdapter.setItems(goodsInfoList);
        // The count is inserted into the total_goods_num format string, such as 3 for a three-item
        // list.
        tvGoodsTotalNum.setText(String.format(getString(R.string.total_goods_num), goodsInfoList.size()));
        // These headers are made visible, but showBottomBtn runs afterwards and hides them again
        // for states 0 and 10.
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);
        //订单状态及对应事件
        showBottomBtn(status);
    }

    /**
     * 取消负库存
     */
    private void cancelNegativeInventory() {
        // Both the progress dialog and the confirm dialog are closed before the failure warning is
        // shown.
        ActivityUtils.displayDialog(waitDialog, false);
        ActivityUtils.displayDialog(mNegativeInventoryConfirmDialog, false);
        mNegativeCancelDialog.show("不允许负库存出库，审核失败！");
    }

    /**
     * 切换显示状态
     */
    private void setDisplayType(Integer displayType) {
        AppLog.debug(TAG, " displayType = " + displayType);
        // Storing the new status changes what the start/end buttons, date picker and goods editor
        // do from now on.
        status = displayType;
        showBottomBtn(status);
    }

    /**
     * 设置标题右边
     */
    private void setRightTitleInfo(TitleInfo titleInfo) {
        // setCompoundDrawables draws each drawable at its own bounds, so drawables whose bounds
        // were never set stay invisible.
        tvRightTitle.setText(titleInfo.getName());
        tvRightTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    /**
     * 设置标题左边
     */
    private void setLeftTitleInfo(TitleInfo titleInfo) {
        tvLeftTitle.setText(titleInfo.getName());
        tvLeftTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    /**
     * 设置标题
     */
    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
    }

    /**
     * 订单状态及对应事件
     */
    private void showBottomBtn(Integer displayType) {
        // Any status not listed leaves the views as the previous state set them.
        switch (displayType) {
            case 0:
                //填单未保存
                displayUnSaveView();
                break;
            case 1:
                //填单已保存
                displayUnreviewedView();
                break;
            case 2:
                //已审核
                displayAuditedView();
                break;
            case 3:
                //已核对
                displayCheckedView();
                break;
            case 10:
                displayImportView();
                break;
            default:
                break;
        }
        // The goods check runs after the state switch and overrides it. For example, status 1 with
        // an empty list hides both Audit and Save. The count comes from the view model, not from
        // the list last passed to setGoodsList.
        if (mStoreDeliveryOrderDetailViewModel.getGoodsDetailListSize() <= 0) {
            //没有商品时，隐藏下面的按钮
            tvStartBtn.setVisibility(View.GONE);
            startLineEnd.setVisibility(View.GONE);
            tvEndBtn.setVisibility(View.GONE);
        }
    }


    /**
     * 根据配送仓库和配入部门获取收货信息
     */
    private void getStockStoreCS() {
        AppLog.debug(TAG, "getStockStoreCS");
        // Receiver info depends on both the warehouse and the store, so it is requested only once
        // both are known.
        if (stockDepart == null || storeDepart == null) {
            return;
        }
        // The answer arrives on stockStoreCsInfoSingleLiveEvent and is shown by setReceiverInfo.
        mStoreDeliveryOrderDetailViewModel.getStockStoreCS(stockDepart.getBmbh(), storeDepart.getBmbh());
    }

    /**
     * 已审核
     * 底部按钮及事件：
     * 反审核事件（起始按钮）、
     * 核对事件（终止按钮）
     * 不可添加商品
     * 日期部门仓库不可选择
     */
    private void displayAuditedView() {
        // Audited orders are read-only: arrow icons and selector click handlers are removed, goods
        // cannot be added and remarks are disabled.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null, null, null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null, null, null);
        tvDistributionDepartmentValue.setCompoundDrawables(null, null, null, null);

        addBtn.setVisibility(View.GONE);

        tvStartBtn.setText(getString(R.string.anti_audit));

        tvEndBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setText(getString(R.string.check));
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(), R.color._2BBFD6));
        tvEndBtn.setBackgroundResource(R.color.white);

        startLineEnd.setVisibility(View.VISIBLE);
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);

        // Clearing these handlers is what makes the date, warehouse and department fixed in this
        // state; removing the arrow icons only changes how they look.
        tvDeliverDataValue.setOnClickListener(null);
        tvDistributionWarehouseValue.setOnClickListener(null);
        tvDistributionDepartmentValue.setOnClickListener(null);
        // The adapter gets the current status so its rows follow the same state.
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(false);
    }

    /**
     * 已核对
     * 底部按钮及事件：
     * 核对退回事件（起始按钮）,
     * 不可添加商品
     * 日期部门仓库不可选择
     */
    private void displayCheckedView() {
        // A checked order only offers check-return on the start button; the end button and its
        // separator are hidden.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null, null, null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null, null, null);
        tvDistributionDepartmentValue.setCompoundDrawables(null, null, null, null);

        addBtn.setVisibility(View.GONE);

        tvStartBtn.setText(getString(R.string.anti_check));

        tvEndBtn.setVisibility(View.GONE);
        startLineEnd.setVisibility(View.GONE);

        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);

        tvDeliverDataValue.setOnClickListener(null);
        tvDistributionWarehouseValue.setOnClickListener(null);
        tvDistributionDepartmentValue.setOnClickListener(null);
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(false);

    }

    /**
     * 填单已保存
     * 底部按钮及事件：
     * 保存事件（终止按钮）,
     * 审核事件（起始按钮）
     * 可添加商品
     * 日期部门仓库可选择
     */
    private void displayUnreviewedView() {
        // A saved order is fully editable: selectors show an arrow and get handlers again, goods
        // can be added, and the start and end buttons offer Audit and Save.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null,
                Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null,
                Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvDistributionDepartmentValue.setCompoundDrawables(null, null,
                Helper.getDrawable(getContext(), R.drawable.form_next), null);

        addBtn.setVisibility(View.VISIBLE);

        tvStartBtn.setText(getString(R.string.audit));

        tvEndBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setText(getString(R.string.save));
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(), R.color.white));
        tvEndBtn.setBackgroundResource(R.color._2BBFD6);

        startLineEnd.setVisibility(View.GONE);

        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);

        // Handlers are attached again here because the audited and checked states clear them.
        DoubleClickHelper.click(tvDeliverDataValue, new MyClick(tvDeliverDataValue));
        DoubleClickHelper.click(tvDistributionWarehouseValue, new MyClick(tvDistributionWarehouseValue));
        DoubleClickHelper.click(tvDistributionDepartmentValue, new MyClick(tvDistributionDepartmentValue));
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(true);
    }

    /**
     * 未保存订单
     * 底部按钮及事件：
     * 办理事件（起始按钮）
     * 可添加商品
     * 日期部门仓库可选择
     */
    private void displayUnSaveView() {
        // A new, unsaved order shows only Deal on the start button, which saves it as operation 1.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null,
                Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null,
                Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvDistributionDepartmentValue.setCompoundDrawables(null, null,
                Helper.getDrawable(getContext(), R.drawable.form_next), null);

        addBtn.setVisibility(View.VISIBLE);

        tvStartBtn.setText(getString(R.string.deal));

        // The end button is hidden but still given its Save text and colours, so a state change
        // that only shows it again finds them set.
        tvEndBtn.setVisibility(View.GONE);
        tvEndBtn.setText(getString(R.string.save));
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(), R.color.white));
        tvEndBtn.setBackgroundResource(R.color._2BBFD6);

        startLineEnd.setVisibility(View.GONE);

        // The goods header stays hidden in this state, including after setGoodsList, because
        // showBottomBtn runs last.
        goodsInfoLeft.setVisibility(View.GONE);
        tvGoodsInfo.setVisibility(View.GONE);
        tvGoodsTotalNum.setVisibility(View.GONE);
        DoubleClickHelper.click(tvDeliverDataValue, new MyClick(tvDeliverDataValue));
        DoubleClickHelper.click(tvDistributionWarehouseValue, new MyClick(tvDistributionWarehouseValue));
        DoubleClickHelper.click(tvDistributionDepartmentValue, new MyClick(tvDistributionDepartmentValue));
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(true);
    }

    /**
     * 导入的订单
     * 底部按钮及事件：
     * 办理事件（起始按钮）
     * 可添加商品
     * 日期可选择
     * 配送仓库
     * 配送部门
     * 不可选择
     */
    private void displayImportView() {
        // An imported order (status 10) can change its date and goods, but its warehouse and
        // department come from the source and cannot be picked.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null,
                Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvDistributionWarehouseValue.setCompoundDrawables(null, null, null, null);
        tvDistributionDepartmentValue.setCompoundDrawables(null, null, null, null);

        addBtn.setVisibility(View.VISIBLE);

        tvStartBtn.setText(getString(R.string.deal));

        tvEndBtn.setVisibility(View.GONE);
        tvEndBtn.setText(getString(R.string.save));
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(), R.color.white));
        tvEndBtn.setBackgroundResource(R.color._2BBFD6);

        startLineEnd.setVisibility(View.GONE);

        goodsInfoLeft.setVisibility(View.GONE);
        tvGoodsInfo.setVisibility(View.GONE);
        tvGoodsTotalNum.setVisibility(View.GONE);
        DoubleClickHelper.click(tvDeliverDataValue, new MyClick(tvDeliverDataValue));
        // Clearing these handlers keeps the imported departments fixed even if an earlier state
        // had attached them.
        tvDistributionWarehouseValue.setOnClickListener(null);
        tvDistributionDepartmentValue.setOnClickListener(null);
        orderAdapter.setStatus(status);
        etRemarks.setEnabled(true);
    }

    /**
     * Shows the warning only for a non-empty message; closing it just dismisses it.
     */
    private void handleDygx(String dygxMsg) {
        if (!TextUtils.isEmpty(dygxMsg)) {
            mYclDygxWarnDialog.show(dygxMsg);
        }
    }

    /**
     * Runs the operation stored in mOperateType; when the check does not pass, nothing is done
     * here.
     */
    private void handleYjsj(Boolean isYjsj) {
        if(isYjsj){//如果不锁定，或者没在这个时间段，继续
            // Operation 2 goes through the local saveOrder, so the screen values are copied into
            // the order and it is sent with code 2 without exiting.
            if (mOperateType==2)
            saveOrder(mOperateType, Constants.NOT_SAVE_AND_EXIT);
            else if(mOperateType==5) {
                // Re-audit sends the user's name and code 5 for the current order code.
                mStoreDeliveryOrderDetailViewModel.auditedDeliveryOrder(psdbh, UserConstants.USER_INFO.getYhmc(), mOperateType);//5表示反审核
            }else if(mOperateType==6){
                // Operation 6 saves the order as it was last loaded, with audit code 2 in
                // save-and-exit mode.
                mStoreDeliveryOrderDetailViewModel.saveOrder(mOrderInfo, 2, Constants.SAVE_AND_EXIT);//6，审核
            }
        }
    }
}
