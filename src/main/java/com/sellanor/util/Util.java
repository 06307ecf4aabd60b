/*
 * Small helpers: one logs an error under the given class name, the other keeps a random id for
 * each install in private preferences.
 */
package com.sellanor.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class Util {

    public static void sendMessage(String message, String className, Exception e) {
        // A null message is logged as "".
        Log.e(className, message == null ? "" : message, e);
    }

    /**
     * A random id, made once and kept in the SDK's preferences, so one install keeps it.
     */
    public static String getUUID(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("sellanor_share_key", Context.MODE_PRIVATE);
        String uuid = sp.getString("sellanor_share_uuid", "");
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned; clearing the
            // app's data leads to a new id.
            sp.edit().putString("sellanor_share_uuid", uuid).commit();
        }
        return uuid;
    }
}
