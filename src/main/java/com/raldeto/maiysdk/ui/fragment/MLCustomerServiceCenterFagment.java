/*
 * Loads the customer-service contact details and the FAQ questions once in initView and shows
 * them; tapping a question opens its answer, and the back label leaves the screen. The int type
 * given to the constructor tells which host activity this fragment sits in and drives both
 * navigation paths, so the host must match it or the casts fail. faqList mirrors the shown
 * questions index for index.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.interfaces.KefuInfoCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceIssuesDetailsActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心：联系方式和常见问题
 */
@SuppressLint("ValidFragment")
public class MLCustomerServiceCenterFagment extends BasesFragment implements View.OnClickListener {
    private View rootView;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_qq;
    private TextView tv_phone;
    private TextView tv_wechat;
    private TextView tv_workTime;
    private ListView lv_faq;
    /**
     * Kept in the same order as the adapter's question strings, so a tapped position indexes
     * straight into it; it starts empty, so no row can be tapped before the reply.
     */
    private List<KefuInfo.FaqBean> faqList = new ArrayList<>();

    /**
     * 0 为登录界面打开，1 为 SDK 主界面打开，2 为客服界面（支付页）打开
     */
    private int type;

    public MLCustomerServiceCenterFagment(int type) {
        this.type = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_customer_service_center"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        tv_back = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_back"));
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_qq = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_qq"));
        tv_phone = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_phone"));
        tv_wechat = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_wechat"));
        tv_workTime = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_workTime"));
        lv_faq = (ListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv_faq"));
        tv_back.setOnClickListener(this);

        // An agent flag of 0 gives a yellow title; any other value gives a blue one.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
        } else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        }

        lv_faq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFaq(faqList.get(position));
            }
        });

        DataRequestUtil.getInstance(mContext).getKefuInfo(new KefuInfoCallBack() {
            @Override
            public void getCallBack(KefuInfo info) {
                // onDestroy nulls tv_qq, so a reply after that, like a null reply, changes
                // nothing.
                if (info == null || tv_qq == null) {
                    return;
                }
                // String concatenation prints a null field as the word null.
                tv_qq.setText("客服QQ：" + info.getQq());
                tv_phone.setText("客服电话：" + info.getPhone());
                tv_wechat.setText("客服微信：" + info.getWechat());
                tv_workTime.setText("工作时间：" + info.getWorkTime());
                // Cleared first so a repeated reply never doubles the list; a null FAQ list leaves
                // both lists empty and shows an empty adapter.
                faqList.clear();
                List<String> questions = new ArrayList<>();
                if (info.getFaq() != null) {
                    faqList.addAll(info.getFaq());
                    for (KefuInfo.FaqBean faq : info.getFaq()) {
                        questions.add(faq.getQuestion());
                    }
                }
                // Each row inflates the named item layout and puts the question text into its
                // tv_question view.
                lv_faq.setAdapter(new ArrayAdapter<String>(mContext, ResourceUtil.getLayoutId(mContext, "ml_item_faq"),
                        ResourceUtil.getId(mContext, "tv_question"), questions));
            }
        });
    }

    private void openFaq(KefuInfo.FaqBean faq) {
        // From the main screen the question goes to MLMainActivity as JSON with the code 2.
        // Otherwise a details activity opens with type and the question as extras, so the question
        // must be Serializable or Parcelable for putExtra to accept it.
        if (type == 1) {
            ((MLMainActivity) getActivity()).putAway(2, new Gson().toJson(faq));
        } else {
            Intent intent = new Intent(getActivity(), MLServiceIssuesDetailsActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("faqBeans", faq);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (tv_back.getId() == v.getId()) {
            // Types 0 and 1 pop this fragment off the login or the main activity; any other type,
            // such as 2, closes the whole host activity.
            if (type == 0) {
                ((MLLoginActivity) getActivity()).removeLastFragment();
            } else if (type == 1) {
                ((MLMainActivity) getActivity()).removeLastFragment();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the views are cleared; faqList and type stay until the fragment object is gone.
        super.onDestroy();
        rootView = null;
        tv_back = null;
        tv_title = null;
        tv_qq = null;
        tv_phone = null;
        tv_wechat = null;
        tv_workTime = null;
        lv_faq = null;
    }
}
