/*
 * A purchase answer that adds the order id, filled from an orderId key.
 */
package com.sellanor.response;

public class PayResponse extends BaseResponse {
    private String orderId = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
