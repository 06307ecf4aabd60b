/*
 * Receives the version check's answer, filled from the server's JSON.
 */
package com.sellanor.listener;

import com.sellanor.response.VersionCheckResponse;

public interface VersionCheckListener {
    void result(VersionCheckResponse response);
}
