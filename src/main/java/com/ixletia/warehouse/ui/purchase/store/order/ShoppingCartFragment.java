/*
 * Shows the purchase shopping cart, lets the user change item counts, delete selected items and
 * submit an order for a chosen delivery date. Cart items live in an activity-scoped
 * PurchaseViewModel shared with other screens, while a fragment-scoped ShoppingCartViewModel holds
 * this screen's display mode, select-all flag, title texts and request results. Observers push
 * those LiveData values into the views: a new cart list picks the display mode, and the mode
 * decides which bottom bar shows and whether rows are editable. Dialog confirmations call the view
 * models, and their results come back through the same observers.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.dialog.DateDialog;
import com.ixletia.warehouse.dialog.InputNumDialog;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.viewmodel.MainViewModel;
import com.ixletia.warehouse.viewmodel.PurchaseViewModel;
import com.ixletia.warehouse.viewmodel.ShoppingCartViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment {
    private static final String TAG = "ShoppingCartFragment";
    private ImageView ivNoData;
    private CheckBox cbAllSelect;
    private RecyclerView rvShoppingCart;
    private Group contentGroup;
    private TextView tvSubmit;
    private TextView tvPrice;
    private TextView tvDelete;
    private Group defaultMode;
    private Group editMode;
    private View line1;
    /**
     * Asks before deleting; its confirm handler deletes the ids selected in the adapter at the
     * moment of confirming.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Edits the count of the row stored in goodsInfo; confirming runs updateItem.
     */
    private InputNumDialog inputNumDialog;
    /**
     * Delivery-date picker used for order submission; it stays open after confirm until
     * handleSubmitOrder accepts the result.
     */
    private DateDialog mDateDialog;
    /**
     * The date field inside mDateDialog, looked up once in initDialog; initPsrq and
     * handleSubmitOrder read it, so both depend on initDialog having run.
     */
    private TextView tvDateValue;
    private PurchaseViewModel purchaseViewModel;
    private ShoppingCartViewModel shoppingCartViewModel;
    private MainViewModel mMainViewModel;
    private ShopCartAdapter shopCartAdapter;
    /**
     * Last row tapped, kept so updateItem can act on it after the count dialog closes.
     */
    private GoodsInfo goodsInfo;

    public static ShoppingCartFragment newInstance() {
        return new ShoppingCartFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_shopping_cart;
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
        rvShoppingCart = findViewById(R.id.rvShoppingCart);
        defaultMode = findViewById(R.id.defaultMode);
        editMode = findViewById(R.id.editMode);
        cbAllSelect = findViewById(R.id.cbAllSelect);
        tvSubmit = findViewById(R.id.tvSubmit);
        line1 = findViewById(R.id.line1);
        tvPrice = findViewById(R.id.tvPrice);
        tvDelete = findViewById(R.id.tvDelete);
        ivNoData = findViewById(R.id.ivNoData);
        contentGroup = findViewById(R.id.contentGroup);
    }

    @Override
    protected void initArgument() {
    }

    @Override
    protected void initDialog() {
        mConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mConfirmDialog, false);
                AppLog.debug(TAG, "tvCancel click");
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mConfirmDialog, false);
                shoppingCartViewModel.deleteGoodsCart(shopCartAdapter.getSelectIds());
            }
        });

        inputNumDialog = new InputNumDialog(getContext(), new InputNumDialog.OnInputNumListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(inputNumDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(inputNumDialog, false);
                updateItem();
            }
        });

        mDateDialog = new DateDialog(getContext(), new DateDialog.OnDateListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mDateDialog, false);
            }

            @Override
            public void onSure() {
                // The dialog is not dismissed here; the order request result arrives on
                // psdbhSingleLiveEvent, and handleSubmitOrder checks the date and closes the
                // dialog only on success.
                shoppingCartViewModel.getOrderKeyInfo(mDateDialog.getTvDateValue().getText().toString(), 1);
            }

            @Override
            public void onDateClick(TextView tvDateValue) {
                DateUtils.showDate(tvDateValue, true, 17);
            }
        });
        tvDateValue = mDateDialog.findViewById(R.id.tvDateValue);
    }

    @Override
    protected void initAdapter() {
        AppLog.debug(TAG, "setAdapter");
        shopCartAdapter = new ShopCartAdapter(new ArrayList<>(), new ShopCartAdapter.MenuItemClickListener() {

            @Override
            public void onItemClicked(GoodsInfo item) {
                goodsInfo = item;
                inputNumDialog.showDialog(item);
            }

            // Keeps the header checkbox consistent with row ticks: 3 of 3 items ticked checks it,
            // 2 of 3 unchecks it. An empty cart with nothing ticked also compares equal and checks
            // it.
            @Override
            public void onRemoveChecked(List<Integer> item) {
                AppLog.debug(TAG, "item.size()=" + item.size());
                AppLog.debug(TAG, "purchaseViewModel.shopCartList.getValue()=" + purchaseViewModel.getShopCartList().size());
                boolean selectAll = item.size() == purchaseViewModel.getShopCartList().size();
                cbAllSelect.setChecked(selectAll);
            }
        });
        rvShoppingCart.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvShoppingCart.setAdapter(shopCartAdapter);
    }

    @Override
    protected void initViewModel() {
        // Passing the activity shares these two view models with other fragments of the same
        // activity, so cart and main-screen state survive leaving this screen. The cart view model
        // is scoped to this fragment only.
        purchaseViewModel = new ViewModelProvider(requireActivity()).get(PurchaseViewModel.class);
        shoppingCartViewModel = new ViewModelProvider(this).get(ShoppingCartViewModel.class);
        mMainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // 初始化日期
        initPsrq();
        // Seeds the view model from the values already present; the stockShopInfoLiveData observer
        // repeats this call whenever the store info changes later.
        shoppingCartViewModel.initShopCart(purchaseViewModel.getStockShopInfo().getPrbmmc(), purchaseViewModel.getShopCartList());
    }

    @Override
    protected void initObserve() {
        shoppingCartViewModel.shopCartViewState.isShowProgress.observe(getViewLifecycleOwner(), isShow -> ActivityUtils.displayDialog(waitDialog, isShow));
        shoppingCartViewModel.shopCartViewState.tvTitle.observe(getViewLifecycleOwner(),this::setTitleInfo);
        shoppingCartViewModel.shopCartViewState.tvLeftTitle.observe(getViewLifecycleOwner(),this::setLeftTitleInfo);
        shoppingCartViewModel.shopCartViewState.tvRightTitle.observe(getViewLifecycleOwner(),this::setRightTitleInfo);
        purchaseViewModel.shopCartListLiveData.observe(getViewLifecycleOwner(),this::setShopCartList);
        shoppingCartViewModel.shopCartViewState.displayMode.observe(getViewLifecycleOwner(),this::displayByMode);
        shoppingCartViewModel.shopCartViewState.isAllSelect.observe(getViewLifecycleOwner(),this::setSelectAll);
        // The delete result only triggers a reload of the cart; the new list then arrives through
        // shopCartListLiveData and setShopCartList redraws the screen.
        shoppingCartViewModel.shopCartViewState.isDeleteSuccess.observe(getViewLifecycleOwner(),this::handleDeleteSuccess);
        purchaseViewModel.stockShopInfoLiveData.observe(getViewLifecycleOwner(),stockShopInfo -> {
            AppLog.debug(TAG, "stockShopInfoSingleLiveEvent onChanged");
            shoppingCartViewModel.initShopCart(stockShopInfo.getPrbmmc(), purchaseViewModel.getShopCartList());
        });
        shoppingCartViewModel.shopCartViewState.psdbhSingleLiveEvent.observe(getViewLifecycleOwner(),this::handleSubmitOrder);
    }

    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(cbAllSelect, new MyClick(cbAllSelect));
        DoubleClickHelper.click(tvSubmit, new MyClick(tvSubmit));
        DoubleClickHelper.click(tvDelete, new MyClick(tvDelete));
    }

    /**
     * Undoes initListener for the same five views, so a view left out here would keep its click
     * handler.
     */
    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        cbAllSelect.setOnClickListener(null);
        tvSubmit.setOnClickListener(null);
        tvDelete.setOnClickListener(null);
    }

    /**
     * Routes each debounced click by the id of the view it was built for. An id not listed in the
     * switch does nothing.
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
                case R.id.right_title:
                    switchEditMode();
                    break;
                case R.id.cbAllSelect:
                    switchSelectAll();
                    break;
                case R.id.tvSubmit:
                    ActivityUtils.displayDialog(mDateDialog, true);
                    break;
                case R.id.tvDelete:
                    deleteShopCart();
                    break;
            }
        }
    }

    /**
     * With nothing selected, a toast replaces the confirmation dialog, so the delete request never
     * runs with an empty id list.
     */
    private void deleteShopCart() {
        if (shopCartAdapter.getSelectIds().isEmpty()) {
            SDToast.showToast(getContext(), Helper.getStringRes(getContext(), R.string.please_choose_delete_goods));
            return;
        }
        mConfirmDialog.show(Helper.getStringRes(getContext(), R.string.confirm_delete_tip));
    }

    /**
     * Reads the checkbox after the tap has toggled it, so the saved value is the new state. The
     * view model echoes it back through isAllSelect to setSelectAll.
     */
    private void switchSelectAll() {
        shoppingCartViewModel.saveIsAllSelect(cbAllSelect.isChecked());
        AppLog.debug(TAG, "current select mode =" + shoppingCartViewModel.getIsAllSelect());
    }

    /**
     * Toggles between mode 2, the submit bar, and mode 3, the delete bar. Any other current value,
     * for example 1, also becomes 2.
     */
    private void switchEditMode() {
        int mode = shoppingCartViewModel.getMode();
        mode = mode == 2 ? 3 : 2;
        shoppingCartViewModel.saveMode(mode);
        AppLog.debug(TAG, "current edit mode =" + shoppingCartViewModel.getMode());
    }

    /**
     * Presets the delivery date with DateUtils.getDateAfter(1) in YYYYMMDD format; if the dialog
     * field has not been looked up yet, nothing is set.
     */
    private void initPsrq() {
        if (tvDateValue != null) tvDateValue.setText(DateUtils.getDateFormat(DateUtils.getDateAfter(1), DateUtils.YYYYMMDD));
    }

    private void setRightTitleInfo(TitleInfo info) {
        tvRightTitle.setText(info.getName());
        tvRightTitle.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
    }

    private void setLeftTitleInfo(TitleInfo info) {
        tvLeftTitle.setText(info.getName());
        tvLeftTitle.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
    }

    private void setTitleInfo(TitleInfo info) {
        tvTitle.setText(info.getName());
        tvTitle.setCompoundDrawables(info.getLeftDrawable(), null, info.getRightDrawable(), null);
    }

    /**
     * Runs when the order request returns a number. The date check comes first, so a past date
     * stops everything, the dialog stays open and no state changes.
     */
    private void handleSubmitOrder(String psdbh) {
        //日期校验，送达日期不能早于当天
        Date date1 = DateUtils.stringToDate(tvDateValue.getText().toString(), DateUtils.YYYYMMDD);
        // Formatting today as YYYYMMDD and parsing it back drops the time of day, so the
        // comparison is by calendar day and choosing today passes (compare gives 0).
        String dateStr = DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD);
        Date date2 = DateUtils.stringToDate(dateStr, DateUtils.YYYYMMDD);
        if (DateUtils.compare(date1, date2) < 0) {
            SDToast.showToast(getContext(), "送达日期不能小于当天");
            return;
        }

        // An empty number ends here silently, leaving the dialog open.
        if (TextUtils.isEmpty(psdbh)) return;
        ActivityUtils.displayDialog(mDateDialog, false);
        // The cart is cleared before opening the order detail screen, then the order list and main
        // info are asked to refresh so other screens show the new order.
        purchaseViewModel.clearGoodsCart();
        addFragment(R.id.contentFrame, OrderDetailFragment.newInstance(4, psdbh), true);
        purchaseViewModel.refreshOrder(true);
        mMainViewModel.getMainInfo();
    }

    private void handleDeleteSuccess(Boolean isDeleted) {
        if (Boolean.TRUE.equals(isDeleted)) {
            purchaseViewModel.getGoodsCart();
        }
    }

    /**
     * setChecked does not fire the click listener, so updating the checkbox here does not start
     * another saveIsAllSelect round.
     */
    private void setSelectAll(Boolean select) {
        shopCartAdapter.selectAll(select);
        cbAllSelect.setChecked(select);
    }

    /**
     * The view model's own copy of the list is updated before the mode is chosen, and saving the
     * mode triggers displayByMode through its observer.
     */
    private void setShopCartList(List<GoodsInfo> goodsShopCartList) {
        AppLog.debug(TAG, "setShopCartList");
        // With an empty list only visibility changes: the content group hides and the no-data
        // image shows.
        if (!goodsShopCartList.isEmpty()) {
            contentGroup.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
            shopCartAdapter.setItems(goodsShopCartList);
        } else {
            contentGroup.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
        shoppingCartViewModel.setShopCartList(goodsShopCartList);
        int mode = shoppingCartViewModel.getModeByGoodsCartList(goodsShopCartList);
        shoppingCartViewModel.saveMode(mode);
    }

    /**
     * Applies one of three layouts and always rebuilds the titles for the resulting mode and
     * resets the select-all state, so every mode change clears the header checkbox.
     */
    private void displayByMode(Integer integer) {
        int mode;
        int visibility;
        switch (integer) {
            // Any value other than 2 or 3 is treated as mode 1: both bars and the divider hide,
            // rows are not editable, and the right title ignores taps, which blocks switching
            // between modes 2 and 3.
            default:
                mode = 1;
                visibility = View.GONE;
                defaultMode.setVisibility(visibility);
                editMode.setVisibility(visibility);
                line1.setVisibility(visibility);
                shopCartAdapter.setEdit(false);
                tvRightTitle.setClickable(false);
                break;
            case 3:
                mode = 3;
                defaultMode.setVisibility(View.GONE);
                editMode.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                shopCartAdapter.setEdit(true);
                tvRightTitle.setClickable(true);
                break;
            case 2:
                mode = 2;
                defaultMode.setVisibility(View.VISIBLE);
                editMode.setVisibility(View.GONE);
                line1.setVisibility(View.VISIBLE);
                shopCartAdapter.setEdit(false);
                tvRightTitle.setClickable(true);

                // The submit label and total price are recalculated from the shared cart each time
                // mode 2 is shown, using the item count as the format argument.
                int goodsSize = purchaseViewModel.getShopCartList().size();
                tvSubmit.setText(String.format(Helper.getStringRes(getContext(), R.string.submit_order), goodsSize));
                tvPrice.setText(MoneyUtils.removeAmtLastZero(purchaseViewModel.getShopCartAmount(), 2));
                break;
        }

        shoppingCartViewModel.setShopCartTitleInfo(purchaseViewModel.getStockShopInfo().getPrbmmc(), mode);
        shoppingCartViewModel.resetAllSelect();
    }

    /**
     * Order matters: the dialog writes its value into goodsInfo, the adapter redraws from the
     * changed object, and only then is the item sent to the cart.
     */
    private void updateItem() {
        inputNumDialog.updateSelectGoods(goodsInfo);
        shopCartAdapter.notifyDataSetChanged();
        purchaseViewModel.addCart(goodsInfo);
    }

    /**
     * Also reached from the left title button through MyClick; it pops this fragment off the
     * stack.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }
}
