/*
 * Turns a TextView into a code-resend countdown. While it ticks, the view is unclickable, gray and
 * shows R.string.re_get_code formatted with the remaining seconds. On finish or clearTimer it goes
 * back to R.string.get_code, clickable, in the _2EC1C9 color.
 */
package com.ixletia.warehouse.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixletia.warehouse.R;

/**
 * 验证码发送倒计时
 */
public class CountDownTimerUtils extends CountDownTimer {
    private static final String TAG = "CountDownTimerUtils";

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Clickability is reset on every tick, so the view stays locked for the whole countdown.
        mTextView.setClickable(false);
        // Integer division truncates, so 59,999 ms left shows 59; re_get_code needs one integer
        // placeholder for that value.
        mTextView.setText(String.format(Helper.getStringRes(mTextView.getContext(), R.string.re_get_code), millisUntilFinished / 1000));
        mTextView.setTextColor(Helper.getColorRes(mTextView.getContext(), R.color.gray));
    }

    @Override
    public void onFinish() {
        mTextView.setText(Helper.getStringRes(mTextView.getContext(), R.string.get_code));
        mTextView.setClickable(true);
        mTextView.setTextColor(Helper.getColorRes(mTextView.getContext(), R.color._2EC1C9));
    }

    /**
     * 手动清除倒计时
     */
    public void clearTimer() {
        AppLog.debug(TAG, "clearTimer");
        // After cancel no further ticks arrive and onFinish is not called, so the view is restored
        // here by hand, exactly as onFinish does.
        cancel();
        mTextView.setText(Helper.getStringRes(mTextView.getContext(), R.string.get_code));
        mTextView.setClickable(true);
        mTextView.setTextColor(Helper.getColorRes(mTextView.getContext(), R.color._2EC1C9));
    }
}
