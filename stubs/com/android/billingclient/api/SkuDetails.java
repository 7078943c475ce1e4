// Stand-in for Play billing: a product of the store's catalogue (products.json).
package com.android.billingclient.api;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

public class SkuDetails {
    private String sku;
    private String title;
    private long priceAmountMicros;
    private String priceCurrencyCode;

    /**
     * The currency symbol and the amount with the currency's decimals, e.g. "$4.99".
     */
    public String getPrice() {
        // Built here from micros and the JVM's currency symbol; Play's getPrice returns the
        // store's formatted string.
        Currency currency = Currency.getInstance(priceCurrencyCode);
        return currency.getSymbol() + BigDecimal.valueOf(priceAmountMicros, 6)
                .setScale(currency.getDefaultFractionDigits(), RoundingMode.HALF_UP).toPlainString();
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + new Gson().toJson(this);
    }
}
