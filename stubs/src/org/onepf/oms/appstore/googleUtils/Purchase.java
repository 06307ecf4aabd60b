/*
 * getOriginalJson rebuilds JSON with only order id, product id and payload on each call, not the
 * store's original receipt.
 */
package org.onepf.oms.appstore.googleUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for OpenIAB's Purchase (part of the billing stand-in). The stand-in store signs nothing,
 * so the signature is empty.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String orderId;

    public Purchase(String sku, String developerPayload, String orderId) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("developerPayload", developerPayload).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public String getSignature() {
        return "";
    }

    @Override
    public String toString() {
        return "Purchase: " + getOriginalJson();
    }
}
