/*
 * A callback that receives the answer to an isBind query.
 */
package com.sellanor.listener;

import com.sellanor.response.IsBindResponse;

public interface IsBindListener {
    void result(IsBindResponse response);
}
