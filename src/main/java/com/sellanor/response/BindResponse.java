/*
 * A bind answer that adds the uid, filled by JsonHelper from a uid key.
 */
package com.sellanor.response;

public class BindResponse extends BaseResponse {
    private String uid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
