/*
 * Account calls (bind check, login, register, switch login, bind, unbind, server list, version
 * check) are sent as form POSTs through the shared HttpClient clients. init() must run first: it
 * stores the activity, game code and device id in SellanorParam, which several methods read back,
 * and it gives both clients one cookie store. Every request follows the same pattern. A handler
 * tagged 1 posts to an address rewritten by IpOptimizate.Urlreplace, and on failure it re-posts
 * the same params to a fixed fallback address with tag 2. A second failure, or JSON that cannot be
 * parsed, reports an empty response with json "" to the listener. Login also hands its raw JSON to
 * LoginUtil, while switchLogin, bind and revokeBind build their params from
 * LoginUtil.getParamMap().
 */
package com.sellanor.optimizate.sync;

import android.app.Activity;
import android.util.Log;

import com.sellanor.SellanorApi;
import com.sellanor.SellanorFunction;
import com.sellanor.SellanorParam;
import com.sellanor.api.LoginUtil;
import com.sellanor.listener.BindListener;
import com.sellanor.listener.FacebookNotifyListener;
import com.sellanor.listener.IsBindListener;
import com.sellanor.listener.LoginListener;
import com.sellanor.listener.RevokeBindListener;
import com.sellanor.listener.ServersListener;
import com.sellanor.listener.VersionCheckListener;
import com.sellanor.network.optimize.IpOptimizate;
import com.sellanor.response.BindResponse;
import com.sellanor.response.IsBindResponse;
import com.sellanor.response.LoginResponse;
import com.sellanor.response.RevokeBindResponse;
import com.sellanor.response.ServerResponse;
import com.sellanor.response.VersionCheckResponse;
import com.sellanor.util.HttpClient;
import com.sellanor.util.JsonHelper;
import com.sellanor.util.MD5;
import com.sellanor.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Stateless apart from the Facebook listener: every request method builds its own params and
 * handler, so calls can overlap without sharing request state.
 */
public class SellanorCache {
    /**
     * Only stored and returned here; nothing in this class invokes it.
     */
    private FacebookNotifyListener facecebookNotifyListener;

    /**
     * The JVM creates the singleton lazily when getInstance() first loads this holder class.
     */
    private static final class InstanceHolder {
        static final SellanorCache SELLANOR_CACHE_SYNC = new SellanorCache();
    }

    public static SellanorCache getInstance() {
        return SellanorCache.InstanceHolder.SELLANOR_CACHE_SYNC;
    }

    /**
     * 获取 Facebook 通知回调
     */
    public FacebookNotifyListener getFacecebookNotifyListener() {
        return facecebookNotifyListener;
    }

    /**
     * 设置 Facebook 通知回调
     *
     * @param facecebookNotifyListener
     */
    public void setFacecebookNotifyListener(FacebookNotifyListener facecebookNotifyListener) {
        this.facecebookNotifyListener = facecebookNotifyListener;
    }

    /**
     * Run this before login, createUser(sid, …), switchLogin, bind, revokeBind or
     * versionCheck(listener), because they read the device id, code or version from SellanorParam.
     * Without it they send whatever SellanorParam already holds.
     */
    public void init(Activity activity, String code, String deviceId) {

        SellanorParam.getInstance().setActivity(activity);
        SellanorParam.getInstance().setCode(code);
        SellanorParam.getInstance().setDeviceId(deviceId);

        // One PersistentCookieStore is set on both the async and the sync client, so a cookie set
        // by a response on either client goes out with later requests from both.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(activity.getApplicationContext());
        HttpClient.getInstance().getClientInstance().setCookieStore(myCookieStore);
        HttpClient.getInstance().getClientSyncInstance().setCookieStore(myCookieStore);
    }

    public void init(Activity activity, String code) {
        // With no device id given, Util.getUUID(activity) supplies one before delegating to the
        // three-argument init.
        init(activity, code, Util.getUUID(activity));
    }

