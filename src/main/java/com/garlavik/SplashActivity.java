/*
 * Runs when the splash screen ends: it schedules a switch to landscape, hides the soft keyboard,
 * keeps the screen on, and then either shows a consent dialog or opens MainActivity. The dialog
 * path depends on isOpenUserPrivate and on the "isAgree" value kept in the "loginInfo"
 * preferences, and agreeing stores "1" there. setUserPrivateTxt fetches an XML document on a
 * worker thread, takes the text of its privateTxt element, and posts it to the handler field,
 * which shows it in userTxt on the main thread.
 */
package com.garlavik;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quicksdk.QuickSdkSplashActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class SplashActivity extends QuickSdkSplashActivity {
        private Button agreeBtn;
        private Button refuseBtn;
    private TextView userTxt;
    /**
     * This is the base address for the XML fetch, and a query string is appended to it on every
     * request.
     */
    private String checkUrl = "https://assets.example/web/privacypolicy/userprivate.xml";
    private boolean isOpenUserPrivate = false;   //是否开启用户协议
    @Override
    public int getBackgroundColor() {

        return Color.WHITE;
    }

        @Override
        public void onSplashStop() {// 闪屏结束
        // setView only schedules the orientation change for 100 ms later, so the window setup and
        // navigation below run before the rotation happens.
        setView();  //锁定方向
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String isAgree=getIsAgree();  //isAgree == 0 没点击过同意  isAgree == 1 点击过同意
        if (isOpenUserPrivate && isAgree=="0" ) {
            PrivateDialog.getInstace()
                    .message("我和你 心连心 同住地球村")
                    .sure("同意")
                    .cancle("拒绝")
                    .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                        @Override
                        public void cancleClick() {
                            // Calling System.exit after finish ends the whole process, not only
                            // this activity.
                            finish();
                            System.exit(0);
                        }
                        @Override
                        public void sureClick() {
                            //存入本地
                            SharedPreferences share = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = share.edit();//获取编辑器
                            // apply writes the value asynchronously, and MainActivity is started
                            // without waiting for the write; this branch does not call finish.
                            editor.putString("isAgree", "1");
                            editor.apply();//提交修改
                            Intent intent = new Intent(SplashActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void userClick() {
                            // Opens the page in whatever app handles a VIEW intent, and the dialog
                            // stays open.
                            Uri uri = Uri.parse("https://site.example/xieyi/fanrenUser.html");
                            Intent intent = new Intent("android.intent.action.VIEW",uri);
                            startActivity(intent);
                        }
                        @Override
                        public void termsClick() {
                            Uri uri = Uri.parse("https://site.example/xieyi/fanrenPrivate.html");
                            Intent intent = new Intent("android.intent.action.VIEW",uri);
                            startActivity(intent);
                        }
                    })
                    .create(SplashActivity.this);
        } else {
            startActivity(new Intent(SplashActivity.this,
                    MainActivity.class));
            // Calling finish removes the splash from the back stack, so pressing back in
            // MainActivity does not return here.
            finish();
        }

        }

        private void setView() {
        Handler handler=new Handler();
        Runnable runnable=new Runnable() {
            @Override
            public void run () {
                // The orientation is only requested when it is not already landscape, which avoids
                // a redundant request.
                if (getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

            }
        };
        handler.postDelayed(runnable,100);

        }


        private  String getIsAgree(){
            // While the flag is false, the preferences are not read and "0" is returned.
            if(isOpenUserPrivate == false){
                return "0";
            }
            SharedPreferences share = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
            // Returns "0" when the key has never been written, for example on a first launch.
            return share.getString("isAgree", "0");
        }



    private void setUserPrivateTxt() {
        final Runnable runnable=new Runnable() {
            @Override
            public void run() {
                try {
                    //获取用户协议内容
                    String urltxt = checkUrl+"?v="+Math.random()+System.currentTimeMillis();
                    URL url = new URL(urltxt);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, to 30 s; reading the response has no
                    // timeout here.
                    conn.setConnectTimeout(30000);
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    // For any status other than 200, nothing is sent to the handler and userTxt
                    // keeps its text.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(is, "UTF-8");    //最后第二个参数，用于指定XML文字的编码了
                        String privateTxt="";
                        int eventType = parser.getEventType();
                        while(eventType!=XmlPullParser.END_DOCUMENT){
                            switch(eventType){
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    String name = parser.getName();
                                    if(name.equals("privateTxt")){
                                        // nextText leaves the parser on the matching END_TAG, so
                                        // next() continues after the element. If there are several
                                        // privateTxt elements, the last one wins; if there are
                                        // none, an empty string is sent.
                                        privateTxt = "" + parser.nextText();
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    break;
                            }
                            eventType = parser.next();
                        }

                        //传递给主线程显示
                        Message msg = new Message();
                        msg.what =1;
                        Bundle b = new Bundle();// 存放数据
                        b.putString("txt", privateTxt);
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }



    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Messages with any other value of what are ignored.
            if(msg.what==1){
                String txt = msg.getData().getString("txt");
                userTxt.setText(txt);

            }
        }
    };
}
