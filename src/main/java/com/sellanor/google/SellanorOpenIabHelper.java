/*
 * An OpenIabHelper subclass that adds nothing and passes its context and store options to the
 * parent.
 */
package com.sellanor.google;

import android.content.Context;

import org.onepf.oms.OpenIabHelper;

/**
 * The SDK's OpenIAB helper, made with the store options that GooglePay builds.
 */
public class SellanorOpenIabHelper extends OpenIabHelper {

    public SellanorOpenIabHelper(Context context, Options options) {
        super(context, options);
    }
}
