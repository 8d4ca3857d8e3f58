/*
 * Lets the user view or edit one goods line of a stock order and save it into the order's detail
 * list. The GoodsInfo arrives as JSON, and fillData copies its values into the views. The
 * activity-scoped StockOrderGoodsEditViewModel then fetches a new line number and the latest price
 * and stock figures, which the observers write back into the views. Text watchers recompute the
 * subtotal as the quantity or price changes. On save, addGoods validates the input, updateNum
 * writes the view values back into goodsInfo, and the line goes to StockOrderDetailViewModel
 * before the fragment pops itself.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseFragment;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.StockOrderEditGoodBaseInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.ui.supplier.SupplierListFragment;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.GoodsEditTextWatcher;
import com.ixletia.warehouse.utils.ListUtil;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.StringUtil;
import com.ixletia.warehouse.viewmodel.GoodsViewModel;
import com.ixletia.warehouse.viewmodel.SupplierViewModel;
import com.google.gson.Gson;

import java.math.BigDecimal;

public class StockOrderGoodsEditFragment extends BaseFragment {

    private static final String TAG = "StockOrderGoodsEditFragment";
    private GoodsInfo goodsInfo;
    /**
     * Read from the edit_type argument, defaulting to 1; only the value 2 makes the inputs
     * editable, shows the save button and lets a supplier be picked.
     */
    private int displayType;//根据传入的不同的标识显示不同的样式

    private TextView tvGoodsName;
    private TextView tvBigUnit;
    private TextView tvSmallUnit;

    private EditText etBigUnitValue;
    private EditText etSmallUnitValue;

    private TextView tvSafeInventoryNumValue;
    private TextView tvCurrentInventoryNumValue;
    private TextView tvSuggestOrderNumValue;

    private TextView tvLastPriceValue;

    private EditText etOrderPriceValue;

    private TextView tvSubtotalValue;
    private TextView tvSupplierValue;

    private EditText etRemarks;

    private TextView tvSave;
    private Group bigGroup;
    /**
     * Label of the only visible quantity field: goodsInfo.getCgjwzc() for a new line,
     * goodsInfo.getDw() for an existing one. updateNum stores it back as dw.
     */
    private String bigUnit;

    private StockOrderGoodsEditViewModel mStockOrderGoodsEditViewModel;
    private StockOrderDetailViewModel mStockOrderDetailViewModel;
    private SupplierViewModel mSupplierViewModel;
    private GoodsViewModel mGoodsViewModel;

    private boolean isSingleUnit = true;//是否显示单独单位（true 显示只有小单位的样式），否则显示两种单位的样式
    /**
     * Comes from goodsInfo when editing, or from tableKeyLiveData when adding; addGoods refuses to
     * save while it is empty.
     */
    private String xh;//单行明细序号
    /**
     * The default true is overwritten in fillData by whether the line already has an order number
     * (ddh).
     */
    private boolean isAdd = true;
    private String pcbmbh;
    private String gysbh;
    /**
     * Kept so removeListener can detach this watcher from the big-unit field.
     */
    private GoodsEditTextWatcher bigUnitWatcher;


    public StockOrderGoodsEditFragment() {
    }


    /**
     * goodsStr is a GoodsInfo serialized as JSON, which initArgument parses back with Gson.
     */
    public static StockOrderGoodsEditFragment newInstance(String goodsStr, String pcbmbh, String gysbh, int type) {
        Bundle args = new Bundle();
        args.putString("goods_info", goodsStr);
        args.putString("goods_pcbmbh", pcbmbh);
        args.putString("goods_gysbh", gysbh);
        args.putInt("edit_type", type);
        StockOrderGoodsEditFragment fragment = new StockOrderGoodsEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initArgument() {
        goodsInfo = new Gson().fromJson(getArguments().getString("goods_info"), GoodsInfo.class);
        // A missing department or supplier argument becomes an empty string rather than null.
        pcbmbh = getArguments().getString("goods_pcbmbh", "");
        gysbh = getArguments().getString("goods_gysbh", "");
        displayType = getArguments().getInt("edit_type", 1);
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_stock_order_goods_edit;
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

        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvBigUnit = findViewById(R.id.tvBigUnit);
        tvSmallUnit = findViewById(R.id.tvSmallUnit);

        etBigUnitValue = findViewById(R.id.etBigUnitValue);
        etSmallUnitValue = findViewById(R.id.etSmallUnitValue);

        tvSafeInventoryNumValue = findViewById(R.id.tvSafeInventoryNumValue);
        tvCurrentInventoryNumValue = findViewById(R.id.tvCurrentInventoryNumValue);
        tvSuggestOrderNumValue = findViewById(R.id.tvSuggestOrderNumValue);

        tvLastPriceValue = findViewById(R.id.tvLastPriceValue);

        etOrderPriceValue = findViewById(R.id.etOrderPriceValue);

        tvSubtotalValue = findViewById(R.id.tvSubtotalValue);
        tvSupplierValue = findViewById(R.id.tvSupplierValue);

        etRemarks = findViewById(R.id.etRemarks);

        tvSave = findViewById(R.id.tvSave);

        bigGroup = findViewById(R.id.bigGroup);
    }


    @Override
    protected void initViewModel() {
        // All four view models are scoped to the activity, so the saved line, the supplier choice
        // and the goods refresh are shared with other fragments of the same activity.
        mStockOrderGoodsEditViewModel = new ViewModelProvider(requireActivity()).get(StockOrderGoodsEditViewModel.class);

        mStockOrderDetailViewModel = new ViewModelProvider(requireActivity()).get(StockOrderDetailViewModel.class);

        mSupplierViewModel = new ViewModelProvider(requireActivity()).get(SupplierViewModel.class);

        mGoodsViewModel = new ViewModelProvider(requireActivity()).get(GoodsViewModel.class);
    }


    @Override
    protected void initViewCreateData() {
        // fillData must come first because it computes isAdd; with the default true, an existing
        // line would also request a new line number and base info.
        fillData();
        // 初始化后台需要用到的数据
        mStockOrderGoodsEditViewModel.init(goodsInfo, isAdd, pcbmbh, gysbh);
    }


    @Override
    protected void initObserve() {
        //	标题、吐司
        mStockOrderGoodsEditViewModel.tvTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvTitle, titleInfo));
        mStockOrderGoodsEditViewModel.tipMsgLiveData.observe(getViewLifecycleOwner(), msg -> tipMsg(msg));
        //左标题右标题
        mStockOrderGoodsEditViewModel.tvLeftTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvLeftTitle, titleInfo));
        mStockOrderGoodsEditViewModel.tvRightTitle.observe(getViewLifecycleOwner(), titleInfo -> setTitleInfo(tvRightTitle, titleInfo));

        // 设置供应商
        mSupplierViewModel.viewState.stockOrderGoodsEditSupplierLiveData.observe(getViewLifecycleOwner(), this::setSupplier);
        // 加载最近采购单价、当前库存数、安全库存数
        mStockOrderGoodsEditViewModel.stockOrderEditGoodBaseInfoLiveData.observe(getViewLifecycleOwner(), new Observer<StockOrderEditGoodBaseInfo>() {
            @Override
            public void onChanged(StockOrderEditGoodBaseInfo stockOrderEditGoodBaseInfo) {
                // 最近采购单价
                if (!ListUtil.isNull(stockOrderEditGoodBaseInfo.getData1())) {
                    // Only the first row of each result list is used, and a null or empty list
                    // leaves the value that fillData set.
                    tvLastPriceValue.setText(StringUtil.returnStringOrZero(stockOrderEditGoodBaseInfo.getData1().get(0).getCgjg()));
                }
                // 当前库存数
                if (!ListUtil.isNull(stockOrderEditGoodBaseInfo.getData3())) {
                    tvCurrentInventoryNumValue.setText(StringUtil.returnStringOrZero(stockOrderEditGoodBaseInfo.getData3().get(0).getDqkcsl()));
                }
                // 安全库存数
                if (!ListUtil.isNull(stockOrderEditGoodBaseInfo.getData4())) {
                    tvSafeInventoryNumValue.setText(StringUtil.returnStringOrZero(stockOrderEditGoodBaseInfo.getData4().get(0).getAqkcsl()));
                }
                // 建议订货数 = 安全库存 - 当前库存
                if (Double.parseDouble(tvSafeInventoryNumValue.getText().toString()) > Double.parseDouble(tvCurrentInventoryNumValue.getText().toString())) {
                    String suggestStr = MoneyUtils.removeAmtLastZero(BigDecimalUtils.safeSubtract(new BigDecimal(tvSafeInventoryNumValue.getText().toString()),
                            new BigDecimal(tvCurrentInventoryNumValue.getText().toString())));
                    tvSuggestOrderNumValue.setText(suggestStr);
                } else {
                    tvSuggestOrderNumValue.setText("");
                }
            }
        });


        mStockOrderGoodsEditViewModel.tableKeyLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The server value is offset by 99999, so 1 gives "100000"; goodsInfo carries the
                // same string so the saved line keeps it.
                xh = (99999 + integer) + "";
                goodsInfo.setXh(xh);
            }
        });

    }


    @Override
    protected void initListener() {
        DoubleClickHelper.click(tvLeftTitle, new MyClick(tvLeftTitle));
        DoubleClickHelper.click(tvRightTitle, new MyClick(tvRightTitle));
        DoubleClickHelper.click(tvSave, new MyClick(tvSave));
        DoubleClickHelper.click(tvSupplierValue, new MyClick(tvSupplierValue));
        // 设置大小单位监听
        setBigUnitListener();
        setSmallUnitListener();
        setUnitPriceListener();
    }

    @Override
    protected void removeListener() {
        tvLeftTitle.setOnClickListener(null);
        tvRightTitle.setOnClickListener(null);
        tvSave.setOnClickListener(null);
        tvSupplierValue.setOnClickListener(null);
        etBigUnitValue.removeTextChangedListener(bigUnitWatcher);
        etBigUnitValue.setOnFocusChangeListener(null);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initDialog() {

    }

    /**
     * The checks run in order: line number, price, then supplier. Each failure shows a message and
     * stops the save before goodsInfo is changed.
     */
    private void addGoods() {
        if (StringUtil.isNull(xh)) {
            tipMsg("无效的序号，请返回重新添加");
            return;
        }
        if (StringUtil.isNull(etOrderPriceValue.getText().toString())) {
            tipMsg("请输入订货价");
            return;
        }
        if (StringUtil.isNull(tvSupplierValue.getText().toString())) {
            tipMsg("请设置供应商");
            return;
        }

        // Must precede the check, because updateNum copies the small-unit quantity into dbzsl,
        // which is what checkDeliveryGoodsParams tests.
        updateNum();
        boolean flag = mStockOrderGoodsEditViewModel.checkDeliveryGoodsParams(goodsInfo.getDbzsl(), goodsInfo.getXbzsl());
        if (!flag) {
            return;
        }
        // 保存商品到订单明细
        mStockOrderDetailViewModel.addGoods(goodsInfo);
        // 添加完成之后刷新列表
        mGoodsViewModel.goodsViewState.refreshGoodsLiveData.setValue(goodsInfo);
        popBack();
    }

    // 仅当 displayType 为 2 时输入框可编辑、显示保存按钮
    private void displayByType() {
        etBigUnitValue.setEnabled(isEnable());
        etSmallUnitValue.setEnabled(isEnable());
        etOrderPriceValue.setEnabled(isEnable());
        tvSupplierValue.setEnabled(isEnable());
        etRemarks.setEnabled(isEnable());
        tvSave.setVisibility(isEnable() ? View.VISIBLE : View.GONE);
    }

    //是否可以编辑
    private boolean isEnable() {
        return displayType == 2;
    }


    // 填充默认数据
    private void fillData() {
        // An empty order number marks a new line; an existing line already has one from an earlier
        // save.
        isAdd = (TextUtils.isEmpty(goodsInfo.getDdh()));
        if (isAdd) {
            // A new line starts from markDbzsl, with null treated as 0, so the quantity entered
            // earlier for this goods reappears.
            goodsInfo.setDbzsl(Double.valueOf(goodsInfo.getMarkDbzsl() == null ? 0 : goodsInfo.getMarkDbzsl()));
        } else {
            tvSupplierValue.setText(goodsInfo.getGysmc());
            SupplierInfo supplier = new SupplierInfo();
            supplier.setGysbh(goodsInfo.getGysbh());
            supplier.setGysmc(goodsInfo.getGysmc());
            tvSupplierValue.setTag(new Gson().toJson(supplier));
            // 编辑时 dbzsl 取 dhsl
            goodsInfo.setDbzsl(Double.parseDouble(goodsInfo.getDhsl()));
            xh = goodsInfo.getXh();
        }
        bigUnit = isAdd ? goodsInfo.getCgdwzc() : goodsInfo.getDw();
        // 隐藏大单位输入
        bigGroup.setVisibility(View.GONE);
        tvSmallUnit.setText(bigUnit);
        // 大单位都不带值
        etBigUnitValue.setText("");
        // 小单位都带值
        etSmallUnitValue.setText(goodsInfo.getDbzsl() == 0 ? "" : MoneyUtils.removeAmtLastZero(goodsInfo.getDbzsl()));
        tvGoodsName.setText(goodsInfo.getYclmc());
        tvLastPriceValue.setText(MoneyUtils.removeAmtLastZero(goodsInfo.getHtj()));
        etRemarks.setText(StringUtil.returnNotNull(goodsInfo.getMxby11()));
        tvSafeInventoryNumValue.setText(StringUtil.returnStringOrZero(goodsInfo.getAqkcsl()));
        tvCurrentInventoryNumValue.setText(StringUtil.returnStringOrZero(goodsInfo.getDqkcsl() + ""));
        // 建议订货数 = 安全库存 - 当前库存
        if (Double.parseDouble(tvSafeInventoryNumValue.getText().toString()) > Double.parseDouble(tvCurrentInventoryNumValue.getText().toString())) {
            String suggestStr = MoneyUtils.removeAmtLastZero(BigDecimalUtils.safeSubtract(new BigDecimal(tvSafeInventoryNumValue.getText().toString()),
                    new BigDecimal(tvCurrentInventoryNumValue.getText().toString())));
            tvSuggestOrderNumValue.setText(suggestStr);
        }
        etOrderPriceValue.setText(StringUtil.returnNotNull(goodsInfo.getDhj()));
        tvSubtotalValue.setText(StringUtil.returnNotNull(goodsInfo.getXj()));
        displayByType();
    }

    //	从供应商列表中返回后设置供应商
    private void setSupplier(SupplierInfo supplier) {
        // Writes the supplier code and name into goodsInfo, so updateNum and the saved line use
        // the newly chosen supplier.
        tvSupplierValue.setText(supplier.getGysmc());
        goodsInfo.setGysbh(supplier.getGysbh());
        goodsInfo.setGysmc(supplier.getGysmc());
    }


    //设置订货单价及大、小单位值的监听
    private void setUnitPriceListener() {
        // An empty price clears the subtotal, and zero in both quantity fields shows "0".
        // Otherwise the subtotal is price × getNum(), e.g. 12.5 × 3 = 37.5, passed to
        // removeAmtLastZero with 2.
        GoodsEditTextWatcher formatWatcher = new GoodsEditTextWatcher(etOrderPriceValue, 4, editable -> {
            // 清空价格可编辑，小计框清空
            if (TextUtils.isEmpty(etOrderPriceValue.getText())) {
                tvSubtotalValue.setText("");
                return;
            }
            // 不管是大单位还是小单位，都是0的时候，小计置0
            if (MoneyUtils.getPriceAndNum(etBigUnitValue) == 0 && MoneyUtils.getPriceAndNum(etSmallUnitValue) == 0) {
                tvSubtotalValue.setText("0");
            } else {
                // 计算换算后的实际数量
                double num = getNum();
                tvSubtotalValue.setText(MoneyUtils.removeAmtLastZero(MoneyUtils.getPriceAndNum(etOrderPriceValue) * num, 2));
            }
        });
        etOrderPriceValue.addTextChangedListener(formatWatcher);
        // The watcher is told through setIsEdit whether its field has focus; the small-unit and
        // big-unit fields do the same.
        etOrderPriceValue.setOnFocusChangeListener((v, hasFocus) -> formatWatcher.setIsEdit(hasFocus));
    }

    private void setSmallUnitListener() {
        // Each change to the small-unit quantity recomputes the subtotal from the current price
        // and stores the quantity as xbzsl.
        GoodsEditTextWatcher formatWatcher = new GoodsEditTextWatcher(etSmallUnitValue, 4, editable -> {
            // 计算换算后的实际数量
            double num = getNum();
            tvSubtotalValue.setText(MoneyUtils.removeAmtLastZero(num * MoneyUtils.getPriceAndNum(etOrderPriceValue), 2));
            goodsInfo.setXbzsl(MoneyUtils.getPriceAndNum(etSmallUnitValue));
        });
        etSmallUnitValue.addTextChangedListener(formatWatcher);
        etSmallUnitValue.setOnFocusChangeListener((v, hasFocus) -> formatWatcher.setIsEdit(hasFocus));
    }

    private void setBigUnitListener() {
        // Recomputes the subtotal from the small-unit quantity, not from this field, and stores
        // this field's value as dbzsl.
        GoodsEditTextWatcher formatWatcher = new GoodsEditTextWatcher(etBigUnitValue, 4, editable -> {
            // 计算换算后的实际数量
            double num = getNum();
            tvSubtotalValue.setText(MoneyUtils.removeAmtLastZero(num * MoneyUtils.getPriceAndNum(etOrderPriceValue), 2));
            goodsInfo.setDbzsl(MoneyUtils.getPriceAndNum(etBigUnitValue));
        });
        bigUnitWatcher = formatWatcher;
        etBigUnitValue.addTextChangedListener(formatWatcher);
        etBigUnitValue.setOnFocusChangeListener((v, hasFocus) -> formatWatcher.setIsEdit(hasFocus));
    }

    private double getNum() {
        // Returns the small-unit field's value directly; no conversion between big and small units
        // takes place.
        return MoneyUtils.getPriceAndNum(etSmallUnitValue);
    }

    // 更新对应的修改参数
    private void updateNum() {
        // The single visible quantity goes into dbzsl, dhsl and markDbzsl, which fillData reads
        // back as markDbzsl for a new line and dhsl for an existing one.
        double smallNum = MoneyUtils.getPriceAndNum(etSmallUnitValue);
        // 小单位都存放
        goodsInfo.setDbzsl(smallNum);
        goodsInfo.setDhsl("" + smallNum);
        goodsInfo.setMarkDbzsl(smallNum);
        // Subtotal and price are parsed back from the views and passed to formatRoundDown with
        // scales 2 and 4.
        goodsInfo.setXj(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.formatRoundDown(MoneyUtils.getPriceAndNum(tvSubtotalValue), 2)).toString());
        goodsInfo.setMxby11(etRemarks.getText().toString());
        goodsInfo.setDhj(BigDecimalUtils.removeAmtLastZero(BigDecimalUtils.formatRoundDown(MoneyUtils.getPriceAndNum(etOrderPriceValue), 4)).toString());
        goodsInfo.setDdh(StringUtil.isNull(goodsInfo.getDdh()) ? "temp" : goodsInfo.getDdh());
        goodsInfo.setDw(bigUnit);
        goodsInfo.setHtj(tvLastPriceValue.getText().toString());
        goodsInfo.setAqkcsl(MoneyUtils.removeAmtLastZero(tvSafeInventoryNumValue.getText().toString(), 4));
        goodsInfo.setDqkcsl(Double.parseDouble(tvCurrentInventoryNumValue.getText().toString()));
        // This last assignment replaces the "temp" value set above with the order number held by
        // StockOrderDetailViewModel.
        goodsInfo.setDdh(mStockOrderDetailViewModel.getDdh());
    }


    /**
     * Runs on click through DoubleClickHelper.click, dispatching on the id of the view it was
     * built with.
     */
    private class MyClick implements Runnable {

        View view;

        MyClick(View view) {
            this.view = view;
        }


        @Override
        public void run() {
            // tvRightTitle is registered in initListener but matches no case, so its click does
            // nothing here.
            switch (view.getId()) {
                // 关闭
                case R.id.left_title:
                    popBack();
                    break;
                // 保存
                case R.id.tvSave:
                    addGoods();
                    break;
                // 选择供应商
                case R.id.tvSupplierValue:
                    // Only an editable line (displayType 2) can open the supplier list.
                    if (displayType == 2) {
                        addFragment(R.id.contentFrame,
                                SupplierListFragment.newInstance(4), true);
                    }
                    break;

            }
        }
    }

}
