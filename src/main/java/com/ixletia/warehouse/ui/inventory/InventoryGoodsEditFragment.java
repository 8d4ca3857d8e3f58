/*
 * Edits the counted quantity of one stock-taking item and adds it to the stock-taking order held
 * by an activity-scoped view model. newInstance packs the item as JSON; initArgument decodes it,
 * and fillData fills the screen. When a goods record is supplied, fillData rebuilds the edited
 * record from it on every call. Text watchers on the one or two quantity fields recompute the
 * counted total, subtotal and difference as the user types. Save copies the inputs into the
 * record, validates them, adds the record to the order, refreshes the shared goods entry and pops
 * the fragment. The screen is editable only when the display type is 2.
 */
package com.ixletia.warehouse.ui.inventory;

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
import com.ixletia.warehouse.data.bean.BmdqkcInfo;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.InventoryGoodsInfo;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.AuthorityHelper;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.GoodsEditTextWatcher;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.viewmodel.GoodsViewModel;
import com.ixletia.warehouse.viewmodel.InventoryGoodsViewModel;
import com.ixletia.warehouse.viewmodel.InventoryOrderDetailViewModel;
import com.google.gson.Gson;

import java.math.BigDecimal;

public class InventoryGoodsEditFragment extends BaseFragment {
    private static final String TAG = "InventoryGoodsEditFragment";
    private TextView tvSave;

    private EditText etBigUnitValue;
    private EditText etSmallUnitValue;
    private GoodsEditTextWatcher bigUnitWatcher;
    private GoodsEditTextWatcher smallUnitWatcher;

    private TextView tvGoodsName;
    private TextView tvInventoryNumValue;
    private TextView tvAmountNumValue;
    private TextView tvInStockPriceValue;
    private TextView tvSubtotalValue;
    private TextView tvProductionDateValue;
    private TextView tvYkNumValue;
    private TextView tvInventoryNumUnit;
    private TextView tvAmountNumUnit;
    private TextView tvYkNumUnit;
    private TextView tvInStockPrice;
    private TextView tvSubtotal;
    private View line3;
    private View line4;
    private View line10;
    private TextView tvProductionDate;
    private TextView tvBigUnit;
    private TextView tvSmallUnit;
    private TextView tvInventoryRight;

    private Group bigGroup;
    /**
     * Set by fillData to whether dw equals syzjldw; when true only the small field is shown, and
     * its value alone is the whole quantity.
     */
    private boolean isSingleUnit = true;
    private InventoryGoodsViewModel mInventoryGoodsViewModel;
    /**
     * Record that save fills and adds to the order. It is replaced by fillData whenever mGoodsInfo
     * is non-null.
     */
    private InventoryGoodsInfo mInventoryGoodsInfo;
    private InventoryOrderDetailViewModel mInventoryOrderDetailViewModel;
    /**
     * Only 2 makes the fields editable (see isEnable); initArgument defaults it to 1 when the
     * argument is absent.
     */
    private int displayType;
    private GoodsInfo mGoodsInfo;
    private GoodsViewModel mGoodsViewModel;
    /**
     * Turned true by fillData when a goods record was supplied, then passed to
     * initInventoryGoodsEdit.
     */
    private boolean isAdd = false;
    /**
     * Kept as given and passed on to initInventoryGoodsEdit and to the production-date screen;
     * both default to the empty string.
     */
    private String pcbmbh, pcrq;

    public InventoryGoodsEditFragment() {
    }