    /**
     * 设置是否是是debug
     */
    public void setDebug(String d) {
        SellanorParam.getInstance().setDebug(d);
    }

    /**
     * 设置打包后的version值
     *
     * @param v
     */
    public void setVersion(String v) {
        SellanorParam.getInstance().setVersion(v);
    }

    /**
     * 设置广告值
     *
     * @param s
     */
    public void setSid(String s) {
        SellanorParam.getInstance().setSid(s);
    }

    /**
     * 是否绑定
     *
     * @param deviceId        设备标识
     * @param code            游戏code
     * @param uid             游戏玩家id
     * @param isBindListener
     */
    public void isBind(String deviceId, String code, String uid, final IsBindListener isBindListener) {

        // Only the caller's three values are sent; nothing is read from SellanorParam here.
        final AsyncHttpClient client = HttpClient.getInstance().getClientInstance();

        RequestParams params = new RequestParams();
        params.put("device_id", deviceId);
        params.put("code", code);
        params.put("uid", uid);

        // The handler carries its own attempt state in its tag. Tag 1 means the first post and tag
        // 2 means the fallback post, so at most two requests are made and the listener is called
        // once from either onSuccess or the final failure branch.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (getTag().equals(1)) {
                    this.setTag(2);
                    // The same params and the same handler (this) are reused, so the fallback
                    // sends identical fields, and its outcome arrives back in these two methods
                    // with tag 2.
                    client.post("http://www.sdkportal.example/server/u/is_bind_cache_u.php", params, this);
                } else {
                    // After both attempts fail, the listener still gets a result: an empty
                    // IsBindResponse whose json is "". Callers can test for the empty json to spot
                    // failure.
                    IsBindResponse response = new IsBindResponse();
                    response.setJson("");
                    isBindListener.result(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = "";
                IsBindResponse response = null;
                try {
                    // The body is decoded with the platform default charset.
                    json = new String(responseBody);
                    // The JSON is turned into a map, and JsonHelper fills a new IsBindResponse
                    // bean from it.
                    response = (IsBindResponse) JsonHelper.toJavaBean(new IsBindResponse(), JsonHelper.toMap(json));
                } catch (JSONException e) {
                    // On malformed JSON the listener gets an empty bean and json "", the same as a
                    // network failure, and the exception is passed to Util.sendMessage.
                    json = "";
                    response = new IsBindResponse();
                    Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                }
                response.setJson(json);
                isBindListener.result(response);
            }
        };
        // The tag must read 1 before the first post, or onFailure would skip the fallback and
        // report failure at once.
        responseHandler.setTag(1);

