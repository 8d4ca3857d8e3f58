/*
 * A centered dialog that collects a quantity for one goods item in a box field and a package
 * field. showDialog fills the labels, hints and starting values from a GoodsInfo, then shows or
 * hides the tvBox and tvPackage labels based on the item's Qyxbz flag, Jhsl and Dwzhl. The confirm
 * button checks the entry and calls the listener's onSure. The caller then reads the text through
 * getBigUnitNum and getSmallUnitNum, or through updateSelectGoods and checkQdl, which parse the
 * fields. checkQdl also converts the package count to box units by dividing by Dwzhl.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.BigDecimalUtils;
import com.ixletia.warehouse.utils.DeviceUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.MoneyTextWatcher;
import com.ixletia.warehouse.utils.MoneyUtils;
import com.ixletia.warehouse.utils.SDToast;

public class InputNumDialog extends InquireWarningDialog {

    private static final String TAG = "InputNumDialog";
    private final OnInputNumListener onInputNumListener;
    private TextView dialogGoodsName;
    private EditText etBox;
    private EditText etPackage;
    private TextView dialogCancel;
    private TextView dialogSure;
    private TextView tvBox, tvPackage;
    /**
     * These are kept so showDialog can detach the previous watchers before rewriting the fields,
     * so repeated shows do not stack watchers on the same EditText.
     */
    private MoneyTextWatcher boxWatcher, packageWatcher;

    /**
     * @param context the context to use
     */
    public InputNumDialog(@NonNull Context context, OnInputNumListener onInputNumListener) {
        super(context, R.style.DefaultDialog, R.layout.dialog_goods, 1);
        this.onInputNumListener = onInputNumListener;
        initViews();
        initListener();
    }

    private void initViews() {
        // With a null listener no views are looked up, so every view field stays null.
        if (onInputNumListener == null) {
            return;
        }
        dialogGoodsName = findViewById(R.id.tvGoodsName);
        etBox = findViewById(R.id.etBox);
        etPackage = findViewById(R.id.etPackage);
        dialogCancel = findViewById(R.id.tvCancel);
        dialogSure = findViewById(R.id.tvSure);
        tvBox = findViewById(R.id.tvBox);
        tvPackage = findViewById(R.id.tvPackage);
    }

    private void initListener() {
        DoubleClickHelper.click(dialogCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputNumListener.onCancel();
            }
        });
        DoubleClickHelper.click(dialogSure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is refused only when both fields are empty; one filled field passes
                // this check.
                if (TextUtils.isEmpty(etBox.getText().toString()) && TextUtils.isEmpty(etPackage.getText().toString())) {
                    SDToast.showToast(getContext(), "请输入数量");
                    return;
                } else if (tvPackage.getVisibility() != View.VISIBLE && (Double.parseDouble(TextUtils.isEmpty(etBox.getText().toString()) ? "0" : etBox.getText().toString()) <= 0)) {
                    SDToast.showToast(getContext(), "数量不能小于0");
                    return;
                }
                // The dialog does not call dismiss here.
                onInputNumListener.onSure();
            }
        });
    }

    public void showDialog(GoodsInfo goodsInfo) {
        etBox.clearFocus();
        etPackage.clearFocus();
        // The old watchers are removed before setText, so the prefilled values below are written
        // without passing through them; new watchers are attached after each setText.
        etBox.removeTextChangedListener(boxWatcher);
        etPackage.removeTextChangedListener(packageWatcher);

        dialogGoodsName.setText(goodsInfo.getYclmc());
        tvBox.setText(goodsInfo.getDw());
        tvPackage.setText(goodsInfo.getSyzjldw());
        etBox.setText(getDbzsl(goodsInfo));
        etBox.setHint("请输入" + goodsInfo.getDw() + "数");
        boxWatcher = new MoneyTextWatcher(etBox, 4);
        etBox.addTextChangedListener(boxWatcher);
        etPackage.setText(getXbzsl(goodsInfo));
        etPackage.setHint("请输入" + goodsInfo.getSyzjldw() + "数");
        packageWatcher = new MoneyTextWatcher(etPackage, 4);
        etPackage.addTextChangedListener(packageWatcher);
        //单位转换率不为1时显示第二个输入框，包装转换率为1时包装名称不带出；并把光标定位到对应输入框
        displayInputView(goodsInfo);
        show();
    }

    /**
     * 获取单包装数量
     *
     * @param goodsInfo 商品信息
     */
    private String getDbzsl(GoodsInfo goodsInfo) {
        String res = "";
        final boolean isQyxbz = isQyxbz(goodsInfo);
        //根据是否有建档单价判断显示大包装还是小包装
        if (TextUtils.isEmpty(goodsInfo.getJhdj())) {
            if (goodsInfo.getDbzsl() > 0) {
                res = MoneyUtils.removeAmtLastZero(goodsInfo.getDbzsl(), 4);
            } else if (!isQyxbz) {
                res = getQdl(goodsInfo);
            }
        } else {
            if (goodsInfo.getJhsl() > 0) {
                res = MoneyUtils.removeAmtLastZero(goodsInfo.getJhsl(), 4);
            } else if (!isQyxbz) {
                res = getQdl(goodsInfo);
            }
        }

        return res;
    }

    /**
     * 获取小包装数量
     *
     * @param goodsInfo 商品信息
     */
    private String getXbzsl(GoodsInfo goodsInfo) {
        String res = "";
        //根据是否有建档单价判断显示大包装还是小包装
        if (TextUtils.isEmpty(goodsInfo.getJhdj())) {
            if (goodsInfo.getXbzsl() > 0) {
                res = MoneyUtils.removeAmtLastZero(goodsInfo.getXbzsl(), 4);
            }
        }
        return res;
    }

    /**
     * 获取大包装数量
     *
     */
    public String getBigUnitNum() {
        return etBox.getText().toString();
    }

    public String getSmallUnitNum() {
        return etPackage.getText().toString();
    }

    /**
     * Returns Qdl as text, multiplied by Dwzhl when Qyxbz is set. For example, Qdl '2' with Dwzhl
     * 12 gives '24'. A non-numeric Qdl on that path throws NumberFormatException from
     * Double.parseDouble.
     */
    public String getQdl(GoodsInfo goodsInfo) {
        if (TextUtils.isEmpty(goodsInfo.getQdl())) {
            return "";
        }
        // 限包装取得启动量乘以转换率，否则直接取启动量
        if (isQyxbz(goodsInfo)) {
            return MoneyUtils.removeAmtLastZero(Double.parseDouble(goodsInfo.getQdl()) * goodsInfo.getDwzhl(), 4);

        } else {
            return goodsInfo.getQdl();
        }
    }

    private boolean isQyxbz(GoodsInfo goodsInfo) {
        // Qyxbz counts as set when it is non-empty and not exactly "0". For example, "1" counts,
        // while null, "" and "0" do not.
        return !TextUtils.isEmpty(goodsInfo.getQyxbz()) && !goodsInfo.getQyxbz().equals("0");
    }

    private void displayInputView(GoodsInfo goodsInfo) {
        // Both labels are reset to visible first, so hiding done by an earlier showDialog does not
        // carry over.
        tvPackage.setVisibility(View.VISIBLE);
        tvBox.setVisibility(View.VISIBLE);
        if (isQyxbz(goodsInfo)) {
            tvBox.setVisibility(View.GONE);
            selectAllBox(etPackage);
        } else {
            //已有进货数量时不带出小包装
            if (goodsInfo.getJhsl() > 0) {
                tvPackage.setVisibility(View.GONE);
            } else {
                // The package label is hidden only when Dwzhl equals 1.0 exactly.
                tvPackage.setVisibility(goodsInfo.getDwzhl() == Double.parseDouble("1") ? View.GONE : View.VISIBLE);
            }
            selectAllBox(etBox);
        }
    }

    /**
     * The runnable runs 100 ms later on the field's handler. It clears focus from the field and
     * then asks DeviceUtils to show the keyboard for it.
     */
    private void selectAllBox(final EditText box) {
        box.postDelayed(new Runnable() {
            @Override
            public void run() {
                box.clearFocus();
                DeviceUtils.showKeyboard(box);
            }
        }, 100);
    }

    /**
     * @desc 更新商品选择框数量
     */
    public void updateSelectGoods(GoodsInfo goodsInfo) {
        AppLog.debug(TAG, "updateSelectGoods");
        // Empty fields count as 0, and both values are stored as typed, with no Dwzhl conversion.
        // For example, box '2' with an empty package gives Dbzsl 2.0 and Xbzsl 0.0.
        double smallNum = Double.parseDouble(TextUtils.isEmpty(getSmallUnitNum()) ? "0" : getSmallUnitNum());
        AppLog.debug(TAG, "smallNum = " + smallNum);
        double bigNum = Double.parseDouble(!TextUtils.isEmpty(getBigUnitNum()) ? getBigUnitNum() : "0");
        AppLog.debug(TAG, "bigNum = " + bigNum);

        goodsInfo.setDbzsl(bigNum);
        goodsInfo.setXbzsl(smallNum);
    }

    /**
     * 校验是否满足启动量
     */
    public boolean checkQdl(GoodsInfo goodsInfo) {
        AppLog.debug(TAG, "checkQdl");
        // 限包装状态下不需要校验
        boolean qyxbz = isQyxbz(goodsInfo);
        if (qyxbz) {
            return true;
        }
        double smallNum = Double.parseDouble(TextUtils.isEmpty(getSmallUnitNum()) ? "0" : getSmallUnitNum());
        AppLog.debug(TAG, "smallNum = " + smallNum);
        // Converts the package count to box units. For example, package 6 with Dwzhl 12 gives 0.5.
        // A Dwzhl of 0 yields Infinity or NaN here rather than an exception.
        double smallStoreUnitNum = smallNum / goodsInfo.getDwzhl();
        AppLog.debug(TAG, "smallStoreUnitNum = " + smallStoreUnitNum);
        double bigNum = Double.parseDouble(!TextUtils.isEmpty(getBigUnitNum()) ? getBigUnitNum() : "0") + smallStoreUnitNum;
        AppLog.debug(TAG, "bigNum = " + bigNum);

        // Only the case where Qyxbz is not set reaches this line, so getQdl returns the raw Qdl
        // text, not multiplied.
        double qdlNum = TextUtils.isEmpty(goodsInfo.getQdl()) ? 0 : Double.parseDouble(getQdl(goodsInfo));
        // The total is formatted to 4 places by BigDecimalUtils before the comparison. For
        // example, box 1, package 6, Dwzhl 12 and Qdl '1.5' give 1.5 >= 1.5, which is true.
        return BigDecimalUtils.format(bigNum, 4).doubleValue() >= qdlNum;
    }

    /**
     * onSure is called only after both confirm-button checks pass, while onCancel is called on
     * cancel clicks with no check.
     */
    public interface OnInputNumListener {
        void onCancel();

        void onSure();
    }
}
