/*
 * Shows the accounts from a login reply so the user can pick one, and reports the choice through
 * an IntCallBack. The list adapter's item clicks only update selectedPosition. The btnCancel view
 * passes that index to the callback, and the back view asks MLLoginActivity to remove the top
 * fragment. The account list and callback come through the constructor, not through fragment
 * arguments.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.IntCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.adapter.SelectLoginAccountNumberAdapter;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.widget.ExpandListView;

import java.util.List;

/**
 * 联合登陆选号
 */

@SuppressLint("ValidFragment")
public class MLAccountListFragment extends BasesFragment implements View.OnClickListener {

    private View view;
    ExpandListView newListView;
    List<LoginInfo.UsersBean> usersBeanList;
    IntCallBack intCallBack;
    MLLoginActivity mlLoginActivity;
    TextView btnCancel;
    LinearLayout back_img;
    /**
     * Defaults to 0, so pressing btnCancel without tapping a row reports the first account.
     */
    int selectedPosition = 0;

    public MLAccountListFragment(List<LoginInfo.UsersBean> usersBeanList, IntCallBack intCallBack) {
        this.usersBeanList = usersBeanList;
        this.intCallBack = intCallBack;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_accoutlist"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    protected void initView() {
        // The cast requires the host to be MLLoginActivity, which onClick uses to go back.
        mlLoginActivity = (MLLoginActivity) getActivity();
        newListView = (ExpandListView) view.findViewById(ResourceUtil.getId(getActivity(), "newListView"));
        btnCancel = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "btnCancel"));
        back_img = (LinearLayout) view.findViewById(ResourceUtil.getId(getActivity(), "back_img"));

        btnCancel.setOnClickListener(this);
        back_img.setOnClickListener(this);

        SelectLoginAccountNumberAdapter adapter = new SelectLoginAccountNumberAdapter(mContext);
        newListView.setAdapter(adapter);
        // Rows come straight from usersBeanList, so the reported index is an index into that list.
        adapter.addData(usersBeanList);
        adapter.setOnItemClickLitener(new SelectLoginAccountNumberAdapter.setOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e("aaaaaaaa1====", position + "");
                selectedPosition = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back_img.getId()) {
            mlLoginActivity.removeLastFragment();
        } else if (v.getId() == btnCancel.getId()) {
            Log.e("aaaaaaaa2====", selectedPosition + "");
            // Sends the last tapped index and leaves any further step to the callback.
            intCallBack.getCallBack(selectedPosition);
        }
    }
}
