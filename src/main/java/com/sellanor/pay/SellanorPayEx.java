/*
 * Posts a purchase's store data (original JSON, signature and SKU) with the role name, sid, code
 * and uid to the server. It tries the URL rewritten by IpOptimizate first and then, once, a fixed
 * host. JsonHelper turns the reply into a PayResponse for the listener. When both attempts fail,
 * the listener gets a PayResponse whose json is "".
 */
package com.sellanor.pay;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sellanor.listener.PayListener;
import com.sellanor.network.optimize.IpOptimizate;
import com.sellanor.response.PayResponse;
import com.sellanor.util.HttpClient;
import com.sellanor.util.JsonHelper;

import cz.msebera.android.httpclient.Header;

import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * Hands a consumed store purchase to the server, which checks it and records the order.
 */
public class SellanorPayEx {

    private static final class InstanceHolder {
        static final SellanorPayEx SELLANOR_PAY_EX = new SellanorPayEx();
    }

    public static SellanorPayEx getInstance() {
        return InstanceHolder.SELLANOR_PAY_EX;
    }

    public void pay(String roleName, String originalJson, String sid, String code, String signature, String uid,
                    Purchase purchase, final PayListener payListener) {
        // This is the asynchronous client, so pay returns at once and the listener runs later.
        final AsyncHttpClient client = HttpClient.getInstance().getClientInstance();
        RequestParams params = new RequestParams();
        params.put("role_name", roleName);
        params.put("original_json", originalJson);
        params.put("signature", signature);
        params.put("sid", sid);
        params.put("code", code);
        params.put("uid", uid);
        params.put("sku", purchase.getSku());

        // One handler serves both posts, and its tag tells the first from the second.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                // On the first failure the tag becomes 2 and the same params go to the second host
                // with this handler, so a second failure reaches the else branch.
                if (getTag().equals(1)) {
                    this.setTag(2);
                    client.post("http://www.sdkportal.example/game/sdk/google_pay.php", params, this);
                } else {
                    PayResponse response = new PayResponse();
                    // This skips parsing, so status stays "" too and the listener sees an empty
                    // answer.
                    response.setJson("");
                    payListener.result(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                payListener.result(JsonHelper.toResponse(new PayResponse(), new String(responseBody)));
            }
        };
        // Must be set before posting, because onFailure compares the tag with 1.
        responseHandler.setTag(1);
        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10/game/sdk/google_pay.php");
        client.post(url, params, responseHandler);
    }
}
