/*
 * Edits one purchased goods line. The goods arrive as JSON in the fragment arguments, and fillData
 * copies them into the quantity, price, tax and remark fields. Text watchers on those fields keep
 * them consistent with each other as the user types. Quantity is either big units plus small units
 * converted by getDwzhlzc, or a single count when both unit names match. Saving runs updateNum to
 * write the fields back into the same GoodsInfo, validates the counts through the shared order
 * view model, and then adds the line or first asks whether it is a gift.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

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
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.dialog.ConfirmDialog;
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
import com.ixletia.warehouse.viewmodel.StockGoodsOrderDetailViewModel;
import com.google.gson.Gson;

import java.math.BigDecimal;

/**
 * @Description:进货商品编辑页面
 */

public class StockGoodsEditFragment extends BaseFragment {
    private static final String TAG = "StockGoodsEditFragment";
    private TextView tvGoodsName,tvLastPriceValue,tvProductionDateValue,tvSmallUnit,tvSave,tvTaxRate,tvTaxUnitPrice,tvTaxSubTotal,tvProductionDate,tvPurchasePrice,tvSubtotal,tvBigUnit,tvLastPrice;
    private EditText etBigUnitValue,etSmallUnitValue,etPurchasePriceValue,etSubtotalValue,etTaxRateValue,etTaxUnitPriceValue,etTaxSubTotalValue,etRemarks;
    /**
     * Each watcher is kept in a field so that removeListener can detach the exact instance its
     * setter attached.
     */
    private GoodsEditTextWatcher taxSubTotalWatcher,taxUnitPriceWatcher,taxRateWatcher,subtotalWatcher,purchasePriceWatcher,smallUnitWatcher,bigUnitWatcher;
    /**
     * Divider views whose visibility is switched together with their rows by the display methods.
     */
    private View line3,line4,line5,line6,line7,line9,line8;
    /**
     * Hidden in single-unit mode, where only the small-unit row is used; visible otherwise.
     */
    private Group bigGroup;
    /**
     * Both view models are taken from the activity scope in initViewModel, so they are shared with
     * any other fragment that asks the same activity for them.
     */
    private StockGoodsOrderDetailViewModel mStockGoodsOrderDetailViewModel;
    private GoodsViewModel goodsViewModel;

    /**
     * The line being edited. It is parsed once from the arguments, changed in place by the unit
     * watchers, updateNum and the gift dialog, and handed to the view models as that same
     * instance.
     */
    private GoodsInfo goodsInfo;
    /**
     * True when bigUnit equals smallUnit; the small field then holds the whole count, as getNum
     * and updateNum expect.
     */
    private boolean isSingleUnit = true;
    /**
     * fillData reads these from different GoodsInfo fields depending on isAdd. updateNum writes
     * bigUnit back to dw and smallUnit to mxby6, so a saved line reopens with the same units.
     */
    private String bigUnit;
    private String smallUnit;
    private int displayType;//1 详情 2编辑
    private String pcbmbh;
    private String gysbh;
    /**
     * Replaced in fillData before initStockGoodsEdit reads it, so the initial true never reaches
     * the view model.
     */
    private boolean isAdd = true;

