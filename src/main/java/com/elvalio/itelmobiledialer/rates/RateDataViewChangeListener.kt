/*
 * Lets a rate row ask its host to expand, collapse or fetch it.
 */
package com.elvalio.itelmobiledialer.rates

interface RateDataViewChangeListener {

	fun requestToChangeRateDataView(rateListSingleItem: RateListSingleItem)
}
