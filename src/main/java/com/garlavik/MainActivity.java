/*
 * Hosts an Egret native game player inside one landscape Activity and bridges it to QuickSDK for
 * init, login, account switching, logout, role reporting, payment and exit. onCreate registers
 * every SDK notifier before starting SDK init. Only the init-success callback calls startApp,
 * which builds the EgretNativeAndroid player, registers the JS-callable interfaces and loads
 * gameUrl behind a full-screen loading image. Traffic runs both ways: the game's script calls
 * named external interfaces whose JSON string arguments are flattened into maps and handed to the
 * SDK, while SDK callbacks push JSON strings back with callExternalInterface. The nativeAndroid
 * field links the two sides and is null until startApp runs, so callbacks and lifecycle hooks that
 * touch it test for null first.
 */
package com.garlavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Recreated on every startApp. Here only its preloadPath is read, and it is copied into the
     * player config before initialize.
     */
    private GameUpdateComponent gameUpdateComponent;
    /**
     * Null until the first init success runs startApp. If startApp runs again, the old player gets
     * exitGame before this field is replaced.
     */
    private EgretNativeAndroid nativeAndroid;

    /**
     * The player's root frame, stored right after setContentView. The loading image is added to it
     * and later removed from it.
     */
    private FrameLayout rootLayout = null;

    /**
     * Non-null only between showLoadingView and hideLoadingView, which lets a second hide call do
     * nothing.
     */
    private ImageView imageView = null;

    private final String TAG = "游戏主界面"; //方便筛选log日志

    /**
     * Entry page passed to nativeAndroid.initialize inside startApp, so any change must happen
     * before init succeeds.
     */
    public String gameUrl = "https://game.example/android/quickYouWei/android/index.html";

    /**
     * Passed to Sdk.init on the first attempt and on every retry made by the init failure
     * callback.
     */
    private String ProductCode = "PRODUCT_CODE_PLACEHOLDER";
    private String ProductKey = "PRODUCT_KEY_PLACEHOLDER";

    /**
     * Returned to the game inside the onInitializeComplete payload.
     */
    public String gameVersion = "5020.1";

    /**
     * Starts at 1. It becomes 0 when the init notifier reports success and goes back to 1 on a
     * failure report. The initializationSDK interface sends it to the game as its "code" field.
     */
    private int SDKIsInit = 1;

    /**
     * Read by the initializationSDK callback, which turns it into text, so 0 is sent as "0".
     */
    public int getSDKIsInit() {
        return SDKIsInit;
    }

    //  code =1 为初始化未成功  code = 0为初始化成功
    public void setSDKIsInit(int SDKIsInit) {
        this.SDKIsInit = SDKIsInit;
    }

    /**
     * 初始化SDK
     */
    private void sdkInit() {
        /**
         * 初始化QuickSDK SDK
         */
        Sdk.getInstance().init(MainActivity.this, ProductCode, ProductKey);
    }

    /**
     * The order matters. Notifiers are set before sdkInit so the init outcome already has a
     * listener. The game player is not created here; it is created in startApp from the
     * init-success callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("进入主界面了");

        // Set again in startApp after the player's view becomes the content view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /**
         * 保持屏幕常亮，Activity显示在前台时不自动锁屏
         */
        getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // Tells QuickSDK the game is landscape. setView enforces the same orientation on this
        // Activity after payments and on resume.
        QuickSDK.getInstance().setIsLandScape(true);//设置横屏

        initSDKNotifier();//设置SDK回调

        sdkInit();//初始化SDK

        // First of the SDK lifecycle forwards; the rest are in the Activity callbacks further
        // down.
        Sdk.getInstance().onCreate(MainActivity.this);

        System.out.println("主界面creat结束");


    }

    /**
     * Builds and starts the Egret player. It runs on each init-success callback, so an existing
     * player is shut down first. Config and interfaces must be set before initialize(gameUrl),
     * because that call loads the page. If the OpenGL ES 2.0 check fails or initialize fails, it
     * shows a Toast and returns, leaving the content view, rootLayout and loading image unset.
     */
    private void startApp() {
        System.out.println("进入StartAPP了");
        if (nativeAndroid != null)
            nativeAndroid.exitGame();

        // Uses the application context plus this Activity. A fresh instance is created on every
        // startApp.
        gameUpdateComponent = new GameUpdateComponent(getApplicationContext(), this);

        nativeAndroid = new EgretNativeAndroid(this);
        // Checked before any config is written, so a device without GL ES 2.0 never gets a player
        // view.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * 不显示FPS
         */
        nativeAndroid.config.showFPS = false;

        /**
         * FPS 日志输出时间
         */
        nativeAndroid.config.fpsLogTime = 30;

        /**
         * 使用Native渲染
         */
        nativeAndroid.config.disableNativeRender = false;
        /**
         * 启动时不清除缓存
         */
        nativeAndroid.config.clearCache = false;

        /**
         * 加载超时时间，注意单位为毫秒
         */
        nativeAndroid.config.loadingTimeout = 0;

        /**
         * 使用状态栏和虚拟键盘沉浸式效果
         */
        nativeAndroid.config.immersiveMode = true;

        /**
         * Android P 凹形屏支持
         */
        nativeAndroid.config.useCutout = true;

        // Reads the path from the component created above, so each startApp uses the current
        // component's value.
        nativeAndroid.config.preloadPath = gameUpdateComponent.preloadPath;

        // Registered before initialize so every callback is in place before the page starts
        // loading.
        setExternalInterfaces();

        // The page is loaded here. On failure nothing below runs, including registration with the
        // application object.
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The player's root frame becomes the whole content view. Nothing from onCreate is shown
        // before this point.
        setContentView(nativeAndroid.getRootFrameLayout());

        // Stored so showLoadingView and hideLoadingView can add and remove the cover image.
        this.rootLayout = nativeAndroid.getRootFrameLayout();

        // Added after setContentView, so rootLayout is already set. The image stays on top until
        // the game calls hideLoadingView or initializationSDK.
        showLoadingView();

        // Same keep-screen-on flag as in onCreate, applied again once the new content view is
        // installed.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //登记Activity，退出时统一关闭
        MyAppalication.getInstance().addActivity(MainActivity.this);
    }


    /////////////////////////////////////////////////  SDK回调方法 ////////////////////////////////////////////////////////////

    /**
     * 初始化SDK、 登录成功、登录取消、切换回调面、支付成功、支付取消退出游戏回调
     */
    private void initSDKNotifier() {
        /**
         * 初始化回调
         */
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            // The only path into startApp. The flag is set to 0 first, so initializationSDK
            // reports "0" once the game asks.
            @Override
            public void onSuccess() {
                System.out.println("SDK初始化成功了");
                setSDKIsInit(0);
                startApp();
            }

            // Each failure report immediately starts another init attempt with the same
            // credentials. Every further failure repeats this.
            @Override
            public void onFailed(final String msg, String trace) {
                setSDKIsInit(1);
                System.out.println("SDK初始化失败了");
                sdkInit();//SDK初始化失败 回调重传
            }
        });

        /**
         * 登录回调
         */
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            // Sends the game uid, token, the channel type and a constant type of 1 as one JSON
            // object. For example, uid "u1", token "t1" and channel 3 give
            // {"uid":"u1","token":"t1","channelType":3,"type":1}; key order follows the HashMap
            // and can differ. If no player exists yet, the data is only printed.
            @Override
            public void onSuccess(UserInfo userInfo) {

                String uid = userInfo.getUID();
                String token = userInfo.getToken();
                int typeNum = Extend.getInstance().getChannelType();
                /**
                 * 返回信息
                 */
                Map<String, Object> channel = new HashMap<>();
                channel.put("uid", uid);
                channel.put("token", token);
                channel.put("channelType", typeNum);
                channel.put("type", 1);
                /**
                 * 对象转成json字符串
                 */
                JSONObject userLoginData = new JSONObject(channel);

                System.out.println("登录成功了........." + userLoginData.toString());
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("onUserInfo", userLoginData.toString());
                }
            }

            // Cancel and failure only show a Toast. The game gets no callback, so it must offer
            // login again by itself.
            @Override
            public void onCancel() {
                Toast.makeText(MainActivity.this, "登录取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(final String msg, String trace) {
                Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }
        });

        /**
         * 注销回调
         */
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            // Tells the game through onLogout with a fixed message. The @hhSwitchAccount interface
            // sends the same call without going through the SDK.
            @Override
            public void onSuccess() {
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("onLogout", "登出了");
                }
            }

            @Override
            public void onFailed(String msg, String trace) {

            }
        });

        /**
         * 切换账号回调
         */
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            // Builds the same payload, type 1 included, and sends it to the same onUserInfo entry
            // as a login. The game cannot tell a switch from a fresh login.
            @Override
            public void onSuccess(UserInfo userInfo) {

                String uid = userInfo.getUID();
                String token = userInfo.getToken();
                int typeNum = Extend.getInstance().getChannelType();

                /**
                 * 返回信息
                 */
                Map<String, Object> channel = new HashMap<>();
                channel.put("uid", uid);
                channel.put("token", token);
                channel.put("channelType", typeNum);
                channel.put("type", 1);

                /**
                 * 对象转成json字符串
                 */
                JSONObject userLoginData = new JSONObject(channel);
                System.out.println("我切换账号了........." + userLoginData.toString());
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("onUserInfo", userLoginData.toString());
                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String msg, String trace) {

            }
        });

        /**
         * 支付回调
         */
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            // The JSON built here is only printed. The game is not sent any payment result from
            // any of the three outcomes. Each outcome ends in setView, which restores landscape.
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                //支付成功回调

                /**
                 * 返回信息
                 */
                Map<String, Object> payMenu = new HashMap<>();
                payMenu.put("sdkOrderID", sdkOrderID);//渠道订单号
                payMenu.put("cpOrderID", cpOrderID);//游戏订单号
                payMenu.put("extrasParams", extrasParams);

                /**
                 * 对象转成json字符串
                 */
                JSONObject jsonObject = new JSONObject(payMenu);
                System.out.println("我充值成功了........." + jsonObject.toString());
                setView();
            }

            @Override
            public void onCancel(String cpOrderID) {
                // A cancel or failure also reasserts landscape and passes nothing to the game.
                setView();
            }

            @Override
            public void onFailed(String cpOrderID, String msg, String trace) {
                setView();
            }
        });

        /**
         * 退出游戏回调
         */
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            // Reached through Sdk.exit, which both back-key paths call. It calls the application
            // object's exit, stops the player if one exists, finishes this Activity and ends the
            // process. System.exit(0) comes last.
            @Override
            public void onSuccess() {
                MyAppalication.getInstance().exit();
                if (nativeAndroid != null)
                    nativeAndroid.exitGame();//SDK退出游戏后调用
                MainActivity.this.finish();
                System.exit(0);
            }

            // A failed or refused exit leaves the game running untouched.
            @Override
            public void onFailed(String msg, String trace) {
            }
        });
    }

    /**
     * 延迟100毫秒后，若不是横屏则强制设置成横屏
     */
    private void setView() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The check runs 100 ms later on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Compares the requested orientation, not the screen's current rotation. For
                // example, a request of SCREEN_ORIENTATION_SENSOR_LANDSCAPE has a different value,
                // so it is replaced by fixed landscape.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 若不是横屏，设置成横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }, 100);
    }

    /**
     * The query string is built by plain concatenation, so uid and token are inserted exactly as
     * given. type is always 1, matching the login payload.
     */
    private void httpRequest(String uid, String token) throws Exception {
        String path = "https://backend.example/quick/user/index?uid=" + uid + "&token=" + token + "&type=1";
        java.net.URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        /**
         * 设置HttpURLConnection请求的web资源的方法为GET
         */
        conn.setRequestMethod("GET");

        // 设置请求头Content-type
        conn.setRequestProperty("Content-type", "application/json");

        // 设置不需要重定向
        conn.setInstanceFollowRedirects(false);

        // Opens the connection. getReturn reads the body afterwards, and the response is read
        // before disconnect.
        conn.connect();

        // The whole body is returned as one string, with line breaks dropped by getReturn.
        String jsonData = getReturn(conn);

        JSONObject jsonObject = new JSONObject(jsonData);
        // state is read as any JSON value and parsed from its string form. Both 1 and "1" pass; 2
        // skips the branch; a non-numeric state such as "ok" throws NumberFormatException.
        if (Integer.parseInt(jsonObject.get("state").toString()) == 1) {
            // data is turned into text and parsed again, so it works whether the server sends a
            // nested object or a JSON-encoded string.
            JSONObject dataJson = new JSONObject(jsonObject.get("data").toString());
            String yuser = dataJson.get("userID").toString();
        }
        conn.disconnect();
    }


    /**
     * 获取https返回数据
     */
    public static String getReturn(HttpURLConnection connection) throws IOException {
        // 定义一个字符串用来存储网页的返回值
        StringBuffer buffer = new StringBuffer();
        // HttpURLConnection throws an IOException here for an error status, for example 404 or
        // 500, so only successful responses reach the reader.
        InputStream inputStream = connection.getInputStream();
        // The reader has no explicit charset, so it uses the platform default, which on Android is
        // UTF-8.
        try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            // 循环将每次读到的数据给line字符串,直到读完,完成http请求的数据获取
            String line;
            // readLine strips line endings, so a body of "a" newline "b" becomes "ab". This is
            // harmless for JSON but changes multi-line text.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }

            String returnData = buffer.toString();
            // 关闭InputStream对象节约资源
            inputStream.close();
            return returnData;
        } finally {
            if (inputStream != null) inputStream.close();
        }
    }


    /**
     * 登录接口
     */
    private void onClickLogin(String data) {
        // The message from the game is ignored. The login result comes back through the login
        // notifier as onUserInfo.
        System.out.println("调用SDK登录.........");
        User.getInstance().login(MainActivity.this);
    }

    /**
     * 上报数据接口
     */
    private void reportPlayerData(String data) throws JSONException {

        //jsonString字符串转map的方法
        Map<String, Object> map = stringChangeMap(data);
        // The map values are all strings because of stringChangeMap. This object is built only for
        // the print line below.
        JSONObject jsonObject = new JSONObject(map);

        System.out.println("上报了........." + jsonObject.toString());

        // Keys are read from the map here. A JSONException from bad input has already been thrown
        // by stringChangeMap.
        ReportFun(map);
    }

    /**
     * A dataType of 2 returns before any other key is read. Otherwise every key below must be
     * present: a missing key makes get return null and toString throw NullPointerException. The
     * reportInfo callback catches only JSONException, so that error is not caught there. A
     * non-numeric dataType throws NumberFormatException.
     */
    private void ReportFun(Map<String, Object> map) {
        int dataType = Integer.parseInt(map.get("dataType").toString());
        if (dataType == 2) {
            return;
        }

        // The server ID comes from serverOriginaId here, while onClickPay reads serverID. Role ID
        // and balance use roleID and moneyNum here but roleId and coinNum in payments, so the game
        // must send each message with its own key names.
        String serverID = map.get("serverOriginaId").toString();
        String serverName = map.get("serverName").toString();
        String roleName = map.get("roleName").toString();
        String roleID = map.get("roleID").toString();

        String balance = map.get("moneyNum").toString();
        String vipLevel = map.get("vip").toString();
        String roleLevel = map.get("roleLevel").toString();
        String partyName = map.get("guildName").toString();
        String roleCreateTime = map.get("roleCreateTime").toString();
        String partyId = map.get("guildID").toString();

        String gameRoleGender = map.get("roleSex").toString();
        String professionId = map.get("professionId").toString();
        String profession = map.get("profession").toString();

        // "12" gives true, marking role creation. Any other value except 2 gives false and is
        // still reported.
        boolean createRole = dataType == 12;

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverID);//游戏服务器ID 这个是对应SDK那边的ID  不是你们平台对应的服务器ID。此为必传字段，如无此数据也请赋值"-1"。
        gameRoleInfo.setServerName(serverName);//游戏服务器名称。必传字段，如无此数据也赋值"-1"。
        gameRoleInfo.setGameRoleName(roleName);//游戏角色名称。必传字段，如无此数据也赋值"-1"。
        gameRoleInfo.setGameRoleID(roleID);//游戏角色ID，必传字段，游戏角色的唯一ID，如无此数据也请赋值"-1"。
        gameRoleInfo.setGameBalance(balance);//角色游戏币数量（单位为分）。必传字段，如无此数据也赋值"0"。</br>
        gameRoleInfo.setVipLevel(vipLevel);//角色VIP等级，必传字段，如无此数据也赋值"0"
        gameRoleInfo.setGameUserLevel(roleLevel);//游戏中角色等级，必传字段，如无此数据也赋值"-1"。
        gameRoleInfo.setPartyName(partyName);//角色所在公会（帮派），必传字段，如无此数据也赋值"-1"。
        gameRoleInfo.setRoleCreateTime(roleCreateTime);//角色创建时间。传此角色创建的时间10为时间戳。长度为10位，精确到秒。游戏时间统一使用此时间戳。必传字段如无此数据也赋值"0"
        gameRoleInfo.setPartyId(partyId);//所在帮派ID，必传字段，如无此数据也赋值"-1"
        gameRoleInfo.setGameRoleGender(gameRoleGender);//角色性别，必传字段，如无此数据也赋值"-1"
        // This field and the three marked fixed below are constants, not values from the game's
        // message.
        gameRoleInfo.setGameRolePower("0");//角色战斗力，或其他评分也可。<br>必传字段，如无此数据也赋值"0"。
        gameRoleInfo.setPartyRoleId("0");//角色所在帮派中的ID号，角色在该工会中的最大权限身份ID，如：工会会长的ID号。必传字段，如无此数据也赋值"0"。
        gameRoleInfo.setPartyRoleName("");//角色在帮派中的名称，与上边字段对应：如：工会会长。必传字段，如无此数据也赋值为""。
        gameRoleInfo.setProfessionId(professionId);//角色职业id
        gameRoleInfo.setProfession(profession); //角色职业
        gameRoleInfo.setFriendlist("无");//角色好友列表。必传字段，如无此数据也赋值"-1"。
        // Hands the role data to the SDK. The boolean separates creating a role from updating one.
        User.getInstance().setGameRoleInfo(this, gameRoleInfo, createRole);

    }


    /**
     * 支付接口
     */
    private void onClickPay(String data) throws JSONException {


        //jsonString字符串转map的方法
        Map<String, Object> map = stringChangeMap(data);

        // Every key below must exist, or toString throws NullPointerException, which the
        // onClickPay callback does not catch. A JSON null value arrives as the string "null"
        // rather than missing.
        String roleCreateTime = map.get("roleCreateTime").toString();
        String serverID = map.get("serverID").toString();
        String serverName = map.get("serverName").toString();
        String roleName = map.get("roleName").toString();
        String roleId = map.get("roleId").toString();
        String roleLevel = map.get("roleLevel").toString();
        String vip = map.get("vip").toString();
        String coinNum = map.get("coinNum").toString();
        String guildName = map.get("guildName").toString();

        String orderID = map.get("orderID").toString();
        String productName = map.get("productName").toString();
        // moneyCount, amount and price must be integer strings. "600" parses, while "6.00" throws
        // NumberFormatException. Nothing here checks that count times price equals amount; the
        // game must send consistent values, e.g. count 6 at price 100 with amount 600.
        int moneyCount = Integer.parseInt(map.get("moneyCount").toString());
        int amount = Integer.parseInt(map.get("amount").toString());
        String productId = map.get("productId").toString();
        String productDescription = map.get("productDescription").toString();
        int price = Integer.parseInt(map.get("price").toString());
        String extension = map.get("extension").toString();


        // Only nine role fields are set for payments, fewer than in ReportFun. VIP, balance and
        // guild come from the pay message's own keys.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setRoleCreateTime(roleCreateTime);//角色创建时间。传此角色创建的时间10为时间戳。长度为10位，精确到秒。游戏时间统一使用此时间戳。必传字段如无此数据也赋值"0"
        gameRoleInfo.setServerID(serverID);//游戏服务器ID 这个是对应SDK那边的ID  不是你们平台对应的服务器ID。此为必传字段，如无此数据也请赋值"-1"。
        gameRoleInfo.setServerName(serverName);//游戏服务器名称。必传字段，如无此数据也赋值"-1"。
        gameRoleInfo.setGameRoleName(roleName);//游戏角色名称。必传字段，如无此数据也赋值"-1"。
        gameRoleInfo.setGameRoleID(roleId);//游戏角色ID，必传字段，游戏角色的唯一ID，如无此数据也请赋值"-1"。
        gameRoleInfo.setGameUserLevel(roleLevel);//游戏中角色等级，必传字段，如无此数据也赋值"-1"。
        gameRoleInfo.setVipLevel(vip);//角色VIP等级，必传字段，如无此数据也赋值"0"
        gameRoleInfo.setGameBalance(coinNum);//角色游戏币数量（单位为分）。必传字段，如无此数据也赋值"0"。</br>
        gameRoleInfo.setPartyName(guildName);//角色所在公会（帮派），必传字段，如无此数据也赋值"-1"。

        // Each order field comes straight from the message. Length limits and uniqueness are left
        // to the game that builds it.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderID);//CP订单号。最大长度限制64字节，不能有特殊字符，如+-/=&%等，该字段必须保证唯一性 强烈建议有值（不传会有几率掉单无法补单，一定要传！）
        orderInfo.setGoodsName(productName);//游戏物品名称,如："60元宝"。最大长度限制128字节
        orderInfo.setCount(moneyCount);//游戏物品数量。数量*单价应当等于amount。
        orderInfo.setAmount(amount);//游戏物品总价（单位：分）如：1元，则amount = 100，且必须大于0
        orderInfo.setGoodsID(productId);//游戏物品ID。同一款游戏的产品标识，不同游戏可重复，但游戏内须唯一。该字段因存在拆包情况，建议保持游戏后台不同渠道包中该参数配置一致，方便BI后台进行数据分析
        orderInfo.setGoodsDesc(productDescription);//游戏物品描述。传入物品名称+单价数+数量，如“砖石x60（0.01元/砖石）x10000(十连抽),暴击+1&攻击力+2”
        orderInfo.setPrice(price);//游戏物品单价（单位：分）
        orderInfo.setExtrasParams(extension);//透传参数。最大长度限制512字节，选填 强烈建议有值，如=，+等特殊字符建议使用Base64编码传输

        // Returns without a result. The outcome arrives later through the PayNotifier set in
        // initSDKNotifier.
        Payment.getInstance().pay(MainActivity.this, orderInfo, gameRoleInfo);

    }

    /**
     * Flattens one level, turning every value into a string by concatenation. 5 becomes "5", true
     * becomes "true", JSON null becomes "null", and a nested object becomes its JSON text. Callers
     * parse numbers back with Integer.parseInt. Text that is not valid JSON throws JSONException.
     */
    private Map<String, Object> stringChangeMap(String data) throws JSONException {

        JSONObject jsonObject = new JSONObject(data);
        Map<String, Object> map = new HashMap<String, Object>();
        // keys() returns a raw Iterator, so each key is cast to String. JSONObject keys are always
        // strings, so the cast holds.
        Iterator iterator = jsonObject.keys();
        String key = null;
        String value = null;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            value = jsonObject.get(key) + "";
            map.put(key, value);
        }
        return map;
    }

    /**
     * 加载界面
     */
    private void showLoadingView() {
        // Requires rootLayout to be set, and startApp only calls this after assigning it.
        imageView = new ImageView(this);
        Drawable drawable = getResources().getDrawable(R.drawable.bg);
        imageView.setImageDrawable(drawable);
        // Set ScaleType for suitable view size.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT in both directions plus being added last to a FrameLayout puts the image
        // over the player's whole view.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(imageView, frameLayoutParams);
    }

    /**
     * 隐藏加载界面
     */
    private void hideLoadingView() {
        // Both hideLoadingView and initializationSDK call this. The null check makes the second
        // call do nothing.
        if (null != imageView) {
            rootLayout.removeView(imageView);
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            // The drawable is detached from the view before the view reference is dropped.
            drawable.setCallback(null);
            imageView = null;
        }
    }


    /**
     * Called from the game's restartApp interface. It launches a new MainActivity and then ends
     * the process with System.exit(0).
     */
    private void restartApp() {
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        startActivity(intent);

        System.exit(0);

        finish();
    }

    /**
     * Its confirm button calls the application object's exit, stops the player and ends the
     * process directly, without going through Sdk.exit or the ExitNotifier.
     */
    private void exitAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("确定退出游戏吗？");
        builder.setPositiveButton("确 认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MyAppalication.getInstance().exit();
                if (nativeAndroid != null)
                    nativeAndroid.exitGame();
                System.exit(0);
            }
        });

        builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        updateAlertDialog(builder);
    }


    /**
     * The width is changed after show(), so it replaces the size the dialog set when shown. It
     * becomes half the screen width, e.g. 1920 px gives a 960 px dialog, centred.
     */
    private void updateAlertDialog(AlertDialog.Builder executeDialog) {
        AlertDialog alertDialog = executeDialog.create();

        alertDialog.show();

        final Window window = alertDialog.getWindow();

        WindowManager mWManager = this.getWindowManager();
        int mWManagerWidth = this.getResources().getDisplayMetrics().widthPixels;

        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (mWManagerWidth * 0.5);
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
    }


    /////////////////////////////////////////////////  SDK必接方法 ////////////////////////////////////////////////////////////
    @Override
    protected void onStart() {
        // Each lifecycle hook below calls the framework first and then forwards the same event to
        // Sdk.
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the player only after it exists, because onPause can run before init success.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes first, then the SDK. setView then reasserts landscape 100 ms later.
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        Sdk.getInstance().onResume(this);
        this.setView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded so the SDK sees intents delivered to this existing instance.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from screens opened by the SDK back to it.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * On Back, if the SDK shows its own exit dialog, Sdk.exit is called at once. Otherwise a local
     * dialog calls Sdk.exit on OK. Both paths return false without calling super, so the default
     * Back action does not run; the actual shutdown happens in the ExitNotifier.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (QuickSDK.getInstance().isShowExitDialog()) {
                Sdk.getInstance().exit(this);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("退出").setMessage("是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Sdk.getInstance().exit(MainActivity.this);
                            }
                        }).setNegativeButton("取消", null);
                updateAlertDialog(dialog);
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_A) {
            // A, S, D and W are sent to the game as onKeyDown with the numeric key code as text.
            // KEYCODE_A is 29, so the game receives "29". super still handles each of these keys.
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("onKeyDown", "" + keyCode);
            }
        } else if (keyCode == KeyEvent.KEYCODE_S) {
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("onKeyDown", "" + keyCode);
            }
        } else if (keyCode == KeyEvent.KEYCODE_D) {
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("onKeyDown", "" + keyCode);
            }
        } else if (keyCode == KeyEvent.KEYCODE_W) {
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("onKeyDown", "" + keyCode);
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }


    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        // Sends the same four keys as onKeyUp, so the game gets matching press and release pairs
        // using identical code strings.
        if (keyCode == KeyEvent.KEYCODE_A) {
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("onKeyUp", "" + keyCode);
            }
        } else if (keyCode == KeyEvent.KEYCODE_S) {
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("onKeyUp", "" + keyCode);
            }
        } else if (keyCode == KeyEvent.KEYCODE_D) {
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("onKeyUp", "" + keyCode);
            }
        } else if (keyCode == KeyEvent.KEYCODE_W) {
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("onKeyUp", "" + keyCode);
            }
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Runs once per startApp on the newly created player. nativeAndroid is used without null
     * checks because it was assigned just before. Each name is the string the game's script uses
     * to call into native code.
     */
    private void setExternalInterfaces() {

        /**
         * 删除loading图
         */
        nativeAndroid.setExternalInterface("hideLoadingView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                // The message is only logged; any call removes the cover image.
                Log.d(TAG, "hideLoadingView: " + message);
                MainActivity.this.hideLoadingView();
            }
        });

        /**
         * 通知原生初始化完成并回写参数
         */
        nativeAndroid.setExternalInterface("initializationSDK", new INativePlayer.INativeInterface() {
            // Removes the cover image and replies through onInitializeComplete, e.g.
            // {"code":"0","gameVersion":"5020.1"}. code is sent as a string. Because startApp runs
            // only after a success callback, code is "0" unless a failure callback arrived
            // afterwards.
            @Override
            public void callback(final String message) {
                Log.d(TAG, "hideLoadingView: " + message);
                MainActivity.this.hideLoadingView();

                String SDKIsInit = MainActivity.this.getSDKIsInit() + "";


                /**
                 * 返回信息
                 */
                Map<String, Object> channel = new HashMap<>();
                channel.put("code", SDKIsInit);//SDK是否初始化（0位正常初始化） 1为没有初始化
                channel.put("gameVersion", MainActivity.this.gameVersion);//游戏版本号


                /**
                 * 对象转成json字符串
                 */
                JSONObject jsonObject = new JSONObject(channel);
                System.out.println("SDK初始化完成了" + jsonObject.toString());
                nativeAndroid.callExternalInterface("onInitializeComplete", jsonObject.toString());

            }
        });

        /**
         * 登录接口，JS通知Native启动登录界面
         */
        nativeAndroid.setExternalInterface("onClickLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.d(TAG, "onClickLogin: " + message);
                // The message is passed on but ignored by onClickLogin.
                onClickLogin(message);
            }
        });

        /**
         * 数据上报接口，JS通知原生上报玩家信息
         */
        nativeAndroid.setExternalInterface("reportInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.d(TAG, "reportInfo: " + message);
                try {
                    // Only JSONException is caught. A missing key or a bad number in the report
                    // still escapes this callback.
                    reportPlayerData(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 支付接口，JS通知原生启动支付拉起界面
         */
        nativeAndroid.setExternalInterface("onClickPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.d(TAG, "onClickPay: " + message);
                try {
                    // As with reportInfo, only malformed JSON is caught here. Missing keys and bad
                    // numbers are not.
                    onClickPay(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("@takeLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.e(TAG, "Get logout: " + message);
                // Asks the SDK to log out. The game learns of it through the LogoutNotifier, which
                // calls onLogout.
                User.getInstance().logout(MainActivity.this);
            }
        });

        nativeAndroid.setExternalInterface("restartApp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.e(TAG, "Get @restartApp: " + message);
                restartApp();
            }
        });


        // Echoes the message back with a prefix. "hi" comes back to sendToJS as "Get message: hi".
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        // This entry and the next two only log at error level. They send nothing back to the game.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onCopy", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onCopy: " + message);
                // Copies the message as plain text under the label "Label", then confirms with a
                // short Toast.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", message));

                Toast.makeText(MainActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        nativeAndroid.setExternalInterface("@openUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @openUrl: " + message);
                // The message is used as the URI as-is. If no installed app can handle ACTION_VIEW
                // for it, startActivity throws ActivityNotFoundException, which is not caught
                // here.
                Uri uri = Uri.parse(message);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        /**
         * 游戏内切换账号，返回登录界面
         */
        nativeAndroid.setExternalInterface("@hhSwitchAccount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The SDK is not called. Only the game is told, with the same onLogout call and
                // text the LogoutNotifier uses.
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("onLogout", "登出了");
                }
            }
        });

        /**
         * 用webView跳转网页
         */
        nativeAndroid.setExternalInterface("onwebView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (nativeAndroid != null) {
                    // Opens HomeActivity with the message under the extra "htmlUrl". This Activity
                    // and its player stay in the back stack.
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    //传递值
                    intent.putExtra("htmlUrl", message);
                    startActivity(intent);

                }
            }
        });

    }

}
