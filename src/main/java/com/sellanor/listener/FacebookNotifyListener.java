/*
 * A callback that takes a third-party login's result string, for Facebook and Play Games alike.
 */
package com.sellanor.listener;

public interface FacebookNotifyListener {
    void result(String result);
}
