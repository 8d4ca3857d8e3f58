/*
 * Limits a money EditText to `digits` decimals, 2 by default, using the same corrections as the
 * goods watcher: cutting extra decimals, "." becomes "0." and "0x" becomes "0". After each change,
 * judgeNumber also removes the character before the cursor when the whole number exceeds 9
 * characters, the integer part exceeds 9 digits or there are more than 6 decimals.
 */
package com.ixletia.warehouse.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;
    private int digits = 2;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public MoneyTextWatcher(EditText editText,int digits) {
        this.editText = editText;
        this.digits = digits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //小数位数超过限制时截断
        if (s.toString().contains(".")) {
            // With digits 2, "3.145" has 3 decimals, so it is cut to subSequence(0, 1 + 2 + 1) =
            // "3.14".
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + digits + 1);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }

        //判断首位是不是'.',如果是就自动补0
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }

        //如果以0开头并且长度大于1
       if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
           //如果第二个字符不是“.”则保留第一个
            if (!s.toString().substring(1, 2).equals(".")) {
               // For example "07" becomes "0"; the cursor goes after it.
               editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the ones caused by setText in onTextChanged.
        judgeNumber(s,editText);
    }

    /**
     * The caps are the same as GoodsEditTextWatcher.judgeNumber. For example "12345.1234567" has 7
     * decimals, so the character before the cursor is removed.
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
