/*
 * Shows one store goods-request order, keyed by the psdbh argument and an initial status, and lets
 * the user add goods, change quantities, pick a delivery date, save or audit while the order is
 * editable. BaseFragment's init hooks bind the views, build the quantity dialog and list adapter,
 * and fetch two activity-scoped view models. StoreAskGoodsOrderDetailViewModel is asked to load
 * the order, and its viewState LiveData drives the screen afterwards. The displayType observer
 * overwrites the status field and switches the button bar, date editing and adapter mode, so later
 * taps follow the latest status. Order header data is forwarded to PurchaseViewModel, and a
 * successful submit clears its shop cart.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.dialog.InputNumDialog;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.viewmodel.PurchaseViewModel;
import com.ixletia.warehouse.viewmodel.StoreAskGoodsOrderDetailViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetailFragment extends BaseFragment {
    private static final String TAG = "OrderDetailFragment";
    /**
     * Activity-scoped, so fragments of the same activity share this instance; it supplies the
     * stock shop info and shop cart and receives order updates.
     */
    private PurchaseViewModel purchaseViewModel;
    /**
     * Also activity-scoped; it receives the load, add, refresh, audit and save calls and publishes
     * the viewState LiveData observed in initObserve.
     */
    private StoreAskGoodsOrderDetailViewModel mStoreAskGoodsOrderDetailViewModel;

    private TextView title;

    private InputNumDialog inputNumDialog;
    private TextView left_title;
    private TextView right_title;
    private TextView tvJHDate;
    private TextView tvDeliverDataValue;
    private TextView tvDistributionWarehouseValue;
    private TextView tvGoodsTotalNum;
    private View start_line_end;
    private TextView tvStartBtn;
    private TextView tvEndBtn;
    private View addBtn;
    private RecyclerView goodsList;
    private Group priceGroup;
    private TextView tvTotalAmountValue;
    private String psdbh;
    /**
     * Starts from the arguments and is replaced by every displayType emission. 0 and 1 are
     * editable, and 2 and 4 block quantity edits.
     */
    private Integer status;
    /**
     * Set when an item is tapped; the dialog's onSure passes this same object to updateSelectGoods
     * and addGoods, so it must be set before the dialog opens.
     */
    private GoodsInfo orderGoodsDetailInfo;
    private OrderDetailAdapter orderAdapter;

    /**
     * Stores status under order_status and the order key under psdbh; initArgument reads them
     * back, using 1 as the default status.
     */
    public static OrderDetailFragment newInstance(int status, String psdbh) {
        Bundle args = new Bundle();
        args.putInt("order_status", status);
        args.putString("psdbh", psdbh);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    protected void initArgument() {
        // The default 1 lands in the editable branch of the displayType switch.
        status = getArguments().getInt("order_status", 1);
        psdbh = getArguments().getString("psdbh", "");
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        left_title = findViewById(R.id.left_title);
        right_title = findViewById(R.id.right_title);
        tvJHDate = findViewById(R.id.tvJHDate);
        tvDeliverDataValue = findViewById(R.id.tvDeliverDataValue);
        tvDistributionWarehouseValue = findViewById(R.id.tvDistributionWarehouseValue);
        tvTotalAmountValue = findViewById(R.id.tvTotalAmountValue);
        tvStartBtn = findViewById(R.id.tvStartBtn);
        tvEndBtn = findViewById(R.id.tvEndBtn);
        addBtn = findViewById(R.id.addBtn);
        goodsList = findViewById(R.id.goodsList);
        tvGoodsTotalNum = findViewById(R.id.tvGoodsTotalNum);
        start_line_end = findViewById(R.id.start_line_end);
        priceGroup = findViewById(R.id.priceGroup);


    }

    @Override
    protected void initDialog() {
        inputNumDialog = new InputNumDialog(getContext(), new InputNumDialog.OnInputNumListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(inputNumDialog, false);
            }

            @Override
            public void onSure() {
                // Hides the dialog, then lets it update the selected item before the view model
                // adds that same object, so addGoods sees what the dialog wrote.
                ActivityUtils.displayDialog(inputNumDialog, false);
                inputNumDialog.updateSelectGoods(orderGoodsDetailInfo);
                mStoreAskGoodsOrderDetailViewModel.addGoods(orderGoodsDetailInfo);
            }
        });
    }

    @Override
    protected void initAdapter() {

        AppLog.debug(TAG, "setAdapter");
        // Starts empty; rows arrive through the goodsList observer. The adapter gets the starting
        // status here, and later statuses through setStatus in each display method.
        orderAdapter = new OrderDetailAdapter(new ArrayList<GoodsInfo>()
                , status, new OrderDetailAdapter.MenuItemClickListener() {
            @Override
            public void onItemClicked(GoodsInfo item) {
                AppLog.debug(TAG, "onItemClicked");
                // Status 2 and 4 only log the tap; 0, 1, 3 or any other value opens the dialog.
                // Example: after displayType emits 2, status is 2 and no dialog appears.
                if (status != 2 && status != 4) {
                    orderGoodsDetailInfo = item;
                    inputNumDialog.showDialog(item);
                }
            }

            @Override
            public void onRemoveClicked(List<GoodsInfo> goodsInfoList) {
                AppLog.debug(TAG, "onRemoveClicked");
                // Hands the list the adapter reports after a removal to the view model's refresh.
                mStoreAskGoodsOrderDetailViewModel.refresh(goodsInfoList);
            }
        });
        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        goodsList.setAdapter(orderAdapter);

    }

    @Override
    protected void initViewModel() {
        // requireActivity() scopes both view models to the host activity, not to this fragment's
        // lifecycle.
        purchaseViewModel = new ViewModelProvider(requireActivity()).get(PurchaseViewModel.class);
        mStoreAskGoodsOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StoreAskGoodsOrderDetailViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // Applies the price permission before the order is loaded.
        fillData();
        // Starts loading with the stock shop name, the starting status, the order key psdbh and
        // the shared shop cart list.
        mStoreAskGoodsOrderDetailViewModel.init(purchaseViewModel.getStockShopInfo().getPrbmmc()
                , status, psdbh,purchaseViewModel.getShopCartList());
    }

    private void fillData() {
        // The price group is shown only when the logged-in user may view delivery prices;
        // otherwise it is GONE and takes no layout space.
        priceGroup.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initObserve() {
        // waitDialog is shown while the view model reports progress and hidden when it reports
        // false.
        mStoreAskGoodsOrderDetailViewModel.viewState.isShowProgress.observe(getViewLifecycleOwner(), b -> ActivityUtils.displayDialog(waitDialog, b));
        mStoreAskGoodsOrderDetailViewModel.viewState.title.observe(getViewLifecycleOwner(), titleInfo -> {
            title.setText(titleInfo.getName());
            // setCompoundDrawables draws nothing for a drawable whose bounds are unset, so the
            // drawables supplied in titleInfo must already have bounds.
            title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });
        mStoreAskGoodsOrderDetailViewModel.viewState.left_title.observe(getViewLifecycleOwner(), titleInfo -> {
            left_title.setText(titleInfo.getName());
            left_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });

        mStoreAskGoodsOrderDetailViewModel.viewState.right_title.observe(getViewLifecycleOwner(), titleInfo -> {
            right_title.setText(titleInfo.getName());
            right_title.setCompoundDrawables(titleInfo.getLeftDrawable(), null, titleInfo.getRightDrawable(), null);
        });

        mStoreAskGoodsOrderDetailViewModel.viewState.goodsList.observe(getViewLifecycleOwner(), new Observer<List<GoodsInfo>>() {

            @Override
            public void onChanged(List<GoodsInfo> goodsInfos) {

                AppLog.debug(TAG, purchaseViewModel.getStockShopInfo().getPrbmmc() + " goodsInfos.size() " + goodsInfos.size());
                orderAdapter.setItems(goodsInfos);
                // The count is the list size formatted into total_goods_num. For example, 5 rows
                // put 5 into that string.
                tvGoodsTotalNum.setText(String.format(getString(R.string.total_goods_num), goodsInfos.size()));
            }
        });

        mStoreAskGoodsOrderDetailViewModel.viewState.displayType.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer displayType) {
                AppLog.debug(TAG, " displayType = " + displayType);
                // Stored before the switch so the dialog gate, the date tap and setStatus all use
                // the new value. A value outside 0 to 4 still updates status but leaves the views
                // unchanged.
                status = displayType;
                switch (displayType) {
                    case 0:
                    case 1:
                        displayUnreviewedView();
                        break;
                    case 2:
                        displayAuditedView();
                        break;
                    case 3:
                        displayCheckedView();
                        break;
                    case 4:
                        displayReadOnlyView();
                        break;
                }
            }
        });

        mStoreAskGoodsOrderDetailViewModel.viewState.orderDetail.observe(getViewLifecycleOwner(), new Observer<OrderInfo>() {
            @Override
            public void onChanged(OrderInfo orderInfo) {
                AppLog.debug(TAG, " orderInfo = " + orderInfo);
                // The purchase date is converted from UTC and shown with date and time.
                tvJHDate.setText(DateUtils.utcToString(orderInfo.getJhrq(), DateUtils.YYYYMMDDHHMMSS));
                // An empty delivery date falls back to today from getDateFormat; otherwise the UTC
                // value is shown as a date only. This text is later read by save, audit and the
                // goods picker.
                tvDeliverDataValue.setText(TextUtils.isEmpty(orderInfo.getSdrq()) ? DateUtils.getDateFormat(new Date()) : DateUtils.utcToString(orderInfo.getSdrq(), DateUtils.YYYYMMDD));
                tvDistributionWarehouseValue.setText(orderInfo.getPcbmmc());
                // The total amount is formatted by MoneyUtils.getChineseMoney before display.
                tvTotalAmountValue.setText(MoneyUtils.getChineseMoney(orderInfo.getZje()));
                // Passes the order to the shared view model so other observers of
                // updateOrderInfoSingleLiveEvent receive it.
                purchaseViewModel.updateOrderInfoSingleLiveEvent.setValue(orderInfo);
            }
        });

        mStoreAskGoodsOrderDetailViewModel.viewState.isSubmitSuccess.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSubmitSuccess) {
                // Only a true result clears the shared shop cart; false leaves it untouched.
                if(isSubmitSuccess) {
                    purchaseViewModel.clearGoodsCart();
                }
            }
        });


    }

    @Override
    protected void initListener() {
        // Each view gets its own MyClick runnable, wrapped by DoubleClickHelper.
        // tvDistributionWarehouseValue is wired only in displayUnreviewedView.
        DoubleClickHelper.click(left_title,new MyClick(left_title));
        DoubleClickHelper.click(right_title,new MyClick(right_title));

        DoubleClickHelper.click(addBtn,new MyClick(addBtn));
        DoubleClickHelper.click(tvStartBtn,new MyClick(tvStartBtn));
        DoubleClickHelper.click(tvEndBtn,new MyClick(tvEndBtn));
        DoubleClickHelper.click(tvDeliverDataValue,new MyClick(tvDeliverDataValue));
    }

    @Override
    protected void removeListener() {
        // Clears the listeners initListener set, so these views stop holding MyClick instances.
        left_title.setOnClickListener(null);
        right_title.setOnClickListener(null);

        addBtn.setOnClickListener(null);
        tvStartBtn.setOnClickListener(null);
        tvEndBtn.setOnClickListener(null);
        tvDeliverDataValue.setOnClickListener(null);

    }

    /**
     * One runnable class serves every button: each instance holds its view, and run dispatches on
     * that view's id. right_title and ids without a case do nothing.
     */
    private class MyClick implements Runnable {

        View view;
        public MyClick(View view) {
            this.view=view;
        }
        @Override
        public void run() {
            switch (view.getId()){
                case R.id.left_title:
                    // Leaves this detail screen.
                    popBack();

                    break;
                case R.id.right_title:

                    break;
                case R.id.addBtn:
                    // Opens GoodsFragment over contentFrame with mode 2, the stock shop's codes
                    // and name, and the delivery date currently shown, with true as the last
                    // argument.
                    addFragment(R.id.contentFrame,
                            GoodsFragment.newInstance(
                                    2
                                    , purchaseViewModel.getStockShopInfo().getPcbmbh()
                                    , purchaseViewModel.getStockShopInfo().getPcbmmc()
                                    , ""
                                    , purchaseViewModel.getStockShopInfo().getPrbmbh()
                                    , ""
                                    , tvDeliverDataValue.getText().toString())
                            , true);

                    break;
                case R.id.tvStartBtn:
                    // Audits using the delivery date text as shown at tap time, so a date just
                    // picked is included, together with the literal 2.
                    mStoreAskGoodsOrderDetailViewModel.auditedOrder(tvDeliverDataValue.getText().toString(),2);
                    break;
                case R.id.tvEndBtn:
                    // Saves by fetching order key info with the shown delivery date and the
                    // literal 1.
                    mStoreAskGoodsOrderDetailViewModel.getOrderKeyInfo(tvDeliverDataValue.getText().toString(),1);
                    break;
                case R.id.tvDeliverDataValue:

                    // the delivery date can only be changed while the order is still editable
                    if(status == 0 ||status==1){
                        // The picker writes the chosen date back into tvDeliverDataValue, where
                        // save, audit and add read it.
                        DateUtils.showDate(tvDeliverDataValue);
                    }
                    break;

            }
        }
    }

    /**
     * Status 2 display: removes the date's arrow drawable, hides add, both action buttons and the
     * divider, and drops the date and warehouse tap listeners.
     */
    private void displayAuditedView() {
        tvDeliverDataValue.setCompoundDrawables(null,null,null,null);
        addBtn.setVisibility(View.GONE);
        tvStartBtn.setVisibility(View.GONE);
        tvEndBtn.setVisibility(View.GONE);
        start_line_end.setVisibility(View.GONE);

        tvDeliverDataValue.setOnClickListener(null);
        tvDistributionWarehouseValue.setOnClickListener(null);

        // Keeps the adapter's row mode in step with the status just stored by the displayType
        // observer.
        orderAdapter.setStatus(status);

    }

    private void displayCheckedView() {
        tvDeliverDataValue.setCompoundDrawables(null,null,null,null);
        addBtn.setVisibility(View.GONE);
        // tvStartBtn keeps whatever visibility it had; only its label changes to anti_check, and a
        // tap still calls auditedOrder with 2.
        tvStartBtn.setText(getString(R.string.anti_check));
        tvEndBtn.setVisibility(View.GONE);
        start_line_end.setVisibility(View.GONE);

        tvDeliverDataValue.setOnClickListener(null);
        tvDistributionWarehouseValue.setOnClickListener(null);

        // Passes status 3 on to the adapter.
        orderAdapter.setStatus(status);


    }

    /**
     * Used for statuses 0 and 1. tvStartBtn is relabelled and made visible here.
     */
    private void displayUnreviewedView() {
        // Puts the form_next arrow at the end of the date to mark it tappable, then shows add,
        // audit and save.
        tvDeliverDataValue.setCompoundDrawables(null,null, Helper.getDrawable(getContext(),R.drawable.form_next), null);
        addBtn.setVisibility(View.VISIBLE);
        tvStartBtn.setVisibility(View.VISIBLE);
        tvStartBtn.setText(getString(R.string.audit));
        tvEndBtn.setVisibility(View.VISIBLE);
        tvEndBtn.setText(getString(R.string.save));
        // Save is styled white on the _2BBFD6 colour to stand apart from audit.
        tvEndBtn.setTextColor(Helper.getColorRes(getContext(),R.color.white));
        tvEndBtn.setBackgroundResource(R.color._2BBFD6);
        start_line_end.setVisibility(View.GONE);

        // Registers the taps again because the other display methods clear them when the status
        // changes away from editable.
        DoubleClickHelper.click(tvDeliverDataValue,new MyClick(tvDeliverDataValue));
        DoubleClickHelper.click(tvDistributionWarehouseValue,new MyClick(tvDistributionWarehouseValue));

        orderAdapter.setStatus(status);
    }

    /**
     * Status 4 display: same hiding as status 2, and the item-tap gate also refuses the quantity
     * dialog.
     */
    private void displayReadOnlyView() {
        tvDeliverDataValue.setCompoundDrawables(null,null,null,null);
        addBtn.setVisibility(View.GONE);
        tvStartBtn.setVisibility(View.GONE);
        tvEndBtn.setVisibility(View.GONE);
        start_line_end.setVisibility(View.GONE);

        tvDeliverDataValue.setOnClickListener(null);
        tvDistributionWarehouseValue.setOnClickListener(null);

        // Lets the adapter switch its rows to the read-only status.
        orderAdapter.setStatus(status);

    }
}
