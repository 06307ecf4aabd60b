/*
 * Every answer comes at once on the calling thread, unlike OpenIAB, whose setup, inventory query
 * and consume run asynchronously; owned purchases sit in one static map shared by all helpers.
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for OpenIAB's OpenIabHelper (a billing stand-in: no registry here serves OpenIAB). It
 * answers unpaid: every purchase fails unless a test's own call to setPaysForTest has set it to
 * pay. A paid purchase is owned until consumed; answers come at once, on the calling thread.
 */
public class OpenIabHelper {
    private static boolean pays = false;
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

    private final Options options;

    public OpenIabHelper(Context context, Options options) {
        this.options = options;
    }

    /** For tests only. */
    public static void setPaysForTest(boolean paysForTest) {
        pays = paysForTest;
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Returns the first preferred store name, or null when none was given, not the store that
     * setup actually connected.
     */
    public String getConnectedAppstoreName() {
        return options.preferredStoreNames.isEmpty() ? null : options.preferredStoreNames.get(0);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    IabHelper.QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory(moreSkus, new ArrayList<Purchase>(owned.values()));
        listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        if (!pays) {
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
            return;
        }
        Purchase purchase = new Purchase(sku, extraData, "GPA." + UUID.randomUUID());
        owned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    /** Purchases are answered at once, so no activity result is pending. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        if (owned.remove(purchase.getSku()) != null) {
            listener.onConsumeFinished(purchase, new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
        }
    }

    public static class Options {
        final List<String> preferredStoreNames;

        private Options(Builder builder) {
            preferredStoreNames = builder.preferredStoreNames;
        }

        public static class Builder {
            private final List<String> preferredStoreNames = new ArrayList<String>();

            /**
             * Store search strategy, verify mode and available store names are ignored here.
             */
            public Builder setStoreSearchStrategy(int storeSearchStrategy) {
                return this;
            }

            public Builder addPreferredStoreName(Collection<String> storeNames) {
                preferredStoreNames.addAll(storeNames);
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder addAvailableStoreNames(Collection<String> storeNames) {
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
