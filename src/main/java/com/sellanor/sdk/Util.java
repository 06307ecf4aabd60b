/*
 * Reads the app manifest's meta-data and spreads it: the appsFlyerKey entry goes into a static
 * field and the Facebook application id goes into SellanorParam.
 */
package com.sellanor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sellanor.SellanorParam;

/**
 * The SDK's keys, read from the manifest's meta-data.
 */
public class Util {
    public static String appsFlyerKey = "";

    public static void loadDataFromMetadata(Context context) throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // getString returns null for a missing key, so either value can end up null.
        appsFlyerKey = metaData.getString("appsFlyerKey");
        SellanorParam.getInstance().setFacebook(metaData.getString("com.facebook.sdk.ApplicationId"));
    }
}
