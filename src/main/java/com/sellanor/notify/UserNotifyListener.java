/*
 * Receives the login screen's user on the UI thread, just before that screen closes.
 */
package com.sellanor.notify;

import com.sellanor.response.UserResponse;

public interface UserNotifyListener {
    void result(UserResponse response);
}
