/*
 * Routes server calls through one pipeline: post puts the common and per-call parameters into an
 * ordered map, runs request on a pool thread to do the HTTP POST, parses the JSON envelope and
 * hands code, msg and data back through a main-looper Handler. send adds Gson parsing and the
 * toast-then-onFail policy on top of post. The endpoint methods are thin wrappers that choose
 * path, result type and which failures reach their callbacks; the general, event, role report,
 * user info and pay status methods use post directly and handle failures themselves. One instance
 * is kept per application context.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.raldeto.maiysdk.bean.AreaCodeInfo;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.ObjectBean;
import com.raldeto.maiysdk.bean.TestEnterInfo;
import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.interfaces.ActivitysCallBack;
import com.raldeto.maiysdk.interfaces.AreaCodeCallBack;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.GameInfoCallBack;
import com.raldeto.maiysdk.interfaces.GiftCallBack;
import com.raldeto.maiysdk.interfaces.KefuInfoCallBack;
import com.raldeto.maiysdk.interfaces.LoginfoCallBack;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.OnUserInfoListener;
import com.raldeto.maiysdk.interfaces.PayStatusErrorMsg;
import com.raldeto.maiysdk.interfaces.PayStatusListener;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.raldeto.maiysdk.interfaces.StringCallBack;
import com.raldeto.maiysdk.interfaces.TestEnterCallBack;
import com.raldeto.maiysdk.interfaces.UserInfoErrorMsg;
import com.raldeto.maiysdk.interfaces.VoucherCallBack;
import com.raldeto.maiysdk.interfaces.VouchersInfoCallBack;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.net.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests to the platform server. Each request is a form-encoded POST to
 * Util.getServerUrl() + path, sent on a ThreadPoolManager thread, with the common parameters
 * (username, token, xh_username, game_id, app_id, channel, device_id) and its own ones. The
 * reply is {"code":1,"msg":"...","data":...}; code 1 is success. Every callback runs on the
 * main thread. A refusal (code != 1) or a failed connection (code -1) toasts the message and
 * then gives null to callbacks whose callers check for null, and no callback otherwise.
 */
public class DataRequestUtil {
    /**
     * CODE_NETWORK is also used by send for a reply whose data could not be parsed.
     */
    public static final int CODE_OK = 1;
    public static final int CODE_NETWORK = -1;
    public static final Gson GSON = new Gson();

    /**
     * Replaced whenever getInstance is given a different application context.
     */
    private static DataRequestUtil instance;
    private final Context mContext;

    /**
     * Raw reply of {@link #post}, on the main thread. Nothing is toasted for it.
     */
    public interface Reply {
        /**
         * Reached only for code 1; data is the raw data element and is null when the reply has no
         * data field.
         */
        void success(JsonElement data, String msg);

        /**
         * code is the server's code, or -1 when the connection, the HTTP status or the envelope
         * parsing failed.
         */
        void fail(int code, String msg);
    }

    /**
     * Success handler of {@link #send}: the reply data read into the asked type.
     */
    public interface Got<T> {
        /**
         * data is null when send was given a null type or the reply had no data.
         */
        void got(T data, String msg);
    }

    private DataRequestUtil(Context context) {
        mContext = context;
    }

    public static synchronized DataRequestUtil getInstance(Context context) {
        // The application context is kept, so the singleton does not hold on to an Activity; the
        // given context is used only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The check compares by reference, so with a single application context the instance is
        // created once and then reused.
        if (instance == null || instance.mContext != app) {
            instance = new DataRequestUtil(app);
        }
        return instance;
    }

