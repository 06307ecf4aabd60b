package org.onepf.oms.appstore.googleUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for OpenIAB's Inventory (part of the billing stand-in): the queried SKUs and the
 * purchases owned.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final List<Purchase> purchases;

    public Inventory(List<String> skus, List<Purchase> purchases) {
        for (String sku : skus) {
            skuMap.put(sku, new SkuDetails(sku));
        }
        this.purchases = purchases;
    }

    public Map<String, SkuDetails> getSkuMap() {
        return skuMap;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }

    @Override
    public String toString() {
        return "Inventory{skus=" + skuMap.keySet() + ", purchases=" + purchases + "}";
    }
}
