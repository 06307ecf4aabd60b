/*
 * A base bean for server answers. JsonHelper sets status and any other String field through the
 * bean's setters, then stores the raw reply in json.
 */
package com.sellanor.response;

/**
 * A bean filled from the server's JSON by JsonHelper, keeping that JSON as it came. Fields start
 * as "", so a failed request's empty answer reads as "not 1" rather than as null.
 */
public class BaseResponse {
    private String status = "";
    private String json = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