    /**
     * The bundle keys here must match the ones initArgument reads; the two info arguments are
     * expected to be JSON of the matching bean classes.
     */
    public static InventoryGoodsEditFragment newInstance(String inventoryGoodsInfo, String goodsInfo, int displayType, String pcbmbh, String pcrq) {
        Bundle args = new Bundle();
        args.putString("inventory_goods_info", inventoryGoodsInfo);
        args.putString("goods_info", goodsInfo);
        args.putInt("stock_goods_edit_type", displayType);
        args.putString("goods_pcbmbh", pcbmbh);
        args.putString("goods_pcrq", pcrq);
        InventoryGoodsEditFragment fragment = new InventoryGoodsEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initArgument() {
        // Gson returns null for a null JSON string, so a missing argument leaves the field null;
        // mGoodsInfo is null-checked later, mInventoryGoodsInfo is not.
        mInventoryGoodsInfo = new Gson().fromJson(getArguments().getString("inventory_goods_info"), InventoryGoodsInfo.class);
        mGoodsInfo = new Gson().fromJson(getArguments().getString("goods_info"), GoodsInfo.class);
        displayType = getArguments().getInt("stock_goods_edit_type", 1);
        pcbmbh = getArguments().getString("goods_pcbmbh", "");
        pcrq = getArguments().getString("goods_pcrq", "");
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_inventory_goods_edit;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvLeftTitle = findViewById(R.id.left_title);
        tvRightTitle = findViewById(R.id.right_title);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvSave = findViewById(R.id.tvSave);
        tvInventoryNumValue = findViewById(R.id.tvInventoryNumValue);
        tvAmountNumValue = findViewById(R.id.tvAmountNumValue);
        etBigUnitValue = findViewById(R.id.etBigUnitValue);
        etSmallUnitValue = findViewById(R.id.etSmallUnitValue);
        tvInStockPriceValue = findViewById(R.id.tvInStockPriceValue);
        tvSubtotalValue = findViewById(R.id.tvSubtotalValue);
        bigGroup = findViewById(R.id.bigGroup);
        tvBigUnit = findViewById(R.id.tvBigUnit);
        tvSmallUnit = findViewById(R.id.tvSmallUnit);
        tvProductionDateValue = findViewById(R.id.tvProductionDateValue);
        tvYkNumValue = findViewById(R.id.tvYkNumValue);
        tvInventoryNumUnit = findViewById(R.id.tvInventoryNumUnit);
        tvAmountNumUnit = findViewById(R.id.tvAmountNumUnit);
        tvYkNumUnit = findViewById(R.id.tvYkNumUnit);
        tvInStockPrice = findViewById(R.id.tvInStockPrice);
        tvSubtotal = findViewById(R.id.tvSubtotal);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line10 = findViewById(R.id.line10);
        tvProductionDate = findViewById(R.id.tvProductionDate);
        tvInventoryRight = findViewById(R.id.tvInventoryRight);
    }

    @Override
    protected void initViewModel() {
        // All three view models are scoped to the activity, so other fragments of the same
        // activity share their state.
        mInventoryOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(InventoryOrderDetailViewModel.class);
        mInventoryGoodsViewModel = new ViewModelProvider(requireActivity()).get(InventoryGoodsViewModel.class);
        mGoodsViewModel = new ViewModelProvider(requireActivity()).get(GoodsViewModel.class);
    }


    @Override
    protected void initViewCreateData() {
        // fillData must run first: it sets isAdd and may replace mInventoryGoodsInfo, whose yclbh
        // is read in the next call.
        fillData();
        mInventoryGoodsViewModel.initInventoryGoodsEdit(mInventoryOrderDetailViewModel.getPcdbh(), pcbmbh, pcrq, mInventoryGoodsInfo.getYclbh(), isAdd);
    }

    @Override
    protected void initObserve() {
        mInventoryGoodsViewModel.goodsViewState.isShowProgress.observe(getViewLifecycleOwner(), this::displayWaitDialog);
        mInventoryGoodsViewModel.goodsViewState.tvTitle.observe(getViewLifecycleOwner(), this::setTitleInfo);
        mInventoryGoodsViewModel.goodsViewState.tvLeftTitle.observe(getViewLifecycleOwner(), this::setLeftTitleInfo);
        mInventoryGoodsViewModel.goodsViewState.tvRightTitle.observe(getViewLifecycleOwner(), this::setRightTitleInfo);
        mInventoryGoodsViewModel.goodsViewState.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        mInventoryOrderDetailViewModel.inventoryGoodsDetailState.tipMsgLiveData.observe(getViewLifecycleOwner(), this::tipMsg);
        // Stock data delivered here updates price and current stock and redraws the screen.
        mInventoryGoodsViewModel.goodsViewState.bmdqkcInfoSingleLiveEvent.observe(getViewLifecycleOwner(), this::setInventoryGoods);
    }

    /**
     * Copies price and current stock into mGoodsInfo, then fillData rebuilds the record from
     * mGoodsInfo. The quantity fields therefore return to the marked quantities saved on it.
     * dqkcsl arrives as text and is parsed, so a non-numeric value throws NumberFormatException.
     */
    private void setInventoryGoods(BmdqkcInfo info) {
        AppLog.debug(TAG, "setInventoryGoods");
        if (info != null) {
            mGoodsInfo.setCkjg(info.getCkjg());
            mGoodsInfo.setDqkcsl(Double.parseDouble(info.getDqkcsl()));
            fillData();
        }
    }

    @Override
    protected void initListener() {
        // The right title is registered too, but MyClick has no case for its id.
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
        DoubleClickHelper.click(tvProductionDateValue, new MyClick(tvProductionDateValue));
        DoubleClickHelper.click(tvInventoryRight, new MyClick(tvInventoryRight));
        setBigUnitListener();
        setSmallUnitListener();
    }

    @Override
    protected void removeListener() {
        // Undoes initListener; the watchers are kept in fields so the exact instances can be
        // removed.
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSave.setOnClickListener(null);
        tvProductionDateValue.setOnClickListener(null);
        etBigUnitValue.removeTextChangedListener(bigUnitWatcher);
        etBigUnitValue.setOnFocusChangeListener(null);
        etSmallUnitValue.removeTextChangedListener(smallUnitWatcher);
        etSmallUnitValue.setOnFocusChangeListener(null);
        tvInventoryRight.setOnClickListener(null);
    }

    private void setSmallUnitListener() {
        // The callback expresses everything in the big unit (dw). Example: dwzhl 12, big 2, small
        // 6 gives num 2.5; with price 10 the subtotal is 25; with book stock 3 the difference is
        // -0.5.
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etSmallUnitValue, 4, editable -> {
            double num = getNum();
            tvSubtotalValue.setText(MoneyUtils.removeAmtLastZero(num * MoneyUtils.getPriceAndNum(tvInStockPriceValue), 2));
            tvInventoryNumValue.setText(MoneyUtils.removeAmtLastZero(num, 4));
            // Stored as typed; updateNum overwrites zxsl and lspcsl from the fields again on save.
            mInventoryGoodsInfo.setLspcsl(MoneyUtils.getPriceAndNum(etSmallUnitValue));
            // The difference is taken from the displayed texts, so it follows their rounding.
            tvYkNumValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(tvInventoryNumValue) - MoneyUtils.getPriceAndNum(tvAmountNumValue)));
        });
        smallUnitWatcher = textWatcher;
        etSmallUnitValue.addTextChangedListener(textWatcher);
        etSmallUnitValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private void setBigUnitListener() {
        GoodsEditTextWatcher textWatcher = new GoodsEditTextWatcher(etBigUnitValue, 4, editable -> {
            double num = getNum();
            tvSubtotalValue.setText(MoneyUtils.removeAmtLastZero(num * MoneyUtils.getPriceAndNum(tvInStockPriceValue), 2));
            // Uses getSplpsl rather than num, which gives the same sum in two-unit mode; the big
            // field is hidden in single-unit mode.
            tvInventoryNumValue.setText(getSplpsl(MoneyUtils.getPriceAndNum(etSmallUnitValue), MoneyUtils.getPriceAndNum(etBigUnitValue)));
            mInventoryGoodsInfo.setZxsl(MoneyUtils.getPriceAndNum(etBigUnitValue));
            tvYkNumValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(tvInventoryNumValue) - MoneyUtils.getPriceAndNum(tvAmountNumValue)));
        });
        bigUnitWatcher = textWatcher;
        etBigUnitValue.addTextChangedListener(textWatcher);
        etBigUnitValue.setOnFocusChangeListener((v, hasFocus) -> textWatcher.setIsEdit(hasFocus));
    }

    private double getNum() {
        // Converts small units into fractions of the big unit by dividing by dwzhl. dwzhl is only
        // used in two-unit mode, where the division is done in double.
        return isSingleUnit ? MoneyUtils.getPriceAndNum(etSmallUnitValue) : MoneyUtils.getPriceAndNum(etBigUnitValue) + MoneyUtils.getPriceAndNum(etSmallUnitValue) / mInventoryGoodsInfo.getDwzhl();
    }


    @Override
    protected void initDialog() {

    }

    /**
     * Maps the clicked view's id to its action; any other id does nothing.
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
                case R.id.tvProductionDateValue:
                    viewProduceDate();
                    break;
                case R.id.tvSave:
                    addGoods();
                    break;
                case R.id.tvInventoryRight:
                    setNumFromAmountNum();
                    break;
            }
        }
    }

    /**
     * Copies the inputs into the record before validation. In single-unit mode zxsl takes the
     * small field, lspcsl is null and splpsl equals that value. The boxed Doubles let a blank
     * field stay absent, which fillData checks for null.
     */
    private void updateNum() {
        double pcslBigUnit;
        Double zxsl;
        double pcslSmallUnit;
        Double lspcsl;
        if (isSingleUnit) {
            // single unit: the only input field is the small one, stored as the main quantity
            pcslBigUnit = MoneyUtils.getPriceAndNum(etSmallUnitValue);
            zxsl = MoneyUtils.getEditText(etSmallUnitValue);
            pcslSmallUnit = 0;
            lspcsl = null;
        } else {
            pcslSmallUnit = MoneyUtils.getPriceAndNum(etSmallUnitValue);
            pcslBigUnit = MoneyUtils.getPriceAndNum(etBigUnitValue);
            zxsl = MoneyUtils.getEditText(etBigUnitValue);
            lspcsl = MoneyUtils.getEditText(etSmallUnitValue);
        }
        mInventoryGoodsInfo.setZxsl(zxsl);
        mInventoryGoodsInfo.setLspcsl(lspcsl);
        // The marks are mirrored onto the goods record, so conventToInventoryGoods restores them
        // next time and the refreshed goods entry carries them.
        if (mGoodsInfo != null) {
            mGoodsInfo.setMarkDbzsl(zxsl);
            mGoodsInfo.setMarkXbzsl(lspcsl);
        }
        mInventoryGoodsInfo.setCkjg(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(tvInStockPriceValue), 4));

        // splpsl drives the next two fields. Example: splpsl 2.5, price 10, yykcsl 3 gives pcxj 25
        // and cesl -0.5. new BigDecimal throws on an empty or non-numeric yykcsl.
        mInventoryGoodsInfo.setSplpsl(getSplpsl(pcslSmallUnit, pcslBigUnit));
        mInventoryGoodsInfo.setPcxj(MoneyUtils.removeAmtLastZero(Double.parseDouble(mInventoryGoodsInfo.getSplpsl()) * MoneyUtils.getPriceAndNum(tvInStockPriceValue), 2));
        mInventoryGoodsInfo.setCesl(BigDecimalUtils.format(BigDecimalUtils.subtract(new BigDecimal(mInventoryGoodsInfo.getSplpsl()), new BigDecimal(mInventoryGoodsInfo.getYykcsl())), 4).toString());
    }

    /**
     * Big units plus small units divided by dwzhl, formatted by removeAmtLastZero with 4. Example:
     * big 1, small 3, dwzhl 4 gives 1.75.
     */
    private String getSplpsl(double pcslSmallUnit, double pcslBigUnit) {
        return MoneyUtils.removeAmtLastZero(pcslBigUnit + pcslSmallUnit / mInventoryGoodsInfo.getDwzhl(), 4);
    }

    private void addGoods() {
        // Must run before checkParams, which reads zxsl and lspcsl from the record.
        updateNum();
        checkParams();
    }

    private void checkParams() {
        // When the check fails the fragment stays open and nothing is added.
        if (mInventoryOrderDetailViewModel.checkGoodsParams(mInventoryGoodsInfo.getZxsl(), mInventoryGoodsInfo.getLspcsl())) {
            mInventoryOrderDetailViewModel.addGoods(mInventoryGoodsInfo);
            if (mGoodsInfo != null) {
                // Pushes the goods record, now holding the marked quantities, to the shared goods
                // view model.
                mGoodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(mGoodsInfo);
            }
            onBackPressed();
        }
    }

    /**
     * The record goes over as a JSON string, so the date screen works on its own copy, not on this
     * object.
     */
    private void viewProduceDate() {
        addFragment(R.id.contentFrame,
                InventoryAddProduceDateFragment.newInstance(new Gson().toJson(mInventoryGoodsInfo), mInventoryOrderDetailViewModel.getPcdbh(), pcbmbh, pcrq, displayType), true);
    }

    /**
     * Rebuilding from mGoodsInfo starts the record fresh, without pcxj or splpsl, so subtotal and
     * counted quantity then show "0". The unit labels for counted, book and difference all use dw,
     * the big unit.
     */
    private void fillData() {
        if (mGoodsInfo != null) {
            isAdd = true;
            mInventoryGoodsInfo = conventToInventoryGoods(mGoodsInfo);
        }
        String dw = mInventoryGoodsInfo.getDw();
        String syzjldw = mInventoryGoodsInfo.getSyzjldw();
        // equals is called on dw, so the record must carry a non-null dw.
        isSingleUnit = dw.equals(syzjldw);
        tvGoodsName.setText(mInventoryGoodsInfo.getYclmc());
        if (isSingleUnit) {
            bigGroup.setVisibility(View.GONE);
            tvSmallUnit.setText(dw);
            etBigUnitValue.setText("");
            etSmallUnitValue.setText(mInventoryGoodsInfo.getZxsl() != null ? MoneyUtils.removeAmtLastZero(mInventoryGoodsInfo.getZxsl(), 4) : "");
        } else {
            bigGroup.setVisibility(View.VISIBLE);
            tvBigUnit.setText(dw);
            tvSmallUnit.setText(syzjldw);
            etBigUnitValue.setText(mInventoryGoodsInfo.getZxsl() == null ? "" : MoneyUtils.removeAmtLastZero(mInventoryGoodsInfo.getZxsl(), 4));
            etSmallUnitValue.setText(mInventoryGoodsInfo.getLspcsl() != null ? MoneyUtils.removeAmtLastZero(mInventoryGoodsInfo.getLspcsl(), 4) : "");
        }
        tvInventoryNumUnit.setText(dw);
        tvAmountNumUnit.setText(dw);
        tvYkNumUnit.setText(dw);
        tvInStockPriceValue.setText(MoneyUtils.removeAmtLastZero(mInventoryGoodsInfo.getCkjg()));
        tvSubtotalValue.setText(TextUtils.isEmpty(mInventoryGoodsInfo.getPcxj()) ? "0" : MoneyUtils.removeAmtLastZero(mInventoryGoodsInfo.getPcxj()));
        tvAmountNumValue.setText(MoneyUtils.removeAmtLastZero(mInventoryGoodsInfo.getYykcsl()));
        tvInventoryNumValue.setText(!TextUtils.isEmpty(mInventoryGoodsInfo.getSplpsl()) ? MoneyUtils.removeAmtLastZero(mInventoryGoodsInfo.getSplpsl()) : "0");
        // Computed from the texts just set, so it matches what the user sees.
        tvYkNumValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(tvInventoryNumValue) - MoneyUtils.getPriceAndNum(tvAmountNumValue)));
        displayByType();
        displayScrqView();
        displayPriceView();
    }

    /**
     * Boolean.TRUE.equals treats a null isShelfLife as false, hiding the production-date row and
     * its divider.
     */
    private void displayScrqView() {
        tvProductionDate.setVisibility(Boolean.TRUE.equals(UserConstants.isShelfLife) ? View.VISIBLE : View.GONE);
        tvProductionDateValue.setVisibility(Boolean.TRUE.equals(UserConstants.isShelfLife) ? View.VISIBLE : View.GONE);
        line10.setVisibility(
                Boolean.TRUE.equals(UserConstants.isShelfLife) ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Only the visibility depends on the price permission; price and subtotal are still computed
     * and saved when hidden.
     */
    private void displayPriceView() {
        tvInStockPrice.setVisibility(AuthorityHelper.hasInventoryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        tvInStockPriceValue.setVisibility(AuthorityHelper.hasInventoryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        line3.setVisibility(AuthorityHelper.hasInventoryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);

        tvSubtotal.setVisibility(AuthorityHelper.hasInventoryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        tvSubtotalValue.setVisibility(AuthorityHelper.hasInventoryViewPrice(UserConstants.USER_INFO) ? View.VISIBLE : View.GONE);
        line4.setVisibility(
                !AuthorityHelper.hasInventoryViewPrice(UserConstants.USER_INFO) ? View.GONE : View.VISIBLE
        );
    }

    /**
     * Copies the shared goods fields; yclkw comes from by14, and book stock comes from dqkcsl
     * formatted to 4 places. Quantities come from the marked values, so an earlier save reappears.
     * splpsl, pcxj and cesl are left unset until updateNum.
     */
    private InventoryGoodsInfo conventToInventoryGoods(GoodsInfo goodsInfo) {
        InventoryGoodsInfo inventoryGoodsInfo = new InventoryGoodsInfo();
        inventoryGoodsInfo.setDw(goodsInfo.getDw());
        inventoryGoodsInfo.setSyzjldw(goodsInfo.getSyzjldw());
        inventoryGoodsInfo.setCkjg(goodsInfo.getCkjg());
        inventoryGoodsInfo.setDwzhl(goodsInfo.getDwzhl());
        inventoryGoodsInfo.setGg(goodsInfo.getGg());
        inventoryGoodsInfo.setPy(goodsInfo.getPy());
        inventoryGoodsInfo.setYclbh(goodsInfo.getYclbh());
        inventoryGoodsInfo.setYclmc(goodsInfo.getYclmc());
        inventoryGoodsInfo.setSslb(goodsInfo.getSslb());
        inventoryGoodsInfo.setTm(goodsInfo.getTm());
        inventoryGoodsInfo.setYykcsl(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.format(goodsInfo.getDqkcsl(), 4)).toString());
        inventoryGoodsInfo.setQnurl(goodsInfo.getQnurl());
        inventoryGoodsInfo.setYclkw(goodsInfo.getBy14());
        inventoryGoodsInfo.setZxsl(goodsInfo.getMarkDbzsl());
        inventoryGoodsInfo.setLspcsl(goodsInfo.getMarkXbzsl());
        return inventoryGoodsInfo;
    }

    /**
     * Any display type other than 2 gives a read-only view without save or copy-book-stock
     * actions.
     */
    private void displayByType() {
        etBigUnitValue.setEnabled(isEnable());
        etSmallUnitValue.setEnabled(isEnable());
        tvSave.setVisibility(isEnable() ? View.VISIBLE : View.GONE);
        tvInventoryRight.setVisibility(isEnable() ? View.VISIBLE : View.GONE);
    }

    private boolean isEnable() {
        return displayType == 2;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    /**
     * setCompoundDrawables uses each drawable's existing bounds, so the drawables in TitleInfo
     * need bounds set or they do not show.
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
     * waitDialog comes from BaseFragment; the progress flag of the goods view state drives it.
     */
    private void displayWaitDialog(Boolean isShow) {
        ActivityUtils.displayDialog(waitDialog, isShow);
    }

    /**
     * Reached from the left title and after a successful save.
     */
    public void onBackPressed() {
        AppLog.debug(TAG, "onBackPressed");
        popBack();
    }

    /**
     * Copies the book stock, which is in dw, into the counted fields so the difference becomes
     * zero. With two units it goes into the big field and the small field is cleared. setText
     * notifies the attached text watchers.
     */
    private void setNumFromAmountNum() {
        if (isSingleUnit) {
            etSmallUnitValue.setText(tvAmountNumValue.getText().toString());
        } else {
            etBigUnitValue.setText(tvAmountNumValue.getText().toString());
            etSmallUnitValue.setText("");
        }
    }
}
