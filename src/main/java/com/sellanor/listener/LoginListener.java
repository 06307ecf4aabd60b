/*
 * A callback that receives a login answer, which keeps its raw JSON.
 */
package com.sellanor.listener;

import com.sellanor.response.LoginResponse;

public interface LoginListener {
    void result(LoginResponse response);
}
