/*
 * Title, description and type are absent here.
 */
package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's SkuDetails (part of the billing stand-in). The stand-in store has no
 * catalogue, so a SKU has no price.
 */
public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + "}";
    }
}
