/*
 * Hosts the customer service center fragment in this activity's frame layout; initView adds it
 * once, and the fragment provides all of the screen's content.
 */
package com.raldeto.maiysdk.ui.activity;

import android.os.Bundle;

import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 支付页打开的客服中心，关闭即返回支付页
 */
public class MLServiceActivity extends BasesActivity {

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_service"));
    }

    @Override
    public void initView() {
        // The fragment is built with the argument 2 and committed while allowing state loss.
        getSupportFragmentManager().beginTransaction()
                .add(ResourceUtil.getId(this, "fl"), new MLCustomerServiceCenterFagment(2))
                .commitAllowingStateLoss();
    }
}
