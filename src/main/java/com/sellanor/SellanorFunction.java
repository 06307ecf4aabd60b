/*
 * Sends the device's own requests through one shared post routine, which tries the URL rewritten
 * by IpOptimizate first and then, once, a fixed host. Each public method builds its form fields
 * from SellanorParam or its arguments, posts them, and hands the reply text to JsonHelper to make
 * a response bean for the caller's listener. login and logPlaylog use the asynchronous client;
 * versionCheck uses the blocking one and so holds its calling thread.
 */
package com.sellanor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sellanor.listener.UserListener;
import com.sellanor.listener.VersionCheckListener;
import com.sellanor.network.optimize.IpOptimizate;
import com.sellanor.response.UserResponse;
import com.sellanor.response.VersionCheckResponse;
import com.sellanor.util.HttpClient;
import com.sellanor.util.JsonHelper;
import com.sellanor.util.MD5;

import cz.msebera.android.httpclient.Header;

/**
 * The device's own requests: its direct login, the play log and the version check.
 */
public class SellanorFunction {

    private static final class InstanceHolder {
        static final SellanorFunction SELLANOR_FUNCTION = new SellanorFunction();
    }

    public static SellanorFunction getInstance() {
        return InstanceHolder.SELLANOR_FUNCTION;
    }

    private interface JsonListener {
        void result(String json);
    }

    /**
     * Posts to the voted IP, then once to the fallback host; after both fail the listener gets "".
     */
    private void post(final AsyncHttpClient client, final String path, final RequestParams params, final JsonListener listener) {
        // One handler serves both attempts, and its tag tells them apart.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                // Tag 1 means the first attempt failed, so the tag becomes 2 and the same path and
                // params go to the second host with this same handler; a second failure then takes
                // the else branch.
                if (getTag().equals(1)) {
                    this.setTag(2);
                    client.post("http://www.sdkportal.example" + path, params, this);
                } else {
                    listener.result("");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Any success status counts, whatever the body holds; the bytes are decoded with
                // the platform's default charset.
                listener.result(new String(responseBody));
            }
        };
        // Must be set before posting, because onFailure compares the tag with 1.
        responseHandler.setTag(1);
        client.post(IpOptimizate.getInstance().Urlreplace("http://203.0.113.10" + path), params, responseHandler);
    }

    /**
     * The device's direct login, by device id alone. Called on the UI thread, so asynchronous.
     */
    public void login(final UserListener userListener) {
        String deviceId = SellanorParam.getInstance().getDeviceId();
        // Unix seconds, sent as time and also folded into the token.
        long time = System.currentTimeMillis() / 1000;

        RequestParams params = new RequestParams();
        params.put("device_id", deviceId);
        params.put("client", SellanorParam.getInstance().getVersion());
        params.put("time", Long.toString(time));
        params.put("sid", SellanorParam.getInstance().getSid());
        params.put("code", SellanorParam.getInstance().getCode());
        // The token is the MD5 of the device id, the seconds and a fixed suffix: device "abc" at
        // time 1000 hashes "abc1000" followed by that suffix.
        params.put("token", MD5.GetMD5Code(deviceId + time + "TOKEN_SALT_PLACEHOLDER"));

        post(HttpClient.getInstance().getClientInstance(), "/server/u/direct_login_cache.php", params, new JsonListener() {
            @Override
            public void result(String json) {
                // After both attempts fail json is "", which does not parse, so the listener gets
                // a bean whose status and json are both "".
                userListener.result(JsonHelper.toResponse(new UserResponse(), json));
            }
        });
    }

    public void logPlaylog(String uid) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("sid", SellanorParam.getInstance().getSid());
        params.put("code", SellanorParam.getInstance().getCode());
        params.put("device_id", SellanorParam.getInstance().getDeviceId());

        post(HttpClient.getInstance().getClientInstance(), "/game/sdk/playlog.php", params, new JsonListener() {
            @Override
            public void result(String json) {
                // The reply is only printed, because no listener waits for it.
                System.out.println("playlog:" + json);
            }
        });
    }

    public void versionCheck(String version, String code, final VersionCheckListener versionCheckListener) {
        RequestParams params = new RequestParams();
        params.put("client", version);
        params.put("code", code);

        // The blocking client holds the calling thread until the exchange ends.
        post(HttpClient.getInstance().getClientSyncInstance(), "/game/sdk/version_check.php", params, new JsonListener() {
            @Override
            public void result(String json) {
                versionCheckListener.result(JsonHelper.toResponse(new VersionCheckResponse(), json));
            }
        });
    }
}