    /**
     * Created in initDialog and shown by addGoods only when the tax subtotal is zero.
     */
    private ConfirmDialog mIsZsConfirmDialog;//是否赠送


    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * Packs the four arguments that initArgument reads back; goodsInfo must be the JSON form of
     * GoodsInfo because it is parsed with Gson there.
     */
    public static  StockGoodsEditFragment newInstance(String goodsInfo, String goods_pcbmbh, String goods_gysbh,int displayType) {
        Bundle args = new Bundle();
        args.putString("goods_info" ,goodsInfo);
        args.putString("goods_pcbmbh",goods_pcbmbh);
        args.putString("goods_gysbh",goods_gysbh);
        args.putInt("stock_goods_edit_type",displayType);
        StockGoodsEditFragment frag = new  StockGoodsEditFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_stock_goods_edit;
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initArgument() {
        // goods_info has no default and must be supplied. Missing pcbmbh or gysbh become empty
        // strings, and a missing type falls back to 1, which isEnable treats as read-only.
        goodsInfo = new Gson().fromJson(getArguments().getString("goods_info"), GoodsInfo.class);
        pcbmbh = getArguments().getString("goods_pcbmbh","");
        gysbh = getArguments().getString("goods_gysbh","");
        displayType = getArguments().getInt("stock_goods_edit_type",1);
    }

    @Override
    protected void initView() {
        // The three title views are inherited fields; they are looked up here because the title
        // observers and click helpers use them.
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvSave = findViewById(R.id.tvSave);
        etBigUnitValue = findViewById(R.id.etBigUnitValue);
        etSmallUnitValue = findViewById(R.id.etSmallUnitValue);
        etPurchasePriceValue = findViewById(R.id.etPurchasePriceValue);
        etSubtotalValue = findViewById(R.id.etSubtotalValue);
        etTaxRateValue = findViewById(R.id.etTaxRateValue);
        etTaxUnitPriceValue = findViewById(R.id.etTaxUnitPriceValue);
        etTaxSubTotalValue = findViewById(R.id.etTaxSubTotalValue);
        etRemarks = findViewById(R.id.etRemarks);
        bigGroup = findViewById(R.id.bigGroup);
        tvBigUnit = findViewById(R.id.tvBigUnit);
        tvSmallUnit = findViewById(R.id.tvSmallUnit);
        tvProductionDateValue = findViewById(R.id.tvProductionDateValue);
        tvLastPriceValue = findViewById(R.id.tvLastPriceValue);
        tvTaxRate = findViewById(R.id.tvTaxRate);
        tvTaxUnitPrice = findViewById(R.id.tvTaxUnitPrice);
        tvTaxSubTotal = findViewById(R.id.tvTaxSubTotal);
        tvProductionDate = findViewById(R.id.tvProductionDate);
        tvPurchasePrice = findViewById(R.id.tvPurchasePrice);
        tvSubtotal = findViewById(R.id.tvSubtotal);
        tvLastPrice = findViewById(R.id.tvLastPrice);

        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        line7 = findViewById(R.id.line7);
        line8 = findViewById(R.id.line8);
        line9 = findViewById(R.id.line9);

    }

    @Override
    protected void initDialog() {

        // Cancel only closes the dialog so the user can change the counts. Confirm marks the line
        // as a gift and then does the same add, refresh and back steps as addGoods.
        mIsZsConfirmDialog = new ConfirmDialog(getContext(), new ConfirmDialog.OnListener() {
            @Override
            public void onCancel() {
                ActivityUtils.displayDialog(mIsZsConfirmDialog, false);
            }

            @Override
            public void onSure() {
                //关闭窗口
                ActivityUtils.displayDialog(mIsZsConfirmDialog, false);
                //赠送
                goodsInfo.setSfzs("1");
                mStockGoodsOrderDetailViewModel.addGoods(goodsInfo);
                goodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(goodsInfo);
                onBackPressed();
            }
        });
    }

    @Override
    protected void initViewModel() {
        // Must run before the dialog can be confirmed or a save tapped, since both paths call
        // these view models.
        mStockGoodsOrderDetailViewModel =  new ViewModelProvider(requireActivity()).get(StockGoodsOrderDetailViewModel.class);
        goodsViewModel =  new ViewModelProvider(requireActivity()).get(GoodsViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // fillData must run first, because it sets isAdd from the goods data and that value is
        // what initStockGoodsEdit receives.
        fillData();
        goodsViewModel.initStockGoodsEdit(goodsInfo,pcbmbh,gysbh,isAdd);
    }

    @Override
    protected void initObserve() {
        // All observers are bound to the view lifecycle, so they stop when the view is destroyed
        // even if the fragment lives on.
        goodsViewModel.stockGoodsEditViewState.isShowProgress.observe(getViewLifecycleOwner(), this::displayWaitDialog);
        goodsViewModel.stockGoodsEditViewState.title.observe(getViewLifecycleOwner(), this::setTitleInfo);
        goodsViewModel.stockGoodsEditViewState.left_title.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        goodsViewModel.stockGoodsEditViewState.right_title.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        // A purchase price from the view model is written into both price fields through setCgjg.
        goodsViewModel.stockGoodsEditViewState.cgjgSingleLiveEvent.observe(getViewLifecycleOwner(), this::setCgjg);
        goodsViewModel.stockGoodsEditViewState.lastPriceSingleLiveEvent.observe(getViewLifecycleOwner(),this::setLastPrice);
        goodsViewModel.stockGoodsEditViewState.tipMsgLiveData.observe(getViewLifecycleOwner(),this::tipMsg);
    }

    @Override
    protected void initListener() {
        // All four clickable views share the MyClick type, which switches on the view id in run().
        DoubleClickHelper.click(tvLeftTitle,new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle,new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvSave,new MyClick(tvSave));
        DoubleClickHelper.click(tvProductionDateValue,new MyClick(tvProductionDateValue));

        // Each setter stores its watcher for removeListener and passes the field's focus state to
        // the watcher through setIsEdit.
        setBigUnitListener();
        setSmallUnitListener();
        setUnitPriceListener();
        setSubTotalListener();
        setTaxRateListener();
        setTaxUnitPriceListener();
        setTaxSubTotalListener();
    }

    /**
     * 移除监听
     */
    @Override
    protected void removeListener() {
        // Mirrors initListener: it nulls the click listeners and detaches every stored watcher and
        // focus listener.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSave.setOnClickListener(null);
        tvProductionDateValue.setOnClickListener(null);

        etBigUnitValue.removeTextChangedListener(bigUnitWatcher);
        etBigUnitValue.setOnFocusChangeListener(null);
        etSmallUnitValue.removeTextChangedListener(smallUnitWatcher);
        etSmallUnitValue.setOnFocusChangeListener(null);
        etPurchasePriceValue.removeTextChangedListener(purchasePriceWatcher);
        etPurchasePriceValue.setOnFocusChangeListener(null);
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
        // The tax subtotal is the input here. Tax unit price is the tax subtotal divided by the
        // quantity, the subtotal strips the rate, and purchase price follows from the subtotal.
        // Example: tax subtotal 113, quantity 4 and rate 13 give tax unit price 28.25, subtotal
        // 100 and purchase price 25.
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etTaxSubTotalValue,4, editable -> {
            // An empty input, or zero in both count fields, clears the dependent fields and
            // returns before getNum is used as a divisor.
            if(TextUtils.isEmpty(editable) || (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0 && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0)){
                etPurchasePriceValue.setText("");
                etSubtotalValue.setText("");
                etTaxUnitPriceValue.setText("");
                return;
            }

            double num =getNum();

            // Unit prices are formatted with scale 4 and totals with scale 2, the same split used
            // by every watcher in this class.
            etTaxUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue)/num,4));


            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue)/(1+MoneyUtils.getPriceAndNum(
                    etTaxRateValue)/100),2));

            // Equal texts mean the rate added nothing. The purchase price then copies the tax unit
            // price instead of dividing the rounded subtotal again, which keeps the two prices
            // identical.
            if(etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString()) ){
                etPurchasePriceValue.setText(etTaxUnitPriceValue.getText().toString());
            }else{
                etPurchasePriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue)/num,4));
            }


        });

        taxSubTotalWatcher = textWatcher;
        etTaxSubTotalValue.addTextChangedListener(textWatcher);

        etTaxSubTotalValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private void setTaxUnitPriceListener() {
        // Tax unit price drives the rest. Example: tax unit price 9.04, quantity 2.5 and rate 13
        // give tax subtotal 22.6, subtotal 20 and purchase price 8.
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etTaxUnitPriceValue, 4,editable -> {
            if(TextUtils.isEmpty(etTaxUnitPriceValue.getText()) || (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0 && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0)){
                etSubtotalValue.setText("");
                etPurchasePriceValue.setText("");
                etTaxSubTotalValue.setText("");
                return;
            }

            double num =getNum();
            etTaxSubTotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxUnitPriceValue)
                    *num,2));


            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue)/(1+MoneyUtils.getPriceAndNum(etTaxRateValue)/100),2));

            if(etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString()) ){
                etPurchasePriceValue.setText(etTaxUnitPriceValue.getText().toString());
            }else{
                etPurchasePriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue)/num,4));
            }


        });

        taxUnitPriceWatcher = textWatcher;
        etTaxUnitPriceValue.addTextChangedListener(textWatcher);

        etTaxUnitPriceValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private void setTaxRateListener() {
        // A rate change keeps the tax subtotal and re-splits it. With tax subtotal 113 and rate 13
        // the subtotal becomes 100, and with quantity 4 the purchase price becomes 25. The tax
        // unit price is left unchanged.
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etTaxRateValue,4, editable -> {
            // This guard tests the purchase price field rather than the rate, and it returns
            // without clearing anything.
            if(TextUtils.isEmpty(etPurchasePriceValue.getText()) || (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0 && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0)){
                return;
            }

            double num =getNum();
            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue)/(1+MoneyUtils.getPriceAndNum(
                    etTaxRateValue)/100),2));


            if(etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString()) ){
                etPurchasePriceValue.setText(etTaxUnitPriceValue.getText().toString());
            }else{
                etPurchasePriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue)/num,4));
            }

        });

        taxRateWatcher = textWatcher;
        etTaxRateValue.addTextChangedListener(textWatcher);

        etTaxRateValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private void setSubTotalListener() {
        // Subtotal drives the rest. Example: subtotal 100, quantity 4 and rate 13 give purchase
        // price 25, tax subtotal 113 and tax unit price 28.25.
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etSubtotalValue,4, editable -> {
            if(TextUtils.isEmpty(etSubtotalValue.getText()) || (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0 && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0)){
                etPurchasePriceValue.setText("");
                etTaxUnitPriceValue.setText("");
                etTaxSubTotalValue.setText("");
                return;
            }

            double num =getNum();

            etPurchasePriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue)/num,4));


            etTaxSubTotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue)*(1+MoneyUtils.getPriceAndNum(
                    etTaxRateValue)/100),2));

            // The copy runs the other way here: the tax unit price takes the purchase price text
            // when the rate adds nothing.
            if(etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())){
                etTaxUnitPriceValue.setText(etPurchasePriceValue.getText().toString());
            }else{
                etTaxUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue)/num,4));
            }

        });

        subtotalWatcher = textWatcher;
        etSubtotalValue.addTextChangedListener(textWatcher);

        etSubtotalValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private void setUnitPriceListener() {
        // Only an empty price clears the dependent fields. A zero quantity instead mirrors the
        // price into the tax unit price and leaves the totals alone, so a price can be entered
        // before any count. Example with a count: price 8, quantity 2.5 and rate 13 give subtotal
        // 20, tax subtotal 22.6 and tax unit price 9.04.
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etPurchasePriceValue, 4,editable -> {
            if(TextUtils.isEmpty(etPurchasePriceValue.getText())){
                etSubtotalValue.setText("");
                etTaxUnitPriceValue.setText("");
                etTaxSubTotalValue.setText("");
                return;
            }

            if((MoneyUtils.getPriceAndNum(etBigUnitValue) == 0 && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0)){
                etTaxUnitPriceValue.setText(etPurchasePriceValue.getText());
            }else{
                double num =getNum();
                etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etPurchasePriceValue)*num,2));


                etTaxSubTotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue)*(1+MoneyUtils.getPriceAndNum(
                        etTaxRateValue)/100),2));

                if(etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())){
                    etTaxUnitPriceValue.setText(etPurchasePriceValue.getText().toString());
                }else{
                    etTaxUnitPriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue)/num,4));
                }
            }



        });

        purchasePriceWatcher = textWatcher;
        etPurchasePriceValue.addTextChangedListener(textWatcher);

        etPurchasePriceValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private void setSmallUnitListener() {
        // A count change keeps the tax unit price fixed and rebuilds the totals from it. Example:
        // 2 big and 6 small at a factor of 12 give quantity 2.5, so tax unit price 9.04 yields tax
        // subtotal 22.6, subtotal 20 at rate 13, and purchase price 8.
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etSmallUnitValue,4, editable -> {
            double num =getNum();

            etTaxSubTotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxUnitPriceValue)*num,2));

            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue)/(1+MoneyUtils.getPriceAndNum(
                    etTaxRateValue)/100),2));

            if(etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())){
                etPurchasePriceValue.setText(etTaxUnitPriceValue.getText().toString());
            }else{
                etPurchasePriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue)/num,4));
            }
            // The count is stored at once. updateNum overwrites it on save, and in single-unit
            // mode it moves this value to the big count.
            goodsInfo.setXbzsl(MoneyUtils.getPriceAndNum(etSmallUnitValue));
        });

        smallUnitWatcher = textWatcher;
        etSmallUnitValue.addTextChangedListener(textWatcher);

        etSmallUnitValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private void setBigUnitListener() {

        // Same recalculation as the small-unit watcher; the only difference is that the big count
        // is stored in dbzsl.
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etBigUnitValue, 4,editable -> {
            double num =getNum();
            etTaxSubTotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxUnitPriceValue)*num,2));

            etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etTaxSubTotalValue)/(1+MoneyUtils.getPriceAndNum(
                    etTaxRateValue)/100),2));

            if(etTaxSubTotalValue.getText().toString().equals(etSubtotalValue.getText().toString())){
                etPurchasePriceValue.setText(etTaxUnitPriceValue.getText().toString());
            }else{
                etPurchasePriceValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etSubtotalValue)/num,4));
            }

            goodsInfo.setDbzsl(MoneyUtils.getPriceAndNum(etBigUnitValue));
        });

        bigUnitWatcher = textWatcher;
        etBigUnitValue.addTextChangedListener(textWatcher);

        etBigUnitValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private double getNum() {
        // Single-unit entries have no big count, and the small field already holds the quantity
        // in big units, as updateNum saves it.
        if(isSingleUnit){
            return MoneyUtils.getPriceAndNum(etSmallUnitValue);
        }
        // Converts the small count into big units, using getDwzhlzc as the number of small units
        // per big unit: 2 big and 6 small at a factor of 12 give 2 + 6/12 = 2.5.
        return MoneyUtils.getPriceAndNum(etBigUnitValue)+MoneyUtils.getPriceAndNum(etSmallUnitValue)/goodsInfo.getDwzhlzc();
    }

    /**
     * Copies every field into goodsInfo ahead of validation and saving. The mark counts receive
     * the same values as the live counts, which fillData later restores from.
     */
    private void updateNum() {
        // In single-unit mode the small field's value is saved as the big count and the small
        // count is zero.
        double bigNum = isSingleUnit?MoneyUtils.getPriceAndNum(etSmallUnitValue):MoneyUtils.getPriceAndNum(etBigUnitValue);
        double smallNum = isSingleUnit?0: MoneyUtils.getPriceAndNum(etSmallUnitValue);

        goodsInfo.setDbzsl(bigNum);
        goodsInfo.setXbzsl(smallNum);
        goodsInfo.setMarkDbzsl(bigNum);
        goodsInfo.setMarkXbzsl(smallNum);
        // The subtotal and the purchase price are rounded down through formatRoundDown, to 2 and 4
        // places, before they are stored as strings.
        goodsInfo.setXj(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.formatRoundDown(MoneyUtils.getPriceAndNum(etSubtotalValue),2)).toString());
        goodsInfo.setRate(MoneyUtils.getPriceAndNum(etTaxRateValue));
        goodsInfo.setRate_dj(MoneyUtils.getPriceAndNum(etTaxUnitPriceValue));
        goodsInfo.setRate_xj(MoneyUtils.getPriceAndNum(etTaxSubTotalValue));
        goodsInfo.setMxby8(etRemarks.getText().toString());
        goodsInfo.setCgjg(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.formatRoundDown(MoneyUtils.getPriceAndNum(etPurchasePriceValue),4)).toString());
        // cgsl is the total in small units: 2 big and 6 small at a factor of 12 give 2*12+6 = 30.
        // mxby12 is the same amount in big units, 2.5.
        goodsInfo.setCgsl(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(bigNum*goodsInfo.getDwzhlzc()+smallNum,4)).toString());
        goodsInfo.setMxby6(smallUnit);
        goodsInfo.setDw(bigUnit);
        goodsInfo.setMxby12(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(bigNum+smallNum/goodsInfo.getDwzhlzc(),4)).toString());
        // Reset to "0" on every save; only the gift dialog's confirm sets "1" afterwards.
        goodsInfo.setSfzs("0");
        goodsInfo.setJyfjj(goodsInfo.getCgjg());
        // Cost subtotal is the big-unit quantity times jyfjj, which equals cgjg: 2.5 × 8 gives 20.
        // It uses BigDecimal built from the stored strings.
        goodsInfo.setCbxj(BigDecimalUtils.safeMultiply(new BigDecimal(goodsInfo.getMxby12()),
                new BigDecimal(goodsInfo.getJyfjj())).toString());
        // Production date and last price are saved as their displayed text.
        goodsInfo.setMxby5(tvProductionDateValue.getText().toString());
        goodsInfo.setMxby3(tvLastPriceValue.getText().toString());
    }

    private void fillData() {
        // isAdd is true when mxby6 is empty. updateNum writes smallUnit there, so a line saved by
        // this screen with a unit reopens with isAdd false.
        isAdd = TextUtils.isEmpty(goodsInfo.getMxby6());

        if(isAdd){
            // New lines restore their counts from the mark fields, and a null mark counts as 0.
            goodsInfo.setDbzsl(goodsInfo.getMarkDbzsl() == null ?0: goodsInfo.getMarkDbzsl());
            goodsInfo.setXbzsl(goodsInfo.getMarkXbzsl() == null ?0: goodsInfo.getMarkXbzsl());
        }

        // For a new line the purchase unit cgdwzc is the big unit and dw is the small unit. A
        // saved line reads them back from dw and mxby6, where updateNum put them.
        bigUnit = isAdd?goodsInfo.getCgdwzc():goodsInfo.getDw();
        smallUnit = isAdd?goodsInfo.getDw():goodsInfo.getMxby6();
        isSingleUnit = bigUnit.equals(smallUnit);

        tvGoodsName.setText(goodsInfo.getYclmc());
        if(isSingleUnit){
            bigGroup.setVisibility(View.GONE);
            tvSmallUnit.setText(bigUnit);
            etBigUnitValue.setText("");
            // In single-unit mode the whole count sits in dbzsl and is shown in the small field. A
            // zero count shows as blank.
            etSmallUnitValue.setText(goodsInfo.getDbzsl() == 0? "":MoneyUtils.removeAmtLastZero(goodsInfo.getDbzsl()));
        }else{
            bigGroup.setVisibility(View.VISIBLE);
            tvBigUnit.setText(bigUnit);
            tvSmallUnit.setText(smallUnit);
            etBigUnitValue.setText(goodsInfo.getDbzsl() == 0? "":MoneyUtils.removeAmtLastZero(goodsInfo.getDbzsl()));
            etSmallUnitValue.setText(goodsInfo.getXbzsl() == 0? "":MoneyUtils.removeAmtLastZero(goodsInfo.getXbzsl()));
            // Selects the big count so that typing replaces it.
            etBigUnitValue.selectAll();
        }
        tvLastPriceValue.setText(MoneyUtils.removeAmtLastZero(goodsInfo.getMxby3()));
        etPurchasePriceValue.setText(MoneyUtils.removeAmtLastZero(goodsInfo.getCgjg()));
        etSubtotalValue.setText(MoneyUtils.removeAmtLastZero(goodsInfo.getXj()));
        etTaxRateValue.setText(goodsInfo.getRate() == 0? "":MoneyUtils.removeAmtLastZero(goodsInfo.getRate()));
        etTaxSubTotalValue.setText(goodsInfo.getRate_xj() == 0? "":MoneyUtils.removeAmtLastZero(goodsInfo.getRate_xj()));
        // With no stored tax unit price, the purchase price cgjg is shown in its place.
        etTaxUnitPriceValue.setText(goodsInfo.getRate_dj() == 0? MoneyUtils.removeAmtLastZero(goodsInfo.getCgjg()):MoneyUtils.removeAmtLastZero(goodsInfo.getRate_dj()));
        etRemarks.setText(StringUtil.returnNotNull(goodsInfo.getMxby8()));
        if(!TextUtils.isEmpty(goodsInfo.getMxby5())){
            tvProductionDateValue.setText(DateUtils.utcToString(goodsInfo.getMxby5(),DateUtils.YYYYMMDD));
        }
        // displayPriceView runs last and sets every view that displayRateView touches, so its
        // price-permission check decides their final visibility.
        displayByType();

        displayScrqView();
        displayRateView();

        displayPriceView();
    }

    private void displayScrqView() {
        // Boolean.TRUE.equals treats a null flag as off.
        tvProductionDate.setVisibility(Boolean.TRUE.equals(UserConstants.isShelfLife)?View.VISIBLE:View.GONE);
        tvProductionDateValue.setVisibility(Boolean.TRUE.equals(UserConstants.isShelfLife)?View.VISIBLE:View.GONE);
        line8.setVisibility(Boolean.TRUE.equals(UserConstants.isShelfLife)?View.VISIBLE:View.GONE);
    }

    private void displayPriceView() {
        // Each row and its divider need the stock price permission.
        tvPurchasePrice.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);
        etPurchasePriceValue.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);
        line3.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);

        tvSubtotal.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);
        etSubtotalValue.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);
        line4.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);

        tvLastPrice.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);
        tvLastPriceValue.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);
        line9.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO)?View.VISIBLE:View.GONE);

        // Tax rows need both the price permission and the rate switch.
        tvTaxRate.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        etTaxRateValue.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        line5.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);

        tvTaxUnitPrice.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        etTaxUnitPriceValue.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        line6.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);

        tvTaxSubTotal.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        etTaxSubTotalValue.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        line7.setVisibility(AuthorityHelper.hasStockViewPrice(UserConstants.USER_INFO) && Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
    }

    private void displayRateView() {
        // line4 is set here from the rate switch, but displayPriceView sets it again afterwards
        // from the price permission.
        line4.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        tvTaxRate.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        etTaxRateValue.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        line5.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        tvTaxUnitPrice.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        etTaxUnitPriceValue.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        line6.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        tvTaxSubTotal.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
        etTaxSubTotalValue.setVisibility(Boolean.TRUE.equals(UserConstants.isOpenRate)?View.VISIBLE:View.GONE);
    }

    private void displayByType() {
        // Only displayType 2 enables the inputs and shows the save button; every other value is
        // read-only.
        etTaxSubTotalValue.setEnabled(isEnable());
        etTaxUnitPriceValue.setEnabled(isEnable());
        etTaxRateValue.setEnabled(isEnable());
        etPurchasePriceValue.setEnabled(isEnable());
        etRemarks.setEnabled(isEnable());
        etBigUnitValue.setEnabled(isEnable());
        etSmallUnitValue.setEnabled(isEnable());
        etSubtotalValue.setEnabled(isEnable());
        tvSave.setVisibility(isEnable()?View.VISIBLE:View.GONE);
    }

    private boolean isEnable(){
        return displayType == 2;
    }

    private void displayWaitDialog(Boolean isShow) {
        ActivityUtils.displayDialog(waitDialog, isShow);
    }

    private void setCgjg(String price) {
        // Writes one price into both the tax unit price and the purchase price fields.
        etTaxUnitPriceValue.setText(price);
        etPurchasePriceValue.setText(price);
    }

    private void setRightTitleInfo(TitleInfo titleInfo) {
        tvRightTitle.setText(titleInfo.getName());
        tvRightTitle.setCompoundDrawables(titleInfo.getLeftDrawable(),null,titleInfo.getRightDrawable(),null);
    }

    private void setLeftTitleInfo(TitleInfo titleInfo) {
        tvLeftTitle.setText(titleInfo.getName());
        tvLeftTitle.setCompoundDrawables(titleInfo.getLeftDrawable(),null,titleInfo.getRightDrawable(),null);
    }

    private void setTitleInfo(TitleInfo titleInfo) {
        tvTitle.setText(titleInfo.getName());
        tvTitle.setCompoundDrawables(titleInfo.getLeftDrawable(),null,titleInfo.getRightDrawable(),null);
    }

    public void onBackPressed() {
        AppLog.debug(TAG,"onBackPressed");
        popBack();
    }

    /**
     * Passed to DoubleClickHelper as the action for one view; run() dispatches on that view's id.
     */
    private class MyClick implements Runnable{

        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()){
                case R.id.left_title:
                    onBackPressed();
                    break;
                case R.id.tvSave:
                    addGoods();
                    break;
                case R.id.tvProductionDateValue:
                    // The date picker opens only in edit mode, matching displayByType.
                    if(displayType == 2){
                        DateUtils.showDate(tvProductionDateValue,true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void addGoods() {

        // updateNum must run first so the check below sees the counts that are currently on
        // screen.
        updateNum();

        // A false result stops the save and leaves the page open.
        if(!mStockGoodsOrderDetailViewModel.checkDeliveryGoodsParams(goodsInfo.getDbzsl(),goodsInfo.getXbzsl())){
            return;
        }

        //本次进货金额=0时，提示是否赠送。赠送：立即新增进货单;不赠送关闭弹窗，手动修改本次进货数量
        if(0 == goodsInfo.getRate_xj()){
            mIsZsConfirmDialog.show("小计为0，是否赠送该物品？", "否", "是");
            return;
        }

        // Adds the line to the shared order, publishes it to observers of refreshGoodsLiveData,
        // and closes the page.
        mStockGoodsOrderDetailViewModel.addGoods(goodsInfo);
        goodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(goodsInfo);
        onBackPressed();
    }

    /**
     * Set from the view model's last-price event; updateNum saves this text into mxby3.
     */
    private void setLastPrice(String lastPrice) {
        tvLastPriceValue.setText(lastPrice);
    }
}
