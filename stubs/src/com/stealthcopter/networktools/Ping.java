/*
 * doPing runs all attempts on the calling thread and returns nothing, unlike the library's, which
 * pings on a background thread; an IOException counts as unreachable.
 */
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for AndroidNetworkTools' Ping, which no registry here serves: a small working
 * replacement that times InetAddress.isReachable for the address.
 */
public class Ping {

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished();
    }

    private final InetAddress address;
    private int timeOutMillis = 1000;
    private int times = 1;

    private Ping(InetAddress address) {
        this.address = address;
    }

    public static Ping onAddress(String address) throws UnknownHostException {
        return new Ping(InetAddress.getByName(address));
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    /** Pings the address the given number of times on this thread, then reports onFinished. */
    public void doPing(PingListener listener) {
        for (int i = 0; i < times; i++) {
            long start = System.nanoTime();
            boolean reachable;
            try {
                reachable = address.isReachable(timeOutMillis);
            } catch (IOException e) {
                reachable = false;
            }
            listener.onResult(new PingResult(address, reachable, (System.nanoTime() - start) / 1e6f));
        }
        listener.onFinished();
    }
}
