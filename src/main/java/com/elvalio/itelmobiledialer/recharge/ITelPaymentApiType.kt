/*
 * Lists the payment providers used with ITelPaymentApi recharges, each paired with a lowercase
 * string identifier held in type.
 */
package com.elvalio.itelmobiledialer.recharge

enum class ITelPaymentApiType(val type: String) {
    PayPal("paypal"),
    Paymentwall("paymentwall"),
    Braintree("braintree"),
    AuthorizedDotNet("authorized"),
    CASHU("cashu"),
    eProcessing("eprocessing"),
    Foster("foster"),
    Ingenico("ingenico"),
    Stripe("stripe"),
    SSLCOMMERZ("sslcommerz")
}
