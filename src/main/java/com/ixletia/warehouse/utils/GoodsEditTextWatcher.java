/*
 * Filters numeric input in one EditText as the user types. onTextChanged cuts decimals beyond
 * `digits`, turns a lone "." into "0." and reduces a leading zero not followed by "." to just "0".
 * Each correction calls setText, which runs the watcher again on the corrected text.
 * afterTextChanged passes the edited text to the OnTextChanged callback only after
 * setIsEdit(true). The static judgeNumber applies separate length caps to an Editable.
 */
package com.ixletia.warehouse.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

public class GoodsEditTextWatcher implements TextWatcher {
    private final EditText self;
    /**
     * Number of decimal places kept by onTextChanged; 4 unless the three-argument constructor
     * supplies another value.
     */
    private int digits = 4;
    /**
     * Gates the afterTextChanged callback; it starts false, so nothing is forwarded until
     * setIsEdit(true) is called.
     */
    private boolean isEdit = false;

    public void setIsEdit(boolean edit){
        isEdit = edit;
    }
    private EditText etBigNum;
    private EditText etSmallNum;
    private EditText etSubTotal;
    private EditText etTax;
    private EditText etPrice;
    private EditText etTaxAfterPrice;
    private EditText etTaxSubTotal;
    private OnTextChanged onTextChanged;

    public interface OnTextChanged{
        void onAfterTextChanged(Editable editable);
    }

    /**
     * Only stores the related field references; digits stays 4 and no callback is set.
     */
    public GoodsEditTextWatcher(EditText self, EditText etBigNum, EditText etSmallNum, EditText etPrice, EditText etSubTotal,
                                EditText etTax, EditText etTaxAfterPrice, EditText etTaxSubTotal) {
        this.self = self;
        this.etBigNum = etBigNum;
        this.etSmallNum = etSmallNum;
        this.etPrice = etPrice;
        this.etSubTotal = etSubTotal;
        this.etTax = etTax;
        this.etTaxAfterPrice = etTaxAfterPrice;
        this.etTaxSubTotal = etTaxSubTotal;
    }

    /**
     * Sets the decimal limit and the callback that afterTextChanged uses once isEdit is true.
     */
    public GoodsEditTextWatcher(EditText self,int digits,OnTextChanged onTextChanged) {
        this.self = self;
        this.digits = digits;
        this.onTextChanged = onTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // Counts the characters after the first dot. With digits 4 and "1.23456": 7 - 1 - 1 =
            // 5 > 4, so the text becomes subSequence(0, 1 + 4 + 1) = "1.2345".
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + digits + 1);
                self.setText(s);
                // Moves the cursor to the end, because setText would otherwise leave it at the
                // start.
                self.setSelection(s.length());
            }
        }

        //判断首位是不是'.',如果是就自动补0
        if (s.toString().trim().equals(".")) {
            // A lone "." becomes "0." and the cursor goes after the dot, at index 2.
            s = "0" + s;
            self.setText(s);
            self.setSelection(2);
        }

        //如果以0开头并且长度大于1
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            //如果第二个字符不是“.”则保留第一个
            if (!s.toString().substring(1, 2).equals(".")) {
                // For example "05" becomes "0", while "0.5" passes because its second character is
                // the dot.
                self.setText(s.subSequence(0, 1));
                self.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isEdit){
            onTextChanged.onAfterTextChanged(s);
        }
    }

    /**
     * Parses each of the seven fields into a BigDecimal. An empty field counts as 0, except price,
     * which falls back to 1. Text that is not a valid number makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    private void calAmount(EditText etBigNum,EditText etSmallNum,
                           EditText etSubTotal, EditText etTax,EditText etPrice, EditText etTaxAfterPrice, EditText etTaxSubTotal){
        BigDecimal bigNum, smallNum, subTotal, tax, price, taxAfterPrice, taxSubTotal;
        bigNum = new BigDecimal("0");
        if (!TextUtils.isEmpty(etBigNum.getText())){
            bigNum = new BigDecimal(etBigNum.getText().toString());
        }
        smallNum = new BigDecimal("0");
        if (!TextUtils.isEmpty(etSmallNum.getText())){
            smallNum = new BigDecimal(etSmallNum.getText().toString());
        }
        subTotal = new BigDecimal("0");
        if (!TextUtils.isEmpty(etSubTotal.getText())){
            subTotal = new BigDecimal(etSubTotal.getText().toString());
        }
        tax = new BigDecimal("0");
        if (!TextUtils.isEmpty(etTax.getText())){
            tax = new BigDecimal(etTax.getText().toString());
        }
        price = new BigDecimal("1");
        if (!TextUtils.isEmpty(etPrice.getText())){
            price = new BigDecimal(etPrice.getText().toString());
        }
        taxAfterPrice = new BigDecimal("0");
        if (!TextUtils.isEmpty(etTaxAfterPrice.getText())){
            taxAfterPrice = new BigDecimal(etTaxAfterPrice.getText().toString());
        }
        taxSubTotal = new BigDecimal("0");
        if (!TextUtils.isEmpty(etTaxSubTotal.getText())){
            taxSubTotal = new BigDecimal(etTaxSubTotal.getText().toString());
        }
    }

    /**
     * Deletes the character just before the cursor when the text breaks a cap. With no dot, more
     * than 9 characters is too long, so "1234567890" loses one. With a dot at an index above 9,
     * the integer part is too long. More than 6 characters after the dot is also too long.
     */
    public static void judgeNumber(Editable s,EditText editText){
        String valueNum = s.toString();
        int contains = valueNum.indexOf(".");
        int selectionStart = editText.getSelectionStart();
        if (contains < 0) {
            if (s.length() <= 9) {
                return;
            }
            s.delete(selectionStart-1, selectionStart);
            return;
        }

        // 超过最大数量长度
        if (contains > 9) {
            s.delete(selectionStart-1, selectionStart);
            return;
        }

        // 小数点后非法输入
        if (s.length() - contains - 1 > 6) {
            s.delete(selectionStart-1, selectionStart);
            return;
        }
    }
}
