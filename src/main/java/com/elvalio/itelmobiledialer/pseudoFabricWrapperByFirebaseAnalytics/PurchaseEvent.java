/*
 * Chainable purchase-event builder with no fields. Every method returns the same instance, so
 * calls can be chained in any order. Unlike the BaseEvent subclasses, it builds no Bundle.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent {
    public PurchaseEvent putItemPrice(BigDecimal price) {
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        return this;
    }

    public PurchaseEvent putItemType(String itemType) {
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        return this;
    }

    public PurchaseEvent putCustomAttribute(String itemName, String itemType) {
        return this;
    }

}
