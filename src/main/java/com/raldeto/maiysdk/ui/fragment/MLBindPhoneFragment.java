/*
 * Binds a phone number when none is stored locally, or unbinds the stored one, with each action
 * confirmed by an SMS code. setData, sendSmsCode and submit each check DataUtil.getphone: an empty
 * value means bind mode, and any other value means unbind mode. The area code comes back from
 * MLSelectAreaCodeFragment as a String event handled by onEventMainThread. seconds, handler and
 * timeRunnable share the resend countdown state, and recycling stops the countdown when the
 * fragment is destroyed. A successful bind or unbind posts "refreshMine" and pops this fragment.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.ClearableEditText;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

@SuppressLint("ValidFragment")
public class MLBindPhoneFragment extends BasesFragment implements View.OnClickListener {

	private View rootView;

	private ImageView img_back;
	private TextView tv_title, tv_phone, tv_areaCode, tv_sendSmsCode, tv_submit;
	private ClearableEditText et_phone, et_smsCode;
	private LinearLayout ll_areaCode;
	MLMainActivity mainActivity;

	@Override
	protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout and, in initViews, every view id are looked up by resource name through
		// ResourceUtil, so the names must match the packaged resources.
		rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_bind_phone"), container, false);
		isPrepared = true;
		isVisible = true;
		isFirstLoad= true;
		return rootView;
	}

	@Override
	protected void initView() {
		// initViews must run first, because initEvent and setData dereference the view fields it
		// assigns.
		initViews();
		initEvent();
		setData();
	}

	private void initViews() {
		mainActivity = (MLMainActivity) getActivity();
		img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
		tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
		tv_phone = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_phone"));
		tv_areaCode = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_areaCode"));
		tv_sendSmsCode = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_sendSmsCode"));
		tv_submit = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_submit"));
		et_phone = (ClearableEditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_phone"));
		et_smsCode = (ClearableEditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_smsCode"));
		ll_areaCode = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_areaCode"));

		// An agent flag of 0 selects the yellow title colour and button backgrounds, and any other
		// value selects blue.
		if (DataUtil.getAgentFlag(getActivity()) == 0) {
			tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
			tv_sendSmsCode.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
			tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
		} else {
			tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
			tv_sendSmsCode.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
			tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
		}
	}

	private void initEvent() {
		img_back.setOnClickListener(this);
		ll_areaCode.setOnClickListener(this);
		tv_sendSmsCode.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	private void setData() {
		// In unbind mode the area-code row is hidden and et_phone is disabled. For example,
		// "13812345678" is shown as "138****5678". Text without eleven consecutive digits is shown
		// unchanged.
		if (TextUtils.isEmpty(DataUtil.getphone(mContext))){
			tv_title.setText("绑定手机");
			ll_areaCode.setVisibility(View.VISIBLE);
			tv_phone.setVisibility(View.GONE);
		}else {
			tv_title.setText("解绑手机");
			ll_areaCode.setVisibility(View.GONE);
			tv_phone.setVisibility(View.VISIBLE);
			try {
				// Mask the middle four digits of the bound number
				String maskedPhone = DataUtil.getphone(mContext).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
				et_phone.setText(maskedPhone);
				et_phone.setEnabled(false);
			}catch (Exception e){
				e.getStackTrace();
			}
		}
	}

	private void sendSmsCode(){
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(DataUtil.getphone(mContext))){
			// The bind request joins the area code without its '+' to the number, so "+86" and
			// "13800000000" become "86-13800000000". It sends type "2", and the unbind branch
			// sends "4".
			DataRequestUtil.getInstance(mContext).sendSmsCode(tv_areaCode.getText().toString().trim().replace("+","") + "-" + phone, "2", new OnCallBackListener() {
				@Override
				public void callBack(Object object) {
					// The countdown resets only after the request succeeds. The immediate run
					// decrements to 59 and shows "59s" at once.
					seconds = 60;
					timeRunnable.run();
				}
			});
		} else {
			// the field shows the bound number masked; the code goes to the number itself
			DataRequestUtil.getInstance(mContext).sendSmsCode(DataUtil.getphone(mContext), "4", new OnCallBackListener() {
				@Override
				public void callBack(Object object) {
					seconds = 60;
					timeRunnable.run();
				}
			});
		}
	}
	private void submit(){
		// The mode is read again from storage rather than from the screen, so it always matches
		// the branch sendSmsCode took.
		if (TextUtils.isEmpty(DataUtil.getphone(mContext))) {
			String phone = et_phone.getText().toString().trim();
			String smsCode = et_smsCode.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(smsCode)) {
				Toast.makeText(mContext, "验证码不得为空", Toast.LENGTH_SHORT).show();
			} else {
				// The bind request sends the trimmed field text as typed, without the area-code
				// prefix.
				DataRequestUtil.getInstance(mContext).setPhone(phone, smsCode, new CeateAltCallBack() {

					@Override
					public void getCallBack() {
						Toast.makeText(mContext, "手机号绑定成功", Toast.LENGTH_SHORT).show();
						// Other subscribers receive this String event. The fragment is then popped
						// only if it still holds its activity.
						EventBus.getDefault().post("refreshMine");
						// mainActivity is null when the page was left before the reply
						if (mainActivity != null) {
							mainActivity.removeLastFragment();
						}
					}
				});
			}
		} else {
			// The real stored number is used here, because et_phone holds only the masked copy.
			String phone = DataUtil.getphone(mContext);
			String smsCode = et_smsCode.getText().toString().trim();
			if (TextUtils.isEmpty(smsCode)) {
				Toast.makeText(mContext, "验证码不得为空", Toast.LENGTH_SHORT).show();
			} else {
				DataRequestUtil.getInstance(mContext).unsetPhone(phone, smsCode, new CeateAltCallBack() {
					@Override
					public void getCallBack() {
						Toast.makeText(mContext, "手机号解绑成功", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post("refreshMine");
						if (mainActivity != null) {
							mainActivity.removeLastFragment();
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view id, so each listened view needs a distinct id.
		if (img_back.getId() == v.getId()) {
			mainActivity.removeLastFragment();
		} else if (ll_areaCode.getId() == v.getId()) {
			// The picker reports the chosen code back through onEventMainThread.
			mainActivity.addFragment(new MLSelectAreaCodeFragment(0));
		} else if (tv_sendSmsCode.getId() == v.getId()) {
			sendSmsCode();
		} else if (tv_submit.getId() == v.getId()) {
			submit();
		}
	}

	/**
	 * Seconds left before another code may be requested. It is written by the send callbacks and
	 * counted down by timeRunnable.
	 */
	int seconds = 60;

	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that creates the
	 * fragment, and posted ticks run there.
	 */
	Handler handler = new Handler() {
	};


	/**
	 * Each tick reschedules itself one second later while seconds is above 0. Starting from 60,
	 * the button shows 59s down to 0s and is re-enabled with its label on the next tick, about 60
	 * seconds later.
	 */
	Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			// An exception, such as a view field already nulled by recycling, ends the countdown
			// without any message.
			try {
				if (seconds > 0) {
					seconds--;
					tv_sendSmsCode.setEnabled(false);
					tv_sendSmsCode.setText(seconds + "s");
					handler.postDelayed(timeRunnable, 1000);
				} else {
					tv_sendSmsCode.setText("获取验证码");
					tv_sendSmsCode.setEnabled(true);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycling();
	}

	private void recycling() {
		rootView = null;

		img_back = null;
		tv_title = null;
		tv_phone = null;
		tv_areaCode = null;
		tv_sendSmsCode = null;
		tv_submit = null;
		et_phone = null;
		et_smsCode = null;
		ll_areaCode = null;
		mainActivity = null;
		// The pending tick must be removed before handler is nulled. Otherwise it could fire later
		// against the cleared views.
		handler.removeCallbacks(timeRunnable);
		handler = null;
	}

	/**
	 * Only strings containing "areaCode" are handled. The text after the first '#' becomes the
	 * area code, so "areaCode#+86" shows "+86". Such a string needs at least one '#'.
	 */
	public void onEventMainThread(String str) {
		if (str.contains("areaCode")) {
			String result = str.split("#")[1];
			tv_areaCode.setText(result);
			et_phone.requestFocus();
		}
	}
}
