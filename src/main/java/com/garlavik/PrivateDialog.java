/*
 * Builds the terms-and-privacy consent dialog. A shared instance collects the message, the button
 * labels and a listener through chained setters. create then puts the message and two link texts
 * in a vertical layout, shows a non-cancelable AlertDialog and returns it. The link texts call
 * userClick or termsClick and leave the dialog open. The two buttons dismiss the dialog before
 * calling sureClick or cancleClick. Values stay on the shared instance, so a later create reuses
 * whatever was last set.
 */
package com.garlavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 用户协议与隐私政策弹窗：内容、同意/拒绝按钮和两个协议链接。
 */
public class PrivateDialog {

    /**
     * Created on the first getInstace call and returned on every later call.
     */
    private static PrivateDialog instance;

    private String message;
    private String sure;
    private String cancle;
    /**
     * May be null; every click handler checks it before calling it.
     */
    private OnTipItemClickListener listener;

    public interface OnTipItemClickListener {
        void cancleClick();

        void sureClick();

        void userClick();

        void termsClick();
    }

    public static PrivateDialog getInstace() {
        if (instance == null) {
            instance = new PrivateDialog();
        }
        return instance;
    }

    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 创建并显示弹窗；点击按钮后弹窗自行关闭
     */
    public AlertDialog create(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels with the screen density. For example, density 3.0 gives 48 px.
        // This value is the side and top padding and the gap above each link.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        // The bottom padding is zero because the dialog's button bar comes right after this
        // layout.
        layout.setPadding(padding, padding, padding, 0);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView);

        TextView userView = new TextView(activity);
        userView.setText("《用户协议》");
        userView.setPadding(0, padding, 0, 0);
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.userClick();
                }
            }
        });
        layout.addView(userView);

        TextView termsView = new TextView(activity);
        termsView.setText("《隐私政策》");
        termsView.setPadding(0, padding, 0, 0);
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.termsClick();
                }
            }
        });
        layout.addView(termsView);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss runs first, so the dialog is already closed when the listener
                        // callback runs.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.sureClick();
                        }
                    }
                })
                .setNegativeButton(cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.cancleClick();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
