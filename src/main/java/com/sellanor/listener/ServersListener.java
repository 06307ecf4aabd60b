/*
 * Receives the parsed server beans along with the raw JSON they came from.
 */
package com.sellanor.listener;

import java.util.List;

public interface ServersListener {
    void result(List<Object> servers, String json);
}
