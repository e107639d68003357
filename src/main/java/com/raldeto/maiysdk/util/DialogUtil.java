/*
 * Builds and shows the SDK's modal dialogs: voucher details, a privacy consent prompt, an
 * in-dialog web page for the agreement texts, and two notice dialogs that share one layout. Each
 * public method follows the same steps. It creates an AlertDialog with the "Dialog" style and
 * shows it, replaces the window content with an inflated layout, then sizes the window. Views and
 * resources are looked up by name through ResourceUtil. Buttons are tinted yellow or blue
 * depending on whether DataUtil.getAgentFlag returns 0. The consent dialog's link spans open
 * showPrivacyPolicyView, which loads a page with account parameters and the header map from
 * getHeader.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.interfaces.IntCallBack;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.widget.MyTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless holder of static dialog builders; nothing is cached between calls, so every call
 * inflates a fresh view and creates a new dialog.
 */
public class DialogUtil {


    /**
     * Shows a non-cancelable voucher card filled from itemModel; only the tv_quxiao button closes
     * it.
     */
    public static void showVoucherDetailView(Context context, final VouchersInfo.ListBean itemModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                ResourceUtil.getStyleId(context, "Dialog"));
        // show() runs before setContentView so the AlertDialog has already installed its own
        // content; setting the window content afterwards replaces it instead of being overwritten
        // when the dialog is first shown.
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_djj"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        // The width is set after the content view, which fixes the card at 240dp converted to
        // pixels while the height follows the content.
        dialog.getWindow().setLayout(DisplayUtil.dip2px(context, 240f), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Back presses and outside taps do nothing, so tv_quxiao is the only way out.
        dialog.setCancelable(false);

        TextView tv_game = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_game"));
        TextView tv_quxiao = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_quxiao"));
        TextView tv_fw = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_fw"));
        TextView tv_time = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_time"));
        TextView tv_tioajian = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_tioajian"));


        // Agent flag 0 selects the yellow button drawable, and any other value selects blue; the
        // other dialogs repeat the same rule.
        if (DataUtil.getAgentFlag(context) == 0) {
            tv_quxiao.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_btn_login_yellow")));
        } else {

            tv_quxiao.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_btn_login_blue")));

        }


        String gameScope;

        // A non-empty game id means the voucher is bound to one game, so the game name is shown;
        // otherwise the game type fills the same sentence.
        if (!StringUtil.isEmpty(itemModel.getGame_id())) {

            gameScope = "仅限《" + itemModel.getGame_name() + "》充值使用";

        } else {
            gameScope = "仅限《" + itemModel.getGame_type() + "》充值使用";

        }


        // When excluded games are listed, the scope text names them and gameScope is not used.
        if (!StringUtil.isEmpty(itemModel.getExcept_games()) && itemModel.getExcept_games().length() > 0) {

            tv_game.setText("可用范围：" + itemModel.getExcept_games() + "使用(限制游戏除外)");

        } else {

            tv_game.setText("可用范围：" + gameScope);

        }


        // The start and end times are epoch seconds as strings, with "0" meaning unset; the four
        // checks below cover each pair exactly once, e.g. start "1700000000" and end "0" take the
        // first branch and format 1700000000000 ms.
        String startime = itemModel.getStart_time();
        String endtime = itemModel.getEnd_time();

        if (!"0".equals(startime) && "0".equals(endtime)) {
            // Long.decode throws NumberFormatException for non-integer text such as "1.5", so any
            // value other than "0" must be a whole number.
            tv_time.setText("有效期：使用起始时间："+TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(startime) * 1000));
        }

