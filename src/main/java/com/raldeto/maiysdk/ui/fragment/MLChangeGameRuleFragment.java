/*
 * Shows the game's transfer rules, which are fetched once through DataRequestUtil.getGameInfo when
 * the view is set up. A placeholder is shown when the rules text is null or empty. The back button
 * pops the fragment, and onDestroy clears the view references that the asynchronous reply checks
 * before writing.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.interfaces.GameInfoCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

@SuppressLint("ValidFragment")
public class MLChangeGameRuleFragment extends BasesFragment implements View.OnClickListener {

	private View rootView;
	private ImageView img_back;
	private TextView tv_title, tv_content;
	MLMainActivity mainActivity;


	@Override
	protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_change_game_rule"), container, false);
		isPrepared = true;
		isVisible = true;
		isFirstLoad= true;
		return rootView;
	}

	@Override
	protected void initView() {
		// The views must be bound before load, because the reply callback writes into tv_content.
		initViews();
		initEvent();
		load();
	}

	private void initViews() {
		mainActivity = (MLMainActivity) getActivity();
		tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
		img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
		tv_content = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_content"));
		if (DataUtil.getAgentFlag(getActivity()) == 0) {
			tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
		} else {
			tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
		}
	}

	private void initEvent() {
		img_back.setOnClickListener(this);
	}

	private void load(){
		// The reply arrives asynchronously. A null info leaves the content text as the layout
		// defines it.
		DataRequestUtil.getInstance(getActivity()).getGameInfo(new GameInfoCallBack() {
			@Override
			public void getCallBack(GetGameInfo info) {
				// tv_content is null once the page has closed before the reply came
				if (info != null && tv_content != null) {
					if (info.getTransfer() != null && !TextUtils.isEmpty(info.getTransfer())){
						tv_content.setText(info.getTransfer());
					}else{
						tv_content.setText("暂无转游规则");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (img_back.getId() == v.getId()) {
			// mainActivity is set in initViews and cleared in recycling, so this only works
			// between those two calls.
			mainActivity.removeLastFragment();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycling();
	}

	/**
	 * Nulling tv_content here is what stops a late reply from touching a destroyed view.
	 */
	private void recycling() {
		rootView = null;
		tv_content = null;
		img_back = null;
		mainActivity = null;
	}
}
