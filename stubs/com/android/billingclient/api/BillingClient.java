// Stand-in for the Play billing client: the catalogue is products.json, and a purchase answers
// unpaid unless a test's own call says otherwise. Callbacks come on the main looper.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Play Billing's BillingClient is built with newBuilder, must connect with startConnection and
 * reports purchases to a PurchasesUpdatedListener; this stub's methods are static, need no
 * connection and answer each call through its own listener.
 */
public class BillingClient {
    private static boolean nextPurchasePaid;
    private static Purchase unfinishedPurchase;

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(List<SkuDetails> list);
    }

    public interface PurchaseListener {
        /**
         * @param purchase null when unpaid
         */
        void onPurchaseResult(Purchase purchase);
    }

    /**
     * A paid purchase with the store's order id.
     */
    public static class Purchase {
        private final String sku;
        private final String orderId = "GPA." + UUID.randomUUID();

        Purchase(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }

        public String getOrderId() {
            return orderId;
        }
    }

    /**
     * Answers the catalogue's products among skus; unknown ones are left out.
     */
    public static void querySkuDetails(List<String> skus, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        // Products come from the products.json resource beside this class, not from Google Play.
        try (Reader reader = new InputStreamReader(BillingClient.class.getResourceAsStream("products.json"), StandardCharsets.UTF_8)) {
            for (SkuDetails details : new Gson().fromJson(reader, SkuDetails[].class)) {
                if (skus.contains(details.getSku())) {
                    found.add(details);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSkuDetailsResponse(found));
    }

    /**
     * Buying a product whose purchase was left unfinished finishes that purchase; otherwise the
     * purchase is unpaid unless a test set it paid.
     */
    public static void launchBillingFlow(String sku, final PurchaseListener listener) {
        Purchase purchase = null;
        if (unfinishedPurchase != null && unfinishedPurchase.getSku().equals(sku)) {
            purchase = unfinishedPurchase;
            unfinishedPurchase = null;
        } else if (nextPurchasePaid) {
            purchase = new Purchase(sku);
            nextPurchasePaid = false;
        }
        final Purchase result = purchase;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(result));
    }

    /**
     * A paid purchase not finished yet, or null.
     */
    public static Purchase queryUnfinishedPurchase() {
        return unfinishedPurchase;
    }

    /**
     * For tests only: the next purchase is paid.
     */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /**
     * For tests only: a paid purchase of this product is left unfinished.
     */
    public static void leaveUnfinishedPurchase(String sku) {
        unfinishedPurchase = new Purchase(sku);
    }
}
