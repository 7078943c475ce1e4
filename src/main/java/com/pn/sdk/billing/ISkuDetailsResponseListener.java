/*
 * Callback that receives the store's product details for a queried list of product ids.
 */
package com.pn.sdk.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface ISkuDetailsResponseListener {
    void onSkuDetailsResponse(List<SkuDetails> list);
}
