/*
 * Receives the bind screen's answer just before that screen closes.
 */
package com.sellanor.notify;

import com.sellanor.response.BindResponse;

public interface BindUserNotifyListener {
    void result(BindResponse response);
}
