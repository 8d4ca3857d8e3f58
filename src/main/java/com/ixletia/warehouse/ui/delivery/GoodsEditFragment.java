/*
 * Shows one delivery goods line for viewing or editing, and saves it back into view models scoped
 * to the activity. The goods arrive as JSON in the arguments and are parsed into goodsInfo in
 * initArgument. They are then handed to StoreDeliveryGoodsViewModel and drawn into the form by
 * fillData, and later goods and production-date updates come back through LiveData observers.
 * Seven linked numeric fields (two quantities, untaxed price and subtotal, tax rate, taxed price
 * and subtotal) each carry a text watcher that recomputes the fields that depend on the edited
 * one. On save, updateNum copies the fields into goodsInfo, the order view model checks the
 * quantities, and the line is added; when the taxed subtotal is zero, a gift prompt comes first.
 */
package com.ixletia.warehouse.ui.delivery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
import com.ixletia.warehouse.dialog.ProduceDateDialog;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.GoodsEditTextWatcher;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.GoodsViewModel;
import com.ixletia.warehouse.viewmodel.StoreDeliveryGoodsViewModel;
import com.ixletia.warehouse.viewmodel.StoreDeliveryOrderDetailViewModel;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

/**
 * The form's values live both in the EditTexts and in goodsInfo. The watchers copy only the
 * quantities into goodsInfo as the user types, and updateNum copies everything else just before a
 * save.
 */
public class GoodsEditFragment extends BaseFragment {
    private static final String TAG = "GoodsEditFragment";
    private TextView tvGoodsName;
    private TextView tvSave;
    private TextView tvBigUnit;
    private TextView tvSmallUnit;
    private TextView tvUnitPrice;
    private TextView tvSubtotal;
    private TextView tvProductionDate;
    private TextView tvProductionDateValue;
    private TextView tvTaxRate;
    private TextView tvTaxUnitPrice;
    private TextView tvTaxSubTotal;
    private EditText etBigUnitValue;
    private EditText etSmallUnitValue;
    private EditText etUnitPriceValue;
    private EditText etSubtotalValue;
    private EditText etTaxRateValue;
    private EditText etTaxUnitPriceValue;
    private EditText etTaxSubTotalValue;
    private EditText etRemarks;
    /**
     * Kept in fields so that removeListener can detach the exact watcher instances that the
     * set*Listener methods attached.
     */
    private GoodsEditTextWatcher taxSubTotalWatcher, taxUnitPriceWatcher, taxRateWatcher, subtotalWatcher, unitPriceWatcher, smallUnitWatcher, bigUnitWatcher;
    private Group bigGroup;
    /**
     * Divider views toggled together with the rows around them: line3 and line4 with the untaxed
     * price rows, line5 to line7 with the tax rows, and line8 with the production date.
     */
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    private View line7;
    private View line8;
    /**
     * Read from the arguments with a default of 1. Only 2 and 3 make the form editable, and 3 also
     * makes fillData load the mark quantities as the delivered quantities.
     */
    private int displayType;

    private StoreDeliveryOrderDetailViewModel mStoreDeliveryOrderDetailViewModel;
    private GoodsViewModel mGoodsViewModel;
    private StoreDeliveryGoodsViewModel storeDeliveryGoodsViewModel;

    /**
     * Order keys read from the arguments and passed unchanged to initDeliveryGoodsEdit; psrq falls
     * back to today's formatted date.
     */
    private String pcbmbh;
    private String prbmbh;
    private String psrq;

    /**
     * Starts true but fillData recomputes it. updateNum reads it to decide which input field maps
     * to dbzsl.
     */
    private boolean isSingleUnit = true;
    /**
     * The single goods object this screen edits in place. The watchers write quantities into it,
     * setGoodsInfo merges fresh fields into it, and addGoods hands this same instance to the view
     * models.
     */
    private GoodsInfo goodsInfo;
    /**
     * Asks whether a line with a zero taxed subtotal is a gift. Only its confirm path saves the
     * line.
     */
    private ConfirmDialog mIsZsConfirmDialog;
    /**
     * 选择生产日期
     */
    private ProduceDateDialog mProduceDateDialog;

