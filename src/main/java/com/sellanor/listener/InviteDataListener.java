/*
 * Callback contract delivering a result code and an accompanying info string.
 */
package com.sellanor.listener;

public interface InviteDataListener {
    void result(String code,String info);
}
