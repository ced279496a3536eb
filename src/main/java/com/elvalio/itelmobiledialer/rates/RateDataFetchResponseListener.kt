/*
 * Callback for one country's rate lookup, carrying a success flag and the land-line, mobile and
 * SMS rates.
 */
package com.elvalio.itelmobiledialer.rates

interface RateDataFetchResponseListener {

    fun rateDataReceived(
        isSuccessful: Boolean,
        countryName: String,
        landPhoneRate: String,
        mobileRate: String,
        smsRate: String
    )
}
