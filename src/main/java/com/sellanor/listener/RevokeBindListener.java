/*
 * A callback that receives a revoke-bind request's result.
 */
package com.sellanor.listener;

import com.sellanor.response.RevokeBindResponse;

public interface RevokeBindListener {
    void result(RevokeBindResponse response);
}
