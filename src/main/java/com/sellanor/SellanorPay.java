/*
 * One process-wide holder for a purchase's details (product, extra data, role name, sid, code and
 * uid) and for the listener that receives its result. Every string starts as "", so a field left
 * unset is sent empty. Values stay from one purchase to the next until they are overwritten, so
 * each purchase should set all of them.
 */
package com.sellanor;

import com.sellanor.listener.PayListener;

/**
 * What the game sets before GooglePay.pay: the product and who buys it.
 */
public class SellanorPay {
    private String product = "";
    private String extraData = "";
    private String roleName = "";
    private String sid = "";
    private String code = "";
    private String uid = "";
    /**
     * Null until set, and not cleared after a purchase.
     */
    private PayListener purchaseResultListener;

    private static final class InstanceHolder {
        static final SellanorPay SELLANOR_PAY = new SellanorPay();
    }

    public static SellanorPay getInstance() {
        return InstanceHolder.SELLANOR_PAY;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public PayListener getPurchaseResultListener() {
        return purchaseResultListener;
    }

    public void setPurchaseResultListener(PayListener purchaseResultListener) {
        this.purchaseResultListener = purchaseResultListener;
    }
}
