/*
 * Shows and edits one stock order: it either loads an existing order by its number or starts a new
 * one, and moves it through save, audit, reverse audit, check and uncheck actions. Two
 * activity-scoped view models hold the shared state. StockOrderDetailViewModel loads the order,
 * goods, contacts and status and performs saves, while DepartViewModel holds the chosen ordering
 * department. Observers copy what the view models emit into the form, and the integer status taken
 * from the loaded order chooses which bottom buttons, arrows and editable fields appear. Each
 * submit rebuilds the whole order from the screen through getDetailInfo, and the back button
 * compares a fresh rebuild with a stored baseline to decide whether to warn.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixletia.warehouse.Constants;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.StockLxrInfo;
import com.ixletia.warehouse.data.bean.StockOrderDetailInfo;
import com.ixletia.warehouse.data.bean.StockOrderInfo;
import com.ixletia.warehouse.data.bean.StockStoreCsInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DeviceUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.GlideRoundTransform;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.DepartViewModel;
import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockOrderDetailFragment extends BaseFragment {

    private static final String TAG = "StockOrderDetailFragment";

    private TextView tvDeliverDataValue;
    private TextView tvAskDateValue;
    private View startLineEnd;
    private TextView tvGoodsInfo;
    private TextView tvAskDepartValue;
    private TextView tvStartBtn;
    private TextView tvEndBtn;
    private TextView tvGoodsTotalNum;
    private View addBtn;
    private View goodsInfoLeft;
    private EditText etReceiverValue;
    private EditText etTelValue;
    private EditText etAddressValue;
    private EditText etRemarks;
    private RecyclerView goodsRecycleView;

    /**
     * Order number. Null or empty means a new order; for a new order it is filled in later from
     * the table key the view model emits.
     */
    private String ddh;

    // 操作
    private Integer status = -1;

    // 采购申请
    private String jsr = "";
    /**
     * Current ordering department, set only through setAskDepart; goods cannot be added while it
     * is null.
     */
    private DepartModel askDepart;

    // 商品
    private List<GoodsInfo> mGoodsList = new ArrayList<>();
    /**
     * Binds mGoodsList by reference, so clearing and refilling that list and then calling
     * notifyDataSetChanged refreshes the rows.
     */
    private CommonAdapter<GoodsInfo> mGoodsAdapter;
    /**
     * Adapter position stored when a row's delete icon is tapped and read back when the delete
     * confirmation's sure button runs.
     */
    private int mDelSetMealChildItemPosition;

    private ConfirmDialog mConfirmDialog;
    private DepartViewModel mDepartViewModel;
    private StockOrderDetailViewModel mStockOrderDetailViewModel;

    /**
     * Baseline for the unsaved-changes check on back. It is an empty object for a new order, the
     * loaded order after setDetailInfo, the on-screen snapshot once contacts arrive for a loaded
     * order, and the last submitted order after a successful add.
     */
    private StockOrderDetailInfo mOldStockOrderDetailInfo;
    /**
     * Latest order, either as loaded or as last rebuilt by getDetailInfo. Its first header row
     * supplies djzjm, jsr, clzt and by8 when no operation type is given.
     */
    private StockOrderDetailInfo mStockOrderDetailInfo;

    /**
     * True until isAddSuccessLiveData emits true; passed to every saveOrder call so the view model
     * can tell an insert from an update.
     */
    private boolean isAdd = false;

    /**
     * Opens an existing order; the number is read back in initArgument.
     */
    public static StockOrderDetailFragment newInstance(String ddh) {
        Bundle args = new Bundle();
        args.putString("ddh", ddh);
        StockOrderDetailFragment fragment = new StockOrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No arguments leaves ddh null, which puts the fragment in add mode.
     */
    public static StockOrderDetailFragment newInstance() {
        return new StockOrderDetailFragment();
    }

    @Override
    protected void initArgument() {
        if (getArguments() != null) {
            ddh = getArguments().getString("ddh");
        }
        // An absent or empty number switches to add mode with an empty baseline, so any entered
        // data counts as unsaved on back.
        if (StringUtil.isNull(ddh)) {
            isAdd = true;
            mOldStockOrderDetailInfo = new StockOrderDetailInfo();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_stock_order_detail;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        tvDeliverDataValue = findViewById(R.id.tvDeliverDataValue);
        tvAskDateValue = findViewById(R.id.tvAskDateValue);
        startLineEnd = findViewById(R.id.start_line_end);
        tvGoodsInfo = findViewById(R.id.tvGoodsInfo);
        tvAskDepartValue = findViewById(R.id.tvAskDepartValue);
        tvStartBtn = findViewById(R.id.tvStartBtn);
        tvEndBtn = findViewById(R.id.tvEndBtn);
        tvGoodsTotalNum = findViewById(R.id.tvGoodsTotalNum);
        addBtn = findViewById(R.id.addBtn);
        goodsInfoLeft = findViewById(R.id.goodsInfoLeft);
        etReceiverValue = findViewById(R.id.etReceiverValue);
        etTelValue = findViewById(R.id.etTelValue);
        etAddressValue = findViewById(R.id.etAddressValue);
        etRemarks = findViewById(R.id.etRemarks);
        goodsRecycleView = findViewById(R.id.goodsList);
    }

    @Override
    protected void initDialog() {
        mConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mConfirmDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mConfirmDialog, false);
                // The stored position picks the item, which is handed to both removeGood and
                // addDeleteGoods; mGoodsList itself is not changed here.
                GoodsInfo info = mGoodsList.get(mDelSetMealChildItemPosition);
                mStockOrderDetailViewModel.removeGood(info);
                mStockOrderDetailViewModel.addDeleteGoods(info);
            }
        });

        mExitConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mExitConfirmDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mExitConfirmDialog, false);
                // Confirming the exit drops the unsaved edits and leaves the screen.
                popBack();
            }
        });
    }

    @Override
    protected void initAdapter() {
        mGoodsAdapter = new CommonAdapter<GoodsInfo>(getContext(), R.layout.item_stock_order_detail, mGoodsList) {
            @Override
            protected void convert(ViewHolder holder, GoodsInfo stockOrderMxInfo, int position) {
                holder.setText(R.id.tvProductName, stockOrderMxInfo.getYclmc());
                ImageView ivProductCover = holder.getView(R.id.ivProductCover);
                Glide.with(ivProductCover.getContext())
                        .load("http://img.example/" + stockOrderMxInfo.getQnurl())
                        .transform(new GlideRoundTransform(ivProductCover.getContext(), DeviceUtils.dip2px(ivProductCover.getContext(), 3)))
                        .error(R.drawable.empty_pic)
                        .into(ivProductCover);
                holder.setText(R.id.tvNumValue, stockOrderMxInfo.getDhsl());
                holder.setText(R.id.tvNumUnit, stockOrderMxInfo.getDw());
                //去掉库存的0
                holder.setText(R.id.tvInventoryValue, MoneyUtils.removeAmtLastZero(stockOrderMxInfo.getDqkcsl()));
                holder.setText(R.id.tvInventoryUnit, stockOrderMxInfo.getDw());
                holder.setText(R.id.tvPriceValue, stockOrderMxInfo.getDhj());
                holder.setText(R.id.tvStockUnit, stockOrderMxInfo.getDw());
                holder.setText(R.id.tvTotalValue, "￥" + stockOrderMxInfo.getXj());
                holder.setText(R.id.tvRemarksValue, stockOrderMxInfo.getMxby11());
                holder.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the goods editor with the row serialized to JSON. The last
                        // argument is 2 while status is 0 or 1 and 1 otherwise, as computed by
                        // getDisplayType.
                        addFragment(R.id.contentFrame, StockOrderGoodsEditFragment.newInstance(new Gson().toJson(stockOrderMxInfo), "", "", getDisplayType(status)), true);
                    }
                });
                holder.setOnClickListener(R.id.ivDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelSetMealChildItemPosition = position;
                        mConfirmDialog.show("确定删除原材料？");
                    }
                });
                // The delete icon shows only in status 0 or 1, the two layouts that also enable
                // the form fields. With the initial -1 it stays hidden.
                holder.setVisible(R.id.ivDelete, status == 0 || status == 1);
            }
        };
        goodsRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        goodsRecycleView.setAdapter(mGoodsAdapter);
    }

    @Override
    protected void initViewModel() {
        // Both view models are scoped to the activity, so other fragments in the same activity get
        // the same instances. This must run before initViewCreateData and initObserve, which use
        // them.
        mStockOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StockOrderDetailViewModel.class);
        mDepartViewModel = new ViewModelProvider(requireActivity()).get(DepartViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        if (isAdd) {
            // A new order starts with today's date as its request date and with the department
            // field enabled for picking.
            tvAskDateValue.setText(DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD));
            tvAskDepartValue.setEnabled(true);
        }
        // Passes the order number, which is null for a new order, so the view model can decide
        // what to load or create.
        mStockOrderDetailViewModel.init(ddh);
    }

    @Override
    protected void initObserve() {
        mStockOrderDetailViewModel.isShowProgress.observe(getViewLifecycleOwner(), aBoolean -> ActivityUtils.displayDialog(waitDialog, aBoolean));
        mStockOrderDetailViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mStockOrderDetailViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), s -> tipMsg(s));
        mStockOrderDetailViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mStockOrderDetailViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));
        //订货部门
        mDepartViewModel.viewState.stockOrderDetailAskDepartLiveData.observe(getViewLifecycleOwner(), departModel -> setAskDepart(departModel));
        mStockOrderDetailViewModel.stockStoreCsInfoSingleLiveEvent.observe(getViewLifecycleOwner(), stockStoreCsInfo -> setReceiverInfo(stockStoreCsInfo));
        //详情
        mStockOrderDetailViewModel.stockOrderDetailInfoLiveData.observe(getViewLifecycleOwner(), stockOrderDetailInfo -> setDetailInfo(stockOrderDetailInfo));
        mStockOrderDetailViewModel.orderStatusLiveData.observe(getViewLifecycleOwner(), integer -> setDisplayType(integer));
        mStockOrderDetailViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The number is built from today's date and the key offset by 99999. For example,
                // a key of 1 gives "DDH.<date without separators>.100000".
                ddh = "DDH." + DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD_NOT_LINE) + "." + (integer + 99999);
                AppLog.debug(TAG, "ddh = "+ddh);
                // Shows the first-stage layout but leaves the status field unchanged; the view
                // model is then given the new number.
                showBottomBtn(0);
                mStockOrderDetailViewModel.setDdh(ddh);
            }
        });
        mStockOrderDetailViewModel.goodsListLiveData.observe(getViewLifecycleOwner(), new Observer<List<GoodsInfo>>() {
            @Override
            public void onChanged(List<GoodsInfo> goodsInfos) {
                AppLog.debug(TAG, "setGoodsList");
                // A null list is ignored so the current rows stay.
                if (goodsInfos == null) {
                    AppLog.debug(TAG, "goodsInfos == null");
                    return;
                }

                mGoodsList.clear();
                mGoodsList.addAll(goodsInfos);
                mGoodsAdapter.notifyDataSetChanged();
                tvGoodsTotalNum.setText(String.format(getString(R.string.total_goods_num), goodsInfos.size()));

                goodsInfoLeft.setVisibility(View.VISIBLE);
                tvGoodsInfo.setVisibility(View.VISIBLE);
                tvGoodsTotalNum.setVisibility(View.VISIBLE);

                // Reapplies the current status layout so that ifHideBottom checks the new list
                // size.
                showBottomBtn(status);
            }
        });

        mStockOrderDetailViewModel.isAddSuccessLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // After a successful add, the last submitted order becomes the baseline and later
                // saves pass isAdd as false.
                if (aBoolean) {
                    isAdd = false;
                    mOldStockOrderDetailInfo = mStockOrderDetailInfo;
                }
            }
        });

        mStockOrderDetailViewModel.stockLxrLiveData.observe(getViewLifecycleOwner(), new Observer<StockLxrInfo>() {
            @Override
            public void onChanged(StockLxrInfo stockLxrInfo) {
                etReceiverValue.setText(StringUtil.returnNotNull(stockLxrInfo.getLxr()));
                etTelValue.setText(StringUtil.returnNotNull(stockLxrInfo.getLxdh()));
                etAddressValue.setText(StringUtil.returnNotNull(stockLxrInfo.getBy27()));
                // A loaded order is now fully on screen: the exit check compares against it as shown.
                if (!isAdd) {
                    mOldStockOrderDetailInfo = getDetailInfo(null);
                }
            }
        });
    }

    /**
     * Fills the form from a loaded order and derives its status. Current and baseline first point
     * at the same object, and the contacts observer later replaces the baseline with an on-screen
     * snapshot.
     */
    private void setDetailInfo(StockOrderDetailInfo stockOrderDetailInfo) {
        mStockOrderDetailInfo = stockOrderDetailInfo;
        mOldStockOrderDetailInfo = mStockOrderDetailInfo;

        // A missing order or an empty header list shows a tip and leaves the screen before any
        // field is touched.
        if (stockOrderDetailInfo == null || stockOrderDetailInfo.getData1() == null || stockOrderDetailInfo.getData1().isEmpty()) {
            tipMsg("无效的订单");
            popBack();
            return;
        }

        List<StockOrderInfo> stockOrderInfos = stockOrderDetailInfo.getData1();
        // Only the first header row is read.
        StockOrderInfo stockOrderInfo = stockOrderInfos.get(0);
        tvDeliverDataValue.setText(DateUtils.utcToString(stockOrderInfo.getSdrq(), DateUtils.YYYYMMDD));
        tvAskDateValue.setText(DateUtils.utcToString(stockOrderInfo.getDhrq(), DateUtils.YYYYMMDD));

        // The department goes through DepartViewModel, so the observer calls setAskDepart, which
        // also requests the department's contacts.
        if (!TextUtils.isEmpty(stockOrderInfo.getBmbh())) {
            DepartModel model = new DepartModel();
            model.setBmbh(stockOrderInfo.getBmbh());
            model.setBmmc(stockOrderInfo.getBmmc());
            mDepartViewModel.saveStockOrderDetailAskDepartLiveData(model);
        }

        etRemarks.setText(stockOrderInfo.getBz());
        // Seeds the handler record so that later operations append to what the order already
        // holds.
        jsr = stockOrderInfo.getJsr();

        mGoodsList.clear();
        mGoodsList.addAll(stockOrderDetailInfo.getData2());
        mGoodsAdapter.notifyDataSetChanged();
        // The view model gets this same list instance.
        mStockOrderDetailViewModel.setMxList(mGoodsList);
        tvGoodsTotalNum.setText(String.format(getString(R.string.total_goods_num), mGoodsList.size()));

        // clzt must parse as an integer and by8 as a number, or parsing throws. A by8 of "1" or
        // "1.0" passes 1 as the second argument and any other number passes 0.
        status = Helper.getOrderStatus(Integer.parseInt(stockOrderInfo.getClzt()), Double.parseDouble(stockOrderInfo.getBy8()) == 1.0 ? 1 : 0);
        mStockOrderDetailViewModel.saveOrderStatus(status);
    }

    @Override
    protected void initListener() {
        // Each view gets its own MyClick, which dispatches on the view id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(addBtn, new MyClick(addBtn));
        DoubleClickHelper.click(tvStartBtn, new MyClick(tvStartBtn));
        DoubleClickHelper.click(tvEndBtn, new MyClick(tvEndBtn));
        DoubleClickHelper.click(tvDeliverDataValue, new MyClick(tvDeliverDataValue));
        DoubleClickHelper.click(tvAskDateValue, new MyClick(tvAskDateValue));
        DoubleClickHelper.click(tvAskDepartValue, new MyClick(tvAskDepartValue));
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        addBtn.setOnClickListener(null);
        tvStartBtn.setOnClickListener(null);
        tvEndBtn.setOnClickListener(null);
        tvDeliverDataValue.setOnClickListener(null);
        tvAskDepartValue.setOnClickListener(null);
        tvAskDateValue.setOnClickListener(null);

        // Clearing both snapshots means a later getDetailInfo or exit check starts with no prior
        // order.
        mStockOrderDetailInfo = null;
        mOldStockOrderDetailInfo = null;
    }

    /**
     * Checks the delivery date, then the department text, then that at least one item exists; the
     * first failure shows a tip and stops the action.
     */
    private boolean checkStockOrderParams() {
        if (StringUtil.isNull(tvDeliverDataValue.getText().toString())) {
            tipMsg("请选择叫货日期");
            return false;
        }
        if (StringUtil.isNull(tvAskDepartValue.getText().toString())) {
            tipMsg("请选择订货部门");
            return false;
        }
        if (mGoodsList.isEmpty()) {
            tipMsg("请先添加物品");
            return false;
        }
        return true;
    }

    /**
     * The start button depends on status: 0 saves with operation 1, 1 audits, 2 reverses the
     * audit, and 3 unchecks with operation 4. Other values do nothing.
     */
    private void handleStartBtn() {
        if (status == 0) {//处理
            saveOrder(1, Constants.NOT_SAVE_AND_EXIT, isAdd);
        } else if (status == 1) {//审核
            auditedOrder();
        } else if (status == 2) {//反审核
            reAuditedOrder();
        } else if (status == 3) {//取消核对
            checkOrder(4);
        }
    }

    /**
     * The end button saves with operation 1 in status 1 and checks with operation 3 in status 2.
     * In status 0 its layout hides it.
     */
    private void handleEndBtn() {
        if (status == 1) {//保存
            saveOrder(1, Constants.NOT_SAVE_AND_EXIT, isAdd);
        } else if (status == 2) {//核对
            checkOrder(3);
        }
    }

    /**
     * The operation codes used across this class are 1 save, 2 audit, 3 check, 4 uncheck and 5
     * reverse audit. Each one changes jsr, clzt and by8 in the rebuilt order.
     */
    private void saveOrder(int operateType, boolean isExit, boolean isAdd) {
        AppLog.debug(TAG, "保存 operateType = " + operateType+" isExit ="+isExit+"  isAdd = "+isAdd);
        StockOrderDetailInfo submitInfo = getDetailInfo(operateType);
        mStockOrderDetailViewModel.saveOrder(submitInfo, operateType, isExit, isAdd);
    }

    /**
     * Rebuilds a complete order from the screen. A null operation type copies jsr, clzt and by8
     * from the previous order unchanged, which lets the exit check compare without altering the
     * handler record.
     */
    private StockOrderDetailInfo getDetailInfo(Integer operateType) {
        StockOrderDetailInfo submitInfo = new StockOrderDetailInfo();
        List<StockOrderInfo> data1 = new ArrayList<>();
        StockOrderInfo stockOrderInfo = new StockOrderInfo();
        stockOrderInfo.setDdh(ddh);
        stockOrderInfo.setSdrq(tvDeliverDataValue.getText().toString());
        stockOrderInfo.setBz(etRemarks.getText().toString());
        // A new order with no loaded header falls back to the order number for djzjm.
        if (mStockOrderDetailInfo == null || mStockOrderDetailInfo.getData1().isEmpty()) {
            stockOrderInfo.setDjzjm(ddh);
        } else {
            stockOrderInfo.setDjzjm(mStockOrderDetailInfo.getData1().get(0).getDjzjm());
        }
        if (askDepart != null) {
            stockOrderInfo.setBmbh(askDepart.getBmbh());
            stockOrderInfo.setBmmc(askDepart.getBmmc());
        }
        stockOrderInfo.setDhrq(tvAskDateValue.getText().toString());
        stockOrderInfo.setJsr(getJsr(operateType));
        stockOrderInfo.setClzt(getClztByOrderType(operateType));
        stockOrderInfo.setBy8(getCheckByOrderType(operateType));
        // The insert, update and delete maps come from the view model, so each submit carries the
        // pending item changes.
        stockOrderInfo.setDeleteGoodsChildItemList(mStockOrderDetailViewModel.getGoodsChildItemDeleteMap());
        stockOrderInfo.setInsertGoodsChildItemList(mStockOrderDetailViewModel.getGoodsChildItemInsertMap());
        stockOrderInfo.setUpdateGoodsChildItemList(mStockOrderDetailViewModel.getGoodsChildItemUpdateMap());
        data1.add(stockOrderInfo);
        submitInfo.setData1(data1);
        // The submitted order holds the live goods list rather than a copy.
        submitInfo.setData2(mGoodsList);
        submitInfo.setStockLxrInfo(new StockLxrInfo(etReceiverValue.getText().toString(), etTelValue.getText().toString(), etAddressValue.getText().toString()));
        // Each rebuild replaces the current order, so later null-type calls read their header
        // values from this snapshot.
        mStockOrderDetailInfo = submitInfo;
        return submitInfo;
    }

    private String getJsr(Integer operaType) {
        // 经手人记录，格式如 保:xxx; 审:xxx; 核:xxx; 取消核对:xxx; 反审:xxx;
        if (operaType == null) {
            if (mStockOrderDetailInfo == null || mStockOrderDetailInfo.getData1().isEmpty()) {
                return "";
            }
            return mStockOrderDetailInfo.getData1().get(0).getJsr();
        } else {
            switch (operaType) {
                // Each non-null call appends one entry to the field, so repeated calls keep adding
                // entries.
                case 1://保
                    jsr = jsr + "保:" + UserConstants.USER_INFO.getYhmc() + ";";
                    break;
                case 2://审
                    jsr = jsr + "审:" + UserConstants.USER_INFO.getYhmc() + ";";
                    break;
                case 3://核
                    jsr = jsr + "核:" + UserConstants.USER_INFO.getYhmc() + ";";
                    break;
                case 4://取消核对
                    jsr = jsr + "取消核对:" + UserConstants.USER_INFO.getYhmc() + ";";
                    break;
                case 5://反审核
                    jsr = jsr + "反审:" + UserConstants.USER_INFO.getYhmc() + ";";
                    break;
                default:
                    jsr = jsr + UserConstants.USER_INFO.getYhmc() + ";";
                    break;
            }

            // The record is cut to its first 120 characters. For example, 118 existing characters
            // plus a 6-character entry keep only 2 of the new ones.
            if (jsr.length() > 120) {
                jsr = jsr.substring(0, 120);
            }
        }
        return jsr;
    }

    /**
     * Audit, check and uncheck give clzt "2", while save, reverse audit and any other code give
     * "1". A null type returns the previous value, or an empty string when there is no previous
     * header.
     */
    private String getClztByOrderType(Integer operaType) {
        String clzt = "";
        if (operaType == null) {
            if (mStockOrderDetailInfo != null && !mStockOrderDetailInfo.getData1().isEmpty()) {
                return mStockOrderDetailInfo.getData1().get(0).getClzt();
            }
        } else {
            switch (operaType) {
                case 2://审
                case 3://核
                case 4://取消核对
                    clzt = 2 + "";
                    break;
                default:
                    clzt = 1 + "";
                    break;
            }
        }
        return clzt;
    }

    /**
     * Only the check operation sets by8 to "1", and every other code sets "0". A null type copies
     * the previous value, or gives an empty string when there is none.
     */
    private String getCheckByOrderType(Integer operaType) {
        String checkStatue = "";
        if (operaType == null) {
            if (mStockOrderDetailInfo != null && !mStockOrderDetailInfo.getData1().isEmpty()) {
                return mStockOrderDetailInfo.getData1().get(0).getBy8();
            }
        } else {
            switch (operaType) {
                case 3://核对
                    checkStatue = 1 + "";
                    break;
                case 1://保存
                case 2://审核
                case 5://反审核
                case 4://取消核对
                default:
                    checkStatue = 0 + "";
                    break;
            }
        }
        return checkStatue;
    }

    private void auditedOrder() {
        AppLog.debug(TAG, "审核");
        //权限
        if (!AuthorityHelper.hasStockOrderAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // Audit needs the audit permission on the current user; without it only a tip is shown.
        saveOrder(2, Constants.NOT_SAVE_AND_EXIT, isAdd);
    }

    private void reAuditedOrder() {
        AppLog.debug(TAG, "反审核");
        //权限
        if (!AuthorityHelper.hasStockOrderReAudit(UserConstants.USER_INFO)) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // Reverse audit uses operation 5 and is guarded by its own permission.
        saveOrder(5, Constants.NOT_SAVE_AND_EXIT, isAdd);
    }
    private void checkOrder(int orderType) {
        AppLog.debug(TAG, "核对 type = " + orderType);
        //权限
        if ((orderType == 3 && !AuthorityHelper.hasPszxCheck(UserConstants.USER_INFO)) ||
                (orderType == 4 && !AuthorityHelper.hasPszxReCheck(UserConstants.USER_INFO))) {
            tipMsg(Helper.getStringRes(getContext(), R.string.no_corresponding_permissions));
            return;
        }
        // Operation 3 needs the check permission and 4 needs the recheck permission; any other
        // value reaches the save unchecked.
        saveOrder(orderType, Constants.NOT_SAVE_AND_EXIT, isAdd);
    }
    private void addGoods() {
        if (askDepart == null) {
            tipMsg("请先选择订货部门");
            return;
        }
        // The goods picker gets the department code and name along with the current delivery date
        // text.
        addFragment(R.id.contentFrame, GoodsFragment.newInstance(7, askDepart.getBmbh(), askDepart.getBmmc(), "", "", "", tvDeliverDataValue.getText().toString()), true);
    }

    private void selectDepart(int departType) {
        addFragment(R.id.contentFrame, DepartmentFragment.newInstance(departType), true);
    }
    /**
     * Ignores null and any department whose code matches the current one, so the same department
     * arriving again does not refetch contacts or overwrite the receiver fields. Assumes the
     * stored department has a non-null code.
     */
    private void setAskDepart(DepartModel departModel) {
        AppLog.debug(TAG, "setAskDepart");
        if (departModel == null) {
            AppLog.debug(TAG, "departModel == null");
            return;
        }
        if (askDepart != null && askDepart.getBmbh().equals(departModel.getBmbh())) {
            AppLog.debug(TAG, "stockDepart equals departModel");
            return;
        }
        this.askDepart = departModel;
        tvAskDepartValue.setText(departModel.getBmmc());
        // Once a department is set, the field stops accepting taps as an enabled view.
        tvAskDepartValue.setEnabled(false);

        getLxr();
    }

    private void getLxr() {
        AppLog.debug(TAG, "getLxr");
        if (askDepart == null) {
            return;
        }
        mStockOrderDetailViewModel.getLxr(askDepart.getBmbh());
    }

    /**
     * Fills the receiver, phone and address from the store record, or clears all three when the
     * record is null.
     */
    private void setReceiverInfo(StockStoreCsInfo info) {
        if (info == null) {
            etAddressValue.setText("");
            etReceiverValue.setText("");
            etTelValue.setText("");
        } else {
            etAddressValue.setText(info.getMddz());
            etReceiverValue.setText(info.getMdlxr());
            etTelValue.setText(info.getMdlxdh());
        }
    }

    /**
     * Runnable handed to DoubleClickHelper; one shared handler switches on the bound view's id.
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
                    // Leaves without asking only when a null-type rebuild equals the baseline and
                    // all three item maps are empty; otherwise it asks first. The rebuild also
                    // replaces mStockOrderDetailInfo.
                    if (getDetailInfo(null).equals(mOldStockOrderDetailInfo) &&
                            mStockOrderDetailViewModel.getGoodsChildItemInsertMap().isEmpty() &&
                            mStockOrderDetailViewModel.getGoodsChildItemDeleteMap().isEmpty() &&
                            mStockOrderDetailViewModel.getGoodsChildItemUpdateMap().isEmpty()) {
                        popBack();
                    } else {
                        mExitConfirmDialog.show("还存在尚未保存的操作，确定退出吗？");
                    }
                    break;
                case R.id.tvStartBtn:
                    // Both bottom buttons validate the form before doing any operation.
                    if (!checkStockOrderParams()) {
                        return;
                    }
                    handleStartBtn();
                    break;
                case R.id.tvEndBtn:
                    if (!checkStockOrderParams()) {
                        return;
                    }
                    handleEndBtn();
                    break;
                case R.id.addBtn:
                    addGoods();
                    break;
                case R.id.tvDeliverDataValue:
                    // Dates can be changed only in status 0 or 1.
                    if (status == 0 || status == 1) {
                        DateUtils.showDate(tvDeliverDataValue, true, null);
                    }
                    break;
                case R.id.tvAskDateValue:
                    if (status == 0 || status == 1) {
                        DateUtils.showDate(tvAskDateValue, true, null);
                    }
                    break;
                case R.id.tvAskDepartValue:
                    selectDepart(12);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Returns 2 for status 0 or 1 and 1 for any other status. The argument is unboxed, so it must
     * not be null.
     */
    private int getDisplayType(Integer status) {
        int displayType = 1;
        if (status == 0 || status == 1) {
            displayType = 2;
        }
        return displayType;
    }

    //控制流程控制显示的界面
    private void setDisplayType(Integer status) {
        AppLog.debug(TAG, " displayType = " + status);
        // Stores the status before laying out, so later taps and row bindings use the new value.
        this.status = status;
        showBottomBtn(status);
    }
    // 底部按钮显示与隐藏
    private void showBottomBtn(Integer status) {
        // Statuses outside 0 to 3, including the initial -1, leave the current layout as it is.
        switch (status) {
            case 0:
                displayUnSaveView();
                break;
            case 1:
                displayUnreviewedView();
                break;
            case 2:
                displayAuditedView();
                break;
            case 3:
                displayCheckedView();
                break;
            default:
                break;
        }
        // Rebinds the rows so their delete icons follow the new status.
        mGoodsAdapter.notifyDataSetChanged();
        ifHideBottom();
    }
    //判断单中是否有原材料
    private void ifHideBottom() {
        // With no goods the bottom buttons and divider are hidden, whatever layout the status
        // chose.
        if (mGoodsList.size() <= 0) {
            tvStartBtn.setVisibility(View.GONE);
            startLineEnd.setVisibility(View.GONE);
            tvEndBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 已审核
     */
    private void displayAuditedView() {
        // Read-only layout with reverse audit on the start button and check on the end button.
        // Department taps are unbound and every text field is disabled.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null, null, null);
        tvAskDepartValue.setCompoundDrawables(null, null, null, null);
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
        tvDeliverDataValue.setOnClickListener(null);
        tvDeliverDataValue.setOnClickListener(null);
        tvAskDepartValue.setOnClickListener(null);


        etRemarks.setEnabled(false);
        etReceiverValue.setEnabled(false);
        etTelValue.setEnabled(false);
        etAddressValue.setEnabled(false);
    }

    /**
     * 已核对
     */
    private void displayCheckedView() {
        // Read-only layout that leaves only the start button, labelled with the anti_check string.
        // The date and department taps are unbound and every text field is disabled.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null, null, null);
        tvAskDepartValue.setCompoundDrawables(null, null, null, null);
        addBtn.setVisibility(View.GONE);
        tvStartBtn.setText(getString(R.string.anti_check));
        tvEndBtn.setVisibility(View.GONE);
        startLineEnd.setVisibility(View.GONE);
        goodsInfoLeft.setVisibility(View.VISIBLE);
        tvGoodsInfo.setVisibility(View.VISIBLE);
        tvGoodsTotalNum.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setOnClickListener(null);
        tvAskDateValue.setOnClickListener(null);
        tvAskDepartValue.setOnClickListener(null);


        etRemarks.setEnabled(false);
        etReceiverValue.setEnabled(false);
        etTelValue.setEnabled(false);
        etAddressValue.setEnabled(false);
    }



    /**
     * 未审核
     */
    private void displayUnreviewedView() {
        // Editable layout with audit on the start button and save on the end button. Date and
        // department taps are bound again because the read-only layouts remove them.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvAskDepartValue.setCompoundDrawables(null, null, null, null);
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

        DoubleClickHelper.click(tvDeliverDataValue, new MyClick(tvDeliverDataValue));
        DoubleClickHelper.click(tvAskDateValue, new MyClick(tvAskDateValue));
        DoubleClickHelper.click(tvAskDepartValue, new MyClick(tvAskDepartValue));


        etRemarks.setEnabled(true);
        etReceiverValue.setEnabled(true);
        etTelValue.setEnabled(true);
        etAddressValue.setEnabled(true);
    }

    /**
     * 未处理
     */
    private void displayUnSaveView() {
        // First-stage layout with only the start button, showing the deal string. The goods header
        // is hidden, the fields are editable and the taps are bound again.
        tvStartBtn.setVisibility(View.VISIBLE);
        tvDeliverDataValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);
        tvAskDepartValue.setCompoundDrawables(null, null, Helper.getDrawable(getContext(), R.drawable.form_next), null);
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
        DoubleClickHelper.click(tvAskDateValue, new MyClick(tvAskDateValue));
        DoubleClickHelper.click(tvAskDepartValue, new MyClick(tvAskDepartValue));

        etRemarks.setEnabled(true);
        etReceiverValue.setEnabled(true);
        etTelValue.setEnabled(true);
        etAddressValue.setEnabled(true);
    }

    /**
     * Asks before leaving with unsaved changes; it is created in initDialog together with the
     * delete confirmation.
     */
    private ConfirmDialog mExitConfirmDialog;
}
