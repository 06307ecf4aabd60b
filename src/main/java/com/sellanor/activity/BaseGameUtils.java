/*
 * Handles a failed Google API client connection for an activity. It launches the resolution screen
 * when one exists, connects again when that launch fails, and otherwise shows a toast. When a
 * resolution is launched, its outcome comes back to the activity's onActivityResult under
 * requestCode.
 */
package com.sellanor.activity;

import android.app.Activity;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * Starts the result's resolution (the sign-in screen) and answers true. Where starting it
     * fails, connects again; where there is none, shows the fallback message. Both answer false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        Toast.makeText(activity, fallbackErrorMessage, Toast.LENGTH_LONG).show();
        return false;
    }
}
