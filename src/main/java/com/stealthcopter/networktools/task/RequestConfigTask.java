/*
 * A background task that downloads a JSON config and applies it to IpAsyncDo and
 * ServiceRecommondUtil. Start it with execute, so the work runs off the UI thread. The first
 * config that parses ends the tries; if every try fails, nothing is changed.
 */
package com.stealthcopter.networktools.task;

import android.os.AsyncTask;
import android.util.Log;

import com.sellanor.network.optimize.IpOptimizate;
import com.sellanor.network.optimize.ServiceRecommondUtil;
import com.sellanor.optimizate.ip.IpAsyncDo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Fetches the IP config file named by IpAsyncDo, with at most getCount() tries, and applies it:
 * "open" ("1" or not) to IpAsyncDo.setOpen, "ip_list" (';'-separated) to the IPs to ping.
 */
public class RequestConfigTask extends AsyncTask<Void, Void, Void> {
    static final String CONFIG_PATH = "/game/sdk/";

    @Override
    protected Void doInBackground(Void... voids) {
        IpAsyncDo ipAsyncDo = IpAsyncDo.getInstance();
        // With file name f and format json the path is /game/sdk/f.json, and IpOptimizate then
        // rewrites the whole URL.
        String url = IpOptimizate.getInstance().Urlreplace("http://203.0.113.10" + CONFIG_PATH
                + ipAsyncDo.getFileName() + "." + ipAsyncDo.getFileFormat());
        // A getCount() of zero or less sends no request at all.
        for (int i = 0; i < ipAsyncDo.getCount(); i++) {
            try {
                JSONObject config = new JSONObject(read(url));
                ipAsyncDo.setOpen("1".equals(config.optString("open")));
                ServiceRecommondUtil.getInstance().setIpList(config.optString("ip_list"));
                return null;
            } catch (Exception e) {
                Log.d("RequestConfigTask", "try " + (i + 1) + ": " + e);
            }
        }
        return null;
    }

    static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\A" matches only at the start of the input, so the single token is the whole body,
            // and an empty body gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } finally {
            connection.disconnect();
        }
    }
}
