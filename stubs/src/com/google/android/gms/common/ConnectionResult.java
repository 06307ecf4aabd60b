/*
 * hasResolution here depends on the code alone, and startResolutionForResult starts sign-in for
 * any code; the real class uses its PendingIntent.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult (a sign-in stand-in: no registry here serves
 * Play services). The only failure it knows is "sign-in required", whose resolution is the
 * sign-in screen.
 */
public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public String getErrorMessage() {
        return errorCode == SIGN_IN_REQUIRED ? "sign-in required" : null;
    }

    /** Starts the sign-in screen; its result comes back to the activity with requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        try {
            activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), requestCode);
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
