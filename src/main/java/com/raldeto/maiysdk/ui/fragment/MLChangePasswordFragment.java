/*
 * Changes the account password. The old password and the new one typed twice are validated and
 * then sent through DataRequestUtil.setPassword. Once the server confirms, updateData writes the
 * new password into the local SQLite t_person row for the current username, shows success, pops
 * the fragment and clears the stored login token. A writable database is opened in initView and
 * its helper is closed in recycling, and updateData copes with replies that arrive after that.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.ClearableEditText;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

@SuppressLint("ValidFragment")
public class MLChangePasswordFragment extends BasesFragment implements View.OnClickListener {

	private View rootView;

	private ImageView img_back;
	private TextView tv_title, tv_submit;
	private ClearableEditText et_oldPwd, et_newPwd, et_newPwdAgain;
	MLMainActivity mainActivity;
	private SQLiteDatabase mDatabase;
	private DBHelper mHelper;


	@Override
	protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_change_password"), container, false);
		isPrepared = true;
		isVisible = true;
		isFirstLoad= true;
		return rootView;
	}


	@Override
	protected void initView() {
		// The database is opened before the views are bound, so mDatabase is available for the
		// whole time the fragment is shown.
		initDataBase();
		initViews();
		initEvent();
		setData();
	}

	private void initDataBase() {
		mHelper = new DBHelper(getActivity());
		// This single writable connection is reused by updateData until recycling closes the
		// helper.
		mDatabase = mHelper.getWritableDatabase();

	}

	private void initViews() {
		mainActivity = (MLMainActivity) getActivity();
		img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
		tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
		tv_submit = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_submit"));
		et_oldPwd = (ClearableEditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_oldPwd"));
		et_newPwd = (ClearableEditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_newPwd"));
		et_newPwdAgain = (ClearableEditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_newPwdAgain"));

		if (DataUtil.getAgentFlag(getActivity()) == 0) {
			tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
			tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ml_btn_login_yellow")));
		} else {
			tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
			tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "ml_btn_login_blue")));
		}
	}

	private void initEvent() {
		img_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	private void setData() {
	}

	private void submit(){
		String oldPwd = et_oldPwd.getText().toString().trim();
		String newPwd = et_newPwd.getText().toString().trim();
		String newPwdAgain = et_newPwdAgain.getText().toString().trim();
		// The fields are checked in order after trimming, so whitespace-only input counts as empty
		// and only the first failing field shows a toast.
		if ("".equals(oldPwd) || TextUtils.isEmpty(oldPwd)) {
			Toast.makeText(mContext, "请输入旧密码！", Toast.LENGTH_SHORT).show();
		} else if ("".equals(newPwd) || TextUtils.isEmpty(newPwd)) {
			Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if ("".equals(newPwdAgain) || TextUtils.isEmpty(newPwdAgain)) {
			Toast.makeText(mContext, "请再次输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(newPwdAgain)) {
			Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			// The local row is changed only after the server reports success, so a failed request
			// leaves the saved password as it was.
			DataRequestUtil.getInstance(mContext).setPassword(oldPwd, newPwd, new CeateAltCallBack() {

				@Override
				public void getCallBack() {
					// The username is read when the reply arrives, not when the request is sent.
					updateData(newPwd, DataUtil.getUserName(mContext));
				}
			});
		}
	}

	private void updateData(String password,String userName) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		// The reply can come after the page closed (its database closed, its fields cleared): the
		// stored password is then updated through a connection of its own.
		SQLiteDatabase db = mDatabase != null ? mDatabase : new DBHelper(mContext).getWritableDatabase();
		// The update matches rows by username. If no row has that name, nothing changes, and the
		// returned count is not checked.
		db.update("t_person", values, "username = ?", new String[]{String.valueOf(userName)});
		if (db != mDatabase) {
			db.close();
		}
		// Success is shown even when the local update touched no row.
		Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
		if (mainActivity != null) {
			mainActivity.removeLastFragment();
		}
		// Clearing the saved login token comes after the local update, so the new password is
		// stored before the token is emptied.
		SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", "");
	}
	@Override
	public void onClick(View v) {
		// Clicks are matched by view id against the two listened views.
		if (img_back.getId() == v.getId()) {
			mainActivity.removeLastFragment();
		}else if (tv_submit.getId() == v.getId()){
			submit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycling();
	}

	private void recycling() {
		img_back = null;
		tv_title = null;
		tv_submit = null;
		et_oldPwd = null;
		et_newPwd = null;
		et_newPwdAgain = null;
		// Closing the helper closes the connection it opened. mDatabase is then nulled, so a later
		// updateData opens and closes its own connection.
		mHelper.close();
		mHelper = null;
		mDatabase = null;
		mainActivity = null;
	}
}
