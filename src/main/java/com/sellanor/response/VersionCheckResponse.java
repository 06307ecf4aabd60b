/*
 * A version check answer that adds version and update, each filled from the JSON key of the same
 * name and left as "" when absent.
 */
package com.sellanor.response;

public class VersionCheckResponse extends BaseResponse {
    private String version = "";
    private String update = "";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
