/*
 * Shows one frequently asked question and its answer, read from a serializable extra. It also
 * reads an int "type" extra that defaults to 0. The back button and the system back both run
 * close, which may post an event before finishing.
 */
package com.raldeto.maiysdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

/**
 * 常见问题详情；type 为 1 时由 SDK 主界面打开，关闭时通知主界面重新显示
 */
public class MLServiceIssuesDetailsActivity extends BasesActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_question;
    private TextView tv_answer;
    private int type;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_service_issues_details"));
    }

    @Override
    public void initView() {
        // A missing extra yields 0, which skips the event post in close.
        type = getIntent().getIntExtra("type", 0);
        tv_back = (TextView) findViewById(ResourceUtil.getId(this, "tv_back"));
        tv_question = (TextView) findViewById(ResourceUtil.getId(this, "tv_question"));
        tv_answer = (TextView) findViewById(ResourceUtil.getId(this, "tv_answer"));
        tv_back.setOnClickListener(this);

        KefuInfo.FaqBean faqBean = (KefuInfo.FaqBean) getIntent().getSerializableExtra("faqBeans");
        // Without the extra, both text views keep whatever the layout defines.
        if (faqBean != null) {
            tv_question.setText(faqBean.getQuestion());
            tv_answer.setText(faqBean.getAnswer());
        }
    }

    private void close() {
        // The plain string is posted on the default EventBus, so String subscribers receive it
        // before this activity finishes.
        if (type == 1) {
            EventBus.getDefault().post("mlmainDisplay");
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routing back through close makes the system back behave exactly like the back button.
        close();
    }

    @Override
    public void onClick(View v) {
        if (tv_back.getId() == v.getId()) {
            close();
        }
    }
}
