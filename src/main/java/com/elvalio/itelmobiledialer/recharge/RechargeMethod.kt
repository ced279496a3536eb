/*
 * Enumerates the ways a recharge can be carried out; RechargeOptionsActivity maps each one to a
 * destination.
 */
package com.elvalio.itelmobiledialer.recharge

enum class RechargeMethod {
    ClientWebUrl,
    ClientPaymentApi,
    ITelWebUrl,
    PayPalSDK,
    ITelCodeVoucher,
    ITelPaymentApi,
    ITelCreditOrDebitCard,
    ITelPayPalUrl,
}
