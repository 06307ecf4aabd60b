/*
 * Receives a purchase's server answer, whose json is "" after both posts fail.
 */
package com.sellanor.listener;

import com.sellanor.response.PayResponse;

public interface PayListener {
    void result(PayResponse response);
}
