/*
 * A payment back end's calls: init with or without an activity, product setup with a store name,
 * pay, and forwarding activity results.
 */
package com.sellanor;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface PayInterface {
    void pay();

    void ActivityResult(int requestCode, int resultCode, Intent data);

    void init();

    void init(Activity activity);

    void initProduct(List<String> productIds, String storeName);
}
