/*
 * mapSku keeps only each store's SKU list, dropping the game SKU, and validates no argument.
 */
package org.onepf.oms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for OpenIAB's SkuManager (part of the billing stand-in): the game's SKUs mapped to each
 * store's SKUs.
 */
public class SkuManager {
    private static final SkuManager INSTANCE = new SkuManager();
    private final Map<String, List<String>> storeSkus = new HashMap<String, List<String>>();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        List<String> skus = storeSkus.get(storeName);
        if (skus == null) {
            skus = new ArrayList<String>();
            storeSkus.put(storeName, skus);
        }
        if (!skus.contains(storeSku)) {
            skus.add(storeSku);
        }
        return this;
    }

    public List<String> getAllStoreSkus(String storeName) {
        List<String> skus = storeSkus.get(storeName);
        return skus == null ? new ArrayList<String>() : skus;
    }
}
