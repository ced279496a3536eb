/*
 * Lists the recharge categories on the options screen; each category is routed separately when it
 * is chosen.
 */
package com.elvalio.itelmobiledialer.recharge

enum class RechargeType {
    CreditOrDebitCard,
    PayPal,
    ITelCodeVoucher,
    InAppPurchase,
}
