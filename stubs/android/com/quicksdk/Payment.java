// Stand-in for the channel SDK (QuickSDK sign-in and billing): pay keeps the order and role it
// was given and answers unpaid (PayNotifier.onCancel on the main looper), unless a test has
// called setNextPayResultPaidForTest(true), which makes the next pay answer onSuccess.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private static boolean nextPayPaid;

    private OrderInfo lastOrderInfo;
    private GameRoleInfo lastGameRoleInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** Test hook only: the next pay answers paid (true) or unpaid (false). */
    public static void setNextPayResultPaidForTest(boolean paid) {
        nextPayPaid = paid;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        lastOrderInfo = orderInfo;
        lastGameRoleInfo = gameRoleInfo;
        final boolean paid = nextPayPaid;
        nextPayPaid = false;
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
                if (notifier == null) {
                    return;
                }
                if (paid) {
                    notifier.onSuccess("standin-" + orderInfo.getCpOrderID(), orderInfo.getCpOrderID(),
                            orderInfo.getExtrasParams());
                } else {
                    notifier.onCancel(orderInfo.getCpOrderID());
                }
            }
        });
    }

    public OrderInfo getLastOrderInfo() {
        return lastOrderInfo;
    }

    public GameRoleInfo getLastGameRoleInfo() {
        return lastGameRoleInfo;
    }
}
