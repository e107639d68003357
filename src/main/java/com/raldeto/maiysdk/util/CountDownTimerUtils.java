/*
 * Drives a TextView countdown through Android's CountDownTimer: each tick disables the view and
 * shows the remaining seconds, and finishing re-enables it with the resend text.
 */
package com.raldeto.maiysdk.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码按钮倒计时：计时中不可点击并显示 "Ns"，结束后恢复为 "重新发送"
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        // Adding 500 before dividing rounds to the nearest second, so a tick at 59600 ms shows
        // "60s" rather than "59s".
        mTextView.setText((millisUntilFinished + 500) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新发送");
        mTextView.setEnabled(true);
        mTextView.setClickable(true);
    }
}
