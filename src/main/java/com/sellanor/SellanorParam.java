/*
 * One process-wide holder for the values the game supplies at init (code, device id, version, sid
 * and so on) and for the listeners that the login and bind screens report to. SellanorApi,
 * SellanorFunction, Register and login read it at call time, so each value must be set before
 * those calls. String fields start as "", so an unset one is sent as an empty form field rather
 * than as null.
 */
package com.sellanor;

import android.app.Activity;

import com.sellanor.notify.BindUserNotifyListener;
import com.sellanor.notify.UserNotifyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's state for this run: what the game gave at init and the listeners of the SDK's screens.
 */
public class SellanorParam {
    /**
     * Held for the life of the process once set, since nothing here clears it.
     */
    private Activity activity;
    /**
     * Sent as code by the direct login, the play log, the bind screen and isBind.
     */
    private String code = "";
    /**
     * Sent as device_id and hashed into the direct login's token.
     */
    private String deviceId = "";
    private String debug = "";
    private String version = "";
    /**
     * Sent as sid by the direct login, the play log and the bind screen.
     */
    private String sid = "";
    /**
     * The uid that the bind screen binds an e-mail account to.
     */
    private String bindUid = "";
    /** The Facebook app id; null until the manifest's meta-data is read. */
    private String facebook;
    private String storeName = "";
    /**
     * The getter and setter pass this list by reference, so a caller's later changes reach it.
     */
    private List<String> productLists = new ArrayList<String>();
    /**
     * Must be set before the login screen answers, because that screen calls it with no null
     * check.
     */
    private UserNotifyListener userNotifyListener;
    /**
     * Must be set before the bind screen answers, because that screen calls it with no null check.
     */
    private BindUserNotifyListener bindUserNotifyListener;

    private static final class InstanceHolder {
        static final SellanorParam SELLANOR_PARAM = new SellanorParam();
    }

    public static SellanorParam getInstance() {
        return InstanceHolder.SELLANOR_PARAM;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getBindUid() {
        return bindUid;
    }

    public void setBindUid(String bindUid) {
        this.bindUid = bindUid;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<String> getProductLists() {
        return productLists;
    }

    public void setProductLists(List<String> productLists) {
        this.productLists = productLists;
    }

    public UserNotifyListener getUserNotifyListener() {
        return userNotifyListener;
    }

    public void setUserNotifyListener(UserNotifyListener userNotifyListener) {
        this.userNotifyListener = userNotifyListener;
    }

    public BindUserNotifyListener getBindUserNotifyListener() {
        return bindUserNotifyListener;
    }

    public void setBindUserNotifyListener(BindUserNotifyListener bindUserNotifyListener) {
        this.bindUserNotifyListener = bindUserNotifyListener;
    }
}
