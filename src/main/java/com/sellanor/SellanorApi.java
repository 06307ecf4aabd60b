/*
 * A process-wide singleton over SellanorCache whose short forms fill in the game code and device
 * id from SellanorParam, so those values must be set there before either is called.
 */
package com.sellanor;

import android.app.Activity;

import com.sellanor.listener.IsBindListener;
import com.sellanor.optimizate.sync.SellanorCache;

/**
 * The account API under the name that Sellanor and GooglePay call, with the device's forms of
 * isBind and init, which take the code and device id from SellanorParam.
 */
public class SellanorApi extends SellanorCache {

    private static final class InstanceHolder {
        static final SellanorApi SELLANOR_API = new SellanorApi();
    }

    public static SellanorApi getInstance() {
        return InstanceHolder.SELLANOR_API;
    }

    /**
     * Sends an empty string as the third argument of SellanorCache's isBind.
     */
    public void isBind(String deviceId, IsBindListener isBindListener) {
        isBind(deviceId, SellanorParam.getInstance().getCode(), "", isBindListener);
    }

    public void init(Activity activity) {
        init(activity, SellanorParam.getInstance().getCode(), SellanorParam.getInstance().getDeviceId());
    }
}
