/*
 * Receives the user bean built from the direct login's reply.
 */
package com.sellanor.listener;

import com.sellanor.response.UserResponse;

public interface UserListener {
    void result(UserResponse response);
}