        // Only the primary address goes through Urlreplace; the fallback in onFailure is posted
        // exactly as written.
        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/server/u/is_bind_cache_u.php");
        client.post(url, params, responseHandler);
    }

    /**
     * 登录游戏
     *
     * @param email         用户名
     * @param password      密码
     * @param sid           广告值
     * @param loginListener (@link LoginListener)
     */
    public void login(String sid, String email, String password, final LoginListener loginListener) {
        // Time is sent in whole seconds: 12,345,678 ms becomes 12345. The same value is used in
        // the token and in the time field, so both stay in step.
        long time = System.currentTimeMillis() / 1000;

        String device_id = SellanorParam.getInstance().getDeviceId();
        String version = SellanorParam.getInstance().getVersion();
        String code = SellanorParam.getInstance().getCode();

        // The token is the MD5 of device id, then the seconds value, then a fixed suffix, all
        // joined as strings. A null device id would join as the text "null".
        String token = MD5.GetMD5Code(device_id + time + "TOKEN_SALT_PLACEHOLDER");

        // Login posts with the sync client, while isBind uses the async one; both share the cookie
        // store set in init.
        final AsyncHttpClient client = HttpClient.getInstance().getClientSyncInstance();
        RequestParams params = new RequestParams();
        params.put("device_id", device_id);
        params.put("client", version);
        params.put("time", Long.toString(time));
        params.put("sid", sid);
        params.put("code", code);
        params.put("email", email);
        params.put("password", password);
        params.put("token", token);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable throwable) {
                if (getTag().equals(1)) {
                    this.setTag(2);
                    client.post("http://www.sdkportal.example/server/u/login_cache.php", params, this);
                } else {
                    LoginResponse response = new LoginResponse();
                    response.setJson("");
                    loginListener.result(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                LoginResponse response = null;
                String json = "";
                try {
                    json = new String(responseBody);
                    response = (LoginResponse) JsonHelper.toJavaBean(new LoginResponse(), JsonHelper.toMap(json));
                } catch (JSONException e) {
                    response = new LoginResponse();
                    json = "";
                    Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                }

                response.setJson(json);
                // The raw JSON is stored through LoginUtil only on a success callback, and it is
                // "" when parsing failed. When both attempts fail it is not stored at all.
                LoginUtil.setInitRequestParam(json);
                loginListener.result(response);
            }

        };

        responseHandler.setTag(1);
        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/server/u/login_cache.php");
        client.post(url, params, responseHandler);
    }

    /**
     * 登录游戏
     *
     * @param email        用户名
     * @param password     密码
     * @param sid          广告值
     * @param flag         绑定登录类型
     * @param uid          绑定上去的用户id
     * @param facebook     facebook 账号的唯一标识
     * @param bindListener (@link BindListener)
     */
    public void switchLogin(String email, String password, String sid, final String uid, String facebook, final String flag, final BindListener bindListener) {
        // Device id and code come from SellanorParam, not from the arguments. The uid and flag
        // arguments are sent unchanged.
        String deviceId = SellanorParam.getInstance().getDeviceId();
        String code = SellanorParam.getInstance().getCode();

        long time = System.currentTimeMillis() / 1000;
        // Unlike login, this token hashes email, password, facebook and time with the suffix. A
        // null facebook joins as "null", so its hash differs from one built with an empty string.
        String token = MD5.GetMD5Code(email + password + facebook + time + "TOKEN_SALT_PLACEHOLDER");

        final AsyncHttpClient client = HttpClient.getInstance().getClientInstance();

        // The params start from LoginUtil's map, and the puts below replace any keys of the same
        // name, so explicit values take priority.
        HashMap<String, String> map = LoginUtil.getParamMap();
        RequestParams params = new RequestParams(map);

        params.put("email", email);
        params.put("token", token);
        params.put("password", password);

        params.put("time", Long.toString(time));

        params.put("device_id", deviceId);
        params.put("uid", uid);
        params.put("code", code);
        params.put("facebook", facebook);
        params.put("flag", flag);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable throwable) {
                if (getTag().equals(1)) {
                    this.setTag(2);
                    client.post("http://www.sdkportal.example/server/u/switch_login_cache_u.php", params, this);
                } else {
                    BindResponse response = new BindResponse();
                    response.setJson("");
                    bindListener.result(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                BindResponse response = null;
                String json = "";
                try {
                    json = new String(responseBody);
                    // The raw response is written to logcat under the tag "Response" before it is
                    // parsed.
                    Log.d("Response", json);
                    response = (BindResponse) JsonHelper.toJavaBean(new BindResponse(), JsonHelper.toMap(json));
                } catch (JSONException e) {
                    json = "";
                    response = new BindResponse();
                    Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                }
                response.setJson(json);
                bindListener.result(response);
            }

        };

        responseHandler.setTag(1);
        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/server/u/switch_login_cache_u.php");
        client.post(url, params, responseHandler);
    }

    /**
     * 注册
     *
     * @param sid           广告id
     * @param email         用户名
     * @param password      密码
     * @param loginListener (@link LoginListener)
     */
    public void createUser(String sid, String email, String password, final LoginListener loginListener) {
        // This overload reads device id, code and version from SellanorParam and posts with the
        // async client. The seven-argument overload takes them as arguments, uses the sync client
        // and posts to a different path.
        String device_id = SellanorParam.getInstance().getDeviceId();
        String code = SellanorParam.getInstance().getCode();
        String version = SellanorParam.getInstance().getVersion();

        long time = System.currentTimeMillis() / 1000;

        // The token is built the same way as in login: MD5 of device id, then seconds, then the
        // fixed suffix.
        String token = MD5.GetMD5Code(device_id + time + "TOKEN_SALT_PLACEHOLDER");

        final AsyncHttpClient client = HttpClient.getInstance().getClientInstance();
        RequestParams params = new RequestParams();
        params.put("device_id", device_id);
        params.put("client", version);
        params.put("time", Long.toString(time));
        params.put("sid", sid);
        params.put("code", code);
        params.put("email", email);
        params.put("password", password);
        params.put("token", token);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable throwable) {
                if (getTag().equals(1)) {
                    this.setTag(2);
                    client.post("http://www.sdkportal.example/server/u/create_user_cache.php", params, this);
                } else {
                    LoginResponse response = new LoginResponse();
                    response.setJson("");
                    loginListener.result(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                LoginResponse response = null;
                String json = "";
                try {
                    json = new String(responseBody);
                    response = (LoginResponse) JsonHelper.toJavaBean(new LoginResponse(), JsonHelper.toMap(json));
                } catch (JSONException e) {
                    json = "";
                    response = new LoginResponse();
                    Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                }
                response.setJson(json);
                loginListener.result(response);
            }

        };

        // A fresh handler and tag are created per call, so concurrent registrations keep separate
        // retry state.
        responseHandler.setTag(1);
        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/server/u/create_user_cache.php");

        client.post(url, params, responseHandler);
    }

    /**
     * 注册
     *
     * @param device_id     设备标识
     * @param version       客户端版本编号
     * @param sid           广告id
     * @param code          游戏code
     * @param email         用户名
     * @param password      密码
     * @param loginListener (@link LoginListener)
     */
    public void createUser(String device_id, String version, String sid, String code, String email, String password, final LoginListener loginListener) {
        // Everything is taken from the arguments, so this overload works without SellanorParam
        // values, except that HttpClient is still used as set up by init.
        long time = System.currentTimeMillis() / 1000;

        String token = MD5.GetMD5Code(device_id + time + "TOKEN_SALT_PLACEHOLDER");

        final AsyncHttpClient client = HttpClient.getInstance().getClientSyncInstance();
        RequestParams params = new RequestParams();
        params.put("device_id", device_id);
        params.put("client", version);
        params.put("time", Long.toString(time));
        params.put("sid", sid);
        params.put("code", code);
        params.put("email", email);
        params.put("password", password);
        params.put("token", token);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable throwable) {
                if (getTag().equals(1)) {
                    this.setTag(2);
                    // The fallback path differs from the other createUser overload; the retry
                    // keeps this overload's own path.
                    client.post("http://www.sdkportal.example/game/sdk/create_user_cache.php", params, this);
                } else {
                    LoginResponse response = new LoginResponse();
                    response.setJson("");
                    loginListener.result(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                LoginResponse response = null;
                String json = "";
                try {
                    json = new String(responseBody);
                    response = (LoginResponse) JsonHelper.toJavaBean(new LoginResponse(), JsonHelper.toMap(json));
                } catch (JSONException e) {
                    json = "";
                    response = new LoginResponse();
                    Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                }
                response.setJson(json);
                loginListener.result(response);
            }

        };

        responseHandler.setTag(1);


        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/game/sdk/create_user_cache.php");

        client.post(url, params, responseHandler);
    }

    /**
     * 获得游戏所有服务器列表
     *
     * @param jf_uid         sellanor 用户id
     * @param code           游戏code
     * @param serverListener (@link ServersListener)
     */
    public void servers(String jf_uid, String code, final ServersListener serverListener) {
        // The server list posts only jf_uid and code, with the sync client.
        final AsyncHttpClient client = HttpClient.getInstance().getClientSyncInstance();
        RequestParams params = new RequestParams();
        params.put("jf_uid", jf_uid);
        params.put("code", code);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable throwable) {
                if (getTag().equals(1)) {
                    this.setTag(2);
                    // Unlike the other methods, the retry goes through Urlreplace again with the
                    // primary address, so the second attempt targets whatever address Urlreplace
                    // returns at that moment.
                    client.post(IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/game/sdk/server.php"), params, this);
                } else {
                    // On the second failure the listener gets an empty list and json "", never
                    // null.
                    List<Object> servers = new ArrayList<Object>();
                    serverListener.result(servers, "");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The list starts empty, so if parsing throws, the listener still gets an empty
                // list along with json "".
                List<Object> servers = new ArrayList<Object>();
                String json = "";
                try {
                    json = new String(responseBody);
                    // JsonHelper.toMapJavaBean builds the list from the whole JSON text, using
                    // ServerResponse as the bean template.
                    servers = JsonHelper.toMapJavaBean(new ServerResponse(), json);
                } catch (JSONException e) {
                    json = "";
                    Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                }
                serverListener.result(servers, json);
            }

        };

        responseHandler.setTag(1);

        client.post(IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/game/sdk/server.php"), params, responseHandler);
    }

    /**
     * 绑定到 SELLANOR 账号
     *
     * @param email        用户名
     * @param password     密码
     * @param flag         绑定登录类型
     * @param code         游戏code
     * @param sid          广告id
     * @param uid          绑定上去的用户id
     * @param facebook     facebook 账号的唯一标识
     * @param bindListener (@link BindListener)
     */
    public void bind(String email, String password, String flag, String code, String sid, final String uid, String facebook, final BindListener bindListener) {

        long time = System.currentTimeMillis() / 1000;
        // The token is built the same way as in switchLogin, from email, password, facebook and
        // seconds, so both calls keep the same null-to-"null" behaviour.
        String token = MD5.GetMD5Code(email + password + facebook + time + "TOKEN_SALT_PLACEHOLDER");

        final AsyncHttpClient client = HttpClient.getInstance().getClientInstance();

        HashMap<String, String> map = LoginUtil.getParamMap();
        RequestParams params = new RequestParams(map);

        params.put("email", email);
        params.put("token", token);
        params.put("password", password);
        params.put("time", Long.toString(time));
        params.put("flag", flag);
        params.put("uid", uid);
        params.put("code", code);
        // The device id is always taken from SellanorParam rather than from an argument, so init
        // must have run.
        params.put("device_id", SellanorParam.getInstance().getDeviceId());
        params.put("facebook", facebook);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable throwable) {
                if (getTag().equals(1)) {
                    this.setTag(2);
                    client.post("http://www.sdkportal.example/server/u/binded_cache_u.php", params, this);
                } else {
                    BindResponse response = new BindResponse();
                    response.setJson("");
                    bindListener.result(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                BindResponse response = null;
                String json = "";
                try {
                    json = new String(responseBody);
                    Log.d("Response", json);
                    response = (BindResponse) JsonHelper.toJavaBean(new BindResponse(), JsonHelper.toMap(json));
                } catch (JSONException e) {
                    json = "";
                    response = new BindResponse();
                    Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                }
                response.setJson(json);
                bindListener.result(response);
            }

        };

        // Retry and failure handling match switchLogin: one fallback post, then an empty
        // BindResponse with json "".
        responseHandler.setTag(1);
        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/server/u/binded_cache_u.php");
        client.post(url, params, responseHandler);
    }

    /**
     * 解绑
     *
     * @param deviceId            设备标识
     * @param code                游戏code
     * @param uid                 游戏玩家id
     * @param loginFlag           登录类型
     * @param revokeBindListener (@link RevokeBindListener)
     */
    public void revokeBind(String deviceId, String code, String uid, String loginFlag, final RevokeBindListener revokeBindListener) {

        final AsyncHttpClient client = HttpClient.getInstance().getClientInstance();

        HashMap<String, String> map = LoginUtil.getParamMap();
        // Base params come from LoginUtil's map, and the keys put below override any of the same
        // name.
        RequestParams params = new RequestParams(map);

        params.put("device_id", deviceId);
        params.put("code", code);
        params.put("uid", uid);
        params.put("loginFlag", loginFlag);
        params.put("device_id", SellanorParam.getInstance().getDeviceId());

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (getTag().equals(1)) {
                    this.setTag(2);
                    client.post("http://www.sdkportal.example/server/u/remove_bind_cache_u.php", params, this);
                } else {
                    RevokeBindResponse response = new RevokeBindResponse();
                    response.setJson("");
                    revokeBindListener.result(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                RevokeBindResponse response = null;
                String json = "";
                try {
                    json = new String(responseBody);
                    response = (RevokeBindResponse) JsonHelper.toJavaBean(new RevokeBindResponse(), JsonHelper.toMap(json));
                } catch (JSONException e) {
                    json = "";
                    response = new RevokeBindResponse();
                    Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                }
                response.setJson(json);
                revokeBindListener.result(response);
            }

        };

        responseHandler.setTag(1);
        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/server/u/remove_bind_cache_u.php");
        client.post(url, params, responseHandler);
    }

    /**
     * sdk 更新检查
     *
     * @param version             客户端版本编号
     * @param code                游戏code
     * @param versionCheckListener (@link VersionCheckListener)
     */
    public void versionCheck(String version, String code, VersionCheckListener versionCheckListener) {
        // This overload makes no request here; it hands the work to SellanorFunction.versionCheck.
        SellanorFunction.getInstance().versionCheck(version, code, versionCheckListener);
    }

    /**
     * SDK 更新检查
     *
     * @param versionCheckListener (@link VersionCheckListener)
     */
    public void versionCheck(final VersionCheckListener versionCheckListener) {
        // Everything is inside try: an exception raised while building or posting the request,
        // such as a null code reaching code.length(), is only printed, and the listener is then
        // never called.
        try {
            String version = SellanorParam.getInstance().getVersion();
            String code = SellanorParam.getInstance().getCode();


            // Version and code come from SellanorParam, so init and setVersion should precede this
            // call; only the client and code fields are posted.
            final AsyncHttpClient client = HttpClient.getInstance().getClientSyncInstance();
            RequestParams params = new RequestParams();
            params.put("client", version);

            if (code.length() > 0) {
                params.put("code", code);
            } else {
                code = SellanorParam.getInstance().getCode();
                params.put("code", code);
            }


            AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable throwable) {
                    if (getTag().equals(1)) {
                        this.setTag(2);
                        client.post("http://www.sdkportal.example/game/sdk/version_check.php", params, this);
                    } else {
                        VersionCheckResponse response = new VersionCheckResponse();
                        response.setJson("");
                        // The final failure reports an empty VersionCheckResponse with json "",
                        // like the other methods.
                        versionCheckListener.result(response);
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    VersionCheckResponse response = null;
                    String json = "";
                    try {
                        json = new String(responseBody);
                        response = (VersionCheckResponse) JsonHelper.toJavaBean(new VersionCheckResponse(), JsonHelper.toMap(json));
                    } catch (JSONException e) {
                        json = "";
                        response = new VersionCheckResponse();
                        Util.sendMessage(e.getMessage(), SellanorApi.class.getName(), e);
                    }
                    response.setJson(json);

                    versionCheckListener.result(response);
                }

            };
            // The tag is set to 1 before the first post so that onFailure makes one fallback
            // attempt.
            handler.setTag(1);

            String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/game/sdk/version_check.php");
            client.post(url, params, handler);
        } catch (Exception e) {
            System.out.println(e);
        }

    }
}
