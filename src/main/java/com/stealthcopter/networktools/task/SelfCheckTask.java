package com.stealthcopter.networktools.task;

import android.os.AsyncTask;

import com.sellanor.network.optimize.IpOptimizate;
import com.sellanor.optimizate.ip.IpAsyncDo;

import java.io.IOException;

/**
 * Checks that a newly voted IP answers the server (its IP config file), with at most getCount()
 * tries; an IP that never answers is blacklisted.
 */
public class SelfCheckTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... ips) {
        IpAsyncDo ipAsyncDo = IpAsyncDo.getInstance();
        String url = "http://" + ips[0] + RequestConfigTask.CONFIG_PATH + ipAsyncDo.getFileName() + "."
                + ipAsyncDo.getFileFormat();
        // If getCount() is zero or less, the loop never runs and the IP is blacklisted without any
        // request being made.
        for (int i = 0; i < ipAsyncDo.getCount(); i++) {
            try {
                RequestConfigTask.read(url);
                return null;
            } catch (IOException e) {
                System.out.println("selfCheck " + ips[0] + ": " + e);
            }
        }
        IpOptimizate.getInstance().setBlackIp(ips[0]);
        return null;
    }
}