    /**
     * Sends path with the common parameters plus kv (name, value, name, value...), and gives the
     * reply to reply on the main thread.
     */
    public void post(final String path, final Reply reply, String... kv) {
        // LinkedHashMap keeps insertion order, so the form lists the common parameters first; a kv
        // name equal to a common one overwrites that value in place.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("username", DataUtil.getUserName(mContext));
        params.put("token", DataUtil.getToken(mContext));
        params.put("xh_username", DataUtil.getAltUsername(mContext));
        params.put("game_id", Util.getGameId(mContext));
        params.put("app_id", Util.getAppId(mContext));
        params.put("channel", Util.getChannel(mContext));
        params.put("device_id", DataUtil.getDeviceId(mContext));
        // Pairs are read two at a time; a trailing name without a value is dropped, e.g. five kv
        // entries use only indices 0 to 3.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        // path is appended directly, with no separator added between it and the server URL.
        final String url = Util.getServerUrl(mContext) + path;
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JsonElement data = null;
                try {
                    // Any failure here, whether connection, HTTP status, a body that is not a JSON
                    // object or a missing code field, falls into the catch and is reported as
                    // CODE_NETWORK.
                    JsonObject body = JsonParser.parseString(request(url, params)).getAsJsonObject();
                    code = body.get("code").getAsInt();
                    // An absent or JSON-null msg becomes "", so callbacks get a non-null message.
                    msg = body.has("msg") && !body.get("msg").isJsonNull() ? body.get("msg").getAsString() : "";
                    data = body.get("data");
                } catch (Exception e) {
                    code = CODE_NETWORK;
                    msg = "网络连接失败，请检查网络后重试";
                }
                // Copies into final locals because the anonymous Runnable can only capture final
                // values.
                final int fCode = code;
                final String fMsg = msg;
                final JsonElement fData = data;
                // Posting to the main looper is what makes every Reply, and so every send callback
                // and toast, run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fCode == CODE_OK) {
                            reply.success(fData, fMsg);
                        } else {
                            reply.fail(fCode, fMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends path and reads the reply data as type (nothing is read when type is null). A refusal
     * or a failed connection toasts the message and then runs onFail (when not null).
     */
    public <T> void send(String path, final Type type, final Got<T> ok, final Runnable onFail, String... kv) {
        post(path, new Reply() {
            @Override
            public void success(JsonElement data, String msg) {
                T value;
                try {
                    // A null type or absent data skips parsing and gives null, which is why
                    // callbacks of data-less endpoints receive null.
                    value = type == null || data == null ? null : GSON.<T>fromJson(data, type);
                } catch (RuntimeException e) {
                    // A parse error is routed to fail, so it toasts "数据解析失败" and runs onFail like
                    // a refusal, and ok is never called.
                    fail(CODE_NETWORK, "数据解析失败");
                    return;
                }
                // ok is called outside the try, so an exception thrown by the success handler is
                // not turned into a parse error.
                ok.got(value, msg);
            }

            @Override
            public void fail(int code, String msg) {
                // Every refusal or connection failure is toasted, even when onFail is null and the
                // caller gets no callback.
                toast(msg);
                if (onFail != null) {
                    onFail.run();
                }
            }
        }, kv);
    }

    public void toast(String msg) {
        // Toast needs the main thread; every call here comes from a Reply, which post delivers on
        // the main looper.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on a pool thread and returns the response body decoded as UTF-8; it throws on any
     * connection, write or read error.
     */
    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Names and values are URL-encoded as UTF-8, and a null value is sent as an empty
            // value, e.g. a null type gives "type=".
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take up to 10 s and each read up to 15 s; either timeout throws,
            // which post reports as a failed connection.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For HTTP status 400 and above getInputStream throws, so such replies are reported as
            // CODE_NETWORK and their body is never read.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until read signals end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            // In finally, so the connection is released even when writing or reading throws.
            conn.disconnect();
        }
    }

    /**
     * Maps null to "" for values stored in preferences or passed to string callbacks.
     */
    private static String nn(String s) {
        return s == null ? "" : s;
    }

    /**
     * Fetches the general settings and caches their JSON under sp_key_general.
     */
    public void getGeneral() {
        post("general", new Reply() {
            @Override
            public void success(JsonElement data, String msg) {
                // Stores the raw data JSON text; a reply with no data overwrites the cache with
                // "".
                SPUtils.setSharedStringData(mContext, "sp_key_general", data == null ? "" : data.toString());
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    /**
     * Records an event. Nothing is shown, whatever the reply.
     */
    public void getEvent(String event) {
        // Fire and forget: both outcomes are ignored and, because post is used directly, nothing
        // is toasted.
        post("event", new Reply() {
            @Override
            public void success(JsonElement data, String msg) {
            }

            @Override
            public void fail(int code, String msg) {
            }
        }, "event", event);
    }

    public void getMemberInfo(final MemberInfoCallBack callBack) {
        // Phone and avatar are stored before the callback runs, so code in the callback reads the
        // new values. On failure the callback gets null after the toast.
        send("user/member_info", MemberInfo.class, (MemberInfo info, String msg) -> {
            // Phone and avatar are kept where DataUtil.getphone / getUserIcon read them.
            SPUtils.setSharedStringData(mContext, "sp_key_phone", nn(info.getMobile()));
            SPUtils.setSharedStringData(mContext, "sp_key_user_icon", nn(info.getAvatar()));
            callBack.getCallBack(info);
        }, () -> callBack.getCallBack(null));
    }

    public void certification(String realName, String idCard, final MemberInfoCallBack callBack) {
        // onFail is null: a refusal only toasts and the callback is not called, so the caller sees
        // no failure result.
        send("user/certification", MemberInfo.class, (MemberInfo info, String msg) -> callBack.getCallBack(info),
                null, "real_name", realName, "id_card", idCard);
    }

    public void getRandUsername(final MemberInfoCallBack callBack) {
        send("user/rand_username", MemberInfo.class, (MemberInfo info, String msg) -> callBack.getCallBack(info),
                () -> callBack.getCallBack(null));
    }

    /**
     * Login with the box app's saved credentials (user name and the box's token).
     */
    public void getBoxAuth(String username, String boxToken, final LoginfoCallBack callBack) {
        send("user/box_auth", LoginInfo.class, (LoginInfo info, String msg) -> callBack.getCallBack(info),
                () -> callBack.getCallBack(null), "username", username, "box_token", boxToken);
    }

    /**
     * Sets the password of an account that has none, after a code login.
     */
    public void setPasswordByTick(String username, String tick, String password, final LoginfoCallBack callBack) {
        send("user/set_password_tick", LoginInfo.class, (LoginInfo info, String msg) -> callBack.getCallBack(info),
                null, "username", username, "tick", tick, "password", password);
    }

    /**
     * type: "1" login, "2" bind, "3" reset password, "4" unbind.
     */
    public void sendSmsCode(String phone, String type, final OnCallBackListener callBack) {
        // The callback gets the server's message, not the data; a failure only toasts.
        send("sms/send", null, (Object none, String msg) -> callBack.callBack(msg), null, "phone", phone, "type", type);
    }

    public void setPhone(final String phone, String smsCode, final CeateAltCallBack callBack) {
        send("user/bind_phone", null, (Object none, String msg) -> {
            // Caches the phone that was sent, not a value from the reply, and only after the
            // server accepts the code.
            SPUtils.setSharedStringData(mContext, "sp_key_phone", phone);
            callBack.getCallBack();
        }, null, "phone", phone, "code", smsCode);
    }

    public void unsetPhone(String phone, String smsCode, final CeateAltCallBack callBack) {
        send("user/unbind_phone", null, (Object none, String msg) -> {
            // Clears the cached phone once the server confirms the unbind.
            SPUtils.setSharedStringData(mContext, "sp_key_phone", "");
            callBack.getCallBack();
        }, null, "phone", phone, "code", smsCode);
    }

    public void setPassword(String oldPwd, String newPwd, final CeateAltCallBack callBack) {
        send("user/change_password", null, (Object none, String msg) -> callBack.getCallBack(),
                null, "old_password", oldPwd, "password", newPwd);
    }

    /**
     * Enters the game with a small account; the reply carries loginTime and sign.
     */
    public void getEnter(String altUsername, final MemberInfoCallBack callBack) {
        send("alt/enter", MemberInfo.class, (MemberInfo info, String msg) -> callBack.getCallBack(info),
                null, "alt_username", altUsername);
    }

    /**
     * "1" when the game's speed-up is switched on, otherwise "0".
     */
    public void getGeneralS(final StringCallBack callBack) {
        // The data is read as a String and nn turns an absent value into "".
        send("speed", String.class, (String value, String msg) -> callBack.getCallBack(nn(value)), null);
    }

    public void getGameInfo(final GameInfoCallBack callBack) {
        send("game/info", GetGameInfo.class, (GetGameInfo info, String msg) -> callBack.getCallBack(info),
                () -> callBack.getCallBack(null));
    }

    public void createAlt(String alias, final CeateAltCallBack callBack) {
        send("alt/create", null, (Object none, String msg) -> callBack.getCallBack(), null, "alias", alias);
    }

    public void renameAlt(String altUsername, String alias, final CeateAltCallBack callBack) {
        send("alt/rename", null, (Object none, String msg) -> callBack.getCallBack(),
                null, "alt_username", altUsername, "alias", alias);
    }

    public void testEnter(String name, final TestEnterCallBack callBack) {
        send("alt/test_enter", TestEnterInfo.class, (TestEnterInfo info, String msg) -> callBack.getCallBack(info),
                null, "name", name);
    }

    /**
     * An activity's details: title and HTML content.
     */
    public void getActivity(String id, final ActivitysCallBack callBack) {
        send("activity/detail", MemberInfo.class, (MemberInfo info, String msg) -> callBack.getCallBack(info),
                null, "id", id);
    }

    /**
     * Claims a voucher; the callback gets the server's message ("领取成功").
     */
    public void receiveVoucher(String id, final VoucherCallBack callBack) {
        send("voucher/receive", null, (Object none, String msg) -> callBack.getCallBack(msg), null, "id", id);
    }

    /**
     * type "voucher": claimable vouchers; "myvoucher": the received ones.
     */
    public void getVoucherList(String type, Pagination pagination, final VouchersInfoCallBack callBack) {
        // On failure the callback receives null after the toast, so callers can end their loading
        // state.
        send("voucher/list", VouchersInfo.class, (VouchersInfo info, String msg) -> callBack.getCallBack(info),
                () -> callBack.getCallBack(null), "type", type,
                "page", String.valueOf(pagination.page), "per_page", String.valueOf(pagination.getPerPage()));
    }

    public void getGiftDetail(String id, final GiftCallBack callBack) {
        send("gift/detail", GiftBagListInfo.giftbaglist.class,
                (GiftBagListInfo.giftbaglist gift, String msg) -> callBack.getCallBack(gift),
                () -> callBack.getCallBack(null), "id", id);
    }

    /**
     * Claims a gift; the callback gets the gift code.
     */
    public void receiveGift(String id, final StringCallBack callBack) {
        send("gift/receive", String.class, (String code, String msg) -> callBack.getCallBack(code), null, "id", id);
    }

    public void getKefuInfo(final KefuInfoCallBack callBack) {
        send("kefu", KefuInfo.class, (KefuInfo info, String msg) -> callBack.getCallBack(info),
                () -> callBack.getCallBack(null));
    }

    public void getAreaCodes(final AreaCodeCallBack callBack) {
        // A TypeToken is needed because a Class object cannot express the generic List of
        // AreaCodeInfo for Gson.
        Type type = new TypeToken<List<AreaCodeInfo>>() {
        }.getType();
        send("area_codes", type, (List<AreaCodeInfo> list, String msg) -> callBack.getCallBack(list),
                () -> callBack.getCallBack(null));
    }

    /**
     * Reports the game role of the current small account. With a listener the result goes to it
     * and nothing is toasted; without one a failure is toasted.
     */
    public void roleReport(String roleId, String roleName, String roleLevel, String serverName, String partyName,
                           final OnReportedDataListener listener) {
        // Uses post rather than send so that the presence of a listener decides whether a failure
        // is toasted.
        post("role/report", new Reply() {
            @Override
            public void success(JsonElement data, String msg) {
                // On success without a listener nothing happens.
                if (listener != null) {
                    ReportedDataCallback callback = new ReportedDataCallback();
                    callback.message = msg;
                    listener.reporteSuccess(callback);
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (listener != null) {
                    ReporteErrorMsg error = new ReporteErrorMsg();
                    error.message = msg;
                    listener.reporteError(error);
                } else {
                    toast(msg);
                }
            }
        }, "role_id", roleId, "role_name", roleName, "role_level", roleLevel, "server_name", serverName,
                "party_name", partyName);
    }

    /**
     * User info for the game: items isAuth, isAdult, isOversea, age.
     */
    public void getUserInfo(final OnUserInfoListener listener) {
        post("user/info", new Reply() {
            @Override
            public void success(JsonElement data, String msg) {
                // The data is read as a list of ObjectBean; failures are not toasted, and the
                // listener gets code and msg, including -1 for a failed connection.
                List<ObjectBean> list = GSON.fromJson(data, new TypeToken<List<ObjectBean>>() {
                }.getType());
                listener.getUserinfoSuccess(list);
            }

            @Override
            public void fail(int code, String msg) {
                UserInfoErrorMsg error = new UserInfoErrorMsg();
                error.code = code;
                error.msg = msg;
                listener.getUserInfoError(error);
            }
        });
    }

    /**
     * Pay status of an order (the attach of the pay page): 0 unpaid, 1 paid.
     */
    public void getPayStatus(String orderId, final PayStatusListener listener) {
        post("pay/status", new Reply() {
            @Override
            public void success(JsonElement data, String msg) {
                // The data is read as a bare int, e.g. 1 for a paid order.
                listener.getPayStatusSuccess(data.getAsInt());
            }

            @Override
            public void fail(int code, String msg) {
                // The code is passed on, so a caller can tell a failed connection (-1) from a
                // server refusal.
                PayStatusErrorMsg error = new PayStatusErrorMsg();
                error.code = code;
                error.msg = msg;
                listener.getPayStatusError(error);
            }
        }, "order_id", orderId);
    }
}
