/*
 * A callback that receives a bind request's result as a BindResponse.
 */
package com.sellanor.listener;

import com.sellanor.response.BindResponse;

public interface BindListener {
    void result(BindResponse response);
}
