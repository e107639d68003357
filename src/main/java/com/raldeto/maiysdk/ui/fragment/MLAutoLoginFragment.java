/*
 * Shows an auto-login screen with the saved username, the general logo, an animated image and the
 * app version, then after 3 seconds adds MLChooseTrumpetFragment. Tapping the switch-account
 * button cancels that and adds MLLoginFragment instead. The pending jump is a TimerTask on its own
 * Timer, shared by initEvent, onClick and the lifecycle methods. initEvent schedules only while
 * task is null, onStop cancels and clears it, onStart schedules again, and onDestroy cancels
 * whatever is left.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MLAutoLoginFragment extends BasesFragment implements View.OnClickListener {
    TextView tv_uesr_name;
    ImageView iv_logo;
    ImageView iv_aoto_ic;
    Button bt_switch_account;
    TextView tv_versionName;
    MLLoginActivity mlLoginActivity;
    private TimerTask task;
    private Timer timer;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_autologin"), container, false);
        // These flags are set on the base class as soon as the view is inflated.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void initView() {
        mlLoginActivity = (MLLoginActivity) getActivity();
        tv_uesr_name = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_uesr_name"));
        iv_logo = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "iv_logo"));
        iv_aoto_ic = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "iv_aoto_ic"));
        bt_switch_account = (Button) rootView.findViewById(ResourceUtil.getId(getActivity(), "bt_switch_account"));
        tv_versionName = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_versionName"));
        tv_versionName.setText("版本号 " + DeviceUtil.getVersion(mContext));
        // An agent flag of 0 picks the yellow button background; any other value picks blue.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            bt_switch_account.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {
            bt_switch_account.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
        }
        initEvent();
    }

    private void initEvent() {
        bt_switch_account.setOnClickListener(this);
        // The username comes from shared preferences under this key, so an unsaved name shows
        // whatever getSharedStringData returns for a missing key.
        String username = SPUtils.getSharedStringData(mContext, "sp_key_ssgo_login_username");
        tv_uesr_name.setText(username);
        ImageLoaderUtils.displayCornersno(mContext, iv_logo, DataUtil.getGeneral(mContext).getLogo());
        ImageLoaderUtils.displaygif(mContext, iv_aoto_ic, ResourceUtil.getMipapId(getActivity(), "ml_auto_login"));
        if (task == null) {
            // After 3 seconds without switching account, continue to the trumpet selection
            task = new TimerTask() {
                @Override
                public void run() {
                    // The task cancels itself and ends its Timer's thread, and the fragment is
                    // added from the Timer's thread, not the main thread.
                    task.cancel();
                    timer.cancel();
                    mlLoginActivity.addFragment(new MLChooseTrumpetFragment());
                }
            };
            // Each scheduled jump has its own Timer thread, cancelled with the jump.
            timer = new Timer();
            timer.schedule(task, 3000);
        }
    }

    @Override
    public void onClick(View view) {
        if (bt_switch_account.getId() == view.getId()) {
            // Both are cancelled before the login screen is added so the 3-second jump cannot also
            // add its fragment.
            task.cancel();
            timer.cancel();
            mlLoginActivity.addFragment(new MLLoginFragment());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A jump that onStop called off is scheduled again.
        if (task == null)
            initEvent();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen cancels a pending jump; task is cleared so onStart schedules it again.
        if (task != null && task.cancel()) {
            // TimerTask.cancel returns false once the task has run or was already cancelled, so
            // after the jump fired task stays set and onStart does not schedule a second one.
            timer.cancel();
            task = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // task may be null after onStop; timer is never cleared, and cancelling an already
        // cancelled Timer has no effect.
        if (task != null)
            task.cancel();
        if (timer != null)
            timer.cancel();
    }


}