        if ("0".equals(startime) && !"0".equals(endtime)) {
            tv_time.setText("有效期：使用截止时间："+TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(endtime) * 1000));
        }
        if (!"0".equals(startime) && !"0".equals(endtime)) {
            tv_time.setText("有效期："+TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(startime) * 1000) + "至" + TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(endtime) * 1000));
        }


        if ("0".equals(startime) && "0".equals(endtime)) {
            tv_time.setText("有效期：不限制使用时间");
        }

        // A "direct" voucher only applies at its own face value; the amount is rounded to a whole
        // yuan, e.g. "9.6" becomes 10.
        if ("direct".equals(itemModel.getUse_type())) {

            tv_tioajian.setText("仅限" + Math.round(Float.parseFloat(itemModel.getAmount())) + "元档可用");

        } else {

            // Only the spellings "0", "0.0" and "0.00" count as no minimum; any other text, e.g.
            // "50", is shown as a spend threshold.
            if (itemModel.getMeet_amount().equals("0") || itemModel.getMeet_amount().equals("0.0") || itemModel.getMeet_amount().equals("0.00")) {
                tv_tioajian.setText("任意金额");
            } else {
                tv_tioajian.setText("满" + itemModel.getMeet_amount() + "元可用");

            }


        }


        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }


    /**
     * 显示隐私政策确认弹窗，同意回调 1，不同意回调 2
     *
     * @param activity
     */
    public static void PrivacyPolicy(final Activity activity, final IntCallBack intCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                ResourceUtil.getStyleId(activity, "Dialog"));
        final AlertDialog dialog = builder.create();
        // The dialog is non-cancelable, so the user must press agree or disagree to leave it, and
        // the callback fires exactly once before it is dismissed.
        dialog.show();
        View view = View.inflate(activity, ResourceUtil.getLayoutId(activity, "ml_pop_privacy_policy"),
                null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(activity, 310f), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_disagree = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_disagree"));
        TextView tv_agree = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_agree"));
        TextView tv_content = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_content"));


        if (DataUtil.getAgentFlag(activity) == 0) {
            tv_agree.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "ml_btn_login_yellow")));
        } else {

            tv_agree.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "ml_btn_login_blue")));

        }

        // The format string has no specifiers and no arguments are passed, so message is the
        // literal text.
        String message = String.format("欢迎下载本游戏平台，我们非常重视个人信息和隐私保护。在使用本游戏前，请详细阅读并同意《用户协议》和《隐私协议》。\n为了给您提供良好的游戏体验，我们会向您申请部分必要的敏感权限。您可选择同意或拒绝本相应权限的申请，如果您选择拒绝可能会导致游戏中部分功能体验异常。");
        SpannableString mStyledText = new SpannableString(message);
        // Characters at indices 9 and 10 of message get the milu_black28 colour; the fixed offsets
        // depend on this exact wording.
        mStyledText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceUtil.getColorId(activity, "milu_black28"))), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each literal match of the bracketed user-agreement title becomes a clickable span that
        // opens that agreement inside showPrivacyPolicyView.
        Pattern mPattern = Pattern.compile("《用户协议》");
        Matcher mMatcher = mPattern.matcher(message);
        while (mMatcher.find()) {
            ClickableSpan what = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showPrivacyPolicyView(activity,"https://sdk.gameplatform.example/userAgreement","用户协议");
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);

                    // The link colour is chosen on every redraw from the current agent flag,
                    // matching the yellow or blue button theme.
                    if (DataUtil.getAgentFlag(activity) == 0) {
                        ds.setColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "milu_orange")));
                    } else {

                        ds.setColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "ml_mine_blue")));

                    }

                }
            };
            mStyledText.setSpan(what, mMatcher.start(), mMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // tv_content receives the styled text only inside the match loops, so it depends on
            // message containing the titles; each repeated setText call carries every span added
            // so far.
            tv_content.setText(mStyledText);
            // LinkMovementMethod is needed for touches on the ClickableSpan to reach its onClick.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());


        }

        // Same treatment for the privacy title; this second setText is the one that finally shows
        // both links.
        Pattern mPattern2 = Pattern.compile("《隐私协议》");
        Matcher mMatcher2 = mPattern2.matcher(message);
        while (mMatcher2.find()) {
            ClickableSpan what = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showPrivacyPolicyView(activity,"https://sdk.gameplatform.example/privacyPolicy","隐私政策");
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    if (DataUtil.getAgentFlag(activity) == 0) {
                        ds.setColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "milu_orange")));
                    } else {

                        ds.setColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "ml_mine_blue")));

                    }

                }
            };
            mStyledText.setSpan(what, mMatcher2.start(), mMatcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(mStyledText);
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());


        }

        // Disagree reports 2 before dismissing; the caller decides what refusal means.
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intCallBack.getCallBack(2);
                dialog.dismiss();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intCallBack.getCallBack(1);
                dialog.dismiss();
            }
        });


    }


    /**
     * Opens url in a cancelable dialog hosting a WebView, titled by title, with rl_back as an
     * extra close control.
     */
    public static void showPrivacyPolicyView(final Activity context, String url,String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_pop_web"),
                null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        // Unlike the other dialogs, both dimensions wrap the content, so the page size comes from
        // the ml_pop_web layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        final MyTextView titles = (MyTextView) view.findViewById(ResourceUtil.getId(context, "tv_titles"));
        RelativeLayout rl_back = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "rl_back"));
        final ProgressBar progressBar = view.findViewById(ResourceUtil.getId(context, "progress_bar"));


        titles.setText(title);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        WebView webView = (WebView) view.findViewById(ResourceUtil.getId(context, "webview"));

        final WebSettings settings = webView.getSettings();
        // The user agent is replaced rather than appended, becoming "Android--brand--model" from
        // DeviceUtil.
        String userAgent = "Android--" + DeviceUtil.getPhoneBrand() + "--" + DeviceUtil.getPhoneModel();
        settings.setUserAgentString(userAgent);
        // Caching is off, so every open refetches the page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        settings.setJavaScriptEnabled(true);  //设置webview支持javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // The progress bar hides once loading reaches 80, e.g. 45 shows the bar at 45
                    // and 85 hides it.
                    if (newProgress >= 80) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Navigations inside the page are loaded back into the same WebView.
        webView.setWebViewClient(new android.webkit.WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The account name and token are appended as query parameters, and the same values are
        // sent again in the extra request headers built by getHeader.
        webView.loadUrl(url + "?username=" + DataUtil.getUserName(context) + "&token=" + DataUtil.getToken(context),getHeader(context));
    }


    /**
     * Builds a new header map on each call from device, app, channel and account data; only keys
     * with fixed text, such as os-name, sdk-container and version-code, hold constant values.
     */
    private static Map<String, String> getHeader(Activity context) {

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "text/html");
        headerMap.put("device-name", DeviceUtil.getPhoneBrand() + " " + DeviceUtil.getPhoneModel());
        headerMap.put("device-imei", DataUtil.getDeviceId(context));
        headerMap.put("andridid", DataUtil.getAndroidId(context));
        headerMap.put("mac", DataUtil.getMacAddres());
        headerMap.put("ip", DataUtil.getIPAddress(context));
        headerMap.put("os-name", "android");
        headerMap.put("sdk-container", "android");
        headerMap.put("sdk-version", DeviceUtil.getVersion(context));
        headerMap.put("game-id", DeviceUtil.getGameId(context));
        // The game version is the installed version code of the host app's own package.
        headerMap.put("game-version", String.valueOf(Util.getVersionCode(context, context.getPackageName())));
        headerMap.put("agent", Util.getChannel(context));
        headerMap.put("username", DataUtil.getUserName(context));
        headerMap.put("alt-username", DeviceUtil.getSystemVersion());
        headerMap.put("token", DataUtil.getToken(context));
        headerMap.put("device-model", DeviceUtil.getPhoneModel());
        headerMap.put("ua", DataUtil.getUserAgent(context));
        headerMap.put("version-code", "3.0.7");
        return headerMap;
    }


    /**
     * Shows the non-cancelable explanation of secondary accounts in the ml_dialog_wxts layout;
     * btnCancel is its only button and only dismisses the dialog.
     */
    public static void wxts(Activity mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                ResourceUtil.getStyleId(mContext, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        // This layout is shared with qhzh, which reveals the extra bt_qud button that this dialog
        // leaves at its layout default.
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_dialog_wxts"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310f), LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btnCancel = (Button) view.findViewById(ResourceUtil.getId(mContext, "btnCancel"));
        TextView tv_title = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        TextView tv_titles = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));

        if (DataUtil.getAgentFlag(mContext) == 0) {
            btnCancel.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {

            btnCancel.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));

        }

        tv_titles.setText("     小号创建后可修改昵称方便记忆；解决同区服玩多个角色需要重复创建账号问题，同时也避免账号过多不易记住的问题。");
        tv_title.setText("关于小号");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the ml_dialog_wxts layout to ask whether to switch to the login page; the shown
     * listeners for both buttons only dismiss the dialog.
     */
    public static void qhzh(MLMainActivity mlMainActivity, Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                ResourceUtil.getStyleId(mContext, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_dialog_wxts"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310f), LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btnCancel = (Button) view.findViewById(ResourceUtil.getId(mContext, "btnCancel"));
        Button bt_qud = (Button) view.findViewById(ResourceUtil.getId(mContext, "bt_qud"));
        TextView tv_title = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        TextView tv_titles = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));

        if (DataUtil.getAgentFlag(mContext) == 0) {
            btnCancel.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {

            btnCancel.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));

        }
        // bt_qud is made visible here, which gives this dialog its second button.
        bt_qud.setVisibility(View.VISIBLE);
        tv_titles.setText("是否要切换当前账号，到登录页面？");
        tv_title.setText("温馨提示");
        // btnCancel keeps its id but is relabelled with the confirm text, so the ids do not
        // describe the labels.
        btnCancel.setText("确定");
        bt_qud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }
}