    /**
     * @param goodsInfo              // 商品信息
     * @param displayType            // 页面类型
     * @param goods_pcbmbh           //  配送单编号
     * @param goods_prbmbh           // 配送人编号
     * @param goods_psrq             // 配送日期
     * @return A new instance of fragment GoodsEditFragment.
     */
    public static GoodsEditFragment newInstance(String goodsInfo, int displayType,
                                                String goods_pcbmbh, String goods_prbmbh, String goods_psrq) {
        // These keys must match the ones read in initArgument. The goods travel as a JSON string
        // and are parsed back with Gson.
        Bundle bundle = new Bundle();
        bundle.putString("goods_info", goodsInfo);
        bundle.putInt("delivery_goods_edit_type", displayType);
        bundle.putString("goods_pcbmbh", goods_pcbmbh);
        bundle.putString("goods_prbmbh", goods_prbmbh);
        bundle.putString("goods_psrq", goods_psrq);
        GoodsEditFragment fragment = new GoodsEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgument() {
        // Gson builds a new GoodsInfo from the string, so edits made here stay on this copy until
        // addGoods passes it on.
        String goods_info = getArguments().getString("goods_info");
        goodsInfo = new Gson().fromJson(goods_info, GoodsInfo.class);
        // A missing type gives 1, which isEnable treats as read-only.
        displayType = getArguments().getInt("delivery_goods_edit_type", 1);

        pcbmbh = getArguments().getString("goods_pcbmbh", "");//  配送单编号
        prbmbh = getArguments().getString("goods_prbmbh", ""); // 配送人编号
        psrq = getArguments().getString("goods_psrq", DateUtils.getDateFormat(new Date())); // 配送日期
    }

    @Override
    protected void initView() {
        // The three title views are inherited fields. The title observers write into them and the
        // click listeners are attached to them.
        tvTitle = (TextView) findViewById(R.id.title);
        tvLeftTitle = (TextView) findViewById(R.id.left_title);
        tvRightTitle = (TextView) findViewById(R.id.right_title);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvSave = (TextView) findViewById(R.id.tvSave);

        etBigUnitValue = (EditText) findViewById(R.id.etBigUnitValue);
        etSmallUnitValue = (EditText) findViewById(R.id.etSmallUnitValue);
        etUnitPriceValue = (EditText) findViewById(R.id.etUnitPriceValue);
        etSubtotalValue = (EditText) findViewById(R.id.etSubtotalValue);
        etTaxRateValue = (EditText) findViewById(R.id.etTaxRateValue);
        etTaxUnitPriceValue = (EditText) findViewById(R.id.etTaxUnitPriceValue);
        etTaxSubTotalValue = (EditText) findViewById(R.id.etTaxSubTotalValue);
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        // fillData toggles this Group to show or hide the big-unit row as one unit.
        bigGroup = (Group) findViewById(R.id.bigGroup);

        tvBigUnit = (TextView) findViewById(R.id.tvBigUnit);
        tvSmallUnit = (TextView) findViewById(R.id.tvSmallUnit);
        tvProductionDateValue = (TextView) findViewById(R.id.tvProductionDateValue);
        tvTaxUnitPrice = (TextView) findViewById(R.id.tvTaxUnitPrice);
        tvTaxSubTotal = (TextView) findViewById(R.id.tvTaxSubTotal);
        tvTaxRate = (TextView) findViewById(R.id.tvTaxRate);
        tvSubtotal = (TextView) findViewById(R.id.tvSubtotal);
        tvUnitPrice = (TextView) findViewById(R.id.tvUnitPrice);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        line7 = findViewById(R.id.line7);
        line8 = findViewById(R.id.line8);
        tvProductionDate = (TextView) findViewById(R.id.tvProductionDate);
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void initDialog() {
        // Opened when more than one production date is available. Picking one writes its scrq,
        // formatted as YYYYMMDD, into the date field, which updateNum later copies into mxby10.
        mProduceDateDialog = new ProduceDateDialog(getContext(), new ProduceDateDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mProduceDateDialog, false);
            }

            @Override
            public void onSure(ProduceDateInfo produceDateInfo) {
                ActivityUtils.displayDialog(mProduceDateDialog, false);
                tvProductionDateValue.setText(DateUtils.utcToString(produceDateInfo.getScrq(), DateUtils.YYYYMMDD));
            }
        });

        mIsZsConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                // Cancel only closes the prompt; nothing is saved and the form stays open for
                // editing.
                ActivityUtils.displayDialog(mIsZsConfirmDialog, false);
            }

            @Override
            public void onSure() {
                ActivityUtils.displayDialog(mIsZsConfirmDialog, false);
                // Marks the line with sfzs 1, then follows the same add, refresh and back steps as
                // the non-zero branch of addGoods.
                goodsInfo.setSfzs("1"); //赠送
                mStoreDeliveryOrderDetailViewModel.addGoods(goodsInfo);
                mGoodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(goodsInfo);
                onBackPressed();
            }
        });
    }

    @Override
    protected void initViewModel() {
        // All three view models come from the activity's provider. The added goods and the refresh
        // event therefore reach other screens of the same activity.
        mStoreDeliveryOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StoreDeliveryOrderDetailViewModel.class);
        storeDeliveryGoodsViewModel = new ViewModelProvider(requireActivity()).get(StoreDeliveryGoodsViewModel.class);
        mGoodsViewModel = new ViewModelProvider(requireActivity()).get(GoodsViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // The view model receives the order keys, goods and type first. The form is then filled at
        // once from the argument data, and setGoodsInfo refills it when the view model later emits
        // fresher goods.
        storeDeliveryGoodsViewModel.initDeliveryGoodsEdit(pcbmbh, prbmbh, psrq, goodsInfo, displayType);
        fillData();
    }

    @Override
    protected void initObserve() {
        // Every observer uses the view lifecycle, so it stops with the view and is bound again on
        // a recreated view.
        storeDeliveryGoodsViewModel.goodsViewState.isShowProgress.observe(getViewLifecycleOwner(), aBoolean -> ActivityUtils.displayDialog(waitDialog, aBoolean));
        storeDeliveryGoodsViewModel.goodsViewState.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(titleInfo));
        storeDeliveryGoodsViewModel.goodsViewState.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setLeftTitleInfo(titleInfo));
        storeDeliveryGoodsViewModel.goodsViewState.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setRightTitleInfo(titleInfo));

        // 刷新商品信息
        storeDeliveryGoodsViewModel.goodsViewState.goodsInfoSingleLiveEvent.observe(getViewLifecycleOwner(), goodsInfo -> setGoodsInfo(goodsInfo));
        // 生产日期
        storeDeliveryGoodsViewModel.goodsViewState.produceDateListLiveData.observe(getViewLifecycleOwner(), produceDateInfos -> setProductList(produceDateInfos));
        storeDeliveryGoodsViewModel.goodsViewState.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
    }

    private void setProductList(List<ProduceDateInfo> produceDateInfos) {
        AppLog.debug(TAG, "setProductList");
        // An empty list leaves the current date untouched. Exactly one date is applied directly,
        // and more than one opens the picker so the user chooses.
        if (produceDateInfos.isEmpty()) {
            return;
        }
        if (produceDateInfos.size() == 1) {
            tvProductionDateValue.setText(DateUtils.utcToString(produceDateInfos.get(0).getScrq(), DateUtils.YYYYMMDD));
        } else {
            mProduceDateDialog.show(produceDateInfos);
        }
    }

    @Override
    protected void initListener() {
        // Each view gets its own MyClick wrapped by DoubleClickHelper, and run switches on that
        // view's id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
        DoubleClickHelper.click(tvProductionDateValue, new MyClick(tvProductionDateValue));

        // Each numeric field gets its own watcher and a focus listener; the set*Listener methods
        // below decide which other fields each one rewrites.
        setBigUnitListener();
        setSmallUnitListener();
        setUnitPriceListener();
        setSubTotalListener();
        setTaxRateListener();
        setTaxUnitPriceListener();
        setTaxSubTotalListener();

    }

    /**
     * Runnable handed to DoubleClickHelper. The view is captured at construction and its id
     * selects the action in run.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The back title, the save button and the production date act on a click. Clicks on
            // the right title fall through to the default case.
            switch (view.getId()) {
                case R.id.left_title:
                    onBackPressed();
                    break;
                case R.id.tvSave:
                    addGoods();
                    break;
                case R.id.tvProductionDateValue: {
                    // Reads the list the view model last emitted, so the picker can be reopened
                    // after setProductList has run. A null or empty list opens nothing.
                    List<ProduceDateInfo> produceDateInfos = storeDeliveryGoodsViewModel.goodsViewState.produceDateListLiveData.getValue();
                    if (produceDateInfos != null && !produceDateInfos.isEmpty()) {
                        mProduceDateDialog.show(produceDateInfos);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void removeListener() {
        // Undoes everything initListener set up. The stored watcher fields let
        // removeTextChangedListener find the same instances that were added.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSave.setOnClickListener(null);
        tvProductionDateValue.setOnClickListener(null);

        etBigUnitValue.removeTextChangedListener(bigUnitWatcher);
        etBigUnitValue.setOnFocusChangeListener(null);

        etSmallUnitValue.removeTextChangedListener(smallUnitWatcher);
        etSmallUnitValue.setOnFocusChangeListener(null);

        etUnitPriceValue.removeTextChangedListener(unitPriceWatcher);
        etUnitPriceValue.setOnFocusChangeListener(null);

        etSubtotalValue.removeTextChangedListener(subtotalWatcher);
        etSubtotalValue.setOnFocusChangeListener(null);

        etTaxRateValue.removeTextChangedListener(taxRateWatcher);
        etTaxRateValue.setOnFocusChangeListener(null);

        etTaxUnitPriceValue.removeTextChangedListener(taxUnitPriceWatcher);
        etTaxUnitPriceValue.setOnFocusChangeListener(null);

        etTaxSubTotalValue.removeTextChangedListener(taxSubTotalWatcher);
        etTaxSubTotalValue.setOnFocusChangeListener(null);
    }

    private void setTaxSubTotalListener() {
        // The taxed subtotal drives the rest: the taxed price is the subtotal divided by the
        // quantity, the untaxed subtotal is it divided by 1 + rate/100, and the untaxed price
        // follows from that. Example: taxed subtotal 113, rate 13 and quantity 10 give taxed price
        // 11.3, subtotal 100 and price 10.
        GoodsEditTextWatcher goodsTextWatcher = new GoodsEditTextWatcher(etTaxSubTotalValue, 4, editable -> {
            // An empty taxed subtotal, or both quantities reading 0, clears the three dependent
            // fields instead of dividing by a zero quantity. The tax rate is left as it is.
            if (TextUtils.isEmpty(editable) || (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0.0
                    && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0.0)) {
                etUnitPriceValue.setText("");
                etSubtotalValue.setText("");
                etTaxUnitPriceValue.setText("");
                return;
            }
            double num = getNum();// 大单位+小单位的总数量
            // 含税单价=含税小计/换算后的总数量
            etTaxUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue) / num, 4));
            // 未含税小计=含税小计/（1+税率）
            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue) / (1 + MoneyUtils.getPriceAndNum(etTaxRateValue) / 100), 2));
            // When both subtotal texts match, as with a rate of 0, the untaxed price is copied
            // from the taxed price text instead of being computed again.
            if (etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())) {
                etUnitPriceValue.setText(etTaxUnitPriceValue.getText().toString());
            } else {
                // 未含税单价=未含税小计/换算后的总数量
                etUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue) / num, 4));
            }
        });
        taxSubTotalWatcher = goodsTextWatcher;
        etTaxSubTotalValue.addTextChangedListener(goodsTextWatcher);
        // Focus changes are passed to the watcher through setIsEdit; each of the seven fields is
        // wired the same way.
        etTaxSubTotalValue.setOnFocusChangeListener((v, hasFocus) -> {
            goodsTextWatcher.setIsEdit(hasFocus);
        });
    }

    private void setTaxUnitPriceListener() {
        // Holds the taxed unit price fixed: the taxed subtotal is that price times the quantity,
        // and the untaxed pair comes from it. Example: price 11.3, big 2, small 6 and dwzhl 12
        // give quantity 2.5, taxed subtotal 28.25, subtotal 25 at rate 13, and untaxed price 10.
        GoodsEditTextWatcher goodsTextWatcher = new GoodsEditTextWatcher(etTaxUnitPriceValue, 4, editable -> {
            // Here clearing also empties the taxed subtotal, so an empty taxed price leaves no
            // totals on screen.
            if (TextUtils.isEmpty(etTaxUnitPriceValue.getText()) || (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0.0
                    && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0.0)) {
                etSubtotalValue.setText("");
                etUnitPriceValue.setText("");
                etTaxSubTotalValue.setText("");
                return;
            }
            double num = getNum();
            // 含税小计=含税单价*大单位+小单位的总数量
            etTaxSubTotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxUnitPriceValue) * num, 2));
            // 未含税小计=含税小计/（1+税率）
            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue) / (1 + MoneyUtils.getPriceAndNum(etTaxRateValue) / 100), 2));
            // Same copy step as in the taxed subtotal watcher when the two subtotal texts agree.
            if (etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())) {
                etUnitPriceValue.setText(etTaxUnitPriceValue.getText().toString());
            } else {
                // 未含税单价=未含税小计/换算后的总数量
                etUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue) / num, 4));
            }
        });
        taxUnitPriceWatcher = goodsTextWatcher;
        etTaxUnitPriceValue.addTextChangedListener(goodsTextWatcher);
        etTaxUnitPriceValue.setOnFocusChangeListener((v, hasFocus) -> {
            goodsTextWatcher.setIsEdit(hasFocus);
        });
    }

    private void setTaxRateListener() {
        // A rate change keeps the taxed subtotal and recomputes only the untaxed subtotal and
        // price. Example: taxed subtotal 113 with the rate set to 25 gives subtotal 90.4 and, for
        // quantity 10, price 9.04.
        GoodsEditTextWatcher goodsTextWatcher = new GoodsEditTextWatcher(etTaxRateValue, 4, editable -> {
            // Returns without clearing anything when the untaxed price is empty or both quantities
            // read 0, so every other field keeps its value.
            if (TextUtils.isEmpty(etUnitPriceValue.getText()) || (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0
                    && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0)) {
                return;
            }
            double num = getNum();// 大单位+小单位的总数量
            // 未含税小计=含税小计/（1+税率）
            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue) / (1 + MoneyUtils.getPriceAndNum(etTaxRateValue) / 100), 2));
            if (etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())) {
                etUnitPriceValue.setText(etTaxUnitPriceValue.getText().toString());
            } else {
                // 未含税单价=未含税小计/换算后的总数量
                etUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue) / num, 4));
            }
        });
        taxRateWatcher = goodsTextWatcher;
        etTaxRateValue.addTextChangedListener(goodsTextWatcher);
        etTaxRateValue.setOnFocusChangeListener((v, hasFocus) -> {
            goodsTextWatcher.setIsEdit(hasFocus);
        });
    }

    private void setSubTotalListener() {
        // The untaxed subtotal drives: price = subtotal / quantity, taxed subtotal = subtotal * (1
        // + rate/100), and taxed price = taxed subtotal / quantity. Example: subtotal 100,
        // quantity 10 and rate 13 give price 10, taxed subtotal 113 and taxed price 11.3.
        GoodsEditTextWatcher goodsTextWatcher = new GoodsEditTextWatcher(etSubtotalValue, 4, editable -> {
            if (TextUtils.isEmpty(etSubtotalValue.getText()) || (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0.0
                    && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0.0)) {
                etUnitPriceValue.setText("");
                etTaxUnitPriceValue.setText("");
                etTaxSubTotalValue.setText("");
                return;
            }
            double num = getNum();
            // 未含税单价=未含税小计/换算后的总数量
            etUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue) / num, 4));
            // 含税小计=未含税小计*（1+税率）
            etTaxSubTotalValue.setText(
                    MoneyUtils.removeAmtLastZero((1 + MoneyUtils.getPriceAndNum(etTaxRateValue) / 100)
                            * MoneyUtils.getPriceAndNum(etSubtotalValue), 2));
            // The same shortcut in the other direction: equal subtotal texts copy the untaxed
            // price into the taxed price.
            if (etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())) {
                etTaxUnitPriceValue.setText(etUnitPriceValue.getText().toString());
            } else {
                // 含税单价=含税小计/换算后的总数量
                etTaxUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue) / num, 4));
            }
        });
        subtotalWatcher = goodsTextWatcher;
        etSubtotalValue.addTextChangedListener(goodsTextWatcher);
        etSubtotalValue.setOnFocusChangeListener((v, hasFocus) -> {
            goodsTextWatcher.setIsEdit(hasFocus);
        });
    }

    private void setUnitPriceListener() {
        // The untaxed price drives: subtotal = price * quantity, taxed subtotal = subtotal * (1 +
        // rate/100), and taxed price = taxed subtotal / quantity. Example: price 10, quantity 2.5
        // and rate 13 give 25, 28.25 and 11.3.
        GoodsEditTextWatcher goodsTextWatcher = new GoodsEditTextWatcher(etUnitPriceValue, 4, editable -> {
            if (TextUtils.isEmpty(etUnitPriceValue.getText())) {
                etSubtotalValue.setText("");
                etTaxUnitPriceValue.setText("");
                etTaxSubTotalValue.setText("");
                return;
            }
            // With both quantities at 0 there is nothing to multiply. Only the taxed price is
            // mirrored from the untaxed price, and both subtotals keep their current text.
            if (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0.0
                    && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0.0) {
                // 含税单价
                etTaxUnitPriceValue.setText(etUnitPriceValue.getText());
            } else {
                double num = getNum();
                // 未含税小计=未含税单价*换算后的总数量
                etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etUnitPriceValue) * num, 2));
                // 含税小计=未含税小计*（1+税率）
                etTaxSubTotalValue.setText(
                        MoneyUtils.removeAmtLastZero((1 + MoneyUtils.getPriceAndNum(etTaxRateValue) / 100)
                                * MoneyUtils.getPriceAndNum(etSubtotalValue), 2));
                if (etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())) {
                    etTaxUnitPriceValue.setText(etUnitPriceValue.getText().toString());
                } else {
                    // 含税单价=含税小计/换算后的总数量
                    etTaxUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue) / num, 4));
                }
            }
        });
        unitPriceWatcher = goodsTextWatcher;
        etUnitPriceValue.addTextChangedListener(goodsTextWatcher);
        etUnitPriceValue.setOnFocusChangeListener((v, hasFocus) -> {
            goodsTextWatcher.setIsEdit(hasFocus);
        });
    }

    private void setSmallUnitListener() {
        // A quantity change keeps the taxed unit price and recomputes both subtotals and the
        // untaxed price, in the same steps as the taxed price watcher. It then records the small
        // quantity in goodsInfo.
        GoodsEditTextWatcher goodsTextWatcher = new GoodsEditTextWatcher(etSmallUnitValue, 4, editable -> {
            double num = getNum();
            // 含税小计=含税单价*大单位+小单位的总数量
            etTaxSubTotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxUnitPriceValue) * num, 2));
            // 未含税小计=含税小计/（1+税率）
            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue) / (1 + MoneyUtils.getPriceAndNum(etTaxRateValue) / 100), 2));
            if (etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())) {
                etUnitPriceValue.setText(etTaxUnitPriceValue.getText().toString());
            } else {
                // 未含税单价=未含税小计/换算后的总数量
                etUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue) / num, 4));
            }
            // Stores the raw field value. updateNum later reassigns dbzsl and xbzsl according to
            // isSingleUnit before a save.
            goodsInfo.setXbzsl(MoneyUtils.getPriceAndNum(etSmallUnitValue));
        });
        smallUnitWatcher = goodsTextWatcher;
        etSmallUnitValue.addTextChangedListener(goodsTextWatcher);
        etSmallUnitValue.setOnFocusChangeListener((v, hasFocus) -> {
            goodsTextWatcher.setIsEdit(hasFocus);
        });
    }

    private void setBigUnitListener() {
        // Works like the small-unit watcher for the big-unit field, and ends by writing the big
        // quantity into dbzsl.
        GoodsEditTextWatcher goodsTextWatcher = new GoodsEditTextWatcher(etBigUnitValue, 4, editable -> {
            double num = getNum();
            // 含税小计=含税单价*大单位+小单位的总数量
            etTaxSubTotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxUnitPriceValue) * num, 2));
            // 未含税小计=含税小计/（1+税率）
            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue) / (1 + MoneyUtils.getPriceAndNum(etTaxRateValue) / 100), 2));
            if (etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())) {
                etUnitPriceValue.setText(etTaxUnitPriceValue.getText().toString());
            } else {
                // 未含税单价=未含税小计/换算后的总数量
                etUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue) / num, 4));
            }
            goodsInfo.setDbzsl(MoneyUtils.getPriceAndNum(etBigUnitValue));
        });
        bigUnitWatcher = goodsTextWatcher;
        etBigUnitValue.addTextChangedListener(goodsTextWatcher);
        etBigUnitValue.setOnFocusChangeListener((v, hasFocus) -> {
            goodsTextWatcher.setIsEdit(hasFocus);
        });
    }

    /**
     * Total quantity in big units: the big count plus the small count divided by getDwzhl,
     * formatted to scale 4. The division binds before the addition. Example: big 2, small 6 and
     * dwzhl 12 give 2 + 0.5 = 2.5.
     */
    private double getNum() {
        return BigDecimalUtils.format(MoneyUtils.getPriceAndNum(etBigUnitValue) + MoneyUtils.getPriceAndNum(etSmallUnitValue)
                / goodsInfo.getDwzhl(), 4).doubleValue();
    }

    /**
     * Copies the whole form into goodsInfo. addGoods calls it first so that the checks and the
     * saved line match the screen.
     */
    private void updateNum() {
        double dbzsl = 0.0, xbzsl = 0.0;
        if (isSingleUnit) {// 单单位：数量记入大包装数量
            // In single-unit mode the only visible quantity is the small field. Its value becomes
            // dbzsl and xbzsl stays 0, which matches how fillData shows dbzsl in that field.
            dbzsl = MoneyUtils.getPriceAndNum(etSmallUnitValue);
        } else { // 多单位
            dbzsl = MoneyUtils.getPriceAndNum(etBigUnitValue);
            xbzsl = MoneyUtils.getPriceAndNum(etSmallUnitValue);
        }
        goodsInfo.setDbzsl(dbzsl);
        goodsInfo.setXbzsl(xbzsl);
        // The mark quantities get the same values, and fillData reads them back for display type
        // 3.
        goodsInfo.setMarkDbzsl(dbzsl);
        goodsInfo.setMarkXbzsl(xbzsl);
        // Example: multi-unit big 2, small 6 and dwzhl 12 give pssl 2.5. In single-unit mode, a
        // small field of 5 gives dbzsl 5, xbzsl 0 and pssl 5.
        goodsInfo.setPssl(BigDecimalUtils.format(goodsInfo.getDbzsl() + goodsInfo.getXbzsl() / goodsInfo.getDwzhl(), 4).doubleValue());// 配送量
        // The subtotal and price are stored as strings built from the parsed doubles, so a price
        // field of 10 is saved as "10.0".
        goodsInfo.setXj(String.valueOf(MoneyUtils.getPriceAndNum(etSubtotalValue)));// 小计

        goodsInfo.setRate(MoneyUtils.getPriceAndNum(etTaxRateValue));//  税率
        goodsInfo.setRate_dj(MoneyUtils.getPriceAndNum(etTaxUnitPriceValue));//  含税单价
        goodsInfo.setRate_xj(MoneyUtils.getPriceAndNum(etTaxSubTotalValue));//  含税小计
        goodsInfo.setZsyy(etRemarks.getText().toString()); //  备注
        goodsInfo.setPsjg(MoneyUtils.getPriceAndNum(etUnitPriceValue) + "");// 未含税单价

        goodsInfo.setMxby5(goodsInfo.getBy14());

        // The text stored here is the formatted date the field shows, as produced by utcToString.
        goodsInfo.setMxby10(tvProductionDateValue.getText().toString());// 生产日期
        // by1 is overwritten only when kcsl has a value, so an empty kcsl keeps the previous by1.
        if (!TextUtils.isEmpty(goodsInfo.getKcsl())) {
            goodsInfo.setBy1(goodsInfo.getKcsl()); // 库存量
        }
    }

    /**
     * Draws goodsInfo into every field. It runs on creation and after each setGoodsInfo, replacing
     * whatever the fields held at that moment.
     */
    private void fillData() {
        if (displayType == 3) {// 类型为3时, 将标记量复制给配送量
            // A null mark quantity becomes 0, and the same applies to the small quantity on the
            // next line.
            goodsInfo.setDbzsl(goodsInfo.getMarkDbzsl() == null ? 0 : goodsInfo.getMarkDbzsl());
            goodsInfo.setXbzsl(goodsInfo.getMarkXbzsl() == null ? 0 : goodsInfo.getMarkXbzsl());
        }
        // The line is single-unit when both unit names are equal. getDw must not be null, because
        // equals is called on it.
        isSingleUnit = goodsInfo.getDw().equals(goodsInfo.getSyzjldw());
        // 商品名称
        tvGoodsName.setText(goodsInfo.getYclmc());

        // 单位
        if (isSingleUnit) {
            bigGroup.setVisibility(View.GONE);
            tvSmallUnit.setText(goodsInfo.getDw());
            //数量
            etBigUnitValue.setText("");
            // A zero quantity shows as an empty field. In single-unit mode dbzsl appears in the
            // small field, the inverse of updateNum.
            etSmallUnitValue.setText(goodsInfo.getDbzsl() == 0 ? "" : MoneyUtils.removeAmtLastZero(goodsInfo.getDbzsl()));
        } else {
            bigGroup.setVisibility(View.VISIBLE);
            tvBigUnit.setText(goodsInfo.getDw());
            tvSmallUnit.setText(goodsInfo.getSyzjldw());
            //数量
            etBigUnitValue.setText(goodsInfo.getDbzsl() == 0 ? "" : MoneyUtils.removeAmtLastZero(goodsInfo.getDbzsl()));
            etSmallUnitValue.setText(goodsInfo.getXbzsl() == 0 ? "" : MoneyUtils.removeAmtLastZero(goodsInfo.getXbzsl()));
        }
        // 含税单价
        etTaxUnitPriceValue.setText(goodsInfo.getRate_dj() == 0 ? MoneyUtils.removeAmtLastZero(goodsInfo.getPsjg()) : MoneyUtils.removeAmtLastZero(goodsInfo.getRate_dj()));
        // 含税小计
        etTaxSubTotalValue.setText(goodsInfo.getRate_xj() == 0 ? "" : MoneyUtils.removeAmtLastZero(goodsInfo.getRate_xj()));
        // 税率
        etTaxRateValue.setText(goodsInfo.getRate() == 0 ? "" : MoneyUtils.removeAmtLastZero(goodsInfo.getRate()));
        // 小计
        etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(goodsInfo.getXj()));
        // 未含税单价
        etUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(goodsInfo.getPsjg()));
        // 备注
        etRemarks.setText(StringUtil.returnNotNull(goodsInfo.getZsyy()));
        //  生产日期
        if (!TextUtils.isEmpty(goodsInfo.getMxby10())) {
            // mxby10 goes through utcToString before display, and updateNum stores the displayed
            // text back into it.
            tvProductionDateValue.setText(DateUtils.utcToString(goodsInfo.getMxby10(), DateUtils.YYYYMMDD));
        }
        // displayPriceView runs after displayRateView and sets the same tax views again. Its
        // combined permission and rate test therefore decides their final visibility.
        displayByType();
        displayScrqView();
        displayRateView();
        displayPriceView();
    }

    private void displayScrqView() {
        // Boolean.TRUE.equals treats a null isShelfLife as off, which hides the date label, the
        // value and line8.
        tvProductionDate.setVisibility(Boolean.TRUE.equals(UserConstants.isShelfLife) ? View.VISIBLE : View.GONE);
        tvProductionDateValue.setVisibility(Boolean.TRUE.equals(UserConstants.isShelfLife) ? View.VISIBLE : View.GONE);
        line8.setVisibility((Boolean.TRUE.equals(UserConstants.isShelfLife)) ? View.VISIBLE : View.GONE);
    }

    // 单价相关View显示设置
    private void displayPriceView() {
        // Every price row needs the delivery price permission, and the three tax rows also need
        // isOpenRate to be TRUE, where null counts as false.
        tvUnitPrice.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        etUnitPriceValue.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        line3.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);

        tvSubtotal.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        etSubtotalValue.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        line4.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);

        tvTaxRate.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        etTaxRateValue.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        line5.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);

        tvTaxUnitPrice.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        etTaxUnitPriceValue.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        line6.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);

        tvTaxSubTotal.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        etTaxSubTotalValue.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        line7.setVisibility(AuthorityHelper.hasDeliveryViewPrice(UserConstants.USER_INFO)
                && Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
    }

    // 税率相关View显示设置
    private void displayRateView() {
        // Visibility here depends on isOpenRate alone, with null counted as off.
        line4.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);

        tvTaxRate.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        etTaxRateValue.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        line5.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);

        tvTaxUnitPrice.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        etTaxUnitPriceValue.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        line6.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);

        tvTaxSubTotal.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
        etTaxSubTotalValue.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate) ? View.VISIBLE : View.GONE);
    }

    // 类型为2或3时可编辑
    private boolean isEnable() {
        // Display type 2 or 3 is editable. Type 1, and any other value, gives a read-only form
        // without the save button.
        return (displayType == 2 || displayType == 3);
    }

    /**
     * All eight inputs share one enabled state. In read-only mode the save button is removed from
     * the layout rather than disabled.
     */
    private void displayByType() {
        etTaxSubTotalValue.setEnabled(isEnable());
        etTaxUnitPriceValue.setEnabled(isEnable());
        etTaxRateValue.setEnabled(isEnable());
        etUnitPriceValue.setEnabled(isEnable());
        etRemarks.setEnabled(isEnable());
        etBigUnitValue.setEnabled(isEnable());
        etSmallUnitValue.setEnabled(isEnable());
        etSubtotalValue.setEnabled(isEnable());

        tvSave.setVisibility(isEnable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_goods_edit;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * setCompoundDrawables uses each drawable's existing bounds, so TitleInfo drawables need their
     * bounds set before they can appear. The two setters below work the same way.
     */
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
     * Logs and calls popBack. Also used by the back title, after a normal save and after a
     * confirmed gift.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    // 保存商品并返回
    private void addGoods() {
        // The fields are copied first so that the quantity check and the zero test below see what
        // is on screen.
        updateNum();
        // If the order view model rejects the quantities, nothing is saved and the form stays
        // open.
        if (!mStoreDeliveryOrderDetailViewModel.checkDeliveryGoodsParams(goodsInfo.getDbzsl(), goodsInfo.getXbzsl())) {
            return;
        }
        // 判断是否为赠送 := 含税小计 =0 时候，弹窗提示是否为赠送商品
        if (0.0 == goodsInfo.getRate_xj()) {
            // A taxed subtotal of exactly 0.0 asks first. Saving then happens only in the dialog's
            // confirm path, which also sets the gift flag.
            mIsZsConfirmDialog.show("小计为0，是否赠送该物品？", "否", "是");
        } else {
            // The order view model receives the line and the goods view model is told to refresh
            // it, both before the screen is left.
            mStoreDeliveryOrderDetailViewModel.addGoods(goodsInfo);
            mGoodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(goodsInfo);
            onBackPressed();
        }
    }

    /**
     * Merges only psjg, zdkdj, kcsl, bzts and bzqts from the refreshed object, then redraws the
     * form; a null event is ignored. Quantities already written by the watchers survive the
     * redraw, while typed prices are replaced by the values in goodsInfo.
     */
    private void setGoodsInfo(GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            this.goodsInfo.setPsjg(goodsInfo.getPsjg());
            this.goodsInfo.setZdkdj(goodsInfo.getZdkdj());
            // 库存量
            this.goodsInfo.setKcsl(goodsInfo.getKcsl());
            this.goodsInfo.setBzts(goodsInfo.getBzts());
            this.goodsInfo.setBzqts(goodsInfo.getBzqts());
            fillData();
        }
    }
}
