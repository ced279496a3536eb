/*
 * Chainable checkout builder with no fields and no Bundle. Every method returns the same instance,
 * so calls can be chained.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

public class StartCheckoutEvent {
    public StartCheckoutEvent putTotalPrice(BigDecimal price) {

        return this;
    }

    public StartCheckoutEvent putCurrency(Currency usd) {

        return this;
    }

    public StartCheckoutEvent putItemCount(int count) {
        return this;
    }

    public StartCheckoutEvent putCustomAttribute(String itemName, String itemType) {
        return this;
    }
}
