/*
 * One process-wide status and message pair. Each setError overwrites it, and toJson renders it as
 * a JSON object string when asked.
 */
package com.sellanor.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last error of the SDK's screens, handed to a listener as {"status":..,"message":..}.
 */
public class ErrorHandler {
    private String status = "";
    private String message = "";

    private static final class InstanceHolder {
        static final ErrorHandler ERROR_HANDLER = new ErrorHandler();
    }

    public static ErrorHandler getInstance() {
        return InstanceHolder.ERROR_HANDLER;
    }

    public void setError(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * With status "1" and message "ok" this yields {"status":"1","message":"ok"}.
     */
    public String toJson() {
        try {
            return new JSONObject().put("status", status).put("message", message).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
